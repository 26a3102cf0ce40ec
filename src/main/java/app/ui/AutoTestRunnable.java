/*
 * Wraps an AutoTask in a TimeoutTask and, when run on a thread, starts that task together with the
 * controller's onStart, then polls every 500 ms until the finished flag is set. finish cancels the
 * task and sets the flag. cancel asks the controller to reset, and release then stops the
 * controller, clears the weak reference and quits the handler thread.
 */
package app.ui;

import android.os.HandlerThread;

import java.lang.ref.WeakReference;

/**
 * Runs a test task and waits until it is finished or cancelled.
 */
public abstract class AutoTestRunnable implements Runnable {

    private static final String TAG =AutoTestRunnable.class.getSimpleName();

    /**
     * Volatile because finish or cancel set it from another thread while run is polling it.
     */
    private volatile boolean finished = false;

    HandlerThread handlerThread;

    private TimeoutTask testTask;

    /**
     * Held weakly, so each use first checks get() for null.
     */
    WeakReference<TaskCallbacks> controllerRef;

    AutoTestRunnable(AutoTaskListener taskListener, AutoTask task) {

        testTask = new TimeoutTask(taskListener, task);
    }

    public void finish() {
        SdkLog.logDebug(TAG,"AutoTestRunnable call finish()");
        if (testTask != null) {
            testTask.cancel(true);
            // Nulling the task makes a second finish call skip the cancel.
            testTask = null;
        }
        finished = true;
    }

    public void cancel() {
        SdkLog.logDebug(TAG,"AutoTestRunnable call cancel()");
        try {
            if(controllerRef != null  &&  controllerRef.get() != null) {
                controllerRef.get().onReset();
            }
        }
        catch(Exception e) {
            SdkMonitor.reportException(e);
        }
        release();
    }

    private void release() {
        if (controllerRef != null) {
            if(controllerRef.get() != null) controllerRef.get().onStop();
            controllerRef.clear();
            controllerRef = null;
        }
        if (handlerThread != null  &&  handlerThread.isAlive()) {
            handlerThread.interrupt();
            handlerThread.quit();
            handlerThread = null;
        }
        finished = true;
    }

    @Override
    public void run() {
        try{

            // The task starts only while a live controller is referenced; otherwise run goes
            // straight to waiting.
            if(controllerRef != null  &&  controllerRef.get() != null) {
                if (testTask != null) {
                    testTask.execute();
                }
                controllerRef.get().onStart();
            }
            //wait until finished
            while (!finished) {
                try {
                    // An interrupt only ends the current sleep; the loop keeps going until
                    // finished is true.
                    Thread.sleep(500);
                } catch (InterruptedException e) {}
            }
            SdkLog.logDebug(TAG,"run() end");
        }
        catch(Exception e) {
            SdkMonitor.reportException(e);
        }
    }
}
