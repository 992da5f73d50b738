/*
 * Loads a browse page from a caller-supplied URL and parses a 200 body into a BrowseRootCallBack
 * for the BrowseListener. On the first attempt, a non-200 status or an onFailure callback
 * refreshes the token and reissues the same request once with isCheck set to true. A failure on
 * that second attempt goes to onError. Null responses are reported as 500 without retrying.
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

public class BrowseUrlModel {

    private Context context;
    private Gson gson;

    public BrowseUrlModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * The URL is logged on every attempt, so a retried request appears twice in the log.
     */
    public void loadBrowseData(boolean isCheck, String url, final BrowseListener listener) {
        Log.d("getBrowseData", "url=" + url);
        RequestManager.getInstance().get(context, url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("getBrowseData", "response=" + obj);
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
                    // 如果不是透传过来的新的连接，，则尝试重新拉取数据
                    if (!isCheck) {
                        // Nothing here catches exceptions: the cast requires the context to be a
                        // FragmentActivity, and a ClassCastException or a refresh exception
                        // propagates out of the response callback.
                        AccountUtils.refreshToken((FragmentActivity) context, null);
                        loadBrowseData(true, url, listener);
                    } else {
                        listener.onError(new Exception("服务器异常"), responseItem.code);
                    }
                }

            }

            @Override
            public void onFailure(Exception eData) {
                Log.e("getBrowseData", "e=" + eData);

                // 如果不是透传过来的新的连接，，则尝试重新拉取数据
                if (!isCheck) {
                    AccountUtils.refreshToken((FragmentActivity) context, null);
                    loadBrowseData(true, url, listener);
                } else {
                    // Second-attempt request failures keep the original exception but always
                    // report code 500.
                    listener.onError(eData, 500);
                }

            }
        });
    }
}
