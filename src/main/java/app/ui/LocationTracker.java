/*
 * onLocationChanged filters fixes into formatted samples, getLocation returns the last fix kept
 * and dumpSamples writes the list out. All three lock the tracker, so the list and the last fix
 * change together.
 */
package app.ui;

import android.location.Location;

import java.util.LinkedList;
import java.util.Locale;

/**
 * The location samples the monitor keeps for its report. A fix (from LocationUpdateListener) is taken
 * when it is accurate enough (core.locations.crit.acc.min metres) and has moved at least
 * core.locations.crit.dist metres or is core.locations.crit.dur ms newer than the last sample;
 * at most core.locations.max samples are kept, the oldest dropped first. Each sample notes the
 * Wi-Fi state at that time.
 */
public class LocationTracker {

    private final WifiMonitor wifiMonitor;
    private final LinkedList<String> samples = new LinkedList<>();
    private Location last;

    public LocationTracker(WifiMonitor wifiMonitor, SdkMonitor sdk) {
        this.wifiMonitor = wifiMonitor;
    }

    public synchronized void onLocationChanged(Location location) {
        // Settings are read on every fix, so new limits apply from the next one.
        TmConfiguration config = SdkMonitor.getSdkSettings();
        int maxAccuracy = config != null ? config.getCritAccMin() : 1600;
        double minDistance = config != null ? config.getCritDistance() : 10D;
        long minInterval = config != null ? config.getCritDuration() : 40 * 1000L;
        int maxSamples = config != null ? config.getLocationsMax() : 300;

        // A fix without accuracy is accepted; one whose radius exceeds maxAccuracy is dropped.
        if (location == null || (location.hasAccuracy() && location.getAccuracy() > maxAccuracy)) {
            return;
        }
        // A fix is dropped only when it is both too close and too soon. With the defaults, a fix 5
        // m away after 60 s is kept for its age, and one 20 m away after 5 s is kept for its
        // distance.
        if (last != null && location.distanceTo(last) < minDistance
                && location.getTime() - last.getTime() < minInterval) {
            return;
        }
        // last moves only on kept fixes, so distance and age are measured from the last sample.
        last = location;
        int wifiState = wifiMonitor != null ? wifiMonitor.getWifiState() : -1;
        // Locale.US fixes the decimal separator as a point whatever the device locale, and
        // accuracy is rounded to whole metres.
        samples.add(String.format(Locale.US, "%s#%.6f#%.6f#%.0f#%s#%d",
                TimeFormatter.formatMillis(location.getTime()), location.getLatitude(),
                location.getLongitude(), location.getAccuracy(), location.getProvider(), wifiState));
        // A loop rather than a single removal, so a lowered maximum trims the backlog at once.
        while (samples.size() > maxSamples) {
            samples.removeFirst();
        }
    }

    /** The last fix taken as a sample, or null before the first one. */
    public synchronized Location getLocation() {
        return last;
    }

    /** Writes the samples as loc{sample|sample|...}; with clear set they are dropped afterwards. */
    public synchronized void dumpSamples(StringBuilder sb, boolean clear) {
        // With no samples nothing is written, not even empty braces.
        if (samples.isEmpty()) {
            return;
        }
        sb.append("loc{");
        for (int i = 0; i < samples.size(); i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(samples.get(i));
        }
        sb.append('}');
        if (clear) {
            samples.clear();
        }
    }
}
