// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics, served by no
// registry in a usable form). Caller: app.Analytics (getInstance, newTracker). Sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

/** Entry point of the analytics stand-in: hands out trackers that keep their hits on the device. */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** The process-wide instance (the context is taken for the real library's signature). */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker for the property {@code trackingId}. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
