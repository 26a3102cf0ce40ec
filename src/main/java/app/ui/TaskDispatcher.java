/*
 * Queues tasks and runs the ready ones on the IO scheduler, one batch at a time across all
 * instances, through a shared one-permit semaphore. dispatch takes the permit, moves ready tasks
 * out of the pending list and posts them to a TaskRunner. The runner executes and then cancels
 * each task against the stream, and releases the permit when done. Errors in any task step are
 * reported and do not stop the rest of the batch.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class TaskDispatcher {
    private static Long backoffInterval;
    static final Semaphore runningSemaphore = new Semaphore(1);
    private List<BatteryEventSink> pendingTasks = new ArrayList();
    private final ObjectStream s;

    class TaskRunner implements Runnable {
        private List<BatteryEventSink> tasks;
        TaskRunner(List<BatteryEventSink> tasks) {
            this.tasks = tasks;
        }

        public void run() {
            try {
                // With a missing or unwritable stream, the whole batch is skipped. The finally
                // block still releases the permit, so later dispatches are not blocked.
                if (TaskDispatcher.this.s != null && TaskDispatcher.this.s.isWritable()) {
                    for (BatteryEventSink prepareTask : this.tasks) {
                        prepareTask(prepareTask);
                        finishTask(prepareTask);
                    }
                }
            } finally {
                TaskDispatcher.runningSemaphore.release();
            }
        }

        private void finishTask(BatteryEventSink task) {
            try {
                task.cancel();
            } catch (Exception e) {
                TaskDispatcher.this.logError(e);
            }
        }

        private void prepareTask(BatteryEventSink task) {
            try {
                task.execute(TaskDispatcher.this.s);
            } catch (Exception e) {
                TaskDispatcher.this.logError(e);
            }
        }
    }

    // First call yields the short interval, every later call the long one.
    public static long getBackoffInterval() {
        if (backoffInterval == null) {
            // The value is static, so only the first call in the process gets 120000 and every
            // later call gets 900000.
            backoffInterval = Long.valueOf(120000);
        } else {
            backoffInterval = Long.valueOf(900000);
        }
        return backoffInterval.longValue();
    }

    public TaskDispatcher(ObjectStream s) {
        this.s = s;
    }

    public boolean addTask(final BatteryEventSink task) {
        if (task != null) {
            return this.pendingTasks.add(task);
        }
        return false;
    }

    public boolean dispatch() {
        if (runningSemaphore.tryAcquire()) {
            // Collected tasks are removed from the pending list, so a later dispatch does not see
            // them again.
            List<BatteryEventSink> readyTasks = collectReadyTasks();
            this.pendingTasks.removeAll(readyTasks);
            Schedulers.getIoScheduler().post(new TaskRunner(readyTasks));
            return true;
        }
        // A dispatch made while another batch holds the permit drops every pending task, ready or
        // not, rather than keeping them for later.
        this.pendingTasks.clear();
        return false;
    }

    private List<BatteryEventSink> collectReadyTasks() {
        List<BatteryEventSink> readyTasks = new ArrayList();
        for (BatteryEventSink task : this.pendingTasks) {
            if (isReady(task)) {
                readyTasks.add(task);
            }
        }
        return readyTasks;
    }

    /**
     * A task whose shouldRun throws is logged, treated as not ready and left in the pending list.
     */
    private boolean isReady(BatteryEventSink task) {
        try {
            return task.shouldRun();
        } catch (Exception e) {
            logError(e);
            return false;
        }
    }

    private void logError(Exception e) {
        SdkMonitor.reportException(e);
    }
}
