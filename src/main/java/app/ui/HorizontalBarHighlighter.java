/*
 * Picks the bar that a touch lands on in a chart whose bars run horizontally.
 * getHighlightByTouchPoint converts the touch to values, finds the nearest highlight and, for
 * stacked sets, switches to a stacked highlight. getHighlightsForDataSet builds candidate
 * highlights from the entries at an x value, and getDistance measures how far each candidate is
 * from the touch.
 */
package app.ui;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlighter that passes touch x and y swapped, and measures distance along y only.
 */
public class HorizontalBarHighlighter extends BarHighlighter {

    public HorizontalBarHighlighter(OfferSerializable chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {

        BarChartDataSet barData = chart.getBarData();

        // x and y are handed over in swapped order throughout.
        PointD pos = getValuesForTouch(y, x);

        Highlight high = getClosestHighlight((float) pos.y, y, x);

        if (high == null) {
            return null;
        }

        IBarDataSet bar = barData.getDataSetByIndex(high.getDataSetIndex());
        // A stacked set returns the refined highlight built from both value coordinates, while any
        // other set returns the nearest highlight unchanged.
        if (bar.isStacked()) {

            return getStackedHighlight(high, bar,
                    (float) pos.y,
                    (float) pos.x);
        }

        // pos goes back to the pool and must not be read after this.
        PointD.recycleInstance(pos);
        return high;
    }

    @Override
    protected List<Highlight> getHighlightsForDataSet(ChartDataSet dataSet, int dataSetIndex,
                                                      float x, BaseDataSet.Mode rounding) {
        List<Highlight> highlights = new ArrayList<>();

        // Entries are first looked up by exact x, and rounding is used only in the fallback
        // lookup.
        List entries = dataSet.getEntriesForXValue(x);
        // With no entry at this x, all entries at the nearest x are used instead.
        if (entries.size() == 0) {
            // Try to find closest x-value and take all entries for that x-value
            final Entry closest = dataSet.getEntryForXValue(x, Float.NaN, rounding);
            // closest is null when the data set has no entry to round to, in which case entries
            // stays empty and an empty list is returned.
            if (closest != null) {
                entries = dataSet.getEntriesForXValue(closest.getX());
            }
        }

        if (entries.size() == 0) {
            return highlights;
        }

        for (Entry e : (List<Entry>) entries) {

            // Values are passed y first and x second, the same swap that is applied to the touch
            // point.
            PointD pixels = chart.getTransformer(dataSet.getAxisDependency())
                    .getPixelForValues(e.getY(), e.getX());

            // The pixel x and y are placed in the highlight as the transformer returns them.
            highlights.add(
                    new Highlight(e.getX(), e.getY(), (float) pixels.x,
                            (float) pixels.y, dataSetIndex, dataSet.getAxisDependency()));
        }

        return highlights;
    }

    @Override
    protected float getDistance(final float x1, final float y1, final float x2, final float y2) {
        // only the distance along y counts
        return Math.abs(y1 - y2);
    }
}
