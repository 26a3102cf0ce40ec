/*
 * Keeps two bounded rolling lists, one of task entries in pipe form and one of event strings, plus
 * the configuration text. Every public method is synchronized on the logger, so adds from
 * different threads do not interleave within a list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The auto-test log: the current configuration's description, the latest task and note entries
 * and the call events of call tasks, each kept up to a limit (oldest dropped first) and also
 * written to the debug log.
 */
public class AutoTestLogger {

    private static final String TAG = "RO.AutoTestLogger";
    private static final int MAX_ENTRIES = 100;

    public AutoTestConfig config;

    private String configInfo = "";
    private final List<String> entries = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    public synchronized void setConfigInfo(String configInfo) {
        // A null description is stored as an empty string, so configInfo is never null.
        this.configInfo = configInfo != null ? configInfo : "";
        SdkLog.logDebug(TAG, "config: " + this.configInfo);
    }

    public synchronized void addEntry(LogEntry entry) {
        if (entry == null) {
            return;
        }
        add(entries, entry.toPipeString());
    }

    public synchronized void logEvent(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        add(events, event.toString());
    }

    private static void add(List<String> list, String line) {
        list.add(line);
        // One line is removed per add, which is enough to keep the size at 100. For example, the
        // 101st line pushes out the oldest one at index 0.
        if (list.size() > MAX_ENTRIES) {
            list.remove(0);
        }
        SdkLog.logDebug(TAG, line);
    }
}
