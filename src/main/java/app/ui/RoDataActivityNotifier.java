package app.ui;

import android.telephony.PhoneStateListener;

/**
 * Forwards data-activity changes to each registered LevelCallback together with the service's
 * subscription id.
 */
public class RoDataActivityNotifier extends BaseListener<LevelCallback> {

    RoDataActivityNotifier(TelephonyService telephonyService){
        super(telephonyService);
    }


    @Override
    public void onActivityChanged(int direction) {
        super.onActivityChanged(direction);
        // The base handler runs first, and then every listener is notified.
        notifyActivityChanged(direction);
    }

    @Override
    public void registerListener() {
        Log2.logDebug(tag, "Register RODataActivityChangedListener");
        // Registration and unregistration must use the same event mask, LISTEN_DATA_ACTIVITY.
        registerEvents(PhoneStateListener.LISTEN_DATA_ACTIVITY);
    }

    @Override
    public void unregisterListener() {
        Log2.logDebug(tag, "Unregister RODataActivityChangedListener");
        unregisterEvents(PhoneStateListener.LISTEN_DATA_ACTIVITY);
    }

    protected void notifyActivityChanged(int direction) {
        for (LevelCallback listener : getListeners()) {
            // The data-activity direction is passed as the level value.
            listener.onLevelChanged(direction, telephonyService.getSubscriptionId());
        }
    }

}
