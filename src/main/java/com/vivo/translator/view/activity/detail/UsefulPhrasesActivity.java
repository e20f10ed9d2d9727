/*
 * Shows the useful phrases carried in a UsefulPhrasesBean as a numbered list of phrases and
 * translations, and lets the user tap English words for a single-word translation popup. start()
 * packs the language codes and the bean. onSetupViews reads them through readExtras and draws them
 * with showPhrases, which runs again on configuration changes. A tap goes through onWordClicked
 * and translateWord to the translation engine, whose callback saves the detection and results,
 * updates the language codes and opens SingleWordPopupWindow. Picking a word in the popup returns
 * the last translation to the caller through returnResult and finishes.
 */
package com.vivo.translator.view.activity.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.UsefulPhrasesBean;
import com.vivo.translator.view.custom.SingleWordPopupWindow;

import app.base.BaseActivity;
import app.base.TranslateCallback;
import app.tts.TranslateEngine;
import app.theme.SymbolsUtils;
import app.ui.ViewHelper;
import app.util.ColorUtil;
import app.util.LogUtil2;
import app.util2.MainUtils;
import app.util2.TraceReporter;
import dialog2.TextStyle;
import zalrinix.ScrollPercentCalculator;
import zalrinix.ScrollPercentCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实用短语.
 */

public class UsefulPhrasesActivity extends BaseActivity {
    // Hover effect for the title bar: none on a device without a pointer hover kit.
    private com.vivo.widget.hover.HoverEffect hoverEffect;

    private String tag = UsefulPhrasesActivity.class.getSimpleName();
    private String fromLanCode;
    private String toLanCode;
    private String originText;
    /**
     * Data from the launch intent; showPhrases draws nothing while it is null.
     */
    private UsefulPhrasesBean phrasesBean;
    private LinearLayout phrasesContainer;
    private LinearLayout hiddenContainer;
    private SpringEffecScrollView scrollView;
    private VToolbar toolbar;
    /**
     * Latest word detection; with resultBeans it is cleared before each request and set again in
     * onResult, and returnResult sends back whatever is current.
     */
    private DetectBean detectBean;
    private List<BaseTextTranslateBean> resultBeans;
    private TextView wordView;
    /**
     * Tap position as view left, view top, click x, click y, in the order built in onWordClicked
     * and passed to showAtTarget.
     */
    private int[] wordLocation;
    /**
     * Span style of the latest tap, or null when the tapped text had none.
     */
    private TextStyle spanHighlight;
    private SingleWordPopupWindow wordPopup;
    /**
     * View and style of the word the open popup belongs to, copied when the popup is shown.
     * Dismissal uses these, so a newer tap that has already replaced wordView and spanHighlight
     * does not make it clear the wrong word.
     */
    private TextView shownWordView;
    private TextStyle shownHighlight;
    private Animatable2.AnimationCallback animationCallback;

    /**
     * The extras keys must match readExtras, including "TolanCode"; the bean travels as a
     * Serializable.
     */
    public static void start(Activity activity, String fromLanCode, String toLanCode, UsefulPhrasesBean bean, int requestCode) {
        Intent intent = new Intent(activity, UsefulPhrasesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FromLanCode", fromLanCode);
        bundle.putString("TolanCode", toLanCode);
        bundle.putSerializable("ResponseTextBeans", bean);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the last word, language codes, detection and results with result code 214 and
     * finishes; the extras reach the caller of start through setResult. The cast throws
     * ClassCastException if the engine's list is not Serializable.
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
        setResult(214, intent);
        finish();
    }

    private void clearTranslation() {
        detectBean = null;
        resultBeans = null;
    }

    /**
     * Missing extras leave the fields null, so showPhrases returns at once.
     */
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            fromLanCode = bundle.getString("FromLanCode");
            toLanCode = bundle.getString("TolanCode");
            phrasesBean = (UsefulPhrasesBean) bundle.getSerializable("ResponseTextBeans");
        }
    }

    /**
     * Looks up the toolbar, so the content layout must already be set; navigation closes the
     * screen without a result and a title tap scrolls to the top.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.vToolbar);
        toolbar.setTitle(getString(R.string.useful_phrases_title));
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
     * The chosen word is ignored; the result sent back is the last requested translation.
     */
    private void onPopupWordSelected(View view, String translateWord) {
        wordPopup.dismiss();
        returnResult();
    }

    /**
     * Removes the mark from the word the popup was shown for: the span highlight when there was
     * one, otherwise the tinted background.
     */
    private void onPopupDismissed() {
        if (null == shownHighlight) {
            shownWordView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            shownHighlight.clearHighlight();
        }
    }

    private void onWordClicked(String keyword, TextView textView, int viewLeft, int viewTop, int clickX, int clickY, TextStyle textStyle) {
        int[] location = new int[]{viewLeft, viewTop, clickX, clickY};
        translateWord(textView, keyword, location, textStyle);
    }

    /**
     * If the source is not auto, or detection found simplified or traditional Chinese, both codes
     * come from the detection. Otherwise the auto source stays and only the target updates; for
     * example, an auto source with a detected "en" leaves fromLanCode as auto and sets toLanCode
     * to the detection's target.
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
     * Single-entry list reused for each popup and refilled with the current word.
     */
    List<String> wordList = new ArrayList<>();

    /**
     * The tap details are stored before the asynchronous request because showSingleWordPopup reads
     * them when the result arrives.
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
            // A result that lands while the activity is finishing is dropped, so no popup opens on
            // a closing screen.
            if (isFinishing()) {
                return;
            }
            // Set before refreshLanguages, which does nothing when detectBean is null.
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
     * Colors every run of ASCII letters and hyphens between word boundaries and sends a tap on one
     * to onWordClicked; for "how-to guide" the tappable words are "how-to" and "guide".
     */
    private void highlightEnglishWords(TextView textlView, SpannableStringBuilder key) {
        new TextStyle.Builder(textlView)
                .setColor(ColorUtil.getThemePrimaryColor())
                .setTag("back")
                .setPattern("\\b[a-zA-Z-]+\\b")
                .setSpannable(key)
                .setClickListener((keyword, textView, x1, x2, clickX, clickY, textStyle) -> onWordClicked(keyword, textView, x1, x2, clickX, clickY, textStyle)).build();
    }

    /**
     * 以下是重写父类方法
     */

    @Override
    protected void onSetupViews() {
        // Extras are read before drawing because showPhrases needs phrasesBean.
        readExtras();
        showPhrases();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // As the screen is destroyed, a visible popup is dismissed and then its animation is
        // stopped.
        if (wordPopup != null) {
            if (wordPopup.isShowing()) {
                wordPopup.dismiss();
            }
            wordPopup.stopAnimation();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.phrases_acitivity;
    }

    @Override
    protected void onPreSetup() {
        // Runs the base setup first and then finds the views; the empty-state container is hidden
        // and the animation callback is fetched for later popups.
        super.onPreSetup();
        setupToolbar();
        scrollView = findViewById(R.id.svContent);
        hiddenContainer = findViewById(R.id.llNoText);
        phrasesContainer = findViewById(R.id.llPhraseText);
        hiddenContainer.setVisibility(View.GONE);
        animationCallback = SymbolsUtils.getAnimationCallback();
    }

    @Override
    protected void onSetupListeners() {
        super.onSetupListeners();
        toolbar.bringToFront();
        // The blur starts clear and then follows the top scroll percentage, which is computed only
        // when scrollbars are enabled.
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
                // The title divider is visible whenever the content is away from the top.
                toolbar.setTitleDividerVisibility(scrollY != 0);
                if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
                    calculator.calculate(scrollView, 0, 0, null, null, callback);
                }
            }
        });
        // The toolbar height can change, so the padding follows it instead of being set only once.
        toolbar.addTitleBarHeightListener(new VToolbar.OnTitleBarHeightChangeListener() {
            @Override
            public void onTitleBarHeightChanged(int oldHeight, int newHeight) {
                // Deferred with post, so the padding change is not made inside the toolbar's own
                // height callback.
                scrollView.post(() -> adjustPadding());
            }

            // Uses the toolbar's measured height for both the header offset and the top padding,
            // keeping the first phrase below the toolbar; side and bottom padding are kept.
            private void adjustPadding() {
                int measuredHeight = toolbar.getMeasuredHeight();
                // 设置 header 和 padding
                scrollView.setHeaderOffset(measuredHeight, 0);
                scrollView.setPadding(
                        scrollView.getPaddingStart(),
                        measuredHeight,
                        scrollView.getPaddingEnd(),
                        scrollView.getPaddingBottom()
                );
            }
        });
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        super.handleConfigChange(newConfig);
        // Redraws for the new configuration; showPhrases removes the existing items first, so
        // nothing is doubled.
        showPhrases();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Consumes the key-up with true even without a scrollView; every other event goes to the
        // default dispatch.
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

    public void showSingleWordPopup() {
        LogUtil2.logDebug(tag, "SingleWordParaphrase show  Popu:" + originText);
        // Nothing is shown without a tapped view or with an empty word.
        if (wordView == null || TextUtils.isEmpty(originText)) {
            return;
        }
        // Only one popup exists at a time: an open one is closed first.
        if (wordPopup != null && wordPopup.isShowing()) {
            wordPopup.dismiss();
        }
        if (null == spanHighlight) {
            // With no span the whole view is tinted; onPopupDismissed turns it transparent again.
            wordView.setBackgroundColor(ColorUtil.getThemePrimaryColor());
        }
        wordList.clear();
        wordList.add(originText);
        wordPopup = new SingleWordPopupWindow(UsefulPhrasesActivity.this, detectBean, resultBeans, wordList, this::onPopupWordSelected, animationCallback);
        // Captured after the new popup is built, so that onPopupDismissed clears this word's mark.
        shownWordView = wordView;
        shownHighlight = spanHighlight;
        wordPopup.setOnDismissListener(this::onPopupDismissed);
        wordPopup.showAtTarget(wordView, wordLocation);
        // 页面出现埋点
        TraceReporter.traceTextTranslationDefault("result", "word",
                "12");
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    public void showPhrases() {
        // There is nothing to draw until both the bean and the container exist.
        if ((phrasesBean == null) || (null == phrasesContainer)
        ) {
            return;
        }
        LogUtil2.logDebug(tag, "Useful Phrases : " + phrasesBean.toString());
        List<NewTranslateBean.PhrsBean> phrsBeans = phrasesBean.getPhrsBeans();
        // A null or empty list leaves the container unchanged.
        if (phrsBeans != null && phrsBeans.size() > 0) {
            phrasesContainer.removeAllViews();
            int index = 0;
            // 逐个添加实用短语条目
            for (NewTranslateBean.PhrsBean phrse : phrsBeans) {
                index++;
                View itemLayout = LayoutInflater.from(this).inflate(R.layout.item_phrse_layout, null);
                TextView indexTextView = itemLayout.findViewById(R.id.tv_phrase_index);
                TextView keyText = itemLayout.findViewById(R.id.tv_origin);
                TextView valueText = itemLayout.findViewById(R.id.tv_translation);
                // Numbering starts at 1, so entries read "1.", "2." and so on.
                indexTextView.setText(index + ".");
                SpannableStringBuilder text = MainUtils.highlightMatches(this, phrse.getText(), phrasesBean.getOriginText());
                // Translations are joined with blank lines for display.
                String translation = MainUtils.joinWithBlankLines(phrse.getTran());
                keyText.setText(text);
                valueText.setText(translation);
                // With an English source, the same highlighted phrase text shown above becomes
                // tappable. With an English target, a copy of the translation becomes tappable.
                // Other language pairs get no tappable words.
                if ("en".equals(phrasesBean.getFromLan())) {
                    highlightEnglishWords(keyText, text);
                } else if ("en".equals(phrasesBean.getToLan())) {
                    SpannableStringBuilder value = new SpannableStringBuilder().append(translation);
                    highlightEnglishWords(valueText, value);
                }
                // 将条目添加到容器中
                phrasesContainer.addView(itemLayout);
            }
        }
    }
}
