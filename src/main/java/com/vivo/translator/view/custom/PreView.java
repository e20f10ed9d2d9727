/*
 * Shows one translated word with a play icon, inflated from one of two layouts by the activity's
 * screen type. setPreTrans stores a TranslateWordBean, fills the text and shows the play icon only
 * when the target language is allowed; clearView empties the text and hides the icon. A tap on the
 * word calls the PreCallback's onClear, and the play icon builds a TextChatBean from the stored
 * bean for onPlay. A one-slot array shared across touch events holds the y position of the last
 * ACTION_DOWN, so a drag can be told apart from a tap.
 */
package com.vivo.translator.view.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.AppTranslator;
import app.util2.MainUtils;
import app.theme.SymbolsUtils;
import app.util.AccessibilityUtil;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.WindowUtil;

import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TranslateWordBean;

public class PreView extends ConstraintLayout {
    private String logTag = "PreViewLog";
    private PreCallback callback;
    private TextView wordView;
    private ImageView playIcon;
    private TranslateWordBean wordBean;
    /**
     * The value returned by inflate with attachToRoot set to true, which is this view itself.
     * setPreTrans sets the spoken word label on it.
     */
    View lineView;

    public PreView(Context context) {
       this(context, null);
   }

    public PreView(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
   }

    public PreView(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
        initView();
   }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // The context is cast to Activity. Screen types 0, 4 and 5 get the plain layout; any other
        // type gets the alternate layout and 16dp top padding.
        int screenType = WindowUtil.getOrientationForActivity((Activity) getContext());
        if (screenType != 0 && screenType != 4 && screenType != 5) {
            lineView = LayoutInflater.from(getContext()).inflate(R.layout.view_pre_line_v, this, true);
            setPadding(0, WindowUtil.dpToPx(16.0F),0, 0);
        } else {
            lineView = LayoutInflater.from(getContext()).inflate(R.layout.view_pre_line, this, true);
        }
        AccessibilityUtil.setAccessibilityByType(this, 1005,
                getContext().getString(R.string.translator_action_accessibility_click));
        wordView = findViewById(R.id.tv_pre_word);
        NightModeUtil.forbidViewNightMode(findViewById(R.id.v_background), 0);
        wordView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A one-element array lets the lambda keep the down y position from one event to the next.
        // Each view has its own array.
        float[] moveY = new float[1];
        wordView.setOnTouchListener((v, event) -> onTouch(moveY, v, event));
        wordView.setOnClickListener(v-> onClick(v));
        // If anything here throws, playIcon may stay null and only a log entry is written;
        // clearView and setPreTrans check it for null.
        try {
            ProgressBar progressBar = findViewById(R.id.pb_pre);
            playIcon = findViewById(R.id.iv_pre);
            SymbolsUtils.setImageSymbol(playIcon, 917862, ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(),R.drawable.translator_btn_main_play);
            NightModeUtil.forbidViewNightMode(progressBar, 0);
            if (playIcon != null) {
                // The progress bar is captured by the click lambda rather than stored in a field.
                playIcon.setOnClickListener(v -> playTts(progressBar, v));
                AccessibilityUtil.setAccessibilityByType(playIcon, 1005,
                        AppTranslator.application.getString(R.string.translator_play_input_text));
            }
            AccessibilityUtil.setAccessibilityByType(wordView, 1006,
                    null);
        } catch (Exception e) {
            LogUtil2.logError(logTag, e.getMessage());
        }
    }

    /**
     * 触摸事件
     */
    private boolean onTouch(float[] moveY, View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            LogUtil2.logDebug(logTag, "MotionEvent.ACTION_DOWN");
            moveY[0] = event.getY();
            // Both down and move stop the parent from intercepting, so the word text can scroll
            // itself.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        LogUtil2.logDebug(logTag, "action:" + action);
        // Only up and cancel reach the distance test; every other action returns false so the
        // TextView handles it.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        float up = event.getY();
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The threshold is the smaller of 10 px and the system touch slop. For example, with a
        // slop of 16 and a down at y=100, lifting at y=112 moves 12 > 10, so the event is consumed
        // and no click fires. Lifting at y=105 moves 5, returns false, and the tap reaches
        // onClick.
        if (Math.abs(up - moveY[0]) > Math.min(10, touchSlop)) {
            LogUtil2.logDebug(logTag, "MotionEvent.ACTION_DOWN: true:" + touchSlop);
            return true;
        }
        LogUtil2.logDebug(logTag, "MotionEvent.ACTION_DOWN: false:" + touchSlop);
        return false;
    }

    /**
     * 点击文字事件
     */
    private void onClick(View v) {
        // A callback must be set through setIPre before the word is tapped, since it is called
        // here directly.
        callback.onClear();
    }

    /**
     * 播放
     */
    private void playTts(ProgressBar progressBar, View view) {
        // Plays the translated word in its target language. Nothing happens until both the
        // callback and the word bean are set.
        if (callback != null && wordBean != null) {
            TextChatBean chatBean = MainUtils.createDetailPlayBean(null,
                    wordBean.getTtsId(),
                    wordBean.getTranslateWord(),
                    wordBean.getToLanCode(),
                    progressBar,
                    playIcon,
                    0,
                    wordBean.getIsOnline());
            callback.onPlay(playIcon, chatBean);
        }
    }

    /**
     * 回调接口
     */
    public interface PreCallback {
        /**
         * 点击文字
         */
        void onClear();

        /**
         * 播放
         */
        void onPlay(ImageView playIcon, TextChatBean textChatBean);
    }

    /**
     * 清除文字
     */
    public void clearView() {
        // scrollTo resets any scroll left over from long text, so the next word starts at the top.
        wordView.setText(null);
        wordView.scrollTo(0, 0);
        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置回调
     */
    public void setIPre(PreCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置翻译文字
     */
    public void setPreTrans(TranslateWordBean wordBean) {
        // The bean is stored even when it is null, which makes playTts do nothing. In that case
        // the text and icon keep their previous state.
        this.wordBean = wordBean;
        if (wordBean != null) {
            LogUtil2.logInfo(logTag, "TranslateWord = " + wordBean.getTranslateWord());
            //设置翻译词语
            wordView.setText(wordBean.getTranslateWord());
            if (playIcon != null) {
                // The spoken word label is set on lineView only when the play icon exists.
                playIcon.setVisibility(MainUtils.isLanguageAllowed(wordBean.getToLanCode()) ? View.VISIBLE : View.GONE);
                AccessibilityUtil.setAccessibilityByType(lineView, 1002,
                        getContext().getString(R.string.translator_translate_word) + wordBean.getTranslateWord());
            }
        } else {
            LogUtil2.logError(logTag, "wordBean is null");
        }
    }
}
