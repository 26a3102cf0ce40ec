/*
 * Holds one access-point observation (time, BSSID, SSID, an optional capability string and an
 * optional WifiConfiguration). describe() renders it as a brace-delimited string such as
 * wai{t{...}bssid{...}ssid{...}cap{...}km{...}}, leaving out empty parts.
 */
package app.ui;

import android.annotation.TargetApi;
import android.net.wifi.WifiConfiguration;
import android.os.Build;

class WifiApInfo {
    private final String ssid;
    private final long timestamp;
    private final String bssid;
    /**
     * Starts as "", so the cap section is omitted unless setCapabilities supplies non-empty text.
     */
    private String capabilities;
    private WifiConfiguration wifiConfig;

    WifiApInfo(long timestamp, String bssid, String ssid) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.timestamp = timestamp;
        this.capabilities = "";
        this.wifiConfig = null;
    }

    void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void setConfiguration(WifiConfiguration wc) {
        wifiConfig = wc;
    }

    String describe() {
        StringBuilder sb;

        // Only when both identifiers are null is the result empty; otherwise the wrapper and time
        // section always appear.
        if ((bssid == null) && (ssid == null)) {
            return "";
        }

        sb = new StringBuilder();
        sb.append("wai{");
        sb.append("t{");
        sb.append(TimeFormatter.formatMillis(timestamp));
        sb.append("}");
        // Null or empty identifiers are skipped rather than written as empty sections.
        if ((bssid != null) && (bssid.length() > 0)) {
            sb.append("bssid{");
            sb.append(bssid);
            sb.append("}");
        }

        if ((ssid != null) && (ssid.length() > 0)) {
            sb.append("ssid{");
            sb.append(ssid);
            sb.append("}");
        }

        if ((capabilities != null) && (capabilities.length() > 0)) {
            sb.append("cap{");
            sb.append(capabilities);
            sb.append("}");
        }

        if (this.wifiConfig != null) {
            if ((wifiConfig.allowedKeyManagement != null) &&
                (wifiConfig.allowedKeyManagement.size() > 0)) {
                String km = wifiConfig.allowedKeyManagement.toString();
                if (km != null) {
                    // BitSet.toString yields text like "{0, 1}". The braces are stripped so they
                    // do not clash with the format's own, giving "km{0, 1}".
                    km = km.replace("{", "").replace("}", "");
                    sb.append("km{");
                    sb.append(km);
                    sb.append("}");
                }
            }
        }

        sb.append("}");
        return sb.toString();
    }
}
