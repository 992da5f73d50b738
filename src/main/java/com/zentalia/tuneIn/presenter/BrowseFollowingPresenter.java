/*
 * Presenter for a list page. loadFollowing shows the view's loading state and asks a
 * BrowseDataModel for the page at the given URL. Whichever way the request ends, it hides loading
 * before handing the parsed page or the error and code to the BrowseFollowingView.
 */
package com.zentalia.tuneIn.presenter;

import android.content.Context;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.model.BrowseDataModel;
import com.zentalia.tuneIn.ui.favorites.view.BrowseFollowingView;

/**
 * Loads one list page (a category or a container) from its URL.
 */
public class BrowseFollowingPresenter {

    private BrowseFollowingView view;

    private BrowseDataModel followingRequest;

    public BrowseFollowingPresenter(Context context, BrowseFollowingView view) {
        this.view = view;
        followingRequest = new BrowseDataModel(context);
    }

    public void loadFollowing(String url) {
        view.showLoading();
        // The URL goes through unchanged, so any account parameters must already be on it.
        followingRequest.loadBrowseData(false, url, new BrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                view.hideLoading();
                view.showFollowingItems(browseRootCallBack);
            }

            @Override
            public void onError(Exception e, int code) {
                view.hideLoading();
                view.onFailure(e, code);
            }
        });
    }
}
