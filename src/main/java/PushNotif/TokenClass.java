/*
 * Fetches the Firebase messaging token, saves it in shared preferences and posts it, with the
 * device's country, to one endpoint; a separate method posts a given token to a second endpoint to
 * update its push status. Both requests are form POSTs whose fields come from an overridden
 * getParams, and both go on the queue returned by Const.queue. Replies are only logged or shown as
 * a toast, so callers get no result back. generateandstoreinserverandRedirect also consumes a
 * one-shot class name stored under "CLS" and starts that activity without waiting for the token.
 */
package PushNotif;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obdalio.compassingujarati.ReadWriteStorage.Const;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import obdalio.extra.PLog;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;

/**
 * Static helpers that post the Firebase messaging token to two fixed endpoints with Volley, on the
 * app's one RequestQueue.
 */
public class TokenClass {

    /**
     * Endpoint used by storeinServer; both URLs hold whatever Const.service returns for their
     * literal.
     */
    static   String serverURL=Const.service("https://api.example/webservice_files/firebase/firebase_add_token_compassinguj.php");
    static   String updateNotificationData=Const.service("https://api.example/webservice_files/firebase/firebase_update_push_notif_status_without_login.php");


    /**
     * Sends Token with the fixed table name "CompassGuj_gen"; the trimmed reply and any error are
     * only logged.
     */
    public static void updateStatusofPushNotifWithoutLogin(Context context, String Token) {
        PLog.print("Updating Status for Push Notif "+Token);
        RequestQueue requestQueue = Const.queue(context);
        StringRequest request = new StringRequest(Request.Method.POST, updateNotificationData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PLog.print("ResponseUpdate = " + response.trim());
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PLog.print("Response Error" + error + " = " + error.getMessage());
                    }
                }
        ) {
            // Volley calls getParams when it builds the body, so the captured Token argument is
            // what gets sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", Token);
                params.put("table", "CompassGuj_gen");
                return params;
            }
        };
        requestQueue.add(request);
    }


    /**
     * Starts the asynchronous token fetch, then goes on at once to the pending-redirect check
     * below, so the redirect does not depend on the fetch succeeding.
     */
    public static void generateandstoreinserverandRedirect(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed fetch stores nothing and sends nothing.
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult();
                // The token is saved before it is posted, so it stays stored even if the post
                // fails.
                PSharedPreference.setString(context,"FIREBASE_TOEN",token);
                storeinServer(context,token);
            }
        });

        // An empty "CLS" value means there is no pending redirect.
        String cls = PSharedPreference.getString(context, "CLS", "");
        if (!cls.equals("")) {
            String redirectClass = cls.trim();
            // Cleared before the activity starts, so the same redirect is not repeated on a later
            // call.
            PSharedPreference.setString(context, "CLS", "");

            Intent intent = new Intent();
            // The class name is the package name joined directly to the stored value, so for a
            // package "p" and a stored value ".MenuPage" the target is "p.MenuPage"; the value
            // must carry its own leading dot.
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + redirectClass));
            context.startActivity(intent);
        }

    }

    /**
     * Posts the token as "T" and the default locale's display country as "C", for example "India"
     * for an en_IN locale.
     */
    private static void storeinServer(Context context, String tokenid) {
        String country = Locale.getDefault().getDisplayCountry();
        PLog.print("Inserting Token "+country+" - "+tokenid);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                serverURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Replies of zero or one character are not shown to the user.
                        if(response.length()>1) {
                            PToast.showT(context, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Response Error", "" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("T", tokenid);
                params.put("C", country);
                return params;
            }
        };
        RequestQueue requestQueue = Const.queue(context);
        requestQueue.add(stringRequest);
    }
}
