/*
 * Checks the account-token rules through the app's models, against the stub server and against an
 * OddServer that answers oddly. Every callback outcome is recorded as a string in the shared
 * results list. Each test signs in, fires its requests and uses await until the expected number of
 * outcomes has arrived. It then compares the outcomes, how many times the server was hit, and
 * whether the stored access token changed.
 */
package com.zentalia.tuneIn;

import static org.junit.Assert.assertEquals;

import com.zentalia.resource.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;
import com.zentalia.tuneIn.callback.BrowseListener;
import com.zentalia.tuneIn.callback.FavoriteActionListener;
import com.zentalia.tuneIn.callback.ProgramDetailListener;
import com.zentalia.tuneIn.favorites.FavoritesFragment;
import com.zentalia.tuneIn.model.BrowseDataModel;
import com.zentalia.tuneIn.model.FavoritesModel;
import com.zentalia.tuneIn.model.ProgramModel;
import com.zentalia.tuneIn.model.SearchModel;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.UrlConstants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountRulesTest extends TuneInTestBase {
    /**
     * JUnit 4 makes a new instance for each test method, so this list starts empty in every test
     * and holds only that test's outcomes, in the order the callbacks arrive.
     */
    final List<String> results = new ArrayList<>();

    /**
     * Shared by the tests that browse or search. An error is recorded with its code, so assertions
     * can expect exact strings such as "error 401".
     */
    final BrowseListener browse = new BrowseListener() {
        @Override
        public void onSuccess(BrowseRootCallBack browseRootCallBack) {
            results.add("ok");
        }

        @Override
        public void onError(Exception e, int errorCode) {
            results.add("error " + errorCode);
        }
    };

    /**
     * The failure callback carries no code, so a failed favorite action is recorded only as
     * "failure".
     */
    final FavoriteActionListener favorite = new FavoriteActionListener() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    @Test
    public void anExpiredTokenIsRefreshedAndTheFirstCallSucceeds() throws Exception {
        signIn("eva");
        // The favorite is added while the token is still valid. Waiting for its single outcome
        // makes sure it is stored before the tokens expire.
        new FavoritesModel(activity).addFavorite(false, "s1003", favorite);
        await(() -> results.size() == 1);
        // Once every token is expired, the favorites page must refresh the token on its own and
        // still show the one favorite on its first load.
        stub.expireAll();
        FavoritesFragment page = open(new FavoritesFragment());
        await(() -> texts(page.getView(), R.id.item_browse_fllowing_child_title).equals(Collections.singletonList("Alpine Echo")));
    }

    @Test
    public void aRefusedCallRefreshesTheTokenAndRetriesOnce() throws Exception {
        // The token is kept so the wait below can tell when a refresh has replaced it.
        String token = signIn("ray");
        try (OddServer server = new OddServer()) {
            new BrowseDataModel(activity).loadBrowseData(false, server.url + "/status/401", browse);
            await(() -> !results.isEmpty() && !AccountUtils.getAccessToken(activity).equals(token));
            // settle gives a further, unwanted retry time to land, so the single-outcome and
            // two-hit assertions would catch it.
            settle();
            assertEquals(Arrays.asList("error 401"), results);
            // Two hits are the first call plus exactly one retry. A second retry would make this 3
            // and add another outcome.
            assertEquals(2, server.hits.get());
        }
    }

    @Test
    public void aReplyWithoutHttpStatusFailsAtOnceWithoutRefresh() throws Exception {
        String token = signIn("nina");
        // These URL constants are static and are overwritten below for every later test too, so
        // they are saved here and restored in finally.
        String favorites = UrlConstants.FAVORITE_URL, search = UrlConstants.SEARCH_URL;
        try (OddServer server = new OddServer()) {
            // The format placeholders are kept (one for favorites, two for search), so the models
            // can still fill them in.
            UrlConstants.FAVORITE_URL = server.url + "/nohttp/%s";
            UrlConstants.SEARCH_URL = server.url + "/nohttp/%s/%s";
            new BrowseDataModel(activity).loadBrowseData(false, server.url + "/nohttp", browse);
            new ProgramModel(activity).getProgramDetail(false, server.url + "/nohttp", new ProgramDetailListener() {
                @Override
                public void onSuccess(ProgramDetailCallBack programDetailCallBack) {
                    results.add("ok");
                }

                @Override
                public void onError(Exception e, int errorCode) {
                    results.add("error " + errorCode);
                }
            });
            new FavoritesModel(activity).addFavorite(false, "s1001", favorite);
            new SearchModel(activity).search(false, "x", browse);
            // Four requests are issued and each ends in exactly one outcome.
            await(() -> results.size() == 4);
            settle();
            // Three listeners report code 500 and the favorite listener only reports failure. The
            // expected order follows the order in which the requests were issued.
            assertEquals(Arrays.asList("error 500", "error 500", "failure", "error 500"), results);
            // Four hits for four requests means none of them was retried.
            assertEquals(4, server.hits.get());
            // An unchanged token shows that no refresh was tried.
            assertEquals(token, AccountUtils.getAccessToken(activity));
        } finally {
            UrlConstants.FAVORITE_URL = favorites;
            UrlConstants.SEARCH_URL = search;
        }
    }
}
