/*
 * Runs tasks on one Handler's thread for the TaskExecutor API. Each task is wrapped in a
 * CancellableRunnable, so its handle can stop it and it reports its own exceptions instead of
 * throwing them into the looper. A repeating task reposts itself after each run until cancelled.
 * The paused flag blocks new posts: cancelAll sets it and empties the queue from the handler
 * thread, and resume only clears it, so removed tasks are not reposted.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends TaskExecutor {
    private final Handler handler;
    private boolean paused;

    HandlerScheduler(Handler handler) {
        this.paused = false;
        if (handler == null) {
            throw new NullPointerException("handler == null");
        }
        this.handler = handler;
    }

    @Override
    public Cancellable postDelayed(final Runnable runnable, long delay, final TimeUnit unit) {
        if (runnable == null) {
            throw new NullPointerException("run == null");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        // The returned handle is also the posted runnable, so cancelling it removes that exact
        // callback from the handler.
        Runnable task = new CancellableRunnable(handler, runnable);
        postIfRunning(task, unit.toMillis(delay));
        return (Cancellable) task;
    }

    @Override
    public Cancellable postRepeating(Runnable runnable, long repeatDelay, TimeUnit delayUnit) {
        if (runnable == null) {
            throw new NullPointerException("run == null");
        }
        if (delayUnit == null) {
            throw new NullPointerException("unit == null");
        }
        RepeatingRunnable task = new RepeatingRunnable(handler, runnable, repeatDelay, delayUnit);
        // The first run waits one full period. Example: postRepeating(r, 5, SECONDS) runs r after
        // 5000 ms and then every 5000 ms.
        postIfRunning(task, delayUnit.toMillis(repeatDelay));
        return (Cancellable) task;
    }

    private void postIfRunning(Runnable task, long delay) {
        // While paused the task is never posted, yet the caller still gets a handle, and that
        // handle's cancel has nothing to remove.
        if (!paused) {
            handler.postDelayed(task, delay);
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void cancelAll() {
        // Posted rather than run directly, so the pause and the queue removal happen on the
        // handler thread after work already queued ahead of it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                paused = true;
                // A null token removes every callback and message queued on this handler.
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    static class CancellableRunnable implements Cancellable, Runnable {
        private boolean cancelled;
        private final Handler handler;
        private final Runnable task;


        CancellableRunnable(Handler handler, Runnable task) {
            this.cancelled = false;
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                task.run();
            } catch (Throwable t) {
                SdkMonitor.reportThrowable(t);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            // Both the flag and the removal are needed. The flag stops a run that is already
            // dequeued, and removeCallbacks drops the queued copy.
            handler.removeCallbacks(this);
        }
    }

    static final class RepeatingRunnable extends CancellableRunnable {
        private final long period;
        private final TimeUnit unit;

        RepeatingRunnable(Handler handler, Runnable task, long period, TimeUnit unit) {
            super(handler, task);
            this.period = period;
            this.unit = unit;
        }

        @Override
        public void run() {
            // If the task throws, super.run reports it and rescheduling still happens. If the task
            // cancels itself during the run, the check below sees that and stops.
            super.run();
            // A cancelled repeating task does not repost itself.
            if (!super.cancelled) {
                this.scheduleNext();
            }
        }

        private void scheduleNext() {
            super.handler.postDelayed(this, this.unit.toMillis(this.period));
        }
    }

    public static HandlerScheduler forLooper(Looper looper) {
        return new HandlerScheduler(new Handler(looper));
    }
}
