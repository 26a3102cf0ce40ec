package app.ui;

import android.telephony.ServiceState;

/**
 * Follows the service state of the device's subscriptions and tells its ConfigListeners when the
 * device goes roaming or comes back home.
 */
public class RoamingDetector extends ListenerSupport<ConfigListener> implements ServiceStateListener {

    /** Whether the device is on its home network or roaming. */
    public enum RoamingState {
        UNKNOWN,
        HOME,
        ROAMING
    }

    /**
     * The state starts as UNKNOWN, so the first in-service state always notifies, whether HOME or
     * ROAMING. It never returns to UNKNOWN.
     */
    private RoamingState state = RoamingState.UNKNOWN;

    @Override
    public void onServiceStateChanged(ServiceState serviceState, int subscriptionId) {
        // Any state other than in service is ignored and the last known state is kept.
        // subscriptionId is not used, so all subscriptions feed this one state.
        if (serviceState == null || serviceState.getState() != ServiceState.STATE_IN_SERVICE) {
            return;
        }
        RoamingState newState = serviceState.getRoaming() ? RoamingState.ROAMING : RoamingState.HOME;
        // Listeners hear only changes, never a repeat of the same state.
        if (newState != state) {
            state = newState;
            for (ConfigListener listener : getListeners()) {
                listener.onEvent(newState);
            }
        }
    }

    @Override
    public void onFirstListenerAdded() {
        SdkMonitor monitor = SdkMonitor.getInstance();
        if (monitor != null && monitor.getConnectivity() != null) {
            // The detector subscribes only while it has listeners. Without a monitor at that
            // moment it gets no states until the listeners drop to zero and one is added again.
            monitor.getConnectivity().addListener((ServiceStateListener) this);
        }
    }

    @Override
    public void onListenersEmpty() {
        SdkMonitor monitor = SdkMonitor.getInstance();
        if (monitor != null && monitor.getConnectivity() != null) {
            monitor.getConnectivity().removeListener((ServiceStateListener) this);
        }
    }
}
