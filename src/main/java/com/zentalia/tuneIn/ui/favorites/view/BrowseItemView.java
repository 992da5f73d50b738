/*
 * A browse view that can also receive programs; ItemMenu sends both kinds to one list.
 */
package com.zentalia.tuneIn.ui.favorites.view;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public interface BrowseItemView extends BrowseRootView {

    void showPrograms(BrowseRootCallBack item);
}
