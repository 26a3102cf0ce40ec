package app.ui;

/**
 * The geofence of the auto tests: the area of the day's auto test task (from TaskRegistry) is put
 * into the stored auto test configuration, whose bounding area AutoTestController checks before
 * each run.
 */
public class GeofenceManager {

    public void addGeofence(GeoFence.Area area) {
        AutoTestConfig config = new AutoTestConfig();
        // Loaded first so saving keeps the other stored settings and changes only the bounding
        // area.
        config.load();
        config.boundingArea = area;
        config.save();
    }
}
