/*
 * Lazily creates three shared executors under the class lock. The main executor runs on the main
 * looper, and the computation and IO executors each run on their own new handler thread. pauseAll
 * and resumeAll touch only the computation and IO executors, so the main executor keeps running. A
 * pause takes effect only once each handler thread reaches the cancel request posted by cancelAll.
 */
package app.ui;

import android.os.Looper;

public class Schedulers {
    static TaskExecutor mainScheduler;
    static TaskExecutor ioScheduler;
    static TaskExecutor computationScheduler;

    private Schedulers() {
        throw new IllegalStateException("No instances!");
    }

    public static TaskExecutor getMainScheduler() {
        synchronized (Schedulers.class) {
            if (mainScheduler == null) {
                mainScheduler =
                  HandlerScheduler.forLooper(Looper.getMainLooper());
            }
        }

        return mainScheduler;
    }

    public static TaskExecutor getComputationScheduler() {
        synchronized (Schedulers.class) {
            if (computationScheduler == null) {
                // The first call blocks until the new thread's looper is ready, because
                // ThreadHandler waits for it.
                computationScheduler = new HandlerScheduler(new ThreadHandler("NPComputationThread"));
            }
        }

        return computationScheduler;
    }

    public static TaskExecutor getIoScheduler() {
        synchronized (Schedulers.class) {
            if (ioScheduler == null) {
                ioScheduler = new HandlerScheduler(new ThreadHandler("NPIOThread"));
            }
        }

        return ioScheduler;
    }

    public static void resumeAll() {
        synchronized (Schedulers.class) {
            getComputationScheduler().resume();
            getIoScheduler().resume();
        }
    }

    public static void pauseAll() {
        synchronized (Schedulers.class) {
            getComputationScheduler().cancelAll();
            getIoScheduler().cancelAll();
        }
    }

}
