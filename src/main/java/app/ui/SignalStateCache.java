/*
 * Keeps the latest service state for each subscription id as callbacks arrive. Lookups take the
 * entry for the requested id, fall back to the entry stored under INVALID_SUBSCRIPTION_ID, and
 * return null when neither exists.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;

import java.util.HashMap;
import java.util.Map;

public class SignalStateCache implements ServiceStateListener {
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ServiceStateInfo> states = new HashMap<>(2);

    @Override
    public void onServiceStateChanged(ServiceState state, int subscriptionId) {
        // A newer state replaces the earlier one for the same id.
        states.put(subscriptionId, new ServiceStateInfo(state));
    }

    ServiceStateInfo getPrimaryState() {
        return findState(SystemServices.getSubscriptionService().getSubscriptionCount());
    }

    ServiceStateInfo getSecondaryState() {
        return findState(SystemServices.getSubscriptionService().getDefaultSubscriptionId());
    }

    /**
     * Both getters pass a value from the subscription service here as the map key.
     */
    private ServiceStateInfo findState(int primarySubscriptionId) {
        if (states.containsKey(primarySubscriptionId)) {
            return states.get(primarySubscriptionId);
        }

        // Null when no state has been stored under the invalid id either.
        return states.get(SubscriptionManager.INVALID_SUBSCRIPTION_ID);
    }
}
