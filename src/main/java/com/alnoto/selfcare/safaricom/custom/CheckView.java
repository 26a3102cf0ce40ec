/*
 * Draws a check mark inside a circle and animates both. onLayout derives the drawing box, the
 * three check points, their segment lengths and the inset circle box. startAnimation runs two
 * 0-to-1 animators over the same 1000 ms; their listeners rebuild checkPath and arcPath to the
 * current fraction and invalidate, and onDraw strokes both paths with one shared paint. Stroke
 * width and color come from XML attributes before the paint is built, and the points are only set
 * in onLayout, so the animation should start after layout.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import app.ui.ResourceIds2;

public class CheckView extends View {
    private static final String TAG = CheckView.class.getSimpleName();

    /**
     * Check mark path, rebuilt on each animation update
     */
    private Path checkPath;

    /**
     * Arc path, drawn with {@link Paint.Style#STROKE} style, so it shows as an "O" shape
     */
    private Path arcPath;

    /**
     * The bounds of this view, not contains padding and margin
     */
    private RectF bounds;

    /**
     * The border of {@link #arcPath}
     */
    private RectF arcBounds;

    /**
     * We use {@link PathMeasure} to achieve path's animation
     */
    private PathMeasure pathMeasure;

    /**
     * Position filled in by the path measure's getPosTan
     */
    private float[] posTan;

    /**
     * Path interpolator on API 21 and above, accelerate interpolator otherwise
     */
    private Interpolator interpolator;

    /**
     * Animator that updates {@link #checkPath}
     */
    private ValueAnimator firstAnimator;

    /**
     * Animator that updates {@link #arcPath}
     */
    private ValueAnimator secondAnimator;

    /**
     * Check's stroke width
     */
    private float strokeWidth = 8;

    /**
     * Check's stroke color int
     */
    private int strokeColor = 0xFF1AAB00;

    /**
     * Use to draw {@link #checkPath} and {@link #arcPath}
     */
    private Paint paint;

    /**
     * Three points' coordinate that are used to determine {@link #checkPath}
     */
    private PointF startPoint, midPoint, endPoint;

    /**
     * Start point of {@link #arcPath}, on its right edge
     */
    private PointF arcCenter;

    /**
     * Calculate from {@link #startPoint},{@link #midPoint} and {@link #endPoint}'s coordinate
     */
    private float firstLength, secondLength;

    /**
     * Whether the paths are drawn
     */
    private boolean drawing = false;

    /**
     * Every constructor ends in init, which reads attributes and allocates the paths, points and
     * animators that later frames reuse.
     */
    public CheckView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Points are recomputed only when the layout changed. Example with a 100 by 100 box and no
        // padding: start (25, 50), middle (42.6, 66), end (75, 30).
        if (changed) {
            bounds.left = getPaddingLeft();
            bounds.top = getPaddingTop();
            bounds.right = getMeasuredWidth() - getPaddingRight();
            bounds.bottom = getMeasuredHeight() - getPaddingBottom();

            //左侧点x
            startPoint.x = bounds.left + bounds.width() / 4f;
            //左侧点y
            startPoint.y = bounds.top + bounds.height() / 2f;

            //中间点x
            midPoint.x = bounds.left + bounds.width() * 0.426f;
            //中间点y
            midPoint.y = bounds.top + bounds.height() * 0.66f;

            //末端点x
            endPoint.x = bounds.left + bounds.width() * 0.75f;
            //末端点y
            endPoint.y = bounds.top + bounds.height() * 0.3f;

            // For that box firstLength is about 23.8 and secondLength about 48.4, so the short
            // stroke takes roughly the first 33% of the animation.
            firstLength = distance(startPoint.x, startPoint.y, midPoint.x, midPoint.y);
            secondLength = distance(midPoint.x, midPoint.y, endPoint.x, endPoint.y);

            // Inset by half the stroke width so the circle's stroke stays inside the box; with
            // width 8 it is inset by 4 on each side.
            arcBounds.left = bounds.left + strokeWidth / 2f;
            arcBounds.top = bounds.top + strokeWidth / 2f;
            arcBounds.right = bounds.right - strokeWidth / 2f;
            arcBounds.bottom = bounds.bottom - strokeWidth / 2f;

            // x is the right edge of arcBounds, where angle 0 of addArc and arcTo begins.
            arcCenter.x = arcBounds.right;
            arcCenter.y = arcBounds.bottom / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until startAnimation sets drawing.
        if (!drawing) {
            return;
        }
        canvas.drawPath(checkPath, paint);
        canvas.drawPath(arcPath, paint);
    }

    /**
     * Restarts both animators from 0 each time it is called.
     */
    public void startAnimation() {
        drawing = true;

        // Listeners are removed before being added, so repeated calls do not stack duplicate
        // listeners updating the same frame twice.
        firstAnimator.removeAllUpdateListeners();
        firstAnimator.setDuration(1000);
        firstAnimator.addUpdateListener(firstStrokeListener);

        secondAnimator.removeAllUpdateListeners();
        secondAnimator.setDuration(1000);
        secondAnimator.addUpdateListener(secondStrokeListener);

        // Both animators start together, so the check and the circle grow in parallel over the
        // same second.
        firstAnimator.start();
        secondAnimator.start();
    }

    /**
     * Calculate distance between (x1,y1) and (x2,y2)
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        float disX = Math.abs(x1 - x2);
        float disY = Math.abs(y1 - y2);
        return (float) Math.sqrt(disX * disX + disY * disY);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes must be read first, because createPaint below uses the resulting strokeWidth
        // and strokeColor.
        readAttributes(context, attrs);

        checkPath = new Path();
        arcPath = new Path();
        bounds = new RectF();
        arcBounds = new RectF();
        pathMeasure = new PathMeasure();
        posTan = new float[2];
        startPoint = new PointF();
        midPoint = new PointF();
        endPoint = new PointF();
        arcCenter = new PointF();
        firstAnimator = ValueAnimator.ofFloat(0, 1);
        secondAnimator = ValueAnimator.ofFloat(0, 1);
        interpolator = createInterpolator();
        paint = createPaint(strokeColor, strokeWidth);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Views built from code pass null, so the field defaults for width and color stay.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ResourceIds2.Styleable.attrsGroup28, 0, 0);
        try {
            // Index 1 is read as the stroke width dimension and index 0 as the color, each falling
            // back to the same default as its field; recycle in finally returns the array even if
            // a read throws.
            strokeWidth = typedArray.getDimension(1, 8);
            strokeColor = typedArray.getColor(0, 0xFF1AAB00);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Sets the view's scale on both axes to the animated value and redraws.
     */
    private final ValueAnimator.AnimatorUpdateListener scaleListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            setScaleX(value);
            setScaleY(value);
            invalidate();
        }
    };

    /**
     * Update {@link #checkPath}'s animation
     */
    private final ValueAnimator.AnimatorUpdateListener firstStrokeListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The fraction runs from 0 to 1 and decides how much of the check is shown.
            float value = animation.getAnimatedFraction();
            updateFirstStroke(value);
            invalidate();
        }
    };

    /**
     * Update {@link #arcPath}'s animation
     */
    private final ValueAnimator.AnimatorUpdateListener secondStrokeListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = animation.getAnimatedFraction();
            updateSecondStroke(value);
            invalidate();
        }
    };

    /**
     * Round joins and caps soften the corner at the middle point and both stroke ends.
     */
    private Paint createPaint(int color, float strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    private Interpolator createInterpolator() {
        // PathInterpolator needs API 21; older devices get an accelerating curve instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new PathInterpolator(0.755f, 0.05f, 0.855f, 0.06f);
        } else {
            return new AccelerateInterpolator();
        }
    }

    /**
     * Init {@link #checkPath} with {@link #startPoint},{@link #midPoint} and {@link #endPoint}
     */
    private void resetCheckPath() {
        checkPath.reset();
        checkPath.moveTo(startPoint.x, startPoint.y);
        checkPath.lineTo(midPoint.x, midPoint.y);
        checkPath.lineTo(endPoint.x, endPoint.y);
    }

    /**
     * Rebuilds checkPath to cover the given fraction of the check's total length, split at
     * firstLength / totalLength, where the first segment ends.
     */
    private void updateFirstStroke(float fraction) {
        resetCheckPath();

        float totalLength = firstLength + secondLength;

        // Past the split the first segment is drawn whole and the second is measured on its own.
        // With the 100 box, fraction 0.5 gives 72.2 * (0.5 - 0.33), about 12.3 units along the
        // middle-to-end segment.
        if (fraction > firstLength / totalLength) {
            //draw second stroke
            checkPath.reset();
            checkPath.moveTo(midPoint.x, midPoint.y);
            checkPath.lineTo(endPoint.x, endPoint.y);

            pathMeasure.setPath(checkPath, false);
            pathMeasure.getPosTan(totalLength * (fraction - firstLength / totalLength), posTan, null);

            checkPath.reset();
            checkPath.moveTo(startPoint.x, startPoint.y);
            checkPath.lineTo(midPoint.x, midPoint.y);
            checkPath.lineTo(posTan[0], posTan[1]);

        } else if (fraction < firstLength / totalLength) {
            //draw first stroke
            float value = fraction / (firstLength / totalLength);
            // Before the split, value rescales fraction to 0..1 of the first segment, and
            // measuring the full check path at firstLength * value always lands on that segment.
            // Example: fraction 0.165 gives value 0.5, the point halfway from start to middle.
            pathMeasure.setPath(checkPath, false);
            pathMeasure.getPosTan(firstLength * value, posTan, null);

            checkPath.reset();
            checkPath.moveTo(startPoint.x, startPoint.y);
            checkPath.lineTo(posTan[0], posTan[1]);
        } else if (fraction == firstLength / totalLength) {
            checkPath.lineTo(midPoint.x, midPoint.y);
        }
    }

    /**
     * Draws the circle of {@link #arcPath} up to the given fraction
     *
     * @param fraction animation fraction
     */
    private void updateSecondStroke(float fraction) {
        arcPath.reset();
        arcPath.moveTo(arcCenter.x, arcCenter.y);
        arcPath.addArc(arcBounds, 0, 360);

        pathMeasure.setPath(arcPath, false);

        float currentLengthGoThrough = fraction * pathMeasure.getLength();
        pathMeasure.getPosTan(currentLengthGoThrough, posTan, null);

        arcPath.reset();
        arcPath.moveTo(arcCenter.x, arcCenter.y);
        // arcTo treats the sweep angle modulo 360, so a sweep of 360 would draw nothing at the
        // end; fraction * 359 leaves the ring visibly closed at fraction 1, drawn clockwise from
        // angle 0.
        arcPath.arcTo(arcBounds, 0, fraction * 359);
    }


}
