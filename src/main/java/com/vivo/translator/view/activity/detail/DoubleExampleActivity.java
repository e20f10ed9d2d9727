/*
 * Shows a page of bilingual example statements handed over by the launching intent, plays their
 * speech on request and offers a single-word translation popup for tapped English words.
 * startDoubleExample packs the language codes and a DoubleExampleStatementBean, and onSetupViews
 * reads them back and passes the bean to the child view. The child view's callbacks lead either to
 * playTts, whose playback events arrive in ttsListener, or to translateWord, whose result arrives
 * in translateListener and opens the popup. onSetupListeners and onSetupViews use the toolbar,
 * scroll view and child view found in onPreSetup, so onPreSetup must run first. An action in the
 * popup returns the current translation to the caller through finishWithResult.
 */
package com.vivo.translator.view.activity.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable2;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.AppTranslator;
import audioplayer.AudioSource;
import app.base.BaseActivity;
import app.base.DialogHelper;
import app.base.ToastHelper;
import app.base.TranslateCallback;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.translator.ui.custom.SpringEffecScrollView;
import com.vivo.translator.R;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.model.bean.DoubleExampleStatementBean;
import com.vivo.translator.model.bean.OfflineTranslateBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TranslateErrorBean;
import com.vivo.translator.model.bean.TranslateWordBean;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.custom.SingleWordPopupWindow;
import com.vivo.translator.view.custom.detail.DoubleExampleChildView;
import app.tts.OnlinePlayEngine;
import app.tts.TranslateEngine;
import app.tts.TtsEngineManager;
import feature.FontSymbolHelper;
import app.util2.MainUtils;
import app.util2.TraceReporter;
import app.translate.TranslateListener;
import app.listener2.AudioCallback;
import zalrinix.ScrollPercentCalculator;
import zalrinix.ScrollPercentCallback;
import dialog2.TextStyle;
import app.theme.SymbolsUtils;
import app.ui.ViewHelper;
import app.util.ColorUtil;
import app.util.DataAnalytics;
import app.util.FreeformUtils;
import app.util.LogUtil2;
import app.util.NetworkUtil2;
import app.util.ToastUtil;
import app.util.WindowUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the tapped word, its bounds and its translation in fields between the request and the
 * popup, so only the most recent word's state is kept.
 */
public class DoubleExampleActivity extends BaseActivity {
    // Hover effect for the title bar: none on a device without a pointer hover kit.
    private com.vivo.widget.hover.HoverEffect hoverEffect;

    private String logTag = "DoubleExampleActivityLog";
    Activity activity;
    private SpringEffecScrollView scrollView;
    private VToolbar toolbar;
    private LinearLayout contentLayout;
    private DoubleExampleChildView childView;

    private ImageView previewImage;
    /**
     * Time from the play request to the engine's onStart, in milliseconds; it is reported when
     * audio data arrives.
     */
    private long ttsCostTime;
    /**
     * Elapsed-realtime mark set in playTts and reset to zero on stop, cancel, error and destroy.
     */
    private long ttsStartTime;
    private AudioCallback ttsListener;
    /**
     * Bean of the last started playback, compared by TTS id so that a second tap on the same item
     * stops it instead of replaying it.
     */
    private TextChatBean lastTtsBean;
    private Dialog networkDialog;


    /* 单词解析相关 */
    private TextView wordView;
    private String originText;
    private String fromLanCode; // 自动(auto)/明确语言(en)
    private String toLanCode; // 明确语言(zh)
    /**
     * Cleared by clearResults before every word request, so the popup never pairs a new word with
     * an old result.
     */
    private List<BaseTextTranslateBean> responseBeans;
    private DetectBean detectBean;
    private SingleWordPopupWindow popupWindow;
    private TextStyle wordCallback;
    /**
     * Left, top, right and bottom of the tapped word; null when the text came from
     * showTextIntoView.
     */
    private int[] positions;
    private Animatable2.AnimationCallback animationCallback;

    /**
     * The extra keys, including the lower-case "l" in "TolanCode", must match what onSetupViews
     * reads; the caller gets the reply in onActivityResult under requestCode.
     */
    public static void startDoubleExample(Activity activity, String fromLanCode, String toLanCode, DoubleExampleStatementBean responseBean, int requestCode) {
        Intent intent = new Intent(activity, DoubleExampleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FromLanCode", fromLanCode);
        bundle.putString("TolanCode", toLanCode);
        bundle.putSerializable("ResponseTextBeans", responseBean);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * setResult only returns this intent to the caller; naming DetailActivity does not start that
     * activity. The cast of responseBeans needs the list object to implement Serializable at
     * runtime.
     */
    private void finishWithResult() {

        Intent intent = new Intent(this, DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Source", 6);
        bundle.putString("FromLanCode", fromLanCode);
        bundle.putString("TolanCode", toLanCode);
        bundle.putString("OriginText", originText);
        bundle.putSerializable("ResponseTextBeans", (Serializable) responseBeans);
        bundle.putSerializable("DetectBean", detectBean);
        intent.putExtras(bundle);
        setResult(212, intent);
        finish();
    }

    private void clearResults() {
        detectBean = null;
        responseBeans = null;
    }

    private void releaseScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Offline-only items show a toast and play nothing. With A playing, tapping A again finds the
     * same TTS id while busy and stops it; tapping B has a different id and starts B.
     */
    private void playTts(TextChatBean textBean, String fromLanCode, String toLanCode, String playText) {
        if (textBean.getIsOnline() == 0) {    // 当前播放文本，不支持离线，弹Toast提示
            ToastUtil.showToast(AppTranslator.application.getString(R.string.tts_play_tips));
            return;
        }

        if (TTSPlayUtils.isTtsBusy()
            && lastTtsBean != null
            && lastTtsBean.getTtsId() != null
            && textBean.getTtsId() != null
            && lastTtsBean.getTtsId().equals(textBean.getTtsId())) {
            TTSPlayUtils.updateChartBean(5, 0);
            TTSPlayUtils.stopTts();
            ttsStartTime = 0;
            return;
        }
        TTSPlayUtils.updateTtsState(0);
        // The start mark must be set before playback so onStart can compute ttsCostTime from it.
        ttsStartTime = SystemClock.elapsedRealtime();
        TTSPlayUtils.playTts(textBean, "12", fromLanCode, toLanCode, playText, ttsListener, 0);
        lastTtsBean = textBean;
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.text_trans_detail_double_example));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        toolbar.setHoverEffect(hoverEffect);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Any popup action dismisses the popup first and then hands the current translation back to
     * the caller.
     */
    private void onPopupAction(View v, String word) {
        popupWindow.dismiss();
        finishWithResult();
    }

    /**
     * Undoes the highlight that showWordPopup applied: the plain background when no TextStyle
     * callback exists, the callback's style otherwise.
     */
    private void onPopupDismissed() {
        if (null == wordCallback) {
            wordView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            wordCallback.clearStyle();
        }
    }

    /**
     * Adapts the TextStyle click signature by packing the four bounds into the array that
     * translateWord stores.
     */
    private void translateWordAt(String text, TextView v, int left, int top, int right, int bottom, TextStyle callback) {
        translateWord(v, text, new int[]{left, top, right, bottom}, callback);
    }

    /**
     * Updates the language codes, not any view, from the detection result, and does nothing
     * without one. With an auto source and a detected language other than zh-CHS or zh-CHT, only
     * the target is taken, so the next word is still auto-detected; otherwise both codes are
     * copied.
     */
    private void refreshLanguageTitle() {
        if (detectBean != null) {
            LogUtil2.logDebug(logTag, "refreshTitleView:" + fromLanCode + "," + toLanCode);
            if (MainUtils.isAutoLanguage(fromLanCode)
                && !TextUtils.equals(detectBean.getDetectLanCode(), "zh-CHS")
                && !TextUtils.equals(detectBean.getDetectLanCode(), "zh-CHT")) {
                toLanCode = detectBean.getToLanCode();
            } else {
                fromLanCode = detectBean.getFromLanCode();
                toLanCode = detectBean.getToLanCode();
            }
        }
    }

    /**
     * The dialog is built once and reused. Showing it on a finishing or destroyed activity's
     * window can fail, so those cases are skipped.
     */
    private void showNetworkDialog() {
        if (!isFinishing() && !isDestroyed()) {
            if (networkDialog == null) {
                networkDialog = DialogHelper.showNetworkErrorDialogWithReport(this, "12");
            } else {
                networkDialog.show();
            }
        }
    }

    int statusBarHeight;

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        activity = this;
        statusBarHeight = WindowUtil.getOrientationForActivity(this);
        initToolbar();

        scrollView = findViewById(R.id.scrollview);
        contentLayout = findViewById(R.id.ll_content);
        childView = findViewById(R.id.double_child_view);

        contentLayout.setVisibility(View.GONE);

        // onStart and onResume keep the screen on; onPause, onStop, onRelease, onDataReceived,
        // onReport and onFinish release it.
        ttsListener = new AudioCallback() {
            @Override
            public void onDataReceived(AudioSource audioSource) {
                releaseScreenOn();
                TTSPlayUtils.updateChartBean(0, 0);
                // Reporting must precede clearing the current bean, because reportPlayResult
                // returns early when there is no current bean.
                reportPlayResult(200, ttsCostTime);
                // The current bean is cleared only when the finished audio's tag matches its
                // extra, so a newer playback started in the meantime keeps its bean.
                if (TTSPlayUtils.getCurrentBean() != null
                    && audioSource != null
                    && TextUtils.equals(
                    audioSource.getTag(), TTSPlayUtils.getCurrentBean().getExtra())) {
                    LogUtil2.logInfo(logTag, "previewPageListener onComplete " + audioSource.getTag());
                    TTSPlayUtils.setCurrentBean(null);
                }
            }

            @Override
            public void onCancel() {
                // A cancel while offline is treated as a network problem and shows the reusable
                // network dialog.
                if (!NetworkUtil2.isNetworkConnected()) {
                    showNetworkDialog();
                }
                ttsStartTime = 0;
                // Reported with a zero cost time, and again before the current bean is cleared so
                // the report still has a bean.
                reportPlayResult(7, 0);
                TTSPlayUtils.updateChartBean(7, 0);
                TTSPlayUtils.setCurrentBean(null);
            }

            @Override
            public void onReset() {
                TTSPlayUtils.updateChartBean(1, 0);
            }

            @Override
            public void onReport(int errorCode, String tolanCode, String errorInfo) {
                releaseScreenOn();
                ttsStartTime = 0;
                // This code gets the unsupported-language toast; every other code is passed to
                // ToastHelper for its own error toast.
                if (errorCode == 1000001) {
                    LogUtil2.logInfo(logTag, "onError toLanCode: " + tolanCode);
                    ToastUtil.showToast(AppTranslator.application
                        .getResources().getString(R.string.tts_play_error_unsupported_lancode_tips));
                } else {
                    ToastHelper.showErrorToast(DoubleExampleActivity.this, errorCode);
                }
                reportPlayResult(errorCode, 0);
                TTSPlayUtils.updateChartBean(7, 0);
                TTSPlayUtils.setCurrentBean(null);
                // Sends the same trace event, with source and error message, that onFinish sends.
                Map<String, String> pramMap = new HashMap<>();
                pramMap.put("source", "1");
                pramMap.put("errmsg", "tts play error");
                DataAnalytics.getInstance().onTrace("003|001|02|086", pramMap);
                LogUtil2.logDebug(logTag, "tts play onError code: " + errorCode + " result: " + errorInfo);
            }

            @Override
            public void onFinish() {
                releaseScreenOn();
                ttsStartTime = 0;
                ToastUtil.showToast(AppTranslator.application
                    .getResources().getString(R.string.tts_play_error_tips));
                TTSPlayUtils.updateChartBean(7, 0);
                TTSPlayUtils.setCurrentBean(null);
                Map<String, String> pramMap = new HashMap<>();
                pramMap.put("source", "1");
                pramMap.put("errmsg", "tts play error");
                DataAnalytics.getInstance().onTrace("003|001|02|086", pramMap);
            }

            @Override
            public void onRelease() {
                releaseScreenOn();
                TTSPlayUtils.updateChartBean(0, 0);
            }

            @Override
            public void onPause() {
                releaseScreenOn();
            }

            @Override
            public void onResume() {
                keepScreenOn();
            }

            @Override
            public void onStart() {
                keepScreenOn();

                // Example: a play request at 10 000 ms followed by onStart at 10 350 ms gives a
                // cost of 350 ms.
                long end = SystemClock.elapsedRealtime();

                ttsCostTime = end - ttsStartTime;
                LogUtil2.logInfo(logTag, "tts play cost time = " + ttsCostTime);

                // Only playback started from showWordImage leaves an icon to animate, because
                // onWordResult clears previewImage.
                if (previewImage != null && animationCallback != null) {
                    SymbolsUtils.registerSymbolAnimCallback(previewImage.getDrawable(),
                        animationCallback);
                    FontSymbolHelper.getInstance().startAnimation(previewImage.getDrawable());
                }
                TTSPlayUtils.updateChartBean(3, 0);
            }

            @Override
            public void onStop() {
                releaseScreenOn();
            }
        };

        // Shared by the icon animation, the popup and the unregister call in onDestroy.
        animationCallback = SymbolsUtils.getAnimationCallback();

        // Routes child-view events either to speech playback or to word translation; callbacks
        // with empty bodies are ignored.
        childView.setIDetail(new TranslateListener() {
            @Override
            public void onWordResult(TextChatBean textBean, String fromLanCode, String toLanCode, String playText) {
                // Cleared so that onStart does not animate an icon from an earlier playback.
                previewImage = null;
                playTts(textBean, fromLanCode, toLanCode, playText);
            }

            @Override
            public void showWordList(List<TextChatBean> textBeanList, String fromLanCode, String toLanCode,
                          String playText) {
            }

            @Override
            public void showTextResult(BaseTextTranslateBean responseBean) {
                // Offline and error results are translated again through translateListener, so
                // they end in the popup like a tapped word; other bean types are ignored.
                if (responseBean instanceof OfflineTranslateBean) {
                    OfflineTranslateBean offlineRespBean = (OfflineTranslateBean) responseBean;
                    TranslateEngine.getInstance().detectAndTranslate(offlineRespBean.getFromLanCode(),
                        offlineRespBean.getToLanCode(),
                        offlineRespBean.getOriginText(), "12", translateListener);

                } else if (responseBean instanceof TranslateErrorBean) {
                    TranslateErrorBean errorBean = (TranslateErrorBean) responseBean;
                    TranslateEngine.getInstance().detectAndTranslate(errorBean.getFromLanCode(),
                        errorBean.getToLanCode(),
                        errorBean.getOriginText(), "12", translateListener);
                }
            }

            @Override
            public void showHistoryResult(BaseTextTranslateBean responseBean) {

            }

            @Override
            public void showWordPicture(ImageView image, TranslateWordBean wordsBean) {
            }

            @Override
            public void showWordImage(ImageView image, TextChatBean textBean, String fromLanCode, String toLanCode, String playText) {
                // Kept so that onStart can animate this icon while the speech plays.
                previewImage = image;
                playTts(textBean, fromLanCode, toLanCode, playText);
            }

            @Override
            public void showTranslation(String from, String to) {
            }

            @Override
            public void showSentenceResult(BaseTextTranslateBean responseBean) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void setHighlightText(TextView textView, SpannableStringBuilder spanText) {
                LogUtil2.logDebug(logTag, "enSplitText");
                // Makes each English word in the span clickable, and each click leads to
                // translateWord.
                highlightEnglishWords(textView, spanText);
            }

            @Override
            public void showTextIntoView(TextView textView, String text) {
                LogUtil2.logDebug(logTag, "toTransNlp");
                // No bounds and no style callback are passed, so the popup opens without positions
                // and the highlight falls back to the background color.
                translateWord(textView, text, null, null);
            }

        });

        LogUtil2.logInfo(logTag, "initView");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.detail_double_example_activity;
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        super.handleConfigChange(newConfig);
        // A configuration change can arrive before onPreSetup has found the child view.
        if (null != childView) {
            childView.refresh();
        }
    }


    /**
     * word popup begin
     **/
    public void showWordPopup() {
        // Returns without showing anything when no word view or text is set or the activity is
        // closing. An open popup is dismissed first, so only one is visible at a time.
        LogUtil2.logDebug(logTag, "SingleWordParaphrase show  Popu:" + originText);
        if (wordView == null
            || TextUtils.isEmpty(originText)
            || isFinishing() || isDestroyed()) {
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (null == wordCallback)
            wordView.setBackgroundColor(ColorUtil.getThemePrimaryColor());
        // The list is reused and holds exactly one entry, the current word, each time the popup is
        // built.
        wordList.clear();
        wordList.add(originText);
        popupWindow = new SingleWordPopupWindow(this, detectBean,
            responseBeans, wordList, (v, word) -> onPopupAction(v, word), animationCallback);
        popupWindow.setOnDismissListener(() -> onPopupDismissed());
        popupWindow.showAtTarget(wordView, positions);
        TraceReporter.traceTextTranslationDefault("result", "word", "12");

    }


    /**
     * Stores the word, view, bounds and callback that onResult and showWordPopup read later, then
     * clears the previous results before requesting a new translation.
     */
    private void translateWord(TextView v, String text, int[] positions, TextStyle callback) {
        this.positions = positions;
        wordView = v;
        originText = text;
        wordCallback = callback;
        clearResults();
        TranslateEngine.getInstance().detectAndTranslate(fromLanCode, toLanCode, text, "12", translateListener);
    }


    /**
     * Reused across popups instead of being reallocated for each one.
     */
    List<String> wordList = new ArrayList<>();
    TranslateCallback translateListener = new TranslateCallback() {
        @Override
        public void onResult(DetectBean detectBean, String originText, List<BaseTextTranslateBean> responseBeans, int translateTaskType) {
            // Results that arrive after the activity starts finishing are dropped, so no popup
            // opens on a closing page.
            if (isFinishing()) {
                return;
            }

            // detectBean must be set before refreshLanguageTitle reads it, and responseBeans
            // before showWordPopup passes them to the popup.
            DoubleExampleActivity.this.detectBean = detectBean;
            refreshLanguageTitle();
            DoubleExampleActivity.this.responseBeans = responseBeans;
            showWordPopup();
        }

        @Override
        public void onProgress(int errorCode, int translateTaskType) {
            LogUtil2.logError(logTag, "onError:" + errorCode + "," + translateTaskType);
        }

        @Override
        public void onError(String fromLanCode, String toLanCode, String originText) {
            LogUtil2.logDebug(logTag, "onChangeLan:" + fromLanCode + "," + toLanCode + "," + originText);
        }
    };

    /**
     * Example: the extra tag "hello" gives a length of 5, and an empty or null tag gives 0. The
     * mode is "2" in a freeform window and "1" otherwise.
     */
    private void reportPlayResult(int resultCode, long costTime) {
        TextChatBean audioSource = TTSPlayUtils.getCurrentBean();
        if (audioSource == null) {
            return;
        }
        String tag = audioSource.getExtra();
        int isOnline = audioSource.getIsOnline();
        String toLanCode = audioSource.getToLanCode();
        int length = TextUtils.isEmpty(tag) ? 0 : tag.length();
        String mode = FreeformUtils.isInFreeformMode(activity) ? "2" : "1";
        LogUtil2.logDebug(logTag, "onComplete isOnline:" + isOnline + ",toLanCode:" + toLanCode);
        TraceReporter.traceTransBroadcast2("1", "4", toLanCode, "", resultCode, isOnline, String.valueOf(length), String.valueOf(costTime), mode);
    }

    @Override
    protected void onSetupListeners() {
        super.onSetupListeners();
        // The toolbar overlays the scroll content, so it is brought to the front and starts fully
        // transparent; scrolling then sets its blur alpha from the top percent.
        toolbar.bringToFront();
        toolbar.setVToolbarBlureAlpha(0.0f);
        final ScrollPercentCalculator calculator = new ScrollPercentCalculator();
        ScrollPercentCallback callback = new ScrollPercentCallback() {
            @Override
            public void onScrollTopCalculated(float topPercent) {
                toolbar.setVToolbarBlureAlpha(topPercent);
                LogUtil2.logDebug(logTag,
                    "onScrollTopCalculated: topPercent = " + topPercent);
            }

            @Override
            public void onScrollBottomCalculated(float bottomPercent) {
                LogUtil2.logDebug(logTag,
                    "onScrollBottomCalculated: bottomPercent " + bottomPercent);
            }
        };
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title divider is shown whenever the content has scrolled away from the top.
                toolbar.setTitleDividerVisibility(scrollY != 0);
                // 设置背景模糊效果
                if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
                    calculator.calculate(scrollView,
                        0,
                        0,
                        toolbar,
                        null,
                        callback);
                }
            }
        });
        toolbar.addTitleBarHeightListener(new VToolbar.OnTitleBarHeightChangeListener() {
            @Override
            public void onTitleBarHeightChanged(int defaultToolbarHeight, int maxToolbarHeight) {
                // Posted so the toolbar's measured height is read after the new height has been
                // laid out.
                scrollView.post(() -> adjustScrollPadding());
            }

            // The top padding and the spring offset both equal the toolbar height, so the content
            // starts below the overlaid toolbar.
            private void adjustScrollPadding() {
                final int toolbarHeight = toolbar.getMeasuredHeight();
                scrollView.setSpringOffset(toolbarHeight, 0);

                scrollView.setPadding(scrollView.getPaddingStart(), toolbarHeight,
                    scrollView.getPaddingEnd(), scrollView.getPaddingBottom());
            }

        });

    }

    @Override
    protected void onSetupViews() {
        // Without extras the child view stays empty and both language codes stay null, so later
        // word requests go out with null codes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromLanCode = bundle.getString("FromLanCode");
            toLanCode = bundle.getString("TolanCode");
            DoubleExampleStatementBean resultBean = (DoubleExampleStatementBean) bundle.getSerializable("ResponseTextBeans");
            childView.showStatement(resultBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback on both engines is stopped so speech does not continue after the page closes,
        // and the popup's animation is stopped as well.
        ttsStartTime = 0;

        OnlinePlayEngine.getInstance().stopPlay();
        TtsEngineManager.getInstance().stop();
        if (null != animationCallback) {
            SymbolsUtils.unregisterSymbolAnimCallback(previewImage, animationCallback);
        }

        if (popupWindow != null) {
            popupWindow.stopAnimation();
        }
    }

    private void highlightEnglishWords(TextView textView, SpannableStringBuilder spanText) {
        // The regex takes runs of ASCII letters and hyphens between word boundaries: in "a
        // well-known fact", "well-known" is one tap target, while digits and accented letters
        // never match.
        new TextStyle.Builder(textView)
            .setColor(ColorUtil.getThemePrimaryColor())
            .setTag("back")
            .setRegex("\\b[a-zA-Z-]+\\b")
            .setText(spanText)
            .setOnClick((text, v, left, top, right, bottom, callback) ->
                translateWordAt(text, v, left, top, right, bottom, callback))
            .build();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil2.logDebug(logTag, "dispatchKeyEvent " + event.getKeyCode());
        // Only the key-up event of this key code is consumed, to scroll back to the top; its
        // key-down event still goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP
            && event.getKeyCode() == 541) {
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
