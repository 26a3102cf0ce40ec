/*
 * Forwards ACTION_MY_PACKAGE_REPLACED broadcasts to each UpdateListener, with the receiver
 * registered in onFirstListenerAdded and unregistered in onListenersEmpty.
 */
package app.ui;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its UpdateListeners when the host app has been updated (ACTION_MY_PACKAGE_REPLACED).
 */
public class SessionCache extends BroadcastListenerBase<UpdateListener> {

    SessionCache() {
        super(SdkMonitor.getContext());
    }

    @Override
    public void handleIntent(android.content.Context context, Intent intent) {
        // A null intent or any other action is ignored, so only an actual package replacement
        // reaches onUpdate.
        if (intent != null && Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            for (UpdateListener listener : getListeners()) {
                listener.onUpdate();
            }
        }
    }

    @Override
    public void onFirstListenerAdded() {
        register(new IntentFilter(Intent.ACTION_MY_PACKAGE_REPLACED));
    }

    @Override
    public void onListenersEmpty() {
        unregister();
    }
}
