package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.ui.SpeedTestListener.SpeedTestError;

/**
 * Base class that contain common fields and properties shared between extended classes part of the Net Perform Module.
 * <p>
 * It checks the preconditions before a test starts, keeps the cancellation and finish state and records debug events.
 *
 */
public abstract class SpeedTestBase implements Handler.Callback {

    protected Context context;
    protected PlayerConfig config;

    /**
     * cancelled makes processStep return early. finished keeps the engine from being finished or
     * aborted more than once.
     */
    boolean cancelled = false;
    boolean finished = false;

    /**
     * The Handler is bound to the thread that creates this object, so processStep runs on that
     * thread's looper.
     */
    private final Handler handler = new Handler(this);

    private ExtraReportInfo eventLog = new ExtraReportInfo();

    /**
     * Instantiates a new <code>context</code> instance with given <code>stConfig</code> attached.
     * <p>
     *
     * @param context the context.
     * @throws NetPerformException if NetPerform is not initialized.
     */
    protected SpeedTestBase(Context context, PlayerConfig stConfig) {
        // Construction fails unless the SDK monitor instance exists.
        if (SdkMonitor.getInstance() == null) {
            throw new NetPerformException("NetPerform is not initialized!");
        }
        this.context = context;
        this.config = stConfig;
    }

    /**
     * Consolidated attempt to start Speedtest based on the internal test states if permissions and all preconditions
     * are met.
     *
     * @return <code>true</code> if start succeeded
     */
    protected boolean tryStart() {

        boolean success = false;
        if (checkPreconditions()) {
            success = true;

            cancelled = false;
            // The first step is posted through the handler instead of being called directly, so
            // tryStart returns before any test work begins.
            handler.obtainMessage(9999).sendToTarget();
        }
        return success;

    }

    protected abstract void reportError(SpeedTestError error);

    protected boolean hasPermissions() {
        return true;
    }

    protected void markCancelled() {
        cancelled = true;
        if (!NetPerformContext.isHeartbeat() && finished) {
            // cancellation issued after onFinished reported
        }
    }

    private boolean checkPreconditions() {
        // Preconditions are checked in this order, and only the first failing one is reported as
        // an error.
        if (!NetPerformContext.isReady()) {
            reportError(SpeedTestError.DATA_COLLECTION_INACTIVE);
        } else if (NetPerformContext.isHeartbeat()) {
            reportError(SpeedTestError.DEACTIVATED_REMOTELY);
        } else if (!hasPermissions()) {
            reportError(SpeedTestError.MISSING_PERMISSIONS);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // While the heartbeat state is active, queued steps are dropped.
            if (NetPerformContext.isHeartbeat()) {
                return false;
            } else if (msg.what == 9999) {
                processStep();
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
        return false;
    }

    /**
     * Subclasses call this first, but the early return here only leaves this method. Subclasses
     * must still do their own work after it.
     */
    protected void processStep() {
        if (cancelled) {
            return;
        }
    }

    protected static PlayerConfig defaultConfig() {
        return SpeedTestEngine.createConfig();
    }

    ExtraReportInfo getEventLog() {
        return eventLog;
    }

    /**
     * Builds a log line only when debug is enabled; for example, extras of (1, "a") give "extras =
     * [1, a]".
     */
    void logEvent(String event, Object... extras) {
        if (SdkInitializer.isDebugEnabled()) {
            try {
                StringBuilder log = new StringBuilder();
                log.append("extras = [");
                for (int i = 0; i < extras.length; i++) {
                    log.append(extras[i]);
                    if (i < extras.length - 1) {
                        log.append(", ");
                    }
                }
                log.append("]");
                SdkInitializer.Logger.log(SdkInitializer.Logger.LogCategory.SPEEDTEST, event + ": " + log.toString());
                LogEvent ev = new LogEvent(System.currentTimeMillis(), event, log.toString());
                eventLog.record(ev);
            } catch (Exception e) {
                SdkMonitor.reportException(e);
            }
        }
    }

}
