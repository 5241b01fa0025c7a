package com.caldevel.utilis;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldevel.appcontrol.AppController;

import java.util.HashMap;

/**
 * Base of the screens that talk to the server. execute() posts the params as form fields and the
 * reply comes back on the main thread to onResponseHandler, or a failure to onErrorHandler, each
 * with the tag the request was sent with. Replies for a destroyed screen are dropped.
 */
public abstract class BaseActivity2 extends AppCompatActivity {

    public void execute(int method, String url, HashMap<String, String> params, final String tag) {
        FormRequest request = new FormRequest(method, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that lands after the screen is destroyed is dropped, so handlers
                        // never touch views that are gone.
                        if (!isDestroyed()) {
                            onResponseHandler(response, tag);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isDestroyed()) {
                            onErrorHandler(error, tag);
                        }
                    }
                });
        // The tag also lets the queue cancel this screen's requests with cancelAll(tag).
        request.setTag(tag);
        // Every request shares this one queue, and Volley delivers its replies on the main thread.
        AppController.getInstance().getRequestQueue().add(request);
    }

    /**
     * tag tells apart several requests in flight from the same screen.
     */
    public abstract void onResponseHandler(String response, String tag);

    public abstract void onErrorHandler(VolleyError error, String tag);
}
