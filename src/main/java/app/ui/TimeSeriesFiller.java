/*
 * Builds a day-by-day map from timestamps to values so that each day in a range has an entry.
 * Source keys are first moved to the start of their day; then any missing day from start to end
 * gets a value from the provider.
 */
package app.ui;

import java.util.Map;
import java.util.TreeMap;

public class TimeSeriesFiller<T> {
    private ValueProvider<T> valueProvider;
    public interface ValueProvider<T> {
        T createDefault();
    }

    public TimeSeriesFiller(ValueProvider<T> provider) {
        this.valueProvider = provider;
    }
    /**
     * Only start is moved to the day start; steps of one day count from it and stop once past end.
     * Example: end two days after start plus 5 ms gives three days.
     */
    public TreeMap<Long, T> fillDailyGaps(Map<Long, T> sourceMap, long startDate, long endDate) {
        Map<Long, T> normalizedMap = normalizeKeys(sourceMap);
        // Normalize start date to beginning of day
        startDate = TimeFormatter.startOfDay(startDate);
        return fillRange(normalizedMap, startDate, endDate, 86400000L);
    }
    private Map<Long, T> normalizeKeys(Map<Long, T> sourceMap) {
        Map<Long, T> normalized = new TreeMap<>();
        for (Map.Entry<Long, T> entry : sourceMap.entrySet()) {
            // Two source keys on the same day collapse into one entry, the later in iteration
            // order winning.
            normalized.put(TimeFormatter.startOfDay(entry.getKey()), entry.getValue());
        }
        return normalized;
    }


    /**
     * The result starts as a copy of every source entry, including those outside the range, and
     * each missing slot gets its own createDefault value.
     */
    private TreeMap<Long, T> fillRange(Map<Long, T> sourceMap, long start, long end, long interval) {
        TreeMap<Long, T> result = new TreeMap<>(sourceMap);
        for (long time = start; time <= end; time += interval) {
            if (!sourceMap.containsKey(time)) {
                result.put(time, valueProvider.createDefault());
            }
        }

        return result;
    }
}
