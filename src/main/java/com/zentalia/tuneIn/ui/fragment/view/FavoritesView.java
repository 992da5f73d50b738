/*
 * Stands alone instead of extending BaseView: it has no failure hooks, but it adds refresh and
 * page shown and hidden calls.
 */
package com.zentalia.tuneIn.ui.fragment.view;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public interface FavoritesView {

    void showLoading();

    void hideLoading();

    void showBrowseData(BrowseRootCallBack favoritesCallBack);

    void refresh();

    void onPageShown();

    void onPageHidden();
}
