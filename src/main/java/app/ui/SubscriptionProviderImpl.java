/*
 * Lists SIM subscriptions and reports the default voice and data subscription ids through
 * SubscriptionManager, which is fetched from SDK 22 on and cached. Below SDK 24 the constructor
 * also builds a ReflectiveInvoker from the manager class, and the id getters use it to call hidden
 * methods by name. Listing and listener calls run only when phone-state permission is granted or
 * the device is voice capable. Otherwise, listing falls back to the default ids on SDK 24 and
 * later. Exceptions are reported to SdkMonitor and turned into empty lists, -1 or no action.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubscriptionProviderImpl implements SubscriptionService {
    private Context context;
    private SubscriptionManager subscriptionManager;
    // primarily for API 22 below 24, hidden methods
    private ReflectiveInvoker reflectedManager;

    @TargetApi(22)
    SubscriptionProviderImpl(Context context) {
        this.context = context;

        // The invoker needs the manager first, so below SDK 22 none is built and the reflective
        // fallbacks stay off.
        if (SystemServices.getSdkVersion() < Build.VERSION_CODES.N && getSubscriptionManager() != null) {
            reflectedManager = new ReflectiveInvoker(new Object(), subscriptionManager.getClass());
        }
    }

    @TargetApi(22)
    private SubscriptionManager getSubscriptionManager() {
        // Any exception from the lookup is reported and yields null; the field stays unset, so the
        // next call retries.
        try {
            if (subscriptionManager == null && SystemServices.getSdkVersion() >= 22) {
                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            }
            return subscriptionManager;
        } catch (Exception e) {
            SdkMonitor.reportException(e);
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    @TargetApi(22)
    public List<SimInfo> getActiveSubscriptionInfos() {
        try {
            if (getSubscriptionManager() != null) {
                // Either condition is enough. The listing still runs inside the try, so a refused
                // call is reported and yields an empty list.
                if (SdkMonitor.getDeviceInfo().isPhoneStateGranted() || SystemServices.getTelephonyService().isVoiceCapable()) {

                    List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                    // getActiveSubscriptionInfoList can return null, for example when no SIM is
                    // active, and that case maps to an empty list.
                    if (subscriptionInfos != null) {
                        List<SimInfo> result = new ArrayList<>();
                        for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
                            result.add(SimInfo.fromSubscriptionInfo(subscriptionInfo));
                        }
                        return result;
                    } else {
                        return Collections.emptyList();
                    }
                } else if (Build.VERSION.SDK_INT >= 24) {
                    return getSubscriptionsFromSdk();
                }
            }

        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        return Collections.emptyList();
    }

    /**
     * Builds sim entries from the default voice and data subscription ids.
     */
    private List<SimInfo> getSubscriptionsFromSdk() {
        List<SimInfo> result = new ArrayList<>();
        // The set drops the duplicate when one subscription is the default for both voice and
        // data. For example, voice 1 and data 1 give a single SimInfo, while voice 1 and data 2
        // give two.
        Set<Integer> subscriptionIds = new HashSet<>();

        subscriptionIds.add(SubscriptionManager.getDefaultVoiceSubscriptionId());
        subscriptionIds.add(SubscriptionManager.getDefaultDataSubscriptionId());

        for (int subscriptionId : subscriptionIds) {
            int physicalIndex = -1;

            // getSlotIndex is called only above SDK 29; otherwise the slot index stays -1.
            if(Build.VERSION.SDK_INT > 29){
               physicalIndex = SubscriptionManager.getSlotIndex(subscriptionId);
            }

            result.add(SimInfo.fromSimSlot(physicalIndex, subscriptionId));
        }

        return result;
    }

    @TargetApi(24)
    @Override
    public int getDefaultSubscriptionId() {

        try {
            // The public static getter is used from SDK 24 on. Below that, the hidden
            // getDefaultVoiceSubId is called by name through the invoker. -1 is returned when
            // neither path applies or a call throws.
            if (SystemServices.getSdkVersion() >= 24 && getSubscriptionManager() != null) {
                return SubscriptionManager.getDefaultVoiceSubscriptionId();
            } else if (reflectedManager != null && getSubscriptionManager() != null) {
                // The cast unboxes the Object result, so a null or non-Integer value throws and is
                // reported.
                return (int)reflectedManager.invoke("getDefaultVoiceSubId", subscriptionManager);
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
        return -1;
    }

    @TargetApi(24)
    @Override
    public int getSubscriptionCount() {
        try {
            if (SystemServices.getSdkVersion() >= 24 && getSubscriptionManager() != null) {
                // This returns the default data subscription id, with getDefaultDataSubId as the
                // reflective fallback below SDK 24.
                return SubscriptionManager.getDefaultDataSubscriptionId();
            } else if (reflectedManager != null && getSubscriptionManager() != null) {
                return (int)reflectedManager.invoke("getDefaultDataSubId", subscriptionManager);
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
        return -1;
    }

    @Override
    @TargetApi(22)
    public void addSubscriptionListener(SubscriptionManager.OnSubscriptionsChangedListener listener) {
        try {
            // This is the same permission-or-voice gate as the listing. When it fails, the
            // listener is not added and nothing is reported.
            if (getSubscriptionManager() != null
                && (SdkMonitor.getDeviceInfo().isPhoneStateGranted() || SystemServices.getTelephonyService().isVoiceCapable())) {

                subscriptionManager.addOnSubscriptionsChangedListener(listener);
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    @Override
    @TargetApi(22)
    public void removeSubscriptionListener(SubscriptionManager.OnSubscriptionsChangedListener listener) {
        try {
            // Removal checks the gate again, so if the gate's outcome has changed since the
            // listener was added, the removal is skipped.
            if (getSubscriptionManager() != null
                && (SdkMonitor.getDeviceInfo().isPhoneStateGranted() || SystemServices.getTelephonyService().isVoiceCapable())) {

                subscriptionManager.removeOnSubscriptionsChangedListener(listener);
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }
}
