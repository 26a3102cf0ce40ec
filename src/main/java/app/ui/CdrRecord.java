package app.ui;

/**
 * One call statistic of a day, as the CdrStatistics table stores it: the bucket type (count,
 * duration or disconnects per spent-out, home, work or roaming state), the direction (0 outgoing,
 * 1 incoming) and the value added to that bucket.
 */
public class CdrRecord {

    long timestamp;
    int type;
    int direction;
    int value;

    /**
     * Leaves every field at zero until the setters run.
     */
    public CdrRecord() {
    }

    /**
     * value and timestamp start at 0; the caller sets them before storing.
     */
    public CdrRecord(int type, int direction) {
        this.type = type;
        this.direction = direction;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
