/*
 * Extends call statistics with an EventLog. appendTo writes that log's dump as SIt{...} between
 * the inherited start and end sections.
 */
package app.ui;

public class SitSummary extends CallStats {

    /**
     * getSitInfo returns this log itself, so callers fill it in place.
     */
    private EventLog sitInfo = new EventLog();

    public SitSummary(long begin, long finish, TransactionKey key, int chCode, int mCode, int nrCode) {
        super(begin, finish, key, chCode, mCode, nrCode);
    }

    public EventLog getSitInfo() {
        return sitInfo;
    }

    public void appendTo(StringBuilder builder) {
        super.appendSection(builder, "start");
        builder.append("SIt{");
        builder.append(sitInfo.dump());
        builder.append("}");
        super.appendSection(builder, "end");
    }
}
