/*
 * Reads mobile traffic counts from NetworkStatsManager, using a subscriber id resolved once in the
 * constructor. Per-app results are built from the summary buckets of one query. Tethering, system
 * and removed-app UIDs are then queried separately and added as their own entries. The list is
 * sorted with ItemInfo.timeComparator, and each item's timestamp field carries the rx+tx byte
 * count. getUidUsage and getDeviceUsage return single totals for one UID or for the whole device.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Process;
import android.os.RemoteException;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class NetworkStatsHelper {
    private Context context;
    private NetworkStatsManager statsManager;
    private String subscriberId = "";
    private Long initialTotal = 0L;
    private Long lastTotal = initialTotal;
    private Long lastBucketTotal = lastTotal;
    private static String TAG = NetworkStatsHelper.class.getName();

    public NetworkStatsHelper(Context context, int mSubId) {
        // With a null context, both context and statsManager stay null and subscriberId stays
        // empty.
        if (context != null) {
            this.context = context;
            statsManager = (NetworkStatsManager) context.getSystemService(
                    Context.NETWORK_STATS_SERVICE);
            subscriberId = resolveSubscriberId(context, mSubId);
        }
    }

    /**
     * Sums rx+tx bytes over every bucket returned for the UID. For example, buckets of 100/50 and
     * 20/30 give 200. If the query throws, the method returns -1.
     */
    public long getUidUsage(int uid, Long startMilli, Long endMilli) {
        NetworkStats networkStats;
        long total;
        try {
            networkStats = statsManager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE,
                    subscriberId, startMilli, endMilli, uid);
            total = 0;
        } catch (Exception e) {
            return -1;
        }
        do {
            NetworkStats.Bucket outBucket = new NetworkStats.Bucket();
            networkStats.getNextBucket(outBucket);
            total += outBucket.getRxBytes() + outBucket.getTxBytes();
            Logger.debug("RXTXTOTAL", total + "");
        } while (networkStats.hasNextBucket());
        return total;
    }

    /**
     * Only slotId 0 reads a subscriber id from TelephonyManager, and both one- and two-phone
     * devices take the same default id. Any other slot, or any other phone count, yields "".
     */
    private String resolveSubscriberId(Context mContext, int slotId) {
        SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);
        subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);
        String subscriberId = "";
        if (slotId == 0) {
            final TelephonyManager mTelephony = (TelephonyManager) mContext.getSystemService(
                    Context.TELEPHONY_SERVICE);
            mTelephony.getDeviceId(1);
            if (mTelephony.getPhoneCount() == 1) {
                subscriberId = mTelephony.getSubscriberId();
            } else if (mTelephony.getPhoneCount() == 2) {
                subscriberId = mTelephony.getSubscriberId();

            }
        }

        return subscriberId;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public ArrayList<ItemInfo> getUsageByApp(Long startMilli, Long endMilli) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<ItemInfo> appUsageList = new ArrayList<>();

        try {
            // Any exception during the query or bucket loop is logged. Items collected so far are
            // kept, and the special UIDs are still added afterwards.
            NetworkStats networkStats = statsManager.querySummary(ConnectivityManager.TYPE_MOBILE, subscriberId,
                    startMilli, endMilli);
            do {
                NetworkStats.Bucket outBucket = new NetworkStats.Bucket();
                networkStats.getNextBucket(outBucket);
                addPackageItem(appUsageList, outBucket, packageManager);
            } while (networkStats.hasNextBucket());
        } catch (android.os.RemoteException e) {
            Logger.error("NetworkStatsHelper", "RemoteException", e);
        } catch (Exception e) {
            Logger.error("NetworkStatsHelper", "RemoteException", e);
        }
        appUsageList.addAll(getDtaUsageOfApp(packageManager, startMilli, endMilli));

        Collections.sort(appUsageList, ItemInfo.timeComparator);
        return appUsageList;
    }

    private ArrayList<ItemInfo> getDtaUsageOfApp(PackageManager packageManager, Long startMilli, Long endMilli) {
        ArrayList<ItemInfo> apps = new ArrayList<>();
        addSystemItem(packageManager, apps, NetworkStats.Bucket.UID_REMOVED, startMilli, endMilli);
        addSystemItem(packageManager, apps, NetworkStats.Bucket.UID_TETHERING, startMilli, endMilli);
        addSystemItem(packageManager, apps, Process.SYSTEM_UID, startMilli, endMilli);

        return apps;
    }

    private void addPackageItem(ArrayList<ItemInfo> appUsageList, NetworkStats.Bucket outBucket, PackageManager packageManager) {
        // The bucket's rx+tx bytes. Several buckets can share one UID, for example in different
        // states, and they are merged below.
        Long bytesUsedSinceBoot = outBucket.getRxBytes() + outBucket.getTxBytes();
        ApplicationInfo applicationInfo = null;

        Long usageToShow = bytesUsedSinceBoot;
        String packageName = packageManager.getNameForUid(outBucket.getUid());
        Logger.debug(TAG, "packageName : " + packageName);
        // UIDs without a resolvable name are skipped.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // These UIDs are counted separately through addSystemItem, so their summary buckets are
        // ignored here to avoid counting them twice.
        if ((outBucket.getUid() == NetworkStats.Bucket.UID_TETHERING)
                || (outBucket.getUid() == Process.SYSTEM_UID) || (outBucket.getUid() == NetworkStats.Bucket.UID_REMOVED)) {
            return;
        }

        ItemInfo item = null;
        for (ItemInfo itemsInfo : appUsageList) {
            // The subtitle holds the full name, so a later bucket for the same name adds to the
            // existing total. For example, buckets of 300 and 200 bytes give a timestamp of 500.
            if (itemsInfo.getSubtitle().equals(packageName)) {
                item = itemsInfo;
                break;
            }
        }

        if (item != null) {
            long rxBytes = item.getTimestamp();
            usageToShow += rxBytes;
            item.setTimestamp(usageToShow);
        } else {
            ItemInfo itemsInfo = new ItemInfo();
            itemsInfo.setTimestamp(usageToShow);
            itemsInfo.setSubtitle(packageName);
            try {
                // The icon lookup uses the untrimmed name. If it fails, the item has no icon.
                itemsInfo.setIcon(packageManager.getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
            }

            try {
                // A name containing ':' is cut at the first colon before the ApplicationInfo
                // lookup. If the lookup fails, the title falls back to this trimmed name.
                if (packageName.contains(":")) {
                    packageName = packageName.split(":")[0];
                }
                applicationInfo = packageManager.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);

            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("NetworkStatsHelper", "NameNotFoundException", e);

            } catch (Exception e) {
                Logger.error("NetworkStatsHelper", "addPackageItem", e);
            }

            if (applicationInfo != null && packageManager.getApplicationLabel(applicationInfo) != null) {
                Logger.debug(TAG, "appName : " + packageManager.getApplicationLabel(applicationInfo).toString());
                itemsInfo.setTitle(packageManager.getApplicationLabel(applicationInfo).toString());
            } else {
                itemsInfo.setTitle(packageName);
            }
            Logger.debug(TAG, "State of " + itemsInfo.getTitle() + " : " + outBucket.getState());

            appUsageList.add(itemsInfo);
        }
    }

    /**
     * Returns the single device-wide bucket's rx+tx bytes. A RemoteException gives 0, and any
     * other exception propagates to the caller.
     */
    public Long getDeviceUsage(Long startMilli, Long endMilli) {
        try {
            NetworkStats.Bucket outBucket = statsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE,
                    subscriberId, startMilli, endMilli);
            return outBucket.getRxBytes() + outBucket.getTxBytes();
        } catch (android.os.RemoteException e) {
            Logger.error("NetworkStatsHelper", "getDeviceTotalUsage", e);
            return 0L;
        }
    }

    /**
     * The parameter named tethering is used as any UID here. It selects the title, and a total of
     * exactly 0 adds no item.
     */
    private void addSystemItem(PackageManager packageManager, List<ItemInfo> appUsageList, int tethering, Long startMilli, Long endMilli) {
        ItemInfo itemsInfo = new ItemInfo();
        Long usageToShow = getUidUsage(tethering, startMilli, endMilli);

        try {
            itemsInfo.setIcon(packageManager.getApplicationIcon(packageManager.getNameForUid(tethering)));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("NetworkStatsHelper", "getDtaUsageOfApp", e);


        }
        if (usageToShow != 0L) {
            itemsInfo.setTimestamp(usageToShow);
            if (tethering == NetworkStats.Bucket.UID_TETHERING) {
                itemsInfo.setTitle("Tethering");
            } else if (tethering == Process.SYSTEM_UID) {
                itemsInfo.setTitle("System Apps");
            } else if (tethering == NetworkStats.Bucket.UID_REMOVED) {
                itemsInfo.setTitle("Removed Apps");
            }

            appUsageList.add(itemsInfo);
        }
    }


}
