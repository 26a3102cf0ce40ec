/*
 * Computes start delays for visibility transitions so that timing spreads outward from an
 * epicenter. Delay grows with a view's distance from the epicenter, measured against the scene
 * root's diagonal, and is positive for appearing views and negative for disappearing ones.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

public class RadialStartDelayPropagation extends VisibilityPropagation {

    private float speed = 3f;

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues) {
        // With neither state there is no position to measure, so there is no delay.
        if (startValues == null && endValues == null) {
            return 0;
        }

        // Views use start values and a negative delay by default; a view that is not visible at
        // the start but has end values counts as appearing and uses end values with a positive
        // delay.
        int directionMultiplier = -1;
        TransitionValues values = startValues;
        if (endValues != null && getViewVisibility(startValues) != View.VISIBLE) {
            values = endValues;
            directionMultiplier = 1;
        }
        int viewCenterX = getViewX(values);
        int viewCenterY = getViewY(values);
        Rect epicenter = transition.getEpicenter();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            epicenterX = Math.round(loc[0] + sceneRoot.getWidth() / 2 + sceneRoot.getTranslationX());
            epicenterY = Math.round(loc[1] + sceneRoot.getHeight() / 2 + sceneRoot.getTranslationY());
        }

        // The distance becomes a fraction of the root's diagonal: 600 px away on an 800 by 600
        // root (diagonal 1000) gives 0.6.
        float distanceFraction = distance(viewCenterX, viewCenterY, epicenterX, epicenterY) /
                distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());
        long duration = transition.getDuration();
        // A negative duration means none was set, so 300 ms is assumed.
        if (duration < 0) {
            duration = 300;
        }
        // Dividing by speed 3 keeps the delay within about a third of the duration: 300 times 0.6
        // over 3 gives 60, or -60 for a disappearing view.
        return Math.round(directionMultiplier * duration / speed * distanceFraction);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

}
