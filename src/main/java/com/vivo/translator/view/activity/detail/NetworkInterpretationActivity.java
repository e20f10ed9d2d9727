/*
 * Shows the web interpretation entries carried in a NetworkInterpretationBean as a numbered list,
 * and lets the user tap English words in them to get a single-word translation popup. start()
 * packs the language codes and the bean into the intent. onSetupViews reads them back through
 * readExtras and draws them with showWebBeans, which runs again on configuration changes. A tap
 * goes through onWordClicked and translateWord to the translation engine, whose callback stores
 * the detection and results, updates the language codes and opens SingleWordPopupWindow. Picking a
 * word in the popup sends the last translation back to the caller through returnResult and
 * finishes.
 */
package com.vivo.translator.view.activity.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable2;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.translator.ui.custom.SpringEffecScrollView;
import com.vivo.translator.R;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.model.bean.NetworkInterpretationBean;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.view.custom.SingleWordPopupWindow;

import app.base.BaseActivity;
import app.base.TranslateCallback;
import app.tts.TranslateEngine;
import app.theme.SymbolsUtils;
import app.ui.ViewHelper;
import app.util.ColorUtil;
import app.util.LogUtil2;
import app.util.WindowUtil;
import app.util2.MainUtils;
import app.util2.TraceReporter;
import dialog2.TextStyle;
import zalrinix.ScrollPercentCalculator;
import zalrinix.ScrollPercentCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络释义.
 */

public class NetworkInterpretationActivity extends BaseActivity {
    // Hover effect for the title bar: none on a device without a pointer hover kit.
    private com.vivo.widget.hover.HoverEffect hoverEffect;
    int uiMode;
    /**
     * Span style of the tapped word, or null when the word was tapped without one; on null the
     * popup code tints, and later clears, the whole TextView background instead of the span.
     */
    private TextStyle spanHighlight;
    Context context;
    private String tag = NetworkInterpretationActivity.class.getSimpleName();
    private String fromLanCode;
    private String toLanCode;
    private String originText;
    /**
     * Data from the launch intent; while it is null showWebBeans draws nothing.
     */
    private NetworkInterpretationBean responseBean;
    private LinearLayout webContainer;
    private LinearLayout hiddenContainer;
    private SpringEffecScrollView scrollView;
    private VToolbar toolbar;
    /**
     * Detection of the latest word request; with resultBeans it is nulled before each request and
     * set again in onResult, so returnResult carries whatever the last completed request produced.
     */
    private DetectBean detectBean;
    private List<BaseTextTranslateBean> resultBeans;
    private TextView wordView;
    /**
     * Four ints in the order built by onWordClicked: view left, view top, click x, click y; handed
     * unchanged to showAtTarget.
     */
    private int[] wordLocation;
    private SingleWordPopupWindow singleWordPopup;
    private Animatable2.AnimationCallback animationCallback;

    /**
     * The keys written here must match those readExtras reads, including the spelling "TolanCode";
     * the bean travels in the bundle as a Serializable.
     */
    public static void start(Activity activity, String fromLanCode, String toLanCode, NetworkInterpretationBean bean, int requestCode) {
        Intent intent = new Intent(activity, NetworkInterpretationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FromLanCode", fromLanCode);
        bundle.putString("TolanCode", toLanCode);
        bundle.putSerializable("ResponseTextBeans", bean);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Hands the last word, current language codes, detection and results back with result code
     * 213, then finishes; setResult delivers the extras to the activity that called start. The
     * cast throws ClassCastException if the engine's list is not Serializable.
     */
    private void returnResult() {
        Intent intent = new Intent(this, DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Source", 6);
        bundle.putString("FromLanCode", fromLanCode);
        bundle.putString("TolanCode", toLanCode);
        bundle.putString("OriginText", originText);
        bundle.putSerializable("ResponseTextBeans", (Serializable) resultBeans);
        bundle.putSerializable("DetectBean", detectBean);
        intent.putExtras(bundle);
        setResult(213, intent);
        finish();
    }

    private void clearTranslation() {
        detectBean = null;
        resultBeans = null;
    }

    /**
     * With no extras every field stays null, so showWebBeans returns at once.
     */
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            fromLanCode = bundle.getString("FromLanCode");
            toLanCode = bundle.getString("TolanCode");
            responseBean = (NetworkInterpretationBean) bundle.getSerializable("ResponseTextBeans");
        }
    }

    /**
     * Looks up the toolbar, so the content layout must already be set; the navigation icon closes
     * the screen without a result and a title tap scrolls the content to the top.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.vToolbar);
        toolbar.setTitle(getString(R.string.network_interpretation_title));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setHoverEffect(hoverEffect);
        toolbar.setOnTitleClickListener(this::onTitleClick);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    private void onTitleClick(View v) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * The picked word is ignored; what goes back is the translation of the last tapped word.
     */
    private void onPopupWordSelected(View view, String translateWord) {
        singleWordPopup.dismiss();
        returnResult();
    }

    /**
     * Undoes the mark set by showSingleWordPopup, using wordView and spanHighlight as they are at
     * dismiss time.
     */
    private void onPopupDismissed() {
        if (null == spanHighlight) {
            wordView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            spanHighlight.clearHighlight();
        }
    }

    /**
     * Packs the view position and the click point into the array order that translateWord stores
     * as wordLocation.
     */
    private void onWordClicked(String keyword, TextView textView, int viewLeft, int viewTop, int clickX, int clickY, TextStyle textStyle) {
        int[] location = new int[]{viewLeft, viewTop, clickX, clickY};
        translateWord(textView, keyword, location, textStyle);
    }

    /**
     * If the source is not auto, or detection found simplified or traditional Chinese, both codes
     * are taken from the detection; otherwise the source stays auto and only the target changes.
     * For example, with an auto source and a detected "en", fromLanCode keeps its auto value and
     * toLanCode becomes the detection's target.
     */
    private void refreshLanguages() {
        if (null == detectBean) {
            return;
        }
        LogUtil2.logDebug(tag, "refreshTitleView:" + fromLanCode + "," + toLanCode);
        if (!MainUtils.isAutoLanguage(fromLanCode)
                || TextUtils.equals(detectBean.getDetectLanCode(), "zh-CHS")
                || TextUtils.equals(detectBean.getDetectLanCode(), "zh-CHT")) {
            fromLanCode = detectBean.getFromLanCode();
            toLanCode = detectBean.getToLanCode();
        } else {
            toLanCode = detectBean.getToLanCode();
        }
    }

    /**
     * One-element list reused for each popup; it is cleared and refilled with the current word
     * before every show.
     */
    List<String> wordList = new ArrayList<>();

    /**
     * Stores the tap's view, place and style first, because the result arrives later in
     * translateListener and showSingleWordPopup reads these fields. The request uses the codes as
     * refreshLanguages last left them.
     */
    private void translateWord(TextView textView, String keyword, int[] location, TextStyle textStyle) {
        this.wordLocation = location;
        this.wordView = textView;
        this.originText = keyword;
        this.spanHighlight = textStyle;
        // 再次点击前清空上个分词的翻译结果
        clearTranslation();
        // 发起翻译
        TranslateEngine.getInstance().detectAndTranslate(fromLanCode, toLanCode, keyword, "12", translateListener);
    }

    TranslateCallback translateListener = new TranslateCallback() {
        @Override
        public void onResult(DetectBean bean, String text, List<BaseTextTranslateBean> results, int debug) {
            // A late result is dropped while the activity is finishing, so no popup opens over a
            // closing screen.
            if (isFinishing()) {
                return;
            }
            // Must be set before refreshLanguages, which returns early when detectBean is null.
            detectBean = bean;
            refreshLanguages();
            resultBeans = results;
            showSingleWordPopup();
        }

        @Override
        public void onProgress(int progress, int op) {
            // Progress and errors are only logged, so a failed request opens no popup.
            LogUtil2.logError(tag, "onError:" + progress + "," + op);
        }

        @Override
        public void onError(String fromLanCode, String toLanCode, String errorCode) {
            LogUtil2.logDebug(tag, "onChangeLan:" + fromLanCode + "," + toLanCode + "," + errorCode);
        }
    };

    /**
     * Matches runs of ASCII letters and hyphens between word boundaries, colors them with the
     * theme color and routes a tap on one to onWordClicked; for "state-of-the-art design" the
     * tappable words are "state-of-the-art" and "design".
     */
    private void highlightEnglishWords(TextView target, SpannableStringBuilder text) {
        new TextStyle.Builder(target)
                .setColor(ColorUtil.getThemePrimaryColor())
                .setTag("back")
                .setPattern("\\b[a-zA-Z-]+\\b")
                .setSpannable(text)
                .setClickListener((keyword, textView, x1, x2, clickX, clickY, textStyle) -> onWordClicked(keyword, textView, x1, x2, clickX, clickY, textStyle)).build();
    }

    /**
     * 以下是重写父类方法
     */

    @Override
    protected void onSetupViews() {
        // readExtras must run before showWebBeans, which needs responseBean.
        readExtras();
        showWebBeans();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the last popup's animation when the screen is destroyed.
        if (singleWordPopup != null) {
            singleWordPopup.stopAnimation();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.network_interpretation_acitivity;
    }

    @Override
    protected void onPreSetup() {
        context = this;
        uiMode = WindowUtil.getOrientationForActivity(this);
        setupToolbar();
        scrollView = findViewById(R.id.svContent);
        hiddenContainer = findViewById(R.id.llNoText);
        webContainer = findViewById(R.id.llNetworkResult);
        // The empty-state container is hidden; only the result list is shown.
        hiddenContainer.setVisibility(View.GONE);
        // Fetched once and handed to every popup built in showSingleWordPopup.
        animationCallback = SymbolsUtils.getAnimationCallback();
    }

    @Override
    protected void onSetupListeners() {
        super.onSetupListeners();
        toolbar.bringToFront();
        // The blur starts fully clear and then follows the top scroll percentage.
        toolbar.setVToolbarBlureAlpha(0f);
        final ScrollPercentCalculator calculator = new ScrollPercentCalculator();
        final ScrollPercentCallback callback = new ScrollPercentCallback() {
            @Override
            public void onScrollTop(float percent) {
                toolbar.setVToolbarBlureAlpha(percent);
                LogUtil2.logDebug(tag, "onScrollTopCalculated: topPercent = " + percent);
            }

            @Override
            public void onScrollBottom(float percent) {
                LogUtil2.logDebug(tag, "onScrollBottomCalculated: bottomPercent " + percent);
            }
        };
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title divider shows whenever the content is scrolled away from the top.
                toolbar.setTitleDividerVisibility(scrollY != 0);
                if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
                    // The percentage is computed only when scrollbars are enabled; otherwise the
                    // blur stays unchanged.
                    calculator.calculate(scrollView, 0, 0, null, null, callback);
                }
            }
        });
        // Top padding equals the measured toolbar height, so the first entry starts below the
        // toolbar that was brought to the front over the list.
        scrollView.setPaddingRelative(scrollView.getPaddingStart(), toolbar.getVToolbarMeasureHeight(), scrollView.getPaddingEnd(), 0);
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        super.handleConfigChange(newConfig);
        // Rebuilds the list for the new configuration; showWebBeans removes the old views first,
        // so nothing is doubled.
        showWebBeans();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The key-up is consumed with true even when scrollView is null; every other event goes to
        // the default dispatch.
        LogUtil2.logDebug(tag, "dispatchKeyEvent " + event.getKeyCode());
        // 按键 541 抬起时滚动回顶部
        if ((event.getAction() == KeyEvent.ACTION_UP)
                && (event.getKeyCode() == 541)) {
            if (null != scrollView) {
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /***************
     *函数作用: 网络释义结果展示.
     ********************/
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void showWebBeans() {
        // If either the bean or the container is missing, there is nothing to draw yet.
        if ((responseBean == null) || (null == webContainer)) {
            return;
        }

        List<NewTranslateBean.WebBean> webBeans = responseBean.getWebBeans();
        // A null or empty list leaves the container as it is.
        if (webBeans != null && webBeans.size() > 0) {
            webContainer.removeAllViews();
            int index = 0;
            for (NewTranslateBean.WebBean webBean : webBeans) {
                index++;
                // Inflated with no parent, so the root's XML layout attributes are dropped and
                // addView supplies default params.
                View itemLayout = LayoutInflater.from(this).inflate(R.layout.item_web_beans_layout, null);
                TextView indexTextView = itemLayout.findViewById(R.id.dict_item_index);
                TextView keyText = itemLayout.findViewById(R.id.tv_origin);
                TextView valueText = itemLayout.findViewById(R.id.tv_translation);
                // The index is 1-based, so entries read "1.", "2." and so on.
                indexTextView.setText(index + ".");
                keyText.setHighlightColor(ColorUtil.getThemePrimaryColor());
                valueText.setHighlightColor(ColorUtil.getThemePrimaryColor());
                keyText.setText(MainUtils.highlightMatches(this, webBean.getKey(), responseBean.getOriginText()));
                // Values are shown joined by a full-width semicolon.
                valueText.setText(MainUtils.joinWithSeparator(webBean.getValue(), "；"));
                // With an English source, the key's words become tappable and the value is
                // selectable. With an English target it is the reverse, and the tappable value is
                // built from the values joined by blank lines rather than from the semicolon text
                // set above. Other language pairs keep both views' default selectability.
                if ("en".equals(responseBean.getFromLan())) {
                    keyText.setTextIsSelectable(false);
                    valueText.setTextIsSelectable(true);
                    SpannableStringBuilder key = new SpannableStringBuilder().append(MainUtils.highlightMatches(this, webBean.getKey(), responseBean.getOriginText()));
                    highlightEnglishWords(keyText, key);
                } else if ("en".equals(responseBean.getToLan())) {
                    valueText.setTextIsSelectable(false);
                    keyText.setTextIsSelectable(true);
                    SpannableStringBuilder value = new SpannableStringBuilder().append(MainUtils.joinWithBlankLines(webBean.getValue()));
                    highlightEnglishWords(valueText, value);
                }

                webContainer.addView(itemLayout);
            }
        }
    }

    public void showSingleWordPopup() {
        LogUtil2.logDebug(tag, "SingleWordParaphrase show  Popu:" + originText);
        // Nothing is shown without a tapped view or with an empty word.
        if (wordView == null || TextUtils.isEmpty(originText)) {
            return;
        }
        // Only one popup is kept open; a visible one is closed before the new one is built.
        if (singleWordPopup != null && singleWordPopup.isShowing()) {
            singleWordPopup.dismiss();
        }
        if (null == spanHighlight) {
            // Without a span the whole view is tinted; onPopupDismissed resets it to transparent.
            wordView.setBackgroundColor(ColorUtil.getThemePrimaryColor());
        }
        wordList.clear();
        wordList.add(originText);
        // A new popup is built for each result, carrying the detection, the results and the single
        // word; choosing in it calls onPopupWordSelected.
        singleWordPopup = new SingleWordPopupWindow(NetworkInterpretationActivity.this, detectBean, resultBeans, wordList, this::onPopupWordSelected, animationCallback);
        singleWordPopup.setOnDismissListener(this::onPopupDismissed);
        singleWordPopup.showAtTarget(wordView, wordLocation);
        // 页面出现埋点
        TraceReporter.traceTextTranslationDefault("result", "word",
                "12");
    }
}
