package app.ui;

import android.location.Location;

/**
 * The last device position the speed test screens learnt of (0/0 until one arrives); shown on the
 * result map and sent with the speed test report.
 */
public final class LocationStore {

    /**
     * Each value is volatile by itself; the pair is not written atomically, so a reader between
     * the two writes can see the new latitude with the old longitude.
     */
    public static volatile double latitude;
    public static volatile double longitude;

    private LocationStore() {
    }

    /** Keeps the given position as the last one. */
    public static void update(Location location) {
        // Null leaves the previous position in place.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }
}
