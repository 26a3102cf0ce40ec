/*
 * Runs a quality test through a SpeedTestEngine worker: processStep chooses which step to start
 * next, and errors and cancellation are reported to a QualityTestListener. cancelled2 makes sure
 * the worker's finishWithReason or abort runs at most once.
 */
package app.ui;

import android.os.Handler;

public class Quality extends SpeedTestBase implements Handler.Callback {
    private SpeedTestEngine worker;
    private QualityTestListener callback;
    private int pendingIndex;
    private int pendingCount;
    private int retryIndex;
    private boolean cancelled2;

    /**
     * getValue gives -1 for UNKNOWN and 0 to 5 for the rest in declaration order, so each value is
     * its ordinal minus one.
     */
    public enum QualityLevel {

        UNKNOWN(-1),
        LD(0),
        SD(1),
        HD(2),
        HD_2K(3),
        QHD(4),
        UHD_4K(5)
        ;

        private final int value;

        QualityLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CancelReason {

        CANCELED_BY_USER,
        CANCELED_TIMEOUT,
        CANCELED_ERROR

    }

    protected Quality() {
        super(null, null);
    }

    @Override
    public void markCancelled() {
        super.markCancelled();
        worker.stop();
        worker.unregisterWifiListener();

        if (callback != null) {
            callback.onEvent(worker.getStartTimeMillis(), CancelReason.CANCELED_BY_USER);
        }

        // Clearing the callback stops reportError from notifying anyone after cancellation.
        callback = null;

        if (hasPermissions()) {
            if (!cancelled2) {
                worker.finishWithReason(SpeedTestListener.CancelReason.CANCELED_BY_USER);
            }

            cancelled2 = true;
        }
    }

    @Override
    protected void reportError(SpeedTestListener.SpeedTestError errType) {
        if (callback != null) {
            callback.onResult(errType);
        }
    }

    @Override
    protected void processStep() {
        super.processStep();

        // A retry takes priority over a pending index, which takes priority over a pending count,
        // and each is set to -1 once used. The int fields start at 0, so pendingIndex 0 starts
        // step 0 on the first call, while a pendingCount of 0 counts as none.
        if (retryIndex >= 0) {
            if (NetworkUtils.isConnected()) {
                worker.startStep(retryIndex);
            } else {
                reportError(SpeedTestListener.SpeedTestError.NETWORK_NOT_CONNECTED);
            }

            retryIndex = -1;
        } else if (pendingIndex >= 0) {
            worker.startStep(pendingIndex);
            pendingIndex = -1;
        } else if (pendingCount > 0) {
            worker.startStep(pendingCount);
            pendingCount = -1;
        } else {
            if (!cancelled2) {
                worker.abort();
            }

            cancelled2 = true;
        }
    }
}
