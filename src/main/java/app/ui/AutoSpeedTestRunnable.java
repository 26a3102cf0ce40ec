/*
 * Construction starts a named handler thread at once and builds the speed test on that thread's
 * looper. The base class receives only a weak reference to the test as its controller.
 */
package app.ui;

import android.os.HandlerThread;

import java.lang.ref.WeakReference;

/**
 * Runs an auto-test speed test task: an AutoSpeedTest on a handler thread of its own.
 */
public class AutoSpeedTestRunnable extends AutoTestRunnable {

    /** Held here as well, since the base class only keeps a weak reference. */
    private final AutoSpeedTest speedTest;

    public AutoSpeedTestRunnable(AutoTaskListener taskListener, AutoTask task) {
        super(taskListener, task);
        handlerThread = new HandlerThread("AutoSpeedTest");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // yet running.
        handlerThread.start();
        speedTest = new AutoSpeedTest(taskListener, task, handlerThread.getLooper());
        controllerRef = new WeakReference<TaskCallbacks>(speedTest);
    }
}
