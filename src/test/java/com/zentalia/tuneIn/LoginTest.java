/*
 * Checks TuneInLoginFragment both without a stored token and with one. Without a token it loads
 * the login URL in a web view, and its client catches the redirect to the stub's done address.
 * Only a usable code is traded for a token, after which the home page opens and the host hears
 * "login ok". With a token and no URL, the home page opens at once.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.favorites.IndexFragment;
import com.zentalia.tuneIn.login.TuneInLoginFragment;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.UrlConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LoginTest extends TuneInTestBase {

    /**
     * Sets the host as the login callback and gives the fragment the login URL, so the web view
     * path is taken.
     */
    TuneInLoginFragment login() throws InterruptedException {
        TuneInLoginFragment login = new TuneInLoginFragment();
        login.setLoginCallback(host);
        login.setHasUrl(true);
        login.setUrl(UrlConstants.LOGIN_URL);
        open(login);
        await(() -> login.getView() != null);
        return login;
    }

    @Test
    public void withoutTokenTheLoginPageTradesTheRedirectedCodeForAToken() throws Exception {
        WebView web = webView(login());
        assertEquals(UrlConstants.LOGIN_URL, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Redirects starting with this prefix are caught by the client and are not loaded.
        String done = stub.baseUrl() + "/auth/done?";

        // An empty code is consumed, and it only shows the fixed error toast.
        assertTrue(client.shouldOverrideUrlLoading(web, done + "code="));
        assertEquals("登录出现异常", ShadowToast.getTextOfLatestToast());
        // An error parameter is consumed, and it shows the leave-login alert.
        assertTrue(client.shouldOverrideUrlLoading(web, done + "error=access_denied"));
        assertEquals(activity.getString(R.string.tunein_leave_login),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A code issued by the stub for this user is traded for a token. The home page opens, and
        // the stored token ends up in the request parameters.
        assertTrue(client.shouldOverrideUrlLoading(web, done + "code=" + stub.issueCode("lena")));
        shown(R.id.item_browse_fllowing_title_tv, "Music");
        assertTrue(page() instanceof IndexFragment);
        assertEquals(Arrays.asList("login ok"), heard);
        assertTrue(AccountUtils.getUrlParams(activity, false).startsWith("access_token="));
    }

    @Test
    public void withTokenTheHomeOpensAtOnce() throws Exception {
        signIn("tom");
        TuneInLoginFragment login = new TuneInLoginFragment();
        login.setLoginCallback(host);
        // With a stored token and no URL, the web view step is skipped.
        login.setHasUrl(false);
        open(login);
        shown(R.id.item_browse_fllowing_title_tv, "Music");
        assertTrue(page() instanceof IndexFragment);
    }
}
