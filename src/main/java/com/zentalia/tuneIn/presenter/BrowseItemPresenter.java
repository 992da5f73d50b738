/*
 * Loads a browse URL through SearchModel and hands the result to a BrowseItemView, deciding
 * whether to show it as browse items or as programs. The view gets showLoading before the request
 * and hideLoading before any result or error.
 */
package com.zentalia.tuneIn.presenter;

import android.content.Context;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.model.SearchModel;
import com.zentalia.tuneIn.ui.favorites.view.BrowseItemView;

public class BrowseItemPresenter {

    private Context context;

    private BrowseItemView view;

    private SearchModel browseItemRequest;

    public BrowseItemPresenter(Context context, BrowseItemView view) {
        this.context = context;
        this.view = view;
        browseItemRequest = new SearchModel(context);
    }

    public void loadBrowseItem(String browseUrl) {
        view.showLoading();
        browseItemRequest.search(false, browseUrl, new BrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                view.hideLoading();
                // A null or empty result, or one whose first item has children, goes to
                // showBrowseItems; only a non-empty list whose first item has null children goes
                // to showPrograms. Example: items [A] with A's children null calls showPrograms.
                // Only the first item is inspected.
                if(browseRootCallBack==null||browseRootCallBack.getItems()==null|| browseRootCallBack.getItems().isEmpty()|| browseRootCallBack.getItems().get(0).getChildren()!=null){
                    view.showBrowseItems(browseRootCallBack);
                }else {
                    view.showPrograms(browseRootCallBack);
                }

            }

            @Override
            public void onError(Exception e, int code) {
                view.hideLoading();
                view.onFailure(e,code);
            }
        });
    }
}
