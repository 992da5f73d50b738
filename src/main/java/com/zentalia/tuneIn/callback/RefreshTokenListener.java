/*
 * Callback contract for a token refresh, reporting the parsed result or an exception with code.
 */
package com.zentalia.tuneIn.callback;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;

public interface RefreshTokenListener {

    void onSuccess(RefreshTokenCallBack refreshTokenCallBack);

    void onError(Exception e,int errorCode);
}
