package app.ui;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts how the SDK's monitoring was started (by its hourly scheduler, after a reboot, ...) and
 * when each kind of start last happened.
 */
public class TMServiceTracer {

    /** The ways monitoring gets started. */
    public enum StartType {
        OnStartFromScheduler,
        OnStartScheduledAfterReboot
    }

    private final Map<StartType, Integer> counts = new EnumMap<>(StartType.class);
    private final Map<StartType, Long> lastTimes = new EnumMap<>(StartType.class);

    public synchronized void record(StartType type) {
        Integer count = counts.get(type);
        // The first start of a type counts 1. Counts live in memory only and reset with the
        // process.
        counts.put(type, count != null ? count + 1 : 1);
        // Overwrites the previous time, so only the latest start of each type is kept.
        lastTimes.put(type, Clock.getNowMillis());
    }
}
