/*
 * Starts the app under Robolectric against local stub servers and records what it shows at two
 * moments. startStubs gets the shared TuneIn stub, which also sets the API base, starts one
 * speaker stub, and passes the speaker's address through a system property before any activity is
 * built. launch builds the launcher activity and captures the login page. It then drives the login
 * redirect into the WebView client as a real navigation would, waits for the TuneIn index, and
 * captures again. show prints the view tree and writes the PNG.
 */
package com.galsaza.klipad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.tuneIn.favorites.IndexFragment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.SpeakerStub;
import stubs.TuneInApiStub;

/**
 * The app's start under Robolectric: both stand-ins on free loopback ports, the settings pointed at
 * them, the launcher activity started as a device would; prints what the screen shows and saves a
 * PNG, first the login page, then the TuneIn home after signing in through the login form.
 * Not part of `mvn test` (its name is not a test name): mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static TuneInApiStub tuneIn;

    @BeforeClass
    public static void startStubs() throws Exception {
        tuneIn = SharedTuneIn.get();
        SpeakerStub speaker = new SpeakerStub("Living Room").start();
        System.setProperty(WAApplication.SPEAKER_ADDRESSES, speaker.address());
    }

    @Test
    public void launch() throws Exception {
        try (ActivityController<MusicContentPagersActivity> controller =
                Robolectric.buildActivity(MusicContentPagersActivity.class).setup()) {
            MusicContentPagersActivity activity = controller.get();
            // A condition that is never true makes this a fixed wait: 50 rounds of looper idling
            // and 20 ms sleeps, about a second, so background loads can land.
            TestSupport.idleUntil(() -> false, 50);
            show(activity, "login");

            // The user signs in on the login form; the page it redirects to carries code=.
            HttpURLConnection form = (HttpURLConnection) new URL(tuneIn.baseUrl() + "/login/submit?user=demo").openConnection();
            // Redirects are not followed, so the Location header carrying code= can be read;
            // getHeaderField is what sends the request.
            form.setInstanceFollowRedirects(false);
            String redirect = form.getHeaderField("Location");
            WebView web = TestSupport.find(activity.getWindow().getDecorView(), WebView.class);
            // Hands the redirect URL to the WebView's client as if the page had navigated there,
            // which starts the sign-in.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
            TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.tunein_container)
                    instanceof IndexFragment, 250);
            // Another fixed wait, about 2 s, so the index page's lists and images can load before
            // the capture.
            TestSupport.idleUntil(() -> false, 100);
            show(activity, "home");
        }
    }

    private static void show(MusicContentPagersActivity activity, String name) throws Exception {
        System.out.println("== " + name + " screen:");
        dump(activity.getWindow().getDecorView(), "");
        // The path is relative to the working directory; the file is written twice and the second
        // draw overwrites the first.
        File out = new File("target/screenshots/" + name + ".png");
        // the first draw starts the images' cross-fade; the second, a second later, shows them
        TestSupport.renderToPng(activity, out);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.renderToPng(activity, out);
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are skipped together with their whole subtree, so the
        // dump lists only what can be seen.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Only views with an id or with text are printed; the others still pass their children on,
        // one indent level of two spaces deeper.
        if (v.getId() != View.NO_ID || !text.isEmpty()) {
            String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
