/*
 * Each URL is built by concatenation once, during class loading, so changing BASE_URL afterwards
 * leaves the others as they were. The format URLs take their arguments through String.format, and
 * buildUrl appends an access token as the first or a further query parameter.
 */
package com.zentalia.tuneIn.utils;

/**
 * TuneIn API addresses, all from one base read from the system property tunein.api.base when
 * this class loads. Not final, so a test can point one elsewhere.
 */
public class UrlConstants {

    public static String BASE_URL = System.getProperty("tunein.api.base", "https://api.tunein.com");

    /** The home page; account parameters follow with '&'. */
    public static String browseRootUrl = BASE_URL + "/browse?render=json";
    /** The Browse page of the menu. */
    public static String BROWSE_URL = BASE_URL + "/categories?render=json";
    /** fullTextSearch, query. */
    public static String SEARCH_URL = BASE_URL + "/search?fullTextSearch=%s&query=%s";
    public static String FAVORITES_URL = BASE_URL + "/favorites?render=json";
    /** guide id; POST adds, DELETE removes. */
    public static String FAVORITE_URL = BASE_URL + "/favorites/%s?render=json";
    /** guide id; no query. */
    public static String PLAY_URL_FORMAT = BASE_URL + "/play/%s";
    public static String premiumUrl = BASE_URL + "/premium";
    public static String PREMIUM_CHECK_URL = BASE_URL + "/account/premium?render=json";
    public static String LOGIN_URL = BASE_URL + "/login";
    public static String TOKEN_URL = BASE_URL + "/token";

    public static String buildUrl(String url, String accessToken) {
        if (StringUtils.isEmpty(accessToken)) {
            return url;
        }
        // For example, "/play/x" gets "?access_token=t" and "/favorites?render=json" gets
        // "&access_token=t". A null or empty token returns the url untouched, and the token is
        // appended without encoding.
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + accessToken;
    }
}
