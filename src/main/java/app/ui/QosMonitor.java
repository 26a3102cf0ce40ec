package app.ui;

import android.telephony.ServiceState;

/**
 * Network coverage as the monitor measures it: how much of the time since monitoring began the
 * phone was in service (from the service state changes it receives), and the radio technology it
 * is on now. refresh() books the time up to now.
 */
public class QosMonitor implements ServiceStateListener {

    private final long since = Clock.getBootMillis();
    private long lastChange = since;
    /**
     * Starts out of service until the first service state arrives.
     */
    private boolean inService;
    private long inServiceMs;

    @Override
    public synchronized void onServiceStateChanged(ServiceState serviceState, int phoneId) {
        // Books the elapsed time under the old state before switching, so each interval counts
        // toward the state it was spent in.
        refresh();
        // A null state counts as out of service.
        inService = serviceState != null && serviceState.getState() == ServiceState.STATE_IN_SERVICE;
    }

    /** Books the time since the last change or refresh to the current state. */
    public synchronized void refresh() {
        long now = Clock.getBootMillis();
        if (inService) {
            inServiceMs += now - lastChange;
        }
        lastChange = now;
    }

    /** The share of the monitored time spent in service, 0 to 100; null before any time passed. */
    public synchronized Double getInServicePercent() {
        // Only time booked by a refresh or a state change counts. For example, 30 s in service out
        // of 120 s gives 25.0.
        long total = lastChange - since;
        return total > 0 ? inServiceMs * 100.0 / total : null;
    }

    /** The radio technology the phone is on now, by name ("LTE", "UNKNOWN", ...). */
    public String getTechnology() {
        return NetworkUtils.getNetworkGeneration().getName();
    }
}
