/*
 * Tracks wifi connectivity, logs per-connection snapshots and access point records, and assembles
 * an on-demand scan report. Connectivity callbacks drive the flow: connect and disconnect
 * transitions fill the shared snapshot and log it, and scan arrivals refresh the cached results. A
 * scan arrival also completes a snapshot left pending after a connect and, while the radio is on
 * and monitoring is enabled, feeds a signal histogram sampler whose encoded samples are flushed in
 * timed windows. build() renders the current snapshot with the traffic used since the previous
 * call and resets the report counter. buildReport() summarises the strongest recent access points.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Monitor and report data about Wifi connectivity
 */
@SuppressLint("UseSparseArrays")
public class WifiMonitor implements ReportSource.Details, ReportSource, NetworkStateListener {

    /** Maximum number of samples recorded before a restart */
    private static final int SAMPLE_ITERATIONS = 200;

    /** Single instance */
    private static WifiMonitor instance;

    /**
     * Turns false after a sample scores zero, so only one zero-score sample is stored until a
     * positive score resumes recording.
     */
    private boolean sampling = true;
    /**
     * Set after a connect so the next scan arrival merges fresh results into the snapshot and logs
     * it again.
     */
    private boolean snapshotPending;

    /** Report wifi snapshot */
    protected List<WifiSnapshot> snapshotHistory = new ArrayList<WifiSnapshot>();
    /**
     * Reused for every connection event; onStateChanged resets it before each transition is
     * recorded.
     */
    private WifiSnapshot snapshot = new WifiSnapshot();

    /** Wifi service provider */
    private WifiService wifiService;

    /** Settings */
    private boolean wifiMonitoring;
    private boolean wifiEnabled;
    private boolean includeSsid;
    private boolean reportDetails;

    /** Timestamp for latest ap scan */
    private long scanWallTime = Clock.getNowMillis();
    /**
     * Boot-clock time of the cached scan, used for age checks; scanWallTime holds the matching
     * wall time for output.
     */
    private long scanTime = Clock.getBootMillis();

    /** Interval for data transmission */
    private TimeInterval trafficSource;
    private boolean trafficEnabled;

    /** Traffic readings taken at the last mark */
    private long trafficMarkA = 0;
    /**
     * Both marks are zero when no reading is held, so zero doubles as "unset" in onConnected,
     * onDisconnected and build().
     */
    private long trafficMarkB = 0;

    /**
     * Counts snapshots logged since the last build(); once it reaches 200, further connection
     * transitions are ignored.
     */
    protected int reportCount = 0;
    /**
     * Samples stored since the last restart(); takeSample records only while this is at most
     * SAMPLE_ITERATIONS.
     */
    private int sampleCount = 0;

    /** Wifi strength sampler */
    private WifiRxLevelHistogram sampler = null;

    private long connectedAt, sampleTime, windowStart;
    private List<ScanResult> scanResults = null;
    /**
     * Keyed by wall-clock time in milliseconds, valued by the encoded histogram; flushSamples
     * turns each key into an age.
     */
    private HashMap<Long, String> samples = new HashMap<Long, String>();
    private NetworkInfo.State networkState = NetworkInfo.State.UNKNOWN;

    private WifiMonitor() {
        // Settings are read once here, so later changes to them are not picked up by this
        // instance.
        AppSettings settings = SdkMonitor.getSettingsStore();
        this.includeSsid = settings.isSsidReportingEnabled();
        this.wifiMonitoring = settings.isWifiMonitoringEnabled();
        this.trafficEnabled = settings.isTrafficMonitoringEnabled();
        this.reportDetails = SdkMonitor.getSdkSettings().isWifiCap();
        this.wifiService = SystemServices.getWifiService();
        // Seeds the cached scan results so the sampler and the first report have data before any
        // scan callback.
        this.scanResults = wifiService.getScanResults();
        this.wifiEnabled = (wifiService.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
        if(wifiMonitoring && wifiEnabled) {
            startSampler();
        }
        // Registers for connectivity callbacks and as a tag source; both receive this same single
        // instance.
        SdkMonitor.getInstance().getConnectivity().addListener(this);
        SdkMonitor.getInstance().addTag(this);
    }

    private void startSampler() {
        sampleTime = Clock.getBootMillis();
        windowStart = Clock.getBootMillis();
        samples = new HashMap<Long, String>();
        // The sampler starts from the cached scan results, and the window and sample clocks
        // restart at the same moment.
        sampler = new WifiRxLevelHistogram(scanResults);
    }

    private void stopSampler() {
        // Pending samples are written out before the sampler is dropped, so a radio-off transition
        // does not lose them.
        flushSamples();
        sampler = null;
    }

    /** returns instance of wifi manager class and supplies TrafficInterval for data transfer timing. */
    public static WifiMonitor getInstance(TimeInterval trafficSource) {
        // The first call constructs the instance; later calls reuse it and replace the traffic
        // source only when a non-null one is given.
        if(instance == null) {
            instance = new WifiMonitor();
        }
        if(trafficSource != null) {
            instance.trafficSource = trafficSource;
        }
        return instance;
    }

    /** returns instance of wifi manager class. */
    public static WifiMonitor getInstance() {
        if(instance == null) {
            instance = new WifiMonitor();
        }
        return instance;
    }

    /** New connection info */
    @Override
    public void onNetworkInfoChanged(NetworkInfo info) {
        onStateChanged(info);
        if(wifiMonitoring) {
            updateWifiEnabled();
        }
    }

    /** Current carrier signal state */
    @Override
    public void onSignalChanged(int signal) {
        // do nothing
    }

    /** Call state changed */
    @Override
    public void onCallStateChanged(int state) {
        // do nothing
    }

    /** Wifi scan results available */
    @Override
    public void onWifiScanResults(List<ScanResult> info) {
        this.scanResults = info;
        this.scanTime = Clock.getBootMillis();
        this.scanWallTime = Clock.getNowMillis();
        // The sampler is only advanced from here, so its 30 second spacing is checked only when
        // scan results arrive.
        flushIfDue();
    }

    private void flushIfDue() {
        if(snapshotPending) {
            snapshot.mergeScanResults(scanResults, scanTime, connectedAt, includeSsid);
            sendSnapshot();
            snapshotPending = false;
        }
        if(sampler != null) {
            // At least 30000 ms (30 s) must separate samples; a scan arriving 20 s after the last
            // sample is not sampled.
            if(Clock.getBootMillis() - sampleTime > 30000L) {
                takeSample();
            }
        }
    }

    private void takeSample() {
        if(sampler == null) {
            return;
        }
        // Once more than SAMPLE_ITERATIONS samples are counted, nothing further is sampled or
        // flushed until restart() resets the count.
        if(sampleCount <= SAMPLE_ITERATIONS) {
            sampleTime = Clock.getBootMillis();
            sampler.update(scanResults);
            long sampleScore = sampler.getScore();
            // A positive score after a pause re-enables recording.
            if(sampleScore > 0 && !sampling) {
                sampling = true;
            }
            if(sampling) {
                if (sampleScore == 0) {
                    sampling = false;
                }
                if(samples != null) {
                    samples.put(Clock.getNowMillis(), sampler.encodeHistogram());
                }
                sampleCount++;
            }
            // Every 900000 ms (15 min) of sample time the collected samples are written out as one
            // tag and the window restarts.
            if (sampleTime - windowStart > 900000L) {
                windowStart = sampleTime;
                flushSamples();
            }
        }
    }

    /**
     * Writes out pending samples and clears the sample cap and the zero-score pause, so sampling
     * resumes on the next due scan.
     */
    public void restart() {
        flushSamples();
        sampleCount = 0;
        windowStart = Clock.getBootMillis();
        sampling = true;
    }

    private void flushSamples() {
        if (samples != null && samples.size() > 0) {
            long time = Clock.getNowMillis();
            StringBuilder sb = new StringBuilder();
            // Output has the form mobW{v{1}t{time}e{age histogram}...}, with one e entry per
            // stored sample.
            sb.append("mobW").append("{");
            sb.append("v{").append(1).append("}");
            sb.append("t{").append(TimeFormatter.formatMillis(time)).append("}");
            for (Long key : samples.keySet()) {
                // Age is whole seconds before the flush, in hex; a sample taken 90 s earlier gives
                // (90000/1000)=90, written "5a". Entries follow HashMap order, not time order.
                String age = Long.toHexString((time - key) / 1000);
                sb.append("e{").append(age).append(samples.get(key)).append("}");
            }
            sb.append("}");
            SdkMonitor.getInstance().saveTag(getSummary(), sb.toString());
        }
        // The map is always replaced, even when nothing was written, so samples is non-null
        // afterwards.
        samples = new HashMap<Long, String>();
    }

    /** Check for "connected" event. */
    private void onStateChanged(NetworkInfo info) {
        // Only transitions into CONNECTED or DISCONNECTED that differ from the stored state are
        // handled; other states leave networkState unchanged.
        if (info == null) {
            return;
        }
        try {
            NetworkInfo.State newState = info.getState();

            // connection state changes
            if (networkState.ordinal() != newState.ordinal() && (newState == NetworkInfo.State.CONNECTED
                    || newState == NetworkInfo.State.DISCONNECTED)) {

                // ignore state changes once the report limit is reached
                if (reportCount < 200) {
                    snapshot.reset();
                    snapshot.state = newState;
                    snapshot.timestamp = Clock.getNowMillis();
                    snapshot.state = info.getState();
                } else {
                    // Returning before networkState is updated means the same transition is seen
                    // again on a later callback once build() resets the counter.
                    return;
                }

                // connection state changed
                if (newState == NetworkInfo.State.CONNECTED) {
                    onConnected();
                } else {
                    onDisconnected();
                }

                // save connection state
                networkState = newState;
            }
        } catch (Exception e) {
            // Any failure while handling a transition is reported instead of propagating to the
            // connectivity callback.
            SdkMonitor.reportException(e);
        }
    }

    private void onConnected() {
        WifiInfo info = wifiService.getConnectionInfo();
        // The boot-clock connect time is taken even without connection info and is later passed to
        // each scan merge.
        connectedAt = Clock.getBootMillis();

        // if there is a wifi connection
        if (info != null) {
            // save connection info
            snapshot.setConnectionInfo(info, includeSsid);

            // merge network info
            snapshot.mergeScanResults(scanResults, scanTime, connectedAt, includeSsid);

            // send status to log
            sendSnapshot();
            // The first snapshot is logged immediately; the pending flag makes the next scan
            // arrival log it again with newer results.
            snapshotPending = true;

            // save traffic stats
            if (trafficSource != null && trafficEnabled) {
                // Marks are taken only when unset, so a repeated connect without a disconnect
                // keeps the earlier baseline.
                if (trafficMarkA == 0) {
                    trafficMarkA = trafficSource.getEnd();
                }
                if (trafficMarkB == 0) {
                    trafficMarkB = trafficSource.getStart();
                }
            }
        }

        // report scan results
        if (reportDetails) {
            // Runs whether or not connection info was found, and uses the snapshot's transition
            // timestamp for every access point record.
            recordScans(snapshot.timestamp, scanResults, wifiService.getConfiguredNetworks());
        }
    }

    private void onDisconnected() {
        // update traffic stats
        if (trafficSource != null && trafficEnabled) {
            // Logs the traffic used since the marks (or since the last build()), then clears the
            // marks for the next connection.
            if (trafficMarkA > 0) {
                snapshot.setEndTraffic(trafficSource.getEnd() - trafficMarkA);
                trafficMarkA = 0;
            }
            if (trafficMarkB > 0) {
                snapshot.setStartTraffic(trafficSource.getStart() - trafficMarkB);
                trafficMarkB = 0;
            }
        }

        // send traffic and connection stats to log
        sendSnapshot();
        // A disconnect cancels any pending connect update, so a late scan does not re-log the
        // connection.
        snapshotPending = false;
    }

    /**
     * Check if Wifi antenna is powered
     */
    private void updateWifiEnabled() {
        try {
            // Starts the sampler when the radio turns on and stops it, flushing samples, when it
            // turns off; no other state change triggers either.
            if (!wifiEnabled && wifiService.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                startSampler();
                wifiEnabled = true;
            } else if (wifiEnabled && wifiService.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                wifiEnabled = false;
                stopSampler();
            }
        } catch (Exception e) {
            /* do nothing */
        }
    }

    /** COMPILE REPORT */

    private void recordScans(long time, List<ScanResult> scans, List<WifiConfiguration> configs) {
        // Scan results and configured networks are merged into one record per BSSID and SSID pair.
        HashMap<String, WifiApInfo> aps = new HashMap<String, WifiApInfo>();
        String key;
        // scan results
        if (scans != null && scans.size() > 0) {
            for (ScanResult ap : scans) {
                if (ap != null && ap.SSID != null) {
                    // The scan SSID is wrapped in double quotes to match the quoted form
                    // WifiConfiguration.SSID uses, so both sources land on the same key.
                    key = buildApKey(ap.BSSID, "\"" + ap.SSID + "\"");
                    if (!aps.containsKey(key)) {
                        aps.put(key, new WifiApInfo(time, ap.BSSID,
                                includeSsid ? ap.SSID : null));
                    }
                    // Capabilities and configuration are set on whichever record owns the key,
                    // whether it was just created or already existed.
                    aps.get(key).setCapabilities(ap.capabilities);
                }
            }
        }
        // config
        if (configs != null && configs.size() > 0) {
            for (WifiConfiguration conf : configs) {
                if (conf != null) {
                    key = buildApKey(conf.BSSID, conf.SSID);
                    if (!aps.containsKey(key)) {
                        aps.put(key, new WifiApInfo(time, conf.BSSID, includeSsid ? conf.SSID : null));
                    }
                    aps.get(key).setConfiguration(conf);
                }
            }
        }
        if (aps.size() > 0) {
            sendApRecords(aps.values());
        }
    }

    /** Build individual ap key */
    private String buildApKey(String BSSID, String SSID) {
        // Missing parts get placeholders, so a null BSSID with SSID "Home" in quotes yields
        // noBssid_"Home" and never an empty key.
        StringBuilder sb = new StringBuilder();
        if (BSSID != null && BSSID.length() != 0) {
            sb.append(BSSID);
        } else {
            sb.append("noBssid");
        }
        sb.append("_");
        if (SSID != null && SSID.length() != 0) {
            sb.append(SSID);
        } else {
            sb.append("noSsid");
        }
        return sb.toString();
    }

    /** SEND REPORT TO LOG */

    /** Sends the snapshot to the log */
    private void sendSnapshot() {
        StringBuilder sb = new StringBuilder();
        appendSnapshot(sb, snapshot);
        SdkMonitor.getInstance().saveTag(getSummary(), sb.toString());
        // Every logged snapshot counts toward the 200 limit checked in onStateChanged.
        reportCount++;
    }

    /** Sends the access point records to the log */
    private void sendApRecords(Collection<WifiApInfo> aps) {
        if (aps != null && aps.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (WifiApInfo ap : aps) {
                if (ap != null) {
                    sb.append(ap.describe());
                }
            }
            // All access point descriptions are concatenated into a single tag.
            SdkMonitor.getInstance().saveTag(getSummary(), sb.toString());
        }
    }

    /** returns the data report as text */
    public StringBuilder buildReportText() {
        DataBundle ob = buildReport();
        if (ob != null) {
            return new StringBuilder().append(ob.toString());
        }
        return new StringBuilder();
    }

    /** returns report object with sub scan report if applicable */
    public DataBundle buildReport() {
        DataBundle scan = buildScanReport();
        if (scan != null) {
            // The scan report is nested under "wi"; a null result means there was neither a
            // connection nor a recent scan.
            return new DataBundle().putObject("wi", scan);
        }
        return null;
    }

    private DataBundle buildScanReport() {
        // At most 5 access points are listed, with the frequency summary included.
        return buildWifiReport(5, true);
    }

    /**
     * Returns an object representing available wifi networks and connection
     * details.
     */
    private DataBundle buildWifiReport(int limit, boolean analyzeConditions) {
        // report flags default to false
        boolean canReport = false;
        boolean connected = false;
        boolean recentScan = false;

        // retrieve connection info and scan results
        WifiInfo wifiConnection = wifiService.getConnectionInfo();
        if (wifiConnection != null) {
            // A connection counts only when a non-empty BSSID is reported.
            if (wifiConnection.getBSSID() != null && wifiConnection.getBSSID().length() > 0) {
                // connected
                connected = true;
                canReport = true;
            }
        }
        // Scan results count as recent for 300000 ms (5 min) after they arrived, and only when
        // non-empty.
        if (Clock.getBootMillis() - scanTime < 300000L) {
            if (scanResults != null && scanResults.size() > 0) {
                // recent scan
                recentScan = true;
                canReport = true;
            }
        }

        // have connection details or current scan
        if (canReport) {
            DataBundle ob = new DataBundle();
            ob.putLong("v", 4L);
            String bssid = "";
            int speed = -1;
            int strength;
            // have recent connection
            if (connected) {
                bssid = wifiConnection.getBSSID();
                speed = wifiConnection.getLinkSpeed();
            }

            // report top wifi access points
            if (recentScan) {
                // report scan parent
                ob.putTimestamp("t", scanWallTime);
                // sort most relevant scan results
                PriorityQueue<ScanResult> heap = new PriorityQueue<ScanResult>(10, new SignalLevelComparator());
                // Counts scan results per channel frequency; SparseIntArray keeps keys in
                // ascending order, so the summary lists frequencies lowest first.
                SparseIntArray frequencies = new SparseIntArray();
                int freq;

                // The heap orders results by descending signal level through
                // SignalLevelComparator, so poll() returns the strongest first.
                for (ScanResult s : scanResults) {
                    heap.add(s);
                    // increase counter for frequency
                    freq = frequencies.get(s.frequency, 0) + 1;
                    frequencies.put(s.frequency, freq);
                }

                String type;
                int speedV;
                boolean connectedApReported = false;
                for (int r = 0; r < limit; r++) {
                    if (!heap.isEmpty()) {
                        ScanResult s = heap.poll();

                        // The connected access point is tagged "s" and carries the link speed; all
                        // others are tagged "w" with speed -1.
                        if (s.BSSID != null && s.BSSID.equals(bssid)) {
                            type = "s";
                            speedV = speed;
                            connectedApReported = true;
                        } else {
                            type = "w";
                            speedV = -1;
                        }
                        ob.mergeFrom(buildScanEntry(type, s.BSSID, s.SSID, includeSsid, s.frequency, s.level, speedV));

                    } else {

                        break;
                    }
                }

                // report seen connected ap
                if (!connectedApReported) {
                    ScanResult s;
                    // If the connected access point was not among the top entries, the rest of the
                    // heap is drained to find it and add it as "s".
                    while (null != (s = heap.poll())) {
                        if (s.BSSID != null && s.BSSID.equals(bssid)) {
                            ob.mergeFrom(buildScanEntry("s", s.BSSID, s.SSID, includeSsid, s.frequency,
                                    s.level, speed));
                        }
                    }
                }

                heap.clear();

                // send frequencies
                if (analyzeConditions && frequencies.size() > 0) {
                    // Each frequency becomes an "e" entry of frequency|count; three results at
                    // 2412 and one at 5180 give 2412|3 and 5180|1.
                    DataBundle ob1 = new DataBundle();
                    for (int i = 0; i < frequencies.size(); i++) {
                        ob1.putJoiner("e",
                                new DataBundle.JoinerOb("|").append(frequencies.keyAt(i)).append(frequencies.valueAt(i)));
                    }
                    ob.putObject("f", ob1);
                }
            } else if (connected && !recentScan) {
                // report connected ap without scan data
                ob.putTimestamp("t", Clock.getNowMillis());
                // Without a recent scan, the connected access point is reported from the live
                // connection with frequency -1.
                strength = wifiConnection.getRssi();
                speed = wifiConnection.getLinkSpeed();
                bssid = wifiConnection.getBSSID();
                ob.mergeFrom(buildScanEntry("s", bssid, wifiConnection.getSSID(), includeSsid, -1, strength,
                        speed));
            }
            return ob;
        }
        return null;
    }

    private DataBundle buildScanEntry(String type, String bssid, String ssid, boolean report_ssid, int frequency, int strength, int speed) {
        DataBundle jo = new DataBundle();
        // Entries are joined with "|" as bssid|ssid|frequency|strength|speed, with colons removed
        // from the BSSID and a null BSSID becoming empty.
        bssid = stripColons(bssid);
        ssid = filterSsid(ssid, report_ssid);
        List<String> values = new ArrayList<String>(5);
        values.add(bssid);
        values.add(ssid);
        values.add(String.valueOf(frequency));
        values.add(String.valueOf(strength));
        values.add(String.valueOf(speed));
        jo.putJoined(type, "|", values);
        return jo;
    }

    private String filterSsid(String ssid, boolean report_ssid) {
        String ssv = ssid;
        // When SSID reporting is off, the SSID is replaced by its obscured form.
        if (!report_ssid) {
            // When reporting is off the obscured SSID is returned, and an empty obscured value
            // comes back as an empty string.
            ssv = PhoneNumberParser.obscureDigits(ssv);
            if (ssv.length() > 0) {
                return ssv;
            }
            return "";
        }
        return ssv;
    }

    private String stripColons(String bssid) {
        if (bssid != null) {
            return bssid.replace(":", "").trim();
        }
        return "";
    }

    /** DATA OUTPUT FORMAT */

    private void appendSnapshot(StringBuilder sb, WifiSnapshot snapshot) {
        // check bssid
        if (snapshot != null && snapshot.bssid != null) {
            // build network details
            sb.append("e{");
            // strip : from bssid
            for (int s = 0; s < snapshot.bssid.length(); s++) {
                // Output is e{bssid|ssid|time|signal|quality|duration|state|trafficA|trafficB},
                // and nothing at all is written when the BSSID is null.
                char c = snapshot.bssid.charAt(s);
                if (c != ':') {
                    sb.append(c);
                }
            }
            // add ssid
            if (snapshot.ssid != null) {
                sb.append("|").append(snapshot.ssid);
            } else {
                // no ssid
                sb.append("| ");
            }
            // add timestamp
            sb.append("|").append(TimeFormatter.formatMillis(snapshot.timestamp));
            // add signal
            sb.append("|").append(snapshot.signal);
            // add quality
            sb.append("|").append(snapshot.quality);
            // add duration
            sb.append("|").append(snapshot.duration);
            // add state code
            sb.append("|").append(stateCode(snapshot.state));
            // add traffic a
            sb.append("|").append(snapshot.getTrafficA());
            // add traffic b
            sb.append("|").append(snapshot.getTrafficB());
            // end event
            sb.append("}");
            // add histogram
            if (snapshot.histogram != null && snapshot.histogram.size() > 0) {
                // The histogram follows as f{e{key|value}...} only when it has entries.
                sb.append("f{");
                for (int f = 0; f < snapshot.histogram.size(); f++) {
                    sb.append("e{").append(snapshot.histogram.keyAt(f));
                    sb.append("|").append(snapshot.histogram.valueAt(f));
                    sb.append("}");
                }
                sb.append("}");
            }
        }
    }

    /**
     * Maps the connection state to a numeric code; any state not listed, such as UNKNOWN, becomes
     * 6.
     */
    private static int stateCode(NetworkInfo.State state) {
        switch (state) {
            case CONNECTED:
                return 1;
            case DISCONNECTED:
                return 2;
            case CONNECTING:
                return 3;
            case DISCONNECTING:
                return 4;
            case SUSPENDED:
                return 5;
            default:
                return 6;
        }
    }

    /** get report summary data */
    @Override
    public StringBuilder build() {
        // take connection snapshot
        snapshot.timestamp = Clock.getNowMillis();

        // update traffic stats if connected
        if (networkState == NetworkInfo.State.CONNECTED) {
            // Traffic is reported as the change since the last mark, then the marks move forward;
            // with markA at 1000 and getEnd() at 1500 the snapshot gets 500 and markA becomes
            // 1500.
            if (trafficSource != null && trafficEnabled) {

                if (trafficMarkA > 0) {
                    snapshot.setEndTraffic(trafficSource.getEnd() - trafficMarkA);
                }
                trafficMarkA = trafficSource.getEnd();

                if (trafficMarkB > 0) {
                    snapshot.setStartTraffic(trafficSource.getStart() - trafficMarkB);
                }
                trafficMarkB = trafficSource.getStart();
            }
        }

        // prepare snapshot string
        StringBuilder sb = new StringBuilder();
        appendSnapshot(sb, snapshot);

        // reset traffic data for window
        snapshot.setEndTraffic(0);
        // Traffic is zeroed after rendering so the logged copy and later snapshots do not count
        // this window again.
        snapshot.setStartTraffic(0);

        // add report to log and reset counter
        sendSnapshot();
        // Resetting after sendSnapshot lets connection transitions be recorded again in the next
        // window.
        reportCount = 0;
        return sb;
    }

    @Override
    public String getTag() {
        return "v{4}";
    }

    @Override
    public String getSummary() {
        return "Wifi";
    }

    @Override
    public Details getDetails() {
        return this;
    }

    /** returns status of wifi management support */
    public int getWifiState() {
        return wifiService.getWifiState();
    }

    /**
     * Orders scan results by descending level, so the priority queue head is the strongest signal;
     * null results sort first.
     */
    class SignalLevelComparator implements Comparator<ScanResult> {
        private SignalLevelComparator() {
        }

        @Override
        public int compare(ScanResult lhs, ScanResult rhs) {
            // A null argument sorts before any result.
            if (lhs == null) {
                return -1;
            } else if (rhs == null) {
                return 1;
            }
            // A higher level returns -1, so the stronger result comes out of the heap first.
            if (lhs.level > rhs.level) {
                return -1;
            } else if (lhs.level < rhs.level) {
                return 1;
            } else if (lhs.level == rhs.level) {
                return 0;
            }
            return 0;
        }
    }

}
