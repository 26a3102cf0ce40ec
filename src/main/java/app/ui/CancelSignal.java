/*
 * Tracks a one-way cancel flag guarded by this object's lock and, on the first cancel only, runs
 * the stored listener and the platform CancellationSignal. The platform signal is created lazily
 * on API 16 and up, and is cancelled at once if cancel already happened. While callbacks run,
 * cancelInProgress is true, and notifyAll wakes any thread waiting on this object once they
 * finish.
 */
package app.ui;

import android.os.Build;
import android.os.CancellationSignal;

public final class CancelSignal {
    private boolean cancelInProgress;
    private boolean isCanceled;
    private OnCancelListener listener;
    private Object signal; // android.os.CancellationSignal on API 16+

    public boolean isCanceled() {
        synchronized(this) {
            return isCanceled;
        }
    }

    public void throwIfCanceled() {
        if (isCanceled()) {
            throw new OperationCanceledException();
        }
    }

    /**
     * Only the first call does any work. The listener and signal are read under the lock, but the
     * callbacks run after the lock is released.
     */
    public void cancel() {
        OnCancelListener l;
        Object sig;
        synchronized (this) {
            if (isCanceled) {
                return;
            }

            isCanceled = true;
            cancelInProgress = true;
            l = listener;
            sig = signal;
        }

        try {
            if (l != null) {
                l.onCancel();
            }
            if (sig != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    ((CancellationSignal) sig).cancel();
                }
            }
        } finally {
            // Runs even if a callback throws, so cancelInProgress never stays true after cancel()
            // returns.
            synchronized (this) {
                cancelInProgress = false;
                notifyAll();
            }
        }
    }

    public Object getCancellationSignal() {
        // Below API 16 there is no platform signal, so callers get null.
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        synchronized (this) {
            // Created on first request. If cancel() already ran, the new signal is cancelled
            // immediately so it matches isCanceled.
            if (signal == null) {
                signal = new CancellationSignal();
                if (isCanceled) {
                    ((CancellationSignal) signal).cancel();
                }
            }
            return signal;
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
