package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * The host app as the SDK reports it: its id and package name, version code, label, and the SDK
 * build number it last ran (stored in the SDK's preferences as the installed version).
 */
public class AppInfo {

    String appId = "";
    int versionCode;
    int buildNumber;
    String appName = "";
    /** The app's package name; SdkMonitor.getAppSignature hands it to package lookups. */
    String signature = "";

    public static AppInfo load(Context context) {
        AppInfo info = new AppInfo();
        info.appId = context.getPackageName();
        info.signature = context.getPackageName();
        // A failed lookup is reported and leaves versionCode at 0 and appName empty, while
        // buildNumber is still read afterwards.
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.versionCode = pkg.versionCode;
            ApplicationInfo app = pkg.applicationInfo;
            // Without ApplicationInfo or a label, the name stays empty.
            CharSequence label = app != null ? context.getPackageManager().getApplicationLabel(app) : null;
            info.appName = label != null ? label.toString() : "";
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
        info.buildNumber = Prefs.getInstalledVersion();
        return info;
    }
}
