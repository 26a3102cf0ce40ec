/*
 * Turns three system power broadcasts into ACTIVE or INACTIVE states for registered
 * ItemSelectionListeners. The receiver registers for those actions when its first listener is
 * added and unregisters when none remain. Each broadcast is matched by action and skipped on SDK
 * versions below the one checked for it. Otherwise it is reported from a PowerService query.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PowerSaveReceiver extends BroadcastListenerBase<ItemSelectionListener> {

    private final String deviceIdleAction = "android.os.action.DEVICE_IDLE_MODE_CHANGED";
    private final String lightIdleAction = "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED";
    private final String powerSaveAction = "android.os.action.POWER_SAVE_MODE_CHANGED";
    private PowerService powerManager;

    PowerSaveReceiver(Context context) {
        super(context);
        powerManager = SystemServices.getPowerProvider();
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        // A null action makes equals throw, and that exception is reported through SdkMonitor like
        // any other.
        if (intent == null) return;
        try {
            if (intent.getAction().equals(deviceIdleAction)) {
                onDeviceIdleChanged();
            }

            if (intent.getAction().equals(lightIdleAction)) {
                onLightIdleChanged();
            }

            if (intent.getAction().equals(powerSaveAction)) {
                onPowerSaveModeChanged();
            }

        } catch (Exception exception) {
            SdkMonitor.reportException(exception);
        }
    }

    /**
     * Power-save changes report isPowerConnected as a ConnectionState. This happens only on SDK 21
     * or later, and only when a power provider was obtained.
     */
    private void onPowerSaveModeChanged() {
        if (powerManager != null) {
            if (SystemServices.getSdkVersion() < 21) {
                return;
            }

            if (powerManager.isPowerConnected()) {
                dispatchPowerState(StatusCodes.ConnectionState.ACTIVE);
            } else {
                dispatchPowerState(StatusCodes.ConnectionState.INACTIVE);
            }
        }
    }

    /**
     * Device-idle changes need SDK 23 or later and report isScreenOn as a SubscriptionState.
     */
    private void onDeviceIdleChanged() {
        if (powerManager != null) {
            if (SystemServices.getSdkVersion() < 23) {
                return;
            }

            if (powerManager.isScreenOn()) {
                dispatchIdleState(StatusCodes.SubscriptionState.ACTIVE);
            } else {
                dispatchIdleState(StatusCodes.SubscriptionState.INACTIVE);
            }
        }
    }

    /**
     * Light-idle changes need SDK 24 or later and report isInteractive as a SubscriptionState.
     */
    private void onLightIdleChanged() {
        if (powerManager != null) {
            if (SystemServices.getSdkVersion() < 24) {
                return;
            }

            if (powerManager.isInteractive()) {
                dispatchIdleState(StatusCodes.SubscriptionState.ACTIVE);
            } else {
                dispatchIdleState(StatusCodes.SubscriptionState.INACTIVE);
            }
        }
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register ROPowerManagerChangedListener");
        // Registering only when the first listener arrives keeps the receiver off while nobody
        // listens. The filter holds all three actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction(deviceIdleAction);
        filter.addAction(lightIdleAction);
        filter.addAction(powerSaveAction);
        register(filter);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister ROPowerManagerChangedListener");
        unregister();
    }

    /**
     * The two dispatch methods call different onItemChosen overloads, one per state type, for each
     * current listener.
     */
    protected void dispatchIdleState(StatusCodes.SubscriptionState state) {
        for (ItemSelectionListener listener : getListeners()) {
            listener.onItemChosen(state);
        }
    }

    protected void dispatchPowerState(StatusCodes.ConnectionState state) {
        for (ItemSelectionListener listener : getListeners()) {
            listener.onItemChosen(state);
        }
    }
}
