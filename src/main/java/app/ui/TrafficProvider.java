package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery state as the platform last broadcast it (the sticky ACTION_BATTERY_CHANGED):
 * level, status, voltage, temperature, technology, health, charger and scale.
 */
public class TrafficProvider {

    private final Context context;

    TrafficProvider(Context context) {
        // Application context, so holding it does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /** The current battery state; an empty trace when the platform has none. */
    public BatteryTrace getBatteryState() {
        // A null receiver only reads the sticky broadcast; nothing stays registered, so nothing
        // needs unregistering.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return new BatteryTrace();
        }
        // -1 stands for an extra the broadcast lacks; the trailing -1 and the UNKNOWN states are
        // fixed here, not read from the broadcast.
        return new BatteryTrace(Clock.getNowMillis(),
                battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1),
                battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1),
                battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1),
                battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY),
                battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN),
                battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1),
                battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
                -1,
                StatusCodes.SubscriptionState.UNKNOWN,
                StatusCodes.ConnectionState.UNKNOWN,
                StatusCodes.ActiveState.UNKNOWN);
    }
}
