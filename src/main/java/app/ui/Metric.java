/*
 * Books per-uid traffic into hour-bounded UsageCycles and sums them over day and month windows.
 * record() turns each reading into deltas and either extends the newest cycle or appends a new
 * one. measure() is the single summing path behind getDayUsage, getPeriodUsage, getTotals and
 * appendTo. saveTo and readFrom move the cycles through ObjectStream, and dirty marks bookings
 * that flush() has not yet cleared.
 */
package app.ui;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The traffic trace of one uid (an app, or a pseudo uid such as 1 for the device total): its
 * names and flags, and the usage cycles booked by record(). It writes itself to and reads itself
 * from the Trace and TraceEntries tables of an ObjectStream.
 */
public class Metric {
    private int uid;
    private String packageName;
    private String appName;
    private final List<UsageCycle> cycles = new ArrayList<>();
    private final TrafficCounters counters = new TrafficCounters();
    /**
     * -1 means no reading yet, so the first cumulative reading only becomes the baseline.
     */
    private long lastRx = -1;
    private long lastTx = -1;

    /**
     * Starts hidden until init() finds a package name or readFrom loads the metric.
     */
    boolean hidden = true;
    /**
     * Set whenever record() books traffic and reset only by flush().
     */
    boolean dirty;
    boolean flag0;
    boolean flag1;
    boolean flag2;
    boolean flag02;

    public Metric() {
    }

    public Metric(int uid) {
        this.uid = uid;
    }

    public Metric(int uid, String name) {
        this.uid = uid;
        this.packageName = name;
        this.appName = name;
    }

    /** A copy whose cycles are copies too. */
    public Metric(Metric other) {
        this(other.uid);
        packageName = other.packageName;
        appName = other.appName;
        hidden = other.hidden;
        dirty = other.dirty;
        flag0 = other.flag0;
        flag1 = other.flag1;
        flag2 = other.flag2;
        flag02 = other.flag02;
        lastRx = other.lastRx;
        lastTx = other.lastTx;
        counters.copyFrom(other.counters);
        for (UsageCycle cycle : other.cycles) cycles.add(new UsageCycle(cycle));
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** Kind 1 is the device total, kind 2 the Wi-Fi pseudo uid, 0 everything else. */
    public int getKind() {
        // For example, uid 1 gives 1, uid 2 gives 2 and uid 10057 gives 0.
        return uid == 1 ? 1 : uid == 2 ? 2 : 0;
    }

    void setNames(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    /** Looks up the package name of the uid; an app is shown unless it has no name. */
    void init() {
        PackageService packages = SystemServices.getPackageService();
        // Without a PackageService the name is null, so the metric stays hidden.
        String name = packages != null ? packages.getNameForUid(uid) : null;
        setNames(name, name);
        hidden = name == null;
    }

    public boolean isActive() {
        return !cycles.isEmpty();
    }

    public List<UsageCycle> getCycles() {
        // This is the live list, not a copy: changes made through it change what measure() and
        // saveTo() see.
        return cycles;
    }

    public UsageCycle getCurrent() {
        // Both record() and readFrom add cycles in start order, so the last element is the newest
        // cycle.
        return cycles.isEmpty() ? null : cycles.get(cycles.size() - 1);
    }

    void addCycle(UsageCycle cycle) {
        cycles.add(cycle);
    }

    /** The traffic booked by the last record() call. */
    TrafficCounters getCounters() {
        // A copy is returned because record() overwrites this same counters object on every call.
        TrafficCounters copy = new TrafficCounters();
        copy.copyFrom(counters);
        return copy;
    }

    /** Drops the booked cycles (after they were copied for saving). */
    void flush() {
        cycles.clear();
        dirty = false;
    }

    /**
     * Books traffic at time. With a label the values are already deltas (totals, tethering);
     * without one they are the uid's cumulative counters and the growth since the last reading is
     * booked, the first reading or one that went down only setting the baseline. Traffic goes into
     * the current cycle while it is open, of the same network and in the same hour; otherwise a new
     * cycle starts. Nothing is booked while recording is disabled. Returns configVersion.
     */
    int record(long time, boolean mobile, long rx, long tx, boolean enabled, int configVersion, String label) {
        long deltaRx = rx;
        long deltaTx = tx;
        if (label == null) {
            // Example: lastRx 1000 and rx 1500 book 500. A later rx of 800 books 0 and makes 800
            // the new baseline, which covers counters that reset.
            deltaRx = lastRx >= 0 && rx >= lastRx ? rx - lastRx : 0;
            deltaTx = lastTx >= 0 && tx >= lastTx ? tx - lastTx : 0;
            lastRx = rx;
            lastTx = tx;
        }
        // These are set before the early return, so getCounters() reports this reading's deltas
        // even when nothing is booked.
        counters.rxBytes = deltaRx;
        counters.txBytes = deltaTx;
        // With a label the values are taken as given, so a reading is skipped only when neither
        // delta is positive.
        if (!enabled || (deltaRx <= 0 && deltaTx <= 0)) {
            return configVersion;
        }
        UsageCycle current = getCurrent();
        Calendar now = new GregorianCalendar();
        now.setTimeInMillis(time);
        Calendar start = new GregorianCalendar();
        if (current != null) start.setTimeInMillis(current.cycleStart);
        // Example: a mobile cycle started at 14:10 takes mobile traffic at 14:55. Traffic at 15:02
        // starts a new cycle because the hour of day changed, and so does any Wi-Fi traffic.
        // Cycles flagged active are never extended, and readFrom sets that flag on every loaded
        // cycle, so new traffic always opens a cycle after the stored ones.
        if (current == null || current.active || current.mobile != mobile || time - current.cycleStart >= 3600000L
                || now.get(Calendar.HOUR_OF_DAY) != start.get(Calendar.HOUR_OF_DAY)) {
            current = new UsageCycle(time, 0, 0, mobile, false);
            cycles.add(current);
        }
        current.rxBytes += deltaRx;
        current.txBytes += deltaTx;
        current.cycleEnd = time;
        current.transfers++;
        dirty = true;
        return configVersion;
    }

    /** Mobile and Wi-Fi traffic of the cycles that start in [start, end). */
    public UsageTotals measure(long start, long end) {
        // The second argument is true for uids below 10000, the range Android gives to system
        // processes rather than installed apps.
        UsageTotals totals = new UsageTotals(uid, uid < 10000, false);
        for (UsageCycle cycle : cycles) {
            // The window is half-open and tests only the cycle's start, so a cycle starting
            // exactly at end falls into the next window.
            if (cycle.cycleStart < start || cycle.cycleStart >= end) continue;
            if (cycle.mobile) {
                totals.addMobileRx(cycle.rxBytes);
                totals.addMobileTx(cycle.txBytes);
            } else {
                totals.addWifiRx(cycle.rxBytes);
                totals.addWifiTx(cycle.txBytes);
            }
        }
        return totals;
    }

    /** Today's traffic. */
    UsageTotals getDayUsage() {
        Calendar day = startOfDay(Clock.getNowMillis());
        long start = day.getTimeInMillis();
        // Adding a calendar day rather than 24 hours keeps the window on midnights, so on a
        // daylight-saving change day it spans 23 or 25 hours.
        day.add(Calendar.DAY_OF_MONTH, 1);
        return measure(start, day.getTimeInMillis());
    }

    /** The traffic of the current month and the period - 1 months before it. */
    UsageTotals getPeriodUsage(int period) {
        Calendar month = startOfDay(Clock.getNowMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Example: in May, period 3 starts the window on 1 March, and a period of 0 or less acts
        // as 1, the current month only. The end is Long.MAX_VALUE, so cycles starting later are
        // counted too.
        month.add(Calendar.MONTH, 1 - Math.max(period, 1));
        return measure(month.getTimeInMillis(), Long.MAX_VALUE);
    }

    /** The traffic of the given day: mobile in the byte fields, Wi-Fi in the packet fields (as TotalTraffic stores it). */
    TrafficCounters getTotals(Calendar date) {
        Calendar day = startOfDay(date.getTimeInMillis());
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        UsageTotals totals = measure(start, day.getTimeInMillis());
        TrafficCounters result = new TrafficCounters();
        result.rxBytes = totals.getMobileRx();
        result.txBytes = totals.getMobileTx();
        result.rxPackets = totals.getWifiRx();
        result.txPackets = totals.getWifiTx();
        return result;
    }

    private static Calendar startOfDay(long millis) {
        Calendar day = new GregorianCalendar();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Appends the uid's traffic over the period, when it is visible and has any. */
    void appendTo(StringBuilder sb, int period, PackageService packages) {
        if (hidden) return;
        UsageTotals totals = getPeriodUsage(period);
        // A uid with no traffic in the period adds nothing to the text.
        if (totals.getMobileTotal() + totals.getWifiTotal() <= 0) return;
        String name = appName;
        // If the name is still null, StringBuilder appends the text null. The output looks like
        // u{10057|name|100|20|300|40}: uid, name, mobile rx and tx, then Wi-Fi rx and tx.
        if (name == null && packages != null) name = packages.getNameForUid(uid);
        sb.append("u{").append(uid).append("|").append(name)
                .append("|").append(totals.getMobileRx()).append("|").append(totals.getMobileTx())
                .append("|").append(totals.getWifiRx()).append("|").append(totals.getWifiTx()).append("}");
    }

    /** Writes the Trace row and one TraceEntries row per cycle. */
    void saveTo(ObjectStream out) {
        // Null names are written as empty strings.
        out.insertTrace(uid, packageName != null ? packageName : "", appName != null ? appName : "",
                flag0, flag1, flag2, flag02);
        // The bind positions 1 to 11 must match the placeholder order of insertTraceEntryStmt. The
        // one statement is reused, and every position is rebound before each insert.
        for (UsageCycle c : cycles) {
            out.insertTraceEntryStmt.bindLong(1, uid);
            out.insertTraceEntryStmt.bindLong(2, c.cycleStart);
            out.insertTraceEntryStmt.bindLong(3, c.cycleEnd);
            out.insertTraceEntryStmt.bindLong(4, c.startRx);
            out.insertTraceEntryStmt.bindLong(5, c.rxBytes);
            out.insertTraceEntryStmt.bindLong(6, c.startTx);
            out.insertTraceEntryStmt.bindLong(7, c.txBytes);
            out.insertTraceEntryStmt.bindLong(8, c.type);
            out.insertTraceEntryStmt.bindLong(9, c.usageTime);
            out.insertTraceEntryStmt.bindLong(10, c.transfers);
            out.insertTraceEntryStmt.bindLong(11, c.mobile ? 1 : 0);
            out.insertTraceEntryStmt.executeInsert();
        }
    }

    /** Reads the Trace row with the given id and the uid's TraceEntries; returns the uid. */
    int readFrom(ObjectStream in, int id) {
        // loadTrace gets this metric and returns the uid, which then selects the matching
        // TraceEntries rows.
        uid = in.loadTrace(this, id);
        // Loaded metrics are shown whether or not they have a name.
        hidden = false;
        Cursor cursor = null;
        try {
            // Rows come back ordered by start, so getCurrent() returns the newest cycle. The
            // column order must match the UsageCycle constructor arguments, and lasttransfer is
            // read as the mobile flag.
            cursor = in.query("TraceEntries", new String[]{"start", "stop", "startrxbytes", "stoprxbytes",
                            "starttxbytes", "stoptxbytes", "type", "usagetime", "transfercounter", "lasttransfer"},
                    "uid = ?", new String[]{Integer.toString(uid)}, null, null, "start", null);
            while (cursor.moveToNext()) {
                UsageCycle cycle = new UsageCycle(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getInt(6),
                        cursor.getLong(7), cursor.getInt(8), cursor.getInt(9) != 0);
                cycle.active = true;
                cycles.add(cycle);
            }
        } catch (Exception ex) {
            // A failed query is reported, not thrown. Cycles already read stay in the list, and
            // the uid is still returned.
            SdkMonitor.reportException(ex);
        } finally {
            if (cursor != null) cursor.close();
        }
        return uid;
    }
}
