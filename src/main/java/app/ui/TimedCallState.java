/*
 * Tracks a voice call's mode, a start time, an end time and a CallCounter. startTime2 begins at -1
 * and endTime at 0, and refresh resets only endTime to 0.
 */
package app.ui;

public class TimedCallState extends CallState {
    private CallMode mode = CallMode.MO;
    private long startTime2;
    private long endTime;
    private CallCounter counter;

    public TimedCallState() {
        super(ServiceType.VOICE);
        this.counter = new CallCounter();
        this.startTime2 = -1L;
        this.endTime = 0L;
    }

    @Override
    public boolean isEligible() {
        // True only when startTime2 is exactly 0, so the initial -1 does not count.
        return this.startTime2 == 0L;
    }

    public CallCounter getCounter() {
        return this.counter;
    }

    public long getStartTime2() {
        return this.startTime2;
    }

    public void setStartTime2(long startTime2) {
        this.startTime2 = startTime2;
    }

    public long getElapsed() {
        // Clamped at 0: a startTime2 of 5000 and an endTime of 3000 give 2000, while the initial
        // -1 against 0 gives 0.
        return Math.max(this.startTime2 - this.endTime, 0L);
    }

    public CallMode getMode() {
        return this.mode;
    }

    public void setMode(CallMode mode) {
        this.mode = mode;
    }

    public long getEndTime2() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void refresh() {
        this.endTime = 0L;
    }

    public enum CallMode {
        MO,
        MT,
        SUMOF
    }
}
