/*
 * Sends form-encoded grant requests to the token URL through RequestManager and turns the reply
 * into a RefreshTokenCallBack for a RefreshTokenListener. requestToken goes through the
 * callback-based send, while refreshToken uses postAndWait. Both end in answer, which alone
 * decides success (HTTP 200) and parses the body with Gson. Transport failures are reported with
 * code 500.
 */
package com.zentalia.tuneIn.data.auth;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.callback.RefreshTokenListener;
import com.zentalia.tuneIn.utils.UrlConstants;
import com.zentalia.tuneIn.utils.http.ResponseItem;
import com.zentalia.tuneIn.utils.http.RequestManager;
import com.zentalia.tuneIn.utils.http.callback.ResponseCallback;

/**
 * Asks the token endpoint for a token, in exchange for an auth code or a refresh token.
 */
public class RefreshTokenRequest {

    private Context context;
    private Gson gson = new Gson();

    public RefreshTokenRequest(Context context) {
        this.context = context;
    }

    public void requestToken(String authCode, RefreshTokenListener listener) {
        // The code is URL-encoded so that characters such as & or = cannot break the form body.
        send("grant_type=authorization_code&code=" + Uri.encode(authCode), listener);
    }

    /** Waits for the answer, so that a request built after this call carries the new token. */
    public void refreshToken(String refreshToken, RefreshTokenListener listener) {
        String form = "grant_type=refresh_token&refresh_token=" + Uri.encode(refreshToken);
        try {
            // answer runs inside this try, so a Gson parse error or anything thrown by the
            // listener's onSuccess also lands in the catch and is reported to onError as 500.
            answer(RequestManager.getInstance().postAndWait(context, UrlConstants.TOKEN_URL, form), listener);
        } catch (Exception e) {
            listener.onError(e, 500);
        }
    }

    private void send(String form, final RefreshTokenListener listener) {
        RequestManager.getInstance().post(context, UrlConstants.TOKEN_URL, form, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                answer((ResponseItem) obj, listener);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onError(e, 500);
            }
        });
    }

    /**
     * Only a non-null item with code 200 counts as success, any other status is passed on as the
     * error code, and a null item becomes 500. For example, a 401 reply calls onError with 401 and
     * a message of "token refused: " followed by the item's toString.
     */
    private void answer(ResponseItem item, RefreshTokenListener listener) {
        if (item != null && item.code == 200) {
            listener.onSuccess(gson.fromJson(item.body, RefreshTokenCallBack.class));
        } else {
            listener.onError(new Exception("token refused: " + item), item == null ? 500 : item.code);
        }
    }
}
