/*
 * Decides which radar chart value a touch selects at a given angle index. buildHighlight asks
 * getHighlightsForIndex for one highlight per data set at that index. It then picks the highlight
 * whose y value lies closest to the touch's distance from the centre, converted back into value
 * units.
 */
package app.ui;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class RadarHighlighter extends ChartHighlighter<RadarChart> {

    public RadarHighlighter(RadarChart chart) {
        super(chart);
    }


    @Override
    protected Highlight buildHighlight(int index, float x, float y) {
        // get all possible highlights
        List<Highlight> highlightList = getHighlightsForIndex(index);
        Highlight closestHighlight = null;
        // Dividing the pixel distance by the chart factor puts it in the same units as entry
        // values; for example, a touch 200 px out with a factor of 2 is compared against the value
        // 100.
        float distanceToCenter = chart.distanceToCenter(x, y) / chart.getFactor();
        float minDistance = Float.MAX_VALUE;

        for (int i = 0; i < highlightList.size(); i++) {

            Highlight highlight = highlightList.get(i);
            float cdistance = Math.abs(highlight.getY() - distanceToCenter);

            if (cdistance < minDistance) {
                minDistance = cdistance;
                closestHighlight = highlight;
            }
        }

        // Null is returned when the list is empty, that is, when the chart has no data sets.
        return closestHighlight;
    }


    protected List<Highlight> getHighlightsForIndex(int index) {

        // The inherited highlights list is cleared and refilled, so the list returned here is
        // overwritten by the next call.
        highlights.clear();

        float phaseX = chart.getAnimator().getPhaseX();
        float phaseY = chart.getAnimator().getPhaseY();
        float sliceangle = chart.getSliceAngle();
        float factor = chart.getFactor();
        MPPointF pOut = MPPointF.obtain(0f, 0f);

        for (int i = 0; i < chart.getData().getDataSetCount(); i++) {

            RadarDataSet set = chart.getData().getDataSetByIndex(i);

            Entry e = set.getEntryForIndex(index);

            // The value is measured from the chart's y minimum, so an entry at the minimum sits at
            // the centre.
            float p = e.getY() - chart.getYChartMin();

            // The radius is the value times the factor times the vertical animation phase, and the
            // angle is the index times the slice angle times the horizontal phase plus the
            // rotation. pOut is reused for every set, which is why its x and y are copied into
            // each Highlight straight away.
            ChartUtils.getPosition(chart.getCenterOffsets(), p * factor * phaseY, index * sliceangle * phaseX + chart.getRotationAngle(), pOut);

            Highlight highlight = new Highlight((float) index, e.getY(), pOut.x, pOut.y, i, set.getAxisDependency());
            highlights.add(highlight);
        }

        return highlights;
    }
}
