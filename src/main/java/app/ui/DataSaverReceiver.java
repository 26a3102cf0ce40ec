/*
 * Listens for the system broadcast sent when the background-data restriction changes, and tells
 * each registered Refreshable to refresh. The broadcast registration follows the listener count.
 * It registers when the first listener is added, and only if the settings store is enabled, and it
 * unregisters once no listeners remain.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.ui.TunukiwaHomeFragment.Refreshable;

public class DataSaverReceiver extends BroadcastListenerBase<Refreshable> {

    static final String BACKGROUND_RESTRICT_ACTION = "android.net.conn.RESTRICT_BACKGROUND_CHANGED";

    DataSaverReceiver(final Context context) {
        super(context);
        // Appends the class name to the inherited tag so log lines name this receiver.
        this.tag += getClass().getName();
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            SdkLog.logDebug(tag, "onReceive: " + action);
            // A null action makes the string switch throw, and the catch below reports that like
            // any other failure.
            switch(action) {
                case BACKGROUND_RESTRICT_ACTION:
                    notifyRestrictChanged();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    @Override
    public void onFirstListenerAdded() {
        if(SdkMonitor.getSettingsStore().isEnabled()) {
            // When settings are disabled, nothing is registered and listeners are never notified.
            register(new IntentFilter(BACKGROUND_RESTRICT_ACTION));
        }
    }

    @Override
    public void onListenersEmpty() {
        unregister();
    }

    /**
     * Synchronized so a refresh pass does not interleave with another notification from this
     * receiver.
     */
    private synchronized void notifyRestrictChanged() {
        for (Refreshable listener : getListeners()) {
            listener.refresh();
        }
    }

}
