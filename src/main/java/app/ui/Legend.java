package app.ui;

/** The chart legend: one color mark and label per data set, drawn under the chart when visible. */
public class Legend extends ChartBase {

    public Legend() {
        // The label text size is converted from 10 dp to pixels for this screen.
        labelSize = ChartUtils.dpToPx(10f);
    }
}
