/*
 * Holds one day's traffic split into six counter slots, plus the day start and a kind value. The
 * slots are created once and handed out by reference, so callers fill them through the getters.
 * add merges another summary slot by slot, so several summaries can be folded into one.
 */
package app.ui;

/**
 * Traffic of one day of the usage history, starting at startTime: the overall counters ("mobile")
 * and the counters booked under each subscriber state (roaming in "wifi", work in "other", home in
 * "background", spent out in "foreground", non-roaming in "bluetooth").
 */
public class TrafficSummary {

    private final long startTime;
    private final int kind;

    private final TrafficCounters mobile = new TrafficCounters();
    private final TrafficCounters wifi = new TrafficCounters();
    private final TrafficCounters other = new TrafficCounters();
    private final TrafficCounters background = new TrafficCounters();
    private final TrafficCounters foreground = new TrafficCounters();
    private final TrafficCounters bluetooth = new TrafficCounters();

    /**
     * @param startTime start of the day the summary covers
     * @param kind the summary's kind; 0 for a day summary
     */
    public TrafficSummary(long startTime, int kind) {
        this.startTime = startTime;
        this.kind = kind;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the live counters, not a copy, so changes made through the result show up in this
     * summary.
     */
    public TrafficCounters getMobile() {
        return mobile;
    }

    public TrafficCounters getWifi() {
        return wifi;
    }

    public TrafficCounters getOther() {
        return other;
    }

    public TrafficCounters getBackground() {
        return background;
    }

    public TrafficCounters getForeground() {
        return foreground;
    }

    public TrafficCounters getBluetooth() {
        return bluetooth;
    }

    /** Adds every slot of the other summary to this one's. */
    public void add(TrafficSummary other) {
        // Each slot is added only to the same slot of the other summary. other must not be null,
        // since its fields are read directly.
        mobile.add(other.mobile);
        wifi.add(other.wifi);
        this.other.add(other.other);
        background.add(other.background);
        foreground.add(other.foreground);
        bluetooth.add(other.bluetooth);
    }
}
