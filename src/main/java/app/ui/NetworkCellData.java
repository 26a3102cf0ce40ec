/*
 * Holds one network cell reading: timing, signal, cell identifiers, channel, bandwidth, ping,
 * quality and operator codes, with getters for some of them. The fields are package-private and
 * have no setters here, so they can only be assigned from code in app.ui.
 */
package app.ui;

public final class NetworkCellData {
    long timestamp;
    String name;
    CellLocationRecord details = new CellLocationRecord();
    int rssi;
    int cellId;
    int channel;
    long duration;
    int bandwidth;
    int ping;
    int quality;
    String address;

    int cellType;
    int signalLevel;

    String operatorName;
    int mnc;
    int mcc;
    int lac;

    public long getTimestamp() {
        return this.timestamp;
    }

    public CellLocationRecord getDetails() {
        return this.details;
    }

    public int getRssi() {
        return this.rssi;
    }

    public int getCellId() {
        return this.cellId;
    }

    public String getName() {
        return this.name;
    }

    public int getBandwidth() {
        return this.bandwidth;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getChannel() {
        return this.channel;
    }

    public int getQuality() {
        return this.quality;
    }

    public int getPing() {
        return this.ping;
    }
}
