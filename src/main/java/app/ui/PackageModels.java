/*
 * Copies package manager records into plain objects whose fields start with safe defaults (""
 * names, uid -1, empty lists) and keep them when the source is null or lacks a part.
 * PackageSummary.fromPackageInfo copies the package name, the uid from its ApplicationInfo, the
 * requested permission names and the class names of declared services. AppInfo.fromApplicationInfo
 * copies name and uid and looks up the label through the PackageManager of SdkMonitor's context,
 * falling back to the manifest's non-localized label if that lookup throws.
 */
package app.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's plain copies of package manager records: a package (name, uid, requested permissions,
 * declared services) and an application (name, uid, label).
 */
public final class PackageModels {

    private PackageModels() {
    }

    /** One installed package; empty (no name, uid -1) when the package was not found. */
    public static class PackageSummary {
        private String packageName = "";
        private int uid = -1;
        /**
         * Collections.emptyList() is immutable, so callers must not add to these lists when the
         * record had no permissions or services.
         */
        private List<String> permissions = Collections.emptyList();
        private List<ServiceEntry> services = Collections.emptyList();

        public PackageSummary() {
        }

        /**
         * Only name and uid are set here; permissions and services stay empty.
         */
        public PackageSummary(String packageName, int uid) {
            this.packageName = packageName;
            this.uid = uid;
        }

        /**
         * A null info returns the all-default summary rather than throwing.
         */
        public static PackageSummary fromPackageInfo(PackageInfo info) {
            PackageSummary summary = new PackageSummary();
            if (info == null) {
                return summary;
            }
            summary.packageName = info.packageName;
            // Without ApplicationInfo the uid stays -1, the same value as "not found".
            if (info.applicationInfo != null) {
                summary.uid = info.applicationInfo.uid;
            }
            if (info.requestedPermissions != null) {
                List<String> list = new ArrayList<>();
                // The array is copied into an ArrayList, so the summary's list is mutable and
                // independent of the PackageInfo.
                Collections.addAll(list, info.requestedPermissions);
                summary.permissions = list;
            }
            if (info.services != null) {
                List<ServiceEntry> list = new ArrayList<>();
                for (ServiceInfo service : info.services) {
                    // Only the service's class name is kept; all other ServiceInfo data is
                    // dropped.
                    list.add(new ServiceEntry(service.name));
                }
                summary.services = list;
            }
            return summary;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getUid() {
            return uid;
        }

        public List<String> getPermissions() {
            return permissions;
        }

        public List<ServiceEntry> getServices() {
            return services;
        }
    }

    /** A service a package declares, by its class name. */
    public static class ServiceEntry {
        private final String name;

        public ServiceEntry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** One application; empty (no name, uid -1) when it was not found. */
    public static class AppInfo {
        private String packageName = "";
        private int uid = -1;
        private String label = "";

        /**
         * A null info gives an AppInfo with "" name and label and uid -1.
         */
        public static AppInfo fromApplicationInfo(ApplicationInfo info) {
            AppInfo appInfo = new AppInfo();
            if (info != null) {
                appInfo.packageName = info.packageName;
                appInfo.uid = info.uid;
                // Any exception while getting the PackageManager or the label falls through to the
                // non-localized label below, which becomes "" when it is also null.
                try {
                    PackageManager pm = SdkMonitor.getContext().getPackageManager();
                    CharSequence label = pm.getApplicationLabel(info);
                    appInfo.label = label != null ? label.toString() : "";
                } catch (Exception e) {
                    appInfo.label = info.nonLocalizedLabel != null ? info.nonLocalizedLabel.toString() : "";
                }
            }
            return appInfo;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getUid() {
            return uid;
        }

        public String getLabel() {
            return label;
        }
    }
}
