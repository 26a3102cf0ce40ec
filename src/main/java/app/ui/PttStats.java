/*
 * Accumulates counters and pause time for one reporting period, writes them into a DataBundle
 * appended to a caller's StringBuilder, then starts a new period. Callers bump the parsed, dropped
 * and mp counters and call updatePauseTime as pauses happen; appendStats reports the totals using
 * the caller's pausedAt and resumedAt times and then resets. The reset moves pttStart to pausedAt
 * and pauseStart to resumedAt, so the next report measures from those points. Play latency is not
 * cleared by the reset.
 */
package app.ui;

public class PttStats {

    private long pttStart = 0;
    private int autoPauseSeconds = 0;
    private int parsedCount = 0;
    private long pauseStart = 0;
    private int droppedCount = 0;
    private int mpCount = 0;
    private long playLatency = 0;

    public void incrementMpCount() {
        mpCount++;
    }

    public void incrementDropped() {
        droppedCount++;
    }

    public void incrementParsed() {
        parsedCount++;
    }

    public void updatePauseTime() {
        long now = Clock.getBootMillis();
        // The first call only records the start; later calls add whole seconds since the previous
        // one, e.g. 10,000 ms to 12,500 ms adds 2, losing the extra 500 ms.
        if (pauseStart > 0 && now > pauseStart)
            autoPauseSeconds += (now - pauseStart) / 1000;
        pauseStart = now;
    }

    public void appendStats(StringBuilder sb, long pausedAt, long resumedAt) {

        DataBundle p = new DataBundle();

        // Omitted until pttStart is set; e.g. pttStart 5,000 and pausedAt 65,000 give 60 seconds.
        if (pttStart > 0)
            p.putLong("ptt", (int)(( pausedAt - pttStart) / 1000));

        // Adds the time from pauseStart, when one is recorded, to resumedAt to the accumulated
        // pause, e.g. 30 s stored plus 4000 ms gives 34.
        p.putLong("paut", (int)autoPauseSeconds + (pauseStart > 0 ? (int)((resumedAt - pauseStart)/1000) : 0));
        p.putLong("pars", parsedCount);
        p.putLong("pdrs", droppedCount);
        p.putLong("pmp", mpCount);
        p.putTimestamp("plm", playLatency);
        p.putLong("preb", Prefs.getPreviousBootCount());
        p.putString("pldm", TimeFormatter.formatMillis(Prefs.getLastPlayMillis()));

        sb.append(p.toString());
        // Resetting after appending means each report covers only the period since the previous
        // call.
        reset(pausedAt, resumedAt);
    }

    private void reset(long pausedAt, long resumedAt) {
        pttStart = pausedAt;
        pauseStart = resumedAt;
        autoPauseSeconds = 0;
        parsedCount = 0;
        droppedCount = 0;
        mpCount = 0;
        // Also clears the persisted ptt counter held in Prefs.
        Prefs.setPttCounter(0);
    }

    public  long getPttStart() {
        return pttStart;
    }

    public  void setPttStart(long pttStart) {
        this.pttStart = pttStart;
    }

    public  int getAutoPauseSeconds() {
        return autoPauseSeconds;
    }

    public  void setAutoPauseSeconds(int autoPauseSeconds) {
        this.autoPauseSeconds = autoPauseSeconds;
    }

    public  int getParsedCount() {
        return parsedCount;
    }

    public  void setParsedCount(int parsedCount) {
        this.parsedCount = parsedCount;
    }

    public  int getDroppedCount() {
        return droppedCount;
    }

    public  void setDroppedCount(int droppedCount) {
        this.droppedCount = droppedCount;
    }

    public  int getMpCount() {
        return mpCount;
    }

    public  void setMpCount(int mpCount) {
        this.mpCount = mpCount;
    }

    public  void setPlayLatency(long playLatency) {
        this.playLatency = playLatency;
    }

    public  long getPauseStart() {
        return pauseStart;
    }

    public  void setPauseStart(long pauseStart) {
        this.pauseStart = pauseStart;
    }


}
