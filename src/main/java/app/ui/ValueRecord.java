/*
 * Log entry carrying string values, an index, a kind, and start and end times, written after the
 * base entry's fields in two delimited text forms: one with formatted times and one with raw
 * numeric times.
 */
package app.ui;

public class ValueRecord extends LogEntry {

    /**
     * The default single empty string still writes one empty field.
     */
    String[] values = new String[]{""};

    int index = -1;
    int kind = -1;

    long startTime = -1;
    long endTime = -1;

    public ValueRecord(final AutoTask autoTask) {
        super(autoTask);
    }

    void init(final AutoTask autoTask) {
        super.init(autoTask);
    }

    /**
     * For values {"a","b"}, index 2 and kind 1, it appends |a|b|2|1 and then the two formatted
     * times.
     */
    String toPipeString() {

        StringBuilder buf = this.newPipeBuilder();

        for (final String value : this.values) {
            buf.append("|").append(value);
        }
        buf.append("|").append(this.index);

        buf.append("|").append(this.kind);

        buf.append("|").append(TimeFormatter.formatMillis(this.startTime));
        buf.append("|").append(TimeFormatter.formatMillis(this.endTime));

        return buf.toString();
    }

    String toSemicolonString() {

        StringBuilder buf = this.newSemicolonBuilder();

        for (final String value : this.values) {
            buf.append(";").append(value);
        }
        buf.append(";").append(this.index);

        buf.append(";").append(this.kind);

        buf.append("|").append(this.startTime); // unformatted time
        buf.append("|").append(this.endTime);

        return buf.toString();
    }
}
