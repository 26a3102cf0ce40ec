package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Renderer of one chart axis: holds the axis, the view port and the transformer, works out the
 * label values, and draws a label turned about its anchor point. Subclasses draw the labels and
 * limit lines of their kind of axis.
 */
public abstract class ChartRenderer {

    protected ChartConfig viewPortHandler;
    protected PopupLayoutConfig axis;
    protected ChartTransformer transformer;
    /** Paint of the axis labels. */
    protected Paint paint;
    protected Paint gridPaint;
    protected Paint axisLinePaint;
    protected Paint limitLinePaint;
    protected RectF rectBuffer = new RectF();
    protected RectF clipRect = new RectF();
    protected float[] valuesBuffer = new float[2];
    private final Rect textBounds = new Rect();

    public ChartRenderer(ChartConfig viewPortHandler, PopupLayoutConfig axis, ChartTransformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.axis = axis;
        this.transformer = transformer;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(ChartUtils.dpToPx(10f));
        gridPaint = new Paint();
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(1f);
        gridPaint.setStyle(Paint.Style.STROKE);
        axisLinePaint = new Paint();
        axisLinePaint.setColor(Color.BLACK);
        axisLinePaint.setStrokeWidth(1f);
        axisLinePaint.setStyle(Paint.Style.STROKE);
        limitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        limitLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Works out the label values for the axis range min..max. */
    public void computeAxis(float min, float max, boolean inverted) {
        computeAxisValues(min, max);
    }

    /** Spreads the axis' label count evenly over min..max into axis.entries. */
    protected void computeAxisValues(float min, float max) {
        int count = axis.getLabelCount();
        axis.entries = new float[count];
        for (int i = 0; i < count; i++) {
            // Example: count 3 over 0..10 gives 0, 5, 10. A count of 1 gives min alone, which
            // avoids dividing by zero in count - 1. A count of 0 leaves an empty array.
            axis.entries[i] = count == 1 ? min : min + (max - min) * i / (count - 1);
        }
        // entryCount always equals the array length. computeAxisSize runs last so it can measure
        // the new values.
        axis.entryCount = count;
        computeAxisSize();
    }

    /** Measures the labels once the values are known. */
    protected void computeAxisSize() {
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderLimitLines(Canvas c);

    /** Draws the axis line. */
    public void renderAxisLine(Canvas c) {
    }

    /** Draws the labels of every axis value at the fixed position, aligned by {@code anchor}. */
    protected void drawLabelAt(Canvas c, float fixedPosition, MPPointF anchor) {
    }

    /** Draws a grid line through the pixel (x, y), reusing {@code gridLinePath}. */
    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        gridLinePath.moveTo(x, viewPortHandler.contentBottom());
        gridLinePath.lineTo(x, viewPortHandler.contentTop());
        c.drawPath(gridLinePath, gridPaint);
        // The path is cleared after drawing so the caller can reuse it for the next line without
        // adding to earlier segments.
        gridLinePath.reset();
    }

    /** The area grid lines are clipped to: the content, widened by the grid line width. */
    public RectF getGridClipRect() {
        rectBuffer.set(viewPortHandler.contentRect());
        // A negative inset widens the rectangle left and right by the grid width, so lines on the
        // content edges are not cut off.
        rectBuffer.inset(-axis.getGridWidth(), 0.f);
        return rectBuffer;
    }

    /**
     * Draws {@code text} so that the point (x, y) sits at the anchor's share of its width and height
     * (0.5, 0.5 = centered), turned by {@code angleDegrees} about that point.
     */
    protected void drawLabel(Canvas c, String text, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.Align saved = paint.getTextAlign();
        // LEFT alignment makes drawX measure from the text's left edge. The caller's alignment is
        // put back at the end.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float width = paint.measureText(text);
        float height = textBounds.height();
        float drawX = -width * anchor.x;
        // Text is drawn from its baseline. Example: height 12 and anchor.y 0.5 give drawY 6, so
        // the text's middle sits on y; anchor.y 0 puts its top on y.
        float drawY = height - height * anchor.y;
        if (angleDegrees != 0f) {
            // save and restore keep the translate and rotate from affecting later draws on the
            // canvas.
            c.save();
            c.translate(x, y);
            c.rotate(angleDegrees);
            c.drawText(text, drawX, drawY, paint);
            c.restore();
        } else {
            c.drawText(text, x + drawX, y + drawY, paint);
        }
        paint.setTextAlign(saved);
    }
}
