/*
 * Runs detail and summary network-usage queries through NetworkStatsManager, which is available
 * from SDK 23 and is fetched on first use and then cached. Both queries turn an empty subscriber
 * id into null before passing it on, and both return null when the manager is unavailable.
 * RemoteException and SecurityException from the manager propagate to the caller.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.RemoteException;

public class NetworkStatsProviderImpl implements NetworkStatsProvider {
    private Context context;
    private NetworkStatsManager networkStatsManager;

    NetworkStatsProviderImpl(Context context) {
        this.context = context;
    }

    @TargetApi(23)
    private NetworkStatsManager getNetworkStatsManager() {
        if (networkStatsManager == null && SystemServices.getSdkVersion() >= 23) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        }
        return networkStatsManager;
    }

    @TargetApi(23)
    @Override
    public NetworkStats queryNetworkDetails(int networkType, String subscriberId, long startTime, long endTime) throws RemoteException, SecurityException {
        if (getNetworkStatsManager() != null) {
            // queryDetails returns per-uid usage buckets for the window from startTime to endTime,
            // while querySummary below aggregates over the same window.
            return networkStatsManager.queryDetails(networkType, nullIfEmpty(subscriberId), startTime, endTime);
        } else {
            return null;
        }
    }

    @TargetApi(23)
    @Override
    public NetworkStats queryNetworkSummary(int networkType, String subscriberId, long startTime, long endTime) throws SecurityException, RemoteException {
        if (getNetworkStatsManager() != null) {

            return networkStatsManager.querySummary(networkType, nullIfEmpty(subscriberId), startTime, endTime);
        } else {
            return null;
        }
    }

    /**
     * Maps an empty subscriber id to null.
     */
    private static String nullIfEmpty(final String id) {
        // An empty id becomes null, null stays null, and any other id is returned as it is.
        return id != null && id.isEmpty() ? null : id;
    }
}
