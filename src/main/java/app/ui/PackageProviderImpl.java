/*
 * Reads package, application and uid naming data from PackageManager, which is taken from the
 * context on first use and cached, and converts platform results into PackageModels types. Lookups
 * that fail with NameNotFoundException, or that find no manager, return empty model objects
 * instead of null. Uids that TrafficTagNames recognises are named from that table before
 * PackageManager is consulted.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageProviderImpl implements PackageService {
    private Context context;
    private PackageManager packageManager;

    PackageProviderImpl(Context context) {
        this.context = context;
    }

    private PackageManager getPackageManager() {
        if (packageManager == null) {
            packageManager = this.context.getPackageManager();
        }
        return packageManager;
    }

    @Override
    public PackageModels.PackageSummary getPackageMetadataByName(String packageName) {
        // This delegates with GET_META_DATA, so the returned summary is built from package info
        // that carries the manifest meta-data.
        return getPackageMetadata(packageName, PackageManager.GET_META_DATA);
    }

    @Override
    public PackageModels.PackageSummary getPackageMetadata(String packageName, int metdataFlags) {
        if (getPackageManager() != null) {
            try {
                final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, metdataFlags);
                return PackageModels.PackageSummary.fromPackageInfo(packageInfo);

            } catch (PackageManager.NameNotFoundException e) {
                // squelch
            }
        }

        // An empty summary is returned both when the package is not installed and when no manager
        // is available, so callers cannot tell those two cases apart.
        return new PackageModels.PackageSummary();
    }

    @Override
    public String getNameForUid(int uid) {
        // Known tag uids are answered from TrafficTagNames first, and PackageManager is never
        // asked about them.
        if (TrafficTagNames.isKnownTag(uid)) {
            return TrafficTagNames.getTagName(uid);
        }

        // PackageManager.getNameForUid can return null for an unknown uid; the empty string is
        // used only when the manager itself is missing.
        return getPackageManager() != null ? getPackageManager().getNameForUid(uid) : "";
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        // PackageManager.getPackagesForUid can return null for an unknown uid; the empty array is
        // used only when the manager is missing.
        return getPackageManager() != null ? getPackageManager().getPackagesForUid(uid) : new String[] {};
    }

    @Override
    public List<PackageInfo> getInstalledPackages(final int flags) {
        return getPackageManager() != null ? getPackageManager().getInstalledPackages(flags) : new ArrayList<PackageInfo>();
    }

    /**
     * Looks up the application info of a package, or returns an empty one when it is not found.
     */
    @Override
    public PackageModels.AppInfo getApplicationMetadata(String packageName, int metadataFlags) {
        if (getPackageManager() != null) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, metadataFlags);
                return PackageModels.AppInfo.fromApplicationInfo(info);

            } catch (PackageManager.NameNotFoundException e) {
                return new PackageModels.AppInfo();
            }
        } else {
            return new PackageModels.AppInfo();
        }
    }

    /**
     * Get the application label, or the tag name for known special uids.
     */
    @Override
    public String getAppName(ApplicationInfo info) {
        // info must be non-null, because its uid is read before any other check.
        if (TrafficTagNames.isKnownTag(info.uid)) {
            return TrafficTagNames.getTagName(info.uid);
        }
        // The label may be any CharSequence, so it is converted to a String.
        return getPackageManager() != null ? getPackageManager().getApplicationLabel(info).toString() : "";
    }

}
