package app.ui;

import android.net.TrafficStats;

/**
 * Traffic source for WifiMonitor from API 23 on: the device's total byte counters read straight
 * from TrafficStats. As with TrafficManager, getEnd is the received and getStart the transmitted
 * byte count, not times.
 */
public class CompatPool implements TimeInterval {

    @Override
    public long getStart() {
        // Bytes sent by the whole device since boot, over all interfaces, not per app.
        return TrafficStats.getTotalTxBytes();
    }

    @Override
    public long getEnd() {
        // The received-bytes counterpart, also device-wide since boot.
        return TrafficStats.getTotalRxBytes();
    }
}
