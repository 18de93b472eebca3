/*
 * Declares the change and accuracy sensor callbacks for compass readings.
 */
package library;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public interface CompassListener {
    void onSensorChanged(SensorEvent event);

    void onAccuracyChanged(Sensor sensor, int accuracy);
}
