package app.ui;

/**
 * Traffic of one uid (an app, or a pseudo uid such as 1 for the device total or 6 for the rest)
 * over a period: bytes received and sent on mobile and on Wi-Fi.
 */
public class UsageTotals {

    /**
     * Fixed at construction; add, copyFrom and subtract never change the uid or the flags.
     */
    private final int uid;
    private final boolean system;
    private final boolean removed;

    private long mobileRx;
    private long mobileTx;
    private long wifiRx;
    private long wifiTx;

    /**
     * @param uid the uid the traffic belongs to
     * @param system whether the uid is a system one
     * @param removed whether the uid's package is gone
     */
    public UsageTotals(int uid, boolean system, boolean removed) {
        this.uid = uid;
        this.system = system;
        this.removed = removed;
    }

    public int getUid() {
        return uid;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isRemoved() {
        return removed;
    }

    public long getMobileRx() {
        return mobileRx;
    }

    public long getMobileTx() {
        return mobileTx;
    }

    public long getWifiRx() {
        return wifiRx;
    }

    public long getWifiTx() {
        return wifiTx;
    }

    public long getMobileTotal() {
        return mobileRx + mobileTx;
    }

    public long getWifiTotal() {
        return wifiRx + wifiTx;
    }

    public void addMobileRx(long bytes) {
        mobileRx += bytes;
    }

    public void addMobileTx(long bytes) {
        mobileTx += bytes;
    }

    public void addWifiRx(long bytes) {
        wifiRx += bytes;
    }

    public void addWifiTx(long bytes) {
        wifiTx += bytes;
    }

    /** Adds the other record's four counters to this one's; a null record adds nothing. */
    public void add(UsageTotals other) {
        if (other == null) return;
        mobileRx += other.mobileRx;
        mobileTx += other.mobileTx;
        wifiRx += other.wifiRx;
        wifiTx += other.wifiTx;
    }

    /** Takes the other record's four counters; uid and flags stay. */
    public void copyFrom(UsageTotals other) {
        // A null record leaves the counters unchanged.
        if (other == null) return;
        mobileRx = other.mobileRx;
        mobileTx = other.mobileTx;
        wifiRx = other.wifiRx;
        wifiTx = other.wifiTx;
    }

    /**
     * Can drive counters negative: 100 - 150 gives -50, which clampNonNegative then sets to 0.
     */
    public void subtract(UsageTotals other) {
        if (other == null) return;
        mobileRx -= other.mobileRx;
        mobileTx -= other.mobileTx;
        wifiRx -= other.wifiRx;
        wifiTx -= other.wifiTx;
    }

    /** Sets every counter that went below zero to zero. */
    public void clampNonNegative() {
        mobileRx = Math.max(mobileRx, 0);
        mobileTx = Math.max(mobileTx, 0);
        wifiRx = Math.max(wifiRx, 0);
        wifiTx = Math.max(wifiTx, 0);
    }
}
