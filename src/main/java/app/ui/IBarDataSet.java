/*
 * Declares what a bar data set reports beyond a generic chart data set: spacing, stack size and
 * labels, entry count and highlight colour.
 */
package app.ui;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Bar chart data set that adds spacing, stacking and highlight details.
 */
public interface IBarDataSet extends ChartDataSet<BarEntry> {

    int getIndex();

    float getBarSpace();

    boolean isStacked();

    int getStackSize();

    int getEntryCount();

    int getHighlightColor();

    String[] getStackLabels();
}
