/*
 * Keeps a list of incident tickets loaded from an ObjectStream, drops tickets older than 24 hours,
 * and resolves open tickets of a given type that lie within 1000 m of the last known location.
 * Resolving sets a ticket's status from 0 to 1, saves the whole list, uploads a short real-time
 * report prefixed with engine data, and notifies the SdkMonitor listeners. The ticket list is
 * static, so every instance shares it and each construction replaces it with a fresh load from its
 * own store.
 */
package app.ui;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class IncidentManager {

    private ObjectStream store;
    /**
     * Shared by all instances; pruning may replace it with a new list, so a reference obtained
     * earlier can go stale.
     */
    private static List<IncidentTicket> tickets;

    public IncidentManager(ObjectStream store) {
        this.store = store;
        loadTickets();
    }

    private void loadTickets() {
        tickets = new ArrayList<>();
        store.loadFeedbackTickets(tickets);
    }

    public void clearTickets() {
        this.tickets.clear();
        this.store.clearFeedbackTickets();
    }

    public List<IncidentTicket> getTickets() {
        pruneOldTickets();
        return this.tickets;
    }

    private void pruneOldTickets() {

        // 24*3600_000 is 86,400,000 ms, one day, which fits in int arithmetic; a ticket stamped
        // exactly at the cutoff is kept.
        final long olderThan = Clock.getNowMillis() - 24*3600_000;

        int originalCount = tickets.size();
        List<IncidentTicket> pruned = new ArrayList<>();

        for (IncidentTicket t : tickets) {
            if (t.getTimestamp() >= olderThan)
                pruned.add(t);
        }

        // The store is only rewritten when at least one ticket was dropped.
        if (originalCount > pruned.size()) {
            tickets = pruned;
            store.saveFeedbackTickets(tickets);
        }
    }

    public void reportTicket(IncidentTicket ticket) {

        // Saves the full list, not only this ticket, so the status change made by the caller is
        // persisted before the upload.
        store.saveFeedbackTickets(tickets);

        StringBuilder sb = new StringBuilder();
        sb.append("IncidentTicket{");
        // For id X#5 resolved at 900 the text becomes IncidentTicket{ticket_id{X#5}resolved{900}}.
        sb.append("ticket_id{").append(ticket.getTicketId()).append("}");
        sb.append("resolved{").append(Clock.getNowMillis()).append("}");
        sb.append("}");

        sendReport(sb);

        sb.setLength(0);
    }

    private void sendReport(StringBuilder sb) {

        // Pre-sized for 50,000 characters; engine data, when an engine exists, comes before the
        // ticket text.
        StringBuilder report = new StringBuilder(50 * 1000);

        DataMonitor engine = SdkMonitor.getEngine();
        if (engine != null)
            engine.appendData(report);

        report.append(sb);

        HttpUtil.startUpload(new MessageConfig().incidentsRealTimeMode().setUserId(report.toString()).setMode(MessageConfig.ReportingMode.REAL_TIME_INCIDENTS));
    }

    public void resolveTickets(int incidentType) {

        try {

            // Prunes first, so tickets older than a day are never resolved.
            tickets = getTickets();
            for (IncidentTicket t : tickets) {

                boolean near = isNearby(t);
                // Only open tickets (status 0) of the requested type that are near are resolved;
                // any exception ends the loop and is reported, leaving later tickets unprocessed.
                if (t.getIncidentType() == incidentType && t.getStatus() == 0 && near) {
                    t.setStatus(1);
                    reportTicket(t);
                    submit(t);
                }
            }

        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

    }

    private boolean isNearby(IncidentTicket t) {

        Location location = SdkMonitor.getLastLocation();

        // Without a known location no ticket counts as near.
        if (location == null)
            return false;

        double loclat = location.getLatitude();
        double loclon = location.getLongitude();
        double lat = t.getLatitude();
        double lon = t.getLongitude();

        float[] results = new float[3];
        // Coordinates are truncated to microdegrees before measuring the distance
        Location.distanceBetween((int) (loclat * 1E06) / 1E06, (int) (loclon * 1E06) / 1E06,
                (int) (lat * 1E06) / 1E06, (int) (lon * 1E06) / 1E06, results);
        // The distance in metres is truncated to int before comparing, so 999.9 m counts as near
        // and 1000.2 m does not.
        return (int) results[0] < 1000 ? true : false;
    }

    public static void submit(IncidentTicket t) {
        SdkMonitor.getListeners().notifyEvent(t);
    }
}
