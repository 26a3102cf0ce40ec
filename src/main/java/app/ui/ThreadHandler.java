/*
 * A Handler bound to a new HandlerThread that it starts itself. The constructor blocks until that
 * thread's looper is prepared, so the handler never receives a looper that is not yet ready. The
 * one-argument form uses the default thread priority.
 */
package app.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Semaphore;

public class ThreadHandler extends Handler {
    ThreadHandler(String threadName) {
        this(threadName, Process.THREAD_PRIORITY_DEFAULT);
    }

    ThreadHandler(String threadName, int threadPriority) {
        super(createLooper(threadName, threadPriority));
    }

    private static Looper createLooper(String threadName, int threadPriority) {
        // block until the thread's looper is prepared
        final Semaphore firstTimeLooper = new Semaphore(0);
        HandlerThread handlerThread = new HandlerThread(threadName, threadPriority) {
            @Override
            protected void onLooperPrepared() {
                // Called on the new thread once its looper exists, which lets the creating thread
                // continue.
                firstTimeLooper.release();
            }
        };

        handlerThread.start();
        // Waits without reacting to interrupts, so getLooper below returns a prepared looper.
        firstTimeLooper.acquireUninterruptibly();

        return handlerThread.getLooper();
    }
}
