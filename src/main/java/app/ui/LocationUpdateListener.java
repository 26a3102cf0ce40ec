/*
 * requestUpdates or requestProviderUpdates register this listener with the location service, and
 * onLocationChanged decides on each update whether to unregister through stopUpdates. Fixes from
 * GPS, network or fused providers are kept as lastLocation and handed to the engine's
 * LocationTracker. gpsActive, set by requestUpdates, is the only state tying a request to the stop
 * rule. Every service call passes its exceptions to SdkMonitor.reportException rather than to the
 * caller.
 */
package app.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocationListener that requests updates from the network and GPS providers
 * and forwards valid locations to the engine's GPS tracker.
 */
public class LocationUpdateListener implements LocationListener {

    public LocationUpdateListener() {
        super();
    }

    /**
     * Bits of the requestUpdates flags: 3 selects both providers.
     */
    private final int FLAG_NETWORK = 1;
    private final int FLAG_GPS = 2;

    private Location lastLocation;
    /**
     * requestProviderUpdates leaves this at the value the last requestUpdates call set.
     */
    private boolean gpsActive;

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Request updates on the network and/or GPS provider as selected by flags.
     * GPS is skipped if network updates are requested while Wi-Fi is connected.
     */
    public void requestUpdates(int flags) {
        try {
            LocationService locationManager = SystemServices.getLocationService();

            // Flag 1 selects the network provider and flag 2 selects GPS; a flag whose provider is
            // disabled is dropped.
            boolean requestNetwork = (flags & FLAG_NETWORK) != 0;
            requestNetwork = requestNetwork && locationManager.isProviderEnabled(
                    "network");

            boolean requestGps = (flags & FLAG_GPS) != 0;
            requestGps = requestGps && locationManager.isProviderEnabled("gps");
            // GPS is skipped while network updates are requested and Wi-Fi is connected.
            requestGps = requestGps && (!requestNetwork || !NetworkUtils.isWifiConnected());

            // onLocationChanged reads gpsActive to decide whether a network fix keeps updates
            // running.
            gpsActive = requestGps;
            // Example: flags 3 with both providers enabled and Wi-Fi connected registers only
            // network and leaves gpsActive false. With Wi-Fi off, both register and gpsActive is
            // true.
            if (requestNetwork) {
                locationManager.requestLocationUpdates(
                        "network", 0, 0, this);
            }
            if (requestGps) {
                locationManager.requestLocationUpdates(
                        "gps", 0, 0, this);
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * Request updates on given location provider.
     */
    public void requestProviderUpdates(String provider) {
        // Clears the previous fix, so getLastLocation returns null until a new update arrives.
        lastLocation = null;
        try {
            LocationService locationManager = SystemServices.getLocationService();
            // A disabled provider registers nothing, so lastLocation stays null.
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * Stop requesting updates on previously registered provider.
     */
    public void stopUpdates() {
        try {
            LocationService locationManager = SystemServices.getLocationService();
            // One removeUpdates call unregisters this listener from every provider it was
            // registered on.
            locationManager.removeUpdates(this);
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Updates continue only for network fixes while GPS is also active, and only until
            // accuracy is 100 m or better. Any other update stops all updates at once.
            if (!gpsActive || location == null || !"network".equals(location.getProvider())) {
                // this update is not a network location update while GPS is also requested.
                // Stop requesting updates again to not receive a long
                // series of updates on the same parameters.
                stopUpdates();
            } else if (location.hasAccuracy() && location.getAccuracy() <= 100.0f) {
                // already having a fix within 100 meters - stop requesting updates for now
                stopUpdates();
            }

            // Each location reaching this point is stored and forwarded even after stopUpdates.
            if (location != null && LocationProvider.isValidProvider(location.getProvider())) {
                // Example with gpsActive true: a 300 m network fix keeps updates running and is
                // stored. An 80 m network fix stops them and is still stored. A GPS fix stops them
                // at once.
                lastLocation = location;

                DataMonitor engine = SdkMonitor.getEngine();
                // Without an engine or tracker the fix is only kept here.
                if (engine != null) {
                    LocationTracker tracker = engine.getGpsTracker();
                    if (tracker != null) {
                        tracker.onLocationChanged(location);
                    }
                }
            }
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }

    /**
     * Provider state is checked only when updates are requested; enable and disable events change
     * nothing here.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
