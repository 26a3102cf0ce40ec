package app.ui;

import android.content.Intent;

/**
 * Receives each battery-changed broadcast (level, plug and charging state in its extras).
 */
public interface BatteryListener {

    /**
     * The intent is the broadcast itself; read values from its extras, such as
     * BatteryManager.EXTRA_LEVEL.
     */
    void onBatteryChanged(Intent intent);
}
