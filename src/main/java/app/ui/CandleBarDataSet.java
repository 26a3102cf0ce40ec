/*
 * Specializes the bar data set base for candle data sources and adds nothing of its own.
 */
package app.ui;

public class CandleBarDataSet extends BarDataSetBase<CandleDataSource> {
}
