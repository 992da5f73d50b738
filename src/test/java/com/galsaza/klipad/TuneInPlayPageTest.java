/*
 * Exercises the now-playing page for TuneIn plays against two speaker stubs and the shared TuneIn
 * stub. Each test builds the launcher fresh and waits until Living Room, the first address, is the
 * app's current device. playStation starts a station through HomeNavigator and waits until the
 * page title, the speaker and the app's device model all agree it is playing. The tests steer
 * state from both sides: clicks and seek bar releases on the page, setters on the stubs, and
 * broadcasts sent by hand that make the page reread the device model.
 */
package com.galsaza.klipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;
import com.zentalia.tuneIn.presenter.RefreshTokenPresenter;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.TuneInListenerHolder;
import com.zentalia.tuneIn.utils.UrlConstants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubs.SpeakerStub;
import stubs.TuneInApiStub;

/** The now-playing page as the app shows it for a TuneIn play (NATIVE: see SharedTuneIn). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TuneInPlayPageTest {
    private static SpeakerStub livingRoom;
    private static SpeakerStub bedroom;
    private static TuneInApiStub tuneIn;
    private ActivityController<MusicContentPagersActivity> controller;
    private MusicContentPagersActivity activity;

    @BeforeClass
    public static void startStubs() throws Exception {
        livingRoom = new SpeakerStub("Living Room").start();
        bedroom = new SpeakerStub("Bedroom").start();
        tuneIn = SharedTuneIn.get();
        // Comma-separated addresses; Living Room comes first, and launch relies on it becoming the
        // current device.
        System.setProperty(WAApplication.SPEAKER_ADDRESSES, livingRoom.address() + "," + bedroom.address());
    }

    @AfterClass
    public static void stopStubs() {
        System.clearProperty(WAApplication.SPEAKER_ADDRESSES);
        livingRoom.stop();
        bedroom.stop();
    }

    @Before
    public void launch() throws Exception {
        controller = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        activity = controller.get();
        // Waits up to 250 rounds, at least 5 s, for the app's first poll to pick the speaker.
        await(() -> livingRoom.uuid().equals(WAApplication.app.currentDevice.uuid));
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(TestSupport.idleUntil(condition, 250));
    }

    /** A station played as the TuneIn program page plays it, through the host's HomeNavigator. */
    private void playStation(String guideId, String title) throws InterruptedException {
        // The account's URL parameters are appended after "?", the way the program page builds
        // them.
        String url = String.format(UrlConstants.PLAY_URL_FORMAT, guideId) + "?" + AccountUtils.getUrlParams(activity, false);
        TuneInListenerHolder.HomeNavigator.play(activity, url, title);
        // All three must hold, so later assertions see a page already updated for this station.
        await(() -> text(R.id.vsong_name).equals(title) && "PLAYING".equals(livingRoom.status())
                && "PLAYING".equals(WAApplication.app.currentDevice.devInfoExt.getDlnaPlayStatus()));
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns "" for a view that is not there, so waits can poll before the page exists.
        return view == null ? "" : view.getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private boolean shows(int viewId, int drawableId) {
        Drawable shown = ((ImageView) activity.findViewById(viewId)).getDrawable();
        Drawable expected = activity.getResources().getDrawable(drawableId, null);
        // Compares pixels with sameAs, so two separately decoded copies of the same drawable
        // match; a drawable that is not a BitmapDrawable never matches.
        return shown instanceof BitmapDrawable
                && ((BitmapDrawable) shown).getBitmap().sameAs(((BitmapDrawable) expected).getBitmap());
    }

    @Test
    public void pageShowsTheSpeakersPlayAndDrivesTheSpeaker() throws Exception {
        playStation("s1001", "Spree Wave 98.2");
        assertEquals("Living Room", text(R.id.vtitle));
        // A station without a duration shows "Live", the play button shows the playing drawable,
        // and forward is disabled.
        assertEquals("Live", text(R.id.vsong_timetotal));
        assertTrue(shows(R.id.vsong_play, R.drawable.tunein_music_play_d));
        assertFalse(activity.findViewById(R.id.vsong_forward).isEnabled());

        try (TestSupport.PngServer cover = new TestSupport.PngServer(64, 64, 0xFFE53935)) {
            // A blank name makes the page fall back to a "Speaker_" title, and a duration of 0
            // keeps the play live.
            livingRoom.setName(" ");
            livingRoom.setTrackInfo("Pop hits", cover.url, 0);
            ImageView backdrop = activity.findViewById(R.id.vshadow);
            // Waits for the artist line and for the backdrop to receive a decoded bitmap; the
            // width of 64 shows the cover came from the server.
            await(() -> text(R.id.vsinger_name).equals("Pop hits") && backdrop.getDrawable() instanceof BitmapDrawable);
            assertEquals(64, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.vihr_img)).getDrawable()).getBitmap().getWidth());
            assertEquals(View.VISIBLE, backdrop.getVisibility());
            assertTrue(text(R.id.vtitle).startsWith("Speaker_"));
        }

        // Play toggles to pause and the icon switches to the _n drawable; stop and then play take
        // the speaker from STOPPED back to PLAYING.
        click(R.id.vsong_play);
        assertTrue(shows(R.id.vsong_play, R.drawable.tunein_music_play_n));
        await(() -> "PAUSED_PLAYBACK".equals(livingRoom.status()));
        click(R.id.vsong_stop);
        await(() -> "STOPPED".equals(livingRoom.status()));
        click(R.id.vsong_play);
        assertTrue(shows(R.id.vsong_play, R.drawable.tunein_music_play_d));
        await(() -> "PLAYING".equals(livingRoom.status()));

        click(R.id.tunein_playcontrol_menu);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Equalizer", menu.getItems()[0].toString());
        // The device list button and a tap on the title both start FragGlobalActivity with
        // PAGE_TYPE 1.
        click(R.id.tunein_devicelist_btn);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, list.getIntExtra(FragGlobalActivity.PAGE_TYPE, 0));
        click(R.id.vtitle);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra(FragGlobalActivity.PAGE_TYPE, 0));

        ActivityController<FragGlobalActivity> devices = Robolectric.buildActivity(FragGlobalActivity.class, list).setup();
        ListView rows = (ListView) ((ViewGroup) devices.get().findViewById(android.R.id.content)).getChildAt(0);
        // Row 1 is the second speaker. Choosing it finishes the list, and pausing and resuming the
        // launcher makes the page show Bedroom.
        shadowOf(rows).performItemClick(1);
        assertTrue(devices.get().isFinishing());
        devices.pause().stop().destroy();
        controller.pause().resume();
        await(() -> text(R.id.vtitle).equals("Bedroom"));

        // The page's back button removes the page from play_container.
        click(R.id.tunein_palycontrol_back);
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.play_container) == null);
    }

    @Test
    public void favoriteStartsFromTheAccountsFollowStateAndRemovesAndAddsThePlayingStation() throws Exception {
        new RefreshTokenPresenter(activity, null).refreshToken(tuneIn.issueCode("ann"));
        await(() -> !AccountUtils.getAccessToken(activity).isEmpty());
        // Follows s1002 directly on the stub, so the account already follows the station before it
        // plays.
        HttpURLConnection follow = (HttpURLConnection) new URL(tuneIn.baseUrl() + "/favorites/s1002?"
                + AccountUtils.getUrlParams(activity, false)).openConnection();
        follow.setRequestMethod("POST");
        assertEquals(200, follow.getResponseCode());
        playStation("s1002", "Harbour FM");
        // The page starts from the account's follow state, where _d marks a followed station.
        assertTrue(shows(R.id.vfavorite, R.drawable.tunein_music_more_d));

        // Each click flips the state on the stub and on the icon, and a toast names the result.
        click(R.id.vfavorite);
        await(() -> tuneIn.favorites("ann").isEmpty() && shows(R.id.vfavorite, R.drawable.tunein_music_more_n));
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        click(R.id.vfavorite);
        await(() -> tuneIn.favorites("ann").contains("s1002") && shows(R.id.vfavorite, R.drawable.tunein_music_more_d));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

        // The cached state wins over the speaker's flag for a station already seen; a new one starts from the flag.
        WAApplication.app.currentDevice.devInfoExt.albumInfo.isFollowing = "0";
        activity.sendBroadcast(new Intent("all status   update"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(R.id.vfavorite, R.drawable.tunein_music_more_d));
        // s1003 has not been seen before, so its icon starts from the speaker's flag and shows it
        // as not followed.
        playStation("s1003", "Alpine Echo");
        assertTrue(shows(R.id.vfavorite, R.drawable.tunein_music_more_n));
        // Without a token the add fails, giving a failure toast and leaving the icon unchanged.
        AccountUtils.logout(activity);
        click(R.id.vfavorite);
        await(() -> "Could not add to favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(R.id.vfavorite, R.drawable.tunein_music_more_n));
    }

    @Test
    public void seekButtonsWorkOnlyWhilePlayingOnceIn5sAndTheBarsEndPlaysNext() throws Exception {
        playStation("s1004", "Jazz Lounge");
        // A duration of 600 s shows as 10:00 and enables the seek buttons.
        livingRoom.setTrackInfo("", "", 600);
        await(() -> text(R.id.vsong_timetotal).equals("10:00") && activity.findViewById(R.id.vsong_forward).isEnabled());

        long before = livingRoom.position();
        SeekBar bar = activity.findViewById(R.id.vseek_time);
        click(R.id.vsong_forward);
        // The tick broadcast makes the page reread the position. One forward moves the speaker at
        // least 30 s and the bar at least 29 s past the start.
        activity.sendBroadcast(new Intent("tick time update "));
        await(() -> livingRoom.position() >= before + 30 && bar.getProgress() >= before + 29);
        click(R.id.vsong_forward);
        // A fixed wait of 25 rounds, about half a second; a second forward within 5 s must not
        // move the speaker another 30 s, so the position stays below before + 45.
        TestSupport.idleUntil(() -> false, 25);
        assertTrue(livingRoom.position() < before + 45);

        click(R.id.vsong_play);
        await(() -> "PAUSED_PLAYBACK".equals(livingRoom.status()));
        long paused = livingRoom.position();
        // While the play is paused, backward is ignored and the position stays where it was.
        click(R.id.vsong_backward);
        TestSupport.idleUntil(() -> false, 25);
        assertEquals(paused, livingRoom.position());

        // Releases the bar at 600 on its scale, the end of the track; the speaker then reports
        // STOPPED.
        TestSupport.release(bar, 600f / bar.getMax());
        await(() -> "STOPPED".equals(livingRoom.status()));
    }

    @Test
    public void progressTrustsTheScreenWhenTickEqualsTotalAndKeepsAOneOrTwoSecondLead() throws Exception {
        activity.showPlayView();
        shadowOf(Looper.getMainLooper()).idle();
        // A device the app does not poll, so only the ticks sent below change its values.
        DeviceItem quiet = new DeviceItem("not-polled");
        WAApplication.app.currentDevice = quiet;
        DeviceInfoExt ext = quiet.devInfoExt;
        SeekBar bar = activity.findViewById(R.id.vseek_time);

        tick(ext, 298, 300);
        assertEquals("04:58", text(R.id.vsong_timetick));
        // A tick equal to the total is not taken: the stored tick stays at 298 and the total still
        // shows 05:00.
        tick(ext, 300, 300);
        assertEquals(298, ext.getDlnaTickTime());
        assertEquals("05:00", text(R.id.vsong_timetotal));
        tick(ext, 299, 300);
        // After 299, a second tick equal to the total switches the page to Live with 00:00.
        tick(ext, 300, 300);
        assertEquals("Live", text(R.id.vsong_timetotal));
        assertEquals("00:00", text(R.id.vsong_timetick));

        tick(ext, 100, 300);
        // The bar at 102 leads the reported 100 by 2 seconds and is kept; at 104 the lead is 4,
        // and the bar is reset to 100.
        bar.setProgress(102);
        tick(ext, 100, 300);
        assertEquals(102, bar.getProgress());
        bar.setProgress(104);
        tick(ext, 100, 300);
        assertEquals(100, bar.getProgress());
    }

    /**
     * Sets tick and total on the device model, broadcasts the tick update and idles, so the page
     * has handled it before the caller asserts.
     */
    private void tick(DeviceInfoExt ext, long tick, long total) {
        ext.setDlnaTickTime(tick);
        ext.setDlnaTotalTime(total);
        activity.sendBroadcast(new Intent("tick time update "));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
