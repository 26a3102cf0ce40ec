package app.ui;

import com.github.mikephil.charting.data.Entry;

/** A data set of a scatter chart: points drawn as shapes. */
public interface ChartEntry extends ChartDataSet<Entry> {
}
