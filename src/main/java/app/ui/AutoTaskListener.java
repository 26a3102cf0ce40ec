/*
 * Callback set for one auto-test task; each method receives the task it reports on.
 */
package app.ui;

/**
 * Told how an auto-test task goes: started, progressing, finished or aborted.
 */
public interface AutoTaskListener {

    void onStarted(AutoTask task);

    void onProgress(AutoTask task);

    void onFinished(AutoTask task);

    void onAborted(AutoTask task);
}
