/*
 * Central singleton that owns the SDK's helpers and drives monitoring from session state
 * callbacks. init creates the one instance and wires a cell callback that raises ACTIVATE.
 * startSdk must then run to load the app info, ObjectStream config, tags, event tracer and dump
 * writer, which the app getters and the report code read. Entering STARTING builds the DataMonitor
 * engine on the main scheduler. Leaving ACTIVE shuts it down and pauses the schedulers, and
 * INACTIVE clears it. Remote task and config ids are turned into messages on the engine handler,
 * and appendReport gathers stored metadata, the API log, location samples, debug errors and dump
 * data into one braced block.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Process;

import com.tm.event.EventEngine;
import com.tm.heartbeat.HeartBeatMonitor;
import com.vodafone.netperform.runtime.NetPerformService;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkMonitor implements StateMachine.StateListener, StatusMonitor.StateListener, UploadListener {

    /**
     * The single instance, set once by init and read by the static getters. Those that do not
     * null-check it (getContext, getConfig, getEngine, appendReport, isTestingAllowed) need init
     * to have run. It keeps the application context rather than the caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    static SdkMonitor instance;
    final Context context;
    final TaskRegistry router;
    PttStats tags;
    PermissionChecker deviceInfo;
    /**
     * Created on the main scheduler when STARTING is entered and set to null on INACTIVE, so it is
     * null before and between sessions; most callers below check it first.
     */
    protected DataMonitor engine;

    private final InstalledPackageCache taskQueue;
    private final LocationUpdateListener taskTimer;
    private final TMServiceTracer startTracker;
    private final DeviceStateHelper moduleRegistry;
    private final PeriodicTasks periodicTasks;
    private final LogBuffer logBuffer;
    private final DebugLogger debugLogger;
    ActivationStateUpdater eventBus;
    private ListenerRegistry connectivity;
    private final ConsentScopeTracker timeSlotTracker;
    private final RoamingDetector eventTracker;
    private final AppSettings settingsStore;
    private AppInfo appInfo;
    private EventEngine tracer;
    private final TmConfiguration sdkSettings;
    private ObjectStream config;
    private StatusMonitor alarmScheduler;
    /**
     * Dispatches progress callbacks; the periodic tasks are registered with it in the constructor.
     */
    private final CallbackDispatcher listeners = new CallbackDispatcher();

    /**
     * Target class of the tracing service intent; startTmsService does nothing while this is null.
     */
    private Class serviceClass = null;
    /**
     * Lets requestScan drop overlapping calls, because tryLock returns at once instead of waiting.
     */
    private ReentrantLock scanLock = new ReentrantLock();

    private String dumpFileName;
    private boolean appInForeground = true;
    /**
     * Written by the speed test callbacks; volatile so a value written on one thread is seen by
     * readers on other threads.
     */
    private volatile boolean speedTestRunning = false;

    /**
     * Built lazily by getSessionData on first use.
     */
    private PowerStateChecker sessionData = null;
    private DumpWriter dumpWriter = null;

    /**
     * Only builds helpers; app info, config, tracer and engine stay null until startSdk and the
     * state machine run. This object is added as a listener of the alarm scheduler, which is how
     * onState receives alarm ids.
     */
    private SdkMonitor(Context context, TmConfiguration tmConfig) {
        this.eventBus = ActivationStateUpdater.create(this);
        // The application context lives as long as the process, so the static singleton does not
        // keep the caller's context alive.
        this.context = context.getApplicationContext();
        this.sdkSettings = tmConfig;
        this.settingsStore = tmConfig.getPermissions();
        this.taskQueue = new InstalledPackageCache();
        this.taskTimer = new LocationUpdateListener();
        this.router = new TaskRegistry();

        this.startTracker = new TMServiceTracer();
        this.moduleRegistry = new DeviceStateHelper();
        this.deviceInfo = new DeviceStatus(context);
        this.periodicTasks = new PeriodicTasks();
        this.listeners.addProgressListener(periodicTasks);
        this.logBuffer = new LogBuffer();
        this.debugLogger = new DebugLogger();
        this.alarmScheduler = StatusMonitor.create();
        this.alarmScheduler.addListener(this);
        this.eventTracker = new RoamingDetector();
        this.timeSlotTracker = new ConsentScopeTracker();
    }

    /**
     * Builds the instance only on the first call; later calls return it and ignore both arguments.
     * ServiceLocator is initialised before construction.
     */
    public static SdkMonitor init(Context context, TmConfiguration tmConfig) {
        if (instance == null) {
            new ServiceLocator()
                    .initialize(context);
            instance = new SdkMonitor(context, tmConfig);

            // The registry is attached after construction because it needs the new instance's
            // eventBus.
            instance.connectivity = new ListenerRegistry(context, instance.eventBus);
            instance.connectivity.addCellCallback(new Callback() {
                @Override
                public void onRefresh() {
                    // Every cell refresh asks the state machine to activate; reset is ignored.
                    instance.eventBus.updateState(StateMachine.Event.ACTIVATE);
                }

                @Override
                public void onReset() {
                }
            });

        }

        return instance;
    }

    /**
     * Null until init has run.
     */
    public static SdkMonitor getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.context;
    }

    public static ObjectStream getConfig() {
        return instance.config;
    }

    public static PttStats getTags() {
        return instance.tags;
    }

    /**
     * Seconds since the engine's init time, read on the boot clock. For example, boot time 125000
     * ms and init time 5000 ms give (125000 - 5000) / 1000 = 120. Returns 0 without an instance or
     * engine.
     */
    public static long getUptimeSeconds() {
        long time = Clock.getBootMillis();
        if (instance != null && instance.engine != null) {
            return (time - instance.engine.getInitTime()) / 1000;
        }

        return 0;
    }

    public static TmConfiguration getSdkSettings() {
        return instance != null ? instance.sdkSettings : null;
    }

    public static AppSettings getSettingsStore() {
        return instance != null ? instance.settingsStore : null;
    }

    /**
     * These app getters fall back to an empty string or 0 only when there is no instance; appInfo
     * itself is filled by startSdk.
     */
    public static String getAppId() {
        return instance != null ? instance.appInfo.appId : "";
    }

    public static int getAppVersionCode() {
        return instance != null ? instance.appInfo.versionCode : 0;
    }

    public static int getBuildNumber() {
        return instance != null ? instance.appInfo.buildNumber : 0;
    }

    /**
     * Writes into the loaded appInfo, so init and startSdk must have run.
     */
    public static void setBuildNumber(int buildNumber) {
        instance.appInfo.buildNumber = buildNumber;
    }

    public static String getAppName() {
        return instance != null ? instance.appInfo.appName : "";
    }

    public static String getAppSignature() {
        return instance != null ? instance.appInfo.signature : "";
    }

    public static DataMonitor getEngine() {
        return instance.engine;
    }

    /**
     * Only stops location updates; startTaskTimer requests them again.
     */
    public void restartTaskTimer() {
        if (taskTimer != null) {
            taskTimer.stopUpdates();
        }
    }

    /**
     * Requests location updates at the given interval and posts a stop to the engine handler 10 *
     * 1000 ms = 10 s later, so each call gives a short burst. Without an engine no stop is posted.
     * Exceptions are reported, not thrown.
     */
    public void startTaskTimer(int timerInterval) {
        try {
            if (taskTimer != null) {
                taskTimer.requestUpdates(timerInterval);

                final Runnable stopTask = new Runnable() {
                    @Override
                    public void run() {
                        taskTimer.stopUpdates();
                    }
                };

                if (instance.engine != null) {
                    instance.engine.handler.postDelayed(stopTask, 10 * 1000);
                }
            }

        } catch (Exception e) {
            reportException(e);
        }
    }

    /**
     * Throws before building any state when SdkStatus reports a downgrade. App info is loaded
     * first because dumpFileName is built from appId and versionCode.
     */
    public void startSdk() throws NetPerformException {
        this.appInfo = AppInfo.load(context);

        SdkStatus.Status2 sdkUseStatus = SdkStatus.getUpgradeType();

        if (sdkUseStatus == SdkStatus.Status2.DOWNGRADED) {
            String reason = SdkStatus.describeVersionChange();

            throw new NetPerformException("Invalid downgrade of NetPerform SDK: " + reason + "!");
        }

        // Init TM Stats
        this.config = new ObjectStream(context, sdkSettings);
        this.tags = Prefs.getPttStats();
        // For example, appId "x" with versionCode 12 gives "x-12.dump".
        this.dumpFileName = appInfo.appId + "-" + appInfo.versionCode + ".dump";

        installCrashHandler();

        this.taskQueue.refresh();

        this.tracer = new EventEngine();
        this.timeSlotTracker.start();

        // Captured once here; isAppInForeground returns this stored value.
        this.appInForeground = checkForeground();

        this.dumpWriter = new DumpWriter();

        // Runs last, so the upgrade is handled only when every step above completed without
        // throwing.
        SdkStatus.handleUpgrade();
    }

    /** Called by the speed test engine when a run starts and ends; the hub notes the run. */
    public void onSpeedTestStarted() {
        speedTestRunning = true;
    }

    public void onSpeedTestFinished() {
        speedTestRunning = false;
    }

    /** Applies the monitor configuration from the settings to the SDK configuration. */
    public void applyMonitorSettings(JSONObject monitorSettings) {
        if (sdkSettings != null && monitorSettings != null) {
            sdkSettings.applyJson(monitorSettings);
        }
    }

    /**
     * Whether the speed test id may carry the subscriber id: only with the user's full consent and
     * the phone state permission.
     */
    public boolean usesSubscriberId() {
        // Consent is checked first; checkCallingOrSelfPermission accepts the permission when
        // either the caller or this process holds it.
        return !isUserOnlyConsent()
                && context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts periodic work, re-arms the hourly alarm, then starts the event bus and both services.
     */
    public void resume() {
        periodicTasks.start();
        scheduleHourlyAlarm();
        startServices();
    }

    public void requestScan(StateListener listener) {
        // skipped while another scan request holds the lock
        if (scanLock.tryLock()) {
            try {
                // The listener is wrapped so that state changes on the bus reach it. A call
                // skipped by the lock never registers its listener, while a null listener still
                // triggers the update and the service start.
                if (listener != null) {
                    eventBus.addStateListener(new SessionStateForwarder(eventBus, listener));
                }

                periodicTasks.update();
                startServices();
            } finally {
                scanLock.unlock();
            }
        }
    }

    /**
     * Starts the event bus first, then the runtime service and the tracing service.
     */
    private void startServices() {
        eventBus.start();
        launchServices();
    }

    private void launchServices() {
        startNetPerformService();
        startTmsService();
    }

    /**
     * IllegalStateException is dropped without a report; Android throws it when a service may not
     * be started from the current app state. Other failures are reported.
     */
    private void startNetPerformService() {
        try {
            NetPerformService.start(context);
            NetPerformService.bind(context);

        } catch (IllegalStateException e) {
            // ignored
        } catch (Exception e) {
            reportException(e);
        }
    }

    private void startTmsService() {
        // Runs only when the settings enable it and a service class is set; the intent carries the
        // state flag true and the debug flag false.
        if (settingsStore.isTmsServiceEnabled() && serviceClass != null) {
            try {
                Intent i = new Intent(context, serviceClass);
                i.putExtra("EXTRA_TMS_STATE", true);
                i.putExtra("EXTRA_TM_DEBUG_STATE", false);
                context.startService(i);

            } catch (IllegalStateException e) {
                // ignored
            } catch (Exception e) {
                reportException(e);
            }
        }
    }

    /**
     * Releases every connectivity listener, then cancels queued events. connectivity is set by
     * init; tracer stays null until startSdk.
     */
    private void stopTracing() {
        connectivity.releaseAll();
        if (tracer != null) {
            tracer.cancelPendingEvents();
        }
    }

    /**
     * Persists the engine's usage store; nothing is saved without an engine.
     */
    public void flushMeasurements() {
        if (engine != null) {
            engine.usageStore.save();
        }
    }

    /** The engine's per-app traffic manager, or null when there is no engine. */
    public TrafficManager getTrafficManager() {
        return engine != null ? engine.usageStore : null;
    }

    public TrafficHistory getLatestResult() {
        return engine != null ? engine.usageTracker : null;
    }

    public CdrRecord[] getSensors() {
        // Needs both an engine and the config created in startSdk; otherwise null.
        if (engine != null && config != null) {
            return config.getCdrStatistics();
        }

        return null;
    }

    public ServiceStateInfo getSnapshot() {
        // Unlike the nullable getters, this returns a new empty object without an engine.
        return engine != null ? engine.getPhoneState() : new ServiceStateInfo();
    }

    public QosMonitor getNetworkState() {
        if (engine != null) {
            // The tracker is refreshed before it is returned, so callers get current values.
            engine.serviceStateTracker.refresh();

            return engine.serviceStateTracker;
        }

        return new QosMonitor();
    }

    public LocationTracker getDeviceReport() {
        // Without an engine, a new tracker is built from the Wi-Fi monitor and this object.
        return engine != null ? engine.gpsTracker : new LocationTracker(WifiMonitor.getInstance(), this);
    }

    public DataBundle getRecordingSession() {
        return engine != null ? engine.trafficTracker.buildReport() : null;
    }

    public CallStates getServiceState() {
        return engine != null ? engine.dataSync : null;
    }

    /**
     * Logs and collects only when the instance and its debug logger exist, so exceptions raised
     * before init are dropped. Any failure while reporting is swallowed, so this method never
     * throws.
     */
    public static void reportException(final Exception e) {
        try {
            if (instance != null && instance.debugLogger != null) {
                SdkLog.logException("RO.Monitor", e);
                instance.debugLogger.collect(e);
            }
        } catch (Exception e1) {
            // ignored
        }
    }

    /**
     * Null is ignored. Non-Exception throwables such as Errors are wrapped in a new Exception
     * whose message is "RO.caughtError: " followed by the throwable's toString, because the
     * reporting path takes Exception only.
     */
    public static void reportThrowable(final Throwable exception) {
        try {
            if (exception != null) {
                if (exception instanceof Exception) {
                    reportException((Exception) exception);

                } else {
                    final String prefix = "RO.caughtError: ";
                    final String message = prefix + exception.toString();

                    reportException(new Exception(message));
                }
            }

        } catch (Exception e1) {
            reportException(e1);
        }
    }

    /**
     * Append the debug log
     */
    static void appendDebugLog(StringBuilder sb) {
        if (instance != null && instance.debugLogger != null) {
            instance.debugLogger.appendErrors(sb);
        }
    }

    /**
     * Sources added here supply the header lines written by writeTagHeaders and the fallback tags
     * and details used by appendMetadata.
     */
    public void addTag(ReportSource tag) {
        logBuffer.add(tag);
    }

    /**
     * Only when the metadata file already has content, saves one "tag_headers" entry per source in
     * the form summary=tag#. For example, summary "a1" with tag "T" saves "a1=T#". appendMetadata
     * splits these on "#" and then "=", so a part that does not split into exactly two pieces is
     * dropped when read.
     */
    void writeTagHeaders() {
        if (!DataFileUtil.isFileEmpty("ro_metadata.dat")) {
            for (ReportSource metaData : logBuffer.getSources()) {
                saveTag(
                        "tag_headers",
                        metaData.getSummary()
                                + "="
                                + metaData.getTag()
                                + "#"
                );
            }
        }
    }

    /**
     * Sets a CrashReporter as the process-wide default uncaught exception handler from a
     * short-lived thread; any failure here is ignored.
     */
    private void installCrashHandler() {
        try {
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            final CrashReporter handler = new CrashReporter(context);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.setDefaultUncaughtExceptionHandler(handler);
                }
            }).start();

        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onTaskIdReceived(long taskId) {
        // Acts only when the id is newer than the stored last task time and an engine exists, then
        // passes the id to the engine handler as message 29. For example, with stored time 100, id
        // 120 is posted and id 100 is ignored.
        if (Prefs.getLastTaskTime() < taskId && engine != null) {
            engine.handler.obtainMessage(
                    29,
                    taskId
            ).sendToTarget();
        }
    }

    /**
     * Each call starts a new thread, so the fetch in processTasks never runs on the caller's
     * thread.
     */
    void fetchTasksInBackground(final long taskId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                processTasks(taskId);
            }
        }).start();
    }

    @Override
    public void onConfigReceived(long configId) {
        // Both checks are computed up front. Heartbeat codes win, then time slot ids, and only
        // then is a changed config id posted to the engine as message 25.
        final boolean knownCode = HeartBeatMonitor.isKnownCode(configId);
        final boolean timeSlotRelevant = ConsentScopeTracker.isTimeSlotRelevant(configId);

        if (knownCode) {
            HeartBeatMonitor.activateWithCode(configId);
        } else if (timeSlotRelevant && timeSlotTracker != null) {
            timeSlotTracker.handleTimeSlot(configId);
        } else if (sdkSettings.getConfigId() != configId && engine != null) {
            engine.handler.obtainMessage(
                    25,
                    configId
            ).sendToTarget();
        }
    }

    /**
     * Runs fetchTaskDetails on a new thread per call.
     */
    void fetchTaskInBackground(final long taskId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchTaskDetails(taskId);
            }
        }).start();
    }

    void processTasks(long taskId) {
        // An empty or missing download is reported together with the task id, and nothing else
        // happens.
        final byte[] taskData = ClockInfo.fetchTaskBytes(taskId);

        if (taskData == null || taskData.length == 0) {
            reportException(
                    new Exception(
                            "Could not load task from remote server. [id="
                                    + taskId
                                    + "]"
                    )
            );

        } else {
            try {
                // Only a "tasks" key in the decoded JSON is acted on; any decode or JSON error
                // falls through to the report below.
                final JSONObject tasks = ClockInfo.decodeConfig(taskData);

                if (tasks.has("tasks")) {
                    if (engine != null) {
                        // The id is stored before dispatch, so onTaskIdReceived ignores the same
                        // id later. This happens even when the array turns out to be empty and
                        // nothing is sent.
                        Prefs.setLastTaskTime(taskId);

                        final JSONArray array = tasks.getJSONArray("tasks");
                        JSONObject deleteTasks = null;

                        // Scans every item; when several have type "delete_tasks", the last one is
                        // kept.
                        for (int i = 0, len = array.length(); i < len; i++) {
                            final JSONObject item = array.getJSONObject(i);

                            if (item.has("type")) {
                                if ("delete_tasks".equals(item.getString("type"))) {
                                    deleteTasks = item;
                                }
                            }
                        }
                        // a delete command takes precedence over the other tasks
                        if (array.length() > 0) {
                            // When any delete item exists, only it is sent as message 32 and all
                            // other items are dropped; otherwise the whole array goes as message
                            // 28.
                            if (deleteTasks != null) {
                                engine.handler.obtainMessage(
                                        32,
                                        deleteTasks
                                ).sendToTarget();
                            } else {
                                engine.handler.obtainMessage(
                                        28,
                                        array
                                ).sendToTarget();
                            }
                        }
                    } else {
                        reportException(new Exception("Can't update tasks."));
                    }
                }

            } catch (Exception e) {
                reportException(e);
            }
        }
    }

    /**
     * Errors from the remote fetch are reported rather than thrown.
     */
    private void fetchTaskDetails(long taskId) {
        try {
            JSONObject tasks = ClockInfo.fetchRemoteConfig(context, taskId, sdkSettings);

            if (tasks != null) {
                tasks.length();
            }

        } catch (Exception e) {
            reportException(e);
        }
    }

    public void saveTag(final String name, final String content) {
        // A null name or content is skipped. Both strings are encoded with the platform default
        // charset and stored as one pair, and the write happens later on the IO scheduler.
        if (name != null && content != null) {
            final byte[] entry = DataFileUtil.encodePair(
                    name.getBytes(),
                    content.getBytes()
            );

            if (entry != null) {
                saveMetadata(entry);
            }
        }
    }

    private void saveMetadata(byte[] data) {
        saveFile(data, "ro_metadata.dat");
    }

    /**
     * The write is posted to the IO scheduler and the call returns at once. The runnable keeps the
     * array as passed, so it must not be changed after this call.
     */
    public void saveFile(final byte[] data, final String filename) {
        Schedulers.getIoScheduler().post(new Runnable() {
            @Override
            public void run() {
                DataFileUtil.writeFile(data, filename);
            }

        });
    }

    byte[] loadMetadata() {
        // The file is read before writeTagHeaders queues new header entries on the IO scheduler,
        // so this read only contains headers saved by earlier calls.
        final byte[] data = DataFileUtil.readFile("ro_metadata.dat");
        writeTagHeaders();

        return data;
    }

    public static CellLocationRecord getAnalyticsRecord(TelephonyService telMan) {
        // Returns null when cell tracking is disabled in the settings; needs init.
        if (instance.settingsStore.isCellTrackingEnabled()) {
            return telMan.getCellLocation();
        }

        return null;
    }

    public static Location getLastLocation() {
        return LocationProvider.getLastKnownLocation();
    }

    /**
     * Builds an opt-in message tagged with the session tag; nothing happens without an engine.
     */
    public void scheduleTask(String tag) {
        final MessageConfig session = new MessageConfig()
                .optIn()
                .setSessionTag(tag);

        dispatchTask(session);
    }

    /**
     * Builds an opt-out message carrying the caller's listener. This monitor is first removed from
     * HttpUtil's listeners, which onStarting adds it back to.
     */
    public void scheduleTaskWithListener(String tag, UploadListener listener) {
        final MessageConfig session = new MessageConfig(listener)
                .optOut()
                .setSessionTag(tag);
        HttpUtil.removeListener(this);

        dispatchTask(session);
    }

    private void dispatchTask(MessageConfig message) {
        if (engine != null) {
            engine.buildReport(message);
        }
    }

    /**
     * Writes one block "b{...}" holding, in order, metadata, the API log, location samples (only
     * when locations are not persistent and a tracker is given), debug errors and dump data.
     */
    public static void appendReport(
            StringBuilder builder,
            LocationTracker tracker
    ) {
        builder.append("b{");
        appendMetadata(builder);
        appendApiLog(builder);

        if (instance.sdkSettings != null && !instance.sdkSettings.isLocationsPersistent() && tracker != null) {
            tracker.dumpSamples(builder, false);
        }

        appendDebugLog(builder);
        // dump data
        appendDumpData(builder);
        // finalize
        builder.append("}");
    }

    /**
     * Makes two passes over the decoded pairs. The first builds a summary-to-tag map from the
     * "tag_headers" entry. The second writes every other key as key{tag body details}. Empty or
     * undecodable data writes nothing, and any error is reported rather than thrown.
     */
    public static void appendMetadata(StringBuilder sb) {
        HashMap<String, ByteArrayOutputStream> omdKeys;
        ByteArrayOutputStream body = null;

        try {
            final byte[] data = instance.loadMetadata();

            if (data == null || data.length == 0 || (omdKeys = DataFileUtil.decodePairs(data)) == null) {
                return;
            }

            final HashMap<String, String> headers = new HashMap<>();
            final Set<Map.Entry<String, ByteArrayOutputStream>> input = omdKeys.entrySet();
            // get headers
            for (Map.Entry<String, ByteArrayOutputStream> entry : input) {
                final String key = entry.getKey();

                if (key.equals("tag_headers")) {
                    String val = entry.getValue().toString();

                    if (val != null && val.length() > 0) {
                        final String[] exploded = val.split("#");

                        if (exploded.length > 0) {
                            for (String s : exploded) {
                                if (s != null && s.length() != 0) {
                                    final String[] headerParts = s.split("=");

                                    if (headerParts.length == 2) {
                                        final String keyMd5 = headerParts[0];
                                        final String tag = headerParts[1];

                                        // For a duplicate summary, the first tag seen is kept.
                                        if (!headers.containsKey(keyMd5)) {
                                            headers.put(keyMd5, tag);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Stops once the single header entry has been parsed.
                    break;
                }
            }

            for (Map.Entry<String, ByteArrayOutputStream> entry : input) {
                final String key = entry.getKey();

                if (key.equals("tag_headers")) {
                    continue;
                }

                body = entry.getValue();
                sb.append(key);
                sb.append("{");
                // Keys with no saved header take their tag from the log buffer.
                sb.append(headers.containsKey(key) ? headers.get(key) : instance.logBuffer.lookupTag(key));
                sb.append(body.toString());
                final ReportSource.Details details = instance.logBuffer.findDetails(key);

                if (details != null) {
                    sb.append(details.build());
                }

                sb.append("}");
            }

            CodecUtils.closeQuietly(body);

        } catch (Exception e) {
            reportException(e);
        }
    }

    static void appendApiLog(StringBuilder sb) {
        ApiCallLogger.appendLogs(sb);
    }

    public TaskRegistry getRouter() {
        return router;
    }

    /**
     * Upload callbacks need no work here; onStarting registers this monitor with HttpUtil for
     * them.
     */
    @Override
    public void onRequestStarted(UploadResult listener) {
    }

    @Override
    public void onProbeCancelled() {
    }

    @Override
    public void onRequestSucceeded(UploadResult reports) {
    }

    @Override
    public void onRequestFailed(UploadResult errors) {
    }

    /**
     * Events are dropped until startSdk creates the tracer.
     */
    public void recordEvent(CallEventMessage event) {
        if (tracer != null) {
            tracer.sendEvent(event);
        }
    }

    public ConsentScopeTracker getTimeSlotTracker() {
        return timeSlotTracker;
    }

    /**
     * False without an instance or tracker; true only when the USER_ONLY scope is enabled, which
     * makes usesSubscriberId return false.
     */
    public static boolean isUserOnlyConsent() {
        return instance != null
                && instance.getTimeSlotTracker() != null
                && instance
                .getTimeSlotTracker()
                .isScopeEnabled(BaseState.ScopeType.USER_ONLY);
    }

    public boolean isAppInForeground() {
        return appInForeground;
    }

    private boolean checkForeground() {
        // On API 23 and above the result is always false.
        if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.M) {
            return false;
        }

        if (SystemServices.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                final List<ActivityManager.RunningAppProcessInfo> procList =
                        SystemServices
                                .getActivityManager()
                                .getRunningAppProcesses();

                // A null or empty process list gives false, and two or more processes give true.
                if (procList != null && !procList.isEmpty()) {
                    // a single process in the list counts as foreground only if it is not our own
                    if (procList.size() == 1) {
                        int taskPid = Process.myPid();

                        return procList.get(0).pid != taskPid;
                    }

                    return true;
                }

                return false;

            } catch (Exception e) {
                // An error while listing processes counts as foreground, as do versions below API
                // 21.
                reportException(e);
                return true;
            }
        }

        return true;
    }

    /**
     * Append the dump data as available
     *
     * @param sb String builder which receives the collected data
     */
    static void appendDumpData(StringBuilder sb) {
        // The dump writer exists only after startSdk.
        if (instance != null && instance.dumpWriter != null) {
            instance.dumpWriter.appendTo(sb);
        }
    }

    // Various getters / helpers

    public static CallbackDispatcher getListeners() {
        return instance.listeners;
    }

    public ListenerRegistry getConnectivity() {
        return connectivity;
    }

    /** The SIM subscriptions now, which ConnectionTypes reads to type a network. */
    public ActiveSubscriptions getTestTask() {
        // A new snapshot is built from the subscription service on each call; nothing is cached.
        SubscriptionService subscriptions = SystemServices.getSubscriptionService();
        // getSubscriptionCount gives the default data subscription id.
        return new ActiveSubscriptions(subscriptions.getActiveSubscriptionInfos(),
                subscriptions.getSubscriptionCount(), subscriptions.getDefaultSubscriptionId());
    }

    public TrackerView getEngineComponent() {
        if (engine != null) {
            return engine.getComponent();
        }

        return null;
    }

    public void refreshEngineComponent() {
        // Does nothing without an engine.
        if (getEngineComponent() != null) {
            getEngineComponent().refresh();
        }
    }

    public PowerStateChecker getSessionData() {
        // Created on the first call and reused afterwards.
        if (sessionData == null) {
            sessionData = new PowerStateChecker();
        }

        return sessionData;
    }

    public StatusCodes.ConnectionState getConnectionState() {
        if (engine != null) {
            return engine.getConnectionState();
        }

        // UNKNOWN is returned whenever there is no engine.
        return StatusCodes.ConnectionState.UNKNOWN;
    }

    public TMServiceTracer getStartTracker() {
        return startTracker;
    }

    public DeviceStateHelper getModuleRegistry() {
        return moduleRegistry;
    }

    /**
     * Resumes the schedulers, registers for upload callbacks and re-arms the hourly alarm. The
     * engine is built and started on the main scheduler, and MONITOR_STARTED is sent only after it
     * has started; until that runnable runs, engine stays null.
     */
    private void onStarting() {
        Schedulers.resumeAll();
        HttpUtil.addListener(this);
        scheduleHourlyAlarm();
        Schedulers.getMainScheduler().post(new Runnable() {
            @Override
            public void run() {
                engine = new DataMonitor(SdkMonitor.this);
                engine.start();
                engine.startMonitoring();
                eventBus.updateState(StateMachine.Event.MONITOR_STARTED);
            }
        });
    }

    private void onActive() {
        // Entering ACTIVE activates the periodic tasks.
        periodicTasks.activate();
    }

    /**
     * Leaving ACTIVE shuts down the engine, releases listeners and cancels events, then pauses the
     * schedulers. The engine reference is kept until onInactive clears it.
     */
    private void onPostActive() {
        if (engine != null) {
            engine.shutdown();
        }

        stopTracing();
        Schedulers.pauseAll();
    }

    private void onPostHeartbeat() {
        // Leaving HEARTBEAT stops the heartbeat monitor if one exists.
        if (HeartBeatMonitor.getInstance() != null) {
            HeartBeatMonitor.getInstance().stop();
        }
    }

    private void onInactive() {
        periodicTasks.stop();
        // Must come before the engine is cleared, because getDiagnostics builds its collector from
        // the current engine.
        getDiagnostics().setEnabled(false);
        engine = null;
        NetPerformService.unbind(context);
        // Starts the alarm scheduler after the engine and service are released.
        alarmScheduler.start();
    }

    private void onHeartbeat() {
        // Entering HEARTBEAT gets the heartbeat monitor for this context and activates it.
        HeartBeatMonitor.getInstance(context).activate();
    }

    public static PermissionChecker getDeviceInfo() {
        return instance != null ? instance.deviceInfo : null;
    }

    @Override
    public void onState(int id) {
        // The scheduler alarm id; it must match the id passed to updateSample in
        // scheduleHourlyAlarm, or hourly alarms are never recognised.
        if (id == 10121984) {
            getStartTracker().record(TMServiceTracer.StartType.OnStartFromScheduler);
            if (engine != null) {
                engine.onScheduledStart();
            }
        } else if (id == 26031989) {
            getStartTracker().record(TMServiceTracer.StartType.OnStartScheduledAfterReboot);
        }
    }

    public void stopMonitoring() {
        // Tracing is stopped before the engine.
        stopTracing();
        if (engine != null) {
            engine.stop();
        }
    }

    /** The current battery state, which automatic tests check before they run. */
    public BatteryTrace getProbeConfig() {
        return SystemServices.getBatteryProvider().getBatteryState();
    }

    public static ActivationStateUpdater getEventBus() {
        return instance != null ? instance.eventBus : null;
    }

    @Override
    public void onStateEntered(StateMachine.SessionState state) {
        // Only STARTING, ACTIVE, INACTIVE and HEARTBEAT act; other states are ignored.
        switch (state) {
            case STARTING:
                onStarting();
                break;
            case ACTIVE:
                onActive();
                break;
            case INACTIVE:
                onInactive();
                break;
            case HEARTBEAT:
                onHeartbeat();
                break;
            default:
                break;
        }
    }

    /** A transition the state machine refused leaves the monitor as it is. */
    @Override
    public void onInvalidTransition() {
    }

    @Override
    public void onStateExited(StateMachine.SessionState state) {
        // Only leaving ACTIVE or HEARTBEAT acts.
        switch (state) {
            case ACTIVE:
                onPostActive();
                break;
            case HEARTBEAT:
                onPostHeartbeat();
                break;
            default:
                break;
        }
    }

    private void scheduleHourlyAlarm() {
        if (alarmScheduler != null) {
            // 3600000 ms is 60 minutes.
            alarmScheduler.updateSample(10121984, 3600000L);
        }
    }

    public void scheduleRebootAlarm() {
        if (alarmScheduler != null) {
            // 40000 ms is 40 s, set with recordSample rather than updateSample.
            alarmScheduler.recordSample(26031989, 40000L);
        }
    }

    public List<PackageModels.PackageSummary> getSamples() {
        return taskQueue.getEntries();
    }

    public DiagnosticsCollector getDiagnostics() {
        // A new collector is built on each call around the current engine and config, either of
        // which may be null.
        return new DiagnosticsCollector(engine, config);
    }

    public RoamingDetector getEventTracker() {
        return eventTracker;
    }

    public ActivityTimer getPolicy() {
        // Falls back to a new timer without an engine.
        return getEngine() != null ? getEngine().getJobTimer() : new ActivityTimer();
    }

    public static boolean isTestingAllowed() {
        // True when every required permission is granted. Otherwise the phone state or location
        // permission is needed, plus an engine with an active call. For example, only location
        // granted and no call gives false.
        if (instance.deviceInfo.checkRequiredPermissions()) {
            return true;
        }

        // "Some granted": the phone state or the location permission.
        return (instance.deviceInfo.isPhoneStateGranted() || instance.deviceInfo.isLocationGranted())
                && instance.engine != null && instance.engine.isCallActive();
    }

}
