/*
 * Extends the browse view with a program's detail, follow and unfollow results, and empty and
 * completion signals.
 */
package com.zentalia.tuneIn.ui.favorites.view;

import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;

public interface ProgramDetailView extends BrowseRootView {

    void showProgramDetail(ProgramDetailCallBack item);

    void onFollowed();

    void onUnfollowed();

    void onEmpty();

    void onComplete();
}
