/*
 * Runs a periodic connection setup test and records its outcome. onConnectionSample decides
 * whether a test is due: either the window (one hour, or a pending routing task's value) has
 * elapsed, or, on newer releases, the screen has just turned off. It then captures the pre-test
 * network state and logs a PRE event. Next it either starts a UrlCheckTask on a new thread or
 * finishes at once with an empty PingConfig. runConnectionTest logs a POST event, takes the
 * post-test state, builds a tagged text report from queued events and radio details, and stores a
 * NetworkCellData sample. Between startTest and runConnectionTest the object is not registered as
 * a cell listener, so connectedCell stays null until it re-registers.
 */
package app.ui;

import android.location.Location;
import android.os.Build;

import com.tm.net.PingConfig;

import java.util.Map;
import java.util.TreeMap;

public class ConnectionSetupTest implements ReportSource, CellStateListener {
    /**
     * Last signal reading that supports DATA events; reset to null when a test starts, and used
     * for the stored signal level and for each logged event.
     */
    private SignalInfo connectedCell = null;
    /**
     * Device-time mark of the last triggering sample; onConnectionSample measures delta from it.
     */
    private long startTime;
    private long lastSampleTime;
    /**
     * Pre-test state: 0 Wi-Fi, 1 mobile, 2 neither, -1 when the snapshot state is 1; reported as
     * atpre and stored as signalLevel.
     */
    private int networkState;
    private int cellCount;
    /**
     * Post-test state using the same encoding as networkState; reported as atpost and stored as
     * cellType.
     */
    private int postState;
    /**
     * Screen-on reading from the latest triggering sample; while true, a due sample finishes with
     * an empty result instead of a real test.
     */
    private boolean dataMode = false;
    private long elapsedTime;
    private long lastDelta;
    private int mobileFlag;
    private int wifiFlag;
    private final DataMonitor dataMonitor;
    private int roamingFlag;
    /**
     * Events keyed by wall-clock millis and kept sorted so appendPendingLogs can thin them by
     * time; a second event in the same millisecond replaces the first.
     */
    private TreeMap<Long, String> pendingLogs = new TreeMap<>();
    private final SdkMonitor sdkMonitor;
    private String tag = null;
    private final String testUrl;

    public ConnectionSetupTest(DataMonitor monitor, SdkMonitor sdk) {
        this.sdkMonitor = sdk;
        this.dataMonitor = monitor;
        // Backdating both marks by half the window (1,800,000 ms of 3,600,000 ms) makes the first
        // test due half a window after construction rather than a full one.
        startTime = Clock.getBootMillis() - getWindowMs() / 2;
        lastSampleTime = Clock.getSleepMillis() - getWindowMs() / 2;
        this.testUrl = "v{10}url{" + getDeviceId() + "}";
        sdkMonitor.addTag(this);
    }

    public void startTest(long devTime) {
        sdkMonitor.getConnectivity().removeListener(this);
        connectedCell = null;
        // An enabled routing task schedules timer 3; otherwise the configured interval is used
        // only when tests are enabled, and no timer is started at all if neither holds.
        if (hasTaskFlag(Clock.getNowMillis(), mobileFlag, wifiFlag))
            sdkMonitor.startTaskTimer(3);
        else if (SdkMonitor.getSettingsStore().isTestEnabled())
            sdkMonitor.startTaskTimer(SdkMonitor.getSettingsStore().getTestInterval());
        UrlCheckTask task = new UrlCheckTask(this, getDeviceId(), devTime);
        new Thread(task).start();
    }

    public void runConnectionTest(long devTime, PingConfig result) {
        try {
            SdkLog.logDebug("RO.ConnSetups", "Stop connection test");
            // POST must be queued before buildReport, which drains pendingLogs into the report.
            logEvent(NetworkStateReporter.Phase.POST, devTime);
            updateNetworkState();
            // Re-registering here resumes the signal tracking that startTest paused.
            sdkMonitor.getConnectivity().addListener(this);
            buildReport(result, devTime);
            submitSample(result, devTime);
            notifyIfDataEnabled(result);
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    private void notifyIfDataEnabled(PingConfig result) {

        // A zero ping count while mobile is connected passes 3 to resolveTickets on the packet
        // sender, if one exists.
        if ((result.getPingCount() == 0) && NetworkUtils.isMobileConnected()) {
            IncidentManager incidentManager = dataMonitor.getPacketSender();
            if (incidentManager != null)
                incidentManager.resolveTickets(3);
        }
    }

    private void buildReport(PingConfig result, long devTime) {
        // The append order is the report layout; because appendPendingLogs clears the queue, each
        // report carries only events queued since the previous one.
        StringBuilder builder = new StringBuilder();
        builder.append("conn{v{2}");
        builder.append(result.getName());
        appendAtState(builder);
        appendPendingLogs(builder);
        appendOperator(builder);
        appendRadioTech(builder);
        appendCellInfo(builder);
        appendRadioState(builder);
        appendTask(builder, devTime);
        appendDataMode(builder);
        builder.append("}");
        sdkMonitor.saveTag(getSummary(), builder.toString());
    }

    private void appendRadioState(StringBuilder builder) {
        // dp is 1 or 0 from the module registry, tg appears only when the last sample supplied a
        // non-null tag, and tt holds elapsedTime|lastDelta.
        builder.append("dp{").append(sdkMonitor.getModuleRegistry().isEnabled()?"1":"0").append("}");
        if (tag != null) {
            builder.append("tg{").append(tag).append("}");
        }
        builder.append("tt{").append(elapsedTime).append("|").append(lastDelta).append("}");
    }

    private void appendCellInfo(StringBuilder builder) {
        ServiceStateInfo snapshot = sdkMonitor.getSnapshot();
        // Cell details are added only when a snapshot exists and its state is non-zero.
        if ((snapshot != null) && (snapshot.getState() != 0)) {
            builder.append("lcells{").append(dataMonitor.getSignalInfo()).append("}");
            DataBundle params = new DataBundle();
            snapshot.writeTo(params);
            builder.append("ross{").append(params.toString()).append("}");
        }
    }

    private void appendOperator(StringBuilder builder) {
        builder.append(sdkMonitor.getProbeConfig().toLogString());
    }

    private void appendRadioTech(StringBuilder builder) {
        builder.append(SdkMonitor.getInstance().getNetworkState().getTechnology());
    }

    private void updateNetworkState() {
        int wlan = NetworkUtils.isWifiConnected() ? 1 : 0;
        int cell = NetworkUtils.isMobileConnected() ? 1 : 0;
        // Later checks override earlier ones, so snapshot state 1 (-1) beats mobile (1), which
        // beats Wi-Fi (0), which beats the default 2; with Wi-Fi and mobile both up the result is
        // 1.
        postState = 2;
        if (wlan > 0)
            postState = 0;
        if (cell > 0)
            postState = 1;
        if (cellCount == 1)
            postState = -1;
    }

    private void appendDataMode(StringBuilder builder) {
        builder.append("dm{").append(dataMode ? "1" : "0").append("}");
        // dm is the screen state captured at sampling time, while ldm is the interactive state at
        // the moment the report is built.
        builder.append("ldm{").append(!PowerStateChecker.isInteractive() ? "0" : "1").append("}");
    }

    private void appendTask(StringBuilder builder, long devTime) {
        EmptyTask task = findTask(devTime, mobileFlag, wifiFlag);
        if (task != null) {
            // Example: task id 7, lastUpdated 5000 and enabled yields tsk{7#5000#3600000#1}.
            builder.append("tsk{").append(task.taskId).append("#").append(task.lastUpdated).append("#").append(getWindowMs()).append("#").append((task.enabled ? 1 : 0)).append("}");
        }
    }

    private void submitSample(PingConfig result, long time) {
        TelephonyService service = SystemServices.getTelephonyService();
        CellLocationRecord info = SdkMonitor.getSettingsStore().isCellLocationEnabled() ? SdkMonitor.getAnalyticsRecord(service) : null;
        long smsp = 0L;
        int sc = -1;
        String provider = "";
        Location location = SdkMonitor.getLastLocation();
        // A fix counts only if it is under 120,000 ms old; otherwise the hash stays 0, accuracy -1
        // and provider empty.
        if ((location != null) && (Clock.getNowMillis() - location.getTime() < 120000L)) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            float confidenceLevel = location.getAccuracy();
            smsp = CodecUtils.hashCoordinates(lat, lng);
            // Accuracy is truncated, so 12.9 becomes 12; a missing or non-positive accuracy
            // becomes -1.
            sc = (location.hasAccuracy() && (confidenceLevel > 0)) ? (int) confidenceLevel : -1;
            provider = location.getProvider();
        }
        int signal = connectedCell != null ? connectedCell.getLevel() : -1;
        NetworkCellData sampleData = new NetworkCellData();
        sampleData.timestamp = time;
        sampleData.name = (info != null) ? info.getCellId() : "";
        sampleData.cellId = (info == null) ? 0 : info.getNetworkType().getCode();
        sampleData.details = info;
        sampleData.rssi = signal;
        sampleData.duration = smsp;
        sampleData.lac = sc;
        sampleData.operatorName = provider;
        sampleData.bandwidth = result.getTimeout();
        sampleData.mnc = result.getTimeout();
        sampleData.quality = result.getPingCount();
        sampleData.signalLevel = networkState;
        sampleData.cellType = postState;
        sampleData.channel = result.getCount();
        sampleData.mcc = result.getTtl();
        sampleData.address = result.getHost();
        // When the pre-test state is Wi-Fi the Wi-Fi transport code is stored, otherwise the
        // active network's type.
        sampleData.ping = networkState == 0 ? NetworkTypeMapper.Transport.WIFI.getCode() : NetworkUtils.getActiveNetwork().getType();
        ObjectStream storage = SdkMonitor.getConfig();
        if (storage != null) {
            storage.insertConnectTest(sampleData);
            // Each insert is followed by a trim of older stored tests, passing 60.
            storage.deleteOldConnectTests(60);
        }
    }

    private void appendAtState(StringBuilder builder) {
        builder.append("atpre{").append(networkState).append("}");
        builder.append("atpost{").append(postState).append("}");
    }

    private void appendPendingLogs(StringBuilder builder) {
        if (pendingLogs != null) {
            long timestamp = 0;
            // Only events more than 1000 ms after the last kept one are copied: keys 5000, 5500,
            // 6200 keep 5000 and 6200. The first entry is kept whenever its key exceeds 1000.
            for (Map.Entry<Long, String> entry : pendingLogs.entrySet())
                if (entry.getKey() - timestamp > 1000) {
                    timestamp = entry.getKey();
                    builder.append(entry.getValue());
                }
            pendingLogs.clear();
        }
    }

    @Override
    public void onSignalStrength(SignalInfo current, int val) {
        try {
            // Readings without DATA support are ignored, so the previous cell is kept.
            if (current.supports(RadioEvent.EventType.DATA))
                connectedCell = current;
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    @Override
    public String getTag() {
        return testUrl;
    }

    @Override
    public String getSummary() {
        return "ConnSetups";
    }

    @Override
    public Details getDetails() {
        return null;
    }

    @Override
    public void onCellInfo(RadioEvent kind, int val) {

    }

    @Override
    public void onCellLocation(CellLocationRecord info, int val) {
    }

    /**
     * Synchronized because it reads and rewrites the timing and state fields that describe one
     * test cycle.
     */
    public synchronized void onConnectionSample(long devTime, String tag) {
        this.tag = tag;
        long delta = devTime - startTime;
        long now = Clock.getNowMillis();
        wifiFlag = NetworkUtils.isWifiConnected() ? 1 : 0;
        mobileFlag = NetworkUtils.isMobileNetwork(true) ? 1 : 0;
        roamingFlag = NetworkUtils.isCurrentCellValid() ? 1 : 0;

        boolean wasEnabled = dataMode;
        dataMode = PowerStateChecker.isScreenOn();
        // True only on API 24 or later when the screen was on at the previous sample and is off
        // now; this forces a test before the threshold is reached.
        boolean isKitKat = (SystemServices.getSdkVersion() >= Build.VERSION_CODES.N) && wasEnabled && !dataMode;
        // The threshold is the one-hour window, or a pending routing task's lastUpdated value.
        if (isKitKat || (delta >= getTaskTime(this, now, mobileFlag, wifiFlag))) {
            startTime = devTime;
            elapsedTime = delta;
            long uptime = Clock.getSleepMillis();
            // lastDelta measures the same interval on the sleep clock and is reported next to
            // elapsedTime as tt.
            lastDelta = uptime - lastSampleTime;
            lastSampleTime = uptime;

            ServiceStateInfo snapshot = sdkMonitor.getSnapshot();
            cellCount = 0;
            if (snapshot != null)
                cellCount = snapshot.getState();
            networkState = 2;
            // With both links up, the Wi-Fi and mobile tests must both be enabled, because the
            // mobile setting is ANDed in.
            boolean allow = true;
            if (wifiFlag > 0) {
                allow = isDataEnabled();
                networkState = 0;
            }
            if (mobileFlag > 0) {
                allow &= isRoamingEnabled();
                networkState = 1;
            }

            if (cellCount == 1)
                networkState = -1;

            boolean disabledData = false;
            // Blocks a real test when there is no Wi-Fi, the current cell is valid and the roaming
            // test setting is off.
            if ((wifiFlag == 0) && (roamingFlag > 0) && !isDataModeOn())
                disabledData = true;

            if (allow) {
                logEvent(NetworkStateReporter.Phase.PRE, now);
                // A real test needs snapshot state 0, an active link, the screen off and no block.
                // Any other case finishes at once with an empty PingConfig but still produces a
                // report and a stored sample.
                if ((cellCount == 0) && ((mobileFlag > 0) || (wifiFlag > 0)) && !dataMode && !disabledData)
                    startTest(now);
                else {
                    PingConfig result = new PingConfig();
                    runConnectionTest(now, result);
                }
            }
        }
    }

    private void logEvent(NetworkStateReporter.Phase phase, long time) {
        String result = NetworkStateReporter.createReportWithCell(phase, time, connectedCell).toString();
        pendingLogs.put(Clock.getNowMillis(), "" + result);
    }

    // The main task wins over the secondary one when both flags are set.
    private static EmptyTask findTask(long now, int mobile, int wireless) {
        TaskRegistry routingTable = SdkMonitor.getInstance().getRouter();
        EmptyTask task = null;
        if (wireless > 0)
            task = (routingTable.getSecondaryTaskAt(now) instanceof EmptyTask) ? (EmptyTask) routingTable.getSecondaryTaskAt(now) : null;
        // Checked last so it overrides: if the main task is not an EmptyTask the result is null,
        // even when a secondary task was found.
        if (mobile > 0)
            task = (routingTable.getMainTaskAt(now) instanceof EmptyTask) ? (EmptyTask) routingTable.getMainTaskAt(now) : null;
        return task;
    }

    private static long getTaskTime(ConnectionSetupTest test, long now, int mobile, int wireless) {
        long result = test.getWindowMs();
        EmptyTask task = ConnectionSetupTest.findTask(now, mobile, wireless);
        // A pending task replaces the one-hour window with its lastUpdated value as the trigger
        // threshold.
        if ((task != null) && task.pending)
            result = task.lastUpdated;
        return result;
    }

    private static boolean hasTaskFlag(long now, int mobile, int wireless) {
        EmptyTask task = ConnectionSetupTest.findTask(now, mobile, wireless);
        return (task != null) && task.enabled;
    }

    private boolean isDataEnabled() {
        return SdkMonitor.getSettingsStore().isWifiTestEnabled();
    }

    private boolean isRoamingEnabled() {
        return SdkMonitor.getSettingsStore().isMobileTestEnabled();
    }

    private boolean isDataModeOn() {
        return SdkMonitor.getSettingsStore().isRoamingTestEnabled();
    }

    private String getDeviceId() {
        return SdkMonitor.getSdkSettings().getConnTestUrl();
    }

    void onSampleResult(long devTime, PingConfig result) {
        runConnectionTest(devTime, result);
        if (dataMonitor != null) {
            int events = 40;
            // The count is 40 unless the ping count is zero or less and the result count is 200 or
            // 304, in which case it is 0.
            if ((result.getPingCount() <= 0) && ((result.getCount() == 200) || (result.getCount() == 304)))
                events = 0;
            dataMonitor.setEventCount(events);
        }
    }

    private int getWindowMs() {
        int result = 60;
        // 60 × 60 × 1000 = 3,600,000 ms, one hour, which fits in an int.
        result = result * 60 * 1000;
        return result;
    }
}
