/*
 * Shows the source text of a translation result in a floating card, with an optional phonetic row
 * and speaker icons that start playback. initView inflates the card layout into this view and
 * keeps its root. bind must run after initView: it fills the text and picks which phonetic layout
 * to show from the source language code. It also wires taps that build a play bean through
 * MainUtils and hand it to the TranslateListener, after putting the shared animation callback on
 * TTSPlayUtils. The three speaker icon fields are set by bind and read by the play methods and
 * tintIcons. applyExpandedLayout and applyCompactLayout record the mode that bind reads for the
 * Chinese phonetic margin.
 */
package com.vivo.translator.view.custom.detail;

import app.translate.TranslateListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.text.BidiFormatter;
import android.text.Layout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.system.translators.ui.custom.VivoTextView;
import com.vivo.translator.R;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.TextTranslateSourceBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.ui.custom.VivoFlowLayout;
import com.vivo.translator.utils.TTSPlayUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.util.AccessibilityUtil;
import app.util.WindowUtil;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.TextSizeUtil;

import app.theme.SymbolsUtils;

import app.util2.MainUtils;

/**
 * Floatball Translate
 * 翻译结果页原文
 */
public class FloatSourceView extends BaseDetailView {
    /**
     * Log tag for the debug output in bind and playSourceText.
     */
    private static final String TAG = "FloatSourceView";

    /**
     * 当前翻译模式(true:展开，false：紧凑)
     */
    private boolean expandedLayout = true;
    /**
     * Language codes counted as right-to-left, matched exactly and case-sensitively against
     * Locale.getLanguage() in isRtlLocale.
     */
    private static final Set<String> rtlLanguages;

    static {
        Set<String> set = new HashSet<>();
        set.add("ar"); // Arabic
        set.add("dv"); // Maldivian
        set.add("fa"); // Persian (Farsi)
        set.add("ha"); // Hausa
        set.add("he"); // Hebrew
        set.add("iw"); // Former code for Hebrew
        set.add("ji"); // Former code for Yiddish
        set.add("ps"); // Pashto
        set.add("ur"); // Urdu
        set.add("yi"); // Yiddish
        set.add("ug"); // Uyghur
        // Built once when the class loads and made read-only, so later code cannot add or remove
        // codes.
        rtlLanguages = Collections.unmodifiableSet(set);
    }

    //root view
    private View rootView;

    //喇叭
    private ImageView mainSpeakerIcon, ukSpeakerIcon, usSpeakerIcon;

    /**
     * 播放动画状态
     */
    private Animatable2.AnimationCallback animationCallback;

    /**
     * TTS播放状态回调
     *
     * @param callback Animatable2.AnimationCallback
     */
    public void setAnimationCallback(Animatable2.AnimationCallback callback) {
        // The callback is only stored here and is passed to TTSPlayUtils on each speaker tap, so
        // setting it after bind still affects later taps.
        animationCallback = callback;
    }

    /**
     * 判断文本首字符是否为希伯来文或阿拉伯文字符
     *
     * @param text 文本
     */
    public static boolean isRtlText(String text) {
        // Null or empty text counts as not right-to-left.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        char firstChar = text.charAt(0);
        // Only the first char is tested, against the Unicode Hebrew and Arabic blocks (0x0590 to
        // 0x06FF); text that starts with a Latin letter, digit or space returns false even if the
        // rest is Arabic.
        if (firstChar >= 0x0590 && firstChar <= 0x06FF) {
            return true;
        }
        return false;
    }

    public static boolean isRtlLocale(Locale locale){
        if (locale == null) {
            return false;
        }
        // Both the current and the older codes for Hebrew and Yiddish are in the set, so either
        // form returned by getLanguage() matches.
        final String language = locale.getLanguage();
        return rtlLanguages.contains(language);
    }

    /**
     * A tap on the source text calls only listener.onFinish(); with a null listener the tap does
     * nothing.
     */
    private static void dispatchClick(final TranslateListener listener, View v) {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Fills the bean with the filename taken from bind, the phonetic's TTS id, the source language
     * code, the online flag, the UK progress bar and ukSpeakerIcon. The callback goes to
     * TTSPlayUtils before showWordImage, so this tap's playback state reaches it. With a null
     * listener the bean is built but nothing plays.
     */
    private void playUkPhonetic(final String word, final NewTranslateBean.PhoneticBean phoneticBean, final TextTranslateSourceBean detectBean,
                                final ProgressBar mProgress, final TranslateListener translateListener, View clickView) {
        TextChatBean bean = MainUtils.createDetailPlayBean(word, phoneticBean.getTtsId(),null, detectBean.getFromLanCode(), mProgress, ukSpeakerIcon,0, detectBean.getIsOnline());
        if (translateListener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            translateListener.showWordImage(ukSpeakerIcon,bean,"2","0", "2");
        }
    }

    /**
     * Same flow as the UK player, but it binds the US progress bar and usSpeakerIcon. It passes
     * the same "2","0","2" codes to showWordImage.
     */
    private void playUsPhonetic(final String word, final NewTranslateBean.PhoneticBean phoneticBean, final TextTranslateSourceBean detectBean,
                                final ProgressBar mProgress, final TranslateListener translateListener, View clickView) {
        TextChatBean bean = MainUtils.createDetailPlayBean(word, phoneticBean.getTtsId(),null, detectBean.getFromLanCode(), mProgress,usSpeakerIcon, 0,detectBean.getIsOnline());
        if (translateListener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            translateListener.showWordImage(usSpeakerIcon,bean,"2","0", "2");
        }
    }

    /**
     * 原文播放事件
     */
    private void playSourceText(final TextTranslateSourceBean detectBean, final String word, final String text,
                                final ProgressBar mProgress, final TranslateListener translateListener, View clickView) {
        LogUtil2.logDebug(TAG,"播报语种：" + detectBean.getFromLanCode());
        // The arguments fill the slots differently from the phonetic players: null first, the UUID
        // from bind second, and the shown source text third. It passes mainSpeakerIcon and "1"
        // codes where the phonetic players pass "2".
        TextChatBean bean = MainUtils.createDetailPlayBean(null,word,text, detectBean.getFromLanCode(), mProgress, mainSpeakerIcon,0, detectBean.getIsOnline());
        if (translateListener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            translateListener.showWordImage(mainSpeakerIcon,bean,"1","0", "1");
        }
    }

    /**
     * A tap on the back icon also calls only listener.onFinish(), and does nothing when the
     * listener is null.
     */
    private static void dispatchViewClick(final TranslateListener listener, View v) {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public FloatSourceView(Context context) {
        // Each constructor only passes its arguments to BaseDetailView.
        super(context);
    }

    public FloatSourceView(Context context, AttributeSet set) {
        super(context, set);
    }

    public FloatSourceView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    /**
     * 初始化
     */
    @Override
    public void initView() {
        super.initView();
        // View.inflate with this as parent attaches the layout to this view and returns this view,
        // so rootView is this and its lookups match plain findViewById.
        rootView = inflate(getContext(), R.layout.minelin_item_float_detail_source, this);
    }

    public boolean isScrolledToEnd(TextView textView) {
        // Returns false until the text has a layout, for example before the first measure.
        Layout layout = textView.getLayout();
        if (layout == null) return false;

        int textHeight = layout.getHeight();
        int viewHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
        int scrollY = textView.getScrollY();

        // Worked case: text height 500, view height 220 with padding 10 and 10 gives 200 visible.
        // A scrollY of 300 gives 300 + 200 >= 500, so the text counts as at the end.
        return scrollY + viewHeight >= textHeight;
    }

    /**
     * 切换紧凑模式-展开模式
     */
    public void applyExpandedLayout() {
        expandedLayout = true;
        // initView must have run, or rootView is null. The placeholder's bottom margin is reset
        // to the expanded value here.
        rootView.setPadding(0, 0, 0, WindowUtil.dpToPx(7));

        // This is the same placeholder whose margin bind sets for the Chinese phonetic, and the
        // value matches bind's expanded branch.
        View content = rootView.findViewById(R.id.ll_card_source_place_holder);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.minelin_float_detail_source_phonetic_marginBottom);
        content.setLayoutParams(lp);
    }

    public void tintIcons(int color) {
        // Each icon is null until bind has run and is skipped if so; an icon with no drawable is
        // also skipped.
        if (mainSpeakerIcon != null) {
            Drawable drawable = mainSpeakerIcon.getDrawable();
            if (drawable != null) {
                // Wrapping lets DrawableCompat apply the tint on all API levels. The wrapped
                // drawable is set back on the icon so the tint shows.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, color);
                mainSpeakerIcon.setImageDrawable(drawable);
            }
        }
        // uk
        if (ukSpeakerIcon != null) {
            Drawable drawable = ukSpeakerIcon.getDrawable();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, color);
                ukSpeakerIcon.setImageDrawable(drawable);
            }
        }
        // us
        if (usSpeakerIcon != null) {
            Drawable drawable = usSpeakerIcon.getDrawable();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, color);
                usSpeakerIcon.setImageDrawable(drawable);
            }
        }
    }

    /**
     * 切换紧凑模式-紧凑模式
     */
    public void applyCompactLayout() {
        expandedLayout = false;
        // rootView must already be set by initView. Padding drops to zero here, while the expanded
        // layout uses 7dp.
        rootView.setPadding(0, 0, 0, 0);

        View content = rootView.findViewById(R.id.ll_card_source_place_holder);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        // The 4dp matches the compact value bind uses, so switching modes after bind gives the
        // same margin as binding in that mode.
        lp.bottomMargin = WindowUtil.dpToPx(4);
        content.setLayoutParams(lp);
    }

    /**
     * 绑定数据
     *
     * @param sourceBean 原文信息
     */

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void bind(final String fromLan, final DetectBean detectBean, final TextTranslateSourceBean sourceBean, final TranslateListener translateListener) {


        // Every view here is looked up from rootView, so bind must come after initView. Calling
        // bind again rewrites text, visibility and listeners, but views that an earlier call made
        // visible are not hidden again.
        ImageView backIcon = rootView.findViewById(R.id.tv_card_source_back);
        SymbolsUtils.fitSymbol(backIcon, 1060928, 400, 18, getContext().getColor(R.color.detail_bg_header_selector), R.drawable.minelin_ic_float_detail_back);
        AccessibilityUtil.setAccessibilityByType(backIcon, 1002, getContext().getString(R.string.translate_tap_to_exit));
        AccessibilityUtil.setAccessibilityByType(backIcon, 1007, getContext().getString(R.string.translate_tap_to_exit));


        //原文
        VivoTextView sourceTextView = rootView.findViewById(R.id.et_card_source_content);
        // Lets the source text scroll inside its own TextView, which is why the touch listener
        // below has to negotiate with the parent.
        sourceTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        sourceTextView.setOnTouchListener(new OnTouchListener() {

            private void onScrollChanged(VivoTextView textView, View scrolledView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the top (scrollY 0) or at the end, the parent may intercept again, so a drag
                // past either edge can move the outer container.
                if (scrollY == 0 || isScrolledToEnd(textView)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On down and on move the parent is told not to intercept, so vertical drags
                // scroll the text instead of the card.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release the parent may intercept again for the next gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Each touch event installs a new scroll listener that replaces the last one, so
                // only one is active at a time.
                sourceTextView.setOnScrollChangeListener((scrolledView, scrollX, scrollY, oldScrollX, oldScrollY) ->
                        onScrollChanged(sourceTextView, scrolledView, scrollX, scrollY, oldScrollX, oldScrollY));
                // Returning false leaves the event to the TextView, so its own scrolling and the
                // click listener below still work.
                return false;
            }
        });

        //音标
        final LinearLayout phoneticPlaceHolder = rootView.findViewById(R.id.ll_card_source_place_holder);

        // 中文音标layout
        final ProgressBar mProgressMain = rootView.findViewById(R.id.play_progress_die_main);
        mainSpeakerIcon = rootView.findViewById(R.id.iv_card_source_icon);
        // All three speaker icons get the same system primary color from the theme manager.
        ThemeColorManager themeColorManager = ThemeColorManager.INSTANCE;
        SymbolsUtils.setImageSymbol(mainSpeakerIcon, 917862, themeColorManager.getCompatSystemPrimaryColor(), R.drawable.minelin_ic_float_detail_speaker);

        final TextView phoneticTextView = rootView.findViewById(R.id.tv_card_source_phonetic);
        // Hidden by default; only the Chinese branch shows it, and only when it finds a bean with
        // non-empty text.
        phoneticTextView.setVisibility(View.GONE);

        // 英文音标layout
        VivoFlowLayout vivoFlowLayout = rootView.findViewById(R.id.fl_card_source_phonetic_place_holder);
        // Plain findViewById on this, which equals rootView, so it finds the same view as a
        // rootView lookup.
        final View ukLayout = findViewById(R.id.ll_card_source_uk_icon_text_view);
        final TextView ukTextView = rootView.findViewById(R.id.tv_card_source_uk_phonetic);
        final View ukIconLayout = rootView.findViewById(R.id.fl_card_source_uk_icon_layout);
        ukSpeakerIcon = rootView.findViewById(R.id.iv_card_source_uk_icon);
        SymbolsUtils.setImageSymbol(ukSpeakerIcon, 917862, themeColorManager.getCompatSystemPrimaryColor(), R.drawable.minelin_ic_float_detail_speaker);
        final ProgressBar mProgressUk = rootView.findViewById(R.id.uk_play_progress_bar);

        final View usLayout = findViewById(R.id.ll_card_source_us_icon_text_view);
        final TextView usTextView = rootView.findViewById(R.id.tv_card_source_us_phonetic);
        final View usIconLayout = rootView.findViewById(R.id.fl_card_source_us_icon_layout);
        usSpeakerIcon = rootView.findViewById(R.id.iv_card_source_us_icon);
        SymbolsUtils.setImageSymbol(usSpeakerIcon, 917862, themeColorManager.getCompatSystemPrimaryColor(), R.drawable.minelin_ic_float_detail_speaker);
        final ProgressBar mProgressUs = rootView.findViewById(R.id.us_play_progress_bar);

        // May be null: isRtlText treats null as false and the text view accepts it.
        String sourceText = sourceBean.getSourceWord();
        // 原文以从右向左文字开头且系统语言不是从右向左书写时，加上方向控制符
        if(isRtlText(sourceText) && !isRtlLocale(Locale.getDefault())) {
            // BidiFormatter treats the string as left-to-right and may add Unicode direction marks
            // around it. The wrapped string is what is shown, read out by the content description
            // and later passed to playSourceText as the text.
            sourceText = BidiFormatter.getInstance().unicodeWrap(sourceText,
                    TextDirectionHeuristics.LTR);
        }
        sourceTextView.setText(sourceText);
        sourceTextView.setContentDescription(getResources().getString(R.string.minelin_accessibility_source) +sourceText );
        // A tap on the source text closes through the listener; the text's own scrolling still
        // works because onTouch returns false.
        sourceTextView.setOnClickListener(v -> dispatchClick(translateListener, v));

        List<NewTranslateBean.PhoneticBean> phoneticBeans = sourceBean.getPhoneticBeans();
        LogUtil2.logDebug(TAG, "PhoneticBeans = " + phoneticBeans);
        // The branches below change only this object's vertical constraints; they take effect when
        // it is set back on the back icon after the branches.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) backIcon.getLayoutParams();

        // A null or empty list takes the final else, which does the same work as the
        // other-languages branch.
        if (phoneticBeans != null && phoneticBeans.size() > 0) {
            String sourceLan = sourceBean.getFromLanCode();
            // 判断原始音标是中文还是英文

            if ("zh-CHS".equals(sourceLan)) {
                // 为中文原文的音标，则 音标布局可见
                phoneticPlaceHolder.setVisibility(View.VISIBLE);
                // 音标和国家图标布局不可见
                vivoFlowLayout.setVisibility(View.GONE);
                TextSizeUtil.applyTypeface(sourceTextView, 70);

                //backIcon 发生变化
                lp.topToTop = R.id.ll_card_source_place_holder;
                lp.bottomToBottom = R.id.ll_card_source_place_holder;

                // The first bean with an empty or "zh-CHS" type and non-empty text wins, and the
                // loop stops. For types ["en", ""] with the second text "abc", the row shows
                // "/abc/". If none qualifies, the placeholder stays visible without phonetic text.
                for (int i = 0; i < phoneticBeans.size(); i++) {
                    final NewTranslateBean.PhoneticBean bean = phoneticBeans.get(i);
                    if (TextUtils.isEmpty(bean.getType()) || "zh-CHS".equals(bean.getType())) {
                        if (!TextUtils.isEmpty(bean.getText())) {
                            phoneticTextView.setVisibility(View.VISIBLE);
                            phoneticTextView.setText("/" + bean.getText() + "/");
                            //设置音标距离底线的距离
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) phoneticPlaceHolder.getLayoutParams();
                            // The margin follows the mode last set by applyExpandedLayout or
                            // applyCompactLayout and must match the values those methods use.
                            if (expandedLayout) {
                                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.minelin_float_detail_source_phonetic_marginBottom);
                            } else {
                                params.bottomMargin = WindowUtil.dpToPx(4);
                            }
                            phoneticPlaceHolder.setLayoutParams(params);

                            // 设置float子控件可访问性
                            AccessibilityUtil.setAccessibilityByType(phoneticPlaceHolder, 1002, getContext().getString(R.string.translate_tap_speaker) + bean.getText());
                            AccessibilityUtil.setAccessibilityByType(phoneticPlaceHolder, 1004, getContext().getString(R.string.tag_double_tap_act));
                            AccessibilityUtil.setAccessibilityByType(phoneticPlaceHolder, 1005, getContext().getString(R.string.tag_double_tap));
                            break;
                        }
                    }
                }

            } else if ("en".equals(sourceLan)) {
                //为英文原文的音标，则 音标、国家图标布局都可见
                phoneticPlaceHolder.setVisibility(View.GONE);
                vivoFlowLayout.setVisibility(View.VISIBLE);
                TextSizeUtil.applyTypeface(sourceTextView, 70);
                //backIcon 发生变化
                lp.topToTop = R.id.fl_card_source_phonetic_place_holder;
                lp.bottomToBottom = R.id.fl_card_source_phonetic_place_holder;

                // Only the types "uk" and "usa" are handled; if a type repeats, the later bean's
                // text and click listener replace the earlier ones.
                for (int i = 0; i < phoneticBeans.size(); i++) {
                    final NewTranslateBean.PhoneticBean bean = phoneticBeans.get(i);
                    if ("uk".equals(bean.getType())) {
                        ukIconLayout.setVisibility(View.VISIBLE);
                        ukTextView.setVisibility(View.VISIBLE);
                        ukTextView.setText(getContext().getString(R.string.minelin_float_detail_uk_icon) + " /" + bean.getText() + "/");
                        // The filename, not the source word, becomes the word argument of the UK
                        // player.
                        final String filename = bean.getFilename();
                        ukLayout.setOnClickListener(v -> playUkPhonetic(filename, bean, sourceBean, mProgressUk, translateListener, v)
                        );
                        // 设置float子控件可访问性
                        AccessibilityUtil.setAccessibilityByType(ukLayout, 1002, getContext().getString(R.string.translate_uk_speaker_sound) + bean.getText());
                        AccessibilityUtil.setAccessibilityByType(ukLayout, 1004, getContext().getString(R.string.tag_double_tap_act));
                        AccessibilityUtil.setAccessibilityByType(ukLayout, 1005, getContext().getString(R.string.tag_double_tap));

                    }
                    if ("usa".equals(bean.getType())) {
                        usIconLayout.setVisibility(View.VISIBLE);
                        usTextView.setVisibility(View.VISIBLE);

                        usTextView.setText(getContext().getString(R.string.minelin_float_detail_us_icon) + " /" + bean.getText() + "/");
                        // The US row likewise passes the bean's filename as the word to play.
                        final String filename = bean.getFilename();
                        usLayout.setOnClickListener(v -> playUsPhonetic(filename, bean, sourceBean, mProgressUs, translateListener, v));
                        // 设置float子控件可访问性
                        AccessibilityUtil.setAccessibilityByType(usLayout, 1002, getContext().getString(R.string.translate_us_speaker_sound) + bean.getText());
                        AccessibilityUtil.setAccessibilityByType(usLayout, 1004, getContext().getString(R.string.tag_double_tap_act));
                        AccessibilityUtil.setAccessibilityByType(usLayout, 1005, getContext().getString(R.string.tag_double_tap));
                    }
                }
                // The gap becomes zero only if no uk bean is in the list.
                if(ukIconLayout.getVisibility() == View.GONE){
                    vivoFlowLayout.setHorizontalGap(0);
                }
            } else {
                // Logs the fromLan argument, while visibility uses the bean's own code; the
                // placeholder shows only when MainUtils.isLanguageAllowed accepts that code.
                LogUtil2.logDebug(TAG, "其它语言:mFromLan=" + fromLan);

                phoneticPlaceHolder.setVisibility(MainUtils.isLanguageAllowed(sourceBean.getFromLanCode()) ? View.VISIBLE : View.GONE);
                vivoFlowLayout.setVisibility(View.GONE);
                // These languages use 55 here, where the Chinese and English branches use 70.
                TextSizeUtil.applyTypeface(sourceTextView, 55);
                //backIcon 发生变化
                lp.topToTop = R.id.ll_card_source_place_holder;
                lp.bottomToBottom = R.id.ll_card_source_place_holder;
                // 设置float子控件可访问性
                AccessibilityUtil.setAccessibilityByType(phoneticPlaceHolder, 1002, getContext().getString(R.string.tag_double_tap));
                AccessibilityUtil.setAccessibilityByType(phoneticPlaceHolder, 1004, getContext().getString(R.string.tag_double_tap_act));
                AccessibilityUtil.setAccessibilityByType(phoneticPlaceHolder, 1005, getContext().getString(R.string.tag_double_tap));

            }

        } else {
            // No phonetics: the same layout, typeface and accessibility setup as the
            // other-languages branch.
            LogUtil2.logDebug(TAG, "其它语言:mFromLan=" + fromLan);

            phoneticPlaceHolder.setVisibility(MainUtils.isLanguageAllowed(sourceBean.getFromLanCode()) ? View.VISIBLE : View.GONE);
            vivoFlowLayout.setVisibility(View.GONE);
            TextSizeUtil.applyTypeface(sourceTextView, 55);
            //backIcon 发生变化
            lp.topToTop = R.id.ll_card_source_place_holder;
            lp.bottomToBottom = R.id.ll_card_source_place_holder;
            // 设置float子控件可访问性
            AccessibilityUtil.setAccessibilityByType(phoneticPlaceHolder, 1002, getContext().getString(R.string.tag_double_tap));
            AccessibilityUtil.setAccessibilityByType(phoneticPlaceHolder, 1004, getContext().getString(R.string.tag_double_tap_act));
            AccessibilityUtil.setAccessibilityByType(phoneticPlaceHolder, 1005, getContext().getString(R.string.tag_double_tap));

        }
        // Applies whichever back icon constraints the branch chose.
        backIcon.setLayoutParams(lp);

        // 点击中文音标播放
        final String mTtsText = MiscUtil.generateUuid();
        final String word = sourceText;

        // Attached in every branch, including when the placeholder is hidden, so it only fires
        // where the placeholder is visible.
        phoneticPlaceHolder.setOnClickListener(v -> playSourceText(sourceBean, mTtsText, word, mProgressMain, translateListener, v));

        // 点击返回图标退出
        ImageView backBtn = backIcon;
        // The back button is the same view as backIcon; a tap closes through dispatchViewClick.
        backBtn.setOnClickListener(v -> dispatchViewClick(translateListener, v));
    }
}
