/*
 * Sends add and remove favorite requests for a guid through FavoritesModel and reports each
 * outcome to a PremiumView through a separate success or error method per operation.
 */
package com.zentalia.tuneIn.presenter;

import android.content.Context;

import com.zentalia.tuneIn.callback.FavoriteActionListener;
import com.zentalia.tuneIn.model.ContextModel;
import com.zentalia.tuneIn.model.FavoritesModel;
import com.zentalia.tuneIn.ui.favorites.view.PremiumView;

/**
 * Adds or removes a guid as a favorite for the now-playing page.
 */
public class PremiumPresenter {

    private Context context;

    private PremiumView view;

    private ContextModel contextModel;

    private FavoritesModel favoritesRequest;

    public PremiumPresenter(Context context, PremiumView view) {
        this.context = context;
        this.view = view;
        contextModel = new ContextModel(context);
        favoritesRequest = new FavoritesModel(context);
    }

    /**
     * No loading indicator is shown; only the success or error callback reaches the view.
     */
    public void addFavorite(String guid) {
        favoritesRequest.addFavorite(false, guid, new FavoriteActionListener() {

            @Override
            public void onSuccess() {
                view.onAddFavoriteSuccess();
            }

            @Override
            public void onFailure() {
                view.onAddFavoriteError();
            }
        });
    }

    /**
     * This mirrors addFavorite, using removeFavorite on the same guid.
     */
    public void deleteFavorite(String guid) {
        favoritesRequest.removeFavorite(false, guid, new FavoriteActionListener() {
            @Override
            public void onSuccess() {
                view.onDeleteFavoriteSuccess();
            }

            @Override
            public void onFailure() {
                view.onDeleteFavoriteError();
            }
        });
    }


}
