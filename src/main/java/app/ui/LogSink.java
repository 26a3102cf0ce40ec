package app.ui;

/**
 * Crash-kit log sink (the Fabric logger's shape): level check, leveled messages with and without a
 * throwable, and a raw println. AndroidLogger writes it to android.util.Log.
 */
public interface LogSink {
    /**
     * level is an android.util.Log priority such as Log.DEBUG.
     */
    boolean isLoggable(String tag, int level);

    void debug(String tag, String msg, Throwable e);

    void warning(String tag, String msg, Throwable e);

    void error(String tag, String msg, Throwable e);

    void debug(String tag, String msg);

    void verbose(String tag, String msg);

    void info(String tag, String msg);

    void warning(String tag, String msg);

    void error(String tag, String msg);

    /**
     * priority takes the same android.util.Log constants as isLoggable.
     */
    void println(int priority, String tag, String msg);
}
