/*
 * Converts telephony callbacks for a single subscription into RadioEvent objects and fans them out
 * to CellStateListener instances. Signal and location callbacks from the connectivity component
 * are dropped unless their subscription id matches the telephony service's. With an ICC card
 * present the monitor re-reads all cell info; otherwise it builds the event from the callback
 * data. Registration with the connectivity component happens when the first listener arrives and
 * is undone when the last one leaves, so callbacks flow only while someone listens.
 */
package app.ui;

import android.annotation.TargetApi;
import android.telephony.CellInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns registered cell info and signal or location events for one subscription into
 * RadioEvent updates for its listeners.
 */
public class CellInfoMonitor
        extends BaseListener<CellStateListener> implements ProgressCallback, Callback, SignalListener {

    /**
     * Holds the latest signal snapshot and cell list between calls when no ICC card is present, so
     * each new event reflects the accumulated state.
     */
    private final SignalSelector cellSnapshot = new SignalSelector();

    CellInfoMonitor(TelephonyService telephony) {
        super(telephony);
    }

    @Override
    @TargetApi(17)
    public void onCellInfoChanged(List<CellInfo> cellsInfo) {
        super.onCellInfoChanged(cellsInfo);

        if (null == cellsInfo) {
            return;
        }

        // Only cells the device is registered on are forwarded; a list with none of them produces
        // no event at all.
        List<CellInfo> registered = new ArrayList<>();

        for (CellInfo info : cellsInfo) {
            if (info.isRegistered()) {
                registered.add(info);
            }
        }

        if (!registered.isEmpty()) {
            dispatchCellInfos(RadioEvent.Source.CELL_INFO, registered);
        }
    }

    @TargetApi(17)
    private void dispatchCellInfo(RadioEvent.Source cellInfo) {
        if (null == telephony) {
            return;
        }

        List<CellInfo> infos = telephony.getAllCellInfo();
        dispatchCellInfos(cellInfo, infos);
    }

    @TargetApi(17)
    private void dispatchCellInfos(RadioEvent.Source cellInfo, List<CellInfo> infos) {
        // Starts as the current time; on SDK 17 and later each cell replaces it with the age
        // computed from its own timestamp, so each event carries that cell's age.
        long time = Clock.getNowMillis();

        for (CellInfo info : infos) {
            if (SystemServices.getSdkVersion() >= 17) {
                long ts = info.getTimeStamp();
                time = TimeFormatter.currentAge(ts);
            }

            notifyListeners(
                    new RadioEvent(time, info, cellInfo)
            );
        }
    }

    @Override
    public void notifyProgress(SignalInfo snapshot, int subscriptionId) {
        if (telephony.getSubscriptionId() != subscriptionId) {
            return;
        }

        // With an ICC card the snapshot argument is ignored and fresh cell info is read from
        // telephony; without one the snapshot is merged into cellSnapshot.
        if (telephony.hasIccCard()) {
            dispatchCellInfo(RadioEvent.Source.SIGNAL_STRENGTH);
        }
        else {
            cellSnapshot.update(snapshot);
            cellSnapshot.updateCells(telephony.getAllCellInfo());

            notifyListeners(new RadioEvent(
                    Clock.getNowMillis(),
                    cellSnapshot.getCurrent(),
                    SdkMonitor.getAnalyticsRecord(telephony),
                    RadioEvent.Source.SIGNAL_STRENGTH
            ));
        }
    }

    @Override
    public void onSignalChanged(CellLocationRecord event, int subscriptionId) {
        if (telephony.getSubscriptionId() != subscriptionId) {
            return;
        }

        if (telephony.hasIccCard()) {
            dispatchCellInfo(RadioEvent.Source.CELL_LOCATION);
        }
        else {
            notifyListeners(new RadioEvent(
                    Clock.getNowMillis(),
                    SignalInfo.empty(),
                    event,
                    RadioEvent.Source.CELL_LOCATION
            ));
        }
    }

    @Override
    public void onFirstListenerAdded() {
        if (null == telephony) {
            return;
        }

        // The cell-info refresh is requested only on SDK 18+ with an ICC card, while the
        // connectivity listeners below are added whenever telephony exists.
        if (SystemServices.getSdkVersion() >= 18 && telephony.hasIccCard()) {
            requestCellInfoRefresh();
        }

        // The casts choose which of the two implemented interfaces this object is registered as;
        // both registrations are reversed in onListenersEmpty.
        SdkMonitor.getInstance().getConnectivity().addListener((ProgressCallback) this);
        SdkMonitor.getInstance().getConnectivity().addListener((SignalListener) this);
    }

    @TargetApi(17)
    private void requestCellInfoRefresh() {
        // In the foreground the monitor listens directly with the given flag; in the background it
        // registers as a cell callback on the connectivity component instead.
        if (SdkMonitor.getInstance().isAppInForeground()) {
            listen(Integer.valueOf(1024));
        }
        else {
            SdkMonitor.getInstance().getConnectivity().addCellCallback(this);
        }
    }

    @Override
    public void onListenersEmpty() {
        if (SystemServices.getSdkVersion() >= 18) {
            unlisten(Integer.valueOf(1024));
        }

        SdkMonitor.getInstance().getConnectivity().removeListener((ProgressCallback) this);
        SdkMonitor.getInstance().getConnectivity().removeListener((SignalListener) this);
    }

    /**
     * Each listener always receives onCellInfo, plus onSignalStrength or onCellLocation when the
     * event's kind matches, all tagged with this monitor's subscription id.
     */
    protected void notifyListeners(RadioEvent info) {
        for (CellStateListener listener : getListeners()) {
            if (info.matchesKind(RadioEvent.Source.SIGNAL_STRENGTH)) {
                listener.onSignalStrength(info.getSignalInfo(), telephony.getSubscriptionId());
            }
            if (info.matchesKind(RadioEvent.Source.CELL_LOCATION)) {
                listener.onCellLocation(info.getCellLocation(), telephony.getSubscriptionId());
            }

            listener.onCellInfo(info, telephony.getSubscriptionId());
        }
    }

    @Override
    public void onReset() {
        // Re-registers as a cell callback and then requests a refresh; in the foreground that
        // refresh also listens directly, so both paths end up active.
        SdkMonitor.getInstance().getConnectivity().addCellCallback(this);
        requestCellInfoRefresh();
    }

    @Override
    public void onRefresh() {
    }
}
