/*
 * A touch goes from getHighlight to getHighlightByTouchPoint to getClosestHighlight. Only the
 * touch's x value chooses the candidate entries, and the pixel distance to each candidate chooses
 * the winner. The highlights list is one instance reused by every call, so a list returned by
 * getHighlightsAtXValue is overwritten by the next lookup. Subclasses supply the chart, whose
 * transformers and bar data drive the lookups.
 */
package app.ui;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlighter of the x/y charts: turns a touch point into chart values through the chart's
 * transformer and picks, among the entries at the nearest x of every data set, the one drawn closest
 * to the touch.
 */
public abstract class BarLineHighlighter<T extends OfferSerializable> implements Highlighter {

    protected T chart;
    protected List<Highlight> highlights = new ArrayList<>();

    public BarLineHighlighter(T chart) {
        this.chart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        return getHighlightByTouchPoint(x, y);
    }

    /** The highlight nearest the touch at (x, y) pixels, or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        PointD pos = getValuesForTouch(x, y);
        // Only x is kept. The pooled point is recycled immediately after being read, so pos must
        // not be used past this point.
        float xVal = (float) pos.x;
        PointD.recycleInstance(pos);
        return getClosestHighlight(xVal, x, y);
    }

    /** Chart values at the pixel (x, y), on the left axis. */
    protected PointD getValuesForTouch(float x, float y) {
        return chart.getTransformer(YAxis.AxisPosition.LEFT).getValuesByTouchPoint(x, y);
    }

    /** Of the entries at the x nearest {@code xVal}, the one drawn closest to (x, y); or null. */
    protected Highlight getClosestHighlight(float xVal, float x, float y) {
        Highlight closest = null;
        // The strict less-than keeps the first of two equally distant candidates. With no
        // candidates the result stays null.
        float min = Float.MAX_VALUE;
        for (Highlight h : getHighlightsAtXValue(xVal)) {
            float distance = getDistance(x, y, h.getXPx(), h.getYPx());
            if (distance < min) {
                min = distance;
                closest = h;
            }
        }
        return closest;
    }

    /** Highlights of every highlightable data set at the x nearest {@code xVal}. */
    protected List<Highlight> getHighlightsAtXValue(float xVal) {
        // The shared list is cleared first, so a caller still holding an earlier result sees it
        // emptied.
        highlights.clear();
        BarDataSetBase<?> data = getDataProvider();
        if (data == null) {
            return highlights;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ChartDataSet<?> set = data.getDataSetByIndex(i);
            if (set.isHighlightEnabled()) {
                // Sets with highlighting disabled add nothing. The loop index is stored in each
                // highlight as its data-set index.
                highlights.addAll(getHighlightsForDataSet(set, i, xVal, BaseDataSet.Mode.CLOSEST));
            }
        }
        return highlights;
    }

    /** Highlights of the entries of {@code dataSet} at {@code x}, or at the x that {@code rounding} picks. */
    protected List<Highlight> getHighlightsForDataSet(ChartDataSet dataSet, int dataSetIndex,
                                                      float x, BaseDataSet.Mode rounding) {
        List<Highlight> result = new ArrayList<>();
        List<? extends Entry> entries = dataSet.getEntriesForXValue(x);
        // When no entry sits exactly at x, the entry nearest by x is found with the given
        // rounding, and every entry at that entry's x is used. For example, a touch at 2.4 with
        // entries at 2 and 3 uses the entries at 2.
        if (entries.isEmpty()) {
            Entry closest = dataSet.getEntryForXValue(x, Float.NaN, rounding);
            if (closest != null) {
                entries = dataSet.getEntriesForXValue(closest.getX());
            }
        }
        for (Entry e : entries) {
            // Pixel positions come from the transformer of the set's own axis.
            PointD pixels = chart.getTransformer(dataSet.getAxisDependency())
                    .getPixelForValues(e.getX(), e.getY());
            result.add(new Highlight(e.getX(), e.getY(), (float) pixels.x, (float) pixels.y,
                    dataSetIndex, dataSet.getAxisDependency()));
            // The pooled point goes back once its coordinates are copied into the Highlight.
            PointD.recycleInstance(pixels);
        }
        return result;
    }

    /** Pixel distance between two points. */
    protected float getDistance(float x1, float y1, float x2, float y2) {
        // Euclidean distance. For example, points 3 px apart in x and 4 px apart in y are 5 px
        // apart.
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /** The data the highlights are looked up in. */
    protected BarDataSetBase<?> getDataProvider() {
        return chart.getBarData();
    }
}
