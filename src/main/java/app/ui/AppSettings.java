package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's feature switches (which monitors, traces, tests and logs run) with their defaults.
 * TmConfiguration holds one and loads the configuration's "core.permissions" object into it; each
 * value there replaces the default of its name. Switches may come as booleans or as integers
 * (nonzero is on).
 */
public class AppSettings extends PropertyBag {

    /**
     * Every key is stored under this prefix, so load and the getters must agree on it; for
     * example, "traffic.day" is kept as "core.settings.traffic.day".
     */
    private static final String PREFIX = "core.settings.";

    /** Takes every value of the object, by name. */
    public void load(JSONObject settings) {
        // A null object leaves every default in place.
        if (settings == null) {
            return;
        }
        for (java.util.Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = settings.opt(key);
            // Nested objects are kept as their JSON text, which getMonitorSettings parses back.
            if (value instanceof JSONObject) {
                value = value.toString();
            }
            // A later load overwrites earlier values of the same name.
            put(PREFIX + key, value);
        }
    }

    private boolean flag(String name, boolean defaultValue) {
        // Tries the integer form first, with MIN_VALUE marking "none", and then the boolean form
        // with the default; for example, 1 is on, 0 is off and true is on.
        int asInt = getInt(PREFIX + name, Integer.MIN_VALUE);
        if (asInt != Integer.MIN_VALUE) {
            return asInt != 0;
        }
        return getBoolean(PREFIX + name, defaultValue);
    }

    // monitors
    public boolean isEnabled() {
        return flag("enabled", true);
    }

    public boolean isMonitorEnabled() {
        return flag("monitor", false);
    }

    /** The configuration the monitor applies while enabled, as JSON; an empty object when unset. */
    public JSONObject getMonitorSettings() {
        try {
            // A malformed value gives an empty object instead of an exception.
            return new JSONObject(getString(PREFIX + "monitor.cfg", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public boolean isTmsServiceEnabled() {
        return flag("tms.service", false);
    }

    public boolean isLocationEnabled() {
        return flag("location", true);
    }

    public boolean isGpsEnabled() {
        return flag("location.gps", false);
    }

    public boolean isNetworkEnabled() {
        return flag("network", true);
    }

    public boolean isWifiEnabled() {
        return flag("wifi", true);
    }

    public boolean isCallEnabled() {
        return flag("call", true);
    }

    public boolean isSmsEnabled() {
        return flag("sms", true);
    }

    public boolean isCellTrackingEnabled() {
        return flag("cell.tracking", true);
    }

    public boolean isCellLocationEnabled() {
        return flag("cell.location", true);
    }

    public boolean isSsidReportingEnabled() {
        return flag("wifi.ssid", false);
    }

    public boolean isWifiMonitoringEnabled() {
        return flag("wifi.monitoring", true);
    }

    public boolean isTrafficMonitoringEnabled() {
        return flag("traffic", true);
    }

    // traffic tracking
    public boolean isDayTracking() {
        return flag("traffic.day", true);
    }

    public boolean isMonthTracking() {
        return flag("traffic.month", true);
    }

    public boolean isDayTotal() {
        return flag("traffic.day.total", true);
    }

    public boolean isMonthTotal() {
        return flag("traffic.month.total", true);
    }

    public boolean isUidRotation() {
        return flag("traffic.uid.rotation", false);
    }

    // connection tests
    public boolean isTestEnabled() {
        return flag("test", false);
    }

    public boolean getTestTask() {
        return flag("test.task", false);
    }

    /** Seconds between connection tests. */
    public int getTestInterval() {
        // The default is 15 * 60 = 900 seconds, that is, 15 minutes.
        return getInt(PREFIX + "test.interval", 15 * 60);
    }

    public boolean isWifiTestEnabled() {
        return flag("test.wifi", true);
    }

    public boolean isMobileTestEnabled() {
        return flag("test.mobile", true);
    }

    public boolean isRoamingTestEnabled() {
        return flag("test.roaming", false);
    }

    // logs
    public boolean isNetworkLogEnabled() {
        return flag("log.network", false);
    }

    /** Milliseconds a network log waits before it is flushed. */
    public long getFlushDelay() {
        // A non-negative int is used directly; anything else falls through to the long read, whose
        // default is 60 * 1000 = 60000 ms, one minute.
        int small = getInt(PREFIX + "log.flush.delay", -1);
        return small >= 0 ? small : getLong(PREFIX + "log.flush.delay", 60 * 1000L);
    }

    public boolean isLoggingEnabled() {
        return flag("log.api", false);
    }

    public boolean isDumpEnabled() {
        return flag("dump", false);
    }
}
