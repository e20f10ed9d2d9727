/*
 * Renders one word-translation result into the layout inflated by initView: the translated text,
 * an optional data-source line, pronunciation rows with speaker icons, and copy and feedback
 * actions. bindTranslation looks up the child views and picks a layout from the target language
 * code. "zh-CHS" gets a single phonetic row, "en" gets UK and US rows, and any other code gets a
 * plain speaker row, shown only when MainUtils allows that language. Every playback request builds
 * a TextChatBean through MainUtils.createDetailPlayBean and hands it to the TranslateListener,
 * after installing the stored animation callback on TTSPlayUtils. The icon fields and
 * contentTextView are filled during binding, so applyThemeColor and the play handlers only act on
 * views once bindTranslation has run.
 */
package com.vivo.translator.view.custom.detail;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.AppTranslator;
import app.theme.SymbolsUtils;
import app.translate.TranslateListener;
import app.util.AccessibilityUtil;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.ToastUtil;
import app.util.WindowUtil;
import app.util2.MainUtils;

import com.torviria.vbaseres.token.SymbolType;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.system.translators.ui.custom.VivoTextView;
import com.vivo.translator.R;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TranslateWordBean;
import com.vivo.translator.ui.custom.VivoFlowLayout;
import com.vivo.translator.utils.TTSPlayUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 翻译视图容器
 */
public class FloatTranslationView extends BaseDetailView {
    /**
     * Package-private and assigned only in bindContentText, so it stays null until a bind happens;
     * every later use checks for null.
     */
    VivoTextView contentTextView;

    /**
     * Set from View.inflate with this view as parent, which returns that parent, so lookups
     * through it search this view's own children.
     */
    View rootView;
    /**
     * The copy and feedback labels, the three speaker icons and the callback below are assigned
     * during bindTranslation or setAnimationCallback and are null before that.
     */
    private TextView copyTextView;
    private ImageView speechIcon;
    private ImageView ukSpeakerIcon;
    private ImageView usSpeakerIcon;
    private TextView feedbackTextView;
    /**
     * Installed into TTSPlayUtils just before each playback request made by this view; it is null
     * unless setAnimationCallback was called first.
     */
    private Animatable2.AnimationCallback animationCallback;

    public FloatTranslationView(Context context) {
        super(context);
    }

    public FloatTranslationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatTranslationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        // Attaches the float translation layout as children of this view, and later lookups search
        // it.
        rootView = View.inflate(getContext(), R.layout.float_translation_layout, this);
    }

    public VivoTextView getContentTextView() {
        return contentTextView;
    }

    /**
     * Each speaker icon's current drawable is wrapped with DrawableCompat.wrap so it can be
     * tinted, then set back on the icon so the tinted wrapper is what gets drawn. Icons or
     * drawables that are still null are skipped, so calling this before bindTranslation only
     * recolours nothing. The same color is also applied to the content text.
     */
    public void applyThemeColor(int color) {
        if (speechIcon != null) {
            Drawable drawable = speechIcon.getDrawable();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, color);
                speechIcon.setImageDrawable(drawable);
            }
        }

        if (ukSpeakerIcon != null) {
            Drawable drawable = ukSpeakerIcon.getDrawable();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, color);
                ukSpeakerIcon.setImageDrawable(drawable);
            }
        }

        if (usSpeakerIcon != null) {
            Drawable drawable = usSpeakerIcon.getDrawable();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, color);
                usSpeakerIcon.setImageDrawable(drawable);
            }
        }
        if (contentTextView != null) {
            contentTextView.setTextColor(color);
        }
    }

    /**
     * Precondition: rootView must be inflated by initView, and currentTranslateWordBean must be
     * non-null, since its fields are read before any null check. The listener may be null;
     * playback registration and the click actions then do nothing.
     */
    @SuppressLint("SetTextI18n")
    public void bindTranslation(LinearLayout parent, TranslateWordBean currentTranslateWordBean,
                                TranslateListener listener) {
        setIDetail(listener);
        // Fetched once here and captured by the copy click handler bound at the end of this
        // method.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        LinearLayout basicLayout = rootView.findViewById(R.id.phonetic_layout);
        speechIcon = rootView.findViewById(R.id.iv_speaker);
        // Each speaker icon gets its symbol tinted with the system primary color. The UK and US
        // icons below receive the same setup, so applyThemeColor can later re-tint all three
        // alike.
        SymbolsUtils.setImageSymbol(speechIcon, 917862,
                ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(), R.drawable.translate_vds_speech_state_fill);
        ProgressBar progressBar = rootView.findViewById(R.id.pb_item_loading);
        TextView texPhonetic = rootView.findViewById(R.id.phonetic_text);

        VivoFlowLayout wordPhoneticLayout = rootView.findViewById(R.id.fl_word_phonetic);

        View ukLayout = rootView.findViewById(R.id.uk_layout);
        FrameLayout ukPlayLayout = rootView.findViewById(R.id.fl_uk_play);
        ukSpeakerIcon = rootView.findViewById(R.id.iv_uk_speaker);
        SymbolsUtils.setImageSymbol(ukSpeakerIcon, 917862,
                ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(), R.drawable.translate_vds_speech_state_fill);
        ProgressBar ukProgressBar = rootView.findViewById(R.id.pb_uk_loading);
        TextView ukPhoneticText = rootView.findViewById(R.id.tv_uk_phonetic);

        View usLayout = rootView.findViewById(R.id.us_layout);
        FrameLayout usPlayLayout = rootView.findViewById(R.id.fl_us_play);
        usSpeakerIcon = rootView.findViewById(R.id.iv_us_speaker);
        SymbolsUtils.setImageSymbol(usSpeakerIcon, 917862,
                ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(), R.drawable.translate_vds_speech_state_fill);
        TextView usPhoneticText = rootView.findViewById(R.id.tv_us_phonetic);
        ProgressBar usProgressBar = rootView.findViewById(R.id.pb_us_loading);

        copyTextView = rootView.findViewById(R.id.copy_tv);
        feedbackTextView = rootView.findViewById(R.id.feedback_tv);

        // The copy and feedback labels get a start symbol in the result icon color, and below they
        // get accessibility texts for their actions.
        SymbolsUtils.textViewFitSymbolStart(copyTextView, 1061016, SymbolType.VBOTTOMNAVIGATION_ICON,
                getContext().getColor(R.color.result_icon_color), R.drawable.translate_svg_copy_title);
        SymbolsUtils.textViewFitSymbolStart(feedbackTextView, 1060934, SymbolType.VBOTTOMNAVIGATION_ICON,
                getContext().getColor(R.color.result_icon_color), R.drawable.translate_custom_fill_new);

        AccessibilityUtil.setAccessibilityByType(copyTextView, 1004, getContext().getString(R.string.tts_long_press));
        AccessibilityUtil.setAccessibilityByType(feedbackTextView, 1004, getContext().getString(R.string.tts_long_press));
        AccessibilityUtil.setAccessibilityByType(copyTextView, 1007,
                getContext().getString(R.string.tts_text_content_copy));
        AccessibilityUtil.setAccessibilityByType(feedbackTextView, 1007,
                getContext().getString(R.string.tts_content_feedback));

        TextView source = rootView.findViewById(R.id.data_source);
        // TextUtils.isEmpty treats both null and "" as missing, which hides the source line.
        // Otherwise it is shown dimmed, with alpha 0.45 in night mode and 0.3 in day mode.
        if (TextUtils.isEmpty(currentTranslateWordBean.getDataSource())) {
            source.setText(null);
            source.setVisibility(View.GONE);
        } else {
            source.setVisibility(View.VISIBLE);
            source.setText(currentTranslateWordBean.getDataSource());
            if (NightModeUtil.isNightModeOn()) {
                source.setAlpha(0.45f);
            } else {
                source.setAlpha(0.3f);
            }
        }
        // This must run before the phonetic branches below, because it assigns contentTextView.
        // Without it, getContentTextView() would return null on the first bind, and the padding
        // and text-size changes would be skipped.
        bindContentText(currentTranslateWordBean);
        NewTranslateBean.TransBasicBean transBasicBean = currentTranslateWordBean.getTransBasic();
        LogUtil2.logDebug("FloatTranslationView", "TransBasic = " + transBasicBean);
        // The language branches below apply only when the result carries basic word data. Without
        // it, control falls to the last else, which behaves like the "other language" case.
        if (transBasicBean != null) {
            LogUtil2.logDebug("FloatTranslationView", "单词分词：" + transBasicBean.getSegmentation());
            //翻译的语种为中文
            if ("zh-CHS".equals(currentTranslateWordBean.getToLanCode())) {
                basicLayout.setVisibility(View.VISIBLE);
                wordPhoneticLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(transBasicBean.getPhonetic())) {
                    LogUtil2.logDebug("FloatTranslationView", "Phonetic is not null");
                    texPhonetic.setVisibility(View.VISIBLE);
                    // The phonetic is wrapped in slashes, so "abc" becomes "/abc/".
                    texPhonetic.setText("/" + transBasicBean.getPhonetic() + "/");
                    if (getContentTextView() != null) {
                        // With a phonetic shown, the content gets 10dp top padding and the 18
                        // size. Without one, it gets 0 padding and the 15 size. Left, right and
                        // bottom padding are kept as they are.
                        getContentTextView().setPadding(getContentTextView().getPaddingLeft(), WindowUtil.dpToPx(10.0f), getContentTextView().getPaddingRight(), getContentTextView().getPaddingBottom());
                        getContentTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18));
                    }
                } else {
                    texPhonetic.setText(null);
                    texPhonetic.setVisibility(View.GONE);
                    if (getContentTextView() != null) {
                        getContentTextView().setPadding(getContentTextView().getPaddingLeft(), 0, getContentTextView().getPaddingRight(), getContentTextView().getPaddingBottom());
                        getContentTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_15));
                    }
                }

                // Playback is registered with the listener only when the app-wide enabled flag is
                // set. This bean carries the speaker URL and the translated word.
                if (AppTranslator.getInstance().enabled) {
                    TextChatBean bean = MainUtils.createDetailPlayBean(currentTranslateWordBean.getSpeakerUrl(),
                            currentTranslateWordBean.getTtsId(), currentTranslateWordBean.getTranslateWord(), currentTranslateWordBean.getToLanCode(),
                            progressBar, speechIcon, 0, currentTranslateWordBean.getIsOnline());
                    if (listener != null) {
                        TTSPlayUtils.setCallback(animationCallback);
                        listener.showWordImage(speechIcon, bean, "2", "0", "2");
                    }
                }

                AccessibilityUtil.setAccessibilityByType(basicLayout, 1002, getContext().getString(R.string.tts_translation_phonetic_symbols) + transBasicBean.getPhonetic());
                AccessibilityUtil.setAccessibilityByType(basicLayout, 1004, getContext().getString(R.string.tts_long_press));
                AccessibilityUtil.setAccessibilityByType(basicLayout, 1005, getContext().getString(R.string.accessibility_detail_play_overview));
            } else if ("en".equals(currentTranslateWordBean.getToLanCode())) { //翻译的语种为英文
                basicLayout.setVisibility(View.GONE);
                wordPhoneticLayout.setVisibility(View.VISIBLE);

                // Collects a play bean for each accent row that is shown and the enabled flag
                // allows. It can hold zero, one or two entries.
                List<TextChatBean> textChatBeans = new ArrayList<>();

                // A UK row is shown only when both the phonetic and the speech URL are non-empty.
                // Otherwise it is hidden, its text is cleared and its click listener is removed.
                if (!TextUtils.isEmpty(transBasicBean.getUkPhonetic())
                        && !TextUtils.isEmpty(transBasicBean.getUkSpeech())) {
                    LogUtil2.logDebug("FloatTranslationView", "UK Phonetic is null,UK Speech is null");
                    ukPlayLayout.setVisibility(View.VISIBLE);
                    ukPhoneticText.setVisibility(View.VISIBLE);
                    // Shows the localized UK label followed by " /phonetic/".
                    ukPhoneticText.setText(getContext().getString(R.string.uk_phonetic) + " /" + transBasicBean.getUkPhonetic() + "/");
                    ukLayout.setOnClickListener(view -> playUkSpeech(transBasicBean, currentTranslateWordBean, ukProgressBar, listener, view));

                    if (AppTranslator.getInstance().enabled) {
                        textChatBeans.add(MainUtils.createDetailPlayBean(transBasicBean.getUkSpeech(),
                                transBasicBean.getUkTtsId(), null, currentTranslateWordBean.getToLanCode(),
                                ukProgressBar, ukSpeakerIcon, 0, currentTranslateWordBean.getIsOnline()));
                    }
                } else {
                    ukPlayLayout.setVisibility(View.GONE);
                    ukPhoneticText.setText(null);
                    ukPhoneticText.setVisibility(View.GONE);
                    ukLayout.setOnClickListener(null);
                }

                // The US row follows the same rule as the UK row: both the phonetic and the speech
                // URL must be non-empty.
                if (!TextUtils.isEmpty(transBasicBean.getUsPhonetic())
                        && !TextUtils.isEmpty(transBasicBean.getUsSpeech())) {
                    LogUtil2.logDebug("FloatTranslationView", "US Phonetic is null,US Speech is null");
                    usPlayLayout.setVisibility(View.VISIBLE);
                    usPhoneticText.setVisibility(View.VISIBLE);
                    // The UK row's visibility was settled above. When it is gone, the flow
                    // layout's horizontal gap is set to 0 before the US row is filled.
                    if (ukPhoneticText.getVisibility() == View.GONE) {
                        wordPhoneticLayout.setHorizontalGap(0);
                    }
                    usPhoneticText.setText(getContext().getString(R.string.us_phonetic) + " /" + transBasicBean.getUsPhonetic() + "/");
                    usLayout.setOnClickListener(view -> playUsSpeech(transBasicBean, currentTranslateWordBean, usProgressBar, listener, view));

                    if (AppTranslator.getInstance().enabled) {
                        textChatBeans.add(MainUtils.createDetailPlayBean(transBasicBean.getUsSpeech(),
                                transBasicBean.getUsTtsId(), null, currentTranslateWordBean.getToLanCode(),
                                usProgressBar, usSpeakerIcon, 0, currentTranslateWordBean.getIsOnline()));
                    }
                } else {
                    usPlayLayout.setVisibility(View.GONE);
                    usPhoneticText.setText(null);
                    usPhoneticText.setVisibility(View.GONE);
                    usLayout.setOnClickListener(null);
                }

                // The content text gets the larger layout (10dp padding and the 18 size) if either
                // accent row is visible, and the smaller one when both are hidden.
                if (ukPhoneticText.getVisibility() == View.VISIBLE || usPhoneticText.getVisibility() == View.VISIBLE) {
                    if (getContentTextView() != null) {
                        getContentTextView().setPadding(getContentTextView().getPaddingLeft(), WindowUtil.dpToPx(10.0f), getContentTextView().getPaddingRight(), getContentTextView().getPaddingBottom());
                        getContentTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18));
                    }
                } else {
                    if (getContentTextView() != null) {
                        getContentTextView().setPadding(getContentTextView().getPaddingLeft(), 0, getContentTextView().getPaddingRight(), getContentTextView().getPaddingBottom());
                        getContentTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_15));
                    }
                }

                // The list is passed even when empty, as long as the flag is set and a listener
                // exists.
                if (AppTranslator.getInstance().enabled && listener != null) {
                    listener.showWordList(textChatBeans, "2", "0", "2");
                }

                // basicLayout is hidden in this branch, but it still receives accessibility texts,
                // as do both accent rows, whether or not they are shown.
                AccessibilityUtil.setAccessibilityByType(basicLayout, 1002, getContext().getString(R.string.tts_translation_phonetic_symbols) + transBasicBean.getPhonetic());
                AccessibilityUtil.setAccessibilityByType(basicLayout, 1004, getContext().getString(R.string.tts_long_press));
                AccessibilityUtil.setAccessibilityByType(basicLayout, 1005, getContext().getString(R.string.accessibility_detail_play_overview));

                AccessibilityUtil.setAccessibilityByType(ukLayout, 1002, getContext().getString(R.string.tts_english_uk_phonetic_symbols) + transBasicBean.getUkPhonetic());
                AccessibilityUtil.setAccessibilityByType(ukLayout, 1004, getContext().getString(R.string.tts_long_press));
                AccessibilityUtil.setAccessibilityByType(ukLayout, 1005, getContext().getString(R.string.accessibility_detail_play_overview));

                AccessibilityUtil.setAccessibilityByType(usLayout, 1002, getContext().getString(R.string.tts_english_us_phonetic_symbols) + transBasicBean.getUsPhonetic());
                AccessibilityUtil.setAccessibilityByType(usLayout, 1004, getContext().getString(R.string.tts_long_press));
                AccessibilityUtil.setAccessibilityByType(usLayout, 1005, getContext().getString(R.string.accessibility_detail_play_overview));
            } else {
                // For other target languages, the speaker row shows only when MainUtils allows the
                // language. No phonetic text is set here.
                if (MainUtils.isLanguageAllowed(currentTranslateWordBean.getToLanCode())) {
                    basicLayout.setVisibility(View.VISIBLE);
                } else {
                    basicLayout.setVisibility(View.GONE);
                }
                wordPhoneticLayout.setVisibility(View.GONE);

                if (AppTranslator.getInstance().enabled && MainUtils.isLanguageAllowed(currentTranslateWordBean.getToLanCode())) {
                    // The speech URL is null here, so the bean is built from the TTS id and the
                    // translated word.
                    TextChatBean bean = MainUtils.createDetailPlayBean(null, currentTranslateWordBean.getTtsId(),
                            currentTranslateWordBean.getTranslateWord(), currentTranslateWordBean.getToLanCode(),
                            progressBar, speechIcon, 0, currentTranslateWordBean.getIsOnline());
                    if (listener != null) {
                        TTSPlayUtils.setCallback(animationCallback);
                        listener.showWordImage(speechIcon, bean, "2", "0", "2");
                    }
                }
                AccessibilityUtil.setAccessibilityByType(basicLayout, 1002,
                        getContext().getString(R.string.accessibility_detail_play_overview));
                AccessibilityUtil.setAccessibilityByType(basicLayout, 1004, getContext().getString(R.string.tts_long_press));
                AccessibilityUtil.setAccessibilityByType(basicLayout, 1005, getContext().getString(R.string.accessibility_detail_play_overview));
            }
        } else { //当前的译文没有basic标签
            // Without basic data, the steps match the "other language" branch above, including the
            // allowed-language check.
            LogUtil2.logDebug("FloatTranslationView", "TransBasic is null");

            if (MainUtils.isLanguageAllowed(currentTranslateWordBean.getToLanCode())) {
                basicLayout.setVisibility(View.VISIBLE);
            } else {
                basicLayout.setVisibility(View.GONE);
            }
            wordPhoneticLayout.setVisibility(View.GONE);

            if (AppTranslator.getInstance().enabled && MainUtils.isLanguageAllowed(currentTranslateWordBean.getToLanCode())) {
                TextChatBean bean = MainUtils.createDetailPlayBean(null, currentTranslateWordBean.getTtsId(),
                        currentTranslateWordBean.getTranslateWord(), currentTranslateWordBean.getToLanCode(),
                        progressBar, speechIcon, 0, currentTranslateWordBean.getIsOnline());
                if (listener != null) {
                    TTSPlayUtils.setCallback(animationCallback);
                    listener.showWordImage(speechIcon, bean, "2", "0", "2");
                }
            }
            AccessibilityUtil.setAccessibilityByType(basicLayout, 1002,
                    getContext().getString(R.string.accessibility_detail_play_overview));
            AccessibilityUtil.setAccessibilityByType(basicLayout, 1004, getContext().getString(R.string.tts_long_press));
            AccessibilityUtil.setAccessibilityByType(basicLayout, 1005, getContext().getString(R.string.accessibility_detail_play_overview));
        }
        LogUtil2.logDebug("FloatTranslationView", "showTranslatedWord text is=" + currentTranslateWordBean.getTranslateWord());

        // Each handler captures this call's bean, listener and views. Binding again replaces them,
        // so a click always acts on the latest binding.
        copyTextView.setOnClickListener(v -> copyTranslation(listener, clipboard, currentTranslateWordBean, v));
        feedbackTextView.setOnClickListener(v -> notifyFeedback(listener, v));
        // Tapping the speaker row plays the translated word, whatever branch ran. Nothing prevents
        // the tap when the row is hidden, but a hidden view gets no clicks.
        basicLayout.setOnClickListener(v -> playTranslatedWord(currentTranslateWordBean, progressBar, listener, v));
    }

    /**
     * The stored callback is read on each play request, not copied at bind time, so setting it
     * after binding still affects later taps.
     */
    public void setAnimationCallback(Animatable2.AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    /**
     * Returning false leaves the touch unconsumed, so the TextView still handles it itself,
     * including scrolling through the movement method.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Builds a play bean from the UK speech URL and UK TTS id with no text, tied to the UK
     * progress bar and icon. The request goes to the listener only if one exists.
     */
    private void playUkSpeech(NewTranslateBean.TransBasicBean transBasicBean, TranslateWordBean translateWordBean,
                              ProgressBar progressBar, TranslateListener listener, View view) {
        TextChatBean bean = MainUtils.createDetailPlayBean(transBasicBean.getUkSpeech(), transBasicBean.getUkTtsId(),
                null, translateWordBean.getToLanCode(), progressBar, ukSpeakerIcon, 0, translateWordBean.getIsOnline());
        if (listener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            listener.showWordImage(ukSpeakerIcon, bean, "2", "0", "2");
        }
    }

    /**
     * This is the US counterpart of playUkSpeech, using the US speech URL, TTS id, progress bar
     * and icon.
     */
    private void playUsSpeech(NewTranslateBean.TransBasicBean transBasicBean, TranslateWordBean translateWordBean,
                              ProgressBar progressBar, TranslateListener listener, View view) {
        TextChatBean bean = MainUtils.createDetailPlayBean(transBasicBean.getUsSpeech(), transBasicBean.getUsTtsId(),
                null, translateWordBean.getToLanCode(), progressBar, usSpeakerIcon, 0, translateWordBean.getIsOnline());
        if (listener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            listener.showWordImage(usSpeakerIcon, bean, "2", "0", "2");
        }
    }

    /**
     * onReset is sent to the listener before copying. The translated word is copied and a toast
     * confirms it only when a clipboard service was obtained. With a null clipboard, nothing is
     * copied and no toast appears.
     */
    private static void copyTranslation(TranslateListener listener, ClipboardManager clipboard, TranslateWordBean translateWordBean, View view) {
        if (listener != null) {
            listener.onReset();
        }
        if (clipboard != null) {
            clipboard.setText(translateWordBean.getTranslateWord());
            ToastUtil.showToastFor(AppTranslator.application.getString(R.string.copy_success), 0);
        }
    }

    /**
     * The feedback tap forwards to the listener's onCancel, and does nothing when no listener was
     * given.
     */
    private static void notifyFeedback(TranslateListener listener, View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * The speech URL is null, so playback is built from the TTS id and the translated word in the
     * target language, using the main speaker icon and progress bar.
     */
    private void playTranslatedWord(TranslateWordBean translateWordBean, ProgressBar progressBar, TranslateListener listener, View view) {
        LogUtil2.logDebug("FloatTranslationView", "播报语种：" + translateWordBean.getToLanCode());
        TextChatBean bean = MainUtils.createDetailPlayBean(null, translateWordBean.getTtsId(),
                translateWordBean.getTranslateWord(), translateWordBean.getToLanCode(),
                progressBar, speechIcon, 0, translateWordBean.getIsOnline());
        if (listener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            listener.showWordImage(speechIcon, bean, "2", "0", "2");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindContentText(TranslateWordBean currentTranslateWordBean) {
        String text = "";
        if (currentTranslateWordBean == null) {
            return;
        }
        NewTranslateBean.TextTranslatePronun textBean = currentTranslateWordBean.getTextTranslatePronun();
        if (textBean != null) {
            NewTranslateBean.TrgPronun trgPronun = textBean.getTrgPronun();
            if (trgPronun != null) {
                text = trgPronun.getText();
            } else {
                text = currentTranslateWordBean.getTranslateWord();
            }
        } else {
            text = currentTranslateWordBean.getTranslateWord();
        }

        // Looked up again on every bind. Being clickable, with a scrolling movement method, lets
        // long text scroll inside the view.
        contentTextView = rootView.findViewById(R.id.tv_query_content);
        contentTextView.setClickable(true);
        contentTextView.setText(text);
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTextView.setOnTouchListener((v, event) -> consumeTouch(v, event));
        // Screen readers hear a localized prefix followed by the displayed text.
        contentTextView.setContentDescription(getResources().getString(R.string.history_text_talkback) + text);
        // The content is dimmed less in night mode, with alpha 0.9, than in day mode, with alpha
        // 0.8.
        if (NightModeUtil.isNightModeOn()) {
            contentTextView.setAlpha(0.9f);
        } else {
            contentTextView.setAlpha(0.8f);
        }
    }
}
