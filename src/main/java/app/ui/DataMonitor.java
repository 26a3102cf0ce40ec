/*
 * Holds the running monitor's collaborators and a main-looper Handler whose callback is this
 * class, so MSG_FETCH_TASK, MSG_CONFIG and MSG_TASKS are handled on the main thread and forwarded
 * to SdkMonitor or TaskRegistry. startMonitoring and stop form a pair: the first sets the flag and
 * registers two service-state listeners on SdkMonitor's connectivity object, the second removes
 * them, clears the flag and saves the traffic counters. shutdown adds dropping queued messages and
 * unregistering the traffic manager. Reports are plain text appended section by section into one
 * StringBuilder, which buildReport puts into the message before sending it.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

/**
 * The SDK's running monitor. SdkMonitor builds it when the monitoring state machine starts and
 * drops it when monitoring becomes inactive. It owns the monitor's message handler, the per-app
 * traffic manager, the daily mobile traffic, the service states, the location samples, the
 * Wi-Fi report, the call/data state store, the stale-refresh timer, the auto test geofence and
 * the incident manager; it starts and stops them, and builds the SDK
 * report (SdkMonitor's "b{...}" part followed by the monitors' sections) that it sends with
 * HttpUtil.
 */
public class DataMonitor implements Handler.Callback {

    /** Message: fetch the task definition whose id is the message object (a Long). */
    static final int MSG_FETCH_TASK = 29;
    /** Message: the backend named a new configuration id (a Long); it is fetched and applied. */
    static final int MSG_CONFIG = 25;
    /** Message: the task definitions fetched for a task id (a JSONArray), to be stored. */
    static final int MSG_TASKS = 28;

    /**
     * The SdkMonitor that built this monitor; handleMessage and appendReport call back into it.
     */
    private final SdkMonitor sdk;
    private final long initTime;
    /**
     * Bound to the main looper with this object as its callback, so messages posted from any
     * thread are handled on the main thread.
     */
    final Handler handler;
    /**
     * Per-app traffic counters: refreshed by start and the hourly alarm, saved by the alarm and by
     * stop, and written by appendState into every report section.
     */
    final TrafficManager usageStore;
    /**
     * Built from SdkMonitor.getConfig() as it stands when this monitor is constructed.
     */
    final CallStates dataSync;
    final TrafficHistory usageTracker = new TrafficHistory();
    /**
     * This and serviceStateTracker are registered as connectivity listeners only between
     * startMonitoring and stop; serviceStates backs getPhoneState.
     */
    private final SignalStateCache serviceStates = new SignalStateCache();
    final QosMonitor serviceStateTracker = new QosMonitor();
    private final DataUsageReport dataUsageReport = new DataUsageReport();
    final LocationTracker gpsTracker;
    final WifiMonitor trafficTracker = WifiMonitor.getInstance();
    private final ActivityTimer jobTimer = new ActivityTimer();
    private final GeofenceManager geofenceManager = new GeofenceManager();
    private final IncidentManager packetSender;
    /**
     * Set by startMonitoring and cleared by stop; read through isMonitoring.
     */
    private boolean monitoring;
    /**
     * The last value passed to setEventCount, zero until then; appendData writes it as cstEvt{n}.
     */
    private int eventCount;

    DataMonitor(SdkMonitor sdk) {
        this.sdk = sdk;
        this.initTime = Clock.getBootMillis();
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.usageStore = new TrafficManager();
        this.dataSync = new CallStates(SdkMonitor.getConfig());
        this.packetSender = new IncidentManager(SdkMonitor.getConfig());
        this.gpsTracker = new LocationTracker(WifiMonitor.getInstance(), sdk);
    }

    /**
     * Each branch checks both the what code and the payload type, so a message with a known code
     * but a null or wrongly typed obj falls through to false and counts as unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_FETCH_TASK && msg.obj instanceof Long) {
            sdk.fetchTasksInBackground((Long) msg.obj);
            return true;
        }
        if (msg.what == MSG_CONFIG && msg.obj instanceof Long) {
            sdk.fetchTaskInBackground((Long) msg.obj);
            return true;
        }
        if (msg.what == MSG_TASKS && msg.obj instanceof org.json.JSONArray) {
            // Tasks are parsed before the router reloads, so the reload sees the new definitions.
            TaskRegistry.parseTasks((org.json.JSONArray) msg.obj);
            sdk.getRouter().reload();
            return true;
        }
        return false;
    }

    /** The boot time (Clock.getBootMillis) at which the monitor was built. */
    public long getInitTime() {
        return initTime;
    }

    public void start() {
        // Reads the current counters and today's totals without saving them; saving happens on the
        // hourly alarm and in stop.
        usageStore.refresh();
        usageTracker.refreshToday();
    }

    public void startMonitoring() {
        monitoring = true;
        // With no connectivity object the flag is still set but nothing is registered, and stop
        // skips removal the same way.
        if (sdk.getConnectivity() != null) {
            sdk.getConnectivity().addListener(serviceStates);
            sdk.getConnectivity().addListener(serviceStateTracker);
        }
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /** The hourly alarm: the traffic counters are read and stored. */
    public void onScheduledStart() {
        usageStore.refresh();
        usageStore.save();
        usageTracker.refreshToday();
    }

    /** Stops monitoring and stores what was measured. */
    public void stop() {
        monitoring = false;
        if (sdk.getConnectivity() != null) {
            sdk.getConnectivity().removeListener(serviceStates);
            sdk.getConnectivity().removeListener(serviceStateTracker);
        }
        // Saved even when connectivity was null, so counters measured so far are kept.
        usageStore.save();
    }

    /** Stops monitoring for good: stores the counters and drops pending messages and receivers. */
    public void shutdown() {
        // stop runs first so the counters are saved before the handler is cleared; passing null to
        // removeCallbacksAndMessages removes every pending callback and message of this handler.
        stop();
        handler.removeCallbacksAndMessages(null);
        usageStore.unregister();
    }

    /** Whether a call is ringing or in progress on the voice SIM. */
    public boolean isCallActive() {
        TelephonyService voice = SystemServices.getVoiceSim();
        // Only the voice SIM is checked; no TelephonyService counts as no call, and both ringing
        // and off-hook count as active.
        return voice != null && voice.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /** The service state of the active subscription, an empty one until a state was received. */
    public ServiceStateInfo getPhoneState() {
        ServiceStateInfo state = serviceStates.getPrimaryState();
        // A fresh ServiceStateInfo is returned each time no state exists, so callers never get
        // null.
        return state != null ? state : new ServiceStateInfo();
    }

    /** The running app processes now, by uid, each with its first package. */
    public android.util.SparseArray<PackageModels.PackageSummary> getProcessSnapshot() {
        android.util.SparseArray<PackageModels.PackageSummary> snapshot = new android.util.SparseArray<>();
        for (android.app.ActivityManager.RunningAppProcessInfo process
                : SystemServices.getActivityManager().getRunningAppProcesses()) {
            String name = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
            // Several processes can share a uid; only the first one seen is kept. For two
            // processes with uid 10050, the entry is named after the first one's first package, or
            // its process name when the package list is null or empty.
            if (snapshot.get(process.uid) == null) {
                snapshot.put(process.uid, new PackageModels.PackageSummary(name, process.uid));
            }
        }
        return snapshot;
    }

    /** The usage and connection test figures the SDK's data API reports. */
    public DataUsageReport getDataUsageReport() {
        return dataUsageReport;
    }

    /** The cells the device observes now, as "cell#cell#..." (CellLocationRecord text); "" for none. */
    public String getSignalInfo() {
        TelephonyService data = SystemServices.getDataSim();
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (android.telephony.CellInfo cell : data.getAllCellInfo()) {
                // The separator goes only between cells, so three cells give "a#b#c" with no
                // leading or trailing '#'; with no data SIM the text is empty.
                if (sb.length() > 0) {
                    sb.append('#');
                }
                sb.append(CellLocationRecord.fromCellInfo(cell));
            }
        }
        return sb.toString();
    }

    /** The location samples of the report, fed by LocationUpdateListener. */
    public LocationTracker getGpsTracker() {
        return gpsTracker;
    }

    /** The engine's per-app traffic tracker, refreshed on request. */
    public TrackerView getComponent() {
        return usageStore;
    }

    /** The power state as PowerSaveReceiver reports it: ACTIVE while power is connected. */
    public StatusCodes.ConnectionState getConnectionState() {
        PowerService power = SystemServices.getPowerProvider();
        if (power == null) {
            // A missing power provider gives UNKNOWN rather than INACTIVE.
            return StatusCodes.ConnectionState.UNKNOWN;
        }
        return power.isPowerConnected() ? StatusCodes.ConnectionState.ACTIVE : StatusCodes.ConnectionState.INACTIVE;
    }

    ActivityTimer getJobTimer() {
        return jobTimer;
    }

    /** Takes the geofences of the day's auto test tasks (TaskRegistry). */
    public GeofenceManager getGeofenceManager() {
        return geofenceManager;
    }

    public IncidentManager getPacketSender() {
        return packetSender;
    }

    /** The count of failed connection setups the last connection test saw. */
    public void setEventCount(int events) {
        this.eventCount = events;
    }

    /** The monitors' sections of a report: the per-app traffic state and the connection events. */
    public void appendData(StringBuilder sb) {
        usageStore.appendState(sb);
        // Per-app state comes first and the event count last; after 3 failed setups the section
        // ends with cstEvt{3}.
        sb.append("cstEvt{").append(eventCount).append("}");
    }

    /** The section a speed test report carries about the monitor: the per-app traffic state. */
    public void appendSpeedTestSection(StringBuilder sb) {
        // The same per-app state as appendData, wrapped in stMon{...} and without the event count.
        sb.append("stMon{");
        usageStore.appendState(sb);
        sb.append("}");
    }

    /** The whole SDK report: SdkMonitor's part, then the monitors' sections. */
    public void appendReport(StringBuilder sb) {
        // Order matters: SdkMonitor's part, including the location samples, comes first, then the
        // monitor sections.
        SdkMonitor.appendReport(sb, gpsTracker);
        appendData(sb);
    }

    /** Builds the report into the message and sends it. */
    public void buildReport(MessageConfig message) {
        // 50,000 characters are reserved up front so a typical report need not regrow the buffer;
        // a longer report still grows it.
        StringBuilder sb = new StringBuilder(50 * 1000);
        appendReport(sb);
        // The whole report text goes into the message's user id field before HttpUtil.send is
        // called.
        message.setUserId(sb.toString());
        HttpUtil.send(message);
    }
}
