package com.zentalia.tuneIn.presenter;

import android.content.Context;

import com.zentalia.tuneIn.callback.FavoriteActionListener;
import com.zentalia.tuneIn.model.ContextModel;
import com.zentalia.tuneIn.model.FavoritesModel;
import com.zentalia.tuneIn.ui.favorites.view.PremiumView;

/**
 * Premium opt-in is done through the favorites calls: opting in adds the guid as a favorite and
 * opting out removes it.
 */
public class PremiumPresenter {

    private Context context;

    private PremiumView view;

    private ContextModel optInRequest;

    private FavoritesModel premiumRequest;

    public PremiumPresenter(Context context, PremiumView view) {
        this.context = context;
        this.view = view;
        optInRequest = new ContextModel(context);
        premiumRequest = new FavoritesModel(context);
    }

    /**
     * No loading indicator is shown here; the view gets only a success or failure call, with no
     * error detail.
     */
    public void optIn(String guid) {
        premiumRequest.addFavorite(false, guid, new FavoriteActionListener() {

            @Override
            public void onSuccess() {
                view.onOptInSuccess();
            }

            @Override
            public void onFailure() {
                view.onOptInFailure();
            }
        });
    }

    /**
     * This mirrors optIn, using removeFavorite on the same guid.
     */
    public void optOut(String guid) {
        premiumRequest.removeFavorite(false, guid, new FavoriteActionListener() {
            @Override
            public void onSuccess() {
                view.onOptOutSuccess();
            }

            @Override
            public void onFailure() {
                view.onOptOutFailure();
            }
        });
    }


}
