/*
 * Static bridge that lets code outside MusicContentPagersActivity close its now-playing page; with
 * any other activity the calls do nothing.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;

import com.galsaza.model.DeviceInfoExt;

/** Shows and hides the now-playing page of MusicContentPagersActivity. */
public class PlayUiHelper {
    /** While set, the now-playing page drops the status broadcasts. */
    public static boolean ignoreUpdates = false;

    /**
     * The current play is not one the shown play page handles. This app has no other play page, so
     * the page is closed.
     */
    public static void switchPlayView(Activity activity, DeviceInfoExt ext) {
        // ext is not read, so every switch closes the page.
        closePlayView(activity, false);
    }

    /**
     * animated is not read; hidePlayView removes the page without a custom animation.
     */
    public static void closePlayView(Activity activity, boolean animated) {
        if (activity instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) activity).hidePlayView();
        }
    }
}
