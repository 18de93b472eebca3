/*
 * Main menu activity that sends the user to the compass screens and the image gallery once each
 * button's checks pass. onCreate sends InMobi its GDPR consent, binds the views, starts ad
 * loading, asks for notification permission and registers the push token, then attaches a click
 * listener to each button. Compass listeners set MainActivity's static isCamera and isGarrirex
 * flags before opening the next screen. onResume reads the static NotiClass string and either
 * opens it as a web link or replays a click on the matching button, then clears it.
 */
package com.obdalio.compassingujarati;

import PushNotif.TokenClass;

import albumn.AlbumActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.inmobi.InMobiConsent;
import com.obdalio.compassingujarati.ReadWriteStorage.Const;
import com.obdalio.compassingujarati.ReadWriteStorage.FileOperations;

import org.json.JSONException;
import org.json.JSONObject;

import obdalio.extra.PLog;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PIntent;

import garrirex.Garrirex_List;

/**
 * Main menu screen. It starts the plain, camera and Garrirex compass screens and the gallery, and on
 * resume acts once on a pending notification target held in NotiClass.
 */
public class MenuPage extends AppCompatActivity {
    ImageView compass,compasscamera;
    ImageView compass_garrirex;
    /**
     * Public and static, and reassigned on every onCreate, so it refers to the view of the most
     * recently created menu.
     */
    public static ImageView PadsImage;
    ImageView help;
    /**
     * Registered while fields are initialised, which is before the activity starts, as the result
     * API requires. The result is only logged, so after a grant the user must tap the gallery
     * again to open it.
     */
    ActivityResultLauncher<String> StorageLauncher=registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            if (result) {
                PLog.print("Got it");

            }else{
                PLog.print("Not Got");

            }
        }
    });
    TextView imagegallery;
    /**
     * Null means nothing is pending; a value of two characters or fewer is cleared without any
     * action.
     */
    public static String NotiClass;
    @Override
    protected void onResume() {
        super.onResume();

        // Any exception here is rethrown as a RuntimeException, so a failure stops the activity
        // instead of being ignored.
        try {
            if(NotiClass!=null){
                if(NotiClass.length()>2){
                    // Reports status with the token stored under "FIREBASE_TOEN", or the string
                    // "Null" when none is stored.
                    TokenClass.updateStatusofPushNotifWithoutLogin(this,PSharedPreference.getString(this,"FIREBASE_TOEN","Null"));

                    // A value starting with "http" is trimmed, parsed as a URI and sent to
                    // ACTION_VIEW; the button-name matching below is skipped.
                    if(NotiClass.startsWith("http")){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NotiClass.trim())));
                    }
                    else{
                        // Matching uses contains, so "Open Camera Mode now" selects the camera
                        // button; camera is tested first, so a value naming both modes picks the
                        // camera.
                        if (NotiClass.contains("Camera Mode")) {
                            // compasscamera and compass_garrirex are assigned in onCreate, which
                            // always runs before onResume.
                            compasscamera.performClick();
                        }
                        else if (NotiClass.contains("Garrirex")) {
                            compass_garrirex.performClick();
                        }
                    }
                }

                // Cleared after any branch, matched or not, so the next resume does not repeat it;
                // if startActivity throws first, the value stays set.
                NotiClass=null;

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns true only when coarse location is already granted; otherwise it shows a dialog or
     * starts a request and returns false, so the user must tap again after answering. ctx is cast
     * to Activity, so a non-activity context fails with ClassCastException.
     */
    public static boolean checkLocationPermission (Context ctx)
    {
        int l = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (l != PackageManager.PERMISSION_GRANTED) {
            Activity a = (Activity) ctx;
            // After an earlier refusal, the dialog's button opens this app's system settings page
            // instead of asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(a, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                new AlertDialog.Builder(ctx)
                        .setTitle("Location Permission")
                        .setMessage("Allow permission to work Compass")
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", ctx.getPackageName(),null);
                                intent.setData(uri);
                                ctx.startActivity(intent);
                            }
                        })
                        .create()
                        .show();
            }
            else {
                ActivityCompat.requestPermissions(a, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
            }
            return false;
        }
        else {
            return true;
        }
    }
    /**
     * The callback is empty, so the result of the notification request is not used.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });
    /**
     * Does nothing below API 33 or when the permission is already held. After a refusal it shows a
     * dialog whose Yes requests with code 101. Otherwise it asks through the launcher.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                // A cancelled dialog makes no request.
                builder.setCancelable(true);
                builder.setTitle("Allow Permission");
                builder.setMessage("Allow Permission to move further");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(MenuPage.this,
                                new String[] {Manifest.permission.POST_NOTIFICATIONS},
                                101
                        );

                    }
                });
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Settings opens Setting_Screen and then calls LoadAdClass1.showIAd; every item, matched
        // or not, is also passed to super.
        if(id== R.id.actionsetting){

            PIntent.goNewScreen(this, Setting_Screen.class);
            LoadAdClass1.showIAd(this);

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Built before both ad loading calls below. On JSONException the trace is printed and the
        // partly built object is still sent.
        JSONObject consent = new JSONObject();
        try {
            consent.put("gdpr_consent_available", true);
            consent.put("gdpr", "1");
        } catch (JSONException e){
            e.printStackTrace();
        }
        InMobiConsent.updateGDPRConsent(consent);

        // Looked up after setContentView; onResume uses compasscamera and compass_garrirex.
        compass=findViewById(R.id.compass);
        compasscamera=findViewById(R.id.compasswithcamera);
        compass_garrirex=findViewById(R.id.vastucompass);
        PadsImage=findViewById(R.id.padsImg);
        help=findViewById(R.id.help);
        LoadAdClass1.LoadIAd(this);
        askNotificationPermission();
        TokenClass.generateandstoreinserverandRedirect(this);
        imagegallery=findViewById(R.id.gallery);
        // The first load passes false; a tap on PadsImage before the dialog is ready reloads with
        // true.
        PAds.loadAds(this,this,false);
        PadsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PAds.isDialogReady){
                    PAds.showAppDialog();
                }else{
                    PAds.loadAds(MenuPage.this,MenuPage.this,true);

                }

            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // NameNotFoundException is printed and the tap has no further effect.
                    PAds.helpClick(MenuPage.this);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        imagegallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens only when checkForImageStorage returns true. The folder is made first,
                // then AlbumActivity receives Const.SAVE_FOLDERname under "name".
                if(PermissionClass.checkForImageStorage(StorageLauncher,MenuPage.this)) {
                    FileOperations.makefolder(MenuPage.this);
                    Intent intent = new Intent(MenuPage.this, AlbumActivity.class);
                    intent.putExtra("name", Const.SAVE_FOLDERname);
                    startActivity(intent);
                }
            }
        });
        compasscamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Evaluation stops at the first false, so a tap with neither permission asks only
                // for location and a later tap asks for camera; isCameraPermission(true) starts
                // its own request.
                if(checkLocationPermission(MenuPage.this)&&isCameraPermission(true)&&ContextCompat.checkSelfPermission(MenuPage.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    FileOperations.makefolder(MenuPage.this);
                    // Camera mode sets isCamera to true and isGarrirex to false before
                    // MainActivity starts.
                    MainActivity.isCamera=true;
                    MainActivity.isGarrirex=false;
                    PIntent.goNewScreen(MenuPage.this,MainActivity.class);

                }
            }
        });
        compass_garrirex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Garrirex is only opened with a network connection; otherwise a toast is shown.
                if(checkforNetConnection()){
                    // Garrirex mode sets isGarrirex to true but opens Garrirex_List, not
                    // MainActivity.
                    MainActivity.isCamera=false;
                    MainActivity.isGarrirex=true;
                    PIntent.goNewScreen(MenuPage.this, Garrirex_List.class);

                }
                else{
                    PToast.showT(MenuPage.this,"Internet નથી મળી રહ્યું");
                }
            }
        });
        compass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plain compass needs only location, and it clears both mode flags before
                // MainActivity starts.
                if(checkLocationPermission(MenuPage.this)&&ContextCompat.checkSelfPermission(MenuPage.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    MainActivity.isCamera=false;
                    MainActivity.isGarrirex=false;
                    PIntent.goNewScreen(MenuPage.this,MainActivity.class);

                }
            }
        });

    }
    private boolean checkforNetConnection(){

        // getActiveNetworkInfo returns null with no default network. isConnectedOrConnecting is
        // also true while a network is still connecting, so that counts as online.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Below API 23 permissions are granted at install, so it logs and returns true. On later
     * versions a missing permission returns false and, when requestPermission is true, starts a
     * request with code 100.
     */
    public boolean isCameraPermission(boolean requestPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (requestPermission) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            100);
                }
                return false;
            }
        } else {
            Log.v("*", "Permission is granted");
            return true;
        }
    }
}
