package com.galsaza.view.pagesmsccontent;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.tuneIn.TuneInPlayControlFragment;
import com.galsaza.app.WAApplication;
import com.galsaza.klipad.R;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;

/** The app's start: the content pages (tunein_container) with the now-playing page above them (play_container). */
public class MusicContentPagersActivity extends FragmentActivity {
    private TuneInPlayControlFragment playFragment;
    private boolean playViewShown;
    private AlertDialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_content_pagers);
    }

    /** Shows the now-playing page of the current speaker. */
    public void showPlayView() {
        if (playViewShown) {
            return;
        }
        if (playFragment == null) {
            playFragment = new TuneInPlayControlFragment();
        }
        playViewShown = true;
        getSupportFragmentManager().beginTransaction().add(R.id.play_container, playFragment).commitAllowingStateLoss();
    }

    public void hidePlayView() {
        if (!playViewShown) {
            return;
        }
        playViewShown = false;
        getSupportFragmentManager().beginTransaction().remove(playFragment).commitAllowingStateLoss();
    }

    /** Shows (or, with false, closes) the menu of the app's pages. */
    public void showMenu(boolean show) {
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        if (!show) {
            return;
        }
        String[] pages = {getString(R.string.speaker_menu_equalizer)};
        menuDialog = new AlertDialog.Builder(this).setTitle(R.string.speaker_menu_title)
                .setItems(pages, (dialog, which) -> {
                    if (which == 0) {
                        openEqualizer();
                    }
                }).show();
    }

    /** Opens the device list, where a tap makes a speaker current. */
    public void showDeviceList(boolean animated) {
        Intent intent = new Intent(this, FragGlobalActivity.class);
        intent.putExtra(FragGlobalActivity.PAGE_TYPE, FragGlobalActivity.PAGE_DEVICE_LIST);
        startActivity(intent);
        if (animated) {
            overridePendingTransition(R.anim.push_left_in, 0);
        }
    }

    private void openEqualizer() {
        if (WAApplication.app.selectedDevice == null) {
            WAApplication.app.showToast(this, true, getString(R.string.speaker_none));
            return;
        }
        Intent intent = new Intent(this, FragGlobalActivity.class);
        intent.putExtra(FragGlobalActivity.PAGE_TYPE, FragGlobalActivity.PAGE_EQUALIZER);
        startActivity(intent);
    }
}
