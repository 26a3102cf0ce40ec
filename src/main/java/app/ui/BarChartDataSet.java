package app.ui;

import java.util.List;

/** The data of a bar chart: its bar data sets and the bar width in x units. */
public class BarChartDataSet extends BarDataSetBase<BarEntry2> {

    /**
     * 0.85 of one x unit leaves 0.15 of each unit as the gap between neighbouring bars.
     */
    private float barWidth = 0.85f;

    public BarChartDataSet(List<BarEntry2> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
