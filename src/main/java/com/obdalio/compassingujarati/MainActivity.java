/*
 * Sensor events go straight to a Compass built in onCreate, which turns the dial. Both sensors and
 * the camera are taken in onResume and given back in onPause. When the preview surface is created
 * it attaches whatever camera is open, and a capture saves a JPEG into the save folder.
 */
package com.obdalio.compassingujarati;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdalio.compassingujarati.ReadWriteStorage.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import albumn.ApiCompat;
import library.Compass;
import library.CompassListener;
import obdalio.popup.PToast;

/**
 * The compass: the built-in dial, or the fetched Garrirex dial when isGarrirex, and in camera mode
 * the camera preview behind it with a capture button. Both flags are set before the screen opens.
 */
public class MainActivity extends AppCompatActivity implements SensorEventListener, SurfaceHolder.Callback {
    /**
     * Read in onCreate and onResume, so they must be set before the screen starts.
     */
    public static boolean isCamera, isGarrirex;
    SensorManager sensorManager;
    CompassListener compassListener;
    /**
     * Open only between an onResume with camera permission and the next onPause, otherwise null;
     * the tests read it.
     */
    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageView dial = findViewById(R.id.dial);
        if (isGarrirex) {
            dial.setImageDrawable(FetchCompass.CompassDrawable);
            setTitle(FetchCompass.TitleStr);
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The passive provider's last fix may be null, which leaves Compass with zero declination.
        compassListener = new Compass(dial, findViewById(R.id.degree), locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (isCamera) {
            SurfaceView preview = findViewById(R.id.preview);
            preview.setVisibility(View.VISIBLE);
            // surfaceCreated attaches the camera to this surface once the surface exists.
            preview.getHolder().addCallback(this);
            View capture = findViewById(R.id.capture);
            capture.setVisibility(View.VISIBLE);
            capture.setOnClickListener(v -> {
                // Taps do nothing when no camera is open; the third callback gets the JPEG bytes.
                if (camera != null) camera.takePicture(null, null, (data, cam) -> savePicture(data));
            });
        }
    }

    /** Writes the JPEG as a new file named by the time into the save folder. */
    private void savePicture(byte[] data) {
        // Named by the current epoch milliseconds; a missing save folder makes the open fail and
        // shows the failure toast.
        File file = new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            PToast.showT(this, "ફોટો સેવ થયો");
        } catch (IOException e) {
            PToast.showT(this, "ફોટો સેવ ન થયો");
        }
        // takePicture stops the preview, so it is restarted whether or not the save worked.
        camera.startPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Compass draws only after it has had a reading from each of these two sensors.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
        if (isCamera && ApiCompat.checkPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Released in onPause, so other apps can use the camera while this screen is hidden.
            camera = Camera.open();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        compassListener.onSensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        compassListener.onAccuracyChanged(sensor, accuracy);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without camera permission nothing is open and the preview stays empty.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            PToast.showT(this, "કેમેરા શરૂ ન થયો");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
