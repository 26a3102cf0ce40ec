/*
 * Keeps static lists of listener callbacks, one list per kind of event, and passes each event to
 * every callback in the matching list. The lists are static, so every CallbackDispatcher instance
 * reads and writes the same listeners. Each notify method holds its list's lock for the whole
 * loop. Registration therefore waits until a dispatch finishes, and callbacks run synchronously on
 * the caller's thread in the order they were added.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Internal mechanism for dispatching callbacks
 */
public class CallbackDispatcher {

    /**
     * Each list is also its own lock object. Any new code that touches one of these lists must
     * synchronize on that same list, or it can race with the loops below.
     */
    private final static ArrayList<LifecycleListener2> lifecycleListeners = new ArrayList<LifecycleListener2>();
    private final static ArrayList<ConfigListener> eventListeners = new ArrayList<ConfigListener>();
    private final static ArrayList<PlanListener> itemListeners = new ArrayList<PlanListener>();
    private final static ArrayList<PositionListener> positionListeners = new ArrayList<PositionListener>();
    private final static ArrayList<CallStatusCallback> progressListeners = new ArrayList<CallStatusCallback>();
    private final static ArrayList<RequestListener> requestListeners = new ArrayList<RequestListener>();

    public void addProgressListener(CallStatusCallback callback) {
        synchronized (progressListeners) {
            // contains compares with equals, so registering the same callback twice leaves one
            // entry, and that callback is notified once per event.
            if (!progressListeners.contains(callback)) {
                progressListeners.add(callback);
            }
        }
    }

    /**
     * Passes the same progress value to each registered callback's onStateChange. A callback that
     * registers a progress listener from inside this loop re-enters the lock on the same thread
     * and changes the list mid-iteration. The ArrayList iterator then throws
     * ConcurrentModificationException.
     */
    public void notifyProgress(int progress) {
        synchronized (progressListeners) {
            // The empty check only skips creating an iterator; removing it would not change which
            // callbacks run.
            if (!progressListeners.isEmpty()) {
                Iterator<CallStatusCallback> iterator = progressListeners.iterator();
                CallStatusCallback callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onStateChange(progress);
                }
            }
        }
    }

    /**
     * Runs the same loop as notifyProgress but calls onFlagChange, passing both bounds through
     * unchanged; nothing here checks that min is below max.
     */
    public void notifyProgressRange(int min, int max) {
        synchronized (progressListeners) {
            if (!progressListeners.isEmpty()) {
                Iterator<CallStatusCallback> iterator = progressListeners.iterator();
                CallStatusCallback callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onFlagChange(min, max);
                }
            }
        }
    }

    /**
     * Reports a changed position to each PositionListener; notifyPositionRemoved below runs the
     * identical loop with onPositionRemoved.
     */
    public void notifyPositionChanged(long pos) {
        synchronized (positionListeners) {
            if (!positionListeners.isEmpty()) {
                Iterator<PositionListener> iterator = positionListeners.iterator();
                PositionListener callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onPositionChanged(pos);
                }
            }
        }
    }

    public void notifyPositionRemoved(long pos) {
        synchronized (positionListeners) {
            if (!positionListeners.isEmpty()) {
                Iterator<PositionListener> iterator = positionListeners.iterator();
                PositionListener callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onPositionRemoved(pos);
                }
            }
        }
    }

    /**
     * Start and stop share the lifecycle list and its lock, so an onStart dispatch and an onStop
     * dispatch on different threads never interleave.
     */
    public void notifyLifecycleStart() {
        synchronized (lifecycleListeners) {
            if (!lifecycleListeners.isEmpty()) {
                Iterator<LifecycleListener2> iterator = lifecycleListeners.iterator();
                LifecycleListener2 callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onStart();
                }
            }
        }
    }

    public void notifyLifecycleStop() {
        synchronized (lifecycleListeners) {
            if (!lifecycleListeners.isEmpty()) {
                Iterator<LifecycleListener2> iterator = lifecycleListeners.iterator();
                LifecycleListener2 callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onStop();
                }
            }
        }
    }

    /**
     * Sends the CallState to onPlanUpdated; notifyItemRemoved below sends it to onPlanRemoved
     * instead, and both go through the item list.
     */
    public void notifyItemAdded(CallState item) {
        synchronized (itemListeners) {
            if (!itemListeners.isEmpty()) {
                Iterator<PlanListener> iterator = itemListeners.iterator();
                PlanListener callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onPlanUpdated(item);
                }
            }
        }
    }

    public void notifyItemRemoved(CallState position) {
        synchronized (itemListeners) {
            if (!itemListeners.isEmpty()) {
                Iterator<PlanListener> iterator = itemListeners.iterator();
                PlanListener callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onPlanRemoved(position);
                }
            }
        }
    }

    /**
     * Routes a roaming state to every ConfigListener via onEvent; the list is named eventListeners
     * but holds ConfigListener entries.
     */
    public void notifyStateChanged(RoamingDetector.RoamingState event) {
        synchronized (eventListeners) {
            if (!eventListeners.isEmpty()) {
                Iterator<ConfigListener> iterator = eventListeners.iterator();
                ConfigListener callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onEvent(event);
                }
            }
        }
    }

    /**
     * Hands the ticket to each RequestListener's onIncident while holding the request list's lock.
     */
    public void notifyEvent(IncidentTicket event) {
        synchronized (requestListeners) {
            if (!requestListeners.isEmpty()) {
                Iterator<RequestListener> iterator = requestListeners.iterator();
                RequestListener callback;
                while (iterator.hasNext()) {
                    callback = iterator.next();
                    callback.onIncident(event);
                }
            }
        }
    }
}
