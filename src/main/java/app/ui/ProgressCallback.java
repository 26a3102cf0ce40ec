package app.ui;

/**
 * Receives each new signal strength reading of a subscription.
 */
public interface ProgressCallback {

    /**
     * Called for each reading. subscriptionId tells which subscription the snapshot belongs to.
     */
    void notifyProgress(SignalInfo snapshot, int subscriptionId);
}
