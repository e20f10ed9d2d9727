/*
 * Shows a popup that records speech and displays the live recognized text and its translation,
 * then hands the result to a ResultCallback. showAtLocation sets the global
 * LanguageConfig.disabledFlag, checks the network and starts recognition through the
 * SpeechRecognitionManager singleton with a listener. Each partial result goes through
 * concatenateAsr, which merges it with the finished segments held in the StringBuffers. The merged
 * text is shown in the text view, and ellipsizeText trims it to the newest lines behind a dot
 * prefix. A last segment, or the delayed message sent after the done button, pushes the merged
 * text to the callback unless card push is disabled. dismiss then cancels or stops recognition
 * depending on mContinueRecording, and dismissRecording and finishRecording clear the global flag
 * after it.
 */
package com.vivo.translator.view.custom;

import app.listener2.AsrListener;
import app.translate.ResultCallback;
import app.AppTranslator;
import app.tts.SpeechRecognitionManager;
import app.util.DataAnalytics;
import app.util.FontSizeLimitUtils2;
import app.util.FreeformUtils;
import app.util.LanguageConfig;
import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.NetworkUtil2;
import app.util.NightModeUtil;
import app.util.ToastUtil;
import app.util.ViewUtilsKt;
import app.util.WindowUtil;
import app.util.AccessibilityUtil;
import app.util2.AudioFocusManager;
import app.util2.MainUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.soundwave.nonrealtime.VSoundWaveView;
import com.vivo.aisdk.nmt.speech.core.portinglayer.bean.AsrInfo;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.model.bean.MyAsrInfoBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import app.report.ErrorReporter;

public class RecordPopup extends PopupWindow {
    private static final String TAG = "ConversationRecordPopupWindow";

    /**
     * Message code sent 2000 ms after the done button is tapped; it is removed when a last segment
     * arrives and on every dismiss, so it only fires if the recognizer stays silent.
     */
    private static final int FORCE_PUSH_MESSAGE = 100;

    /**
     * The handler reaches the popup through a weak reference, so a pending delayed message does
     * not keep the popup reachable; if the popup is gone, the message is dropped.
     */
    private Handler mHandler = new MessageHandler(new WeakReference<>(this));
    private View mContentView = null;
    private ConstraintLayout mRootLayout;
    private View mHeaderView;
    private VSoundWaveView mSoundWaveView = null;
    private ResultCallback mRecordCallback;
    /**
     * Every method that needs the activity first checks this reference and returns early once it
     * has been cleared.
     */
    private WeakReference<Activity> mContextRef;
    /**
     * Written by showWithRotation through setXOffset and only read back through getXOffset.
     */
    private int mXOffset;

    private ImageView mStopButton;
    private TextView mStatusTextView;
    private TextView mAsrTextView;
    private VButton mDoneButton;
    private long mStartTime;
    /**
     * Set once ellipsizeText has trimmed the display and not reset afterwards; while true,
     * concatenateAsr adds a dot prefix and the push paths strip three leading characters.
     */
    private boolean mEllipsized = false;
    /**
     * When false, the done and stop buttons are hidden; the same value is also passed to
     * startRecognize.
     */
    private boolean mShowControls = true;
    /**
     * While true, results are not forwarded to onAsrResult and the status line shows the cancel
     * tip instead of the default tip.
     */
    private boolean mCardPushDisabled = false;
    /**
     * Read only by dismiss: true makes it cancel recognition, false makes it stop. It starts true,
     * so a plain dismiss with no prior call cancels.
     */
    private boolean mContinueRecording = true;
    /**
     * The raw language key as passed in, used for UI text lookups; mSourceLang holds the converted
     * code sent to the recognizer and to analytics.
     */
    private String mSourceKey;
    private String mSourceLang;
    private String mTargetLang;
    /**
     * The merged recognized text and translation rebuilt by concatenateAsr; these are what the
     * popup shows and pushes.
     */
    private String mConcatenatedAsrText;
    private String mConcatenatedAsrTransContent;
    private int mCardType;

    /**
     * Committed text of finished segments; each segment is appended with a trailing space, and the
     * buffers are never cleared in this class.
     */
    private StringBuffer mFinalAsrText = new StringBuffer();
    private StringBuffer mFinalTransText = new StringBuffer();
    private int mRotationAngle = 0;
    /**
     * The latest non-last partial result; handleForcePush reuses this bean to carry the merged
     * text, then clears it.
     */
    private MyAsrInfoBean mPendingAsrInfo;
    /**
     * Merged display text kept so the error path can fill the error bean with what the user last
     * saw.
     */
    private MyAsrInfoBean mIntermediateAsrInfo;
    private boolean mShowHeader;
    /**
     * 3 in the compact layout, 4 otherwise; it bounds the text view and is the trigger for
     * ellipsizeText.
     */
    private int mMaxLines;
    private boolean mCompactLayout;

    /**
     * Delegates with compactLayout false, so this form always uses the full-height layout.
     */
    public RecordPopup(Activity context, ResultCallback recordCallback, String sourceLang,
                       String targetLang, int cardType, boolean showControls,
                       boolean isShowKeyboard, int rotationAngle,
                       boolean showHeader) {
        this(context, recordCallback, sourceLang, targetLang, cardType, showControls,
                isShowKeyboard, rotationAngle, showHeader, false);
    }

    public RecordPopup(Activity context, ResultCallback recordCallback, String sourceLang,
                       String targetLang, int cardType, boolean showControls,
                       boolean isShowKeyboard, int rotationAngle,
                       boolean showHeader, boolean compactLayout) {
        super(context, null);

        mCompactLayout = compactLayout;
        mContextRef = new WeakReference<>(context);
        mRecordCallback = recordCallback;
        mShowControls = showControls;
        mSourceKey = sourceLang;
        mCardType = cardType;
        // Both keys are converted to recognizer codes, and a plain "ar" on either side is widened
        // to "ar-EG" before recognition starts.
        mSourceLang = LanguageUtils2.convertLanguage(context, mSourceKey);
        mTargetLang = LanguageUtils2.convertLanguage(context, targetLang);
        if ("ar".equals(mTargetLang)) {
            mTargetLang = "ar-EG";
        }
        if ("ar".equals(mSourceLang)) {
            mSourceLang = "ar-EG";
        }

        mShowHeader = showHeader;
        if (mCompactLayout) {
            mMaxLines = 3;
        } else {
            mMaxLines = 4;
        }
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Must run last, because initViews reads mShowHeader, mCardType, mShowControls, mMaxLines,
        // mCompactLayout and mSourceKey, all assigned above.
        initViews();
    }

    /**
     * A nonzero state picks the long background and zero picks the short one; in night mode the
     * fill is then recoloured, which relies on the background being a GradientDrawable.
     */
    private void applyBackground(int state) {
        if (state != 0) {
            mRootLayout.setBackgroundResource(R.drawable.recordui_dialogue_tran_bg);
        } else {
            mRootLayout.setBackgroundResource(R.drawable.recordui_dialogue_short_tran_bg);
        }
        if (NightModeUtil.isNightModeOn()) {
            setLayoutBackgroundColor(mRootLayout, ContextCompat.getColor(AppTranslator.application, R.color.bg_color_dark));
        }
    }

    /**
     * Returns a two-item list, merged text first and translation second, and updates the shared
     * concatenation fields as a side effect. Example: committed "hello " plus a partial "wor"
     * yields "hello wor"; a finished non-last "world" then commits "hello world ".
     */
    private List<String> concatenateAsr(AsrInfo lastAsrInfo) {
        List<String> dataList = new ArrayList<>();
        LogUtil2.logDebug(TAG, "mConcatenatedAsrText:" + this.mConcatenatedAsrText + ", mConcatenatedAsrTransContent:" + this.mConcatenatedAsrTransContent);
        // Last and finished: if the last text contains the current merge (trimmed), the recognizer
        // has returned the whole utterance and it replaces the merge. Example: "hello world "
        // trims to "hello world", which "hello world again" contains, so the merge becomes "hello
        // world again".
        if (lastAsrInfo.isLast()) {
            if (!lastAsrInfo.isPartial()) {
                LogUtil2.logDebug(TAG, " lastAsrInfo: " + lastAsrInfo.toString());
                String lastAsrText = lastAsrInfo.getText();
                String lastAsrTransContent = lastAsrInfo.getTranContent();
                if (!TextUtils.isEmpty(lastAsrText) && !TextUtils.isEmpty(this.mConcatenatedAsrText)) {
                    if (lastAsrText.contains(this.mConcatenatedAsrText.trim())) {
                        LogUtil2.logDebug(TAG, "lastAsrText contains concatenated asr text mConcatenatedAsrText: " + this.mConcatenatedAsrText);
                        this.mConcatenatedAsrText = lastAsrText;
                    } else {
                        LogUtil2.logDebug(TAG, "lastAsrTransContent not contains concatenated asr text ");
                        if (!TextUtils.isEmpty(this.mConcatenatedAsrText) && !TextUtils.isEmpty(this.mFinalAsrText.toString())) {
                            if (this.mConcatenatedAsrText.contains(this.mFinalAsrText.toString())) {
                                this.mConcatenatedAsrText = this.mFinalAsrText.toString();
                            } else {
                                this.mConcatenatedAsrText = this.mFinalAsrText.toString() + lastAsrText;
                            }
                        }
                    }
                }

                // Same rule as for the recognized text, applied to the translation against the
                // committed translation buffer.
                if (!TextUtils.isEmpty(lastAsrTransContent) && !TextUtils.isEmpty(this.mConcatenatedAsrTransContent)) {
                    if (lastAsrTransContent.contains(this.mConcatenatedAsrTransContent.trim())) {
                        LogUtil2.logDebug(TAG, "lastAsrTransContent contains concatenated asrTransContent mConcatenatedAsrTransContent : " + this.mConcatenatedAsrTransContent);
                        this.mConcatenatedAsrTransContent = lastAsrTransContent;
                    } else {
                        LogUtil2.logDebug(TAG, "lastAsrTransContent not contains concatenated asr transcontent");
                        if (!TextUtils.isEmpty(this.mConcatenatedAsrTransContent) && !TextUtils.isEmpty(this.mFinalTransText.toString())) {
                            if (this.mConcatenatedAsrTransContent.contains(this.mFinalTransText.toString())) {
                                this.mConcatenatedAsrTransContent = this.mFinalTransText.toString();
                            } else {
                                this.mConcatenatedAsrTransContent = this.mFinalTransText.toString() + lastAsrTransContent;
                            }
                        }
                    }
                }
            } else {
                // A last segment that is still partial leaves the merge unchanged, and the
                // previous values are returned.
                LogUtil2.logDebug(TAG, "isLast true isPartial is true");
            }
        } else if (!lastAsrInfo.isPartial()) {
            // A finished, non-last segment is committed to both buffers, and the merge becomes
            // exactly the committed text.
            LogUtil2.logDebug(TAG, "isPartial false");
            this.mFinalAsrText.append(lastAsrInfo.getText() + " ");
            this.mFinalTransText.append(lastAsrInfo.getTranContent() + " ");
            this.mConcatenatedAsrText = this.mFinalAsrText.toString();
            this.mConcatenatedAsrTransContent = this.mFinalTransText.toString();
        } else {
            // A partial preview is layered on the committed text; with nothing committed yet, the
            // preview alone becomes the merge.
            if (TextUtils.isEmpty(this.mFinalAsrText.toString())) {
                this.mConcatenatedAsrText = lastAsrInfo.getText();
                this.mConcatenatedAsrTransContent = lastAsrInfo.getTranContent();
            } else {
                this.mConcatenatedAsrText = this.mFinalAsrText.toString() + lastAsrInfo.getText();
                this.mConcatenatedAsrTransContent = this.mFinalTransText.toString() + lastAsrInfo.getTranContent();
            }
        }

        LogUtil2.logDebug(TAG, " --- mConcatenatedAsrText = " + this.mConcatenatedAsrText);
        LogUtil2.logDebug(TAG, " --- mCurrentAsrTransContent = " + this.mConcatenatedAsrTransContent);

        // While trimmed, the merge is given a three-dot prefix, topping up a partial one. Example:
        // "abc" becomes "...abc", ".abc" gets ".." and "..abc" gets ".", both ending as "...abc".
        if (this.mEllipsized) {
            if (!this.mConcatenatedAsrText.startsWith(".")) {
                this.mConcatenatedAsrText = "..." + this.mConcatenatedAsrText;
            } else if (!this.mConcatenatedAsrText.startsWith("..")) {
                this.mConcatenatedAsrText = ".." + this.mConcatenatedAsrText;
            } else if (!this.mConcatenatedAsrText.startsWith("...")) {
                this.mConcatenatedAsrText = "." + this.mConcatenatedAsrText;
            } else if (this.mConcatenatedAsrText.startsWith("....")) {
                this.mConcatenatedAsrText.replace("....", "...");
            }
        }

        // Callers read index 0 as the text and index 1 as the translation, so the order must stay.
        dataList.add(this.mConcatenatedAsrText);
        dataList.add(this.mConcatenatedAsrTransContent);
        return dataList;
    }

    /**
     * Handles the delayed done message. A pending partial is merged first, while a finished one
     * reuses the committed buffers as they stand. The popup is dismissed whether or not anything
     * was pushed.
     */
    private void handleForcePush(Message msg) {
        LogUtil2.logDebug(TAG, "msg: " + msg.what);
        if (msg.what == FORCE_PUSH_MESSAGE) {
            if (this.mPendingAsrInfo != null) {
                // A finished segment is already committed, so it is not merged a second time.
                boolean merged = this.mPendingAsrInfo.getAsrInfo().isPartial();
                List<String> dataList = new ArrayList<>();
                if (merged) {
                    dataList = concatenateAsr(this.mPendingAsrInfo.getAsrInfo());
                } else {
                    dataList.add(this.mFinalAsrText.toString());
                    dataList.add(this.mFinalTransText.toString());
                }
                if (dataList != null && dataList.size() > 0) {
                    String asrText = dataList.get(0);
                    // Only merged text carries the dot prefix, so only that is cut. Example:
                    // "...hello" becomes "hello".
                    if (merged && mEllipsized && asrText != null && asrText.length() > 3) {
                        asrText = asrText.substring(3, asrText.length());
                    }
                    this.mPendingAsrInfo.getAsrInfo().setText(asrText);
                    this.mPendingAsrInfo.getAsrInfo().setTranContent(dataList.get(1));
                    LogUtil2.logDebug(TAG, "forcepush asrInfo: " + this.mPendingAsrInfo);
                    if (!this.mCardPushDisabled) {
                        this.mPendingAsrInfo.setCardType(this.mCardType);
                        this.mRecordCallback.onAsrResult(this.mPendingAsrInfo);
                    }
                }
                // Cleared so a later push cannot send the same segment twice.
                this.mPendingAsrInfo = null;
            }
            // onConfirmClick has already set mContinueRecording to false, so this dismiss stops
            // recognition rather than cancelling it.
            dismiss();
        }
    }

    /**
     * Only the two loss cases act: both stop recognition, while ducking and gains are just logged.
     */
    private void onAudioFocusChange(int focusChange) {
        // 处理音频焦点变化
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                LogUtil2.logDebug(TAG, "AUDIOFOCUS_GAIN");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // 长期失去焦点，如另一App正在使用
                LogUtil2.logInfo(TAG, "AUDIOFOCUS_LOSS");
                SpeechRecognitionManager.getInstance().stopRecognize();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 短暂失去焦点，如打电话
                LogUtil2.logInfo(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                SpeechRecognitionManager.getInstance().stopRecognize();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                //音频失去焦点，音频减小到一定程度
                LogUtil2.logInfo(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                LogUtil2.logInfo(TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                LogUtil2.logInfo(TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                break;
            default:
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // Without a live activity no views are built, and the view fields stay null.
        if (mContextRef == null || mContextRef.get() == null) {
            return;
        }
        mContentView = LayoutInflater.from(mContextRef.get()).inflate(R.layout.record_popup, null);
        mRootLayout = mContentView.findViewById(R.id.root);
        // With clipping off, the popup window may extend past the screen bounds, which the rotated
        // placement in showWithRotation depends on.
        setClippingEnabled(false);
        if (NightModeUtil.isNightModeOn()) {
            mRootLayout.setBackgroundColor(ContextCompat.getColor(AppTranslator.application, R.color.black_background));
        }

        // The rounded background is applied only when the application reports fillet support; its
        // night tint then replaces the black background set above.
        if (TranslateApplication.getInstance().hasFilletSupport){
            applyBackground(AppTranslator.state);
        }

        mHeaderView = mContentView.findViewById(R.id.popup_header);
        if (!mShowHeader) {
            mHeaderView.setVisibility(View.GONE);
        }
        if (NightModeUtil.isNightModeOn()) {
            mHeaderView.setBackgroundColor(ContextCompat.getColor(AppTranslator.application, R.color.bg_color_dark));
        }

        mSoundWaveView = mContentView.findViewById(R.id.vSoundWaveView);
        mAsrTextView = mContentView.findViewById(R.id.asrText);
        NightModeUtil.forbidViewNightMode(mAsrTextView, 0);
        mAsrTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FontSizeLimitUtils2.limitFontSize(mContextRef.get(), mAsrTextView, 5);
        mStopButton = mContentView.findViewById(R.id.stopButton);
        NightModeUtil.forbidViewNightMode(mStopButton, 0);
        mStatusTextView = mContentView.findViewById(R.id.statusText);
        mStatusTextView.setText(LanguageUtils2.getDefaultRecordPopupTopTipsText(AppTranslator.application, mSourceKey));
        mStatusTextView.setTextColor(AppTranslator.application.getResources().getColor(R.color.main_color));
        mDoneButton = mContentView.findViewById(R.id.done_button);
        AccessibilityUtil.setAccessibilityByType(mDoneButton, 1005, AppTranslator.application.getString(R.string.dones));
        // Card type 0 uses a fixed assist colour for the button and the wave; other types follow
        // the system colour.
        if (mCardType == 0) {
            mDoneButton.setFollowColor(false);
            mDoneButton.setFillColor(ContextCompat.getColor(AppTranslator.application, R.color.assist_2));
            mSoundWaveView.setIsFollowSystemColor(false);
            mSoundWaveView.setSoundWaveColor(ContextCompat.getColor(AppTranslator.application, R.color.assist_2));
        } else {
            mDoneButton.setFollowColor(true);
            mSoundWaveView.setIsFollowSystemColor(true);
        }
        // Without controls, only the status line remains, so the popup cannot be confirmed or
        // stopped from its own buttons.
        if (!mShowControls) {
            mStatusTextView.setVisibility(View.VISIBLE);
            mDoneButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.GONE);
        }

        if (NightModeUtil.isNightModeOn()) {
            mStopButton.setImageResource(R.drawable.common_stop_sound_icon_without_shadow_dark);
        }
        AccessibilityUtil.setAccessibilityByType(mStopButton, 1005, AppTranslator.application.getString(R.string.record_voice_play));

        // The layout listener reruns ellipsizeText on every global layout, including the one
        // caused by its own setText; once the text fits in mMaxLines the check fails and the text
        // is left alone.
        mAsrTextView.setMaxLines(mMaxLines);
        mAsrTextView.getViewTreeObserver().addOnGlobalLayoutListener(() -> ellipsizeText());
        mStopButton.setOnClickListener(v -> onStopClick(v));
        List<String> dataList = LanguageUtils2.getDefaultAsrAndButtonText(AppTranslator.application, mSourceKey);
        // Index 0 is the text hint and index 1 the button label for the source language.
        if (dataList != null && dataList.size() > 0) {
            mAsrTextView.setHint(dataList.get(0));
            mDoneButton.setText(dataList.get(1));
        }
        // The debounced helper takes a Kotlin lambda, which is why onConfirmClick returns Unit.
        ViewUtilsKt.setDebouncedClickListener(mDoneButton, v -> onConfirmClick(v));

        setContentView(mContentView);
        setAnimationStyle(R.style.popup_window_style);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The compact layout moves the text down 56dp and uses a 260dp window; the full layout
        // uses 296dp.
        if (mCompactLayout) {
            ((ConstraintLayout.LayoutParams) mAsrTextView.getLayoutParams()).topMargin = WindowUtil.dpToPx(56f);
            this.setHeight(WindowUtil.dpToPx(260));
        } else {
            this.setHeight(WindowUtil.dpToPx(296));
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
        // The wave starts here in the constructor, before the popup is shown.
        mSoundWaveView.start();
    }

    /**
     * The bottom padding is the title bar height, except in the compact layout, where it is 40dp
     * when rotated and 28dp otherwise; it reads mRotationAngle, so it must run after that is set.
     */
    public void updatePadding() {
        if (mRootLayout != null) {
            if (mContextRef == null || mContextRef.get() == null) {
                return;
            }
            int padding = ScreenUtils.getTitleBarHeight(mContextRef.get());
            if (mCompactLayout) {
                if (mRotationAngle != 0) {
                    padding = WindowUtil.dpToPx(10 + 30);
                } else {
                    padding = WindowUtil.dpToPx(28);
                }
            }
            LogUtil2.logInfo(TAG, "bottomMargin " + padding + "," + mCompactLayout);
            mRootLayout.setPadding(0, 0, 0, padding);
        }
    }

    /**
     * When the text overflows, keeps the newest part of it, as many characters as the first
     * mMaxLines lines hold, and marks the popup as trimmed. Example: with 4 lines ending at offset
     * 120 and a text of length 150, the last 120 characters are kept, starting at index 30.
     */
    private void ellipsizeText() {
        if (mAsrTextView.getLineCount() > mMaxLines) {
            mEllipsized = true;
            StringBuffer showText = new StringBuffer();
            // getLineEnd on the last allowed line gives the number of characters the visible lines
            // hold.
            int offset = mAsrTextView.getLayout().getLineEnd(mMaxLines - 1);
            String currentText = mAsrTextView.getText().toString();
            LogUtil2.logDebug(TAG, " asr text: " + mAsrTextView.getText().toString());
            // Counted from the end, so the newest words stay visible as text grows.
            String subStr = currentText.substring(currentText.length() - offset, currentText.length());
            LogUtil2.logDebug(TAG, " subStr: " + subStr);

            if (subStr.startsWith(".") && subStr.startsWith("..") &&
                    subStr.startsWith("..") && subStr.startsWith("..")) {
                if (!subStr.startsWith("..")) {
                    showText.append("..");
                    showText.append(subStr);
                } else if (!subStr.startsWith("...")) {
                    showText.append(".");
                    showText.append(subStr);
                } else if (subStr.startsWith("...")) {
                    showText.append(subStr);
                } else if (subStr.startsWith("....")) {
                    showText.replace(0, subStr.length(), subStr.replace("....", "..."));
                }
            } else {
                // A tail without a leading ".." gets three dots prepended. Example: "abc" shows as
                // "...abc".
                showText.append("...");
                showText.append(subStr);
            }

            // A leading run of four dots collapses to three so repeated passes do not grow the prefix.
            // Example: "....abc" becomes "...abc".
            if (showText.toString().startsWith("....")) {
                showText.replace(0, 4, "...");
            }

            LogUtil2.logDebug(TAG, "showText= " + showText.toString());
            mAsrTextView.setText(showText.toString());
        }
    }

    // ------------------------------------- event -------------------------------------------------------

    private void onStopClick(View v) {
        // Notifies the callback first, then cancels recognition, dims the stop icon and dismisses
        // with continueRecording true, so dismiss cancels again instead of stopping.
        mRecordCallback.onRecordCancel();
        SpeechRecognitionManager.getInstance().cancelRecognize();
        mStopButton.setAlpha(0.3f);
        dismissRecording(true);
    }

    private Unit onConfirmClick(View v) {
        // Stops recognition so the engine can deliver its last segment, then schedules the force
        // push after 2000 ms as a fallback; a last segment removes that message. Returns null for
        // Unit.
        mContinueRecording = false;
        LanguageConfig.disabledFlag = false;
        SpeechRecognitionManager.getInstance().stopRecognize();
        mHandler.sendEmptyMessageDelayed(FORCE_PUSH_MESSAGE, 2000);
        return null;
    }

    public void setXOffset(int xOffset) {
        mXOffset = xOffset;
    }

    public void setCardPushDisabled(boolean value) {
        // Needs the views from initViews; it switches the status line between the cancel tip in
        // the error colour and the default tip in the main colour.
        mCardPushDisabled = value;
        if (mCardPushDisabled) {
            mStatusTextView.setText(LanguageUtils2.getDefaultRecordPopupTopCancelTipsText(AppTranslator.application, mSourceKey));
            mStatusTextView.setTextColor(AppTranslator.application.getResources().getColor(R.color.alert_error));
        } else {
            mStatusTextView.setText(LanguageUtils2.getDefaultRecordPopupTopTipsText(AppTranslator.application, mSourceKey));
            mStatusTextView.setTextColor(AppTranslator.application.getResources().getColor(R.color.main_color));
        }
    }

    public void setLayoutBackgroundColor(ConstraintLayout layout, int color) {
        // The cast requires the layout background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) layout.getBackground();
        drawable.setColor(color);
    }

    /**
     * Stores the angle, rotates the content and updates the padding before placing the popup. In
     * the compact layout, when WindowUtil reports orientation 5, the popup takes half the width
     * left after the margin and is shifted by half of that width plus the margin. Example: screen
     * 1000 and gap 40 give w 480 and x of +260, or -260 when rotated.
     */
    public void showWithRotation(View parent, int rotationAngle) {
        LogUtil2.logInfo(TAG, "showLocation rotation = " + rotationAngle);
        mRotationAngle = rotationAngle;
        int x = 0;
        mContentView.setRotation(rotationAngle);
        updatePadding();
        if (mContextRef != null && mContextRef.get() != null && mCompactLayout &&
                 WindowUtil.getOrientationForActivity(mContextRef.get()) == 5) {
            int gap = AppTranslator.application.getResources().getDimensionPixelOffset(R.dimen.page_horizontal_margin);
            int w = (ScreenUtils.getScreenWidth() - gap) / 2;
            x = rotationAngle != 0 ? -(w + gap) / 2 : (w + gap) / 2;
            setWidth(w);
            LogUtil2.logDebug(TAG, "showLocation x = " + x);
        }
        int y = computeYOffset(rotationAngle);
        setXOffset(x);
        // Gravity 49 is top and horizontally centred, and 81 is bottom and centred; rotated popups
        // sit at the top, with 16dp more on phone or portrait layouts.
        if (rotationAngle != 0) {
            setClippingEnabled(false);
            setAnimationStyle(R.style.top_popup_window_animation_style);
            if (WindowUtil.isPhoneLayout() || WindowUtil.isPortraitLayout()) {
                this.showAtLocation(parent, 49, x, y + ResUtils.getDimensionPixelSizeRes(parent.getContext(), R.dimen.dimen_16));
            } else {
                this.showAtLocation(parent, 49, x, y);
            }
        } else {
            showAtLocation(parent, 81, x, y);
        }
    }

    public int getXOffset() {
        return mXOffset;
    }

    /**
     * Returns 0 when the activity is gone, in freeform mode or when rotated; otherwise the bottom
     * inset, halved in the compact layout in split mode unless the window is in the bottom split.
     * Example: inset 120 becomes 60.
     */
    public int computeYOffset(int rotationAngle) {
        int offset = 0;
        if (mContextRef == null || mContextRef.get() == null) {
            LogUtil2.logDebug(TAG, "showLocation mContextRef == null");
            return offset;
        }
        if (!FreeformUtils.isInFreeformMode(mContextRef.get()) && rotationAngle == 0) {
            offset = WindowUtil.getBottomInsetHeight(mContextRef.get());
            if (mCompactLayout && ViewUtilsKt.isInSplitMode(mContextRef.get()) &&
                    ScreenUtils.getSplitScreenPosition(mContextRef.get()) != ScreenUtils.SplitScreenPosition.BOTTOM) {
                offset /= 2;
            }
        }
        return offset;
    }

    @Override
    public void dismiss() {
        // mContinueRecording picks cancelling over stopping; dismissRecording and onConfirmClick
        // set it before this runs.
        if (mContinueRecording) {
            SpeechRecognitionManager.getInstance().cancelRecognize();
        } else {
            SpeechRecognitionManager.getInstance().stopRecognize();
        }
        if (mSoundWaveView != null) {
            mSoundWaveView.stop();
            // Nulling the wave view makes a second dismiss skip the stop.
            mSoundWaveView = null;
        }
        // Removing the message prevents a pending force push from reaching a closed popup.
        mHandler.removeMessages(FORCE_PUSH_MESSAGE);
        super.dismiss();

        long endTime = SystemClock.elapsedRealtime();
        // The duration is measured from the mStartTime that showAtLocation records.
        long readTime = endTime - mStartTime;
        Map<String, String> map = new HashMap<>();
        map.put("duration", String.valueOf(readTime));
        DataAnalytics.getInstance().onTrace("018|001|347|086", map);
    }

    @Override
    public View getContentView() {
        // Returns the root layout found inside the inflated view, not the inflated view itself; it
        // is null if initViews returned early.
        return mRootLayout;
    }

    @Override
    public void setEnterTransition(Transition enterTransition) {
        // no enter transition
    }

    /**
     * Forwards each message to handleForcePush only while the popup is still reachable.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<RecordPopup> popupRef;

        private MessageHandler(WeakReference<RecordPopup> ref) {
            this.popupRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            RecordPopup popup = this.popupRef != null ? this.popupRef.get() : null;
            if (popup == null) {
                return;
            }
            popup.handleForcePush(msg);
        }
    }

    /**
     * The flag is set before dismiss because dismiss reads it to choose between cancel and stop;
     * the global flag is cleared afterwards.
     */
    public void dismissRecording(boolean continueRecording) {
        mContinueRecording = continueRecording;
        dismiss();
        LanguageConfig.disabledFlag = false;
    }

    public void finishRecording() {
        // Same steps as the stop button, but it sets the cancel mode explicitly and clears the
        // global flag after dismissing.
        mRecordCallback.onRecordCancel();
        SpeechRecognitionManager.getInstance().cancelRecognize();
        mStopButton.setAlpha(0.3f);
        mContinueRecording = true;
        dismiss();
        LanguageConfig.disabledFlag = false;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The global flag is raised as soon as the window is shown, and the dismiss helpers and
        // the done button clear it again.
        LanguageConfig.disabledFlag = true;
        if (!mCompactLayout) {
            Map<String, String> map = new HashMap<>();
            map.put("source", "14");
            map.put("is_auto_tran", "0");
            map.put("sourcelang", mSourceLang);
            map.put("targetlang", mTargetLang);
            DataAnalytics.getInstance().onTrace("002|001|202|086", map);
        }

        mStartTime = SystemClock.elapsedRealtime();
        // Without a network, only a toast is shown and recognition never starts, though the popup
        // stays open.
        if (!NetworkUtil2.isNetworkConnected()) {
            ToastUtil.showToastFor(AppTranslator.application.getResources().getString(R.string.network_exception), 1);
            return;
        }

        SpeechRecognitionManager.getInstance().startRecognize(mSourceLang, mTargetLang, mShowControls, new AsrListener() {
            // Bridges the focus lambda to the popup's own handler.
            private void forwardAudioFocus(int focusChange) {
                RecordPopup.this.onAudioFocusChange(focusChange);
            }

            @Override
            public void onAsrUpdate(MyAsrInfoBean asrInfo) {
                // Used as the start event: it registers the focus listener, requests audio focus,
                // tags the card type, notifies the callback and moves accessibility focus to the
                // header.
                LogUtil2.logInfo(TAG, " onRecordStart");
                AudioFocusManager.getInstance().setFocusListener(focusChange -> this.forwardAudioFocus(focusChange));
                AudioFocusManager.getInstance().requestFocus();
                asrInfo.setCardType(mCardType);
                mRecordCallback.onRecordStart(asrInfo);
                AccessibilityUtil.requestFocusDelayed(mHeaderView);
            }

            @Override
            public void onAsrPartial(MyAsrInfoBean asrInfo) {
                if (asrInfo != null) {
                    LogUtil2.logInfo(TAG, "in onAsrResult asrText:  " + asrInfo.getAsrInfo().getText());
                    LogUtil2.logInfo(TAG, "in onAsrResult tranContent:  " + asrInfo.getAsrInfo().getTranContent());
                    // A non-last segment is merged, shown, and kept as the pending info for a
                    // possible force push.
                    if (!asrInfo.getAsrInfo().isLast()) {
                        List<String> dataList = concatenateAsr(asrInfo.getAsrInfo());
                        mIntermediateAsrInfo = new MyAsrInfoBean(dataList.get(0), dataList.get(1));
                        mPendingAsrInfo = asrInfo;
                        LogUtil2.logInfo(TAG, "intermediateAsrInfo: " + mIntermediateAsrInfo.toString());
                        mAsrTextView.setText(mIntermediateAsrInfo.getIntermediateText());
                    } else {
                        // A real last segment has arrived, so the fallback force push is cancelled
                        // before the result is pushed.
                        mHandler.removeMessages(FORCE_PUSH_MESSAGE);
                        List<String> dataList = concatenateAsr(asrInfo.getAsrInfo());
                        if (dataList != null && dataList.size() > 0) {
                            String asrText = dataList.get(0);
                            if (mEllipsized && asrText != null && asrText.length() > 3) {
                                asrText = asrText.substring(3, asrText.length());
                            }
                            asrInfo.getAsrInfo().setText(asrText);
                            asrInfo.getAsrInfo().setTranContent(dataList.get(1));
                            LogUtil2.logInfo(TAG, "isLast==true asrInfo: " + asrInfo);
                            if (!mCardPushDisabled) {
                                asrInfo.setCardType(mCardType);
                                mRecordCallback.onAsrResult(asrInfo);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAsrFinal(MyAsrInfoBean asrInfo) {
                // Notifies the end of recording and releases the focus listener, scheduling the
                // focus release.
                LogUtil2.logInfo(TAG, " onRecordEnd");
                mRecordCallback.onRecordEnd(asrInfo);
                AudioFocusManager.getInstance().setFocusListener(null);
                AudioFocusManager.getInstance().scheduleRelease();
            }

            @Override
            public void onAsrResult(MyAsrInfoBean myAsrInfoBean, int errCode, String errMsg) {
                dismissRecording(false);
                LogUtil2.logInfo(TAG, " onError  code: " + errCode + " msg: " + errMsg);
                if (mIntermediateAsrInfo != null && myAsrInfoBean.getAsrInfo() != null) {
                    String intermediateText = mIntermediateAsrInfo.getIntermediateText();
                    if (mEllipsized && intermediateText != null && intermediateText.length() > 3) {
                        intermediateText = intermediateText.substring(3, intermediateText.length());
                    }
                    myAsrInfoBean.getAsrInfo().setText(intermediateText);
                    myAsrInfoBean.getAsrInfo().setTranContent(mIntermediateAsrInfo.getIntermediateTranContent());

                }
                mRecordCallback.onError(myAsrInfoBean, errCode, errMsg);

                if (MainUtils.isSpecialStatusCode(errCode)) {
                    LogUtil2.logError(TAG, "用户没有说话！");
                } else if (MainUtils.isKnownErrorCode(errCode)) {
                    LogUtil2.logError(TAG, "网络异常！");
                }else {
                    ErrorReporter.getInstance().setErrorCode("10064_1").report();
                }
            }

            @Override
            public void onEnd() {
                // The popup closes in stop mode before the callback learns recognition has ended.
                LogUtil2.logDebug(TAG, " onEnd");
                dismissRecording(false);
                mRecordCallback.onEnd();
            }
        });
    }
}
