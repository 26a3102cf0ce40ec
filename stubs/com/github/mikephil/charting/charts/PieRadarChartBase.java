// Stand-in for com.github.mikephil.charting.charts.PieRadarChartBase of MPAndroidChart (served by no
// registry). Written from its callers, the copies ChartHighlighter, PieHighlighter and RadarHighlighter.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;

import app.ui.BaseChartData;
import app.ui.ChartAnimator;
import app.ui.ChartDataSet;
import app.ui.MPPointF;

/**
 * Base of the round charts (pie, radar): the center and radius of the drawing, its rotation, and the
 * angle and distance of a touch point from the center.
 */
public abstract class PieRadarChartBase<T extends BaseChartData<? extends ChartDataSet<? extends Entry>>>
        extends Chart<T> {

    protected final ChartAnimator animator = new ChartAnimator();
    private float rotationAngle = 270f;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    /** Where the first value starts, in degrees clockwise from the right (270 = top). */
    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    /** Center of the content rectangle. */
    public MPPointF getCenterOffsets() {
        return new MPPointF(viewPortHandler.getContentRect().centerX(),
                viewPortHandler.getContentRect().centerY());
    }

    /** Radius of the drawing: half the shorter side of the content rectangle. */
    public float getRadius() {
        return Math.min(viewPortHandler.contentWidth(), viewPortHandler.contentHeight()) / 2f;
    }

    /** Distance in pixels of (x, y) from the center. */
    public float distanceToCenter(float x, float y) {
        MPPointF c = getCenterOffsets();
        return (float) Math.hypot(x - c.x, y - c.y);
    }

    /** Angle of (x, y) around the center, in degrees clockwise from the right, less the rotation. */
    public float getAngleForPoint(float x, float y) {
        MPPointF c = getCenterOffsets();
        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        // Unlike the library, the rotation is already taken off here, so getIndexForAngle must not
        // subtract it again.
        return (float) ((((angle - rotationAngle) % 360) + 360) % 360);
    }

    /** Index of the value drawn at {@code angle} (as getAngleForPoint gives it), or -1. */
    public abstract int getIndexForAngle(float angle);
}
