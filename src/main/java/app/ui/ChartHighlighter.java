package app.ui;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.PieRadarChartBase;

import java.util.ArrayList;
import java.util.List;

import app.ui.u27du269;

public abstract class ChartHighlighter<T extends PieRadarChartBase> implements Highlighter {

    protected T chart;
    protected List<u27du269> highlights = new ArrayList<>();

    public ChartHighlighter(T chart) {
        this.chart = chart;
    }

    /**
     * Returns null when the touch lies outside the chart radius or maps to an index outside the
     * first data set's entry range.
     */
    @Override
    public u27du269 getHighlight(float x, float y) {
        float touchDistanceToCenter = chart.ˏ(x, y);

        // check if a slice was touched
        if (touchDistanceToCenter > chart.ॱˊ())
            return null;
        else {
            // calculate the distance from the touched angle to the right
            // angle

            float angle = chart.ॱ(x, y);

            if (chart instanceof PieChart) {
                angle /= chart.ˎˎ().ॱ();
            }

            int index = chart.ˏ(angle);
            if (index < 0 || index >= chart.ᐝˊ().ˋॱ().ˊˊ()) {
                return null;
            } else {
                // Subclasses decide what highlight to build for a valid index.
                return buildHighlight(index, x, y);
            }
        }
    }

    protected abstract u27du269 buildHighlight(int index, float x, float y);
}
