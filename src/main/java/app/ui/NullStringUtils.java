package app.ui;

public class NullStringUtils {

    /**
     * Removes every "null" occurrence from the given string.
     *
     * @param value string to clean, may be null
     * @return the string without "null", empty string for null input or on error
     */
    public static String removeNullString(String value) {
        if(value == null){
            return "";
        }
        try {
            // Every occurrence is removed, including one inside a word, e.g. "nullable" becomes
            // "able".
            return value.replace("null", "");
        } catch (Exception e) {
            Logger.logError("NorthwindStringUtils", "getNullRemovedString", e);
            return "";
        }
    }
}
