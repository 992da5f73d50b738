/*
 * Runs a keyword search by formatting SEARCH_URL with the literal "true" and the key, appending
 * the account parameters, and parsing a 200 body into a BrowseRootCallBack for the BrowseListener.
 * On the first attempt, a non-200 status or an onFailure callback refreshes the token and repeats
 * the search once with check set to true. The repeated attempt reports errors instead of retrying.
 * A null response is reported as 500 without a retry.
 */
package com.zentalia.tuneIn.model;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.UrlConstants;
import com.zentalia.tuneIn.utils.http.ResponseItem;
import com.zentalia.tuneIn.utils.http.RequestManager;
import com.zentalia.tuneIn.utils.http.callback.ResponseCallback;

public class SearchModel {

    private final String tag = "SearchModel";
    private Context context;
    private Gson gson;

    public SearchModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public void search(boolean check, String key, final BrowseListener listener) {

        // The key is inserted by String.format with no encoding in this method, and the URL with
        // its account parameters is rebuilt on the retry.
        String url = String.format(UrlConstants.SEARCH_URL, "true", key) +
                AccountUtils.getUrlParams(context, true);
        Log.d(tag, "url=" + url);
        RequestManager.getInstance().get(context, url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    listener.onError(new Exception("服务器异常"), 500);
                    return;
                }
                ResponseItem responseItem = (ResponseItem) obj;

                if (responseItem.code == 200) {
                    Log.d(tag, "body" + responseItem.body);
                    BrowseRootCallBack browseRootCallBack = gson.fromJson(
                            responseItem.body, BrowseRootCallBack.class);

                    listener.onSuccess(browseRootCallBack);
                } else {
                    if (!check) { // 如果是第一次请求，则开始检查Token是否失效
                        AccountUtils.refreshToken((FragmentActivity) context, null);
                        search(true, key, listener);
                    } else {
                        // On the retry, the server status is passed through as the error code.
                        listener.onError(new Exception("获取数据失败"),
                                responseItem.code);
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!check) { // 如果是第一次请求，则开始检查Token是否失效
                    AccountUtils.refreshToken((FragmentActivity) context, null);
                    search(true, key, listener);
                } else {
                    // A second request failure discards the original exception and reports a new
                    // one with code 500.
                    listener.onError(new Exception("服务器异常"),
                            500);
                }
            }
        });

    }
}
