/*
 * Two outcomes for the login flow: a parsed token on success, or a bare failure with no reason
 * attached.
 */
package com.zentalia.tuneIn.ui.actions;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;

/**
 * Implemented by the host app: hears how the web login ended.
 */
public interface LoginResultCallback {

    void onSuccess(RefreshTokenCallBack refreshTokenCallBack);

    void onFailure();
}
