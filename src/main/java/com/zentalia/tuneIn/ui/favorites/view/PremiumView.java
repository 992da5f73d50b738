/*
 * Four callbacks, success and error for adding a favorite and for deleting one, none of them
 * carrying any detail.
 */
package com.zentalia.tuneIn.ui.favorites.view;

/**
 * The now-playing page's favorite button: PremiumPresenter reports here.
 */
public interface PremiumView {

    void onAddFavoriteSuccess();

    void onAddFavoriteError();

    void onDeleteFavoriteSuccess();

    void onDeleteFavoriteError();
}
