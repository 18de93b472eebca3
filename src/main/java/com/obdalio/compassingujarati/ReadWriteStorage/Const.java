package com.obdalio.compassingujarati.ReadWriteStorage;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Const {
    public static final String SAVE_FOLDERname = "CompassInGujarati";
    /** Below Environment.getExternalStorageDirectory(). */
    public static final String Save_Folder_path = "/" + SAVE_FOLDERname;
    public static final String GarrirexURL = service("https://app-services.example/webservice_files/garrirex/garrirex_list.php");

    /**
     * The system property compass.services, when set (as "http://host:port"), takes the place of
     * a service address's scheme and host; without it the address stays as given.
     */
    public static String service(String url) {
        String host = System.getProperty("compass.services");
        return host == null ? url : url.replaceFirst("^https?://[^/]+", host);
    }

    private static RequestQueue queue;

    /** The one request queue that every service call shares, so its worker threads start once. */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }
}
