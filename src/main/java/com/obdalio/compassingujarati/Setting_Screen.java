/*
 * Shows whether each of the location, camera, photos and notifications permissions is granted. A
 * button opens this app's page in system settings.
 */
package com.obdalio.compassingujarati;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/** Whether each permission the app asks for is allowed, and a way to the app's system settings. */
public class Setting_Screen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screen);
        findViewById(R.id.open_settings).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI picks this app's details page among the installed apps.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        // Rebuilt on every resume so that returning from system settings shows the change. Photos
        // count as READ_MEDIA_IMAGES from Android 13 and as WRITE_EXTERNAL_STORAGE below it.
        super.onResume();
        ((TextView) findViewById(R.id.permissions)).setText(line("સ્થાન", Manifest.permission.ACCESS_COARSE_LOCATION)
                + line("કેમેરા", Manifest.permission.CAMERA)
                + line("ફોટા", Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + line("સૂચનાઓ", Manifest.permission.POST_NOTIFICATIONS));
    }

    /**
     * Gives one line ending in a newline, such as "કેમેરા: મંજૂર" when camera is granted, or
     * "મંજૂર નથી" in place of the status when not.
     */
    private String line(String name, String permission) {
        boolean allowed = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        return name + ": " + (allowed ? "મંજૂર" : "મંજૂર નથી") + "\n";
    }
}
