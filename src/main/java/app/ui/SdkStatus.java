/*
 * Classifies the SDK version change by comparing the stored build number, and for downgrades the
 * saved version code in Prefs, against the current library version code. handleUpgrade acts only
 * on a new install or an update, writing the new version to Prefs and SdkMonitor and notifying the
 * dispatcher. recordSdkVersion saves the current code and name in Prefs, which
 * describeVersionChange and the downgrade check later read.
 */
package app.ui;

public class SdkStatus {

    public static enum Status2 {

        NEW_INSTALLED,
        UPDATED,
        DOWNGRADED,
        NO_CHANGE
    }

    public static Status2 getUpgradeType() {
        // The checks run in order, so a build number of 0 is reported as NEW_INSTALLED even if the
        // other checks would also match.
        if (isNewInstall()) {
            return Status2.NEW_INSTALLED;
        }
        if (isDowngraded()) {
            return Status2.DOWNGRADED;
        }
        if (isUpdated()) {
            return Status2.UPDATED;
        }
        return Status2.NO_CHANGE;
    }

    /**
     * DOWNGRADED and NO_CHANGE do nothing here; after an update or install the build number equals
     * the current code, so a repeat call no longer reports UPDATED.
     */
    public static void handleUpgrade() {
        int oldVersion = SdkMonitor.getBuildNumber();
        int newVersion = SdkMonitor.getSdkSettings().getLibraryVersionCode();
        CallbackDispatcher dispatchers = SdkMonitor.getListeners();
        Status2 upgradeType = getUpgradeType();
        if (upgradeType == Status2.NEW_INSTALLED) {
            onNewInstall(newVersion, dispatchers);
        } else if (upgradeType == Status2.UPDATED) {
            onUpdated(oldVersion, newVersion, dispatchers);
        }
    }

    private static boolean isDowngraded() {
        int oldVersion = Prefs.getSavedVersionCode();
        int newVersion = SdkMonitor.getSdkSettings().getLibraryVersionCode();
        // Compares only codes from 100 to 100000 inclusive: saved 2050 with current 2040 is a
        // downgrade, while saved 50 is out of range and gives false.
        if (oldVersion >= 100 && newVersion >= 100
                && oldVersion <= 100000 && newVersion <= 100000) {
            return newVersion < oldVersion;
        }
        return false;
    }

    static String describeVersionChange() {
        int oldVersion = Prefs.getSavedVersionCode();
        String oldVersionName = Prefs.getSavedVersionName();

        int newVersion = SdkMonitor.getSdkSettings().getLibraryVersionCode();

        StringBuilder sb = new StringBuilder();
        sb.append("previous SDK: v");
        sb.append(oldVersionName);
        sb.append(" (vc=");
        sb.append(oldVersion);
        sb.append(")");

        sb.append(", new SDK: v");
        sb.append(SdkMonitor.getSdkSettings().getLibraryVersion());
        sb.append(" (vc=");
        sb.append(newVersion);
        sb.append(")");
        return sb.toString();
    }
    
    /**
     * Once this has saved a changed code, describeVersionChange reports the same code on both
     * sides and isDowngraded returns false, so read those first if the old values matter.
     */
    static void recordSdkVersion(){
        int oldVersion = Prefs.getSavedVersionCode();
        int newVersion = SdkMonitor.getSdkSettings().getLibraryVersionCode();
        if (oldVersion != newVersion) {
            Prefs.saveVersion(newVersion, SdkMonitor.getSdkSettings().getLibraryVersion());
        }
    }

    private static boolean isUpdated() {
        int oldVersion = SdkMonitor.getBuildNumber();
        int newVersion = SdkMonitor.getSdkSettings().getLibraryVersionCode();
        // Example: build 2040 with current 2050 is an update; a build of 0 or a current code of 0
        // or below is not.
        return (oldVersion != 0 && oldVersion != newVersion && newVersion > 0);
    }

    private static boolean isNewInstall() {
        return SdkMonitor.getBuildNumber() == 0;
    }

    private static void onUpdated(int oldVersion, int newVersion, CallbackDispatcher dispatchers) {
        Prefs.setUpdated(true);
        Prefs.setNewInstall(false);
        Prefs.setInstalledVersion(newVersion);
        SdkMonitor.setBuildNumber(newVersion);
        if (dispatchers != null) {
            dispatchers.notifyProgressRange(oldVersion, newVersion);
        }
    }

    private static void onNewInstall(int buildNumber, CallbackDispatcher dispatchers) {
        Prefs.setUpdated(false);
        Prefs.setNewInstall(true);
        Prefs.setInstalledVersion(buildNumber);
        SdkMonitor.setBuildNumber(buildNumber);
        if (dispatchers != null) {
            dispatchers.notifyProgress(buildNumber);
        }
    }

}
