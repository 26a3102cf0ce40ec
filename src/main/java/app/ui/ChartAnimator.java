package app.ui;

/** The animation phases of a chart: the share (0 to 1) of the x and y extent drawn so far. */
public class ChartAnimator {

    /**
     * Both phases start at 1, so a chart with no animation is fully drawn.
     */
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseX(float phase) {
        // Clamped to 0..1: 1.5 becomes 1 and -0.2 becomes 0.
        phaseX = Math.max(0f, Math.min(1f, phase));
    }

    public void setPhaseY(float phase) {
        phaseY = Math.max(0f, Math.min(1f, phase));
    }
}
