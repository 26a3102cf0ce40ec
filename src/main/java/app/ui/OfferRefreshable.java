package app.ui;

/** A chart that shows candle data: gives its candle data and the value-to-pixel transformer of an axis. */
public interface OfferRefreshable {

    CandleBarDataSet getCandleData();

    /**
     * Pass the axis the data is drawn against; each axis scales values its own way.
     */
    ChartTransformer getTransformer(YAxis.AxisPosition axis);
}
