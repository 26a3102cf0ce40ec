/*
 * Reads a version string from the named package's manifest metadata through the package manager.
 * It returns null when the metadata bundle or the key is absent, and also when the lookup throws,
 * since any exception is swallowed.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class UnityVersionProvider implements UnityVersionSource {

    private final Context context;
    private final String packageName;


    public UnityVersionProvider(final Context context, final String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public String getUnityVersion() {
        PackageManager packageManager = context.getPackageManager();
        String unityVersion = null;
        try {
            // GET_META_DATA is required, or metaData is left unpopulated.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                unityVersion = bundle.getString("io.fabric.unity.crashlytics.version");
            }
        } catch (Exception e) {}
        return unityVersion;
    }

}
