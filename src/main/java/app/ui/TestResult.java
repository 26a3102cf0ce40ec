/*
 * Mutable holder for one speed test's values, filled through setters and read back through
 * accessors. packFlags and unpackFlags convert the six status booleans to and from one int.
 * Several accessors read or write a field with a different name, and some network values live in a
 * SpeedTestNetwork object rather than in fields. Check which field an accessor touches in its
 * code, not in its name.
 */
package app.ui;

/**
 * Value Object that stores speed test results. 
 * <p>
 * The accessor names do not say what the values are; by Speedtest column (ObjectStream) and what
 * SpeedTestEngine stores: PingCount = filesize (download volume), PingCountValue = speed
 * (download rate), StartTime = date, MaxRate/MinRate = min (ICMP ping min / HTTP delay min),
 * PeakRate/MeanRate = avg, StdDev/MedianRate = max, Variance/Jitter = stddev (ping loss / jitter),
 * RawRate = longitude, SmoothedRate = latitude, ThreadCount = filesize_upload, PingIndex =
 * speed_upload, Label = website, Rssi = website_size (kB), LinkSpeed = website_time (ms),
 * PacketLoss/RetryCount/ErrorCode = feedback_dl/_ul/_ping, ResponseBody = networktype/subtype/
 * provider, ServerAddress = videotitle (codec), ServerUrl = videoqual, ServerName = videores,
 * DnsTime = videolength, Duration = videoloadtime, BytesIn = videothroughput, BytesOut =
 * videodata, StreamCount = videostallcnt, PingTime = videostalltime, ActiveCount/MaxThreads =
 * videofbstalltime/videofbloadtime, packFlags = config (download, upload, ICMP, HTTP, web,
 * video enabled), ConnectTime = videofbthroughput, Aggregation = throughputcalc.
 */
public class TestResult
{
  /**
   * Read by getPingCountValue and written by setPingCountValue; getPingCount uses sampleCount
   * instead.
   */
  int pingCount = 0;
  int pingIndex = 0;
  double minRate = 0;
  double maxRate = 0;
  /**
   * Defaults to AVERAGE, so getAggregation returns null only after setAggregation(null).
   */
  TrimMode aggregation =  TrimMode.AVERAGE;
  
  /**
   * Starts as a new SpeedTestNetwork, so the body getters and setters work before setResponseBody;
   * after setResponseBody replaces it, they act on the new object.
   */
  private SpeedTestNetwork responseBody = new SpeedTestNetwork();
  
  protected long startTime = 0;
  protected double rawRate = 0;
  protected double smoothedRate = 0;
  /**
   * Backs getPingCount and setPingCount.
   */
  int sampleCount = 0;
  int threadCount = 0;
  double meanRate = 0;
  double peakRate = 0;
  double jitter = 0;
  double medianRate = 0;
  double stdDev = 0;
  double variance = 0;
  String label = "";
  /** received signal strength indicator */
  int rssi = 0;
  int linkSpeed = 0;
  int packetLoss = 0;
  int retryCount = 0;
  int errorCode = 0;
  String host = "";
  /**
   * Stays null until setQueryResult is called; nothing in this class fills it.
   */
  private StiadQueryResult queryResult = null;
  String serverAddress = "";
  protected String serverUrl = "";
  protected String serverName = "";
  /**
   * Backs getDnsTime and setDnsTime, not the BytesOut accessors.
   */
  long bytesOut = 0L;
  long bytesIn = 0L;
  /**
   * Backs getBytesOut and setBytesOut.
   */
  long endTime = 0L;
  long duration = 0L;
  long pingTime = 0L;
  int streamCount = 0;
  int maxThreads = 0;
  int activeCount = 0;
  long connectTime = 0L;

  /**
   * Each of these six flags becomes one bit in packFlags.
   */
  boolean complete = false;
  boolean interrupted = false;
  boolean timedOut = false;
  boolean failed = false;
  boolean connected = false;
  boolean active = false;
  private final RawRateHolder rawRateHolder = new RawRateHolder();

  public TestResult(long startTime)
  {
    super();
    this.startTime = startTime;
  }
  
  public int getPingCount() {
    // Returns sampleCount, not the pingCount field.
    return sampleCount;
  }

  public void setPingCount(int pingCount) {
    this.sampleCount = pingCount;
  }

  public int getThreadCount() {
    return threadCount;
  }

  public void setThreadCount(int threadCount) {
    this.threadCount = threadCount;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getRssi() {
    return rssi;
  }

  public void setRssi(int rssi) {
    this.rssi = rssi;
  }

  public int getLinkSpeed() {
    return linkSpeed;
  }

  public void setLinkSpeed(int linkSpeed) {
    this.linkSpeed = linkSpeed;
  }

  public void setPacketLoss(int i)
  {
    packetLoss = i;
  }
  
  public int getPacketLoss()
  {
    return packetLoss;
  }
  
  public void setRetryCount(int i)
  {
    retryCount = i;
  }
  
  public int getRetryCount()
  {
    return retryCount;
  }
  
  public void setErrorCode(int i)
  {
    errorCode = i;
  }
  
  public int getErrorCode()
  {
    return errorCode;
  }
  
  public String getBody()
  {
    // Stored as the SSID of responseBody, so the value follows whichever SpeedTestNetwork
    // setResponseBody last installed.
    return responseBody.getSsid();
  }

  public void setBody(String body)
  {
    responseBody.setSsid(body);
  }

  public double getMeanRate() {
    return meanRate;
  }
  
  public void setMeanRate(double d) {
    meanRate = d;
  }

  public double getMedianRate() {
    return medianRate;
  }

  public void setMedianRate(double median) {
    this.medianRate = median;
  }
  
  public double getJitter() {
    return jitter;
  }
  
  public void setJitter(double d) {
    jitter = d;
  }
  
  public double getPeakRate() {
    return peakRate;
  }

  public void setPeakRate(double d) {
    peakRate = d;
  }
  
  public void setStdDev(double stdDeviation)
  {
    stdDev = stdDeviation;
  }
  
  public double getStdDev()
  {
    return stdDev;
  }
  
  public double getVariance()
  {
    return variance;
  }
  
  public void setVariance(double d)
  {
    variance = d;
  }
  
  public void setQueryResult(StiadQueryResult queryResult)
  {
    this.queryResult = queryResult;
  }
  
  public StiadQueryResult getQueryResult()
  {
    return queryResult;
  }
  
  public int getBodyLength()
  {
    // Reads the type value of responseBody.
    return responseBody.getType();
  }
  
  public void setBodyLength(int i)
  {
    responseBody.setType(i);
  }

  public int getBodyCapacity()
  {
    // Reads the strength value of responseBody.
    return responseBody.getStrength();
  }
  
  public long getBytesOut()
  {
    // Returns endTime; setBytesOut writes the same field, so this pair round-trips even though a
    // separate bytesOut field exists.
    return endTime;
  }

  public void setBodyCapacity(int i)
  {
    responseBody.setStrength(i);
  }
  
  public void setResponseBody(SpeedTestNetwork i)
  {
    responseBody = i;
  }

  public long getBytesIn() 
  {
    return bytesIn;
  }

  public void setBytesIn(long l)
  {
    bytesIn = l;
  }
  
  public void setBytesOut(long l)
  {
    endTime = l;
  }
  
  public int getMaxThreads()
  {
    return maxThreads;
  }
  
  public void setMaxThreads(int i)
  {
    maxThreads = i;
  }

  public int getActiveCount()
  {
    return activeCount;
  }
  
  public void setActiveCount(int i)
  {
    activeCount = i;
  }
  
  public long getConnectTime()
  {
    return connectTime;
  }
  
  public void setConnectTime(long l)
  {
    connectTime = l;
  }
  
  public long getDurationValue() {
    // Returns duration, which setDuration writes.
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }
  
  public String getServerName() {
    return serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public int getStreamCount() {
    return streamCount;
  }

  public void setStreamCount(int streamCount) {
    this.streamCount = streamCount;
  }

  public long getPingTime() {
    return pingTime;
  }

  public void setPingTime(long pingTime) {
    this.pingTime = pingTime;
  }

  public long getDnsTime() {
    // Returns the bytesOut field.
    return bytesOut;
  }

  public void setDnsTime(long dnsTime) {
    this.bytesOut = dnsTime;
  }

  public String getServerAddress() {
    return serverAddress;
  }

  public void setServerAddress(String serverAddress) {
    this.serverAddress = serverAddress;
  }
  
  public double getMinRate() {
    return minRate;
  }
  
  public double getMaxRate() {
    return maxRate;
  }
  
  public void setMinRateValue(double minRate) {
    // Sets minRate, which both getMinRate and getBestRate read.
    this.minRate = minRate;
  }
  
  public void setMaxRate(double maxRate) {
    this.maxRate = maxRate;
  }
  
  public void setSmoothedRate(double currentRate) {
    this.smoothedRate = currentRate;
  }
  
  public void setRawRate(double rawRate) {
    this.rawRate= rawRate;
  }

  public void setPingCountValue(int seq) {
    this.pingCount = seq;
  }
  
  public void setPingIndex(int idx) {
    this.pingIndex = idx;
  }
  
  public boolean isComplete() {
    return complete;
  }
  
  public boolean isTimedOut() {
    return timedOut;
  }

  public boolean getFailedFlag() {
    return failed;
  }

  public boolean isInterrupted() {
    return interrupted;
  }
  
  public boolean isActive() {
    return active;
  }
  
  public boolean isConnected() {
    return connected;
  }
  
  public void setComplete(boolean value) {
    complete = value;
  }
  
  public void setTimedOut(boolean value) {
    timedOut = value;
  }

  public void setFailed(boolean value) {
    failed = value;
  }

  public void setInterrupted(boolean value) {
    interrupted = value;
  }
  
  public void setActive(boolean value) {
    active = value;
  }
  
  public void setConnected(boolean value) {
    connected = value;
  }

  /**
   * LSB is complete, then interrupted, timedout, failed, then connected,
   * and finally active.
   */
  public int packFlags() {
    // Each flag is shifted to its bit and OR-ed in. Example: complete, failed and active give 1 +
    // 8 + 32 = 41. The largest value, 63, fits in a byte, so the byte casts never change the
    // result and it is never negative.
    int flags = (byte)0;
    flags = (byte)(flags | (isComplete() ? 1 : 0));
    flags = (byte)(flags | ((isInterrupted() ? 1 : 0) << 1));
    flags = (byte)(flags | ((isTimedOut() ? 1 : 0) << 2));
    flags = (byte)(flags | ((getFailedFlag() ? 1 : 0) << 3));
    flags = (byte)(flags | ((isConnected() ? 1 : 0) << 4));
    flags = (byte)(flags | ((isActive() ? 1 : 0) << 5));
    return flags;
  }

  /**
   * @param flags See {@link #packFlags}.
   */
  public void unpackFlags(int flags) {
    // Each flag is read from its own bit, and bits above 5 are ignored, so
    // unpackFlags(packFlags()) restores all six flags. Example: 41 sets complete, failed and
    // active and clears the other three.
    complete = (flags & 1) > 0;
    interrupted = (flags >> 1 & 1) > 0;
    timedOut = (flags >> 2 & 1) > 0;
    failed = (flags >> 3 & 1) > 0;
    connected = (flags >> 4 & 1) > 0;
    active = (flags >> 5 & 1) > 0;
  }
  
  // -------------------------------------------------------------------------
  
  public int getPingCountValue()
  {
    return pingCount;
  }
  
  public int getPingIndex()
  {
    return pingIndex;
  }
  
  /**
   * The download part of this result as "rate#volume#start time" (getPingCountValue, getPingCount,
   * getStartTime), the form the SDK keeps as the last download summary.
   */
  public String getDownloadSummary() {
    // Example: pingCount 5000, sampleCount 200 and startTime 1000 give "5000#200#1000".
    return getPingCountValue() + "#" + getPingCount() + "#" + getStartTime();
  }

  public long getStartTime() {
    return startTime;
  }

  /**
   * @param startTime starting time
   */
  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public double getRawRate() {
    return rawRate;
  }
  
  public double getSmoothedRate() {
    return smoothedRate;
  }

  /**
   * Returns the smaller of the positive rates, or 0 if neither is positive.
   */
  public double getBestRate() {
    // A value of zero or below counts as absent. Example: min 3.0 and max 5.0 give 3.0; min 0 and
    // max 5.0 give 5.0; two negative values give 0.
    if (minRate > 0 && maxRate > 0) {
      return Math.min(minRate, maxRate);
    } else if (minRate > 0) {
      return minRate;
    } else if (maxRate > 0) {
      return maxRate;
    } else {
      return 0;
    }
  }
  
  /**
   * @param aggregation the aggregation to set
   */
  public void setAggregation(TrimMode aggregation) {
    this.aggregation = aggregation;
  }
  
  /**
   * @return the aggregation
   */
  public TrimMode getAggregation() {
    return aggregation;
  }
}
