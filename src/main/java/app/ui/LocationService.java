package app.ui;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import java.util.List;

/**
 * The SDK's view of the location manager: providers, last positions, updates and GPS status.
 */
public interface LocationService {
    List<String> getAllProviders();

    Location getLastKnownLocation(String provider);

    /**
     * minTime is in milliseconds and minDistance in metres, as in LocationManager.
     */
    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener locationListener);

    void addGpsListener(GpsStatus.Listener gpsListener);

    void removeGpsListener(GpsStatus.Listener gpsListener);

    void removeUpdates(LocationListener locationListener);

    boolean isProviderEnabled(String provider);

    /**
     * As in LocationManager, the given status may be filled and returned.
     */
    GpsStatus getGpsStatus(GpsStatus status);
}
