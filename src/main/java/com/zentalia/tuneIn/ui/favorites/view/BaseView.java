/*
 * Loading-state and failure hooks shared by the browse page views, where onFailure carries the
 * HTTP code.
 */
package com.zentalia.tuneIn.ui.favorites.view;

/**
 * What every TuneIn page offers its presenter.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void onFailure(Exception e, int httpCode);

    void onLoadFailed();
}
