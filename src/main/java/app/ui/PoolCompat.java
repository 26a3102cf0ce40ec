/*
 * On SDK 23 and above, the WifiMonitor wraps a new CompatPool and ignores pool; below that, it
 * wraps pool.
 */
package app.ui;

import android.annotation.SuppressLint;

public class PoolCompat {

    @SuppressLint("NewApi")
    public static WifiMonitor wrap(TrackerView pool) {
        if(SystemServices.getSdkVersion() >= 23) {
            return WifiMonitor.getInstance(new CompatPool());
        }
        return WifiMonitor.getInstance(pool);
    }
}
