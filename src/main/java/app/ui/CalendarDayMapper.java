package app.ui;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class CalendarDayMapper
{
    /**
     * Builds one entry per calendar day from the start of startDate's day up to, but not
     * including, endDate; days without totals get empty TrafficCounters.
     */
    public static TreeMap<Long, TrafficCounters> buildDayMap(Map<Integer, TrafficCounters> totalsByDay, long startDate, long endDate) {
        TreeMap<Long, TrafficCounters> dayToTrafficTotals = new TreeMap<>();
        long startSearchAt = TimeFormatter.startOfDay(startDate);
        Calendar searcher = Calendar.getInstance();
        searcher.setTimeInMillis(startSearchAt);

        while (startSearchAt < endDate) {
            // Totals are keyed by day of year only, so a range crossing a year boundary reads day
            // 1 for both Jan 1 and the matching day of the other year.
            TrafficCounters totalsForDay = totalsByDay.get(searcher.get(Calendar.DAY_OF_YEAR));
            if (totalsForDay == null) {
                totalsForDay = new TrafficCounters();
            }
            dayToTrafficTotals.put(searcher.getTimeInMillis(), totalsForDay);

            // Advances by calendar day, not by 86,400,000 ms, so keys stay at local midnight
            // across daylight-saving shifts.
            searcher.add(Calendar.DAY_OF_YEAR, 1);
            startSearchAt = searcher.getTimeInMillis();
        }
        return dayToTrafficTotals;
    }
}
