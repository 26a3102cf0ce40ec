package app.ui;

/** The range of entry indexes of a data set that a renderer draws: min to max, range = max - min. */
public class XBounds {

    public int min;
    public int max;
    public int range;

    /** All entries of {@code dataSet} (the charts show their whole x range). */
    public void set(OfferRefreshable chart, ChartDataSet<?> dataSet) {
        min = 0;
        // Clamped so an empty data set gives 0..0 instead of a max of -1.
        max = Math.max(0, dataSet.getEntryCount() - 1);
        range = max - min;
    }
}
