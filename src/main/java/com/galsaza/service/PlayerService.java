/*
 * Drives one speaker through text commands sent by its Player, and mirrors the speaker's state
 * into the DeviceItem. refreshStatus sends "getStatus"; the JSON reply is parsed into Status,
 * posted to the main thread and passed to apply. apply compares each group of fields with what is
 * stored, writes only what changed and announces each change. Two pieces of shared state order
 * this: statusPending keeps at most one status request out, and generation lets playUrl discard
 * replies asked for before it. Only the current device's changes reach AlbumInfoManager and the
 * broadcasts; other devices are updated silently.
 */
package com.galsaza.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentalia.device.player.Player;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Playback control of one speaker. Commands go out through its Player; the status the speaker
 * answers to "getStatus" is applied on the main thread to the device and its DeviceInfoExt, and
 * each change is announced to AlbumInfoManager and by the status broadcasts.
 */
public class PlayerService {
    /** A TuneIn stream: .../play/<guideId>[?...] */
    private static final Pattern TUNEIN_STREAM = Pattern.compile("/play/([^/?#]+)(\\?.*)?$");

    private final DeviceItem device;
    private final Player player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * True from sending getStatus until its reply arrives; while it is set, further refreshStatus
     * calls return without sending.
     */
    private final AtomicBoolean statusPending = new AtomicBoolean();
    /** Bumped by playUrl: status asked for before that is stale. */
    private final AtomicInteger generation = new AtomicInteger();

    /** The speaker's answer to "getStatus" (times in seconds). */
    static class Status {
        /**
         * Gson fills these by field name. Keys missing from the reply keep their defaults: null
         * strings, 0 numbers, false and status "STOPPED".
         */
        String uuid, name, ssid, url, title, artist, albumArtURI;
        String status = "STOPPED";
        long curpos, totlen;
        int bass, treble;
        boolean isFollowing;
    }

    public PlayerService(DeviceItem device) {
        this.device = device;
        player = new Player(device);
    }

    public DeviceItem getDevice() {
        return device;
    }

    public Player getPlayer() {
        return player;
    }

    public void play() {
        player.sendCommand("play");
    }

    public void pause() {
        player.sendCommand("pause");
    }

    public void stop() {
        player.sendCommand("stop");
    }

    public void playNext() {
        player.sendCommand("next");
    }

    public void seek(int seconds) {
        // For example, seek(90) sends "seek:90".
        player.sendCommand("seek:" + seconds);
    }

    /**
     * The speaker plays the stream; once it reports it, a TuneIn stream's guide id becomes the album
     * info's tuneIn_songid, with isFollowing beside it.
     */
    public void playUrl(String url, String title) {
        // Bumped first, so a getStatus reply that was requested earlier but arrives after this
        // call fails the generation check and is dropped.
        generation.incrementAndGet();
        // The placeholder copies the device's own identity and EQ, so apply sees no alias change.
        // Its null url clears the source and guide id, and its 0 length marks the album info as
        // live.
        Status s = new Status();
        s.uuid = device.uuid;
        s.name = device.Name;
        s.ssid = device.ssidName;
        s.bass = device.bassValue;
        s.treble = device.trebleVlue;
        // Shown as transitioning unless mPausePlayDelayedTimer holds; this apply runs on the
        // calling thread, not through mainHandler.
        s.status = "TRANSITIONING";
        s.title = title;
        apply(s);
        // Sent as "playUrl:<url> <title>"; a null title leaves a trailing space.
        player.sendCommand("playUrl:" + url + " " + (title == null ? "" : title));
        // Cleared so the refresh below is sent even if an older request is still out; that older
        // reply is dropped by the generation check.
        statusPending.set(false);
        refreshStatus();
    }

    public void refreshPositionInfo() {
        refreshStatus();
    }

    public void refreshTransportInfo() {
        refreshStatus();
    }

    /** Asks for the status unless an earlier request is still out. */
    public void refreshStatus() {
        // The check and the set happen as one atomic step, so two threads cannot both send.
        if (!statusPending.compareAndSet(false, true)) {
            return;
        }
        // Captured now so the reply can be checked against any later playUrl.
        final int gen = generation.get();
        player.sendCommand("getStatus", reply -> {
            // Cleared before parsing, so an unreadable reply does not block later requests.
            statusPending.set(false);
            try {
                // Gson returns null for an empty reply, which is then ignored.
                final Status s = gson.fromJson(reply, Status.class);
                if (s != null) {
                    // apply runs on the main thread because it changes state the pages read and
                    // calls their observers.
                    mainHandler.post(() -> {
                        if (gen == generation.get()) {
                            apply(s);
                        }
                    });
                }
            } catch (JsonSyntaxException e) {
                // not a status: leave the state as it is
            }
        });
    }

    public static String tuneInGuideId(String url) {
        if (url == null) {
            return null;
        }
        // Uses find, not matches, because the pattern is anchored only at the end:
        // ".../play/abc?x=1" gives "abc", while ".../play/abc/more" gives no match.
        Matcher m = TUNEIN_STREAM.matcher(url);
        return m.find() ? m.group(1) : null;
    }

    private void apply(Status s) {
        DeviceInfoExt ext = device.devInfoExt;
        // Decided once per report, so every announcement below follows the device that was current
        // when apply began.
        boolean current = device == WAApplication.instance.currentDevice;
        if (!TextUtils.equals(s.uuid, device.uuid) || !TextUtils.equals(s.name, device.Name)
                || !TextUtils.equals(s.ssid, device.ssidName)) {
            device.uuid = s.uuid;
            // A missing name is stored as empty text.
            device.Name = s.name == null ? "" : s.name;
            device.ssidName = s.ssid;
            announce(current, MessageAlbumType.TYPE_UPDATE_ALIAS, "alias   update");
        }
        // EQ levels are copied without any announcement.
        device.bassValue = s.bass;
        device.trebleVlue = s.treble;

        String guideId = tuneInGuideId(s.url);
        // No url gives "", a url with a guide id gives SOURCE_TUNEIN, and any other url gives
        // "HTTP".
        String source = TextUtils.isEmpty(s.url) ? "" : guideId != null ? DeviceInfoExt.SOURCE_TUNEIN : "HTTP";
        if (!source.equals(ext.getDlnaTrackSource())) {
            ext.setDlnaTrackSource(source);
            announce(current, MessageAlbumType.TYPE_UPDATE_ALL, "tracksource update ");
        }
        AlbumInfo a = ext.albumInfo;
        // A total length of 0 is taken to mean a live stream.
        String live = s.totlen == 0 ? "1" : "0";
        String following = s.isFollowing ? "1" : "0";
        // Any one difference rewrites the whole album info and sends a single announcement.
        if (!TextUtils.equals(a.title, s.title) || !TextUtils.equals(a.subtitle, s.artist)
                || !TextUtils.equals(a.albumArtURI, s.albumArtURI) || !TextUtils.equals(a.tuneIn_songid, guideId)
                || !live.equals(a.isLive) || !following.equals(a.isFollowing)) {
            a.title = s.title;
            a.subtitle = s.artist;
            a.artist = s.artist;
            a.albumArtURI = s.albumArtURI;
            a.tuneIn_songid = guideId;
            a.isLive = live;
            a.isFollowing = following;
            announce(current, MessageAlbumType.TYPE_UPDATE_ALBUMINFO, "album info update ");
        }
        // While the timer holds, the report is not stored, so the first report after the hold
        // applies it.
        if (!ext.mPausePlayDelayedTimer.isHolding() && !s.status.equals(ext.getDlnaPlayStatus())) {
            ext.setDlnaPlayStatus(s.status);
            announce(current, MessageAlbumType.TYPE_UPDATE_PLAYSTATUS, "play status update");
        }
        // The total time is taken whatever the timers say, and it is announced only by broadcast
        // because its type is null.
        boolean progressHeld = ext.mProgressDelayedTimer.isHolding() || ext.mProgressAutoDelayedTimer.isHolding();
        if (s.totlen != ext.getDlnaTotalTime()) {
            ext.setDlnaTotalTime(s.totlen);
            announce(current, null, "total time update ");
        }
        // The position is skipped while the user drags the bar or just after a local seek.
        if (!progressHeld && s.curpos != ext.getDlnaTickTime()) {
            ext.setDlnaTickTime(s.curpos);
            announce(current, MessageAlbumType.TYPE_UPDATE_SEEKTIME, "tick time update ");
        }
    }

    /** Only the current device's changes reach the pages. */
    private void announce(boolean current, MessageAlbumType type, String action) {
        // Non-current devices still have their state updated above, so a switch shows fresh
        // values.
        if (!current) {
            return;
        }
        if (type != null) {
            AlbumInfoManager.getInstance().notifyChange(type);
        }
        // Receivers match these action texts exactly, spaces included.
        WAApplication.instance.sendBroadcast(new Intent(action));
    }
}
