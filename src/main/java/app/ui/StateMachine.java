/*
 * A table-driven state machine for session states, whose transitions are declared once through
 * Builder in createStateMachine. dispatchEvent looks up the current state's target for an event.
 * When no target exists, it reports an invalid transition and stays put. Otherwise it notifies
 * listeners of the exit, switches state, then notifies the entry. Listeners sit in a synchronized
 * list and are notified from a copy, so adding or removing one during a notification does not
 * disturb that round.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateMachine {
    /**
     * Iterating a synchronizedList needs its lock, which snapshotListeners takes while copying.
     */
    private final List<StateListener> listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Assigned by Builder.build before the machine is handed out, and later only by dispatchEvent.
     */
    private State currentState;

    public SessionState getState() {
        return currentState.getStateType();
    }

    /**
     * Example: from INACTIVE, ACTIVATE exits INACTIVE and enters STARTING, while MONITOR_STARTED
     * has no entry and only fires onInvalidTransition. Listeners run under this lock, so a
     * listener that dispatches on the same thread re-enters and nests a transition.
     */
    public synchronized void dispatchEvent(Event event) {
        SdkLog.logDebug("StateMachine", "EVENT: " + event.name());

        State nextState = currentState.getNextState(event);
        if (nextState == null) {
            notifyInvalidTransition();
            SdkLog.logDebug("StateMachine", "invalid transition, current state: " + currentState.getStateType().name());
            return;
        }

        SdkLog.logDebug("StateMachine", currentState.getStateType().name() + " --> " + nextState.getStateType().name());

        // Exit is reported with the old state before the field changes, and entry after, so each
        // listener sees the pair in that order.
        notifyStateExited(currentState.stateType);
        currentState = nextState;
        notifyStateEntered(currentState.stateType);
    }

    private void notifyStateEntered(SessionState state) {
        for (StateListener listener : snapshotListeners()) {
            listener.onStateEntered(state);
        }
    }

    private void notifyStateExited(SessionState state) {
        for (StateListener listener : snapshotListeners()) {
            listener.onStateExited(state);
        }
    }

    private void notifyInvalidTransition() {
        for (StateListener listener : snapshotListeners()) {
            listener.onInvalidTransition();
        }
    }

    /**
     * The copy is taken under the list's own lock, then iterated without holding any lock.
     */
    private List<StateListener> snapshotListeners() {
        synchronized (this.listeners) {
            return new ArrayList<>(this.listeners);
        }
    }

    void addListener(StateListener listener) {
        listeners.add(listener);
    }

    void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * UNKNOWN is the start state. STARTING accepts only MONITOR_STARTED, which is also the only
     * way into ACTIVE. HEARTBEAT on HEARTBEAT loops, so it fires exit and entry for the same
     * state.
     */
    static StateMachine createStateMachine(StateListener listener) {
        return new Builder(SessionState.UNKNOWN, listener)
                .addTransition(SessionState.UNKNOWN, Event.ACTIVATE, SessionState.STARTING)
                .addTransition(SessionState.UNKNOWN, Event.DEACTIVATE, SessionState.INACTIVE)
                .addTransition(SessionState.UNKNOWN, Event.HEARTBEAT, SessionState.HEARTBEAT)
                .addTransition(SessionState.INACTIVE, Event.ACTIVATE, SessionState.STARTING)
                .addTransition(SessionState.INACTIVE, Event.HEARTBEAT, SessionState.HEARTBEAT)
                .addTransition(SessionState.ACTIVE, Event.DEACTIVATE, SessionState.INACTIVE)
                .addTransition(SessionState.ACTIVE, Event.HEARTBEAT, SessionState.HEARTBEAT)
                .addTransition(SessionState.STARTING, Event.MONITOR_STARTED, SessionState.ACTIVE)
                .addTransition(SessionState.HEARTBEAT, Event.DEACTIVATE, SessionState.INACTIVE)
                .addTransition(SessionState.HEARTBEAT, Event.ACTIVATE, SessionState.STARTING)
                .addTransition(SessionState.HEARTBEAT, Event.HEARTBEAT, SessionState.HEARTBEAT)
                .build();
    }

    public enum SessionState {
        UNKNOWN,
        STARTING,
        ACTIVE,
        INACTIVE,
        HEARTBEAT
    }

    public enum Event {
        ACTIVATE,
        MONITOR_STARTED,
        DEACTIVATE,
        HEARTBEAT
    }

    public interface StateListener {

        void onStateExited(SessionState state);

        void onInvalidTransition();

        void onStateEntered(SessionState state);
    }

    /**
     * The map keeps one State object per SessionState, so every transition points at the shared
     * instance. The initial state goes in first, so transitions added from it land on the object
     * that build installs.
     */
    static final class Builder {
        private final State initialState;
        private final Map<SessionState, State> states = new HashMap<>();
        private StateListener listener;

        Builder(SessionState initialState, StateListener listener) {
            this.initialState = new State(initialState);
            states.put(initialState, this.initialState);
            this.listener = listener;
        }

        StateMachine build() {
            StateMachine stateMachine = new StateMachine();
            stateMachine.currentState = initialState;
            // The builder's listener becomes the machine's first subscriber.
            stateMachine.listeners.add(listener);
            return stateMachine;
        }

        /**
         * Missing states are created on demand. Adding the same from-state and event twice
         * replaces the earlier target, because putTransition uses HashMap.put.
         */
        Builder addTransition(SessionState fromSessionState, Event event, SessionState toSessionState) {
            State fromState = states.get(fromSessionState);
            if (fromState == null) {
                fromState = new State(fromSessionState);
                states.put(fromSessionState, fromState);
            }

            State toState = states.get(toSessionState);
            if (toState == null) {
                toState = new State(toSessionState);
                states.put(toSessionState, toState);
            }

            fromState.putTransition(event, toState);

            return this;
        }
    }

    /**
     * One node of the transition table: its SessionState plus a map from event to next node. An
     * event with no entry yields null.
     */
    static final class State {
        private final SessionState stateType;
        private final Map<Event, State> transitions;

        State(SessionState state) {
            stateType = state;
            transitions = new HashMap<>();
        }

        public SessionState getStateType() {
            return stateType;
        }

        State getNextState(Event event) {
            return transitions.get(event);
        }

        void putTransition(Event event, State nextState) {
            transitions.put(event, nextState);
        }
    }
}
