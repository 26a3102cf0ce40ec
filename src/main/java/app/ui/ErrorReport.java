/*
 * Builds an error record that holds a reason code, the time it was created and optional extra
 * values, and writes it into a DataBundle under the key "irq". A report is created with a reason
 * and can be given extras through the chainable withExtras before writeTo serializes it.
 * fromException is a shortcut for reports that come from an exception.
 */
package app.ui;

import java.util.Arrays;

public class ErrorReport implements JsonWritable {
    private Reason reason;
    private Object[] extras;
    private final long timestamp;

    public ErrorReport(Reason reason) {
        this.reason = reason;
        this.timestamp = System.currentTimeMillis();
    }

    public ErrorReport withExtras(Object... extras) {
        this.extras = extras;
        return this;
    }

    public static ErrorReport fromException(int st, Exception e) {
        // The status value is stored first as a string, followed by the exception message, which
        // may be null.
        return new ErrorReport(Reason.INNER_EXCEPTION).withExtras(String.valueOf(st), e.getMessage());
    }

    @Override
    public void writeTo(DataBundle out) {
        DataBundle irq = new DataBundle().putLong("rsn", this.reason.getCode()).putTimestamp("ts", this.timestamp);

        // Extras are left out when they are absent or empty, so "ext" appears only if at least one
        // value was supplied.
        if( this.extras != null && this.extras.length > 0 )
            irq.putArray("ext", Arrays.asList(this.extras));

        out.putObject("irq", irq);
    }

    public enum Reason {
        UNKNOWN(-1),
        DATA_LIMIT_REACHED(0),
        DURATION_LIMIT_REACHED(1),
        INNER_EXCEPTION(2);

        private int code;

        Reason(int code) {
            this.code = code;
        }

        int getCode() {
            return this.code;
        }
    }
}
