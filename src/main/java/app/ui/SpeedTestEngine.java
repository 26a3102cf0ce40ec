/*
 * Runs a multi-step network speed test and reports it. startStep picks the next enabled case
 * (download, upload, ICMP and gateway ping with router queries, HTTP ping, web download, video
 * streaming, feedback), and each case starts a collector, task thread or video task that posts
 * numbered messages to the handler. handleMessage turns those messages into result fields,
 * TestResult values and listener callbacks. Each case clears resultLog, writes a name{...} section
 * with network state before and after, and copies it into reportBuilder when it ends. A run begins
 * with startStep(0) and ends on message 1 in finishTest, which stores the result, sends the joined
 * report and clears the shared buffers.
 */
package app.ui;

import android.content.Context;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.text.TextUtils;
import android.util.Base64;

import com.tm.net.PingConfig;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* speedtest engine controller. */
public final class SpeedTestEngine implements Handler.Callback, GeoRequestSender.JsonCallback, CellStateListener
{
    /**
     * Source of this app's uid in the constructor, and handed to the video task when a stream
     * starts.
     */
    private final Context context;

    /**
     * Extra values written into the final report only when hasData returns true.
     */
    private final ExtraReportInfo extraInfo;

    /**
     * Built with this class as its callback, so every task and collector that gets this handler
     * reports through handleMessage on the thread that created the engine.
     */
    private final Handler handler;

    /**
     * Switches, time limits, file names and data limits read by every step; a type of "automatic"
     * also turns on location and cell location updates.
     */
    private final PlayerConfig config;

    /**
     * Server list (main, download, upload, ping, web) loaded in checkAndStart and updated in place
     * by message 2001.
     */
    private final SpeedTestServers deviceInfo;

    /* sample buffers of the web download. */
    private final SampleBuffer[] streams;

    /**
     * Built once per run by buildUid and written into the uid{} part of the SpeedTestConfig
     * section.
     */
    private String testUid;
    /**
     * Run start, used for the uid timestamp, the same-day counter check and every network state
     * bundle.
     */
    private long startTimeMs;
    /**
     * Start of the current case; web download sample offsets are measured from it, and
     * getStartTimeMs returns it.
     */
    private long phaseStartTimeMs;

    /* log of the currently running test case */
    private final StringBuilder resultLog = new StringBuilder(8192);

    /* collected report sections of all test cases */
    private final StringBuilder reportBuilder = new StringBuilder();

    /**
     * Feedback reply kept by parseResults; replaced by an empty object whenever counters are
     * reset.
     */
    private JSONObject response;

    /* network type. 0 for wifi, 1 for mobile */
    private int networkType = -1;

    /**
     * Number of the running case, set to the same number as its startStep case (2 download, 3
     * upload, 4 ICMP, 5 web download, 6 HTTP ping) and 0 after a reset.
     */
    private int phase;
    /**
     * Download figures copied from the collector in finishDownloadTest; the main value is reset to
     * 0 per run and the others to -1.
     */
    private int downloadMainResult = -1;
    private int downloadAvgResult = -1;
    private int downloadB50Result = -1;
    private int downloadB60Result = -1;

    /**
     * Upload value from the feedback reply, not from the upload measurement.
     */
    private int uploadKbps;
    private int uploadMainResult = -1;
    private int uploadAvgResult = -1;
    private int uploadB50Result = -1;
    private int uploadB60Result = -1;

    /**
     * ICMP average from PingUtils.getPingAverage; pingMin, pingMax and pingAvg hold the ICMP
     * figures and the pingDelay fields hold the HTTP ping figures.
     */
    private int pingValue;
    private int pingMin = -1;
    private int pingMax = -1;
    private int pingAvg = -1;
    private int pingDelayAvg = -1;
    private int pingDelayMin = -1;
    private int pingDelayMax = -1;
    /**
     * HTTP ping mean without the two slowest of five probes, 0 for any other probe count.
     */
    private int trimmedDelayAvg;
    /**
     * Error code of the last ICMP URL ping; the ping message handling counts 0 or below as
     * success.
     */
    private int pingErrorCode;
    /**
     * Counts 403 messages since the web download started, so only the first one closes the
     * measurement.
     */
    private int sampleCount = 0;
    /**
     * Error code of the running case, set by collectors, HTTP probes or the 5xx messages; any
     * value above 0 makes appendErrors write an errorCode section.
     */
    private int errorType;
    String errorMessage;
    /**
     * Error code left by the last HTTP ping run, kept after errorType is cleared so finishTest can
     * still flag the report.
     */
    private int lastErrorCount;
    /**
     * Latest signal info that supports data events; its level goes out with message 24, and
     * without it no such message is sent.
     */
    private SignalInfo dataConnection;
    
    /**
     * These six counters hold baselines taken when the web download starts and are replaced by the
     * differences once its first end time arrives.
     */
    private long rxUidBytes;
    private long txUidBytes;
    private long rxMobileBytes;
    private long txMobileBytes;
    private long rxTotalBytes;
    private long txTotalBytes;

    /**
     * Web download duration from the first start time to the last end time of stream 0.
     */
    private int stopTimeMs = -1;

    /**
     * Number of used slots in streams; the 402 handling fills slot 0 and no other.
     */
    private int streamCount;

    /**
     * Set by stop and by finishWithError(true); while set, sections log error code 500 and
     * finishTest does not flag an error.
     */
    private boolean cancelled;

    /**
     * Download value from the feedback reply.
     */
    private int downloadKbps;
    /**
     * Uid of this app, used to read its own traffic during the web download.
     */
    private int appUid;

    /**
     * Created on the first download or upload and reused by later runs of the same engine.
     */
    private SpeedTestCollector downloadTest;
    private SpeedTestCollector uploadTest;
    /**
     * Current background task and its thread; each config, ping or router step replaces both, and
     * stop interrupts whichever is set.
     */
    private BaseTask workerTask;
    private Thread thread;
    /**
     * Location updates, used only for automatic tests with GPS enabled.
     */
    private LocationUpdateListener locationListener;
    /**
     * Web page URL chosen by startWebDownload and also stored as the result label.
     */
    private String serverUrl;

    /**
     * When false, finishTest does not store the result in SpeedResultStore; the report is still
     * sent.
     */
    public boolean sendLocation = true;

    /* network types of the test cases started in this run. */
    private List<SpeedTestNetwork> scheduledTests = new ArrayList<>();
    /**
     * Vendor recorded for the connected BSSID; it decides whether the UPnP or IAD query is tried.
     */
    private RouterVendorRegistry.RouterVendor routerType = RouterVendorRegistry.RouterVendor.UNKNOWN;
    private WifiInfo wifiInfo = null;
    /**
     * Parsed router reply from the last UPnP or IAD query, kept whether parsing succeeded or not.
     */
    private StiadQueryResult wifiResult;
    /**
     * Video case, created in startStreaming and ended by the 709, 722, 723 and 725 messages.
     */
    private VideoTestTask streamingTest = null;


    /**
     * Settings from message 2000, chosen for the operator MCC in parseDisclaimer.
     */
    private NotificationSettings disclaimer;


    private MediaPlayer mediaPlayer;


    /**
     * Receives every message that reaches the end of handleMessage as (what, value, bundle);
     * replaced and cleared under its own lock.
     */
    private OnResultListener listener;
    /**
     * Result record of the run; created in startTest or lazily by getResults, filled by each case
     * and stored by finishTest.
     */
    private TestResult results;


    /**
     * The constructor is private, so instances come only from this and createWithDefaults.
     */
    public static SpeedTestEngine create(Context context, PlayerConfig config, ExtraReportInfo extraInfo) { return new SpeedTestEngine(context, config, extraInfo);
    }
    
    /**
     * Uses an empty ExtraReportInfo, so no extra section is added unless that object is filled
     * later.
     */
    public static SpeedTestEngine createWithDefaults(Context context, PlayerConfig config) {
        return new SpeedTestEngine(context, config, new ExtraReportInfo());
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    private SpeedTestEngine(Context context, PlayerConfig config, ExtraReportInfo extraInfo) {
        this.context = context;
        this.config = config;
        handler = new Handler(this);
        deviceInfo = new SpeedTestServers(this.config);

        // Room for 128 buffers; Arrays.fill clears all of them on each reset even though slot 0 is
        // the one in use.
        int streamLimit = 128;
        streams = new SampleBuffer[streamLimit];

        appUid = this.context.getApplicationInfo().uid;

        this.extraInfo = extraInfo;
    }

    @Override
    public void onCellInfo(RadioEvent event, int sim) { }

    @Override
    public void onCellLocation(CellLocationRecord event, int sim) { }

    /* remember the data connection signal for state reports. */
    @Override
    public void onSignalStrength(SignalInfo info, int sim) {
        if (info == null)
            return;

        if (info.supports(RadioEvent.EventType.DATA))
            dataConnection = info;
    }

    /* runs the given step of the test sequence or falls through to the next one. */
    public void startStep(int step) {
        switch (step) {
            case 0:
                startTaskThread();
                // The config task thread is started before the start check, so both run side by
                // side.
                SdkMonitor.getInstance().onSpeedTestStarted();
                // then the start (step 9), which waits for the server config only on a deferred start
                startStep(9);
                break;
            case 1:
                // Step 1 runs the Wi-Fi pre download only when ICMP ping is enabled; off Wi-Fi it
                // posts 320 instead.
                if (config.isIcmpPingEnabled()) {
                    startDownloadOnWifi();
                    break;
                }
                startStep(2);
                break;
            case 2:
                if (config.isDownloadEnabled()) {
                    recordNetworkType();
                    startDownloadTest();
                    break;
                }
                startStep(3);
                break;
            case 3:
                if (config.isUploadEnabled() && hasTimeLeft(config.getUploadTimeLimit())) {
                    recordNetworkType();
                    startUploadTest();
                    break;
                }
                startStep(4);
                break;
            case 4:
                if (config.isIcmpPingEnabled() && hasTimeLeft(config.getPingTimeLimit())) {
                    recordNetworkType();
                    startPingIcmp();
                    break;
                }
                startStep(6);
                break;
            case 5:
                if (config.isWebDownloadEnabled() && hasTimeLeft(config.getWebDownloadTimeLimit())) {
                    recordNetworkType();
                    startWebDownload();
                    break;
                }
                startStep(8);
                break;
            case 6:
                if (config.isHttpPingEnabled() && hasTimeLeft(config.getPingTimeLimit())) {
                    recordNetworkType();
                    startHttpPing();
                    break;
                }
                startStep(5);
                break;
            case 8:
                if (config.isVideoEnabled() && hasTimeLeft(config.getVideoTimeLimit())) {
                    recordNetworkType();
                    startStreaming();
                    break;
                }
                startStep(10);
                break;
            case 9:
                // With a deferred start nothing happens here; message 1000 runs checkAndStart
                // later.
                if (!config.isDeferredStart()) {
                    checkAndStart();
                }
                break;
            case 10:
                // With feedback, the reply reaches parseResults through message 601; without it,
                // the run ends through message 1 with reason -1.
                if (config.isFeedbackEnabled()) {
                    captureStateSend();
                    break;
                }
                if (handler != null) {
                    finishWithError(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the connection type of the case about to start; finishTest hands the whole list to
     * NetworkTypeRanker.pickBest.
     */
    private void recordNetworkType() {
        scheduledTests.add(SpeedTestNetwork.of(isWifiConnection()));
    }

    public void stop() {
        // Setting the flag first makes results that still arrive log error code 500.
        cancelled = true;
        Thread current = thread;
        // The worker is interrupted and stopped only while its thread is alive; the collectors and
        // the video task are told to stop in every case.
        if (current != null && current.isAlive()) {
            thread.interrupt();
            BaseTask task = workerTask;
            if (task != null) {
                task.stop();
                workerTask = null;
            }
            thread = null;
        }
        SpeedTestCollector download = downloadTest;
        if (download != null) {
            download.offerStop();
        }
        SpeedTestCollector upload = uploadTest;
        if (upload != null) {
            upload.offerStop();
        }
        VideoTestTask streaming = streamingTest;
        if (streaming != null) {
            streaming.cancel();
        }
    }

    /* start of test run. */
    private void startTest() {
        // The start time is set before buildUid, which formats it into the uid and compares its
        // day with the last test.
        startTimeMs = Clock.getNowMillis();

        results = new TestResult(Clock.getNowMillis());
        results.setStartTime(startTimeMs);

        results.setAggregation(TrimMode.fromValue(config.getThroughputCalc()));


        buildUid();

        final AppSettings settings = SdkMonitor.getSettingsStore();
        // Location and cell updates are requested only for automatic tests; with GPS off an
        // existing listener is stopped and dropped.
        if (config.getType().equals("automatic")) {
            if (settings.isGpsEnabled()) {
                if (locationListener == null)
                    locationListener = new LocationUpdateListener();
                locationListener.requestProviderUpdates("gps");
            } else {
                if (locationListener != null)
                    locationListener.stopUpdates();
                locationListener = null;
            }

            CellLocation.requestLocationUpdate();
        }

        if (settings.isMonitorEnabled()) {
            SdkMonitor.getInstance().applyMonitorSettings(settings.getMonitorSettings());
        }

        // resetCounters removes pending messages before the config section is written, so nothing
        // from a previous run reaches the listener after this point.
        resetCounters();
        appendDeviceSpeedtest();

        // Message 0 hits the default branch of handleMessage, so the listener gets what 0, value 0
        // and an empty bundle.
        handler.sendEmptyMessage(0);
    }

    /**
     * Returns the start of the current case, not of the run; getStartTimeMillis returns the run
     * start.
     */
    public long getStartTimeMs() {
        return phaseStartTimeMs;
    }
    private void resetCounters() {
        // Drops all queued messages and callbacks, including a queued end of run.
        handler.removeCallbacksAndMessages(null);

        phase = 0;
        streamCount = 0;
        errorType = 0;

        downloadMainResult = 0;
        uploadMainResult = 0;
        pingMax = 0;
        pingMin = 0;
        pingAvg = 0;
        pingDelayAvg = 0;
        pingDelayMin = 0;
        pingDelayMax = 0;
        stopTimeMs = 0;
        networkType = 0;

        downloadB50Result = -1;
        downloadAvgResult = -1;
        uploadB50Result = -1;
        uploadAvgResult = -1;

        streamCount = 0;
        errorType = 0;

        response = new JSONObject();
        Arrays.fill(streams, null);


        reportBuilder.setLength(0);

        // Records the type at run start in addition to one entry per started case.
        recordNetworkType();

    }
    /**
     * Writes SpeedTestConfig{stType{..}stCounter{mobile#wifi}uid{..}host{..}hostIso{..}cfg{..}}.
     * cfg holds the config id and seven 1/0 flags in the order download, upload, ICMP, HTTP ping,
     * web download, video, feedback, for example cfg{7#1#1#0#1#0#0#1}. The counters are read after
     * buildUid has already updated them.
     */
    private void appendDeviceSpeedtest() {
        reportBuilder.append("SpeedTestConfig{");

        {
            reportBuilder.append("stType{");
            reportBuilder.append(config.getType());
            reportBuilder.append("}");

            reportBuilder.append("stCounter{");
            reportBuilder.append(Prefs.getMobileTestCount());
            reportBuilder.append("#");
            reportBuilder.append(Prefs.getWifiTestCount());
            reportBuilder.append("}");

            reportBuilder.append("uid{");
            reportBuilder.append(testUid);
            reportBuilder.append("}");

            reportBuilder.append("host{");
            reportBuilder.append(deviceInfo.getMainServer().getUrl());
            reportBuilder.append("}");

            reportBuilder.append("hostIso{");
            reportBuilder.append(deviceInfo.getMainServer().getIsoCode());
            reportBuilder.append("}");

            reportBuilder.append("cfg{");
            {
                reportBuilder.append(config.getConfigId());
                reportBuilder.append("#");
                reportBuilder.append(config.isDownloadEnabled() ? 1 : 0);
                reportBuilder.append("#");
                reportBuilder.append(config.isUploadEnabled() ? 1 : 0);
                reportBuilder.append("#");
                reportBuilder.append(config.isIcmpPingEnabled() ? 1 : 0);
                reportBuilder.append("#");
                reportBuilder.append(config.isHttpPingEnabled() ? 1 : 0);
                reportBuilder.append("#");
                reportBuilder.append(config.isWebDownloadEnabled() ? 1 : 0);
                reportBuilder.append("#");
                reportBuilder.append(config.isVideoEnabled() ? 1 : 0);
                reportBuilder.append("#");
                reportBuilder.append(config.isFeedbackEnabled() ? 1 : 0);
            }
            reportBuilder.append("}");
        }
        reportBuilder.append("}");
    }
    private void startTaskThread() {
        // The task gets the handler, so its replies come back through handleMessage.
        workerTask = new SpeedtestConfigTask(handler);
        thread = new Thread(workerTask);
        thread.start();
    }

    /* starts download test case. */
    private void startDownloadTest() {
        // Clears cancelled so a stop from an earlier run does not mark this download; the ping and
        // upload figures are reset here too.
        cancelled = false;
        phase = 2;

        downloadMainResult = 0;
        uploadMainResult = 0;

        pingMax = 0;
        pingMin = 0;
        pingAvg = 0;
        pingDelayAvg = 0;
        pingDelayMin = 0;
        pingDelayMax = 0;

        stopTimeMs = 0;
        networkType = 0;

        downloadB50Result = -1;
        downloadAvgResult = -1;
        uploadB50Result = -1;
        uploadAvgResult = -1;

        // The URL depends on the connection type at this moment: Wi-Fi, 4G/5G or other mobile
        // file.
        String testUrl = buildDownloadUrl();

        streamCount = 0;
        errorType = 0;

        response = new JSONObject();
        Arrays.fill(streams, null);


        resultLog.setLength(0);

        resultLog.append("SpeedTestDL{");
        {
            resultLog.append("v{");
            resultLog.append("3");
            resultLog.append("}");
            appendTypeAndCounter();
            // HeaderFetchTask receives resultLog itself and runs asynchronously.
            sendReport(testUrl);

            resultLog.append("tputcalc{" + config.getThroughputCalc() + "}");
        }

        phaseStartTimeMs = Clock.getNowMillis();

        // Created on the first download with the download settings and trim mode of that moment;
        // later runs reuse it.
        if (downloadTest == null)
            downloadTest = new SpeedTestCollector(handler, config.getDownloadSettings(), TrimMode.fromValue(config.getThroughputCalc()), true);

        // INIT and PRE state are written before the download starts, so they precede every result
        // in the section.
        captureState(NetworkStateReporter.Phase.INIT);
        captureState(NetworkStateReporter.Phase.PRE);

        // The limit is in bytes, from getMaxDownloadMb.
        downloadTest.startDownload(testUrl, getMaxDownloadMb());
    }

    private void sendReport(String url) {
        new HeaderFetchTask(url, resultLog).execute();
    }

    private void checkAndStart() {
        // Loads the server list before the check, since availability comes from the main server.
        deviceInfo.load();
        boolean serverAvailable = deviceInfo.getMainServer().isAvailable();
        boolean networkAllowed = isNetworkAllowed();

        // Starts only when the main server is available and the network is allowed; otherwise it
        // posts 1002 and/or 1003 to the listener and calls finishTest directly rather than through
        // message 1.
        if (serverAvailable && networkAllowed)
            startTest();
        else {
            if (!serverAvailable)
                handler.sendEmptyMessage(1002);
            if (!networkAllowed)
                handler.sendEmptyMessage(1003);

            finishTest();
        }
    }

    /**
     * Returns true without config or with roaming allowed; otherwise it blocks only a mobile
     * connection that is roaming, so Wi-Fi while roaming is allowed.
     */
    private boolean isNetworkAllowed() {
        if (config == null)
            return true;

        if (config.isRoamingAllowed())
            return true;

        return !NetworkUtils.isMobileConnected() || !NetworkUtils.isRoaming();
    }

    /* starts upload test case. */
    private void startUploadTest() {
        // Unlike the download, cancelled is left as it is, so a stop during the download still
        // marks this section with 500. No type or counter part is written here.
        phase = 3;
        uploadMainResult = 0;
        streamCount = 0;

        Arrays.fill(streams, null);

        resultLog.setLength(0);

        resultLog.append("SpeedTestUL{");
        {
            resultLog.append("v{");
            resultLog.append("3");
            resultLog.append("}");

            resultLog.append("tputcalc{" + config.getThroughputCalc() + "}");
        }

        phaseStartTimeMs = Clock.getNowMillis();

        if (uploadTest == null)
            uploadTest = new SpeedTestCollector(handler, config.getUploadSettings(), TrimMode.fromValue(config.getThroughputCalc()), false);

        captureState(NetworkStateReporter.Phase.INIT);

        captureState(NetworkStateReporter.Phase.PRE);

        // The upload target is the upload server's URL with a byte limit from getMaxUploadMb.
        uploadTest.startUpload(deviceInfo.getUploadServer().getUrl(), getMaxUploadMb());
    }

    /* starts icmp ping test case. */
    private void startPingIcmp() {
        resultLog.setLength(0);

        phase = 4;
        pingMax = 0;
        pingMin = 0;
        pingAvg = 0;
        pingValue = 0;
        streamCount = 0;

        Arrays.fill(streams, null);

        // Only the host is pinged; the 304 handling compares a result's provider with this same
        // host to tell the URL ping from the gateway ping.
        String target = PingUtils.extractHost(deviceInfo.getPingServer().getUrl());

        workerTask = new PingTask(handler, target, PingTask.PingTarget.ICMP_URL, config);
        thread = new Thread(workerTask);

        phaseStartTimeMs = Clock.getNowMillis();

        resultLog.setLength(0);

        // Section format: PingICMP{v{3}url{host}cmd{ping args host}dt{time}...}, closed later by
        // appendResponse.
        resultLog.append("PingICMP{");
        {
            resultLog.append("v{");
            resultLog.append("3");
            resultLog.append("}");

            resultLog.append("url{");
            resultLog.append(target);
            resultLog.append("}");

            resultLog.append("cmd{");
            resultLog.append("ping");
            resultLog.append(" ");
            resultLog.append(config.getPingArguments());
            resultLog.append(" ");
            resultLog.append(target);
            resultLog.append("}");

            resultLog.append("dt{");
            resultLog.append(TimeFormatter.format(phaseStartTimeMs));
            resultLog.append("}");
        }

        captureState(NetworkStateReporter.Phase.PRE);

        // The thread starts only after the section head and PRE state are written, so its result
        // cannot be logged ahead of them.
        thread.start();
    }

    /* runs the pre download task on wifi, otherwise reports it as skipped. */
    private void startDownloadOnWifi() {

        // Makes sure a result record exists and stamps it with the run start before the pre
        // download.
        results = getResults();
        results.setStartTime(startTimeMs);


        // On Wi-Fi a PreDownloadTask loads from the main server; otherwise message 320 is posted
        // with no payload.
        if (isWifiConnection()) {
            workerTask = new PreDownloadTask(handler, deviceInfo.getMainServer().getUrl());
            thread = new Thread(workerTask);
            thread.start();
        } else {
            handler.obtainMessage(320, null).sendToTarget();
        }
    }

    /* target: default gateway */
    private void startGatewayPing() {
        // Started from the 304 handling only when a gateway is present; the section matches
        // PingICMP but is named PingGW and targets the gateway address.
        String target = NetworkUtils.getGatewayAddress();

        workerTask = new PingTask(handler, target, PingTask.PingTarget.ICMP_GATEWAY, config);
        thread = new Thread(workerTask);

        phaseStartTimeMs = Clock.getNowMillis();

        resultLog.setLength(0);
        resultLog.append("PingGW{");
        {
            resultLog.append("v{");
            resultLog.append("3");
            resultLog.append("}");

            resultLog.append("url{");
            resultLog.append(target);
            resultLog.append("}");

            resultLog.append("cmd{");
            resultLog.append("ping");
            resultLog.append(" ");
            resultLog.append(config.getPingArguments());
            resultLog.append(" ");
            resultLog.append(target);
            resultLog.append("}");

            resultLog.append("dt{");
            resultLog.append(TimeFormatter.format(phaseStartTimeMs));
            resultLog.append("}");
        }

        captureState(NetworkStateReporter.Phase.PRE);

        thread.start();
    }

    /* start router query for a fritzbox or an unknown router. */
    private boolean tryFritzBox() {
        // Returns true after starting a WAN link request to the gateway, which makes the 304
        // handling wait instead of ending the case. The query runs for a known FRITZBOX or, with
        // router detection enabled, for an unknown vendor; other vendors and a missing Wi-Fi info
        // return false.
        wifiInfo = SystemServices.getWifiService().getConnectionInfo();
        if (wifiInfo != null) {
            final String bssid = wifiInfo.getBSSID();
            routerType = RouterVendorRegistry.getInstance().getVendor(bssid);
            if ((routerType == RouterVendorRegistry.RouterVendor.UNKNOWN && config.isRouterDetectionEnabled()) ||
                    routerType == RouterVendorRegistry.RouterVendor.FRITZBOX)
            {
                String target = NetworkUtils.getGatewayAddress();
                workerTask = new WanLinkPropertiesRequest(handler, target);
                thread = new Thread(workerTask);
                thread.start();
                return true;
            }
        }

        return false;
    }

    private void handleUPnp(String response) {
        if (reportBuilder != null) {
            if (response != null && response.length() > 0) {
                // Base64 with NO_WRAP keeps the raw reply on one line and free of braces, so it
                // cannot break the name{value} syntax. It goes into reportBuilder because the
                // gateway section was already closed.
                String encoded = Base64.encodeToString(response.getBytes(), Base64.NO_WRAP);
                reportBuilder.append("UPnP{").append(encoded).append("}");
            }
        }

        wifiResult = new UpnpQueryResult(wifiInfo);
        // A parse failure leaves an unknown vendor unknown, so the 99 handling still tries the
        // EasyBox query next.
        boolean success = wifiResult.parseResponse(response);
        if (results != null && success)
            results.setQueryResult(wifiResult);

        if (wifiInfo != null)
            if (success && routerType == RouterVendorRegistry.RouterVendor.UNKNOWN)
                RouterVendorRegistry.getInstance().setVendor(
                        wifiInfo.getBSSID(),
                        RouterVendorRegistry.RouterVendor.FRITZBOX);
    }

    /* start iad status query for an easybox or an unknown router. */
    private boolean tryEasyBox() {
        // Same rules as tryFritzBox for EASYBOX, starting an IAD status request to the gateway
        // instead.
        wifiInfo = SystemServices.getWifiService().getConnectionInfo();
        if (wifiInfo != null) {
            final String bssid = wifiInfo.getBSSID();
            routerType = RouterVendorRegistry.getInstance().getVendor(bssid);
            if ((routerType == RouterVendorRegistry.RouterVendor.UNKNOWN && config.isRouterDetectionEnabled()) ||
                    routerType == RouterVendorRegistry.RouterVendor.EASYBOX)
            {
                String target = NetworkUtils.getGatewayAddress();
                workerTask = new IadStatusRequest(handler, target);
                thread = new Thread(workerTask);
                thread.start();

                return true;
            }
        }

        return false;
    }

    private void handleIadHttp(String html) {
        // The HTML goes into reportBuilder in Base64 for the same reason as the UPnP reply.
        if (html != null && html.length() > 0) {
            String encoded = Base64.encodeToString(html.getBytes(), Base64.NO_WRAP);
            reportBuilder.append("IADHttp{").append(encoded).append("}");
        }

        wifiResult = new HttpQueryResult(wifiInfo);
        boolean success = wifiResult.parseResponse(html);
        if (results != null && success)
            results.setQueryResult(wifiResult);

        // Success on an unknown vendor records EASYBOX; failure records NOT_SUPPORTED, after which
        // neither tryFritzBox nor tryEasyBox queries this BSSID again. Without Wi-Fi info nothing
        // is recorded.
        if (wifiInfo != null)
            if (success && routerType == RouterVendorRegistry.RouterVendor.UNKNOWN)
                RouterVendorRegistry.getInstance().setVendor(
                        wifiInfo.getBSSID(),
                        RouterVendorRegistry.RouterVendor.EASYBOX);
            else if (!success && routerType == RouterVendorRegistry.RouterVendor.UNKNOWN)
                RouterVendorRegistry.getInstance().setVendor(
                        wifiInfo.getBSSID(),
                        RouterVendorRegistry.RouterVendor.NOT_SUPPORTED);
    }

    /* start http ping test case. */
    private void startHttpPing() {
        // Clears the HTTP ping figures and both error fields, so the error flag in finishTest
        // reflects this run only.
        phase = 6;
        pingDelayAvg = 0;
        pingDelayMin = 0;
        pingDelayMax = 0;
        trimmedDelayAvg = 0;
        lastErrorCount = 0;
        pingErrorCode = 0;
        streamCount = 0;

        Arrays.fill(streams, null);

        String url = deviceInfo.getPingServer().getUrl();
        // Five probes to the ping server URL; the list of results comes back as message 312, and
        // five is the count processPingResults trims.
        workerTask = new RepeatedProbeTask(handler, url, 5);
        thread = new Thread(workerTask);

        phaseStartTimeMs = Clock.getNowMillis();

        resultLog.setLength(0);
        resultLog.append("PingHTTP{");
        {
            resultLog.append("v{");
            resultLog.append("3");
            resultLog.append("}");

            resultLog.append("url{");
            resultLog.append(url);
            resultLog.append("}");

            resultLog.append("dt{");
            resultLog.append(TimeFormatter.format(phaseStartTimeMs));
            resultLog.append("}");
        }

        captureState(NetworkStateReporter.Phase.PRE);

        thread.start();
    }

    /**
     * Bound to this engine's handler, so the timer's messages arrive in handleMessage.
     */
    public PageLoadTimer createTraceTask() {
        return new PageLoadTimer(handler);
    }

    /* start web download test case. */
    private void startWebDownload() {
        // The case itself is driven by messages 402 (start times) and 403 (end time) after this
        // setup.
        phase = 5;
        streamCount = 0;
        sampleCount = 0;

        Arrays.fill(streams, null);

        phaseStartTimeMs = Clock.getNowMillis();

        resultLog.setLength(0);

        // Without a result record the case returns with the log cleared and writes no section.
        if (results == null)
            return;

        resultLog.append("WebDownload{");
        {
            resultLog.append("v{");
            resultLog.append("1");
            resultLog.append("}");

            resultLog.append("dt{");
            resultLog.append(TimeFormatter.format(phaseStartTimeMs));
            resultLog.append("}");

            captureState(NetworkStateReporter.Phase.PRE);

        }
        {
            resultLog.append("skipped{");
            // Uses the download and upload figures stored by the earlier cases; when they are too
            // low the section is closed as skipped{true} and copied to the report, and no baseline
            // or URL is set.
            boolean skip = !isDataSufficient();
            resultLog.append(skip);
            resultLog.append("}");
            if (skip) {
                resultLog.append("}");
                reportBuilder.append(resultLog.toString());
                return;
            }
        }
        {
            // Baselines for the app uid, mobile and total traffic; recordSample subtracts them at
            // the end.
            final long tStampMs = Clock.getNowMillis();
            rxUidBytes = UidTraffic.getRxBytesAt(appUid, tStampMs);
            txUidBytes = UidTraffic.getTxBytesAt(appUid, tStampMs);

            rxMobileBytes = TrafficStats.getMobileRxBytes();
            txMobileBytes = TrafficStats.getMobileTxBytes();
            rxTotalBytes = TrafficStats.getTotalRxBytes();
            txTotalBytes = TrafficStats.getTotalTxBytes();

        }

        // The chosen page URL doubles as the result label.
        serverUrl = buildServerUrl();
        results.setLabel(serverUrl);
    }

    public Location getBestLocation() {
        // Starts from the monitor's last location and takes the tracker's when LocationProvider
        // rates it better.
        Location best = SdkMonitor.getLastLocation();
        LocationUpdateListener tracker = locationListener;
        if (tracker != null) {
            Location loc = tracker.getLastLocation();
            if (LocationProvider.isBetterLocation(loc, best))
                best = loc;
        }
        return best;
    }

    public Location getRecentLocation() {
        Location last = getBestLocation();

        // Returns a location only when it is at most 300 seconds old, otherwise null.
        if (last != null && LocationProvider.getAgeSeconds(last) <= 300L)
            return last;
        else
            return null;
    }

    /* at end of test case create report and post back to server. */
    private void finishTest() {
        // Location updates stop first, so none run past the end of the run.
        SdkMonitor.getInstance().onSpeedTestFinished();
        if (locationListener != null)
            locationListener.stopUpdates();

        if (results != null) {
            final Location location = getRecentLocation();
            if (location != null) {
                // Latitude and longitude of a recent location go into the result through these two
                // setters; with no fix both stay as they were.
                results.setSmoothedRate(location.getLatitude());
                results.setRawRate(location.getLongitude());
            }
            SdkStatus.recordSdkVersion();
            // Stored only with result upload enabled and sendLocation set; the six config switches
            // go into the result flags in the order download, upload, HTTP ping, ICMP ping, web
            // download, video.
            if (config.isResultUploadEnabled() && sendLocation) {
                results.setResponseBody(NetworkTypeRanker.pickBest(scheduledTests));
                results.setComplete(config.isDownloadEnabled());
                results.setInterrupted(config.isUploadEnabled());
                results.setFailed(config.isHttpPingEnabled());
                results.setTimedOut(config.isIcmpPingEnabled());
                results.setConnected(config.isWebDownloadEnabled());
                results.setActive(config.isVideoEnabled());

                SpeedResultStore.addResult(results);
            }

            MessageConfig msg = new MessageConfig()
                    .withDefaults();
            if (config.getType().equals("automatic"))
                msg.setMessageType(MessageConfig.MessageType.AUTOSPEEDTEST);

            // The error flag is set only for a run that was not cancelled and has a nonzero
            // errorType, ICMP error code or HTTP ping error.
            if (!cancelled)
                if (errorType != 0 || pingErrorCode != 0 || lastErrorCount != 0)
                    msg.setError(true);

            // The whole report text travels in the user id field of the message.
            msg.setUserId(buildReport());
            HttpUtil.send(msg);
        }
        // Buffers and cancel state are cleared whether or not a report was sent, ready for the
        // next run.
        resultLog.setLength(0);
        reportBuilder.setLength(0);
        cancelled = false;

        errorType = 0;
        streamCount = 0;

        Arrays.fill(streams, null);


        // Removes a queued end-of-run message so finishTest is not run twice for one run.
        handler.removeMessages(1);
    }

    private String buildReport() {

        // For a SpeedTestConfig the monitor first adds its speed test section to reportBuilder, so
        // that section ends up inside the last part of the report.
        if (config instanceof SpeedTestConfig) {
            DataMonitor monitor = SdkMonitor.getEngine();
            if (monitor != null) {
                monitor.appendSpeedTestSection(reportBuilder);
            }
        }

        // Report order: monitor report, extra info, then reportBuilder with all case sections; the
        // 50,000 character start size only avoids regrowth.
        final StringBuilder report = new StringBuilder(50 * 1000);
        DataMonitor monitor = SdkMonitor.getEngine();
        if (monitor != null)
            monitor.appendReport(report);

        if (extraInfo.hasData()) {
            DataBundle data = new DataBundle();
            extraInfo.writeTo(data);
            report.append(data.toString());
        }

        return report.append(reportBuilder).toString();
    }

    /* requests the feedback values for the current position. */
    private void captureStateSend() {
        // With a result record it asks for feedback at the best location, using 0.0/0.0 when none
        // is known, and the 2000 argument is passed as is. Without one it posts an empty reply so
        // parseResults still finishes the step.
        final Location location = getBestLocation();
        if (results != null) {
            double latitude;
            double longitude;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                latitude = 0.0;
                longitude = 0.0;
            }


            new GeoRequestSender().requestSpeedtest(this, latitude, longitude, 2000);
        } else
            handler.obtainMessage(601, new JSONObject()).sendToTarget();
    }

    private void parseResults(JSONObject response) {
        this.response = response;
        // networkType is 1 only after a download on mobile, so the "m" column is read then and "w"
        // otherwise. Example on Wi-Fi: fbk [{"t":"d","w":12.7,"m":8.0}] gives downloadKbps 12, cut
        // toward zero by the int cast.
        final String type = (networkType == 0) ? "w" : "m";

        if (this.response != null && this.response.length() > 0)
            try {
                // getInt throws when "res" is missing, so nothing is parsed; any other parse error
                // also stops the loop and keeps the values set so far.
                this.response.getInt("res");
                JSONArray jArray = this.response.getJSONArray("fbk");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    String value = jObject.getString("t");

                    int val;
                    if ("d".equals(value)) {
                        downloadKbps = (int) jObject.getDouble(type);
                        results.setPacketLoss(downloadKbps);
                    } else if ("u".equals(value)) {
                        uploadKbps = (int) jObject.getDouble(type);
                        results.setRetryCount(uploadKbps);
                    } else if ("p".equals(value)) {
                        val = (int) jObject.getDouble(type);
                        results.setErrorCode(val);
                    } else if ("vl".equals(value)) {
                        val = (int) jObject.getDouble(type);
                        results.setMaxThreads(val);
                    } else if ("vs".equals(value)) {
                        val = (int) jObject.getDouble(type);
                        results.setActiveCount(val);
                    } else if ("vtp".equals(value)) {
                        long lval = jObject.getLong(type);
                        results.setConnectTime(lval);
                    }
                }
            } catch (Exception ignored) { }


        // Message 602 is sent whether parsing worked or not, so the feedback step always reports
        // an end.
        handler.sendEmptyMessage(602);
    }

    /**
     * Returns false when there is no active network or the service call throws.
     */
    private boolean isWifiConnection() {
        boolean isWifi = false;

        try {
            final NetworkInfo activeNet = SystemServices.getNetworkService().getActiveNetworkInfo();
            isWifi = (activeNet != null && ConnectivityManager.TYPE_WIFI == activeNet.getType());
        } catch (Exception ignored) { }

        return isWifi;
    }

    /**
     * True only for 4G or 5G; any error counts as not fast.
     */
    private boolean isFastMobileNetwork() {
        boolean isFgNet = false;

        try {
            NetworkTypeMapper.Type networkType = NetworkUtils.getNetworkGeneration().getGeneration();
            isFgNet = networkType == NetworkTypeMapper.Type.CLASS_4G ||
                    networkType == NetworkTypeMapper.Type.CLASS_5G;
        } catch (Exception ignored) { }

        return isFgNet;
    }

    /**
     * Returns bytes, not megabytes: 25 MB gives 25 * 1024 * 1024 = 26,214,400. The int result
     * holds values up to 2047 MB.
     */
    private int getMaxDownloadMb() {
        final int maxDownloadMb;

        if (isWifiConnection())
            maxDownloadMb = config.getWifiDownloadMb();
        else if (isFastMobileNetwork())
            maxDownloadMb = config.getFastMobileDownloadMb();
        else
            maxDownloadMb = config.getMobileDownloadMb();

        return maxDownloadMb * 1024 * 1024;
    }

    private String buildDownloadUrl() {
        String testUrl = deviceInfo.getDownloadServer().getUrl();

        // The file name is appended to the server URL as is, so the URL must end where the file
        // name can follow.
        if (isWifiConnection()) testUrl += config.getWifiDownloadFile();
        else if (isFastMobileNetwork()) testUrl += config.getFastMobileDownloadFile();
        else testUrl += config.getMobileDownloadFile();

        return testUrl;
    }

    private int getMaxUploadMb() {
        final int maxUploadMb;

        if (isWifiConnection())
            maxUploadMb = config.getWifiUploadMb();
        else if (isFastMobileNetwork())
            maxUploadMb = config.getFastMobileUploadMb();
        else
            maxUploadMb = config.getMobileUploadMb();

        return maxUploadMb * 1024 * 1024;
    }

    private boolean isDataSufficient() {

        // A forced web download always counts as sufficient.
        if (config.isWebDownloadForced())
            return true;

        if (results == null)
            return false;

        // Needs download main rate at least 200, upload main rate at least 100, download total at
        // least 153,600 and upload total at least 76,800, as stored by finishDownloadTest and
        // finishUploadTest. Example: a download main rate of 150 makes this false and the web
        // download is skipped.
        return !(results.getPingCountValue() < 200 || results.getPingIndex() < 100 || results.getPingCount() < 150 * 1024 ||
        results.getThreadCount() < 75 * 1024);
    }

    public String getServerUrl() {
        // Returns the URL chosen for the web download, or builds one when none was chosen yet.
        return serverUrl != null && serverUrl.length() > 0 ?
                serverUrl :
                buildServerUrl();
    }

    public StiadQueryResult getWifiResult() { return wifiResult; }

    public void registerWifiListener() {
        // Registers this engine for the monitor's connectivity events, which reach
        // onSignalStrength and the other listener methods.
        SdkMonitor.getInstance().getConnectivity().addListener(this);
    }

    public void unregisterWifiListener() {
        SdkMonitor.getInstance().getConnectivity().removeListener(this);
    }

    private DataBundle buildStateBundle(NetworkStateReporter.Phase phase) {
        // State bundle for the given phase with run start, data signal and best location.
        return NetworkStateReporter.createReportWithCell(phase,
                startTimeMs,
                this.dataConnection,
                getBestLocation());
    }

    private void captureState(NetworkStateReporter.Phase phase) {
        final DataBundle netInfo = buildStateBundle(phase);
        // The state text goes into the running section before any message is sent.
        resultLog.append(netInfo.toString());

        sendStateMessage(phase);
    }

    void sendStateMessage(NetworkStateReporter.Phase phase) {
        // Only PRE and POST with known data signal send message 24, which handleMessage passes to
        // the listener as INSTANT_MEASURE.
        boolean condition = phase == NetworkStateReporter.Phase.PRE || phase == NetworkStateReporter.Phase.POST;
        if (!condition || dataConnection == null)
            return;
        if (handler == null)
            return;
        Message message = new Message();
        message.what = 24;
        message.arg1 = dataConnection.getLevel();
        handler.sendMessage(message);
    }

    private void buildUid() {
        // Formats the run start as yyyyMMdd_HHmmss for the uid.
        String endTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(startTimeMs));

        long subscriberId;
        if (SdkMonitor.getInstance().usesSubscriberId()) {
            try {
                String deviceId = SystemServices.getTelephonyService().getSubscriberId();
                // The first 14 characters are parsed as a number; a null or non-numeric id throws
                // and gives 0.
                subscriberId = Long.parseLong(deviceId != null && deviceId.length() > 14 ? deviceId.substring(0, 14) : deviceId);
            } catch (Exception e) {
                subscriberId = 0L;
            }
        } else if (Prefs.getInstallId() != null)
            subscriberId = Prefs.getInstallId() % 100000000000000L;
        else
            subscriberId = 0L;

        // Starts the counter of the current type at 1 and the other at 0.
        int onWifi = !NetworkUtils.isMobileNetwork(false) ? 1 : 0;
        int wCtr;
        int mCtr;
        if (onWifi == 1) {
            wCtr = 1;
            mCtr = 0;
        } else {
            wCtr = 0;
            mCtr = 1;
        }

        // On the same day as the last test the stored counts are added, so each run raises its own
        // type by 1; on a new day the counts restart at 1 and 0.
        if (TimeFormatter.dayOf(Prefs.getLastSpeedTestTime()) == TimeFormatter.dayOf(startTimeMs)) {
            wCtr += Prefs.getWifiTestCount(); // wifi
            mCtr += Prefs.getMobileTestCount(); // mobile
        }

        // Example: subscriber 12345, mobile counter 3, Wi-Fi counter 1, on mobile gives
        // android_00000000012345_<time>_0003_0001_0.
        testUid = String.format(Locale.US, "android_%014d_%s_%04d_%04d_%d", subscriberId, endTime, mCtr, wCtr, onWifi);

        // The new counts and time are stored for the next run's same-day check.
        Prefs.setWifiTestCount(wCtr);
        Prefs.setMobileTestCount(mCtr);
        Prefs.setLastSpeedTestTime(startTimeMs);
    }

    /* appends the test type and the daily test counters. */
    private void appendTypeAndCounter() {
        // Writes speedtestType{type}speedtestCounter{mobile#wifi}; errors are logged and leave the
        // text incomplete rather than stopping the download.
        try {
            resultLog.append("speedtestType{");
            try {
                resultLog.append(config.getType());
            } catch (Exception e) {
                SdkLog.logError("RO.SpeedoMeter", e);
            }
            resultLog.append("}");
        } catch (Exception e) {
            SdkLog.logError("RO.SpeedoMeter", e);
        }
        resultLog.append("speedtestCounter{");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Clock.getNowMillis());
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Only the day of the month is compared, so the daily counts reset whenever it differs
            // from the stored day.
            if (Prefs.getCounterDay() != day) {
                Prefs.setMobileDailyCount(0);
                Prefs.setWifiDailyCount(0);
            }
            // Type 1 is ConnectivityManager.TYPE_WIFI and 0 TYPE_MOBILE; other types raise neither
            // count, and no active network throws and is logged.
            int type = SystemServices.getNetworkService().getActiveNetworkInfo().getType();
            if (type == 1) {
                Prefs.setWifiDailyCount(Prefs.getWifiDailyCount() + 1);
            }
            if (type == 0) {
                Prefs.setMobileDailyCount(Prefs.getMobileDailyCount() + 1);
            }
            resultLog.append(Prefs.getMobileDailyCount()).append("#").append(Prefs.getWifiDailyCount());
            Prefs.setCounterDay(day);
        } catch (Exception e) {
            SdkLog.logError("RO.SpeedoMeter", e);
        }
        resultLog.append("}");
    }

    private void appendErrors() {
        // Cancellation wins: the code is 500 even when an error was recorded, and no message is
        // written.
        if (errorType > 0 || cancelled) {
            resultLog.append("errorCode{");
            {
                if (cancelled)
                    resultLog.append(500);
                else
                    resultLog.append(errorType);
            }
            resultLog.append("}");

            if (!cancelled) {
                if (errorMessage != null && errorMessage.length() > 0) {
                    resultLog.append("errorMsg{");
                    // Braces are removed so the message cannot break the name{value} nesting of
                    // the report.
                    resultLog.append(errorMessage.replace("{", "").replace("}", ""));
                    resultLog.append("}");
                }
            }
        }
    }
    private void appendResponse(ResultInfo netInfo) {
        // Closes an ICMP or gateway section: POST state, resp{ping output}, the error part, the
        // closing brace, then a copy into reportBuilder.
        captureState(NetworkStateReporter.Phase.POST);

        String response = netInfo.getAddress();
        resultLog.append("resp{");
        resultLog.append(response);
        resultLog.append("}");

        // Here the error code comes from the result's sample count, not from errorType.
        if (netInfo.getSampleCount() > 0 || cancelled) {
            resultLog.append("errorCode{");
            {
                if (cancelled)
                    resultLog.append(500);
                else
                    resultLog.append(netInfo.getSampleCount());
            }
            resultLog.append("}");

            if (!cancelled) {
                if (errorMessage != null && errorMessage.length() > 0) {
                    resultLog.append("errorMsg{");
                    resultLog.append(errorMessage.replace("{", "").replace("}", ""));
                    resultLog.append("}");
                }
            }
        }

        resultLog.append("}");

        reportBuilder.append(resultLog.toString());
    }

    /* ResultInfo as PingUtils.parsePingResult fills it: address = the ping command's output,
     * sampleCount / serverName = error code / message, provider = the pinged host. */
    private void handleResult(ResultInfo netInfo) {
        // Error code and message are stored before the checks, so a failed ping still sets
        // pingErrorCode for the 304 handling and finishTest.
        pingErrorCode = netInfo.getSampleCount();
        errorMessage = netInfo.getServerName();

        // On cancel or a nonzero error it returns before appendResponse, so that PingICMP section
        // is neither closed nor copied.
        if (cancelled || pingErrorCode != 0)
            return;

        if (results != null) {
            pingMin = (int) netInfo.getPingMin();
            pingMax = (int) netInfo.getPingMax();
            pingAvg = (int) netInfo.getPingAvg();
            int loss = (int) netInfo.getPacketLoss();

            // ICMP min, max, average and loss go into the result through these four setters,
            // truncated to whole numbers.
            results.setMaxRate((double) pingMin);
            results.setStdDev((double) pingMax);
            results.setPeakRate((double) pingAvg);
            results.setVariance((double) loss);
        }

        pingValue = (int) PingUtils.getPingAverage(netInfo);

        appendResponse(netInfo);
    }

    /*
     * extract network measurements from ping results of a list of test cases. Each PingConfig is
     * one HTTP probe as HttpTimingClient.buildReport fills it: label = remote IP, addresses = DNS
     * servers, timeout = RTT, pingCount / host = error code / message, ttl = content length,
     * errorCode - size = body bytes, name = the timing line.
     */
    private int processPingResults(List<PingConfig> testCases) {
        int caseCount = testCases.size();

        int minRtt = 0;
        int maxRtt = 0;
        int avgRtt;

        int[] rttValues = new int[caseCount];
        int[] packetsIn = new int[caseCount];

        List<String> ipAddresses = new ArrayList<>(caseCount);
        Set<InetAddress> dnsServers = new HashSet<>(caseCount);

        int rttSum = 0;

        for (int i = 0; i < caseCount; i++) {
            PingConfig config = testCases.get(i);
            ipAddresses.add(config.getLabel());
            dnsServers.addAll(config.getAddresses());

            int rtt = config.getTimeout();

            // 0 marks the minimum as unset, so the first RTT seen becomes the starting minimum.
            if (minRtt == 0)
                minRtt = rtt;

            minRtt = Math.min(rtt, minRtt);
            maxRtt = Math.max(rtt, maxRtt);

            // A later failing probe overwrites an earlier one, so the last failure's code and
            // message are kept.
            if (config.getPingCount() > 0) {
                errorType = config.getPingCount();
                errorMessage = config.getHost();
            }

            rttValues[i] = rtt;
            // Body length is the content length when positive, otherwise the difference of the two
            // size fields.
            packetsIn[i] =
                    (config.getTtl() > 0) ?
                            config.getTtl() :
                            config.getErrorCode() - config.getSize();
            rttSum += rtt;
        }

        double var, stdDev;
        int trimmedAvg;

        if (caseCount > 0) {
            // Mean is cut to an int: RTTs 20, 30, 25, 90, 40 sum to 205 and give 41.
            avgRtt = (int) (((double) rttSum) / caseCount);

            var = 0;
            for (int i = 0; i < caseCount; i++) {
                int rtt = rttValues[i];

                double y = rtt - avgRtt;
                var += Math.pow(y, 2);
            }

            // Divides by the count, not count minus one: the example gives (441+121+256+2401+1)/5
            // = 644 and a deviation of about 25.38.
            var = var / (caseCount);
            stdDev = Math.sqrt(var);

            // with five pings the two slowest are left out
            if (caseCount == 5) {
                int[] sortedRttValues = new int[caseCount];
                System.arraycopy(rttValues, 0, sortedRttValues, 0, caseCount);
                Arrays.sort(sortedRttValues);

                // Example: sorted 20, 25, 30, 40, 90, so 205 - 40 - 90 = 75 and 75 / 3 = 25.
                int avgTmp = rttSum - sortedRttValues[3] -
                        sortedRttValues[4];
                trimmedAvg = (int) (((double) avgTmp) / 3.0);
            } else
                trimmedAvg = 0;
        } else {
            avgRtt = 0;
            trimmedAvg = 0;
            stdDev = 0.0;
        }

        // Kept here because errorType is cleared below, before finishTest reads it.
        lastErrorCount = errorType;


        // Delay, length and timing parts are written only for a run that was not cancelled and had
        // no error; the example logs delay{20#30#25#90#40#41#25.38}.
        if (!cancelled && lastErrorCount == 0) {
            captureState(NetworkStateReporter.Phase.POST);

            resultLog.append("delay{");
            {
                for (int i = 0; i < caseCount; i++) {
                    resultLog.append(rttValues[i]);
                    resultLog.append("#");
                }

                if (caseCount > 0) {
                    resultLog.append(avgRtt);
                    resultLog.append("#");
                    resultLog.append(String.format(Locale.US, "%.2f", stdDev));
                }
            }
            resultLog.append("}");

            if (caseCount > 0) {
                resultLog.append("len{");
                for (int i = 0; i < caseCount; i++) {
                    resultLog.append(packetsIn[i]);
                    resultLog.append("#");
                }
                resultLog.append("}");
            }

            for (int i = 0; i < caseCount; i++) {
                resultLog.append("conn{");
                {
                    PingConfig config = testCases.get(i);
                    resultLog.append(config.getName());
                }
                resultLog.append("}");
            }
        }

        // Remote IPs, DNS servers and errors are logged even for failed or cancelled runs.
        appendRemoteIps(ipAddresses);

        DnsUtils.appendAddresses(resultLog, dnsServers);

        appendErrors();

        errorType = 0;
        errorMessage = "";

        resultLog.append("}");

        reportBuilder.append(resultLog.toString());

        // A cancelled ping ends the whole run with reason -1.
        if (cancelled)
            finishWithError(false);

        pingDelayAvg = avgRtt;
        pingDelayMin = minRtt;
        pingDelayMax = maxRtt;
        // Jitter is the deviation cut to an int, 25 in the example.
        int jitter = (int) stdDev;
        trimmedDelayAvg = trimmedAvg;

        if (results != null) {
            // Mean, min, max and jitter go into the result through these four setters.
            results.setMeanRate((double) pingDelayAvg);
            results.setMinRateValue((double) pingDelayMin);
            results.setMedianRate((double) pingDelayMax);
            results.setJitter((double) jitter);
        }

        return avgRtt;
    }

    // call this when download finished
    private int finishDownloadTest() {
        final SpeedTestCollector speedTest = downloadTest;

        downloadMainResult = speedTest.getAverageRate();
        downloadAvgResult = speedTest.getOverallRate();
        downloadB50Result = speedTest.getTrimmedRate40();
        downloadB60Result = speedTest.getTrimmedRate30();

        int maxDownloadKbIts = speedTest.getTotalBytes();
        errorType = speedTest.getFirstError();
        errorMessage = speedTest.getLastErrorMessage();

        if (results != null) {
            // Main rate and total bytes are stored where isDataSufficient later checks them.
            results.setPingCountValue(downloadMainResult);
            results.setPingCount(maxDownloadKbIts);

            Prefs.setLastDownloadResult((long) downloadMainResult);
            Prefs.setLastDownloadSummary(results.getDownloadSummary());

            // Set here so parseResults reads the mobile column after a download on mobile.
            networkType = NetworkUtils.isMobileNetwork(false) ? 1 : 0;

            captureState(NetworkStateReporter.Phase.POST);

            resultLog.append("maxDurationSec{").append(speedTest.getMaxDurationSec()).append("}");
            resultLog.append("maxDataVolumeMB{").append(speedTest.getTotalMegabytes()).append("}");
            resultLog.append("url{").append(speedTest.getBaseUrl()).append("}");

            appendRemoteIps(speedTest.getHostNames());

            DnsUtils.appendAddresses(resultLog, speedTest.getResolvedAddresses());

            appendIrqs(resultLog, speedTest.getResults());

            resultLog.append("clientResultMain{").append(downloadMainResult).append("}");
            resultLog.append("clientResultAvg{").append(downloadAvgResult).append("}");
            resultLog.append("clientResultB50{").append(downloadB50Result).append("}");
            resultLog.append("clientResultB60{").append(downloadB60Result).append("}");

            speedTest.writeLog(resultLog);

            appendErrors();
        }

        resultLog.append("}");

        reportBuilder.append(resultLog.toString());

        boolean hasError = errorType > 0;

        // An error ends the run only when the config says to stop on errors; a cancel always ends
        // it.
        if ((hasError && config.isStopOnError()) || cancelled)
            finishWithError(hasError);

        return downloadMainResult;
    }
    // call this when upload finished
    private int finishUploadTest() {
        final SpeedTestCollector speedTest = uploadTest;


        uploadMainResult = speedTest.getAverageRate();
        uploadAvgResult = speedTest.getOverallRate();
        uploadB50Result = speedTest.getTrimmedRate40();
        uploadB60Result = speedTest.getTrimmedRate30();

        int maxUploadKbIts = speedTest.getTotalBytes();
        errorType = speedTest.getFirstError();
        errorMessage = speedTest.getLastErrorMessage();



        if (results != null) {
            // Upload main rate and total are stored where isDataSufficient later checks them.
            results.setPingIndex(uploadMainResult);
            results.setThreadCount(maxUploadKbIts);

            captureState(NetworkStateReporter.Phase.POST);

            // Limit in kilobytes: 10 MB is 10,485,760 bytes and gives 10240.
            final int maxUploadKb = (getMaxUploadMb() / 1024);

            resultLog.append("maxkBytes{");
            resultLog.append(maxUploadKb);
            resultLog.append("}");

            resultLog.append("url{").append(speedTest.getBaseUrl()).append("}");

            appendRemoteIps(speedTest.getHostNames());

            DnsUtils.appendAddresses(resultLog, speedTest.getResolvedAddresses());

            appendIrqs(resultLog, speedTest.getResults());

            resultLog.append("clientResultMain{").append(uploadMainResult).append("}");
            resultLog.append("clientResultAvg{").append(uploadAvgResult).append("}");
            resultLog.append("clientResultB50{").append(uploadB50Result).append("}");
            resultLog.append("clientResultB60{").append(uploadB60Result).append("}");

            speedTest.writeLog(resultLog);

            appendErrors();
        }
        resultLog.append("}");

        reportBuilder.append(resultLog.toString());

        boolean hasError = errorType > 0;

        if ((hasError && config.isStopOnError()) || cancelled)
            finishWithError(hasError);

        return uploadMainResult;
    }

    /* finishes the web download measurement with the given end time. */
    private int recordSample(long nevigatorTimeNs) {
        sampleCount++;

        if (streamCount > 0) {
            final SampleBuffer currentPing = streams[0];
            if (currentPing.getCount() > 0) {
                // The last sample's end time is overwritten, so only that sample gets an end time
                // here.
                currentPing.getEndTimes()[currentPing.getCount() - 1] = nevigatorTimeNs;
                // Duration is last end minus first start: a first start of 1000 and an end of 4500
                // give 3500.
                stopTimeMs = (int) (currentPing.getEndTimes()[currentPing.getCount() - 1] -
                        currentPing.getStartTimes()[0]);

                if (results != null) {
                    results.setLinkSpeed(stopTimeMs);

                    final long tstamp = Clock.getNowMillis();
                    // Baselines from startWebDownload become the amounts moved during the case.
                    rxUidBytes = UidTraffic.getRxBytesAt(appUid, tstamp) - rxUidBytes;
                    txUidBytes = UidTraffic.getTxBytesAt(appUid, tstamp) - txUidBytes;

                    rxMobileBytes = TrafficStats.getMobileRxBytes() - rxMobileBytes;
                    txMobileBytes = TrafficStats.getMobileTxBytes() - txMobileBytes;
                    rxTotalBytes = TrafficStats.getTotalRxBytes() - rxTotalBytes;
                    txTotalBytes = TrafficStats.getTotalTxBytes() - txTotalBytes;

                    // On mobile the mobile bytes count, otherwise all bytes; 2,097,152 bytes give
                    // 2048 kilobytes.
                    if (NetworkUtils.isMobileNetwork(false)) {
                        results.setRssi((int) (rxMobileBytes / 1024L));
                    } else {
                        results.setRssi((int) (rxTotalBytes / 1024L));
                    }

                    resultLog.append("urld{");
                    {
                        resultLog.append("c{");
                        resultLog.append(currentPing.getCount());
                        resultLog.append("}");

                        // Each sample is logged as u<i>{kilobytes#offset}, the offset being its
                        // start time minus the case start.
                        for (int i = 0; i < currentPing.getCount(); i++) {
                            resultLog.append("u");
                            resultLog.append(i);
                            resultLog.append("{");
                            resultLog.append(results.getRssi());
                            resultLog.append("#");
                            int timeStampMs = (int) (currentPing.getStartTimes()[i] - phaseStartTimeMs);
                            resultLog.append(timeStampMs);
                            resultLog.append("}");
                        }
                    }
                    resultLog.append("}");
                    resultLog.append("stopt{");
                    resultLog.append(stopTimeMs);
                    resultLog.append("}");

                    resultLog.append("rxUid{").append(rxUidBytes).append("}");
                    resultLog.append("txUid{").append(txUidBytes).append("}");

                    resultLog.append("rxM{").append(rxMobileBytes).append("}");
                    resultLog.append("txM{").append(txMobileBytes).append("}");

                    resultLog.append("rxW{").append(rxTotalBytes).append("}");
                    resultLog.append("txW{").append(txTotalBytes).append("}");
                }
            }
        }

        // POST state and errors are logged whatever the samples were, then the WebDownload section
        // is closed and copied.
        captureState(NetworkStateReporter.Phase.POST);

        appendErrors();

        resultLog.append("}");
        reportBuilder.append(resultLog.toString());
        
        return stopTimeMs;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;

        final Bundle data = new Bundle();
        boolean hasError = true;
        int val = 100;
        try {
            switch (what) {
                case 1:
                    val = 0;
                    if (msg.arg1 >= 0)
                        data.putInt("CANCEL_REASON", msg.arg1);
                    finishTest();
                    break;
                case 24:
                    val = 0;
                    data.putInt("INSTANT_MEASURE", msg.arg1);
                    break;
                case 98:
                    // router results are reported as finished ping
                    what = 304;
                    handleIadHttp((String) msg.obj);
                    if (pingErrorCode <= 0)
                        hasError = false;
                    if ((hasError && config.isStopOnError()) || cancelled)
                        finishWithError(hasError);
                    else
                        handler.sendEmptyMessage(300);
                    break;
                case 99:
                    what = 304;
                    handleUPnp((String) msg.obj);
                    // Tries EasyBox after UPnP; when that query starts, the listener is skipped
                    // while the reply is awaited.
                    if (tryEasyBox())
                        return false;
                    if (pingErrorCode <= 0)
                        hasError = false;
                    if ((hasError && config.isStopOnError()) || cancelled)
                        finishWithError(hasError);
                    else
                        handler.sendEmptyMessage(300);
                    break;
                case 101:
                case 201: {
                    val = 0;
                    // Progress payload is {value, instant, average}.
                    int[] values = (int[]) msg.obj;
                    val = values[0];
                    data.putLong("INSTANT_MEASURE", values[1]);
                    data.putLong("AVERAGE_MEASURE", values[2]);
                    break;
                }
                case 102:
                case 103:
                    // The end of the download measurement sends the main rate as average and the
                    // message's Integer as instant.
                    data.putLong("AVERAGE_MEASURE", finishDownloadTest());
                    data.putLong("INSTANT_MEASURE", ((Integer) msg.obj).intValue());
                    break;
                case 202:
                case 203:
                    data.putLong("AVERAGE_MEASURE", finishUploadTest());
                    data.putLong("INSTANT_MEASURE", ((Integer) msg.obj).intValue());
                    break;
                case 301:
                    val = 0;
                    startPingIcmp();
                    break;
                case 302:
                    val = 0;
                    // 302 starts a 500 ms tick of 303 that reposts itself until a 304 removes it;
                    // each tick reaches the listener.
                    handler.sendEmptyMessageDelayed(303, 500L);
                    break;
                case 303:
                    val = 0;
                    handler.sendEmptyMessageDelayed(303, 500L);
                    break;
                case 304: {
                    handler.removeMessages(303);
                    ResultInfo netInfo = (ResultInfo) msg.obj;
                    // A result whose provider is the ping server host is the URL ping; anything
                    // else is treated as the gateway ping.
                    if (PingUtils.extractHost(deviceInfo.getPingServer().getUrl()).equals(netInfo.getProvider())) {
                        handleResult(netInfo);
                        // With a gateway, the gateway ping is started and the listener waits for
                        // its 304.
                        if (NetworkUtils.hasGateway()) {
                            startGatewayPing();
                            return false;
                        }
                    } else {
                        appendResponse(netInfo);
                        // The first router query that starts makes the handler return; with none
                        // started, the case ends below.
                        if (tryFritzBox() || tryEasyBox())
                            return false;
                    }
                    // The case ends on error only when stop-on-error is set, or on cancel;
                    // otherwise 300 is posted.
                    if (pingErrorCode <= 0)
                        hasError = false;
                    if ((hasError && config.isStopOnError()) || cancelled)
                        finishWithError(hasError);
                    else
                        handler.sendEmptyMessage(300);
                    break;
                }
                case 311: {
                    val = 0;
                    int[] values = (int[]) msg.obj;
                    val = values[0];
                    data.putLong("INSTANT_MEASURE", values[1]);
                    data.putLong("AVERAGE_MEASURE", values[2]);
                    break;
                }
                case 312:
                    if (msg.obj == null)
                        break;
                    try {
                        // The list is cast unchecked; any failure while processing is ignored and
                        // the bundle stays empty.
                        data.putLong("INSTANT_MEASURE", processPingResults((ArrayList<PingConfig>) msg.obj));
                    } catch (Exception ignored) { }
                    break;
                case 402: {
                    val = 50;
                    SampleBuffer buffer;
                    // The first 402 creates stream 0 with ten slots; later ones reuse it. A stored
                    // start returns before the listener; once ten starts are stored, the listener
                    // is told with value 50.
                    if (streamCount == 0) {
                        buffer = new SampleBuffer(10);
                        streams[streamCount] = buffer;
                        streamCount++;
                    } else {
                        buffer = streams[0];
                    }
                    if (buffer.getCount() >= 0 && buffer.getCount() < buffer.getStartTimes().length) {
                        buffer.getStartTimes()[buffer.getCount()] = (Long) msg.obj;
                        buffer.setCount(buffer.getCount() + 1);
                        return false;
                    }
                    break;
                }
                case 403:
                    // Only the first 403 closes the measurement; later ones are dropped without
                    // reaching the listener.
                    if (sampleCount == 0) {
                        data.putLong("INSTANT_MEASURE", recordSample(((Long) msg.obj).longValue()));
                        break;
                    }
                    return false;
                case 501:
                case 502:
                case 503:
                case 505:
                case 506:
                case 507:
                case 509:
                    val = 0;
                    // The message number itself becomes the error code, with the payload as
                    // message.
                    errorType = msg.what;
                    errorMessage = (String) msg.obj;
                    break;
                case 600:
                    val = 0;
                    captureStateSend();
                    break;
                case 601:
                    val = 0;
                    parseResults((JSONObject) msg.obj);
                    break;
                case 700:
                case 718:
                case 719:
                case 720:
                case 724:
                    val = 0;
                    data.putLong("INSTANT_MEASURE", (Long) msg.obj);
                    break;
                case 706:
                    val = 0;
                    if (msg.obj != null) {
                        try {
                            // A missing or failing stream posts 725, which ends the video case
                            // through handleStreamStatus.
                            handleStreamResult((StreamSource) msg.obj);
                        } catch (Exception e) {
                            SdkMonitor.reportException(e);
                            handler.sendEmptyMessage(725);
                        }
                        break;
                    }
                    handler.sendEmptyMessage(725);
                    break;
                case 709:
                case 722:
                case 723:
                case 725:
                    val = 0;
                    handleStreamStatus(what);
                    break;
                case 716:
                case 717:
                case 721:
                    val = 0;
                    data.putLong("INSTANT_MEASURE", ((Integer) msg.obj).intValue());
                    break;
                case 1000:
                    val = 0;
                    // Runs the start check for a deferred start; otherwise step 9 already did it.
                    if (config.isDeferredStart())
                        checkAndStart();
                    break;
                case 2000:
                    val = 0;
                    if (msg.getData() != null)
                        parseDisclaimer(msg.getData());
                    break;
                case 2001:
                    val = 0;
                    if (deviceInfo != null && msg.getData() != null)
                        deviceInfo.update(msg.getData());
                    break;
                default:
                    val = 0;
                    break;
            }
        } catch (Exception e) {
            // Errors are reported and the listener is still called with whatever the bundle holds.
            SdkMonitor.reportException(e);
        }

        final OnResultListener listener = this.listener;
        if (listener != null)
            synchronized (listener) {
                listener.onResult(what, val, data);
            }

        return false;
    }

    public void abort() {
        // Posts message 1 with -1, which ends the run through finishTest like a normal end.
        postStatus(-1);
    }

    private void finishWithError(boolean isErr) {
        // With an error the reason is CANCELED_ERROR and the run counts as cancelled, which keeps
        // finishTest from setting the error flag.
        postStatus(isErr ? SpeedTestListener.CancelReason.CANCELED_ERROR.getCode() : -1);
        if (isErr)
            cancelled = true;
    }

    public void finishWithReason(SpeedTestListener.CancelReason reason) {
        postStatus(reason.getCode());
    }

    private void postStatus(int reason) {
        final Message msg = new Message();
        msg.what = 1;
        msg.arg1 = reason;

        // The end always goes through the handler queue, so it runs after messages already queued.
        if (handler != null)
            handler.sendMessage(msg);
    }

    public void setListener(OnResultListener listener) {
        // The first listener is set without a lock, since there is no object to lock yet.
        if (this.listener == null)
            this.listener = listener;
        else
            synchronized (this.listener) {
                this.listener = listener;
            }
    }

    public void clearListener() {
        if (listener == null)
            return;
        synchronized (listener) {
            listener = null;
        }
    }

    public void clearMessages() {
        // Drops every queued message and callback of this engine, including a queued end of run.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public int getUploadMainResult() { return uploadMainResult; }

    public int getUploadAvgResult() { return uploadAvgResult; }

    public int getUploadB50Result() { return uploadB50Result; }

    public int getDownloadMainResult() { return downloadMainResult; }

    public int getDownloadAvgResult() { return downloadAvgResult; }

    public int getDownloadB50Result() { return downloadB50Result; }

    public int getPingDelayMin() { return pingDelayMin; }

    public int getPingDelayAvg() { return pingDelayAvg; }

    public int getPingValue() { return pingValue; }

    public int getTrimmedDelayAvg() { return trimmedDelayAvg; }

    public int getPingMin() { return pingMin; }

    public int getPingMax() { return pingMax; }

    public int getPingAvg() { return pingAvg; }

    public int getStopTimeMs() { return stopTimeMs; }

    public long getStartTimeMillis() { return startTimeMs; }

    /**
     * Creates a result record on first use, so callers never get null.
     */
    public TestResult getResults() {
        if (results == null)
            results = new TestResult(Clock.getNowMillis());
        return results;
    }

    private String buildServerUrl() {
        // A custom page URL wins; otherwise base plus the first configured path, e.g.
        // <base>/<path>/, or base plus /testpage_km/ when no path is set.
        String base = deviceInfo.getWebServer().getUrl();
        String url = base + "/testpage_km/";
        if (config.hasCustomWebPage())
            url = config.getCustomWebPageUrl();
        else{
            String []defaultServers = config.getWebPagePaths();
            if(defaultServers!=null && defaultServers.length>0)
                url = base + "/" + defaultServers[0] + "/";
        }

        return url;
    }

    /**
     * Returns true with no limit or when the usage timestamp is more than two hours (7,200,000 ms)
     * away from now; otherwise only when stored usage exceeds the limit. Example: limit 300,000
     * and stored 400,000 within two hours gives true.
     */
    private boolean hasTimeLeft(long usage) {
        // no user config time limit
        if (usage <= 0)
            return true;

        // is limit expired?
        final long storedUsageMs = Prefs.getStoredUsage();
        final long firstDownload = Prefs.getUsageTimestamp();
        if (Math.abs(Clock.getNowMillis() - firstDownload) > 120 * 60 * 1000L)
            return true;

        return storedUsageMs > usage;
    }

    private void startStreaming() {
        // 708 is posted before the task starts, so the listener sees the video case begin first.
        handler.sendEmptyMessage(708);
        streamingTest = new VideoTestTask(config, handler, mediaPlayer);
        streamingTest.startTest();
    }

    private void handleStreamResult(StreamSource stream) {
        // The local copy checks for null, and the work uses the field.
        final VideoTestTask streaming = streamingTest;
        if (streaming == null || stream == null)
            return;

        // PRE state goes to the video task and, via message 24, to the listener before playback
        // starts.
        streaming.setRequestParams(buildStateBundle(NetworkStateReporter.Phase.PRE));

        sendStateMessage(NetworkStateReporter.Phase.PRE);

        // A failed start posts 723, ending the video case.
        boolean ok = streamingTest.startVideo(stream, context);
        if (!ok)
            handler.sendEmptyMessage(723);
    }

    private void handleStreamStatus(int what) {
        try {
            if (streamingTest != null) {
                // Ends playback with the status message, attaches POST state, then logs the video
                // section and fills the result; errors are reported, not thrown.
                streamingTest.endVideo(what);

                streamingTest.setResponseParams(buildStateBundle(NetworkStateReporter.Phase.POST));

                sendStateMessage(NetworkStateReporter.Phase.POST);

                phaseStartTimeMs = Clock.getNowMillis();

                appendStreamLog(reportBuilder, streamingTest);

                fillStreamResults(streamingTest, results);
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }
    private void appendStreamLog(StringBuilder target, VideoTestTask streaming) {
        // The video task's own data is written into a bundle and appended to the report as text.
        final DataBundle data = new DataBundle();
        streaming.writeTo(data);
        target.append(data.toString());
    }
    /**
     * Copies the stream's quality, width x height and codec when present, then duration, stall
     * count, stall time, load time, bytes and rate into the result's setters.
     */
    private void fillStreamResults(VideoTestTask streaming, TestResult results) {
        StreamSource stream = streaming.getCurrentSource();
        if (stream != null) {
            if (stream instanceof VideoStream)
                results.setServerUrl(((VideoStream) stream).getQuality());

            if (stream.getSize() != null)
                results.setServerName(stream.getSize().getWidth() + "x" + stream.getSize().getHeight());

            if (stream.getCodec().length() > 0)
                results.setServerAddress(stream.getCodec());
        }

        results.setDnsTime((long) streaming.getDurationMs());
        results.setStreamCount(streaming.getStallCount());
        results.setPingTime(streaming.getStallTimeMs());
        results.setDuration(streaming.getLoadTimeMs());

        results.setBytesOut((long) streaming.getTotalBytes());

        results.setBytesIn(streaming.getAverageRate());
    }

    private void parseDisclaimer(Bundle data) {
        // A new settings object is made even when the bundle has no disclaimer text.
        disclaimer = new NotificationSettings();

        if (data != null && data.containsKey("SPEEDTEST_DISCLAIMER_TEXT"))
            try {
                final NetworkRequestBuilder operator = NetworkUtils.getNetworkIdentity();
                JSONArray jsonArray = new JSONArray(data.getString("SPEEDTEST_DISCLAIMER_TEXT"));
                if (jsonArray.length() > 0) {
                    JSONObject first = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject obj = (JSONObject) jsonArray.get(i);
                        if (obj.has("mcc")) {
                            // Takes the first entry whose mcc equals the operator's and stops;
                            // otherwise the last entry with mcc 0. Example: operator 262 with
                            // [{mcc 0}, {mcc 262}] picks the second, with [{mcc 0}, {mcc 310}] the
                            // first. Entries without mcc are skipped.
                            final int mccFromJson = obj.optInt("mcc", 0);

                            if (mccFromJson == operator.getMcc()) {
                                first = obj;
                                break;
                            }
                            else if (mccFromJson == 0) {
                                first = obj;
                            }
                        }
                    }

                    // With no matching entry, null is passed.
                    disclaimer.parseSettings(first);
                }
            } catch (JSONException e) {
                SdkMonitor.reportException(e);
            }
    }

    public NotificationSettings getDisclaimer() { return disclaimer; }

    private void appendRemoteIps(List<String> addresses) {
        // Writes remIP{a#b#...} into the running section; an empty or null list writes nothing.
        if (addresses != null && !addresses.isEmpty()) {
            final String joinedAddr = TextUtils.join("#", addresses);
            StringBuilder var = resultLog;
            if (var != null)
                var.append("remIP").append("{").append(joinedAddr).append("}");
        }
    }

    private void appendIrqs(StringBuilder logTarget, List<ErrorReport> errors) {
        // Writes the error list as an irqs bundle only when it has entries.
        if (!errors.isEmpty()) {
            DataBundle dataBundle = new DataBundle();
            dataBundle.put("irqs", errors);

            logTarget.append(dataBundle.toString());
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        handler.obtainMessage(601, response).sendToTarget();
    }

    @Override
    public void onFailure() {
        handler.obtainMessage(601, new JSONObject()).sendToTarget();
    }

    /**
     * Uses the SDK's speed test config when available; errors are reported and a default
     * PlayerConfig is used instead.
     */
    public static PlayerConfig createConfig() {
        PlayerConfig config = null;

        if (SdkMonitor.getInstance() != null)
            if (SdkMonitor.getSdkSettings() != null)
                try {
                    config = SdkMonitor.getSdkSettings().getStConfig();
                } catch (Exception e) {
                    SdkMonitor.reportException(e);
                }

        if (config == null)
            config = new PlayerConfig();

        return config;
    }
}
