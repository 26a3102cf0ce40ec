/*
 * Callbacks for session activity, heartbeat, sent data, sync, errors, and stopping with a reason.
 */
package app.ui;

public interface StateListener {

    enum StopReason {
        MISSING_PERMISSIONS,
        DEACTIVATED_REMOTELY
    }

    /**
     * Called when the session is active.
     */
    void onActive();

    void onHeartbeat();

    void onDataSent();

    void onSyncComplete();

    void onError();

    void onStopped(StopReason reason);

}
