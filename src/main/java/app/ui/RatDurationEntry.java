package app.ui;

/**
 * Time spent on one radio access technology from a start time, with the screen on or off, as the
 * SDK's RAT duration table stores it.
 */
public class RatDurationEntry {

    long timestamp;
    /**
     * These fields are package-private with no accessors, so only classes in app.ui read or set
     * them.
     */
    int rat;
    boolean displayOn;
    long duration;
}
