/*
 * Wraps the platform WifiManager, taken once from the application context. It turns its two
 * failure cases, a missing manager and a SecurityException, into neutral answers: null connection
 * info, empty lists, an unknown state and false flags.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.List;

/**
 * WifiService on the platform WifiManager; without a manager, or without permission, it answers
 * "no connection", empty lists and WIFI_STATE_UNKNOWN.
 */
public class WifiProviderImpl implements WifiService {

    private final WifiManager wifiManager;

    WifiProviderImpl(Context context) {
        // The cast result may be null; every method checks it before use.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public WifiInfo getConnectionInfo() {
        try {
            // A SecurityException, thrown when the needed permission is absent, gives null, just
            // like a missing manager.
            return wifiManager != null ? wifiManager.getConnectionInfo() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public List<ScanResult> getScanResults() {
        try {
            List<ScanResult> results = wifiManager != null ? wifiManager.getScanResults() : null;
            // The platform may return null here; that becomes an empty list, so callers can always
            // iterate.
            return results != null ? results : Collections.<ScanResult>emptyList();
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public int getWifiState() {
        return wifiManager != null ? wifiManager.getWifiState() : WifiManager.WIFI_STATE_UNKNOWN;
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<WifiConfiguration> getConfiguredNetworks() {
        try {
            // Uses the same null and exception handling as getScanResults: a null list and a
            // SecurityException both give an empty list.
            List<WifiConfiguration> networks = wifiManager != null ? wifiManager.getConfiguredNetworks() : null;
            return networks != null ? networks : Collections.<WifiConfiguration>emptyList();
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean isScanAlwaysAvailable() {
        return wifiManager != null && wifiManager.isScanAlwaysAvailable();
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
