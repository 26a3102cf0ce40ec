/*
 * Registers and unregisters sensor listeners and fetches default sensors through SensorManager,
 * which is obtained from the context on first use and cached. Every call does nothing or returns
 * null when the manager is unavailable.
 */
package app.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorProviderImpl implements SensorService {
    private SensorManager sensorManager;
    private Context context;

    SensorProviderImpl(Context context) {
        this.context = context;
    }

    private SensorManager getSensorManager() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }

    @Override
    public void registerListener(SensorEventListener listener, Sensor sensor, int defaultSampling) {
        if (getSensorManager() != null) {
            // The third argument is passed as given, either a SENSOR_DELAY constant or a sampling
            // period in microseconds.
            getSensorManager().registerListener(listener, sensor, defaultSampling);
        }
    }

    @Override
    public void unregisterListener(SensorEventListener listener) {
        if (getSensorManager() != null) {
            // This removes the listener from every sensor it was registered for.
            sensorManager.unregisterListener(listener);
        }
    }

    @Override
    public Sensor getDefaultSensor(int defaultSensor) {
        if (getSensorManager() != null) {
            return sensorManager.getDefaultSensor(defaultSensor);
        } else {
            return null;
        }
    }
}
