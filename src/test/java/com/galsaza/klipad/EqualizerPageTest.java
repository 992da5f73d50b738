/*
 * Runs the equalizer page against a speaker stub named Kitchen. The class setup makes sure the
 * shared TuneIn stub exists first, then points the app at the speaker through a system property.
 * openEqualizer waits until the app has selected that speaker with its preset bass, opens the menu
 * on the launcher, follows the started intent to FragGlobalActivity, and keeps that controller for
 * close. The tests move seek bars, post EqStatusEvents and change the speaker's own values, then
 * check both the bars and what the speaker received.
 */
package com.galsaza.klipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesdevcenter.equalizersettings.event.EqStatusEvent;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.SpeakerStub;

/** NATIVE: see SharedTuneIn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EqualizerPageTest {
    private static SpeakerStub speaker;
    private ActivityController<FragGlobalActivity> controller;

    @BeforeClass
    public static void startSpeaker() throws Exception {
        // Called only for its side effect: the TuneIn API base must be set before the app reads it
        // in this sandbox.
        SharedTuneIn.get();
        speaker = new SpeakerStub("Kitchen").start();
        System.setProperty(WAApplication.SPEAKER_ADDRESSES, speaker.address());
    }

    @AfterClass
    public static void stopSpeaker() {
        // Cleared so that later test classes do not find this speaker's address.
        System.clearProperty(WAApplication.SPEAKER_ADDRESSES);
        speaker.stop();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private FragGlobalActivity openEqualizer() throws Exception {
        // Bass 3 and treble 7. The wait below proves the app has polled the speaker and holds
        // these values before the page is built from them.
        speaker.setEq(3, 7);
        assertTrue(TestSupport.idleUntil(() -> speaker.uuid().equals(WAApplication.app.selectedDevice.uuid)
                && WAApplication.app.selectedDevice.bassValue == 3, 150));
        ActivityController<MusicContentPagersActivity> start = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        start.get().showMenu(true);
        // Menu item 0 is expected to open the equalizer; the launcher is torn down once its intent
        // has been captured.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        start.pause().stop().destroy();
        controller = Robolectric.buildActivity(FragGlobalActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void equalizerShowsSetsAndFollowsTheSpeaker() throws Exception {
        FragGlobalActivity activity = openEqualizer();
        SeekBar bass = activity.findViewById(R.id.vseekbar1);
        SeekBar treble = activity.findViewById(R.id.vseekbar2);
        assertEquals(3, bass.getProgress());
        assertEquals(7, treble.getProgress());

        // Only treble changes on the speaker, as if turned by hand; the page must follow it while
        // keeping its own bass change.
        speaker.setEq(3, 2); // turned on the speaker itself
        // Releasing at 0.8 of the track gives 8, and the bar shows it at once.
        TestSupport.release(bass, 0.8f);
        assertEquals(8, bass.getProgress());
        // The speaker must receive bass 8 while the treble bar takes the speaker's 2; afterwards
        // bass still reads 8 rather than a value reported back by the speaker.
        assertTrue(TestSupport.idleUntil(() -> speaker.bass() == 8 && treble.getProgress() == 2, 150));
        assertEquals(8, bass.getProgress());

        // vbtn5 sets both bands to 5, on the speaker and on both bars.
        activity.findViewById(R.id.vbtn5).performClick();
        assertTrue(TestSupport.idleUntil(() -> speaker.bass() == 5 && speaker.treble() == 5, 150));
        assertEquals(5, bass.getProgress());
        assertEquals(5, treble.getProgress());

        activity.findViewById(R.id.vback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportsAreIgnoredForABandJustSentAndForOtherSpeakers() throws Exception {
        FragGlobalActivity activity = openEqualizer();
        SeekBar bass = activity.findViewById(R.id.vseekbar1);
        SeekBar treble = activity.findViewById(R.id.vseekbar2);
        String uuid = speaker.uuid();
        TestSupport.release(bass, 0.6f);
        // A bass report right after the user's own bass change is ignored, while the treble
        // report, for a band not just sent, is applied.
        EventBus.getDefault().post(new EqStatusEvent(uuid, "MCU+PAS+EQ:bass:", 1));
        EventBus.getDefault().post(new EqStatusEvent(uuid, "MCU+PAS+EQ:treble:", 9));
        assertEquals(6, bass.getProgress());
        assertEquals(9, treble.getProgress());

        // A report carrying another uuid changes nothing.
        EventBus.getDefault().post(new EqStatusEvent("another-speaker", "MCU+PAS+EQ:treble:", 4));
        assertEquals(9, treble.getProgress());

        // After 1.1 s the bass report is applied again, so the period in which a just-sent band
        // ignores reports has ended by then.
        Thread.sleep(1100);
        EventBus.getDefault().post(new EqStatusEvent(uuid, "MCU+PAS+EQ:bass:", 1));
        assertEquals(1, bass.getProgress());
    }

    @Test
    public void aReattachedPageKeepsItsViewAndAPageWithoutASpeakerStillOpens() throws Exception {
        FragGlobalActivity activity = openEqualizer();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment page = fragments.findFragmentById(android.R.id.content);
        // Detaching and reattaching the page must keep its view state, so bass still shows 3.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.vseekbar1)).getProgress());

        controller.pause().stop().destroy();
        // With no selected device the page must still open and show its bass bar.
        WAApplication.app.selectedDevice = null; // as after a restart before a speaker is found
        controller = Robolectric.buildActivity(FragGlobalActivity.class, activity.getIntent()).setup();
        assertTrue(controller.get().findViewById(R.id.vseekbar1).isShown());
    }
}
