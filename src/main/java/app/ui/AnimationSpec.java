/*
 * Holds the settings for one animation: a start point, a duration, an interpolator and an optional
 * delay. It also holds a current offset, which computeOffset derives from a new position or
 * setCurrent sets directly. The package-private getters and setCurrent can be called only from
 * inside app.ui.
 */
package app.ui;

import android.view.animation.Interpolator;

public class AnimationSpec
{
    private int duration;
    private Interpolator interpolator;
    private int startX, startY;
    private int currentX, currentY;
    private int delay;

    /**
     * With this constructor the delay stays at 0.
     */
    public AnimationSpec(int startX, int startY, int duration, Interpolator interpolator)
    {
        this.startX = startX;
        this.startY = startY;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public AnimationSpec(int startX, int startY, int duration, Interpolator interpolator, int delay)
    {
        this.startX = startX;
        this.startY = startY;
        this.duration = duration;
        this.interpolator = interpolator;
        this.delay = delay;
    }

    int getDuration()
    {
        return duration;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Computes offset from origin.
     * @param newX current X
     * @param newY current Y
     */
    public void computeOffset(int newX, int newY)
    {
        // The offset is the start minus the new point, so start (100, 50) with new point (80, 70)
        // gives (20, -20).
        currentX = startX - newX;
        currentY = startY - newY;
    }

    void setCurrent(int currentX, int currentY)
    {
        this.currentX = currentX;
        this.currentY = currentY;
    }

    public int getCurrentX()
    {
        return currentX;
    }

    public int getCurrentY()
    {
        return currentY;
    }

    Interpolator getInterpolator()
    {
        return interpolator;
    }
}
