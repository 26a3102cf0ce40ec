/*
 * Relays telephony call-state changes to ResponseCallback subscribers. The call-state listen is
 * registered when the first subscriber is added and removed when the last one leaves. Each change
 * is passed on with its state, the incoming number and the subscription id of the telephony
 * service given to the constructor.
 */
package app.ui;

import android.telephony.PhoneStateListener;

import java.util.Iterator;

public class CallStateNotifier extends BaseListener<ResponseCallback> {

    CallStateNotifier(TelephonyService telephony) {
        super(telephony);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        dispatchCallState(state, incomingNumber);
    }

    protected void dispatchCallState(int state, String incomingNumber) {
        Iterator<ResponseCallback> iter = getListeners().iterator();
        while (iter.hasNext()) {
            iter.next().onResponse(state, incomingNumber, telephony.getSubscriptionId());
        }
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register ROCallStateChangedListener");
        listen(PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister ROCallStateChangedListener");
        unlisten(PhoneStateListener.LISTEN_CALL_STATE);
    }

}
