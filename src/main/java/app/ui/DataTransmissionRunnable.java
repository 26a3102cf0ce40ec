/*
 * Adapts an AutoTask to the SDK's upload path: the inner Transmission serves both as the task's
 * controller, held through a weak reference, and as the upload listener. onStart asks the
 * SdkMonitor instance to schedule the "autotest_data" upload with Transmission as listener; the
 * upload callbacks then report progress, set the task's state and finish the runnable. With no
 * SdkMonitor instance the task is aborted at once.
 */
package app.ui;

import java.lang.ref.WeakReference;

/**
 * Runs an auto-test data transmission task: sends the SDK's report and finishes the task when the
 * upload succeeds (SUCCESS) or fails (INNER_EXCEPTION), or aborts it when the upload is dropped.
 */
public class DataTransmissionRunnable extends AutoTestRunnable {

    private final Transmission transmission;

    public DataTransmissionRunnable(AutoTaskListener taskListener, AutoTask task) {
        super(taskListener, task);
        transmission = new Transmission(taskListener, task);
        // controllerRef holds the Transmission weakly; the transmission field keeps it reachable
        // for as long as this runnable lives.
        controllerRef = new WeakReference<TaskCallbacks>(transmission);
    }

    private final class Transmission implements TaskCallbacks, UploadListener {
        private final AutoTaskListener taskListener;
        private final AutoTask task;

        Transmission(AutoTaskListener taskListener, AutoTask task) {
            this.taskListener = taskListener;
            this.task = task;
        }

        @Override
        public void onStart() {
            SdkMonitor monitor = SdkMonitor.getInstance();
            // Without a running SDK instance nothing can be sent, so the task is aborted through
            // the same path a dropped upload takes.
            if (monitor == null) {
                onProbeCancelled();
                return;
            }
            if (taskListener != null) taskListener.onStarted(task);
            monitor.scheduleTaskWithListener("autotest_data", this);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onRequestStarted(UploadResult result) {
            if (taskListener != null) taskListener.onProgress(task);
        }

        @Override
        public void onRequestSucceeded(UploadResult result) {
            task.state = AutoTaskCodes.Reason.SUCCESS;
            done();
        }

        @Override
        public void onRequestFailed(UploadResult result) {
            task.state = AutoTaskCodes.Reason.INNER_EXCEPTION;
            done();
        }

        @Override
        public void onProbeCancelled() {
            if (taskListener != null) taskListener.onAborted(task);
            finish();
        }

        @Override
        public void onConfigReceived(long configId) {
        }

        @Override
        public void onTaskIdReceived(long taskId) {
        }

        /**
         * Both upload outcomes end here; the caller sets task.state first, so onFinished already
         * sees SUCCESS or INNER_EXCEPTION.
         */
        private void done() {
            if (taskListener != null) taskListener.onFinished(task);
            finish();
        }
    }
}
