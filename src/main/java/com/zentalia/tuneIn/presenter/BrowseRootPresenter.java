/*
 * Fetches the top-level browse list through BrowseUrlModel and passes it to a BrowseRootView, with
 * showLoading before the request and hideLoading before the result or error.
 */
package com.zentalia.tuneIn.presenter;

import android.content.Context;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.model.BrowseUrlModel;
import com.zentalia.tuneIn.ui.favorites.view.BrowseRootView;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.UrlConstants;

public class BrowseRootPresenter {

    private Context context;

    private BrowseRootView view;

    private BrowseUrlModel browseRootRequest;

    public BrowseRootPresenter(Context context, BrowseRootView view) {
        this.context = context;
        this.view = view;
        browseRootRequest = new BrowseUrlModel(context);
    }

    public void loadBrowseRoot() {
        view.showLoading();
        // The URL is built by plain concatenation of UrlConstants.browseRootUrl and the string
        // from AccountUtils.getUrlParams.
        String url = UrlConstants.browseRootUrl+ AccountUtils.getUrlParams(context,true);
        browseRootRequest.loadBrowseData(false, url, new BrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                view.hideLoading();
                // Unlike BrowseItemPresenter, the result is never split off into programs; it is
                // shown as browse items even when null.
                view.showBrowseItems(browseRootCallBack);
            }

            @Override
            public void onError(Exception e, int code) {
                view.hideLoading();
                view.onFailure(e,code);
            }
        });
    }
}
