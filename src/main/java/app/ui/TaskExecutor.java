/*
 * Abstract handler-backed executor whose scheduling calls return Cancellable handles. post is
 * postDelayed with zero delay.
 */
package app.ui;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {

    public abstract Cancellable postDelayed(Runnable runnable, long delay, TimeUnit unit);

    public Cancellable post(Runnable runnable) {
        return postDelayed(runnable, 0, TimeUnit.MILLISECONDS);
    }

    public abstract Cancellable postRepeating(Runnable runnable, long repeatDelay, TimeUnit delayUnit);

    public abstract Handler getHandler();

    public abstract void resume();

    public abstract void cancelAll();
}
