/*
 * Login page hooks: the loading state, the new token, or a login error with no detail.
 */
package com.zentalia.tuneIn.ui.login.view;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;

public interface RefreshTokenView {

    void showLoading();

    void hideLoading();

    void onTokenRefreshed(RefreshTokenCallBack refreshTokenCallBack);

    void onLoginError();
}
