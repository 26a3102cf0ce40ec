package app.ui;

import android.os.PowerManager;

/**
 * The SDK's view of the power manager: idle, screen, power-save and charging state, wake locks.
 */
public interface PowerService {
    boolean isDeviceIdleMode();

    boolean isScreenOn();

    boolean isIgnoringBatteryOptimizations(String packageName);

    boolean isPowerSaveMode();

    boolean isPowerConnected();

    boolean isInteractive();

    /**
     * levelAndFlags takes PowerManager wake lock levels and flags. The tag names the lock.
     */
    PowerManager.WakeLock newWakeLock(int levelAndFlags, String tag);
}
