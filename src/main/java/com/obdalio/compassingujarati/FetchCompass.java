/*
 * Shows the chosen dial's icon and title and loads the image at MyCompassURL with Glide. On
 * success it keeps the image in CompassDrawable and opens MainActivity, which reads it; on failure
 * it toasts and closes without opening anything.
 */
package com.obdalio.compassingujarati;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import obdalio.popup.PToast;
import obdalio.screen.PIntent;

/**
 * Shows the chosen dial's title and icon while its image is fetched, then opens the compass with
 * it (MainActivity.isGarrirex was set by the menu).
 */
public class FetchCompass extends AppCompatActivity {
    /**
     * Read only in onCreate, so they must be set before this screen starts.
     */
    public static String MyCompassURL, TitleStr;
    /**
     * CompassDrawable is set only after a successful load; MainActivity shows it when isGarrirex
     * is set.
     */
    public static Drawable IconDrawable, CompassDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_compass);
        ((ImageView) findViewById(R.id.fetch_icon)).setImageDrawable(IconDrawable);
        ((TextView) findViewById(R.id.fetch_title)).setText(TitleStr);
        // The application context keeps the image alive after this screen closes.
        Glide.with(getApplicationContext()).load(MyCompassURL).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Stored before MainActivity starts because its onCreate reads this field.
                CompassDrawable = resource;
                PIntent.goNewScreen(FetchCompass.this, MainActivity.class);
                // Closing here keeps this loading screen out of the back stack behind the compass.
                finish();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                PToast.showT(FetchCompass.this, "કંપાસ લોડ ન થયો");
                finish();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
