/*
 * Robolectric base for the page tests: each test gets a fresh FragmentActivity whose only content
 * is a FrameLayout, and open() puts pages into it wired to a login callback, while a HomeNavigator
 * records navigation into heard. The API stub starts on the first test and its address is
 * published before any page loads. Tests then poll with await and shown, which idle the main
 * looper until a condition over the visible view tree holds.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.klipad.TestSupport;
import com.zentalia.resource.R;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.favorites.IndexFragment;
import com.zentalia.tuneIn.favorites.ProgramDetailFragment;
import com.zentalia.tuneIn.presenter.RefreshTokenPresenter;
import com.zentalia.tuneIn.ui.actions.LoginResultCallback;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.DialogUtils;
import com.zentalia.tuneIn.utils.TuneInListenerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.TuneInApiStub;

/**
 * A host like the app's: a FragmentActivity with one container, a navigator and a login callback
 * that record what they hear. All tests share one API stub, since UrlConstants reads its base once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public abstract class TuneInTestBase {
    /**
     * Fixed id of the container every page goes into; open() also passes it as the login type.
     */
    static final int CONTAINER = 0x0bad1d;
    static TuneInApiStub stub;

    ActivityController<FragmentActivity> controller;
    FragmentActivity activity;
    final List<String> heard = new ArrayList<>();

    final LoginResultCallback host = new LoginResultCallback() {
        @Override
        public void onSuccess(RefreshTokenCallBack token) {
            heard.add("login ok");
            // A successful sign-in replaces the top page with IndexFragment, so page() and shown()
            // see that page afterwards.
            open(new IndexFragment());
        }

        @Override
        public void onFailure() {
            heard.add("login failed");
        }
    };

    @Before
    public void startHost() throws Exception {
        // Only the first test starts the stub; the property is set after start() because baseUrl()
        // needs the port it bound.
        if (stub == null) {
            stub = new TuneInApiStub(new File("stubs/tunein-catalog.json")).start();
            System.setProperty("tunein.api.base", stub.baseUrl());
        }
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        // A static field: stopHost() clears it so one test's navigator can't log into a later
        // test's list.
        TuneInListenerHolder.homeNavigator = new TuneInListenerHolder.HomeNavigator() {
            @Override
            public void onLoginStart() {
            }

            @Override
            public void onLoginEnded(FragmentActivity a, int loginType) {
                heard.add("login ended");
            }

            @Override
            public void onGoBack(FragmentActivity a) {
                heard.add("back");
            }

            @Override
            public void onPlay(FragmentActivity a, String url, String title) {
                heard.add("play " + title + " " + url);
            }
        };
    }

    @After
    public void stopHost() {
        controller.pause().stop().destroy();
        TuneInListenerHolder.homeNavigator = null;
    }

    void await(BooleanSupplier condition) throws InterruptedException {
        // Fails the test when TestSupport.idleUntil gives false, meaning the condition did not
        // hold before its limit.
        assertTrue(TestSupport.idleUntil(condition, 500));
    }

    /** Lets late answers arrive (about half a second). */
    void settle() throws InterruptedException {
        // The condition never holds, so this always runs to its limit; the result is ignored, so
        // settling can't fail a test.
        TestSupport.idleUntil(() -> false, 25);
    }

    /** Signs the user in as the login page would after the web form, and returns the token. */
    String signIn(String user) throws InterruptedException {
        // Skips the web form: the code comes straight from the stub's issueCode, and the wait ends
        // once a non-empty access token is stored.
        new RefreshTokenPresenter(activity, null).refreshToken(stub.issueCode(user));
        await(() -> !AccountUtils.getAccessToken(activity).isEmpty());
        return AccountUtils.getAccessToken(activity);
    }

    /** Opens a page as the host does. */
    <T extends BaseFragment> T open(T page) {
        page.setTuneInListener(host);
        page.setLoginType(CONTAINER);
        DialogUtils.replaceFragment(activity, CONTAINER, page, false);
        return page;
    }

    View detail(String guideId) throws InterruptedException {
        ProgramDetailFragment page = new ProgramDetailFragment();
        // Builds the same address the stub puts in a program's Profile action, plus the account's
        // URL parameters; for guide id p1 the path is /profiles/p1?render=json.
        page.setUrl(stub.baseUrl() + "/profiles/" + guideId + "?render=json" + AccountUtils.getUrlParams(activity, true));
        open(page);
        // Done once the detail title holds text, so the profile has been bound; only the first
        // view with that id is checked.
        await(() -> page.getView() != null && texts(page.getView(), R.id.program_details_title).get(0).length() > 0);
        return page.getView();
    }

    static int color(View page, int id) {
        return ((GradientDrawable) ((ImageView) page.findViewById(id)).getDrawable()).getColor().getDefaultColor();
    }

    /** The view of the page on top, once a view with the id shows the text. */
    View shown(int id, String text) throws InterruptedException {
        // page() is read again on every poll because taps and logins replace the top fragment, and
        // for a moment it or its view can be null.
        await(() -> page() != null && page().getView() != null && texts(page().getView(), id).contains(text));
        return page().getView();
    }

    BaseFragment page() {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(CONTAINER);
    }

    static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        for (View v : views(view, id)) {
            found.add(((TextView) v).getText().toString());
        }
        return found;
    }

    /** The shown views with the id, in layout order. */
    static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        // A view that is not VISIBLE is skipped with its whole subtree, so text in hidden or gone
        // parts never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            // Depth-first, parent before children, in child order: for a list whose rows each hold
            // a title, the titles come out top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    static WebView webView(BaseFragment login) {
        ViewGroup box = login.getView().findViewById(R.id.tunein_login_rl);
        return (WebView) box.getChildAt(box.getChildCount() - 1);
    }

    static void tap(View view, String text) {
        TestSupport.tap(view, text);
    }

    static View find(View view, String text) {
        return TestSupport.find(view, text);
    }

    /** Answers by path: /nohttp.. not HTTP; /status/<code>; else a group without children, titled with the path. */
    static final class OddServer implements AutoCloseable {
        /**
         * Port 0 takes any free loopback port; url is built from it at construction.
         */
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final AtomicInteger hits = new AtomicInteger();
        final String url = "http://127.0.0.1:" + socket.getLocalPort();

        OddServer() throws IOException {
            new Thread(() -> {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        hits.incrementAndGet();
                        byte[] buffer = new byte[8192];
                        int n = client.getInputStream().read(buffer);
                        // Only one read is done, so the request line must arrive in it; for GET
                        // /search/true/jazz HTTP/1.1 the path is /search/true/jazz, with any query
                        // included. An empty read leaves no second word, and the exception ends
                        // that connection unanswered.
                        String path = new String(buffer, 0, Math.max(n, 0), StandardCharsets.UTF_8).split(" ")[1];
                        OutputStream out = client.getOutputStream();
                        if (path.startsWith("/nohttp")) {
                            // A reply with no status line, for testing how the app takes an answer
                            // that isn't HTTP.
                            out.write("NOT HTTP\r\n".getBytes(StandardCharsets.UTF_8));
                        } else {
                            // The three characters after /status/ become the code: /status/503
                            // gives 503; a shorter path throws and closes the connection
                            // unanswered.
                            String status = path.startsWith("/status/") ? path.substring(8, 11) : "200";
                            // The only item has a Title, the path, and no Children key, unlike the
                            // stub's groups.
                            byte[] body = ("{\"Items\":[{\"Title\":\"" + path + "\"}]}").getBytes(StandardCharsets.UTF_8);
                            out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + body.length
                                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                            out.write(body);
                        }
                    } catch (IOException | RuntimeException e) {
                        // closed, or a request that is cut short
                    }
                }
            }).start();
        }

        @Override
        public void close() throws IOException {
            // Closing the socket makes the pending accept throw, and the loop then sees the socket
            // closed, so the thread ends.
            socket.close();
        }
    }
}
