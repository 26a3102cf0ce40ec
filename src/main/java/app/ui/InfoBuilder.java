package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * The device and network facts of a speed test report (model, network type, operators, IP
 * address, OS and app version), each read from the device when asked.
 */
public final class InfoBuilder {

    /** Separates the fields of a report line. */
    public static final String SEPARATOR = "|";

    private InfoBuilder() {
    }

    /**
     * The context is not used; the value comes from Build alone.
     */
    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The active network's type name ("WIFI", "MOBILE"), with the mobile subtype (e.g. "LTE")
     * appended when withSubtype is set; "" when offline.
     */
    public static String getNetworkType(boolean withSubtype) {
        // Reads through the application instance, and returns "" when there is none.
        Context context = com.alnoto.selfcare.safaricom.MyApplication.getInstance();
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null) {
            return "";
        }
        String type = info.getTypeName();
        // Only mobile networks get the subtype, e.g. "MOBILE LTE"; Wi-Fi stays "WIFI".
        if (withSubtype && info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null
                && info.getSubtypeName().length() > 0) {
            type = type + " " + info.getSubtypeName();
        }
        return type;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm != null && tm.getNetworkOperatorName() != null ? tm.getNetworkOperatorName() : "";
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm != null && tm.getSimOperatorName() != null ? tm.getSimOperatorName() : "";
    }

    /** The device's IPv4 address (Wi-Fi first, else the first non-loopback interface), or "". */
    public static String getIpAddress(Context context) {
        if (context != null) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // An address of 0 means Wi-Fi has none, so the interfaces are searched instead.
            if (wm != null && wm.getConnectionInfo() != null && wm.getConnectionInfo().getIpAddress() != 0) {
                int ip = wm.getConnectionInfo().getIpAddress();
                return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff,
                        (ip >> 24) & 0xff);
            }
        }
        try {
            // A null interface list makes Collections.list throw, which ends here with "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The first non-loopback IPv4 address wins; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: no address
        }
        return "";
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getAppVersion() {
        Context context = com.alnoto.selfcare.safaricom.MyApplication.getInstance();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }
}
