package com.galsaza.klipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.tuneIn.favorites.IndexFragment;
import com.zentalia.tuneIn.login.TuneInLoginFragment;
import com.zentalia.tuneIn.presenter.RefreshTokenPresenter;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.TuneInApiStub;

/** The launcher opens the web login without a stored token and the TuneIn home with one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void opensLoginThenHomeOnceSignedIn() throws Exception {
        TuneInApiStub tuneIn = SharedTuneIn.get();
        MusicContentPagersActivity activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tunein_container) instanceof TuneInLoginFragment);
        WebView web = TestSupport.find(activity.getWindow().getDecorView(), WebView.class);
        assertEquals(UrlConstants.LOGIN_URL, shadowOf(web).getLastLoadedUrl());

        new RefreshTokenPresenter(activity, null).refreshToken(tuneIn.issueCode("sam"));
        assertTrue(TestSupport.idleUntil(() -> !AccountUtils.getAccessToken(activity).isEmpty(), 250));
        MusicContentPagersActivity again = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.tunein_container) instanceof IndexFragment);
        assertTrue(TestSupport.idleUntil(() -> hasText(again.findViewById(R.id.tunein_container), "Local Radio"), 250));
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
