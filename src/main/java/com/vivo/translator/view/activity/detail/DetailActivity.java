/*
 * Shows the full result of a text translation. It reads languages, the source text and any earlier
 * results from the launching intent, then either draws them or sends a new request through
 * TranslateEngine via detectAndTranslate. Each request returns through translateCallback, which
 * clears isTranslating and then does one of three things: sends the next chunk of a long text,
 * opens the single-word popup, or updates the title languages, redraws responseBeans as detail
 * views and saves history. The fields fromLan, toLan, originText, detectBean, responseBeans and
 * historyStack are shared by language changes, word taps, TTS playback and back navigation, and
 * each of these ends in a new request or a redraw. Until the stored "app_init" flag is true, only
 * the consent layout and its dialog are used.
 */
package com.vivo.translator.view.activity.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable2;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppTranslator;
import app.listener2.AudioCallback;
import app.base.BaseActivity;
import app.base.DialogHelper;
import app.base.ToastHelper;
import app.base.TranslateCallback;
import colorwheel.ColorWheelListener;
import colorwheel.ColorWheelManager;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.responsive.VGridLinearLayout;
import com.torviria.widget.sheet.BottomSheetDialog;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.ui.custom.SpringEffecScrollView;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.system.translators.view.custom.PlaybackSpeedView;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.framework.nmtlocal.OfflineTranslateImpl;
import com.vivo.translator.model.bean.DictionaryInterpretationBean;
import com.vivo.translator.model.bean.DoubleExampleStatementBean;
import com.vivo.translator.model.bean.NetworkInterpretationBean;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.OfflineTranslateBean;
import com.vivo.translator.model.bean.SingleWordDetailBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TextTranslateSourceBean;
import com.vivo.translator.model.bean.TranslateBean;
import com.vivo.translator.model.bean.TranslateErrorBean;
import com.vivo.translator.model.bean.TranslateWordBean;
import com.vivo.translator.model.bean.UsefulPhrasesBean;
import com.vivo.translator.ui.custom.lancontroller.LanSelectController;
import com.vivo.translator.ui.custom.lancontroller.LanSelector;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.activity.MainActivity;
import com.vivo.translator.view.activity.conversation.FullscreenPreviewActivity;
import com.vivo.translator.view.custom.LanguageTitleView;
import com.vivo.translator.view.custom.PrivacyPolicyViewFactory;
import com.vivo.translator.view.custom.SingleWordPopupWindow;
import com.vivo.translator.view.custom.detail.BaseDetailView;
import com.vivo.translator.view.custom.detail.DictionaryView;
import com.vivo.translator.view.custom.detail.DoubleExampleView;
import com.vivo.translator.view.custom.detail.NetworkInterpretationView;
import com.vivo.translator.view.custom.detail.OfflineTransteView;
import com.vivo.translator.view.custom.detail.SourceView;
import com.vivo.translator.view.custom.detail.TranslateErrorView;
import com.vivo.translator.view.custom.detail.TranslationView;
import com.vivo.translator.view.custom.detail.UsefulPhrasesView;

import data.store.DataManager;
import responsive.grid.DeviceChecker;
import app.tts.TranslateEngine;
import com.vivo.translator.common.event.EventBus;
import feature.FontSymbolHelper;
import app.translate.TranslateListener;
import playback.PlaybackSpeedSheet;
import audioplayer.AudioSource;
import popup.GuidePopupWindow;
import zalrinix.ScrollPercentCalculator;
import zalrinix.ScrollPercentCallback;
import app.theme.SymbolsUtils;
import dialog2.TextStyle;
import app.util2.MainUtils;
import app.util2.OfflinePackageUtils;
import app.util2.TraceReporter;
import app.ui.ViewHelper;
import app.util.AccessibilityUtil;
import app.util.ColorUtil;
import app.util.CornerHelper;
import app.util.DataAnalytics;
import app.util.FreeformUtils;
import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.NetworkUtil2;
import app.util.SpUtils;
import app.util.ToastUtil;
import app.util.ViewUtilsKt;
import app.util.WindowUtil;
import app.ui.text.TextInfo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * getContentLayoutId is the only place appInitDone is loaded, so it must run before onPreSetup,
 * onSetupViews, onSetupListeners and onSetupData, which all return early while the flag is false.
 * The two color callbacks and onClick do no work here.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener, ColorWheelListener {
    // Hover effect for the title bar: none on a device without a pointer hover kit.
    private com.vivo.widget.hover.HoverEffect hoverEffect;

    private static final String TAG = "DetailActivityLog";
    /**
     * Holds the chunks of a text longer than 4500 characters. The field is static, so every
     * instance of this activity shares it. It is emptied by resetSplitState and after the last
     * chunk's result comes back.
     */
    private static List<String> splitTexts = new ArrayList<>();
    /**
     * Pages of results with the newest at index 0. Each entry keeps the languages, detection
     * result and item list, so going back redraws a page without a request. The first full result
     * seeds it when it is empty, and onSingleWordSelected pushes a page each time a word's full
     * definition is opened.
     */
    private List<SingleWordDetailBean> historyStack = new ArrayList<>();

    /**
     * Read from the "app_init" preference in getContentLayoutId. While false, the consent layout
     * is inflated and the setup hooks skip all detail wiring.
     */
    private boolean appInitDone;
    /**
     * Weak reference used only to ask FreeformUtils whether the window is in freeform mode when
     * reporting results.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Detection result of the last full translation. Null after clearCacheData until
     * translateCallback sets it again.
     */
    private DetectBean detectBean;
    /**
     * Text currently translated. It is replaced by the previous translation when the languages are
     * swapped, by a tapped word when its full definition is opened, and by null before returning
     * to the preview on a clear action.
     */
    private String originText;
    /**
     * Ordered items that showDetailList turns into views. Null after clearCacheData, which
     * detectAndTranslate runs for every request except a single-word lookup.
     */
    private List<BaseTextTranslateBean> responseBeans;

    /**
     * For a text longer than 4500 characters, splitSourceBuilder keeps the whole source and
     * splitTranslationBuilder collects each chunk's translation in order. Both are written back
     * into the items after the last chunk.
     */
    private StringBuilder splitSourceBuilder = new StringBuilder();
    private StringBuilder splitTranslationBuilder = new StringBuilder();

    private LinearLayout loadingContainer;
    private VGridLinearLayout detailContainer;
    private LanguageTitleView titleView;
    private SpringEffecScrollView scrollView;

    /**
     * State of a single-word lookup. singleWordBusy makes the next translateCallback result open a
     * popup instead of replacing the page. singleWordHolder keeps the tapped view, its bounds and
     * its style callback so the highlight can be removed later.
     */
    private DetectBean singleWordDetect;
    private TextInfo singleWordHolder;
    private boolean singleWordBusy;
    private String singleWordText;

    /**
     * Index of the chunk whose result is awaited. It is reset to 0 after the last chunk and by
     * resetSplitState.
     */
    private int splitIndex;
    /**
     * Last screen width type passed to applyGridWidth. It is given to the language selector when
     * that is built or while it is showing.
     */
    private int screenType = 1;
    /**
     * The last history entry written by saveTranslateHistory. An identical pair of languages, text
     * and translation is not saved twice in a row.
     */
    private String lastHistoryFrom;
    private String lastHistoryTo;
    private String lastHistoryOrigin;
    private String lastHistoryResult;
    /**
     * Value of the "Source" extra. A value of 1 switches sourceId to "11", 3 skips saving history
     * on restore, and 0 or 8 make backToPreview start MainActivity in a fresh task instead of
     * returning a result.
     */
    private int sourceType;
    /**
     * Source id passed to the engine and to every trace call. New requests started by a user
     * action set it back to "12".
     */
    private String sourceId = "12";
    /**
     * Children mode read from MainUtils. Mode 1 pins the pair to en → zh-CHS and makes
     * showLanSelector do nothing.
     */
    private int mode;

    /**
     * Pronunciation data of each finished chunk, added only when it has a target part.
     * mergePronunciation joins these once the last chunk arrives.
     */
    private List<NewTranslateBean.TextTranslatePronun> pronunList = new ArrayList<>();
    private VProgressBar progressBar;
    private VDivider divider;
    private SingleWordPopupWindow singleWordPopup;
    /**
     * Defaults that refreshLanguages falls back to as a pair whenever either code is empty.
     */
    private String fromLan = "auto";
    private String toLan = "zh-CHS";
    private LanSelector lanSelectController;
    /**
     * The pair in use before reselectLanguage ran. It is compared with the new pair to detect a
     * swap.
     */
    private String lastFromLan;
    private String lastToLan;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * One-time guide bubble anchored to the playback setting button. Dismissing it stores a
     * preference so it is not shown again.
     */
    private GuidePopupWindow bubblePopup;
    /**
     * The error item currently in detailContainer. It is removed before a retry so the loading
     * view is not shown under an old error.
     */
    private BaseDetailView errorDetailView;
    /**
     * Dialog that offers a translation retry through onRetryDialogClick.
     */
    private Dialog errorDialog;
    /**
     * Holds the consent dialog built by showRetryDialog.
     */
    private Dialog retryDialog;
    /**
     * Closed together with secondaryDialog, tertiaryDialog and errorDialog in dismissDialogs when
     * the activity stops.
     */
    private Dialog alertDialog;
    private Dialog secondaryDialog;
    private Dialog tertiaryDialog;
    /**
     * Playback speed sheet. It is inflated once and reused, and while it is showing playTts
     * ignores requests.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Symbol animation callback from SymbolsUtils. It is shared with every detail view and the
     * single-word popup, and used to animate playIcon when speech starts.
     */
    private Animatable2.AnimationCallback drawableCallback;
    /**
     * Image handed over by showWordImage. Its drawable animates in ttsListener.onStart.
     */
    private ImageView playIcon;
    private BaseDetailView currentDetailView;
    private TranslationView translationView;
    /**
     * Items played one after another. playIndex moves forward each time one finishes, until the
     * last index.
     */
    private List<TextChatBean> playList;
    private int playIndex;
    /**
     * Last item sent to playTts. Tapping an item with the same TTS id while speech is busy stops
     * playback instead of restarting it.
     */
    private TextChatBean lastPlayedBean;

    /**
     * Reused list that holds only the tapped word for the popup.
     */
    List<String> popupTexts = new ArrayList<>();

    /**
     * Number of automatic retries already used for the current request. translateCallback allows
     * one retry for a service error and resets the count on success or when it gives up.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Speech source value last set by wordClickListener.onError. It is used in play reports when
     * the item has no TTS text of its own.
     */
    private String ttsSource;
    /**
     * Elapsed-realtime stamps for reporting: request start, speech request, time until speech
     * started, playback start and playback length.
     */
    private long requestStartTime;
    private long ttsRequestTime;
    private long ttsCostTime;
    private long playStartTime;
    private long playCostTime;


    /**
     * Blur callback from DeviceUtils2.applyBlur. When it reports visible, the title's alpha effect
     * is set back to 0.
     */
    private void resetTitleAlpha(boolean visible) {
        if (visible) {
            DeviceUtils2.applyAlphaEffect(titleView, 0f);
        }
    }

    private void scrollToTop(View v) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Direction 0 means the source language label and 1 the target, in showLanSelector and
     * onLanguageSelected.
     */
    private void showOriginLanguageSelector(View view) {
        showLanSelector(view, 0);
    }

    private void showToLanguageSelector(View view) {
        showLanSelector(view, 1);
    }

    /**
     * Both codes from the title's swap button are first converted with LanguageUtils2. The
     * converted codes are used for the new request and for the trace.
     */
    private void onLanguageSwitched(String source, String target) {
        String fromLang = LanguageUtils2.convertLanguage(this, source);
        String toLang = LanguageUtils2.convertLanguage(this, target);
        reselectLanguage(fromLang, toLang);
        TraceReporter.traceTextTranslation("result", "direction_language", "12", fromLang, toLang);
    }

    private void showGuideTipOnUiThread(int touchX) {
        showGuideTip(touchX);
    }

    /**
     * The trace reads fromLan and toLan after reselectLanguage has run, so it records the pair
     * actually applied, which is auto → zh-CHS if either selected code was empty.
     */
    private void onLanguageSelected(int direction, String fromLang, String toLang) {
        LogUtil2.logDebug(TAG, "SelectLan : fromLan " + fromLang + "  toLan " + toLang);
        reselectLanguage(fromLang, toLang);
        String resultType = direction == 0 ? "modify_source_language" : "modify_target_language";
        TraceReporter.traceTextTranslation("result", resultType, "12", fromLan, toLan);
    }

    /**
     * Only the positive button retries, with fresh detection and no error code. Other buttons just
     * close the dialog.
     */
    private void onRetryDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            detectAndTranslate(true, 0);
        }
    }

    /**
     * Any dismissal of the consent dialog finishes the activity. The agree path has already
     * restarted it with the same intent before this runs.
     */
    private void onPrivacyDialogDismiss(DialogInterface dialog) {
        LogUtil2.logInfo(TAG, "mPrivacyDialog finish");
        finish();
    }

    /**
     * Makes the looked-up word the main page. The page is pushed onto historyStack first, so back
     * returns to the text it was tapped in. The word's detection and items become the current
     * state, and the title, list and history are refreshed before the popup closes.
     */
    private void onSingleWordSelected(final List ss, final View view, final String word) {
        LogUtil2.logDebug(TAG, "查看完成释义");
        SingleWordDetailBean singleWordDetailBean = new SingleWordDetailBean(fromLan, toLan, singleWordDetect, ss);
        // Index 0 is the current page. popHistory removes it to return to the page below.
        historyStack.add(0, singleWordDetailBean);
        originText = singleWordHolder.getText();
        detectBean = singleWordDetect;
        responseBeans = ss;
        refreshTitleLanguages();
        showDetailList();
        saveTranslateHistory();
        singleWordPopup.dismiss();
    }

    /**
     * Removes the tapped word's highlight: a plain background on a plain TextView, or clearStyle
     * when a style callback exists. Clearing singleWordBusy lets the next tap start a lookup.
     */
    private void onSingleWordDismissed() {
        if (singleWordHolder.getCallback() == null) {
            singleWordHolder.getTextView().setBackgroundColor(Color.TRANSPARENT);
        } else {
            singleWordHolder.getCallback().clearStyle();
        }
        singleWordBusy = false;
    }

    /**
     * The four positions are packed in the order start, end, first, last, which is the order
     * TextInfo receives them in.
     */
    private void onWordClicked(final String word, final TextView textView, final int start, final int end, final int first, final int last, final TextStyle text) {
        translateSingleWord(textView, word, new int[]{start, end, first, last}, text);
    }

    /**
     * Watches the default network. When a network returns, the page is translated again if it has
     * no result yet or only an offline one. When it is lost, the shared connection flag is cleared
     * and the local offline service is bound. Any exception during registration is only logged, so
     * the page then gets no network updates.
     */
    private void registerNetworkCallback() {
        try {
            connectivityManager = (ConnectivityManager) AppTranslator.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    LogUtil2.logDebug(TAG, "onAvailable!");
                    // These callbacks run on a ConnectivityManager thread, so a finishing activity
                    // is skipped here and the new request is posted to the UI thread.
                    if (isFinishing()) {
                        return;
                    }
                    if (!NetworkUtil2.networkConnected) {
                        OfflineTranslateImpl.Companion.getInstance().disconnectService();
                    }
                    TranslateWordBean translateWordBean = getTranslateWordBean();
                    // A result whose isOnline is 0 came from the offline engine. An online result
                    // is kept rather than fetched again.
                    if (translateWordBean == null || translateWordBean.getIsOnline() == 0) {
                        DetailActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                DetailActivity.this.detectAndTranslate(true, 0);
                            }
                        });
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    LogUtil2.logDebug(TAG, "onLost");
                    // The flag is cleared first because bindOfflineService returns at once while
                    // it is still true.
                    NetworkUtil2.networkConnected = false;
                    bindOfflineService();
                }
            };
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
    }

    /**
     * Called on every window focus change until the preference is stored. The isShowing check
     * stops a second bubble from stacking on the first.
     */
    private void showBubbleGuide() {
        if (bubblePopup != null && bubblePopup.isShowing()) {
            return;
        }
        int margin = getResources().getDimensionPixelSize(R.dimen.detail_bubble_guide_margin);
        bubblePopup = new GuidePopupWindow(this, margin);
        bubblePopup.setTipText(getString(R.string.guide_playsetting));
        bubblePopup.setArrowGravity(Gravity.TOP | Gravity.RIGHT);
        bubblePopup.setArrowEnabled(true);
        if (titleView != null) {
            bubblePopup.showTip(titleView.getRightButton(), 0, 0);
        } else {
            LogUtil2.logError(TAG, "mTitleView is null");
        }
        bubblePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil2.logDebug(TAG, "popup 保存成功了");
                // Stored on any dismissal, so the guide appears at most until it is closed once.
                SpUtils.putPreference(DetailActivity.this, "BUBBLE_GUIDE_PLAYSETTING", Boolean.TRUE);
            }
        });
    }

    private void loadAppInitState() {
        // Defaults to false when the preference is missing, which selects the consent flow.
        appInitDone = (Boolean) SpUtils.getPreference(AppTranslator.application, "app_init", Boolean.FALSE);
    }

    /**
     * Applies a pair, or auto → zh-CHS when either code is empty. For example ("en", "") becomes
     * auto → zh-CHS. It updates the title labels when the title exists and stores both codes under
     * text_left_language and text_right_language.
     */
    private void refreshLanguages(String fromLang, String toLang) {
        LogUtil2.logDebug(TAG, "refreshAndsaveLan:" + fromLang + "," + toLang);
        if (TextUtils.isEmpty(fromLang) || TextUtils.isEmpty(toLang)) {
            fromLan = "auto";
            toLan = "zh-CHS";
        } else {
            fromLan = fromLang;
            toLan = toLang;
        }
        if (titleView != null) {
            titleView.setOriginLanguage(LanguageUtils2.getLanguageDisplayText(this, fromLan));
            titleView.setToLanguage(LanguageUtils2.getLanguageDisplayText(this, toLan));
        }
        SpUtils.putString(this, "text_left_language", fromLan);
        SpUtils.putString(this, "text_right_language", toLan);
    }

    /**
     * Loads languages, text and optional earlier results from an intent or result bundle and
     * decides whether to draw them or translate again. Any exception, such as a failed cast of the
     * serialized list, is logged and stops the restore.
     */
    private void restoreFromBundle(Bundle bundle) {
        if (bundle != null) {
            try {
                sourceType = bundle.getInt("Source");
                String tempFromLan = bundle.getString("FromLanCode");
                String tempToLan = bundle.getString("TolanCode");
                String tempOriginText = bundle.getString("OriginText");
                responseBeans = (List<BaseTextTranslateBean>) bundle.getSerializable("ResponseTextBeans");
                detectBean = (DetectBean) bundle.getSerializable("DetectBean");
                // Without languages and text nothing is drawn or requested, but responseBeans and
                // detectBean already hold whatever the bundle carried.
                if (TextUtils.isEmpty(tempFromLan) || TextUtils.isEmpty(tempToLan) || TextUtils.isEmpty(tempOriginText)) {
                    return;
                }
                if (sourceType == 1) {
                    sourceId = "11";
                }
                fromLan = tempFromLan;
                toLan = tempToLan;
                titleView.setOriginLanguage(LanguageUtils2.getLanguageDisplayText(this, fromLan));
                titleView.setToLanguage(LanguageUtils2.getLanguageDisplayText(this, toLan));
                originText = tempOriginText;
                LogUtil2.logDebug(TAG, "refresh Bundle Data:" + originText);
                // No detection result means a full detect-and-translate. A detection result
                // without items means a translation reusing the detected language. Both together
                // mean the items are drawn unless their source text differs from OriginText; in
                // that case the items' own source text is translated instead.
                if (detectBean == null) {
                    detectAndTranslate(true, 0);
                } else {
                    if (responseBeans == null || responseBeans.isEmpty()) {
                        detectAndTranslate(false, 0);
                    } else {
                        String sourceWord = getSourceWord();
                        if (!TextUtils.isEmpty(sourceWord) && !TextUtils.equals(tempOriginText, sourceWord)) {
                            originText = sourceWord;
                            detectAndTranslate(false, 0);
                        } else {
                            showDetailList();
                        }
                        // History is saved on restore unless the source type is 3, the only value
                        // that skips it.
                        if (sourceType != 3) {
                            saveTranslateHistory();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil2.logError(TAG, "refreshBundleData:" + e.getMessage());
            }
        }
    }

    /**
     * Shown before each request and hidden by showDetailList or when a request cannot start.
     */
    public void setLoadingVisible(boolean visible) {
        loadingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void applyThemeColor(int color) {
    }

    /**
     * Sets the displayed pair from the detection result, and does nothing when there is none. With
     * an auto source and a detected language equal to the target, the pair becomes detected → en.
     * For example, auto → zh-CHS with zh-CHS detected shows zh-CHS → en, and that pair is not
     * saved to preferences. Otherwise the target, and for a fixed source also the source, come
     * from detectBean through refreshLanguages.
     */
    private void refreshTitleLanguages() {
        if (detectBean != null) {
            LogUtil2.logDebug(TAG, "refreshTitleView:" + fromLan + "," + toLan);
            if (MainUtils.isAutoLanguage(fromLan)) {
                if (TextUtils.equals(detectBean.getDetectLanCode(), toLan)) {
                    fromLan = detectBean.getDetectLanCode();
                    toLan = "en";
                    titleView.setOriginLanguage(LanguageUtils2.getLanguageDisplayText(this, fromLan));
                    titleView.setToLanguage(LanguageUtils2.getLanguageDisplayText(this, toLan));
                    LogUtil2.logDebug(TAG, "refreshTitleView Detect:" + fromLan + "," + toLan);
                } else {
                    refreshLanguages(fromLan, detectBean.getToLanCode());
                }
            } else {
                refreshLanguages(detectBean.getFromLanCode(), detectBean.getToLanCode());
            }
        }
    }

    /**
     * Applies a new pair and translates again from scratch. It stops speech, remembers the old
     * pair, saves and traces the new one, then clears the cached results, shows loading, removes
     * any error view and starts a request with detection.
     */
    private void reselectLanguage(String fromLang, String toLang) {
        TTSPlayUtils.stopTts();
        lastFromLan = fromLan;
        lastToLan = toLan;
        LogUtil2.logDebug(TAG, "text detail befor:" + lastFromLan + "," + lastToLan);
        refreshLanguages(fromLang, toLang);
        LogUtil2.logDebug(TAG, "text detail befor:" + fromLan + "," + toLan);
        Map<String, String> map = new HashMap<>();
        map.put("source", "0");
        map.put("status", MainUtils.isAutoLanguage(fromLang) ? "1" : "0");
        DataAnalytics.getInstance().onTrace("014|001|01|086", map);

        // The translation must be read before clearCacheData sets responseBeans to null. For
        // example, en → es showing "hello" → "hola", switched to es → en, makes "hola" the new
        // source text.
        String translationWord = getTranslateWord();
        LogUtil2.logDebug(TAG, "reselectLanguage:mOriginText = " + originText + ",translationWord=" + translationWord);
        // Swapping the two languages translates the previous result back
        if (TextUtils.equals(lastToLan, fromLang) && TextUtils.equals(lastFromLan, toLang) && !TextUtils.isEmpty(translationWord)) {
            originText = translationWord;
        }
        clearCacheData();
        setLoadingVisible(true);
        if (errorDetailView != null && detailContainer != null) {
            detailContainer.removeView(errorDetailView);
        }
        sourceId = "12";
        detectAndTranslate(true, 0);
    }

    /**
     * Rounds the translation item's section title through ViewUtilsKt.applyCornerRadius with
     * radius 12 and the given value. Nothing happens when the application reports no fillet
     * support or no translation view is drawn yet.
     */
    private void showGuideTip(int touchX) {
        if (!TranslateApplication.getInstance().hasFilletSupport || translationView == null) {
            return;
        }
        View view = translationView.findViewById(R.id.section_title);
        if (view != null) {
            ViewUtilsKt.applyCornerRadius(view, 12, touchX);
        }
    }

    /**
     * A 250 ms ChangeBounds enter transition that leaves the status bar background alone. Overlap
     * is disabled, so enter and return transitions do not run alongside the previous page's.
     */
    private void setupTransition() {
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(250L);
        changeBounds.excludeTarget(android.R.id.statusBarBackground, true);
        getWindow().setAllowEnterTransitionOverlap(false);
        getWindow().setAllowReturnTransitionOverlap(false);
        getWindow().setEnterTransition(changeBounds);
    }

    /**
     * In mode 1 the pair is forced to en → zh-CHS and stored. In other modes the current pair is
     * only shown again. It runs after restoreFromBundle in onSetupViews, and again from onStart
     * when the mode changes.
     */
    private void initLanguages() {
        if (mode == 1) {
            fromLan = "en";
            toLan = "zh-CHS";
            refreshLanguages("en", "zh-CHS");
        } else if (titleView != null) {
            titleView.setOriginLanguage(LanguageUtils2.getLanguageDisplayText(this, fromLan));
            titleView.setToLanguage(LanguageUtils2.getLanguageDisplayText(this, toLan));
        }
        LogUtil2.logDebug(TAG, "init : " + fromLan + " , " + toLan);
    }

    private void syncModeToTitle() {
        if (titleView != null) {
            titleView.setModeFromDetail(mode);
        }
    }

    /**
     * Adds an error item after the results, first making a source-only item if there are none. If
     * the last item is already an error, it is replaced and redrawn only when the code differs, so
     * a repeated failure does not redraw. If the last item is an offline item, nothing is added.
     * For example, code -1 comes from detectAndTranslate when there is no network and no offline
     * package for the pair.
     */
    private void showTranslateError(int errorCode) {
        TranslateErrorBean translateErrorBean = new TranslateErrorBean(fromLan, toLan, originText, errorCode);
        if (responseBeans == null || responseBeans.isEmpty()) {
            responseBeans = new ArrayList<>();
            TextTranslateSourceBean textTranslateSourceBean = new TextTranslateSourceBean(
                    originText, MiscUtil.generateUuid(), fromLan, toLan, null, true, 1);
            responseBeans.add(textTranslateSourceBean);
        }
        BaseTextTranslateBean baseTextTranslateBean = responseBeans.get(responseBeans.size() - 1);
        if (baseTextTranslateBean.getItemType() == BaseTextTranslateBean.TRANSLATE_ERROR_TYPE) {
            if (((TranslateErrorBean) baseTextTranslateBean).getErrorCode() != errorCode) {
                responseBeans.set(responseBeans.size() - 1, translateErrorBean);
                showDetailList();
            }
        } else if (baseTextTranslateBean.getItemType() != BaseTextTranslateBean.OFFLINE_TRANSLATE_TYPE) {
            responseBeans.add(translateErrorBean);
            showDetailList();
        }
    }

    /**
     * Does nothing while finishing or while a retry dialog is already visible, so repeated
     * failures show one dialog.
     */
    private void showErrorDialog(String source) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        errorDialog = DialogHelper.showTranslateErrorDialog(this, (d, w) -> onRetryDialogClick(d, w));
    }

    /**
     * Builds the consent dialog shown while appInitDone is false. Agreeing stores "app_init",
     * starts the SDK, then finishes and restarts with the same intent, so getContentLayoutId picks
     * the detail layout. The disclaimer link leaves the dialog open. Disagreeing or any other
     * click closes it and finishes.
     */
    private void showRetryDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (retryDialog != null && retryDialog.isShowing()) {
            return;
        }
        VDialogBuilder builder = new VDialogBuilder(this, -3);
        View view = PrivacyPolicyViewFactory.createView(this, new View.OnClickListener() {
            @Override
            @SuppressLint("NonConstantResourceId")
            public void onClick(View v) {
                LogUtil2.logInfo(TAG, "onClick  " + v.getId());
                switch (v.getId()) {
                    case R.id.policy_agree_btn:
                        SpUtils.putPreference(DetailActivity.this, "app_init", Boolean.TRUE);
                        TranslateApplication.getInstance().initSdk2();
                        finish();
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(DetailActivity.this, R.anim.anim_fade_in, R.anim.anim_fade_out);
                        startActivity(getIntent(), activityOptions.toBundle());
                        retryDialog.dismiss();
                        break;
                    case R.id.view_disclaimer:
                        break;
                    case R.id.policy_disagree_btn:
                    default:
                        retryDialog.dismiss();
                        finish();
                        break;
                }
            }
        });
        retryDialog = builder.setView(view).create();
        // Back may cancel it but an outside touch may not. Either way the dismiss listener
        // finishes the activity.
        retryDialog.setCancelable(true);
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.setOnDismissListener(di -> onPrivacyDialogDismiss(di));
        retryDialog.show();
    }

    /**
     * Drops the current page and redraws the one below from its stored detection and items, with
     * no request. The caller must ensure at least two pages exist, as onTitleBackPressed does. The
     * languages are derived again from the stored detection by refreshTitleLanguages.
     */
    private void popHistory() {
        TTSPlayUtils.stopTts();
        historyStack.remove(0);
        SingleWordDetailBean singleWordDetailBean = historyStack.get(0);
        if (singleWordDetailBean != null) {
            setLoadingVisible(true);
            detectBean = singleWordDetailBean.getDetectBean();
            responseBeans = singleWordDetailBean.getResponseTextBeans();
            refreshTitleLanguages();
            showDetailList();
        }
    }

    /**
     * Opens the detail page with results already computed, using the same bundle keys that
     * restoreFromBundle reads. The list is cast to Serializable, so the list passed in must be
     * serializable at runtime. The caller receives the result through onActivityResult with
     * requestCode.
     */
    public static void startDetailActivity(Activity context, int from, String fromLan, String toLan, String originText, List<BaseTextTranslateBean> responseTextBeans, DetectBean detectBean, int requestCode, View webView) {
        LogUtil2.logDebug(TAG, "actionStartActivity actionStartActivity:" + from);
        Intent intent = new Intent(context, DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Source", from);
        bundle.putString("FromLanCode", fromLan);
        bundle.putString("TolanCode", toLan);
        bundle.putString("OriginText", originText);
        bundle.putSerializable("ResponseTextBeans", (Serializable) responseTextBeans);
        bundle.putSerializable("DetectBean", detectBean);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Looks up one tapped word in a popup over the current page. Taps are ignored while a lookup
     * or a translation is running. The busy flag is set before detectAndTranslate so that call
     * sends only the word and keeps the page's cached results. If no request was started, for
     * example offline with no package, the flag is cleared at once. pos is null when the tap came
     * from showTextIntoView.
     */
    private void translateSingleWord(TextView view, String word, int[] pos, TextStyle listener) {
        if (singleWordBusy || isTranslating.get()) {
            return;
        }
        LogUtil2.logDebug(TAG, "single Word Trans:" + word);
        singleWordBusy = true;
        this.singleWordText = word;
        singleWordHolder = new TextInfo(view, word, pos, listener);
        sourceId = "12";
        detectAndTranslate(true, 0);
        if (!isTranslating.get()) {
            singleWordBusy = false;
        }
    }

    /**
     * Same as startDetailActivity but without results. restoreFromBundle then finds no detection
     * and runs a full detect-and-translate.
     */
    public static void startDetailWithText(Activity context, int from, String fromLan, String toLan, String originText, int requestCode, View webView) {
        LogUtil2.logDebug(TAG, "actionStartActivityNoData actionStartActivity:" + from);
        Intent intent = new Intent(context, DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Source", from);
        bundle.putString("FromLanCode", fromLan);
        bundle.putString("TolanCode", toLan);
        bundle.putString("OriginText", originText);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Clears any earlier split state and returns the text to send. For text over 4500 characters,
     * the whole text is kept in splitSourceBuilder and MainUtils.splitIntoChunks fills splitTexts;
     * the first chunk is returned and translateNextChunk sends the rest. If the split returns
     * null, the whole text is sent.
     */
    private String prepareTranslateText() {
        resetSplitState();
        // Long texts are translated chunk by chunk
        if (!TextUtils.isEmpty(originText) && originText.length() > 4500) {
            splitSourceBuilder.append(originText);
            LogUtil2.logDebug(TAG, "translate preview in split mode length: " + originText.length());
            splitTexts = MainUtils.splitIntoChunks(originText, 4500);
            if (splitTexts != null) {
                String firstChunk = splitTexts.get(0);
                return firstChunk;
            }
        }
        return originText;
    }

    /**
     * Writes the current result to history through DataManager and announces it on EventBus.
     * Nothing is written when MainUtils.isDetectLanguageSupported returns true for the detection,
     * when there is no translation, or when the result matches the last save. When a history row
     * exists for the same mode, text and target, it is updated and updateHistory receives the old
     * and new beans. Otherwise a row is inserted and addHistory is called.
     */
    private void saveTranslateHistory() {
        if (MainUtils.isDetectLanguageSupported(detectBean)) {
            LogUtil2.logDebug(TAG, "不支持的语种");
            return;
        }
        String translationWord = getTranslateWord();
        if (TextUtils.isEmpty(translationWord)) {
            LogUtil2.logDebug(TAG, "无译文：");
            return;
        }
        LogUtil2.logDebug(TAG, "译文：" + translationWord);
        if (lastHistoryFrom != null && lastHistoryTo != null && lastHistoryOrigin != null && lastHistoryResult != null) {
            if (fromLan != null && toLan != null && originText != null && lastHistoryFrom.equals(fromLan) && lastHistoryTo.equals(toLan) && lastHistoryOrigin.equals(originText) && lastHistoryResult.equals(translationWord)) {
                LogUtil2.logDebug(TAG, "the same history,no add");
                return;
            }
        }
        // The duplicate check is updated before the asynchronous lookup, so a second call made
        // before the callback runs is already suppressed.
        lastHistoryFrom = fromLan;
        lastHistoryTo = toLan;
        lastHistoryOrigin = originText;
        lastHistoryResult = translationWord;
        TranslateBean translateBean = new TranslateBean(lastHistoryFrom, lastHistoryTo, lastHistoryOrigin, lastHistoryResult, false);
        translateBean.setFromLanCode(fromLan);
        translateBean.setToLanCode(toLan);
        translateBean.setMode(mode);
        DataManager.getInstance().loadTranslateHistory(mode, originText, toLan, new DataManager.LoadCallback() {
            @Override
            public <T> void onDataLoaded(T data) {
                if (data != null) {
                    List<TranslateBean> translateBeans = (List<TranslateBean>) data;
                    if (translateBeans.size() > 0) {
                        TranslateBean beforeBean = translateBeans.get(0);
                        DataManager.getInstance().updateTranslate(translateBean, null);
                        EventBus.getInstance().updateHistory(beforeBean, translateBean);
                        LogUtil2.logDebug(TAG, "onDataLoad update" + translationWord);
                        return;
                    }
                }
                DataManager.getInstance().insertTranslate(translateBean, null);
                EventBus.getInstance().addHistory(translateBean);
                LogUtil2.logDebug(TAG, "onDataLoad add" + translationWord);
            }
        });
    }

    /**
     * Called on each result. It returns true when the next chunk was sent, so the caller must not
     * draw yet, and false when drawing should proceed. With three chunks: the first result moves
     * splitIndex to 1, adds chunk 0's translation and sends chunk 1; the second sends chunk 2; the
     * third finds index 3 out of range, adds the last translation, and writes the full source,
     * joined translation and merged pronunciation into the last response's items.
     */
    private boolean translateNextChunk() {
        if (splitTexts == null || splitTexts.size() <= 1) {
            LogUtil2.logDebug(TAG, "不是长文本");
            resetSplitState();
            return false;
        }
        splitIndex++;
        if (splitIndex <= splitTexts.size() - 1) {
            // Later chunks are padded with a space on each side. They go straight to
            // TranslateEngine with no detected language, source id "12" and the same callback.
            String con = " " + splitTexts.get(splitIndex) + " ";
            splitTranslationBuilder.append(getTranslateWord());
            NewTranslateBean.TextTranslatePronun textTranslatePronun = getFirstPronunciation();
            if (textTranslatePronun != null && textTranslatePronun.getTrgPronun() != null) {
                pronunList.add(textTranslatePronun);
            }
            TranslateEngine.getInstance().translateDetected(fromLan, toLan, null, con, "12", translateCallback);
            return true;
        }
        splitTranslationBuilder.append(getTranslateWord());
        NewTranslateBean.TextTranslatePronun lastPronun = getFirstPronunciation();
        if (lastPronun != null && lastPronun.getTrgPronun() != null) {
            pronunList.add(lastPronun);
        }
        splitIndex = 0;
        splitTexts.clear();
        if (responseBeans != null && responseBeans.size() > 0) {
            for (BaseTextTranslateBean baseTextTranslateBean : responseBeans) {
                if (baseTextTranslateBean.getItemType() == BaseTextTranslateBean.TRANSLATE_SOURCE_TYPE) {
                    ((TextTranslateSourceBean) baseTextTranslateBean).setSourceWord(splitSourceBuilder.toString());
                } else if (baseTextTranslateBean.getItemType() == BaseTextTranslateBean.TRANSLATED_WORD_TYPE) {
                    TranslateWordBean translateWordBean = (TranslateWordBean) baseTextTranslateBean;
                    translateWordBean.setTranslateWord(splitTranslationBuilder.toString());
                    NewTranslateBean.TextTranslatePronun textTranslatePronun = mergePronunciation();
                    if (textTranslatePronun != null) {
                        translateWordBean.setTextTranslatePronun(textTranslatePronun);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shared by the title's back button and the system back key. With more than one page, the
     * previous page is shown. Otherwise the activity returns to MainActivity.
     */
    private void onTitleBackPressed() {
        if (historyStack != null && historyStack.size() > 1) {
            LogUtil2.logDebug(TAG, "title_back:" + historyStack.size());
            popHistory();
        } else {
            backToMain();
        }
    }

    /**
     * Makes English words in the text tappable. The pattern matches runs of ASCII letters, hyphens
     * and apostrophes between word boundaries, so "don't" and "well-known" are each one word. A
     * tap goes through onWordClicked to translateSingleWord.
     */
    private void highlightEnglishWords(TextView textView, SpannableStringBuilder text) {
        new TextStyle.Builder(textView)
                .setHighlightColor(ColorUtil.getThemePrimaryColor())
                .setTag("back")
                .setRegex("\\b[a-zA-Z-']+\\b")
                .setText(text)
                .setOnWordClickListener((word, textview, start, end, pos, last, listener) -> onWordClicked(word, textview, start, end, pos, last, listener))
                .build();
    }

    /**
     * Connects the local offline engine only while the shared connection flag is false and the app
     * has a non-empty list of offline languages.
     */
    private void bindOfflineService() {
        if (NetworkUtil2.networkConnected) {
            return;
        }
        List<String> list = AppTranslator.languages;
        if (list != null && !list.isEmpty()) {
            LogUtil2.logDebug(TAG, "bindNmtLocalService!");
            OfflineTranslateImpl.Companion.getInstance().connectService();
        }
    }

    /**
     * Sends an analytics trace, then opens the translation text in FullscreenPreviewActivity.
     */
    private void openFullscreenPreview(TranslateWordBean translateWordBean) {
        Map<String, String> map = new HashMap<>();
        map.put("source", "12");
        map.put("text_type", "2");
        DataAnalytics.getInstance().onTrace("007|003|01|086", map);
        FullscreenPreviewActivity.start(this, translateWordBean.getTranslateWord());
    }

    /**
     * Forgets results only. originText and the language pair stay, because the next request needs
     * them.
     */
    private void clearCacheData() {
        LogUtil2.logDebug(TAG, "clearCacheData");
        detectBean = null;
        responseBeans = null;
        singleWordDetect = null;
    }

    /**
     * Speech is stopped and its chart state reset before the sheet opens, so auditioning a speed
     * does not overlap playback. The sheet is built on first use with "en" as the audition
     * language and reused afterwards.
     */
    @SuppressLint("InflateParams")
    private void showPlaybackSpeedDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 若Dialog已经显示，则不再显示
        if (bottomSheet != null && bottomSheet.isShowing()) {
            return;
        }
        TTSPlayUtils.updateChartBean(0, 0);
        TTSPlayUtils.stopTts();
        if (bottomSheet == null) {
            View speedSettingView = LayoutInflater.from(this).inflate(R.layout.layout_playback_sheet, null);
            CornerHelper.INSTANCE.apply(speedSettingView);
            PlaybackSpeedView playbackView = speedSettingView.findViewById(R.id.play_speed_dialog_content);
            bottomSheet = PlaybackSpeedSheet.INSTANCE.createSpeedSheet(
                    this, speedSettingView, "en", "12", new PlaybackSpeedView.PlaybackSpeedListener() {
                        @Override
                        public void onAudition() {
                            playbackView.startAudition("en");
                        }
                    });
            applyThemeColor(ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor());
        }
        bottomSheet.show();

        Map<String, String> map = new HashMap<>();
        map.put("source", "12");
        DataAnalytics.getInstance().onTrace("086|20|1|10", map);
    }

    /**
     * Runs from onStop. Each field is nulled so later code builds a new dialog instead of reusing
     * a dismissed one.
     */
    private void dismissDialogs() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
            secondaryDialog = null;
        }
        if (tertiaryDialog != null && tertiaryDialog.isShowing()) {
            tertiaryDialog.dismiss();
            tertiaryDialog = null;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Paired with keepScreenOn. The screen stays on only from speech start until it pauses, stops,
     * completes or fails.
     */
    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Used before each new request and when a result is not split. splitTexts is the static shared
     * list, so this also empties it for any other instance.
     */
    private void resetSplitState() {
        splitIndex = 0;
        splitSourceBuilder.delete(0, splitSourceBuilder.length());
        splitTranslationBuilder.delete(0, splitTranslationBuilder.length());
        splitTexts.clear();
        pronunList.clear();
    }

    /**
     * Clears page history and finishes with RESULT_DETAIL but no data, so MainActivity gets no
     * text back.
     */
    private void backToMain() {
        LogUtil2.logDebug(TAG, "detail Back To Main:");
        if (historyStack != null) {
            historyStack.clear();
        }
        setResult(MainActivity.RESULT_DETAIL);
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Returns the current text, languages and results to MainActivity with PageState 1. If the
     * items' source text differs from originText, for example after a word was opened or
     * originText was cleared, the items and detection are dropped so MainActivity does not show
     * results for a different text. Source types 0 and 8 start MainActivity in a cleared task;
     * other types return the data as the activity result.
     */
    private void backToPreview() {
        LogUtil2.logDebug(TAG, "detail Back To Preview:");
        if (historyStack != null) {
            historyStack.clear();
        }
        String sourceWord = getSourceWord();
        if (!TextUtils.isEmpty(sourceWord) && !TextUtils.equals(originText, sourceWord)) {
            responseBeans = null;
            detectBean = null;
        }
        Intent data = new Intent(DetailActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FromLanCode", fromLan);
        bundle.putString("TolanCode", toLan);
        bundle.putString("OriginText", originText);
        bundle.putSerializable("ResponseTextBeans", (Serializable) responseBeans);
        bundle.putSerializable("DetectBean", detectBean);
        bundle.putInt("PageState", 1);
        data.putExtras(bundle);
        if (sourceType != 0 && sourceType != 8) {
            setResult(MainActivity.RESULT_DETAIL, data);
        } else {
            LogUtil2.logDebug(TAG, "detail Back To Preview:startActivity");
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(data);
        }
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Single entry point for every translation request. It returns at once while a request is in
     * flight, and isTranslating is only cleared by translateCallback. Except for a single-word
     * lookup, cached results are cleared before the request, so anything that reads responseBeans
     * right after such a call sees null. A
     * non-zero responseCode is an error code from a failed attempt. When offline packages cover
     * the language pair, it moves the retry to the offline engine.
     */
    private void detectAndTranslate(boolean isNeedDetect, int responseCode) {
        LogUtil2.logDebug(TAG, "detectAndTranslate:" + isNeedDetect + "," + responseCode + ",isTranslate " + isTranslating);
        if (isTranslating.get()) {
            return;
        }
        // A word lookup keeps the current page's items so the popup opens over them.
        if (!singleWordBusy) {
            clearCacheData();
        }
        // A word lookup sends only the word. Otherwise prepareTranslateText returns either the
        // whole text or its first chunk.
        String sourceText = singleWordBusy ? singleWordText : prepareTranslateText();
        // With no network and no offline package, the error item is shown and isTranslating stays
        // false, so the next request can still start.
        if (!NetworkUtil2.isNetworkConnected() && !OfflinePackageUtils.isOfflineSupport(fromLan, toLan)) {
            setLoadingVisible(false);
            showTranslateError(-1);
            return;
        }
        // Set before the engine call, so any call arriving before translateCallback answers is
        // dropped at the check above.
        isTranslating.getAndSet(true);
        requestStartTime = SystemClock.elapsedRealtime();
        // With no network, the offline engine is used and receives -1 as the error code.
        if (!NetworkUtil2.isNetworkConnected() && OfflinePackageUtils.isOfflineSupport(fromLan, toLan)) {
            TraceReporter.traceTransWordsInput(sourceId, originText, fromLan, toLan, 0);
            TranslateEngine.getInstance().translateOffline(fromLan, toLan, sourceText, -1, translateCallback);
        } else if (responseCode != 0 && OfflinePackageUtils.isOfflineSupport(fromLan, toLan)) {
            TraceReporter.traceTransWordsInput(sourceId, originText, fromLan, toLan, 0);
            TranslateEngine.getInstance().translateOffline(fromLan, toLan, sourceText, responseCode, translateCallback);
        } else {
            LogUtil2.logDebug(TAG, "isNeedDetect" + isNeedDetect);
            if (isNeedDetect) {
                TranslateEngine.getInstance().detectAndTranslate(fromLan, toLan, sourceText, sourceId, translateCallback);
            } else {
                // Reuses the detected language code, or an empty string when there is none.
                TranslateEngine.getInstance().translateDetected(fromLan, toLan,
                        (detectBean == null || detectBean.getDetectLanCode() == null) ? "" : detectBean.getDetectLanCode(), sourceText, sourceId, translateCallback);
            }
        }
    }

    /**
     * Speaks one item. It refuses offline results (isOnline 0) and requests made without a
     * network, showing a toast for both, and ignores requests while the speed sheet is open.
     * Tapping the item that is already speaking, identified by TTS id, stops playback. Otherwise
     * playback starts with source "12", the request time is stored for the cost report, and the
     * item is remembered as the last played.
     */
    private void playTts(final TextChatBean bean, String source, String from, String type) {
        if (bean == null) {
            return;
        }
        if (bean.getIsOnline() == 0) {
            ToastUtil.showToast(AppTranslator.application.getString(R.string.tts_play_tips));
            return;
        }
        if (!NetworkUtil2.isNetworkConnected()) {
            ToastUtil.showToast(getString(R.string.tts_play_tips));
            return;
        }
        if (bottomSheet != null && bottomSheet.isShowing()) {
            return;
        }
        LogUtil2.logDebug(TAG, "detailBean = " + bean);
        if (TTSPlayUtils.isTtsBusy() && lastPlayedBean != null && !TextUtils.isEmpty(lastPlayedBean.getTtsId()) && lastPlayedBean.getTtsId().equals(bean.getTtsId())) {
            TTSPlayUtils.updateChartBean(5, 0);
            TTSPlayUtils.stopTts();
            ttsRequestTime = 0L;
            return;
        }
        TTSPlayUtils.updateTtsState(0);
        ttsRequestTime = SystemClock.elapsedRealtime();
        TTSPlayUtils.playTts(bean, "12", source, from, type, ttsListener, 0);
        lastPlayedBean = bean;
    }


    /**
     * Listener for TTS events. Its method names differ from the log tags they write, so go by what
     * each body does: completion, pause, resume, error, release, loading, cancel, start, failure
     * and stop. Completion and release both move on through playList while items remain.
     */
    private AudioCallback ttsListener = new AudioCallback() {

        @Override
        public void onDataReceived(AudioSource audioSource) {
            LogUtil2.logInfo("PlayListener", "onComplete");
            clearKeepScreenOn();
            // The report must run before the current item is cleared below, because
            // reportPlayResult reads it and returns early when it is null.
            playCostTime = SystemClock.elapsedRealtime() - playStartTime;
            reportPlayResult(200, ttsCostTime, playCostTime);
            TTSPlayUtils.updateChartBean(0, 0);
            TextChatBean previewBean = TTSPlayUtils.getCurrentBean();
            // The current item is cleared only when the finished audio's tag matches the item's
            // extra. A newer item that has already started is left in place.
            if (previewBean != null && audioSource != null && TextUtils.equals(audioSource.getTag(), TTSPlayUtils.getCurrentBean().getExtra())) {
                LogUtil2.logInfo(TAG, "previewPageListener onComplete " + audioSource.getTag());
                // TTS播放结束，清除当前播放的音源
                TTSPlayUtils.setCurrentBean(null);
            }
            // Moves to the next item of a list started by showWordList, stopping after the last
            // index. For example, with three items playback runs for indexes 0, 1 and 2.
            if (playList != null && playList.size() > 0 && playIndex < playList.size() - 1) {
                playIndex++;
                TextChatBean bean = playList.get(playIndex);
                if (bean != null) {
                    playTts(bean, "2", "0", "2");
                }
            }
        }

        @Override
        public void onPause() {
            LogUtil2.logInfo("PlayListener", "onPause");
            clearKeepScreenOn();
        }

        @Override
        public void onResume() {
            LogUtil2.logInfo("PlayListener", "onResume");
            keepScreenOn();
        }

        @Override
        public void onReport(int onError, String toCode, String content) {
            LogUtil2.logInfo("PlayListener", "onError");
            ttsRequestTime = 0L;
            clearKeepScreenOn();
            // Error 1000001 gets its own toast about the language. All other codes go to
            // ToastHelper.
            if (onError == 1000001) {
                LogUtil2.logInfo(TAG, "onError toLanCode: " + toCode);
                ToastUtil.showToast(AppTranslator.application.getResources().getString(R.string.tts_play_error_unsupported_lancode_tips));
            } else {
                ToastHelper.showErrorToast(DetailActivity.this, onError);
            }
            playCostTime = SystemClock.elapsedRealtime() - playStartTime;
            reportPlayResult(onError, 0, playCostTime);
            TTSPlayUtils.updateChartBean(7, 0);
            TTSPlayUtils.setCurrentBean(null);

            Map<String, String> map = new HashMap<>();
            map.put("source", "12");
            map.put("errmsg", "tts play error");
            DataAnalytics.getInstance().onTrace("003|001|02|086", map);
            LogUtil2.logDebug(TAG, "tts play onError code: " + onError + " result: " + content);
        }

        @Override
        public void onRelease() {
            LogUtil2.logInfo("PlayListener", "onPlayComplete");
            clearKeepScreenOn();
            TTSPlayUtils.updateChartBean(0, 0);
            // Release also advances the list, with the same bound as the completion callback.
            if (playList == null || playList.size() <= 0 || playIndex >= playList.size() - 1) {
                return;
            }
            playIndex++;
            TextChatBean bean = playList.get(playIndex);
            if (bean != null) {
                playTts(bean, "2", "0", "2");
            }
        }

        @Override
        public void onReset() {
            LogUtil2.logInfo("PlayListener", "onLoading");
            TTSPlayUtils.updateChartBean(1, 0);
        }

        @Override
        public void onCancel() {
            LogUtil2.logInfo("PlayListener", "onNetworkError");
            ttsRequestTime = 0L;
            if (!NetworkUtil2.isNetworkConnected()) {
                ToastUtil.showToast(DetailActivity.this.getString(R.string.tts_play_tips));
            }
            TTSPlayUtils.updateChartBean(7, 0);
            TTSPlayUtils.setCurrentBean(null);
        }

        @Override
        public void onStart() {
            LogUtil2.logInfo("PlayListener", "onStart");
            playStartTime = SystemClock.elapsedRealtime();
            // Time from the speech request until audio started. For example, a request at 10,000
            // ms and a start at 10,350 ms give 350 ms.
            ttsCostTime = playStartTime - ttsRequestTime;
            LogUtil2.logInfo(TAG, "tts play cost time = " + ttsCostTime);
            keepScreenOn();
            // The play icon animates only when one was handed over by showWordImage and the shared
            // callback exists.
            if (drawableCallback != null && playIcon != null) {
                SymbolsUtils.registerSymbolAnimCallback(playIcon.getDrawable(), drawableCallback);
                FontSymbolHelper.getInstance().startAnimation(playIcon.getDrawable());
            }
            TTSPlayUtils.updateChartBean(3, 0);
        }

        @Override
        public void onFinish() {
            LogUtil2.logInfo("PlayListener", "onFailed");
            ttsRequestTime = 0L;
            clearKeepScreenOn();
            ToastUtil.showToast(AppTranslator.application.getResources().getString(R.string.tts_play_error_tips));
            playCostTime = SystemClock.elapsedRealtime() - playStartTime;
            reportPlayResult(7, 0, playCostTime);
            TTSPlayUtils.updateChartBean(7, 0);
            TTSPlayUtils.setCurrentBean(null);

            Map<String, String> map = new HashMap<>();
            map.put("source", "12");
            map.put("errmsg", "tts play error");
            DataAnalytics.getInstance().onTrace("003|001|02|086", map);
        }

        @Override
        public void onStop() {
            LogUtil2.logInfo("PlayListener", "onStop");
            clearKeepScreenOn();
        }

        /**
         * 上报 TTS 播放结果
         */
        private void reportPlayResult(int onError, long requestCost, long playCost) {
            TextChatBean bean = TTSPlayUtils.getCurrentBean();
            if (bean == null) {
                return;
            }
            int isOnline = bean.getIsOnline();
            String toLanCode = bean.getToLanCode();
            String content = bean.getExtra();
            String splitType = FreeformUtils.isInFreeformMode(activityRef.get()) ? "2" : "1";
            String ttsSource = TextUtils.isEmpty(bean.getTtsText()) ? DetailActivity.this.ttsSource : "4";
            if (!TextUtils.isEmpty(ttsSource) && ttsSource.equals("2")) {
                content = getTranslateWord();
            }
            if (content != null) {
                LogUtil2.logDebug(TAG, "onComplete isOnline:" + isOnline + ",toLanCode:" + toLanCode + ",content.length:" + content.length());
                TraceReporter.traceTransBroadcast2("1", ttsSource, toLanCode,
                        String.valueOf(playCost), onError, isOnline,
                        String.valueOf(content.length()),
                        String.valueOf(requestCost),
                        splitType);
            }
        }
    };

    /**
     * Joins the per-chunk pronunciations in chunk order into one object. Texts are concatenated
     * and segmentation and word lists appended, for target and source separately. For example,
     * target texts "ab" and "cd" give "abcd". It returns null when no chunk had a pronunciation.
     */
    private NewTranslateBean.TextTranslatePronun mergePronunciation() {
        if (pronunList != null && pronunList.size() > 0) {
            NewTranslateBean.TextTranslatePronun undentifiedSpeechWordList = new NewTranslateBean.TextTranslatePronun();
            StringBuilder trgText = new StringBuilder();
            List<String> trgSegmentation = new ArrayList<>();
            List<NewTranslateBean.WordList> trgSWordList = new ArrayList<>();

            StringBuilder srcText = new StringBuilder();
            List<String> srcSegmentation = new ArrayList<>();
            List<NewTranslateBean.WordList> srcWordList = new ArrayList<>();
            for (NewTranslateBean.TextTranslatePronun pronun : pronunList) {
                NewTranslateBean.TrgPronun trgPronun = pronun.getTrgPronun();
                if (trgPronun != null) {
                    trgText.append(trgPronun.getText());
                    trgSegmentation.addAll(trgPronun.getSegmentation());
                    trgSWordList.addAll(trgPronun.getWordList());
                }

                NewTranslateBean.TrgPronun srcPronun = pronun.getSrcPronun();
                if (srcPronun != null) {
                    srcText.append(srcPronun.getText());
                    srcSegmentation.addAll(srcPronun.getSegmentation());
                    srcWordList.addAll(srcPronun.getWordList());
                }
            }
            NewTranslateBean.TrgPronun trgPronun = new NewTranslateBean.TrgPronun();
            trgPronun.setText(trgText.toString());
            trgPronun.setSegmentation(trgSegmentation);
            trgPronun.setWordList(trgSWordList);

            NewTranslateBean.TrgPronun srcPronun = new NewTranslateBean.TrgPronun();
            srcPronun.setText(srcText.toString());
            srcPronun.setSegmentation(srcSegmentation);
            srcPronun.setWordList(srcWordList);

            undentifiedSpeechWordList.setSrcPronun(srcPronun);
            undentifiedSpeechWordList.setTrgPronun(trgPronun);
            return undentifiedSpeechWordList;
        }
        return null;
    }

    /**
     * Source text of the first source item, or null when there are no items or none of that type.
     */
    private String getSourceWord() {
        if (responseBeans != null && responseBeans.size() > 0) {
            for (BaseTextTranslateBean bean : responseBeans) {
                if (bean.getItemType() == BaseTextTranslateBean.TRANSLATE_SOURCE_TYPE) {
                    return ((TextTranslateSourceBean) bean).getSourceWord();
                }
            }
        }
        return null;
    }

    /**
     * Pronunciation of the first translated item, or null. Used for each chunk before the next
     * chunk's result replaces responseBeans.
     */
    private NewTranslateBean.TextTranslatePronun getFirstPronunciation() {
        if (responseBeans != null && responseBeans.size() > 0) {
            for (BaseTextTranslateBean bean : responseBeans) {
                if (bean.getItemType() == BaseTextTranslateBean.TRANSLATED_WORD_TYPE) {
                    return ((TranslateWordBean) bean).getTextTranslatePronun();
                }
            }
        }
        return null;
    }

    /**
     * First translated item, or null. onAvailable uses it to decide whether an online
     * retranslation is needed.
     */
    private TranslateWordBean getTranslateWordBean() {
        if (responseBeans != null && responseBeans.size() > 0) {
            for (BaseTextTranslateBean bean : responseBeans) {
                if (bean.getItemType() == BaseTextTranslateBean.TRANSLATED_WORD_TYPE) {
                    return (TranslateWordBean) bean;
                }
            }
        }
        return null;
    }

    /**
     * Translation text of the first translated item, or null. Several callers rely on null to mean
     * there is nothing to save, swap or accumulate.
     */
    private String getTranslateWord() {
        if (responseBeans != null && responseBeans.size() > 0) {
            for (BaseTextTranslateBean bean : responseBeans) {
                if (bean.getItemType() == BaseTextTranslateBean.TRANSLATED_WORD_TYPE) {
                    return ((TranslateWordBean) bean).getTranslateWord();
                }
            }
        }
        return null;
    }

    /**
     * Wires the title bar. A tap on the title scrolls to the top, the left button goes back, the
     * right button opens the speed sheet, the language labels open the selector, and the swap
     * button reselects. It does nothing before consent, since the consent layout has no title.
     */
    private void initTitleView() {
        if (!appInitDone) {
            return;
        }
        titleView = findViewById(R.id.textdetail_title);
        divider = findViewById(R.id.bottom_divider);
        titleView.showLeftButton();
        titleView.setOnTitleClickListener(v -> scrollToTop(v));
        titleView.setLeftButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onTitleBackPressed();
            }
        });
        titleView.showRightButton();
        titleView.setRightButtonIcon(R.drawable.selector_playback_setting);
        titleView.setRightButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("source", "12");
                map.put("text_type", "3");
                map.put("type", "broadcast_setting");
                DataAnalytics.getInstance().onTrace("086|7|5|10", map);
                showPlaybackSpeedDialog();
            }
        });
        titleView.setOnOriginLanguageClick(view -> showOriginLanguageSelector(view));
        titleView.setOnToLanguageClick(view -> showToLanguageSelector(view));
        titleView.setOnLanguageSwitchListener((origin, to) -> onLanguageSwitched(origin, to));
        titleView.setHoverEffect(hoverEffect);
        AccessibilityUtil.setAccessibilityByType(titleView.getRightButton(), 1002,
                getString(R.string.playback_setting));
        // Foldable devices get a fixed title height. Other devices get extra top padding equal to
        // the status bar height so the title clears it.
        if (DeviceChecker.isFoldable(this)) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.detail_title_height);
            titleView.setLayoutParams(layoutParams);
        } else {
            titleView.setPadding(titleView.getPaddingStart(),
                    titleView.getPaddingTop() + WindowUtil.getStatusBarHeight(), titleView.getPaddingEnd(),
                    titleView.getPaddingBottom());
        }
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Rebuilds every detail view from responseBeans in list order and scrolls to the top. With no
     * items it only hides the loading view and leaves the old views in place. translationView and
     * errorDetailView are reset first and set again only when matching items exist, so later code
     * sees null when none are drawn.
     */
    public void showDetailList() {
        setLoadingVisible(false);
        LogUtil2.logDebug(TAG, "showDetailList " + (responseBeans != null ? responseBeans.size() : false));
        if (responseBeans != null && responseBeans.size() > 0) {
            translationView = null;
            detailContainer.removeAllViews();
            errorDetailView = null;
            LogUtil2.logDebug(TAG, "responseTextBeans:" + responseBeans.toString());
            for (BaseTextTranslateBean bean : responseBeans) {
                LogUtil2.logDebug(TAG, "responseTextBeans ItemType:" + bean.getItemType());
                switch (bean.getItemType()) {
                    case BaseTextTranslateBean.TRANSLATE_SOURCE_TYPE:
                        currentDetailView = new SourceView(this, drawableCallback);
                        // The source view carries the shared element name "shareElement".
                        currentDetailView.setTransitionName("shareElement");
                        ((SourceView) currentDetailView).bindData(fromLan, toLan, detectBean, (TextTranslateSourceBean) bean, wordClickListener);
                        LogUtil2.logDebug("test", "1");
                        detailContainer.addView(currentDetailView);
                        break;
                    case BaseTextTranslateBean.TRANSLATED_WORD_TYPE:
                        currentDetailView = new TranslationView(this, drawableCallback);
                        translationView = (TranslationView) currentDetailView;
                        translationView.bindTranslation(this, detailContainer, (TranslateWordBean) bean, wordClickListener);
                        detailContainer.addView(currentDetailView);
                        break;
                    case BaseTextTranslateBean.DICTIONARY_INTERPRETATION_TYPE:
                        currentDetailView = new DictionaryView(this);
                        LogUtil2.logDebug(TAG, "responseTextBeans ItemType:" + bean.toString());
                        ((DictionaryView) currentDetailView).bindData((DictionaryInterpretationBean) bean, wordClickListener);
                        detailContainer.addView(currentDetailView);
                        break;
                    case BaseTextTranslateBean.DOUBLE_EXAMPLE_STATEMENT_TYPE:
                        currentDetailView = new DoubleExampleView(this, drawableCallback);
                        ((DoubleExampleView) currentDetailView).bindExamples((DoubleExampleStatementBean) bean, wordClickListener);
                        detailContainer.addView(currentDetailView);
                        break;
                    case BaseTextTranslateBean.NETWORK_INTERPRETATION_TYPE:
                        currentDetailView = new NetworkInterpretationView(this);
                        ((NetworkInterpretationView) currentDetailView).bindNetworkItems((NetworkInterpretationBean) bean, wordClickListener);
                        detailContainer.addView(currentDetailView);
                        break;
                    case BaseTextTranslateBean.USEFUL_PHRASES:
                        currentDetailView = new UsefulPhrasesView(this);
                        ((UsefulPhrasesView) currentDetailView).bindPhrases((UsefulPhrasesBean) bean, wordClickListener);
                        detailContainer.addView(currentDetailView);
                        break;
                    case BaseTextTranslateBean.OFFLINE_TRANSLATE_TYPE:
                        currentDetailView = new OfflineTransteView(this);
                        ((OfflineTransteView) currentDetailView).showErrorTips((OfflineTranslateBean) bean, wordClickListener);
                        detailContainer.addView(currentDetailView);
                        break;
                    case BaseTextTranslateBean.TRANSLATE_ERROR_TYPE:
                        currentDetailView = new TranslateErrorView(this);
                        errorDetailView = currentDetailView;
                        ((TranslateErrorView) currentDetailView).showError((TranslateErrorBean) bean, wordClickListener);
                        detailContainer.addView(currentDetailView);
                        break;
                    default:
                        break;
                }
            }
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Builds the language selector for the current pair. It does nothing in mode 1. The chosen
     * pair goes to onLanguageSelected with the same direction. When the selector hides,
     * accessibility focus moves back to the label that opened it after a delay.
     */
    public void showLanSelector(final View view, final int direction) {
        if (mode == 1) {
            return;
        }
        lanSelectController = LanSelectController.createBuilder(this)
                .setFromLanguage(fromLan)
                .setToLanguage(toLan)
                .setOptions(LanOptions.TEXT)
                .setResultListener((fromLang, toLang) -> onLanguageSelected(direction, fromLang, toLang))
                .setDismissListener(new LanSelector.LanSelectorVisibilityListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onHidden() {
                        AccessibilityUtil.requestFocusDelayed(view);
                    }
                }).build();
        lanSelectController.setScreenType(screenType);
        lanSelectController.setDirection(direction);

    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil2.logDebug(TAG, "dispatchKeyEvent " + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key code 541 on release scrolls to the top and is consumed. Every other key goes to
            // the default handling.
            if (event.getKeyCode() == 541) {
                if (scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the single-word result as a popup at the tapped word's bounds. If the tapped view is
     * gone, the lookup is abandoned and the busy flag cleared. A visible popup is replaced. A
     * plain TextView is highlighted with the theme color; styled text keeps its own highlight.
     * Opening the full definition calls onSingleWordSelected, and dismissal calls
     * onSingleWordDismissed.
     */
    public void showSingleWordPopup(final List ss) {
        LogUtil2.logDebug(TAG, "SingleWordParaphrase show  Popu:" + ss);
        TTSPlayUtils.stopTts();
        if (singleWordHolder == null || singleWordHolder.getTextView() == null) {
            singleWordBusy = false;
            return;
        }
        if (singleWordPopup != null && singleWordPopup.isShowing()) {
            singleWordPopup.dismiss();
        }
        if (singleWordHolder.getCallback() == null) {
            singleWordHolder.getTextView().setBackgroundColor(ColorUtil.getThemePrimaryColor());
        }
        popupTexts.clear();
        popupTexts.add(singleWordHolder.getText());
        singleWordPopup = new SingleWordPopupWindow(this, singleWordDetect, ss, popupTexts,
                (view, word) -> onSingleWordSelected(ss, view, word), drawableCallback);
        singleWordPopup.setOnDismissListener(() -> onSingleWordDismissed());
        singleWordPopup.showAtTarget(singleWordHolder.getTextView(), singleWordHolder.getBounds());
        TTSPlayUtils.updateTtsState(0);
        TraceReporter.traceTextTranslationDefault("result", "word", "12");
    }


    /**
     * Keeps the width type for the next selector and updates a selector that is already showing.
     */
    @Override
    public void applyGridWidth(int columnWidth, int screenWidthType) {
        super.applyGridWidth(columnWidth, screenWidthType);
        this.screenType = screenWidthType;
        if (lanSelectController != null && lanSelectController.isShowing()) {
            lanSelectController.setScreenType(this.screenType);
        }
    }

    /**
     * Posts the corner update to the UI thread, since callers may run elsewhere.
     */
    public void onGuideTipRequested(int cornerRadius, int delay) {
        runOnUiThread(() -> showGuideTipOnUiThread(cornerRadius));
    }

    @Override
    public void onColorWheelChanged(int type, int colorAccent, int systemColor) {

    }

    /**
     * Brings the divider and title above the scroll content. When ViewHelper reports the scrollbar
     * effect, the title is blurred and fades with scrolling; otherwise it gets a solid card
     * background. The divider is shown whenever the content is scrolled away from the top.
     */
    @Override
    protected void onSetupListeners() {
        super.onSetupListeners();
        if (!appInitDone) {
            return;
        }
        divider.bringToFront();
        titleView.bringToFront();
        titleView.setTitleMargin(this);
        ViewHelper helper = ViewHelper.INSTANCE;
        LogUtil2.logInfo(TAG, "isBlurEnable:" + helper.isScrollbarEnabled());
        if (helper.isScrollbarEnabled()) {
            DeviceUtils2.applyBlur(titleView, 2, null, false, visible -> resetTitleAlpha(visible));
        } else {
            titleView.setBackgroundColor(getColor(R.color.preference_card_background_rom15_0));
        }
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                divider.setVisibility(scrollY != 0 ? View.VISIBLE : View.INVISIBLE);
                if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
                    // The top scroll percentage comes back through scrollPercentListener and sets
                    // the title's alpha.
                    blurHelper.calculate(scrollView, 0, 0,
                            titleView, null, scrollPercentListener);
                }
            }
        });
    }

    @Override
    public void onColorChanged(int selectedColor, int[] palette) {
        applyThemeColor(ThemeColorManager.INSTANCE.getSystemPrimaryColorOS4(selectedColor, palette));
    }

    /**
     * Order matters: restoreFromBundle may start a request or draw results, then the mode is
     * synced and the languages are shown or forced, and the offline engine is bound if needed.
     */
    @Override
    protected void onSetupViews() {
        if (!appInitDone) {
            return;
        }
        restoreFromBundle(getIntent().getExtras());
        syncModeToTitle();
        initLanguages();
        bindOfflineService();
        showGuideTip(AppTranslator.state);
    }

    /**
     * The network callback is registered only after consent, so onDestroy unregisters it only when
     * it exists.
     */
    @Override
    protected void onSetupData() {
        super.onSetupData();
        if (!appInitDone) {
            return;
        }
        registerNetworkCallback();
    }

    /**
     * Only results from sub-pages opened with request code 117 are handled. Result codes 212, 213
     * and 214 carry a bundle that is reloaded like a launch intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || requestCode != 117) {
            return;
        }

        switch (resultCode) {
            case 212:
            case 213:
            case 214:
                restoreFromBundle(data.getExtras());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil2.logDebug(TAG, "onBackPressed");
        onTitleBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Stops speech and restarts any list at index 0, then redraws the views for the new
     * configuration. The popup is dismissed because its anchor view belonged to the views just
     * replaced.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil2.logInfo(TAG, "onConfigurationChanged:");
        if (!appInitDone) {
            return;
        }
        TTSPlayUtils.stopTts();
        playIndex = 0;
        showDetailList();
        if (singleWordPopup != null && singleWordPopup.isShowing()) {
            LogUtil2.logInfo(TAG, "mSingleWordPW:isShowing");
            singleWordPopup.dismiss();
        }
        if (titleView != null) {
            titleView.setTitleMargin(this);
        }
    }

    /**
     * Unregisters the color wheel and network callbacks, drops the listener fields, closes the
     * speed sheet, and stops the loading, icon and popup animations.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil2.logDebug(TAG, "onDestroy");
        ColorWheelManager.getInstance().unregister(this);
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        if (wordClickListener != null) {
            wordClickListener = null;
        }
        if (ttsListener != null) {
            ttsListener = null;
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
        if (progressBar != null) {
            progressBar.stopLoadingAnimation();
        }
        if (drawableCallback != null) {
            SymbolsUtils.unregisterSymbolAnimCallback(playIcon, drawableCallback);
        }

        if (singleWordPopup != null) {
            singleWordPopup.stopAnimation();
        }

        ttsRequestTime = 0L;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressBar != null) {
            progressBar.stopLoadingAnimation();
        }
    }

    /**
     * The children mode is read again on every start. When it changed, the title and languages
     * follow, so mode 1 forces en → zh-CHS again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil2.logDebug(TAG, "On Start");
        int currentMode = MainUtils.getChildrenMode(this);
        if (currentMode != mode) {
            LogUtil2.logDebug(TAG, "Mode Change");
            mode = currentMode;
            syncModeToTitle();
            initLanguages();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissDialogs();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guide is retried on each focus change until its dismissal stores the flag.
        boolean isMiniBubbleGuide = (Boolean) SpUtils.getPreference(this, "BUBBLE_GUIDE_PLAYSETTING", Boolean.FALSE);
        if (!isMiniBubbleGuide) {
            showBubbleGuide();
        }
    }

    /**
     * Without consent, only the consent dialog is shown. Otherwise the animation callback is
     * fetched first because detail views receive it, the title is wired before restoreFromBundle
     * writes into it, and the loading view is shown until the first result. TTSPlayUtils observes
     * this lifecycle.
     */
    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        if (!appInitDone) {
            showRetryDialog();
            return;
        }
        drawableCallback = SymbolsUtils.getAnimationCallback();
        setupTransition();
        mode = MainUtils.getChildrenMode(this);
        activityRef = new WeakReference<>(this);
        initTitleView();
        loadingContainer = findViewById(R.id.loading_result_container);
        progressBar = loadingContainer.findViewById(R.id.result_progressBar);
        detailContainer = findViewById(R.id.scorllview);
        scrollView = findViewById(R.id.simpleview_scroll);
        scrollView.setScrollBarEnabled(true);
        scrollView.setScrollBarMargin(getResources().getDimensionPixelSize(R.dimen.title_one_height_fit_statusbar), 0);
        this.currentDetailView = new BaseDetailView(this);
        setLoadingVisible(true);
        ColorWheelManager.getInstance().register(this);

        getLifecycle().addObserver(TTSPlayUtils.getInstance());
    }

    /**
     * Loads the consent flag and picks the detail layout or the consent layout. The flag read here
     * is what the later setup hooks check.
     */
    @Override
    protected int getContentLayoutId() {
        loadAppInitState();
        return appInitDone ? R.layout.detail_activity_main : R.layout.detail_activity_consent;
    }

    ScrollPercentCallback scrollPercentListener = new ScrollPercentCallback() {

        @Override
        public void onScrollTop(float topPercent) {
            DeviceUtils2.applyAlphaEffect(titleView, topPercent);
            LogUtil2.logDebug(TAG, "onScrollTopCalculated: topPercent = " + topPercent);
        }

        @Override
        public void onScrollBottom(float bottomPercent) {
            LogUtil2.logDebug(TAG, "onScrollBottomCalculated: bottomPercent " + bottomPercent);
        }
    };

    /**
     * True from the moment a request is sent until translateCallback reports a result or an error.
     * Chunk requests sent by translateNextChunk do not set it.
     */
    private AtomicBoolean isTranslating = new AtomicBoolean(false);
    ScrollPercentCalculator blurHelper = new ScrollPercentCalculator();
    /**
     * Single return path for all engine requests. Results and errors that arrive after the
     * activity began finishing are ignored.
     */
    TranslateCallback translateCallback = new TranslateCallback() {
        @Override
        public void onResult(DetectBean resultDetectBean, String responseMsg, List<BaseTextTranslateBean> responseTextBeans, int fromEngine) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            isTranslating.getAndSet(false);
            retryCount.set(0);
            TraceReporter.traceTransRequestLan(sourceId, fromLan, toLan, 200);
            // A word lookup only opens the popup. The page's items, detection and history are left
            // untouched.
            if (singleWordBusy) {
                singleWordDetect = resultDetectBean;
                showSingleWordPopup(responseTextBeans);
            } else {
                responseBeans = responseTextBeans;
                // Drawing waits while further chunks are pending; responseBeans then holds only
                // the latest chunk's result.
                if (!translateNextChunk()) {
                    detectBean = resultDetectBean;
                    refreshTitleLanguages();
                    showDetailList();
                    saveTranslateHistory();
                }
                // The first full result becomes the bottom page of historyStack, the page that
                // back navigation finally returns to.
                if (historyStack != null && historyStack.size() == 0 && responseBeans != null) {
                    SingleWordDetailBean singleWordDtailBean = new SingleWordDetailBean(fromLan, toLan, detectBean, responseBeans);
                    historyStack.add(0, singleWordDtailBean);
                }
                singleWordBusy = false;
            }
            // Duration is measured from requestStartTime, which only detectAndTranslate sets. For
            // a split text it therefore spans all chunks.
            long endTime = SystemClock.elapsedRealtime();
            TraceReporter.traceTransRequestRes(sourceId, fromLan, toLan, 200, fromEngine);
            TraceReporter.traceTransRequestDuration(sourceId, fromLan, toLan, 200, fromEngine);
            TraceReporter.traceTransWordsResult(sourceId, originText, fromLan, toLan, 200, fromEngine);
            String action = FreeformUtils.isInFreeformMode(activityRef.get()) ? "2" : "1";
            TraceReporter.traceTransResult("1", fromLan, toLan, 200, fromEngine,
                    "0", "0", "0",
                    String.valueOf(endTime - requestStartTime), action);
        }

        @Override
        public void onProgress(int progress, int errorCode) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            LogUtil2.logError(TAG, "onError:" + progress + "," + errorCode);
            isTranslating.getAndSet(false);
            if (progress == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("source", "12");
                map.put("errmsg", String.valueOf(errorCode));
                DataAnalytics.getInstance().onTrace("003|001|02|086", map);
                if (MiscUtil.isServiceErrorCode(errorCode)) {
                    if (retryCount.get() < 1) {
                        LogUtil2.logDebug(TAG, "Auto RetryCount:" + retryCount);
                        // For example, a first service error raises the count from 0 to 1 and
                        // retries. A second one finds the count at 1, takes the branch below and
                        // resets it to 0.
                        retryCount.incrementAndGet();
                        detectAndTranslate(true, errorCode);
                    } else {
                        //只有一次重试机会
                        if (OfflinePackageUtils.isOfflineSupport(fromLan, toLan)) {
                            detectAndTranslate(true, errorCode);
                        } else {
                            showTranslateError(errorCode);
                            setLoadingVisible(false);
                        }
                        retryCount.set(0);
                    }
                } else {
                    if (OfflinePackageUtils.isOfflineSupport(fromLan, toLan)) {
                        detectAndTranslate(true, errorCode);
                    } else {
                        showTranslateError(errorCode);
                    }
                    retryCount.set(0);
                    setLoadingVisible(false);
                }
            } else {
                setLoadingVisible(false);
                showErrorDialog("12");
                retryCount.set(0);
                if (errorCode == 110009) {
                    OfflinePackageUtils.refreshOfflinePackages();
                }
            }
            singleWordBusy = false;
            TraceReporter.traceTransRequestDuration(sourceId, fromLan, toLan, 200, progress);
            TraceReporter.traceTransWordsResult(sourceId, originText, fromLan, toLan, errorCode, progress);
            String action = FreeformUtils.isInFreeformMode(activityRef.get()) ? "2" : "1";
            TraceReporter.traceTransResult("1", fromLan, toLan, errorCode, progress,
                    "0", "0", "0",
                    "0", action);
        }

        @Override
        public void onError(String input, String from, String to) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            TraceReporter.traceTransRequestInput(sourceId, fromLan, toLan, 200);
        }
    };

    /**
     * Receives actions from the detail views, such as speaking items, retrying, translating words,
     * opening sub-pages and going back. Like ttsListener, its method names do not always match
     * what the bodies do.
     */
    TranslateListener wordClickListener = new TranslateListener() {
        @Override
        public void onWordResult(TextChatBean bean, String from, String voicePublic, String source) {
            //发音
            playTts(bean, from, voicePublic, source);
        }

        @Override
        public void showWordList(List<TextChatBean> list, String from, String voicePublic, String source) {
            if (list != null && list.size() > 0) {
                playList = list;
                playIndex = 0;
                playTts(playList.get(0), from, voicePublic, source);
            }
        }

        @Override
        public void showTextResult(BaseTextTranslateBean baseTextTranslateBean) {
            if (baseTextTranslateBean instanceof OfflineTranslateBean) {
                OfflineTranslateBean offlineTranslateBean = (OfflineTranslateBean) baseTextTranslateBean;
                originText = offlineTranslateBean.getOriginText();
                fromLan = offlineTranslateBean.getFromLanCode();
                toLan = offlineTranslateBean.getToLanCode();
            } else if (baseTextTranslateBean instanceof TranslateErrorBean) {
                TranslateErrorBean errorBean = (TranslateErrorBean) baseTextTranslateBean;
                originText = errorBean.getOriginText();
                fromLan = errorBean.getFromLanCode();
                toLan = errorBean.getToLanCode();
            }
            setLoadingVisible(true);
            if (errorDetailView != null && detailContainer != null) {
                detailContainer.removeView(errorDetailView);
            }
            detectAndTranslate(true, 0);
        }

        @Override
        public void showTextIntoView(TextView textView, String text) {
            LogUtil2.logDebug(TAG, "toTransNlp");
            translateSingleWord(textView, text, null, null);
        }

        @Override
        public void showTranslation(String detectLanCode, String translationWord) {
            originText = translationWord;
            LogUtil2.logDebug(TAG, "detectLanCode:" + detectLanCode + ",FromLanCode:" + fromLan
                    + ",ToLanCode:" + toLan);
            String fromLocal = !TextUtils.equals(toLan, "zh-CHS") && !TextUtils
                    .equals(toLan, "zh-CHT") ? fromLan : toLan;
            refreshLanguages(detectLanCode, fromLocal);
            clearCacheData();
            sourceId = "12";
            detectAndTranslate(false, 0);
        }

        @Override
        public void onLoading() {
            LogUtil2.logDebug(TAG, "clearClick");
            // originText is cleared so backToPreview drops the results and MainActivity receives
            // no text.
            originText = null;
            backToPreview();
        }

        @Override
        public void showWordImage(ImageView imageView, TextChatBean bean, String from, String voicePublic, String source) {
            // Remembers the tapped icon so ttsListener.onStart can animate it.
            playIcon = imageView;
            playTts(bean, from, voicePublic, source);
        }


        @Override
        public void onError(String sourceType) {
            ttsSource = sourceType;
        }

        @Override
        public void showSentenceResult(BaseTextTranslateBean baseTextTranslateBean) {
            // Opens the system Wi-Fi settings screen.
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }

        @Override
        public void hideLoading() {
            LogUtil2.logDebug(TAG, "backPreiew");
            backToPreview();
        }

        @Override
        public void showHistoryResult(BaseTextTranslateBean baseTextTranslateBean) {
            LogUtil2.logDebug(TAG, "checkMoreClick");
            if (baseTextTranslateBean == null) {
                return;
            }
            switch (baseTextTranslateBean.getItemType()) {
                case BaseTextTranslateBean.DOUBLE_EXAMPLE_STATEMENT_TYPE:
                    DoubleExampleActivity.startDoubleExample(DetailActivity.this, fromLan, toLan, (DoubleExampleStatementBean) baseTextTranslateBean, 117);
                    break;
                case BaseTextTranslateBean.NETWORK_INTERPRETATION_TYPE:
                    NetworkInterpretationActivity.start(DetailActivity.this, fromLan, toLan, (NetworkInterpretationBean) baseTextTranslateBean, 117);
                    break;
                case BaseTextTranslateBean.USEFUL_PHRASES:
                    UsefulPhrasesActivity.start(DetailActivity.this, fromLan, toLan, (UsefulPhrasesBean) baseTextTranslateBean, 117);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void setHighlightText(TextView textView, SpannableStringBuilder spanText) {
            LogUtil2.logDebug(TAG, "enSplitText");
            // Words are made tappable only while the shared flag reports a network connection.
            if (!NetworkUtil2.networkConnected) {
                return;
            }
            highlightEnglishWords(textView, spanText);
        }

        @Override
        public void showWordPicture(ImageView imageView, TranslateWordBean bean) {
            LogUtil2.logDebug(TAG, "moreClick");
            openFullscreenPreview(bean);
        }
    };

}
