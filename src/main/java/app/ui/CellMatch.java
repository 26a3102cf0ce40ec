package app.ui;

/**
 * One app's traffic at a moment: its uid (negative for the special tethering uids), its process
 * importance (-1 when it is not a running process) and the bytes it has received and sent.
 */
public class CellMatch {

    /**
     * Every field is final, so each reading is a separate snapshot; a new reading needs a new
     * instance.
     */
    final long timestamp;
    final int uid;
    final int importance;
    final long rxBytes;
    final long txBytes;

    CellMatch(long timestamp, int uid, int importance, long rxBytes, long txBytes) {
        this.timestamp = timestamp;
        this.uid = uid;
        this.importance = importance;
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }
}
