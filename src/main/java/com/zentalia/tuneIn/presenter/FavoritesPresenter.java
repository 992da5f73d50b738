/*
 * Connects the favorites page to a FavoritesModel. loadFavorites fetches the list and passes it to
 * showBrowseData. deleteFavorite removes one guide id and, on success, calls the view's refresh
 * instead of editing the shown list. Both show loading first and hide it on every outcome.
 */
package com.zentalia.tuneIn.presenter;

import android.content.Context;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.callback.FavoriteActionListener;
import com.zentalia.tuneIn.model.FavoritesModel;
import com.zentalia.tuneIn.ui.fragment.view.FavoritesView;

/**
 * Lists the account's favorites and removes one; a removal that worked reloads the list.
 */
public class FavoritesPresenter {

    private FavoritesView view;

    private FavoritesModel favoritesRequest;

    public FavoritesPresenter(Context context, FavoritesView view) {
        this.view = view;
        favoritesRequest = new FavoritesModel(context);
    }

    public void loadFavorites() {
        view.showLoading();
        favoritesRequest.loadFavorites(false, new BrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                view.hideLoading();
                view.showBrowseData(browseRootCallBack);
            }

            @Override
            public void onError(Exception e, int code) {
                // An error only ends the loading state; the view is told nothing else and keeps
                // whatever it last showed.
                view.hideLoading();
            }
        });
    }

    public void deleteFavorite(String guideId) {
        view.showLoading();
        favoritesRequest.removeFavorite(false, guideId, new FavoriteActionListener() {
            @Override
            public void onSuccess() {
                view.hideLoading();
                // The shown list is not changed here; the view's refresh decides how the removal
                // becomes visible. A failed removal only hides loading.
                view.refresh();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }
}
