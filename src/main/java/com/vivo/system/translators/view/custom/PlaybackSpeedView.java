/*
 * Lets the user choose a text-to-speech playback speed on a slider and hear a sample sentence
 * spoken at that speed. The constructor loads the saved speed, inflates the layout and wires up
 * the slider, a play icon and a tappable sample sentence. Every tap goes through toggleAudition,
 * which either stops speech or asks the registered PlaybackSpeedListener to start a sample. The
 * host then calls startAudition, which saves the speed and passes the text to the online playback
 * engine; the engine reports back through previewPageListener, and each callback ends in
 * updateTtsState, which stores ttsState and redraws the icon. A content observer follows the
 * system accessibility setting until the view is detached from its window.
 */
package com.vivo.system.translators.view.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Animatable2;
import android.icu.text.NumberFormat;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.vgearseekbar.VProgressSeekbar;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.system.translators.R;
import com.vivo.translator.ui.custom.VivoFlowLayout;
import com.vivo.system.translators.utils.TTSPlayUtils;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.theme.SymbolsUtils;
import app.translator.util.AudioItem;
import app.translator.util.ConfigHolder;
import app.translator.util.DataAnalytics;
import app.translator.util.LifecycleCallback;
import app.translator.util.LogUtils2;
import app.util.NetworkUtil2;
import app.tts.OnlinePlayEngine;
import app.translator.util.ResourceUtils2;
import app.translator.util.RoundCornerHolder;
import app.translator.util.TalkBackUtils2;
import app.translator.util.ToastUtils2;
import util.TtsTextFormatter;
import app.translator.util.WindowUtil;
import feature.FontSymbolHelper;
import ui.common.DialogHelper;
import ui.common.ToastUtil;

import java.util.HashMap;
import java.util.Locale;

public class PlaybackSpeedView extends ConstraintLayout {

    private static final String TAG = "PlaybackSpeedView";
    /**
     * Read from the speedStyle attribute, defaulting to 0; only the value 2 changes anything, and
     * it switches the card to the dialog background colour.
     */
    private int speedStyle;

    /**
     * Speed as a multiplier. It starts from the "playback_speed" preference (1.0 if unset),
     * changes only when the user releases the slider, and is persisted by savePlaybackSpeed.
     */
    private float playbackSpeed;
    /**
     * Supplied by setSource and copied into analytics maps and into playText; it stays null until
     * setSource is called.
     */
    private String source;
    private SpannableStringBuilder auditionTextBuilder;

    private TextView auditionText;
    private VivoFlowLayout flowLayout;
    private LottieAnimationView playAnimationView;
    private PlaybackSpeedListener listener;

    private VProgressBar progressBar;
    private Dialog speedDialog;

    /**
     * Last value passed to updateTtsState, starting at 0. The value 3 is the one toggleAudition
     * and onStopTouch test to decide whether speech must be stopped.
     */
    private int ttsState = 0;

    /**
     * 18 dp converted to pixels once, when the view is constructed.
     */
    private final int cornerRadius = WindowUtil.dpToPx(18f);

    public PlaybackSpeedView(Context context) {
        this(context, null);
    }

    public PlaybackSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The speed must be read before initViews, because initViews uses it to place the slider
        // thumb.
        playbackSpeed = (float) LanguagePrefs.getDefaultPreference(AppGlobal.application, "playback_speed", 1.0f);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlaybackSpeedView, defStyleAttr, 0);
        // speedStyle has to be set before initViews runs, because the card colour there depends on
        // it; the TypedArray is recycled straight after this single read.
        speedStyle = typedArray.getInteger(R.styleable.PlaybackSpeedView_speedStyle, 0);
        typedArray.recycle();

        initViews();
        // Stops any speech still running when the view is created, so nothing keeps playing while
        // the icon is in its starting state.
        TTSPlayUtils.stopTts();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.sdk_view_playback_speed, this);

        View card = findViewById(R.id.view_card);
        RoundCornerHolder.INSTANCE.setViewCornerRadius(card, AppGlobal.getRadius2(mContext));
        if (speedStyle == 2) {
            card.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_card_bg_dialog));
        } else {
            card.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_card_bg));
        }

        VListHeading playbackSpeedTitle = findViewById(R.id.speed_title);
        playbackSpeedTitle.setContentDescription(AppGlobal.application.getString(R.string.playback_speed));

        auditionText = findViewById(R.id.tv_audition_text);
        flowLayout = findViewById(R.id.flow_layout);
        playAnimationView = findViewById(R.id.img_blue_play);
        progressBar = findViewById(R.id.progress_bar);

        // A transparent highlight stops the clickable span from flashing when tapped, and
        // LinkMovementMethod is what routes taps to a ClickableSpan at all.
        auditionText.setHighlightColor(0);
        auditionText.setMovementMethod(LinkMovementMethod.getInstance());
        auditionTextBuilder = getAuditionText();
        auditionText.setText(auditionTextBuilder);

        // There are two icon paths: symbol animations when the platform supports them, otherwise
        // the Lottie animation, where the "**" KeyPath matches every layer so the whole icon is
        // tinted with the theme primary colour.
        if (SymbolsUtils.isSupportAnimationSymbols()) {
            animationCallback = SymbolsUtils.getAnimationCallback();
            SymbolsUtils.setImageSymbol(
                    playAnimationView,
                    917862,
                    ConfigHolder.INSTANCE.getCompatPrimaryColor(),
                    R.drawable.ic_volume_blue_3);
        } else {
            playAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                @Override
                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                    return createAccentColorFilter(frameInfo);
                }
            });
        }
        playAnimationView.setOnClickListener(view -> onPlayImageClick(view));

        VProgressSeekbarCompat seekbarCompat = findViewById(R.id.progress_seekbar_compat);
        seekbarCompat.applyDefaultState(true);

        seekbarCompat.setFollowSystemColor(true);
        seekbarCompat.setMinelinStyle(true);
        seekbarCompat.setAllowRefreshColorWhenAttach(false);
        // The 14 dp side margins are applied only when the layout params support margins;
        // otherwise the layout's own spacing stays.
        ViewGroup.LayoutParams layoutParams = seekbarCompat.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_14);
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_14);
            seekbarCompat.setLayoutParams(layoutParams);
        }
        // Slider progress counts hundredths of speed above 0.5, so a speed of 1.0 gives (1.0 -
        // 0.5) / 0.01 = 50 and 0.75 gives 25. Rounded, so a stored speed just under a whole
        // step (float error) shows the step it was saved from.
        double progress = Math.round((playbackSpeed - 0.5f) / 0.01);
        LogUtils2.debug(TAG, "init progress:" + progress);
        ProgressBar seekbarInner = seekbarCompat.getProgressBar();
        if (seekbarInner instanceof SeekBar) {
            // The rounded progress is cast to int; speed 1.25 gives round(75.0) = 75.
            seekbarInner.setProgress((int) progress);
        } else if (seekbarInner instanceof VProgressSeekbar) {
            seekbarInner.setProgress((int) progress);
        }

        seekbarCompat.setOnSeekBarChangeListener(new VProgressSeekbarCompat.ProgressChangeListener() {
            @Override
            public void onStartTouch(VProgressSeekbarCompat seekBar) {
                LogUtils2.debug(TAG, "onStartTrackingTouch ");
            }

            @Override
            public void onProgressChanged2(VProgressSeekbarCompat seekbar, int progress, boolean fromUser) {
                // Any slider change, whether from the user or from code, stops speech, so an
                // earlier sample does not keep playing at the old speed.
                TTSPlayUtils.stopTts();
            }

            @Override
            public void onStopTouch(VProgressSeekbarCompat realSeekBar) {
                LogUtils2.debug(TAG, "onStopTrackingTouch ");
                // This is the inverse of the start-up mapping, so progress 30 gives 30 * 0.01 +
                // 0.5 = 0.8. It runs only on release, and the new value is not persisted until
                // savePlaybackSpeed runs.
                playbackSpeed = (float) (realSeekBar.getProgress() * 0.01 + 0.5);
                LogUtils2.debug(TAG, "level " + playbackSpeed);

                if (ttsState == 3) {
                    TTSPlayUtils.stopTts();
                }

                LogUtils2.debug(TAG, "onStopTrackingTouch :" + listener);
                // After each release the listener is asked for a new sample, so the user hears the
                // new speed; with no listener set, nothing is played.
                if (listener != null) {
                    listener.onAudition();
                }
            }
        });

        seekbarCompat.setFollowSystemCallback(false);
        // Screen readers announce the slider through formatPercent rather than as raw progress.
        seekbarCompat.setSeekbarTalkbackCallback(progressVal -> formatPercent(progressVal));

        // Sets the click behaviour for the current accessibility state; the observer registered
        // next keeps it up to date afterwards.
        updateAuditionButton();
        registerAccessibilityObserver();
    }

    /**
     * The icon and the accessible text view both lead to the same toggle.
     */
    private void onPlayImageClick(View v) {
        toggleAudition();
    }

    private void onAuditionViewClick(View v) {
        toggleAudition();
    }

    /**
     * Set only when symbol animations are supported. It is registered on every playback start and
     * unregistered in onDetachedFromWindow, and stays null otherwise.
     */
    private Animatable2.AnimationCallback animationCallback;

    /**
     * While state 3 is active, a tap stops speech and moves to state 4. Otherwise the listener is
     * asked for a sample, and the analytics event is sent only when a listener exists; the speed
     * it reports is the current field, which may not be saved yet.
     */
    private void toggleAudition() {
        if (ttsState == 3) {
            TTSPlayUtils.stopTts();
            updateTtsState(4);
        } else {
            if (listener != null) {
                listener.onAudition();

                HashMap<String, String> map = new HashMap<>();
                map.put("source", source);
                map.put("type", "audition");
                map.put("speed", String.valueOf(playbackSpeed));
                DataAnalytics.getInstance().trackTraceEvent("086|21|1|10", map);
            }
        }
    }

    /**
     * The theme primary colour is read on every call, and SRC_ATOP means only the icon's drawn
     * pixels take on that colour.
     */
    private static ColorFilter createAccentColorFilter(LottieFrameInfo<ColorFilter> frameInfo) {
        int themeColor = ConfigHolder.INSTANCE.getCompatPrimaryColor();
        return new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * As a second example, progress 25 gives 0.75, which the default-locale percent format turns
     * into something like "75%", followed by the playback speed title.
     */
    private static String formatPercent(int progressVal) {
        String result;
        String playbackSpeedString = AppGlobal.application.getString(R.string.playback_speed);
        // the speed the progress stands for (progress * 0.01 + 0.5, as onStopTouch reads it),
        // rounded to two decimals before formatting as a percentage: progress 50 reads 100%
        double doubleValue = Math.round((progressVal * 0.01 + 0.5) * 100.0) / 100.0;
        result = NumberFormat.getPercentInstance(Locale.getDefault()).format(doubleValue);
        // The title is appended directly after the percentage, with no separator added here.
        result = result + playbackSpeedString;
        return result;
    }

    private void registerAccessibilityObserver() {
        ContentResolver contentResolver = mContext.getContentResolver();
        String uri = Settings.Secure.ACCESSIBILITY_ENABLED;
        // The observer watches only the ACCESSIBILITY_ENABLED key, not its descendants, and is
        // unregistered in onDetachedFromWindow.
        contentResolver.registerContentObserver(Settings.Secure.getUriFor(uri), false, settingsObserver);
    }

    /**
     * Gives the same tint as createAccentColorFilter; it is used when updateTtsState resets the
     * icon to idle.
     */
    private static ColorFilter createAccentColorFilterForState(LottieFrameInfo<ColorFilter> frameInfo) {
        int themeColor = ConfigHolder.INSTANCE.getCompatPrimaryColor();
        return new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * With a main-looper Handler, the system posts onChange to the main thread. Any
     * change to the accessibility setting re-runs updateAuditionButton.
     */
    private final ContentObserver settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The state is only logged here, because updateAuditionButton reads it again itself.
            boolean currentState = TalkBackUtils2.isAccessibilityActive();
            LogUtils2.debug(TAG, "onChange:currentState = " + currentState);
            updateAuditionButton();
        }
    };

    /**
     * Nothing is shown over an activity that is finishing or destroyed. The dialog appears only
     * when there is no network; it is created once, reused on later calls, and not shown again
     * while it is already visible.
     */
    private void showDialog() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            if (speedDialog == null) {
                speedDialog = DialogHelper.showNetworkErrorDialog(getContext(), "1");
            }
            if (!speedDialog.isShowing()) {
                speedDialog.show();
            }
        }
    }

    /**
     * Builds the sample sentence in grey, followed by the clickable prompt and two spaces. The
     * click span covers everything from the end of the sample to the end of the text, so with a
     * 10-character sample and a 4-character prompt, characters 10 to 16 are clickable.
     */
    private SpannableStringBuilder getAuditionText() {

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggleAudition();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with the primary colour, no underline and no
                // shadow.
                super.updateDrawState(ds);

                int textColor = ResourceUtils2.getColor3(R.color.vivo_theme_custom_primary_color);
                ds.setColor(textColor);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        String audiText = ResourceUtils2.getString3(R.string.audition_text_en);
        String clickAudiText = ResourceUtils2.getString3(R.string.click_audition);
        int audiTextLen = audiText.length();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(audiText).append(clickAudiText).append("  ");

        stringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils2.getColor3(R.color.text_color_666666)), 0, audiTextLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(clickSpan, audiTextLen, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * When accessibility is active, the text view is marked as a button and made clickable as a
     * whole, so activating it starts or stops a sample. When accessibility is off, that listener
     * is removed and only the span reacts.
     */
    private void updateAuditionButton() {
        // 检查是否启用了无障碍服务
        boolean isAccessibilityEnabled  = TalkBackUtils2.isAccessibilityActive();

        if (isAccessibilityEnabled ) {
            TalkBackUtils2.setAccessibilityProperty(auditionText, 1003, Button.class.getName());
            auditionText.setOnClickListener(v -> onAuditionViewClick(v));
        } else {
            auditionText.setOnClickListener(null);
        }
    }

    /**
     * Public stop: halts speech and resets the icon through state 0.
     */
    public void stopPlayback() {
        TTSPlayUtils.stopTts();
        updateTtsState(0);
    }

    /**
     * Retints the idle icon with the given colour. Any later idle reset or state-3 tint in
     * updateTtsState uses the theme primary colour again.
     */
    public void refreshSystemColor(int color) {
        if (playAnimationView == null) {
            LogUtils2.warn(TAG, "refreshSystemColorChanged imgPlay is null");
            return;
        }

        if (SymbolsUtils.isSupportAnimationSymbols()) {
            SymbolsUtils.setImageSymbol(
                    playAnimationView,
                    917862,
                    color,
                    R.drawable.ic_volume_blue_3);
        } else {
            playAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                @Override
                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                    return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            });
        }

    }

    /**
     * Writes the speed both to the AppGlobal field and to the preference; startAudition calls this
     * before each sample plays.
     */
    public void savePlaybackSpeed() {
        AppGlobal.radius = playbackSpeed;
        LanguagePrefs.putDefaultPreference(AppGlobal.application, "playback_speed", playbackSpeed);
    }

    public void setAuditionVisible(boolean visible, String detection) {
        // Only the flow layout's visibility changes, and GONE also removes it from layout
        // measurement.
        flowLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Without a network connection only the error dialog is shown and the state does not change.
     * Otherwise state 3 is set first so the icon animates, the speed is saved, and the normalized
     * text is played, with the raw text passed as well.
     */
    public void startAudition(String text) {
        if (!NetworkUtil2.isNetworkConnected()) {
            showDialog();
            return;
        }
        updateTtsState(3);
        savePlaybackSpeed();
        LogUtils2.debug(TAG, "AuditionText:" + TtsTextFormatter.normalizeText(text));
        String from = "2";
        String to = "1";
        String country = "1";
        OnlinePlayEngine.getInstance().playText(null, TtsTextFormatter.normalizeText(text), text, previewPageListener, source, from, to, country);
    }

    /**
     * Playback callbacks from the engine. onStart leads to state 3; onFinish and onBindTo lead to
     * state 0; onStop leads to state 5; and onRefresh, onError and onUnbind lead to state 7 with
     * user-facing error feedback. Each callback also sends an accessibility event from the sample
     * text view.
     */
    private final LifecycleCallback previewPageListener = new LifecycleCallback() {

        @Override
        public void onStart() {
            LogUtils2.info(TAG, "previewPageListener onStart ");
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                // The symbol callback is registered and its animation started again on every
                // playback start.
                SymbolsUtils.registerSymbolAnimCallback(playAnimationView.getDrawable(), animationCallback);
                FontSymbolHelper.getInstance().startAnimation(playAnimationView.getDrawable());
            }
            updateTtsState(3);
            auditionText.sendAccessibilityEvent(1);
        }

        @Override
        public void onPause() {
            LogUtils2.info(TAG, "previewPageListener onResume ");
        }

        @Override
        public void onFinish() {
            updateTtsState(0);
            LogUtils2.info(TAG, "previewPageListener onPlayComplete ");
            auditionText.sendAccessibilityEvent(2);
        }

        @Override
        public void onReset() {
            LogUtils2.info(TAG, "previewPageListener onPause ");
        }

        @Override
        public void onStop() {
            LogUtils2.info(TAG, "previewPageListener onStop ");
            updateTtsState(5);
            auditionText.sendAccessibilityEvent(8);
        }

        @Override
        public void onBind() {
            LogUtils2.info(TAG, "previewPageListener onLoading ");
            auditionText.sendAccessibilityEvent(1);
        }

        @Override
        public void onRefresh() {
            LogUtils2.info(TAG, "previewPageListener onNetworkError ");
            showDialog();
            updateTtsState(7);
            auditionText.sendAccessibilityEvent(2);
        }


        @Override
        public void onError(int eCode, String message, final String enText) {
            LogUtils2.info(TAG, "previewPageListener onError ");
            // This single error code gets the unsupported-language toast; every other code goes to
            // the network error toast, together with the code.
            if (eCode == 1000001) {
                LogUtils2.info(TAG, "onError toLanCode: " + message);
                ToastUtils2.showToast(AppGlobal.application.getResources().getString(R.string.tts_play_error_unsupported_lancode_tips));
            } else {
                ToastUtil.showNetworkErrorToast(getContext(), eCode);
            }
            updateTtsState(7);
            HashMap<String, String> map = new HashMap<>();
            map.put("source", source);
            map.put("errmsg", "tts play error");
            DataAnalytics.getInstance().trackTraceEvent("003|001|02|086", map);
            LogUtils2.debug(TAG, "tts play onError code: " + eCode + " result: " + enText);
            auditionText.sendAccessibilityEvent(2);
        }

        @Override
        public void onBindTo(final AudioItem audioItem) {
            updateTtsState(0);
            LogUtils2.info(TAG, "previewPageListener onComplete ");
            auditionText.sendAccessibilityEvent(2);
        }

        @Override
        public void onUnbind() {
            LogUtils2.info(TAG, "previewPageListener onFailed ");
            ToastUtils2.showToast(AppGlobal.application.getResources().getString(R.string.tts_play_error_tips));
            updateTtsState(7);
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "1");
            map.put("errmsg", "tts play error");
            DataAnalytics.getInstance().trackTraceEvent("003|001|02|086", map);
            auditionText.sendAccessibilityEvent(2);
        }

    };

    /**
     * Stores the new state first, then redraws. States 0, 4, 5 and 7 reset the icon to idle; 1
     * swaps the icon for the progress spinner; 3 shows the icon and animates it; any other value
     * is only stored. Exceptions are logged and swallowed, so the stored state can be ahead of
     * what is on screen.
     */
    public void updateTtsState(int ttsState) {
        try {
            LogUtils2.debug(TAG, "updateCurrTtsChartBean   ttsState  " + ttsState);
            this.ttsState = ttsState;
            if (ttsState == 0 || ttsState == 5 ||
                    ttsState == 4 || ttsState == 7) {
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                    FontSymbolHelper.getInstance().stopAnimation(playAnimationView.getDrawable());
                    SymbolsUtils.setImageSymbol(playAnimationView, 917862, ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                } else {
                    // Cancels the animation, rewinds to frame 0 and clears any view animation, so
                    // the idle icon rests on its first frame.
                    playAnimationView.cancelAnimation();
                    playAnimationView.setProgress(0f);
                    playAnimationView.clearAnimation();
                    playAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return createAccentColorFilterForState(frameInfo);
                        }
                    });
                }
            } else if (ttsState == 1) {
                playAnimationView.setVisibility(GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (ttsState == 3) {
                progressBar.setVisibility(GONE);
                playAnimationView.setVisibility(VISIBLE);
                // On the symbol path the animation is started in previewPageListener.onStart
                // rather than here.
                if (SymbolsUtils.isSupportAnimationSymbols()) {
                } else {
                    // The asset is loaded again each time state 3 is entered, and the tint is
                    // added again for the newly loaded composition.
                    playAnimationView.setAnimation("xiaolaba.json");
                    playAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            int themeColor = ConfigHolder.INSTANCE.getCompatPrimaryColor();
                            return new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                        }
                    });
                    playAnimationView.playAnimation();
                }
                AccessibilityManager am = (AccessibilityManager) auditionText.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                // Cuts off any screen-reader speech so it does not talk over the sample.
                am.interrupt();
            }
        } catch (Exception e) {
            LogUtils2.errorMessage(TAG, "updateCurrTtsChartBean exception:" + e);
        }
    }

    /**
     * Removes the settings observer and the symbol callback. Failures are only logged, so
     * super.onDetachedFromWindow always runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogUtils2.debug(TAG, "onDetachedFromWindow");
        try {
            if (mContext != null && mContext.getContentResolver() != null) {
                mContext.getContentResolver().unregisterContentObserver(settingsObserver);
                SymbolsUtils.unregisterSymbolAnimCallback(playAnimationView, animationCallback);
            }
        } catch (Exception e) {
            LogUtils2.errorMessage(TAG, "onDetachedFromWindow " + e.getMessage());
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called when a tap arrives while no sample is playing, and after every slider release; the
     * view never calls startAudition itself.
     */
    public interface PlaybackSpeedListener {
        void onAudition();
    }

    /**
     * Replaces any previous listener; passing null stops the view from requesting samples.
     */
    public void setOnPlaybackSpeedListener(PlaybackSpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Used as the source value in the audition analytics event, in onError reporting and in
     * playText.
     */
    public void setSource(String source) {
        this.source = source;
    }

}
