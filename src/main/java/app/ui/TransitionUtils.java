/*
 * Helpers for view transitions: combining two animators, interpolating matrices for animation, and
 * capturing a view as an ImageView snapshot. captureViewSnapshot builds a matrix from the
 * ancestor's scroll and the view and scene-root transforms, maps the view's bounds through it, and
 * has drawViewToBitmap render the view into a bitmap of at most about a million pixels. A detached
 * view is drawn by lending it to the scene root's overlay and putting it back afterwards. The
 * SDK-level flags choose how attachment is checked and how the bitmap is recorded.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TransitionUtils {

    /**
     * Returns an animator that runs the <code>first</code> and the <code>second</code> animators
     * at the same time. If <code>first</code> or <code>second</code> is <code>null</code>,
     * returns the other one.
     */
    public static Animator mergeAnimators(Animator first, Animator second) {
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(first, second);
        return set;
    }

    /**
     * Interpolates linearly between two matrices, element by element.
     */
    public static class MatrixEvaluator implements TypeEvaluator<Matrix> {

        /**
         * The three buffers are reused on every call, so the matrix returned by interpolate is
         * overwritten by the next call on the same evaluator; a caller that needs it longer must
         * keep a copy.
         */
        final float[] NINE_ELEMENT_LEGACY_TEMP = new float[9];

        final float[] NINE_ELEMENT_LEGACY_END_VALUES = new float[9];

        final Matrix NINE_ELEMENT_LEGACY_TEMP_MATRIX = new Matrix();

        @Override
        public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
            return interpolate(fraction, startValue, endValue);
        }

        public Matrix interpolate(float fraction, Matrix startValue, Matrix endValue) {
            startValue.getValues(NINE_ELEMENT_LEGACY_TEMP);
            endValue.getValues(NINE_ELEMENT_LEGACY_END_VALUES);
            for (int i = 0; i < 9; i++) {
                // Each of the nine values moves linearly: start 2, end 10 and fraction 0.25 give 2
                // + 0.25 x 8 = 4. The end-value buffer is overwritten in place with the result.
                float diff = NINE_ELEMENT_LEGACY_END_VALUES[i] - NINE_ELEMENT_LEGACY_TEMP[i];
                NINE_ELEMENT_LEGACY_END_VALUES[i] = NINE_ELEMENT_LEGACY_TEMP[i] + (fraction * diff);
            }
            NINE_ELEMENT_LEGACY_TEMP_MATRIX.setValues(NINE_ELEMENT_LEGACY_END_VALUES);
            return NINE_ELEMENT_LEGACY_TEMP_MATRIX;
        }
    }

    public static View captureViewSnapshot(
            ViewGroup sceneRoot,
            View view,
            View ancestorView
    ) {
        final Matrix matrix = new Matrix();
        // Starts from the negated ancestor scroll, so an ancestor scrollY of 100 gives a
        // translation of -100; ViewUtils then adds the view and scene-root transforms to the same
        // matrix.
        final float ancestorTranslationX = -ancestorView.getScrollX();
        final float ancestorTranslationY = -ancestorView.getScrollY();
        matrix.setTranslate(ancestorTranslationX, ancestorTranslationY);
        ViewUtils.applyViewTransform(view, matrix);
        ViewUtils.applyGroupTransform(sceneRoot, matrix);
        final RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        // The view's own rectangle, from 0,0 to its width and height, mapped through the matrix
        // gives the snapshot's position and size, rounded to whole pixels.
        matrix.mapRect(bounds);
        final int left = Math.round(bounds.left);
        final int top = Math.round(bounds.top);
        final int right = Math.round(bounds.right);
        final int bottom = Math.round(bounds.bottom);
        final ImageView snapshot = new ImageView(view.getContext());
        snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final Bitmap bitmap = drawViewToBitmap(
                view,
                matrix,
                bounds,
                sceneRoot
        );
        // When no bitmap can be drawn the ImageView is still returned, empty but sized and laid
        // out at the mapped bounds.
        if (bitmap != null) {
            snapshot.setImageBitmap(bitmap);
        }
        // Measuring and laying out by hand gives the snapshot its size and place without a layout
        // pass from a parent.
        snapshot.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        snapshot.layout(left, top, right, bottom);
        return snapshot;
    }
    private static Bitmap drawViewToBitmap(
            View view,
            Matrix matrix,
            RectF bounds,
            ViewGroup sceneRoot
    ) {
        boolean viewNotAttachedToWindow = false;
        boolean sceneRootNotAttachedToWindow = false;
        // Below API 19 both flags stay false, so no view is moved and the view is drawn where it
        // is.
        if (isKitKatOrLater) {
            viewNotAttachedToWindow = !view.isAttachedToWindow();
            sceneRootNotAttachedToWindow = sceneRoot == null || !sceneRoot.isAttachedToWindow();
        }
        ViewGroup viewParent = null;
        int indexInParent = 0;
        // A detached view with an attached scene root is lent to the scene root's overlay for
        // drawing, keeping its parent and index so it can be put back; if the scene root is
        // detached too, nothing is drawn and null is returned.
        if (isJellyBeanMr2OrLater && viewNotAttachedToWindow) {
            if (sceneRootNotAttachedToWindow) {
                return null;
            } else {
                viewParent = (ViewGroup) view.getParent();
                indexInParent = viewParent.indexOfChild(view);
                sceneRoot.getOverlay().add(view);
            }
        }

        final int bitmapWidth = Math.round(bounds.width());
        final int bitmapHeight = Math.round(bounds.height());
        Bitmap bitmap = null;
        // A zero or negative width or height leaves the bitmap null.
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            // Limit the snapshot to about one million pixels
            float scale = Math.min(1, 1048576.0F / (bitmapWidth * bitmapHeight));
            int scaledWidth = Math.round(bitmapWidth * scale);
            int scaledHeight = Math.round(bitmapHeight * scale);

            // Moves the corner of the mapped bounds to the bitmap origin and then scales, so the
            // matrix maps view content straight onto the bitmap; this also changes the matrix
            // passed in.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);
            // From API 28 the drawing is recorded into a Picture and turned into a bitmap; earlier
            // levels draw directly into a software ARGB_8888 bitmap.
            if (isPieOrLater) {
                final Picture picture = new Picture();
                final Canvas canvas = picture.beginRecording(scaledWidth, scaledHeight);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }

        // Ends the overlay loan, returning the view to its original parent at its original index.
        if (isJellyBeanMr2OrLater && viewNotAttachedToWindow) {
            sceneRoot.getOverlay().remove(view);
            viewParent.addView(view, indexInParent);
        }

        return bitmap;
    }

    private static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= 19;

    private static final boolean isJellyBeanMr2OrLater = Build.VERSION.SDK_INT >= 18;

    private static final boolean isPieOrLater = Build.VERSION.SDK_INT >= 28;
}
