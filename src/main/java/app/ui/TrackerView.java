/*
 * Contract for a tracker that is also a BatteryEventSink and TimeInterval; it returns daily
 * TrafficCounters for a Calendar date and writes its state into a caller's StringBuilder.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Calendar;

public interface TrackerView extends BatteryEventSink, TimeInterval {
    void setActive(boolean active);

    void appendState(StringBuilder buffer);

    void setListener(ObjectStream listener);

    TrafficCounters getDayStats(Calendar date);

    void loadEntries(ArrayList<Integer> data, long identifier, boolean syntheticFlag);

    void clear();

    void refresh();
}
