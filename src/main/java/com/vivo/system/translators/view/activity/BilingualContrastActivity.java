/*
 * Shows a source text and its translation side by side on two ViewPager pages: page 0 is a
 * per-sentence list and page 1 is the full joined text. Input arrives as two string arrays in the
 * launching intent. Each array is joined into one text, and the same arrays feed the sentence
 * adapter. From the full-text page the user can copy either side, play it through the online TTS
 * engine, open a fullscreen preview, or launch OriginalDetailActivity. When that activity returns,
 * the arrays are replaced and both pages refresh. The fields currentAnimView, loadingProgress,
 * isLoading and pageStopped are shared by playTts, its callback, resetPlayIcon and onStop, and
 * they keep one speaker icon active at a time. List and nested scrolling drive the header's blur,
 * corner radius and divider.
 */
package com.vivo.system.translators.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.ScrollBar;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.system.translators.R;
import com.vivo.system.translators.ui.custom.VivoTextView;
import com.vivo.system.translators.utils.TTSPlayUtils;
import com.vivo.translator.view.activity.conversation.FullscreenPreviewActivity;
import com.vivo.system.translators.view.custom.PlaybackSpeedView;

import zalrinix.RecyclerViewZalriNix;
import zalrinix.ScrollPercentCallback;

import feature.FontSymbolHelper;
import playback.PlaybackSpeedSheet;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.LottieFrameInfo;

import app.common.AppGlobal;
import app.dispatch.CallbackDispatcher;
import app.language.LanguagePrefs;
import app.language.LanguageUtils2;
import app.language.NetworkDialogHelper;
import app.language.TranslateConfig;
import app.theme.SymbolsUtils;
import app.translator.util.AppUtils2;
import app.translator.util.AudioItem;
import app.translator.util.CallbackRegistry;
import app.translator.util.ConfigHolder;
import app.translator.util.ContrastSentenceAdapter;
import app.translator.util.DataAnalytics;
import app.translator.util.FreeFormUtils;
import app.translator.util.LevelListener;
import app.translator.util.LifecycleCallback;
import app.translator.util.LogUtils2;
import com.vivo.springkit.nestedScroll.NestedListener;
import com.vivo.translator.utils.NetworkUtils;
import app.translator.util.NightUtils;
import app.tts.OnlinePlayEngine;
import app.translator.util.ReportUtils;
import app.translator.util.RoundCornerHolder;
import app.translator.util.ScreenUtils2;
import app.translator.util.TalkBackUtils2;
import app.translator.util.ToastUtils2;
import app.translator.util.TraceReport;
import app.translator.util.VolumeDrawableUtil;
import app.translator.util.WindowUtil;

import ui.common.BaseActivity;
import ui.common.DialogHelper;
import ui.common.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also registers itself with CallbackRegistry in onViewReady and removes itself in onDestroy, so
 * the registry can deliver color changes to onValuesChanged while the screen exists.
 */
public class BilingualContrastActivity extends BaseActivity
        implements View.OnClickListener,
        LevelListener {

    private static final String TAG = "BilingualContrastActivity";

    /**
     * Created in onViewReady. Message 0 carries a view whose alpha is put back to 1 after the 300
     * ms press dimming used by the copy and fullscreen buttons.
     */
    private UiHandler uiHandler;

    private String targetLanguageCode;
    private String originalText, translatedText;

    private String[] originalArray, translatedArray;
    private Activity activity;
    /**
     * Running sum of every vertical dy the sentence list reports. Zero means the list sits at its
     * starting position, and the divider logic reads it that way.
     */
    private int scrollOffset;
    private String originalLanguageCode;
    VivoTextView originText;
    VivoTextView resultText;
    LottieAnimationView originSpeech;
    ImageView originFullScreen;
    ImageView resultFullScreen;
    LottieAnimationView resultSpeech;
    private boolean autoPlay = true;
    /**
     * The speaker icon whose playback was started last. playTts compares the tapped icon against
     * it to decide between switching sides and toggling the same side off.
     */
    private LottieAnimationView currentAnimView;

    private VBlurLinearLayout topView;
    private VToolbar toolbar;
    private VDivider divider;
    private ViewPager viewPager;
    private VProgressBar originProgress;
    private VProgressBar resultProgress;
    /**
     * Points at whichever progress bar (origin or result) belongs to the current playback, so
     * resetPlayIcon can hide it when the page stops.
     */
    private VProgressBar loadingProgress;
    private VRecyclerView recyclerView;
    private ScrollBar scrollBarController;
    private com.torviria.widget.sheet.BottomSheetDialog playbackSheet;
    private ContrastSentenceAdapter sentenceAdapter;
    private View sentenceView;
    private View fullContrastView;
    private Animatable2.AnimationCallback animationCallback;
    private VTabLayout tabLayout;
    private Dialog loadingDialog = null;
    private final int initialMode = 1;
    /**
     * Touch-down and touch-up Y positions on the original text, compared to tell a tap from a
     * scroll gesture.
     */
    int touchDownY = 0;
    int touchUpY = 0;
    private LayoutInflater layoutInflater;
    /**
     * Time in milliseconds from the playText request until the engine's start callback; it is
     * reported as the cost on success.
     */
    private long ttsPlayCost = 0;
    private long ttsDuration = 0;
    /**
     * Elapsed-realtime stamp taken when audio starts. The completion callback subtracts it to get
     * ttsDuration.
     */
    private long playStartTime = 0L;
    /**
     * Set to "overall_translation" when opened from global translation; otherwise null or another
     * value. Every report call picks the "global_translation" or "client" label from it.
     */
    String entrance;
    /**
     * Header height measured in applyTopInset. onConfigurationChanged reuses it to pad the
     * full-text page again without measuring.
     */
    private int topHeight;
    private boolean useScrollLayout;
    private TextView resultTitle;
    private TextView originTitle;
    private RecyclerViewZalriNix zalriNixHelper = new RecyclerViewZalriNix();
    /**
     * Receives blur percentages that zalriNixHelper computes from scroll position. It is only
     * invoked from the nested listener when scrollbar support is on, which is also the only case
     * in which blurPercents and tabBlurHelper are created.
     */
    private ScrollPercentCallback scrollPercentListener = new ScrollPercentCallback() {
        @Override
        public void onScrollTopCalculated(float topPercent) {
            // blurPercents comes from Arrays.asList, so its size is fixed at two; set works, but
            // add or remove would throw. Both tab entries get the same top percent.
            blurPercents.set(0, topPercent);
            tabBlurHelper.setBlurPercent(0, topPercent);
            tabBlurHelper.setBlurPercent(1, topPercent);
            com.torviria.core.utils.ViewCompat.setRoundedCornerRadius(topView, topPercent);
            topView.setBlurAlpha(topPercent);
            LogUtils2.debug(TAG, "onScrollTopCalculated: topPercent =" + topPercent);
        }

        @Override
        public void onScrollBottomCalculated(float bottomPercent) {
            LogUtils2.debug(TAG, "onScrollBottomCalculated：bottomPercent" + bottomPercent);
        }
    };
    private PagerAdapter pagerAdapter;
    /**
     * True after onStop. resetPlayIcon then also hides the loading bar, shows the icon and clears
     * isLoading. playTts sets it back to false.
     */
    private boolean pageStopped;
    /**
     * Two entries, one per tab, handed to tabBlurHelper.attach; stays null when scrollbar support
     * is off.
     */
    List blurPercents;
    com.torviria.widget.tabs.BlurHelper tabBlurHelper;
    private String fromLanguageName = null;
    private String toLanguageName = null;
    private Dialog errorDialog = null;
    /**
     * True from the moment playTts shows the spinner until a terminal engine callback or a reset
     * clears it. A second tap on the same icon while it is true cancels the request instead of
     * starting another.
     */
    private Boolean isLoading = false;
    boolean stateSaved = false;

    /**
     * Puts the text on the system clipboard as plain text and then logs a trace event. text_type
     * is "1" for the original and "2" for the translation; source is fixed at "4".
     */
    private void copyToClipboard(Boolean isOriginal, String text) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("source", "4");
        if (isOriginal) {
            paramsMap.put("text_type", "1");
        } else {
            paramsMap.put("text_type", "2");
        }
        DataAnalytics.getInstance().trackTraceEvent("007|002|01|086", paramsMap);

    }

    /**
     * Plays one side's text, or stops it if that side is already busy. The spinner replaces the
     * icon until the engine reports start, and the callback restores the icon on every terminal
     * path. Callers pass the matching icon and progress bar pair for the side being played.
     */
    private void playTts(Boolean isOriginal, String content, String languageCode,LottieAnimationView animationView, VProgressBar progressBar) {
        pageStopped = false;
        // With no current icon this is the first playback, so everything below simply starts it.
        if (this.currentAnimView != null) {
            LogUtils2.debug(TAG, "currentView is not null");
            // Tapping the other side stops the running speech and resets the old icon before the
            // new side begins, so only one icon ever animates.
            if (this.currentAnimView != animationView) {
                LogUtils2.debug(TAG, "currentView clear anima");
                resetPlayIcon(this.currentAnimView);
                TTSPlayUtils.stopTts();
            } else {
                LogUtils2.debug(TAG, "showLoadingView = " + this.isLoading);

                // Same icon tapped while audio is playing acts as a stop toggle and does not
                // restart playback.
                if(OnlinePlayEngine.getInstance().isPlaying()){
                    isLoading=false;
                    TTSPlayUtils.stopTts();
                    resetPlayIcon(animationView);
                    return;
                }

                // Same icon tapped while still waiting for audio cancels the pending request.
                if (this.isLoading) {
                    this.isLoading = false;
                    resetPlayIcon(animationView);
                    TTSPlayUtils.stopTts();
                    return;
                }
            }
        }
        // Both fields are overwritten before the request so the callbacks, resetPlayIcon and
        // onStop act on the side just tapped.
        this.currentAnimView = animationView;
        this.loadingProgress = progressBar;
        // Without animated symbols a Lottie animation may still be running on this view, so it is
        // cancelled before the view is hidden.
        if (!SymbolsUtils.isSupportAnimationSymbols()) {
            animationView.cancelAnimation();
        }
        this.loadingProgress.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);

    LogUtils2.debug(TAG,"startAnimation");
        isLoading = true;
        // Elapsed realtime is monotonic, so the cost computed in onStart is not affected by
        // wall-clock changes.
        long startTime = SystemClock.elapsedRealtime();

        // The trailing string arguments go to the engine unchanged; "1" or "2" marks original
        // versus translation, the same coding used in the reports.
        OnlinePlayEngine.getInstance().playText(null,
                content,
                languageCode,

                new LifecycleCallback() {
                    @Override
                    public void onBind() {
                        LogUtils2.debug(TAG, "onLoading");
                    }

                    // Ends playback successfully: clears loading, resets the icon, measures the
                    // audio duration, and reports result code 200 with the start-up cost. Example:
                    // playStartTime 5000 and now 8200 give ttsDuration 3200.
                    @Override
                    public void onBindTo(AudioItem item) {
                        LogUtils2.debug(TAG, "onPlayCompleted");
                        BilingualContrastActivity.this.isLoading = false;
                        BilingualContrastActivity.this.resetPlayIcon(animationView);
                        ttsDuration = SystemClock.elapsedRealtime() - BilingualContrastActivity.this.playStartTime;
                        reportResult(content, 200, ttsPlayCost);

                    }

                    // Clears loading and returns the icon to its idle state; no report is sent on
                    // this path.
                    @Override
                    public void onFinish() {
                        LogUtils2.debug(TAG, "onPlayComplete");
                        isLoading = false;//播完了
                        animationView.cancelAnimation();
                        BilingualContrastActivity.this.resetPlayIcon(animationView);
                    }

                    // Failure path: shows a network-error toast for the code and reports that code
                    // with a cost of 0.
                    @Override
                    public void onError(int errorCode, String s, String s1) {
                        BilingualContrastActivity.this.isLoading = false;
                        BilingualContrastActivity.this.resetPlayIcon(animationView);
                        LogUtils2.debug(TAG, "onError");
                        ToastUtil.showNetworkErrorToast(activity, errorCode);
                        reportResult(content, errorCode, 0);
                    }

                    @Override
                    public void onPause() {

                    }

                    // Restores the idle icon but leaves isLoading unchanged.
                    @Override
                    public void onReset() {
                        BilingualContrastActivity.this.resetPlayIcon(animationView);
                        LogUtils2.debug(TAG, "onPause");
                    }

                    // Failure path that shows the generic playback-error toast instead of the
                    // network one.
                    @Override
                    public void onUnbind() {
                        BilingualContrastActivity.this.isLoading = false;
                        BilingualContrastActivity.this.resetPlayIcon(animationView);
                        LogUtils2.debug(TAG, "onFailed");
                        ToastUtils2.showToast(AppGlobal.application.getResources().getString(R.string.tts_play_error_tips));
                    }

                    // Opens the network error dialog, which showErrorDialog skips when the
                    // activity is finishing or destroyed.
                    @Override
                    public void onRefresh() {
                        LogUtils2.debug(TAG, "onNetworkError");
                        showErrorDialog();

                    }

                    // Audio has begun. The spinner is swapped back for the icon and the start-up
                    // cost is computed; for example, a request at 1000 ms and a start at 1350 ms
                    // give ttsPlayCost 350.
                    @Override
                    public void onStart() {
                        LogUtils2.debug(TAG, "ITtsListener | onPlayBegin: ");
                        progressBar.setVisibility(View.GONE);
                        animationView.setVisibility(View.VISIBLE);
                        animationView.cancelAnimation();
                        playStartTime = SystemClock.elapsedRealtime();
                        ttsPlayCost = playStartTime - startTime;
                        LogUtils2.info(TAG, "tts play cost time:" + ttsPlayCost);

                        // The icon style depends on two switches. Animated font symbols use
                        // FontSymbolHelper in both app variants. Otherwise the translator app
                        // plays the Lottie asset tinted with the primary color, and the other
                        // variant starts an animated vector drawable.
                        if (AppUtils2.isTranslatorApp()) {
                            if (SymbolsUtils.isSupportAnimationSymbols()) {
                                if (animationCallback != null) {
                                    SymbolsUtils.registerSymbolAnimCallback(animationView.getDrawable(), animationCallback);
                                }
                                FontSymbolHelper.getInstance().startAnimation(animationView.getDrawable());
                            } else {
                                animationView.cancelAnimation();
                                animationView.setAnimation("xiaolaba.json");
                                // The "**" key path matches every layer, so the whole animation is
                                // drawn in the current primary color; getValue reads the color on
                                // each frame, so later color changes show up.
                                animationView.addValueCallback(
                                        new KeyPath("**"),
                                        LottieProperty.COLOR_FILTER,
                                        new LottieValueCallback<ColorFilter>() {
                                            @Override
                                            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                                                int color = ConfigHolder.INSTANCE.getCompatPrimaryColor();
                                                return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                            }
                                        }
                                );
                                animationView.playAnimation();
                            }
                        } else {
                            // The symbol drawable is stopped first so startAnimation begins from a
                            // clean state. The cast assumes the symbol drawable implements
                            // Animatable.
                            if (SymbolsUtils.isSupportAnimationSymbols()) {
                                ((Animatable) animationView.getDrawable()).stop();
                                if (animationCallback != null) {
                                    SymbolsUtils.registerSymbolAnimCallback(animationView.getDrawable(), animationCallback);
                                }
                                FontSymbolHelper.getInstance().startAnimation(animationView.getDrawable());
                            } else {
                                // The night and day variants differ only in the index passed to
                                // VolumeDrawableUtil. The result is cast to
                                // AnimatedVectorDrawableCompat before start, so that helper must
                                // return that type.
                                if (NightUtils.isNightMode()) {
                                    animationView.setImageDrawable(VolumeDrawableUtil.getVolumeDrawable(activity, 5));
                                } else {
                                    animationView.setImageDrawable(VolumeDrawableUtil.getVolumeDrawable(activity, 4));
                                }
                                ((androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) animationView.getDrawable()).start();
                            }
                        }
                    }

                    @Override
                    public void onStop() {
                        BilingualContrastActivity.this.isLoading = false;
                        LogUtils2.debug(TAG, "onStop");
                        resetPlayIcon(animationView);
                        if (!BilingualContrastActivity.this.isLoading) {
                            animationView.clearAnimation();
                        }
                    }

                    // Sends one broadcast trace for this playback. It reads the side, language and
                    // content captured from the enclosing playTts call and the ttsDuration field.
                    private void reportResult(String content, int resultCode, long costTime) {
                        // Null or empty content is reported as length 0.
                        int length = TextUtils.isEmpty(content) ? 0 : content.length();
                        // "2" when the activity runs in a free-form window, otherwise "1".
                        String modeType = FreeFormUtils.isFreeFormMode(activity) ? "2" : "1";
                        TraceReport.reportBroadcast("11",
                                isOriginal ? "1" : "2",
                                languageCode,            // 播报大语种
                                String.valueOf(ttsDuration),                    // 播报时长
                                resultCode,                        // 播报错误码
                                1,
                                String.valueOf(length),         // 文字长度
                                String.valueOf(costTime),
                                modeType                 // modeType
                        );
                    }
                    }, "4",
                    isOriginal?"1":"2",
                    "0",
                    isOriginal?"1":"2"
        );


    }

    /**
     * Logs the enlarge click and a trace event, then opens the fullscreen preview with the given
     * text. The parameter really is named String, so inside the method that name means the text,
     * not the type.
     */
    private void openFullscreenPreview(String String) {
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            ReportUtils.reportClick("contrast", "enlarge", "global_translation");
        } else {
            ReportUtils.reportClick("contrast", "enlarge", "client");
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("source", "4");
        paramsMap.put("text_type", "1");
        DataAnalytics.getInstance().trackTraceEvent("007|003|01|086", paramsMap);

        // The preview gets the displayed text as it is, so for the original it is already trimmed
        // by the full-text page.
        FullscreenPreviewActivity.start(this, String);
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space in the layout, so the list beneath does
     * not move when it toggles.
     */
    private void setDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Handles the two toolbar buttons created in initToolbar. The ids are passed in because
     * addMenuItem returns them at runtime. Returns true for every item, including unknown ids, so
     * the click is always reported as consumed.
     */
    private boolean onMenuItemSelected(int originalEditMenuId, int playBackSettingsMenuId, MenuItem item) {
        int id = item.getItemId();
        // Edit opens OriginalDetailActivity with both joined texts and both language codes.
        // Request code 1 is the one onActivityResult looks for.
        if (id == originalEditMenuId) {
            Intent intent = new Intent();
            intent.putExtra("translate_orignal", originalText);
            intent.putExtra("translate_result", translatedText);

            if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                intent.putExtra("entrance", "overall_translation");
                ReportUtils.reportClick("contrast", "edit", "global_translation");
            } else {
                ReportUtils.reportClick("contrast", "edit", "client");
            }

            LogUtils2.info(TAG, "initTitle originalLanguageCode: " + originalLanguageCode + ", targetLanguageCode: " + targetLanguageCode);
            intent.putExtra("original_language_code", originalLanguageCode);
            intent.putExtra("target_language_code", targetLanguageCode);
            intent.setClass(BilingualContrastActivity.this, OriginalDetailActivity.class);
            startActivityForResult(intent, 1);

        } else if (id == playBackSettingsMenuId) {
            // Playback settings first logs the "more" click, then opens the speed sheet.
            if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                ReportUtils.reportClick("contrast", "more", "global_translation");
            } else {
                ReportUtils.reportClick("contrast", "more", "client");
            }
            showPlaybackSheet();
        }
        return true;
    }

    /**
     * Posted from onInitViews so the header has already been measured; an unmeasured header would
     * report height 0 and nothing would be padded.
     */
    private void applyTopInset() {
        topHeight = topView.getMeasuredHeight();
        // The header sits over the list, so the top padding equal to its height keeps the first
        // sentence visible below it. Example: a 180 px header gives 180 px of top padding.
        recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), topHeight, recyclerView.getPaddingEnd(), recyclerView.getPaddingBottom());
        // Scrolls by minus the header height so the list starts at its padded top instead of under
        // the header.
        recyclerView.scrollBy(0, -topHeight);
        // Moves the fast scroller track down by the header height so it starts below the header.
        scrollBarController.setVerticalOffset(topView.getMeasuredHeight(), 0);
        // Gives the full-text page the same top padding so both tabs begin below the header.
        fullContrastView.setPaddingRelative(fullContrastView.getPaddingStart(), topHeight, fullContrastView.getPaddingEnd(), fullContrastView.getPaddingBottom());
    }

    /**
     * runOnUiThread runs the block at once on the main thread and posts it otherwise, so this may
     * be called from any thread.
     */
    private void postVolumeColor(int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tintVolumeIcons(color);
                if (sentenceAdapter != null) {
                    sentenceAdapter.setTintColor(color);

                }

            }
        });
    }

    /**
     * Bound as the toolbar title click handler; the view argument is ignored.
     */
    private void scrollToTop(View view) {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Run after the list is attached (posted in onViewReady) so the fast scroller acts on a
     * laid-out list.
     */
    private void enableScrollEffect() {
        scrollBarController.setScrollBarEnabled(true);
    }

    /**
     * Guards against showing a dialog on an activity that is going away, which the window manager
     * would reject.
     */
    private void showErrorDialog() {
        if (!isFinishing() && !isDestroyed()) {
            errorDialog = DialogHelper.showNetworkErrorDialog(this, "3");
        }

    }

    /**
     * Stops any speech first so it cannot overlap the sheet's audition playback. The sheet is
     * built once and cached until onConfigurationChanged clears it.
     */
    private void showPlaybackSheet() {
        TTSPlayUtils.logTtsState(0, 0);
        TTSPlayUtils.stopTts();
        if (playbackSheet == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View panelView = inflater.inflate(R.layout.layout_playback_sheet, null);
            PlaybackSpeedView root =  (PlaybackSpeedView) panelView.findViewById(R.id.playback_speed_view);
            // The audition button plays a sample in "en" through the speed view itself; "14" is
            // the source code also used in the trace event below.
            playbackSheet = PlaybackSpeedSheet.INSTANCE.createSpeedSheet(this, panelView,"en","14",new PlaybackSpeedView.PlaybackSpeedListener() {
                @Override
                public void onAudition() {
                    root.startAudition("en");
                }
            });
        }
        // A second stop right before show, which also covers a cached sheet where the build branch
        // was skipped.
        TTSPlayUtils.stopTts();
        playbackSheet.show();

        Map<String, String> map = new HashMap<>();
        map.put("source", "14");
        DataAnalytics.getInstance().trackTraceEvent("086|20|1|10", map);
    }

    /**
     * Static with a weak reference so that pending delayed messages do not keep a finished
     * activity alive.
     */
    private static class UiHandler extends Handler {
        private WeakReference activityRef = null;

        private UiHandler(BilingualContrastActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The referent becomes null once the activity is collected; then the message is
            // dropped.
            BilingualContrastActivity activity = this.activityRef != null ? (BilingualContrastActivity) this.activityRef.get() : null;
            if (activity != null && msg.what == 0) {
                // Restores the view carried by the message.
                View activeView = (View) msg.obj;
                if (activeView != null) {
                    activeView.setAlpha(1.0f);
                }
            }
        }
    }

    /**
     * Wires the full-text page just inflated in instantiateItem: text views, copy buttons, speaker
     * and fullscreen icons, their symbols and accessibility labels. It runs again each time page 1
     * is rebuilt, so every field set here is replaced by the views of the new page.
     */
    private void initTranslationViews() {
        originText = fullContrastView.findViewById(R.id.translate_origin);
        resultText = fullContrastView.findViewById(R.id.translate_result);

        // Returning true for every event consumes the whole gesture, so the TextView's own touch
        // handling never runs; only a near-stationary release opens the editor.
        originText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownY = (int) event.getY();
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    touchUpY = (int) event.getY();
                    // A vertical travel under 50 px counts as a tap. Example: down at 300, up at
                    // 340 opens the editor; up at 360 does not.
                    if (Math.abs(touchUpY - touchDownY) < 50) {
                        Intent intent = new Intent();
                        intent.putExtra("translate_orignal", originalText);
                        intent.putExtra("translate_result", translatedText);
                        intent.setClass(activity, OriginalDetailActivity.class);
                        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                            intent.putExtra("entrance", "overall_translation");
                        }
                        startActivityForResult(intent, 1);
                    }
                }
                return true;
            }
        });
        ImageView translateResultCopy = fullContrastView.findViewById(R.id.jovi_translate_result_copy);
        ImageView translateOrignalCopy = fullContrastView.findViewById(R.id.jovi_translate_orignal_copy);
        // Both copy icons get the same symbol, style, color and fallback drawable; the number is
        // passed to SymbolsUtils as it stands.
        SymbolsUtils.fitSymbolByType(translateResultCopy, 1073304,
                SymbolType.VLISTITEM_ICON,
                getColor(R.color.symbol_color_80_80),
                R.drawable.selector_ic_copy_black);
        SymbolsUtils.fitSymbolByType(translateOrignalCopy, 1073304,
                SymbolType.VLISTITEM_ICON,
                getColor(R.color.symbol_color_80_80),
                R.drawable.selector_ic_copy_black);
        // Each copy button logs a click, shows the copied toast, copies the current text of its
        // own side, and dims itself for 300 ms.
        translateResultCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    ReportUtils.reportClick("contrast", "copy", "global_translation");
                } else {
                    ReportUtils.reportClick("contrast", "copy", "client");
                }
                ToastUtils2.showToast(AppGlobal.application.getString(R.string.jovi_has_copy));
                copyToClipboard(false, resultText.getText().toString());
                translateResultCopy.setAlpha(0.3f);
                // obtainMessage(0, view) matches the what == 0 check in UiHandler, which restores
                // this button's alpha.
                BilingualContrastActivity.this.uiHandler.sendMessageDelayed(BilingualContrastActivity.this.uiHandler.obtainMessage(0, translateResultCopy), 300L);

            }
        });

        translateOrignalCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    ReportUtils.reportClick("contrast", "copy", "global_translation");
                } else {
                    ReportUtils.reportClick("contrast", "copy", "client");
                }
                ToastUtils2.showToast(AppGlobal.application.getString(R.string.jovi_has_copy));
                copyToClipboard(true, originText.getText().toString());

                translateOrignalCopy.setAlpha(0.3f);
                BilingualContrastActivity.this.uiHandler.sendMessageDelayed(BilingualContrastActivity.this.uiHandler.obtainMessage(0, translateOrignalCopy), 300L);
            }
        });

        originSpeech = fullContrastView.findViewById(R.id.jovi_translate_orignal_speech);
        originFullScreen = fullContrastView.findViewById(R.id.jovi_translate_orignal_full_screen);
        resultFullScreen = fullContrastView.findViewById(R.id.jovi_translate_result_full_screen);
        resultSpeech = fullContrastView.findViewById(R.id.jovi_translate_result_speech);
        originProgress = fullContrastView.findViewById(R.id.jovi_original_progress);
        resultProgress = fullContrastView.findViewById(R.id.jovi_result_progress);
        // Both speaker views are passed to NightUtils.forbidNightMode with argument 0.
        NightUtils.forbidNightMode(originSpeech, 0);
        NightUtils.forbidNightMode(resultSpeech, 0);
        // Initial speaker icons follow the same split as playback. The translator app uses a
        // primary-colored symbol or the Lottie asset; the other variant uses a styled symbol or a
        // drawable selector.
        if (AppUtils2.isTranslatorApp()) {
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                SymbolsUtils.setImageSymbol(originSpeech, 917862,
                        ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
                SymbolsUtils.setImageSymbol(resultSpeech, 917862,
                        ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
            } else {
                originSpeech.setAnimation("xiaolaba.json");
                resultSpeech.setAnimation("xiaolaba.json");
            }
        } else {
            if (SymbolsUtils.isSymbolsSupported(this)) {
                SymbolsUtils.setImageSymbolStyled(originSpeech, 1073268,
                        getColor(R.color.symbol_color_80_80), R.drawable.ic_volume_black_3, "varColor");
                SymbolsUtils.setImageSymbolStyled(resultSpeech, 1073268,
                        getColor(R.color.symbol_color_80_80), R.drawable.ic_volume_black_3, "varColor");
            } else {
                originSpeech.setImageResource(R.drawable.selector_ic_volume_black_3);
                resultSpeech.setImageResource(R.drawable.selector_ic_volume_black_3);
            }
        }
        // All four icons route to onClick, which switches on the view id.
        originSpeech.setOnClickListener(this);
        originFullScreen.setOnClickListener(this);
        resultFullScreen.setOnClickListener(this);
        resultSpeech.setOnClickListener(this);
        // 1005 and 1002 are passed to TalkBackUtils2 as they stand, together with the spoken label
        // for each view.
        TalkBackUtils2.setAccessibilityProperty(originSpeech, 1005, getString(R.string.talkback_play_original));
        TalkBackUtils2.setAccessibilityProperty(translateOrignalCopy, 1005, getString(R.string.talkback_copy_priginal));
        TalkBackUtils2.setAccessibilityProperty(originFullScreen, 1005, getString(R.string.talkback_enter_full));
        TalkBackUtils2.setAccessibilityProperty(resultSpeech, 1005, getString(R.string.talkback_play_translation));
        TalkBackUtils2.setAccessibilityProperty(translateResultCopy, 1005, getString(R.string.copy_translation));
        TalkBackUtils2.setAccessibilityProperty(resultFullScreen, 1005, getString(R.string.talkback_enter_full));
        SymbolsUtils.fitSymbolByType(originFullScreen, 1073355, SymbolType.VLISTITEM_ICON, getColor(R.color.symbol_color_80_80), R.drawable.selector_ic_fullscreen_black);
        SymbolsUtils.fitSymbolByType(resultFullScreen, 1073355, SymbolType.VLISTITEM_ICON, getColor(R.color.symbol_color_80_80), R.drawable.selector_ic_fullscreen_black);
    }

    /**
     * Appends a newline after every element, so ["Hi", "Bye"] gives "Hi\nBye\n". A null or empty
     * array gives "".
     */
    private String joinLines(String[] lines) {
        String result = "";
        if (lines != null && lines.length > 0) {
            int arrayLength = lines.length;

            for (int i = 0; i < arrayLength; ++i) {
                result = result + lines[i];
                result = result + "\n";
            }

        }
        return result;
    }

    /**
     * Builds the toolbar: title, back navigation, title tap that scrolls to the top, and two menu
     * buttons whose runtime ids are captured by the click lambda.
     */
    private void initToolbar() {

        topView = findViewById(R.id.topview);
        toolbar = (VToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.bilingual_control));

        // 3859 is passed to setNavigationIcon as it stands.
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnTitleClickListener(this::scrollToTop);

        divider = (VDivider) findViewById(R.id.divider);

        int originalEditMenuId = toolbar.addMenuItem(R.drawable.selector_bilingual_ic_translation_edit);
        toolbar.setMenuItemContentDescription(originalEditMenuId, getString(R.string.edit_original));

        int playBackSettingsMenuId = toolbar.addMenuItem(R.drawable.selector_playback_setting);
        toolbar.setMenuItemContentDescription(playBackSettingsMenuId, getString(R.string.playback_setting));

        toolbar.setMenuItemClickListener(item -> onMenuItemSelected(originalEditMenuId, playBackSettingsMenuId, item));
    }


    /**
     * Back navigation simply finishes the activity; no result is set.
     */
    private void onNavigationClick(View view) {
        finish();
    }


    /**
     * Recolors both speaker icons in the translator app only; the other variant keeps its fixed
     * icon color. Null checks cover calls that arrive before page 1 has been built.
     */
    private void tintVolumeIcons(final int color) {
        if (!AppUtils2.isTranslatorApp()) return;
        if (originSpeech != null) {
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                SymbolsUtils.setImageSymbol(originSpeech, 917862, color, R.drawable.ic_volume_blue_3);
            } else {
                // Adds a Lottie color filter callback for every layer; the color is the one
                // captured when this method was called.
                originSpeech.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER,new LottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                });
            }
        }
        if (resultSpeech != null) {
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                SymbolsUtils.setImageSymbol(resultSpeech, 917862, color, R.drawable.ic_volume_blue_3);
            } else {
                resultSpeech.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                });
            }
        }
    }

    /**
     * Returns a speaker icon to its idle image and stops any animation on it. When the page has
     * stopped, it also hides the spinner and clears loading, because no further engine callbacks
     * are relied on after onStop.
     */
    private void resetPlayIcon(LottieAnimationView animationView) {
        LogUtils2.debug(TAG, "setPlayStopImg");
        if (animationView == null)
            return;
        LogUtils2.debug(TAG, "setPlayStopImg: isPageStop = " + this.pageStopped);
        if (this.pageStopped) {
            if (this.loadingProgress != null) {
                this.loadingProgress.setVisibility(View.GONE);
            }

            animationView.setVisibility(View.VISIBLE);
            this.isLoading = false;
        }

        // The idle image mirrors the playing branch in playTts. Symbols are stopped and then set
        // again; otherwise any running animation is cancelled and a static volume drawable is set.
        if (AppUtils2.isTranslatorApp()) {
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                FontSymbolHelper.getInstance().stopAnimation(animationView.getDrawable());
                SymbolsUtils.setImageSymbol(animationView, 917862,
                        ConfigHolder.INSTANCE.getCompatPrimaryColor(), R.drawable.ic_volume_blue_3);
            } else {
                animationView.cancelAnimation();
                animationView.setProgress(0);
                animationView.clearAnimation();
                // The instanceof check already excludes null, so the cast to
                // AnimatedVectorDrawableCompat only happens for drawables of that type.
                Drawable drawable = animationView.getDrawable();
                if (drawable != null && drawable instanceof androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) {
                    ((androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) drawable).stop();
                }
                animationView.setImageResource(R.drawable.ic_volume_small_3);
            }
        } else {
            if (SymbolsUtils.isSupportAnimationSymbols()) {
                FontSymbolHelper.getInstance().stopAnimation(animationView.getDrawable());
                SymbolsUtils.setImageSymbolStyled(animationView, 1073268,
                        getColor(R.color.symbol_color_80_80), R.drawable.ic_volume_black_3, "varColor");
            } else {
                animationView.clearAnimation();
                Drawable drawable = animationView.getDrawable();
                if (drawable != null
                        && drawable instanceof androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) {
                    ((androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) drawable).stop();
                }
                animationView.setImageResource(R.drawable.selector_ic_volume_small_3);
            }
        }

    }

    /**
     * Key code 541, on release, scrolls the sentence list to the top and consumes the event. Other
     * keys and the press event go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils2.debug(TAG, "dispatchKeyEvent " + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 541) {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Tells BaseActivity to keep the orientation locked for this screen.
     */
    @Override
    protected boolean isOrientationLocked() {
        return true;
    }

    /**
     * The two LevelListener callbacks below are left empty; this screen reacts only to
     * onValuesChanged.
     */
    @Override
    public void onLevelChanged(int value, int valueCount) {

    }

    @Override
    public void onRangeChanged(int first, int second, int third) {

    }

    /**
     * Layout that supplies topview, toolbar, divider, tabLayout and viewpager.
     */
    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_bilingual_contrast;
    }

    /**
     * Relies on fields set in onViewReady (divider, topView, tabLayout, viewPager, sentenceView,
     * recyclerView, scrollBarController), so it must run after it.
     */
    @Override
    protected void onInitViews() {
        super.onInitViews();
        LogUtils2.info(TAG, "initBlur:" + RoundCornerHolder.INSTANCE.isScrollbarSupported());
        // Brought to the front so the header and divider draw over list content that scrolls
        // beneath them.
        this.divider.bringToFront();
        this.topView.bringToFront();
        if (RoundCornerHolder.INSTANCE.isScrollbarSupported()) {
            // Both tabs start fully unblurred; scrollPercentListener raises the first value as
            // content scrolls under the header.
            this.blurPercents = Arrays.asList(0.0f, 0.0f);
            this.tabBlurHelper = new com.torviria.widget.tabs.BlurHelper(this);
            this.tabBlurHelper.attach(this.topView, this.tabLayout, this.viewPager, this.blurPercents);
            com.torviria.core.utils.ViewCompat.setRoundedCornerRadius(topView, 0.0f);
            this.topView.setBlurAlpha(0.0f);
            this.topView.setBlurAlphaAndMaterialAlpha(0.0f);
            this.topView.setBlurEnabled(true);
        } else {
            // Without scrollbar support the header, toolbar and tabs get the same solid card color
            // instead of blur.
            this.topView.setBackgroundColor(getColor(R.color.preference_card_background_rom15_0));
            this.toolbar.setUseVToolbarOSBackground(false);
            this.toolbar.setBackgroundColor(getColor(R.color.preference_card_background_rom15_0));
            this.tabLayout.setBackgroundColorResId(R.color.preference_card_background_rom15_0);
        }

        // The same padding value is passed to both blur calculations, so live scrolling and nested
        // translation use one reference offset.
        final int scrollPadding = getResources().getDimensionPixelSize(R.dimen.dimen_12);
        final NestedScrollLayout nestedScrollLayout = sentenceView.findViewById(R.id.nested_scroll_layout);
        // Nested overscroll drives the scroller position and the divider, and, when blur is
        // supported, recalculates the blur percentages.
        nestedScrollLayout.setNestedListener(new NestedListener() {
            @Override
            public void onScrolled(View view, int dxUnconsumed, int dyUnconsumed, int dxRemaining, int dyRemaining) {
                boolean scrollbarSupported = RoundCornerHolder.INSTANCE.isScrollbarSupported();
                if (scrollbarSupported) {
                    zalriNixHelper.onScrollChanged(recyclerView, scrollPadding, 0, topView, null, scrollPercentListener);
                }

            }

            @Override
            public void onTranslationChanged(float consumed) {
                scrollBarController.updateTranslationY(consumed);
                // Only while the list is at its start does the translation decide the divider; it
                // is shown while the consumed translation is negative.
                if (scrollOffset <= 0) {
                    setDividerVisibility(consumed < 0);
                }
                boolean scrollbarSupported = RoundCornerHolder.INSTANCE.isScrollbarSupported();
                if (scrollbarSupported) {
                    zalriNixHelper.calculateNestedScroll(recyclerView, scrollPadding, 0, topView, null, consumed, scrollPercentListener);
                }
            }
        });

        // Tracks list scroll to keep scrollOffset current and shows the divider whenever the list
        // is away from its start once the scroll state changes.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                setDividerVisibility(scrollOffset != 0);
            }
        });
        // Posting defers the inset until after the first layout pass, when the header has a real
        // height.
        topView.post(this::applyTopInset);

    }

    /**
     * Reads both arrays from the launching intent, builds the joined texts, and pushes the arrays
     * into the adapter if onViewReady already created it.
     */
    @Override
    protected void onInitData() {
        // A missing extra gives a null array, which joinLines turns into "".
        if (this.getIntent() != null) {
            Intent intent = this.getIntent();
            this.originalArray = intent.getStringArrayExtra("translate_orignal");
            originalText = joinLines(originalArray);
            this.translatedArray = intent.getStringArrayExtra("translate_result");
            translatedText = joinLines(translatedArray);
        }
        if (this.sentenceAdapter != null) {
            this.sentenceAdapter.setData(originalArray, translatedArray);
            this.sentenceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collapses the primary and highlighted colors into one color through ConfigHolder, then
     * applies it to the page icons and the sentence adapter.
     */
    @Override
    public void onValuesChanged(int primaryColor, int[] highlightedColors) {
        int resultColor = ConfigHolder.INSTANCE.getPrimaryColorForWheel(primaryColor, highlightedColors);
        postVolumeColor(resultColor);
    }

    /**
     * Handles the return from OriginalDetailActivity (request 1, result 1). It replaces the
     * arrays, the joined texts, the sentence list, both text views and their labels, and the
     * entrance.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the activity field assigned in onViewReady, so this assumes that method has already
        // run.
        if (activity.isFinishing()) {
            return;
        }
        if (requestCode == 1 && resultCode == 1) {
            this.originalArray = data.getStringArrayExtra("translate_orignal");
            originalText = joinLines(originalArray);
            LogUtils2.info(TAG, "initializeData=" + originalText);
            this.translatedArray = data.getStringArrayExtra("translate_result");
            translatedText = joinLines(translatedArray);
            sentenceAdapter.setData(originalArray, translatedArray);
            sentenceAdapter.notifyDataSetChanged();
            // The original is shown trimmed, which drops the trailing newline joinLines adds; the
            // translation keeps it.
            originText.setText(originalText.trim());
            TalkBackUtils2.setAccessibilityProperty(originText, 1002, getString(R.string.translate_result_origin_title) + getString(R.string.blank_space) + getString(R.string.blank_space) + originText.getText().toString());

            resultText.setText(translatedText);
            TalkBackUtils2.setAccessibilityProperty(resultText, 1002, getString(R.string.translate_result_title_tip) + getString(R.string.blank_space) + resultText.getText().toString());

            // Takes the entrance from the result; if the result lacks the extra, entrance becomes
            // null and later reports use the client label.
            this.entrance = data.getStringExtra("entrance");
        }

    }

    @Override
    public void onBackPressed() {
        LogUtils2.debug(TAG, "onBackPressed");
        super.onBackPressed();
    }

    /**
     * Dispatches the page's speaker and fullscreen icons by view id. Playback needs a network;
     * without one an error dialog opens instead.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jovi_translate_orignal_speech) {
            if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                ReportUtils.reportClick("contrast", "phone", "global_translation");
            } else {
                ReportUtils.reportClick("contrast", "phone", "client");
            }

            // Network is checked before any playback so the user gets the dialog instead of a
            // failing request.
            if (NetworkUtils.isNetworkAvailable()) {
                NetworkDialogHelper.showVolumeTip();
                try {
                    // If the source language is the "auto" label, it is replaced by the stored
                    // origin language (default "zh-CHS"). The replacement stays in
                    // fromLanguageName for later taps.
                    if (TextUtils.equals(activity.getString(R.string.translate_text_auto), fromLanguageName)) {
                        String defaultLanguage = LanguagePrefs.getLanguageDisplay(AppGlobal.application, "key_origin_lan", "zh-CHS");
                        fromLanguageName = LanguageUtils2.getLanguageText(activity, defaultLanguage);
                    }
                    LogUtils2.info(TAG, "mFromLanguage = " + fromLanguageName);
                    String playingLanguage = LanguageUtils2.getLanguageCode(activity, fromLanguageName);
                    // The original is only played when its language is in the supported target
                    // list; otherwise a not-supported toast appears.
                    if (TranslateConfig.LanguageLists.targetLanguages.contains(playingLanguage)) {
                        // The result side is returned to its icon with no spinner before the
                        // original starts.
                        resultSpeech.setVisibility(View.VISIBLE);
                        resultProgress.setVisibility(View.GONE);
                        playTts(true, originText.getText().toString(), playingLanguage, originSpeech, originProgress);
                    } else {
                        // Shown when the resolved language code is missing from TranslateConfig's
                        // target list.
                        ToastUtils2.showToast(activity.getString(R.string.no_support_lan));
                    }
                } catch (Exception e) {
                    // Any exception during language lookup or playback start is logged and
                    // swallowed, so a tap never crashes the screen.
                    LogUtils2.debug(TAG, "e = " + e);
                }
            } else {
                // The dialog is skipped while the activity is finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                } else {
                    errorDialog = DialogHelper.showNetworkErrorDialog(activity, "3");
                }
            }
        } else if (id == R.id.jovi_translate_result_speech) {
            if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                ReportUtils.reportClick("contrast", "phone", "global_translation");
            } else {
                ReportUtils.reportClick("contrast", "phone", "client");
            }
            if (NetworkUtils.isNetworkAvailable()) {
                NetworkDialogHelper.showVolumeTip();
                try {
                    originSpeech.setVisibility(View.VISIBLE);
                    originProgress.setVisibility(View.GONE);
                    // The translation side plays without the support-list check applied to the
                    // original; its code comes from the target language name.
                    playTts(false, resultText.getText().toString(), LanguageUtils2.getLanguageCode(activity, toLanguageName), resultSpeech, resultProgress);

                } catch (Exception e) {
                    LogUtils2.debug(TAG, "e = " + e);
                }
            } else {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                } else {
                    errorDialog = DialogHelper.showNetworkErrorDialog(activity, "3");
                }
            }

        } else if (id == R.id.jovi_translate_result_full_screen) {
            // Dims the icon and restores it 300 ms later through UiHandler, giving press feedback
            // while the preview opens.
            resultFullScreen.setAlpha(0.3f);

            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0, resultFullScreen), 300L);

            openFullscreenPreview(resultText.getText().toString());
        } else if (id == R.id.jovi_translate_orignal_full_screen) {
            originFullScreen.setAlpha(0.3f);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0, originFullScreen), 300L);

            openFullscreenPreview(originText.getText().toString());
        }
    }

    /**
     * Rebuilds state that depends on the window after a configuration change, then gives the
     * full-text page its top padding again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils2.info(TAG, "onConfigurationChanged");
        // A visible sheet is dismissed and rebuilt at once; clearing the field makes
        // showPlaybackSheet build a new one for the new configuration.
        if (playbackSheet != null && playbackSheet.isShowing()) {
            playbackSheet.dismiss();
            playbackSheet = null;
            showPlaybackSheet();

        } else {
            // A hidden sheet is discarded so the next open builds it with current resources.
            playbackSheet = null;
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and recreate
        // its pages, so page 1 is inflated again with the layout that matches the new window.
        pagerAdapter.notifyDataSetChanged();
        // Uses the stored topHeight instead of measuring again.
        fullContrastView.setPaddingRelative(fullContrastView.getPaddingStart(), topHeight, fullContrastView.getPaddingEnd(), fullContrastView.getPaddingBottom());
    }

    /**
     * Releases what this screen registered: the registry listener, the tab blur helper, the symbol
     * animation callback on the last played icon, the adapter's animation callbacks and the theme
     * icon listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallbackDispatcher.getInstance().notifyCallback();
        CallbackRegistry.getInstance().removeListener(this);
        if (this.tabBlurHelper != null) {
            this.tabBlurHelper.release();
        }
        SymbolsUtils.unregisterSymbolAnimCallback(currentAnimView, animationCallback);
        if (sentenceAdapter != null) {
            sentenceAdapter.clearAnimationCallback();
        }
        AppGlobal.getInstance().releaseThemeIconListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * Setting pageStopped before resetPlayIcon makes the reset also hide the spinner and clear
     * loading; playback is then stopped while the page is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils2.debug(TAG, "onStop");
        this.pageStopped = true;
        resetPlayIcon(currentAnimView);
        TTSPlayUtils.stopTts();
    }

    /**
     * Builds the whole view tree: handler, toolbar, language names and codes, the sentence list
     * with its adapter and fast scroller, both pager pages and the tabs. It ends by registering
     * with CallbackRegistry.
     */
    @Override
    protected void onViewReady() {
        super.onViewReady();
        AppGlobal.getInstance().initThemeIconManager();
        // Must be created before any copy or fullscreen button can be clicked, since their
        // handlers post to it.
        uiHandler = new UiHandler(this);
        activity = this;
        initToolbar();

        // Read before the adapter is built, because the adapter receives the entrance.
        this.entrance = this.getIntent().getStringExtra("entrance");
        this.animationCallback = SymbolsUtils.getAnimationCallback();
        // The page view is reported here only for the client entrance.
        if (TextUtils.isEmpty(entrance) || !entrance.equals("overall_translation")) {
            ReportUtils.reportPage("contrast", "client");
        }
        LogUtils2.info(TAG, "initView ---> entrance:" + entrance);
        this.tabLayout = (VTabLayout) findViewById(R.id.tabLayout);

        // Global translation stores language codes, defaulting to "auto" and "zh-CHS", and turns
        // them into display names. The client path stores display names and turns them into codes.
        if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
            LogUtils2.info(TAG, "excute entrance:" + entrance);
            originalLanguageCode = (String) LanguagePrefs.getDefaultPreference(AppGlobal.application, "global_from_lang_code", "auto");
            targetLanguageCode = (String) LanguagePrefs.getDefaultPreference(AppGlobal.application, "global_to_lang_code", "zh-CHS");

            LogUtils2.info(TAG, "initView ---> originalLanguageCode:" + originalLanguageCode + ", + targetLanguageCode: " + targetLanguageCode);
            fromLanguageName = LanguageUtils2.getLanguageText(AppGlobal.application, originalLanguageCode);
            toLanguageName = LanguageUtils2.getLanguageText(AppGlobal.application, targetLanguageCode);
        } else {
            String launageFrom = LanguagePrefs.getLeftLanguage(AppGlobal.application);
            String launageTarget = LanguagePrefs.getRightLanguage(AppGlobal.application);
            LogUtils2.info(TAG, "initView ---> launageFrom:" + launageFrom + ", + launageTarget: " + launageTarget);
            fromLanguageName = launageFrom;
            toLanguageName = launageTarget;
            originalLanguageCode = NetworkDialogHelper.textToLanguageCode(activity, launageFrom);
            targetLanguageCode = NetworkDialogHelper.textToLanguageCode(activity, toLanguageName);
        }
        LogUtils2.info(TAG, "initView ---> mFromLanguage:" + fromLanguageName + ", mToLanguage: " + toLanguageName
                + ", originalLanguageCode: " + originalLanguageCode + ", targetLanguageCode: " + targetLanguageCode);

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.layoutInflater = this.getLayoutInflater();
        // Page 0 is inflated once here and reused by instantiateItem; it has no parent, so the
        // pager can add it.
        this.sentenceView = layoutInflater.inflate(R.layout.bilingual_sentence_view, (ViewGroup) null);

        this.recyclerView = (VRecyclerView) this.sentenceView.findViewById(R.id.rv);
        // Fixed size lets the list skip relayout of itself when the adapter content changes.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Change animations are turned off right after, so item updates redraw without the default
        // cross-fade.
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Built with the arrays held at this moment; onInitData and onActivityResult later push
        // fresh arrays through setData.
        this.sentenceAdapter = new ContrastSentenceAdapter(activity, originalArray, translatedArray, this.entrance,this.animationCallback,"11");
        this.sentenceAdapter.setLanguages(fromLanguageName, toLanguageName);
        this.recyclerView.setAdapter(sentenceAdapter);
        // The fast scroller comes from RoundCornerHolder, and the list's own vertical scrollbar is
        // disabled so only one bar is drawn.
        this.scrollBarController = RoundCornerHolder.INSTANCE.createFastScroller(recyclerView);
        this.recyclerView.setVerticalScrollBarEnabled(false);
        this.scrollBarController.setScrollBarVisible(true);
        this.recyclerView.post(this::enableScrollEffect);

        // The scroll variant of the full-text layout is used only on a non-tablet in a small
        // multi-window.
        useScrollLayout = ScreenUtils2.isInSmallMultiWindow(this);
        // Inflated here so fullContrastView is non-null before the pager builds page 1;
        // instantiateItem inflates a fresh copy and overwrites the field.
        if (!WindowUtil.isTablet() && useScrollLayout) {
            this.fullContrastView = this.layoutInflater.inflate(R.layout.bilingual_full_contrast_scroll, viewPager, false);
        } else {
            this.fullContrastView = this.layoutInflater.inflate(R.layout.bilingual_full_contrast, viewPager, false);
        }

        // Tablets get 12 sp titles on the full-text page.
        resultTitle = (TextView) fullContrastView.findViewById(R.id.translate_result_title);
        originTitle = (TextView) fullContrastView.findViewById(R.id.translate_origin_title);
        if (WindowUtil.isTablet()) {
            resultTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            originTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        }

        // Two fixed pages. Page 0 reuses the single sentence view. Page 1 is inflated anew on
        // every instantiation and wired through initTranslationViews and the current texts.
        this.pagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                // Any position other than 1 maps to the sentence view; getCount limits positions
                // to 0 and 1.
                if (position != 1) {
                    view = sentenceView;
                } else {
                    // The multi-window state is checked again, so a rebuild after a window change
                    // picks the matching layout.
                    useScrollLayout = ScreenUtils2.isInSmallMultiWindow(BilingualContrastActivity.this);
                    if (!WindowUtil.isTablet() && useScrollLayout) {
                        fullContrastView = layoutInflater
                                .inflate(R.layout.bilingual_full_contrast_scroll, viewPager, false);
                    } else {
                        fullContrastView = layoutInflater
                                .inflate(R.layout.bilingual_full_contrast, viewPager, false);
                    }
                    // Must follow the inflation above, since it looks up its views in the new
                    // fullContrastView.
                    initTranslationViews();
                    resultTitle = (TextView) fullContrastView.findViewById(R.id.translate_result_title);
                    originTitle = (TextView) fullContrastView.findViewById(R.id.translate_origin_title);
                    if (WindowUtil.isTablet()) {
                        resultTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        originTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                    }
                    // The texts come from the fields, so a rebuilt page shows the latest edited
                    // content.
                    originText.setText(originalText.trim());
                    TalkBackUtils2.setAccessibilityProperty(originText, 1002,
                            getString(R.string.translate_result_origin_title) + getString(R.string.blank_space) + originText.getText().toString());

                    resultText.setText(translatedText);
                    TalkBackUtils2.setAccessibilityProperty(resultText, 1002,
                            getString(R.string.translate_result_title_tip) + getString(R.string.blank_space) + resultText.getText().toString());

                    view = fullContrastView;
                }
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild both pages
            // instead of keeping the old ones.
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }

        };

        // Tab order matches pager positions: sentence contrast first, full text second.
        tabLayout.addTab(this.getResources().getString(R.string.sentence_by_sentence_contrast_title));
        tabLayout.addTab(this.getResources().getString(R.string.full_text_contrast_title));
        viewPager.setAdapter(this.pagerAdapter);
        // Two-way link: swipes move the tab indicator, and tab taps change the page.
        viewPager.addOnPageChangeListener(new VTabLayoutInternal.TabLayoutOnPageChangeListener(this.tabLayout));
        tabLayout.setOnTabSelectedListener(new VTabLayoutInternal.ViewPagerOnTabSelectedListener(viewPager));

        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!TextUtils.isEmpty(entrance) && entrance.equals("overall_translation")) {
                    ReportUtils.reportClick("contrast", position == 0 ? "sentence" : "full_text", "global_translation");
                } else {
                    ReportUtils.reportClick("contrast", position == 0 ? "sentence" : "full_text", "client");
                }
                LogUtils2.debug(TAG, "onPageSelected" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 2 is ViewPager's settling state; speech is stopped once a page change
                // settles so audio from the previous page does not continue.
                if (state == 2) {
                    TTSPlayUtils.stopTts();
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Registration is undone in onDestroy.
        CallbackRegistry.getInstance().addListener(this);
    }

    /**
     * BaseActivity hook; this screen returns false.
     */
    @Override
    protected boolean isNonGridDevice() {
        return false;
    }
}
