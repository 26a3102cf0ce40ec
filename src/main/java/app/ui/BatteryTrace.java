/*
 * Holds one snapshot of battery and power readings, taken at a stored time. The readings are
 * charge level, status, voltage, temperature, technology, health, plug type, scale, display state
 * and three power-management states. Values are set only through the constructors and read through
 * getters, so an instance never changes after creation. toLogString gives a compact tagged form
 * for logs and toString a labelled form for reading; the two include different fields.
 */
package app.ui;

import android.os.BatteryManager;

public class BatteryTrace {

    private final String tag = "RO.BatteryTrace";

    /**
     * Numeric fields start at -1 and the states at UNKNOWN, so an instance from the no-argument
     * constructor reads as holding no data rather than zero readings.
     */
    private long timestamp = -1;
    private int level = -1;
    private int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private int voltage = -1;
    private int temperature = -1;
    private String technology = "";
    private int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
    private int plugged = -1;
    private int scale = -1;
    private int displayState = 0;

    private StatusCodes.SubscriptionState dozeMode = StatusCodes.SubscriptionState.UNKNOWN;
    private StatusCodes.ConnectionState powerSaveMode = StatusCodes.ConnectionState.UNKNOWN;
    private StatusCodes.ActiveState batteryOptimization = StatusCodes.ActiveState.UNKNOWN;


    public BatteryTrace() {
        super();
    }

    /**
     * Sets every field in one call; the three state arguments must not be null, because
     * toLogString calls getCode on each of them.
     */
    public BatteryTrace(final long timestamp, final int level, final int status,
                        final int voltage, final int temperature, final String technology,
                        final int health, final int plugged, final int scale, final int displayState,
                        final StatusCodes.SubscriptionState dozeMode, final StatusCodes.ConnectionState powerSaveMode,
                        final StatusCodes.ActiveState batteryOptimization) {
        super();
        this.timestamp = timestamp;
        this.level = level;
        this.status = status;
        this.voltage = voltage;
        this.temperature = temperature;
        this.technology = technology;
        this.health = health;
        this.plugged = plugged;
        this.scale = scale;
        this.displayState = displayState;

        this.dozeMode = dozeMode;
        this.powerSaveMode = powerSaveMode;
        this.batteryOptimization = batteryOptimization;

    }

    /* Uses default values for technology, health, plugged and scale. */
    public BatteryTrace(final long timestamp, final int level, final int status,
                        final int voltage, final int temperature, final int displayState,
                        final StatusCodes.SubscriptionState dozeMode, final StatusCodes.ConnectionState powerSaveMode,
                        final StatusCodes.ActiveState batteryOptimization) {
        // The defaults passed on are the same sentinels the field initialisers use, so no reading
        // is made up.
        this(timestamp, level, status, voltage,
                temperature, "", BatteryManager.BATTERY_HEALTH_UNKNOWN, -1, -1, displayState,
                dozeMode, powerSaveMode, batteryOptimization);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getDisplayState() {
        return displayState;
    }

    public int getPlugged() {
        return plugged;
    }

    public StatusCodes.SubscriptionState getDozeMode() {
        return dozeMode;
    }

    public StatusCodes.ConnectionState getPowerSaveMode() {
        return powerSaveMode;
    }

    public StatusCodes.ActiveState getBatteryOptimization() {
        return batteryOptimization;
    }


    /**
     * Wraps each value in a short tag and braces, e.g. level 57 and status 2 give lv{57}st{2};
     * states are written as their codes, and technology and scale are left out.
     */
    public String toLogString() {

        final StringBuilder buf = new StringBuilder(128);
        buf.append("bi{");
        buf.append("t{").append(TimeFormatter.formatMillis(this.timestamp)).append("}");
        buf.append("lv{").append(this.level).append("}");
        buf.append("st{").append(this.status).append("}");
        buf.append("vo{").append(this.voltage).append("}");
        buf.append("tp{").append(this.temperature).append("}");
        buf.append("he{").append(this.health).append("}");
        buf.append("pl{").append(this.plugged).append("}");
        buf.append("dis{").append(this.displayState).append("}");
        buf.append("doz{").append(this.dozeMode.getCode()).append("}");
        buf.append("psm{").append(this.powerSaveMode.getCode()).append("}");
        buf.append("opt{").append(this.batteryOptimization.getCode()).append("}");
        buf.append("}");

        return buf.toString();
    }

    /**
     * Labelled, space-separated form that includes technology but not scale, formats the time as a
     * date and prints each state with its own toString instead of its code.
     */
    public String toString() {

        final StringBuilder buf = new StringBuilder(256);
        buf.append("t: ").append(TimeFormatter.formatDateTime(this.timestamp)).append(" ");
        buf.append("level: ").append(this.level).append(" ");
        buf.append("status: ").append(this.status).append(" ");
        buf.append("voltage: ").append(this.voltage).append(" ");
        buf.append("temperature: ").append(this.temperature).append(" ");
        buf.append("technology: ").append(this.technology).append(" ");
        buf.append("health: ").append(this.health).append(" ");
        buf.append("plugged: ").append(this.plugged).append(" ");
        buf.append("displaystate: ").append(this.displayState).append(" ");
        buf.append("dozeMode: ").append(this.dozeMode).append(" ");
        buf.append("powerSaveMode ").append(this.powerSaveMode).append(" ");
        buf.append("batteryOptimization ").append(this.batteryOptimization).append(" ");

        return buf.toString();
    }
}
