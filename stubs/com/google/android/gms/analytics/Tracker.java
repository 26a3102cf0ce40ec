// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics, served by no registry
// in a usable form). Callers: app.Analytics. Records hits in the device log only and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics tracker for one property. {@link #send} completes the hit with the tracking id and the
 * current screen name and writes it to the device log (tag "GAv4"); nothing leaves the device.
 */
public class Tracker {

    private final Map<String, String> fields = new HashMap<>();
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    /** Whether uncaught exceptions are recorded as exception hits. */
    public void enableExceptionReporting(boolean enable) {
        // Only stores the flag. Unlike the real tracker, it installs no exception handler, so no
        // exception hits are recorded.
        exceptionReporting = enable;
    }

    /** Whether hits would carry the advertising id (the stand-in never reads it). */
    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    /** Whether each activity start is recorded as a screen view. */
    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    /** The screen name that later hits carry. */
    public void setScreenName(String screenName) {
        synchronized (fields) {
            fields.put("&cd", screenName);
        }
    }

    /** Records one hit built by a HitBuilders builder. */
    public void send(Map<String, String> params) {
        Map<String, String> hit;
        synchronized (fields) {
            hit = new HashMap<>(fields);
        }
        hit.putAll(params);
        Log.d("GAv4", "hit (not sent): " + hit);
    }
}
