/*
 * Callback that receives a CellLocationRecord together with the id of its subscription.
 */
package app.ui;

/**
 * Receives each change of a subscription's serving cell location.
 */
public interface SignalListener {

    void onSignalChanged(CellLocationRecord location, int subscriptionId);
}
