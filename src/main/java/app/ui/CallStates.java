/*
 * Keeps one DailyCellStore for each CallState. The constructor creates every store and, when a
 * stream is given, loads each store's saved days. A day-range query then just looks up the store
 * for the requested state.
 */
package app.ui;

import java.util.EnumMap;
import java.util.TreeMap;

/**
 * Daily traffic totals split by the subscriber's state (spent out, home, work, roaming): one
 * DailyCellStore per state, filled from the SDK database's TotalTraffic rows.
 */
public class CallStates {

    /** The subscriber's state a call or a traffic total is booked under. */
    public enum CallState {
        SPENT_OUT,
        HOME,
        WORK,
        ROAMING
    }

    /**
     * Holds every CallState once the constructor finishes, so the lookup in getStatesBetween finds
     * a store for any non-null state.
     */
    private final EnumMap<CallState, DailyCellStore> stores = new EnumMap<>(CallState.class);

    /** Builds one store per state and loads each one's saved days from the stream, if given. */
    public CallStates(ObjectStream stream) {
        for (CallState state : CallState.values()) {
            DailyCellStore store = new DailyCellStore(state);
            // With a null stream each store stays empty, but it is still created and registered,
            // so range queries still work.
            if (stream != null) {
                stream.loadTotalTrafficByType(store.getDays(), state);
            }
            stores.put(state, store);
        }
    }

    /** The state's totals per day from start to end, with empty totals for days without any. */
    public TreeMap<Long, TrafficCounters> getStatesBetween(CallState state, long start, long end) {
        return stores.get(state).getRange(start, end);
    }
}
