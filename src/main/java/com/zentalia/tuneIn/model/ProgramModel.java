/*
 * Fetches program-related data from caller-supplied URLs. getProgramDetail parses a 200 body into
 * a ProgramDetailCallBack for a ProgramDetailListener, and getContent parses it into a
 * BrowseRootCallBack for a BrowseListener. Both report a null response as 500 right away. On the
 * first attempt (check false), a non-200 status or an onFailure callback calls
 * AccountUtils.refreshToken and repeats the request once with check true, and errors on that
 * second attempt go to the listener. The context must be a FragmentActivity for the refresh cast
 * to succeed.
 */
package com.zentalia.tuneIn.model;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.callback.ProgramDetailListener;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.http.ResponseItem;
import com.zentalia.tuneIn.utils.http.RequestManager;
import com.zentalia.tuneIn.utils.http.callback.ResponseCallback;

/**
 * Desc：节目相关
 */
public class ProgramModel {

    private Gson gson;
    private Context context;

    public ProgramModel(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    /**
     * check is false for a caller's first request; the recursive call passes true, so one chain
     * makes at most two requests.
     */
    public void getProgramDetail(boolean check, String url, ProgramDetailListener listener) {
        RequestManager.getInstance().get(context, url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    listener.onError(new Exception("服务器异常"), 500);
                } else {
                    ResponseItem responseItem = (ResponseItem) obj;
                    if (responseItem.code == 200) {
                        Log.d("getProgramDetailData", "body=" + responseItem.body);
                        ProgramDetailCallBack programDetailCallBack = gson.fromJson(responseItem.body, ProgramDetailCallBack.class);
                        listener.onSuccess(programDetailCallBack);
                    } else {
                        if (!check) {
                            AccountUtils.refreshToken((FragmentActivity) context, null);

                            getProgramDetail(true, url, listener);

                        } else {
                            // On the retry, a non-200 status is forwarded as the error code; for
                            // example, a second 404 yields onError with 404.
                            listener.onError(new Exception("服务器异常"), responseItem.code);

                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

                if (!check) {
                    AccountUtils.refreshToken((FragmentActivity) context, null);
                    getProgramDetail(true, url, listener);

                } else {
                    // The failure's exception is replaced by a new generic one here, so the caller
                    // sees code 500 but not the underlying cause.
                    listener.onError(new Exception("服务器异常"), 500);
                }

            }
        });
    }

    public void getContent(boolean check, String url, BrowseListener listener) {

        RequestManager.getInstance().get(context, url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    listener.onError(new Exception("服务器异常"), 500);
                } else {

                    ResponseItem responseItem = (ResponseItem) obj;
                    if (responseItem.code == 200) {
                        Log.d("getContentData", "body=" + responseItem.body);
                        BrowseRootCallBack browseRootCallBack = gson.fromJson(responseItem.body, BrowseRootCallBack.class);
                        listener.onSuccess(browseRootCallBack);
                    } else {
                        if (!check) {
                            AccountUtils.refreshToken((FragmentActivity) context, null);
                            getContent(true, url, listener);
                        } else {
                            // The final non-200 status is passed through as the error code,
                            // together with a generic data-fetch exception.
                            listener.onError(new Exception("获取数据异常"), responseItem.code);

                        }
                    }

                }

            }

            @Override
            public void onFailure(Exception e) {
                if (!check) {
                    AccountUtils.refreshToken((FragmentActivity) context, null);
                    getContent(true, url, listener);
                } else {
                    // Unlike getProgramDetail, this passes on the original failure exception, with
                    // code 500.
                    listener.onError(e, 500);
                }
            }
        });

    }

}
