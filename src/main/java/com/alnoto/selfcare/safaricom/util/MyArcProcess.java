/*
 * A gauge made of two strokes on the same oval: a full track, and a progress arc whose sweep is
 * proportional to the clamped reading. setProgress stores the value and invalidates the view.
 * onDraw then recomputes the oval from the view's current size on every frame, so the gauge
 * follows any resize. The view is square by default.
 */
package com.alnoto.selfcare.safaricom.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speed test's gauge: an open arc (270 degrees, gap at the bottom) whose filled part shows the
 * current speed reading out of 100.
 */
public class MyArcProcess extends View {

    private static final int MAX = 100;
    /**
     * Canvas angles run clockwise from the 3 o'clock position, so the arc runs from 135 to 135 +
     * 270 = 405, which is the same as 45. That leaves a 90-degree gap centred at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public MyArcProcess(Context context) {
        this(context, null);
    }

    public MyArcProcess(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyArcProcess(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 8dp converted to pixels; for example, density 2.0 gives 16 px for both
        // paints.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
    }

    /** Sets the reading shown (kept within 0..100) and redraws. */
    public void setProgress(int progress) {
        // Clamping keeps the sweep within 0..270; for example, 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Unless the height is set exactly, it copies the width; for example, a 300 px width with
        // a wrap_content height measures 300x300.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so the oval is inset by half the stroke to keep the
        // outer half from being clipped.
        float inset = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        // These centre the largest square that fits; for example, 400x300 gives size 300, left 50
        // and top 0.
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The sweep is computed in float, so for example a progress of 50 gives 270 * 50 / 100 =
        // 135 degrees.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * progress / MAX, false, progressPaint);
    }
}
