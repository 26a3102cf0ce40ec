package app.ui;

import org.json.JSONObject;

/**
 * The speed test configuration of an automatic test task: a PlayerConfig of type "automatic",
 * started from the SDK's default speed test and layered with the task's own values, plus the
 * task's timeout and the battery level below which it does not run.
 */
public class SpeedTestConfig extends PlayerConfig {

    public SpeedTestConfig() {
        // Parsing an empty object still sets the type to "automatic".
        parse(new JSONObject());
    }

    /** A configuration that starts from the given defaults. */
    public SpeedTestConfig(PlayerConfig defaults) {
        if (defaults != null) {
            // The defaults are loaded before the type is forced, so any type they carry is
            // overwritten.
            load(defaults.toJson());
        }
        parse(new JSONObject());
    }

    /** Layers the default values of the task definition. */
    public void fromJson(JSONObject json) {
        parse(json);
    }

    /** Layers the task's own values; the type stays "automatic". */
    public void parse(JSONObject json) {
        // The task's values go in first and the type after, so a "type" in json never survives.
        load(json);
        try {
            load(new JSONObject().put("type", "automatic"));
        } catch (org.json.JSONException e) {
            // a constant key and value always go in
        }
    }

    /** How long the automatic test may run, in milliseconds (0: no limit). */
    public long getTimeout() {
        // Reads toJson on every call, so the latest parse counts. A missing key gives 0.
        return toJson().optLong("timeout", 0L);
    }

    /** The battery level in percent below which the test does not run, -1 for none. */
    public int getBatteryThreshold() {
        // A missing key gives -1, meaning no battery limit.
        return toJson().optInt("battery_threshold", -1);
    }

    /** Writes the configuration as a report section: st{json}. */
    public void appendTo(StringBuilder sb) {
        // A configuration holding only the type writes st{{"type":"automatic"}}.
        sb.append("st{").append(toJson().toString()).append("}");
    }
}
