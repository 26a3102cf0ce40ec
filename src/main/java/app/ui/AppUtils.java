/*
 * Static helpers for UI code. They tint the status bar, read the stored subscriber number, format
 * an amount string with digit grouping, and check for an active network. Three methods only
 * forward to other helpers.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.text.DecimalFormat;

public class AppUtils {

    /**
     * Does nothing for a null activity or window, or below API 21, where Window.setStatusBarColor
     * does not exist. The draws-system-bar-backgrounds flag must be set for the color to take
     * effect.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null && activity.getWindow() != null) {
            Window window = activity.getWindow();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        }
    }

    public static String getMsisdn() {
        return AppSession.getDefault().loadPrepaidModel().getMsisdnValue();
    }

    /**
     * Passes the input through AppUtils2.stripToNumber, then formats it with grouping and at most
     * two decimals. For example, "1234567.891" becomes "1,234,567.89" and "12.50" becomes "12.5".
     * Any exception, such as an unparseable number, is logged and the empty string is returned.
     */
    public static String formatCurrency(String amount) {
        String formatted = "";

        try {
            DecimalFormat df = new DecimalFormat("#,###,###.##");
            formatted = df.format(Double.parseDouble(AppUtils2.stripToNumber(amount)));
        } catch (Exception e) {
            Logger.error("Utils", "formatCurrency", e);
        }

        return formatted;
    }

    /**
     * Returns true whenever the connectivity service reports any active network. A null context or
     * a missing service gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
    }

    public static String getMSISDN() {
        return getMsisdn();
    }

    public static boolean isEligibleUser() {
        return AppUtils2.isEligibleUser();
    }
}
