package app.ui;

/**
 * Keeps the count of API log entries written so far in the SDK's preferences, so numbering goes on
 * after a restart.
 */
public class LogStore {

    private static final String KEY = "api_log_index";

    public int loadIndex() {
        // Starts at 0 before anything has been saved.
        return Prefs.preferences().getInt(KEY, 0);
    }

    public void saveIndex(int index) {
        // apply() updates memory at once, so loadIndex sees the new value even before the disk
        // write ends.
        Prefs.preferences().edit().putInt(KEY, index).apply();
    }
}
