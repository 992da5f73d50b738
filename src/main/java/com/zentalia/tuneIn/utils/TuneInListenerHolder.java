/*
 * A single static slot for the host's HomeNavigator, which the host assigns. The static goBack and
 * play helpers forward to it and do nothing while it is null.
 */
package com.zentalia.tuneIn.utils;

import androidx.fragment.app.FragmentActivity;

/**
 * Holds the host app's navigator, which the TuneIn pages hand over to when they leave the module.
 */
public class TuneInListenerHolder {

    /**
     * Assigning it replaces any earlier navigator, and it stays set until replaced.
     */
    public static HomeNavigator homeNavigator;

    public abstract static class HomeNavigator {

        public abstract void onLoginStart();

        public abstract void onLoginEnded(FragmentActivity activity, int loginType);

        public abstract void onGoBack(FragmentActivity activity);

        public abstract void onPlay(FragmentActivity activity, String url, String title);

        /**
         * Static, so a page can call it without holding a navigator.
         */
        public static void goBack(FragmentActivity activity) {
            if (homeNavigator != null) {
                homeNavigator.onGoBack(activity);
            }
        }

        public static void play(FragmentActivity activity, String url, String title) {
            if (homeNavigator != null) {
                homeNavigator.onPlay(activity, url, title);
            }
        }
    }
}
