/*
 * Receives notifications when a lifecycle listener is added or removed.
 */
package app.ui;

import com.bumptech.glide.manager.LifecycleListener;

public interface GlideContext {
    void onItemAdded(LifecycleListener lifecycleComponent);
    void onItemRemoved(LifecycleListener lifecycleComponent);
}
