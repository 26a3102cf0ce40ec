/*
 * Measures elapsed time in milliseconds. now returns nanoseconds on API 17 and later and
 * wall-clock milliseconds before that, and scale converts either to milliseconds, so 2,500,000 ns
 * elapsed gives 2.5.
 */
package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

public final class TimeUtils2 {
    private static final double scale = Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT
            ? 1 / Math.pow(10, 6)
            : 1;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long now() {
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            return SystemClock.elapsedRealtimeNanos();
        } else {
            return System.currentTimeMillis();
        }
    }


    /**
     * startTime must come from now(), since its unit depends on the device.
     */
    public static double elapsedSince(long startTime) {
        return (now() - startTime) * scale;
    }
}
