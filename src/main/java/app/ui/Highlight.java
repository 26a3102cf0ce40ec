/*
 * Holds one selected chart value: its data x and y, the touch position in pixels, its data set and
 * stack segment, and its y-axis side. All of these are fixed at construction; only the drawn
 * position changes, and getDrawX and getDrawY reflect the last setDraw call.
 */
package app.ui;

/** A selected value of a chart: its x and y, where it was drawn, its data set and stack segment. */
public class Highlight {

    private final float x;
    private final float y;
    private final float xPx;
    private final float yPx;
    private final int dataSetIndex;
    private final int stackIndex;
    private final YAxis.AxisPosition axis;
    /**
     * Both stay 0 until setDraw is first called.
     */
    private float drawX;
    private float drawY;

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, YAxis.AxisPosition axis) {
        // Passes -1 as the stack index for values built without one.
        this(x, y, xPx, yPx, dataSetIndex, -1, axis);
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, int stackIndex,
                     YAxis.AxisPosition axis) {
        this.x = x;
        this.y = y;
        this.xPx = xPx;
        this.yPx = yPx;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
        this.axis = axis;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getXPx() {
        return xPx;
    }

    public float getYPx() {
        return yPx;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    /** Where the highlight marker was drawn, in pixels. */
    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    public YAxis.AxisPosition getAxis() {
        return axis;
    }
}
