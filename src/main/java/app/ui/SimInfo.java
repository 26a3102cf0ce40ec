/*
 * Value object for one SIM, built by one of two factories. fromSubscriptionInfo copies slot, id,
 * MCC and MNC from a SubscriptionInfo, while fromSimSlot sets only slot and id and leaves MCC and
 * MNC at -1. The two default flags start false and are package-private, so code in this package
 * sets them after construction.
 */
package app.ui;

import android.annotation.TargetApi;
import android.telephony.SubscriptionInfo;

/**
 * One active SIM as the SDK tracks it: its subscription id, the SIM slot it sits in (-1 when
 * unknown), its operator's MCC and MNC (-1 when unknown) and whether it is the default data or
 * voice SIM.
 */
public class SimInfo {

    private final int subscriptionId;
    private final int slotIndex;
    /**
     * Stays -1 when the SIM is built from a slot alone.
     */
    private int mcc = -1;
    private int mnc = -1;
    boolean dataDefault;
    boolean voiceDefault;

    private SimInfo(int slotIndex, int subscriptionId) {
        this.slotIndex = slotIndex;
        this.subscriptionId = subscriptionId;
    }

    /**
     * TargetApi only silences the lint check, so callers must run this on API 22 or higher, where
     * SubscriptionInfo exists.
     */
    @TargetApi(22)
    public static SimInfo fromSubscriptionInfo(SubscriptionInfo info) {
        SimInfo sim = new SimInfo(info.getSimSlotIndex(), info.getSubscriptionId());
        sim.mcc = info.getMcc();
        sim.mnc = info.getMnc();
        return sim;
    }

    public static SimInfo fromSimSlot(int slotIndex, int subscriptionId) {
        return new SimInfo(slotIndex, subscriptionId);
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    /** Whether this SIM is the default data subscription (as ActiveSubscriptions marks it). */
    public boolean isDataDefault() {
        return dataDefault;
    }

    /** Whether this SIM is the default voice subscription (as ActiveSubscriptions marks it). */
    public boolean isDataVoice() {
        return voiceDefault;
    }
}
