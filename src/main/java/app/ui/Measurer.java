/*
 * A single-method contract that computes a float measure from a line chart data set and an offer
 * observable.
 */
package app.ui;

public interface Measurer {
    float measure(LineChartDataSet chartData, OfferObservable ObservableXml);
}
