// Stand-in for com.github.mikephil.charting.charts.BarChart of MPAndroidChart (served by no registry).
// Written from its callers: BarChartFragment and the copies BarYAxisRenderer; axes, data sets, buffer
// and formatters are the app/ui copies (PopupLayoutConfig, YAxis, BarChartDataSet, BarBuffer ...).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarEntry;

import app.ui.BarBuffer;
import app.ui.BarChartDataSet;
import app.ui.IBarDataSet;
import app.ui.ChartTransformer;
import app.ui.ChartUtils;
import app.ui.OfferSerializable;
import app.ui.PopupLayoutConfig;
import app.ui.YAxis;

/**
 * A bar chart: draws each data set's bars (filled by a BarBuffer, placed by the ChartTransformer)
 * between the x axis labels and the left y axis with its grid, and the values above the bars where
 * the data set asks for them.
 */
public class BarChart extends Chart<BarChartDataSet> implements OfferSerializable {

    private final PopupLayoutConfig xAxis = new PopupLayoutConfig();
    private final YAxis axisLeft = new YAxis(YAxis.AxisPosition.LEFT);
    /**
     * The right axis is only held here for callers to configure and nothing draws it, whereas
     * MPAndroidChart draws a labelled right y axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis(YAxis.AxisPosition.RIGHT);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ChartTransformer transformer = new ChartTransformer(viewPortHandler);
    private final RectF barRect = new RectF();
    private float visibleXRangeMinimum = 0f;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private float drawnXMin;
    private float drawnYMin;
    private float drawnScaleX;
    private float drawnScaleY;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BarChartDataSet getBarData() {
        return getData();
    }

    /** Maps values to pixels as the last drawing placed them (both axes share one mapping). */
    @Override
    public ChartTransformer getTransformer(YAxis.AxisPosition axis) {
        return transformer;
    }

    public PopupLayoutConfig getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The x range shown is at least {@code range} x units wide. */
    public void setVisibleXRangeMinimum(float range) {
        // Here the value widens the x range drawn at once whenever the data spans less, while in
        // MPAndroidChart it only limits how far the user may zoom in.
        visibleXRangeMinimum = range;
    }

    /** Whether pinching may scale the chart (the stand-in keeps the flags; it does not zoom). */
    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    /** Smallest x of the values drawn. */
    protected float dataXMin() {
        return data.getXMin();
    }

    /** Largest x of the values drawn. */
    protected float dataXMax() {
        return data.getXMax();
    }

    /** Smallest y of the values drawn. */
    protected float dataYMin() {
        return data.getYMin();
    }

    /** Largest y of the values drawn. */
    protected float dataYMax() {
        return data.getYMax();
    }

    private float yBottom() {
        if (axisLeft.isAxisMinCustom()) {
            return axisLeft.getAxisMinimum();
        }
        return Math.min(0f, dataYMin());
    }

    private float yTop(float bottom) {
        // a maximum set through setAxisMaximum wins; else the data's largest value
        float top = axisLeft.axisRange > 0f && axisLeft.axisMaximum > bottom
                ? axisLeft.axisMaximum : dataYMax();
        return top > bottom ? top : bottom + 1f;
    }

    /** Pixel x of value x in the last drawing. */
    protected float pixelX(float x) {
        return viewPortHandler.contentLeft() + (x - drawnXMin) * drawnScaleX;
    }

    /** Pixel y of value y in the last drawing. */
    protected float pixelY(float y) {
        return viewPortHandler.contentBottom() - (y - drawnYMin) * drawnScaleY;
    }

    /** Pixels per x unit in the last drawing. */
    protected float pixelsPerX() {
        return drawnScaleX;
    }

    @Override
    protected float extraOffsetLeft() {
        if (!axisLeft.isVisible() || !axisLeft.isDrawLabels() || data == null) {
            return 0f;
        }
        labelPaint.setTextSize(axisLeft.getLabelSize());
        return labelPaint.measureText(axisLeft.getValueFormatter().format(yTop(yBottom()), axisLeft))
                + ChartUtils.dpToPx(6f);
    }

    private boolean xLabelsOnTop() {
        return xAxis.getPlacement() == PopupLayoutConfig.Placement.TOP
                || xAxis.getPlacement() == PopupLayoutConfig.Placement.TOP_INSIDE;
    }

    @Override
    protected float extraOffsetTop() {
        return xLabelsOnTop() ? xLabelHeight() : 0f;
    }

    @Override
    protected float extraOffsetBottom() {
        return xLabelsOnTop() ? 0f : xLabelHeight();
    }

    /** Room the x labels take, turned by the label rotation. */
    private float xLabelHeight() {
        if (!xAxis.isVisible() || !xAxis.isDrawLabels() || data == null) {
            return 0f;
        }
        labelPaint.setTextSize(xAxis.getLabelSize());
        float longest = 0f;
        for (int x = (int) Math.ceil(dataXMin()); x <= dataXMax(); x++) {
            longest = Math.max(longest, labelPaint.measureText(xAxis.getValueFormatter().format(x, xAxis)));
        }
        double angle = Math.toRadians(xAxis.getRotationAngle());
        float height = labelPaint.getTextSize();
        return (float) (Math.abs(Math.sin(angle)) * longest + Math.abs(Math.cos(angle)) * height)
                + ChartUtils.dpToPx(6f);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float left = viewPortHandler.contentLeft();
        float right = viewPortHandler.contentRight();
        float top = viewPortHandler.contentTop();
        float bottom = viewPortHandler.contentBottom();

        float yMin = yBottom();
        float yMax = yTop(yMin);
        float barWidth = data.getBarWidth();
        float xMin = dataXMin() - 0.5f;
        float xMax = Math.max(dataXMax() + 0.5f, xMin + visibleXRangeMinimum);
        float scaleX = (right - left) / (xMax - xMin);
        float scaleY = (bottom - top) / (yMax - yMin);
        drawnXMin = xMin;
        drawnYMin = yMin;
        drawnScaleX = scaleX;
        drawnScaleY = scaleY;
        transformer.prepareValueToPixel(xMin, xMax - xMin, yMax - yMin, yMin);
        transformer.prepareOffsetMatrix(false);

        drawYAxis(canvas, left, right, top, bottom, yMin, yMax);

        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            BarBuffer buffer = new BarBuffer(set.getEntryCount() * 4 * set.getStackSize(),
                    data.getDataSetCount(), set.isStacked());
            buffer.setBarWidth(barWidth);
            buffer.setDataSetIndex(i);
            buffer.setInverted(axisLeft.isInverted());
            buffer.fillBuffer(set);
            labelPaint.setTextSize(ChartUtils.dpToPx(9f));
            labelPaint.setTextAlign(Paint.Align.CENTER);
            for (int j = 0; j + 3 < buffer.size(); j += 4) {
                barRect.set(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3]);
                transformer.rectValueToPixel(barRect);
                if (barRect.right < left || barRect.left > right) {
                    continue;
                }
                barPaint.setColor(set.getColorAt(j / 4));
                canvas.drawRect(Math.max(barRect.left, left), Math.max(barRect.top, top),
                        Math.min(barRect.right, right), Math.min(barRect.bottom, bottom), barPaint);
            }
            // Values are drawn only for sets that are not stacked here, while MPAndroidChart's bar
            // renderer also draws values for stacked entries.
            if (set.isDrawValues() && !set.isStacked()) {
                for (int k = 0; k < set.getEntryCount(); k++) {
                    BarEntry e = set.getEntryForIndex(k);
                    labelPaint.setColor(set.getValueColor(k));
                    String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i, viewPortHandler);
                    canvas.drawText(text, left + (e.getX() - xMin) * scaleX,
                            bottom - (e.getY() - yMin) * scaleY - ChartUtils.dpToPx(3f), labelPaint);
                }
            }
        }

        drawXAxis(canvas, left, right, bottom, xMin, xMax, scaleX);
        drawExtraData(canvas);
    }

    /** Draws further values over the bars (the combined chart's other data). */
    protected void drawExtraData(Canvas canvas) {
    }

    private void drawYAxis(Canvas canvas, float left, float right, float top, float bottom,
                           float yMin, float yMax) {
        if (!axisLeft.isVisible()) {
            return;
        }
        int count = Math.max(2, axisLeft.getLabelCount());
        labelPaint.setTextSize(axisLeft.getLabelSize());
        labelPaint.setColor(axisLeft.getTextColor());
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        gridPaint.setColor(axisLeft.getGridColor());
        gridPaint.setStrokeWidth(axisLeft.getGridWidth());
        for (int i = 0; i < count; i++) {
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float y = bottom - (bottom - top) * i / (count - 1);
            if (axisLeft.isDrawGridLines()) {
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            if (axisLeft.isDrawLabels()) {
                canvas.drawText(axisLeft.getValueFormatter().format(value, axisLeft),
                        left - ChartUtils.dpToPx(4f), y + labelPaint.getTextSize() / 3f, labelPaint);
            }
        }
        if (axisLeft.isDrawAxisLine()) {
            gridPaint.setColor(axisLeft.getAxisLineColor());
            gridPaint.setStrokeWidth(axisLeft.getAxisLineWidth());
            canvas.drawLine(left, top, left, bottom, gridPaint);
        }
    }

    private void drawXAxis(Canvas canvas, float left, float right, float bottom,
                           float xMin, float xMax, float scaleX) {
        if (!xAxis.isVisible()) {
            return;
        }
        if (xAxis.isDrawAxisLine()) {
            float lineY = xLabelsOnTop() ? viewPortHandler.contentTop() : bottom;
            gridPaint.setColor(xAxis.getAxisLineColor());
            gridPaint.setStrokeWidth(xAxis.getAxisLineWidth());
            canvas.drawLine(left, lineY, right, lineY, gridPaint);
        }
        if (!xAxis.isDrawLabels()) {
            return;
        }
        labelPaint.setTextSize(xAxis.getLabelSize());
        labelPaint.setColor(xAxis.getTextColor());
        float angle = xAxis.getRotationAngle();
        labelPaint.setTextAlign(angle == 0f ? Paint.Align.CENTER : Paint.Align.RIGHT);
        gridPaint.setColor(xAxis.getGridColor());
        boolean onTop = xLabelsOnTop();
        float y = onTop ? viewPortHandler.contentTop() - xLabelHeight() + ChartUtils.dpToPx(2f)
                : bottom + ChartUtils.dpToPx(4f);
        for (int x = (int) Math.ceil(xMin); x <= xMax; x++) {
            float px = left + (x - xMin) * scaleX;
            if (xAxis.isDrawGridLines()) {
                canvas.drawLine(px, viewPortHandler.contentTop(), px, bottom, gridPaint);
            }
            String label = xAxis.getValueFormatter().format(x, xAxis);
            canvas.save();
            canvas.translate(px, y + (angle == 0f ? labelPaint.getTextSize() : 0f));
            canvas.rotate(angle);
            canvas.drawText(label, 0f, angle == 0f ? 0f : labelPaint.getTextSize() / 3f, labelPaint);
            canvas.restore();
        }
    }
}
