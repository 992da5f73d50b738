/*
 * Exchanges an authorization code for tokens through RefreshTokenRequest, stores the result with
 * AccountUtils and notifies a RefreshTokenView. The view may be null; each view call is guarded,
 * so the exchange and the save still happen without one.
 */
package com.zentalia.tuneIn.presenter;

import android.content.Context;
import android.util.Log;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.data.auth.RefreshTokenRequest;
import com.zentalia.tuneIn.callback.RefreshTokenListener;
import com.zentalia.tuneIn.ui.login.view.RefreshTokenView;
import com.zentalia.tuneIn.utils.AccountUtils;

public class RefreshTokenPresenter {

    private Context context;

    private RefreshTokenView view;

    private RefreshTokenRequest refreshTokenRequest;

    public RefreshTokenPresenter(Context context, RefreshTokenView view) {
        this.context = context;
        this.view = view;
        refreshTokenRequest = new RefreshTokenRequest(context);
    }

    public void refreshToken(String authCode) {
        if (view != null) {
            view.showLoading();
        }
        refreshTokenRequest.requestToken(authCode, new RefreshTokenListener() {
            @Override
            public void onSuccess(RefreshTokenCallBack refreshTokenCallBack) {
                // The token is saved before the view hears of it, so onTokenRefreshed already
                // finds it stored. The log line reads getAuth().getExpires(), so the response
                // needs an auth object.
                saveToken(refreshTokenCallBack);
                Log.d("MYTOKEN", "expires=" + refreshTokenCallBack.getAuth().getExpires());
                if (view != null) {
                    // The view is notified before hideLoading, so the loading dialog stays up
                    // while onTokenRefreshed runs.
                    view.onTokenRefreshed(refreshTokenCallBack);
                    view.hideLoading();
                }
            }

            @Override
            public void onError(Exception e, int code) {
                Log.d("MYTOKEN", "e=" + e + "  code=" + code);
                if (view != null) {
                    // On error nothing is saved; onLoginError runs before the dialog is hidden.
                    view.onLoginError();
                    view.hideLoading();
                }
            }
        });

    }

    private void saveToken(RefreshTokenCallBack refreshTokenCallBack) {
        AccountUtils.saveToken(context, refreshTokenCallBack);
    }

}
