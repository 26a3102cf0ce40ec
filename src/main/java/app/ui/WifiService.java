package app.ui;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * The SDK's view of WifiManager: the current connection, scan results, Wi-Fi state and the
 * configured networks.
 */
public interface WifiService {

    /** The current Wi-Fi connection, or null without Wi-Fi. */
    WifiInfo getConnectionInfo();

    /** The last scan's results, empty when unavailable. */
    List<ScanResult> getScanResults();

    /** WifiManager.WIFI_STATE_*. */
    int getWifiState();

    /** The configured networks, empty when unavailable. */
    List<WifiConfiguration> getConfiguredNetworks();
    /** Whether Wi-Fi scanning stays available while Wi-Fi is off. */
    boolean isScanAlwaysAvailable();
    /** Whether Wi-Fi is switched on. */
    boolean isWifiEnabled();
}
