/*
 * Declares the line-drawing properties, namely width, circles and an optional dash effect, that
 * chart data sets of entry type T expose.
 */
package app.ui;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

public interface LineStyle<T extends Entry> extends ChartDataSet<T>
{
    boolean isDrawCirclesEnabled();

    float getLineWidth();

    boolean isDashedLineEnabled();

    DashPathEffect getDashPathEffect();
}
