/*
 * Keeps per-day traffic totals for one call-state source, keyed by day of year, and acts as a
 * battery event sink that persists them. shouldRun prunes old days and deep-copies the totals into
 * a snapshot, execute writes that snapshot with the source, and cancel drops it, so execute only
 * sees what the last shouldRun prepared.
 */
package app.ui;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

public class DailyCellStore implements BatteryEventSink {

	private final Calendar calendar = new GregorianCalendar();
	private TreeMap<Integer, TrafficCounters> days = new TreeMap<>();
	private TreeMap<Integer, TrafficCounters> snapshot = new TreeMap<>();

	private final CallStates.CallState source;

	DailyCellStore(CallStates.CallState source) {
		this.source = source;
	}

	/**
	 * The first entry for a day is a new TrafficCounters with the input added, so the caller's
	 * object itself is never stored.
	 */
	public void accumulate(long timeStamp, TrafficCounters traffic) {

		calendar.setTimeInMillis(timeStamp);		
		Integer day = calendar.get(Calendar.DAY_OF_YEAR);
		
		TrafficCounters	oldTraffic = days.get(day);
		
		if (oldTraffic == null) {
			oldTraffic = new TrafficCounters();
			oldTraffic.add(traffic);
			days.put(day, oldTraffic);
		} else {
			oldTraffic.add(traffic);
		}
	}

	public TreeMap<Integer, TrafficCounters> getDays() {
		return days;
	}

	public void clear() {
		days.clear();
	}
	
	/**
	 * Keeps days from 60 days ago to 30 days ahead. On day 200, start 140 and end 230 remove keys
	 * below 140 and from 230 up. Across a year end, e.g. day 20 after a 365-day year, start is 325
	 * and end is 50, so only keys 50 to 324 are removed.
	 */
	public void prune() {

		calendar.setTimeInMillis(Clock.getNowMillis());
		
		calendar.add(Calendar.DAY_OF_YEAR, -60);
		int	start = calendar.get(Calendar.DAY_OF_YEAR);

		calendar.add(Calendar.DAY_OF_YEAR, 90);
		int	end = calendar.get(Calendar.DAY_OF_YEAR);

		Set<Integer>	dayKeys = new HashSet<>();

		if ((start <= 0) || (end <= start)) {
			dayKeys.addAll(days.subMap(end, start).keySet());
		} else {
			dayKeys.addAll(days.headMap(start).keySet());
			dayKeys.addAll(days.tailMap(end).keySet());
		}

		for (Integer	dayKey: dayKeys) {
			days.remove(dayKey);
		}
	}

	public TreeMap<Long, TrafficCounters> getRange(long start, long end) {

		return CalendarDayMapper.buildDayMap(days, start, end);
	}
	
	@Override
	public boolean shouldRun() {

		prune();

		snapshot.clear();
		for (Integer day: days.keySet()) {
			TrafficCounters	trafficCopy = new TrafficCounters();
			trafficCopy.copyFrom(days.get(day));
			snapshot.put(day, trafficCopy);
		}	
		return true;
	}

	@Override
	public void execute(ObjectStream out) {

		out.saveTotalTrafficByType(snapshot, source);
	}
	
	@Override
	public void cancel() {
		
		snapshot.clear();
	}


}
