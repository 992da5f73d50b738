/*
 * Reads, adds and removes the user's favorites over HTTP, building each URL from UrlConstants plus
 * the account query parameters returned by AccountUtils.getUrlParams. Listing uses GET and parses
 * a 200 body into a BrowseRootCallBack. Adding uses POST with a null body and removing uses
 * DELETE, both against the same per-content URL and signalling only success or failure. All three
 * methods follow one pattern: on a first attempt (isCheck false), a non-200 status or an onFailure
 * callback triggers AccountUtils.refreshToken and a single retry with isCheck true, after which
 * errors go to the listener.
 */
package com.zentalia.tuneIn.model;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.callback.FavoriteActionListener;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.UrlConstants;
import com.zentalia.tuneIn.utils.http.ResponseItem;
import com.zentalia.tuneIn.utils.http.RequestManager;
import com.zentalia.tuneIn.utils.http.callback.ResponseCallback;

public class FavoritesModel {

    private Context context;
    private Gson gson;

    public FavoritesModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * The URL, including the account parameters, is rebuilt on every call, so the retry recomputes
     * it rather than reusing the first string.
     */
    public void loadFavorites(boolean isCheck, final BrowseListener listener) {
        String url = UrlConstants.FAVORITES_URL +
                AccountUtils.getUrlParams(context, true);

        RequestManager.getInstance().get(context, url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A null response is reported as error code 500 at once, without a token refresh.
                if (obj == null) {
                    listener.onError(new Exception("获取失败"), 500);
                    return;
                }
                ResponseItem responseItem = (ResponseItem) obj;
                if (responseItem.code == 200) {
                    Log.d("FAVORITES_TAG", "body=" + responseItem.body);
                    BrowseRootCallBack browseRootCallBack = gson.fromJson(responseItem.body, BrowseRootCallBack.class);
                    listener.onSuccess(browseRootCallBack);
                } else {
                    // 如果不是透传过来的新的连接，则尝试重新拉取数据
                    if (!isCheck) {
                        // The cast requires the context to be a FragmentActivity; otherwise a
                        // ClassCastException escapes the response callback.
                        AccountUtils.refreshToken((FragmentActivity) context, null);
                        loadFavorites(true, listener);
                    } else {
                        listener.onError(new Exception("获取失败"), responseItem.code);
                    }
                }
            }

            @Override
            public void onFailure(Exception eData) {
                if (!isCheck) {
                    AccountUtils.refreshToken((FragmentActivity) context, null);
                    loadFavorites(true, listener);
                } else {
                    // Request failures on the retry report the original exception with the fixed
                    // code 500.
                    listener.onError(eData, 500);
                }
            }
        });

    }

    /**
     * 添加收藏
     */
    public void addFavorite(boolean isCheck, String contentId, final FavoriteActionListener listener) {
        // FAVORITE_URL is formatted with the content id and then the account parameters are
        // appended; removeFavorite builds the identical URL.
        String url = String.format(UrlConstants.FAVORITE_URL, contentId) +
                AccountUtils.getUrlParams(context, true);

        Log.d("FAVORITES_TAG", "url=" + url);

        // FavoriteActionListener carries no error detail, so null responses, final non-200 codes
        // and final request failures all end in the same onFailure call.
        RequestManager.getInstance().post(context, url, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("FAVORITES_TAG", "reponse=" + obj);
                // A null response fails immediately, without a retry.
                if (obj == null) {
                    listener.onFailure();
                } else {
                    ResponseItem responseItem = (ResponseItem) obj;
                    Log.d("FAVORITES_TAG", "responseItem=" + responseItem.body);
                    if (responseItem.code == 200) {
                        listener.onSuccess();
                    } else {
                        // 如果不是透传过来的新的连接，则尝试重新拉取数据
                        if (!isCheck) {
                            AccountUtils.refreshToken((FragmentActivity) context, null);
                            addFavorite(true, contentId, listener);
                        } else {
                            listener.onFailure();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception eData) {

                // 如果不是透传过来的新的连接，则尝试重新拉取数据
                if (!isCheck) {
                    AccountUtils.refreshToken((FragmentActivity) context, null);
                    addFavorite(true, contentId, listener);
                } else {
                    listener.onFailure();
                }
                // This logging runs after the retry has been issued or onFailure has already been
                // called.
                Log.d("FAVORITES_TAG", "e=" + eData);
            }
        });

    }

    /**
     * 移除收藏
     */
    public void removeFavorite(boolean isCheck, String contentId, final FavoriteActionListener listener) {
        // DELETE targets the same per-content URL that addFavorite posts to.
        String url = String.format(UrlConstants.FAVORITE_URL, contentId) +
                AccountUtils.getUrlParams(context, true);

        Log.d("FAVORITES_TAG", "url=" + url);

        RequestManager.getInstance().delete(context, url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Log.d("FAVORITES_TAG", "reponse=" + obj);
                if (obj == null) {
                    listener.onFailure();
                } else {
                    ResponseItem responseItem = (ResponseItem) obj;
                    Log.d("FAVORITES_TAG", "responseItem=" + responseItem.body);
                    if (responseItem.code == 200) {
                        listener.onSuccess();
                    } else {
                        // 如果不是透传过来的新的连接，则尝试重新拉取数据
                        if (!isCheck) {
                            AccountUtils.refreshToken((FragmentActivity) context, null);
                            removeFavorite(true, contentId, listener);
                        } else {
                            listener.onFailure();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception eData) {

                // The same one-retry rule as addFavorite applies: the first failure refreshes and
                // repeats with isCheck true, and the second calls onFailure.
                if (!isCheck) {
                    AccountUtils.refreshToken((FragmentActivity) context, null);
                    removeFavorite(true, contentId, listener);
                } else {
                    listener.onFailure();
                }
                Log.d("FAVORITES_TAG", "e=" + eData);
            }
        });

    }

}
