package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The report sources registered with the SDK (SdkMonitor.addTag), looked up by their summary: the
 * key under which their metadata entries are stored in ro_metadata.dat.
 */
public class LogBuffer {

    private final List<ReportSource> sources = new ArrayList<>();

    public synchronized void add(ReportSource source) {
        // Null and equal sources are ignored, so each is registered once.
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }

    public synchronized List<ReportSource> getSources() {
        // A copy, so callers can walk it without holding this lock.
        return new ArrayList<>(sources);
    }

    /** The tag of the source whose summary is key, or "" when none is registered. */
    public synchronized String lookupTag(String key) {
        ReportSource source = find(key);
        // A source whose tag is null also gives "".
        return source != null && source.getTag() != null ? source.getTag() : "";
    }

    /** The details of the source whose summary is key, or null. */
    public synchronized ReportSource.Details findDetails(String key) {
        ReportSource source = find(key);
        return source != null ? source.getDetails() : null;
    }

    private ReportSource find(String key) {
        for (ReportSource source : sources) {
            // The first registered source with that summary wins. A null key matches none.
            if (key != null && key.equals(source.getSummary())) {
                return source;
            }
        }
        return null;
    }
}
