package app.ui;

import android.telephony.PhoneStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone-state listener on one subscription's telephony service that passes what it hears to its
 * own listeners; it starts listening when the first listener arrives and stops when the last one
 * leaves.
 */
public abstract class BaseListener<L> extends PhoneStateListener implements Observable<L> {

    protected String tag = "RO";
    protected final TelephonyService telephony;
    private final List<L> listeners = new ArrayList<>();

    BaseListener(TelephonyService telephony) {
        this.telephony = telephony;
    }

    /** Called when the first listener has been added: start listening. */
    public abstract void onFirstListenerAdded();

    /** Called when the last listener has been removed: stop listening. */
    public abstract void onListenersEmpty();

    @Override
    public synchronized void addListener(L listener) {
        // Null and duplicate listeners are ignored, so each listener is held once and a repeated
        // add never restarts listening.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // A size of one right after an add means the list was empty, so listening starts once per
        // transition from empty.
        if (listeners.size() == 1) {
            onFirstListenerAdded();
        }
    }

    @Override
    public synchronized void removeListener(L listener) {
        // Only removing a listener that was present can stop listening; removing an unknown one
        // leaves telephony untouched.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            onListenersEmpty();
        }
    }

    @Override
    public synchronized List<L> getListeners() {
        // Returns a copy, so callers may iterate while others add or remove listeners.
        return new ArrayList<>(listeners);
    }

    @Override
    public synchronized void release() {
        // This guard keeps onListenersEmpty from running twice when nothing is listening.
        if (!listeners.isEmpty()) {
            listeners.clear();
            onListenersEmpty();
        }
    }

    /** Listens for the given PhoneStateListener.LISTEN_* events. */
    protected void listen(int events) {
        // Without a telephony service, listening is a no-op.
        if (telephony != null) {
            telephony.listen(this, events);
        }
    }

    /** Stops listening; this listener only ever listens for the events of its own kind. */
    protected void unlisten(int events) {
        if (telephony != null) {
            telephony.listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }
}
