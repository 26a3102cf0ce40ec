/*
 * Builds a fresh random AnimationSpec for every request, ignoring the view and the count of views
 * left, always with an anticipate/overshoot interpolator and a start side picked at random from
 * two.
 */
package app.ui;

import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import java.util.Random;

/**
 * Creates random animations using an anticipate/overshoot interpolator.
 */
public class RandomOvershootAnimator extends AnimatorBase {

    public RandomOvershootAnimator(int animatedViews) {
        super(animatedViews);
    }

    @Override
    public AnimationSpec createAnimation(View forView, int viewsLeft) {
        return buildRandomAnimation();
    }

    @Override
    public AnimationSpec createAnimation(int viewsLeft) {
        return buildRandomAnimation();
    }

    @Override
    public int[] getFallbackSizes() {
        return new int[] { -1, -1};
    }

    protected AnimationSpec buildRandomAnimation() {
        Random rnd = new Random();

        // side to animate from
        int iface = rnd.nextInt(2) + 1; // [1, 2] -> [l, r] or [t, b]

        // Offsets come from the inherited axis, range and radius fields; side 2 gives a positive
        // start offset and side 1 a negative one.
        if (axis == 0) {
            int tilt = 12;
            double offAxisOffset = range / Math.cos(tilt);
            int startOffset = (int) offAxisOffset * (iface == 2 ? 1 : -1);
            // The third argument lies in [|start|/3, 2·|start|/3): for a startOffset of -90 it is
            // nextInt(30) + 30, so 30 to 59.
            return new AnimationSpec(startOffset, 7, rnd.nextInt(
                    Math.abs(startOffset) / 3) + Math.abs(startOffset) / 3,
                    new AnticipateOvershootInterpolator(), iface);
        } else { // VERTICAL
            int tilt = 12;
            double offAxisOffset = radius / Math.cos(tilt);
            int startOffset = (int) offAxisOffset * (iface == 2 ? 1 : -1);
            // The constant offset has a random magnitude below range/4 and a random sign; the
            // third argument here lies in [|start|/4, |start|/2).
            int constOffset = rnd.nextInt(range / 4) * (rnd.nextBoolean() ? 1 : -1);
            return new AnimationSpec(constOffset, startOffset, rnd.nextInt(
                    Math.abs(startOffset) / 4) + Math.abs(startOffset) / 4,
                    new AnticipateOvershootInterpolator(), iface);
        }
    }
}
