package app.ui;

/**
 * Two service kinds, each carrying a display label returned by getLabel.
 */
public enum ServiceType {
    AIRTIME("Airtime"), MPESA("MPESA");

    private final String label;

    ServiceType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
