/*
 * Fetches a browse page from a caller-supplied URL through the shared RequestManager and hands the
 * Gson-parsed BrowseRootCallBack to a BrowseListener. On the first attempt, a non-200 status or an
 * onFailure callback triggers a token refresh and then one repeated request. That second attempt
 * reports errors instead of retrying. The isCheck flag carries this state between the two calls,
 * so callers should start with false.
 */
package com.zentalia.tuneIn.model;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.http.ResponseItem;
import com.zentalia.tuneIn.utils.http.RequestManager;
import com.zentalia.tuneIn.utils.http.callback.ResponseCallback;

public class BrowseDataModel {

    private Context context;
    private Gson gson;

    public BrowseDataModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Passing isCheck as true stops further retries, so one call chain makes at most two requests;
     * for example, two 401 responses in a row end in onError with code 401.
     */
    public void loadBrowseData(boolean isCheck, String url, final BrowseListener listener) {
        RequestManager.getInstance().get(context, url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("getBrowseData", "response=" + obj);
                // A null response is reported as 500 at once, with no refresh or retry.
                if (obj == null) {
                    listener.onError(new Exception("服务器异常"), 500);
                    return;
                }

                ResponseItem responseItem = (ResponseItem) obj;
                Log.d("getBrowseData", "responseItem.body=" + responseItem.body);
                if (responseItem.code == 200) {
                    BrowseRootCallBack browseRootCallBack = gson.fromJson(responseItem.body, BrowseRootCallBack.class);
                    listener.onSuccess(browseRootCallBack);
                } else {
                    // 如果不是透传过来的新的连接，则尝试重新拉取数据
                    if (!isCheck) {
                        try {
                            // The cast requires the context to be a FragmentActivity; a
                            // ClassCastException, or any exception thrown synchronously by the
                            // refresh or the reissued call, is caught and reported with this
                            // response's status code.
                            AccountUtils.refreshToken((FragmentActivity) context, null);
                            loadBrowseData(true, url, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onError(new Exception("服务器异常"), responseItem.code);
                        }
                    } else {
                        listener.onError(new Exception("服务器异常"), responseItem.code);
                    }
                }

            }

            @Override
            public void onFailure(Exception eData) {
                // Request failures always report the original exception with a fixed 500, whether
                // the retry was used up or the refresh threw.
                Log.e("getBrowseData", "e=" + eData);

                // 如果不是透传过来的新的连接，则尝试重新拉取数据
                if (!isCheck) {
                    try {
                        AccountUtils.refreshToken((FragmentActivity) context, null);
                        loadBrowseData(true, url, listener);

                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(eData, 500);
                    }
                } else {
                    listener.onError(eData, 500);
                }

            }
        });
    }

}
