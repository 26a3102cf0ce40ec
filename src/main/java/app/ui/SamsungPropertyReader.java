/*
 * Returns a system property only on devices whose manufacturer name contains "samsung" in any
 * letter case, and null otherwise; the manufacturer check runs once, at class load.
 */
package app.ui;

import android.os.Build;

public class SamsungPropertyReader {
    private static boolean isSamsung = Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("samsung");

    public static String getSamsungProperty(String key) {
        String property = null;
        if (isSamsung) property = SystemPropertyReader.getProperty(key);

        return property;
    }
}
