/*
 * Lazily created single instance that, when it is built, registers itself with the SdkMonitor
 * instance through addTag and then answers the ReportSource queries with fixed tag and summary
 * strings and null details.
 */
package app.ui;

import java.util.HashMap;

public class DebugTracer implements ReportSource {
    private static DebugTracer instance;

    private final SdkMonitor manager;

    private final String traceKey = "RO.DEBUG.TRACE";

    private boolean enabled = false;

    private HashMap<String, Integer> counters;

    private final int limit = 10;

    private DebugTracer(SdkMonitor manager) {
        counters = new HashMap<>();
        this.manager = manager;
        // Registration happens once, because the constructor runs only from getInstance while
        // instance is still null.
        this.manager.addTag(this);
    }

    public static DebugTracer getInstance() {
        if (instance == null) {
            instance = new DebugTracer(SdkMonitor.getInstance());
        }

        return instance;
    }

    @Override
    public String getTag() {
        return "v{1}";
    }

    @Override
    public String getSummary() {
        return "DbgT";
    }

    @Override
    public ReportSource.Details getDetails() {
        return null;
    }
}
