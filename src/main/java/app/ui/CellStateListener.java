/*
 * Receives signal strength, cell location and cell info updates, each tagged with its subscription
 * id.
 */
package app.ui;

public interface CellStateListener {
    void onSignalStrength(SignalInfo snapshot, int subscriptionId);
    void onCellLocation(CellLocationRecord location, int subscriptionId);
    void onCellInfo(RadioEvent cellInfo, int subscriptionId);
}
