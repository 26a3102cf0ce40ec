package app.ui;

import android.util.Log;

/**
 * The crash kit's shared logger: errors go to android.util.Log.
 */
public class CrashLogger {
    private static final CrashLogger INSTANCE = new CrashLogger();

    public static CrashLogger getInstance() {
        return INSTANCE;
    }

    public void logError(String tag, String msg, Throwable e) {
        // e may be null; Log.e then logs only the message.
        Log.e(tag, msg, e);
    }
}
