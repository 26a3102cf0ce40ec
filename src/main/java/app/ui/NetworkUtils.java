/*
 * Static helpers that answer connectivity questions using the SDK context's ConnectivityManager,
 * TelephonyManager and WifiManager. Every method fetches its service anew. A missing context or
 * service gives not connected, not roaming, an unknown CellContext, an operator identity with no
 * fields set, or an empty gateway. The Wi-Fi and mobile checks all go through getActiveNetwork,
 * and the gateway lookup also depends on isWifiConnected.
 */
package app.ui;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The SDK's connectivity checks on the device's active network (via ConnectivityManager of the
 * SDK's context): connected at all, on Wi-Fi, on mobile data; and the mobile network the device is
 * on (via TelephonyManager): its technology and generation, its operator, whether data is on.
 */
public final class NetworkUtils {

    /**
     * Cannot be instantiated; all members are static.
     */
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
        // The type alone is not enough: a Wi-Fi network that is still connecting returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True when the active network is mobile; with requireConnected it must also be connected. */
    public static boolean isMobileNetwork(boolean requireConnected) {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && (!requireConnected || info.isConnected());
    }

    private static TelephonyManager getTelephony() {
        Context context = SdkMonitor.getContext();
        return context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }

    /** True when mobile data is switched on (below API 26: when a mobile network is connected). */
    public static boolean isCurrentCellValid() {
        TelephonyManager tm = getTelephony();
        // isDataEnabled needs API 26, so older versions fall back to checking for a connected
        // mobile network.
        if (tm != null && SystemServices.getSdkVersion() >= Build.VERSION_CODES.O) {
            return tm.isDataEnabled();
        }
        return isMobileConnected();
    }

    /** The radio technology the device is on now, with its generation; unknown without telephony. */
    public static CellContext getNetworkGeneration() {
        TelephonyManager tm = getTelephony();
        if (tm == null) {
            // A CellContext from the no-argument constructor stands for an unknown network.
            return new CellContext();
        }
        int code = tm.getNetworkType();
        NetworkTypeMapper.NetworkType type = NetworkTypeMapper.NetworkType.fromCode(code);
        // The raw network type code is kept. The last argument is false when fromCode maps the
        // code to UNKNOWN.
        return new CellContext(code, type.name(), type.getGeneration(),
                type != NetworkTypeMapper.NetworkType.UNKNOWN);
    }

    /** The operator of the network the device is registered on. */
    public static NetworkRequestBuilder getNetworkIdentity() {
        // Always returns an identity of type NETWORK. Without telephony its operator fields stay
        // unset.
        NetworkRequestBuilder identity = new NetworkRequestBuilder(NetworkRequestBuilder.OperatorType.NETWORK);
        TelephonyManager tm = getTelephony();
        if (tm != null) {
            identity.setOperator(tm.getNetworkOperator())
                    .setOperatorName(tm.getNetworkOperatorName())
                    .setCountryCode(tm.getNetworkCountryIso());
        }
        return identity;
    }

    /** True when the device is registered on a network in roaming. */
    public static boolean isRoaming() {
        TelephonyManager tm = getTelephony();
        return tm != null && tm.isNetworkRoaming();
    }

    /**
     * The default gateway of the Wi-Fi connection as a dotted address (DHCP info, little endian),
     * or "" when there is none.
     */
    public static String getGatewayAddress() {
        Context context = SdkMonitor.getContext();
        if (context == null || !isWifiConnected()) {
            return "";
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wm != null ? wm.getDhcpInfo() : null;
        // A zero gateway means DHCP supplied none, so it is handled the same as having no gateway.
        if (dhcp == null || dhcp.gateway == 0) {
            return "";
        }
        int g = dhcp.gateway;
        // The lowest byte is the first octet, and masking with 0xff drops the sign bits that the
        // shift carries. For example, 0x0101A8C0 gives 192.168.1.1.
        return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >> 24) & 0xff);
    }

    public static boolean hasGateway() {
        // True only on a connected Wi-Fi network with a non-zero DHCP gateway.
        return getGatewayAddress().length() > 0;
    }
}
