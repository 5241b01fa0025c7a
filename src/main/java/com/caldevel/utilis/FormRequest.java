package com.caldevel.utilis;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The request behind BaseActivity2.execute and BaseFragment2.execute: the params go out as form
 * fields, the reply body comes back as text (UTF-8 unless the server names another charset).
 * It is never sent again by Volley: a timed-out payment must not reach the server twice.
 */
class FormRequest extends StringRequest {

    /** How long one request may take before it fails with a TimeoutError. */
    static final int TIMEOUT_MS = 30000;

    private final HashMap<String, String> params;

    FormRequest(int method, String url, HashMap<String, String> params,
                Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
        // Zero retries with backoff multiplier 1 gives a single attempt of up to 30 s, then a
        // TimeoutError.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // Replies are not kept in Volley's cache, so every call reaches the server.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // Null params go out as an empty form.
        return params != null ? params : new HashMap<String, String>();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If the server names a charset the platform doesn't know, the platform default is
            // used.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
