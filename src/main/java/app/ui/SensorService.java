/*
 * Sensor access behind an interface: callers look up a sensor by type, then register and later
 * unregister a listener for it.
 */
package app.ui;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;

/**
 * The SDK's view of the sensor manager: default sensors and listeners.
 */
public interface SensorService {
    void registerListener(SensorEventListener listener, Sensor sensor, int defaultSampling);

    void unregisterListener(SensorEventListener listener);

    Sensor getDefaultSensor(int defaultSensor);
}
