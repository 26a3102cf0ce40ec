package app.ui;

/**
 * Receives cell updates tagged with the subscription id they belong to.
 */
public interface CellStateListener {
    void onSignalStrength(SignalInfo snapshot, int subscriptionId);
    void onCellLocation(AnalyticsRecord location, int subscriptionId);
    void onCellInfo(ConnectionKind cellInfo, int subscriptionId);
}
