/*
 * Tracks network connectivity while started, using a broadcast receiver on the application
 * context, and tells the listener only when the connected state changes. onStart and onStop
 * register and unregister the receiver, and the connected field holds the last known state that
 * each broadcast is compared against.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

@SuppressWarnings("deprecation")
class ConnectivityMonitor implements BooleanResultCallback {
	private final Context appContext;
	final Listener listener;
	private boolean registered;
	boolean connected;

	/**
	 * Constructor
	 */
	public ConnectivityMonitor(Context appContext, Listener listener) {
		this.appContext = appContext.getApplicationContext();
		this.listener = listener;
	}

	/**
	 * Broadcast Receiver for listening changes in network connectivity
	 */
	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Comparing with the previous state filters out broadcasts that repeat the current
			// state.
			boolean wasConnected = connected;
			connected = isNetworkConnected(context);

			if (wasConnected != connected) {
				listener.onResult(connected);
			}
		}
	};

	/**
	 * Register the receiver
	 */
	private void register() {
		if (registered) {
			return;
		}
		// Taking the state before registering gives the first broadcast a baseline, so it notifies
		// only on a real change.
		connected = isNetworkConnected(appContext);

		appContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registered = true;
	}

	/**
	 * Unregister the receiver
	 */
	private void unregister() {
		// The guard matters because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		if (!registered) {
			return;
		}
		appContext.unregisterReceiver(connectivityReceiver);
		registered = false;
	}

	/**
	 * Checks network connectivity
	 */
	boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network counts as disconnected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Start
	 */
	@Override
	public void onStart() {
		register();
	}

	/**
	 * Stop
	 */
	@Override
	public void onStop() {
		unregister();
	}

	/**
	 * Cleanup
	 */
	@Override
	public void onDestroy() {
	}
}
