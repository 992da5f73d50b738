/*
 * Follows a related item that cannot play into the premium page, which loads premiumUrl in
 * TuneInLoginFragment's web view. The client then reacts to the premium result URLs. A false
 * result only shows a toast. A true result is checked against the stub: if it confirms premium the
 * detail reloads, and if not the token is cleared and the host hears "login ended".
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.callback.FavoriteActionListener;
import com.zentalia.tuneIn.login.TuneInLoginFragment;
import com.zentalia.tuneIn.model.FavoritesModel;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.UrlConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class PremiumTest extends TuneInTestBase {

    @Test
    public void aRelatedItemThatCannotPlayOpensThePremiumPageWhichChecksThePurchase() throws Exception {
        signIn("paul");
        View detail = detail("s1004");
        // The detail's related items have loaded; Deep Dive is the one that cannot play.
        await(() -> texts(detail, R.id.item_browse_fllowing_child_title).equals(Arrays.asList("Classic Hall", "Deep Dive")));
        tap(detail, "Deep Dive");
        await(() -> page() instanceof TuneInLoginFragment);
        WebView web = webView(page());
        assertEquals(UrlConstants.premiumUrl, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The page's own result of false only shows the opt-in failed toast.
        client.shouldOverrideUrlLoading(web, "muzoplayer://premium?premium=false");
        assertEquals(activity.getString(R.string.tunein_premium_opt_in_failed), ShadowToast.getTextOfLatestToast());

        // paid: BUY_SUCCESS reloads the detail below, which now shows a change made meanwhile
        stub.setPremium("paul", true);
        // The favorite is added behind the detail's back, so only a reload can change its icon
        // colour.
        new FavoritesModel(activity).addFavorite(false, "s1004", new FavoriteActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
        await(() -> stub.favorites("paul").equals(Collections.singletonList("s1004")));
        int before = color(detail, R.id.program_details_favorite_iv);
        client.shouldOverrideUrlLoading(web, "muzoplayer://premium?premium=true");
        await(() -> color(detail, R.id.program_details_favorite_iv) != before);
        // A confirmed purchase sends nothing to the host.
        assertEquals(Collections.emptyList(), heard);

        // The page claims premium but the stub denies it. The result is that the token is cleared
        // and the host hears "login ended".
        stub.setPremium("paul", false);
        client.shouldOverrideUrlLoading(web, "muzoplayer://premium?premium=true");
        await(() -> AccountUtils.getAccessToken(activity).isEmpty());
        assertEquals(Arrays.asList("login ended"), heard);
    }
}
