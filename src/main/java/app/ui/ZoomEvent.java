package app.ui;

/** A zoom the user applied to a chart: its direction and the factor. */
public class ZoomEvent {

    private final boolean zoomIn;
    private final float zoomRate;

    /**
     * Immutable: both fields are final and set only here.
     */
    public ZoomEvent(boolean zoomIn, float zoomRate) {
        this.zoomIn = zoomIn;
        this.zoomRate = zoomRate;
    }

    public boolean isZoomIn() {
        return zoomIn;
    }

    public float getZoomRate() {
        return zoomRate;
    }
}
