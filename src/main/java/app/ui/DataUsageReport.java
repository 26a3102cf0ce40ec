/*
 * Reports data usage and connection-test figures from stored records, reached through the engine
 * and config held by SdkMonitor. Usage totals come from sumCdrValues over fixed bucket sets.
 * Traffic loads go to StatsLoader or UsageLoader after the timestamps are checked. The change
 * percent is derived from connect-test counts. StatsRefresher hands one report to waiting
 * listeners 150 ms after the first one registers, then drops them all.
 */
package app.ui;

import java.util.concurrent.TimeUnit;

public class DataUsageReport {
	
	private WifiLinkMonitor dataSource = null;
	private SignalReporter settings = null;

    // package-private constructor; instances are handed out by the engine
    DataUsageReport() {
    }

    /**
     * Returns null while SdkMonitor has no engine, so callers must check the result.
     */
    public static DataUsageReport getInstance() {
        return SdkMonitor.getEngine() != null
                ? SdkMonitor.getEngine().getDataUsageReport()
                : null;
    }

    /**
     * Sums the sent, received and battery drain buckets between the two dates,
     * for record type 0 (entries 0 to 2) and record type 1 (entries 3 to 5).
     */
    public int[] countsByWindow(long fromDate, long toDate) {
        return countBuckets(fromDate, toDate,
                new int[]{0, 5, 8},
                new int[]{1, 6, 9},
                new int[]{2, 7, 10});
    }

    /**
     * Makes six sumCdrValues calls, each with the three bucket ids of one kind and the record type
     * as the last argument.
     */
    private int[] countBuckets(long fromDate, long toDate,
                               int[] sentBuckets, int[] receivedBuckets, int[] batteryBuckets) {
        // returns an array where
        // [0..2] = sent, received, battery drain for record type 0,
        // [3..5] = the same for record type 1

        ObjectStream config = SdkMonitor.getConfig();

        final int initialCapacity = 6;
        int[] retArray = new int[initialCapacity];
        int totalSent = config.sumCdrValues(
                fromDate, toDate, sentBuckets, 0);
        int totalReceived = config.sumCdrValues(
                fromDate, toDate, receivedBuckets, 0);
        int totalBatteryDrain = config.sumCdrValues(
                fromDate, toDate, batteryBuckets, 0);
        retArray[0] = totalSent;
        retArray[1] = totalReceived;
        retArray[2] = totalBatteryDrain;

        totalSent = config.sumCdrValues(
                fromDate, toDate, sentBuckets, 1);
        totalReceived = config.sumCdrValues(
                fromDate, toDate, receivedBuckets, 1);
        totalBatteryDrain = config.sumCdrValues(
                fromDate, toDate, batteryBuckets, 1);
        retArray[3] = totalSent;
        retArray[4] = totalReceived;
        retArray[5] = totalBatteryDrain;

        return retArray;
    }

    /**
     * Loads the traffic stats between the given times through StatsLoader.
     */
    public Subscription getTrafficStats(StatsLoader.DataCallback callback, long fromTime, long toTime)
            throws IllegalArgumentException {
        // Validation runs before any load starts, so bad timestamps throw IllegalArgumentException
        // without creating a subscription.
        TimestampValidator.validateTimestamps(fromTime, toTime);
        return StatsLoader.getInstance().startLoad(callback, fromTime, toTime);
    }

    public Subscription getTrafficStatsFor(UsageLoader.UsageListener listener, long fromTime, long toTime, CallCounter counter)
            throws IllegalArgumentException {
        TimestampValidator.validateTimestamps(fromTime, toTime);
        // Each call builds its own UsageLoader rather than using a shared instance.
        return new UsageLoader().load(listener, fromTime, toTime, counter);
    }

    public interface StatsListener {
        void onUpdate(DataUsageReport report);
    }

    public Double getDefaultChangePercent(final NetworkTypeMapper.Transport networkType) {
        // Uses 30, the widest window that getChangePercent accepts.
        return getChangePercent(networkType, 30);
    }

    public Double getChangePercent(final NetworkTypeMapper.Transport networkType, int numberOfDays) throws NetPerformException {
        // numberOfDays must lie in 1 to 30. The window starts at startOfDaysAgo(numberOfDays - 1),
        // so a value of 1 asks TimeFormatter for offset 0.
        SdkPreconditions.checkInRange(numberOfDays, 1, 30, "numberOfDays");
        if (SdkMonitor.getEngine() != null) {
            long startTimeMillis = TimeFormatter.startOfDaysAgo(numberOfDays - 1);
            int numSuccessTests = SdkMonitor.getConfig().countConnectTestsSince(
                    startTimeMillis, networkType);
            int numFailedTests = SdkMonitor.getConfig().countConnectTestsWithError(
                    startTimeMillis, networkType);

            // Null is returned when the engine is missing or no tests were counted, which also
            // prevents division by zero. Example: 7 counted with 3 errors gives 100 * 4 / 7 =
            // 57.142..., returned as 57.14.
            if (numSuccessTests > 0) {
                return roundTwoDecimals((100.0 * (numSuccessTests - numFailedTests)) / (double) numSuccessTests);
            }
        }
        return null;
    }

    static double roundTwoDecimals(double d) {
        // Math.round rounds half up on the scaled value, so 57.142857 becomes 5714 and then 57.14.
        return (double) Math.round(100 *d) / 100;
    }

    static final StatsRefresher refresher = new StatsRefresher();

    static class StatsRefresher extends ListenerSupport<StatsListener> {

        private StatsRefresher() {
        }

        @Override
        public void onFirstListenerAdded() {
            // Listeners that register before the 150 ms delay runs out share the same delivery.
            task = Schedulers.getMainScheduler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataUsageReport report = DataUsageReport.getInstance();

                    // If no report is available, the task does nothing and the listeners stay
                    // registered.
                    if (report != null) {
                        synchronized (StatsRefresher.this) {
                            notifyListeners(report);
                            // Clearing right after notifying means this task delivers at most one
                            // report to each registered listener.
                            StatsRefresher.this.clearListeners();
                        }
                    }
                }
            }, 150, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onListenersEmpty() {
            task.cancel();
        }

        private synchronized void notifyListeners(DataUsageReport report) {
            for (StatsListener listener : getListeners()) {
                listener.onUpdate(report);
            }
        }

        /**
         * The field is static, so the handle is shared by every StatsRefresher, and
         * onListenersEmpty cancels whichever task was posted last.
         */
        private static Cancellable task;
    }
}
