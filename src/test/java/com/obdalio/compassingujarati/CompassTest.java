/*
 * Drives the app under Robolectric from a launched MenuPage through each way of opening the
 * compass. These are the plain dial behind the location permission, camera mode with preview and
 * capture, and the Garrirex list fetched from the stub server through FetchCompass. Every test has
 * shadow accelerometer and magnetometer sensors, and heading feeds them one reading each, then
 * reads back the shown degrees. Each started screen is followed by building its activity from the
 * last started intent.
 */
package com.obdalio.compassingujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdalio.compassingujarati.ReadWriteStorage.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import garrirex.GarrirexListAdapter;
import garrirex.Garrirex_List;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    SensorManager sensors;

    @Before
    public void phoneHasSensors() {
        sensors = (SensorManager) App.app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /**
     * Sends gravity for a phone lying flat, then the given magnetic vector, so Compass has both
     * readings and redraws; returns the label text.
     */
    private String heading(MainActivity compass, float... magnetic) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(magnetic).build());
        return ((TextView) compass.findViewById(R.id.degree)).getText().toString();
    }

    @Test
    public void plainCompassShowsTheHeadingBehindTheLocationPermission() throws Exception {
        MenuPage menu = App.launch().get();
        // Clears the starts made during launch, so the check below sees only this click.
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.compass).performClick();
        // Without location permission the click starts nothing and asks for coarse location
        // instead.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        App.grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        menu.findViewById(R.id.compass).performClick();
        MainActivity compass = App.next(menu, MainActivity.class);
        // A field along +y reads 0°. A field along +x puts north on the device's right, an azimuth
        // of −90°, shown as 270° with the dial turned −270°; both expectations assume zero
        // declination.
        assertEquals("0°", heading(compass, 0, 30, -40));
        assertEquals("270°", heading(compass, 30, 0, -40));
        assertEquals(-270f, compass.findViewById(R.id.dial).getRotation(), 0.01f);
    }

    @Test
    public void cameraCompassPreviewsAndSavesAPicture() throws Exception {
        // Granted before launch so MainActivity's onResume opens the camera.
        App.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        MenuPage menu = App.launch().get();
        menu.findViewById(R.id.compasswithcamera).performClick();
        MainActivity compass = App.next(menu, MainActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) compass.findViewById(R.id.preview)).getFakeSurfaceHolder();
        // Calls each registered surface callback, as the system would when the preview surface
        // appears, which attaches and starts the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        ShadowCamera camera = shadowOf(compass.camera);
        assertTrue(camera.isPreviewing());
        File folder = new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path);
        // Counting first means the check needs exactly one new file, whatever the folder held
        // before.
        int before = folder.list().length;
        // The check right after relies on the capture callback having run within the click.
        compass.findViewById(R.id.capture).performClick();
        assertEquals(before + 1, folder.list().length);
        assertEquals("ફોટો સેવ થયો", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void garrirexListShowsTheServersDialsAndOpensOne() throws Exception {
        MenuPage menu = App.launch().get();
        ConnectivityManager network = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the click only toasts; the saved network info is put back
        // afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.vastucompass).performClick();
        assertEquals("Internet નથી મળી રહ્યું", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        shadowOf(network).setActiveNetworkInfo(connected);
        menu.findViewById(R.id.vastucompass).performClick();
        Garrirex_List list = App.next(menu, Garrirex_List.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        // Replies arrive off the main thread, so the test waits for the two dials it expects from
        // the stub server.
        App.await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        TextView name = grid.getChildAt(0).findViewById(R.id.icon_name);
        assertTrue(name.getText().toString().matches("Bedroom|Kitchen"));
        ImageView icon = grid.getChildAt(0).findViewById(R.id.icon_img);
        App.await(() -> icon.getDrawable() != null);
        // A cell reused for an entry without a folder keeps nothing of the dial it showed before.
        GarrirexListAdapter cells = new GarrirexListAdapter(new ArrayList<>(Arrays.asList("dials/Kitchen.png", "Hall")), new ArrayList<>(), list);
        GarrirexListAdapter.ViewHolder cell = cells.onCreateViewHolder(grid, 0);
        // The first bind, of an entry with a folder part, fills the cell before the second bind
        // reuses it.
        cells.onBindViewHolder(cell, 0);
        cells.onBindViewHolder(cell, 1);
        assertEquals("", ((TextView) cell.itemView.findViewById(R.id.icon_name)).getText().toString());
        assertFalse(cell.itemView.hasOnClickListeners());

        App.grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        grid.getChildAt(0).findViewById(R.id.wholeLayout).performClick();
        FetchCompass fetch = App.next(list, FetchCompass.class);
        // FetchCompass shows the tapped cell's name while it loads.
        assertEquals(name.getText(), ((TextView) fetch.findViewById(R.id.fetch_title)).getText());
        // Finishing comes right after a successful load has started MainActivity.
        App.await(() -> fetch.isFinishing());
        MainActivity compass = App.next(fetch, MainActivity.class);
        assertEquals(name.getText(), compass.getTitle());
        // The very drawable FetchCompass loaded is the one the dial shows.
        assertSame(FetchCompass.CompassDrawable, ((ImageView) compass.findViewById(R.id.dial)).getDrawable());
        assertEquals("0°", heading(compass, 0, 30, -40));
    }

    @Test
    public void failedDialFetchClosesWithAToast() throws Exception {
        shadowOf(App.launch().get()).clearNextStartedActivities();
        // Names a dial that the services host does not serve, so Glide's load fails.
        FetchCompass.MyCompassURL = System.getProperty("compass.services") + "/www/garrirex/Missing.png";
        // Built without an intent, since FetchCompass reads only its static fields.
        FetchCompass fetch = org.robolectric.Robolectric.buildActivity(FetchCompass.class).setup().get();
        App.await(() -> fetch.isFinishing());
        assertEquals("કંપાસ લોડ ન થયો", ShadowToast.getTextOfLatestToast());
        // A failed load starts no compass screen.
        assertNull(shadowOf(fetch).getNextStartedActivity());
    }
}
