/*
 * Hosts the text field for the words to translate, along with a clear icon, a divider line, a
 * progress bar and a play icon, inflated from one of two layouts chosen by the activity's screen
 * type. Edits pass through one TextWatcher, which calls updateTextSize and then the
 * InputCallback's onTextChange. Enter sends the trimmed text to onSubmit, and the play icon builds
 * a TextChatBean from the stored source bean for onPlay. emptyView and haveData switch the
 * controls between the empty and filled states and both end in refreshLayout, which either posts
 * refreshLayoutParams or, when there is no play icon, sizes the field from originalHeight.
 */
package com.vivo.translator.view.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.AppTranslator;
import app.util2.MainUtils;
import app.theme.SymbolsUtils;
import app.util.AccessibilityUtil;
import app.util.ColorUtil;
import app.util.KeyboardUtils;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.TextSizeUtil;
import app.util.WindowUtil;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.edittext.VEditText;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.TextChatBean;
import com.vivo.translator.model.bean.TextTranslateSourceBean;
import com.vivo.translator.utils.TTSPlayUtils;

public class InputView extends ConstraintLayout {
    private String logTag = "InputViewLog";
    private VEditText editText;
    private View emptyView;
    private ImageView clearIcon;
    private View lineView;
    private ProgressBar progressBar;
    private ImageView playIcon;
    private InputCallback callback;
    /**
     * Orientation type read once in initView. Types 0, 4 and 5 select the plain layout, 24sp short
     * text and default accessibility; any other value selects the padded layout and moves the
     * empty-field prompt onto the container.
     */
    private int screenType;
    /**
     * Height of the edit text recorded on the first global layout pass, and 0 until then.
     * refreshLayout uses it as a fixed height when there is no play icon and the line view is not
     * visible.
     */
    private int originalHeight;
    /**
     * Source of the current translation, set through refreshInputPlayIcon. While it is null,
     * onPlayClick does nothing and refreshLayoutParams skips its language check.
     */
    private TextTranslateSourceBean sourceBean;

    public InputView(Context context) {
           this(context, null);
       }

    public InputView(Context context, AttributeSet attrs) {
           this(context, attrs, 0);
       }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
           super(context, attrs, defStyle);
        // Views are inflated and looked up here in the constructor, so editText and the other
        // fields are already set when onFinishInflate adds its layout listener.
        initView();
           }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // On the first global layout pass the current height is stored and the listener removes
        // itself. The test against 0 keeps a stored value from being overwritten if the callback
        // runs again.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (originalHeight == 0) {
                    originalHeight = editText.getHeight(); //在布局完成后立即获取高度
                    // 移除监听器避免重复执行
                    editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * 触摸事件
     */
    private boolean onTouch(View v, MotionEvent event) {
        // Both down and move take focus and stop the parent from intercepting, so a drag scrolls
        // the field's own text. Returning false lets the edit text still handle the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            editText.requestFocus();
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * 键盘回车事件
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the key-down of an Enter key event counts. A null event falls through to false. The
        // method returns true whether or not a callback is set, so the event is marked as handled
        // either way.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil2.logDebug(logTag, "onEditorAction:ACTION_DOWN");
            if (callback != null) {
                // Leading and trailing whitespace is trimmed before submitting, so input made only
                // of spaces is submitted as an empty string.
                String userInputText = editText.getText().toString().trim();
                callback.onSubmit(userInputText);
            }
            return true;
        }
        return false;
    }

    /**
     * 点击清空
     */
    private void onClearClick(View v) {
        // Setting null text fires the watcher with an empty string, which resets the text size and
        // reports the empty text to the callback. Any speech that is playing is also stopped.
        editText.setText(null);
        TTSPlayUtils.stopTts();
    }

    /**
     * A single shared watcher instance. setOriginTextAndRemoveListener detaches it around
     * programmatic updates so those updates are not reported to the callback.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil2.logDebug(logTag, "onTextChanged start: " + start + "  before: " + before);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit first resizes the font for the new length, then passes the full, untrimmed
            // text to onTextChange.
            String content = editable.toString();
            LogUtil2.logDebug(logTag, "afterTextChanged editable: " + content);
            updateTextSize(content);
            if (callback != null) {
                callback.onTextChange(content);
            }
        }
    };

    /**
     * 点击输入播放按钮
     */
    private void onPlayClick(View view) {
        // Does nothing until both a callback and a source bean are set. The bean carries the
        // source word, its language code, the TTS id and the online flag, together with this
        // view's progress bar and play icon.
        if (callback != null && sourceBean != null) {
            TextChatBean bean = MainUtils.createDetailPlayBean(null,
                    sourceBean.getTtsId(),
                    sourceBean.getSourceWord(),
                    sourceBean.getFromLanCode(),
                    progressBar,
                    playIcon,
                    0,
                    sourceBean.getIsOnline());
            callback.onPlay(playIcon, bean);
        }
    }

    /**
     * 刷新输入框布局参数
     */
    private void refreshLayoutParams(ConstraintLayout.LayoutParams params) {
        // The play icon shows only in a non-portrait layout with non-empty text and, when a source
        // bean is set, an allowed source language.
        int hasPlayLan = 0;
        String content = editText.getText().toString();
        if (WindowUtil.isPortraitLayout() || TextUtils.isEmpty(content)
                || (sourceBean != null && !MainUtils.isLanguageAllowed(sourceBean.getFromLanCode()))) {
            hasPlayLan = 0;
        } else {
            hasPlayLan = 1;
        }
        // The 0/1 flag is reused to hold the visibility constant: 0 becomes GONE and 1 becomes
        // VISIBLE.
        hasPlayLan = hasPlayLan == 0 ? View.GONE : View.VISIBLE;
        playIcon.setVisibility(hasPlayLan);
        // The edit text returns to wrap_content height whatever the icon's state, and the same
        // params object is set back on it.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.bottomToBottom = ViewGroup.LayoutParams.MATCH_PARENT;
        editText.setLayoutParams(params);
        LogUtil2.logInfo(logTag, "refreshLayoutInputPlayIcon 1");
    }

    private void updateTextSize(String text) {
        // Text longer than 20 characters gets 20sp on every screen type. Shorter or empty text
        // gets 24sp on types 0, 4 and 5 and 20sp on the others. For example, on type 0 a
        // 21-character string gives 20sp and a 20-character string gives 24sp.
        if (!TextUtils.isEmpty(text) && text.length() > 20) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            if (screenType == 0 || screenType == 4 || screenType == 5) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        }
        // 当输入框内容为空时，加强可访问性体验
        if (TextUtils.isEmpty(text) && screenType != 0 && screenType != 4 && screenType != 5) {
            // On screen types other than 0, 4 and 5, an empty field is hidden from accessibility,
            // and the two prompt strings, joined by a comma, are set on emptyView instead.
            editText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            AccessibilityUtil.setAccessibilityByType(emptyView, 1002,
                    AppTranslator.application.getString(R.string.translator_enter) + "," +
                            AppTranslator.application.getString(R.string.translator_tap_speak));
        } else {
            // 其余情况恢复控件的可访问性设置，同时可访问性焦点设置到输入框控件上
            editText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            AccessibilityUtil.requestAccessibilityFocus(editText, null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Screen types 0, 4 and 5 share view_input_line. Any other type gets view_input_line_v
        // plus 16dp top padding. The same test recurs in updateTextSize and emptyView and must
        // stay in step.
        int screenType = WindowUtil.getOrientationForActivity((Activity) getContext());
        this.screenType = screenType;
        if (screenType != 0 && screenType != 4 && screenType != 5) {
            // With attachToRoot set to true, inflate returns this view, so emptyView is the
            // InputView itself and accessibility settings on it apply to the whole widget.
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_input_line_v, this, true);
            setPadding(0, WindowUtil.dpToPx(16.0F), 0, 0);
        } else {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_input_line, this, true);
        }
        editText = findViewById(R.id.et_input);
        TextSizeUtil.applyTypeface(editText, 70);
        // The scrolling movement method lets long input scroll inside the field; onTouch keeps the
        // parent from taking those drags.
        editText.setMovementMethod(ScrollingMovementMethod.getInstance());
        editText.setHighlightColor(ColorUtil.getThemePrimaryColor());
        editText.setTextIsSelectable(true);

        editText.setOnTouchListener((v, event) -> onTouch(v, event));


        // Removing the watcher before adding it keeps the shared instance from being registered
        // twice.
        editText.removeTextChangedListener(textWatcher);
        editText.addTextChangedListener(textWatcher);

        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        clearIcon = findViewById(R.id.iv_input_clear);
        ViewUtils.setIconPressEffect(clearIcon);
        clearIcon.setOnClickListener(v -> onClearClick(v));

        AccessibilityUtil.setAccessibilityByType(clearIcon, 1005,
                getContext().getString(R.string.translator_main_input_del));
        // On screen types other than 0, 4 and 5, the container first gets type 1005 with no text.
        // updateTextSize and emptyView later set it again with type 1002 and the prompt when the
        // field is empty.
        if (screenType != 0 && screenType != 4 && screenType != 5) {
            AccessibilityUtil.setAccessibilityByType(emptyView, 1005, null);
        }
        // If any step here throws, the fields assigned after it stay null and the error is only
        // logged. For that reason, later methods test playIcon, progressBar and lineView for null.
        try {
            lineView = findViewById(R.id.v_input_line);
            NightModeUtil.forbidViewNightMode(lineView, 0);
            progressBar = findViewById(R.id.pb_input);
            playIcon = findViewById(R.id.iv_input);
            SymbolsUtils.setImageSymbol(playIcon, 917862, ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor(),R.drawable.translator_btn_main_play);
            NightModeUtil.forbidViewNightMode(progressBar, 0);
            playIcon.setOnClickListener(v -> onPlayClick(v));
            AccessibilityUtil.setAccessibilityByType(playIcon, 1005,
                    AppTranslator.application.getString(R.string.translator_play_input_text));
        } catch (Exception e) {
            LogUtil2.logError(logTag, e.getMessage());
        }
        // A tap waits 200 ms, then requests focus and shows the soft keyboard.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.postDelayed(()->{
                    requestFocusAndShowKeyboard();
                },200);
            }

            private void requestFocusAndShowKeyboard() {
                editText.requestFocus();
                KeyboardUtils.showSoftInput2(editText);
            }
        });
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput2(editText);
    }

    /**
     * A null bean is stored too. It hides the icon and makes onPlay do nothing. refreshLayout
     * later posts refreshLayoutParams, which sets playIcon visibility again from orientation, text
     * and source language, so the final visibility is decided there.
     */
    public void refreshInputPlayIcon(TextTranslateSourceBean textDataBean) {
        // Any exception, including one thrown from refreshLayout, is caught and logged, so the
        // caller carries on.
        try {
            LogUtil2.logDebug(logTag, "refreshInputPlayIcon");
            this.sourceBean = textDataBean;
            if (playIcon != null) {
                if (textDataBean != null) {
                    playIcon.setVisibility(MainUtils.isLanguageAllowed(textDataBean.getFromLanCode()) ? VISIBLE : GONE);
                } else {
                    playIcon.setVisibility(GONE);
                }
            } else {
                LogUtil2.logError(logTag, "refreshInputPlayIcon: inputPlayIcon == null");
            }
            refreshLayout();

        } catch (Exception e) {
            LogUtil2.logError(logTag, "refreshInputPlayIcon:" + e.getMessage());
        }

    }

    /**
     * 刷新布局
     */
    public void refreshLayout() {
        // The same LayoutParams object is changed in place and set back. When a play icon exists,
        // the work is posted to its queue, so refreshLayoutParams reads the text and source bean
        // when it runs later.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) editText.getLayoutParams();
        if (playIcon != null) {
            playIcon.post(() -> refreshLayoutParams(params));
        } else {
            // Without a play icon, a visible line view gives wrap_content height. Otherwise the
            // field is fixed at originalHeight, which is still 0 if no layout pass has run yet.
            if (lineView != null && lineView.getVisibility() == View.VISIBLE) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.bottomToBottom = ViewGroup.LayoutParams.MATCH_PARENT;
                LogUtil2.logInfo(logTag, "refreshLayoutInputPlayIcon 2");
            } else {
                params.height = originalHeight;
                params.bottomToBottom = 0;
                LogUtil2.logInfo(logTag, "refreshLayoutInputPlayIcon 3");
            }
            editText.setLayoutParams(params);
        }
    }

    /**
     * Only setOriginTextAndRemoveListener attaches the watcher again after this call.
     */
    public void removeTextWatcher() {
        editText.removeTextChangedListener(textWatcher);
    }

    public VEditText getEditText() {
        return editText;
    }

    public View getLineView() {
        return lineView;
    }

    public void setIInput(InputCallback callback) {
        this.callback = callback;
    }

    /**
     * Null or empty text is ignored and the current content stays. Otherwise the field gets focus,
     * then the text, then a cursor at its end; the watcher fires if it is attached.
     */
    public void setOriginText(String text) {
        LogUtil2.logDebug(logTag, "setOriginText:" + text);
        if (!TextUtils.isEmpty(text)) {
            editText.requestFocus();
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * 设置输入内容，并判断是否设置过监听器
     */
    public void setOriginTextAndRemoveListener(String text) {
        // The text is applied with the watcher detached, so onTextChange is not called for it, and
        // updateTextSize is called directly in the watcher's place. Empty text clears the field.
        // The watcher is added back at the end, leaving exactly one registration.
        LogUtil2.logDebug(logTag, "setOriginText:" + text);
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        updateTextSize(text);
        if (TextUtils.isEmpty(text)) {
            editText.getText().clear();
        } else {
            setOriginText(text);
        }
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * 没有数据
     */
    public void noData() {
        // Does the same as the clear icon, but any exception is caught and logged.
        try {
            editText.setText(null);
            TTSPlayUtils.stopTts();
        } catch (Exception e) {
            LogUtil2.logError(logTag, "noData:" + e.getMessage());
        }
    }

    /**
     * 切换为无内容状态
     */
    public void emptyView() {
        // Resets the cursor to 0 and hides the clear, progress and play controls. refreshLayout
        // then recomputes the play icon's visibility from the current text.
        try {
            LogUtil2.logDebug(logTag, "emptyView");
            editText.setSelection(0);
            clearIcon.setVisibility(GONE);
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            if (playIcon != null) {
                playIcon.setVisibility(GONE);
            }
            refreshLayout();

            if (screenType != 0 && screenType != 4 && screenType != 5) {
                // 当输入框内容为空时，加强可访问性体验
                editText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                // 输入框为不可设置无障碍焦点，内容为空时将提示内容转移到空白布局上
                AccessibilityUtil.setAccessibilityByType(emptyView, 1002,
                        AppTranslator.application.getString(R.string.translator_enter) + "," +
                                AppTranslator.application.getString(R.string.translator_tap_speak));

            } else {
                editText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                AccessibilityUtil.requestAccessibilityFocus(editText, null);
            }
            // The soft keyboard is shown 300 ms after the state change.
            editText.postDelayed(() -> {
                showKeyboard();
            },300);
        } catch (Exception e) {
            LogUtil2.logError(logTag, "emptyView:" + e.getMessage());
        }
    }

    /**
     * 切换为有内容状态
     */
    public void haveData() {
        // Both icons are shown here, but when a play icon exists refreshLayout posts
        // refreshLayoutParams. That call sets the play icon's visibility again from orientation,
        // text and source language, so the icon may be hidden again.
        try {
            LogUtil2.logDebug(logTag, "havaData");
            if (clearIcon != null) {
                clearIcon.setVisibility(View.VISIBLE);
            }
            if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
            }
            refreshLayout();
        } catch (Exception e) {
            LogUtil2.logError(logTag, "havaData:" + e.getMessage());
        }
    }

    /**
     * 输入框回调接口
     */
    public interface InputCallback {
        /**
         * 文字变化
         */
        void onTextChange(String text);

        /**
         * 提交
         */
        void onSubmit(String text);

        /**
         * 播放音频
         */
        void onPlay(ImageView playIcon, TextChatBean textChatBean);
    }

}
