/*
 * Draws candle data sets on a chart canvas, either as candles (wick lines plus an open-to-close
 * body) or as bars (a high-low line with open and close ticks), then draws value labels and
 * highlight markers. Each pass asks chartProvider for the data and for the transformer of the
 * set's axis. It limits work to the entries in xBounds and scales prices by the animator's Y
 * phase. Value coordinates are converted to pixels in place in reusable buffers before being drawn
 * with the shared renderPaint.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.CandleEntry;

import java.util.List;

public class CandleStickRenderer extends BaseChartRenderer {

    protected OfferRefreshable chartProvider;

    /**
     * Reused for every entry so drawing allocates nothing. Each buffer is overwritten and
     * converted to pixels in place. bodyBuffer holds two wick segments of two points each.
     */
    private float[] bodyBuffer = new float[8];
    private float[] rectBuffer = new float[4];
    private float[] lowerShadowBuffer = new float[4];
    private float[] upperShadowBuffer = new float[4];
    private float[] closeShadowBuffer = new float[4];

    public CandleStickRenderer(OfferRefreshable chartProvider, ChartConfig viewPortHandler, ChartAnimator config) {
        super(viewPortHandler, config);
        this.chartProvider = chartProvider;
    }

    @Override
    public void drawData(Canvas c) {
        // Hidden sets are skipped; visible ones are drawn in list order, so later sets paint over
        // earlier ones.
        for (CandleDataSource set : chartProvider.getCandleData().getDataSets()) {
            if (set.isVisible())
                drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, CandleDataSource dataSet) {
        ChartTransformer trans = chartProvider.getTransformer(dataSet.getAxisDependency());
        float phaseY = animator.getPhaseY();
        // Despite the variable name, this holds the body space: how far each side of the body or
        // tick is pulled in from half a unit around x.
        float candleShadowWidth = dataSet.getBodySpace();
        // True selects candle mode, false selects bar mode.
        boolean showCandleBar = dataSet.isShadowColorSameAsCandle();
        xBounds.set(chartProvider, dataSet);
        renderPaint.setStrokeWidth(dataSet.getShadowWidth());
        // The range is inclusive at both ends, so entry min + range is drawn too; any index the
        // data set returns null for is skipped.
        for (int j = xBounds.min; j <= xBounds.min + xBounds.range; j++) {

            CandleEntry e = dataSet.getEntryForIndex(j);
            if (e == null) continue;
            float xPoint = e.getX();
            float open = e.getOpen();
            float close = e.getClose();
            float high = e.getHigh();
            float low = e.getLow();
            if (showCandleBar) {
                bodyBuffer[0] = xPoint;
                bodyBuffer[2] = xPoint;
                bodyBuffer[4] = xPoint;
                bodyBuffer[6] = xPoint;
                // The segments run from high to the upper body edge and from low to the lower one.
                // For open 10, close 12, high 15, low 8 and phaseY 1, the wicks run 15 to 12 and 8
                // to 10.
                if (open > close) {
                    bodyBuffer[1] = high * phaseY;
                    bodyBuffer[3] = open * phaseY;
                    bodyBuffer[5] = low * phaseY;
                    bodyBuffer[7] = close * phaseY;
                } else if (open < close) {
                    bodyBuffer[1] = high * phaseY;
                    bodyBuffer[3] = close * phaseY;
                    bodyBuffer[5] = low * phaseY;
                    bodyBuffer[7] = open * phaseY;
                } else {
                    bodyBuffer[1] = high * phaseY;
                    bodyBuffer[3] = open * phaseY;
                    bodyBuffer[5] = low * phaseY;
                    bodyBuffer[7] = bodyBuffer[3];
                }
                trans.pointsValueToPixel(bodyBuffer);
                // A colour of 1122867 is unset: the data set's colour for the entry is used instead
                if (dataSet.isShadowEnabled()) {
                    if (open > close) {
                        renderPaint.setColor(dataSet.getShadowColor() == 1122867 ? dataSet.getColorAt(j) : dataSet.getShadowColor());
                    } else if (open < close) {

                        renderPaint.setColor(dataSet.getNeutralColor() == 1122867 ? dataSet.getColorAt(j) : dataSet.getNeutralColor());
                    } else {
                        renderPaint.setColor(dataSet.getDecreasingColor() == 1122867 ? dataSet.getColorAt(j) : dataSet.getDecreasingColor());
                    }
                } else {

                    renderPaint.setColor(dataSet.getIncreasingColor() == 1122867 ? dataSet.getColorAt(j) : dataSet.getIncreasingColor());
                }
                renderPaint.setStyle(Paint.Style.STROKE);
                // drawLines reads the buffer as point pairs, so eight values make two segments.
                c.drawLines(bodyBuffer, renderPaint);
                // The body spans x ± (0.5 - bodySpace) in value units. For x 3 and space 0.1,
                // that is 2.6 to 3.4.
                rectBuffer[0] = xPoint - 0.5f + candleShadowWidth;
                rectBuffer[1] = close * phaseY;
                rectBuffer[2] = xPoint + 0.5f - candleShadowWidth;
                rectBuffer[3] = open * phaseY;
                trans.pointsValueToPixel(rectBuffer);
                // The body uses the same direction rule for colour but ignores isShadowEnabled.
                // Open above close uses the increasing paint style and open below close the
                // decreasing one; the top and bottom arguments swap between the two cases.
                if (open > close) {

                    if (dataSet.getShadowColor() == 1122867) {
                        renderPaint.setColor(dataSet.getColorAt(j));
                    } else {
                        renderPaint.setColor(dataSet.getShadowColor());
                    }
                    renderPaint.setStyle(dataSet.getIncreasingPaintStyle());
                    c.drawRect(rectBuffer[0], rectBuffer[3], rectBuffer[2], rectBuffer[1], renderPaint);
                } else if (open < close) {
                    if (dataSet.getNeutralColor() == 1122867) {
                        renderPaint.setColor(dataSet.getColorAt(j));
                    } else {
                        renderPaint.setColor(dataSet.getNeutralColor());
                    }
                    renderPaint.setStyle(dataSet.getDecreasingPaintStyle());
                    c.drawRect(rectBuffer[0], rectBuffer[1], rectBuffer[2], rectBuffer[3], renderPaint);
                } else {
                    if (dataSet.getDecreasingColor() == 1122867) {
                        renderPaint.setColor(dataSet.getColorAt(j));
                    } else {
                        renderPaint.setColor(dataSet.getDecreasingColor());
                    }
                    // Equal open and close give a body with no height, so a single horizontal line
                    // is drawn at that price.
                    c.drawLine(rectBuffer[0], rectBuffer[1], rectBuffer[2], rectBuffer[3], renderPaint);
                }
            } else {
                // Bar mode: a vertical line from high to low. The open tick reaches in from the
                // left and the close tick from the right, each starting 0.5 - bodySpace from x.
                lowerShadowBuffer[0] = xPoint;
                lowerShadowBuffer[1] = high * phaseY;
                lowerShadowBuffer[2] = xPoint;
                lowerShadowBuffer[3] = low * phaseY;
                // For x 3 and space 0.1, the open tick runs from 2.6 to 3 and the close tick from
                // 3.4 to 3.
                upperShadowBuffer[0] = xPoint - 0.5f + candleShadowWidth;
                upperShadowBuffer[1] = open * phaseY;
                upperShadowBuffer[2] = xPoint;
                upperShadowBuffer[3] = upperShadowBuffer[1];
                closeShadowBuffer[0] = xPoint + 0.5f - candleShadowWidth;
                closeShadowBuffer[1] = close * phaseY;
                closeShadowBuffer[2] = xPoint;
                closeShadowBuffer[3] = closeShadowBuffer[1];
                trans.pointsValueToPixel(lowerShadowBuffer);
                trans.pointsValueToPixel(upperShadowBuffer);
                trans.pointsValueToPixel(closeShadowBuffer);
                // One colour serves all three lines, chosen by the same direction rule as candle
                // mode.
                int barColor;
                if (open > close) {
                    barColor = dataSet.getShadowColor() == 1122867 ? dataSet.getColorAt(j) : dataSet.getShadowColor();
                } else if (open < close) {
                    barColor = dataSet.getNeutralColor() == 1122867 ? dataSet.getColorAt(j) : dataSet.getNeutralColor();
                } else {
                    barColor = dataSet.getDecreasingColor() == 1122867 ? dataSet.getColorAt(j) : dataSet.getDecreasingColor();
                }
                renderPaint.setColor(barColor);
                c.drawLine(lowerShadowBuffer[0], lowerShadowBuffer[1], lowerShadowBuffer[2], lowerShadowBuffer[3], renderPaint);
                c.drawLine(upperShadowBuffer[0], upperShadowBuffer[1], upperShadowBuffer[2], upperShadowBuffer[3], renderPaint);
                c.drawLine(closeShadowBuffer[0], closeShadowBuffer[1], closeShadowBuffer[2], closeShadowBuffer[3], renderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        // Nothing is drawn unless isReady accepts the provider, and each set must also pass
        // isDrawingValuesAllowed.
        if (isReady(chartProvider)) {
            List<CandleDataSource> dataSets = chartProvider.getCandleData().getDataSets();
            for (int i = 0; i < dataSets.size(); i++) {
                CandleDataSource dataSet = dataSets.get(i);
                if (!isDrawingValuesAllowed(dataSet))
                    continue;
                prepareDataSet(dataSet);
                ChartTransformer trans = chartProvider
                        .getTransformer(dataSet.getAxisDependency());
                xBounds.set(chartProvider, dataSet);
                float phaseX = animator.getPhaseX();
                float phaseY = animator.getPhaseY();
                // vals holds one x, y pixel pair per entry starting at xBounds.min, so pair j / 2
                // belongs to entry j / 2 + xBounds.min. For a min of 5, vals[6] and vals[7] are
                // entry 8.
                float[] vals = trans.generateCandlePixels(dataSet, phaseX, phaseY, xBounds.min, xBounds.max);
                // Labels sit 5 dp above the point.
                float yOffset = ChartUtils.convertDpToPixel(5f);
                // A pooled copy of the point from getValueStyle, converted from dp to pixels; it
                // goes back to the pool after this set's loop.
                MPPointF iconsOffset = MPPointF.obtainCopy(dataSet.getValueStyle());
                iconsOffset.x = ChartUtils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = ChartUtils.convertDpToPixel(iconsOffset.y);
                for (int j = 0; j < vals.length; j += 2) {
                    float x = vals[j];
                    float y = vals[j + 1];

                    // The first pair past the right edge ends the loop, so later pairs are not
                    // checked. Pairs left of the view or outside it vertically are only skipped.
                    if (!viewPortHandler.isInBoundsRight(x))
                        break;
                    if (!viewPortHandler.isInBoundsLeft(x)
                            || !viewPortHandler.isInBoundsY(y))
                        continue;
                    CandleEntry entry = dataSet.getEntryForIndex(j / 2 + xBounds.min);
                    if (dataSet.isDrawValues()) {
                       // The label shows the entry's high. Its colour is picked by pair index j /
                       // 2, not by entry index.
                       drawValue(c, dataSet.getValueFormatter(), entry.getHigh(), entry, i, x, y - yOffset, dataSet.getValueColor(j / 2));
                    }
                    if (entry.getIcon() != null && dataSet.isDrawIcons()) {
                        Drawable icon = entry.getIcon();
                        ChartUtils.drawImage(c,
                                icon,
                                (int)(x + iconsOffset.x),
                                (int)(y + iconsOffset.y),
                                icon.getIntrinsicWidth(),
                                icon.getIntrinsicHeight());
                    }
                }
                MPPointF.recycle(iconsOffset);
            }
        }
    }

    @Override
    public void initBuffers() {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CandleBarDataSet data = chartProvider.getCandleData();
        for (Highlight high : indices) {
            CandleDataSource dataSet = data.getDataSetByIndex(high.getDataSetIndex());
            if (dataSet == null || !dataSet.isHighlightEnabled())
                continue;
            // The entry is found by the highlight's x and y, and isInBoundsX decides whether it
            // counts as visible.
            CandleEntry entry = dataSet.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(entry, dataSet))
                continue;
            float lowValue = entry.getLow() * animator.getPhaseY();
            float highValue = entry.getHigh() * animator.getPhaseY();
            // The marker sits halfway between low and high after the Y phase; for low 8, high 12
            // and phase 1, y is 10.
            float y = (lowValue + highValue) / 2f;
            PointD pix = chartProvider.getTransformer(dataSet.getAxisDependency()).getPixelForValues(entry.getX(), y);
            // The pixel position is stored on the highlight before the marker is drawn.
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightedEntry(c, (float) pix.x, (float) pix.y, dataSet);
        }
    }
}
