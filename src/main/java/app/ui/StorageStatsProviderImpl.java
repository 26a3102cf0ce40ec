/*
 * Queries per-uid storage usage on a storage volume through StorageStatsManager. The manager
 * exists from SDK 26 and is fetched by class on first use, then cached. Both a missing manager and
 * an IOException result in null.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class StorageStatsProviderImpl implements StorageStatsSource {
    private Context context;
    private StorageStatsManager storageStatsManager;

    StorageStatsProviderImpl(Context context) {
        this.context = context;
    }

    @TargetApi(26)
    @Override
    public StorageStats queryStorageStats(UUID uuid, int uid) {
        try {
            StorageStatsManager manager = getStorageStatsManager();

            // uuid selects the storage volume and uid selects the app whose usage is summed.
            return manager != null ? manager.queryStatsForUid(uuid, uid) : null;

        } catch (IOException e) {
            return null;
        }
    }

    @TargetApi(26)
    private StorageStatsManager getStorageStatsManager() {
        if (storageStatsManager == null && SystemServices.getSdkVersion() >= 26) {
            storageStatsManager = context.getSystemService(StorageStatsManager.class);
        }
        return storageStatsManager;
    }

}
