package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The series of one chart, in drawing order (the chart library's multiple-series data set). */
public class SeriesCollection {

    /**
     * Each call locks separately, so checking getSize and then calling get is not one atomic step.
     * get throws IndexOutOfBoundsException past the size.
     */
    private final List<ChartSeries> series = new ArrayList<>();

    public synchronized void add(ChartSeries s) {
        series.add(s);
    }

    public synchronized ChartSeries get(int index) {
        return series.get(index);
    }

    /** How many series the chart holds. */
    public synchronized int getSize() {
        return series.size();
    }
}
