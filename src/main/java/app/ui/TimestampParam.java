/*
 * Day-level grouping key: the constructor truncates a timestamp to the start of its day, so any
 * two timestamps on the same day are equal. The hash folds the high and low 32 bits together the
 * way Long.hashCode does. writeTo adds nothing to the bundle.
 */
package app.ui;

public class TimestampParam implements GroupKey {

    private long value;


    public TimestampParam(long value) {
        this.value = TimeFormatter.startOfDay(value);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimestampParam that = (TimestampParam) o;

        return value == that.value;
    }


    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }


    public long getValue() {
        return value;
    }


    @Override
    public void writeTo(DataBundle dataBundle) {

    }
}
