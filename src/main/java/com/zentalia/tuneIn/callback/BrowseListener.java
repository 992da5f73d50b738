/*
 * Two outcomes of one page request, with the page already parsed into BrowseRootCallBack.
 */
package com.zentalia.tuneIn.callback;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

/**
 * Receives one browse page, or the error and HTTP code (500 when there was no response).
 */
public interface BrowseListener {

    void onSuccess(BrowseRootCallBack browseRootCallBack);

    void onError(Exception e, int errorCode);
}
