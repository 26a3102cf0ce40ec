package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The SDK's connectivity checks on the device's active network (via ConnectivityManager of the
 * SDK's context): connected at all, on Wi-Fi, on mobile data.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The active network, or null when there is none (or no context yet). */
    public static NetworkInfo getActiveNetwork() {
        Context context = SdkMonitor.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
