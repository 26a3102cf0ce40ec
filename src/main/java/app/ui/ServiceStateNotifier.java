/*
 * Fans each telephony service-state callback out to every registered ServiceStateListener, tagging
 * each call with the notifier's subscription id. Listening for service state starts when the first
 * listener is added and stops when none remain.
 */
package app.ui;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/**
 * Passes a subscription's service state changes to its listeners.
 */
public class ServiceStateNotifier extends BaseListener<ServiceStateListener> {

    ServiceStateNotifier(TelephonyService telephony) {
        super(telephony);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        for (ServiceStateListener listener : getListeners()) {
            // The subscription id is read from telephony on every callback rather than cached.
            listener.onServiceStateChanged(serviceState, telephony.getSubscriptionId());
        }
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register ROServiceStateChangedListener");
        listen(PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister ROServiceStateChangedListener");
        unlisten(PhoneStateListener.LISTEN_SERVICE_STATE);
    }
}
