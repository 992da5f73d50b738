/*
 * Adds one hook for a loaded list page to the shared BaseView calls.
 */
package com.zentalia.tuneIn.ui.favorites.view;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public interface BrowseFollowingView extends BaseView {

    void showFollowingItems(BrowseRootCallBack item);
}
