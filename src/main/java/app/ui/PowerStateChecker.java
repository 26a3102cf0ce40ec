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
            if (ServiceLocator2.getSdkVersion() >= Build.VERSION_CODES.M)
            {
                return ServiceLocator2.getPowerProvider().isScreenOn();
            }
        } catch (Exception e) { SdkMonitor.reportException(e);

        }

        return false;
    }

    public static boolean isInteractive() {
        try {
            if (ServiceLocator2.getSdkVersion() >= Build.VERSION_CODES.N)
            {
                return ServiceLocator2.getPowerProvider().isInteractive();
            }
        } catch (Exception e) { SdkMonitor.reportException(e);

        }

        return false;
    }

    @TargetApi(21)
    public static boolean isPowerConnected() {
        try {
            if (ServiceLocator2.getSdkVersion() >= 21)
            {
                    return ServiceLocator2.getPowerProvider().isPowerConnected();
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
        if (ServiceLocator2.getSdkVersion() < 23 ) return false;

        try {
            String packageName = SdkMonitor.getAppSignature();
            // A null or empty value from getAppSignature is treated as false.
            if (packageName != null && packageName.length() > 0) {
                return ServiceLocator2.getPowerProvider().isIgnoringBatteryOptimizations(packageName);
            }
        } catch (Exception e) { SdkMonitor.reportException(e);

        }

        return false;
    }

    @TargetApi(20)
    public static boolean isIdleOrPowerSaveMode() {
        try {
            PowerService powerService = ServiceLocator2.getPowerProvider();
            // From API 20 the idle-mode state is returned; below it the power-save state.
            if (ServiceLocator2.getSdkVersion() >= 20) {
                return powerService.isDeviceIdleMode();
            } else {
                return powerService.isPowerSaveMode();
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);

        }

        return false;
    }
}
