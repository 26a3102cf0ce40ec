/*
 * Fans data connection state callbacks out to every registered StatusListener, adding the
 * subscription id read from the wrapped TelephonyService at each call. Listening starts when the
 * first listener is added and stops when the last one is removed, so no telephony callbacks are
 * requested while the listener list is empty.
 */
package app.ui;

import android.telephony.PhoneStateListener;

/**
 * Passes a subscription's data connection state changes (state, subscription id, network type)
 * to its listeners.
 */
public class DataConnectionStateDispatcher extends BaseListener<StatusListener> {

    DataConnectionStateDispatcher(TelephonyService telephony) {
        super(telephony);
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        for (StatusListener listener : getListeners()) {
            listener.onStatus(state, telephony.getSubscriptionId(), networkType);
        }
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register RODataConnectionStateChangedListener");
        listen(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister RODataConnectionStateChangedListener");
        unlisten(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }
}
