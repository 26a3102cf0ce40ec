package app.ui;

/**
 * A voice plan's billing steps: the first charged unit ("tf", seconds) and each following unit
 * ("tn", seconds). Call durations are rounded up to these steps; with no steps set a duration is
 * kept as it is.
 */
public class CallCounter {

    private int tfCount;
    private int tnCount;

    public int getTfCount() {
        return tfCount;
    }

    public void setTfCount(int tfCount) {
        this.tfCount = tfCount;
    }

    public int getTnCount() {
        return tnCount;
    }

    public void setTnCount(int tnCount) {
        this.tnCount = tnCount;
    }

    /**
     * The duration rounded up to the billing steps, e.g. with 60/30: 10 s gives 60, 61 s gives
     * 90. A duration of zero or less stays as it is.
     */
    public long alignToStep(long seconds) {
        if (seconds <= 0) {
            return seconds;
        }
        long charged = 0;
        long rest = seconds;
        // With tf at zero or less no first unit is charged. The whole duration is then rounded to
        // tn steps.
        if (tfCount > 0) {
            charged = tfCount;
            // A call shorter than tf leaves rest negative, so only tf is charged.
            rest = seconds - tfCount;
        }
        if (rest > 0) {
            if (tnCount > 0) {
                // Ceiling division: rest 31 with tn 30 gives 2 steps, so 60 seconds.
                charged += ((rest + tnCount - 1) / tnCount) * tnCount;
            } else {
                charged += rest;
            }
        }
        return charged;
    }
}
