/*
 * Settings screen with a speed view and a sound view. initData reads the "to_lanCode" extra and
 * the saved "playback_speed" value. initView wires the two views so that clicking one stops or
 * pauses the other. It also registers for theme colour events and repaints both views with the
 * system primary colour. onDestroy compares the stored speed with the value read at start, reports
 * the change if there is one, then unregisters and closes any open dialog.
 */
package com.vivo.translator.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.R;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.custom.PlaybackSoundView;
import com.vivo.translator.view.custom.PlaybackSpeedView;

import java.util.HashMap;
import java.util.Map;

import themecolor.ColorObserverManager;
import themecolor.ThemeColorListener;

import util.LogUtils;
import util.ReportManager;
import util.SpUtils;

import config.AppConfig;

import request.RequestCallback;
import request.RequestHelper;

import base.BaseActivity;
import base.DialogUtils;

public class PlaybackSpeedActivity extends BaseActivity implements ThemeColorListener {

    /**
     * initData overwrites this default with the intent extra, which is null when start was not
     * used to launch the screen.
     */
    private String lanCode = "en";
    private PlaybackSoundView soundView;
    private PlaybackSpeedView speedView;
    /**
     * Speed as stored when the screen opened; onDestroy compares it with the stored value to
     * detect a change.
     */
    private float playbackSpeed;
    /**
     * Keeps the last dialog so showDialog never stacks a second one and onDestroy can dismiss it.
     */
    private Dialog speedDialog;

    private void updateSystemColor(int primaryColor) {
        // View colours must be changed on the UI thread; runOnUiThread runs the work at once when
        // the caller is already on that thread.
        runOnUiThread(() -> applyColor(primaryColor));
    }

    private void showDialog(int type) {
        // Nothing is shown on a finishing or destroyed activity, whose window is unusable, or
        // while the previous dialog is still visible.
        if (isFinishing() || isDestroyed() || (speedDialog != null && speedDialog.isShowing())) {
            return;
        }
        this.speedDialog = DialogUtils.show(this, type);
    }

    public static void start(Context context, String lanCode) {
        Intent intent = new Intent(context, PlaybackSpeedActivity.class);
        intent.putExtra("to_lanCode", lanCode);
        context.startActivity(intent);
    }

    private void initToolbar() {
        VToolbar toolbar = (VToolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getString(2131755589));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void applyColor(int primaryColor) {
        // Errors from either view's colour update are logged and swallowed, so a theme change
        // cannot take down the screen.
        try {
            if (soundView != null) {
                soundView.updateColor(primaryColor);
            }
            if (speedView != null) {
                speedView.updateColor(primaryColor);
            }
        } catch (Exception e){
            LogUtils.e("PlaybackSpeedActivityLog", "onSystemColorWheelChanged fail " + e);
        }
    }

    @Override
    public void onSystemColorWheelChanged(int mode, int[] colorGroup) {
        // Reduces the mode and colour group to a single primary colour, which is then applied the
        // same way as in onSystemColorChanged.
        int primaryColor = ThemeColorManager.INSTANCE.getSystemPrimaryColorOS4(mode, colorGroup);
        LogUtils.i("PlaybackSpeedActivityLog", "onSystemColorWheelChanged：" + mode + ",primaryColor:" + primaryColor);
        updateSystemColor(primaryColor);
    }

    @Override
    public void onColorSelected(int mode, int color) {
    }

    @Override
    public void onSystemColorChanged(int mode, int primaryColor, int secondaryColor) {
        LogUtils.i("PlaybackSpeedActivityLog", "onSystemColorChanged:" + mode + ",primaryColor:" + primaryColor);
        updateSystemColor(primaryColor);
    }

    @Override
    protected void initData() {
        lanCode = getIntent().getStringExtra("to_lanCode");
        // The cast assumes the stored value is a Float; 1f is the default when nothing is saved.
        playbackSpeed = (float) SpUtils.get(AppConfig.context, "playback_speed", 1f);
    }

    @Override
    protected int getLayoutResId() {
        return 2131492915;
    }

    @Override
    protected int getToolbarLayoutResId() {
        return 2131492911;
    }

    @Override
    public void setStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(2131755589) + getString(2131755808));
        initToolbar();
        speedView = findViewById(R.id.playback_speed_view);
        soundView = findViewById(R.id.playback_sound_view);
        speedView.init(true, lanCode);
        speedView.setSource("15");
        speedView.setOnPlaybackSpeedListener(new PlaybackSpeedView.OnPlaybackSpeedListener() {

            @Override
            public void onPlaybackSpeedClick() {
                // Sound playback stops before the speed preview starts, so the two never play
                // together.
                soundView.stopPlayback();
                // On success the speed data for lanCode is loaded; on failure showDialog runs, and
                // its guards stop it from stacking dialogs or showing on a closing screen.
                RequestHelper.request(PlaybackSpeedActivity.this, new RequestCallback() {
                    @Override
                    public void onRequestSuccess() {
                        LogUtils.i("PlaybackSpeedActivityLog", "onRequestSuccess!");
                        speedView.loadSpeedData(lanCode);
                    }

                    @Override
                    public void onRequestFailed() {
                        showDialog(12);
                    }
                });
            }
        });
        soundView.setOnPlaybackSoundListener(new PlaybackSoundView.OnPlaybackSoundListener() {

            @Override
            public void onSoundStop() {
            }

            @Override
            public void onSoundStart() {
            }

            @Override
            public void onSoundClick() {
                // Mirrors the speed click: starting the sound preview pauses the speed playback.
                speedView.pausePlayback();
            }
        });
        // Paired with removeListener in onDestroy; without that the manager would keep a reference
        // to a dead activity.
        ColorObserverManager.getInstance().addListener(this);
        // Applies the current colour right away instead of waiting for the first change event.
        updateSystemColor(ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor());
        getTtsController().bind(TTSPlayUtils.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Example: the screen opened at 1.0 and 1.5 is now stored, so a report with speed "1.5"
        // and source "15" is sent; if both are 1.0, nothing is reported.
        float currentSpeed = (float) SpUtils.get(AppConfig.context, "playback_speed", 1f);
        if (playbackSpeed != currentSpeed) {
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("source", "15");
            reportMap.put("type", "toggle");
            reportMap.put("speed", String.valueOf(currentSpeed));
            ReportManager.getInstance().report("086|21|1|10", reportMap);
        }
        ColorObserverManager.getInstance().removeListener(this);
        // Dismissing here keeps a visible dialog from outliving its activity window.
        if (speedDialog != null && speedDialog.isShowing()) {
            speedDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
