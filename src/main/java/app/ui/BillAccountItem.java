package app.ui;

/**
 * One row of the speed test history list (BillAccountAdapter): a past speed test result.
 */
public class BillAccountItem {

    private final SpeedTestResult speedTestResult;

    public BillAccountItem(SpeedTestResult speedTestResult) {
        // The result is stored as given, without a copy or a check, so a null passes through.
        this.speedTestResult = speedTestResult;
    }

    public SpeedTestResult getSpeedTestResult() {
        return speedTestResult;
    }
}
