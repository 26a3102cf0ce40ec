/*
 * Runs a network speed test on screen and gathers its results for the next screen. onBundleReady
 * starts the test through SpeedTestBuilder, and the fragment then gets task callbacks:
 * onTaskStarted switches labels, onTaskProgress drives the bar and the live readout, and
 * onTaskResult writes final download, upload and ping values to the views and into resultBundle.
 * When onFinished fires, handler2 schedules messages that pass resultBundle to the navigator and
 * later reset the display. resultBundle and speedFormat are state shared across these callbacks.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.util.MyArcProcess;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ui.SpeedTestController.TaskType;

public class SpeedTestFragment extends BaseFragment implements Handler.Callback, StateListener, SpeedTestListener {
    /**
     * Minimum gap between live speed redraws; progress calls that arrive sooner are dropped by
     * updateProgressThrottled.
     */
    private static final int UPDATE_PROGRESS_TIME_MS = 100;
    private TextView speedView;
    /**
     * Format of the live speed readout; chooseSpeedFormat replaces it once the network type is
     * known.
     */
    private DecimalFormat speedFormat = new DecimalFormat("#00.000");
    private MyArcProcess arcProgress;
    /**
     * Built in onBundleReady on the current thread's looper; onFinished posts to it, so it must
     * exist by then.
     */
    private Handler handler2;
    /**
     * Collects timestamps, results and network type under "st.*" keys and is passed on whole once
     * the test finishes.
     */
    private Bundle resultBundle = new Bundle();
    /**
     * Starts at zero, which lets the first throttled update through.
     */
    private long lastProgressTime;
    /**
     * Format of final results, e.g. 7.5 shows as "7.5" and 0.04 as "0.0".
     */
    private DecimalFormat mbpsFormat = new DecimalFormat("##0.0");

    public SpeedTestFragment() {
        this.layoutRes = R.layout.speed_test_fragment;
    }

    // Two decimals unless the device is on a cellular network slower than LTE (or on HSPA+).
    private void chooseSpeedFormat() {
        // Stays on two decimals when no cellular check applies and when any lookup throws.
        boolean shouldUseHigherFormat = true;
        try {
            ConnectivityManager cm = null;
            if (getActivity() != null) {
                cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            NetworkInfo netInfo = null;
            if (cm != null) {
                netInfo = cm.getActiveNetworkInfo();
            }
            // With no active network the type stays -1, which is not Wi-Fi, so the telephony check
            // still runs.
            int connectionType = -1;
            if (netInfo != null) {
                connectionType = netInfo.getType();
            }
            if (connectionType != ConnectivityManager.TYPE_WIFI) {
                TelephonyManager tm = null;
                if (getActivity() != null) {
                    tm = (TelephonyManager) getActivity()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                }
                if (tm != null) {
                    int ntype = tm.getNetworkType();
                    // Compares raw type codes: every code below LTE's, plus the value 15, selects
                    // three decimals.
                    if (ntype < TelephonyManager.NETWORK_TYPE_LTE || ntype == 15) {
                        shouldUseHigherFormat = false;
                    }
                }
            }
        } catch (Exception e){
            // keep the format chosen so far
        }

        // Both patterns pad with zeros, e.g. raw 20500 shows as "020.50" here and as "20.500" in
        // the other branch.
        if(shouldUseHigherFormat) {
            speedFormat = new DecimalFormat("#000.00");
        } else {
            speedFormat = new DecimalFormat("#00.000");
        }
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.base_activity_home_toast_speed_test));
        NetPerformContext.start(this);
        this.speedView = rootView.findViewById(R.id.speed_view);
        this.arcProgress = rootView.findViewById(R.id.arc_progress);
        // The test starts only when all three NetPerformContext checks pass; otherwise nothing
        // here starts it.
        if (NetPerformContext.isReady() && NetPerformContext.isActive() && NetPerformContext.Permissions.hasRequiredPermissions()) {
            startSpeedTest();
        }
        // Runs after the test is started, so anything drawn before this uses the field's initial
        // three-decimal format.
        chooseSpeedFormat();
        try {
            this.handler2 = new Handler(this);
            // Message 1003 draws a zero reading 200 ms later through handleMessage.
            this.handler2.sendEmptyMessageDelayed(1003, 200);
        } catch (Exception e) {
            NetPerformContext.logError(e);
            // If the handler cannot be created, the hosting activity is closed.
            getActivity().finish();
        }
    }

    public void startSpeedTest() {
        // Records the start both as epoch milliseconds and as day.month.year hour:minute text in
        // the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        Date data = new Date();
        resultBundle.putSerializable("st.time.timestamp", System.currentTimeMillis());
        resultBundle.putSerializable("st.time.formated", "" + simpleDateFormat.format(data));
        new SpeedTestBuilder(getActivity(), this).build().startTimed();
    }

    private void onDownloadStart() {
        resetProgressBar();
    }

    private void resetProgressBar() {
        // Called at download start, on stop and for message 1001: zeroes and shows the bar,
        // restores the opening label and sets the readout to zero in the current format.
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.speed_test_pb);
        pb.setProgress(0);
        pb.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(2131363719)).setText(getString(R.string.speed_test_msg));
        speedView.setText(speedFormat.format(0.0));
    }

    private void showUploadLabel() {
        ((TextView) rootView.findViewById(2131363719)).setText(getString(R.string.speed_test_msg_4));
    }

    private void showDownloadResult(Double rawVal) {
        double speed;
        String speedVal = "N/A";
        // A missing throughput shows "N/A", and the null is still stored as the raw value.
        if (rawVal != null) {
            speed = AppUtils2.convertToMbps(rawVal.floatValue());
            speedVal = mbpsFormat.format(speed);
        }
        String unitValue = AppUtils2.getSpeedUnit();
        showDownloadValue(speedVal + " " + unitValue);
        resultBundle.putSerializable("st.dl.raw", rawVal);
        resultBundle.putSerializable("st.dl.value", speedVal);
        resultBundle.putSerializable("st.dl.unit", "" + unitValue);
    }

    private void showDownloadValue(String string) {
        TextView view = rootView.findViewById(2131363750);
        view.setText(string);
        view.setVisibility(View.VISIBLE);
    }

    private Double extractResultValue(SpeedTestTaskResult result) {
        // Download and upload results are both read through this DownloadResult cast; a result of
        // another class throws ClassCastException.
        return ((DownloadResult) result).getThroughputTotal();
    }

    private void onDownloadProgress(int progress, int rawVal) {
        setProgressForPhase(progress, TaskType.DOWNLOAD);
        updateProgressThrottled(rawVal);
    }

    private void setProgressForPhase(int progress, TaskType type) {
        // All listed phases drive the same bar; any other task type leaves it unchanged.
        if (TaskType.DOWNLOAD == type) {
            ((ProgressBar) rootView.findViewById(R.id.speed_test_pb)).setProgress(progress);
        } else if (TaskType.UPLOAD == type) {
            ((ProgressBar) rootView.findViewById(R.id.speed_test_pb)).setProgress(progress);
        } else if (TaskType.PING_ICMP == type || TaskType.PING_HTTP == type) {
            ((ProgressBar) rootView.findViewById(R.id.speed_test_pb)).setProgress(progress);
        }
    }

    private void updateProgressThrottled(int rawVal) {
        long now = SystemClock.elapsedRealtime();
        // Skips updates closer than 100 ms to the last one drawn, e.g. calls at 0, 60 and 120 ms
        // redraw only at 0 and 120.
        if (now - lastProgressTime < UPDATE_PROGRESS_TIME_MS) {
            return;
        }
        lastProgressTime = now;
        updateProgress(rawVal);
    }

    private void updateProgress(int rawVal) {
        // The raw speed is divided by 1000 before formatting.
        speedView.setText(speedFormat.format(rawVal / 1000.0F));
        // The arc takes the scaled value truncated to a whole number; e.g. raw 12345 sets 12.
        arcProgress.setProgress((int) (rawVal / 1000.0F));
    }

    private void showUploadResult(Double rawVal) {
        double speed;
        // Clears the live readout and arc before the upload figure appears; this call bypasses the
        // throttle.
        updateProgress(0);
        String speedVal = "N/A";
        if (rawVal != null) {
            speed = AppUtils2.convertToMbps(rawVal.floatValue());
            speedVal = mbpsFormat.format(speed);
        }
        String unitValue = AppUtils2.getSpeedUnit();
        showUploadValue(speedVal + " " + unitValue);
        resultBundle.putSerializable("st.ul.raw", rawVal);
        resultBundle.putSerializable("st.ul.value", speedVal);
        resultBundle.putSerializable("st.ul.unit", "" + unitValue);
    }

    private void showUploadValue(String string) {
        TextView view = rootView.findViewById(2131363752);
        view.setText(string);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Only the HTTP ping path changes the status labels, and it does so even when the minimum is
     * null.
     */
    private void showHttpPingResult(Double rawVal) {
        if (rawVal != null) {
            showPingValue(rawVal.doubleValue());
        }
        ((TextView) rootView.findViewById(2131363719)).setText(getString(R.string.speed_test_msg_3));
        ((TextView) rootView.findViewById(2131363754)).setText(getString(R.string.speed_test_msg_2));
    }

    private void showPingValue(double rawVal) {
        // Truncates toward zero, e.g. 23.9 becomes 23, stored as an int raw value plus its text.
        int value = (int) rawVal;
        showPingText(String.valueOf(value) + " ms");
        resultBundle.putSerializable("st.ping.raw", value);
        resultBundle.putSerializable("st.ping.value", String.valueOf(value));
        resultBundle.putSerializable("st.ping.unit", "ms");
    }

    private void showPingText(String string) {
        TextView pingView = (TextView) rootView.findViewById(R.id.speed_test_ping_view);
        pingView.setText(string);
        pingView.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the same ping keys as the HTTP path, so whichever ping result arrives last is the one
     * kept.
     */
    private void showIcmpPingResult(Double rawVal) {
        if (rawVal != null) {
            showPingValue(rawVal.doubleValue());
        }
    }

    @Override
    public void onActive() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onServerRequestStarted() {

    }

    private void onUploadProgress(int progress, int rawVal) {
        setProgressForPhase(progress, TaskType.UPLOAD);
        updateProgressThrottled(rawVal);
    }

    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1001:
                    resetProgressBar();
                    break;
                case 1002:
                    // Results are forwarded only while the fragment tagged "VF.SpeedTest" is
                    // visible; the reset is scheduled either way.
                    SpeedTestFragment existing = (SpeedTestFragment) getActivity().getSupportFragmentManager().findFragmentByTag("VF.SpeedTest");
                    if (existing != null && existing.isVisible()) {
                        navigator.onViewAction(73, null, resultBundle);
                    }
                    handler2.sendEmptyMessageDelayed(1001, 3000);
                    break;
                case 1003:
                    updateProgress(0);
                    break;
            }
        } catch (Exception e) {
            NetPerformContext.logError(e);
        }
        // Reports every message as handled, including unknown codes and ones whose handling threw.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaves the bar and readout at zero for when the screen is shown again.
        resetProgressBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls start again on each resume, as onBundleReady also does.
        NetPerformContext.start(this);
        Analytics.trackScreenById(70);
    }

    @Override
    public void onFinished(String requestId) {
        // A detached fragment posts no messages, so its results are never forwarded.
        if (getActivity() == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            // The network type is read at finish time and may differ from the one that chose the
            // speed format.
            resultBundle.putSerializable("st.network.type", info.getTypeName());
        }
        // Starts the closing sequence: 1002 after one second forwards results, then 1001 three
        // seconds later resets the display.
        handler2.sendEmptyMessageDelayed(1002, 1000);
    }

    @Override
    public void onTaskStarted(TaskType type) {
        if (TaskType.DOWNLOAD == type) {
            onDownloadStart();
        } else if (TaskType.UPLOAD == type) {
            // Upload start only swaps the label; the bar keeps the last download progress until
            // upload progress arrives.
            showUploadLabel();
        }
    }

    @Override
    public void onTaskResult(TaskType type, SpeedTestTaskResult result) {
        if (TaskType.DOWNLOAD == type) {
            showDownloadResult(extractResultValue(result));
        } else if (TaskType.UPLOAD == type) {
            showUploadResult(extractResultValue(result));
        } else if (TaskType.PING_HTTP == type) {
            // Ping results are reported by their minimum.
            showHttpPingResult(((PingResult) result).getMin());
        } else if (TaskType.PING_ICMP == type) {
            showIcmpPingResult(((PingResult) result).getMin());
        }
    }

    @Override
    public void onTaskProgress(TaskType type, double progress, double rawSpeed) {
        // Scales the fraction to a whole percent, e.g. 0.456 becomes 45; the speed is also
        // truncated to an int.
        int percent = (int) (100.0f * progress);
        if (TaskType.DOWNLOAD == type) {
            onDownloadProgress(percent, (int) rawSpeed);
        } else if (TaskType.UPLOAD == type) {
            onUploadProgress(percent, (int) rawSpeed);
        } else {
            // Other phases move the bar without touching the readout or arc.
            setProgressForPhase(percent, type);
        }
    }

    @Override
    public void onCancelled(String reason, SpeedTestListener.CancelReason errorType) {

    }

    @Override
    public void onSyncComplete() {

    }

    @Override
    public void onDataSent() {

    }

    @Override
    public void onStopped(StateListener.StopReason reason) {

    }

    @Override
    public void onStopped(SpeedTestListener.SpeedTestError reason) {

    }

    @Override
    public void onStarted(String requestId) {

    }

    @Override
    public void onServerRequestFinished() {

    }

    @Override
    public void onHeartbeat() {

    }
}
