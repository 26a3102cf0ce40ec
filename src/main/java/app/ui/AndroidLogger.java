/*
 * Sends log messages to Android's Log class, dropping any whose priority is below a minimum level
 * fixed at construction, which is INFO unless another level is given. The two-argument methods
 * pass a null Throwable to the three-argument ones, and println goes through printLog without
 * forcing.
 */
package app.ui;

import android.util.Log;

public class AndroidLogger
        implements LogSink
{
    private int level;

    public AndroidLogger(int logLevel) {
        level = logLevel;
    }

    public AndroidLogger() {
        level = Log.INFO;
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        // The tag is ignored and only priority counts. With the default INFO (4), debug (3) is
        // dropped and warning (5) passes.
        return this.level <= level;
    }

    @Override
    public void debug(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg, e);
        }
    }

    public void verbose(String tag, String msg, Throwable e) {
        // With any level above VERBOSE (2), including the default, verbose messages are dropped.
        if (isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, msg, e);
        }
    }

    public void info(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg, e);
        }
    }

    @Override
    public void warning(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg, e);
        }
    }

    @Override
    public void error(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg, e);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    @Override
    public void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    @Override
    public void info(String tag, String msg) {
        info(tag, msg, null);
    }

    @Override
    public void warning(String tag, String msg) {
        warning(tag, msg, null);
    }

    @Override
    public void error(String tag, String msg) {
        error(tag, msg, null);
    }

    @Override
    public void println(int priority, String tag, String msg) {
        printLog(priority, tag, msg, false);
    }

    public void printLog(int priority, String tag, String msg, boolean forceLog) {
        // When forceLog is true, the message is written regardless of the configured level.
        if ((forceLog) || (isLoggable(tag, priority))) {
            Log.println(priority, tag, msg);
        }
    }

}
