package app.ui;

import android.app.usage.StorageStats;
import java.util.UUID;

/**
 * The SDK's view of the storage stats manager.
 */
public interface StorageStatsSource {
    /**
     * Storage stats of the volume with this uuid for the app with this uid.
     */
    StorageStats queryStorageStats(UUID uuid, int uid);
}
