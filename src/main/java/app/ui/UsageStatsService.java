/*
 * Wraps the platform usage stats service so callers always get a list. The manager is fetched once
 * in the constructor, and each query either goes to it or falls back to an empty list.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * The SDK's view of UsageStatsManager (API 22 and up): the apps' usage stats of a period, empty
 * without the usage access permission or below API 22.
 */
@TargetApi(22)
public class UsageStatsService {

    private final UsageStatsManager usageStatsManager;

    UsageStatsService(Context context) {
        usageStatsManager = SystemServices.getSdkVersion() >= 22
                ? (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE) : null;
    }

    public List<UsageStats> queryUsageStats(int intervalType, long beginTime, long endTime) {
        List<UsageStats> stats = usageStatsManager != null
                ? usageStatsManager.queryUsageStats(intervalType, beginTime, endTime) : null;
        // The fallback empty list is immutable, so callers must not add to the result.
        return stats != null ? stats : Collections.<UsageStats>emptyList();
    }
}
