/*
 * Static helpers that ask the power provider from SystemServices about screen, interaction,
 * charging, battery-optimization and idle state. Every method consults
 * SystemServices.getSdkVersion, and failures go to SdkMonitor.reportException. A caller cannot
 * tell a real false from an unsupported level or a failed call, since all of them give false.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Each check returns false below its API level or on any exception, which is reported.
 */
public class PowerStateChecker {

    @TargetApi(23)
    public static boolean isScreenOn() {
        try {
            // Gated at M (API 23); lower levels return false without touching the provider.
            if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.M)
            {
                return SystemServices.getPowerProvider().isScreenOn();
            }
        } catch (Exception e) { SdkMonitor.reportException(e);

        }

        return false;
    }

    public static boolean isInteractive() {
        try {
            // Requires N (API 24), so levels 23 and below always give false here.
            if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.N)
            {
                return SystemServices.getPowerProvider().isInteractive();
            }
        } catch (Exception e) { SdkMonitor.reportException(e);

        }

        return false;
    }

    @TargetApi(21)
    public static boolean isPowerConnected() {
        try {
            // The literal 21 matches the @TargetApi(21) annotation.
            if (SystemServices.getSdkVersion() >= 21)
            {
                    return SystemServices.getPowerProvider().isPowerConnected();
            }
        }
        catch(Exception e){
            SdkMonitor.reportException(e);
        }

        return false;
    }


    @TargetApi(23)
    public static boolean isIgnoringBatteryOptimizations() {
        // Below API 23 this returns false without calling the provider.
        if (SystemServices.getSdkVersion() < 23 ) return false;

        try {
            // The value from getAppSignature is what gets passed as the package name to the
            // battery-optimization query.
            String packageName = SdkMonitor.getAppSignature();
            // A null or empty value from getAppSignature is treated as false.
            if (packageName != null && packageName.length() > 0) {
                return SystemServices.getPowerProvider().isIgnoringBatteryOptimizations(packageName);
            }
        } catch (Exception e) { SdkMonitor.reportException(e);

        }

        return false;
    }

    @TargetApi(20)
    public static boolean isIdleOrPowerSaveMode() {
        try {
            // The provider is fetched before the level check, so a failure to get it is caught and
            // reported at every level.
            PowerService powerService = SystemServices.getPowerProvider();
            // From API 20 the idle-mode state is returned; below it the power-save state.
            if (SystemServices.getSdkVersion() >= 20) {
                return powerService.isDeviceIdleMode();
            } else {
                // This branch runs below API 20. Unlike the other checks, a low level here still
                // queries the provider instead of returning false.
                return powerService.isPowerSaveMode();
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);

        }

        return false;
    }
}
