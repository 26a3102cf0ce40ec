package com.tm.processinfo;

import android.app.ActivityManager;

import java.util.List;

import app.ui.PackageModels;

/**
 * One running process as the SDK sees it (uid, pid, process name, importance), taken from the
 * activity manager's process or service lists, from ps output, or from a sampled package.
 */
public class RunningProcessInfo {

    /** Where the process list comes from. */
    public enum ProcessInfoKind {
        /** ActivityManager's running app processes (app in foreground). */
        RUNNING_APP_PROC_INFO,
        /** Running services plus ps output. */
        PROCESS_STATS,
        /** Traffic signatures of sampled packages only. */
        SIG_TRAFFIC
    }

    /**
     * -1 means no uid is known. A ps line with no matching sampled package keeps it.
     */
    public int uid = -1;
    public int pid;
    public String processName = "";
    public int importance;

    public RunningProcessInfo(ActivityManager.RunningAppProcessInfo info) {
        this.uid = info.uid;
        this.pid = info.pid;
        this.processName = info.processName;
        this.importance = info.importance;
    }

    public RunningProcessInfo(ActivityManager.RunningServiceInfo info) {
        this.uid = info.uid;
        this.pid = info.pid;
        this.processName = info.process;
        // A service has no importance of its own. A foreground service counts as a foreground
        // service, and any other service as a service.
        this.importance = info.foreground
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
    }

    /**
     * pid and importance stay 0 for a sampled package.
     */
    public RunningProcessInfo(String packageName, int uid) {
        this.processName = packageName;
        this.uid = uid;
    }

    /** A ps line's process; its uid is that of the sampled package of the same name (-1 if none). */
    public RunningProcessInfo(int pid, String processName, List<PackageModels.PackageSummary> packages) {
        this.pid = pid;
        this.processName = processName;
        if (packages != null) {
            for (PackageModels.PackageSummary pkg : packages) {
                // An exact name match is required, and the first match wins. A process named
                // "pkg:remote" gets no uid from package "pkg".
                if (pkg.getPackageName().equals(processName)) {
                    this.uid = pkg.getUid();
                    break;
                }
            }
        }
    }
}
