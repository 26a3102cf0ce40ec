package app.ui;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Receives the device's Wi-Fi events: connection changes, scan results, signal (RSSI) changes and
 * Wi-Fi state changes (WifiManager.WIFI_STATE_*).
 */
public interface NetworkStateListener {

    void onNetworkInfoChanged(NetworkInfo networkInfo);

    void onWifiScanResults(List<ScanResult> scanResults);

    /**
     * The value is in dBm, or -127 when the broadcast carries none.
     */
    void onSignalChanged(int rssi);

    /**
     * This receives the Wi-Fi state (WifiManager.WIFI_STATE_*), not a call state.
     */
    void onCallStateChanged(int wifiState);
}
