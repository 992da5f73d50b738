package com.zentalia.tuneIn.callback;

/**
 * Reports only whether a favorite change worked; onFailure carries no reason or code.
 */
public interface FavoriteListener {

    void onSuccess();

    void onFailure();

}
