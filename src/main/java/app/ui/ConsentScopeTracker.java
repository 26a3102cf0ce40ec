/*
 * Holds the consent scope as one record that is replaced whole and never edited in place. start
 * reloads it from the preferences, handleTimeSlot overwrites and persists it when handed a scope
 * code, and isScopeEnabled reads it. All three are synchronized on the instance, so loading and
 * switching do not interleave.
 */
package app.ui;

import org.json.JSONObject;

/**
 * The scope of the user's measurement consent (none, the user only, the group) as SdkMonitor
 * keeps it: one BaseState record, stored in the SDK preferences as the record's JSON. The backend
 * sets the scope with a configuration id of its own, the negative scope code -1 - ordinal
 * (-1 none, -2 user only, -3 group), which SdkMonitor.onConfigReceived passes here.
 */
public class ConsentScopeTracker {

    private static final String KEY_STATE = "ro_scope_state";

    private Record record = new Record();

    /** Loads the stored record; without one the scope stays NONE. */
    public synchronized void start() {
        String json = Prefs.getString(KEY_STATE, "");
        if (json != null && json.length() > 0) {
            try {
                // Parsing goes into a separate record, which is swapped in only after fromJson
                // succeeds, so malformed stored JSON leaves the current record as it was.
                Record loaded = new Record();
                loaded.fromJson(new JSONObject(json));
                record = loaded;
            } catch (Exception e) {
                SdkMonitor.reportException(e);
            }
        }
    }

    /** Whether the configuration id is a scope code (-1 to -3) rather than a configuration. */
    public static boolean isTimeSlotRelevant(long configId) {
        // With three scopes the lower bound is -3, so -1, -2 and -3 pass, while 0, positive ids
        // and -4 fail.
        return configId < 0 && configId >= -BaseState.ScopeType.values().length;
    }

    /**
     * Sets the scope the code names, switched on by the backend (NONE: switched off by it), and
     * stores the record.
     */
    public synchronized void handleTimeSlot(long configId) {
        if (!isTimeSlotRelevant(configId)) {
            return;
        }
        Record next = new Record();
        // -1 - configId maps -1 to index 0, -2 to 1 and -3 to 2; the check above keeps the index
        // inside values().
        next.type = BaseState.ScopeType.values()[(int) (-1 - configId)];
        next.state = next.type == BaseState.ScopeType.NONE ? BaseState.SyncState.OFF_REMOTE : BaseState.SyncState.ON;
        record = next;
        Prefs.putString(KEY_STATE, record.toJson().toString());
    }

    /** Whether the consent has the given scope and is switched on. */
    public synchronized boolean isScopeEnabled(BaseState.ScopeType scope) {
        // A NONE record is stored as OFF_REMOTE, so it never counts as enabled.
        return record.type == scope
                && (record.state == BaseState.SyncState.ON || record.state == BaseState.SyncState.UPDATED);
    }

    /** The stored consent record; it has no details beyond BaseState's fields. */
    private static class Record extends BaseState {
        @Override
        protected void appendDetails(StringBuilder builder) {
        }
    }
}
