/*
 * BaseRequest calls exactly one of these per request, on Volley's delivery thread, after
 * progressListener's onFinish.
 */
package com.learning.app.network;

import com.android.volley.VolleyError;

/** Receives the platform's reply to a request: its text, or the error that stopped it. */
public interface ResponseListener {
    void onError(VolleyError error);

    void onResponse(String result);
}
