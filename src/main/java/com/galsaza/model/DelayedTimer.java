/*
 * A hold-off flag that combines a manual switch with a time window; PlayerService.apply reads it
 * before taking a device report.
 */
package com.galsaza.model;

/**
 * Holds back the device's reports of a value the page has just written itself: it holds while
 * setRefreshTime(true) is in force (e.g. while the user drags) and for delayMs after updateStartTime().
 */
public class DelayedTimer {
    private final long delayMs;
    /**
     * Starts at 0, so with a positive delay the time window only opens once updateStartTime has
     * run; with a delay of 2000 and a start at t, isHolding is true until t+2000.
     */
    private volatile long startTime;
    private volatile boolean refreshing;

    public DelayedTimer(long delayMs) {
        this.delayMs = delayMs;
    }

    public void updateStartTime() {
        startTime = System.currentTimeMillis();
    }

    public void setRefreshTime(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isHolding() {
        return refreshing || System.currentTimeMillis() - startTime < delayMs;
    }
}
