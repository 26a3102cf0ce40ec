package app.ui;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.util.SparseIntArray;

import java.util.List;

/**
 * The Wi-Fi connection as WifiMonitor reports it: the access point (BSSID, SSID if allowed), its
 * signal (RSSI) and link speed, the connection state, how long after the last scan the connection
 * came up, the traffic counted since the last marks, and how many access points the last scan saw
 * per frequency.
 */
class WifiSnapshot {

    String bssid;
    String ssid;
    long timestamp;
    int signal;
    int quality;
    long duration;
    NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
    SparseIntArray histogram;

    private long trafficA;
    private long trafficB;

    /**
     * Returns every field to its initial value, so one instance can be reused between reports.
     */
    void reset() {
        bssid = null;
        ssid = null;
        timestamp = 0;
        signal = 0;
        quality = 0;
        duration = 0;
        state = NetworkInfo.State.UNKNOWN;
        histogram = null;
        trafficA = 0;
        trafficB = 0;
    }

    /** Takes the access point, signal and link speed of the current connection. */
    void setConnectionInfo(WifiInfo info, boolean includeSsid) {
        if (info == null) {
            return;
        }
        bssid = info.getBSSID();
        // When the SSID is not allowed it is cleared rather than left over from an earlier
        // connection.
        ssid = includeSsid ? info.getSSID() : null;
        signal = info.getRssi();
        quality = info.getLinkSpeed();
    }

    /**
     * Counts the scanned access points per frequency and, for the connected one, takes its scanned
     * level; duration is the time from the scan to the connection (0 if the scan came later).
     */
    void mergeScanResults(List<ScanResult> results, long scanTime, long connectedAt, boolean includeSsid) {
        // Connected 3000 ms after a scan at 1000 gives 2000; a scan after the connection gives 0.
        duration = Math.max(connectedAt - scanTime, 0);
        // Without results, the earlier histogram stays, but duration has already been updated.
        if (results == null) {
            return;
        }
        // A fresh histogram on each merge, so counts never add up across scans.
        histogram = new SparseIntArray();
        for (ScanResult result : results) {
            // get returns 0 for an unseen frequency, so the first hit stores 1.
            histogram.put(result.frequency, histogram.get(result.frequency) + 1);
            // Needs setConnectionInfo first; without a BSSID no result matches.
            if (bssid != null && bssid.equals(result.BSSID)) {
                // The scanned level replaces the RSSI taken from setConnectionInfo.
                signal = result.level;
                // A scan fills in the SSID only when the connection info gave none.
                if (includeSsid && ssid == null) {
                    ssid = result.SSID;
                }
            }
        }
    }

    /** Traffic counted at the end mark (see WifiMonitor's trafficMarkA). */
    long getTrafficA() {
        return trafficA;
    }

    /** Traffic counted at the start mark (see WifiMonitor's trafficMarkB). */
    long getTrafficB() {
        return trafficB;
    }

    /**
     * End traffic goes into trafficA and start traffic into trafficB.
     */
    void setEndTraffic(long traffic) {
        trafficA = traffic;
    }

    void setStartTraffic(long traffic) {
        trafficB = traffic;
    }
}
