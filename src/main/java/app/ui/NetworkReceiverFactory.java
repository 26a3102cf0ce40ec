/*
 * Builds a ConnectivityMonitor only when the app holds ACCESS_NETWORK_STATE, which reading the
 * active network through ConnectivityManager needs; without that permission it returns a
 * FallbackConnectivityMonitor instead.
 */
package app.ui;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

@SuppressWarnings("deprecation")
public class NetworkReceiverFactory implements NetworkMonitorFactory {
	@Override
	public BooleanResultCallback createMonitor(Context appContext, BooleanResultCallback.Listener listener) {
		boolean permissionGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
		return permissionGranted ? new ConnectivityMonitor(appContext, listener) : new FallbackConnectivityMonitor();
	}
}
