/*
 * Reports per-UID received and transmitted byte counts, choosing the source by platform version.
 * On SDK 18 it reads the /proc/uid_stat counters through file channels kept open between reads;
 * below SDK 24 without network usage permission it returns live TrafficStats values; otherwise it
 * sums NetworkStats buckets for mobile and WiFi over the current day. The proc and NetworkStats
 * paths share the static rxSnapshot and txSnapshot arrays, so a read is a lookup that yields -1
 * for a UID with no entry. Reloads are keyed on a caller-supplied time marker, so lookups sharing
 * one marker load data once.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.net.TrafficStats;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UidTraffic {

    /**
     * Per-UID byte totals from the latest load, written by whichever source path is active and
     * replaced as a whole on each reload.
     */
    private static SparseArray<Long> rxSnapshot = new SparseArray<>();
    private static SparseArray<Long> txSnapshot = new SparseArray<>();
    /**
     * Open tcp_rcv and tcp_snd channels per UID, used only by the SDK 18 path; null until
     * openUidChannels runs and again after closeUidChannels.
     */
    private static SparseArray<FileChannel> rxChannels, txChannels;

    /**
     * The snapshot times hold the marker of the last proc read per direction; lastRefreshTime
     * holds the marker of the last NetworkStats refresh.
     */
    private static long rxSnapshotTime, txSnapshotTime, lastRefreshTime = 0;
    private static final Lock refreshLock = new ReentrantLock();

    public static Long getRxBytes(int uid) {
        // The current time is the marker, so each call may reload; the At variants with one shared
        // marker read many UIDs from a single load.
        return getRxBytesAt(uid, Clock.getNowMillis());
    }

    public static Long getRxBytesAt(int uid, long timeMarker) {
        return getUidBytes(uid, timeMarker, true);
    }

    public static Long getTxBytes(int uid) {
        return getTxBytesAt(uid, Clock.getNowMillis());
    }

    public static Long getTxBytesAt(int uid, long timeMarker) {
        return getUidBytes(uid, timeMarker, false);
    }

    private static Long getUidBytes(int uid, long timeMarker, boolean rx) {
        if (SystemServices.getSdkVersion() == 18) {
            // Using the /proc/uid_stat/<uid> data
            return rx ? getCachedRxBytes(uid, timeMarker) :
                    getCachedTxBytes(uid, timeMarker);
        } else {
            // Using TrafficStats or NetworkStats
            if (SystemServices.getSdkVersion() < 24 && !SdkMonitor.getDeviceInfo().isNetworkUsageGranted()) {
                // On this path timeMarker is ignored and TrafficStats is queried live on every
                // call.
                return rx ? TrafficStats.getUidRxBytes(uid) :
                        TrafficStats.getUidTxBytes(uid);
            }
            // Reached on SDK 24 and above whatever the permission; loadMobileStats only replaces
            // the snapshots when permission is granted, otherwise the previous arrays are read.
            return rx ? getRxBytesFromStats(uid, timeMarker) :
                    getTxBytesFromStats(uid, timeMarker);
        }
    }

    private static Long getRxBytesFromStats(int uid, long timeMarker) {
        refreshStatsIfStale(timeMarker);
        return rxSnapshot.get(uid, -1L);
    }

    private static Long getTxBytesFromStats(int uid, long timeMarker) {
        refreshStatsIfStale(timeMarker);
        return txSnapshot.get(uid, -1L);
    }

    /**
     * A caller that loses tryLock skips the refresh and reads whatever snapshot exists at that
     * moment.
     */
    private static void refreshStatsIfStale(long timeMarker) {
        // try to acquire the lock without waiting; callers that do not get it skip the refresh
        if (refreshLock.tryLock()) {
            // The distance is absolute: with a last refresh at 10000, a marker of 11500 is skipped
            // while 12500 or 7000 reloads; the time is recorded before loading, so a failed load
            // is not retried inside the window.
            try {
                // also, if we just recently have refreshed, avoid refreshing again within this round
                if (Math.abs(timeMarker - lastRefreshTime) > 2000) {
                    // mark refresh time so that later callers will not repeat it
                    lastRefreshTime = timeMarker;

                    // and load the actual data
                    loadMobileStats();
                }
            } finally {
                refreshLock.unlock();
            }
        }
    }

    @TargetApi(23)
    private static void loadMobileStats() {
        if (SystemServices.getSdkVersion() >= 23
                && SdkMonitor.getDeviceInfo().isNetworkUsageGranted()) {
            long now = Clock.getNowMillis();
            long end = TimeFormatter.endOfDay(now);
            // Both queries cover the current day, from TimeFormatter's start of day to its end of
            // day around now.
            long begin = TimeFormatter.startOfDay(now);
            String subscriberId = SystemServices.getTelephonyService().getSubscriberId();
            try {
                // Track usage on mobile connection, detailed
                NetworkStatsProvider manager = SystemServices.getNetworkStatsProvider();

                // we have to parse the network stats for each UID
                rxSnapshot = new SparseArray<Long>();
                // Fresh arrays are installed before the queries, so totals start from zero instead
                // of adding onto the previous load.
                txSnapshot = new SparseArray<Long>();

                NetworkStats stats = manager.queryNetworkDetails(0, subscriberId, begin, end); // mobile
                if (stats != null) {
                    // Buckets from both queries add into the same per-UID entries, so a UID's
                    // value is its mobile plus WiFi bytes for the day.
                    accumulateBuckets(stats);
                    stats.close();
                }

                // get data for WiFi
                stats = manager.queryNetworkDetails(1, "", begin, end); // wifi
                if (stats != null) {
                    accumulateBuckets(stats);
                    stats.close();
                }
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            }
        }
    }

    @TargetApi(23)
    private static void accumulateBuckets(NetworkStats stats) {
        NetworkStats.Bucket summaryBucket = new NetworkStats.Bucket();
        while (stats != null && stats.hasNextBucket()) {
            boolean result = stats.getNextBucket(summaryBucket);
            // Negative UIDs are folded to their absolute value and share an entry with the
            // positive UID of the same magnitude.
            int uid = Math.abs(summaryBucket.getUid());
            // One Bucket object is reused for every read, and only reads that succeeded add bytes.
            if (result) {
                addBytes(rxSnapshot, uid, summaryBucket.getRxBytes());
                addBytes(txSnapshot, uid, summaryBucket.getTxBytes());
            }
        }
    }

    private static void addBytes(SparseArray<Long> store, int uid, long byteCount) {
        // A new key is appended; an existing one is summed, so 100 then 50 for a UID stores 150.
        if (store.indexOfKey(uid) < 0) {
            store.append(uid, byteCount);
        } else {
            long currentVal = store.get(uid, 0L);
            store.put(uid, currentVal + byteCount);
        }
    }

    private static Long getCachedRxBytes(int uid, long timeMarker) {
        // The proc files are reread only when the marker changes, so lookups for many UIDs with
        // one marker share a single read of all files.
        if (rxSnapshotTime != timeMarker) {
            rxSnapshot = readRxSnapshot();
            rxSnapshotTime = timeMarker;
        }
        return rxSnapshot.get(uid, -1L); // never return null
    }

    private static Long getCachedTxBytes(int uid, long timeMarker) {
        if (txSnapshotTime != timeMarker) {
            txSnapshot = readTxSnapshot();
            txSnapshotTime = timeMarker;
        }
        return txSnapshot.get(uid, -1L); // never return null
    }

    /**
     * Opens file channels to the uid_stat tcp_rcv/tcp_snd files of every uid.
     * This allows to read bytes for a number of uids with simple sequential file seek/read operations.
     */
    static void openUidChannels() {
        SparseArray<FileChannel> rxStore = null;
        SparseArray<FileChannel> txStore = null;
        // Each entry under the base directory is taken as a numeric UID directory holding tcp_rcv
        // and tcp_snd.
        String[] uids = new File(CHANNEL_BASE_DIR).list();

        // build filechannel lookup lists
        if (uids != null) {
            rxStore = new SparseArray<FileChannel>(uids.length);
            txStore = new SparseArray<FileChannel>(uids.length);

            for (String uid : uids) {
                // A name that does not parse or a file that fails to open is reported and skipped;
                // if only tcp_snd fails, that UID's tcp_rcv channel stays in the rx list.
                try {
                    File statDir = new File(CHANNEL_BASE_DIR + uid);
                    FileChannel rx = new FileInputStream(new File(statDir, "tcp_rcv")).getChannel();
                    rxStore.append(Integer.parseInt(uid), rx);
                    FileChannel tx = new FileInputStream(new File(statDir, "tcp_snd")).getChannel();
                    txStore.append(Integer.parseInt(uid), tx);
                } catch (Exception ex) {
                    SdkMonitor.reportException(ex);
                }
            }
        }

        // close previously open lists to avoid file descriptor leaks
        closeUidChannels();

        // New lists are built before the old ones are closed; when the directory cannot be listed
        // both fields end up null.
        rxChannels = rxStore;
        txChannels = txStore;
    }

    static void closeUidChannels() {
        // The field is cleared before its channels are closed, and each close failure is reported
        // without stopping the rest.
        SparseArray<FileChannel> obsoleteRx = rxChannels;
        rxChannels = null;
        if (obsoleteRx != null) {
            for (int i = 0; i < obsoleteRx.size(); i++) {
                try {
                    FileChannel ch = obsoleteRx.valueAt(i);
                    if (ch != null) {
                        ch.close();
                    }
                } catch (Exception ex) {
                    SdkMonitor.reportException(ex);
                }
            }
        }

        SparseArray<FileChannel> obsoleteTx = txChannels;
        txChannels = null;
        if (obsoleteTx != null) {
            for (int i = 0; i < obsoleteTx.size(); i++) {
                FileChannel ch = obsoleteTx.valueAt(i);
                if (ch != null) {
                    try {
                        ch.close();
                    } catch (Exception ex) {
                        SdkMonitor.reportException(ex);
                    }
                }
            }
        }
    }

    private static SparseArray<Long> readRxSnapshot() {
        ByteBuffer buffer = ByteBuffer.allocateDirect(20);
        int bytesRead;
        Long value;
        FileChannel channel;
        SparseArray<Long> rxStore = new SparseArray<Long>();

        // Channels are opened lazily on the first read or when the last open found none.
        if (rxChannels == null || rxChannels.size() == 0) {
            openUidChannels();
        }

        if (rxChannels != null) {
            for (int i = 0; i < rxChannels.size(); i++) {
                try {
                    channel = rxChannels.valueAt(i);
                    if (channel != null && channel.isOpen()) {
                        // Rewinding to position 0 rereads the counter's current value through the
                        // same open channel.
                        channel.position(0);
                        bytesRead = channel.read(buffer);
                        // Up to 20 bytes are read and the last byte read is dropped before
                        // parsing, so "1234\n" read as 5 bytes gives 1234.
                        value = Long.parseLong(
                                new String(buffer.array(), 0, bytesRead - 1));
                        buffer.clear(); // empty buffer keeping space allocated
                        rxStore.put(rxChannels.keyAt(i), value);
                    }
                } catch (IOException ex) {
                    SdkMonitor.reportException(ex);
                }
            }
        }

        return rxStore;
    }

    private static SparseArray<Long> readTxSnapshot() {
        ByteBuffer buffer = ByteBuffer.allocateDirect(20);
        int bytesRead;
        Long value;
        FileChannel channel;
        SparseArray<Long> txStore = new SparseArray<Long>();

        if (txChannels == null || txChannels.size() == 0) {
            openUidChannels();
        }

        if (txChannels != null) {
            for (int i = 0; i < txChannels.size(); i++) {
                try {
                    channel = txChannels.valueAt(i);
                    if (channel != null && channel.isOpen()) {
                        channel.position(0);
                        // Same rewind, read and parse as readRxSnapshot, applied to the tcp_snd
                        // channels.
                        bytesRead = channel.read(buffer);
                        value = Long.parseLong(new String(buffer.array(), 0, bytesRead - 1));
                        buffer.clear(); // empty buffer keeping space allocated
                        txStore.put(txChannels.keyAt(i), value);
                    }
                } catch (IOException ex) {
                    SdkMonitor.reportException(ex);
                }
            }
        }

        return txStore;
    }

    /**
     * The trailing slash lets openUidChannels append a UID name directly to form its directory
     * path.
     */
    private final static String CHANNEL_BASE_DIR = "/proc/uid_stat/";
}
