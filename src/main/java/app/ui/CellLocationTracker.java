/*
 * Listens for platform cell location changes only while it has listeners. On each change it reads
 * the current record from TelephonyService and passes it, with the subscription id, to every
 * listener.
 */
package app.ui;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

/**
 * Passes a subscription's serving cell changes, as the SDK's cell location record, to its
 * listeners.
 */
public class CellLocationTracker extends BaseListener<SignalListener> {

    CellLocationTracker(TelephonyService telephony) {
        super(telephony);
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        // The callback's location argument is not used; a null from the service becomes the plain
        // no-cell record, so listeners never receive null.
        CellLocationRecord cell = telephony.getCellLocation();
        if (cell == null) {
            cell = new CellLocationRecord();
        }
        for (SignalListener listener : getListeners()) {
            listener.onSignalChanged(cell, telephony.getSubscriptionId());
        }
    }

    @Override
    public void onFirstListenerAdded() {
        SdkLog.logDebug(tag, "Register ROCellLocationChangedListener");
        listen(PhoneStateListener.LISTEN_CELL_LOCATION);
    }

    @Override
    public void onListenersEmpty() {
        SdkLog.logDebug(tag, "Unregister ROCellLocationChangedListener");
        unlisten(PhoneStateListener.LISTEN_CELL_LOCATION);
    }
}
