package app.ui;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Bar chart highlighter: a stacked bar is resolved to the stack segment under the touch, and
 * nearness is measured on x only.
 */
public class BarHighlighter extends BarLineHighlighter<OfferSerializable> {

    public BarHighlighter(OfferSerializable chart) {
        super(chart);
    }
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // Without a base highlight there is nothing to refine, so no highlight is shown.
        Highlight high = super.getHighlightByTouchPoint(x, y);
        if (high == null)
            return null;
        PointD pos = getValuesForTouch(x, y);
        IBarDataSet barEntry = chart.getBarData().getDataSetByIndex(high.getDataSetIndex());
        // Only stacked data sets need the touch y to choose a segment. Other sets return the base
        // highlight and give the point back to its pool.
        if (barEntry.isStacked()) {
            return getStackedHighlight(high, barEntry, (float) pos.x, (float) pos.y);
        } else {
            PointD.recycleInstance(pos);
            return high;
        }
    }

    /**
     * Return the stacked Highlight value for the given data set at the given x-axis position
     * @param high the Highlight calculated from the touch position
     * @param barEntry the corresponding data set
     * @param xVal the entry position in the x-axis
     * @param yVal the value (yval) at the x-axis position
     */
    public Highlight getStackedHighlight(Highlight high, IBarDataSet barEntry, float xVal, float yVal){
        // A touch with no entry at that x gives no highlight.
        BarEntry entry = barEntry.getEntryForXValue(xVal, yVal);
        if (entry == null) {
            return null;
        }
        if (entry.getYVals() == null) {
            return high;
        }

        // An empty range array gives null rather than the base highlight.
        RangeSegment[] ranges = entry.getRanges();
        if (ranges.length > 0) {
            int stackIndex = getClosestStackIndex(ranges, yVal);
            // Pixel y is taken from the top ("to") of the chosen segment, so the marker sits at
            // that segment's upper edge.
            PointD pixels = chart.getTransformer(barEntry.getAxisDependency()).getPixelForValues(
                    high.getX(), ranges[stackIndex].to);
            Highlight stackedHigh = new Highlight(entry.getX(), entry.getY(),
                    (float) pixels.x, (float) pixels.y,
                    high.getDataSetIndex(), stackIndex, high.getAxis());
            PointD.recycleInstance(pixels);
            return stackedHigh;
        }

        return null;
    }

    /**
     * Returns the index of the RangeSegment that is closest to the given y-position,
     * or 0 for a null or empty array.
     * @param ranges the ranges array to iterate
     */
    protected int getClosestStackIndex(RangeSegment[] ranges, float y) {
        // Null or empty input gives 0, so callers can index without a check.
        if (ranges == null || ranges.length == 0)
            return 0;

        int stackIndex = 0;
        for (RangeSegment range : ranges) {
            if (range.contains(y))
                return stackIndex;
            else
                stackIndex++;
        }

        // When no range contains y, a y above the last range's top picks the last index and any
        // other miss picks 0. E.g. with three ranges whose last top is 9, y = 12 gives 2.
        int length = Math.max(ranges.length - 1, 0);
        return (y > ranges[length].to) ? length : 0;
    }

    @Override
    protected float getDistance(float x1, float y1, float x2, float y2) {
        return Math.abs(x1 - x2);
    }

    @Override
    protected BarDataSetBase<?> getDataProvider() {
        return chart.getBarData();
    }
}
