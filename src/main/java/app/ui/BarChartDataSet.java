/*
 * Adds a settable bar width, 0.85 by default, to the shared data-set container.
 */
package app.ui;

import java.util.List;

/** The data of a bar chart: its bar data sets and the bar width in x units. */
public class BarChartDataSet extends BarDataSetBase<IBarDataSet> {

    private float barWidth = 0.85f;

    public BarChartDataSet(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
