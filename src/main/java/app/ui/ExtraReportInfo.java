package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug events a speed test run recorded (API calls and callbacks); written into the test's
 * report when there are any.
 */
public class ExtraReportInfo implements JsonWritable {

    private final List<JsonWritable> events = new ArrayList<>();

    public synchronized void record(JsonWritable event) {
        // Null events are dropped, so writeTo never meets one.
        if (event != null) {
            events.add(event);
        }
    }

    public synchronized boolean hasData() {
        return !events.isEmpty();
    }

    @Override
    public synchronized void writeTo(DataBundle bundle) {
        for (JsonWritable event : events) {
            event.writeTo(bundle);
        }
    }
}
