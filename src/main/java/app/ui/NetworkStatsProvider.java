package app.ui;

import android.app.usage.NetworkStats;
import android.os.RemoteException;

/**
 * The SDK's view of the network stats manager: traffic summaries and details per uid and network.
 */
public interface NetworkStatsProvider {
    /**
     * A SecurityException means usage access is missing. Callers must handle it as well as
     * RemoteException.
     */
    NetworkStats queryNetworkDetails(int networkType, String subscriberId, long startTime, long endTime) throws RemoteException, SecurityException;

    NetworkStats queryNetworkSummary(int networkType, String subscriberId, long startTime, long endTime) throws SecurityException, RemoteException;
}
