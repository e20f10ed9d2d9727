/*
 * Renders a list of bilingual example sentences as one inflated row per example, each with a
 * numbered flag, a left (source) column, a right (target) column and a play button. showStatement
 * and refresh clear the container and pass the stored bean to renderExamples. For each row,
 * renderExamples chooses whether Japanese segments (kana over word) or whole sentences fill each
 * column, then sets margins and play-button alignment by which side will be spoken. Taps,
 * highlighting and speech requests go out through the TranslateListener given to setIDetail, and
 * the animation callback is handed to TTSPlayUtils just before each request. speakItems holds one
 * speech bean per rendered row, in row order, so listeners attached after the row loop can find
 * them by child index.
 */
package com.vivo.translator.view.custom.detail;

import app.translate.TranslateListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable2;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.AppTranslator;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.responsive.VGridLinearLayout;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.DoubleExampleStatementBean;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.utils.TTSPlayUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.LogUtil2;
import app.util.AccessibilityUtil;
import app.util.ColorUtil;
import app.util.WindowUtil;

import app.theme.SymbolsUtils;

import app.util2.MainUtils;

/**
 *      双语例句 list
 *
 */
public class DoubleExampleChildView extends VGridLinearLayout {

    /**
     * Set in initViews from the view's own context and used by every inflater call in this class.
     */
    private Context context;

    private String tag = "DoubleExampleChildView";

    /**
     * The last bean passed to showStatement, kept even when null; refresh re-renders from it.
     */
    private DoubleExampleStatementBean statementBean; //例句分句数据

    /**
     * Read once in initViews and not updated afterwards; 0 selects end margins from dimension
     * resources, and any other value selects fixed dp margins.
     */
    int displayMode;

    /**
     * Row container inside the main layout; every render path empties it first.
     */
    private LinearLayout container;

    /**
     * Index 0 of the CardTextView attributes, default 0; when it is 1, text colors are forced to
     * fixed values and rows use the flow layout with dividers.
     */
    private int themeMode;
    /**
     * Every use is null-checked, so rows still render without a listener, but taps, highlighting
     * and playback then do nothing.
     */
    TranslateListener detailListener;
    /**
     * Reassigned for each row in renderExamples, so after a render it points at the last row's
     * icon.
     */
    private ImageView playIcon;

    /**
     * One speech bean per rendered row, in the same order as the rows in the container.
     */
    private List<TextChatBean> speakItems = new ArrayList<>();

    /**
     * Read at click time, not at render time, so a callback set after rendering still reaches rows
     * that are already built; it may be null.
     */
    private Animatable2.AnimationCallback animationCallback;

    public DoubleExampleChildView(Context context) {
        this(context, null, 0);
    }

    public DoubleExampleChildView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @SuppressLint("CustomViewStyleable")
    public DoubleExampleChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only index 0 of the styleable array is read, and recycle returns the TypedArray
        // afterwards; with no attribute set, themeMode is 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CardTextView, defStyleAttr, 0);
        themeMode = ta.getInteger(0, 0);
        ta.recycle();
        // Runs after themeMode is read; it inflates the main layout into this view.
        initViews();
    }

    /**
     * Ignores the tap when MainUtils.hasSpecialChars flags the segment's word; otherwise the word
     * is shown through the listener next to its TextView.
     */
    private void onJapaneseWordClick(NewTranslateBean.Segmentation segmentation, TextView textView, View view) {
        if (detailListener != null && !MainUtils.hasSpecialChars(segmentation.getWord())) {
            detailListener.showTextIntoView(textView, segmentation.getWord());
        }
    }

    /**
     * Same check and action as onJapaneseWordClick, wired to target-side segments.
     */
    private void onTargetWordClick(NewTranslateBean.Segmentation segmentation, TextView textView, View view) {
        if (detailListener != null && !MainUtils.hasSpecialChars(segmentation.getWord())) {
            detailListener.showTextIntoView(textView, segmentation.getWord());
        }
    }

    /**
     * Used only when animated symbols are unsupported; the callback is registered before the play
     * request so it is in place when playback starts, and the same fixed string codes are passed
     * on every call.
     */
    private void playSpeech(TextChatBean speakBean, View view) {
        if (detailListener != null) {
            TTSPlayUtils.setCallback(animationCallback);
            detailListener.onWordResult(speakBean, "2", "1", "2");
        }
    }

    /**
     * 添加分词：假名 + 单词
     */
    @SuppressLint("InflateParams")
    private void addSourceSegmentation(LinearLayout container, NewTranslateBean.Segmentation segmentation) {
        // Inflated with no parent, so the view gets its layout params only when it is added to
        // container at the end.
        View segmentationView = LayoutInflater.from(context).inflate(R.layout.detail_double_example_child_item, null);
        TextView hiraText = segmentationView.findViewById(R.id.ja_hira_text_view);
        // The kana line is shown for a segment; addSourceSentence hides the same line when a whole
        // sentence is shown.
        hiraText.setVisibility(VISIBLE);
        hiraText.setText(segmentation.getHiragana());
        TextView wordText = segmentationView.findViewById(R.id.ja_word_text_view);

        if (themeMode == 1) {
            hiraText.setTextColor(this.getContext().getColor(R.color.color_262626));
            wordText.setTextColor(getContext().getColor(R.color.color_262626));
        }

        // Text is selectable, with selection drawn in the theme's primary color.
        wordText.setTextIsSelectable(true);
        wordText.setHighlightColor(ColorUtil.getThemePrimaryColor());
        wordText.setText(segmentation.getWord());
        // The lambda captures this row's segment and TextView, so each segment's tap reports its
        // own word.
        wordText.setOnClickListener(v -> onJapaneseWordClick(segmentation, wordText, v));
        container.addView(segmentationView);
    }

    /**
     * Fills the left column with the whole source sentence, with the query text marked by
     * MainUtils.highlightMatches; only an "en" source also goes through the listener's
     * setHighlightText.
     */
    @SuppressLint("InflateParams")
    private void addSourceSentence(DoubleExampleStatementBean doubleExampleStatementBean, NewTranslateBean.BlngSentsBean blngSentsBean, LinearLayout sourceContainerView) {
        View jaView = LayoutInflater.from(context).inflate(R.layout.detail_double_example_child_item, null);
        TextView jaHiragana = jaView.findViewById(R.id.ja_hira_text_view);
        jaHiragana.setVisibility(GONE);
        TextView jaWord = jaView.findViewById(R.id.ja_word_text_view);
        if (themeMode == 1) {
            jaHiragana.setTextColor(this.getContext().getColor(R.color.color_262626));
            jaWord.setTextColor(getContext().getColor(R.color.color_000000_85));
        }

        jaWord.setTextIsSelectable(true);
        jaWord.setHighlightColor(ColorUtil.getThemePrimaryColor());
        jaWord.setText(MainUtils.highlightMatches(context,blngSentsBean.getSentence(),doubleExampleStatementBean.getSourceText()));
        if ("en".equals(doubleExampleStatementBean.getFromLan()) && detailListener != null) {
            detailListener.setHighlightText(jaWord, MainUtils.highlightMatches(context,blngSentsBean.getSentence(),doubleExampleStatementBean.getSourceText()));
        }
        sourceContainerView.addView(jaView);
    }

    /**
     * 添加分词：假名 + 单词
     */
    @SuppressLint("InflateParams")
    private void addTargetSegmentation(LinearLayout container, NewTranslateBean.Segmentation segmentation) {
        // Mirrors addSourceSegmentation but uses the target-side layout and ids, and wires taps to
        // onTargetWordClick.
        View segmentationView = LayoutInflater.from(context).inflate(R.layout.detail_double_example_child_item_adjust_out, null);
        TextView hiraText = segmentationView.findViewById(R.id.target_hira_text_view);
        hiraText.setVisibility(VISIBLE);
        hiraText.setText(segmentation.getHiragana());
        TextView wordText = segmentationView.findViewById(R.id.target_word_text_view);

        if (themeMode == 1) {
            hiraText.setTextColor(this.getContext().getColor(R.color.color_262626));
            wordText.setTextColor(getContext().getColor(R.color.color_262626));
        }

        wordText.setTextIsSelectable(true);
        wordText.setHighlightColor(ColorUtil.getThemePrimaryColor());
        wordText.setText(segmentation.getWord());
        wordText.setOnClickListener(v -> onTargetWordClick(segmentation, wordText, v));
        container.addView(segmentationView);
    }

    /**
     * Fills the right column with the translated sentence; for an "en" target, the plain
     * translation is wrapped in a SpannableStringBuilder so the listener can apply spans.
     */
    @SuppressLint("InflateParams")
    private void addTargetSentence(DoubleExampleStatementBean doubleExampleStatementBean, NewTranslateBean.BlngSentsBean blngSentsBean, LinearLayout container) {

        View cnViewDouble = LayoutInflater.from(context).inflate(R.layout.detail_double_example_child_item_adjust_out, null);
        TextView targetWord = cnViewDouble.findViewById(R.id.target_word_text_view);
        TextView targetHira = cnViewDouble.findViewById(R.id.target_hira_text_view);
        if (themeMode == 1) {
            targetWord.setTextColor(this.getContext().getColor(R.color.color_262626));
            targetHira.setTextColor(getContext().getColor(R.color.color_262626));
        }

        targetHira.setVisibility(GONE);
        targetWord.setTextIsSelectable(true);
        targetWord.setHighlightColor(ColorUtil.getThemePrimaryColor());
        targetWord.setText(blngSentsBean.getSentenceTranslation());
        if ("en".equals(doubleExampleStatementBean.getToLan()) && detailListener != null) {
            detailListener.setHighlightText(targetWord, new SpannableStringBuilder().append(blngSentsBean.getSentenceTranslation()));
        }
        container.addView(cnViewDouble);
    }


    /**
     * Expects resultsContainer to be empty (both callers clear it), because the second pass pairs
     * child i with speakItems.get(i); with a null or empty example list it adds no rows and sets
     * no listeners.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void renderExamples(LinearLayout resultsContainer, DoubleExampleStatementBean doubleExampleStatementBean) {
        LogUtil2.logDebug(tag, "doubleExampleStatementBean:" + doubleExampleStatementBean.toString());

        List<NewTranslateBean.BlngSentsBean> doubleExampleBeans = doubleExampleStatementBean.getExamples();
        // Cleared so beans from an earlier render cannot shift the index pairing used below.
        speakItems.clear();

        if (doubleExampleBeans != null && doubleExampleBeans.size() > 0) {


            // Both counters are incremented before use, so the first row is numbered "1." and
            // tagged "play_view_6", and the second "2." and "play_view_7".
            int indexM = 5;
            int index = 0;

            for (NewTranslateBean.BlngSentsBean blngSentsBean : doubleExampleBeans) {
                //双语例句布局加载
                index++;
                indexM++;
                View doubleView;
                if (themeMode == 1) { //心流
                    doubleView = LayoutInflater.from(context).inflate(R.layout.detail_double_example_item_flow, null);
                    VDivider doubleViewDivider = doubleView.findViewById(R.id.double_example_item_divider);
                    // A divider shows under every row but the last: with 3 examples, rows 1 and 2
                    // show it and row 3 hides it.
                    if (index < doubleExampleBeans.size()) {
                        doubleViewDivider.setVisibility(VISIBLE);
                    } else {
                        doubleViewDivider.setVisibility(GONE);
                    }
                } else {
                    doubleView = LayoutInflater.from(context).inflate(R.layout.detail_double_example_item, null);
                }


                TextView flagText = doubleView.findViewById(R.id.word_flag_num);

                //组合序号+标志位
                flagText.setText(index + ".");
                flagText.setContentDescription(this.getContext().getString(R.string.double_example_text) + " " + index);

                LinearLayout leftLayout = doubleView.findViewById(R.id.layout_left_example);
                LinearLayout rightLayout = doubleView.findViewById(R.id.layout_right_example);


                List<NewTranslateBean.Segmentation> segmentations = blngSentsBean.getSegmentation();
                LogUtil2.logDebug(tag, "segmentations: " + segmentations);

                // The flag's top margin is changed in place below, depending on whether kana lines
                // sit in the left column.
                ConstraintLayout.LayoutParams flagParam = (ConstraintLayout.LayoutParams) flagText.getLayoutParams();
                if (segmentations != null && !segmentations.isEmpty()) {
                    // A Japanese source stacks kana above each word in the left column, so the
                    // flag moves down 11dp beyond the base margin.
                    flagParam.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_size_double_example_flage_top) + WindowUtil.dpToPx(11.0F);
                    // Segments are used only when one side is "ja"; if neither fromLan nor toLan
                    // is "ja", this row's columns get no content even though segments exist.
                    if (TextUtils.equals("ja", doubleExampleStatementBean.getFromLan())) {
                        for (NewTranslateBean.Segmentation segmentation : segmentations) {
                            addSourceSegmentation(leftLayout, segmentation);
                        }
                        addTargetSentence(doubleExampleStatementBean, blngSentsBean, rightLayout);
                    }else if (TextUtils.equals("ja", doubleExampleStatementBean.getToLan())){
                        // The kana sit in the right column here, so the flag keeps the base
                        // margin.
                        flagParam.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_size_double_example_flage_top);
                        for (NewTranslateBean.Segmentation segmentation : segmentations) {
                            addTargetSegmentation(rightLayout, segmentation);
                        }
                        addSourceSentence(doubleExampleStatementBean, blngSentsBean, leftLayout);
                    }
                }else {
                    // With no segments, both columns get plain sentences and the flag gets the
                    // base margin.
                    flagParam.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_size_double_example_flage_top);
                    addSourceSentence(doubleExampleStatementBean, blngSentsBean, leftLayout);
                    addTargetSentence(doubleExampleStatementBean, blngSentsBean, rightLayout);

                }



                //播放按钮触发
                FrameLayout playViewLayoutDouble = doubleView.findViewById(R.id.double_example_play_double);
                ProgressBar doubleLoadingProgressBar = doubleView.findViewById(R.id.double_progress_click);


                playIcon = doubleView.findViewById(R.id.double_play_detail);
                SymbolsUtils.setImageSymbol(playIcon, 917862, ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(), R.drawable.detail_icon_play_symbol);

                String i18nStr = doubleExampleStatementBean.getToLan();

                TextChatBean playBeanDouble;
                ConstraintLayout.LayoutParams playViewParams = (ConstraintLayout.LayoutParams) playViewLayoutDouble.getLayoutParams();
                ConstraintLayout.LayoutParams outTlParam = (ConstraintLayout.LayoutParams) leftLayout.getLayoutParams();
                ConstraintLayout.LayoutParams targetTlParam = (ConstraintLayout.LayoutParams) rightLayout.getLayoutParams();


                // A non-empty toLan other than "zh-CHS" plays the translation, with its speak URL,
                // and anchors the button to the right column; otherwise the source sentence plays
                // in fromLan with no URL, anchored left. For example, ja→en plays the translation,
                // while en→zh-CHS plays the English source.
                if (!TextUtils.isEmpty(i18nStr) && !TextUtils.equals("zh-CHS", i18nStr)) {

                    playBeanDouble = MainUtils.createDetailPlayBeanWithExtra(blngSentsBean.getTransSpeakUrl(), blngSentsBean.getTtsId(), blngSentsBean.getSentenceTranslation(), doubleExampleStatementBean.getToLan(), doubleLoadingProgressBar, playIcon, 0, 1, "1");
                    playViewParams.topToTop = rightLayout.getId();
                    playViewParams.bottomToBottom = rightLayout.getId();
                    // The column beside the play button gets the extra fiux end margin on top of
                    // its base value; displayMode 0 uses dimension resources, and other modes use
                    // 62dp and 36dp.
                    if (displayMode == 0) {
                        outTlParam.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.word_result_tl_left_margin_end));
                        targetTlParam.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.word_result_tl_left_margin_end) + getResources().getDimensionPixelSize(R.dimen.fiux_double_example_left_margin_end));
                    } else {
                        outTlParam.setMarginEnd(WindowUtil.dpToPx(62.0F));
                        targetTlParam.setMarginEnd(WindowUtil.dpToPx(36.0F) + getResources().getDimensionPixelSize(R.dimen.fiux_double_example_left_margin_end));

                    }
                } else {

                    playBeanDouble = MainUtils.createDetailPlayBeanWithExtra(null, blngSentsBean.getTtsId(), blngSentsBean.getSentence(), doubleExampleStatementBean.getFromLan(), doubleLoadingProgressBar, playIcon, 0, 1, "1");
                    playViewParams.topToTop = leftLayout.getId();
                    playViewParams.bottomToBottom = leftLayout.getId();
                    if (displayMode == 0) {
                        outTlParam.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.word_result_tl_left_margin_end) + getResources().getDimensionPixelSize(R.dimen.fiux_double_example_left_margin_end));
                        targetTlParam.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.word_result_tl_left_margin_end));
                    } else {
                        outTlParam.setMarginEnd(WindowUtil.dpToPx(36.0F) + getResources().getDimensionPixelSize(R.dimen.fiux_double_example_left_margin_end));
                        targetTlParam.setMarginEnd(WindowUtil.dpToPx(62.0F));

                    }
                }


                // An effectively final copy so the click lambda can capture it.
                TextChatBean playBeanDialog = playBeanDouble;
                speakItems.add(playBeanDialog);
                // The params were changed in place, so they are set again for the new constraints
                // and margins to take effect.
                playViewLayoutDouble.setLayoutParams(playViewParams);
                leftLayout.setLayoutParams(outTlParam);
                rightLayout.setLayoutParams(targetTlParam);

                // The tag is unique per row within one render because indexM grows by one per row.
                playViewLayoutDouble.setTag("play_view_" + indexM);
                // Without animated symbols, the tap handler is bound here; otherwise the second
                // pass below binds it, so each play view gets only one handler.
                if (!SymbolsUtils.isSupportAnimationSymbols()) {
                    playViewLayoutDouble.setOnClickListener(v -> playSpeech(playBeanDialog, v));
                }
                String text = AppTranslator.application.getString(R.string.speech_source);
                String button = AppTranslator.application.getString(R.string.double_edge_play_button);
                // Sets the speech label and the button string as accessibility text, each under
                // its own type code.
                AccessibilityUtil.setAccessibilityByType(playViewLayoutDouble, 1004, text);
                AccessibilityUtil.setAccessibilityByType(playViewLayoutDouble, 1005, button);

                resultsContainer.addView(doubleView);


            }
        }


        LogUtil2.logInfo(tag, "SymbolUtils.isSupportAnimationSymbols():" + SymbolsUtils.isSupportAnimationSymbols());
        // Rows built in the loop already have their click handlers on this path, so nothing is
        // left to do.
        if (!SymbolsUtils.isSupportAnimationSymbols()) {
            return;
        }

        if (resultsContainer != null && resultsContainer.getChildCount() > 0) {

            // Child i pairs with speakItems.get(i) because each example adds exactly one row and
            // one bean, in the same order, into a container emptied before rendering.
            for (int i = 0; i < resultsContainer.getChildCount(); i++) {
                View child = resultsContainer.getChildAt(i);

                FrameLayout playView = child.findViewById(R.id.double_example_play_double);
                // This local shadows the field, so each listener gets its own row's icon rather
                // than the last row's.
                ImageView playIcon = child.findViewById(R.id.double_play_detail);
                TextChatBean speakItem = speakItems.get(i);

                if (playView != null) {
                    playView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = "2";
                            String source = "1";
                            if (detailListener != null) {
                                // Passes this row's icon along with its speech bean;
                                // detailListener and animationCallback are read when the tap
                                // happens.
                                TTSPlayUtils.setCallback(animationCallback);
                                detailListener.showWordImage(playIcon, speakItem, action, source, "2");
                            }

                        }
                    });
                }


            }

        }

    }

    /**
     * A null bean is stored too, so a later refresh does nothing; a non-null bean rebuilds every
     * row.
     */
    public void showStatement(DoubleExampleStatementBean doubleExampleStatementBean) {

        this.statementBean = doubleExampleStatementBean;
        if (doubleExampleStatementBean != null) {
            container.removeAllViews();
            LogUtil2.logDebug(tag, "responseTextBeans:" + doubleExampleStatementBean.toString());

            renderExamples(container, doubleExampleStatementBean);
        }


    }

    /**
     * Requires an Activity context; any other context makes the cast throw ClassCastException. The
     * constructor calls it after themeMode is read.
     */
    public void initViews() {

        context = this.getContext();
        Activity activity = (Activity) context;
        displayMode = WindowUtil.getOrientationForActivity(activity);

        // Inflates into this view, so the returned view is this and container is found inside it.
        View view = inflate(this.getContext(), R.layout.detail_double_example_main_item, this);
        container = view.findViewById(R.id.double_example_container);
    }

    /**
     * Rebuilds the rows from the stored bean; does nothing until showStatement has received a
     * non-null bean.
     */
    public void refresh() {
        if (statementBean != null) {
            container.removeAllViews();
            renderExamples(container, statementBean);
        }
    }

    public void setAnimationCallback(Animatable2.AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    /**
     * Must be set before showStatement, because rendering reads the listener for highlighting; tap
     * handlers read it later, at click time.
     */
    public void setIDetail(TranslateListener translateListener) {
        this.detailListener = translateListener;
    }

}
