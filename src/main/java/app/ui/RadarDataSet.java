package app.ui;

import com.github.mikephil.charting.data.Entry;

/** A data set of a radar chart: one value per axis of the web, drawn as a polygon. */
public interface RadarDataSet extends ChartDataSet<Entry> {
}
