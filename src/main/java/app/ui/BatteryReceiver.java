/*
 * Forwards each battery-changed broadcast to every listener held by the base class. The broadcast
 * receiver is registered with a battery-changed filter in onFirstListenerAdded and unregistered in
 * onListenersEmpty, so it listens only while listeners exist.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryReceiver extends BroadcastListenerBase<BatteryListener> {
    BatteryReceiver(Context context) {
        super(context);
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // A null action makes equals throw here. The catch reports that exception, and any
            // other, instead of letting it leave the receiver.
            if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
                handleBatteryChanged(intent);
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    @Override
    public void onFirstListenerAdded() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        register(filter);
    }

    @Override
    public void onListenersEmpty() {
        unregister();
    }

    /**
     * Synchronized on the receiver, so two broadcasts never deliver to the listeners at the same
     * time.
     */
    private synchronized void handleBatteryChanged(Intent intent) {
        for (BatteryListener listener : getListeners()) {
            listener.onBatteryChanged(intent);
        }
    }
}
