/*
 * Wraps LocationManager for listing providers, reading the last known location, requesting updates
 * and handling GPS status listeners. The manager is looked up from the context on first use and
 * cached. Most calls run only when the manager exists and SdkMonitor.isTestingAllowed() returns
 * true; otherwise they do nothing or return null or false. Listeners added through
 * requestLocationUpdates or addGpsListener are taken off through removeUpdates or
 * removeGpsListener.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public class LocationProviderImpl implements LocationService {
    private LocationManager locationManager;
    private Context context;

    LocationProviderImpl(Context context) {
        this.context = context;
    }

    private LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    @Override
    public List<String> getAllProviders() {
        // This query is not gated by isTestingAllowed, so provider names are listed even when that
        // check is false; a missing manager yields a new empty list.
        return getLocationManager() != null ? locationManager.getAllProviders() : new ArrayList<String>();
    }

    @Override
    public Location getLastKnownLocation(String provider) {
        if (getLocationManager() != null && SdkMonitor.isTestingAllowed()) {
            return locationManager.getLastKnownLocation(provider);
        } else {
            return null;
        }
    }

    @Override
    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener locationListener) {

        // When the gate fails, the listener is never registered and gets no callbacks, and no
        // error is raised.
        if (getLocationManager() != null && SdkMonitor.isTestingAllowed()) {
            locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener);
        }
    }

    @Override
    public void addGpsListener(GpsStatus.Listener gpsListener) {
        if (getLocationManager() != null && SdkMonitor.isTestingAllowed()) {
            locationManager.addGpsStatusListener(gpsListener);
        }
    }

    @Override
    public void removeGpsListener(GpsStatus.Listener gpsListener) {
        // Removal skips the isTestingAllowed check, so a GPS listener added earlier can still be
        // removed after that check turns false.
        if (getLocationManager() != null) {
            locationManager.removeGpsStatusListener(gpsListener);
        }
    }

    @Override
    public void removeUpdates(LocationListener locationListener) {
        // This removal keeps the isTestingAllowed gate, so when the check is false the call does
        // nothing.
        if (getLocationManager() != null && SdkMonitor.isTestingAllowed()) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public boolean isProviderEnabled(String provider) {
        if (getLocationManager() != null && SdkMonitor.isTestingAllowed()) {
            return locationManager.isProviderEnabled(provider);
        } else {
            return false;
        }
    }

    @Override
    public GpsStatus getGpsStatus(GpsStatus status) {
        // The passed GpsStatus is handed to the manager to be filled in; null is returned when
        // either condition fails.
        if (getLocationManager() != null
            && SdkMonitor.isTestingAllowed()) {
            return locationManager.getGpsStatus(status);
        } else {
            return null;
        }
    }
}
