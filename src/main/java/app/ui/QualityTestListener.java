/*
 * Events are typed by Quality.CancelReason, while the final callback receives a
 * SpeedTestListener.SpeedTestError.
 */
package app.ui;

/**
 * Receives speed-test progress events and the final result.
 */
public interface QualityTestListener {
    /**
     * Each event pairs the test's start time in milliseconds with why it was cancelled.
     */
    void onEvent(long ms, Quality.CancelReason reason);

    void onResult(SpeedTestListener.SpeedTestError error);
}
