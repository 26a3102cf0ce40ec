/*
 * Renders a bar chart's value axis onto an Android Canvas: labels, the vertical axis line,
 * horizontal grid lines and horizontal limit lines with optional text. computeAxis narrows the
 * value range to what the content area shows and passes it to computeAxisValues. drawLabelAt later
 * reads the axis entries, converts them to pixel rows and draws the visible ones. computeAxisSize
 * measures the longest label to set the axis's minimum and maximum size. The axis placement
 * decides whether labels and line sit at the right content edge, the left one, or both. Pooled
 * points and the shared rectBuffer, valuesBuffer and linePath are reused across calls.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarChart;

import java.util.List;

public class BarYAxisRenderer extends ChartRenderer{

    /**
     * Reused by renderLimitLines for every limit line and reset before and after each draw, so
     * segments never accumulate.
     */
    protected Path linePath = new Path();

    protected BarChart chart;

    public BarYAxisRenderer(ChartConfig viewPortHandler, PopupLayoutConfig yAxis,
                            ChartTransformer trans, BarChart chart) {
        super(viewPortHandler, yAxis, trans);

        this.chart = chart;
    }

    /**
     * When the content height exceeds 10 and the chart is zoomed in, min and max are replaced by
     * the values under the bottom-left and top-left content corners, so labels cover only the
     * visible slice. Otherwise the passed range is kept. With inverted set, the top value becomes
     * min: bottom 0 and top 100 give min 100, max 0.
     */
    @Override
    public void computeAxis(float min, float max, boolean inverted) {

        // calculate the starting and entry point of the y-labels (depending on
        // zoom / contentrect bounds)
        if (viewPortHandler.contentHeight() > 10 && !viewPortHandler.isFullyZoomedOut()) {

            PointD p1 = transformer.getValuesByTouchPoint(viewPortHandler.contentLeft(), viewPortHandler.contentBottom());
            PointD p2 = transformer.getValuesByTouchPoint(viewPortHandler.contentLeft(), viewPortHandler.contentTop());

            if (inverted) {

                min = (float) p2.y;
                max = (float) p1.y;
            } else {

                min = (float) p1.y;
                max = (float) p2.y;
            }

            // The pooled points go back once their y values are copied and must not be read
            // afterwards.
            PointD.recycleInstance(p1);
            PointD.recycleInstance(p2);
        }

        computeAxisValues(min, max);
    }

    /**
     * The paint takes the axis typeface and size first, so the longest label is measured as it
     * will be drawn. Width adds 3.5 label offsets and is truncated: a label 40 wide with offset 5
     * gives 57.5, stored as 57. The max width and height use the label's size after rotation by
     * the axis angle.
     */
    @Override
    protected void computeAxisSize() {

        paint.setTypeface(axis.getTypeface());
        paint.setTextSize(axis.getTextSize());

        String longest = axis.getLongestLabel();

        FSize labelSize = ChartUtils.calcTextSize(paint, longest);

        final float labelWidth = (int) (labelSize.width + axis.getLabelOffset() * 3.5f);
        final float labelHeight = labelSize.height;

        final FSize labelRotatedSize = ChartUtils.getRotatedSize(labelSize.width, labelHeight,
                axis.getRotationAngle());

        axis.axisMinWidth = Math.round(labelWidth);
        axis.axisMinHeight = Math.round(labelHeight);

        axis.maxWidth = (int) (labelRotatedSize.width + axis.getLabelOffset() * 3.5f);
        axis.maxHeight = Math.round(labelRotatedSize.height);

        FSize.recycle(labelRotatedSize);
    }

    /**
     * Nothing is drawn when the axis is disabled or labels are off. Each placement picks an x just
     * beyond the right or left content edge, shifted by the label offset, and a pooled anchor
     * whose x is 0 or 1 and whose y is 0.5.
     */
    @Override
    public void renderAxisLabels(Canvas c) {

        if (!axis.isEnabled() || !axis.isDrawLabels())
            return;

        final float xoffset = axis.getLabelOffset();

        paint.setTypeface(axis.getTypeface());
        paint.setTextSize(axis.getTextSize());
        paint.setColor(axis.getTextColor());

        MPPointF pointF = MPPointF.obtain(0.f, 0.f);

        if (axis.getPlacement() == PopupLayoutConfig.Placement.TOP) {
            pointF.x = 0.0f;
            pointF.y = 0.5f;
            drawLabelAt(c, viewPortHandler.contentRight() + xoffset, pointF);

        } else if (axis.getPlacement() == PopupLayoutConfig.Placement.TOP_INSIDE) {
            pointF.x = 1.0f;
            pointF.y = 0.5f;
            drawLabelAt(c, viewPortHandler.contentRight()
                    - xoffset, pointF);

        } else if (axis.getPlacement() == PopupLayoutConfig.Placement.BOTTOM) {
            pointF.x = 1.0f;
            pointF.y = 0.5f;
            drawLabelAt(c, viewPortHandler.contentLeft()
                    - xoffset, pointF);

        } else if (axis.getPlacement() == PopupLayoutConfig.Placement.BOTTOM_INSIDE) {
            pointF.x = 1.0f;
            pointF.y = 0.5f;
            drawLabelAt(c, viewPortHandler.contentLeft()
                    + xoffset, pointF);

        } else { // BOTH SIDED
            // Any placement not matched above, including BOTH_SIDED, draws every label twice. The
            // shared anchor is reassigned between the calls.
            pointF.x = 0.0f;
            pointF.y = 0.5f;
            drawLabelAt(c, viewPortHandler.contentRight() + xoffset, pointF);
            pointF.x = 1.0f;
            pointF.y = 0.5f;
            drawLabelAt(c, viewPortHandler.contentLeft() - xoffset, pointF);
        }

        MPPointF.recycle(pointF);
    }

    /**
     * Builds interleaved x,y pairs with only the y slots filled, from centeredEntries when
     * axis.isInverted() is true and from entries otherwise. For example, entryCount 3 gives six
     * floats with values at indices 1, 3 and 5.
     */
    @Override
    protected void drawLabelAt(Canvas c, float fixedPosition, MPPointF anchor) {

        final float labelLineHeight = axis.getRotationAngle();

        final boolean centeringEnabled = axis.isInverted();

        final float[] positions = new float[axis.entryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

            // only fill y values, x values are not needed for y-labels
            if (centeringEnabled) {
                positions[i + 1] = axis.centeredEntries[i / 2];
            } else {
                positions[i + 1] = axis.entries[i / 2];
            }
        }

        transformer.pointsValueToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {

            float y = positions[i + 1];

            // Rows outside the content's vertical bounds are skipped. The text always comes from
            // entries, even when positions came from centeredEntries.
            if (viewPortHandler.isInBoundsY(y)) {

                String label = axis.getValueFormatter().format(axis.entries[i / 2], axis);

                drawLabel(c, label, fixedPosition, y, anchor, labelLineHeight);
            }
        }
    }

    /**
     * A negative inset grows the content rectangle up and down by the grid width. The same
     * rectBuffer object is returned on every call, so callers must not keep it.
     */
    @Override
    public RectF getGridClipRect() {

        rectBuffer.set(viewPortHandler.contentRect());
        rectBuffer.inset(0.f, -axis.getGridWidth());
        return rectBuffer;
    }

    /**
     * Draws one horizontal line across the content width at row y; x is not used. The reset leaves
     * the path empty for the next call.
     */
    @Override
    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {

        gridLinePath.moveTo(viewPortHandler.contentRight(), y);
        gridLinePath.lineTo(viewPortHandler.contentLeft(), y);

        c.drawPath(gridLinePath, gridPaint);

        gridLinePath.reset();
    }

    /**
     * TOP, TOP_INSIDE and BOTH_SIDED draw at the right edge, and BOTTOM, BOTTOM_INSIDE and
     * BOTH_SIDED draw at the left, so BOTH_SIDED gets two lines.
     */
    @Override
    public void renderAxisLine(Canvas c) {

        if (!axis.isDrawAxisLine() || !axis.isEnabled())
            return;

        axisLinePaint.setColor(axis.getAxisLineColor());
        axisLinePaint.setStrokeWidth(axis.getAxisLineWidth());

        if (axis.getPlacement() == PopupLayoutConfig.Placement.TOP || axis.getPlacement() == PopupLayoutConfig.Placement.TOP_INSIDE
                || axis.getPlacement() == PopupLayoutConfig.Placement.BOTH_SIDED) {
            c.drawLine(viewPortHandler.contentRight(), viewPortHandler.contentTop(), viewPortHandler.contentRight(), viewPortHandler.contentBottom(), axisLinePaint);

        }

        if (axis.getPlacement() == PopupLayoutConfig.Placement.BOTTOM
                || axis.getPlacement() == PopupLayoutConfig.Placement.BOTTOM_INSIDE || axis.getPlacement() == PopupLayoutConfig.Placement.BOTH_SIDED) {

            c.drawLine(viewPortHandler.contentLeft(), viewPortHandler.contentTop(), viewPortHandler.contentLeft(), viewPortHandler.contentBottom(), axisLinePaint);
        }
    }

    /**
     * Draws the LimitLines associated with this axis to the screen.
     */
    @Override
    public void renderLimitLines(Canvas c) {

        List<ChartAxis> limitLines = axis.getLimitLines();

        if (limitLines == null || limitLines.size() <= 0)
            return;

        // Only the y slot is rewritten for each line, because the pixel conversion overwrites it
        // in place.
        float[] pts = valuesBuffer;
        pts[0] = 0.f;
        pts[1] = 0.f;

        Path limitLinePath = linePath;
        limitLinePath.reset();

        for (int i = 0; i < limitLines.size(); i++) {

            ChartAxis l = limitLines.get(i);

            if (!l.isVisible())
                continue;

            // Each visible line clips to the content rectangle grown vertically by its spacing.
            // restoreToCount at the end of the iteration drops that clip before the next line.
            int clipRestoreCount = c.save();

            clipRect.set(viewPortHandler.contentRect());
            clipRect.inset(0.f, -l.getSpacing());

            c.clipRect(clipRect);

            limitLinePaint.setStyle(Paint.Style.STROKE);
            limitLinePaint.setColor(l.getColor());
            limitLinePaint.setStrokeWidth(l.getSpacing());
            limitLinePaint.setPathEffect(l.getDashEffect());

            // The line's getLineWidth value is mapped to its pixel row here, while getSpacing sets
            // the stroke width.
            pts[1] = l.getLineWidth();

            transformer.pointsValueToPixel(pts);

            limitLinePath.moveTo(viewPortHandler.contentLeft(), pts[1]);
            limitLinePath.lineTo(viewPortHandler.contentRight(), pts[1]);

            c.drawPath(limitLinePath, limitLinePaint);

            limitLinePath.reset();

            String label = l.getLabel();

            // only draw the label if one is set
            if (label != null && !label.equals("")) {

                limitLinePaint.setStyle(l.getStyle());
                limitLinePaint.setPathEffect(null);
                limitLinePaint.setColor(l.getLabelColor());
                limitLinePaint.setStrokeWidth(0.5f);
                limitLinePaint.setTextSize(l.getTextSize());

                // labelLineHeight holds the measured text width. With spacing 2, labelSpacing 4
                // and width 30, yOffset is 36: the top corners put the baseline 6 above the line,
                // and the bottom corners 36 below it.
                float labelLineHeight = ChartUtils.calcTextWidth(limitLinePaint, label);
                float xOffset = ChartUtils.convertDpToPixel(4f) + l.getLabelOffset();
                float yOffset = l.getSpacing() + labelLineHeight + l.getLabelSpacing();

                ChartAxis.Corner position = l.getCorner();

                if (position == ChartAxis.Corner.RIGHT_TOP) {

                    limitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, viewPortHandler.contentRight() - xOffset, pts[1]
                            - yOffset + labelLineHeight, limitLinePaint);

                } else if (position == ChartAxis.Corner.RIGHT_BOTTOM) {

                    limitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, viewPortHandler.contentRight() - xOffset, pts[1]
                            + yOffset, limitLinePaint);

                } else if (position == ChartAxis.Corner.LEFT_TOP) {
                    limitLinePaint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(label, viewPortHandler.contentLeft() + xOffset, pts[1]
                            - yOffset + labelLineHeight, limitLinePaint);
                } else {
                    // Any other corner, including null, draws at the bottom left.
                    limitLinePaint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(label, viewPortHandler.contentLeft() + xOffset, pts[1]
                            + yOffset, limitLinePaint);
                }
            }

            c.restoreToCount(clipRestoreCount);
        }
    }
}
