/*
 * Wraps TelephonyManager behind TelephonyService. The package-private constructor takes the system
 * TelephonyManager with subscription id -1, and forSubscription makes a new wrapper around a
 * manager created for one id. Every read first checks that the manager exists and otherwise falls
 * back to a platform constant, an empty string or an empty list, and some reads also catch
 * SecurityException. Calls start through the application context, so placing one does not need an
 * activity.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;

/**
 * TelephonyService on the platform TelephonyManager, for the default subscription or, from API 24
 * on, for one subscription id. Reads that need a permission the app lacks answer "unknown"
 * (null, empty list) instead of throwing.
 */
public class TelephonyProviderImpl implements TelephonyService {

    /**
     * The application context, taken in the constructor so a long-lived wrapper does not hold on
     * to an activity.
     */
    private final Context context;
    /**
     * May be null when the system service is unavailable; every method checks for that before
     * using it.
     */
    private final TelephonyManager telephonyManager;
    /**
     * -1 for the default-subscription wrapper; forSubscription only ever stores a non-negative id.
     */
    private final int subscriptionId;

    TelephonyProviderImpl(Context context) {
        this(context, (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), -1);
    }

    private TelephonyProviderImpl(Context context, TelephonyManager telephonyManager, int subscriptionId) {
        this.context = context.getApplicationContext();
        this.telephonyManager = telephonyManager;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public TelephonyService forSubscription(int subscriptionId) {
        // Any of these conditions returns the receiver itself: forSubscription(-1) on any level,
        // or forSubscription(2) on API 23, both give back this.
        if (subscriptionId < 0 || telephonyManager == null || SystemServices.getSdkVersion() < 24) {
            return this;
        }
        // The scoped wrapper shares the context but gets its own manager; this wrapper stays as it
        // was.
        return new TelephonyProviderImpl(context, telephonyManager.createForSubscriptionId(subscriptionId), subscriptionId);
    }

    @Override
    public int getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public boolean hasIccCard() {
        return telephonyManager != null && telephonyManager.hasIccCard();
    }

    @Override
    public boolean isVoiceCapable() {
        // The SDK check comes before isVoiceCapable, so below API 22 the answer is false without
        // asking the manager.
        return telephonyManager != null && SystemServices.getSdkVersion() >= 22 && telephonyManager.isVoiceCapable();
    }

    @Override
    public int getSimState() {
        return telephonyManager != null ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }

    @Override
    public int getCallState() {
        // getCallState can require a phone-state permission on newer platform levels; without it
        // the call reads as idle.
        try {
            return telephonyManager != null ? telephonyManager.getCallState() : TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
    }

    @Override
    public int getDataState() {
        return telephonyManager != null ? telephonyManager.getDataState() : TelephonyManager.DATA_DISCONNECTED;
    }

    @Override
    public boolean isDataSuspended() {
        // True only for exactly DATA_SUSPENDED; with no manager the state is DATA_DISCONNECTED, so
        // the answer is false.
        return getDataState() == TelephonyManager.DATA_SUSPENDED;
    }

    @Override
    public int getPhoneType() {
        return telephonyManager != null ? telephonyManager.getPhoneType() : TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    public String getSimOperator() {
        // A missing manager and a null from the manager both become the empty string; the two
        // country ISO reads below follow the same rule.
        String value = telephonyManager != null ? telephonyManager.getSimOperator() : null;
        return value != null ? value : "";
    }

    @Override
    public String getSimCountryIso() {
        String value = telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
        return value != null ? value : "";
    }

    @Override
    public String getNetworkCountryIso() {
        String value = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : null;
        return value != null ? value : "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getSubscriberId() {
        // Unlike the string reads above, this returns null rather than the empty string when there
        // is no value.
        try {
            return telephonyManager != null ? telephonyManager.getSubscriberId() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public List<CellInfo> getAllCellInfo() {
        try {
            List<CellInfo> cells = telephonyManager != null ? telephonyManager.getAllCellInfo() : null;
            // getAllCellInfo may itself return null, which becomes an empty list, so callers can
            // iterate without a null check.
            return cells != null ? cells : Collections.<CellInfo>emptyList();
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    /** The registered (serving) cell of getAllCellInfo, or null when there is none. */
    @Override
    public CellLocationRecord getCellLocation() {
        // Returns the first registered cell in list order; without permission the list is empty
        // and the result is null.
        for (CellInfo cell : getAllCellInfo()) {
            if (cell.isRegistered()) {
                return CellLocationRecord.fromCellInfo(cell);
            }
        }
        return null;
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        // Without a manager the listener is never registered and receives no callbacks.
        if (telephonyManager != null) {
            telephonyManager.listen(listener, events);
        }
    }

    @Override
    public void startCall(String phoneNumber) {
        // ACTION_CALL dials straight away instead of opening the dialer, so the app needs the call
        // permission; NEW_TASK is required because the context is not an activity.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(call);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void endCall() {
        // Reads Build.VERSION directly instead of getSdkVersion; below API 28 the call stays up
        // and nothing is reported back.
        if (Build.VERSION.SDK_INT >= 28) {
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecom != null) {
                telecom.endCall();
            }
        }
    }
}
