/*
 * Two argument-free callbacks, one for each outcome of the change.
 */
package com.zentalia.tuneIn.callback;

/**
 * Reports only whether a favorite change worked; onFailure carries no reason or code.
 */
public interface FavoriteActionListener {

    void onSuccess();

    void onFailure();

}
