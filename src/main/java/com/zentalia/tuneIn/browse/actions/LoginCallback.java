/*
 * Two argument-free outcomes; neither passes any data back.
 */
package com.zentalia.tuneIn.browse.actions;

/**
 * Result of an account check such as a token refresh or the premium check.
 */
public interface LoginCallback {

    void onSuccess();

    void onFailure();
}
