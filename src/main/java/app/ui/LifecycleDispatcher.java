package app.ui;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Dispatches lifecycle events to registered weak-reference image targets.
 * Maintains a set of active listeners and notifies them of lifecycle state transitions.
 */
public final class LifecycleDispatcher implements LifecycleListener {
    /**
     * Weak keys let a target be garbage-collected without a removeListener call, and the set then
     * drops it. The dispatcher never keeps a target alive by itself.
     */
    private final Set<Target<?>> listeners = Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

    /**
     * Adds a new image target listener to the dispatcher.
     */
    public void addListener(Target<?> listener) {
        listeners.add(listener);
    }

    /**
     * Removes an image target listener from the dispatcher.
     */
    public void removeListener(Target<?> listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies all registered listeners that a lifecycle event has started.
     */
    @Override
    public void onStart() {
        // Callbacks run over the result of Util.getSnapshot rather than the live set.
        for (Target<?> target : Util.getSnapshot(listeners)) {
            target.onStart();
        }
    }

    /**
     * Notifies all registered listeners that a lifecycle event has stopped.
     */
    @Override
    public void onStop() {
        for (Target<?> target : Util.getSnapshot(listeners)) {
            target.onStop();
        }
    }

    /**
     * Notifies all registered listeners that a lifecycle event has been destroyed.
     */
    @Override
    public void onDestroy() {
        for (Target<?> target : Util.getSnapshot(listeners)) {
            target.onDestroy();
        }
    }

    /**
     * Returns a snapshot of the currently active weak-reference image targets.
     */
    public List<Target<?>> getListeners() {
        // This is a new ArrayList, so editing it does not change registration. While it is held,
        // it keeps strong references to the targets.
        return new ArrayList<Target<?>>(listeners);
    }

    /**
     * Clears all registered lifecycle component listeners.
     */
    public void clearListeners() {
        listeners.clear();
    }
}
