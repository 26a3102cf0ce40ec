/*
 * Persists at most one call ticket as three preference entries and rebuilds it: save(null) clears
 * all three, and load returns null unless all three are present.
 */
package app.ui;

public class CallTicket {

    public static void save(CallTicket current) {
        final PrefsEditor editor = new PrefsEditor();
        if(current != null) {
            // The type is stored by its ordinal, so reordering the TicketType constants changes
            // what previously saved tickets load as.
            editor.putInt("CALL_TICKET_TYPE", current.type.ordinal());
            editor.putLong("CALL_TICKET_TASK_ID", current.taskId);
            editor.putLong("CALL_TICKET_TASK_INIT", current.taskInitTime);
        } else {
            editor.remove("CALL_TICKET_TASK_ID");
            editor.remove("CALL_TICKET_TYPE");
            editor.remove("CALL_TICKET_TASK_INIT");
        }
        editor.apply();
    }

    public static CallTicket load() {
        // -1 marks a missing entry, so a ticket saved with a taskId or init time of -1 loads as
        // null.
        final int type = Prefs.getInt("CALL_TICKET_TYPE", -1);
        final long taskId = Prefs.getLong("CALL_TICKET_TASK_ID", -1);
        final long taskInitTime = Prefs.getLong("CALL_TICKET_TASK_INIT", -1);

        if(type == -1 || taskId == -1 || taskInitTime == -1) {
            // not a valid ticket;
            return null;
        }

        CallTicket callTicket = new CallTicket();
        callTicket.type = TicketType.values()[type];
        callTicket.taskId = taskId;
        callTicket.taskInitTime = taskInitTime;

        return callTicket;
    }

    public enum TicketType {
        MANUAL, AUTOMATIC
    }

    public TicketType type = TicketType.MANUAL;
    public long taskId = 0;
    public long taskInitTime = 0;
}
