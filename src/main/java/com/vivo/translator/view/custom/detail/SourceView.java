/*
 * Builds the source-text panel of a translation detail screen: it shows the source word, a
 * language-detection tip, and either one phonetic line or separate UK and US pronunciation rows.
 * bindData looks up every child view, fills them from a TextTranslateSourceBean and a DetectBean,
 * and attaches click handlers. The play methods build a TextChatBean through
 * MainUtils.createDetailPlayBean and pass it to the TranslateListener together with the matching
 * speaker icon. The speaker icon fields are assigned only in bindData, so playback and language
 * switching depend on bindData having run first on the same instance.
 */
package com.vivo.translator.view.custom.detail;

import app.translate.TranslateListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.R;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TextTranslateSourceBean;
import com.vivo.translator.ui.custom.VivoFlowLayout;
import com.vivo.translator.utils.TTSPlayUtils;


import java.util.List;

import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.AccessibilityUtil;
import app.util.MiscUtil;
import app.util.NightModeUtil;

import app.theme.SymbolsUtils;

import app.util2.MainUtils;

/**
 * 源文
 */
public class SourceView extends BaseDetailView {

    /**
     * Given to TTSPlayUtils.setCallback just before each playback request, so the same callback
     * serves the source, UK and US speakers.
     */
    private Animatable2.AnimationCallback animationCallback;
    /**
     * Set in initView and read throughout bindData, so initView must run before bindData or every
     * findViewById here fails.
     */
    private View contentView;
    /**
     * Kept as fields, unlike the other views, because the play methods run later from click
     * handlers and must reach the icon that shows playback for their own row.
     */
    private ImageView sourceSpeakerIcon;
    private ImageView usSpeakerIcon;
    private ImageView ukSpeakerIcon;

    public SourceView(Context context, Animatable2.AnimationCallback animationCallback) {
        super(context);
        this.animationCallback = animationCallback;
    }

    @Override
    public void initView() {
        super.initView();
        // Passing this as the root attaches detail_trans_source directly to this view.
        contentView = View.inflate(getContext(), R.layout.detail_trans_source, this);
    }

    /**
     * Runs in a fixed order: find views and style the speaker icons, fill the detection tip, set
     * the source word, choose a phonetic layout from the source language code, then wire dictation
     * and source playback. Nothing is cleared first, so views not touched by the branch taken keep
     * their earlier text and visibility.
     */
    @SuppressLint("SetTextI18n")
    public void bindData(String fromLan, String toLan, DetectBean detectBean, TextTranslateSourceBean textTranslateSrcBean,
                         TranslateListener listener) {
        // 语言检测
        TextView detectText = contentView.findViewById(R.id.detect_trans_lang);
        // 源文描述
        TextView descText = contentView.findViewById(R.id.text_trans_word_content);
        AccessibilityUtil.setAccessibilityByType(descText, 1004,
                getContext().getString(R.string.talkback_translator_speak));
        // 音标容器
        LinearLayout phoneticsContainer = contentView.findViewById(R.id.word_layout);
        // 源文播放进度条
        ProgressBar progressBar = contentView.findViewById(R.id.audio_progress);
        // 源文播放图标
        sourceSpeakerIcon = contentView.findViewById(R.id.speaker_icon);
        // 源文音标
        TextView sourcePhonetics = contentView.findViewById(R.id.text_trans_word_phonetic);
        ImageView sourceSpeaker = sourceSpeakerIcon;
        ThemeColorManager manager = ThemeColorManager.INSTANCE;
        // The same symbol and system primary color are applied to all three speaker icons, so they
        // match whichever row is visible.
        SymbolsUtils.setImageSymbol(sourceSpeaker, 917862, manager.getCompatSystemPrimaryColor(), R.drawable.icon_speaker_play_symbol);
        // pronunciation布局
        VivoFlowLayout pronunciationContainer = contentView.findViewById(R.id.phonetics_layout);
        // UK container
        View ukContainer = findViewById(R.id.speaker_layout_uk);
        // UK 音标
        TextView ukPhonetics = contentView.findViewById(R.id.text_trans_content_uk);
        // UK播放容器
        FrameLayout ukSpeakerContainer = contentView.findViewById(R.id.speaker_layout_uk_sub);
        // UK播放图标
        ukSpeakerIcon = contentView.findViewById(R.id.speaker_icon_uk);
        // UK播放进度条
        ProgressBar ukProgressBar = contentView.findViewById(R.id.uk_audio_progress);
        ImageView ukSpeaker = ukSpeakerIcon;
        int color = manager.getCompatSystemPrimaryColor();
        SymbolsUtils.setImageSymbol(ukSpeaker, 917862, color, R.drawable.icon_speaker_play_symbol);
        // US container
        View usContainer = findViewById(R.id.speaker_layout_us);
        // US 音标
        TextView usPhonetics = contentView.findViewById(R.id.text_trans_content_us);
        // US播放容器
        FrameLayout usSpeakerContainer = contentView.findViewById(R.id.speaker_layout_us_sub);
        // US播放图标
        usSpeakerIcon = contentView.findViewById(R.id.speaker_icon_us);
        // US播放进度条
        ProgressBar usProgressBar = contentView.findViewById(R.id.us_audio_progress);
        ImageView usSpeaker = usSpeakerIcon;
        SymbolsUtils.setImageSymbol(usSpeaker, 917862, manager.getCompatSystemPrimaryColor(), R.drawable.icon_speaker_play_symbol);
        // 听写按钮
        ImageView playImage = contentView.findViewById(R.id.play_image);
        com.torviria.core.utils.ViewCompat.enableTouchAnimation(playImage);
        NightModeUtil.forbidViewNightMode(playImage, 0);
        AccessibilityUtil.setAccessibilityByType(playImage, 1005,
                getContext().getString(R.string.talkback_dictation));
        // 源文语言图标不做夜间颜色适配
        NightModeUtil.forbidViewNightMode(contentView.findViewById(R.id.image_speaker), 0);

        // The source word is captured once and shared by the detection click listener, the word
        // text and the playback closure.
        String name = textTranslateSrcBean.getSourceWord();
        LogUtil2.logDebug("SourceView", "DetectBean:" + detectBean + ",mFromLanCode:" + fromLan + ",mToLanCode:" + toLan);
        //检测语言
        if (detectBean == null || TextUtils.isEmpty(detectBean.getDetectLanCode())) {
            detectText.setVisibility(View.GONE);
        } else {
            String rawDetectLanCode = detectBean.getDetectLanCode();
            // Removes any click handler from a previous bind, because only the last branch below
            // installs a new one.
            detectText.setOnClickListener(null);
            String sourceLangName = LanguageUtils2.getFullLanguageName(getContext(), rawDetectLanCode);
            // 检测不支持的语种
            if (MainUtils.isDetectLanguageSupported(detectBean)) {
                detectText.setVisibility(View.VISIBLE);
                String verticalUnsupportedFlag = getContext().getString(R.string.vertical_unsupported_flag);
                String supportedLanName = sourceLangName + " (" + verticalUnsupportedFlag + ") ";
                detectText.setText(String.format(getContext().getString(R.string.tip_lang_detected_vertical), supportedLanName));
            } else {
                // 检测支持语种
                // 显示检测语言
                if (TextUtils.equals(rawDetectLanCode, fromLan) || TextUtils.equals(rawDetectLanCode, toLan)) {
                    if (!textTranslateSrcBean.isLangDetectClick()) {
                        detectText.setVisibility(View.VISIBLE);
                        detectText.setText(String.format(getContext().getString(R.string.tip_lang_detected_vertical), sourceLangName));
                    } else {
                        detectText.setVisibility(View.GONE);
                    }
                } else {
                    // 如果from非auto，一定要判断detect  from&&detect to是否相同，不是相同触发切换
                    if (!TextUtils.equals(fromLan, "auto") && TextUtils.equals(detectBean.getFromLanCode(), rawDetectLanCode)) {
                        detectText.setVisibility(View.VISIBLE);
                        detectText.setText(String.format(getContext().getString(R.string.tip_lang_detected_vertical), sourceLangName));
                    } else {
                        // 检测语种与两种识别语种都不符合，点击可切换语种
                        detectText.setVisibility(View.VISIBLE);
                        // Example: fromLan "auto", toLan "en", detected "fr": no earlier check
                        // matches, so the language name becomes a clickable span and a tap asks
                        // the listener to switch languages.
                        SpannableStringBuilder text = MainUtils.buildClickableSpanText(getContext().getString(R.string.tip_lang_detected_vertical), sourceLangName, null);
                        detectText.setOnClickListener(new LangDetectClickListener(this, listener, rawDetectLanCode, name, detectText));
                        detectText.setText(text);
                    }
                }
            }
        }

        descText.setText(name);
        // Tapping the word only calls the listener's hideLoading.
        descText.setOnClickListener((v) -> onSourceWordClicked(listener, v));
        // 拼装音标
        List<NewTranslateBean.PhoneticBean> phoneticList = textTranslateSrcBean.getPhoneticBeans();
        LogUtil2.logDebug("SourceView", "PhoneticBeans = " + phoneticList);
        // A null or empty phonetic list leads to the same layout as an unlisted language: the
        // single-line container is shown only if MainUtils.isLanguageAllowed accepts the source
        // code, and the UK/US row is hidden.
        if (phoneticList == null || phoneticList.size() <= 0) {
            LogUtil2.logDebug("SourceView", "\u5176\u5b83\u8bed\u8a00:mFromLan=" + fromLan);
            // 无音标布局
            phoneticsContainer.setVisibility(MainUtils.isLanguageAllowed(textTranslateSrcBean.getFromLanCode()) ? View.VISIBLE : View.GONE);
            pronunciationContainer.setVisibility(View.GONE);
            AccessibilityUtil.setAccessibilityByType(phoneticsContainer, 1002,
                    getContext().getString(R.string.source_word_type) );
            AccessibilityUtil.setAccessibilityByType(phoneticsContainer, 1004,
                    getContext().getString(R.string.talkback_action_play));
            AccessibilityUtil.setAccessibilityByType(phoneticsContainer, 1005,
                    getContext().getString(R.string.source_word_type) );

        } else {
            // The Chinese branch uses the single-line container and ignores the UK/US row.
            if ("zh-CHS".equals(textTranslateSrcBean.getFromLanCode())) {
                phoneticsContainer.setVisibility(View.VISIBLE);
                pronunciationContainer.setVisibility(View.GONE);

                for (NewTranslateBean.PhoneticBean phoneticBean : phoneticList) {
                    // An entry is skipped when its type is set to anything other than "zh-CHS";
                    // entries with an empty type are accepted.
                    if (!TextUtils.isEmpty(phoneticBean.getType()) &&
                            !"zh-CHS".equals(phoneticBean.getType())) {
                        continue;
                    }
                    // The first accepted entry with non-empty text wins and the loop stops.
                    // Example: text "abc" is shown as "/abc/". If none qualifies, sourcePhonetics
                    // keeps whatever it showed before.
                    if (!TextUtils.isEmpty(phoneticBean.getText())) {
                        sourcePhonetics.setVisibility(View.VISIBLE);
                        sourcePhonetics.setText("/" + phoneticBean.getText() + "/");
                        AccessibilityUtil.setAccessibilityByType(phoneticsContainer, 1002,
                                getContext().getString(R.string.talkback_word_pronunciation) + phoneticBean.getText() );
                        AccessibilityUtil.setAccessibilityByType(phoneticsContainer, 1004,
                                getContext().getString(R.string.talkback_action_play));
                        AccessibilityUtil.setAccessibilityByType(phoneticsContainer, 1005,
                                getContext().getString(R.string.source_word_type) );
                        break;
                    }
                }

            } else if ("en".equals(textTranslateSrcBean.getFromLanCode())) {// 英语专属的英式音标布局及美式音标布局
                phoneticsContainer.setVisibility(View.GONE);
                pronunciationContainer.setVisibility(View.VISIBLE);

                // Every entry is examined without breaking, so with two "uk" entries the later one
                // overwrites the text and click handler of the earlier one.
                for (NewTranslateBean.PhoneticBean phoneticBean : phoneticList) {
                    if ("uk".equals(phoneticBean.getType())) {
                        ukSpeakerContainer.setVisibility(View.VISIBLE);
                        ukPhonetics.setVisibility(View.VISIBLE);
                        // The label string is followed by a space and the slashed text, e.g. text
                        // "abc" gives the UK label then " /abc/".
                        ukPhonetics.setText(getContext().getString(R.string.brief_uk_pronounce) + " /" + phoneticBean.getText() + "/");
                        String filename = phoneticBean.getFilename();
                        // 英式音
                        ukContainer.setOnClickListener(new UkPronunciationClickListener(this, filename, phoneticBean,
                                textTranslateSrcBean, ukProgressBar, listener));
                        AccessibilityUtil.setAccessibilityByType(ukContainer, 1002,
                                getContext().getString(R.string.talkback_uk_pronunciation) + phoneticBean.getText());
                        AccessibilityUtil.setAccessibilityByType(ukContainer, 1004,
                                getContext().getString(R.string.talkback_action_play));
                        AccessibilityUtil.setAccessibilityByType(ukContainer, 1005,
                                getContext().getString(R.string.source_word_type) );
                    }
                    // A separate if rather than else-if; entries of any other type simply leave
                    // both rows untouched.
                    if ("usa".equals(phoneticBean.getType())) {
                        usSpeakerContainer.setVisibility(View.VISIBLE);
                        usPhonetics.setVisibility(View.VISIBLE);
                        usPhonetics.setText(getContext().getString(R.string.brief_us_pronounce) + " /" + phoneticBean.getText() + "/");
                        String filename = phoneticBean.getFilename();
                        // 美式音
                        usContainer.setOnClickListener(new UsPronunciationClickListener(this,
                                filename, phoneticBean, textTranslateSrcBean, usProgressBar, listener));
                        AccessibilityUtil.setAccessibilityByType(usContainer, 1002,
                                getContext().getString(R.string.talkback_us_pronunciation) + phoneticBean.getText());
                        AccessibilityUtil.setAccessibilityByType(usContainer, 1004,
                                getContext().getString(R.string.talkback_action_play));
                        AccessibilityUtil.setAccessibilityByType(usContainer, 1005,
                                getContext().getString(R.string.source_word_type) );
                    }
                }
                // The gap becomes zero only if no "uk" entry is in the list.
                if (ukSpeakerContainer.getVisibility() == View.GONE) {
                    pronunciationContainer.setHorizontalGap(0);
                }
            } else {
                LogUtil2.logDebug("SourceView", "\u5176\u5b83\u8bed\u8a00:mFromLan=" + fromLan);
                phoneticsContainer.setVisibility(MainUtils.isLanguageAllowed(textTranslateSrcBean.getFromLanCode()) ? View.VISIBLE : View.GONE);
                pronunciationContainer.setVisibility(View.GONE);
                AccessibilityUtil.setAccessibilityByType(phoneticsContainer, 1002,
                        getContext().getString(R.string.source_word_type) );
                AccessibilityUtil.setAccessibilityByType(phoneticsContainer, 1004,
                        getContext().getString(R.string.talkback_action_play));
                AccessibilityUtil.setAccessibilityByType(phoneticsContainer, 1005,
                        getContext().getString(R.string.source_word_type) );
            }
        }
        // 源文听写
        playImage.setOnClickListener((v) -> onPhoneticClicked(listener, v));

        // Generated once per bind, so every tap on the phonetics container reuses the same id for
        // the play request.
        String uuid = MiscUtil.generateUuid();
        // The closure captures this bind's bean, word and progress bar, so rebinding installs a
        // fresh handler with new values.
        phoneticsContainer.setOnClickListener((v) -> playSourceAudio(textTranslateSrcBean, uuid, name, progressBar, listener, v));
    }

    /**
     * Does nothing when no listener was supplied.
     */
    private static void onSourceWordClicked(TranslateListener listener, View v) {
        if (listener != null) {
            listener.hideLoading();
        }
    }

    private static void onPhoneticClicked(TranslateListener listener, View v) {
        if (listener != null) {
            listener.onLoading();
        }
    }

    /**
     * Builds the play bean with no file name, the shared uuid and the source word, and ties it to
     * the source progress bar and speaker icon. The animation callback is set before the listener
     * is called, then the listener receives onError("1") followed by showWordImage with the source
     * icon. With a null listener the bean is built but nothing is played.
     */
    private void playSourceAudio(TextTranslateSourceBean textTranslateSrcBean, String uuid, String name,
                                 ProgressBar progressBar, TranslateListener listener, View v) {
        LogUtil2.logDebug("SourceView", "\u64ad\u62a5\u8bed\u79cd\uff1a" + textTranslateSrcBean.getFromLanCode());
        // 源文播放语种
        TextChatBean textChatBean = MainUtils.createDetailPlayBean(null, uuid, name,
                textTranslateSrcBean.getFromLanCode(), progressBar, sourceSpeakerIcon, 0,
                textTranslateSrcBean.getIsOnline());

        if (listener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            listener.onError("1");
            listener.showWordImage(sourceSpeakerIcon, textChatBean, "1",
                    "0", "1");
        }
    }

    /**
     * Static entry point that forwards to the given instance, letting a separate click listener
     * class trigger US playback.
     */
    public static void playUsAudio(SourceView s, String filename, NewTranslateBean.PhoneticBean phoneticBean,
                                    TextTranslateSourceBean textTranslateSrcBean, ProgressBar progressBar,
                                    TranslateListener listener, View v) {
        s.doPlayUsAudio(filename,phoneticBean,textTranslateSrcBean,progressBar,listener,v);
    }

    /**
     * Unlike source playback, this passes the entry's file name and TTS id with a null text, and
     * the last showWordImage arguments are "2" rather than "1".
     */
    private void doPlayUsAudio(String filename, NewTranslateBean.PhoneticBean phoneticBean,
                                    TextTranslateSourceBean textTranslateSrcBean, ProgressBar progressBar,
                                    TranslateListener listener, View v) {
        TextChatBean textChatBean = MainUtils.createDetailPlayBean(filename,
                phoneticBean.getTtsId(), null, textTranslateSrcBean.getFromLanCode(),
                progressBar, usSpeakerIcon, 0, textTranslateSrcBean.getIsOnline());
        if (listener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            listener.onError("1");
            listener.showWordImage(usSpeakerIcon, textChatBean, "2",
                    "0", "2");
        }
    }

    /**
     * Static entry point that forwards to the given instance for UK playback.
     */
    public static void playUkAudio(SourceView s, String filename, NewTranslateBean.PhoneticBean phoneticBean,
                                    TextTranslateSourceBean textTranslateSrcBean, ProgressBar ukProgressBar,
                                    TranslateListener listener, View v) {
        s.doPlayUkAudio(filename,phoneticBean,textTranslateSrcBean,ukProgressBar,listener,v);
    }

    /**
     * Identical to the US path except that the UK progress bar and ukSpeakerIcon are used, so only
     * the UK icon reflects playback.
     */
    private void doPlayUkAudio(String filename, NewTranslateBean.PhoneticBean phoneticBean,
                                    TextTranslateSourceBean textTranslateSrcBean, ProgressBar ukProgressBar,
                                    TranslateListener listener, View v) {
        TextChatBean textChatBean = MainUtils.createDetailPlayBean(filename, phoneticBean.getTtsId(),
                null, textTranslateSrcBean.getFromLanCode(),
                ukProgressBar, ukSpeakerIcon, 0, textTranslateSrcBean.getIsOnline());
        if (listener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            listener.onError("1");
            listener.showWordImage(ukSpeakerIcon, textChatBean, "2",
                    "0", "2");
        }
    }

    /**
     * Static entry point that forwards to the given instance for a language switch triggered from
     * the detection tip.
     */
    public static void switchLanguage(SourceView s, TranslateListener listener, String detectLanCode, String sourceWord,
                                       TextView detectText, View v) {
        s.doSwitchLanguage(listener,detectLanCode,sourceWord,detectText,v);
    }

    private void doSwitchLanguage(TranslateListener listener, String detectLanCode, String sourceWord, TextView detectText, View v) {
        // When MainUtils.getChildrenMode returns 1 the switch is refused and only logged; the tip
        // stays visible.
        if (MainUtils.getChildrenMode(getContext()) == 1) {
            // 学习中心模式
            LogUtil2.logDebug("SourceView", "\u5b66\u4e60\u4e2d\u5fc3\u4e0b\uff0c\u4e0d\u80fd\u8fdb\u884c\u8bed\u79cd\u5207\u6362");
            return;
        }

        // The tip is hidden only when a listener exists to perform the switch; with a null
        // listener the tap leaves everything unchanged.
        if (listener != null) {
            listener.showTranslation(detectLanCode, sourceWord);
            detectText.setVisibility(View.GONE);
        }
    }
}
