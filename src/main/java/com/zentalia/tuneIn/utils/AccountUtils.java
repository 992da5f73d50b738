/*
 * Static helpers around one private SharedPreferences file holding the access token, refresh
 * token, expiry and a latitude/longitude pair. The token and location writers fill it.
 * getUrlParams reads it to build the query suffix that showMenu, openItem and verifyPremium append
 * to their URLs. refreshToken routes a RefreshTokenRequest back into saveToken, and the page
 * openers push a new fragment through DialogUtils.addFragment onto the back stack.
 */
package com.zentalia.tuneIn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.zentalia.resource.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.PageType;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack.ItemsBean.ChildrenBean;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.browse.actions.LoginCallback;
import com.zentalia.tuneIn.callback.RefreshTokenListener;
import com.zentalia.tuneIn.data.auth.RefreshTokenRequest;
import com.zentalia.tuneIn.favorites.BrowseFollowingFragment;
import com.zentalia.tuneIn.favorites.BrowseFragment;
import com.zentalia.tuneIn.favorites.FavoritesFragment;
import com.zentalia.tuneIn.favorites.IndexFragment;
import com.zentalia.tuneIn.favorites.ProgramDetailFragment;
import com.zentalia.tuneIn.ui.actions.LoginResultCallback;
import com.zentalia.tuneIn.utils.http.RequestManager;
import com.zentalia.tuneIn.utils.http.ResponseItem;
import com.zentalia.tuneIn.utils.http.callback.ResponseCallback;

import java.util.Locale;

/**
 * The TuneIn account kept in SharedPreferences, and the page openings every page shares.
 */
public class AccountUtils {

    /**
     * Preference keys, and the stored values are read back only through these.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRES = "expires";
    private static final String LATLON = "latlon";

    /**
     * Every call opens the same file, so all helpers share one store; apply updates it in memory
     * at once, so a read right after a save already sees the new value.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tunein_account", Context.MODE_PRIVATE);
    }

    /** null clears the stored token. */
    public static void saveToken(Context context, RefreshTokenCallBack token) {
        // A token whose auth is null is treated like null, so such a reply clears the stored token
        // as well.
        if (token == null || token.getAuth() == null) {
            // Only the three token keys are removed, and the stored location is kept.
            prefs(context).edit().remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).remove(EXPIRES).apply();
            return;
        }
        prefs(context).edit()
                .putString(ACCESS_TOKEN, token.getAuth().getAccessToken())
                .putString(REFRESH_TOKEN, token.getAuth().getRefreshToken())
                .putLong(EXPIRES, token.getAuth().getExpires())
                .apply();
    }

    public static String getAccessToken(Context context) {
        // Returns an empty string, not null, when no token is stored.
        return prefs(context).getString(ACCESS_TOKEN, "");
    }

    public static void logout(Context context) {
        saveToken(context, null);
    }

    /** null forgets the location. */
    public static void saveLocation(Context context, Location location) {
        if (location == null) {
            prefs(context).edit().remove(LATLON).apply();
        } else {
            // Stored as "lat,lon" in default double formatting, for example "52.5,13.4", so it can
            // go into a query as it is.
            prefs(context).edit().putString(LATLON, location.getLatitude() + "," + location.getLongitude()).apply();
        }
    }

    /** Brings the account's stored location up to date. */
    public static void initAccount(Context context) {
        // A null location (none known or no permission) removes the stored one, so an old position
        // is not sent.
        saveLocation(context, LocationHelper.getInstance(context).getLocation());
    }

    /**
     * The account's query parameters: follows true when they follow an existing query ("&..."),
     * false when they stand right after "?".
     */
    public static String getUrlParams(Context context, boolean follows) {
        StringBuilder params = new StringBuilder();
        String token = getAccessToken(context);
        // Each stored value adds a leading "&", and the token is appended without encoding.
        if (!StringUtils.isEmpty(token)) {
            params.append("&access_token=").append(token);
        }
        String latlon = prefs(context).getString(LATLON, null);
        if (latlon != null) {
            params.append("&latlon=").append(latlon);
        }
        // With token abc and latlon 1.0,2.0 the builder holds "&access_token=abc&latlon=1.0,2.0".
        // follows=true returns it whole, while false drops the first "&". With neither value
        // stored, both cases return an empty string.
        return follows || params.length() == 0 ? params.toString() : params.substring(1);
    }

    /**
     * Trades the stored refresh token for a new token, stored by the time this returns (a refused
     * refresh leaves the account as it is); callback may be null.
     */
    public static void refreshToken(final FragmentActivity activity, final LoginCallback callback) {
        // An empty string is sent as the refresh token when none is stored.
        String refreshToken = prefs(activity).getString(REFRESH_TOKEN, "");
        new RefreshTokenRequest(activity).refreshToken(refreshToken, new RefreshTokenListener() {
            @Override
            public void onSuccess(RefreshTokenCallBack refreshTokenCallBack) {
                // The token is stored before the callback runs, so a request the callback starts
                // already carries the new token.
                saveToken(activity, refreshTokenCallBack);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Exception e, int errorCode) {
                // Nothing is cleared on failure, so the previous token stays stored.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /** Asks the server whether the account is premium. */
    public static void verifyPremium(FragmentActivity activity, final LoginCallback callback) {
        // follows is true because the check URL already carries "?render=json".
        String url = UrlConstants.PREMIUM_CHECK_URL + getUrlParams(activity, true);
        RequestManager.getInstance().get(activity, url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                ResponseItem item = (ResponseItem) obj;
                // Success needs status 200 and a JSON object body whose IsPremium is true; any
                // other status goes to onFailure.
                if (item != null && item.code == 200
                        && JsonParser.parseString(item.body).getAsJsonObject().get("IsPremium").getAsBoolean()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure();
            }
        });
    }

    /** The page menu (Home, Browse, Favorites); the page it was opened from is disabled. */
    public static void showMenu(final FragmentActivity activity, View anchor, final LoginResultCallback listener, PageType current) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        // Titles are looked up by ordinal, so this array needs one entry per PageType value in the
        // same order as the enum.
        int[] titles = {R.string.tunein_home, R.string.tunein_browse, R.string.tunein_favorites};
        for (PageType type : PageType.values()) {
            // The ordinal serves as both item id and menu order, which is how the click handler
            // maps an item back to its PageType.
            menu.getMenu().add(0, type.ordinal(), type.ordinal(), titles[type.ordinal()]).setEnabled(type != current);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BaseFragment page;
                // Reverses the id set above, and any type other than HOME or BROWSE opens
                // Favorites.
                PageType type = PageType.values()[item.getItemId()];
                if (type == PageType.HOME) {
                    page = new IndexFragment();
                } else if (type == PageType.BROWSE) {
                    BrowseFragment browseFragment = new BrowseFragment();
                    // Built at click time so the current token and location are included.
                    browseFragment.setUrl(UrlConstants.BROWSE_URL + getUrlParams(activity, true));
                    page = browseFragment;
                } else {
                    page = new FavoritesFragment();
                }
                // The page is added over the current one rather than replacing it, and goes on the
                // back stack so that Back returns to it.
                DialogUtils.addFragment(activity, listener, page, true);
                return true;
            }
        });
        menu.show();
    }

    /**
     * Opens a child by its default action: Browse as a list page, Profile as a program detail (with
     * the account's parameters, so that it shows whether the account follows it).
     */
    public static void openItem(FragmentActivity activity, LoginResultCallback listener, ChildrenBean child) {
        // A child without behaviors gets a null action and opens nothing, and so does any action
        // other than Browse or Profile.
        String action = child.getBehaviors() == null ? null : child.getBehaviors().getDefault().getActionName();
        if ("Browse".equals(action)) {
            BrowseFollowingFragment browseFollowingFragment = new BrowseFollowingFragment();
            // The browse URL is used without account parameters, unlike the Profile case below.
            browseFollowingFragment.setUrl(child.getActions().getBrowse().getUrl());
            DialogUtils.addFragment(activity, listener, browseFollowingFragment, true);
        } else if ("Profile".equals(action)) {
            ProgramDetailFragment programDetailFragment = new ProgramDetailFragment();
            // When any parameters exist, they are appended starting with "&".
            programDetailFragment.setUrl(child.getActions().getProfile().getUrl() + getUrlParams(activity, true));
            DialogUtils.addFragment(activity, listener, programDetailFragment, true);
        }
    }

    /**
     * For example, 999 gives "999", 1500 gives "1.5K" and 2500000 gives "2.5M"; Locale.US keeps
     * the decimal point a dot, and negative counts stay plain.
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        return count < 1000000 ? String.format(Locale.US, "%.1fK", count / 1000f)
                : String.format(Locale.US, "%.1fM", count / 1000000f);
    }

    public static Drawable wrapDrawable(Drawable drawable) {
        // mutate comes first so that a tint applied later does not spread to other drawables
        // sharing state from the same resource.
        return DrawableCompat.wrap(drawable.mutate());
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // Changes the given drawable in place and returns it, for chaining after wrapDrawable.
        DrawableCompat.setTintList(drawable, colors);
        return drawable;
    }
}
