/*
 * Registers one broadcast receiver for four Wi-Fi actions when the first NetworkStateListener is
 * added, and unregisters it when the last one is removed, through the BroadcastListenerBase hooks.
 * Each received intent goes to every current listener as one of four calls: the network info, a
 * scan result list freshly read from WifiManager, the new RSSI, or the Wi-Fi state.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Turns the Wi-Fi broadcasts (connection, scan results, RSSI, Wi-Fi state) into
 * NetworkStateListener calls while anyone listens.
 */
public class NetworkStore extends BroadcastListenerBase<NetworkStateListener> {

    NetworkStore(Context context) {
        super(context);
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        // An intent without an action is dropped before any listener is called.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        try {
            String action = intent.getAction();
            // The action is tested inside the loop, so an unknown action reaches no listener. Scan
            // results are read again for each listener.
            for (NetworkStateListener listener : getListeners()) {
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    listener.onNetworkInfoChanged(info);
                } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                    listener.onWifiScanResults(readScanResults(context));
                } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                    // -127 is passed when the intent has no RSSI extra.
                    listener.onSignalChanged(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -127));
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    listener.onCallStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN));
                }
            }
        } catch (Exception ex) {
            // An exception from a listener or an extra stops dispatch to the remaining listeners.
            // It is reported here rather than thrown to the receiver.
            SdkMonitor.reportException(ex);
        }
    }

    private static List<ScanResult> readScanResults(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null when the Wi-Fi service is unavailable; listeners then receive null scan results.
        return wifiManager != null ? wifiManager.getScanResults() : null;
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register ROWifiStateChangedListener");
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        register(filter);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister ROWifiStateChangedListener");
        unregister();
    }
}
