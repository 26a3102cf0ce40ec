/*
 * Holds one incident report: its id, time, position, type, status and text fields, plus device,
 * SIM and signal details captured from SdkMonitor when it is built. The constructor makes the id
 * from the installation id and the current time, then fills the device info, SIM state and signal
 * summary. Each capture can leave a default: device info stays empty if the lookup throws, simId
 * stays null without a snapshot, and summary becomes null without engine signal info.
 */
package app.ui;

public class IncidentTicket {

    private String ticketId = "";
    /**
     * Left at 0 unless set, and IncidentManager's one-day pruning drops a ticket stamped 0.
     */
    private long timestamp  = 0;
    private double latitude = 0;
    private double longitude = 0;
    /**
     * -1 marks no type set; IncidentManager only resolves tickets whose type matches the requested
     * one.
     */
    private int incidentType = -1;
    /**
     * IncidentManager treats 0 as open and sets 1 once the ticket is resolved.
     */
    private int status = 0;
    private String message = "";
    private String deviceId = "";
    private String source = "";
    private Integer simId = null;
    private String deviceInfo = "";
    private CharSequence summary = "";

    public IncidentTicket() {
        // For installation id A at 5000 ms the id is A#5000; two tickets made in the same
        // millisecond get the same id.
        this.ticketId = Prefs.getInstallationId() + "#" + Clock.getNowMillis();
        loadDefaults();
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the primitive field boxed as a Double, so it is never null.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getIncidentType() {
        return incidentType;
    }

    public void setIncidentType(int incidentType) {
        this.incidentType = incidentType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private void loadDefaults() {
        loadDeviceInfo();
        loadSimId();
        loadSummary();
    }

    private void loadSimId() {
        ServiceStateInfo ss = SdkMonitor.getInstance().getSnapshot();
        if (ss != null)
            this.simId = ss.getState();
    }

    private void loadSummary() {
        this.summary = buildSummary();
    }

    private CharSequence buildSummary() {
        if (SdkMonitor.getEngine() != null && SdkMonitor.getEngine().getSignalInfo() != null) {
            return SdkMonitor.getEngine().getSignalInfo();
        }

        return null;
    }

    private void loadDeviceInfo() {
        try {
            this.deviceInfo =
            SdkMonitor
                    .getAnalyticsRecord(SystemServices.getTelephonyService()).getOperator().toJson().toString();
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }
}
