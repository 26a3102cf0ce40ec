/*
 * Maps a touch point on a pie or radar chart to a Highlight. A touch outside the chart radius, or
 * one whose angle maps to an index outside the data, returns null. Any other touch is passed as an
 * index to the subclass's buildHighlight.
 */
package app.ui;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.PieRadarChartBase;

import java.util.ArrayList;
import java.util.List;


public abstract class ChartHighlighter<T extends PieRadarChartBase> implements Highlighter {

    protected T chart;
    protected List<Highlight> highlights = new ArrayList<>();

    public ChartHighlighter(T chart) {
        this.chart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        float touchDistanceToCenter = chart.distanceToCenter(x, y);

        // check if a slice was touched
        if (touchDistanceToCenter > chart.getRadius())
            return null;
        else {
            // calculate the distance from the touched angle to the right
            // angle

            float angle = chart.getAngleForPoint(x, y);

            if (chart instanceof PieChart) {
                // Dividing by the animator's Y phase undoes the angle scaling used while a pie
                // animates. At phase 0.5, a touch at 90° maps to 180°; at phase 1 the angle is
                // unchanged.
                angle /= chart.getAnimator().getPhaseY();
            }

            int index = chart.getIndexForAngle(angle);
            // The valid range is set by the entry count of the largest data set.
            if (index < 0 || index >= chart.getData().getMaxEntryCountSet().getEntryCount()) {
                return null;
            } else {
                return buildHighlight(index, x, y);
            }
        }
    }

    protected abstract Highlight buildHighlight(int index, float x, float y);
}
