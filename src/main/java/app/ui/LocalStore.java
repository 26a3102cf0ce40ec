package app.ui;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's local preferences (the default shared preferences); cleared when the session ends
 * so that nothing of the signed-out user stays on the device.
 */
public final class LocalStore {

    private LocalStore() {
    }

    public static void clear(Context context) {
        // Removes every key in the default preferences. apply() changes memory at once and writes
        // to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }
}
