/*
 * getLastKnownLocation queries every provider the location service lists, keeps only fixes that
 * isValidProvider accepts and chooses among them with isBetterLocation. Exceptions are passed to
 * SdkMonitor.reportException, and the best fix found up to that point is still returned.
 */
package app.ui;

import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * The SDK's location helpers: the best last known location of all providers, the age of a fix,
 * which of two fixes is better and which providers' fixes are used.
 */
public final class LocationProvider {

    /** A fix this much newer than another replaces it whatever their accuracy. */
    private static final long SIGNIFICANT_AGE_MS = 2 * 60 * 1000L;

    /**
     * Not instantiable: every member is static.
     */
    private LocationProvider() {
    }

    /** The best of the providers' last known locations, or null when none has one. */
    public static Location getLastKnownLocation() {
        Location best = null;
        try {
            LocationService service = SystemServices.getLocationService();
            // A null service or provider list leaves best null.
            List<String> providers = service != null ? service.getAllProviders() : null;
            if (providers != null) {
                for (String provider : providers) {
                    Location location = service.getLastKnownLocation(provider);
                    // isBetterLocation rejects a null fix, so providers with no last location are
                    // passed over.
                    if (isValidProvider(provider) && isBetterLocation(location, best)) {
                        best = location;
                    }
                }
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
        return best;
    }

    /** Whole seconds since the fix was taken. */
    public static long getAgeSeconds(Location location) {
        // Integer division truncates, so 1,999 ms gives 1. A fix stamped after the clock gives a
        // negative age.
        return (Clock.getNowMillis() - location.getTime()) / 1000L;
    }

    /**
     * Whether candidate should replace current: any fix beats none; a fix more than two minutes
     * newer wins and one more than two minutes older loses; otherwise the more accurate one wins,
     * and at equal accuracy the newer one.
     */
    public static boolean isBetterLocation(Location candidate, Location current) {
        if (candidate == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        long timeDelta = candidate.getTime() - current.getTime();
        if (timeDelta > SIGNIFICANT_AGE_MS) {
            return true;
        }
        if (timeDelta < -SIGNIFICANT_AGE_MS) {
            return false;
        }
        // Accuracy is a radius in metres, so a lower value is better.
        float accuracyDelta = candidate.getAccuracy() - current.getAccuracy();
        if (accuracyDelta < 0) {
            return true;
        }
        // Example: a candidate 1 min newer at 10 m against a current fix at 20 m gives a delta of
        // -10 and wins. At equal accuracy the newer fix wins and an equally old one loses, so ties
        // keep current.
        return accuracyDelta == 0 && timeDelta > 0;
    }

    /** Fixes are taken from the GPS, network and fused providers only. */
    public static boolean isValidProvider(String provider) {
        return LocationManager.GPS_PROVIDER.equals(provider)
                || LocationManager.NETWORK_PROVIDER.equals(provider)
                || "fused".equals(provider);
    }
}
