package app.ui;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

class ListenerRegistry implements ItemChangeListener {

    /**
     * Backed by a WeakHashMap, so listeners are held weakly and drop out once nothing else
     * references them.
     */
    private final Set<LifecycleComponent> listeners = Collections
            .newSetFromMap(new WeakHashMap<LifecycleComponent, Boolean>());
    private boolean paused;
    private boolean shown;

    @Override
    public void addListener(final LifecycleComponent listener) {
        listeners.add(listener);

        // bring the new listener up to the current state
        if (shown) {
            // showAll never clears shown, so later listeners get show even after a pause.
            listener.show();
        } else if (paused) {
            listener.pause();
        } else {
            listener.resume();
        }
    }

    @Override
    public void removeListener(final LifecycleComponent listener) {
        listeners.remove(listener);
    }

    void pauseAll() {
        paused = true;
        for (final LifecycleComponent thisListener : CollectionUtil.copyOf(listeners)) {
            thisListener.pause();
        }
    }

    void resumeAll() {
        paused = false;
        for (final LifecycleComponent thisListener : CollectionUtil.copyOf(listeners)) {
            thisListener.resume();
        }
    }

    void showAll() {
        shown = true;
        for (final LifecycleComponent thisListener : CollectionUtil.copyOf(listeners)) {
            thisListener.show();
        }
    }
}
