/*
 * Turns a chart entry's float value into display text.
 */
package app.ui;

import com.github.mikephil.charting.data.Entry;

public interface EntryValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ChartConfig viewPortHandler);
}
