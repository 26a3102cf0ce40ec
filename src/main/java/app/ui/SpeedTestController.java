/*
 * Drives one speed test as a chain of engine steps and turns the engine's numeric event codes into
 * listener callbacks and per-task result objects. A successful tryStart posts a message whose
 * handling calls processStep, which first issues the engine's initial step; later calls start the
 * next pending task in the order download, upload, HTTP ping, ICMP ping, website, extended ICMP
 * ping. The engine reports back through eventHandler, whose finish codes build a result via
 * fillResult, hand it to the listener and normally call processStep again, so tasks follow one
 * another. When nothing is pending, the engine is aborted unless the test has already finished.
 * cancel and endTest both drop the listener, so no callbacks follow them.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.ui.SpeedTestListener.CancelReason;
import app.ui.SpeedTestListener.SpeedTestError;

/**
 * Runs the configured speed test tasks (download, upload, HTTP ping, ICMP ping and website loading) one after
 * another and reports progress and results to a {@link SpeedTestListener}.
 * <p>
 * Instances are created through {@link SpeedTestBuilder}.
 */
public class SpeedTestController extends SpeedTestBase {

    /**
     * The set of supported task types.
     */
    public enum TaskType {
        /**
         * Indicates a DOWNLOAD speed measurement task.
         */
        DOWNLOAD,

        /**
         * Indicates a UPLOAD speed measurement task.
         */
        UPLOAD,

        /**
         * Indicates a HTTP PING measurement task.
         */
        PING_HTTP,

        /**
         * Indicates a ICMP PING measurement task.
         */
        PING_ICMP,

        /**
         * Indicates a WEBSITE loading measurement task.
         */
        WEBSITE
    }

    /**
     * Receives every engine event. It first forwards the event to dispatchMeasure as progress,
     * then acts on the code. Each task's finish code builds that task's result and calls
     * processStep, which chains the test from one task to the next.
     */
    private final OnResultListener eventHandler = new OnResultListener() {
        @Override
        public void onResult(int code, int extra, Bundle bundle) {

            // communicate current status
            dispatchMeasure(code, extra, bundle);
            // process this task result
            switch (code) {
                // Code 0 means the engine's initial step has begun; the processStep call here
                // launches the first pending task, such as step 2 when download is enabled.
                case 0: // start test
                    if (listener != null) {
                        listener.onStarted(Long.toString(engine.getStartTimeMillis()));
                        logEvent("onSpeedtestDidStart", engine.getStartTimeMillis());
                    }
                    processStep();
                    break;
                case 1: // end test
                    endTest(bundle);
                    break;
                case 24: // instant measure update
                    if (bundle.containsKey("INSTANT_MEASURE")) {
                        // Instant measures fill a two-slot ring: the first update lands in slot 0,
                        // the second in slot 1, and a third overwrites slot 0. fillResult reads
                        // slot 0 as the download value and slot 1 as the upload value. processStep
                        // resets both slots to Integer.MIN_VALUE and the index to 0 before each
                        // task.
                        instantMeasures[measureIndex] = bundle.getInt("INSTANT_MEASURE", 0);
                        measureIndex = (measureIndex + 1) % instantMeasures.length;
                    }
                    break;
                // Codes 103 and 203 differ from 102 and 202 only when auto-advance is configured;
                // see finishDownload and finishUpload.
                case 102: // download finished
                case 103:
                    finishDownload(code);
                    break;
                case 202: // upload finished
                case 203:
                    finishUpload(code);
                    break;
                case 300: // icmp ping finished
                    finishIcmpPing();
                    break;
                case 312: // http ping finished
                    finishHttpPing();
                    break;
                case 400: // website finished
                    finishWebsite();
                    break;
                // Code 602 tells a QueryListener the queries are done, then moves on to the next
                // pending step.
                case 602:
                    completeTests();
                    break;
                case 1000: // server request finished
                    if (listener != null) {
                        listener.onServerRequestFinished();
                        logEvent("onSpeedtestServerRequestDidFinish");
                    }
                    break;
                case 1001: // server request started
                    if (listener != null) {
                        listener.onServerRequestStarted();
                        logEvent("onSpeedtestServerRequestDidStart");
                    }
                    break;
                // These go through reportError, so the listener sees onStopped rather than
                // onCancelled; nothing here stops the engine.
                case 1002: // server request error
                    reportError(SpeedTestError.SERVER_NOT_AVAILABLE);
                    break;
                case 1003: // network in roaming
                    reportError(SpeedTestError.IN_ROAMING);
                    break;
                case 2000:
                    notifyResults();
                    break;
                default:
                    //no operation here
                    break;
            }
            // This is checked after the switch, so any code from 501 to 509 marks the current task
            // as failed in fillResult, even though none of these codes has a case. processStep
            // clears the mark before the next task.
            if ((code >= 501) && (code <= 509)) {
                errorCode = code;
            }
        }
    };

    private final SpeedTestEngine engine;
    private SpeedTestListener listener;

    /**
     * Holds the step argument for each of the first four TaskType ordinals: download 2, upload 3,
     * HTTP ping 6, ICMP ping 4. A 0 means the task is disabled or already started. WEBSITE has no
     * slot here and is driven by pendingWebsiteArg.
     */
    private int[] pendingTasks = new int[] { 0, 0, 0, 0 };
    /**
     * Argument of the engine's initial step. It stays 0 until that step is issued, then becomes -1
     * so processStep never repeats the step.
     */
    private int pendingPingArg;
    /**
     * Argument 10 of the extended ICMP step, which runs after every other task; 0 when disabled or
     * done.
     */
    private int pendingIcmpArg;
    /**
     * Argument 5 of the website step; 0 when disabled or done.
     */
    private int pendingWebsiteArg;
    /**
     * Indexed like pendingTasks, so taskTypes[i] names the task whose argument sits in
     * pendingTasks[i].
     */
    private TaskType[] taskTypes = { TaskType.DOWNLOAD, TaskType.UPLOAD, TaskType.PING_HTTP, TaskType.PING_ICMP,
            TaskType.WEBSITE };
    /**
     * Network snapshot taken when a task starts. Each result gets it as start info, with a fresh
     * snapshot as end info.
     */
    private SpeedTestCellInfo networkInfo;
    private Location location;

    private DownloadResult downloadResult;
    private DownloadResult uploadResult;
    private PingResult httpPingResult;
    private PingResult icmpPingResult;
    private WebsiteResult websiteResult;
    /**
     * A positive value makes fillResult report failure. It is set from codes 501 to 509, or to 508
     * when no WebView is available, and reset to 0 when the next task starts.
     */
    private int errorCode;

    private int[] instantMeasures = new int[] { Integer.MIN_VALUE, Integer.MIN_VALUE };
    private int measureIndex = 0;
    /**
     * Guards finishWebsite so one website run produces at most one result; reset to 0 whenever the
     * website step is taken.
     */
    private int websiteStage;

    /**
     * The superclass throws if NetPerform is not initialized. The engine shares this controller's
     * event log and is wired to eventHandler here, and the config flags decide which step
     * arguments start out pending.
     */
    SpeedTestController(Context context, SpeedTestListener listener, PlayerConfig stConfig)
            throws NetPerformException {
        super(context, stConfig);
        this.listener = listener;
        config = stConfig;
        engine = SpeedTestEngine.create(context, config, getEventLog());
        engine.setListener(eventHandler);

        pendingPingArg = 0;
        pendingWebsiteArg = config.isWebsiteEnabled() ? 5 : 0;
        pendingIcmpArg = config.isIcmpExtended() ? 10 : 0;

        int key = TaskType.DOWNLOAD.ordinal();
        if (config.isDownloadEnabled()) {
            pendingTasks[key] = 2;
        }
        key = TaskType.UPLOAD.ordinal();
        if (config.isUploadEnabled()) {
            pendingTasks[key] = 3;
        }
        key = TaskType.PING_HTTP.ordinal();
        if (config.isHttpPingEnabled()) {
            pendingTasks[key] = 6;
        }
        key = TaskType.PING_ICMP.ordinal();
        if (config.isIcmpPingEnabled()) {
            pendingTasks[key] = 4;
        }
    }

    /**
     * Consolidated attempt to start Speedtest based on the internal test states if permissions and all preconditions
     * are met.
     *
     * @return <code>true</code> if start succeeded
     */
    @Override
    protected boolean tryStart() {
        boolean success = false;
        if ((success = super.tryStart())) {
            // Wifi listening starts only after the preconditions passed and the first step message
            // was posted; cancel and endTest unregister it.
            engine.registerWifiListener();
        }
        return success;
    }

    /**
     * Any cancellation requested through the base class becomes a user cancel with the full
     * cleanup in cancel.
     */
    @Override
    protected void markCancelled() {
        cancel(CancelReason.CANCELED_BY_USER);
    }

    /**
     * Starts the measurement if preconditions are given and logs the duration of the call.
     *
     * @return <code>true</code>, if test started, <code>false</code> otherwise
     */
    public boolean startTimed() {

        // The elapsed time is logged in finally, so the call is recorded even when tryStart
        // throws.
        long t1 = ApiCallLogger.currentElapsedMillis();
        try {
            return tryStart();
        } finally {
            long t2 = ApiCallLogger.currentElapsedMillis();
            ApiCallLogger.logApiCallTimed("ROSpeedTest", "startSpeedtest", t1, t2);
        }
    }

    /**
     * Reports to the listener that the test did not start.
     *
     * @param error the SpeedTestError code.
     */
    @Override
    protected void reportError(SpeedTestError error) {
        // Once cancel or endTest has cleared the listener, errors are no longer reported anywhere.
        if (listener != null) {
            listener.onStopped(error);
            logEvent("onSpeedTestDidNotStart", error);
        }
    }

    /**
     * Aborts the current measurement.
     */
    private void cancel(CancelReason reason) {
        // Setting cancelled first makes fillResult mark results unsuccessful. Location is sent for
        // radio-off or error cancels but not for user cancels. The listener is notified before it
        // is cleared. engine.finishWithReason runs only if the test had not finished, so a
        // finished test is not closed a second time.
        super.markCancelled();
        engine.sendLocation = reason != CancelReason.CANCELED_BY_USER;
        engine.stop();
        engine.unregisterWifiListener();
        if (listener != null) {
            listener.onCancelled(Long.toString(engine.getStartTimeMillis()), reason);
            logEvent("onSpeedtestDidCancel", engine.getStartTimeMillis(), reason.name());
        }
        listener = null;

        if (hasPermissions()) {
            if (!finished) {
                engine.finishWithReason(reason);
            }
            finished = true;
        }
    }

    @Override
    protected void processStep() {
        super.processStep();

        // The first call after tryStart only issues the initial step with argument 0 and returns;
        // tasks start once the engine answers with code 0. Without a connection the listener gets
        // NETWORK_NOT_CONNECTED, and pendingPingArg still becomes -1.
        if (pendingPingArg >= 0) { // first step, runs only once
            if (NetworkUtils.isConnected()) {
                engine.startStep(pendingPingArg);
            } else {
                reportError(SpeedTestError.NETWORK_NOT_CONNECTED);
            }
            pendingPingArg = -1;
            return;
        }

        // Per-task state is reset before the next task is picked, so the previous task's error
        // code and instant measures do not leak into the next result.
        errorCode = 0;
        instantMeasures[0] = Integer.MIN_VALUE;
        instantMeasures[1] = Integer.MIN_VALUE;
        measureIndex = 0;
        networkInfo = buildNetworkInfo();

        // Picks the lowest-ordinal pending task and clears its slot before starting it, so each
        // enabled task runs once. For example, with download disabled and upload enabled, i=0 is
        // skipped and step 3 starts. A lost connection cancels the whole test with
        // CANCELED_RADIO_OFF instead of skipping the task.
        for (int i = 0; i < pendingTasks.length; i++) {
            if (pendingTasks[i] > 0) {
                int arg = pendingTasks[i];
                pendingTasks[i] = 0;

                if (NetworkUtils.isConnected()) {
                    if (listener != null) {
                        listener.onTaskStarted(taskTypes[i]);
                        logEvent("onSpeedtestTaskDidStart", taskTypes[i].toString());
                    }
                    engine.startStep(arg);
                } else {
                    cancel(CancelReason.CANCELED_RADIO_OFF);
                }
                return;
            }
        }

        // Website and then extended ICMP run only after all four slotted tasks are done.
        if (pendingWebsiteArg > 0) {
            if (NetworkUtils.isConnected()) {
                startWebsiteTest();
            } else {
                cancel(CancelReason.CANCELED_RADIO_OFF);
            }
            return;
        }

        if (pendingIcmpArg > 0) {
            if (NetworkUtils.isConnected()) {
                startPingTest();
            } else {
                cancel(CancelReason.CANCELED_RADIO_OFF);
            }
            return;
        }

        // Nothing is left, so the engine is aborted unless cancel already finished the test.
        if (!finished) {
            engine.abort();
        }
        finished = true;
    }

    private SpeedTestCellInfo buildNetworkInfo() {
        SpeedTestCellInfo info = new SpeedTestCellInfo();
        info.wifi = NetworkUtils.isWifiConnected();
        // Any exception in this block is swallowed. info keeps whatever fields were filled before
        // the failure, and location is still refreshed.
        try {
            TelephonyService helper = SystemServices.getDataSim();
            String mccmnc = helper.getSimOperator();
            // An operator code shorter than three characters falls back to the SIM country ISO.
            // The first three characters become mcc and the rest mnc; for example, "12345" gives
            // mcc "123" and mnc "45". Exactly three characters give only mcc, and fewer set
            // neither.
            if (mccmnc.length() < 3) {
                mccmnc = helper.getSimCountryIso();
            }
            int len = mccmnc.length();
            if(len >= 3){
                info.mcc = mccmnc.substring(0, 3);
                if (len > 3) {
                    info.mnc = mccmnc.substring(3);
                }
            }

            CellLocationRecord record = SdkMonitor.getAnalyticsRecord(helper);
            CellLocation cell = record.getLocation();
            if (cell != null) {
                if (cell instanceof GsmCellLocation) {
                    // Only GSM cell locations supply cid and lac; other location types leave both
                    // unset.
                    GsmCellLocation loc = (GsmCellLocation) cell;
                    // keep only the lower 16 bits of the cell id
                    info.cid = String.valueOf(loc.getCid() & 0xffff);
                    info.lac = String.valueOf(loc.getLac());
                }
            }
            info.rat = record.getNetworkType().name();
        } catch (Exception ignored) {
            // phone exceptions, don't crash tests
        }

        location = engine.getRecentLocation();
        return info;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void startWebsiteTest() {
        WebView wv = null;
        if (listener != null) {
            listener.onTaskStarted(TaskType.WEBSITE);
            wv = listener.getWebView();
        }
        if (wv != null) {
            // The engine's trace task becomes the WebView's client so it observes the page load;
            // finishWebsite detaches it again.
            PageLoadTimer trace = engine.createTraceTask();
            wv.setWebViewClient(trace);
            wv.setOnTouchListener(null);
            wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            // Clearing the cache means the page is not served from an earlier run's cache.
            wv.clearCache(true);
            if (config.isJavaScriptEnabled()) {
                wv.getSettings().setJavaScriptEnabled(true);
            }
            // pendingWebsiteArg is cleared and websiteStage reset right after the step starts, so
            // processStep will not start the website again and finishWebsite accepts exactly one
            // result.
            engine.startStep(pendingWebsiteArg);
            pendingWebsiteArg = 0;
            websiteStage = 0;
            try {
                // The timeout is started before loadUrl. A failure here is only reported, and the
                // step is left running.
                trace.startTimeout();
                wv.loadUrl(engine.getServerUrl());
            } catch (Exception e) {
                SdkMonitor.reportException(e);
            }
        } else {
            // no WebView available from the listener
            reportMissingWebView();
            // Without a WebView the task is still completed: errorCode 508 marks its result
            // failed, and finishWebsite moves on to the next step.
            pendingWebsiteArg = 0;
            websiteStage = 0;
            finishWebsite();
        }
    }

    /**
     * 508 lies in the 501 to 509 range that eventHandler also treats as an error, so fillResult
     * reports the website result as unsuccessful.
     */
    private void reportMissingWebView() {
        /* continue test and set ErrorValue of website result */
        errorCode = 508;
        /* provide hint to developer */
        NullPointerException cause = new NullPointerException("WebView is null");
        Log.e("ROSpeedTest", "ROSpeedTestListener#getWebView returns null!", cause);
        SdkMonitor.reportException(cause);
    }

    /**
     * Maps a progress code to its task by range: 101-199 download, 201-299 upload, 301-309 ICMP
     * ping, 311-312 HTTP ping and 401-403 website. Boundary codes such as 300, 310 and 400 map to
     * null, so no progress is dispatched for them; for example, 102 gives DOWNLOAD and 300 gives
     * null.
     */
    private static TaskType taskTypeForCode(int res) {
        if ((100 < res) && (res < 200)) {
            return TaskType.DOWNLOAD;
        } else if ((200 < res) && (res < 300)) {
            return TaskType.UPLOAD;
        } else if ((300 < res) && (res < 310)) {
            return TaskType.PING_ICMP;
        } else if ((310 < res) && (res <= 312)) {
            return TaskType.PING_HTTP;
        } else if ((400 < res) && (res <= 403)) {
            return TaskType.WEBSITE;
        } else {
            return null;
        }
    }

    /**
     * Reads the three throughput figures from the engine after fillResult. The next step is
     * started here, except for code 103 with auto-advance on, where this method does not call
     * processStep.
     */
    private void finishDownload(int res) {
        downloadResult = new DownloadResult();
        fillResult(downloadResult);
        downloadResult.setThroughputTotal(engine.getDownloadMainResult());
        downloadResult.setThroughput(engine.getDownloadAvgResult());
        downloadResult.setThroughputBest50(engine.getDownloadB50Result());

        if (listener != null) {
            listener.onTaskResult(TaskType.DOWNLOAD, downloadResult);
            logEvent("onSpeedtestTaskDidFinish", TaskType.DOWNLOAD + " " + downloadResult.toString());
        }

        if (!((res == 103) && config.isAutoAdvance())) {
            processStep();
        }
    }

    /**
     * Same flow as finishDownload with the upload figures; code 203 with auto-advance on does not
     * call processStep.
     */
    private void finishUpload(int res) {
        uploadResult = new DownloadResult();
        fillResult(uploadResult);
        uploadResult.setThroughputTotal(engine.getUploadMainResult());
        uploadResult.setThroughput(engine.getUploadAvgResult());
        uploadResult.setThroughputBest50(engine.getUploadB50Result());

        if (listener != null) {
            listener.onTaskResult(TaskType.UPLOAD, uploadResult);
            logEvent("onSpeedtestTaskDidFinish", TaskType.UPLOAD, uploadResult);
        }

        if (!((res == 203) && config.isAutoAdvance())) {
            processStep();
        }
    }

    /**
     * Always advances with processStep after notifying the listener.
     */
    private void finishHttpPing() {
        httpPingResult = new PingResult();
        fillResult(httpPingResult);
        httpPingResult.setMin(engine.getPingDelayMin());
        httpPingResult.setAvg(engine.getPingDelayAvg());
        // The HTTP ping's best-3-of-5 figure is the engine's trimmed average delay.
        httpPingResult.setBest3of5(engine.getTrimmedDelayAvg());

        if (listener != null) {
            listener.onTaskResult(TaskType.PING_HTTP, httpPingResult);
            logEvent("onSpeedtestTaskDidFinish", TaskType.PING_HTTP, httpPingResult);
        }
        processStep();
    }

    /**
     * Besides the task result, a QueryListener receives the engine's wifi result when one exists.
     * Both are skipped once the listener is cleared.
     */
    private void finishIcmpPing() {
        icmpPingResult = new PingResult();
        fillResult(icmpPingResult);
        icmpPingResult.setMin(engine.getPingMin());
        icmpPingResult.setAvg(engine.getPingAvg());
        icmpPingResult.setBest3of5(engine.getPingValue());

        if (listener != null) {
            listener.onTaskResult(TaskType.PING_ICMP, icmpPingResult);
            logEvent("onSpeedtestTaskDidFinish", TaskType.PING_ICMP, icmpPingResult);
            if (engine.getWifiResult() != null && listener instanceof QueryListener) {
                ((QueryListener) listener).onResult(engine.getWifiResult());
            }
        }
        processStep();
    }

    /**
     * Runs only while websiteStage is 0, so a repeated finish after the first neither builds a
     * second result nor advances twice. The WebView's client is detached before the result is
     * handed on.
     */
    private void finishWebsite() {
        if (websiteStage == 0) {
            websiteStage++;
            websiteResult = new WebsiteResult();
            fillResult(websiteResult);
            websiteResult.setLoadingTime(engine.getStopTimeMs());

            if (listener != null) {
                WebView wv = listener.getWebView();
                if (wv != null) {
                    wv.setWebViewClient(null);
                }
                listener.onTaskResult(TaskType.WEBSITE, websiteResult);
                logEvent("onSpeedtestTaskDidFinish", TaskType.WEBSITE, websiteResult);
            }
            processStep();
        }
    }

    /**
     * Start info is the snapshot from processStep, while end info is taken now, which also
     * refreshes location. Success needs no cancel and an errorCode of at most 0; for example,
     * errorCode 508 gives false.
     */
    private void fillResult(SpeedTestTaskResult result) {
        result.setStartInfo(networkInfo);
        result.setEndInfo(buildNetworkInfo());
        result.setDownloadInstantMeasure(instantMeasures[0]);
        result.setUploadInstantMeasure(instantMeasures[1]);
        result.setStartTimeMs(engine.getStartTimeMs());
        result.setSuccess(!cancelled && (errorCode <= 0));
    }

    /**
     * Clearing pendingIcmpArg makes the extended ICMP step run only once.
     */
    private void startPingTest() {
        engine.startStep(pendingIcmpArg);
        pendingIcmpArg = 0;
        if (listener instanceof QueryListener) {
            ((QueryListener) listener).onStart();
        }
    }

    /**
     * The QueryListener is told before the next step starts.
     */
    private void completeTests() {
        if (listener instanceof QueryListener) {
            ((QueryListener) listener).onFinish();
        }
        processStep();
    }

    /**
     * On code 2000, a non-null engine disclaimer is passed to a QueryListener as an error.
     */
    private void notifyResults() {
        if ((listener instanceof QueryListener) && (engine.getDisclaimer() != null)) {
            ((QueryListener) listener).onError(engine.getDisclaimer());
        }
    }

    /**
     * extra arrives as an int and is divided by 100 before reaching the listener; for example, 50
     * becomes 0.5. Download and upload report the bundle's average measure and other tasks the
     * instant one, with missing keys giving 0. This runs for every engine code, including finish
     * codes that fall in a task's range.
     */
    private void dispatchMeasure(int arg1, double arg2, Bundle bundle) {
        TaskType type = taskTypeForCode(arg1);
        if (type != null && listener != null) {
            long v = 0;
            if ((type == TaskType.DOWNLOAD) || (type == TaskType.UPLOAD)) {
                v = bundle.getLong("AVERAGE_MEASURE", 0);
            } else {
                v = bundle.getLong("INSTANT_MEASURE", 0);
            }
            arg2 = arg2 / 100;
            listener.onTaskProgress(type, arg2, v);
            logEvent("onSpeedtestTask", type, arg2, v);

            if (listener instanceof QueryListener) {
                TimingValue tval = new TimingValue();
                tval.avgVal = bundle.getLong("AVERAGE_MEASURE", 0);
                tval.instantVal = bundle.getLong("INSTANT_MEASURE", 0);
                ((QueryListener) listener).onProgress(type, arg2, tval);
            }
        }
    }

    /**
     * A CANCEL_REASON in the bundle turns the end into onCancelled, with unknown codes mapped to
     * CANCELED_ERROR by fromCode; otherwise the listener gets onFinished. Both the engine listener
     * and this listener are cleared afterwards, so no further events or callbacks reach the
     * client.
     */
    private void endTest(Bundle bundle) {
        engine.unregisterWifiListener();
        if (listener != null) {
            String id = Long.toString(engine.getStartTimeMillis());
            if (bundle.containsKey("CANCEL_REASON")) {

                CancelReason reason = CancelReason.fromCode(bundle.getInt("CANCEL_REASON"));
                listener.onCancelled(id, reason);
                logEvent("onSpeedtestDidCancel", id, reason);
            } else {
                listener.onFinished(id);
                logEvent("onSpeedtestDidFinish", id);
            }
        }
        engine.clearListener();
        listener = null;
    }
}
