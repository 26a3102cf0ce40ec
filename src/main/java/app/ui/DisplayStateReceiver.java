/*
 * Turns screen-on and screen-off broadcasts into onDisplayOn and onDisplayOff calls on the
 * registered DataListeners. The broadcast receiver is registered when the first listener is added
 * and unregistered when the last one leaves. Each intent is handled on the computation scheduler,
 * where the current display state is read once and passed to every listener.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Display;

import java.util.List;

public class DisplayStateReceiver extends BroadcastListenerBase<DataListener>
{

    /**
     * Only obtained on SDK 17 or later. It stays null otherwise, and getDisplayState then reports
     * STATE_UNKNOWN.
     */
    private DisplayProvider displayManager;

    public DisplayStateReceiver(Context context) {
        super(context);

        if (SystemServices.getSdkVersion() >= 17) {
            displayManager = SystemServices.getDisplayProvider();
        }
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) {
        try
        {
            // Intents without an action are dropped before anything is posted.
            if ((intent == null) || (intent.getAction() == null)) {
                return;
            }

            // The work is posted rather than done here, so listeners run on the computation
            // scheduler. Actions other than screen on or off are ignored there.
            Runnable r = new Runnable()
            {
                public void run() {
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        dispatchScreenState(true);
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        dispatchScreenState(false);
                    }
                }
            };
            Schedulers.getComputationScheduler().post(r);
        }
        catch (Exception e) {
            // Failures while posting are reported instead of propagating out of the broadcast
            // handler.
            SdkMonitor.reportException(e);
        }
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register RODisplayStateChangedListener");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        register(intentFilter);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister RODisplayStateChangedListener");
        unregister();
    }

    protected void dispatchScreenState(boolean isScreenOn) {
        List<DataListener> receivers = getListeners();
        // Read once per broadcast so every listener sees the same state.
        DisplayState displayState = getDisplayState();
        for (DataListener i : receivers) {
            if (isScreenOn) {
                i.onDisplayOn(displayState);
            } else {
                i.onDisplayOff(displayState);
            }
        }
    }

    @TargetApi(20)
    private DisplayState getDisplayState() {
        // Display.getState needs API 20. Below that, or with no provider or no display 0, the
        // result is STATE_UNKNOWN.
        if (SystemServices.getSdkVersion() >= 20) {
            if (displayManager != null) {
                Display display = displayManager.getDisplay(0);
                if (display != null) {
                    return DisplayState.fromValue(display.getState());
                }
            }
        }
        return DisplayState.STATE_UNKNOWN;
    }

    public static enum DisplayState
    {
        STATE_UNKNOWN(0),
        STATE_OFF(1),
        STATE_ON(2),
        STATE_DOZE(3),
        STATE_DOZE_SUSPEND(4);

        private final int value;

        DisplayState(int newValue) {
            this.value = newValue;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * The numbers mirror Android's Display state constants, and any value outside 0 to 4 maps
         * to STATE_UNKNOWN.
         */
        public static DisplayState fromValue(int value) {
            switch (value) {
                case 0:
                    return STATE_UNKNOWN;
                case 1:
                    return STATE_OFF;
                case 2:
                    return STATE_ON;
                case 3:
                    return STATE_DOZE;
                case 4:
                    return STATE_DOZE_SUSPEND;
            }
            return STATE_UNKNOWN;
        }
    }
}
