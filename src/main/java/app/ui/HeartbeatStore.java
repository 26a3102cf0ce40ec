/*
 * Static helper that maps HeartbeatInfo onto preference keys in Prefs.preferences(). load reads
 * five keys into a new HeartbeatInfo, save writes the same five in one apply, and clearAll removes
 * them. The activation code has its own key and its own getter and setter. Writes use apply, so
 * the in-memory values change at once and reach storage later.
 */
package app.ui;

import android.content.SharedPreferences;

import com.tm.heartbeat.HeartBeatMonitor.ActivationMode;

/**
 * Keeps the heartbeat's state (mode, activation, deactivation and last transmission times, last
 * answer) and its activation code in the SDK's preferences.
 */
public final class HeartbeatStore {

    private static final String KEY_STATE = "hb_state";
    private static final String KEY_ACTIVE_TS = "hb_active_ts";
    private static final String KEY_DEACTIVATED_TS = "hb_deactivated_ts";
    private static final String KEY_LAST_TRANS_TS = "hb_last_trans_ts";
    private static final String KEY_LAST_TRANS_RESPONSE = "hb_last_trans_resp";
    private static final String KEY_ACTIVATION_CODE = "hb_activation_code";

    private HeartbeatStore() {
    }

    /** The stored state, or a fresh INACTIVE one when nothing is stored. */
    public static HeartbeatInfo load() {
        SharedPreferences prefs = Prefs.preferences();
        HeartbeatInfo info = new HeartbeatInfo();
        // The mode is stored as its enum ordinal, so reordering ActivationMode would change what
        // stored numbers mean. The range check skips a stored value outside the enum instead of
        // throwing, which leaves state at HeartbeatInfo's own default.
        int mode = prefs.getInt(KEY_STATE, ActivationMode.INACTIVE.ordinal());
        if (mode >= 0 && mode < ActivationMode.values().length) {
            info.state = ActivationMode.values()[mode];
        }
        // Absent keys read as 0 for the timestamps and as an empty string for the last response.
        info.activeTimestamp = prefs.getLong(KEY_ACTIVE_TS, 0L);
        info.deactivatedTimestamp = prefs.getLong(KEY_DEACTIVATED_TS, 0L);
        info.lastTransTimestamp = prefs.getLong(KEY_LAST_TRANS_TS, 0L);
        info.lastTransResponse = prefs.getString(KEY_LAST_TRANS_RESPONSE, "");
        return info;
    }

    public static void save(HeartbeatInfo info) {
        // info.state must not be null, since its ordinal is stored.
        Prefs.preferences().edit()
                .putInt(KEY_STATE, info.state.ordinal())
                .putLong(KEY_ACTIVE_TS, info.activeTimestamp)
                .putLong(KEY_DEACTIVATED_TS, info.deactivatedTimestamp)
                .putLong(KEY_LAST_TRANS_TS, info.lastTransTimestamp)
                .putString(KEY_LAST_TRANS_RESPONSE, info.lastTransResponse)
                .apply();
    }

    /** Forgets the stored state; the activation code stays. */
    public static void clearAll() {
        // Removes the keys rather than writing defaults, so the next load falls back to the
        // defaults in load.
        Prefs.preferences().edit()
                .remove(KEY_STATE)
                .remove(KEY_ACTIVE_TS)
                .remove(KEY_DEACTIVATED_TS)
                .remove(KEY_LAST_TRANS_TS)
                .remove(KEY_LAST_TRANS_RESPONSE)
                .apply();
    }

    public static long getActivationCode() {
        // Returns 0 when no code has been stored.
        return Prefs.preferences().getLong(KEY_ACTIVATION_CODE, 0L);
    }

    public static void setActivationCode(long code) {
        Prefs.preferences().edit().putLong(KEY_ACTIVATION_CODE, code).apply();
    }
}
