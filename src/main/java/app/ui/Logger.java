/*
 * Static logging entry points that all funnel into two methods. Every two-argument variant calls
 * debug, and every variant taking a Throwable calls error. Both of those only call
 * TextUtils.isEmpty on the class name and message and discard the result, so no output is
 * produced.
 */
package app.ui;

import android.text.TextUtils;

public final class Logger {


    // Output is disabled; the arguments are only checked.
    public static void debug(String className, String msg){
        TextUtils.isEmpty(className);
        TextUtils.isEmpty(msg);
    }




    /**
     * t is never read, so any stack trace passed in is dropped.
     */
    public static void error(String className,String msg, Throwable t){
        TextUtils.isEmpty(className);
        TextUtils.isEmpty(msg);
    }





    // The same two calls under the other names the callers use.

    public static void log(String className, String msg) {
        debug(className, msg);
    }

    public static void info(String className, String msg) {
        debug(className, msg);
    }

    public static void warn(String className, String msg) {
        debug(className, msg);
    }

    public static void logDebug(String className, String msg) {
        debug(className, msg);
    }

    public static void logInfo(String className, String msg) {
        debug(className, msg);
    }

    public static void logMessage(String className, String msg) {
        debug(className, msg);
    }

    public static void logWarning(String className, String msg) {
        debug(className, msg);
    }

    /**
     * This log overload differs from the two-argument one: with a Throwable it routes to error
     * instead of debug.
     */
    public static void log(String className, String msg, Throwable t) {
        error(className, msg, t);
    }

    public static void logError(String className, String msg, Throwable t) {
        error(className, msg, t);
    }

    public static void logException(String className, String msg, Throwable t) {
        error(className, msg, t);
    }
}
