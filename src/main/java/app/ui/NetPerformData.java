package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;

import app.ui.PackageModels.AppInfo;
import app.ui.NetPerformContext.Permissions;
import app.ui.NetworkTypeMapper.Transport;
import app.ui.UsageLoader.UsageSummary;

/**
 * Provide access to aggregated measurement data.
 *
 */
public class NetPerformData {

  private static NetPerformData instance;
  boolean enabled = false;

  NetPerformData() {
    // The flag is read once, when the instance is built, so later changes to the setting are not
    // seen by this instance.
    enabled = SdkMonitor.getSettingsStore().getTestTask();
  }

  /**
   * Every public query returns null when this is false, so callers must treat null as "not
   * supported" as well as "no data".
   */
  public boolean isSupported() {
    return NetPerformContext.isActive() && enabled;
  }

  /**
   * The instance is created on the first call and reused for every later call.
   */
  public static NetPerformData getInstance() {
    if (instance == null) {
      instance = new NetPerformData();
    }
    return instance;
  }

  /**
   * Returns the data coverage for all network types.
   *
   * @return the data coverage, or {@code null} if unavailable.
   */
  public Double getDataCoverage() {
      // The finally block logs the timing on every exit path, including the early null returns and
      // any exception.
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          if (!isSupported()) return null;
          if (DataUsageReport.getInstance() == null) return null;
          return DataUsageReport.getInstance().getDefaultChangePercent(Transport.ALL);
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "getDataCoverage", t0, ApiCallLogger.currentElapsedMillis());
      }
  }

  public Double getNetworkCoverage() {
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          if (!isSupported()) return null;
          QosMonitor inst = SdkMonitor.getInstance().getNetworkState();
          if (inst != null) {
              return inst.getInServicePercent();
          }
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "getNetworkCoverage", t0, ApiCallLogger.currentElapsedMillis());
      }
    return null;
  }

  /**
   * Requests asynchronous estimated mobile data usage for the past 30 days. To be notified
   * when the result is ready, provide a callback.
   * @param listener a {@code DataCallback} to receive the result data
   * @return a {@code Subscription}, or {@code null}
   * @throws NetPerformException if the operation failed
   */
  public Subscription requestDataUsageMobilePast30Days(final DataCallback listener)
      throws NetPerformException {
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          if (!isSupported()) return null;
          return queryDataUsage(listener, true /* mobile */);
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "requestDataUsageMobilePast30Days", t0, ApiCallLogger.currentElapsedMillis());
      }
  }

  /**
   * Requests asynchronous estimated Wi-Fi data usage for the past 30 days. To be notified
   * when the result is ready, provide a callback.
   *
   * @param listener a {@code DataCallback} to receive the result data
   * @return a {@code Subscription}, or {@code null}
   * @throws NetPerformException if the operation failed
   */
  public Subscription requestDataUsageWifiPast30Days(final DataCallback listener)
      throws NetPerformException {
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          if (!isSupported()) return null;
          return queryDataUsage(listener, false /* wifi */);
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "requestDataUsageWifiPast30Days", t0, ApiCallLogger.currentElapsedMillis());
      }
  }

  private Subscription queryDataUsage(final DataCallback listener, final boolean mobile)
      throws NetPerformException {
    SdkPreconditions.checkNotNull(listener, "listener");
    if (DataUsageReport.getInstance() == null) return null;

    // The window ends at the end of today and starts 30 days of milliseconds earlier: 1000 * 60 *
    // 60 * 24 * 30 = 2,592,000,000.
    final long endTime = TimeFormatter.endOfDay(Clock.getNowMillis());
    final long startTime = Math.abs(endTime - (1000L * 60 * 60 * 24 * 30));

    return DataUsageReport.getInstance()
        .getTrafficStats(new StatsLoader.DataCallback() {
          @Override public void onData(List<TrafficSummary> result) {
            // Keys are sorted by start time. If two entries share a start time, the later one
            // replaces the earlier one.
            TreeMap<Long, Long> component = new TreeMap<>();
            if (result != null && !result.isEmpty()) {
              for (TrafficSummary data : result) {
                if (mobile) {
                  component.put(data.getStartTime(), data.getMobile().getTotalBytes());
                } else {
                  component.put(data.getStartTime(), data.getWifi().getTotalBytes());
                }
              }
            }

            TimeSeriesFiller<Long> timeSeriesFiller = new TimeSeriesFiller<>(
                new TimeSeriesFiller.ValueProvider<Long>() {
                  @Override public Long createDefault() {
                    return 0L;
                  }
                });
            // Days with no entry in the window get a value of 0, so the listener receives one key
            // per day even when the result is null or empty.
            component = timeSeriesFiller.fillDailyGaps(component, startTime, endTime);
            listener.onDataReady(component);
          }

          // On error the listener is never called, so a caller waiting on the callback gets no
          // signal.
          @Override public void onError() {
            // Do not notify listener of error.
          }
        }, startTime, endTime);
  }

  /**
   * Requests asynchronous outgoing call durations for the past 30 days. To be notified
   * when the result is ready, provide a callback.
   * @param listener a {@code DataCallback} to receive the result data
   * @return a {@code Subscription}, or {@code null}
   * @throws NetPerformException if the operation failed
   */
  public Subscription requestCallDurationOutgoingPast30Days(final DataCallback listener)
      throws NetPerformException {
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          if (!isSupported()) return null;
          return queryCallDuration(listener, true);
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "requestCallDurationOutgoingPast30Days", t0, ApiCallLogger.currentElapsedMillis());
      }
  }

  private Subscription queryCallDuration(final DataCallback listener, final boolean mobile)
      throws NetPerformException {
    SdkPreconditions.checkNotNull(listener, "listener");
    if (DataUsageReport.getInstance() == null) return null;

    final long endTime = TimeFormatter.endOfDay(Clock.getNowMillis());
    final long startTime = Math.abs(endTime - (1000L * 60 * 60 * 24 * 30));

    return DataUsageReport.getInstance()
        .getTrafficStatsFor(new UsageLoader.UsageListener() {
          @Override public void onLoadStarted() {
            // NoOp
          }

          @Override public void onUsageLoaded(List<UsageSummary> result) {
            // Unlike the data usage query, days with no entry are not filled here, so missing days
            // are simply absent from the map.
            TreeMap<Long, Long> component = new TreeMap<>();
            if (result != null && !result.isEmpty()) {
              for (UsageSummary data : result) {
                if (mobile) {
                  component.put(data.getFirstDate(), data.getOutgoing().getHome());
                } else {
                  component.put(data.getFirstDate(), data.getIncoming().getHome());
                }
              }
            }
            listener.onDataReady(component);
          }
        }, startTime, endTime, new CallCounter());
  }

  /**
   * Returns the outgoing call duration recorded during today.
   * @return the call duration as an {@code Integer}, or {@code null} if unsupported
   */
  public Integer getCallDurationOutgoingToday() {
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          if (!isSupported()) return null;
          final long startOfToday = TimeFormatter.startOfDay(Clock.getNowMillis());
          if (DataUsageReport.getInstance() == null) return null;
          int [] today = DataUsageReport.getInstance()
                  .countsByWindow(startOfToday, startOfToday + (1000L * 60 * 60 * 24));
          return today[1];
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "getCallDurationOutgoingToday", t0, ApiCallLogger.currentElapsedMillis());
      }
  }



  /**
   * Returns an estimate of the mobile data usage recorded during today.
   * @return the usage as a {@code Long}, or {@code null} if unavailable
   */
  public Long getDataUsageMobileToday() {
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          if (!isSupported()) return null;
          SdkMonitor client = SdkMonitor.getInstance();
          if (SdkMonitor.getEngine() == null || client == null) {
              return null;
          }
          // Pending measurements are flushed before the latest result is read, so today's total
          // includes them.
          client.flushMeasurements();

          TrafficHistory recentUsage = client.getLatestResult();
          // The history is refreshed so the window for today reflects the current day.
          recentUsage.refreshToday();

          final long startOfToday = TimeFormatter.startOfDay(Clock.getNowMillis());
          // The window runs from the start of today for exactly 24 hours of milliseconds.
          TrafficCounters today = recentUsage.getTotalBetween(startOfToday, startOfToday + (1000L * 60 * 60 * 24));
          if (today != null) {
              return today.rxBytes + today.txBytes;
          }
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "getDataUsageMobileToday", t0, ApiCallLogger.currentElapsedMillis());
      }
    return null;
  }

  /**
   * Returns an estimate of the Wi-Fi data usage recorded during today.
   * @return the usage as a {@code Long}, or {@code null} if unavailable
   */
  public Long getDataUsageWifiToday() {
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          if (!isSupported()) return null;
          SdkMonitor client = SdkMonitor.getInstance();
          if (SdkMonitor.getEngine() == null || client == null) {
              return null;
          }
          client.flushMeasurements();

          TrafficHistory recentUsage = client.getLatestResult();
          recentUsage.refreshToday();

          final long startOfToday = TimeFormatter.startOfDay(Clock.getNowMillis());
          TrafficCounters today = recentUsage.getTotalBetween(startOfToday, startOfToday + (1000L * 60 * 60 * 24));
          if (today != null) {
              return today.rxBytes + today.txBytes;
          }
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "getDataUsageWifiToday", t0, ApiCallLogger.currentElapsedMillis());
      }
    return null;
  }

  public static enum UsageError {
    UNKNOWN, MISSING_USAGE_STATS_PERMISSIONS_MANIFEST, MISSING_USAGE_STATS_PERMISSIONS_SYSTEM_SETTINGS
  }

  /**
   * Request the apps contributing to the most mobile data usage in the past 30 days.
   *
   * @return a {@code Subscription}, or {@code null}
   * @throws NetPerformException if the operation failed
   */
  public Subscription requestTopTenAppsMobilePast30Days(final SpeedTestResultCallback resultCallback)
      throws NetPerformException {
    return requestTopTenAppsMobile(resultCallback, 30);
  }

  /**
   * Request the apps contributing to the most mobile data usage in the past x days.
   *
   * @return a {@code Subscription}, or {@code null}
   * @throws NetPerformException if the operation failed
   */
  public Subscription requestTopTenAppsMobile(final SpeedTestResultCallback resultCallback, int numberOfDays)
      throws NetPerformException {
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          return queryTopTenApps(resultCallback, Transport.MOBILE, numberOfDays);
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "requestTopTenAppsMobile", t0, ApiCallLogger.currentElapsedMillis());
      }
  }

  /**
   * Request the apps contributing to the most Wi-Fi data usage in the past 30 days.
   *
   * @return a {@code Subscription}, or {@code null}
   * @throws NetPerformException if the operation failed
   */
  public Subscription requestTopTenAppsWifiPast30Days(final SpeedTestResultCallback resultCallback)
      throws NetPerformException {
    return requestTopTenAppsWifi(resultCallback, 30);
  }

  /**
   * Request the apps contributing to the most Wi-Fi data usage in the past x days.
   *
   * @return a {@code Subscription}, or {@code null}
   * @throws NetPerformException if the operation failed
   */
  public Subscription requestTopTenAppsWifi(final SpeedTestResultCallback resultCallback, int numberOfDays)
      throws NetPerformException {
      long t0 = ApiCallLogger.currentElapsedMillis();
      try {
          return queryTopTenApps(resultCallback, Transport.WIFI, numberOfDays);
      } finally {
          ApiCallLogger.logApiCallTimed("NetPerformData", "requestTopTenAppsWifi", t0, ApiCallLogger.currentElapsedMillis());
      }
  }

  private Subscription queryTopTenApps(final SpeedTestResultCallback resultCallback,
      final Transport networkType, int numberOfDays)
      throws NetPerformException {

    // The support check runs before the argument checks, so an unsupported call returns null even
    // when the callback is null.
    if (!isSupported()) return null;

    SdkPreconditions.checkNotNull(resultCallback, "listener");
    // Only 1 to 40 days are accepted.
    SdkPreconditions.checkInRange(numberOfDays, 1, 40, "numberOfDays");
    final long endTime = TimeFormatter.endOfDay(Clock.getNowMillis());
    // With 30 days the window reaches back 30 * 86,400,000 = 2,592,000,000 ms from the end of
    // today.
    final long startTime = endTime - (numberOfDays * 1000L * 60 * 60 * 24);

    final StatsLoader.ResultListener listener = new StatsLoader.ResultListener() {
      @Override public void onStart() {
        // NoOp
      }

      @Override
      public void onResult(List<UsageTotals> usageTotals) {
        LinkedHashMap<String, Double> topTenAppUsage = new LinkedHashMap<>();
        if (usageTotals != null && !usageTotals.isEmpty()) {
          long totalTraffic = 0;
          AppUsageRanker.UsageComparator usageComparator = new AppUsageRanker.UsageComparator(networkType);

          PriorityQueue<UsageTotals> usageQueue = new PriorityQueue<>(usageTotals.size(), usageComparator);
          for (UsageTotals usage : usageTotals) {
            // The entry with UID 1 supplies the total used as the denominator for every app's
            // percentage, and it is never ranked itself.
            if (usage.getUid() == 1) {
                // The entry with UID 1 is excluded from the list but used as the total.
                if (networkType == Transport.MOBILE) {
                    totalTraffic = usage.getMobileTotal();
                } else if (networkType == Transport.WIFI) {
                    totalTraffic = usage.getWifiTotal();
                } else {
                    totalTraffic = usage.getMobileTotal() + usage.getWifiTotal();
                }
            } else {
               usageQueue.add(usage);
            }
          }

          topTenAppUsage = AppUsageRanker.rankAppUsage(usageQueue, totalTraffic, networkType);
        }
        resultCallback.onValuesReady(topTenAppUsage);
      }
    };

    Permissions.PermissionStatus permissionStatus = Permissions.checkPermissionStatus();
    // Only GRANTED starts loading and returns a subscription. The two missing-permission cases
    // report the reason through onDataReady and return null. Any other status returns null with no
    // callback.
    switch (permissionStatus) {
        case GRANTED:
            return StatsLoader.getInstance().startTask(listener, startTime, endTime);
        case MISSING_MANIFEST_DECLARATION:
            resultCallback.onDataReady(UsageError.MISSING_USAGE_STATS_PERMISSIONS_MANIFEST);
            break;
        case PERMISSION_NOT_GRANTED:
            resultCallback.onDataReady(UsageError.MISSING_USAGE_STATS_PERMISSIONS_SYSTEM_SETTINGS);
            break;
        default:
            break;
    }
    return null;
  }

  /** Ranks per-app usage and converts it into percentages. */
  static class AppUsageRanker {

    static LinkedHashMap<String, Double> rankAppUsage(
        PriorityQueue<UsageTotals> usageQueue, long totalBytesUsed, Transport networkType) {
      LinkedHashMap<String, Double> topTenAppUsage = new LinkedHashMap<>(10);

        if (usageQueue != null && !usageQueue.isEmpty()) {
            PriorityQueue<UsageTotals> ordered = new PriorityQueue<>(usageQueue);
            while (!ordered.isEmpty()) {
                UsageTotals curUsage = ordered.poll();
                // Process-style names are reduced to their package, so several UIDs can map to one
                // key.
                String packageName = getPackageLabel(curUsage);

                AppInfo appInfoEntry = SystemServices.getPackageService().getApplicationMetadata(packageName, 0);
                // The package name is kept when there is no app entry or the label is empty.
                if (appInfoEntry != null && appInfoEntry.getLabel().length() > 0) {
                    packageName = appInfoEntry.getLabel();
                }

                double curUsageNum;
                if (networkType == Transport.MOBILE) {
                    curUsageNum = (curUsage.getMobileTotal() * 100.0) / (double) totalBytesUsed;
                } else if (networkType == Transport.WIFI) {
                    curUsageNum = (curUsage.getWifiTotal() * 100.0) / (double) totalBytesUsed;
                } else {
                    curUsageNum =
                            ((double) (curUsage.getMobileTotal() + curUsage.getWifiTotal()) * 100.0)
                                    / (double) totalBytesUsed;
                }

                // A repeated label overwrites the earlier value, so the map can end with fewer
                // entries than the apps visited.
                topTenAppUsage.put(packageName, curUsageNum);
                // The loop stops as soon as the map holds 10 entries.
                if (topTenAppUsage.size() > 9) {
                    // Collect the top 10.
                    break;
                }
            }
        }
      return normalizePercentages(topTenAppUsage);
    }

    private static String getPackageLabel(UsageTotals curUsage) {
      String packageName = SystemServices.getPackageService().getNameForUid(curUsage.getUid());
      // Everything from the first ':' onward is dropped, for example "com.example:remote" becomes
      // "com.example".
      if (packageName != null && packageName.contains(":")) {
        packageName = packageName.substring(0, packageName.indexOf(":"));
      }
      return packageName;
    }

    private static LinkedHashMap<String, Double> normalizePercentages(
        LinkedHashMap<String, Double> topTen) {

      // The entries are re-sorted by value, largest first, so the returned map's order depends
      // only on the percentages, not on the order they were inserted in.
      List<Map.Entry<String, Double>> entries = new ArrayList<>(topTen.entrySet());

      Collections.sort(entries, new Comparator<Map.Entry<String, Double>>() {
        // Compares its two entries  for order.
        @Override
        public int compare(Map.Entry<String, Double> entryLess,
            Map.Entry<String, Double> entryMore) {
          // The arguments are swapped in the comparison to sort in descending order.
          return entryMore.getValue().compareTo(entryLess.getValue());
        }
      });

      long totalWeight = 0;
      for (Map.Entry<String, Double> entry : entries) {
        totalWeight += entry.getValue();
      }

      LinkedHashMap<String, Double> copy = new LinkedHashMap<>();
      for (Map.Entry<String, Double> entry : entries) {
        double curWeight = entry.getValue();

        // Values are rescaled only when their sum exceeds 100. For example, 80 and 40 sum to 120
        // and become about 66.7 and 33.3. Sums of 100 or less are returned unchanged.
        if (totalWeight > 100) {
          curWeight = (curWeight * 100) / totalWeight;
        }
        copy.put(entry.getKey(), curWeight);
      }
      return copy;
    }

    static class UsageComparator implements Comparator<UsageTotals> {
      /**
       * The ALL default is always replaced by the constructor argument.
       */
      Transport networkType = Transport.ALL;

      @Override
      public int compare(UsageTotals left, UsageTotals right) {
        // For ALL the comparison uses the sum of mobile and Wi-Fi. MOBILE and WIFI override it
        // with a single total.
        long leftTotal = left.getMobileTotal() + left.getWifiTotal();
        long rightTotal = right.getMobileTotal() + right.getWifiTotal();
        if (networkType == Transport.MOBILE) {
          leftTotal = left.getMobileTotal();
          rightTotal = right.getMobileTotal();
        } else if (networkType == Transport.WIFI) {
          leftTotal = left.getWifiTotal();
          rightTotal = right.getWifiTotal();
        }

        // Larger totals sort first, which puts the head of a priority queue at the heaviest user.
        if (leftTotal > rightTotal) {
          return -1;
        } else if (leftTotal < rightTotal) {
          return 1;
        } else {
          return 0;
        }
      }

      UsageComparator(Transport networkType) {
        this.networkType = networkType;
      }
    }
  }
}
