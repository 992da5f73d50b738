/*
 * Gson model of a token answer: an access token, a refresh token and an expiry number, all nested
 * under Auth.
 */
package com.zentalia.tuneIn.bean.callback;

/**
 * The token endpoint's answer. Field names are the JSON keys.
 */
public class RefreshTokenCallBack {

    private AuthBean Auth;

    public AuthBean getAuth() {
        return Auth;
    }

    public static class AuthBean {
        private String AccessToken;
        private String RefreshToken;
        /**
         * 0 when the key is missing.
         */
        private long Expires;

        public String getAccessToken() {
            return AccessToken;
        }

        public String getRefreshToken() {
            return RefreshToken;
        }

        public long getExpires() {
            return Expires;
        }
    }
}
