/*
 * One shared Observable. trackEvent marks it changed, which notifyObservers requires before it
 * notifies anyone, then hands the name to each observer on the calling thread.
 */
package com.zentalia.tuneIn.utils;

import java.util.Observable;

/**
 * Hands each tracked event name to its observers (the open TuneIn pages).
 */
public class AnalyticsTracker extends Observable {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String name) {
        setChanged();
        notifyObservers(name);
    }
}
