/*
 * Adds an EventLog to the call statistics and writes it between the base class's start and end
 * sections, wrapped as STt{...}.
 */
package app.ui;

public class TransitionEvent extends CallStats {

    /**
     * Created with the event and never reassigned, so getDetail always returns the same log.
     */
    private EventLog detail = new EventLog();

    public TransitionEvent(long start, long stop, TransactionKey key, int cost,
                           int cell, int idleTimeoutSeconds) {
        super(start, stop, key, cost, cell, idleTimeoutSeconds);
    }

    public EventLog getDetail() {
        return detail;
    }

    public void appendTo(StringBuilder str) {
        super.appendSection(str, "start");
        str.append("STt{");
        str.append(detail.dump());
        str.append("}");
        super.appendSection(str, "end");
    }
}
