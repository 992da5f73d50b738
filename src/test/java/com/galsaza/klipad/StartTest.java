/*
 * Checks which TuneIn page the launcher opens and how back and the menu handle those pages.
 * Signing in goes through RefreshTokenPresenter with a code the stub issued for a user. The tests
 * then wait until AccountUtils holds an access token, because the app chooses between the login
 * page and the index when an activity is set up. Waits use TestSupport.idleUntil because the token
 * exchange and the lists load off the main thread.
 */
package com.galsaza.klipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.tuneIn.favorites.IndexFragment;
import com.zentalia.tuneIn.favorites.ProgramDetailFragment;
import com.zentalia.tuneIn.login.TuneInLoginFragment;
import com.zentalia.tuneIn.presenter.RefreshTokenPresenter;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TuneInApiStub;

/** The launcher opens the web login without a stored token and the TuneIn home with one; its back handling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void opensLoginThenHomeOnceSignedIn() throws Exception {
        TuneInApiStub tuneIn = SharedTuneIn.get();
        MusicContentPagersActivity activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // The login fragment is expected only while no token is stored, so this test relies on
        // starting without one.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tunein_container) instanceof TuneInLoginFragment);
        WebView web = TestSupport.find(activity.getWindow().getDecorView(), WebView.class);
        assertEquals(UrlConstants.LOGIN_URL, shadowOf(web).getLastLoadedUrl());

        // Exchanges a code issued for sam; the token is stored asynchronously, which is why the
        // wait follows.
        new RefreshTokenPresenter(activity, null).refreshToken(tuneIn.issueCode("sam"));
        assertTrue(TestSupport.idleUntil(() -> !AccountUtils.getAccessToken(activity).isEmpty(), 250));
        // A second activity is needed because the choice between login and index is made during
        // setup.
        MusicContentPagersActivity again = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.tunein_container) instanceof IndexFragment);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.find(again.findViewById(R.id.tunein_container), "Local Radio") != null, 250));
    }

    @Test
    public void backClosesTheNowPlayingPageFirstAndAReopenedTuneInHasNoPagesBehind() throws Exception {
        TuneInApiStub tuneIn = SharedTuneIn.get();
        new RefreshTokenPresenter(RuntimeEnvironment.getApplication(), null).refreshToken(tuneIn.issueCode("tom"));
        assertTrue(TestSupport.idleUntil(() -> !AccountUtils.getAccessToken(RuntimeEnvironment.getApplication()).isEmpty(), 250));
        MusicContentPagersActivity activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        FragmentManager pages = activity.getSupportFragmentManager();
        View container = activity.findViewById(R.id.tunein_container);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.find(container, "Spree Wave 98.2") != null, 250));
        // Tapping the station opens its program page, which then lies behind the now-playing page.
        TestSupport.tap(container, "Spree Wave 98.2");
        activity.showPlayView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.findFragmentById(R.id.play_container) != null);

        // Back must first remove the now-playing page from play_container, leaving the program
        // page in tunein_container.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pages.findFragmentById(R.id.play_container));
        assertTrue(pages.findFragmentById(R.id.tunein_container) instanceof ProgramDetailFragment);

        activity.showMenu(true);
        // Menu item 1 reopens TuneIn: the back stack is emptied and the index page is shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pages.getBackStackEntryCount());
        assertTrue(pages.findFragmentById(R.id.tunein_container) instanceof IndexFragment);
    }
}
