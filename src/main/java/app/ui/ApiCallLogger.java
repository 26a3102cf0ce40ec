/*
 * Records API call timings as encoded entries in a data file and later drains them into a text
 * report. The three logApiCall variants funnel into recordApiCall, which turns a monotonic start
 * time into a wall-clock time, builds an event and passes it to enqueue. enqueue loads the
 * persisted entry counter on first use, drops events once 1000 are stored, and under logLock
 * writes the entry and saves the counter. appendLogs reads the stored pairs back, resets the
 * counter to zero and wraps the values in an "APILogs{v{2}...}" block. The counter, lock and store
 * are static and shared by every caller.
 */
package app.ui;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class ApiCallLogger {
    /**
     * -1 means "not loaded yet"; initCounter replaces it with the stored index on the first
     * enqueue.
     */
    static int entryCount = -1;
    private static final String LOG_FILE_NAME = "ro_logs.dat";
    /**
     * Reentrant so that reset can take the lock again while appendLogs already holds it.
     */
    private static ReentrantLock logLock = new ReentrantLock();
    static LogStore logStore = new LogStore();

    public static long currentElapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

    // Logging stays on when no settings are available.
    private static boolean isLoggingEnabled() {
        AppSettings store = SdkMonitor.getSettingsStore();
        if (store == null) {
            return true;
        }
        return store.isLoggingEnabled();
    }

    public static synchronized void logApiCall(String apiType, String action, long startTime) {
        recordApiCall(apiType, action, null, startTime, startTime);
    }

    public static synchronized void logApiCallTimed(String apiType, String action, long startTime, long endTime) {
        recordApiCall(apiType, action, null, startTime, endTime);
    }

    public static synchronized void logApiCallWithDetail(String apiType, String action, String detail, long startTime) {
        recordApiCall(apiType, action, detail, startTime, startTime);
    }

    public static synchronized void recordApiCall(String apiType, String action, String detail, long startTime, long endTime) {
        try {
            if (isLoggingEnabled()) {
                // A duration exists only when the start is set and the end comes after it: start
                // 5000 and end 5200 give 200. logApiCall passes the same value twice, so its
                // duration is 0.
                long duration = endTime > startTime && startTime > 0 ? endTime - startTime : 0;
                // Time since the call began on the elapsedRealtime clock; it is subtracted from
                // the wall clock to date the start. For example, start 5000 and now 5300 give a
                // start 300 ms before the current wall time. A start of 0 or less counts as now.
                long elapsed = startTime > 0 ? currentElapsedMillis() - startTime : 0;
                long startWallTime = System.currentTimeMillis() - elapsed;
                // The detail is joined with '#', so action "get" and detail "user" become
                // "get#user".
                String callName = detail == null ? action : action + "#" + detail;
                enqueue(new ApiCallEvent(ApiCallEvent.EventType.API_CALL, startWallTime, apiType, callName, duration));
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    private static void enqueue(ApiCallEvent event) {
        if (event == null) {
            return;
        }
        initCounter();
        // Once full, events are dropped silently until reset sets the counter back to zero.
        if (isFull()) {
            return;
        }
        try {
            logLock.lock();
            appendEntry(event);
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        } finally {
            logLock.unlock();
        }
    }

    private static void initCounter() {
        if (entryCount < 0) {
            entryCount = logStore.loadIndex();
        }
    }

    private static void appendEntry(ApiCallEvent event) {
        writeEntry(event);
        // The counter advances by one per written entry, and isFull compares that value with 1000.
        logStore.saveIndex(entryCount++);
    }

    static void reset() {
        try {
            logLock.lock();
            entryCount = 0;
            logStore.saveIndex(entryCount);
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        } finally {
            logLock.unlock();
        }
    }

    private static boolean isFull() {
        return entryCount >= 1000;
    }

    private static void writeEntry(ApiCallEvent event) {
        if (event != null) {
            DataBundle bundle = new DataBundle();
            event.writeTo(bundle);
            // Each entry is stored as the key "apilogs" paired with the bundle's text form.
            byte[] encoded = DataFileUtil.encodePair("apilogs".getBytes(), bundle.toString().getBytes());
            if (encoded != null) {
                DataFileUtil.writeFile(encoded, LOG_FILE_NAME);
            }
        }
    }

    public static void appendLogs(StringBuilder sb) {
        try {
            logLock.lock();
            // With logging off and entries present, the file is read but nothing is appended and
            // the counter is kept.
            if (!isLoggingEnabled() && entryCount > 0) {
                DataFileUtil.readFile(LOG_FILE_NAME);
            } else {
                HashMap<String, ByteArrayOutputStream> storedLogs = readStoredLogs();
                if (storedLogs != null && !storedLogs.isEmpty()) {
                    // The reset runs while this method holds logLock, which works only because the
                    // lock is reentrant.
                    reset();
                    Set<Map.Entry<String, ByteArrayOutputStream>> entrySet = storedLogs.entrySet();
                    sb.append("APILogs");
                    sb.append("{");
                    sb.append("v{");
                    sb.append(2);
                    sb.append("}");
                    for (Map.Entry<String, ByteArrayOutputStream> entry : entrySet) {
                        // Each value is a ByteArrayOutputStream, so append adds its bytes decoded
                        // by toString with the default charset.
                        sb.append(entry.getValue());
                    }
                    sb.append("}");
                }
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        } finally {
            logLock.unlock();
        }
    }

    private static HashMap<String, ByteArrayOutputStream> readStoredLogs() {
        byte[] data = DataFileUtil.readFile(LOG_FILE_NAME);
        // A missing or empty file gives null, and appendLogs then writes nothing.
        if (data == null || data.length == 0) {
            return null;
        }
        return DataFileUtil.decodePairs(data);
    }
}
