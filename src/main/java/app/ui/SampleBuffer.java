/*
 * Fixed-capacity pair of long arrays, read as start and end times, plus a count that only the
 * caller sets. The getters return the arrays themselves, so callers fill them in place, and count
 * is never checked against capacity.
 */
package app.ui;

public final class SampleBuffer {
    private long[] primary = null;

    private long[] secondary = null;

    private int count;

    public SampleBuffer(int capacity) {
        primary = new long[capacity];
        secondary = new long[capacity];
    }

    public long[] getStartTimes() {
        return primary;
    }

    public long[] getEndTimes() {
        return secondary;
    }

    public int getCount() {
        return count;
    }

    public SampleBuffer setCount(int count) {
        this.count = count;
        return this;
    }
}
