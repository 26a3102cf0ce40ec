/*
 * Runs a configured set of network measurements as one automated task, one step at a time, and
 * reports its start and finish to an AutoTaskListener. onStart checks connectivity and battery,
 * takes a wake lock and posts message 9999 to the task's own looper, whose callback calls
 * runNextTest. Each completion event that reaches onResult calls runNextTest again, which starts
 * the next enabled step in enum order. The website step is loaded in a WebView built on the main
 * thread. Event 1 finishes the task, and onReset and onStop detach and drop the engine.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * Serves as the Handler callback for its own looper and as the engine's result listener, so both
 * the start message and the engine events lead into runNextTest.
 */
public class AutoSpeedTest implements Handler.Callback, TaskCallbacks, OnResultListener {

    /**
     * The ordinals index pendingTypes, so this order is the order in which steps run and the
     * progress value reported for each.
     */
    public enum NetworkTestType {
        ROSTTypeDownload,
        ROSTTypeUpload,
        ROSTTypePingHttp,
        ROSTTypePing,
        ROSTTypeWebsite,
        ROSTTypeVideo,
    }

    private PowerManager.WakeLock wakeLock;

    private AutoTaskListener listener;
    private AutoTask result;
    private SpeedTestEngine engine;

    private SpeedTestConfig config;
    /**
     * Counts website completion reports since the last page load; it is reset to 0 just before
     * loadUrl.
     */
    private int webStarted;

    private Context context;

    private boolean stopped;

    private final Handler handler;
    private final Handler mainHandler;

    /**
     * A step code started before the slots are walked, then set to -1 so it runs only once.
     */
    private int pendingType;
    /**
     * Engine step code per NetworkTestType slot; 0 means disabled or already started.
     */
    private int[] pendingTypes = { 0, 0, 0, 0, 0, 0 };

    /**
     * Two-slot ring of the latest INSTANT_MEASURE values from event 24, reset to MIN_VALUE before
     * each step.
     */
    private int[] measuredValues = { Integer.MIN_VALUE, Integer.MIN_VALUE };
    private int measureIndex = 0;

    private int batteryThreshold;

    AutoSpeedTest(AutoTaskListener listener, AutoTask result, Looper looper) {
        this.result = result;

        context = SdkMonitor.getContext();

        this.listener = listener;
        handler = new Handler(looper, this);
        mainHandler = Schedulers.getMainScheduler().getHandler();

        config = (result != null) ? result.speedTestTask : null;
        // Stays -1 when there is no config.
        batteryThreshold = (config != null) ? config.getBatteryThreshold() : -1;

        engine = SpeedTestEngine.createWithDefaults(context, config);
        engine.setListener(this);

        int i = NetworkTestType.ROSTTypeDownload.ordinal();

        // With no config every slot stays 0, so only the initial pendingType step can run.
        if (config == null) {
            return;
        }

        if (config.isDownloadEnabled()) {
            pendingTypes[i] = 2;
        }

        if (config.isUploadEnabled()) {
            pendingTypes[NetworkTestType.ROSTTypeUpload.ordinal()] = 3;
        }

        if (config.isHttpPingEnabled()) {
            pendingTypes[NetworkTestType.ROSTTypePingHttp.ordinal()] = 6;
        }

        if (config.isIcmpPingEnabled()) {
            pendingTypes[NetworkTestType.ROSTTypePing.ordinal()] = 4;
        }

        if (config.isWebsiteEnabled()) {
            pendingTypes[NetworkTestType.ROSTTypeWebsite.ordinal()] = 5;
        }

        if (config.isVideoEnabled()) {
            pendingTypes[NetworkTestType.ROSTTypeVideo.ordinal()] = 8;
        }

        pendingType = 0;
    }

    /**
     * Connectivity is checked before battery, and the battery rule applies only when unplugged:
     * with threshold 20 and level 15, an unplugged device fails with FAILED_REASON_BATTERY_LEVEL
     * but the same device on USB passes.
     */
    private AutoTaskCodes.CheckResult checkPreconditions() {

        BatteryTrace probe = SdkMonitor.getInstance().getProbeConfig();
        int bs = probe.getPlugged();
        int level = probe.getLevel();

        boolean cabled = (bs == BatteryManager.BATTERY_PLUGGED_AC ||
                bs == BatteryManager.BATTERY_PLUGGED_USB ||
                bs == BatteryManager.BATTERY_PLUGGED_WIRELESS);

        if (!NetworkUtils.isConnected()) {
            return AutoTaskCodes.CheckResult.FAILED_REASON_RADIO_OFF;
        }

        if (level < batteryThreshold && !cabled) {
            return AutoTaskCodes.CheckResult.FAILED_REASON_BATTERY_LEVEL;
        }

        return AutoTaskCodes.CheckResult.PASSED;
    }

    @Override
    public void onStart() {
        SdkLog.logDebug("RO.AutoTest.SpeedTest", "start speedtest");

        AutoTaskCodes.CheckResult status = checkPreconditions();

        // A failed check is reported as RUN_CONDITION_FAILED with the reason, then onReset tears
        // the engine down; with a null result nothing is reported.
        if (status != AutoTaskCodes.CheckResult.PASSED) {
            if (result != null) {
                result.state = AutoTaskCodes.Reason.RUN_CONDITION_FAILED;
                result.result = status;

                if (listener != null) {
                    listener.onFinished(result);
                }

                onReset();
            }

            return;
        }

        // Clears stopped so runNextTest will proceed; the first step is started through message
        // 9999, so it runs on the looper given to the constructor.
        stopped = false;
        acquireWakeLock();
        engine.registerWifiListener();
        handler.sendEmptyMessage(9999);

        if (listener != null) {
            listener.onStarted(result);
        }

        SdkLog.logDebug("RO.AutoTest.SpeedTest", "speedtest started");
    }

    /**
     * Success is reported only if onReset has not run since onStart.
     */
    private void finishTest() {
        releaseWakeLock();

        if (!stopped) {
            result.state = AutoTaskCodes.Reason.SUCCESS;
            if (listener != null) {
                listener.onFinished(result);
            }
        }

        onStop();
    }

    @Override
    public void onReset() {
        // Set first so any later runNextTest or finishTest neither starts a step nor reports
        // success.
        stopped = true;
        releaseWakeLock();
        try {
            if (engine != null) {
                engine.stop();
                engine.abort();
            }
            onStop();
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    /**
     * Detaches this listener before dropping the engine, so no further engine events arrive, and
     * removes any pending 9999 message.
     */
    @Override
    public void onStop() {
        if (engine != null) {
            engine.clearListener();
            engine.unregisterWifiListener();
            engine.clearMessages();
            engine = null;
        }

        handler.removeCallbacksAndMessages(null);
    }

    private void runNextTest() {
        if (stopped) {
            return;
        }

        // The first call starts the pendingType step (0 unless changed) and marks it used; later
        // calls walk the slots.
        if (pendingType >= 0) {
            engine.startStep(pendingType);
            pendingType = -1;
            return;
        }

        measuredValues[0] = Integer.MIN_VALUE;
        measuredValues[1] = Integer.MIN_VALUE;
        measureIndex = 0;

        for (int i = 0; i < pendingTypes.length; i++) {

            if (pendingTypes[i] > 0) {

                final int pending = pendingTypes[i];

                // Cleared before starting, so a repeated completion event moves on instead of
                // rerunning this step.
                pendingTypes[i] = 0;

                // If the connection is lost between steps, the whole task is reset instead of
                // starting the step.
                if (NetworkUtils.isConnected()) {
                    // Progress is the slot ordinal, for example 1 for upload.
                    result.progress = i;
                    if (listener != null) {
                        listener.onStarted(result);
                    }
                    if (pending == 5) {
                        loadWebTest();
                    } else {
                        engine.startStep(pending);
                    }
                } else {
                    onReset();
                }
                return;
            }
        }

        // Reached when no slot is pending.
        engine.abort();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebTest() {

        // The WebView is created and loaded on the main thread, so this work is posted to
        // mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RelativeLayout container = new RelativeLayout(context);
                    WebView browser = new WebView(context);
                    container.addView(browser);

                    PageLoadTimer timer = engine.createTraceTask();

                    browser.setOnTouchListener(null);
                    // The timer from the engine is the WebViewClient, so it receives the page load
                    // events.
                    browser.setWebViewClient(timer);
                    browser.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                    browser.clearCache(true);

                    engine.startStep(5);

                    // JavaScript is enabled only when the engine has results and the config allows
                    // it.
                    boolean js = false;
                    if (engine.getResults() != null) {
                        js = config.isJavaScriptEnabled();
                    }

                    if (js) {
                        browser.getSettings().setJavaScriptEnabled(true);
                    }

                    // Reset before loading so the first completion report for this page advances
                    // the sequence.
                    webStarted = 0;
                    browser.loadUrl(engine.getServerUrl());

                } catch (Throwable t) {

                    SdkMonitor.reportThrowable(t);
                }
            }
        });
    }

    /**
     * Bounds are exclusive except 403: 150 maps to download, 312 to null, 313 to HTTP ping, 400 to
     * null and 403 to website.
     */
    private static NetworkTestType typeForCode(int code) {

        if (100 < code && code < 200) {
            return NetworkTestType.ROSTTypeDownload;
        } else if (200 < code && code < 300) {
            return NetworkTestType.ROSTTypeUpload;
        } else if (300 < code && code < 312) {
            return NetworkTestType.ROSTTypePing;
        } else if (312 < code && code < 400) {
            return NetworkTestType.ROSTTypePingHttp;
        } else if (400 < code && code <= 403) {
            return NetworkTestType.ROSTTypeWebsite;
        }

        return null;
    }

    private void onDownloadDone() {
        runNextTest();
    }

    private void onUploadDone() {
        runNextTest();
    }

    private void onPingDone() {
        runNextTest();
    }

    private void onPingHttpDone() {
        runNextTest();
    }

    private void onWebsiteDone() {
        // the website test may report completion more than once;
        // only the first report moves on to the next test.
        if (webStarted == 0) {
            webStarted++;
            runNextTest();
        }
    }

    private void onVideoDone() {
        runNextTest();
    }

    @Override
    public void onResult(int eventid, int testType, Bundle progress) {
        // Completion events for each step and event 1000 all advance the sequence through
        // runNextTest.
        switch (eventid) {
            case 1000:
                runNextTest();
                break;

            case 102:
                onDownloadDone();
                break;

            case 202:
                onUploadDone();
                break;

            case 300:
                onPingHttpDone();
                break;

            case 312:
                onPingDone();
                break;

            case 400:
                onWebsiteDone();
                break;

            case 709:
                onVideoDone();
                break;

            case 24:
                // Readings alternate between the two slots: after 10, 20 and 30 the array holds 30
                // and 20.
                int cc = progress.getInt("INSTANT_MEASURE", 0);
                measuredValues[measureIndex] = cc;
                measureIndex = (measureIndex + 1) % 2;
                break;

            // Event 1 ends the task: the Wi-Fi listener is removed, then finishTest reports and
            // stops.
            case 1:
                engine.unregisterWifiListener();
                finishTest();
                break;

            default:
                break;
        }

        if (501 <= eventid && eventid <= 507) {
            return;
        }

        typeForCode(eventid);
    }

    /**
     * Only message 9999 is acted on; returning false lets the Handler's own handleMessage run as
     * well.
     */
    @Override
    public boolean handleMessage(Message msg) {

        try {
            int code = msg.what;

            if (code == 9999) {
                runNextTest();
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }

        return false;
    }

    @SuppressLint("Wakelock")
    private void acquireWakeLock() {

        try {
            // Any earlier lock is released first, so at most one lock is held by this task.
            if (wakeLock != null) {
                wakeLock.release();
            }

            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it bright,
            // and ON_AFTER_RELEASE keeps it on briefly after release; the lock has no timeout and
            // is held until releaseWakeLock.
            wakeLock = SystemServices.getPowerProvider().newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE,
                    "AutoSpeedTest Wakelock");

            if (wakeLock != null) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    private void releaseWakeLock() {

        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
            // Nulled after release so a second call does nothing.
            wakeLock = null;
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }
}
