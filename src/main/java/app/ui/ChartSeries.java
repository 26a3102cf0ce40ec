package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled series of x/y points that ChartBuilder draws (the chart library's XY series): the points
 * keep the order they were added in.
 */
public class ChartSeries {

    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public ChartSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Adds the point (x, y) at the end of the series. */
    public synchronized void addPoint(double x, double y) {
        // Each point is a two-element array {x, y}. getX and getY read index 0 and index 1, and
        // throw for an index outside 0..count-1.
        points.add(new double[] {x, y});
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }
}
