/*
 * Keeps one speaker's playback state: its source, play status, position and length in seconds, and
 * its album info. PlayerService.apply fills it from each status report. It skips the play status
 * while mPausePlayDelayedTimer holds, and the position while either progress timer holds, so a
 * value a page has just set is not overwritten by an older report. The ByLocal setters write the
 * same fields as the plain ones.
 */
package com.galsaza.model;

/** A speaker's playback state as last read from it (or just written by the page: the ...ByLocal setters). */
public class DeviceInfoExt {
    public static final String SOURCE_TUNEIN = "TuneIn";

    public AlbumInfo albumInfo = new AlbumInfo();
    /**
     * Empty means no stream URL was reported; otherwise apply sets SOURCE_TUNEIN or "HTTP".
     */
    private String dlnaTrackSource = "";
    /**
     * Matches the status a report without a status field carries, so such a report counts as no
     * change.
     */
    private String dlnaPlayStatus = "STOPPED";
    private long dlnaTickTime;
    private long dlnaTotalTime;

    /** Holds tick reports while the user drags the bar. */
    public final DelayedTimer mProgressDelayedTimer = new DelayedTimer(0);
    /** Holds tick reports for a while after a local seek. */
    public final DelayedTimer mProgressAutoDelayedTimer = new DelayedTimer(2000);
    /** Holds play-status reports for a while after a local play/pause/stop. */
    public final DelayedTimer mPausePlayDelayedTimer = new DelayedTimer(2000);

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public void setDlnaTrackSource(String source) {
        dlnaTrackSource = source;
    }

    /**
     * An exact, case-sensitive match against the source that apply sets for TuneIn URLs.
     */
    public boolean isTuneInPlay() {
        return SOURCE_TUNEIN.equals(dlnaTrackSource);
    }

    public boolean isAlexaOrPandora() {
        return "Alexa".equals(dlnaTrackSource) || "Pandora".equals(dlnaTrackSource);
    }

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    public void setDlnaPlayStatus(String status) {
        dlnaPlayStatus = status;
    }

    public void setDlnaPlayStatusByLocal(String status) {
        dlnaPlayStatus = status;
    }

    public long getDlnaTickTime() {
        return dlnaTickTime;
    }

    public void setDlnaTickTime(long seconds) {
        dlnaTickTime = seconds;
    }

    public void setDlnaTickTimeByLocal(long seconds) {
        dlnaTickTime = seconds;
    }

    public long getDlnaTotalTime() {
        return dlnaTotalTime;
    }

    public void setDlnaTotalTime(long seconds) {
        dlnaTotalTime = seconds;
    }
}
