package app.ui;

/**
 * One stretch of a uid's traffic on one kind of network (mobile or not): its time range, the
 * bytes received and sent in it, and whether it is settled (active) or still open.
 */
public class UsageCycle {
    long cycleStart;
    long cycleEnd;
    long startRx;
    long startTx;
    long rxBytes;
    long txBytes;
    int type;
    long usageTime;
    int transfers;
    boolean mobile;
    boolean roaming;
    boolean active;
    boolean rolling;
    /**
     * Defaults to true; the copy constructor carries the source's value over.
     */
    boolean initialized = true;

    UsageCycle(long cycleStart, long rxBytes, long txBytes, boolean mobile, boolean roaming) {
        // A fresh cycle: it starts and ends at cycleStart, with zero start counters, type 1, and
        // no usage time or transfers.
        this(cycleStart, cycleStart, 0, rxBytes, 0, txBytes, 1, 0L, 0, mobile);
        this.roaming = roaming;
    }

    UsageCycle(long cycleStart, long cycleEnd, long startRx, long rxBytes, long startTx, long txBytes,
               int type, long usageTime, int transfers, boolean mobile) {
        this.cycleStart = cycleStart;
        this.cycleEnd = cycleEnd;
        this.startRx = startRx;
        this.rxBytes = rxBytes;
        this.startTx = startTx;
        this.txBytes = txBytes;
        this.type = type;
        this.usageTime = usageTime;
        this.transfers = transfers;
        this.mobile = mobile;
    }

    UsageCycle(UsageCycle other) {
        this(other.cycleStart, other.cycleEnd, other.startRx, other.rxBytes, other.startTx, other.txBytes,
                other.type, other.usageTime, other.transfers, other.mobile);
        // The delegated constructor leaves these four flags at their defaults, so they are copied
        // here.
        roaming = other.roaming;
        active = other.active;
        rolling = other.rolling;
        initialized = other.initialized;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getRx() {
        return rxBytes;
    }

    public long getTx() {
        return txBytes;
    }

    void scaleRx(double factor) {
        // Truncates toward zero: 999 bytes * 0.5 gives 499.
        rxBytes = (long) (rxBytes * factor);
    }

    void scaleTx(double factor) {
        txBytes = (long) (txBytes * factor);
    }

    /** Whether both cycles count the same kind of traffic (network and type). */
    boolean sameKind(UsageCycle other) {
        // A null cycle never matches.
        return other != null && mobile == other.mobile && roaming == other.roaming && type == other.type;
    }

    /** Folds another cycle's traffic and time range into this one. */
    void accumulate(UsageCycle other) {
        // startRx, startTx, type and the flags stay this cycle's own.
        rxBytes += other.rxBytes;
        txBytes += other.txBytes;
        usageTime += other.usageTime;
        transfers += other.transfers;
        // The range becomes the span of both cycles, gap included: 10–20 and 30–40 give 10–40.
        cycleStart = Math.min(cycleStart, other.cycleStart);
        cycleEnd = Math.max(cycleEnd, other.cycleEnd);
    }
}
