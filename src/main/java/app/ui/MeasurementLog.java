package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The start times of the traffic measurement runs, kept up to a fixed number and written into
 * the report.
 */
class MeasurementLog {
    private static final int CAPACITY = 50;
    private final List<Long> starts = new ArrayList<>();

    synchronized void start() {
        // Entries are only appended, so index 0 is always the oldest start.
        starts.add(Clock.getNowMillis());
    }

    synchronized void clear() {
        starts.clear();
    }

    synchronized boolean isFull() {
        return starts.size() >= CAPACITY;
    }

    /** Drops the older half of the entries to make room. */
    synchronized void flushBuffer() {
        // The older half goes: 50 entries drop to 25, and an odd size keeps the larger half (5
        // leaves 3).
        starts.subList(0, starts.size() / 2).clear();
    }

    synchronized void appendTo(StringBuilder sb) {
        sb.append("runs{").append(starts.size()).append("}");
        for (Long start : starts) sb.append("st{").append(start).append("}");
    }
}
