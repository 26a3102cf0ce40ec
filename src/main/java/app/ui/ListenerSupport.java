package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of one SDK event source and tells the source when the first listener
 * arrives (start listening) and when the last one leaves (stop listening).
 */
public abstract class ListenerSupport<L> implements Observable<L> {

    /** The SDK's log tag; a source may append its own name. */
    protected String tag = "RO";

    private final List<L> listeners = new ArrayList<>();

    /** Called when the first listener has been added. */
    public abstract void onFirstListenerAdded();

    /** Called when the last listener has been removed. */
    public abstract void onListenersEmpty();

    @Override
    public synchronized void addListener(L listener) {
        // Null and already-present listeners are ignored, so a listener counts once and
        // onFirstListenerAdded fires only on the step from none to one.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            // Runs while this object's lock is held.
            onFirstListenerAdded();
        }
    }

    @Override
    public synchronized void removeListener(L listener) {
        // Only a removal that empties the list stops the source. Removing an unknown listener
        // changes nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            onListenersEmpty();
        }
    }

    /** A copy, so listeners may unsubscribe while it is walked. */
    @Override
    public synchronized List<L> getListeners() {
        return new ArrayList<>(listeners);
    }

    /** Drops every listener without stopping the source. */
    public synchronized void clearListeners() {
        // The source keeps running, and the next addListener calls onFirstListenerAdded again.
        listeners.clear();
    }

    /** Drops every listener and stops the source. */
    @Override
    public synchronized void release() {
        // When the list is already empty, nothing happens, so onListenersEmpty is not called a
        // second time.
        if (!listeners.isEmpty()) {
            listeners.clear();
            onListenersEmpty();
        }
    }
}
