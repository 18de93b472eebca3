/*
 * Checks the media-read permissions the app needs and requests them when missing, choosing by
 * Android version. On API 33 and later it uses the per-media permissions through the caller's
 * ActivityResultLauncher; below that it uses WRITE_EXTERNAL_STORAGE through ActivityCompat with
 * request code 101. Each method returns true only when the needed permission is already granted at
 * call time. False means a request or a rationale dialog was started, and the answer arrives later
 * in the launcher callback or in the activity's onRequestPermissionsResult.
 */
package com.obdalio.compassingujarati;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import obdalio.extra.PLog;

public class PermissionClass {

    public static boolean checkForImageStorage(ActivityResultLauncher<String> launcher, Context context){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            //HERE WE CHECK FOR PHOTOS
            if(ContextCompat.checkSelfPermission(context,Manifest.permission.READ_MEDIA_IMAGES)==PackageManager.PERMISSION_GRANTED){
                // Notification permission is asked only once images are granted, and the result
                // stays true whether or not it is given.
                if(ContextCompat.checkSelfPermission(context,Manifest.permission.POST_NOTIFICATIONS)!=PackageManager.PERMISSION_GRANTED){
                    launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
                return true;
            }else{
                launcher.launch(Manifest.permission.READ_MEDIA_IMAGES);
                return false;
            }
        }else{
            PLog.print("Storage Comes Here");
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                // context must be an Activity here, or the cast throws ClassCastException.
                if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Cancelling the rationale dialog sends no request; only Yes does.
                    builder.setCancelable(true);
                    builder.setTitle("Allow Permission");
                    builder.setMessage("Allow Permission to move further");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Both methods use code 101, so the activity cannot tell their results
                            // apart by code.
                            ActivityCompat.requestPermissions((Activity) context,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
                else{
                    ActivityCompat.requestPermissions((Activity) context,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
                }
                return false;
            }else{
                return true;
            }
        }
    }


    /**
     * Works like checkForImageStorage, but asks for READ_MEDIA_AUDIO on API 33 and later and makes
     * no notification request; below API 33 the two methods behave the same.
     */
    public static boolean checkforAudioFile(ActivityResultLauncher<String> launcher,Context context){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            PLog.print("Here ");
            if(ContextCompat.checkSelfPermission(context,Manifest.permission.READ_MEDIA_AUDIO)!=PackageManager.PERMISSION_GRANTED){
                launcher.launch(Manifest.permission.READ_MEDIA_AUDIO);
                return false;
            }
            else{
                return true;
            }

        }else{
            PLog.print("Comes Audio here");
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                // As in the image check, context must be an Activity for these casts.
                if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("Allow Permission");
                    builder.setMessage("Allow Permission to move further");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions((Activity) context,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
                else{
                    ActivityCompat.requestPermissions((Activity) context,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},101);
                }
                return false;//we requested for use Permission
            }
            else{
                return true;
            }
        }
    }
}
