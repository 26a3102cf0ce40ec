package app.ui;

/**
 * Told how an SDK report upload goes (started, succeeded, failed, cancelled) and of the
 * configuration and task-definition ids the backend's answer carries.
 */
public interface UploadListener {

    /**
     * Start, success and failure all receive the same result type; read its status and response.
     */
    void onRequestStarted(UploadResult result);

    void onRequestSucceeded(UploadResult result);

    void onRequestFailed(UploadResult result);

    void onConfigReceived(long configId);

    void onTaskIdReceived(long taskId);

    /** The upload was dropped before it was sent; most listeners need nothing here. */
    default void onProbeCancelled() {
    }
}
