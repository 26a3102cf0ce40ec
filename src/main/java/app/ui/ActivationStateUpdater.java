package app.ui;

/**
 * Receives state events and passes the resulting state changes to the internal StateMachine.
 */
public class ActivationStateUpdater {

    /**
     * Static, so each new updater replaces the machine used by all instances.
     */
    private static StateMachine stateMachine;

    /**
     * Creates a new ActivationStateUpdater.
     * @param stateListener Listener to notify of State events.
     */
    ActivationStateUpdater(StateMachine.StateListener stateListener) {
        stateMachine = StateMachine.createStateMachine(stateListener);
    }


    /**
     * Processes state events and updates the state using the internal StateMachine;
     *
     * @param event StateMachine event that may trigger a State change.
     */
    public void updateState(StateMachine.Event event) {
        SdkLog.logDebug(getClass(),"updateState:" + event.name());
        switch (event) {
            case MONITOR_STARTED:
                stateMachine.dispatchEvent(StateMachine.Event.MONITOR_STARTED);
                break;
            case ACTIVATE:
            case HEARTBEAT:
                refreshState();
                break;

            case DEACTIVATE:
                stateMachine.dispatchEvent(StateMachine.Event.DEACTIVATE);
                break;
        }

    }

    /**
     * Dispatches DEACTIVATE, ACTIVATE or HEARTBEAT depending on whether the feature is
     * enabled and a session is active.
     */
    private void refreshState() {
        StateMachine.Event event;
        if (!isFeatureEnabled()) {
            event = StateMachine.Event.DEACTIVATE;
        }else if (!isSessionActive()) {
            event = StateMachine.Event.ACTIVATE;
        } else {
            event = StateMachine.Event.HEARTBEAT;
        }
        stateMachine.dispatchEvent(event);
    }

    /**
     * Checks if a session is currently active.
     * @return true if a session is active.
     */
    private boolean isSessionActive() {
        return Prefs.isSessionActive();
    }

    /**
     * Checks if the feature is enabled.
     * @return true if the feature is enabled.
     */
    private boolean isFeatureEnabled() {
        return (PeriodicTasks.isEnabled());
    }

    /**
     * Sends a {@link StateMachine.Event#ACTIVATE} update event.
     */
    public void start() {
        updateState(StateMachine.Event.ACTIVATE);
    }

    /**
     * Sends a {@link StateMachine.Event#HEARTBEAT} update event.
     */
    public void sendHeartbeat() {
        updateState(StateMachine.Event.HEARTBEAT);
    }

    /**
     * Sends a {@link StateMachine.Event#ACTIVATE} update event.
     */
    public void resume() {
        updateState(StateMachine.Event.ACTIVATE);
    }

    /**
     * Gets the current activation state reported by the StateMachine.
     * @return current StateMachine state.
     */
    public StateMachine.SessionState getState() {
        return stateMachine.getState();
    }

    /**
     * Checks if app is currently marked as active.
     * @return True unless the state is UNKNOWN or INACTIVE.
     */
    public boolean isActive() {
        StateMachine.SessionState state = stateMachine.getState();
        return !(state == StateMachine.SessionState.UNKNOWN
                || state == StateMachine.SessionState.INACTIVE);
    }

    /**
     * Registers subscriber to receive state updates via {@link StateMachine.StateListener}
     * @param stateListener Subscriber who wants to be notified of state changes
     */
    public void addStateListener(StateMachine.StateListener stateListener) {
        stateMachine.addListener(stateListener);
    }

    /**
     * Unregisters subscriber from receiving state updates via {@link StateMachine.StateListener}
     * @param stateListener subscriber to remove.
     */
    public void removeStateListener(StateMachine.StateListener stateListener) {
        stateMachine.removeListener(stateListener);
    }

    /**
     * Creates a new ActivationStateUpdater instance.
     * @param appHost SdkMonitor instance that will receive state change events.
     * @return A newly created ActivationStateUpdater instance.
     */
    public static ActivationStateUpdater create(SdkMonitor appHost) {
        return new ActivationStateUpdater(
            appHost);
    }


}
