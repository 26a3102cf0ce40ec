/*
 * Holds the summary of one ping measurement: target network type, server name, address, provider,
 * average, minimum and maximum round-trip time, packet loss and sample count. Each setter returns
 * this so a result can be built in one chain. Every field except the network type has a getter.
 */
package app.ui;

public class ResultInfo {
    /**
     * Set only through setNetworkType; no method here reads it back.
     */
    private PingTask.PingTarget networkType;
    private String serverName;
    /**
     * Doubles default to 0.0 when never set, so an unset value looks the same as a measured zero.
     */
    private double pingAvg;
    private double pingMin;
    private double pingMax;
    private double packetLoss;
    /**
     * Defaults to 0 when setSampleCount is never called.
     */
    private int sampleCount;
    private String address;
    private String provider;

    public String getAddress() {
        return this.address;
    }

    public String getProvider() {
        return this.provider;
    }

    public double getPingAvg() {
        return this.pingAvg;
    }

    public double getPingMin() {
        return this.pingMin;
    }

    public double getPingMax() {
        return this.pingMax;
    }

    public double getPacketLoss() {
        return this.packetLoss;
    }

    public int getSampleCount() { return sampleCount; }

    public String getServerName() {
        return this.serverName;
    }

    public ResultInfo setNetworkType(PingTask.PingTarget networkType) {
        this.networkType = networkType;
        return this;
    }

    public ResultInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public ResultInfo setProvider(String provider) {
        this.provider = provider;
        return this;
    }

    public ResultInfo setPingAvg(double avgPingTime) {
        this.pingAvg = avgPingTime;
        return this;
    }

    public ResultInfo setPingMin(double minPingTime) {
        this.pingMin = minPingTime;
        return this;
    }

    public ResultInfo setPingMax(double maxPingTime) {
        this.pingMax = maxPingTime;
        return this;
    }

    public ResultInfo setPacketLoss(double packetLoss) {
        this.packetLoss = packetLoss;
        return this;
    }

    public ResultInfo setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
        return this;
    }

    public ResultInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }
}
