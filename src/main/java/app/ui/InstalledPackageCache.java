/*
 * Keeps a snapshot of the installed packages. refresh rebuilds it from the package service, and
 * getEntries returns it without copying.
 */
package app.ui;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The installed packages (name and uid) as the SDK last read them from the package manager; the
 * traffic checks compare uids against it. refresh() reads the list again.
 */
public class InstalledPackageCache {

    /**
     * Volatile, so a snapshot swapped in on one thread is seen on others. It is never null,
     * because it starts empty before the first refresh.
     */
    private volatile List<PackageModels.PackageSummary> entries = Collections.emptyList();

    public void refresh() {
        List<PackageModels.PackageSummary> list = new ArrayList<>();
        try {
            PackageService packages = SystemServices.getPackageService();
            if (packages != null) {
                for (PackageInfo info : packages.getInstalledPackages(0)) {
                    list.add(PackageModels.PackageSummary.fromPackageInfo(info));
                }
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
        // Runs after the try, so a missing service or an exception still replaces the snapshot
        // with whatever was read, possibly nothing.
        entries = Collections.unmodifiableList(list);
    }

    public List<PackageModels.PackageSummary> getEntries() {
        return entries;
    }
}
