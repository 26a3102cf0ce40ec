package app.ui;

import java.util.List;

/**
 * What the SDK knows about its permissions: which of the runtime permissions it needs are granted,
 * which are missing, whether the manifest declares them all, and a status line for the report.
 * DeviceStatus answers it for the app's context.
 */
public interface PermissionChecker {

    boolean isCallLogGranted();

    boolean isPhoneStateGranted();

    boolean isLocationGranted();

    boolean isBackgroundLocationMissing();

    boolean hasCoarseLocation();

    boolean isLogsGranted();

    boolean isUsageStatsGranted();

    /**
     * The Manifest variants ask what the manifest declares; the others ask what is granted now.
     */
    boolean isUsageStatsManifestGranted();

    boolean isNetworkUsageGranted();

    boolean isNetworkUsageManifestGranted();

    /** Whether every required permission is granted. */
    boolean checkRequiredPermissions();

    /** The required permissions not granted now. */
    List<String> getMissingPermissions();

    /**
     * Adds the permission status line for the report to sb. The caller owns the builder and the
     * rest of its contents.
     */
    void appendStatus(StringBuilder sb);

    /** Whether the manifest declares every required permission. */
    boolean isManifestComplete();

    /** Logs the required permissions the manifest lacks (debuggable builds only). */
    void checkManifestPermissions();

    /** Whether the usage stats app-op is allowed for the app. */
    boolean checkUsageStatsAppOp();

    /**
     * Sets up the cached usage stats state that the usage checks below read.
     */
    void initUsageStatsCache();

    /** Whether the app may read usage stats (or, with hasAlternateAccess, has another way). */
    boolean hasUsageAccess(boolean hasAlternateAccess);
}
