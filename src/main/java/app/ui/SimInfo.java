package app.ui;

import android.annotation.TargetApi;
import android.telephony.SubscriptionInfo;

/**
 * One active SIM as the SDK tracks it: its subscription id and the SIM slot it sits in (-1 when
 * unknown).
 */
public class SimInfo {

    private final int subscriptionId;
    private final int slotIndex;

    private SimInfo(int slotIndex, int subscriptionId) {
        this.slotIndex = slotIndex;
        this.subscriptionId = subscriptionId;
    }

    @TargetApi(22)
    public static SimInfo fromSubscriptionInfo(SubscriptionInfo info) {
        return new SimInfo(info.getSimSlotIndex(), info.getSubscriptionId());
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
}
