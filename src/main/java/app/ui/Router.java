package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Watches the location providers, which cell info depends on: when they change, an active SDK has
 * its cell monitors start over (onReset) and an inactive one is asked to refresh (onRefresh).
 */
public class Router extends BroadcastListenerBase<Callback> {

    private final ActivationStateUpdater activationStateUpdater;

    Router(Context context, ActivationStateUpdater activationStateUpdater) {
        super(context);
        this.activationStateUpdater = activationStateUpdater;
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        // Intents with any other action are ignored, as is a null intent.
        if (intent == null || !LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        // The state is read once per broadcast, so every callback gets the same choice. A missing
        // updater counts as inactive.
        boolean active = activationStateUpdater != null && activationStateUpdater.isActive();
        for (Callback callback : getListeners()) {
            if (active) {
                callback.onReset();
            } else {
                callback.onRefresh();
            }
        }
    }

    @Override
    public void onFirstListenerAdded() {
        // The receiver is registered only while listeners exist and is unregistered when the last
        // one leaves.
        register(new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onListenersEmpty() {
        unregister();
    }
}
