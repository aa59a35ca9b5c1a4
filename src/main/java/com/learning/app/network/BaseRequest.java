/*
 * Collects a path and ordered parameters; execute turns them into one Volley StringRequest against
 * AppConfig.serverUrl. The optional progressListener hears onStart just before the request is
 * queued. It hears onFinish before the caller's listener on either outcome, so a progress display
 * closes before the reply is handled. Subclasses set path and fill params in their constructors.
 */
package com.learning.app.network;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.learning.app.common.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the learning platform's server: a path under {@link AppConfig#serverUrl} and its
 * parameters, sent as a POST body when {@link #method} is {@link Request.Method#POST} and in the
 * query otherwise.
 */
public class BaseRequest {
    /** Volley's request method; GET unless set. */
    public int method = Request.Method.GET;
    /** The view of the screen that sent the request. */
    public View parentView;
    public ProgressListener progressListener;
    protected String path;
    /**
     * LinkedHashMap keeps insertion order, so the query lists parameters in the order ApiRequest
     * names them.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    public void execute(Context context, RequestQueue queue, final ResponseListener listener) {
        String url = AppConfig.serverUrl + path;
        // For POST, the parameters travel only in the body through getParams; for every other
        // method, they travel only in the URL.
        if (method != Request.Method.POST)
            url += "?" + query();
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                finish();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish();
                listener.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Caching is off, so every call reaches the server and sees its current state.
        request.setShouldCache(false);
        if (progressListener != null)
            progressListener.onStart();
        queue.add(request);
    }

    private void finish() {
        if (progressListener != null)
            progressListener.onFinish();
    }

    private String query() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0)
                    query.append('&');
                // Both key and value are form-encoded; for example, an empty user_id yields
                // "user_id=", and a space becomes "+".
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present on the Java platform, so this branch is not expected to run.
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        return query.toString();
    }
}
