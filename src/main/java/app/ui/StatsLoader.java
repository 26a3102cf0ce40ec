package app.ui;

import java.util.List;

/**
 * Starts the SDK's background usage loads: day summaries of the traffic history (split by the
 * subscriber's state) and per-app traffic totals, each delivered to its callback on the UI thread.
 */
public final class StatsLoader {

    /** Receives the day summaries of a load; onError is signalled before loading starts. */
    public interface DataCallback {
        void onData(List<TrafficSummary> summaries);

        void onError();
    }

    /** Receives the per-app totals of a load. */
    public interface ResultListener {
        void onStart();

        void onResult(List<UsageTotals> usageTotals);
    }

    private static StatsLoader instance;

    private StatsLoader() {
    }

    /**
     * Synchronized, so two threads asking at once still share a single loader.
     */
    public static synchronized StatsLoader getInstance() {
        if (instance == null) {
            instance = new StatsLoader();
        }
        return instance;
    }

    /** A start time in the future is moved back to now. */
    public static long clampToNow(long time) {
        return Math.min(time, Clock.getNowMillis());
    }

    /** Loads the day summaries from fromTime to toTime. */
    public Subscription startLoad(DataCallback callback, long fromTime, long toTime) {
        // Each call starts its own task. The handle returned wraps that task.
        SummaryBuildTask task = new SummaryBuildTask(callback, fromTime, toTime);
        task.execute();
        return new TaskHolder(task);
    }

    /** Loads the per-app totals from startTime to endTime; null while the SDK has no traffic manager. */
    public Subscription startTask(ResultListener listener, long startTime, long endTime) {
        // Without an SDK monitor or its traffic manager there is nothing to query, so no task
        // starts and the caller gets null instead of a handle.
        TrafficManager manager = SdkMonitor.getInstance() != null ? SdkMonitor.getInstance().getTrafficManager() : null;
        if (manager == null) {
            return null;
        }
        RecordLoadTask task = new RecordLoadTask(manager, listener, startTime, endTime);
        task.execute();
        return new TaskHolder(task);
    }

    /** The sum of the summaries whose day starts within start and end (both inclusive). */
    public static TrafficSummary sumInRange(List<TrafficSummary> summaries, long start, long end) {
        // With null or no matching summaries, this empty sum for start is what comes back.
        TrafficSummary sum = new TrafficSummary(start, 0);
        if (summaries != null) {
            for (TrafficSummary summary : summaries) {
                // Only a summary's start time is compared. A day that starts before start is left
                // out even if it overlaps the range, and one starting exactly at end is counted.
                if (summary.getStartTime() >= start && summary.getStartTime() <= end) {
                    sum.add(summary);
                }
            }
        }
        return sum;
    }
}
