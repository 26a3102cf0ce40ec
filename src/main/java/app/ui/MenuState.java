/*
 * Forwards SIM subscription changes to every registered CompletionCallback, keeping one platform
 * listener registered only between onFirstListenerAdded and onListenersEmpty.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.SubscriptionManager;

/**
 * Tells its CompletionCallbacks when the device's SIM subscriptions change (API 22 and up), so
 * per-SIM observers can be rebuilt.
 */
public class MenuState extends ListenerSupport<CompletionCallback> {

    private SubscriptionManager.OnSubscriptionsChangedListener subscriptionListener;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void onFirstListenerAdded() {
        // Below API 22 nothing registers and the field stays null, which also makes
        // onListenersEmpty do nothing.
        if (SystemServices.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        subscriptionListener = new SubscriptionManager.OnSubscriptionsChangedListener() {
            @Override
            public void onSubscriptionsChanged() {
                // Each change calls onComplete on all current callbacks, with no detail of what
                // changed.
                for (CompletionCallback callback : getListeners()) {
                    callback.onComplete();
                }
            }
        };
        SystemServices.getSubscriptionService().addSubscriptionListener(subscriptionListener);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void onListenersEmpty() {
        if (subscriptionListener != null) {
            SystemServices.getSubscriptionService().removeSubscriptionListener(subscriptionListener);
            // Clearing the field lets a later first listener register a new platform listener.
            subscriptionListener = null;
        }
    }
}
