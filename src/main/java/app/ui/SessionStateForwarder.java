/*
 * One-shot bridge from StateMachine listener callbacks to a StateListener. Each entered state is
 * posted to the main scheduler. The forwarder removes itself from its owner on the first state
 * other than STARTING, or on an invalid transition.
 */
package app.ui;

/**
 * Forwards one session outcome to the handler on the main thread, then removes itself from the
 * owner.
 */
class SessionStateForwarder implements StateMachine.StateListener {
    private final ActivationStateUpdater owner;
    private final StateListener handler;

    SessionStateForwarder(ActivationStateUpdater owner, StateListener handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onStateEntered(final StateMachine.SessionState state) {
        // The dispatch is posted before the forwarder removes itself, so the handler still
        // receives the final state even though the forwarder is unregistered by the time the
        // Runnable runs.
        dispatchState(state);

        // STARTING is an intermediate state, so the listener stays registered for it. Any other
        // state ends the subscription.
        if (state != StateMachine.SessionState.STARTING) {
            owner.removeStateListener(this);
        }
    }

    @Override
    public void onStateExited(final StateMachine.SessionState state) {
    }

    @Override
    public void onInvalidTransition() {
        // An invalid transition ends the subscription without any call to the handler.
        owner.removeStateListener(this);
    }

    private void dispatchState(final StateMachine.SessionState state) {
        // state is final so the posted Runnable can read it after onStateEntered has returned.
        Schedulers.getMainScheduler().post(new Runnable() {
            @Override
            public void run() {
                // STARTING and any other unlisted states reach no handler method, so the handler
                // only ever hears about ACTIVE, INACTIVE and HEARTBEAT.
                switch (state) {
                    case ACTIVE:
                        handler.onActive();
                        break;

                    case INACTIVE:
                        handler.onError();
                        break;

                    case HEARTBEAT:
                        // HEARTBEAT is the last case, so leaving out break cannot fall through
                        // into anything.
                        handler.onStopped(StateListener.StopReason.DEACTIVATED_REMOTELY);
                }
            }
        });
    }

}
