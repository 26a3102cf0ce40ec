/*
 * Keeps a running total of mobile traffic per day of the year, built from successive readings of
 * the cumulative TrafficStats mobile counters. Each refreshToday call compares the new reading
 * with the previous one and adds the difference to the entry for the current day. The query
 * methods turn the stored days into a map over a time range, or into a sum. All public methods
 * lock on the instance.
 */
package app.ui;

import android.net.TrafficStats;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's mobile traffic per day, keyed by day of year: refreshToday books what the
 * TrafficStats mobile counters grew by since the last refresh onto today.
 */
public class TrafficHistory {

    /**
     * Shared by every call and reset from Clock on each use, so it must only be touched while
     * holding the instance lock.
     */
    private final Calendar calendar = new GregorianCalendar();
    private final TreeMap<Integer, TrafficCounters> days = new TreeMap<>();
    private TrafficCounters lastReading;

    /** Adds the mobile traffic since the previous refresh to today's totals. */
    public synchronized void refreshToday() {
        TrafficCounters reading = new TrafficCounters();
        reading.rxBytes = TrafficStats.getMobileRxBytes();
        reading.txBytes = TrafficStats.getMobileTxBytes();
        reading.rxPackets = TrafficStats.getMobileRxPackets();
        reading.txPackets = TrafficStats.getMobileTxPackets();

        // The first reading only sets the baseline; a counter that went down (reboot) restarts it.
        if (lastReading != null && reading.rxBytes >= lastReading.rxBytes && reading.txBytes >= lastReading.txBytes) {
            TrafficCounters delta = new TrafficCounters();
            delta.copyFrom(reading);
            delta.subtract(lastReading);

            calendar.setTimeInMillis(Clock.getNowMillis());
            // The key is the day of year, 1 to 366; for example, 1 February gives 32.
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            TrafficCounters today = days.get(day);
            if (today == null) {
                today = new TrafficCounters();
                days.put(day, today);
            }
            today.add(delta);
        }
        // The reading becomes the new baseline even when it was not booked, so the next refresh
        // measures from the lower, restarted counters.
        lastReading = reading;
    }

    /** Totals per day from start to end, with empty totals for days without traffic. */
    public synchronized TreeMap<Long, TrafficCounters> getSnapshotBetween(long start, long end) {
        return CalendarDayMapper.buildDayMap(days, start, end);
    }

    /** The sum of the days from start to end. */
    public synchronized TrafficCounters getTotalBetween(long start, long end) {
        TrafficCounters total = new TrafficCounters();
        for (Map.Entry<Long, TrafficCounters> entry : getSnapshotBetween(start, end).entrySet()) {
            total.add(entry.getValue());
        }
        return total;
    }
}
