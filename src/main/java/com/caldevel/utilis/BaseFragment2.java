package com.caldevel.utilis;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldevel.appcontrol.AppController;

import java.util.HashMap;

/**
 * Fragment counterpart of BaseActivity2: execute() posts the params as form fields; the reply
 * comes back to onResponseHandler with the request's tag, a failure to onErrorResponseHandler.
 * Replies that arrive after the fragment has left its activity are dropped.
 */
public abstract class BaseFragment2 extends Fragment {

    /**
     * A public no-argument constructor lets the system re-create the fragment.
     */
    public BaseFragment2() {
        super();
    }

    public void execute(int method, String url, HashMap<String, String> params, final String tag) {
        FormRequest request = new FormRequest(method, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // isAdded() is false once the fragment has left its activity, and
                        // getActivity() would then return null.
                        if (isAdded()) {
                            onResponseHandler(response, tag);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            // Unlike BaseActivity2, the tag is not passed on, so a handler cannot
                            // tell which request failed.
                            onErrorResponseHandler(error);
                        }
                    }
                });
        request.setTag(tag);
        AppController.getInstance().getRequestQueue().add(request);
    }

    public abstract void onResponseHandler(String response, String tag);

    public abstract void onErrorResponseHandler(VolleyError error);
}
