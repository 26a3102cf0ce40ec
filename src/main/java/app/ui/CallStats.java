package app.ui;

/**
 * A timed record of one call or transaction (start and end time, its key and three result codes)
 * that subclasses write as a "start" section, their own block, then an "end" section.
 */
public class CallStats {

    private final long start;
    private final long end;
    private final TransactionKey key;
    private final int[] codes;

    public CallStats(long start, long end, TransactionKey key, int code1, int code2, int code3) {
        this.start = start;
        this.end = end;
        this.key = key;
        // Copied into a fixed array of three and always written in this order.
        this.codes = new int[] {code1, code2, code3};
    }

    /**
     * Writes name{dt{time}...}: the "start" section holds the start time and the key, any other
     * section the end time and the codes as c{a|b|c}.
     */
    protected void appendSection(StringBuilder builder, String name) {
        // Only exactly "start" is a start section; any other name, in any case, is written as an
        // end section.
        boolean isStart = "start".equals(name);
        builder.append(name);
        builder.append("{dt{");
        builder.append(TimeFormatter.formatMillis(isStart ? start : end));
        builder.append("}");
        if (isStart) {
            builder.append("k{");
            // Written through the key's toString(); a null key writes "null".
            builder.append(key);
            builder.append("}");
        } else {
            builder.append("c{");
            // E.g. codes 0, 1, 2 give c{0|1|2}.
            builder.append(codes[0]).append("|").append(codes[1]).append("|").append(codes[2]);
            builder.append("}");
        }
        builder.append("}");
    }
}
