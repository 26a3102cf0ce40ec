package app.ui;

/**
 * Receives a notice each time a lifecycle component is added or removed.
 */
public interface GlideContext {
    void onItemAdded(LifecycleComponent lifecycleComponent);
    void onItemRemoved(LifecycleComponent lifecycleComponent);
}
