package app.ui;

import java.util.TreeMap;

/**
 * One traced voice call as the usage buckets read it: the subscriber's state during the call,
 * when it started and came in, how long it lasted, whether it was outgoing (has a pre-call part)
 * or incoming only, whether it failed, and the serving cell's call-log entries over its course.
 */
public class CallTrace {

    /**
     * Package-private fields, set by code in this package and read elsewhere through the getters.
     */
    CallStates.CallState state;
    CallLogEntry servingCell;
    /**
     * Keyed by time, so entries iterate in time order and a time lookup finds the cell in use
     * then.
     */
    TreeMap<Long, CallLogEntry> cellHistory = new TreeMap<>();
    long startTime;
    long inTime;
    int durationSeconds;
    int callStage;
    int servingCellCode;
    boolean disabled;
    boolean pre;
    boolean inOnly;

    public CallStates.CallState getState() {
        return state;
    }

    public CallLogEntry getServingCell() {
        return servingCell;
    }

    public TreeMap<Long, CallLogEntry> getCellHistory() {
        // Returns the map itself, so changes made through it change this trace.
        return cellHistory;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getInTime() {
        return inTime;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public int getCallStage() {
        return callStage;
    }

    public int getServingCellCode() {
        return servingCellCode;
    }

    /** True when the call failed (was cut off). */
    public boolean isDisabled() {
        return disabled;
    }

    /** True when the call had a pre-call (dialling) part, i.e. it was outgoing. */
    public boolean hasPre() {
        return pre;
    }

    public boolean isInOnly() {
        return inOnly;
    }
}
