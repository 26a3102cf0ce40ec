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
     * Reused by every refresh; the synchronized methods keep one call's settings from mixing with
     * another's.
     */
    private final Calendar calendar = new GregorianCalendar();
    /**
     * Keyed by DAY_OF_YEAR, so the same day in different years shares one entry.
     */
    private final TreeMap<Integer, TrafficCounters2> days = new TreeMap<>();
    private TrafficCounters2 lastReading;

    /** Adds the mobile traffic since the previous refresh to today's totals. */
    public synchronized void refreshToday() {
        TrafficCounters2 reading = new TrafficCounters2();
        reading.rxBytes = TrafficStats.getMobileRxBytes();
        reading.txBytes = TrafficStats.getMobileTxBytes();
        reading.rxPackets = TrafficStats.getMobileRxPackets();
        reading.txPackets = TrafficStats.getMobileTxPackets();

        // The first reading only sets the baseline; a counter that went down (reboot) restarts it.
        if (lastReading != null && reading.rxBytes >= lastReading.rxBytes && reading.txBytes >= lastReading.txBytes) {
            TrafficCounters2 delta = new TrafficCounters2();
            delta.copyFrom(reading);
            delta.subtract(lastReading);

            // The whole delta is booked on the day of this refresh, even when the traffic spans
            // midnight.
            calendar.setTimeInMillis(Clock.getNowMillis());
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            TrafficCounters2 today = days.get(day);
            if (today == null) {
                today = new TrafficCounters2();
                days.put(day, today);
            }
            today.add(delta);
        }
        // Taken even when the delta was dropped, so a counter that restarted becomes the new
        // baseline.
        lastReading = reading;
    }

    /** Totals per day from start to end, with empty totals for days without traffic. */
    public synchronized TreeMap<Long, TrafficCounters2> getSnapshotBetween(long start, long end) {
        return CalendarDayMapper.buildDayMap(days, start, end);
    }

    /** The sum of the days from start to end. */
    public synchronized TrafficCounters2 getTotalBetween(long start, long end) {
        TrafficCounters2 total = new TrafficCounters2();
        // Days without traffic come back as empty totals and add nothing.
        for (Map.Entry<Long, TrafficCounters2> entry : getSnapshotBetween(start, end).entrySet()) {
            total.add(entry.getValue());
        }
        return total;
    }
}
