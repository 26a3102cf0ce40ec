/*
 * Holds a long timestamp with a text label, both set in the constructor and exposed through
 * getters only.
 */
package app.ui;

public class TimedLabel {
    private long timestamp = 0L;
    private String label = "";

    public TimedLabel(long timestamp, String label) {
        this.timestamp = timestamp;
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLabel() {
        return label;
    }
}
