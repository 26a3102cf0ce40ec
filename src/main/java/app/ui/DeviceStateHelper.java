/*
 * Tracks whether the screen is on. setState keeps a display state in memory and saves its value
 * through Prefs. isEnabled reads only the saved value, and isOn uses the in-memory state if one
 * exists, otherwise it asks the power service directly.
 */
package app.ui;

import android.annotation.TargetApi;
import android.view.Display;

public class DeviceStateHelper {
    private static final int sdkVersion;
    private DisplayStateReceiver.DisplayState state;

    public DeviceStateHelper() {
    }

    public void setState(DisplayStateReceiver.DisplayState newState) {
        this.state = newState;
        // newState must not be null, because getValue is called on it before anything is saved.
        Prefs.saveState(this.state.getValue());
    }

    public boolean isEnabled() {
        return Prefs.loadState() == DisplayStateReceiver.DisplayState.STATE_ON.getValue();
    }

    public boolean isOn() {
        if (this.state != null) {
            return this.state == DisplayStateReceiver.DisplayState.STATE_ON;
        } else {
            return isSupported();
        }
    }

    public static boolean isSupported() {
        try {
            PowerService manager = SystemServices.getPowerProvider();
            // API level 20 and later ask isInteractive, and older levels ask isScreenOn. Any
            // exception is reported and counted as off.
            return sdkVersion >= 20 ? checkApi(manager) : manager.isScreenOn();
        } catch (Exception e) {
            SdkMonitor.reportException(e);
            return false;
        }
    }

    @TargetApi(20)
    private static boolean checkApi(PowerService provider) {
        return provider.isInteractive();
    }

    public static String getScreenSize() {
        DisplayService storageStatsProvider = SystemServices.getDisplayService();
        Display display = storageStatsProvider.getDefaultDisplay();
        return display.getWidth() + "#" + display.getHeight();
    }

    static {
        sdkVersion = SystemServices.getSdkVersion();
    }
}
