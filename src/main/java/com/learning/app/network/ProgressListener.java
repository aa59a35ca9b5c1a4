/*
 * Pairs with BaseRequest: onStart when the request is queued, then onFinish once per request on
 * success or error.
 */
package com.learning.app.network;

/** Told when a request goes out and when its reply, or its error, is back. */
public interface ProgressListener {
    void onStart();

    void onFinish();
}
