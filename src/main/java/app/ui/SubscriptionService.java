package app.ui;

import android.telephony.SubscriptionManager;
import java.util.List;

/**
 * The SDK's view of the subscription manager: active SIMs, default subscription, change listeners.
 */
public interface SubscriptionService {
    /**
     * The active SIMs as SimInfo records.
     */
    List<SimInfo> getActiveSubscriptionInfos();

    int getDefaultSubscriptionId();

    int getSubscriptionCount();

    /**
     * Registers a listener for changes to the active subscriptions; removeSubscriptionListener
     * takes it off again.
     */
    void addSubscriptionListener(SubscriptionManager.OnSubscriptionsChangedListener listener);

    void removeSubscriptionListener(SubscriptionManager.OnSubscriptionsChangedListener listener);
}
