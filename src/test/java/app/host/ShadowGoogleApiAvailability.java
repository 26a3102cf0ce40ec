package app.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Google Play services, the phone's host program that Robolectric lacks, in the
 * availability check: it answers as a phone with an up-to-date Play services does. Registered for
 * every run in robolectric.properties.
 */
@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {

    /**
     * Only this method is replaced; the rest of GoogleApiAvailability runs as it is.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // SUCCESS makes every availability check take the Play-services-present branch.
        return ConnectionResult.SUCCESS;
    }
}
