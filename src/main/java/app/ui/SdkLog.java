/*
 * Static logging helpers. The Class overloads turn a class into a tag with buildTag and then defer
 * to the matching String-tag overloads, which do the work. logToServer sends every message through
 * postLog with one fixed path. Every member is static, so callers never need an instance.
 */
package app.ui;

import java.util.List;

public final class SdkLog {
    /**
     * A null class gives the fixed "UNKNOWN" tag rather than throwing.
     */
    private static String buildTag(Class tagClass) {
        // For a class named Foo the tag is "ROSDK.Foo", because getSimpleName drops the package.
        // Anonymous classes have an empty simple name, so they give just "ROSDK.".
        if (tagClass != null) {
            // Tags share the prefix so that all of this module's messages can be filtered
            // together.
            return "ROSDK." + tagClass.getSimpleName();
        }
        return "UNKNOWN";
    }

    public static int logDebug(Class tagClass, String msg) {
        // The tag is built once per call and the message goes to the String-tag overload
        // unchanged.
        return logDebug(buildTag(tagClass), msg);
    }

    /**
     * e must be non-null because getMessage is called on it, but a null message is passed on as it
     * is.
     */
    public static int logError(Class tagClass, Exception e) {
        // Only the exception's message is passed on, not its stack trace.
        return logInfo(buildTag(tagClass), e.getMessage());
    }

    public static void logException(Class tagClass, Exception e) {
        // Passes null additionalInfo, the same as the two-argument String overload.
        logException(buildTag(tagClass), e, null);
    }

    public static void logException(String tag, Exception e) {
        logException(tag, e, null);
    }

    public static void logException(String tag, Exception e, String additionalInfo) {
    }

    public static int logError(String tag, Exception e) {
        return 0;
    }

    public static int logDebug(String tag, String msg) {
        return 0;
    }

    public static int logInfo(String tag, String msg) {
        return 0;
    }

    public static int logWarning(String tag, String msg) {
        return 0;
    }

    /**
     * The first argument is a path such as "/radioopt_log/", not a full host.
     */
    private static void postLog(String targetHost, String tag, String msg, List<String[]> nameValuePairs) {
    }

    /**
     * Every server log goes to the same path; only tag, message and pairs vary.
     */
    public static void logToServer(String tag, String msg, List<String[]> nameValuePairs) {
        postLog("/radioopt_log/", tag, msg, nameValuePairs);
    }
}
