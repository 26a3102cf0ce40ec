/*
 * Builds a pie chart highlight for a slice by index, taking the slice's y value and axis
 * dependency from the chart's primary data set and keeping the touch coordinates.
 */
package app.ui;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

public class PieHighlighter extends ChartHighlighter<PieChart> {


    public PieHighlighter(PieChart chart) {
        super(chart);
    }

    @Override
    protected Highlight buildHighlight(int index, float x, float y) {

        DataSetSeries set = chart.getData().getPrimarySet();

        Entry e = set.getEntryForIndex(index);

        return new Highlight(index, e.getY(), x, y, 0, set.getAxisDependency());
    }
}
