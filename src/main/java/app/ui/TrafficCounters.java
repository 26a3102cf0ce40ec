/*
 * A mutable set of four long counters, received and sent bytes and packets, that callers read and
 * write directly through public fields. copyFrom, add and subtract change this instance in place,
 * field by field. A difference between two readings is made by copying one reading and subtracting
 * the other, as the traffic history does.
 */
package app.ui;

/**
 * Data structure for storing and manipulating network traffic counters.
 * Contains network traffic as bytes and as packets.
 */
public class TrafficCounters {
    /*
     * Variables
     */
    public long rxBytes = 0;    // Network traffic in bytes received.
    public long txBytes = 0;    // Network traffic in bytes transmitted.
    public long rxPackets = 0;  // Network traffic in packets received.
    public long txPackets = 0;  // Network traffic in packets transmitted.

    /**
     * Default constructor
     */
    public TrafficCounters() {
    }

    /**
     * Used to assign values from one TrafficCounters instance to another.
     * @param other Other
     */
    public void copyFrom(TrafficCounters other) {
        // A null argument leaves all four counters unchanged.
        if (other == null) return;
        // All four fields are overwritten together, so the result matches other at this moment;
        // later changes to other do not reach this instance.
        rxBytes = other.rxBytes;
        txBytes = other.txBytes;
        rxPackets = other.rxPackets;
        txPackets = other.txPackets;
    }

    /**
     * Adds the counters of another instance to this one.
     * @param other counters to add
     */
    public void add(TrafficCounters other) {
        // A null argument leaves the counters unchanged; sums are not checked for long overflow.
        if (other == null) return;
        // Each field is summed on its own, for example rxBytes 100 plus other.rxBytes 40 gives
        // 140; no field affects another.
        rxBytes += other.rxBytes;
        txBytes += other.txBytes;
        rxPackets += other.rxPackets;
        txPackets += other.txPackets;
    }

    /**
     * Subtracts the counters of another instance from this one.
     * @param other counters to subtract
     */
    public void subtract(TrafficCounters other) {
        // A null argument leaves the counters unchanged; results can go negative when other is
        // larger, e.g. 100 - 150 gives -50.
        if (other == null) return;
        rxBytes -= other.rxBytes;
        txBytes -= other.txBytes;
        rxPackets -= other.rxPackets;
        txPackets -= other.txPackets;
    }

    // Helpful methods

    /**
     * @return the sum of rxBytes and txBytes
     */
    public long getTotalBytes() {
        // Plain long addition; the total is not checked for overflow.
        return rxBytes + txBytes;
    }

    /**
     * @return the sum of rxPackets and txPackets
     */
    public long getTotalPackets() { return rxPackets + txPackets; }
}
