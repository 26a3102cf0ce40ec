/*
 * Declares the package-manager lookups the SDK uses: PackageModels summaries and app info for a
 * package name, the name and packages tied to a uid, the installed packages for a flag set, and an
 * application's display name.
 */
package app.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import java.util.List;

/**
 * The SDK's view of the package manager: package and application records, names for uids.
 */
public interface PackageService {
    PackageModels.PackageSummary getPackageMetadataByName(String packageName);

    PackageModels.PackageSummary getPackageMetadata(String packageName, int metdataFlags);

    String getNameForUid(int uid);

    String[] getPackagesForUid(int uid);

    List<PackageInfo> getInstalledPackages(int flags);

    PackageModels.AppInfo getApplicationMetadata(String packageName, int metadataFlags);

    String getAppName(ApplicationInfo info);
}
