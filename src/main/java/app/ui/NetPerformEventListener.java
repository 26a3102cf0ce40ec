/*
 * Contract for receiving each NetPerform event through one callback.
 */
package app.ui;

import com.vodafone.netperform.event.NetPerformEvent;

/**
 * Receives NetPerform events.
 *
 */
public interface NetPerformEventListener {

    void onEvent(NetPerformEvent event);

}
