/*
 * Drives the Browse page. loadBrowse shows loading and fetches the page through a BrowseDataModel.
 * It then always hides loading before passing the parsed page to showBrowseItems, or the exception
 * and code to onFailure.
 */
package com.zentalia.tuneIn.presenter;

import android.content.Context;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.model.BrowseDataModel;
import com.zentalia.tuneIn.ui.favorites.view.BrowseRootView;

/**
 * Loads the Browse page from its URL.
 */
public class BrowsePresenter {

    private BrowseRootView view;

    private BrowseDataModel browseRequest;

    public BrowsePresenter(Context context, BrowseRootView view) {
        this.view = view;
        browseRequest = new BrowseDataModel(context);
    }

    public void loadBrowse(String url) {
        view.showLoading();
        // Takes the URL as given; AccountUtils.showMenu builds it with the account's parameters
        // already appended.
        browseRequest.loadBrowseData(false, url, new BrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                view.hideLoading();
                view.showBrowseItems(browseRootCallBack);
            }

            @Override
            public void onError(Exception e, int code) {
                view.hideLoading();
                view.onFailure(e, code);
            }
        });
    }
}
