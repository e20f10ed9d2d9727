/*
 * Settings screen for spoken-playback speed and voice, opened through start() with a target
 * language code. onPreSetup wires up the speed and voice views so that starting one preview stops
 * the other, and it registers for system color changes. onSetupViews reads the language code and a
 * snapshot of the saved speed. On destruction the screen compares that snapshot with the stored
 * speed to decide whether to log a change, then detaches its color listener and stops the voice
 * preview. Color updates are always applied on the UI thread.
 */
package com.vivo.translator.view.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.system.translators.view.custom.PlaybackSoundView;
import com.vivo.system.translators.view.custom.PlaybackSpeedView;
import com.vivo.translator.R;
import com.vivo.translator.utils.TTSPlayUtils;

import app.AppTranslator;
import app.base.BaseActivity;
import app.util.DataAnalytics;
import app.util.EdgeToEdgeUtils2;
import app.util.LogUtil2;
import app.util.SpUtils;

import colorwheel.ColorWheelListener;
import colorwheel.ColorWheelManager;

import java.util.HashMap;
import java.util.Map;

/*
 * 播放音色
 */
public class PlaybackSpeedActivity extends BaseActivity implements ColorWheelListener {

    /**
     * Default language code, which onSetupViews replaces with the intent extra.
     */
    private String lanCode = "en";

    private PlaybackSpeedView playbackSpeedView;
    private PlaybackSoundView playbackSoundView;

    /**
     * Speed saved when the screen was set up, kept so that onDestroy can detect a change.
     */
    private float speed;

    public static void start(Context context, String lanCode) {
        Intent intent = new Intent(context, PlaybackSpeedActivity.class);
        intent.putExtra("to_lanCode", lanCode);
        context.startActivity(intent);
    }

    @Override
    protected boolean isSecondaryLayout() {
        return true;
    }

    @Override
    protected boolean isFixedOrientation(){
        return true;
    }

    private void initToolbar() {
        VToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.playback_setting));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
    }
    private void onBackClick(View v){
        finish();
    }

    @Override
    protected void onSetupViews() {
        // getStringExtra returns null when the extra is absent, and that null then replaces the
        // default.
        lanCode = getIntent().getStringExtra("to_lanCode");
        // Falls back to 1.0f when no speed has been stored yet.
        speed = (float) SpUtils.getPreference(AppTranslator.application, "playback_speed",1.0f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        float newSpeed = (float) SpUtils.getPreference(AppTranslator.application, "playback_speed",1.0f);
        // This is an exact float comparison: moving from 1.0 to 1.5 sends a trace with speed
        // "1.5", while leaving the screen at the same value sends nothing.
        if (speed!=newSpeed){
            Map<String,String> params = new HashMap<>();
            params.put("source","15");
            params.put("type","toggle");
            params.put("speed",String.valueOf(newSpeed));
            DataAnalytics.getInstance().onTrace("086|21|1|10",params);

        }
        // Unregisters so the color manager no longer calls back into this activity; the sound view
        // is null-checked before its preview is stopped.
        ColorWheelManager.getInstance().removeListener(this);
        if (playbackSoundView != null) {
            playbackSoundView.cancelPendingCallbacks();
            playbackSoundView.stopPreview();
        }
    }
    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        EdgeToEdgeUtils2.applyEdgeToEdge(this,true);
        initToolbar();
        playbackSpeedView = findViewById(R.id.play_speed_view);
        playbackSoundView = findViewById(R.id.playback_sound_view);
        // The audition control gets the language code as it is at this moment, while the listener
        // below reads the field again each time the callback fires.
        playbackSpeedView.setAuditionVisible(true,lanCode);
        playbackSpeedView.setSource("15");
        playbackSpeedView.setOnPlaybackSpeedListener(new PlaybackSpeedView.PlaybackSpeedListener() {
            @Override
            public void onAudition() {
                // The voice preview is stopped first so that the two previews never play at the
                // same time.
                playbackSoundView.stopPreview();
                playbackSpeedView.startAudition(lanCode);
            }
        });

        playbackSoundView.setOnPlaybackSoundListener(new PlaybackSoundView.OnPlaybackSoundListener() {
            @Override
            public void onPreviewStart() {
            }

            @Override
            public void onPreviewFinish() {
            }

            @Override
            public void onPreviewPrepare() {
                // Works like onAudition in reverse: preparing a voice preview stops the speed
                // audition playback.
                playbackSpeedView.stopPlayback();
            }
        });
        ColorWheelManager.getInstance().addListener(this);
        // Applies the current system primary color once at setup, before any change callback
        // arrives.
        postSystemColor(ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor());
        // Ties the TTS player to this activity's lifecycle.
        getLifecycle().addObserver(TTSPlayUtils.getInstance());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_playback_speed;
    }

    @Override
    public void onColorWheelChanged(int position, int color) {
    }

    @Override
    public void onSystemColorChanged(int compatSystemColor, int primaryColor, int blurColor) {
        LogUtil2.logDebug("PlaybackSpeedActivityLog", "onSystemColorChanged:" + compatSystemColor + ",primaryColor:" + primaryColor);
        postSystemColor(primaryColor);
    }

    @Override
    public void onSystemColorWheelChanged(int position, int[] colors) {
        // The primary color is derived from the wheel position and its colors before it is
        // applied.
        int primaryColor = ThemeColorManager.INSTANCE.getSystemPrimaryColorOS4(position, colors);
        LogUtil2.logDebug("PlaybackSpeedActivityLog", "onSystemColorWheelChanged：" + position + ",primaryColor:" + primaryColor);
        postSystemColor(primaryColor);
    }

    private void applySystemColor(int primaryColor) {
        // Failures while recoloring are logged and swallowed, so a color change cannot crash the
        // screen.
        try {
            if (playbackSoundView != null) {
                playbackSoundView.highlightItem(primaryColor);
            }

            if (playbackSpeedView != null) {
                playbackSpeedView.refreshSystemColor(primaryColor);
            }
        } catch (Exception e) {
            LogUtil2.logError("PlaybackSpeedActivityLog", "onSystemColorWheelChanged fail " + e);
        }
    }

    private void postSystemColor(int primaryColor) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise, so this can be called from any thread.
        runOnUiThread(() -> applySystemColor(primaryColor));
    }
}
