package app.ui;

/**
 * Told of each incident ticket the SDK raises.
 */
public interface RequestListener {

    void onIncident(IncidentTicket incident);
}
