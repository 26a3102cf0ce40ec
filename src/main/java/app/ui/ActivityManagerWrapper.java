/*
 * Wraps the ActivityManager system service so callers never get a null list: a missing service and
 * a null platform answer both become an empty list.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * The SDK's view of ActivityManager: the running app processes and services (empty lists when the
 * platform gives none).
 */
public class ActivityManagerWrapper {

    private final ActivityManager activityManager;

    ActivityManagerWrapper(Context context) {
        // getSystemService can return null, so the field may be null and each method checks it
        // before use.
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> list =
                activityManager != null ? activityManager.getRunningAppProcesses() : null;
        return list != null ? list : Collections.<ActivityManager.RunningAppProcessInfo>emptyList();
    }

    @SuppressWarnings("deprecation")
    public List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        List<ActivityManager.RunningServiceInfo> list =
                activityManager != null ? activityManager.getRunningServices(maxNum) : null;
        return list != null ? list : Collections.<ActivityManager.RunningServiceInfo>emptyList();
    }
}
