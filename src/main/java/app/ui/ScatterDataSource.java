package app.ui;

import com.github.mikephil.charting.data.Entry;

/** A data set whose entries the transformer maps one point each (scatter and bubble values). */
public interface ScatterDataSource extends ChartDataSet<Entry> {
}
