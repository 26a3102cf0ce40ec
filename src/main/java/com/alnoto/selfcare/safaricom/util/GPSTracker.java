package com.alnoto.selfcare.safaricom.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's current position for the store locator: whether GPS or network location is on,
 * and the last known fix of the best enabled provider (latitude and longitude 0 when none).
 */
public class GPSTracker {

    /** The screen that asked for the position. */
    public interface LocationCallback {
    }

    private final LocationManager locationManager;
    private final LocationCallback callback;
    private final boolean gpsEnabled;
    private final boolean networkEnabled;
    private Location location;

    public GPSTracker(Context context, LocationCallback callback) {
        this.callback = callback;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getSystemService can return null here; both flags then stay false, so lastKnownLocation
        // never touches the manager.
        gpsEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The fix is read only once, here. Later movement is not seen until a new tracker is made.
        location = lastKnownLocation();
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        try {
            // GPS is preferred. The network provider is asked only when GPS is off or has no last
            // fix.
            Location fix = gpsEnabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (fix == null && networkEnabled) {
                fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return fix;
        } catch (SecurityException e) {
            return null;
        }
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    /** Whether any location provider is on. */
    public boolean canGetLocation() {
        return gpsEnabled || networkEnabled;
    }

    /** Whether no fix is known yet. */
    public boolean isLocationUnavailable() {
        return location == null;
    }

    public double getLatitude() {
        // 0,0 is also a real point, so check isLocationUnavailable before trusting these values.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
