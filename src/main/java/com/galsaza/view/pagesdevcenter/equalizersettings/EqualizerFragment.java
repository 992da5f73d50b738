/*
 * Shows bass and treble sliders for the selected device and keeps them in step with the device.
 * When the user releases a slider, its value is sent, followed by a query for the current EQ.
 * Status events from EventBus then move the sliders, except within one second of this page's own
 * change to that band. Each onCreateView looks up, wires and themes the views, and the lookup and
 * wiring do nothing when no device is selected. onResume registers the subscriber and asks the
 * device for its EQ, and onPause unregisters it.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.device.player.Player;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.klipad.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.pagesdevcenter.equalizersettings.command.EqCommandBuilder;
import com.galsaza.view.pagesdevcenter.equalizersettings.event.EqStatusEvent;
import config.SkinConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 均衡器设置页面
 */
public class EqualizerFragment extends BaseSpeakerFragment {
    //标题
    private TextView titleLabel = null;
    //重置按钮
    private Button resetButton = null;
    //返回按钮
    private Button backButton = null;
    //低音Bass
    private SeekBar bassSeekBar = null;
    //高音Treble
    private SeekBar trebleSeekBar = null;

    private TextView bassLabel;
    private TextView trebleLabel;

    //设备
    private DeviceItem deviceItem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The device is read here only, so the page keeps the device it had when its view was
        // created.
        deviceItem = WAApplication.app.selectedDevice;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_speaker_eq, null);
        } else {
            // A reused rootView may still belong to its previous container, and it must be detached
            // before it is returned and added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        initViews();
        bindListeners();
        applyTheme();
        return rootView;
    }

    /**
     * 初始化view
     */
    public void initViews() {
        if (deviceItem == null) {
            return;
        }
    
        backButton = rootView.findViewById(R.id.vback);
        titleLabel = rootView.findViewById(R.id.vtitle);
        resetButton = rootView.findViewById(R.id.vbtn5);
        bassLabel = rootView.findViewById(R.id.vtxt2);
        trebleLabel = rootView.findViewById(R.id.vtxt3);
        bassSeekBar = rootView.findViewById(R.id.vseekbar1);
        trebleSeekBar = rootView.findViewById(R.id.vseekbar2);


        // 10->最大EQ范围   5->中间值
        bassSeekBar.setMax(10);
        trebleSeekBar.setMax(10);
        // The device values are applied as they are; SeekBar clamps anything outside 0..10.
        bassSeekBar.setProgress(deviceItem.bassValue);
        trebleSeekBar.setProgress(deviceItem.trebleVlue);
        applyTextLabels();
    
    }
    
    private void applyTextLabels() {
        SkinUtils.setText(titleLabel, SkinResources.getString("EQ"), SkinUtils.CASE_CAPITALIZED);
        SkinUtils.setText(bassLabel, SkinResources.getString("Bass"), SkinUtils.CASE_CAPITALIZED);
        SkinUtils.setText(trebleLabel, SkinResources.getString("Treble"), SkinUtils.CASE_CAPITALIZED);
        SkinUtils.setText(resetButton, SkinResources.getString("Reset"), SkinUtils.CASE_CAPITALIZED);
    }

    /**
     * 绑定点击事件监听器
     */
    public void bindListeners() {
        // Without a selected device, initViews left the views null.
        if (deviceItem == null) {
            return;
        }
        resetButton.setOnClickListener(clickListener);
        bassSeekBar.setOnSeekBarChangeListener(seekBarListener);
        trebleSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Back finishes the whole host activity rather than popping only this fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    public void applyTheme() {
        applyThemeColors();
    }
    
    private void applyThemeColors() {
        applyHeaderTheme();
        
        // 按钮背景与文字颜色
        Drawable normalBg = WAApplication.app.getResources().getDrawable(R.drawable.btn_background);
        // The tint list pairs the normal and pressed colours; if it cannot be built, the untinted
        // drawable is used.
        ColorStateList buttonBgTint = SkinResources.createColorStateList(SkinConfig.buttonStateNormal, SkinConfig.buttonStatePressed);
        if (buttonBgTint != null) {
            normalBg = SkinResources.tintDrawable(normalBg, buttonBgTint);
        }
        if (normalBg != null && resetButton != null) {
            resetButton.setBackground(normalBg);
            resetButton.setTextColor(SkinConfig.buttonTextColor);
        }
        
        // 进度条：进度填充使用皮肤颜色，背景灰色
        styleSeekBar(bassSeekBar);
        styleSeekBar(trebleSeekBar);
    }
    
    private void styleSeekBar(SeekBar seekBar) {
        if (seekBar == null) return;
        // Layer order and ids match what ProgressBar looks up: background, secondaryProgress and
        // progress. The progress layer is a ScaleDrawable that scales width fully from the left
        // and leaves height unscaled (-1). The level ProgressBar sets on it therefore makes the
        // fill grow from the left edge.
        Drawable bg = new ColorDrawable(WAApplication.resources.getColor(R.color.gray));
        Drawable secondary = new ColorDrawable(WAApplication.resources.getColor(R.color.gray));
        Drawable progress = new ScaleDrawable(new ColorDrawable(SkinConfig.seekBarProgressColor), Gravity.LEFT, 1.0f, -1);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bg, secondary, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // Bounds are read before the swap and copied to the new drawable, so it draws at the old
        // size without waiting for another layout.
        Rect bound = seekBar.getProgressDrawable().getBounds();
        seekBar.setProgressDrawable(layerDrawable);
        seekBar.getProgressDrawable().setBounds(bound);
        Drawable sdrawable = SkinResources.getDrawable("thumb_color_arc_picker");
        if (sdrawable != null) {
            seekBar.setThumb(sdrawable);
        }
        seekBar.setPadding((int) WAApplication.resources.getDimension(R.dimen.width_15), 0,
                (int) WAApplication.resources.getDimension(R.dimen.width_15), 0);
    }
    
    private void applyHeaderTheme() {
        View header = rootView.findViewById(R.id.vheader);
        if (header != null) {
            header.setBackgroundColor(SkinConfig.headerBackgroundColor);
        }
        if (titleLabel != null) {
            titleLabel.setTextColor(SkinConfig.titleTextColor);
        }
        if (rootView != null) {
            rootView.setBackgroundColor(SkinConfig.pageBackgroundColor);
        }
        Drawable drawable = WAApplication.resources.getDrawable(R.drawable.select_icon_menu_back);
        drawable = SkinResources.wrapDrawable(drawable);
        ColorStateList colorStateList = SkinResources.createColorStateList(SkinConfig.titleTextColor, SkinConfig.iconTintColor);
        drawable = SkinResources.tintDrawable(drawable, colorStateList);
        if (drawable != null && backButton != null) {
            backButton.setBackground(drawable);
        }
    }
    // 点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            onButtonClick(v);
        }
    };
    // 滑动事件
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // This runs only when the user lets go of the thumb, so one drag sends one value
            // rather than one per step.
            int nProgress = seekBar.getProgress();
            if (seekBar == bassSeekBar) {
                sendEqValue(0, nProgress);
            } else if (seekBar == trebleSeekBar) {
                sendEqValue(1, nProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {


        }
    };

    //bass 最后发送时间
    private long lastBassChangeTime = 0;
    //treble 最后发送时间
    private long lastTrebleChangeTime = 0;
    //统一间隔时间设置
    private long changeIgnoreWindow = 1000;

    /**
     * 发送EQ值，随后再请求一次当前EQ状态
     *
     * @param nType  EQ类型，0：bass  1:treble
     * @param nValue EQ值
     */
    private void sendEqValue(int nType, int nValue) {
        // Bass and treble each send their set command, stamp their own send time, and then ask for
        // the current EQ; any other nType sends nothing. onEQStatusChanged compares against these
        // timestamps.
        Player player = DeviceServiceManager.getInstance().getService(deviceItem.uuid).getPlayer();
        if (player == null) {
            return;
        }
        if (nType == 0) {
            player.sendCommand(EqCommandBuilder.setBass(nValue));
            lastBassChangeTime = System.currentTimeMillis();
            player.sendCommand(EqCommandBuilder.queryEq());
        } else if (nType == 1) {
            player.sendCommand(EqCommandBuilder.setTreble(nValue));
            lastTrebleChangeTime = System.currentTimeMillis();
            player.sendCommand(EqCommandBuilder.queryEq());
        }
    }


    /**
     * 点击事件分配
     */
    private void onButtonClick(View view) {
        if (view == resetButton) {
            resetToDefault();
        }
    }

    /**
     * 恢复到默认的EQ值
     */
    private void resetToDefault() {
        // Setting progress from code does not call onStopTrackingTouch, so the defaults are sent
        // explicitly. Each send adds its own query, so a reset issues four commands.
        bassSeekBar.setProgress(5);
        trebleSeekBar.setProgress(5);
        sendEqValue(0, 5);
        sendEqValue(1, 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause. The early returns below come after
        // register, so the pairing still holds.
        EventBus.getDefault().register(this);
        if (deviceItem == null) {
            return;
        }
        //主动请求一次
        Player player = DeviceServiceManager.getInstance().getService(deviceItem.uuid).getPlayer();
        if (player == null) {
            return;
        }
        // The reply arrives as status events, which replace the slider values that initViews took
        // from deviceItem.
        player.sendCommand(EqCommandBuilder.queryEq());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 当EQ值发生变化,事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEQStatusChanged(EqStatusEvent event) {
        // With no activity, the fragment is detached and there is nothing to update.
        if (getActivity() == null) {
            return;
        }
        // Only events for the device this page was opened for are applied.
        if (deviceItem == null || !deviceItem.uuid.equals(event.getUuid())) {
            return;
        }
        if (event.getCommandKey().equals("MCU+PAS+EQ:bass:")) {
            // Reports within changeIgnoreWindow (1000 ms) of this page's last bass send are
            // dropped, so the answer to the query sent with a change cannot pull the slider back.
            // For example, a send at 10,000 ms ignores an event at 10,600 (600 < 1000) but applies
            // one at 11,200.
            if (System.currentTimeMillis() - lastBassChangeTime < changeIgnoreWindow) {
                return;
            }

            int nValue = event.getValue();
            // Setting progress from code does not trigger onStopTrackingTouch, so applying a
            // report sends no command back to the device.
            bassSeekBar.setProgress(nValue);

        } else if (event.getCommandKey().equals("MCU+PAS+EQ:treble:")) {

            // This is the same one-second window, measured only from the last treble send.
            if (System.currentTimeMillis() - lastTrebleChangeTime < changeIgnoreWindow) {
                return;
            }
            int nValue = event.getValue();
            trebleSeekBar.setProgress(nValue);
        }


    }

}
