package app.ui;

/**
 * Receives speed-test progress events and the final result.
 */
public interface ResultListener2 {
    /**
     * Each event pairs a duration in milliseconds with the quality level at that point.
     */
    void onEvent(long ms, Quality.Level level);

    void onResult(SpeedTestError error);
}
