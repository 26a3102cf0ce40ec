/*
 * Stores one long timestamp in a private SharedPreferences file under a fixed key. saveInvokedTime
 * writes the value, clearInvokedTime writes 0, and getInvokedTime reads it back with 0 as the
 * fallback. Writes use apply(), so the value is visible to later reads in the same process even
 * before it reaches disk.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class InAppApiPrefs {

    /**
     * Public and non-final, so other code can read or reassign the key used by all three methods.
     */
    public static String invokedTimeKey = "key_com_alnoto_selfcare_safaricom_inapp_api_invoked_time";
    private static long defaultInvokedTime = 0;

    public static void saveInvokedTime(Context context, long invokedTime) {
        SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences("com_alnoto_selfcare_safaricom_inapp_api_invoked_time", Context.MODE_PRIVATE).edit();
        prefsPrivateEditor.putLong(invokedTimeKey, invokedTime);
        prefsPrivateEditor.apply();
    }

    public static void clearInvokedTime(Context context) {
        SharedPreferences.Editor prefsPrivateEditor = context.getSharedPreferences("com_alnoto_selfcare_safaricom_inapp_api_invoked_time", Context.MODE_PRIVATE).edit();
        // Clearing writes 0 instead of removing the key, so a cleared value reads exactly like one
        // that was never saved.
        prefsPrivateEditor.putLong(invokedTimeKey, defaultInvokedTime);
        prefsPrivateEditor.apply();
    }

    public static long getInvokedTime(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("com_alnoto_selfcare_safaricom_inapp_api_invoked_time", Context.MODE_PRIVATE);
            return prefs.getLong(invokedTimeKey, defaultInvokedTime);
        } catch (Exception e) {
            Logger.error("ScomPreferenceUtil", "getPrefValueDualSim", e);
        }

        return defaultInvokedTime;
    }

}
