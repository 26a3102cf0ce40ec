/*
 * Lets the rest of the code read telephony state and act on calls through one interface, which
 * TelephonyProviderImpl implements over TelephonyManager and SystemServices hands out, scoped to a
 * data or voice subscription through forSubscription.
 */
package app.ui;

import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;

import java.util.List;

/**
 * The SDK's view of TelephonyManager for one subscription (the default one, or the one
 * forSubscription returns): SIM and network state, the serving cells, phone-state listening and
 * placing or ending a call.
 */
public interface TelephonyService {

    /** The service scoped to the given subscription id (-1: the default subscription). */
    TelephonyService forSubscription(int subscriptionId);

    /**
     * The id this service was scoped to, or -1 for the default subscription.
     */
    int getSubscriptionId();

    boolean hasIccCard();

    boolean isVoiceCapable();

    /** TelephonyManager.SIM_STATE_*. */
    int getSimState();

    /** TelephonyManager.CALL_STATE_*. */
    int getCallState();

    /** TelephonyManager.DATA_*. */
    int getDataState();

    /**
     * In TelephonyProviderImpl, true only when getDataState reports DATA_SUSPENDED.
     */
    boolean isDataSuspended();

    int getPhoneType();

    /** MCC+MNC of the SIM's operator, e.g. "63902". */
    String getSimOperator();

    String getSimCountryIso();

    String getNetworkCountryIso();

    /**
     * May be null when the value is unknown or the permission is missing.
     */
    String getSubscriberId();

    /** All cells the device observes, or an empty list without permission. */
    List<CellInfo> getAllCellInfo();

    /** The serving cell's location record, or null when unknown. */
    CellLocationRecord getCellLocation();

    void listen(PhoneStateListener listener, int events);

    void startCall(String phoneNumber);

    void endCall();
}
