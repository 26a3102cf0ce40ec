package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The most recent signal-strength histogram spans (cell, signal and time span), kept in memory
 * for the histogram trace; the oldest span goes once the limit is reached.
 */
public final class HistogramStore {

    private static final int MAX_SPANS = 100;
    private static HistogramStore instance;

    private final List<HistogramElement> spans = new ArrayList<>();

    private HistogramStore() {
    }

    public static synchronized HistogramStore getInstance() {
        if (instance == null) {
            instance = new HistogramStore();
        }
        return instance;
    }

    /**
     * Null spans are ignored. Past 100 spans the oldest is dropped, so the list never holds more
     * than 100.
     */
    public synchronized void add(HistogramElement span) {
        if (span == null) {
            return;
        }
        spans.add(span);
        if (spans.size() > MAX_SPANS) {
            spans.remove(0);
        }
    }
}
