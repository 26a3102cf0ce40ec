/*
 * Converts each SignalStrength callback into one SignalInfo and hands that same object, with the
 * subscription id, to every ProgressCallback. Listening for signal strengths starts with the first
 * listener and stops when the last one is removed.
 */
package app.ui;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Passes a subscription's signal strength changes, as SignalInfo readings, to its listeners.
 */
public class SignalStrengthMonitor extends BaseListener<ProgressCallback> {

    SignalStrengthMonitor(TelephonyService telephony) {
        super(telephony);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Converted once per callback, so all listeners share the same SignalInfo instance.
        SignalInfo info = SignalInfo.fromSignalStrength(signalStrength);
        for (ProgressCallback listener : getListeners()) {
            listener.notifyProgress(info, telephony.getSubscriptionId());
        }
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register ROSignalStrengthChangedListener");
        listen(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister ROSignalStrengthChangedListener");
        unlisten(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
}
