/*
 * Base for a speed test's result, holding the fields every kind of run shares while subclasses add
 * their own. Values arrive through setters, and only the start and end cell info can be read back
 * through public getters.
 */
package app.ui;

/**
 * Shared state of one test run: outcome, duration, and the cell info captured at its start and
 * end.
 */
public abstract class SpeedTestTaskResult
{
    private boolean success;
    private long duration;
    private SpeedTestCellInfo startInfo;
    private SpeedTestCellInfo endInfo;
    private long startTimeMs;
    /**
     * Integer.MIN_VALUE until a reading is set, the same no-reading marker SpeedTestCellInfo uses
     * for signal strength.
     */
    private int downloadInstantMeasure = Integer.MIN_VALUE;
    private int uploadInstantMeasure = Integer.MIN_VALUE;

    public SpeedTestCellInfo getStartInfo() {
        return this.startInfo;
    }

    public SpeedTestCellInfo getEndInfo() {
        return this.endInfo;
    }


    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setDuration(long time) {
        this.duration = time;
    }

    /**
     * Stored by reference, so later changes to the passed SpeedTestCellInfo show through
     * getStartInfo; the same holds for the end info.
     */
    public void setStartInfo(SpeedTestCellInfo info) {
        this.startInfo = info;
    }

    public void setEndInfo(SpeedTestCellInfo endInfo) {
        this.endInfo = endInfo;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    /** The last instant download reading before the result (Integer.MIN_VALUE: none). */
    public void setDownloadInstantMeasure(int value) {
        this.downloadInstantMeasure = value;
    }

    /** The last instant upload reading before the result (Integer.MIN_VALUE: none). */
    public void setUploadInstantMeasure(int value) {
        this.uploadInstantMeasure = value;
    }
}
