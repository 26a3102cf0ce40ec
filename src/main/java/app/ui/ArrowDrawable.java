/*
 * Draws a three-bar menu icon that morphs into an arrow as progress goes from 0 to 1, stroking one
 * reusable Path with a themed Paint. The constructor reads colour, stroke width, spin, gap, size
 * and the three lengths from the DrawerArrowToggle theme style. Each setter stores its value and
 * calls invalidateSelf only when the value changed. draw interpolates every dimension with lerp at
 * the current progress, rebuilds the path around the origin, then translates and rotates the
 * canvas to place it.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

public class ArrowDrawable extends Drawable {

    /**
     * Final tilt of the top and bottom bars, in radians. Its cosine also scales halfStrokeCos.
     */
    private static final float ARROW_ANGLE = (float) Math.toRadians(45);

    private final Paint paint = new Paint();
    private final Path path = new Path();

    private float arrowSize;
    private float gap;
    private float startLength;
    private float endLength;
    /**
     * Half the stroke width times cos 45°, recomputed whenever the stroke width changes. For
     * example, width 2 gives about 0.707.
     */
    private float halfStrokeCos;
    private boolean flip = false;
    private boolean spin;

    // Other state
    private final int size;
    /**
     * Direction mode read by draw: 0 forces left-to-right and 1 forces right-to-left. 3 inverts
     * the layout direction, and any other value, including this default 2, follows it.
     */
    private int direction = 2;
    private float progress;

    public ArrowDrawable(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);

        // Attributes resolve from the theme's drawerArrowStyle, falling back to the AppCompat
        // DrawerArrowToggle style. ta is recycled only after the last read.
        final TypedArray ta = context.getTheme()
                .obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        setColor(ta.getColor(R.styleable.DrawerArrowToggle_color, 0));
        setStrokeWidth(ta.getDimension(R.styleable.DrawerArrowToggle_thickness, 0));
        setSpin(ta.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        setGap(Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0)));
        size = ta.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        startLength = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
        arrowSize = Math.round(ta.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
        endLength = ta.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);
        ta.recycle();
    }

    public void setColor(int color) {
        if (color != paint.getColor()) {
            paint.setColor(color);
            invalidateSelf();
        }
    }

    public void setStrokeWidth(float width) {
        if (paint.getStrokeWidth() != width) {
            paint.setStrokeWidth(width);
            halfStrokeCos = (float) ((width / 2f) * Math.cos(ARROW_ANGLE));
            invalidateSelf();
        }
    }

    public void setGap(float gap) {
        if (gap != this.gap) {
            this.gap = gap;
            invalidateSelf();
        }
    }

    public void setSpin(boolean spin) {
        if (this.spin != spin) {
            this.spin = spin;
            invalidateSelf();
        }
    }

    public void setFlip(boolean flip) {
        if (this.flip != flip) {
            this.flip = flip;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();

        final boolean rtl;
        switch (direction) {
            case 0:
                rtl = false;
                break;

            case 1:
                rtl = true;
                break;

            case 3:
                rtl = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR;
                break;

            default:
                rtl = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
                break;
        }

        // Side length of the arrowhead, the diagonal of a square with side arrowSize. For example,
        // 8 gives about 11.31.
        final float arrowWidth = (float) Math.sqrt(arrowSize * arrowSize * 2f);
        // The outer bars go from the bar length to arrowWidth, while the middle bar goes from the
        // bar length to the shaft length.
        final float startLength = lerp(this.startLength, arrowWidth, progress);
        final float endLength = lerp(this.startLength, this.endLength, progress);
        // Inset at each end of the middle bar, growing to halfStrokeCos and rounded to whole
        // pixels.
        final float rotation = Math.round(lerp(0, halfStrokeCos, progress));
        final float canvasRotate = lerp(0, ARROW_ANGLE, progress);
        // Canvas spin in degrees: -180 to 0 for left-to-right, and 0 to 180 for right-to-left. At
        // progress 0.5 this gives -90 or 90.
        final float canvasRotation = lerp(rtl ? 0 : -180, rtl ? 180 : 0, progress);

        double cos = Math.round(startLength * Math.cos(canvasRotate));
        double sin = Math.round(startLength * Math.sin(canvasRotate));
        path.rewind();
        // Vertical offset of the outer bars from the middle bar. It is gap plus one stroke width
        // at 0 and shrinks to -halfStrokeCos at 1.
        final float middleGap = lerp(gap + paint.getStrokeWidth(), -halfStrokeCos, progress);
        // The path is centred on x = 0. All three bars start at -endLength / 2, and the outer bars
        // start at ±middleGap and run out at the canvasRotate angle.
        float endX = -endLength / 2f;
        path.moveTo(endX + rotation, 0f);
        path.rLineTo(endLength - rotation * 2f, 0.0f);
        path.moveTo(endX, middleGap);
        path.rLineTo((float) cos, (float) sin);
        path.moveTo(endX, -middleGap);
        path.rLineTo((float) cos, (float) -sin);
        path.close();

        // save and restore keep the translate and rotate from leaking into later drawing on the
        // same canvas.
        canvas.save();

        // Places the middle bar near the vertical centre. With height 24, stroke 2 and gap 3,
        // yOffset is 12, extraOffSet is 3 and totalOffSet is 6 + 3 + 3 = 12.
        final float yOffset = (bounds.height() - paint.getStrokeWidth() * 3 - gap * 2);
        // whole pixels: truncated before the division
        final int extraOffSet = (int) yOffset / 4;
        final float totalOffSet =  (extraOffSet * 2) + (paint.getStrokeWidth() * 1.5f + gap);

        canvas.translate(bounds.centerX(), totalOffSet);
        // When spinning, the canvas turns by canvasRotation, reversed when exactly one of flip and
        // rtl is set. Without spin, right-to-left is a fixed half turn.
        if (spin) {
            canvas.rotate(canvasRotation * ((flip ^ rtl) ? -1 : 1));
        } else if (rtl) {
            canvas.rotate(180);
        }

        canvas.drawPath(path, paint);

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getOpacity() {
        // Only the strokes are painted and the rest of the bounds stay transparent, so the
        // drawable reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sets the progress of the arrow between the bar and arrow states (0..1).
     *
     * @param progress the progress of the arrow.
     */
    public void setProgress(float progress) {
        // Progress is not clamped, so values outside 0..1 extrapolate through lerp.
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    private static float lerp(float a, float b, float t) {
        // Returns a at t 0 and b at t 1. For example, lerp(-180, 0, 0.25) is -135.
        return a + t * (b - a);
    }
}
