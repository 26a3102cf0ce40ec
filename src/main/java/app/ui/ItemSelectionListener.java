/*
 * Callback, overloaded to report a chosen subscription state or a chosen connection state.
 */
package app.ui;

public interface ItemSelectionListener {
    void onItemChosen(StatusCodes.SubscriptionState chargerState);

    void onItemChosen(StatusCodes.ConnectionState activeState);
}
