/*
 * Receives the outcome of a queued RequestManager request; onSuccess takes Object, so implementers
 * check for null and cast to ResponseItem.
 */
package com.zentalia.tuneIn.utils.http.callback;

/**
 * onSuccess gets a ResponseItem for any HTTP answer (null when the server gave no HTTP status);
 * onFailure gets the transport error. Both run on the main thread.
 */
public interface ResponseCallback {

    void onSuccess(Object obj);

    void onFailure(Exception e);
}
