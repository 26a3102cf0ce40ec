/*
 * Delays each view in a visibility transition by its distance from the edge named by gravity, plus
 * its sideways distance from the epicenter. getStartDelay picks the start or end values and
 * measures the scene root's bounds on screen. computeSlideOffset turns those into a distance, and
 * getSlideDistance gives the root's width or height to divide it by. The delay is that fraction of
 * the duration, divided by durationScale, and negative for views that are leaving. setGravity
 * changes both helpers at once.
 */
package app.ui;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

public class GravitySlideTransition extends VisibilityPropagation {
    /**
     * Defaults to BOTTOM. Only the single constants LEFT, RIGHT, TOP, BOTTOM, START and END give a
     * nonzero offset, so a combined value such as BOTTOM|START gives distance 0 and therefore a
     * delay of 0.
     */
    private int gravity = Gravity.BOTTOM;
    /**
     * Divisor of the duration: with 3, a view whose offset equals the full slide distance waits a
     * third of the duration.
     */
    private float durationScale = 3;

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues) {
        // With neither state there is no view to place, so no delay is returned.
        if (startValues == null && endValues == null) {
            return 0;
        }
        Rect epicenter = transition.getEpicenter();
        // -1 marks a leaving view. The end values and +1 are used only when an end state exists
        // and the start state is not visible.
        int direction = -1;
        TransitionValues values = startValues;
        if (endValues != null && getViewVisibility(startValues) != View.VISIBLE) {
            values = endValues;
            direction = 1;
        }
        int viewX = getViewX(values);
        int viewY = getViewY(values);

        int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);

        // The root's screen location is shifted by its current translation, so the bounds follow a
        // root that is itself being moved.
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // With no epicenter, the center of the root's on-screen bounds is used.
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }

        int distance = computeSlideOffset(sceneRoot, viewX, viewY, epicenterX, epicenterY, left, top, right, bottom);
        float fraction = distance / (float) getSlideDistance(sceneRoot);
        long duration = transition.getDuration();
        // A negative duration means none was set, and 300 ms is assumed.
        if (duration < 0) {
            duration = 300;
        }
        // Example: duration 300, direction +1, durationScale 3 and fraction 0.5 give round(300 / 3
        // * 0.5) = 50 ms. A leaving view gets -50.
        int delayBase = Math.round((duration * direction) / durationScale * fraction);
        return delayBase;
    }

    private int computeSlideOffset(View sceneRoot, int viewX, int viewY, int epicenterX, int epicenterY,
                                   int left, int top, int right, int bottom) {
        // START and END are resolved against the root's layout direction, so under right-to-left
        // START becomes RIGHT.
        int edge = gravity;
        if (edge == Gravity.START) {
            edge = (ViewCompat.getLayoutDirection(sceneRoot) == View.LAYOUT_DIRECTION_RTL)
                    ? Gravity.RIGHT : Gravity.LEFT;
        } else if (edge == Gravity.END) {
            edge = (ViewCompat.getLayoutDirection(sceneRoot) == View.LAYOUT_DIRECTION_RTL)
                    ? Gravity.LEFT : Gravity.RIGHT;
        }
        int distance = 0;
        // Each case measures from the edge opposite the gravity and adds the sideways gap to the
        // epicenter. Example for BOTTOM: top 0, viewY 400, viewX 300 and epicenterX 500 give 400 +
        // 200 = 600.
        switch (edge) {
            case Gravity.LEFT:
                distance = right - viewX + Math.abs(epicenterY - viewY);
                break;
            case Gravity.RIGHT:
                distance = viewX - left + Math.abs(epicenterY - viewY);
                break;
            case Gravity.TOP:
                distance = bottom - viewY + Math.abs(epicenterX - viewX);
                break;
            case Gravity.BOTTOM:
                distance = viewY - top + Math.abs(epicenterX - viewX);
                break;
        }
        return distance;
    }

    private int getSlideDistance(ViewGroup sceneRoot) {
        // START and END count as horizontal here without being resolved, since only the axis
        // matters for the divisor.
        if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT
                || gravity == Gravity.START || gravity == Gravity.END) {
            return sceneRoot.getWidth();
        }

        return sceneRoot.getHeight();
    }
}
