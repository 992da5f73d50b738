/*
 * Runs the full-screen playback control page for the current device. It reads that device's
 * DeviceInfoExt and paints the title, song text, time labels, seek bar, play and favorite buttons,
 * cover and blurred backdrop. It sends play, pause, stop, seek and next commands back through the
 * player service and play controller. Updates arrive three ways: a broadcast receiver registered
 * between onResume and onPause, an AlbumInfoManager observer added in onCreate and removed in
 * onDestroy, and a delayed refresh when the page becomes visible. Favorite state is kept per song
 * id in a local map that the presenter callbacks update. onCreateView must run initViews before
 * bindListeners, because the listeners are set on the views that initViews looks up.
 */
package com.galsaza.action.tuneIn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.tuneIn.presenter.PremiumPresenter;
import com.zentalia.tuneIn.ui.favorites.view.PremiumView;
import com.skin.SkinResources;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.images.ImageBlurUtil;
import com.galsaza.action.PlayerHelper;
import com.galsaza.action.log.printer.LogUtil;
import com.galsaza.app.WAApplication;
import com.galsaza.klipad.R;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumInfoMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccenter.BasePlayFragment;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.PlayUiHelper;
import com.galsaza.view.pagesmsccontent.cover.CoverImageHelper;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;

import config.AppConfig;
import config.SkinConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PremiumView to receive the add and delete favorite results from favoriteController,
 * and Observer to receive AlbumInfoManager notifications.
 */
public class TuneInPlayControlFragment extends BasePlayFragment implements PremiumView, Observer {
    private static String tag = "TuneInPlayControlFragment";
    private static String shadowTag = "shadow_tag";

    /**
     * When true, each cover that loads successfully is also blurred on a BlurThread and shown in
     * shadowView as the backdrop. Nothing in this class changes it.
     */
    private boolean blurEnabled = true;
    private ImageView coverImageView = null;
    private PlayerHelper playerHelper;
    /**
     * Application-wide resources, set in onCreate. The seek bar colors and the play and favorite
     * drawables are read from it, so those helpers must not run before onCreate.
     */
    Resources resources = null;

    private SeekBar seekBar;
    private ImageView backButton;
    private ImageView menuButton;
    private View rootView;
    private TextView titleView;
    private RelativeLayout timeBox;
    private ImageView shadowView;
    private ImageView shadowPercentView;
    private TextView tickTimeView;
    private TextView totalTimeView;
    private ImageView playButton;
    private ImageView backwardButton;
    private ImageView forwardButton;
    private ImageView favoriteButton;
    private PremiumPresenter favoriteController;

    private ImageView deviceListButton;
    private ImageView stopButton;

    /**
     * Debounce flags for the 30-second skip buttons. A click clears the flag and a Timer sets it
     * back after debounceDelay, so clicks inside that window are dropped. They are volatile
     * because the Timer thread writes them while the UI thread reads them.
     */
    private volatile boolean forwardEnabled = true;
    private volatile boolean backwardEnabled = true;
    /**
     * Milliseconds that a skip button stays locked after a click, passed to Timer.schedule.
     */
    private final int debounceDelay = 5000;

    private TextView singerNameView;
    private TextView songNameView;
    /**
     * Favorite state per song id. It is seeded from album info the first time an id is seen, and
     * after that only the presenter's success callbacks change it, so a local toggle is not undone
     * by older album info. Empty ids are never stored.
     */
    private Map<String, Boolean> favoriteStates = new HashMap<>();

    public TuneInPlayControlFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The observer is registered for the fragment's whole life rather than around the view, so
        // update() can be called while there is no view. update() checks getActivity() before
        // doing anything.
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
        playerHelper = new PlayerHelper();
        resources = WAApplication.instance.getResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    /**
     * Handler bound to the Looper of the thread that creates the fragment. Observer, loader and
     * BlurThread callbacks post their view changes through it, so views are touched on that
     * thread. handleMessage adds nothing of its own.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated once and kept in rootView. On later calls the same tree is
        // detached from its old parent first, because a view can have only one parent and adding
        // it again would throw. initViews and bindListeners still run every time, so views are
        // looked up again and listeners are set again on the reused tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_tunein_play_view, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        initViews();
        bindListeners();
        onViewsReady();

        return rootView;
    }

    /**
     * Prevents registering statusReceiver twice, and prevents unregistering it while it is not
     * registered, which would throw IllegalArgumentException.
     */
    boolean receiverRegistered = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            // These action strings must match the senders exactly, including trailing and doubled
            // spaces. A string that differs by one space never matches.
            IntentFilter itF = new IntentFilter();
            itF.addAction("play medium update ");
            itF.addAction("volume update ");
            itF.addAction("album info update ");
            itF.addAction("album cover update ");
            itF.addAction("tracksource update ");
            itF.addAction("total time update ");
            itF.addAction("tick time update ");
            itF.addAction("play status update");
            itF.addAction("play mode update ");
            itF.addAction("alias   update");
            itF.addAction("all status   update");
            itF.addAction("mute update ");
            itF.addAction("play controller volume bar hide");
            itF.addAction("volume button open and update infos");
            itF.addAction("alexa pandora skip limit");
            // The receiver is registered on the activity, so onReceive runs on the main thread and
            // statusReceiver can touch views directly.
            getActivity().registerReceiver(statusReceiver, itF);
            receiverRegistered = true;
        }

        LogUtil.debug("MUZO-UI", "IHeartRadioPlayView OnReume updateUIAll");
        // Broadcasts sent while the page was paused were missed, so the whole page is repainted on
        // resume.
        updateUiAll();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (receiverRegistered) {
            getActivity().unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh runs 200 ms later on uiHandler and is not cancelled if the page is hidden
        // again in that time. updateUiAll then checks getActivity() itself.
        if (isVisibleToUser) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("MUZO-UI", "IHeartRadioPlayView setUserVisibleHint updateUIAll");
                    updateUiAll();
                }
            }, 200);
        }
    }

    /**
     * Performs a full refresh from the current device's ext. It returns early when there is no
     * activity or no ext. It hands off to PlayUiHelper.switchPlayView when the track source is set
     * but this page should not show it. Otherwise it asks the header and bottom bar to refresh
     * their alias by broadcast, then repaints each area in turn. albumInfo must be non-null,
     * because the log line and the helpers read it directly.
     */
    private void updateUiAll() {
        if (getActivity() == null) return;

        final DeviceInfoExt ext = getCurrentDeviceExt();
        if (ext == null) {
            LogUtil.debug(tag, pageTag + " updateUIAll --- deviceInfoExt == null");
            return;
        }

        LogUtil.debug("FAVORITES_TAG", " tuneIn_songid="+ext.albumInfo.tuneIn_songid);

        // The empty branch is the case this page handles: either no track source is known yet, or
        // isTuneInPlay accepts the source and AppConfig.tuneInPlayViewEnabled allows it. A
        // non-empty source that isTuneInPlay rejects falls to the else branch and switches the
        // view, and so does an accepted source while the config flag is false.
        if (StringUtils.isEmpty(ext.getDlnaTrackSource()) || (ext.isTuneInPlay() && AppConfig.tuneInPlayViewEnabled)) {
        } else {
            LogUtil.debug(tag, pageTag + " updateUIAll --- is't tuneInPlay");
            PlayUiHelper.switchPlayView(getActivity(), ext);
            return;
        }

        if (getActivity() != null) {
            Intent intentRenameCT = new Intent("ct header alias");
            getActivity().sendBroadcast(intentRenameCT);

            Intent intentRenameBottom = new Intent("bottom alias");
            getActivity().sendBroadcast(intentRenameBottom);
        }
        updateDeviceName();
        updateAlbumText(ext, "onResume");
        updateProgress(ext);
        updateLiveState(ext);
        updatePlayButton(ext);
        updateCoverArea(ext);
        updateCoverImage(ext);
        updateFavoriteUi(ext);
    }

    /**
     * Shows the device Name. When Name is blank after trimming, it falls back to ssidName, and to
     * an empty string when that is also empty. Name must be non-null, because trim() is called on
     * it.
     */
    private void updateDeviceName() {
        if (titleView == null) {
            return;
        }

        final DeviceItem deviceInfo = getCurrentDevice();
        if (deviceInfo == null) {
            titleView.setText("");
            return;
        }

        String deviceName = deviceInfo.Name;
        if (deviceName.trim().length() == 0) {
            deviceName = deviceInfo.ssidName;
            if (StringUtils.isEmpty(deviceName)) {
                deviceName = "";
            }
        }
        titleView.setText(deviceName);
    }

    /**
     * The from argument is not read. The song title falls back to an empty string, but subtitle
     * goes to setText unchanged. Both text views are made visible on every call.
     */
    private void updateAlbumText(final DeviceInfoExt ext, String from) {

        if (songNameView != null) {
            String songName = ext.albumInfo.title;
            if (TextUtils.isEmpty(songName)) {
                songName = "";
            }
            songNameView.setVisibility(View.VISIBLE);
            songNameView.setText(songName);
        }

        if (singerNameView != null) {
            String singerName = ext.albumInfo.subtitle;
            singerNameView.setVisibility(View.VISIBLE);
            singerNameView.setText(singerName);
        }
    }

    /**
     * Sets the time labels and seek bar from the ext's tick and total times, which the seek bar
     * uses directly as its progress and max. When the tick equals the total, the value is checked
     * against what the labels already show before anything is drawn.
     */
    private void updateProgress(final DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null || tickTimeView == null || totalTimeView == null || seekBar == null) {
            return;
        }

        long tickTime = deviceInfoExt.getDlnaTickTime();
        long totalTime = deviceInfoExt.getDlnaTotalTime();

        String curText = tickTimeView.getText().toString();
        String totalText = totalTimeView.getText().toString();
        // Take tick = total = 300. If the labels differ and the tick label parses to 130, then 131
        // < 300 and 130 is written back to the ext. If it parses to 299, then 300 is not below
        // 300, so both values become 0 and the total shows Live. Equal labels, for example both
        // 00:00 at start, also zero both values.
        if (tickTime == totalTime) {
            if (!curText.trim().equals(totalText.trim())) {
                tickTime = DlnaPlayerStatus.fromTimeString(curText);
                if (tickTime + 1 < totalTime) {
                    deviceInfoExt.setDlnaTickTime(tickTime);
                } else {
                    tickTime = totalTime = 0;
                }

            } else {
                tickTime = totalTime = 0;
            }
        }

        // A disabled seek bar shows 00:00 and Live and leaves the bar as it is. The exception is
        // when the ext's source check on the next line is true; that case continues to the normal
        // path.
        if (!seekBar.isEnabled()) {
            if (!deviceInfoExt.isAlexaOrPandora()) {
                setTickTimeText(0);
                setTotalTimeText(0);
                return;
            }
        }

        setTotalTimeText(totalTime);
        seekBar.setMax((int) (totalTime));
        // syncProgress is false while the user drags the thumb, so incoming ticks do not move it
        // under the finger. The bar moves only when it is at or behind the device tick, or more
        // than 2 ahead. With progress 102 and tick 100, ahead is 2, so the bar and label stay.
        // With progress 103, ahead is 3 and both are reset to 100.
        if (syncProgress) {
            int ahead = (int) (seekBar.getProgress() - tickTime);
            if (ahead <= 0 || ahead > 2) {
                seekBar.setProgress((int) (tickTime));
                setTickTimeText(tickTime);
            }
        }
    }

    private void setTotalTimeText(final long total) {
        if (totalTimeView == null) {
            return;
        }

        // A total of 0 means there is no known length. It is shown as the word Live rather than
        // formatted.
        if (total == 0) {
            totalTimeView.setText("Live");
        } else {
            totalTimeView.setText(DlnaPlayerStatus.getTimeTotal(total));
        }
    }

    private void setTickTimeText(final long time) {
        if (tickTimeView == null) {
            return;
        }

        if (time == 0) {
            tickTimeView.setText("00:00");
        } else {
            tickTimeView.setText(DlnaPlayerStatus.getTimeTick(time));
        }
    }

    private void updateLiveState(final DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }

        // Only the exact string "1" marks a live stream. Null or any other value counts as not
        // live. A live stream disables both skip buttons, and anything else enables them.
        boolean isLive = deviceInfoExt.albumInfo.isLive != null && deviceInfoExt.albumInfo.isLive.equals("1");
        LogUtil.info(tag, "deviceInfoExt.albumInfo.isLive="+deviceInfoExt.albumInfo.isLive);

        if (isLive) {
            setButtonsEnabled(new boolean[]{false, false});
        } else {
            setButtonsEnabled(new boolean[]{true, true});
        }
    }

    /**
     * Index 0 drives backwardButton and index 1 drives forwardButton. Entries past index 1 are
     * ignored, and an array of length 1 leaves forwardButton as it is. Both buttons must already
     * be looked up, because they are not null-checked.
     */
    private void setButtonsEnabled(boolean[] enabled) {
        if (enabled == null || enabled.length == 0) return;
        int num = enabled.length;
        for(int i = 0 ; i < num; ++i) {
            if (i == 0) {
                backwardButton.setEnabled(enabled[0]);
            } else if (i == 1) {
                forwardButton.setEnabled(enabled[1]);
            }
        }
    }

    /**
     * The play_d image appears only while the status is PLAYING. STOPPED, PAUSED_PLAYBACK, an
     * unknown or empty status, a null ext, or a missing play button all show play_n. TRANSITIONING
     * keeps whatever image is already on the button until a settled status arrives.
     */
    private void updatePlayButton(final DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null || playButton == null) {
            setPlayDrawable(R.drawable.tunein_music_play_n);
            return;
        }

        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        if (null != playStatus && playStatus.length() > 0) {
            LogUtil.debug(tag, "playStatus="+playStatus);

            if (playStatus.equals("STOPPED")) {
                setPlayDrawable(R.drawable.tunein_music_play_n);
            } else if (playStatus.equals("PLAYING")) {
                setPlayDrawable(R.drawable.tunein_music_play_d);
            } else if (playStatus.equals("PAUSED_PLAYBACK")){
                setPlayDrawable(R.drawable.tunein_music_play_n);
            } else if (playStatus.equals("TRANSITIONING")) {
            } else {
                setPlayDrawable(R.drawable.tunein_music_play_n);
            }

            resetCoverState(R.drawable.select_icon_playtrl_backward);
            resetPlayState(R.drawable.select_icon_playtrl_forward);
        } else {
            setPlayDrawable(R.drawable.tunein_music_play_n);
        }
    }

    /**
     * Only sets visibility; updateCoverImage sets the image itself.
     */
    private void updateCoverArea(final DeviceInfoExt deviceInfoExt) {
        updateCoverVisibility(deviceInfoExt);
    }

    /**
     * When title, artist and album are all empty, the default cover is shown and the stored cover
     * bitmap is cleared. Otherwise a non-empty albumArtURI is loaded. When there is text but no
     * URI, nothing changes and the previous cover stays on screen. ext and its albumInfo must be
     * non-null.
     */
    private void updateCoverImage(final DeviceInfoExt deviceInfoExt) {
        if (TextUtils.isEmpty(deviceInfoExt.albumInfo.title)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.artist)
                && TextUtils.isEmpty(deviceInfoExt.albumInfo.album)) {
            showDefaultCover();
            updateCoverBitmap(null);
        } else if (!TextUtils.isEmpty(deviceInfoExt.albumInfo.albumArtURI)) {
            loadAlbumCover(deviceInfoExt.albumInfo.albumArtURI);
        }
    }

    private void updateFavoriteUi(final DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt == null) {
            return;
        }

        updateFavoriteButtonState(deviceInfoExt);
    }

    /**
     * Builds the seek bar track in code: a gray background layer, a gray secondary layer, and the
     * played part in the skin theme color. The ScaleDrawable scales width by level and leaves
     * height unscaled (-1), so the ProgressBar's level setting clips the colored layer to the
     * current progress.
     */
    private void applyProgressStyle() {
        if (seekBar == null) {
            return;
        }

        int progressColor = resources.getColor(R.color.gray);
        int bufferColor = resources.getColor(R.color.gray);
        Drawable background = new ColorDrawable(progressColor);
        Drawable secondaryProgress = new ColorDrawable(bufferColor);

        Drawable primaryProgress = new ScaleDrawable(new ColorDrawable(SkinConfig.themeColor),
                Gravity.LEFT, 1.0f, -1);
        LayerDrawable progress = new LayerDrawable(new Drawable[]{
                background, secondaryProgress, primaryProgress
        });

        // ProgressBar finds its layers by these ids. Without them the progress layer would not be
        // clipped and the bar would look full.
        progress.setId(0, android.R.id.background);
        progress.setId(1, android.R.id.secondaryProgress);
        progress.setId(2, android.R.id.progress);

        // The old drawable's bounds are copied onto the new one, so the new track draws at the
        // same size before the next layout pass.
        Rect boundsRect = seekBar.getProgressDrawable().getBounds();
        seekBar.setProgressDrawable(progress);
        seekBar.getProgressDrawable().setBounds(boundsRect);
    }

    public void initViews() {
        // The presenter gets this fragment as its PremiumView, so add and delete results come back
        // through the onAdd and onDelete callbacks below. A new presenter is created on every
        // onCreateView.
        favoriteController = new PremiumPresenter(getActivity(), this);

        backButton = rootView.findViewById(R.id.tunein_palycontrol_back);
        coverImageView = rootView.findViewById(R.id.vihr_img);
        timeBox = rootView.findViewById(R.id.vsong_timebox);
        shadowView = rootView.findViewById(R.id.vshadow);
        shadowPercentView = rootView.findViewById(R.id.vshadow_percent);
        titleView = rootView.findViewById(R.id.vtitle);
        menuButton = rootView.findViewById(R.id.tunein_playcontrol_menu);
        deviceListButton = rootView.findViewById(R.id.tunein_devicelist_btn);
        stopButton = rootView.findViewById(R.id.vsong_stop);
        tickTimeView = rootView.findViewById(R.id.vsong_timetick);
        totalTimeView = rootView.findViewById(R.id.vsong_timetotal);
        seekBar = rootView.findViewById(R.id.vseek_time);
        backwardButton = rootView.findViewById(R.id.vsong_backward);
        playButton = rootView.findViewById(R.id.vsong_play);
        forwardButton = rootView.findViewById(R.id.vsong_forward);
        singerNameView = rootView.findViewById(R.id.vsinger_name);
        songNameView = rootView.findViewById(R.id.vsong_name);
        favoriteButton = rootView.findViewById(R.id.vfavorite);

        applyProgressStyle();
    }

    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        backwardButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);
        seekBar.setOnSeekBarChangeListener(seekListener);

        stopButton.setOnClickListener(clickListener);

        // Returning true consumes every touch that reaches the root, so touches on empty areas of
        // the page are not passed on.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        menuButton.setOnClickListener((view) -> onMenuClick(view));
        deviceListButton.setOnClickListener((view) -> onDeviceListClick(view));
    }

    /**
     * The menu and the device list open only when the host is a MusicContentPagersActivity. Under
     * any other host the click is ignored.
     */
    private void onMenuClick(View view) {
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).showMenu(true);
        }
    }

    private void onDeviceListClick(View view) {
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).showDeviceList(true);
        }
    }

    /**
     * Called from the seek callbacks and the skip paths. updateProgress reads the flag to decide
     * whether incoming ticks may move the bar.
     */
    private void setSyncProgress(boolean enabled) {
        syncProgress = enabled;
    }

    /**
     * Chooses add or delete from favoriteStates, not from the button image, and a song id with no
     * entry counts as not favorite. A null id returns before anything is sent. An empty id skips
     * the map and sends addFavorite. The map changes only later, in the presenter's success
     * callbacks.
     */
    private void toggleFavorite() {
        DeviceItem deviceInfo = getCurrentDevice();
        if (deviceInfo == null) {
            LogUtil.debug("FAVORITES_TAG", "没有获取到当前设备");
            return;
        }

        DeviceInfoExt deviceInfoExt = deviceInfo.devInfoExt;
        if (deviceInfoExt == null) {
            LogUtil.debug("FAVORITES_TAG", "没有获取到当前播放信息");
            return;
        }
        if (deviceInfoExt.albumInfo.tuneIn_songid == null) {
            return;
        }

        boolean isFavorite = false;
        if (!deviceInfoExt.albumInfo.tuneIn_songid.equals("")) {
            if (favoriteStates.containsKey(deviceInfoExt.albumInfo.tuneIn_songid)) {
                isFavorite = favoriteStates.get(deviceInfoExt.albumInfo.tuneIn_songid);
            }
        }
        if (isFavorite) {
            favoriteController.deleteFavorite(deviceInfoExt.albumInfo.tuneIn_songid);
        } else {
            favoriteController.addFavorite(deviceInfoExt.albumInfo.tuneIn_songid);
        }
    }

    /**
     * Seeks 30 back from the bar's position; for example, at 45 the target is 15. At 30 or less
     * nothing is sent and nothing local changes.
     */
    private void seekBackward30() {
        int progress = seekBar.getProgress();
        if (progress <= 30) {
        } else {
            int seekTime = progress - 30;

            try {
                PlayerService service = WAApplication.instance.getPlayerService();
                if (service != null) {
                    if (seekTime == seekBar.getMax() && seekTime != 0) {
                        service.playNext();
                    } else {
                        service.seek(seekTime);
                    }
                    service.refreshPositionInfo();
                    service.refreshTransportInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs even when the service is missing or a call throws. It
                // does the same local bookkeeping as onStopTrackingTouch: it shows the target,
                // writes it as the ext's tick, restarts the auto progress timer, and sets both
                // timers' refresh flag back to false.
                setTickTimeText(seekTime);

                final DeviceInfoExt deviceInfoExt = getCurrentDeviceExt();
                setSyncProgress(true);
                if (deviceInfoExt != null) {
                    deviceInfoExt.setDlnaTickTimeByLocal(seekTime);
                    deviceInfoExt.mProgressAutoDelayedTimer.updateStartTime();
                    deviceInfoExt.mProgressAutoDelayedTimer.setRefreshTime(false);
                    deviceInfoExt.mProgressDelayedTimer.setRefreshTime(false);
                }
            }
        }
    }

    /**
     * Unlike the backward skip there is no lower guard, so at progress 0 the target is 30. The
     * label and the local tick are set to the target even when the next track is played instead.
     */
    private void seekForward30() {
        int progress = seekBar.getProgress();
        int seekTime = progress + 30;

        try {
            PlayerService service = WAApplication.instance.getPlayerService();
            if (service != null) {
                // From 270 on a 300 s track the target reaches the maximum or beyond, so the
                // next track is played instead.
                if (seekTime >= seekBar.getMax() && seekTime != 0) {
                    service.playNext();
                } else {
                    service.seek(seekTime);
                }
                service.refreshPositionInfo();
                service.refreshTransportInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setTickTimeText(seekTime);

            final DeviceInfoExt deviceInfoExt = getCurrentDeviceExt();
            setSyncProgress(true);
            if (deviceInfoExt != null) {
                deviceInfoExt.setDlnaTickTimeByLocal(seekTime);
                deviceInfoExt.mProgressAutoDelayedTimer.updateStartTime();
                deviceInfoExt.mProgressAutoDelayedTimer.setRefreshTime(false);
                deviceInfoExt.mProgressDelayedTimer.setRefreshTime(false);
            }
        }
    }

    /**
     * Sends play or pause based on the ext's current status, then records the expected status
     * locally and repaints, so the button changes before the device reports.
     * mPausePlayDelayedTimer is restarted first. TRANSITIONING or any other status sends nothing
     * and writes the same status back. The status and track source must be non-null, because
     * equals is called on them.
     */
    private void togglePlayPause() {
        final DeviceItem deviceInfo = getCurrentDevice();
        if (deviceInfo == null) {
            return;
        }

        final DeviceInfoExt deviceInfoExt = deviceInfo.devInfoExt;
        if (deviceInfoExt == null) {
            return;
        }

        deviceInfo.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        String trackSource = deviceInfoExt.getDlnaTrackSource();
        if (playStatus.equals("STOPPED")) {
            WAApplication.instance.getPlayController().play();
            playStatus = "PLAYING";

        } else if (playStatus.equals("PLAYING")) {
            WAApplication.instance.getPlayController().pause();
            playStatus = "PAUSED_PLAYBACK";

        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            WAApplication.instance.getPlayController().play();
            // For the one track source excluded here, the local status stays PAUSED_PLAYBACK after
            // play is sent. The button keeps play_n until the device itself reports PLAYING.
            if (!trackSource.equals("Prime")) {
                playStatus = "PLAYING";
            }
        }
        deviceInfoExt.setDlnaPlayStatusByLocal(playStatus);
        updatePlayButton(deviceInfoExt);
    }

    /**
     * Sends stop only when the status is not already STOPPED, then records STOPPED locally and
     * repaints the button. A second press only writes the same status again.
     */
    private void stopPlayback() {
        final DeviceItem deviceInfo = getCurrentDevice();
        if (deviceInfo == null) return;

        final DeviceInfoExt deviceInfoExt = deviceInfo.devInfoExt;
        if (deviceInfoExt == null) return;

        deviceInfo.devInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String playStatus = deviceInfoExt.getDlnaPlayStatus();
        if (!playStatus.equals("STOPPED")) {
            WAApplication.instance.getPlayController().stop();
            playStatus = "STOPPED";
        }

        deviceInfoExt.setDlnaPlayStatusByLocal(playStatus);
        updatePlayButton(deviceInfoExt);
    }

    private void applyFavoriteDrawable(int drawableId, int selectState) {
        if(drawableId <= 0) {
            return;
        }

        setFavoriteDrawable(drawableId, selectState);
    }

    /**
     * Does not reload the URL that is already current. showDefaultCover clears currentCoverUrl, so
     * the same URL loads again after the default was shown. Memory and disk caching of the source
     * are allowed, and the default cover serves as both placeholder and error image.
     */
    private void loadAlbumCover(final String url) {
        if (url != null && url.equals(currentCoverUrl)) {
            return;
        }

        defaultCoverShown = false;
        currentCoverUrl = url;

        final ImageView coverView = coverImageView;

        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false)
                .setAsBitmap(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(defaultCoverResId()).setErrorResId(defaultCoverResId()).build();

        GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), url, config,
                new BitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The URL captured for this request is compared with the current one, so a
                        // result that arrives after the cover has moved to another URL is dropped.
                        // The blur runs on a new BlurThread, and its result reaches shadowView
                        // through showBlurBackground.
                        if (url.equals(currentCoverUrl)) {
                            showCover(bitmap, coverView);
                            if (blurEnabled) {
                                new BlurThread(bitmap).start();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // Only an error for the current URL resets the backdrop to its default.
                        if (url.equals(currentCoverUrl)) {
                            showBlurBackground(null);
                            showCover(null, coverView);
                        }
                    }
                });
    }

    /**
     * show album cover
     *
     * @param bitmap
     */
    private void showCover(final Bitmap bitmap, final ImageView imageView) {
        // updateCoverBitmap is called directly on the caller's thread, while setting the image is
        // posted to uiHandler. A null bitmap shows the default cover resource instead.
        if (imageView == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        updateCoverBitmap(bitmap);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int drawableId = defaultCoverResId();
                if (bitmap == null) {
                    CoverImageHelper.setDefaultImage(imageView, getActivity(), drawableId);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Can be called from BlurThread. Only the view change is posted to uiHandler; updateBlurBitmap
     * runs directly on the calling thread, before or after the posted change. A null bitmap shows
     * the default backdrop resource.
     */
    private void showBlurBackground(Bitmap bitmap) {
        if (getActivity() == null) return;
        if (uiHandler == null || shadowView == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int defId = defaultBlurResId();
                LogUtil.info(shadowTag, "bmblur="+bitmap);
                if (bitmap == null) {
                    CoverImageHelper.setDefaultImage(shadowView, getActivity(), defId);
                } else {
                    shadowView.setImageBitmap(bitmap);
                }
            }
        });

        updateBlurBitmap(bitmap);
    }

    /**
     * Ignores ids of 0 or less and a missing view. The drawable is tinted by SkinResources before
     * it is set, so the play button image follows the skin.
     */
    private void setDrawableToView(final int drawableId, final ImageView imgView) {
        if (drawableId <= 0) {
            return;
        }

        if (imgView == null) {
            return;
        }

        Drawable img = resources.getDrawable(drawableId);
        if (img == null) {
            return;
        }

        Drawable drawable = SkinResources.tintDrawable(img);
        if (drawable == null) return;
        if (drawable != null) {
            imgView.setImageDrawable(drawable);
        }
    }

    /**
     * Works like setDrawableToView but always targets favoriteButton, which must already be looked
     * up. selectState is not read.
     */
    private void setFavoriteDrawable(final int drawableId, int selectState) {
        if (drawableId <= 0) {
            return;
        }

        Drawable img = resources.getDrawable(drawableId);
        if (img == null) {
            return;
        }

        Drawable drawable = SkinResources.tintDrawable(img);
        if (drawable == null) {
            return;
        }

        if (drawable != null) {
            favoriteButton.setImageDrawable(drawable);
        }
    }

    private void setPlayDrawable(final int drawableId) {
        setDrawableToView(drawableId, playButton);
    }

    /**
     * 更新添加收藏按钮状态
     */
    private void updateFavoriteButtonState(final DeviceInfoExt deviceInfoExt) {
        if (deviceInfoExt.albumInfo == null) return;
        if (deviceInfoExt.albumInfo.tuneIn_songid == null) return;

        LogUtil.debug("FAVORITES_TAG", "deviceInfoExt.albumInfo.isFollowing="+deviceInfoExt.albumInfo.isFollowing);
        boolean isCollected = deviceInfoExt.albumInfo.isFollowing != null && deviceInfoExt.albumInfo.isFollowing.equals("1");

        if (!deviceInfoExt.albumInfo.tuneIn_songid.equals("")) {
            if (!favoriteStates.containsKey(deviceInfoExt.albumInfo.tuneIn_songid)) {
                favoriteStates.put(deviceInfoExt.albumInfo.tuneIn_songid, isCollected);
            }
        }

        if (!deviceInfoExt.albumInfo.tuneIn_songid.equals("")) {
            if (favoriteStates.containsKey(deviceInfoExt.albumInfo.tuneIn_songid)) {
                isCollected = favoriteStates.get(deviceInfoExt.albumInfo.tuneIn_songid);
            }
        }

        LogUtil.debug("FAVORITES_TAG", "isCollected="+isCollected);
        LogUtil.debug("FAVORITES_TAG", "vfavorite.isEnabled()="+favoriteButton.isEnabled());
        if (favoriteButton.isEnabled()) {
            if (isCollected) {
                setFavoriteState(1);
            } else {
                setFavoriteState(0);
            }
        } else {
            setFavoriteState(-1);
        }
    }

    /**
     * States -1 and 0 both show more_n, and 1 shows more_d. Any other value leaves the image
     * unchanged.
     */
    public void setFavoriteState(int state) {
        switch (state) {
            case -1:
                applyFavoriteDrawable(R.drawable.tunein_music_more_n, -1);
                break;
            case 0:
                applyFavoriteDrawable(R.drawable.tunein_music_more_n, 0);
                break;
            case 1:
                applyFavoriteDrawable(R.drawable.tunein_music_more_d, 1);
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (getActivity() == null) return;
        if (uiHandler == null) return;
        final DeviceInfoExt ext = getCurrentDeviceExt();
        if (ext == null) {
            return;
        }

        if (arg instanceof AlbumInfoMessage) {
            final MessageAlbumType mType = ((AlbumInfoMessage) arg).getType();
            if (mType.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateAlbumText(ext, "from onUpdate");
                    }
                });
            } else if (mType.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updateProgress(ext);
                    }
                });
            } else if (mType.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        updatePlayButton(ext);
                    }
                });
            } else if (mType.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceName();

                        if(getActivity() != null) {
                            Intent intentRenameCT = new Intent("ct header alias");
                            getActivity().sendBroadcast(intentRenameCT);

                            Intent intentRenameBottom = new Intent("bottom alias");
                            getActivity().sendBroadcast(intentRenameBottom);
                        }
                    }
                });
            } else if (mType.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG)) {
            } else if (mType.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {
            } else {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.debug("MUZO-UI", "IHeartRadioPlayView update updateUIAll");
                        updateUiAll();
                    }
                });
            }
        }
    }

    /**
     * Sets coverState to 1. The backdrop layers are shown only when the album art URI is
     * non-empty, and the cover view is always made visible. shadowView, shadowPercentView and
     * coverImageView must already be looked up.
     */
    private void updateCoverVisibility(DeviceInfoExt deviceInfoExt) {

        coverState = 1;

        LogUtil.debug(tag, "deviceInfoExt="+deviceInfoExt);

        if (deviceInfoExt != null) {
            LogUtil.debug(tag, "deviceInfoExt.albumInfo.albumArtURI=" + deviceInfoExt.albumInfo.albumArtURI);
        }

        if (deviceInfoExt != null && !StringUtils.isEmpty(deviceInfoExt.albumInfo.albumArtURI)) {
            shadowView.setVisibility(View.VISIBLE);
            shadowPercentView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
            shadowPercentView.setVisibility(View.GONE);
        }
        coverImageView.setVisibility(View.VISIBLE);
    }

    /**
     * show default cover
     */
    private void showDefaultCover() {
        if (defaultCoverShown) {
            return;
        }

        defaultCoverShown = true;
        currentCoverUrl = "";
        shadowView.setVisibility(View.GONE);
        LogUtil.debug(tag, "showDefCover");
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (coverImageView != null) {
                    coverImageView.setImageResource(defaultCoverResId());
                }
            }
        });
        updateBlurBitmap(null);
    }

    //default background
    public int defaultBlurResId() {
        DeviceInfoExt deviceInfoExt = getCurrentDeviceExt();
        if (deviceInfoExt == null) return R.drawable.launchflow_launchimage_001_an;

        return R.drawable.launchflow_launchimage_001_an;
    }

    //default big cover
    public int defaultCoverResId() {
        DeviceInfoExt deviceInfoExt = getCurrentDeviceExt();
        if (deviceInfoExt == null) return R.drawable.tunein_music_playnew;

        return R.drawable.tunein_music_playnew;
    }

    /**
     * PlayUiHelper.ignoreUpdates suppresses every action. The skip-limit action shows its hint as
     * a toast only when the uuid extra matches the current device and a hint text is present, and
     * it still falls through to the full refresh. The volume-button action returns without
     * refreshing. Tick updates repaint only the progress, and every other registered action runs
     * updateUiAll.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PlayUiHelper.ignoreUpdates) {
                return;
            }

            if (action.equals("alexa pandora skip limit")) {
                DeviceItem deviceInfo = WAApplication.instance.currentDevice;
                String text = intent.getStringExtra("skip_limit_hint");
                String uuid = intent.getStringExtra("uuid");
                if (uuid == null || deviceInfo == null || !uuid.equals(deviceInfo.uuid) || text == null) {
                } else {
                    WAApplication.instance.showToast(getActivity(), true, text);
                }
            } else if (action.equals("volume button open and update infos")) {
                return;
            }

            final DeviceInfoExt deviceInfoExt = getCurrentDeviceExt();
            if (deviceInfoExt == null) {
                return;
            }

            if (action.equals("tick time update ")) {
                updateProgress(deviceInfoExt);
            } else {
                updateUiAll();
            }
        }
    };

    /**
     * The map entry is keyed by the song id that is current when the callback runs.
     */
    @Override
    public void onAddFavoriteSuccess() {
        LogUtil.debug("FAVORITES_TAG", " addFavoriteSuc");
        setFavoriteState(1);
        WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("tunein_favorite_suc"));

        DeviceInfoExt deviceInfoExt = getCurrentDeviceExt();
        if (deviceInfoExt != null && deviceInfoExt.albumInfo.tuneIn_songid != null && !deviceInfoExt.albumInfo.tuneIn_songid.equals("")) {
            favoriteStates.put(deviceInfoExt.albumInfo.tuneIn_songid, true);
        }
    }

    @Override
    public void onAddFavoriteError() {
        LogUtil.debug("FAVORITES_TAG", " addFavoriteEro");
        WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("tunein_favorite_fal"));
    }

    @Override
    public void onDeleteFavoriteSuccess() {
        LogUtil.debug("FAVORITES_TAG", " deleteFavoriteSuc");
        setFavoriteState(0);
        WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("tunein_unfavorite_suc"));

        DeviceInfoExt deviceInfoExt = getCurrentDeviceExt();
        if (deviceInfoExt != null && deviceInfoExt.albumInfo.tuneIn_songid != null && !deviceInfoExt.albumInfo.tuneIn_songid.equals("")) {
            favoriteStates.put(deviceInfoExt.albumInfo.tuneIn_songid, false);
        }
    }

    @Override
    public void onDeleteFavoriteError() {
        LogUtil.debug("FAVORITES_TAG", " deleteFavoriteEro");
        WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("tunein_unfavorite_fal"));
    }

    /**
     * True while incoming ticks may move the seek bar. It is false from onStartTrackingTouch until
     * onStopTrackingTouch.
     */
    private boolean syncProgress = true;

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            setSyncProgress(false);

            PlayerService service = WAApplication.instance.getPlayerService();
            if (service != null) {
                service.refreshPositionInfo();
                service.refreshTransportInfo();

                final DeviceInfoExt deviceInfoExt = getCurrentDeviceExt();
                if (deviceInfoExt != null) {
                    deviceInfoExt.mProgressDelayedTimer.setRefreshTime(true);
                    deviceInfoExt.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            long progress = TuneInPlayControlFragment.this.seekBar.getProgress();
            try {
                PlayerService service = WAApplication.instance.getPlayerService();
                if (service != null) {
                    if (progress == TuneInPlayControlFragment.this.seekBar.getMax() && progress != 0) {
                        service.playNext();
                    } else {
                        service.seek((int) progress);
                    }
                    service.refreshPositionInfo();
                    service.refreshTransportInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                setTickTimeText(progress);

                final DeviceInfoExt deviceInfoExt = getCurrentDeviceExt();
                setSyncProgress(true);
                if (deviceInfoExt != null) {
                    deviceInfoExt.setDlnaTickTimeByLocal(progress);
                    deviceInfoExt.mProgressAutoDelayedTimer.updateStartTime();
                    deviceInfoExt.mProgressAutoDelayedTimer.setRefreshTime(false);
                    deviceInfoExt.mProgressDelayedTimer.setRefreshTime(false);
                }
            }

        }
    };

    long pendingSeekTime = 0;

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * One listener is shared by every clickable view and dispatches on view identity. Each skip
     * button acts only while the status is PLAYING and its flag is free. The flag is cleared and
     * its timer started before the seek, so a second tap within debounceDelay ms is dropped. The
     * skip branches need the device to carry a devInfoExt, because they call it directly.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DeviceItem deviceInfo = getCurrentDevice();
            if (deviceInfo == null || v == null) {
                return;
            }

            final DeviceInfoExt deviceInfoExt = deviceInfo.devInfoExt;
            if (v == backwardButton) {
                if (deviceInfoExt.getDlnaPlayStatus().equals("PLAYING")) {
                    if (backwardEnabled) {
                        backwardEnabled = false;
                        resetBackwardLock();
                        seekBackward30();
                    }
                }

            } else if (v == forwardButton) {
                LogUtil.info(tag, "devInfoExt.getDlnaPlayStatus()="+deviceInfoExt.getDlnaPlayStatus());

                if (deviceInfoExt.getDlnaPlayStatus().equals("PLAYING")) {
                    if (forwardEnabled) {
                        forwardEnabled = false;
                        resetForwardLock();
                        seekForward30();
                    }
                }
            } else if (v == playButton) {
                togglePlayPause();

            } else if (v == favoriteButton) {
                toggleFavorite();

            } else if (v == backButton) {
                PlayUiHelper.closePlayView(getActivity(), false);
            } else if (v == titleView) {
                // When the global device list is enabled and canOpenGlobalPage allows it, the
                // title opens the device list page as a new activity with the push_left_in enter
                // animation. Otherwise the host, which must then be a MusicContentPagersActivity,
                // shows its own list.
                if (AppConfig.showGlobalDeviceList && canOpenGlobalPage()) {
                    Intent intent = new Intent(getActivity(), FragGlobalActivity.class);
                    intent.putExtra(FragGlobalActivity.PAGE_TYPE, FragGlobalActivity.PAGE_DEVICE_LIST);
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                } else {
                    ((MusicContentPagersActivity) getActivity()).showDeviceList(true);
                }
            } else if (v == stopButton) {
                stopPlayback();
            }
        }
    };

    /**
     * Each call starts a new Timer, and the flag is set back to true on that timer's thread, which
     * then ends.
     */
    private void resetForwardLock() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                forwardEnabled = true;
                timer.cancel();
            }
        }, debounceDelay);
    }

    /**
     * Works like resetForwardLock, for backwardEnabled.
     */
    private void resetBackwardLock() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                backwardEnabled = true;
                timer.cancel();
            }
        }, debounceDelay);
    }


    /**
     * Called last in onCreateView, after the listeners are bound; the body is empty here.
     */
    public void onViewsReady() {
    }

    /**
     * Blurs one cover bitmap off the main thread and passes the result to showBlurBackground. Each
     * loaded cover starts its own thread.
     */
    class BlurThread extends Thread {
        private Bitmap source;

        BlurThread(Bitmap source) {
            this.source = source;
        }

        @Override
        public void run() {
            super.run();
            // A null source or a detached fragment ends the thread without touching the backdrop.
            if (source == null) return;
            if (getActivity() == null) return;
            Bitmap blurBg = ImageBlurUtil.blur(source, getActivity());
            showBlurBackground(blurBg);
        }
    }

    private int coverState = -1;

    private void resetCoverState(int defaultCoverResize) {
    }

    private void resetPlayState(int defaultPlayResize) {
    }
}
