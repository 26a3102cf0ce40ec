/*
 * Reports which Android permissions and usage-access rights the host app holds, caching results in
 * fields and in shared preferences. checkRequiredPermissions drives the refresh: it queries
 * location, calls cachePermissionStates to fill the call log, phone, wake lock, logs, usage stats
 * and network usage flags, then checks each entry of getRequiredPermissions for a runtime grant.
 * appendStatus writes those flags, plus the permissions the package declares, as a nested
 * key{value} string. The manifest checks compare the required and optional lists with the declared
 * permissions and log only in debuggable builds. The wake lock, logs, usage-stats and
 * network-usage getters only return what the last cachePermissionStates run stored, so they read
 * false until a check has run.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatus implements PermissionChecker {
    protected final String tag = "NetPerform";
    /**
     * Every flag starts false. The call log, phone state, fine and coarse location flags are only
     * re-queried while false, so once a grant is seen it stays true for this object's lifetime.
     */
    private boolean callLogGranted;
    private boolean phoneStateGranted;
    private boolean wakeLockGranted;
    private boolean logsGranted;
    private boolean backgroundLocationGranted;
    private boolean coarseLocationGranted;
    private boolean fineLocationGranted;
    private boolean usageStatsGranted;
    private boolean networkUsageGranted;
    /**
     * Result of the usage-stats app-op lookup; isUsageStatsGranted and isNetworkUsageGranted
     * require it as well as their manifest flag.
     */
    private boolean usageStatsAppOpAllowed;
    private final Context context;
    /**
     * Built on the first getRequiredPermissions call and returned unchanged by every later call.
     */
    private List<String> cachedRequiredPermissions;
    /**
     * Null until checkRequiredPermissions first runs; the boxed type lets that method tell "never
     * checked" apart from false.
     */
    private Boolean hasRequiredPermissions;


    public DeviceStatus(final Context context) {
        this.callLogGranted = false;
        this.phoneStateGranted = false;
        this.wakeLockGranted = false;
        this.logsGranted = false;
        this.backgroundLocationGranted = false;
        this.coarseLocationGranted = false;
        this.fineLocationGranted = false;
        this.usageStatsGranted = false;
        this.networkUsageGranted = false;
        this.usageStatsAppOpAllowed = false;
        this.cachedRequiredPermissions = null;
        this.hasRequiredPermissions = null;
        this.context = context;
    }

    @Override
    public boolean isCallLogGranted() {
        if (!callLogGranted) {
            callLogGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_CALL_LOG") == PackageManager.PERMISSION_GRANTED;
        }
        return callLogGranted;

    }

    @Override
    public boolean isPhoneStateGranted() {
        if (!phoneStateGranted) {
            phoneStateGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
        }
        return phoneStateGranted;

    }

    @Override
    public boolean isLocationGranted() {

        // Needs foreground access (fine or coarse) and background access. Below API 29 background
        // access counts as granted, so foreground access alone is enough there.
        return (hasFineLocation() || hasCoarseLocation()) && hasBackgroundLocation();
    }

    private boolean hasBackgroundLocation() {
        // Below API 29 there is no separate background permission, so the else branch reports it
        // granted. On 29 and above an already-true flag also takes the else branch and simply
        // stays true.
        if (SystemServices.getSdkVersion() >= 29 && !backgroundLocationGranted) {
            backgroundLocationGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
        } else {
            backgroundLocationGranted = true;
        }
        return backgroundLocationGranted;
    }

    @Override
    public boolean isBackgroundLocationMissing() {
        // True exactly when foreground location is held but background is not. For example, fine
        // granted and background denied on API 30 gives true here and false from
        // isLocationGranted.
        return (hasFineLocation() || hasCoarseLocation()) && !hasBackgroundLocation();
    }

    public boolean hasFineLocation() {
        if (!fineLocationGranted) {
            fineLocationGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        }
        return fineLocationGranted;

    }

    @Override
    public boolean hasCoarseLocation() {
        if (!coarseLocationGranted) {
            coarseLocationGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        }

        return coarseLocationGranted;

    }

    /**
     * Plain reads of flags set by cachePermissionStates; they return false until
     * checkRequiredPermissions has run.
     */
    public boolean isWakeLockGranted() {
        return wakeLockGranted;
    }

    @Override
    public boolean isLogsGranted() {

        return logsGranted;
    }

    @Override
    public boolean isUsageStatsGranted() {
        // Needs both the manifest declaration and the app-op being allowed;
        // isUsageStatsManifestGranted below skips the app-op.
        return usageStatsGranted && usageStatsAppOpAllowed;
    }

    @Override
    public boolean isUsageStatsManifestGranted() {
        return usageStatsGranted;
    }

    @Override
    public boolean isNetworkUsageGranted() {
        // Network usage history also needs the usage-stats app-op to be allowed, not only its own
        // manifest declaration.
        return networkUsageGranted && usageStatsAppOpAllowed;
    }

    @Override
    public boolean isNetworkUsageManifestGranted() {
        return networkUsageGranted;
    }

    @Override
    public boolean checkRequiredPermissions() {
        try {
            // From API 23 on, grants can change at runtime, so the check reruns on every call; on
            // older versions the first result is kept.
            if (Build.VERSION.SDK_INT >= 23 || hasRequiredPermissions == null) {
                // These calls refresh the location flags so that appendStatus and the getters see
                // current values; their results are not used here.
                hasCoarseLocation();
                hasFineLocation();
                hasBackgroundLocation();

                cachePermissionStates();

                // The overall result depends only on the runtime grants of the required list, not
                // on the flags just refreshed.
                hasRequiredPermissions = noPermissionsDenied();
            }

        } catch (Exception e) {
            SdkMonitor.reportException(e);
            // Any failure counts as missing permissions, so the unboxing return below never sees
            // null.
            hasRequiredPermissions = false;
        }
        return hasRequiredPermissions;

    }

    private boolean noPermissionsDenied() {
        List<String> missingPermissions = getMissingPermissions();
        // An empty missing list counts as all granted, including a list left empty because
        // getMissingPermissions caught an exception.
        return missingPermissions.size() <= 0;
    }

    @Override
    public List<String> getMissingPermissions() {
        // Collects the required permissions that are not PERMISSION_GRANTED, in required-list
        // order; after an exception, the entries found so far are returned.
        List<String> permissions = new ArrayList<String>();

        try {
            List<String> requiredPermissions = getRequiredPermissions();
            for (String permission : requiredPermissions) {
                boolean granted = androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    permissions.add(permission);
                }
            }
        } catch (final Exception e) {
            SdkMonitor.reportException(e);
        }

        return permissions;
    }

    void cachePermissionStates() {
        this.isCallLogGranted();
        this.isPhoneStateGranted();

        // Wake lock is re-read on every call, unlike the sticky call-log and phone-state flags
        // refreshed just above.
        this.wakeLockGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED;
        // READ_LOGS is only checked up to API 16; on later versions it is reported as not granted
        // without a lookup.
        if (Build.VERSION.SDK_INT <= 16) {
            try {
                this.logsGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_LOGS") == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                this.logsGranted = false;
            }
        } else {
            this.logsGranted = false;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // The app-op is checked only when the manifest declares usage stats; when it is
                // not declared, usageStatsAppOpAllowed keeps its previous value.
                this.usageStatsGranted = this.hasManifestPermission("android.permission.PACKAGE_USAGE_STATS");
                if (this.usageStatsGranted) {
                    this.usageStatsAppOpAllowed = this.checkUsageStatsAppOp();
                }
            } catch (Exception ex) {
                this.usageStatsGranted = false;
            }
        } else {
            this.usageStatsGranted = false;
            this.usageStatsAppOpAllowed = false;
        }

        // Below API 24, network usage is only read when hasUsageAccess confirms access, which can
        // happen only on API 23, so below 23 it is always false. From API 24 on, the manifest
        // declaration alone decides.
        if (Build.VERSION.SDK_INT < 24 && !hasUsageAccess(true)) {
            networkUsageGranted = false;
        } else
            try {
                networkUsageGranted = this.hasManifestPermission("android.permission.READ_NETWORK_USAGE_HISTORY");
            } catch (Exception ex) {
                networkUsageGranted = false;
            }
    }

    List<String> getRequiredPermissions() {
        // Returns the same list instance on later calls, so a change made by a caller would affect
        // every later check.
        if (cachedRequiredPermissions != null)
            return cachedRequiredPermissions;

        SdkMonitor.getSettingsStore();
        List<String> permissions = new ArrayList<String>();

        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        permissions.add("android.permission.ACCESS_FINE_LOCATION");
        // Background location is required only from API 29 on. Call log is required only when the
        // manifest declares it, so apps without it are never reported as missing it.
        if (SystemServices.getSdkVersion() >= 29)
            permissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        if (this.hasManifestPermission("android.permission.READ_CALL_LOG"))
            permissions.add("android.permission.READ_CALL_LOG");
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.ACCESS_NETWORK_STATE");
        permissions.add("android.permission.ACCESS_WIFI_STATE");
        permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
        cachedRequiredPermissions = permissions;
        return cachedRequiredPermissions;
    }

    /**
     * Built fresh on each call; checkManifestPermissions only uses these entries for informational
     * log lines.
     */
    List<String> getOptionalPermissions() {
        List<String> permissions = new ArrayList<String>();

        final AppSettings settings = SdkMonitor.getSettingsStore();

        permissions.add("android.permission.WAKE_LOCK");
        permissions.add("android.permission.READ_CALL_LOG");

        // GET_TASKS is listed only below API 21, and only when at least one measurement setting is
        // enabled.
        if (Build.VERSION.SDK_INT < 21 && (settings.isLocationEnabled() || settings.isNetworkEnabled() || settings.isWifiEnabled() || settings.isCallEnabled() || settings.isSmsEnabled())) {
            permissions.add("android.permission.GET_TASKS");
        }

        if (SystemServices.getSdkVersion() >= 23) {
            permissions.add("android.permission.PACKAGE_USAGE_STATS");
            permissions.add("android.permission.READ_NETWORK_USAGE_HISTORY");
        }

        return permissions;
    }

    @Override
    public void appendStatus(StringBuilder sb) {
        if (sb == null)
            return;

        // The text is built in a separate builder and appended to sb only at the end, so a failure
        // midway adds nothing to the caller's text.
        try {
            // Refreshes the cached flags first, so the values written below reflect current
            // grants.
            boolean hasRequiredPerm = checkRequiredPermissions();

            StringBuilder status = new StringBuilder();
            // Each flag is written as 1 or 0 inside its own braces, for example
            // permissions{v{2}hasRequiredPermissions{1}scPhoneState{0}...}.
            status.append("permissions{");
            status.append("v{2}");
            status.append("hasRequiredPermissions{");
            status.append(hasRequiredPerm ? "1" : "0");
            status.append("}");

            status.append("scPhoneState{");
            status.append(isPhoneStateGranted() ? "1" : "0");
            status.append("}");

            status.append("scCallLog{");
            status.append(isCallLogGranted() ? "1" : "0");
            status.append("}");

            status.append("scLogs{");
            status.append(isLogsGranted() ? "1" : "0");
            status.append("}");

            status.append("scWakeLock{");
            status.append(isWakeLockGranted() ? "1" : "0");
            status.append("}");

            status.append("scUsageStats{");
            status.append(isUsageStatsGranted() ? "1" : "0");
            status.append("}");

            status.append("scReadNwUsage{");
            status.append(isNetworkUsageGranted() ? "1" : "0");
            status.append("}");

            status.append("scFineLocation{");
            status.append(hasFineLocation() ? "1" : "0");
            status.append("}");

            status.append("scCoarseLocation{");
            status.append(hasCoarseLocation() ? "1" : "0");
            status.append("}");

            status.append("scBackgroundLocation{");
            status.append(hasBackgroundLocation() ? "1" : "0");
            status.append("}");

            List<String> permissions = getManifestPermissions();

            status.append("mfL{");
            status.append(permissions.size());
            status.append("}");

            // Only android.permission.* entries are written, but each keeps its index in the full
            // list. With three declared entries where the second is a custom permission, the
            // output is mfL{3}mf0{...}mf2{...}.
            for (int i = 0; i < permissions.size(); i++) {
                String mfPerm = permissions.get(i);
                if (mfPerm.startsWith("android.permission.")) {
                    // Braces are stripped so that a permission name cannot break the key{value}
                    // nesting.
                    mfPerm = mfPerm.replace("android.permission.", "").replace("{", "").replace("}", "");
                    status.append("mf");
                    status.append(i);
                    status.append("{");
                    status.append(mfPerm);
                    status.append("}");
                }
            }

            status.append("}");
            sb.append(status);
        } catch (final Exception e) {
            SdkMonitor.reportException(e);
        }

    }

    @Override
    public boolean isManifestComplete() {
        // Any exception, for example from the package lookup, leaves the result false.
        boolean result = false;
        try {
            List<String> manifestPermissions = this.getManifestPermissions();
            List<String> requiredPermissions = this.getRequiredPermissions();

            // Returns false at the first required permission that the manifest does not declare.
            for (String perm : requiredPermissions) {
                if (!manifestPermissions.contains(perm))
                    return false;
            }
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public void checkManifestPermissions() {
        // Only debuggable builds run this check, so release builds log nothing here.
        if (!Clock.isDebuggable(context))
            return;

        boolean success = true;

        try {
            List<String> manifestPermissions = this.getManifestPermissions();
            List<String> requiredPermissions = this.getRequiredPermissions();

            for (String perm : requiredPermissions) {
                if (!manifestPermissions.contains(perm)) {
                    SdkInitializer.Logger.log(SdkInitializer.Logger.LogCategory.PERMISSIONS,
                            "Manifest permission check failed, permission " + perm + " is not registered in " +
                                    "the application manifest file.");
                    // The loop keeps going after a failure, so each missing required permission
                    // gets its own log line.
                    success = false;
                }
            }

            // Missing optional permissions are only informational and never change success.
            List<String> optionalPermissions = this.getOptionalPermissions();
            for (String perm : optionalPermissions) {
                if (!manifestPermissions.contains(perm)) {
                    if (perm.equals("android.permission.WAKE_LOCK")) {
                        SdkInitializer.Logger.log(SdkInitializer.Logger.LogCategory.PERMISSIONS,
                                "Manifest permission check information: Permission " + perm + " is " +
                                        "required if you use the speed test feature.");
                    } else {
                        SdkInitializer.Logger.log(SdkInitializer.Logger.LogCategory.PERMISSIONS,
                                "Manifest permission check information: Permission " + perm + " " +
                                        "may enable further measurements on some Android versions.");
                    }
                }
            }
        } catch (final Exception e) {
            SdkMonitor.reportException(e);
            success = false;
        }

        if (success)
            SdkInitializer.Logger.log(SdkInitializer.Logger.LogCategory.PERMISSIONS,
                    "Manifest permission check completed successfully, all mandatory " +
                            "permissions registered in the manifest file.");
        else
            SdkInitializer.Logger.log(SdkInitializer.Logger.LogCategory.PERMISSIONS,
                    "Manifest permission check failed.");
    }

    private List<String> getManifestPermissions() {
        final String packageName = context.getPackageName();
        // Returns the permission list that the package service reports for this app; exceptions
        // propagate to the caller.
        return SystemServices.getPackageService().getPackageMetadata(packageName, PackageManager.GET_PERMISSIONS).getPermissions();
    }

    private boolean hasManifestPermission(final String permission) {
        boolean result = false;

        try {
            // Linear search over the declared permissions; a failed lookup is reported and treated
            // as not declared.
            List<String> permissions = SystemServices.getPackageService().getPackageMetadata(context.getPackageName(), PackageManager.GET_PERMISSIONS).getPermissions();
            for (String perm : permissions) {
                if (perm.equals(permission)) {
                    result = true;
                    break;
                }
            }
        } catch (final Exception e) {
            SdkMonitor.reportException(e);
        }
        return result;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkUsageStatsAppOp() {
        // On API 23 and above this also stores the result in usageStatsAppOpAllowed. Below 23, or
        // on failure, it returns false and leaves the field unchanged.
        boolean isAllowed = false;

        try {
            if (Build.VERSION.SDK_INT < 23)
                return false;

            PackageModels.AppInfo appInfo = SystemServices.getPackageService().getApplicationMetadata(context.getPackageName(), 0);
            // Only MODE_ALLOWED counts; other modes, such as MODE_DEFAULT or MODE_IGNORED, give
            // false.
            usageStatsAppOpAllowed = SystemServices.getAppOpsService().resolveIdentifier(AppOpsManager.OPSTR_GET_USAGE_STATS, appInfo.getUid(), appInfo.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            isAllowed = usageStatsAppOpAllowed;
        } catch (Exception e) {

        }

        return isAllowed;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void initUsageStatsCache() {
        // Seeds the cache with true only on API 23 and only if nothing is stored yet;
        // hasUsageAccess then returns that value without sampling traffic.
        if (SystemServices.getSdkVersion() == 23 && Prefs.getUsageStatsCache() == null) {
            Prefs.setUsageStatsCache(true);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasUsageAccess(boolean hasAletrnateAccess) {
        // Usage access is decided only on API 23; every other version gets false.
        if (SystemServices.getSdkVersion() != 23)
            return false;
        else {
            Boolean cachedValue = Prefs.getUsageStatsCache();
            // A stored value, whether seeded by initUsageStatsCache or by an earlier traffic scan,
            // is returned without sampling.
            if (cachedValue != null)
                return cachedValue;
            else {
                // Traffic found for any other uid caches false, otherwise true is cached
                if (hasAletrnateAccess) {
                    try {
                        List<PackageModels.PackageSummary> samples = SdkMonitor.getInstance().getSamples();

                        int appUid = Clock.getActiveUid();
                        // An unknown own uid returns false without storing anything, so the next
                        // call tries again.
                        if (appUid == -1) {
                            return false;
                        }

                        // With no samples nothing is cached, and the method falls through to
                        // return true.
                        if (!samples.isEmpty()) {
                            long now = Clock.getNowMillis();
                            for (PackageModels.PackageSummary sample : samples) {
                                if (sample.getUid() != appUid) {
                                    // For example, if another uid shows 1,200 bytes received and 0
                                    // sent, the sum is positive, so false is stored and returned.
                                    // If every other uid shows 0, true is stored.
                                    if (UidTraffic.getRxBytesAt(sample.getUid(), now) + UidTraffic.getTxBytesAt(sample.getUid(), now) > 0) {
                                        Prefs.setUsageStatsCache(false);
                                        return false;
                                    }
                                }
                            }

                            Prefs.setUsageStatsCache(true);
                        }
                    } catch (final Exception e) {
                        SdkMonitor.reportException(e);
                    }
                    // Reached after a full scan, an empty sample list or a reported exception;
                    // only the full scan stored its result.
                    return true;
                }
                // Without the alternate-access flag and with no stored value, access is reported
                // as missing.
                return false;
            }
        }
    }

}
