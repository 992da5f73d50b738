/*
 * Drives a program detail screen: loadProgramDetail fetches the detail, loadContents fetches
 * related items, and addFavorite and removeFavorite follow or unfollow, all reporting to one
 * ProgramDetailView. The detail and favorite calls show a loading indicator and call hideLoading
 * before the result method, while loadContents shows none. Failures from all four paths go through
 * the same view.onFailure, so the call alone does not tell the view which request failed.
 */
package com.zentalia.tuneIn.presenter;

import android.content.Context;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.callback.FavoriteActionListener;
import com.zentalia.tuneIn.callback.ProgramDetailListener;
import com.zentalia.tuneIn.model.FavoritesModel;
import com.zentalia.tuneIn.model.ProgramModel;
import com.zentalia.tuneIn.ui.favorites.view.ProgramDetailView;

public class ProgramPresenter {

    private Context context;

    private ProgramDetailView view;

    private ProgramModel programDetailRequest;

    private FavoritesModel favoritesRequest;

    public ProgramPresenter(Context context, ProgramDetailView mView) {
        this.context = context;
        this.view = mView;
        programDetailRequest = new ProgramModel(context);
        favoritesRequest = new FavoritesModel(context);
    }

    public void loadProgramDetail(String url) {
        view.showLoading();
        programDetailRequest.getProgramDetail(false, url, new ProgramDetailListener() {
            @Override
            public void onSuccess(ProgramDetailCallBack programDetailCallBack) {
                view.hideLoading();
                view.showProgramDetail(programDetailCallBack);
            }

            @Override
            public void onError(Exception e, int code) {
                view.hideLoading();
                view.onFailure(e, code);
            }
        });
    }

    public void loadContents(String url){
        // This goes through ProgramModel.getContent with the program's related-contents URL.
        programDetailRequest.getContent(false, url, new BrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                view.showBrowseItems(browseRootCallBack);
            }

            @Override
            public void onError(Exception e, int code) {
                view.onFailure(e, code);
            }
        });
    }

    /**
     * A failure reports no exception or code: onFailure(null, 0).
     */
    public void addFavorite(String guid) {
        view.showLoading();
        favoritesRequest.addFavorite(false, guid, new FavoriteActionListener() {
            @Override
            public void onSuccess() {
                view.hideLoading();
                view.onFollowed();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onFailure(null, 0);
            }
        });
    }

    /**
     * Mirrors addFavorite: success calls onUnfollowed, and failure reports onFailure(null, 0).
     */
    public void removeFavorite(String guid){
        view.showLoading();
        favoritesRequest.removeFavorite(false, guid, new FavoriteActionListener() {
            @Override
            public void onSuccess() {
                view.hideLoading();
                view.onUnfollowed();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onFailure(null, 0);
            }
        });
    }
}
