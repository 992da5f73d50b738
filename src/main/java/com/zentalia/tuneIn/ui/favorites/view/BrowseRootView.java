/*
 * A BaseView that also takes a loaded browse page, as BrowsePresenter delivers it.
 */
package com.zentalia.tuneIn.ui.favorites.view;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public interface BrowseRootView extends BaseView {

    void showBrowseItems(BrowseRootCallBack item);
}
