/*
 * Keeps a set of Glide lifecycle listeners and two flags, and broadcasts to every listener:
 * pauseAll sets paused and calls onStart, resumeAll clears paused and calls onStop, showAll sets
 * shown and calls onDestroy. addListener replays the current state to a newcomer, and shown takes
 * precedence over paused.
 */
package app.ui;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

class ActivityFragmentLifecycle implements Lifecycle {

    /**
     * The set is backed by a WeakHashMap, so a listener no longer referenced elsewhere drops out
     * of it without a call to removeListener.
     */
    private final Set<LifecycleListener> listeners = Collections
            .newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
    private boolean paused;
    private boolean shown;

    @Override
    public void addListener(final LifecycleListener listener) {
        listeners.add(listener);

        // bring the new listener up to the current state
        if (shown) {
            // showAll never clears shown, so later listeners get onDestroy even after a pauseAll.
            listener.onDestroy();
        } else if (paused) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    @Override
    public void removeListener(final LifecycleListener listener) {
        listeners.remove(listener);
    }

    void pauseAll() {
        paused = true;
        // Iterates over a snapshot copy, so a listener may add or remove listeners from inside its
        // callback without disturbing this loop.
        for (final LifecycleListener thisListener : Util.getSnapshot(listeners)) {
            thisListener.onStart();
        }
    }

    void resumeAll() {
        paused = false;
        for (final LifecycleListener thisListener : Util.getSnapshot(listeners)) {
            thisListener.onStop();
        }
    }

    void showAll() {
        shown = true;
        for (final LifecycleListener thisListener : Util.getSnapshot(listeners)) {
            thisListener.onDestroy();
        }
    }
}
