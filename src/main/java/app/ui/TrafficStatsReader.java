/*
 * Static pass-throughs to android.net.TrafficStats for received and transmitted byte counts, both
 * mobile-wide and per uid.
 */
package app.ui;

import android.net.TrafficStats;

public class TrafficStatsReader {

    public static long getMobileRxBytes() {

        return TrafficStats.getMobileRxBytes();
    }

    public static long getMobileTxBytes() {

        return TrafficStats.getMobileTxBytes();
    }

    public static long getUidRxBytes(int uid) {

        return TrafficStats.getUidRxBytes(uid);
    }

    public static long getUidTxBytes(int uid) {

        return TrafficStats.getUidTxBytes(uid);
    }
}
