package app.ui;

/**
 * Told when the SDK's monitoring starts and when it stops.
 */
public interface LifecycleListener2 {

    /**
     * Called when monitoring starts; onStop follows when it stops.
     */
    void onStart();

    void onStop();
}
