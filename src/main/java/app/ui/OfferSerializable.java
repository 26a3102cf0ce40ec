package app.ui;

/** A chart that shows bar data: gives its bar data and the value-to-pixel transformer of an axis. */
public interface OfferSerializable {

    BarChartDataSet getBarData();

    /**
     * Pass the axis the data is drawn against; each axis scales values its own way.
     */
    ChartTransformer getTransformer(YAxis.AxisPosition axis);
}
