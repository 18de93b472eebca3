/*
 * Fetches a JSON list of app entries from a web service with Volley. For the entry whose
 * TARGET_PACKAGE matches this app, it either prompts an update or shows a promotion dialog for
 * another app. loadAds posts this package name and hands the reply to showJson, which copies the
 * entry into shared static fields and compares the installed version name with LAST_VERSION and
 * VERSION. Based on that it picks a non-closable update dialog, an optional update dialog, or the
 * promotion built by showDialog. The promotion's image is loaded with Glide, and the dialog is
 * shown from that callback or held for a later showAppDialog call.
 */
package com.obdalio.compassingujarati;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obdalio.compassingujarati.ReadWriteStorage.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import obdalio.extra.PLog;
import obdalio.popup.PDialog;

public class PAds {
    /**
     * Built in showDialog and used again by showAppDialog and the close and view handlers; only
     * the latest dialog is held, so a later showDialog replaces the one those handlers dismiss.
     */
    static  AlertDialog.Builder dialogBuilder;
    static  AlertDialog alertDialog ;
    /**
     * Hold the last entry parsed by showJson; HELP_URL starts as "none", which is 4 characters, so
     * helpClick treats it as absent until an entry sets a longer value.
     */
    public static  String HELP_URL="none",ISSHOW,IMAGE,DESC,NAME,PACKAGE,VERSION,LASTVERSION,TARGET_PACKAGE,OTUPDATELINK,CURRENTVERSION,UPDATE_DESC;
    /**
     * "1" makes the promotion appear as soon as its image loads, whatever isShowWhenReady says.
     */
    static String isPOPUP="0";
    /**
     * True only after the image loaded in the non-popup path; cleared by loadAds, showDialog and
     * showAppDialog, so a held promotion is shown at most once per load.
     */
    public static  boolean isDialogReady=false;
    static  boolean isValidJSON =false; //This is used to identify is Json data is valid or not
    static  String adFetchUrl= Const.service("https://app-services.example/webservice_files/appview_for_ads.php");
    static  String clickUrl= Const.service("https://app-services.example/webservice_files/appview_clicks.php");
    /**
     * False holds the promotion back after its image loads, leaving it for showAppDialog.
     */
    static boolean isShowWhenReady =true;
    /**
     * Clears isDialogReady before the request, so showAppDialog cannot show a promotion from an
     * earlier load while this fetch is pending; activity is only passed on to showJson.
     */
    public static void loadAds(Activity activity, Context context, boolean showReady){
        isDialogReady=false;
        isShowWhenReady =showReady;
        RequestQueue queue = Const.queue(context);
        StringRequest sr= new StringRequest(Request.Method.POST, adFetchUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response",""+response);
                showJson(response,context,activity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing else happens: no dialog is built and isDialogReady stays
                // false.
                Log.e("Response Error",""+error);
            }
        })
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String,String>  map = new HashMap<>();
                map.put("P",context.getPackageName());
                return  map;
            }
        };

        queue.add(sr);
    }
    /**
     * Acts only on the first entry whose TARGET_PACKAGE equals this app's package; every branch
     * for that entry ends the loop with break. An entry that lacks a key is skipped. Any other
     * exception, including a version part that is not a number, lands in the outer catch and sets
     * isValidJSON to false.
     */
    public static void showJson(String response,Context context,Activity activity){
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply without a "json" array throws here and ends in the outer catch with nothing
            // shown.
            JSONArray array = jsonObject.getJSONArray("json");
            for (int i=0;i<array.length();i++){
                try {
                    // Each entry overwrites the shared statics. When a key is missing, the entry is
                    // skipped, so no field of an earlier entry is acted on.
                    TARGET_PACKAGE=array.getJSONObject(i).getString("TARGET_PACKAGE");
                    NAME=array.getJSONObject(i).getString("NAME");
                    DESC=array.getJSONObject(i).getString("DES");
                    PACKAGE=array.getJSONObject(i).getString("PACKAGE");
                    IMAGE=array.getJSONObject(i).getString("IMAGE");
                    ISSHOW=array.getJSONObject(i).getString("ISSHOW");
                    VERSION=array.getJSONObject(i).getString("VERSION");
                    LASTVERSION=array.getJSONObject(i).getString("LAST_VERSION");
                    OTUPDATELINK=array.getJSONObject(i).getString("OTUPDATE");
                    isPOPUP =array.getJSONObject(i).getString("POPUP");
                    HELP_URL=array.getJSONObject(i).getString("HELP_URL");
                    UPDATE_DESC=array.getJSONObject(i).getString("UPDATE_DESC");
                    // Strips quote characters from the image address, so "\"a.png\"" becomes
                    // a.png.
                    IMAGE=IMAGE.replace("\"","");
                    // Set for each entry that parsed, before the package check, so it is true even
                    // when no entry targets this app.
                    isValidJSON=true;
                }
                catch (Exception ex){
                    continue;
                }
                // An entry for another package is passed over, but its values stay in the statics
                // until a later entry overwrites them.
                if(TARGET_PACKAGE.equals(context.getPackageName()))
                {
                    PLog.print("This Package is Ok");
                    // An unknown package name would throw NameNotFoundException into the outer
                    // catch.
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    CURRENTVERSION = pinfo.versionName;
                    String old="0";
                    String latest="0";
                    // Versions are compared part by part, so "1.10" is above "1.9" and "2.5.1"
                    // above "2.5".
                    String current = pinfo.versionName;
                    // An empty LAST_VERSION or VERSION stays "0", and that comparison never
                    // triggers.
                    if(LASTVERSION.length()!=0){
                        old=LASTVERSION;
                    }
                    if(VERSION.length()!=0){
                        latest=VERSION;
                    }
                    PLog.print("Helad");
                    // Turns a comma list into bullet lines, e.g. "Faster,Fixes" becomes
                    // "♦Faster.\n♦Fixes".
                    UPDATE_DESC="♦"+UPDATE_DESC;
                    if (UPDATE_DESC.contains(",")) {
                        UPDATE_DESC = UPDATE_DESC.replace(",", ".\n♦");
                    }
                    // Current below LAST_VERSION, e.g. 1.2 against 1.5, gives -1: the non-closable
                    // update prompt and a notification are shown and the promotion is skipped.
                    if(compareVersions(current, old) < 0) { //if currents version is older than older version
                        Uri uri;

                        PLog.print("Helad");
                        // ONLYFB is read outside the inner try, so an entry without it ends the
                        // whole parse in the outer catch; "1" sends the user to OTUPDATE instead
                        // of this app's store page.
                        if(array.getJSONObject(i).getString("ONLYFB").equals("1")) {
                            uri = Uri.parse(OTUPDATELINK);
                        } else {
                            uri = Uri.parse("market://details?id=" + context.getPackageName());
                        }
                        final  Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
                        showSimplest(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                openStoreLink(context, goToMarket, context.getPackageName());
                            }
                        }, "Update is Recommendent", "You are using older version,\nPlease update to latest version "+UPDATE_DESC, "Update", "");
                        // The notification gets the same intent as the dialog's button.
                        Notifier.createNotificationSimple(context,goToMarket, R.mipmap.ic_launcher,false,"My_Channel",context.getResources().getString(R.string.app_name),"Update to Version "+VERSION,0);
                        break;
                    } else if (compareVersions(current, latest) < 0) {
                        Uri uri;
                        PLog.print("Heladsdg");
                        if(array.getJSONObject(i).getString("ONLYFB").equals("1")) {
                            uri = Uri.parse(OTUPDATELINK);
                        } else {
                             uri = Uri.parse("market://details?id=" + context.getPackageName());
                        }
                        final  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        if(ISSHOW.equals("1")&&TARGET_PACKAGE.equals(context.getPackageName())) {
                            PLog.print("Enabled");
                            // The promotion appears from the image-load callback in showDialog,
                            // not from this call.
                            showDialog(context, NAME, DESC, PACKAGE,IMAGE);
                        }
                        PDialog.showSimple(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the positive button opens the link, or the store's web page
                                // when no app takes it.
                                if(i==DialogInterface.BUTTON_POSITIVE) openStoreLink(context, goToMarket, context.getPackageName());
                            }
                        },"New Version Available","Update "+context.getResources().getString(R.string.app_name)+" is recommends,\nUpdate now to get latest features "+UPDATE_DESC, "Update", "No, Thanks");
                        Notifier.createNotificationSimple(context,goToMarket, R.mipmap.ic_launcher,false,"My_Channel",context.getResources().getString(R.string.app_name),"Update to Version "+VERSION,0);
                        break;
                    }
                    else{
                        PLog.print("Helad");
                        if(ISSHOW.equals("1")&&TARGET_PACKAGE.equals(context.getPackageName())) {
                            PLog.print("Enabled");
                            showDialog(context, NAME, DESC, PACKAGE, IMAGE);
                        }
                        break;
                    }
                }
            }
        }catch (Exception ex){
            isValidJSON=false;
        }
    }
    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // E.g. "2.5" against "2.5.0" compares 2/2, 5/5, then 0/0 and returns 0. A part such as
            // "0-beta" throws NumberFormatException.
            int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }
    /**
     * Opens the store link, or the store's web page for packageName when no app takes the link.
     */
    private static void openStoreLink(Context context, Intent goToMarket, String packageName) {
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    private  static void showSimplest(Context context, DialogInterface.OnClickListener clickedListener, String title, String desc, String positive,String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(desc);
        // The single button uses the neutral slot with the positive label. Tapping it also
        // dismisses the dialog, so the prompt returns once the store link has been started.
        builder.setNeutralButton(positive,clickedListener);

        AlertDialog sd = builder.create();
        // Shown again on every dismiss, so the update prompt cannot be closed
        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sd.show();
            }
        });
        sd.show();
    }


    /**
     * Builds the promotion in code: close text, name, image, description and view button are
     * stacked in a vertical LinearLayout inside a ScrollView. The dialog is created here, but it
     * is shown only from the Glide callback or later by showAppDialog.
     */
    public static void  showDialog(Context context, String NAME, String DESCRIPTION, String PACKAGE, String IMAGE){
        PLog.print("here");
        // This font is applied to the close and view texts.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"obdalio_lib.otf");
        final TextView name = new TextView(context);
        name.setText(NAME);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        name.setLayoutParams(layoutParams);
        name.setGravity(Gravity.CENTER);
        name.setPadding(0,0,0,10);
        name.setTextSize(25);
        name.setTextColor(Color.parseColor("#222222"));
        final TextView desc = new TextView(context);
        desc.setText(DESCRIPTION);
        ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        desc.setLayoutParams(layoutParams3);
        desc.setGravity(Gravity.CENTER);
        desc.setPadding(12,10,10,12);
        desc.setTextSize(18);
        desc.setTextColor(Color.parseColor("#333333"));


        final TextView close = new TextView(context);
        final ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        close.setGravity(Gravity.RIGHT);
        close.setPadding(5, 5, 5, 10);
        close.setText("*");
        close.setTextColor(Color.BLACK);
        close.setTypeface(typeface,Typeface.BOLD);
        close.setTextSize(22F);
        close.setLayoutParams(layoutParams2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whatever dialog alertDialog holds at tap time, which is the one built
                // last.
                alertDialog.dismiss();

            }
        });
        final ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams1);
        final TextView viewButton = new TextView(context);
        viewButton.setBackgroundColor(Color.GRAY);
        ViewGroup.LayoutParams layoutParams4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewButton.setLayoutParams(layoutParams4);
        viewButton.setGravity(Gravity.CENTER);
        viewButton.setPadding(20,16,16,20);
        viewButton.setTextSize(22);
        viewButton.setTextColor(Color.WHITE);
        viewButton.setText("2 View");
        viewButton.setTypeface(typeface);
        ScrollView scrollView= new ScrollView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams5);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(15,15,15,15);
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A PACKAGE containing "http" is opened as a web address; any other value is
                // treated as a package id on the store.
                if(PACKAGE.contains("http")){
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(PACKAGE));
                    context.startActivity(goToMarket);
                }

                else{
                    Uri uri = Uri.parse("market://details?id=" + PACKAGE);
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Without a store app the store's web page for PACKAGE opens.
                    openStoreLink(context, goToMarket, PACKAGE);
                }
                // The click is reported before the dialog closes; callclick sends this app's
                // package, not PACKAGE.
                PAds.callclick(context);
                alertDialog.dismiss();
            }
        });

        // The explicit indexes fix the order from top to bottom.
        linearLayout.addView(close, 0);
        linearLayout.addView(name, 1);
        linearLayout.addView(imageView,2);
        linearLayout.addView(desc,3);
        linearLayout.addView(viewButton,4);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(linearLayout);
        dialogBuilder= new AlertDialog.Builder(
                context,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        // Back presses and outside taps do not close it; only the close text and the view button
        // dismiss it.
        dialogBuilder.setCancelable(false);

        dialogBuilder.setView(scrollView);
        alertDialog=dialogBuilder.create();
        // Stays false until the image arrives, so showAppDialog cannot show a dialog without its
        // picture.
        isDialogReady=false;
        Glide.with(context).load(IMAGE).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The same image is also put into MenuPage.PadsImage.
                MenuPage.PadsImage.setImageDrawable(resource);
                imageView.setImageDrawable(resource);
                if(isPOPUP.equals("1")){
                    // In popup mode isDialogReady stays false, so showAppDialog will not show this
                    // promotion a second time.
                    alertDialog.show();
                }else{
                    PLog.print("Success");
                    try{
                        if(isShowWhenReady){
                            alertDialog.show();
                        }
                        // Reached only if show did not throw, so a failed show leaves nothing for
                        // showAppDialog.
                        isDialogReady=true;
                    }catch (Exception ex){
                        PLog.print("Failed with "); }
                }

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

    }


    /**
     * Reports a promotion click to the click endpoint. The reply is ignored, and only a failure
     * shows a toast with the error message.
     */
    private static void callclick(Context context){
        StringRequest sr= new StringRequest(Request.Method.POST, clickUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,error.getMessage(),Toast.LENGTH_LONG).show();
            }
        })
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String,String>  map = new HashMap<>();
                map.put("P",context.getPackageName());
                return  map;
            }
        };
        RequestQueue queue = Const.queue(context);
        queue.add(sr);

    }
    /**
     * Shows a promotion that loadAds held back with showReady false once its image is ready, and
     * returns true; in every other case it returns false. A new dialog is created from the stored
     * builder, and the close and view handlers dismiss it because they read alertDialog. It
     * returns true even when show throws.
     */
    public static boolean showAppDialog(){
        if(isDialogReady && !isShowWhenReady){
            alertDialog=dialogBuilder.create();
            try{
                alertDialog.show();
            }catch (Exception ex){ }
            isDialogReady=false;
            return true;
        }
        return false;
    }

    public static  void helpClick(Context context) throws PackageManager.NameNotFoundException {
        // A HELP_URL longer than 5 characters is opened with "&version=" appended, so it must
        // already contain a query part. CURRENTVERSION is set only when showJson handles the
        // matching entry.
        if(HELP_URL.length()>5){
            PLog.print(HELP_URL+" v "+CURRENTVERSION);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HELP_URL+"&version="+CURRENTVERSION)));
        }
        else{
            // Otherwise it opens the service's app page, passing this package and its current
            // version name.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String VERSIONNAME = pinfo.versionName;
           context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-services.example/AllApps/index.php?packagename="+context.getPackageName()+"&version="+VERSIONNAME)));
        }
    }
}
