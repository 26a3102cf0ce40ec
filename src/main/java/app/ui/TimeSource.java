/*
 * Thin wrappers over the system clocks, each read fresh on every call. currentDate and sleepMillis
 * are built from the other reads rather than from separate sources, so replacing one of the base
 * methods changes them too.
 */
package app.ui;

import android.os.SystemClock;

import java.util.Date;

/**
 * The SDK's clocks: wall time, time since boot with and without deep sleep, and the time spent
 * asleep. Clock reads them through SystemServices, so tests can swap them.
 */
public class TimeSource {

    /** Wall-clock time, System.currentTimeMillis. */
    public long currentMillis() {
        return System.currentTimeMillis();
    }

    public Date currentDate() {
        return new Date(currentMillis());
    }

    /** Time since boot without deep sleep, SystemClock.uptimeMillis. */
    public long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    /** Time since boot including deep sleep, SystemClock.elapsedRealtime. */
    public long bootMillis() {
        return SystemClock.elapsedRealtime();
    }

    /** Time spent in deep sleep since boot. */
    public long sleepMillis() {
        // The two clocks are read one after the other, so the difference can be off by the time
        // between the reads; for example, boot 10000 and uptime 7000 give 3000 ms asleep.
        return bootMillis() - uptimeMillis();
    }
}
