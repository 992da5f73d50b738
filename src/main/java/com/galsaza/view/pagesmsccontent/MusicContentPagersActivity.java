/*
 * Hosts the TuneIn pages and the now-playing page, and routes between them, the device list and
 * the equalizer. TuneIn pages call back through the static homeNavigator and the login callback,
 * and every login outcome rebuilds the TuneIn stack through openTuneIn. onPlay starts the stream
 * on the current speaker's PlayerService before showing the now-playing page. showPlayView and
 * hidePlayView add and remove that page in play_container, guarded by playViewShown. The back key
 * and the menu also use that flag.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galsaza.action.tuneIn.TuneInPlayControlFragment;
import com.galsaza.app.WAApplication;
import com.galsaza.klipad.R;
import com.galsaza.service.PlayerService;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.login.TuneInLoginFragment;
import com.zentalia.tuneIn.ui.actions.LoginResultCallback;
import com.zentalia.tuneIn.utils.AccountUtils;
import com.zentalia.tuneIn.utils.DialogUtils;
import com.zentalia.tuneIn.utils.TuneInListenerHolder;
import com.zentalia.tuneIn.utils.UrlConstants;

/** The app's start: the content pages (tunein_container) with the now-playing page above them (play_container). */
public class MusicContentPagersActivity extends FragmentActivity {
    private TuneInPlayControlFragment playFragment;
    private boolean playViewShown;
    private AlertDialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_content_pagers);
        // Registered before the first TuneIn page is added, so that page can reach it.
        TuneInListenerHolder.homeNavigator = homeNavigator;
        // After recreation the fragment manager restores the pages, so they are built only on a
        // fresh start.
        if (savedInstanceState == null) {
            openTuneIn();
        }
    }

    /**
     * The TuneIn pages, from an empty back stack: the web login when no token is stored, else
     * straight to the TuneIn home.
     */
    private void openTuneIn() {
        // Popping inclusively from null empties the whole back stack before the login page
        // replaces the container.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        TuneInLoginFragment page = new TuneInLoginFragment();
        page.setLoginCallback(loginCallback);
        page.setTuneInListener(loginCallback);
        page.setLoginType(R.id.tunein_container);
        // True only when no access token is stored, which makes the page show the web login.
        page.setHasUrl(TextUtils.isEmpty(AccountUtils.getAccessToken(this)));
        page.setUrl(UrlConstants.LOGIN_URL);
        DialogUtils.replaceFragment(this, R.id.tunein_container, page, false);
    }

    /**
     * Success and failure both rebuild the TuneIn pages; failure first shows a short toast.
     */
    private final LoginResultCallback loginCallback = new LoginResultCallback() {
        @Override
        public void onSuccess(RefreshTokenCallBack refreshTokenCallBack) {
            openTuneIn();
        }

        @Override
        public void onFailure() {
            WAApplication.app.showToast(MusicContentPagersActivity.this, true, getString(R.string.login_failed));
            openTuneIn();
        }
    };

    private final TuneInListenerHolder.HomeNavigator homeNavigator = new TuneInListenerHolder.HomeNavigator() {
        @Override
        public void onLoginStart() {
        }

        @Override
        public void onLoginEnded(FragmentActivity activity, int loginType) {
            openTuneIn();
        }

        @Override
        public void onGoBack(FragmentActivity activity) {
            // Going back past the first TuneIn page closes the host activity.
            activity.finish();
        }

        @Override
        public void onPlay(FragmentActivity activity, String url, String title) {
            PlayerService service = WAApplication.app.getPlayerService();
            // With no current speaker, the user is told and nothing is sent.
            if (service == null) {
                WAApplication.app.showToast(activity, true, getString(R.string.speaker_none));
                return;
            }
            // playUrl applies its transitioning placeholder before the page opens, so the page
            // starts from that state.
            service.playUrl(url, title);
            showPlayView();
        }
    };

    /** Shows the now-playing page of the current speaker. */
    public void showPlayView() {
        if (playViewShown) {
            return;
        }
        // The same fragment instance is reused every time the page is shown.
        if (playFragment == null) {
            playFragment = new TuneInPlayControlFragment();
        }
        playViewShown = true;
        // commitAllowingStateLoss lets this run after state was saved without throwing, but the
        // change is then not restored.
        getSupportFragmentManager().beginTransaction().add(R.id.play_container, playFragment).commitAllowingStateLoss();
    }

    /** While the now-playing page is shown, back closes it, as its own back button does. */
    @Override
    public void onBackPressed() {
        if (playViewShown) {
            hidePlayView();
        } else {
            super.onBackPressed();
        }
    }

    public void hidePlayView() {
        if (!playViewShown) {
            return;
        }
        playViewShown = false;
        // playFragment is always set while playViewShown is true, because showPlayView assigns it
        // first.
        getSupportFragmentManager().beginTransaction().remove(playFragment).commitAllowingStateLoss();
    }

    /** Shows (or, with false, closes) the menu of the app's pages. */
    public void showMenu(boolean show) {
        // Any open menu is closed first, so at most one menu is on screen.
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        if (!show) {
            return;
        }
        String[] pages = {getString(R.string.speaker_menu_equalizer), getString(R.string.speaker_menu_tunein)};
        menuDialog = new AlertDialog.Builder(this).setTitle(R.string.speaker_menu_title)
                .setItems(pages, (dialog, which) -> {
                    // which is the index into pages: 0 is the equalizer and 1 is TuneIn.
                    if (which == 0) {
                        openEqualizer();
                    } else {
                        // The now-playing page sits over the TuneIn pages, so it is removed before
                        // they are rebuilt.
                        hidePlayView();
                        openTuneIn();
                    }
                }).show();
    }

    /** Opens the device list, where a tap makes a speaker current. */
    public void showDeviceList(boolean animated) {
        Intent intent = new Intent(this, FragGlobalActivity.class);
        intent.putExtra(FragGlobalActivity.PAGE_TYPE, FragGlobalActivity.PAGE_DEVICE_LIST);
        startActivity(intent);
        if (animated) {
            // Only the entering animation is set; 0 means no exit animation.
            overridePendingTransition(R.anim.push_left_in, 0);
        }
    }

    private void openEqualizer() {
        // The equalizer works on selectedDevice, so that is what is checked, not currentDevice.
        if (WAApplication.app.selectedDevice == null) {
            WAApplication.app.showToast(this, true, getString(R.string.speaker_none));
            return;
        }
        Intent intent = new Intent(this, FragGlobalActivity.class);
        intent.putExtra(FragGlobalActivity.PAGE_TYPE, FragGlobalActivity.PAGE_EQUALIZER);
        startActivity(intent);
    }
}
