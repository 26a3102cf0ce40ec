package app.ui;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** A chart data set as the charts, renderers and highlighters read it: entries, bounds and styling. */
public interface ChartDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry whose x is closest to {@code x} (by y when several share it), or null. */
    T getEntryForXValue(float x, float closestToY);

    /** Every entry whose x is exactly {@code x}. */
    List<T> getEntriesForXValue(float x);

    /** The entry at {@code x}, or the one {@code rounding} picks when none is exactly there. */
    T getEntryForXValue(float x, float closestToY, BaseDataSet.Mode rounding);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    /** Recomputes the cached bounds after the entries changed. */
    void resetCache();

    List<Integer> getColors();

    int getColor();

    int getColorAt(int index);

    int getFillColor();

    String getLabel();

    void setVisible(boolean visible);

    boolean isVisible();

    void setValueFormatter(EntryValueFormatter formatter);

    EntryValueFormatter getValueFormatter();

    boolean isValueFormatterDefault();

    int getValueColor(int index);

    Typeface getTypeface();

    float getFormSize();

    LegendForm getForm();

    DashPathEffect getFormLineDashEffect();

    boolean isDrawValues();

    boolean isHighlightEnabled();

    MPPointF getValueStyle();

    boolean isDrawIcons();

    YAxis.AxisPosition getAxisDependency();
}
