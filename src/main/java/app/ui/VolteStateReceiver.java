/*
 * Turns in-process VoLTE service-state broadcasts into calls to ItemUpdateListener.onItemUpdated.
 * The receiver is registered with LocalBroadcastManager when the first listener is added and
 * unregistered when none remain, so only broadcasts sent within the same app reach it.
 * handleIntent passes a broadcast on only when its action is the VoLTE action and it carries both
 * the state string and the timestamp.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VolteStateReceiver extends BroadcastListenerBase<ItemUpdateListener> {

    //Processing a broadcast intent with a Volte change state
    private final String volteAction = "com.ro.tmc.volte.ssc";
    private final String extraVolteSsi = "EXTRA_VOLTE_SSI";
    private final String extraVolteTimestamp = "EXTRA_VOLTE_TIMESTAMP";
    private final String extraTestInfo = "EXTRA_TEST_INFO";

    /**
     * Registered in the filter, but handleIntent takes no action for it.
     */
    private final String tcAction = "com.ro.tmc.tc";


    private final String extraExtendedApiAvailable = "EXTRA_EXTENDED_API_AVAILABLE";
    private final String extraExtendedApiRegistered = "EXTRA_EXTENDED_API_REGISTERED";

    public VolteStateReceiver(Context ctx) {
        super(ctx);
    }

    @Override
    public void handleIntent(Context context, Intent intent) {

        if (intent == null)
            return;

        try {

            String action = intent.getAction();
            if (action == null)
                return;

            Bundle bundle = intent.getExtras();
            // Intents without any extras are dropped before the action is checked.
            if (bundle == null)
                return;

            if (action.equals(volteAction)) {

                if (intent.hasExtra(extraVolteSsi) && intent.hasExtra(extraVolteTimestamp)) {

                    String ssi = intent.getStringExtra(extraVolteSsi);
                    // A null state string is forwarded as the text null, so listeners never
                    // receive a null.
                    if (ssi == null)
                        ssi = "null";

                    long timestamp = intent.getLongExtra(extraVolteTimestamp, 0);

                    notifyVolteState(timestamp, ssi);
                }
            }

        } catch (Exception ex) {
            // Failures are reported and not rethrown to the broadcast caller.
            SdkMonitor.reportException(ex);
        }

    }


    protected void notifyVolteState(long timestamp, String ssi) {
        for (ItemUpdateListener l : getListeners())
            l.onItemUpdated(timestamp, ssi);
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register ROVoLteServiceStateChangedListener");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(volteAction);
        intentFilter.addAction(tcAction);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister ROVoLteServiceStateChangedListener");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

}
