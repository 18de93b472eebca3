/*
 * Keeps the latest accelerometer and magnetometer vectors. Once both exist, every event builds a
 * rotation matrix, takes the azimuth and adds the declination fixed at construction, then turns
 * the dial and sets the label.
 */
package library;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Turns the dial to north and shows the heading from the accelerometer and magnetic field,
 * corrected by the declination at the last known location (none without one).
 */
public class Compass implements CompassListener {
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    /**
     * Nothing is drawn until both are set, so the first event alone changes nothing.
     */
    private boolean hasGravity, hasGeomagnetic;
    private final float declination;
    private final ImageView dial;
    private final TextView degree;

    public Compass(ImageView dial, TextView degree, Location location) {
        this.dial = dial;
        this.degree = degree;
        // Computed once from the fix's position and time.
        declination = location == null ? 0f : new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(), (float) location.getAltitude(), location.getTime()).getDeclination();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // getRotationMatrix returns false for unusable readings such as free fall, leaving the
        // last drawing in place.
        if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            // Adding 360 before % maps negative angles into 0–360: an azimuth of −90° with no
            // declination gives 270.
            float azimuth = ((float) Math.toDegrees(orientation[0]) + declination + 360f) % 360f;
            dial.setRotation(-azimuth);
            // Rounding can give 360, so % 360 shows 359.6 as "0°".
            degree.setText(Math.round(azimuth) % 360 + "°");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
