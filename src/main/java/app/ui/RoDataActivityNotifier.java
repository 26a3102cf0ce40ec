/*
 * Forwards telephony data-activity changes to registered LevelCallback listeners. Listening for
 * LISTEN_DATA_ACTIVITY starts in the first-listener hook and stops when the listener list empties.
 * Each onDataActivity call passes the direction and the service's subscription id to every
 * listener.
 */
package app.ui;

import android.telephony.PhoneStateListener;

public class RoDataActivityNotifier extends BaseListener<LevelCallback> {

    RoDataActivityNotifier(TelephonyService telephony){
        super(telephony);
    }


    @Override
    public void onDataActivity(int direction) {
        super.onDataActivity(direction);
        notifyActivityChanged(direction);
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register RODataActivityChangedListener");
        listen(PhoneStateListener.LISTEN_DATA_ACTIVITY);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister RODataActivityChangedListener");
        unlisten(PhoneStateListener.LISTEN_DATA_ACTIVITY);
    }

    protected void notifyActivityChanged(int direction) {
        for (LevelCallback listener : getListeners()) {
            listener.onLevelChanged(direction, telephony.getSubscriptionId());
        }
    }

}
