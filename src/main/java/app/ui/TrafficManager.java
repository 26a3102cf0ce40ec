/*
 * Tracks network byte usage per app UID and for the whole device, keeping the results as Metric
 * entries keyed by UID in uidTraffic. Each update reads cumulative device counters and subtracts
 * the previous reading. The difference goes to UID 1, the per-app bytes go to each listed UID, and
 * tethering deltas go to pseudo-UIDs 5, 7, 10 and 11. State is restored in setListener from an
 * ObjectStream and from "bck.*" preferences, copied by save() into snapshot, and written out by
 * execute. loadEntries, appendState, clear, copyUids, setListener and rotateUidKey hold the
 * ReentrantLock while they work on uidTraffic. clear also builds the visible summary lists, and
 * adjustSamples reconciles per-app cycles against UID 1's cycles before reporting or saving.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.locks.ReentrantLock;

public class TrafficManager implements IntentHandler, TrackerView {

    /**
     * One reading of the four cumulative counters. readCounters resets it and refills it, and the
     * single instance in counters is reused for every reading.
     */
    static class ByteCounters {
        long totalRx;
        long totalTx;
        long mobileRx;
        long mobileTx;

        ByteCounters() {
            reset();
        }

        void reset() {
            totalRx = 0;
            totalTx = 0;
            mobileRx = 0;
            mobileTx = 0;
        }
    }

    /**
     * Size of the last non-null UID list passed to loadEntries, reported by appendState as
     * UIDsReg.
     */
    private int registeredUids;

    enum PeriodType {
        Month,
        Day
    }

    /**
     * Copy of uidTraffic made by save() through copyUids and written by execute; cancel empties
     * it.
     */
    private Hashtable<Integer, Metric> snapshot = new Hashtable<>();
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * period is passed to Metric.appendTo and getPeriodUsage. periodType decides whether clear
     * uses day usage or period usage; values()[0] makes the default Month.
     */
    private int period = 1;
    private PeriodType periodType = PeriodType.values()[0];
    /**
     * When true, readCounters takes its values from NetStatsReader into modelStats instead of
     * TrafficStats; modelStats is only created in that case.
     */
    private boolean legacyDevice = false;

    private TrafficCounter modelStats = null;
    private ByteCounters counters = null;
    /**
     * Baselines of the previous reading, where -1 means no baseline. Total deltas need baselines
     * that are zero or more, but mobile deltas need baselines above zero, so a mobile baseline of
     * 0 also counts as absent.
     */
    private long lastTotalRx = -1;
    private long lastMobileRx = -1;
    private long lastTotalTx = -1;
    private long lastMobileTx = -1;
    /**
     * Bytes recorded into UID 1 since the last save or refresh: the mobile pair in the mobile
     * branch, the total pair otherwise. They are persisted as bck.dmr/dmt/dwr/dwt and restored by
     * loadAccumulated.
     */
    private long accMobileRx = 0, accMobileTx = 0, accTotalRx = 0, accTotalTx = 0;
    /**
     * Boot-clock time of the last saveAccumulated call, used to limit saving to once a minute.
     */
    private long lastCheckTime = 0;

    /**
     * These four flags gate all recording in updateTraffic, which does nothing when all four are
     * false.
     */
    private boolean dayTracking = true;
    private boolean monthTracking = true;
    private boolean dayTotal = true;
    private boolean monthTotal = true;
    private boolean uidRotation = false;
    /**
     * Central UID-to-Metric table. Hashtable makes single calls synchronized, but the multi-step
     * reads and writes rely on lock.
     */
    private final Hashtable<Integer, Metric> uidTraffic;
    private boolean enabled;
    private Date startDate;
    private List<UsageTotals> summaries;
    private List<String> packageNames;

    /**
     * Non-zero counters for UIDs above 12 from the latest recordUidTraffic pass, serialized by
     * saveAccumulated into bck.dapps.
     */
    private final SparseArray<TrafficCounters> savedApps;
    private TetheringTraffic tethering;

    /**
     * Devices whose model starts with one of the listed prefixes read counters through
     * NetStatsReader. The instance then loads its flags from settings, seeds the default UIDs and
     * takes the initial enabled state. register() runs last, so the instance is only added as a
     * listener once every field is set.
     */
    public TrafficManager() {
        if (Build.MODEL != null && (Build.MODEL.startsWith("GT-S5570") ||
                Build.MODEL.startsWith("GT-S5660") || Build.MODEL.startsWith("GT-S5670") || Build.MODEL.startsWith("GT-S5830"))) {
            legacyDevice = true;
            modelStats = new TrafficCounter();
        } else {
            legacyDevice = false;
        }
        counters = new ByteCounters();
        uidTraffic = new Hashtable<>(30);
        // With no settings store, the flags keep their defaults: all four tracking flags true and
        // uidRotation false.
        AppSettings settings = SdkMonitor.getSettingsStore();
        if (settings != null) {
            dayTracking = settings.isDayTracking();
            monthTracking = settings.isMonthTracking();
            dayTotal = settings.isDayTotal();
            monthTotal = settings.isMonthTotal();
            uidRotation = settings.isUidRotation();
        }
        addDefaultUids();
        // enabled is passed to every Metric.record call, and setActive changes it later.
        enabled = SdkMonitor.getInstance().getModuleRegistry().isEnabled();
        savedApps = new SparseArray<>(10);
        tethering = new TetheringTraffic();
        register();
    }

    /**
     * Restarts accounting: the accumulators are zeroed, the mobile baselines are dropped, -1 is
     * stored for the saved baselines and 0 for the saved accumulators. The table is then reseeded
     * with only the default UIDs. lastTotalRx and lastTotalTx keep their values, so the next
     * update still computes a total delta from the previous reading.
     */
    @Override
    public void refresh() {
        lock.lock();
        try {
            accTotalRx = 0;
            accTotalTx = 0;
            accMobileRx = 0;
            accMobileTx = 0;
            lastMobileRx = -1;
            lastMobileTx = -1;
            // A failed preference write is reported, but the UID table is still reset afterwards.
            try {
                PrefsEditor editor = new PrefsEditor();
                editor.putLong("bck.mr", -1);
                editor.putLong("bck.mt", -1);
                editor.putLong("bck.tr", -1);
                editor.putLong("bck.tt", -1);
                editor.putLong("bck.dmr", 0);
                editor.putLong("bck.dmt", 0);
                editor.putLong("bck.dwr", 0);
                editor.putLong("bck.dwt", 0);
                editor.apply();
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            }
            addDefaultUids();
            flushStats();

        } finally {
            lock.unlock();
        }
    }

    /**
     * Clears the table and seeds seven fixed entries: UID 1 for totals, 5, 7, 10 and 11 for the
     * tethering kinds, and 1013 and 1019. Clearing first is what makes refresh and setListener
     * drop every app entry.
     */
    private void addDefaultUids() {
        uidTraffic.clear();
        Metric metric = new Metric(1, "Total Traffic");
        metric.hidden = false;
        uidTraffic.put(metric.getUid(), metric);
        metric = new Metric(5, "Tethering Traffic (WiFi Hotspot)");
        metric.hidden = false;
        uidTraffic.put(metric.getUid(), metric);
        metric = new Metric(7, "Tethering Traffic (USB)");
        metric.hidden = false;
        uidTraffic.put(metric.getUid(), metric);
        metric = new Metric(10, "Tethering Traffic (BlueTooth)");
        metric.hidden = false;
        uidTraffic.put(metric.getUid(), metric);
        metric = new Metric(11, "Tethering Traffic (Unknown)");
        metric.hidden = false;
        uidTraffic.put(metric.getUid(), metric);
        metric = new Metric(1013, "Android Media Server");
        metric.hidden = false;
        uidTraffic.put(metric.getUid(), metric);
        metric = new Metric(1019, "Android DRM Server");
        metric.hidden = false;
        uidTraffic.put(metric.getUid(), metric);
    }

    /**
     * Appends an AppData block for the current state. A null builder appends nothing. Under the
     * lock it prunes stale UIDs and runs adjustSamples, which takes a fresh reading, before each
     * Metric writes itself for the current period.
     */
    @Override
    public void appendState(StringBuilder sb) {
        if (sb == null) {
            return;
        }
        lock.lock();
        try {
            long start = Clock.getBootMillis();
            removeStaleUids();
            adjustSamples();
            PackageService packageSvc = SystemServices.getPackageService();
            StringBuilder content = new StringBuilder();
            for (Metric metric : uidTraffic.values()) metric.appendTo(content, this.period, packageSvc);

            // The wrapper is only written when at least one Metric produced output. dl is the time
            // spent since start, on the boot clock.
            if (content.length() > 0) {
                sb.append("AppData{v{3}");
                if (uidTraffic != null) sb.append("UIDs{").append(uidTraffic.size()).append("}");
                // summaries stays null until clear() has run once, so UIDsVis is left out before
                // then.
                if (summaries != null) sb.append("UIDsVis{").append(summaries.size()).append("}");
                sb.append("UIDsReg{").append(registeredUids).append("}");
                sb.append(content.toString());
                sb.append("dl{").append(Clock.getBootMillis() - start).append("}");
                if (tethering != null) sb.append("tif{").append(tethering.joinInterfaceNames()).append("}");
                sb.append("}");
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
            // On failure the exception is reported and its message is appended in an exception
            // block after the partial output.
            sb.append("}exception{").append(ex.getMessage()).append("}");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Variant with no UID list. It only records when configVersion is non-zero; its callers pass 2
     * from adjustSamples and 16 from setListener.
     */
    private void updateTraffic(long nowMillis, boolean useMobile, int statusCode) {
        updateTraffic(null, nowMillis, useMobile, statusCode);
    }

    /**
     * Entry point for a periodic reading. configVersion 0 means only the given UIDs are read per
     * app. A null list makes updateTraffic do nothing, and registeredUids then keeps its earlier
     * value.
     */
    @Override
    public void loadEntries(ArrayList<Integer> targetUids, long nowMillis, boolean useMobile) {
        lock.lock();
        try {
            if (targetUids != null) registeredUids = targetUids.size();
            updateTraffic(targetUids, nowMillis, useMobile, 0);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Fills counters with cumulative byte totals: all interfaces and mobile, each for receive and
     * send. reset() runs first so every field starts from zero before it is assigned.
     */
    private void readCounters(ByteCounters counters) {
        counters.reset();
        if (!legacyDevice) {
            counters.totalRx = TrafficStats.getTotalRxBytes();
            counters.mobileRx = TrafficStats.getMobileRxBytes();
            counters.totalTx = TrafficStats.getTotalTxBytes();
            counters.mobileTx = TrafficStats.getMobileTxBytes();
        } else {
            NetStatsReader.collectTraffic(modelStats);
            counters.totalRx = modelStats.getTotalRx();
            counters.mobileRx = modelStats.getMobileRx();
            counters.totalTx = modelStats.getTotalTx();
            counters.mobileTx = modelStats.getMobileTx();
        }
    }

    /**
     * Computes the deltas since the last reading and distributes them. For example, with
     * lastTotalRx 1000 and a new totalRx of 1500, currRx is 500. A delta stays -1 when its
     * baselines are missing.
     */
    private void updateTraffic(ArrayList<Integer> targetUids, long currentTime, boolean isMobile, int configVersion) {
        boolean allTotal = dayTracking || monthTracking || dayTotal || monthTotal;
        if (allTotal) {
            if (targetUids != null || (configVersion != 0)) {

                try {
                    readCounters(counters);

                    long currRx = -1;
                    long currTx = -1;

                    long mRx = -1;
                    long mTx = -1;

                    if (lastTotalRx >= 0 && lastTotalTx >= 0) {
                        currRx = counters.totalRx - lastTotalRx;
                        currTx = counters.totalTx - lastTotalTx;
                    }

                    if (lastMobileRx > 0 && lastMobileTx > 0) {
                        mRx = counters.mobileRx - lastMobileRx;
                        mTx = counters.mobileTx - lastMobileTx;
                    }

                    // mobile deltas larger than the total deltas are implausible
                    if (mRx > currRx * 1.1 || mTx > currTx * 1.1) {
                        // For example, with currRx 500 and mRx 600, 600 is more than 550, so both
                        // mobile deltas are dropped here and re-baselined below. When currRx is
                        // still -1, any mobile delta of 0 or more is more than -1.1 and is also
                        // dropped.
                        mRx = -1;
                        mTx = -1;
                    }

                    // A missing baseline or a counter that went down gives a negative delta. The
                    // baseline is then re-taken and zero is recorded for this interval.
                    if (currRx < 0 || currTx < 0) {
                        lastTotalRx = counters.totalRx;
                        lastTotalTx = counters.totalTx;
                        currRx = 0;
                        currTx = 0;
                    }

                    // Same handling for the mobile pair: zero is recorded and the baseline moves
                    // to the current reading.
                    if (mRx < 0 || mTx < 0) {
                        mRx = 0;
                        mTx = 0;
                        lastMobileRx = counters.mobileRx;
                        lastMobileTx = counters.mobileTx;
                    }

                    // Only UID 1 receives device-wide deltas. isDayPeriod takes the mobile flag of
                    // UID 1's current cycle, or isMobile when there is none. The mobile branch
                    // records the mobile deltas, and the other branch records the total deltas.
                    // The total baseline moves in both branches, so the total delta of a mobile
                    // interval is never recorded in UID 1.
                    if (monthTotal || dayTotal) {

                        final int targetUid = 1;
                        Metric totalUid = uidTraffic.get(targetUid);

                        if (totalUid != null) {

                            UsageCycle current = totalUid.getCurrent();
                            boolean isDayPeriod = current != null ? current.mobile : isMobile;

                            if (isDayPeriod && dayTotal) {
                                // record can return a new configVersion, and that value flows into
                                // every later record call in this update.
                                configVersion = totalUid.record(currentTime, isMobile, mRx, mTx, enabled, configVersion, "total traffic");
                                lastMobileRx = counters.mobileRx;
                                lastMobileTx = counters.mobileTx;
                                accMobileRx += mRx;
                                accMobileTx += mTx;
                            } else if (!isDayPeriod && monthTotal) {
                                configVersion = totalUid.record(currentTime, isMobile, currRx, currTx, enabled, configVersion, "total traffic");
                                accTotalRx += currRx;
                                accTotalTx += currTx;
                            }
                            lastTotalRx = counters.totalRx;
                            lastTotalTx = counters.totalTx;
                        }
                    }

                    // When targetUids is given, that same list object is used, so keys added below
                    // also appear in the caller's list.
                    ArrayList<Integer> uidsToRecord = targetUids != null ? targetUids : new ArrayList<>(uidTraffic.size());

                    // A non-zero configVersion, whether passed in or returned by record, widens
                    // the pass to every key in the table so every entry gets a record call.
                    if (configVersion != 0) {
                        Enumeration<Integer> uidKeys = uidTraffic.keys();
                        while (uidKeys.hasMoreElements()) {
                            Integer key = uidKeys.nextElement();
                            if (!uidsToRecord.contains(key)) {
                                uidsToRecord.add(key);
                            }
                        }
                    }

                    recordUidTraffic(currentTime, isMobile, configVersion, uidsToRecord);

                    // Below API level 24 tethering is handled here. getUid() on tethering selects
                    // which pseudo-UID gets the delta: 1 to 5, 2 to 7, 3 to 10, 4 to 11. Each of
                    // the other three gets a zero-byte record.
                    if (SystemServices.getSdkVersion() < 24) {

                        tethering.refreshTraffic();

                        if (tethering.getUid() == 1) {
                            // The WiFi hotspot entry is always recorded with dataOn true, whatever
                            // isMobile is.
                            updateTethering(5, tethering.getDeltaRx(), tethering.getDeltaTx(), currentTime, true, configVersion);
                        } else {
                            updateTethering(5, 0, 0, currentTime, true, configVersion);
                        }

                        if (tethering.getUid() == 2) {
                            updateTethering(7, tethering.getDeltaRx(), tethering.getDeltaTx(), currentTime, isMobile, configVersion);
                        } else {
                            updateTethering(7, 0, 0, currentTime, isMobile, configVersion);
                        }

                        if (tethering.getUid() == 3) {
                            updateTethering(10, tethering.getDeltaRx(), tethering.getDeltaTx(), currentTime, isMobile, configVersion);
                        } else {
                            updateTethering(10, 0, 0, currentTime, isMobile, configVersion);
                        }
                        if (tethering.getUid() == 4) {
                            updateTethering(11, tethering.getDeltaRx(), tethering.getDeltaTx(), currentTime, isMobile, configVersion);
                        } else {
                            updateTethering(11, 0, 0, currentTime, isMobile, configVersion);
                        }
                    }


                    flushStats();

                    long nowMillis = Clock.getBootMillis();

                    // Saves the accumulators at most once per 60 000 ms of boot clock. Because
                    // lastCheckTime starts at 0, the first save happens on the first update after
                    // a minute of uptime.
                    if (Math.abs(nowMillis - lastCheckTime) > 60 * 1000) {
                        lastCheckTime = nowMillis;
                        saveAccumulated();
                    }

                } catch (Exception ex) {
                    SdkMonitor.reportException(ex);
                }
            }
        }
    }

    /**
     * Records a tethering delta into its pseudo-UID entry; a missing entry is skipped. The
     * configVersion returned by record is not used here.
     */
    private void updateTethering(int uid, long rx, long tx, long currentTime, boolean dataOn, int configVersion) {
        Metric tetherUid = uidTraffic.get(uid);
        if (tetherUid != null) {
            tetherUid.record(currentTime, dataOn, rx, tx, enabled, configVersion, "tethering traffic");
        }
    }

    /**
     * Persists the four accumulators and the savedApps counters. Each entry is written as
     * uid|txBytes|txPackets|rxPackets|rxBytes#, so uid 10123 with 500, 4, 6 and 900 becomes
     * "10123|500|4|6|900#". An empty savedApps writes an empty string. loadSavedApps parses fields
     * in this same order.
     */
    private void saveAccumulated() {
        try {
            PrefsEditor editor = new PrefsEditor();
            editor.putLong("bck.dmr", accMobileRx);
            editor.putLong("bck.dmt", accMobileTx);
            editor.putLong("bck.dwr", accTotalRx);
            editor.putLong("bck.dwt", accTotalTx);

            if (savedApps != null) {
                StringBuilder joined = new StringBuilder();
                for (int i = 0; i < savedApps.size(); i++) {
                    int key = savedApps.keyAt(i);
                    TrafficCounters ctr = savedApps.valueAt(i);
                    joined.append(key).append("|").append(ctr.txBytes).append("|").append(ctr.txPackets)
                            .append("|").append(ctr.rxPackets).append("|").append(ctr.rxBytes).append("#");
                }
                editor.putString("bck.dapps", joined.toString());
            }
            editor.apply();
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * Per-app pass that runs only for day tracking on mobile or month tracking off mobile.
     * savedApps is cleared first, so bck.dapps only reflects this pass. UIDs whose rx and tx are
     * both zero are skipped, and they get no entry.
     */
    private void recordUidTraffic(long currentTime, boolean useMobile, int configVersion, ArrayList<Integer> targetUids) {
        if ((dayTracking && useMobile) || (monthTracking && !useMobile)) {
            try {
                savedApps.clear();
                long nowMillis = Clock.getNowMillis();
                for (Integer key : targetUids) {
                    int uid = key;
                    long rx = UidTraffic.getRxBytesAt(uid, nowMillis);
                    long tx = UidTraffic.getTxBytesAt(uid, nowMillis);

                    if (rx > 0 || tx > 0) {
                        Metric metric;
                        try {
                            metric = uidTraffic.get(key);
                        } catch (Exception ex) {
                            SdkMonitor.reportException(ex);
                            continue;
                        }
                        if (metric == null) {
                            try {
                                // A new Metric is initialized and recorded before it is put in the
                                // table, so a failure here leaves no half-built entry behind.
                                metric = new Metric(uid);
                                metric.init();
                                metric.record(currentTime, useMobile, rx, tx, enabled, configVersion, null);
                                uidTraffic.put(key, metric);
                            } catch (Exception ex) {
                                SdkMonitor.reportException(ex);
                                continue;
                            }
                        } else {
                            metric.record(currentTime, useMobile, rx, tx, enabled, configVersion, null);
                        }

                        // Pseudo-UIDs 12 and below are left out of the saved app list; only
                        // counters with some non-zero field are kept.
                        if (uid > 12) {
                            TrafficCounters counts = metric.getCounters();
                            if (counts.txBytes > 0 || counts.txPackets > 0 || counts.rxPackets > 0 || counts.rxBytes > 0) {
                                savedApps.put(uid, counts);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            }
        }
    }

    /**
     * Asks the engine's usage tracker to refresh today's figures; if there is no engine, nothing
     * happens.
     */
    private void flushStats() {
        DataMonitor part = SdkMonitor.getEngine();
        if (part != null) {
            part.usageTracker.refreshToday();
        }
    }

    /**
     * Drops entries for UIDs above 12 that are not known traffic tags, have no package name and
     * are below 100000. UIDs from 100000 up, the range rotateUidKey assigns, are never dropped.
     * Default entries 1013 and 1019 can be dropped by this rule. With no package service, nothing
     * is removed.
     */
    private void removeStaleUids() {
        PackageService packageService = SystemServices.getPackageService();
        if (packageService == null) {
            return;
        }
        Enumeration<Integer> keys = uidTraffic.keys();
        while (keys.hasMoreElements()) {
            Integer key = keys.nextElement();
            int uid = key;
            if (uid > 12 && !TrafficTagNames.isKnownTag(uid)) {
                String name = packageService.getNameForUid(key);
                if (name == null && uid < 100000) {
                    uidTraffic.remove(key);
                }
            }
        }
    }

    /**
     * Returns a new HashMap holding the same Metric objects as uidTraffic. It does not take the
     * lock.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, Metric> getUidTraffic() {
        return new HashMap<>(uidTraffic);
    }

    /**
     * Rebuilds summaries and packageNames, which stay aligned index by index, from visible active
     * entries for the day or for the period. It also adds a derived UID 6 entry: total minus every
     * UID of 12 and above and the four tethering kinds, floored at zero. For example, total 1000,
     * apps 700 and WiFi tethering 200 gives 100.
     */
    @Override
    public void clear() {
        this.lock.lock();
        try {
            adjustSamples();
            Clock.getBootMillis();
            UsageTotals realtime = new UsageTotals(3, true, false);
            removeStaleUids();
            int size = uidTraffic.size();
            this.summaries = new ArrayList<>(size);
            this.packageNames = new ArrayList<>(size);
            Enumeration<Integer> uidKeys = uidTraffic.keys();

            UsageTotals tetherWifi = null, tetherUsb = null, tetherBt = null, tetherUnknown = null, totalTraffic = null;
            while (uidKeys.hasMoreElements()) {
                Integer uidKey = uidKeys.nextElement();
                Metric appUid = uidTraffic.get(uidKey);
                // Hidden or inactive entries go into neither list.
                if (!appUid.hidden) {
                    if (appUid.isActive()) {
                        UsageTotals totals;
                        if (periodType == PeriodType.Day) {
                            totals = appUid.getDayUsage();
                        } else {
                            totals = appUid.getPeriodUsage(period);
                        }
                        // Every UID of 12 and above is summed into realtime, including 1013 and
                        // 1019.
                        if (appUid.getUid() >= 12) realtime.add(totals);
                        else if (appUid.getUid() == 1) totalTraffic = totals;
                        else if (appUid.getUid() == 5) tetherWifi = totals;
                        else if (appUid.getUid() == 7) tetherUsb = totals;
                        else if (appUid.getUid() == 10) tetherBt = totals;
                        else if (appUid.getUid() == 11) tetherUnknown = totals;


                        summaries.add(totals);
                        String name = SystemServices.getPackageService().getNameForUid(totals.getUid());
                        // An unresolved UID gets the fallback name so that packageNames stays the
                        // same length as summaries.
                        if (name == null) {
                            name = "Package name unknown";
                        }
                        packageNames.add(name);
                    }
                }
            }
            // Without an active, visible UID 1 there is no total, so no UID 6 entry is produced.
            if (totalTraffic != null) {
                final int mediaUid = 6;
                UsageTotals metric = new UsageTotals(mediaUid, false, false);
                metric.copyFrom(totalTraffic);
                metric.subtract(realtime);
                if (tetherWifi != null) metric.subtract(tetherWifi);
                if (tetherUsb != null) metric.subtract(tetherUsb);
                if (tetherUnknown != null) metric.subtract(tetherUnknown);
                if (tetherBt != null) metric.subtract(tetherBt);
                metric.clampNonNegative();


                summaries.add(metric);
                final String mediaName = SystemServices.getPackageService().getNameForUid(mediaUid);
                packageNames.add(mediaName);
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns a deep copy of the table, made with the Metric copy constructor after pruning and
     * sample adjustment. Each live Metric is flushed right after it is copied. Any exception is
     * swallowed, and the copies made so far are returned.
     */
    private Hashtable<Integer, Metric> copyUids() {
        Hashtable<Integer, Metric> clone = new Hashtable<>(uidTraffic.size());
        this.lock.lock();
        try {
            removeStaleUids();
            adjustSamples();
            Enumeration<Integer> uidKeys = uidTraffic.keys();
            while (uidKeys.hasMoreElements()) {
                Integer uidKey = uidKeys.nextElement();
                Metric current = uidTraffic.get(uidKey);
                clone.put(uidKey, new Metric(current));
                current.flush();
            }
        } catch (Exception ignored) {

        } finally {
            this.lock.unlock();
        }
        return clone;
    }

    /**
     * Writes the snapshot taken by the last save(); it does not take the lock.
     */
    @Override
    public void execute(ObjectStream sink) throws Exception {
        sink.saveTraces(snapshot);
    }

    /**
     * Runs save(), so it always returns true once the snapshot has been taken.
     */
    @Override
    public boolean shouldRun() {
        return save();
    }

    /**
     * Takes the snapshot, zeroes the accumulators and persists them. Baselines are only written
     * when they are above zero, so a missing baseline leaves the stored value as it was. The
     * method returns true even when the write fails.
     */
    public boolean save() {

        snapshot = copyUids();

        accMobileRx = 0;
        accMobileTx = 0;
        accTotalRx = 0;
        accTotalTx = 0;

        try {
            PrefsEditor editor = new PrefsEditor();
            if (lastMobileRx > 0) editor.putLong("bck.mr", lastMobileRx);
            if (lastMobileTx > 0) editor.putLong("bck.mt", lastMobileTx);
            if (lastTotalRx > 0) editor.putLong("bck.tr", lastTotalRx);
            if (lastTotalTx > 0) editor.putLong("bck.tt", lastTotalTx);

            editor.putLong("bck.dmr", accMobileRx);
            editor.putLong("bck.dmt", accMobileTx);
            editor.putLong("bck.dwr", accTotalRx);
            editor.putLong("bck.dwt", accTotalTx);

            editor.apply();
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return true;
    }

    @Override
    public void cancel() {
        snapshot.clear();
    }

    /**
     * Restores state from a stream. The table is reseeded with defaults, then countTrace() entries
     * are read. Because of the post-increment, readFrom gets 1-based indexes (1, 2, 3 for a count
     * of 3), and the key it returns decides where each Metric is stored. The stored accumulators
     * and app counters are then applied.
     */
    @Override
    public void setListener(ObjectStream in) {

        long now = Clock.getNowMillis();
        this.startDate = Clock.getTimestamp();
        lock.lock();
        try {
            addDefaultUids();
            int uidCount = in.countTrace();
            int loaded = 0;
            while (loaded++ < uidCount) {
                Metric metric = new Metric();
                int read = metric.readFrom(in, loaded);
                uidTraffic.put(read, metric);
            }
            loadAccumulated(now);
            loadSavedApps(now);
            // A configVersion of 16 is non-zero, so this update runs without a UID list and
            // records every key.
            updateTraffic(Clock.getNowMillis(), NetworkUtils.isMobileNetwork(false), 16);

            flushStats();
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Rebuilds up to two cycles on UID 1 from preferences: one from the stored total accumulators,
     * and one marked mobile from the mobile bytes since the saved baselines. Nothing is built when
     * UID 1 is absent. Exceptions are swallowed, and any cycle already built is still attached
     * below.
     */
    private void loadAccumulated(long now) {

        UsageCycle mobileTotalsCycle = null;
        UsageCycle wifiTotalsCycle = null;

        try {

            Metric mobileUidTraffic = uidTraffic.get(1);
            if (mobileUidTraffic != null) {

                accMobileRx = Prefs.getLong("bck.dmr", 0);
                accMobileTx = Prefs.getLong("bck.dmt", 0);
                accTotalRx = Prefs.getLong("bck.dwr", 0);
                accTotalTx = Prefs.getLong("bck.dwt", 0);

                long backMobileRx = Prefs.getLong("bck.mr", -1);
                long backMobiletx = Prefs.getLong("bck.mt", -1);
                long backTotalRx = Prefs.getLong("bck.tr", -1);
                long backTotalTx = Prefs.getLong("bck.tt", -1);

                // Negative stored total accumulators are clamped to zero before they are used.
                if (accTotalRx < 0) {
                    accTotalRx = 0;
                }

                if (accTotalTx < 0) {
                    accTotalTx = 0;
                }

                if (accTotalRx > 0 || accTotalTx > 0) {
                    mobileTotalsCycle = new UsageCycle(startDate.getTime(), 0, 0, false, false);
                    mobileTotalsCycle.rxBytes = accTotalRx;
                    mobileTotalsCycle.txBytes = accTotalTx;
                    mobileTotalsCycle.setActive(true);
                }

                readCounters(counters);

                long rx = 0, tx = 0, total = 0, mobile = 0;

                // mobile and tx hold the mobile receive and send deltas; total and rx hold the
                // total receive and send deltas. A stored baseline of -1 leaves the matching pair
                // at 0.
                if (backMobileRx >= 0 && backMobiletx >= 0) {
                    mobile = counters.mobileRx - backMobileRx;
                    tx = counters.mobileTx - backMobiletx;
                }

                if (backTotalRx >= 0 && backTotalTx >= 0) {
                    total = counters.totalRx - backTotalRx;
                    rx = counters.totalTx - backTotalTx;
                }

                // fall back to the saved accumulators when the counter deltas are implausible
                if (mobile + tx < accMobileRx + accMobileTx || mobile > total * 1.1 || tx > rx * 1.1) {
                    // For example, stored bck.mr 1000 and a current mobileRx of 1500 give mobile
                    // 500. With tx 200 and saved mobile accumulators summing to 800, 700 is less
                    // than 800, so the accumulators are used. When no total baseline was stored,
                    // total stays 0, so any positive mobile delta also falls back.
                    mobile = accMobileRx;
                    tx = accMobileTx;
                }

                if (mobile < 0) mobile = 0;
                if (tx < 0) tx = 0;


                if (mobile > 0 || tx > 0) {
                    wifiTotalsCycle = new UsageCycle(startDate.getTime(), 0, 0, true, false);
                    wifiTotalsCycle.rxBytes = mobile;
                    wifiTotalsCycle.txBytes = tx;
                    wifiTotalsCycle.active = true;
                }

            }
        } catch (Exception ignored) {
        }

        // The cycles are attached outside the try block, so a cycle built before a failure is
        // still added.
        Metric mobileUidEntry = uidTraffic.get(1);
        if (mobileUidEntry != null) {
            if (mobileTotalsCycle != null)
                mobileUidEntry.addCycle(mobileTotalsCycle);
            if (wifiTotalsCycle != null)
                mobileUidEntry.addCycle(wifiTotalsCycle);
        }
    }

    /**
     * Parses bck.dapps as written by saveAccumulated and adds a short cycle from now-1 to now to
     * each listed UID, creating the entry when it is missing. An empty string splits into one
     * empty piece, which is skipped. Pieces without exactly five fields are also skipped.
     */
    private void loadSavedApps(long now) {
        String savedAppsTitle = Prefs.getString("bck.dapps", "");
        UsageCycle cycle;

        String[] savedApps = savedAppsTitle.split("#");
        if (savedApps != null && savedApps.length > 0) {
            for (String saved : savedApps) {
                if (saved != null && saved.length() > 0) {
                    String[] parts = saved.split("\\|");
                    if (parts != null && parts.length == 5) {
                        try {
                            int uid = Integer.valueOf(parts[0]);
                            // Byte counts are parsed as long and packet counts as int. A value
                            // that does not parse throws NumberFormatException and that entry is
                            // skipped.
                            long txBytes = Long.parseLong(parts[1]);
                            int txPackets = Integer.valueOf(parts[2]);
                            int rxPackets = Integer.valueOf(parts[3]);
                            long rxBytes = Long.parseLong(parts[4]);

                            Metric metric = uidTraffic.get(uid);
                            if (metric == null) {
                                metric = new Metric(uid);
                                metric.init();
                                uidTraffic.put(uid, metric);
                            }
                            // The send fields take priority: when tx bytes or packets are
                            // positive, only a send cycle is added, even if receive values are
                            // also positive.
                            if (txBytes > 0 || txPackets > 0) {
                                cycle = new UsageCycle(now - 1L, now, txBytes, txBytes, txPackets, txPackets, 3, 1L, 1, true);
                                cycle.active = true;
                                cycle.rolling = true;
                                cycle.initialized = false;
                                metric.addCycle(cycle);
                            } else if (rxPackets > 0 || rxBytes > 0) {
                                cycle = new UsageCycle(now - 1L, now, rxPackets, rxPackets, rxBytes, rxBytes, 1, 1L, 1, true);
                                cycle.active = true;
                                cycle.rolling = true;
                                cycle.initialized = false;
                                metric.addCycle(cycle);
                            }

                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }
    }


    /**
     * Takes a fresh reading with configVersion 2, then reconciles every inactive cycle of UID 1
     * except the last. App and tethering cycles that are inactive and start within that cycle's
     * range are gathered, and UID 2's inactive cycles that start before its end are marked active.
     * The gathered cycles are scaled against the UID 1 amount and marked active, so they are never
     * gathered again. UID 1 must exist, because getCycles is called on it without a null check.
     */
    void adjustSamples() {

        Metric metric;
        metric = uidTraffic.get(1);

        updateTraffic(Clock.getNowMillis(), NetworkUtils.isMobileNetwork(false), 2);

        PriorityQueue<UsageCycle> rxCycles = new PriorityQueue<>(10, new UsageComparator(1));
        PriorityQueue<UsageCycle> txCycles = new PriorityQueue<>(10, new UsageComparator(2));

        List<UsageCycle> mobileTrackers = metric.getCycles();

        for (int cycleIndex = 0; cycleIndex < mobileTrackers.size() - 1; cycleIndex++) {

            UsageCycle current = mobileTrackers.get(cycleIndex);

            if (!current.isActive()) {

                Enumeration<Integer> enumerator = uidTraffic.keys();

                long rxSum = 0, txSum = 0;

                while (enumerator.hasMoreElements()) {

                    Integer key = enumerator.nextElement();
                    Metric datum;

                    int appUid = key;
                    if (appUid >= 12 || appUid == 5 || appUid == 7 || appUid == 10 || appUid == 11) {

                        datum = uidTraffic.get(key);
                        List<UsageCycle> providerTrackers = datum.getCycles();
                        for (UsageCycle providerTracker : providerTrackers) {

                            if (providerTracker.isActive()) continue;

                            if (providerTracker.cycleStart < current.cycleStart || providerTracker.cycleStart >= current.cycleEnd)
                                continue;

                            rxCycles.add(providerTracker);
                            txCycles.add(providerTracker);
                            // Sums are paired by method: rxSum adds getTx and txSum adds getRx,
                            // matching missingRx = getTx and missingTx = getRx of the UID 1 cycle.
                            rxSum += providerTracker.getTx();
                            txSum += providerTracker.getRx();
                        }
                    } else if (appUid == 2) {
                        datum = uidTraffic.get(key);
                        List<UsageCycle> wifiTrackers = datum.getCycles();
                        for (UsageCycle wifiTracker : wifiTrackers) {
                            if (wifiTracker.isActive()) continue;
                            if (wifiTracker.cycleStart >= current.cycleEnd) continue;
                            wifiTracker.setActive(true);
                        }
                    }
                }

                current.setActive(true);

                long missingRx = current.getTx();
                long missingTx = current.getRx();

                long half1 = missingRx / 2, half2 = missingTx / 2;

                long trackerRx = 0, trackerTx = 0;

                // Scaling only happens when the gathered cycles sum above the UID 1 amount. For
                // example, with missingRx 1000 and cycles of 300, 400 and 600 in queue order,
                // rxSum is 1300. The 300 stays below the 500 half, so trackerRx becomes 300. Both
                // later cycles are scaled by 1000/700, because trackerRx no longer changes once
                // scaling starts.
                boolean canFix1 = rxSum > missingRx;

                while (rxCycles.size() > 0) {
                    UsageCycle spareCurrent = rxCycles.poll();
                    if (canFix1 && trackerRx + spareCurrent.getTx() > half1) {
                        double factor = (double) (rxSum - trackerRx) / (double) (missingRx - trackerRx);
                        spareCurrent.scaleRx(factor);
                    } else trackerRx += spareCurrent.getTx();
                    // Every polled cycle is set active whether it was scaled or not.
                    spareCurrent.setActive(true);
                }

                // Like canFix1, scaling applies only when the cycles sum above the missing amount.
                boolean canFix2 = txSum > missingTx;

                // Drains txCycles the same way, holding the same cycles in the order given by
                // UsageComparator(2).
                while (txCycles.size() > 0) {
                    UsageCycle spareCurrent = txCycles.poll();
                    if (canFix2 && spareCurrent.getRx() + trackerTx > half2) {
                        double factor = (double) (txSum - trackerTx) / (double) (missingTx - trackerTx);
                        spareCurrent.scaleTx(factor);
                    } else trackerTx += spareCurrent.getRx();
                    spareCurrent.setActive(true);
                }
                rxCycles.clear();
                txCycles.clear();
            }
        }

        // Merging runs after reconciliation, so cycles that were just activated can be merged.
        mergeSameHour();
    }


    /**
     * For each entry with at least two cycles and a last cycle that is not rolling, walks
     * backwards over adjacent active pairs. Pairs of the same kind that start less than an hour
     * apart in the same hour of day are merged into the earlier cycle. Otherwise the later cycle
     * is marked rolling. For example, 10:05 and 10:40 merge, while 10:50 and 11:10 do not because
     * the hour differs. The walk stops at the first rolling cycle.
     */
    private void mergeSameHour() {

        Calendar calendar = new GregorianCalendar(), lastCal = new GregorianCalendar();
        Enumeration<Integer> enumerator = uidTraffic.keys();

        while (enumerator.hasMoreElements()) {
            Integer key = enumerator.nextElement();
            Metric datum = uidTraffic.get(key);

            if (datum == null) continue;
            List<UsageCycle> cycles = datum.getCycles();
            int trackerCount = cycles != null ? cycles.size() : 0;
            if (cycles == null || trackerCount < 2) continue;

            UsageCycle lastCurrent = cycles.get(trackerCount - 1);
            if (lastCurrent.rolling) continue;
            lastCal.setTimeInMillis(lastCurrent.cycleStart);

            for (int i = cycles.size() - 2; i >= 0; i--) {

                UsageCycle current = cycles.get(i);
                calendar.setTimeInMillis(current.cycleStart);

                if (current.isActive() && lastCurrent.isActive()) {

                    if (current.sameKind(lastCurrent) && Math.abs(lastCal.getTimeInMillis() -
                            calendar.getTimeInMillis()) < 3600000L && lastCal.get(Calendar.HOUR_OF_DAY) == calendar.get(Calendar.HOUR_OF_DAY)) {

                        current.accumulate(lastCurrent);
                        // lastCurrent always sits at index i+1, so this removes the cycle that was
                        // just folded into current.
                        if (trackerCount > i + 1) cycles.remove(i + 1);
                    } else {
                        lastCurrent.rolling = true;
                    }
                }
                if (current.rolling)
                    break;
                lastCurrent = current;
                // The calendars swap roles so that lastCal holds current's start when the next,
                // earlier cycle is compared.
                Calendar swap = lastCal;
                lastCal = calendar;
                calendar = swap;
            }
        }
    }

    /**
     * Sets the enabled flag passed to every later record call.
     */
    @Override
    public void setActive(boolean connected) {
        this.enabled = connected;
    }

    /**
     * Delegates to UID 1's totals for that day; UID 1 must exist.
     */
    @Override
    public TrafficCounters getDayStats(Calendar day) {
        return uidTraffic.get(1).getTotals(day);
    }

    /**
     * Returns the non-mobile received-byte accumulator since the last save or refresh.
     */
    @Override
    public long getEnd() {
        return this.accTotalRx;
    }

    /**
     * Returns the non-mobile sent-byte accumulator since the last save or refresh.
     */
    @Override
    public long getStart() {
        return this.accTotalTx;
    }

    /**
     * The four setters change the recording gates without the lock; the new values apply from the
     * next update.
     */
    public void setDayTracking(boolean dayTracking) {
        this.dayTracking = dayTracking;
    }

    public void setMonthTracking(boolean monthTracking) {
        this.monthTracking = monthTracking;
    }

    public void setDayTotal(boolean dayTotal) {
        this.dayTotal = dayTotal;
    }

    public void setMonthTotal(boolean monthTotal) {
        this.monthTotal = monthTotal;
    }

    /**
     * Does nothing with the intent.
     */
    @Override
    public void handleAction(Intent intent) {

    }

    /**
     * Adds this instance as a connectivity listener; unregister() removes it again.
     */
    private void register() {
        SdkMonitor.getInstance().getConnectivity().addListener(this);
    }

    public void unregister() {
        SdkMonitor.getInstance().getConnectivity().removeListener(this);
    }

    /**
     * With rotation on, an intent whose UID extra is 10000 or above moves that UID's entry to a
     * random key. The -1 default falls below the threshold and is ignored.
     */
    @Override
    public void handleIntent(Intent intent) {
        try {
            if (this.uidRotation && intent.hasExtra("android.intent.extra.UID")) {
                int currentUid = intent.getIntExtra("android.intent.extra.UID", -1);
                if (currentUid >= 10000)
                    rotateUidKey(currentUid);
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * Re-keys the entry for uid to 100000 plus a random offset: Math.random() is in [0,1), so the
     * new key is between 100000 and 199999, for example 125000 for 0.25. The entry is marked dirty
     * and the config is told about the change. clear() can lock again while the lock is held
     * because ReentrantLock is reentrant.
     */
    private void rotateUidKey(int uid) {

        try {
            lock.lock();
            if (this.uidRotation) {
                int newUid = 100000 + (int) (Math.random() * 100000);
                for (Metric metric : uidTraffic.values()) {
                    if (metric.getUid() == uid) {

                        metric.setUid(newUid);
                        metric.dirty = true;
                        uidTraffic.remove(uid);
                        uidTraffic.put(newUid, metric);

                        SdkMonitor.getConfig().updateTraceUid(uid, newUid);
                        clear();

                        // The loop stops right after the table is changed, since continuing the
                        // Hashtable values() iteration over a modified table would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        } finally {
            lock.unlock();
        }
    }
}
