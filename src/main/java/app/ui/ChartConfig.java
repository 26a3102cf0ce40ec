package app.ui;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The chart's view port: the view size and the content rectangle inside the offsets where values
 * are drawn.
 */
public class ChartConfig {

    protected final RectF contentRect = new RectF();
    protected float chartWidth = 0f;
    protected float chartHeight = 0f;
    /** Scroll and zoom applied on top of the value-to-pixel mapping (identity: not zoomed). */
    public final Matrix matrixTouch = new Matrix();

    /** Sets the view size; the content keeps its offsets from the edges. */
    public void setChartDimens(float width, float height) {
        // The offsets are read before the size changes because right and bottom are stored as
        // coordinates. With width 100 and right 90 the offset is 10; after resizing to width 200,
        // right becomes 190.
        float left = contentRect.left;
        float top = contentRect.top;
        float right = chartWidth - contentRect.right;
        float bottom = chartHeight - contentRect.bottom;
        chartWidth = width;
        chartHeight = height;
        restrainViewPort(left, top, right, bottom);
    }

    /** Places the content rectangle at the given distances from the view's edges. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        // Right and bottom are derived from the current chartWidth and chartHeight, so the size
        // must be set before the offsets.
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF contentRect() {
        return contentRect;
    }

    /** Whether pixel x is not left of the content. */
    public boolean isInBoundsLeft(float x) {
        // A 1-pixel tolerance keeps a point on the edge inside despite float rounding. The Y check
        // has no such tolerance.
        return x + 1f >= contentRect.left;
    }

    /** Whether pixel x is not right of the content. */
    public boolean isInBoundsRight(float x) {
        return x - 1f <= contentRect.right;
    }

    /** Whether pixel y lies within the content's height. */
    public boolean isInBoundsY(float y) {
        return y >= contentRect.top && y <= contentRect.bottom;
    }

    /** Whether no zoom is applied (the touch matrix is the identity). */
    public boolean isFullyZoomedOut() {
        return matrixTouch.isIdentity();
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    /** Distance of the content's bottom from the view's bottom. */
    public float offsetBottom() {
        // Uses the same derivation as setChartDimens, so this stays consistent after a resize.
        return chartHeight - contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }
}
