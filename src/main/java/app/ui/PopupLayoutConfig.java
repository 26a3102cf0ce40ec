package app.ui;

/**
 * The x axis of a bar, line or radar chart: where its labels are placed, how far they are turned
 * and the label sizes the renderer measured.
 */
public class PopupLayoutConfig extends AxisProperties {

    /** Where the labels go relative to the chart. */
    public enum Placement {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    /**
     * Label sizes the renderer measures. They start at 1 until it has measured.
     */
    public int axisMinWidth = 1;
    public int axisMinHeight = 1;
    public int maxWidth = 1;
    public int maxHeight = 1;
    public float[] centeredEntries = new float[0];

    /**
     * Defaults: labels on top, unrotated, not granular and not inverted.
     */
    private Placement placement = Placement.TOP;
    private float rotationAngle = 0f;
    /**
     * The default label offset is 4dp converted to pixels. There is no setter here, so it stays at
     * that value.
     */
    private float labelOffset = ChartUtils.dpToPx(4f);
    private boolean granularityEnabled = false;
    private boolean inverted = false;

    public void setPlacement(Placement placement) {
        this.placement = placement;
    }

    public Placement getPlacement() {
        return placement;
    }

    /** Label rotation in degrees. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getLabelOffset() {
        return labelOffset;
    }

    /** Whether labels are only drawn at whole steps of the axis. */
    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public boolean isInverted() {
        return inverted;
    }

    /**
     * drawAxisLine is inherited from AxisProperties.
     */
    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }
}
