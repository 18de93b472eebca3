/*
 * Asks the server for a comma-separated list of paths and shows the image entries in a
 * three-column grid. onCreate inflates the layout and starts the request only when a network is
 * connected or connecting. The response callback sorts the entries into an image list and an icon
 * list. Only when at least one image entry exists does it build the adapter and attach it with its
 * grid layout.
 */
package garrirex;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdalio.compassingujarati.R;
import com.obdalio.compassingujarati.ReadWriteStorage.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obdalio.extra.PLog;

public class Garrirex_List extends AppCompatActivity {
    RecyclerView garrirexList;
    GarrirexListAdapter adapter_garrirex;
    ArrayList<String> ImageList;
    ArrayList<String> IconList;

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then yields null.
     */
    public boolean isNetwork() {
        ConnectivityManager connManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garrirex_list);
        garrirexList = findViewById(R.id.recyclerview);

        // Without a network no request is made, and the list never gets an adapter.
        if (isNetwork()) {
            fetchGarrirex();
        }
    }




    // ************************************************      Getting File Name From Server  *******************************************************

    private void fetchGarrirex() {
        // POSTs to the configured URL, with the form body taken from getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Const.GarrirexURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "" + response);
                if (response.length() > 0) {
                    // Fresh lists are made for each response, so a repeated response does not
                    // append to earlier results.
                    ImageList = new ArrayList();
                    IconList = new ArrayList();
                    // For "a/N.png,a/IconN.png" the split yields two entries: the first goes to
                    // ImageList and the second, which contains "Icon", goes to IconList.
                    String array[] = response.split(",");
                    if (array.length != 0) {
                        for (int i = 0; i < array.length; i++) {
                            // The match is made anywhere in the entry, so a directory name
                            // containing "Icon" also moves an entry to IconList.
                            if (!array[i].contains("Icon")) {
                                PLog.print("Array = " + array[i]);
                                ImageList.add(array[i]);
                            } else {
                                PLog.print("Icon = " + array[i]);
                                IconList.add(array[i]);
                            }
                        }
                        if (ImageList.size() > 0) {
                            LoadRecyclerView();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the app's package name under the key "p".
                params.put("p", getPackageName());
                return params;
            }
        };
        RequestQueue requestQueue = Const.queue(this);
        requestQueue.add(stringRequest);
    }


    // ************************************************      For Loading Direction List  *******************************************************

    private void LoadRecyclerView() {
        // Three columns, and the adapter is created only here, after ImageList has been filled.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        garrirexList.setLayoutManager(gridLayoutManager);
        adapter_garrirex = new GarrirexListAdapter(ImageList, IconList, this);
        garrirexList.setAdapter(adapter_garrirex);
    }
}
