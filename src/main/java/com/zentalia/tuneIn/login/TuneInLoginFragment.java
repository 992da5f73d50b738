/*
 * Runs a web-based sign-in or premium-purchase flow inside an embedded WebView and turns its
 * redirects into app actions. initView builds and configures the WebView and its popup handling,
 * initData picks what to show from mode, hasUrl and url, and the two WebViewClient classes inspect
 * each navigation. A redirect carrying a code query parameter goes through handleAuthCode to
 * RefreshTokenPresenter, which reports back through the RefreshTokenView methods; these forward to
 * loginCallback. The setters need to be called before initData runs, since it reads mode, hasUrl,
 * url, loginType and loginCallback there.
 */
package com.zentalia.tuneIn.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.res.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.presenter.RefreshTokenPresenter;
import com.zentalia.tuneIn.browse.actions.LoginCallback;
import com.zentalia.tuneIn.ui.actions.LoginResultCallback;
import com.zentalia.tuneIn.favorites.IndexFragment;
import com.zentalia.tuneIn.ui.login.view.RefreshTokenView;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.AnalyticsTracker;
import com.zentalia.tuneIn.utils.DialogUtils;
import com.zentalia.tuneIn.utils.LocationHelper;
import com.zentalia.tuneIn.utils.StringUtils;
import com.zentalia.tuneIn.utils.TuneInListenerHolder;
import com.zentalia.tuneIn.utils.UrlConstants;

import java.util.Iterator;
import java.util.Set;

public class TuneInLoginFragment extends BaseFragment implements RefreshTokenView {

    private static String TAG = "FragmentTuneInLogin";

    private CookieManager cookieManager;
    private WebView webView;
    private RelativeLayout webContainer;
    private RelativeLayout header;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Passed to IndexFragment and DialogUtils.replaceFragment when no URL is given, and to the
     * home navigator when premium verification fails.
     */
    private int loginType;
    /**
     * Defaults to false; in login mode, false makes initData show IndexFragment instead of loading
     * a page.
     */
    private boolean hasUrl;
    private String url = "unknow";
    /**
     * Only the exact value "login" selects the sign-in flow; any other value makes initData load
     * the premium page.
     */
    private String mode = "login";
    /**
     * Holds the latest window opened by page script through onCreateWindow; each new popup
     * replaces the reference, and both onCloseWindow handlers remove whatever this holds.
     */
    private WebView popupWebView;
    /**
     * Receives the token on success and a failure signal on error, and is also handed to
     * IndexFragment.
     */
    private LoginResultCallback loginCallback;

    private RefreshTokenPresenter refreshPresenter;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setLoginCallback(LoginResultCallback callback) {
        this.loginCallback = callback;
    }

    public void setHasUrl(boolean hasUrl) {
        this.hasUrl = hasUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_login;
    }

    /**
     * Tells the home navigator, if one is registered, that login started. It then creates the
     * WebView in code and places it below the header so the header stays visible. JavaScript, DOM
     * storage, multiple windows and third-party cookies are enabled so that pages can open windows
     * through onCreateWindow.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {

        if(TuneInListenerHolder.homeNavigator!=null){
            TuneInListenerHolder.homeNavigator.onLoginStart();
        }

        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Saves the current device location through AccountUtils before any page loads.
        Location location = LocationHelper.getInstance(getActivity()).getLocation();
        AccountUtils.saveLocation(getActivity(), location);

        // The presenter reports back to this fragment through the RefreshTokenView callbacks
        // below.
        refreshPresenter = new RefreshTokenPresenter(getActivity(), this);

        webContainer = rootView.findViewById(R.id.tunein_login_rl);
        header = rootView.findViewById(R.id.tunein_buy_header);
        closeButton = rootView.findViewById(R.id.tunein_buy_close_btn);
        titleView = rootView.findViewById(R.id.tunein_webview_title);
        RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webviewParams.addRule(RelativeLayout.BELOW, R.id.tunein_buy_header);
        webView = new WebView(getActivity());
        webView.setLayoutParams(webviewParams);
        webContainer.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 9;en-us) AppleWebKit/537.36 (KHTML, like Gecko)Version/4.0 Chrome/57.0.2987.132 MQQBrowser/8.1 Mobile Safari/537.36");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // setAcceptThirdPartyCookies applies per WebView and exists only from API 21, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "Progress=" + newProgress);
                // Any progress above 90 dismisses the loading dialog, so a page reporting 91
                // counts as loaded; this hides the dialog shown by initData or
                // PremiumWebViewClient.
                if (newProgress > 90) {
                    hideLoading();
                }

            }

            // Handles script-opened windows by building a second WebView with the same settings,
            // laying it over the main one and handing it to the requesting page through the
            // transport message. setWebView comes before sendToTarget so the new window's content
            // goes into popupWebView. Returning true tells WebView a window was created.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.i(TAG, "onCreateWindow");
                popupWebView = new WebView(getActivity());
                RelativeLayout.LayoutParams popupWebviewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWebviewParams.addRule(RelativeLayout.BELOW, R.id.tunein_buy_header);
                popupWebView.setLayoutParams(popupWebviewParams);

                WebSettings webSettings = popupWebView.getSettings();
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setSupportMultipleWindows(true);
                webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 9;en-us) AppleWebKit/537.36 (KHTML, like Gecko)Version/4.0 Chrome/57.0.2987.132 MQQBrowser/8.1 Mobile Safari/537.36");
                  webSettings.setDomStorageEnabled(true);

                webSettings.setJavaScriptEnabled(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(popupWebView, true);

                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                // Added after the main WebView, so the RelativeLayout draws it on top, filling the
                // same area below the header.
                webContainer.addView(popupWebView);
                // Above API 24 the popup gets PremiumWebViewClient; on API 24 and below it gets
                // LoginWebViewClient, which loads each unmatched URL into popupWebView itself.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    popupWebView.setWebViewClient(new PremiumWebViewClient());
                } else {
                    popupWebView.setWebViewClient(new LoginWebViewClient());
                }
                popupWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                    }

                    // Closing from inside the popup removes it from the container and uncovers the
                    // main WebView.
                    @Override
                    public void onCloseWindow(WebView window) {
                        Log.i(TAG, "onCloseWindow1");
                        webContainer.removeView(popupWebView);
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();

                return true;
            }

            // Removes the current popup, not the main WebView.
            @Override
            public void onCloseWindow(WebView window) {
                Log.i(TAG, "onCloseWindow");
                webContainer.removeView(popupWebView);
            }
        });

        // The main WebView uses PremiumWebViewClient in both modes.
        webView.setWebViewClient(new PremiumWebViewClient());
    }

    @Override
    protected void initListener() {
        // The close button does not close the screen directly; it shows the same cancel dialog
        // that cancelLogin shows.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showCancelDialog(getActivity());
            }
        });

    }

    @Override
    protected void initData() {
        // Example: mode "login" with hasUrl false swaps in IndexFragment; mode "login" with hasUrl
        // true loads url combined with the stored access token by UrlConstants.buildUrl; any other
        // mode shows a loading dialog and loads the premium page.
        if (mode.equals("login")) {
            titleView.setText("Login");
            if (!hasUrl) {
                IndexFragment indexFragment = new IndexFragment();
                indexFragment.setLoginType(loginType);
                indexFragment.setTuneInListener(loginCallback);
                DialogUtils.replaceFragment(getActivity(), loginType, indexFragment, false);
            } else {
                Log.i(TAG, "initData url=" + url);
                webView.loadUrl(UrlConstants.buildUrl(url,AccountUtils.getAccessToken(getActivity())));
            }
        } else {
            showLoading();
            titleView.setText("TuneIn Premium");
            webView.loadUrl(UrlConstants.premiumUrl);
            Log.i(TAG, "BUY_URL=" + UrlConstants.premiumUrl);
        }
    }

    /**
     * The presenter has already saved the token before calling this; here the callback is notified
     * first and the token is saved again afterwards.
     */
    @Override
    public void onTokenRefreshed(RefreshTokenCallBack refreshTokenCallBack) {
        loginCallback.onSuccess(refreshTokenCallBack);
        AccountUtils.saveToken(getActivity(), refreshTokenCallBack);
    }

    /**
     * Clears the stored account through AccountUtils.logout before telling the callback that login
     * failed.
     */
    @Override
    public void onLoginError() {
        AccountUtils.logout(getActivity());
        loginCallback.onFailure();
    }

    @Override
    public void showLoading() {
        showLoadingDialog(null);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Navigation handler used only for popups on API 24 and below. It returns true in every
     * branch, so WebView never handles a URL by its default path.
     */
    final class LoginWebViewClient extends WebViewClient {

        String accessDeniedParam = "error=access_denied";
        String codeParam = "code";

        /**
         * Any SSL error cancels the load; no certificate exception is granted.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading:" + url);
            // Custom-scheme redirects are swallowed: returning true stops the WebView from opening
            // them, and nothing else happens.
            if (url.contains("tunein://")) {
                return true;
            } else if (url.contains(codeParam + "=")) {
                Uri uri = Uri.parse(url);
                Set<String> paramNames = uri.getQueryParameterNames();
                Iterator<String> i = paramNames.iterator();
                while (i.hasNext()) {
                    String paramName = i.next();
                    if (paramName.equals(codeParam)) {
                        String paramValue = uri.getQueryParameter(codeParam);
                        handleAuthCode(paramValue);
                        return true;
                    }
                }
            } else if (url.contains(accessDeniedParam)) {
                Log.i(TAG, "用户取消");
                cancelLogin();
                return true;
            }
            // Any other URL is loaded into popupWebView, the view this client is attached to.
            popupWebView.loadUrl(url);
            return true;
        }
    }

    /**
     * Navigation handler for the main WebView and for popups above API 24. Besides the code and
     * access-denied redirects, it recognises an app-scheme redirect that carries the premium
     * purchase result.
     */
    final class PremiumWebViewClient extends WebViewClient {
        String codeParam = "code";
        String accessDeniedParam = "error=access_denied";

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is ignored by returning true.
            if(TextUtils.isEmpty(url)){
                return true;
            }
            Log.i(TAG, "shouldOverrideUrlLoading:" + url);
            if (url.contains("tunein://")) {
                return true;
            } else if (url.contains("muzoplayer://")) {
                if (url.contains("premium=true")) {
                    AccountUtils.verifyPremium(getActivity(), new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            cancelLogin();
                            AnalyticsTracker.getInstance().trackEvent("BUY_SUCCESS");
                        }

                        @Override
                        public void onFailure() {
                            AccountUtils.saveToken(getActivity(), null);
                            if(TuneInListenerHolder.homeNavigator!=null){
                                TuneInListenerHolder.homeNavigator.onLoginEnded(getActivity(),loginType);
                            }
                        }
                    });
                } else {
                    showMessage(getActivity().getResources().getString(R.string.tunein_premium_opt_in_failed));
                }
                return true;
            } else {
                // Each ordinary navigation shows the loading dialog, which onProgressChanged hides
                // once progress passes 90.
                showLoading();
            }
            // Same code extraction as LoginWebViewClient, except that when no parameter is named
            // exactly code, the URL falls through to super instead of being loaded manually.
            if (url.contains(codeParam + "=")) {
                Uri uri = Uri.parse(url);
                Set<String> paramNames = uri.getQueryParameterNames();
                Iterator<String> i = paramNames.iterator();
                while (i.hasNext()) {
                    String paramName = i.next();
                    if (paramName.equals(codeParam)) {
                        String paramValue = uri.getQueryParameter(codeParam);
                        handleAuthCode(paramValue);
                        return true;
                    }
                }
            } else if (url.contains(accessDeniedParam)) {
                Log.i(TAG, "用户取消");
                cancelLogin();
                return true;
            }
            // The default returns false, so WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * An empty code shows an error message instead of calling the presenter; a non-empty one is
     * sent to RefreshTokenPresenter to be exchanged for tokens.
     */
    private void handleAuthCode(String authCode) {
        if (!StringUtils.isEmpty(authCode)) {
            refreshPresenter.refreshToken(authCode);
        } else {
            showMessage("登录出现异常");
        }
    }

    /**
     * Used both for access-denied redirects and after premium verification succeeds.
     */
    private void cancelLogin() {
        DialogUtils.showCancelDialog(getActivity());
    }

    /**
     * Only logs the result; no request code is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode + "  data=" + data);
    }
}
