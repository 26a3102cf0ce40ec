/*
 * Answers power and battery state queries through PowerManager, which is looked up on first use
 * and cached. It also reads the sticky battery broadcast and makes one reflective call on the
 * manager. Each PowerManager query returns false or null when the service is unavailable. The
 * reflective path wraps the manager in a ReflectiveInvoker once, on first success, and reuses that
 * invoker afterwards.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import java.lang.reflect.Method;

public class PowerProviderImpl implements PowerService {
    private ReflectiveInvoker reflectedManager;
    private PowerManager powerManager;
    private Context context;

    PowerProviderImpl(Context context) {
        this.context = context;
    }

    private PowerManager getPowerManager() {
        if (powerManager == null) {
            powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        }
        return powerManager;
    }

    @TargetApi(20)
    @Override
    public boolean isDeviceIdleMode() {
        // This returns the platform isInteractive value, or false when there is no manager.
        return getPowerManager() != null && powerManager.isInteractive();
    }

    @Override
    public boolean isScreenOn() {
        return getPowerManager() != null && powerManager.isScreenOn();
    }

    @TargetApi(23)
    @Override
    public boolean isIgnoringBatteryOptimizations(String packageName) {
        // The package name is passed straight to the manager; the result is false when no manager
        // is available.
        return getPowerManager() != null && powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    @TargetApi(21)
    @Override
    public boolean isPowerSaveMode() {
        return getPowerManager() != null && powerManager.isPowerSaveMode();
    }

    @TargetApi(23)
    @Override
    public boolean isPowerConnected() {
        // Reads the plugged state from the sticky battery broadcast.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Registering a null receiver only returns the last sticky intent and does not subscribe
        // to anything. EXTRA_PLUGGED is nonzero for any plug type, such as AC or USB. The default
        // of 0 treats a missing extra as not plugged.
        return batteryStatus != null && batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /**
     * Calls the hidden isLightDeviceIdleMode method through reflection; false when it cannot be called.
     */
    @Override
    public boolean isInteractive() {
        try {
            if (getReflectedManager() != null) {
                // The empty parameter array selects the overload that takes no arguments.
                Method methodProvider = reflectedManager.findMethod("isLightDeviceIdleMode", new Class[0]);
                if (methodProvider != null) {
                    Object value = methodProvider.invoke(reflectedManager.getTarget());
                    // A null result fails on unboxing; the catch reports it and the method returns
                    // false.
                    return (Boolean) value;
                }
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        return false;
    }

    @Override
    public PowerManager.WakeLock newWakeLock(int levelAndFlags, String tag) {
        // Returns null when no manager is available.
        return getPowerManager() != null ? powerManager.newWakeLock(levelAndFlags, tag) : null;
    }

    private ReflectiveInvoker getReflectedManager() {
        // The invoker is built only once: after it succeeds the field is non-null and this block
        // is skipped.
        if (reflectedManager == null && getPowerManager() != null) {
            try {
                // ClassNotFoundException is ignored silently, while any other failure is reported.
                // Either way the field stays null, so the next call tries again.
                Class<?> powerManagerClass = Class.forName(powerManager.getClass().getName());
                if (powerManagerClass != null) {
                    reflectedManager = new ReflectiveInvoker(powerManager, powerManagerClass);
                }
            } catch (ClassNotFoundException e) {
                //squelch
            }catch (Exception e) {
                SdkMonitor.reportException(e);
            }
        }

        return reflectedManager;
    }
}
