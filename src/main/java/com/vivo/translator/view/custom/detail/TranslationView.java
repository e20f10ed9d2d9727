/*
 * Shows one translated word: a data-source title, the translated text, phonetic rows with speaker
 * buttons, and copy and share buttons. initView inflates the layout and must run before
 * bindTranslation, which looks up the child views into fields, fills them from a TranslateWordBean
 * and wires the clicks. setViewVisible and onDetachedFromWindow later read those same fields.
 * Every playback path, whether a click or the one-time autoplay, follows the same order:
 * TTSPlayUtils.setCallback, then listener.onError("2"), then the listener's showWordImage or
 * showWordList with a TextChatBean. A one-shot global layout listener places the copy and share
 * buttons once sizes are known, then may start that autoplay.
 */
package com.vivo.translator.view.custom.detail;

import app.translate.TranslateListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.AppTranslator;

import com.torviria.vbaseres.token.SymbolType;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.R;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TranslateWordBean;
import com.vivo.translator.ui.custom.VivoFlowLayout;
import com.vivo.translator.utils.TTSPlayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.theme.SymbolsUtils;
import app.ui.ViewHelper;
import app.util.AccessibilityUtil;
import app.util.ColorUtil;
import app.util.DataAnalytics;
import app.util.WindowUtil;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.ToastUtil;

import app.util2.MainUtils;

public class TranslationView extends BaseDetailView {

    /**
     * Because the layout is inflated with this view as its root, View.inflate returns this view
     * itself, so the lookups in bindTranslation search this view's own children.
     */
    View rootView;
    /**
     * The constructor sets this, but bindTranslation replaces it with
     * SymbolsUtils.getAnimationCallback(). That later value is the one passed to
     * TTSPlayUtils.setCallback and unregistered on detach.
     */
    private Animatable2.AnimationCallback animationCallback;

    /**
     * These view fields stay null until bindTranslation runs. setViewVisible and the layout
     * listener dereference them, so both depend on a prior bind.
     */
    private ConstraintLayout contentLayout;
    private LinearLayout phonicLayout;
    private ImageView copyTv;
    private ImageView shareTv;
    /**
     * This is an alternative copy and share pair. setViewVisible shows either it or
     * copyTv/shareTv, never both.
     */
    private ImageView copyTvDuplicate;
    private ImageView shareTvDuplicate;
    private ImageView translateSpeakerIcon;
    private ImageView ukSpeakerIcon;
    private ImageView usSpeakerIcon;

    /**
     * Holds the autoplay bean for the translated word. It is built only when AppTranslator is
     * enabled, and outside the zh-CHS branch only for allowed languages. Autoplay uses it only
     * when phraseTtsHandles is null or empty.
     */
    TextChatBean translateTtsHandle;
    /**
     * This list is created only in the "en" branch and receives the UK handle, then the US one,
     * for autoplay. When it is non-empty it takes precedence over translateTtsHandle.
     */
    List<TextChatBean> phraseTtsHandles;

    public TranslationView(Context context, Animatable2.AnimationCallback callback) {
        super(context);
        this.animationCallback = callback;
    }

    @Override
    public void initView() {
        super.initView();
        rootView = View.inflate(getContext(), R.layout.fragment_translation_result, this);
        // The alpha factor is read as a float from a dimension resource.
        ViewHelper.INSTANCE.applyAlpha(this, getResources().getDimension(R.dimen.color_translate_alpha_factor));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The icons are set in bindTranslation, so if the view detaches before any bind, these
        // calls receive null views.
        SymbolsUtils.unregisterSymbolAnimCallback(ukSpeakerIcon, animationCallback);
        SymbolsUtils.unregisterSymbolAnimCallback(translateSpeakerIcon, animationCallback);
        SymbolsUtils.unregisterSymbolAnimCallback(usSpeakerIcon, animationCallback);
    }

    /**
     * Chooses which copy/share pair to show from measured widths, so it gives a real answer only
     * after a layout pass; it is called from the one-shot layout listener. A null activity leaves
     * visibilities unchanged.
     */
    public void setViewVisible(Activity activity) {
        LogUtil2.logInfo("TranslationView", "setViewMargin");
        if (activity == null) {
            return;
        }
        // This is the horizontal space left beside the phonetic row after both buttons and the
        // start margin.
        final int remainWidth = contentLayout.getMeasuredWidth() - phonicLayout.getMeasuredWidth()
                - copyTv.getMeasuredWidth()
                - shareTv.getMeasuredWidth()
                - activity.getResources().getDimensionPixelSize(R.dimen.color_translate_value_margin_start);

        // Worked example: content 1000, phonic 600, copy 100, share 100, margin 48 gives 152, so
        // the primary pair shows. With phonic 800 the result is -48, so the duplicates show
        // instead. A tablet, or a phonic row that is not visible, always keeps the primary pair.
        if (remainWidth > 0 || WindowUtil.isTabletDevice() || phonicLayout.getVisibility() != VISIBLE) {
            copyTv.setVisibility(VISIBLE);
            shareTv.setVisibility(VISIBLE);
            copyTvDuplicate.setVisibility(GONE);
            shareTvDuplicate.setVisibility(GONE);
        } else {
            copyTv.setVisibility(GONE);
            shareTv.setVisibility(GONE);
            copyTvDuplicate.setVisibility(VISIBLE);
            shareTvDuplicate.setVisibility(VISIBLE);
        }
    }

    /**
     * Binds the bean into the inflated layout. bean must be non-null, because getDataSource is
     * called without a check. linearLayout is the view whose global layout triggers button
     * placement and autoplay. Translated-word rows are appended to translated_word_ll.
     */
    @SuppressLint("SetTextI18n")
    public void bindTranslation(final Activity activity, final LinearLayout linearLayout,
                                final TranslateWordBean bean, TranslateListener listener) {
        // Done first, so the listener is registered with the base view before any translated-word
        // row is built.
        setIDetail(listener);
        // Captured here so the copy click lambdas below can use it.
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        contentLayout = rootView.findViewById(R.id.translation_layout);
        phonicLayout = rootView.findViewById(R.id.ll_uk_normal);
        translateSpeakerIcon = (ImageView) rootView.findViewById(R.id.words_speaker_icon);
        ProgressBar translateProgressBar = (ProgressBar) rootView.findViewById(R.id.words_progress);

        TextView translatePhoneticTv = (TextView) rootView.findViewById(R.id.tv_uk_normal);
        VivoFlowLayout phoneticLayout = (VivoFlowLayout) rootView.findViewById(R.id.phonetic_layout);

        View ukFrameLayout = rootView.findViewById(R.id.uk_framelay);
        FrameLayout ukDetailLayout = (FrameLayout) rootView.findViewById(R.id.ll_uk);
        ukSpeakerIcon = (ImageView) rootView.findViewById(R.id.uk_speaker_icon);
        ProgressBar ukProgressBar = (ProgressBar) rootView.findViewById(R.id.uk_progress);
        TextView ukPhoneticTv = (TextView) rootView.findViewById(R.id.tv_uk);

        View usFrameLayout = rootView.findViewById(R.id.us_framelay);
        FrameLayout usDetailLayout = (FrameLayout) rootView.findViewById(R.id.ll_us);
        usSpeakerIcon = (ImageView) rootView.findViewById(R.id.us_speaker_icon);
        TextView usPhoneticTv = (TextView) rootView.findViewById(R.id.tv_us);
        ProgressBar usProgressBar = (ProgressBar) rootView.findViewById(R.id.us_progress);

        copyTv = (ImageView) rootView.findViewById(R.id.tv_copy);
        shareTv = (ImageView) rootView.findViewById(R.id.tv_share);
        copyTvDuplicate = rootView.findViewById(R.id.tv_copy_duplicate);
        shareTvDuplicate = rootView.findViewById(R.id.tv_share_duplicate);

        // In night mode the night copy and share images are set on both pairs before applyIconTint
        // runs.
        if (NightModeUtil.isNightModeOn()) {
            copyTv.setImageResource(R.drawable.tv_copy_color_translate_result_night);
            shareTv.setImageResource(R.drawable.tv_share_color_translate_result_night);
            copyTvDuplicate.setImageResource(R.drawable.tv_copy_color_translate_result_night);
            shareTvDuplicate.setImageResource(R.drawable.tv_share_color_translate_result_night);
        }

        // Overwrites the constructor's callback. From here on, the play paths and
        // onDetachedFromWindow use this instance.
        animationCallback = SymbolsUtils.getAnimationCallback();
        // This must come after the speaker, copy and share icons are looked up above, since it
        // styles those fields.
        applyIconTint();
        AccessibilityUtil.setAccessibilityByType(copyTv, 1005, getContext().getString(R.string.translator_copy));
        AccessibilityUtil.setAccessibilityByType(shareTv, 1005, getContext().getString(R.string.translator_share));
        AccessibilityUtil.setAccessibilityByType(copyTvDuplicate, 1005, getContext().getString(R.string.translator_copy));
        AccessibilityUtil.setAccessibilityByType(shareTvDuplicate, 1005, getContext().getString(R.string.translator_share));

        TextView dictionaryTitleTv = (TextView) rootView.findViewById(R.id.dictionary_title_tv);
        // A null or empty source hides the title. setText(null) also clears the text of an earlier
        // bind.
        if (TextUtils.isEmpty(bean.getDataSource())) {
            dictionaryTitleTv.setText(null);
            dictionaryTitleTv.setVisibility(View.GONE);
        } else {
            dictionaryTitleTv.setVisibility(VISIBLE);
            dictionaryTitleTv.setText(bean.getDataSource());
        }

        final LinearLayout translateWordTv = (LinearLayout) rootView.findViewById(R.id.translated_word_ll);
        NewTranslateBean.TextTranslatePronun textTranslatePronun = bean.getTextTranslatePronun();
        // A per-word list is used only for target "ja" with a trgPronun word list of 1 to 599
        // entries. For example, three entries give three rows, each with its reading, while 0 or
        // 600 entries give one row. Every other case falls back to addTranslatedWord.
        if (textTranslatePronun == null
                || textTranslatePronun.getTrgPronun() == null) {
            addTranslatedWord(translateWordTv, bean);
        } else {
            String toLanCode = bean.getToLanCode();
            if (TextUtils.equals("ja", toLanCode)) {
                NewTranslateBean.TrgPronun trgPronun = textTranslatePronun.getTrgPronun();
                List<NewTranslateBean.WordList> wordLists = trgPronun.getWordList();
                if (wordLists == null || wordLists.size() <= 0 || wordLists.size() >= 600) {
                    addTranslatedWord(translateWordTv, bean);
                } else {
                    addWordLists(translateWordTv, wordLists);
                }
            } else {
                addTranslatedWord(translateWordTv, bean);
            }
        }

        final NewTranslateBean.TransBasicBean transBasicBean = bean.getTransBasic();
        LogUtil2.logDebug("TranslationView", "TransBasic = " + transBasicBean);

        // With transBasic present, the target language picks one of three branches: "zh-CHS" gets
        // the single phonetic row, "en" gets the UK/US rows, and any other language gets the
        // speaker row only if MainUtils.isLanguageAllowed agrees. With transBasic absent, the else
        // branch below does the same as that last case.
        if (transBasicBean != null) {
            LogUtil2.logDebug("TranslationView", "单词分词："
                    + transBasicBean.getSegmentation());
            if ("zh-CHS".equals(bean.getToLanCode())) {
                // In this branch the speaker row is visible even when the phonetic text is empty;
                // translatePhoneticTv is changed only when a phonetic exists.
                phonicLayout.setVisibility(VISIBLE);
                phoneticLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(transBasicBean.getPhonetic())) {
                    LogUtil2.logDebug("TranslationView", "Phonetic is not null");
                    translatePhoneticTv.setVisibility(VISIBLE);
                    // The phonetic is wrapped in slashes, so "abc" is displayed as "/abc/".
                    translatePhoneticTv.setText("/" + transBasicBean.getPhonetic() + "/");
                }
                // The autoplay handle is only built when AppTranslator.getInstance().enabled. The speaker click
                // still works without it, because it builds its own bean.
                if (AppTranslator.getInstance().enabled) {
                    // Unlike the other-language branches, this bean carries the bean's speaker URL
                    // along with the TTS id and text.
                    translateTtsHandle = MainUtils.createDetailPlayBean(bean.getSpeakerUrl(),
                            bean.getTtsId(),
                            bean.getTranslateWord(),
                            bean.getToLanCode(),
                            translateProgressBar,
                            translateSpeakerIcon,
                            0,
                            bean.getIsOnline());
                }
                //给音标添加无障碍辅助信息
                AccessibilityUtil.setAccessibilityByType(phonicLayout, 1002, getContext().getString(R.string.phonetic) + transBasicBean.getPhonetic());
                AccessibilityUtil.setAccessibilityByType(phonicLayout, 1004, getContext().getString(R.string.play));
                AccessibilityUtil.setAccessibilityByType(phonicLayout, 1005, getContext().getString(R.string.play_slowly));

            } else if ("en".equals(bean.getToLanCode())) {

                phonicLayout.setVisibility(View.GONE);
                phoneticLayout.setVisibility(VISIBLE);
                // A fresh list is made on each bind in this branch. Handles are added only when
                // AppTranslator is enabled.
                phraseTtsHandles = new ArrayList<>();

                // A UK row needs both phonetic text and a speech value; if either is empty, the
                // row keeps its layout visibility and gets no click handler.
                if ((!TextUtils.isEmpty(transBasicBean.getUkPhonetic())) &&
                        (!TextUtils.isEmpty(transBasicBean.getUkSpeech()))) {
                    LogUtil2.logDebug("TranslationView", "UK Phonetic is null,UK Speech is null");
                    ukDetailLayout.setVisibility(VISIBLE);
                    ukPhoneticTv.setVisibility(VISIBLE);

                    // The text reads as the UK label, a space, and the phonetic in slashes, e.g.
                    // "<label> /abc/".
                    ukPhoneticTv.setText(getContext().getString(R.string.uk) +
                            " " + "/" + transBasicBean.getUkPhonetic() + "/");

                    final TextChatBean ukTtsHandle = MainUtils.createDetailPlayBean(
                            transBasicBean.getUkSpeech(),
                            transBasicBean.getUkTtsId(),
                            null,
                            bean.getToLanCode(),
                            ukProgressBar,
                            ukSpeakerIcon,
                            0,
                            bean.getIsOnline());
                    // The click uses the handle whatever the enabled flag says; the flag decides
                    // only whether autoplay sees it.
                    ukFrameLayout.setOnClickListener(v -> playUkSpeech(listener, ukTtsHandle, v));
                    if (AppTranslator.getInstance().enabled) {
                        phraseTtsHandles.add(ukTtsHandle);
                    }
                }

                if ((!TextUtils.isEmpty(transBasicBean.getUsPhonetic()))
                        && (!TextUtils.isEmpty(transBasicBean.getUsSpeech()))) {
                    LogUtil2.logDebug("TranslationView", "US Phonetic is null,US Speech is null");
                    usDetailLayout.setVisibility(VISIBLE);
                    usPhoneticTv.setVisibility(VISIBLE);

                    // When the UK text is not showing, the flow layout's gap is set to 0 so the US
                    // row starts without a leading gap.
                    if (ukPhoneticTv.getVisibility() == View.GONE) {
                        phoneticLayout.setHorizontalGap(0);
                    }
                    usPhoneticTv.setText(getContext().getString(R.string.us) +
                            " " + "/" + transBasicBean.getUsPhonetic() + "/");
                    final TextChatBean usTtsHandle = MainUtils.createDetailPlayBean(
                            transBasicBean.getUsSpeech(),
                            transBasicBean.getUsTtsId(),
                            null,
                            bean.getToLanCode(),
                            usProgressBar,
                            usSpeakerIcon,
                            0,
                            bean.getIsOnline());
                    // As with UK, this captured handle is reused on every click instead of
                    // building a new bean.
                    usFrameLayout.setOnClickListener(v -> playUsSpeech(listener, usTtsHandle, v));
                    if (AppTranslator.getInstance().enabled) {
                        phraseTtsHandles.add(usTtsHandle);
                    }
                }
                //给音标添加无障碍辅助信息
                AccessibilityUtil.setAccessibilityByType(phonicLayout, 1002, getContext().getString(R.string.phonetic) + transBasicBean.getPhonetic());
                AccessibilityUtil.setAccessibilityByType(phonicLayout, 1004, getContext().getString(R.string.play));
                AccessibilityUtil.setAccessibilityByType(phonicLayout, 1005, getContext().getString(R.string.play_slowly));

                // The UK and US frames get their accessibility data even when those rows are not
                // shown.
                AccessibilityUtil.setAccessibilityByType(ukFrameLayout, 1002, getContext().getString(R.string.uk_prepend) + transBasicBean.getUkPhonetic());
                AccessibilityUtil.setAccessibilityByType(ukFrameLayout, 1004, getContext().getString(R.string.play));
                AccessibilityUtil.setAccessibilityByType(ukFrameLayout, 1005, getContext().getString(R.string.play_slowly));

                AccessibilityUtil.setAccessibilityByType(usFrameLayout, 1002, getContext().getString(R.string.us_prepend) + transBasicBean.getUsPhonetic());
                AccessibilityUtil.setAccessibilityByType(usFrameLayout, 1004, getContext().getString(R.string.play));
                AccessibilityUtil.setAccessibilityByType(usFrameLayout, 1005, getContext().getString(R.string.play_slowly));

            } else {
                // For languages not allowed by MainUtils.isLanguageAllowed, the speaker row is
                // hidden, so its click handler set at the end cannot be reached.
                if (MainUtils.isLanguageAllowed(bean.getToLanCode())) {
                    phonicLayout.setVisibility(VISIBLE);
                } else {
                    phonicLayout.setVisibility(GONE);
                }

                phoneticLayout.setVisibility(View.GONE);

                // The speech URL is null here, so the bean carries only the TTS id, the translated
                // text and the language.
                if (AppTranslator.getInstance().enabled && MainUtils.isLanguageAllowed(bean.getToLanCode())) {
                    translateTtsHandle = MainUtils.createDetailPlayBean(null,
                            bean.getTtsId(),
                            bean.getTranslateWord(),
                            bean.getToLanCode(),
                            translateProgressBar,
                            translateSpeakerIcon,
                            0,
                            bean.getIsOnline());
                }

                //给音标添加无障碍辅助信息
                AccessibilityUtil.setAccessibilityByType(phonicLayout, 1002, getContext().getString(R.string.play_slowly));
                AccessibilityUtil.setAccessibilityByType(phonicLayout, 1004, getContext().getString(R.string.play));
                AccessibilityUtil.setAccessibilityByType(phonicLayout, 1005, getContext().getString(R.string.play_slowly));
            }
        } else {
            // Without transBasic, the phonetic rows are never filled in; only the allowed-language
            // speaker row can show.
            LogUtil2.logDebug("TranslationView", "TransBasic is null");
            if (MainUtils.isLanguageAllowed(bean.getToLanCode())) {
                phonicLayout.setVisibility(VISIBLE);
            } else {
                phonicLayout.setVisibility(GONE);
            }

            phoneticLayout.setVisibility(View.GONE);

            if (AppTranslator.getInstance().enabled && MainUtils.isLanguageAllowed(bean.getToLanCode())) {
                translateTtsHandle = MainUtils.createDetailPlayBean(null,
                        bean.getTtsId(),
                        bean.getTranslateWord(),
                        bean.getToLanCode(),
                        translateProgressBar,
                        translateSpeakerIcon,
                        0,
                        bean.getIsOnline());
            }

            //给音标添加无障碍辅助信息
            AccessibilityUtil.setAccessibilityByType(phonicLayout, 1002, getContext().getString(R.string.play_slowly));
            AccessibilityUtil.setAccessibilityByType(phonicLayout, 1004, getContext().getString(R.string.play));
            AccessibilityUtil.setAccessibilityByType(phonicLayout, 1005, getContext().getString(R.string.play_slowly));
        }

        LogUtil2.logDebug("TranslationView", "showTranslatedWord text is=" + bean.getTranslateWord());
        final LinearLayout finalTranslateWordTv = translateWordTv;
        // The listener is attached to linearLayout rather than this view, and it runs after the
        // next layout pass, when left/right positions and measured widths are valid.
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int translateWordTvLeft = copyTv.getLeft();
                int finalTranslateWordTvRight = finalTranslateWordTv.getRight();
                LogUtil2.logDebug("TranslationView", "translateWordTv left " + translateWordTvLeft +
                        " right " + finalTranslateWordTvRight);
                // If the translated text ends left of copyTv's left edge, for example right 400
                // against left 900, shareTv's top is constrained to the text row's top. Otherwise
                // the phonetic flow layout gets a 100dp end margin.
                if (finalTranslateWordTvRight < translateWordTvLeft) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shareTv.getLayoutParams();
                    layoutParams.topToTop = finalTranslateWordTv.getId();
                    shareTv.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) phoneticLayout.getLayoutParams();
                    layoutParams.setMarginEnd(WindowUtil.dpToPx(100.0F));
                    phoneticLayout.setLayoutParams(layoutParams);
                }
                // This runs here rather than during binding because setViewVisible needs measured
                // widths.
                setViewVisible(activity);
                // Autoplay runs once, after layout, with the same call order as a click. The UK/US
                // list is preferred; translateTtsHandle is used only when that list is null or
                // empty.
                if (AppTranslator.getInstance().enabled && MainUtils.isLanguageAllowed(bean.getToLanCode())
                        && listener != null) {
                    TTSPlayUtils.setCallback(animationCallback);
                    listener.onError("2");
                    if (phraseTtsHandles != null && phraseTtsHandles.size() > 0) {
                        listener.showWordList(phraseTtsHandles, "2", "0", "2");
                    } else if (translateTtsHandle != null) {
                        listener.showWordImage(translateSpeakerIcon, translateTtsHandle, "2", "0", "2");
                    }
                }
                // Removing the listener keeps placement and autoplay to a single run; left
                // attached, every later layout pass would repeat them and replay speech.
                linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Both copy buttons copy the same text, and both share buttons pass shareTv to the
        // listener.
        copyTv.setOnClickListener(v -> onCopyTranslation(bean, cm, v));
        copyTvDuplicate.setOnClickListener(v -> onCopyWord(bean, cm, v));
        shareTv.setOnClickListener(v -> onShareTranslation(listener, bean, v));
        shareTvDuplicate.setOnClickListener(v -> onShareWord(listener, bean, v));
        // The speaker click builds a new bean on every tap with a null speech URL, even in the
        // zh-CHS branch, whose autoplay bean carries the URL.
        phonicLayout.setOnClickListener(v -> playTranslatedSpeech(bean, translateProgressBar, listener, v));
    }

    private static void onCopyTranslation(TranslateWordBean bean, ClipboardManager cm, View v) {
        copyText(bean, cm);
    }

    private static void onCopyWord(TranslateWordBean bean, ClipboardManager cm, View v) {
        copyText(bean, cm);
    }

    /**
     * Nothing happens when the bean or the clipboard is null. Otherwise an analytics event is
     * logged with source "12" and text_type "2", then getTranslateWord() is copied (not the
     * trgPronun text shown on screen) and a short toast confirms it.
     */
    private static void copyText(TranslateWordBean bean, ClipboardManager cm) {
        if (bean == null || cm == null) {
            return;
        }
        // 译文内容复制
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("source", "12");
        hashMap.put("text_type", "2");
        DataAnalytics.getInstance().onTrace("007|002|01|086", hashMap);
        cm.setText(bean.getTranslateWord());
        String translation = AppTranslator.application.getString(R.string.translation_text_copy_toast);
        ToastUtil.showToastFor(translation, Toast.LENGTH_SHORT);
    }

    /**
     * Without a listener the tap does nothing.
     */
    private void onShareTranslation(TranslateListener listener, TranslateWordBean bean, View v) {
        if (listener != null) {
            listener.showWordPicture(shareTv, bean);
        }
    }

    private void onShareWord(TranslateListener listener, TranslateWordBean bean, View v) {
        if (listener != null) {
            listener.showWordPicture(shareTv, bean);
        }
    }

    /**
     * Builds a fresh play bean from the translated word at tap time, then follows the shared
     * playback order. Without a listener, only the bean is built and nothing plays.
     */
    private void playTranslatedSpeech(TranslateWordBean bean, ProgressBar translateProgressBar, TranslateListener listener, View v) {
        LogUtil2.logDebug("TranslationView", "播报语种：" + bean.getToLanCode());
        TextChatBean playBean = MainUtils.createDetailPlayBean(
                null,
                bean.getTtsId(),
                bean.getTranslateWord(),
                bean.getToLanCode(),
                translateProgressBar,
                this.translateSpeakerIcon, 0,
                bean.getIsOnline());
        if (listener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            listener.onError("2");
            listener.showWordImage(translateSpeakerIcon, playBean, "2", "0", "2");
        }
    }

    /**
     * This uses the handle captured at bind time. The US variant below differs only in its icon
     * and handle.
     */
    private void playUkSpeech(TranslateListener listener, TextChatBean ukTtsHandle, View v) {
        if (listener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            listener.onError("2");
            listener.showWordImage(ukSpeakerIcon, ukTtsHandle, "2", "0", "2");
        }
    }

    private void playUsSpeech(TranslateListener listener, TextChatBean usTtsHandle, View v) {
        if (listener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            listener.onError("2");
            listener.showWordImage(usSpeakerIcon, usTtsHandle, "2", "0", "2");
        }
    }

    /**
     * The three speaker icons take the system primary color. The copy and share icons of both
     * pairs take the detail divider color, with a drawable resource given for each icon.
     */
    private void applyIconTint() {
        SymbolsUtils.setImageSymbol(translateSpeakerIcon, 917862, ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(), R.drawable.tr_translate_loud_high);
        SymbolsUtils.setImageSymbol(ukSpeakerIcon, 917862, ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(), R.drawable.tr_translate_loud_high);
        SymbolsUtils.setImageSymbol(usSpeakerIcon, 917862, ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(), R.drawable.tr_translate_loud_high);
        SymbolsUtils.fitSymbolByType(copyTv,
                1073304,
                SymbolType.VLISTITEM_ICON,
                getContext().getColor(R.color.color_detail_divider_color),
                R.drawable.translation_view_copy_icon);
        SymbolsUtils.fitSymbolByType(shareTv,
                1073355,
                SymbolType.VLISTITEM_ICON,
                getContext().getColor(R.color.color_detail_divider_color),
                R.drawable.translation_view_share_icon);
        SymbolsUtils.fitSymbolByType(copyTvDuplicate,
                1073304,
                SymbolType.VLISTITEM_ICON,
                getContext().getColor(R.color.color_detail_divider_color),
                R.drawable.translation_view_copy_icon);
        SymbolsUtils.fitSymbolByType(shareTvDuplicate,
                1073355,
                SymbolType.VLISTITEM_ICON,
                getContext().getColor(R.color.color_detail_divider_color),
                R.drawable.translation_view_share_icon);
    }

    @SuppressLint("InflateParams")
    private void addWordLists(LinearLayout parent, List<NewTranslateBean.WordList> wordLists) {
        if (wordLists == null) {
            return;
        }
        LogUtil2.logDebug("TranslationView", "wordLists start:" + System.currentTimeMillis());
        for (NewTranslateBean.WordList wordList : wordLists) {

            // With a null root, the row's own root layout params are dropped, so addView gives it
            // the parent's default params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.word_lists_item, null);
            TextView hiraganaTv = (TextView) view.findViewById(R.id.hiragana_tv);
            TextView word = (TextView) view.findViewById(R.id.translated_word);
            hiraganaTv.setTextIsSelectable(true);
            hiraganaTv.setHighlightColor(ColorUtil.getThemePrimaryColor());

            word.setTextIsSelectable(true);
            word.setHighlightColor(ColorUtil.getThemePrimaryColor());
            hiraganaTv.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(wordList.getHiragana())) {
                hiraganaTv.setText(wordList.getHiragana());
            }
            word.setText(wordList.getWord());
            parent.addView(view);
        }
        LogUtil2.logDebug("TranslationView", "wordLists end:" + System.currentTimeMillis());
    }

    @SuppressLint("InflateParams")
    private void addTranslatedWord(LinearLayout parent, TranslateWordBean bean) {
        if (bean == null) {
            return;
        }
        String translatedWord;
        NewTranslateBean.TextTranslatePronun textTranslatePronun = bean.getTextTranslatePronun();
        if (textTranslatePronun != null) {
            NewTranslateBean.TrgPronun trgPronun = textTranslatePronun.getTrgPronun();
            if (trgPronun != null) {
                translatedWord = trgPronun.getText();
            } else {
                translatedWord = bean.getTranslateWord();
            }
        } else {
            translatedWord = bean.getTranslateWord();
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.translated_word_item, null);
        TextView translatedWordTv = (TextView) view.findViewById(R.id.translated_word);
        translatedWordTv.setTextIsSelectable(true);
        translatedWordTv.setHighlightColor(ColorUtil.getThemePrimaryColor());
        translatedWordTv.setText(translatedWord);

        // For an English target, the same text is passed as a SpannableStringBuilder to the base
        // view's detailListener so it can apply highlighting; with no listener, the plain text set
        // above remains.
        if ("en".equals(bean.getToLanCode())) {
            SpannableStringBuilder highlightSpannableString = new SpannableStringBuilder().append(translatedWord);
            if (detailListener != null) {
                detailListener.setHighlightText(translatedWordTv, highlightSpannableString);
            }
        }

        TextView hiraganaTv = (TextView) view.findViewById(R.id.hiragana_tv);
        hiraganaTv.setTextIsSelectable(true);
        hiraganaTv.setHighlightColor(ColorUtil.getThemePrimaryColor());
        hiraganaTv.setVisibility(View.GONE);
        parent.addView(view);
    }
}
