/*
 * Builds a CallGenerator for the task with the same listener and logger, and installs it as this
 * runnable's TaskCallbacks controller, so the base class reaches the task's calls through it.
 */
package app.ui;

import java.lang.ref.WeakReference;

/**
 * Runs an auto-test call task through a CallGenerator, logging its call events.
 */
public class CallEventRunnable extends AutoTestRunnable {

    /** Held here as well, since the base class only keeps a weak reference. */
    private final CallGenerator callGenerator;

    public CallEventRunnable(AutoTaskListener taskListener, AutoTask task, AutoTestLogger logger) {
        super(taskListener, task);
        callGenerator = new CallGenerator(taskListener, task, logger);
        // Set after super() returns, so this generator replaces whatever controllerRef held
        // before.
        controllerRef = new WeakReference<TaskCallbacks>(callGenerator);
    }
}
