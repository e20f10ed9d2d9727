/*
 * Runs a two-sided, face-to-face translation screen with two panes of the same conversation, the
 * upper one rotated 180 degrees so the person opposite reads it upright. Each side has a record
 * button: a tap goes through handleRecordClick and a long press through startRecording, and both
 * open a RecordPopup that reports back through recordCallback. Recognised text with its
 * translation becomes a ChatBean, which addChatMessage adds to both adapters and stores through
 * DataManager, with insertCallback closing the popup afterwards. A WeakHandler runs the tap
 * debounce and the warning and auto-dismiss timers. Shared flags such as isClicked, viewsClickable
 * and recordPopup tie these paths together, and onConfigurationChanged re-inflates the layout and
 * reattaches the existing adapters.
 */
package com.vivo.translator.view.activity;

import app.translate.ActivityCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppTranslator;
import app.base.BaseActivity;
import app.base.DialogHelper;
import app.chat.list.MirrorConversationAdapter;
import app.chat.list.MirrorTargetConverAdapter;
import app.listener2.AudioCallback;
import app.permission.PermissionCallback;
import app.permission.PermissionsHelper;
import app.theme.SymbolsUtils;
import app.translate.AddDataCallback;
import app.translate.FlagListener;
import app.translate.ResultCallback;
import app.ui.StatusAndNavigationBarUtils;
import app.ui.ViewHelper;
import app.util.AccessibilityUtil;
import app.util.CornerHelper;
import app.util.DataAnalytics;
import app.util.EdgeToEdgeUtils2;
import app.util.EventConstants;
import app.util.FreeformUtils;
import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.NetworkUtil2;
import app.util.NightModeUtil;
import app.util.SpUtils;
import app.util.ToastUtil;
import app.util.ViewUtilsKt;
import app.util.WindowUtil;
import app.util2.AudioRouteMonitor;
import app.util2.MainUtils;
import app.util2.TraceReporter;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.button.VShadowLayout;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.scrollbar.ScrollBar;
import com.vivo.system.translators.ui.custom.VivoTextView;
import com.vivo.translator.R;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.bean.MyAsrInfoBean;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.custom.ConvRecordButton;
import com.vivo.translator.view.custom.RecordPopup;

import colorwheel.ColorWheelListener;
import colorwheel.ColorWheelManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import app.report.ErrorReporter;

import data.store.DataManager;

/**
 * 面对面交谈页面
 */
public class MirrorConversationActivity
        extends BaseActivity
        implements MirrorTargetConverAdapter.TtsPlayCallback,
                MirrorConversationAdapter.PlaybackCallback,
                ColorWheelListener,
                ActivityCallback {
    /**
     * Delay before RECORD_ANIMATION_END_EVENT after a tap. Until that message runs, isClicked
     * blocks further taps and the tapped button stays at 0.4 alpha.
     */
    private static final long CLICK_INTERVAL = 200;
    /**
     * Delay for the LOADING_EVENT message posted in onRecordEnd. onEnd and both insert callbacks
     * remove that message again.
     */
    private static final int HIDE_LOADING_DELAY = 200;
    /**
     * Intent extra keys written by launch and read back in onSetupViews.
     */
    private static final String ORIGINAL_LANGUAGE = "original_language";
    private static final String TAG = "MirrorConversationActivity";
    private static final String TARGET_LANGUAGE = "target_language";
    /**
     * 110 * 1000 = 110000 ms. It is posted together with the 120000 ms dismiss timer, so the
     * countdown toast appears 10 s before the popup is closed automatically.
     */
    private static final int WARNING_DIALOG_TIMER_TWENTY_S = 110 * 1000;
    private static final int DISMISS_DIALOG_TIMER_TWO_MIN = 120 * 1000;
    /**
     * What codes for messages on handler. dispatchMessage acts on COMPLETE_EVENT,
     * WARNING_DIALOG_TIMER_EVENT, DISMISS_DIALOG_TIMER_EVENT and RECORD_ANIMATION_END_EVENT, and
     * drops any other code in its default branch.
     */
    private static final int COMPLETE_EVENT = 0;
    private static final int RECORD_ANIMATION_END_EVENT = 101;
    private static final int DISMISS_DIALOG_TIMER_EVENT = 102;
    private static final int LOADING_EVENT = 103;
    private static final int WARNING_DIALOG_TIMER_EVENT = 105;
    private static final int CHECK_TIMEOUT_EVENT = 108;
    /**
     * View fields are bound in onPreSetup and bound again after each re-inflation in
     * onConfigurationChanged, so a reference kept from before a configuration change points at a
     * detached view.
     */
    ConstraintLayout originalLayout;
    TextView originalLangLabel;
    MirrorConversationAdapter originalAdapter;
    public RecyclerView originalRecyclerView;
    LinearLayout leftControls;
    /**
     * Set to true when a recording starts, and back to false by dismissListener when the popup
     * closes.
     */
    public boolean isRecording;
    VDivider divider;
    ConstraintLayout targetLayout;
    VivoTextView targetLangLabel;
    MirrorTargetConverAdapter targetAdapter;
    public RecyclerView targetRecyclerView;
    VShadowLayout originalFloatLayout;
    VShadowLayout targetFloatLayout;
    LinearLayout rightControls;
    ImageView closeButton;
    private ConvRecordButton leftRecordButton;
    private ConvRecordButton rightRecordButton;
    /**
     * Holds the dialog last shown by showNetworkErrorDialog or showOfflineDialog. Both record
     * paths check isShowing on it and stop if it is still on screen.
     */
    private Dialog voiceDialog;
    private String originalLanguage;
    private String targetLanguage;
    /**
     * When true, onEnd and both insert callbacks call hideLoading and then clear it. hideLoading
     * clears it as well.
     */
    boolean pendingHideLoading;
    /**
     * Delay used for CHECK_TIMEOUT_EVENT in onRecordEnd. This class sets it to 0 in the
     * constructor and does not change it, so that message is queued without delay.
     */
    private long addDataDelay;
    /**
     * The one live recording popup. Each recording start replaces it, and dismissListener,
     * onKeyDown and onStop set it back to null, so any non-null check means a popup was opened and
     * not yet released.
     */
    private RecordPopup recordPopup;
    private Dialog loadingDialog;
    /**
     * Soft reference to the most recent playback callback. playWithCallback stops the previous one
     * before storing the next.
     */
    public SoftReference<AudioCallback> mediaPlayerRef;
    private final Handler handler;
    PopupWindow.OnDismissListener dismissListener;
    private final ResultCallback recordCallback;
    private Context context;
    /**
     * Orientation code from WindowUtil, refreshed in onPreSetup and onConfigurationChanged. Values
     * 1 and 5 select the pad layout there.
     */
    private int displayMode;
    /**
     * Set by reportLatency and not read elsewhere in this class.
     */
    private long ttsDuration;
    /**
     * Milliseconds from the end of recording to the last recognition result, computed in
     * onAsrResult and sent with the result trace.
     */
    private long conversationDuration;
    /**
     * Wall-clock time set in onPreSetup. onDestroy reports the difference to now as the time spent
     * on the page.
     */
    private long startTime;
    /**
     * Obtained in onCreate only after the Bluetooth-connect permission is granted. Until then it
     * is null, and most callers check for that.
     */
    private AudioRouteMonitor voiceController;
    /**
     * Mirrors the last value passed to setButtonsEnabled, so that onConfigurationChanged can give
     * freshly inflated buttons the same enabled state.
     */
    private boolean viewsClickable;
    private final AddDataCallback insertCallback;
    /**
     * 动画回调
     */
    private Animatable2.AnimationCallback animationCallback;
    private Activity hostActivity;
    /**
     * elapsedRealtime at onRecordEnd, used as the base for conversationDuration. onEnd resets it
     * to 0.
     */
    private long recordEndTime;
    private final int flipAngle = 180;
    private final int flipThreshold = 20;
    private int pendingStateA = 0;
    private int pendingStateB = 0;
    /**
     * elapsedRealtime at the last accepted tap. Only the tap path sets it, and onAsrResult
     * measures requestDuration from it.
     */
    private long clickTime;

    /**
     * Last scroll measurements taken by isAtBottom or updateFloatVisibility. They are overwritten
     * on every check and only logged.
     */
    int scrollOffset;
    int scrollRange;
    int scrollExtent;
    /**
     * Tap debounce flag. handleRecordClick sets it and ignores taps while it is true.
     * RECORD_ANIMATION_END_EVENT or dismissListener clears it.
     */
    public boolean isClicked = false;

    /**
     * onPreSetup runs again after each re-inflation, so this flag lets traceDeviceInfo run once
     * per activity instance.
     */
    boolean analyticsInitialized = false;
    /**
     * 记录最近一次点击的按钮
     */
    private View lastClickedView = null;

    /**
     * Builds the handler and the three callbacks. The callbacks use views such as closeButton and
     * the record buttons, which are only bound in onPreSetup, so they must not fire before setup.
     */
    public MirrorConversationActivity() {
        this.handler = new WeakHandler(new WeakReference<>(this));
        this.recordEndTime = 0;
        this.pendingHideLoading = false;
        this.addDataDelay = 0;
        this.loadingDialog = null;
        this.startTime = 0;
        this.clickTime = 0;
        this.viewsClickable = true;
        // When a record popup closes, for any reason, this listener undoes what the record paths
        // set. The close button becomes clickable, the record buttons are enabled, both flags are
        // cleared and the popup reference is dropped so later checks see no popup.
        this.dismissListener =
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        LogUtil2.logDebug(TAG, "in record popup window dismiss callback");
                        closeButton.setClickable(true);
                        setButtonsEnabled(true);
                        isClicked = false;
                        isRecording = false;
                        recordPopup = null;
                    }
                };

        // Passed as the result callback to every RecordPopup created on this page. It drives
        // screen wake, the loading message, appending results and error handling.
        this.recordCallback = new ResultCallback() {
            @Override
            public void onRecordStart(MyAsrInfoBean asrInfo) {
                LogUtil2.logInfo(TAG, " in onRecordStart");
                // Keeps the screen on while recording. onEnd turns this off again.
                ScreenUtils.setKeepScreenOn(MirrorConversationActivity.this, true);
            }

            @Override
            public void onRecordEnd(MyAsrInfoBean asrInfo) {
                // Stores the end time before queuing anything, because onAsrResult later subtracts
                // it from the time of the last result.
                recordEndTime = SystemClock.elapsedRealtime();
                Message addDataMsg = new Message();
                addDataMsg.what = CHECK_TIMEOUT_EVENT;
                addDataMsg.obj = asrInfo;
                handler.sendMessageDelayed(addDataMsg, addDataDelay);
                LogUtil2.logDebug(
                        TAG,
                        " in onRecordEnd asrInfo: "
                                + asrInfo
                                + "=addDataTime=="
                                + addDataDelay
                                + " recordEndTime: "
                                + recordEndTime);
                // onEnd removes this message if it has not run yet, and so do both insert
                // callbacks.
                handler.sendEmptyMessageDelayed(LOADING_EVENT, HIDE_LOADING_DELAY);
            }

            @Override
            public void onAsrResult(MyAsrInfoBean asrInfo) {
                LogUtil2.logInfo(TAG, "in callback onAsrResult asrInfo: " + asrInfo);
                if (asrInfo == null) {
                    return;
                }
                // Every partial result that carries recognition data is passed on.
                // appendConversation then drops it when the text or the translation is empty.
                if (asrInfo.getAsrInfo() != null) {
                    appendConversation(
                            context,
                            asrInfo.getCardType(),
                            asrInfo.getAsrInfo().getText(),
                            asrInfo.getAsrInfo().getTranContent());
                    // Timing and result traces are sent only for the chunk marked last. Example:
                    // clickTime 1000, recordEndTime 4000, last result at 5500 gives
                    // requestDuration 4500 and conversationDuration 1500.
                    if (asrInfo.getAsrInfo().isLast()) {
                        long requestEndTime = SystemClock.elapsedRealtime();
                        long requestDuration = requestEndTime - clickTime;
                        conversationDuration = requestEndTime - recordEndTime;
                        LogUtil2.logInfo(
                                TAG, "conversationDuration = " + conversationDuration);
                        TraceReporter.traceTransWordsResult(
                                "23",
                                asrInfo.getAsrInfo().getText(),
                                originalLanguage,
                                targetLanguage,
                                200,
                                1);
                        TraceReporter.traceTransRequestTime(
                                "23",
                                originalLanguage,
                                targetLanguage,
                                requestDuration,
                                200,
                                1);
                        // "2" when the host activity is in freeform mode and "1" otherwise. The
                        // value is passed as the final argument of traceTransResult.
                        String inFreeformMode =
                                FreeformUtils.isInFreeformMode(hostActivity)
                                        ? "2"
                                        : "1";
                        TraceReporter.traceTransResult(
                                "23",
                                originalLanguage,
                                targetLanguage,
                                200,
                                1,
                                "0",
                                "0",
                                "0",
                                String.valueOf(conversationDuration),
                                inFreeformMode);
                    }
                }
            }

            @Override
            public void onError(MyAsrInfoBean asrInfo, int code, String desc) {
                LogUtil2.logInfo(TAG, "in onError code: " + code + " msg: " + desc);
                setButtonsEnabled(true);
                LogUtil2.logInfo(TAG, "code" + code);
                // The branches are checked in order. A special status code shows a volume toast
                // and fails the insert, which dismisses the popup with true. With no network the
                // offline dialog is shown, and with a known error code the network dialog. Both of
                // those then append whatever asrInfo carries, and onAsrResult ignores a null
                // asrInfo. Any other code shows a generic toast and reports an error.
                if (MainUtils.isSpecialStatusCode(code)) {
                    ToastUtil.showToastFor(
                            context.getResources().getString(R.string.record_volume_min_tips), 1);
                    insertCallback.onInsertFailed();
                } else if (!NetworkUtil2.isNetworkConnected()) {
                    showOfflineDialog();
                    onAsrResult(asrInfo);
                } else if (MainUtils.isKnownErrorCode(code)) {
                    showNetworkErrorDialog();
                    onAsrResult(asrInfo);
                } else {
                    ToastUtil.showToastFor(
                            context.getResources().getString(R.string.translate_problem),
                            1);
                    ErrorReporter.getInstance().withCode("10064_22").report();
                }
                // Every error branch ends here, sending the raw error code with a null text.
                TraceReporter.traceTransWordsResult(
                        "23",
                        null,
                        originalLanguage,
                        targetLanguage,
                        code,
                        1);
                String inFreeformMode =
                        FreeformUtils.isInFreeformMode(hostActivity)
                                ? "2"
                                : "1";
                TraceReporter.traceTransResult(
                        "23",
                        originalLanguage,
                        targetLanguage,
                        code,
                        1,
                        "0",
                        "0",
                        "0",
                        "0",
                        inFreeformMode);
            }

            @Override
            public void onRecordCancel() {
                // A cancelled recording only needs the record buttons enabled again. The popup's
                // own dismiss listener resets the other flags.
                setButtonsEnabled(true);
            }

            @Override
            public void onEnd() {
                // Final step of a recording session. It releases keep-screen-on, enables the
                // buttons, resets recordEndTime and removes any queued LOADING_EVENT so a late
                // message cannot act after the session.
                LogUtil2.logInfo(TAG, " in onEnd");
                ScreenUtils.setKeepScreenOn(MirrorConversationActivity.this, false);
                setButtonsEnabled(true);
                recordEndTime = 0;
                handler.removeMessages(LOADING_EVENT);
                if (pendingHideLoading) {
                    hideLoading();
                    pendingHideLoading = false;
                }
            }
        };

        // Passed to both adapters with each new bean. Success dismisses the popup with false and
        // failure with true, and both remove the queued loading message and hide the loading state
        // if it is pending.
        this.insertCallback = new AddDataCallback() {
            @Override
            public void onInsertSuccess() {
                handler.removeMessages(LOADING_EVENT);
                LogUtil2.logDebug(TAG, " start successInsert");
                if (recordPopup != null) {
                    recordPopup.dismissRecording(false);
                }
                if (pendingHideLoading) {
                    hideLoading();
                    pendingHideLoading = false;
                }
            }

            @Override
            public void onInsertFailed() {
                handler.removeMessages(LOADING_EVENT);
                LogUtil2.logDebug(TAG, " start failInsert");
                if (recordPopup != null) {
                    recordPopup.dismissRecording(true);
                }
                if (pendingHideLoading) {
                    hideLoading();
                    pendingHideLoading = false;
                }
            }
        };
    }

    /**
     * Missing or empty language extras are allowed; onSetupViews then falls back to the stored
     * left and right languages.
     */
    public static void launch(Context context, String languageA, String languageB) {
        Intent intent = new Intent(context, MirrorConversationActivity.class);
        intent.putExtra(ORIGINAL_LANGUAGE, languageA);
        intent.putExtra(TARGET_LANGUAGE, languageB);
        context.startActivity(intent);
    }

    @Override
    protected boolean isGridNotSupported() {
        return false;
    }

    /**
     * Treats the list as at its end when the visible window reaches the total content height.
     * Example: offset 900 plus extent 600 against range 1500 gives true; offset 800 gives false.
     */
    private Boolean isAtBottom(RecyclerView recyclerView) {
        scrollOffset = recyclerView.computeVerticalScrollOffset();
        scrollRange = recyclerView.computeVerticalScrollRange();
        scrollExtent = recyclerView.computeVerticalScrollExtent();
        LogUtil2.logInfo(TAG, "offset= " + scrollOffset +
                " range= " + scrollRange + " extent= " + scrollExtent);
        if (scrollOffset + scrollExtent >= scrollRange) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 静音模式
     *
     * @param isMute {@link Boolean}
     */
    @Override
    public void onHeadphoneModeChanged(boolean isMute) {
        // Toasts only while the page is resumed, so headphone changes in the background stay
        // silent.
        if (isResumed) {
            voiceController.toastIfNeeded(isMute);
        }
    }

    @Override
    public void onShowGuide() {
        voiceController.showInfoDialog(context);
    }

    /*展示在线对话框*/
    public Dialog showNetworkErrorDialog() {
        // Returns null if the page is finishing or destroyed. The dialog is shown only while the
        // network is connected; otherwise this returns whatever voiceDialog last held.
        if (isFinishing() || isDestroyed()) {
            return null;
        }
        boolean networkEnable = NetworkUtil2.isNetworkConnected();
        if (networkEnable) {
            voiceDialog = DialogHelper.showNetworkErrorDialog(context);
        }
        return voiceDialog;
    }

    /*展示离线对话框*/
    public Dialog showOfflineDialog() {
        // Shows the dialog only when the network is disconnected. With a network it returns the
        // previous voiceDialog unchanged, and the record paths abort if that dialog is still
        // showing.
        if (isFinishing() || isDestroyed()) {
            return null;
        }
        boolean networkEnable = NetworkUtil2.isNetworkConnected();
        if (!networkEnable) {
            voiceDialog = DialogHelper.showNetworkErrorDialogWithReport(context, "14");
        }
        return voiceDialog;
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Keeps the screen on during playback. Each of the onClick* callbacks below clears the flag
     * again when playback ends or fails.
     */
    @Override
    public void reportLatency(long ttsDuration) {
        keepScreenOn();
        this.ttsDuration = ttsDuration;
        LogUtil2.logInfo(TAG, "tts play duration time : " + ttsDuration);
    }

    /**
     * Marks that the audio output device must be restored afterwards. resetState performs the
     * restore.
     */
    @Override
    public void prepareStart() {
        if (voiceController != null) {
            voiceController.setNeedRestoreAudioOutputDevice();
        }
    }

    @Override
    public void onClickFailed() {
        clearKeepScreenOn();
    }

    @Override
    public void onClickStopped() {
        clearKeepScreenOn();
    }

    @Override
    public void onClickComplete() {
        clearKeepScreenOn();
    }

    @Override
    public void onClickError() {
        clearKeepScreenOn();
    }

    @Override
    public void resetState() {
        if (voiceController != null) {
            voiceController.restoreAudioOutputDevice();
        }
    }

    /**
     * loadingType 1 counts as translated, and the output device is switched with that flag. Does
     * nothing without a voiceController or a bean.
     */
    @Override
    public void onBeanReady(ChatBean bean) {
        if (voiceController == null || bean == null) {
            return;
        }
        boolean isTranslated = bean.getLoadingType() == 1;
        voiceController.switchAudioOutputDevice(isTranslated);
    }

    /**
     * 检查是否为耳机模式
     *
     * @return {@link Boolean}
     */
    @Override
    public boolean isHeadphoneMode() {
        if (voiceController == null) {
            return false;
        }
        return voiceController.isHeadphoneActive();
    }

    /**
     * 监听数据变化
     *
     * @param positionStart 开始位置
     * @param itemCount 数量
     */
    @SuppressLint("NotifyDataSetChanged")
    public void onDataRangeChanged(int positionStart, int itemCount) {
        // The changed range is ignored and both adapters are fully refreshed, because the two
        // panes show the same conversation. The work is posted to the UI thread so the callback
        // may come from any thread.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (originalAdapter != null && targetAdapter != null) {
                            originalAdapter.notifyDataSetChanged();
                            targetAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    @SuppressLint("SecDev_Quality_DR_7")
    public void playWithCallback(AudioCallback callback) {
        // At most one playback callback is tracked. The previous one is told to stop before it is
        // replaced.
        if (mediaPlayerRef != null && mediaPlayerRef.get() != null) {
            mediaPlayerRef.get().onStop();
        }
        mediaPlayerRef = new SoftReference<>(callback);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with this page's slide-out animation.
        overridePendingTransition(0, R.anim.activity_mirroract_out);
    }

    /**
     * The range and payload are ignored; any item change only restyles the right record button.
     */
    public void onItemRangeChanged(int positionStart, int itemCount, int payload) {
        refreshRecordStyle();
    }

    @Override
    public void onColorChanged(int changeColorType, int[] systemColors) {
        onSystemColorChanged(systemColors);
    }

    @Override
    @SuppressLint("SecDev_Intent_02_2")
    protected void onSetupViews() {
        // Language codes come from the intent, or from the stored conv_left_language and
        // conv_right_language settings with defaults "zh-CHS" and "en". The record buttons and
        // labels must already be bound, which onPreSetup does.
        super.onSetupViews();
        Intent intent = getIntent();
        originalLanguage = intent.getStringExtra(ORIGINAL_LANGUAGE);
        targetLanguage = intent.getStringExtra(TARGET_LANGUAGE);
        if (TextUtils.isEmpty(originalLanguage)) {
            originalLanguage =
                    SpUtils.getTranslatedString(
                            AppTranslator.application,
                            "conv_left_language",
                            "zh-CHS");
        }
        if (TextUtils.isEmpty(targetLanguage)) {
            targetLanguage =
                    SpUtils.getTranslatedString(
                            AppTranslator.application,
                            "conv_right_language",
                            "en");
        }
        leftRecordButton.setText(LanguageUtils2.getConfigBottomButtonText(context, originalLanguage));
        rightRecordButton.setText(LanguageUtils2.getConfigBottomButtonText(context, targetLanguage));
        originalLangLabel.setText(LanguageUtils2.getMirrorEmptyTipText(context, originalLanguage));
        targetLangLabel.setText(LanguageUtils2.getMirrorEmptyTipText(context, targetLanguage));
        boolean isDarkMode = NightModeUtil.isNightModeOn();
        // 动画回调
        animationCallback = SymbolsUtils.getAnimationCallback();
        // Both adapters receive the same dark-mode flag and animation callback, so their play
        // icons and colours stay in step.
        originalAdapter = new MirrorConversationAdapter(this, isDarkMode, animationCallback);
        targetAdapter = new MirrorTargetConverAdapter(this, isDarkMode, animationCallback);
        originalRecyclerView.setAdapter(originalAdapter);
        targetRecyclerView.setAdapter(targetAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // voiceController is obtained and this activity registered as its callback only on grant.
        // If the permission is denied, audio routing features stay off and refresh clears the
        // button icons.
        PermissionsHelper.getInstance().requestBluetoothConnect(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (voiceController == null) {
                    voiceController = AudioRouteMonitor.Companion.getInstance();
                    voiceController.registerCallback(MirrorConversationActivity.this);
                }
            }

            @Override
            public void onShowRationale() {
                // 无需处理
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies edge-to-edge for older system versions, because the window setup can be reset
        // on a configuration change.
        if (EdgeToEdgeUtils2.isOriginOsBelow15(this)) {
            StatusAndNavigationBarUtils.INSTANCE.enableEdgeToEdge(this);
        }
        displayMode = WindowUtil.getOrientationForActivity(this);

        ViewGroup contentParent = getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentParent != null) {
            contentParent.removeView(contentParent);
        }

        int layoutResId;
        // Orientation codes 1 and 5 use the pad layout and every other code uses the main layout.
        if (displayMode == 1 || displayMode == 5) {
            layoutResId = R.layout.mirror_conversation_pad;
        } else {
            layoutResId = R.layout.mirror_conversation_main;
        }
        // onPreSetup binds every view and listener again on the new layout. setButtonsEnabled then
        // restores the clickable state saved in viewsClickable, so a rotation during recording
        // keeps the buttons disabled.
        setContentView(getLayoutInflater().inflate(layoutResId, null));
        onPreSetup();
        setButtonsEnabled(viewsClickable);
        updateFullscreenState();

        // Reattaching the existing adapters keeps the conversation across re-inflation without
        // reloading data.
        originalRecyclerView.setAdapter(originalAdapter);
        targetRecyclerView.setAdapter(targetAdapter);

        leftRecordButton.setText(LanguageUtils2.getConfigBottomButtonText(context, originalLanguage));
        rightRecordButton.setText(LanguageUtils2.getConfigBottomButtonText(context, targetLanguage));
        originalLangLabel.setText(LanguageUtils2.getMirrorEmptyTipText(context, originalLanguage));
        targetLangLabel.setText(LanguageUtils2.getMirrorEmptyTipText(context, targetLanguage));

        // The fresh layout shows the empty-state labels, so they are hidden again when
        // targetAdapter.getItemCount() is above 0.
        if (targetAdapter.getItemCount() > 0) {
            originalLangLabel.setVisibility(View.GONE);
            targetLangLabel.setVisibility(View.GONE);
        }

        if (targetAdapter != null && originalAdapter != null) {
            if (targetAdapter.getItemCount() > 0) {
                // A 1px nudge before measuring. The check is posted so it runs after the new
                // layout has its scroll sizes.
                targetRecyclerView.scrollBy(1, 1);
                targetRecyclerView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                boolean atBottom = isAtBottom(targetRecyclerView);
                                LogUtil2.logInfo(
                                        TAG, "targetRecycleView b == " + atBottom);
                                if (atBottom) {
                                    targetFloatLayout.setVisibility(View.GONE);
                                } else {
                                    updateFloatVisibility(targetRecyclerView, targetFloatLayout);
                                }
                            }
                        });
            }
            // Same check for the original pane, without the nudge.
            if (originalAdapter.getItemCount() > 0) {
                originalRecyclerView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                boolean atBottom = isAtBottom(originalRecyclerView);
                                LogUtil2.logInfo(
                                        TAG, "originalRecyclerView b == " + atBottom);
                                if (atBottom) {
                                    originalFloatLayout.setVisibility(View.GONE);
                                } else {
                                    updateFloatVisibility(originalRecyclerView, originalFloatLayout);
                                }
                            }
                        });
            }
        }

        // Constraint changes are applied after the panes are rebuilt, because they clone the
        // constraints of the newly inflated layouts.
        updateLayoutMode();
        applyRotationConstraints();

        // Night mode may have changed with the configuration, so both adapters get the new flag
        // and redraw.
        if (targetAdapter != null && originalAdapter != null) {
            boolean isDarkMode = NightModeUtil.isNightModeOn();
            targetAdapter.setDarkMode(isDarkMode);
            originalAdapter.setDarkMode(isDarkMode);
            targetAdapter.notifyDataSetChanged();
            originalAdapter.notifyDataSetChanged();
        }
        closeButton.setImageResource(R.drawable.ic_action_close);
        divider.setDividerColor(getResources().getColor(R.color.color_black));

        postLayoutUpdate(closeButton);
        // Moves a still-open popup to the offsets for the new layout. Width and height -1 tell
        // PopupWindow.update to keep its current size.
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.update(
                    recordPopup.getXOffset(),
                    recordPopup.computeYOffset(0),
                    -1,
                    -1);
        }
        refresh();
        // The original pane's arrow is drawn unrotated and the target pane's arrow is turned 180
        // degrees.
        updateArrowIcon(originalFloatLayout, true);
        updateArrowIcon(targetFloatLayout, false);
    }

    /**
     * A false isPortrait rotates the arrow image by -180 degrees around its centre. The background
     * then matches night mode. A missing layout or arrow view leaves it unchanged.
     */
    private void updateArrowIcon(VShadowLayout layout, boolean isPortrait) {
        if (layout == null) {
            return;
        }
        ImageView ivArrow = layout.findViewById(R.id.float_arrow_icon);
        if (ivArrow == null) {
            return;
        }
        if (!isPortrait) {
            Matrix matrix = new Matrix();
            ivArrow.setImageMatrix(matrix);
            matrix.postRotate(-180f, ivArrow.getWidth() / 2f, ivArrow.getHeight() / 2f);
            ivArrow.setImageMatrix(matrix);
        }
        if (NightModeUtil.isNightModeOn()) {
            ivArrow.setBackgroundResource(R.drawable.float_up_to_black);
        } else {
            ivArrow.setBackgroundResource(R.drawable.float_up_to_white);
        }
    }

    /**
     * Full screen is dropped only for a foldable or tablet in multi-window mode. Any other case
     * sets FLAG_FULLSCREEN.
     */
    private void updateFullscreenState() {
        Window window = getWindow();
        if (window == null) {
            LogUtil2.logError(TAG, "updateFullscreenState window is null");
            return;
        }
        boolean isFullscreen =
                (WindowUtil.isFoldableDevice() || WindowUtil.isTabletDevice()) && isInMultiWindowMode();
        LogUtil2.logDebug(TAG, "updateFullscreenState isFullscreen = " + isFullscreen);
        if (isFullscreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        // Runs at first setup and again from onConfigurationChanged after each re-inflation.
        // Everything found here must be looked up again, because the old views are gone.
        context = this;
        displayMode = WindowUtil.getOrientationForActivity(this);
        startTime = System.currentTimeMillis();
        if (!analyticsInitialized) {
            TraceReporter.traceDeviceInfo();
            analyticsInitialized = true;
        }
        originalLayout = findViewById(R.id.left_cl);
        // Rounds opposite corners of the two panes so the panes meet at the divider.
        CornerHelper.INSTANCE.applyCorners(false, false, true, true, originalLayout);
        divider = findViewById(R.id.divide_line);
        targetLayout = findViewById(R.id.right_cl);
        CornerHelper.INSTANCE.applyCorners(true, true, false, false, targetLayout);
        originalRecyclerView = findViewById(R.id.rv_mirror_conversation);
        targetRecyclerView = findViewById(R.id.rv_mirror_conversation_right);
        originalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        leftControls = findViewById(R.id.right_controls);
        rightControls = findViewById(R.id.left_controls);
        closeButton = findViewById(R.id.leftTopCloseIcon);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        com.torviria.core.utils.ViewCompat.enableTouchAnimation(closeButton);
        AccessibilityUtil.setAccessibilityByType(
                closeButton, 1002, getString(R.string.talkback_exit));
        AccessibilityUtil.setAccessibilityByType(
                closeButton,
                1005,
                getString(R.string.talkback_exit_mirror));
        // A hover-enter event 100 ms later moves accessibility focus to the close button once it
        // is laid out.
        closeButton.postDelayed(() -> sendFocusEvent(), 100);
        // Turns the whole original pane upside down for the person on the other side of the
        // device.
        originalLayout.setRotation(180);
        targetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScrollBar originalScrollBar = ViewHelper.INSTANCE.createFastScroller(originalRecyclerView);
        originalScrollBar.setScrollBarEnabled(true);
        // Scrollbars are shown in a posted task, after the lists have been laid out.
        originalRecyclerView.post(() -> setScrollbarVisible(originalScrollBar));
        ScrollBar targetScrollBar = ViewHelper.INSTANCE.createFastScroller(targetRecyclerView);
        targetScrollBar.setScrollBarEnabled(true);
        targetRecyclerView.post(() -> setScrollbarOverlay(targetScrollBar));
        originalLangLabel = findViewById(R.id.right_lab);
        originalLangLabel.setMovementMethod(new ScrollingMovementMethod());
        targetLangLabel = findViewById(R.id.left_lab);
        targetLangLabel.setMovementMethod(new ScrollingMovementMethod());
        originalFloatLayout = findViewById(R.id.float_original);
        targetFloatLayout = findViewById(R.id.float_target);
        // Both jump-to-latest buttons start hidden. The scroll listeners and
        // onConfigurationChanged decide when they show.
        originalFloatLayout.setVisibility(View.GONE);
        targetFloatLayout.setVisibility(View.GONE);
        updateArrowIcon(originalFloatLayout, true);
        updateArrowIcon(targetFloatLayout, false);
        updateLayoutMode();
        hostActivity = this;
        // A click jumps to the last item and then scrolls smoothly by the full content height so
        // the view ends at the bottom, then hides the button. Nothing happens with an empty list.
        originalFloatLayout.setOnClickListener(
                new VShadowLayout.OnShadowClickListener() {
                    @Override
                    public void onShadowDown() {}

                    @Override
                    public void onShadowClick() {
                        if (originalAdapter != null && originalAdapter.getItemCount() > 0) {
                            originalRecyclerView.scrollToPosition(originalAdapter.getItemCount() - 1);
                            originalRecyclerView.smoothScrollBy(0, originalRecyclerView.computeVerticalScrollRange());
                            LogUtil2.logInfo(TAG, "floatOriginalUpTo clickUp");
                            originalFloatLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onShadowCancel() {

                    }
                });
        targetFloatLayout.setOnClickListener(
                new VShadowLayout.OnShadowClickListener() {
                    @Override
                    public void onShadowDown() {}

                    @Override
                    public void onShadowClick() {
                        if (targetAdapter != null && targetAdapter.getItemCount() > 0) {
                            targetRecyclerView.scrollToPosition(targetAdapter.getItemCount() - 1);
                            targetRecyclerView.smoothScrollBy(0, targetRecyclerView.computeVerticalScrollRange());
                            LogUtil2.logInfo(TAG, "floatTargetUpTo clickUp");
                            targetFloatLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onShadowCancel() {

                    }
                });
        // Each scroll state change hides the button at the bottom, and otherwise lets
        // updateFloatVisibility decide from the remaining distance.
        originalRecyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (isAtBottom(originalRecyclerView)) {
                            originalFloatLayout.setVisibility(View.GONE);
                        } else {
                            updateFloatVisibility(originalRecyclerView, originalFloatLayout);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
        targetRecyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (isAtBottom(targetRecyclerView)) {
                            targetFloatLayout.setVisibility(View.GONE);
                        } else {
                            updateFloatVisibility(recyclerView, targetFloatLayout);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
        // A tap starts the tap flow and a long press the hold-to-talk flow. The long-press
        // handlers return true, which consumes the press so no click follows it.
        leftRecordButton = findViewById(R.id.left_start_image);
        rightRecordButton = findViewById(R.id.right_start_image);
        leftRecordButton.setOnClickListener(v -> onLeftButtonClick(v));
        rightRecordButton.setOnClickListener(v -> onRightButtonClick(v));
        leftRecordButton.setOnLongClickListener(v -> onLeftButtonLongClick(v));
        rightRecordButton.setOnLongClickListener(v -> onRightButtonLongClick(v));
        updateRightButtonStyle();
        // Colour-wheel changes restyle the right button. onDestroy unregisters this listener.
        // TTSPlayUtils follows the page lifecycle as an observer.
        ColorWheelManager.getInstance().register(this);
        getLifecycle().addObserver(TTSPlayUtils.getInstance());
        updateFullscreenState();
        // Sets the screen-reader order: left record button, close button, right record button,
        // then the target label.
        rightRecordButton.setAccessibilityTraversalAfter(R.id.leftTopCloseIcon);
        targetLangLabel.setAccessibilityTraversalAfter(R.id.right_start_image);
        closeButton.setAccessibilityTraversalAfter(R.id.left_start_image);
        postLayoutUpdate(closeButton);
    }

    /**
     * Holds the activity only weakly, so queued delayed messages such as the two-minute timer do
     * not keep a closed page in memory. Messages arriving after collection are dropped.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<MirrorConversationActivity> activityRef;

        private WeakHandler(WeakReference<MirrorConversationActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            MirrorConversationActivity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null) {
                return;
            }
            activity.dispatchMessage(msg);
        }
    }

    /**
     * Runs on the handler's thread for every message the WeakHandler receives while the activity
     * is still reachable.
     */
    public void dispatchMessage(Message msg) {
        LogUtil2.logDebug(TAG, "msg: " + msg.what);
        switch (msg.what) {
            case COMPLETE_EVENT:
                if (recordPopup != null) {
                    recordPopup.dismiss();
                }
                break;
            // Shows the countdown toast only if the popup is still open. Clearing other queued
            // copies keeps it to a single toast.
            case WARNING_DIALOG_TIMER_EVENT:
                if (recordPopup != null && recordPopup.isShowing()) {
                    LogUtil2.logDebug(TAG, "in WARNING_DIALOG_TIMER_EVENT");
                    ToastUtil.showToastFor(getString(R.string.speak_count_down), 1);
                    handler.removeMessages(WARNING_DIALOG_TIMER_EVENT);
                }
                break;
            // After 120000 ms the open popup is closed with false, which is the same flag the
            // normal release path uses.
            case DISMISS_DIALOG_TIMER_EVENT:
                if (recordPopup != null && recordPopup.isShowing()) {
                    LogUtil2.logDebug(TAG, "in DISMISS_DIALOG_TIMER_EVENT");
                    recordPopup.dismissRecording(false);
                    handler.removeMessages(DISMISS_DIALOG_TIMER_EVENT);
                }
                break;
            // The tap path posts this as an empty message, so msg.obj is null and lastClickedView
            // is what gets its alpha back. Clearing isClicked ends the 200 ms debounce.
            case RECORD_ANIMATION_END_EVENT:
                isClicked = false;
                if (lastClickedView != null) {
                    lastClickedView.setAlpha(1.0f);
                }
                Object viewObject = msg.obj;
                if (viewObject != null) {
                    (((View) viewObject)).setAlpha(1.0f);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil2.logInfo(TAG, "onKeyDown");
        // Back first cancels an open recording popup and finishes the
        // page only when no popup is showing. Back is consumed in both cases.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (recordPopup != null && recordPopup.isShowing()) {
                recordPopup.dismissRecording(true);
                recordPopup = null;
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An open popup is cancelled when the page stops, so recording does not continue in the
        // background.
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismissRecording(true);
            recordPopup = null;
        }
    }

    @Override
    public void setupSystemUi() {
        super.setupSystemUi();
        if (EdgeToEdgeUtils2.isOriginOsBelow15(this)) {
            StatusAndNavigationBarUtils.INSTANCE.enableEdgeToEdge(this);
        }
        // In night mode the window attribute is set to mode 1 through ScreenUtils.
        if (NightModeUtil.isNightModeOn()) {
            ScreenUtils.setWindowAttribute(getWindow(), 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending adapter work and audio-route callbacks so nothing calls into the destroyed
        // page. It then reports the time since startTime and unregisters the colour listener.
        super.onDestroy();
        if (originalAdapter != null) {
            originalAdapter.cancelPendingCallbacks();
        }
        if (targetAdapter != null) {
            targetAdapter.cancelPendingTasks();
        }
        if (voiceController != null) {
            voiceController.unregisterCallback(this);
        }
        AppTranslator.tag = "client";
        TraceReporter.traceReadDuration(
                "mirror",
                System.currentTimeMillis() - startTime,
                originalLanguage,
                targetLanguage);
        ColorWheelManager.getInstance().unregister(this);
        // Resets the play icons of both adapters when an animation callback was set up.
        if (animationCallback != null && originalAdapter != null) {
            originalAdapter.refreshPlayIcon();
        }
        if (animationCallback != null && targetAdapter != null) {
            targetAdapter.refreshPlayIcon();
        }
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void sendFocusEvent() {
        closeButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    private static void setScrollbarVisible(ScrollBar scrollBar) {
        scrollBar.setScrollBarVisible(true);
    }

    private static void setScrollbarOverlay(ScrollBar scrollBar) {
        scrollBar.setScrollBarVisible(true);
    }

    private void onLeftButtonClick(View v) {
        handleRecordClick(v, true);
    }

    private void onRightButtonClick(View v) {
        handleRecordClick(v, false);
    }

    private boolean onLeftButtonLongClick(View v) {
        startRecording(v, true);
        return true;
    }

    private boolean onRightButtonLongClick(View v) {
        startRecording(v, false);
        return true;
    }

    /**
     * The view argument is only checked for null. Margins are computed for closeButton in a posted
     * task, because the decor view's measured size is known only after layout.
     */
    private void postLayoutUpdate(ImageView view) {
        if (view == null) {
            return;
        }
        closeButton.post(() -> updateMargins());
    }

    /**
     * A decor view shorter or narrower than the control height uses the float margin. Otherwise,
     * non-foldables and ultra-wide screens use the mirror margin on tablets and the top margin
     * elsewhere, and other foldables use the mirror margin.
     */
    private void updateMargins() {
        ViewGroup.LayoutParams params = closeButton.getLayoutParams();
        View decorView = getWindow().getDecorView();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        int height = ResUtils.getDimensionPixelSizeRes(this, R.dimen.detail_mirror_control_height);
        if (decorView.getMeasuredHeight() < height || decorView.getMeasuredWidth() < height) {
            marginParams.topMargin =
                    getResources().getDimensionPixelSize(R.dimen.detail_float_bottom_margin);
        } else if (!WindowUtil.isFoldableDevice() || WindowUtil.isUltraWideScreen(this)) {
            if (WindowUtil.isTabletDevice()) {
                marginParams.topMargin =
                        getResources().getDimensionPixelSize(R.dimen.detail_mirror_margin);
            } else {
                marginParams.topMargin = getResources().getDimensionPixelSize(R.dimen.detail_mirror_top_margin);
            }
        } else {
            marginParams.topMargin =
                    getResources().getDimensionPixelSize(R.dimen.detail_mirror_margin);
        }
        closeButton.setLayoutParams(marginParams);
    }

    /**
     * Hooks the left button's press gestures into the popup. Sliding toggles card push on the
     * popup. On release, being over the cancel button calls finishRecording and any other release
     * dismisses with false. Both release cases are traced. Nothing happens once the popup has
     * closed.
     */
    private void setLeftLongPressCallback() {
        FlagListener listener =
                new FlagListener() {
                    @Override
                    public void onEnabledChanged(boolean isInUpSlideState) {
                        LogUtil2.logDebug(TAG, " 111 longClickMoveToWillCancelRecord isInUpSlideState: " + isInUpSlideState);
                        if (recordPopup != null && recordPopup.isShowing()) {
                            recordPopup.setCardPushDisabled(isInUpSlideState);
                        }
                    }

                    @Override
                    public void onBufferingChanged(boolean isInCancelButton) {
                        LogUtil2.logDebug(TAG, "111 longClickUpToCancelRecord");
                        if (recordPopup != null && recordPopup.isShowing()) {
                            if (isInCancelButton) {
                                recordPopup.finishRecording();
                            } else {
                                recordPopup.dismissRecording(false);
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("type", "2");
                            DataAnalytics.getInstance().onTrace("002|004|348|086", params);
                        }
                    }
                };
        leftRecordButton.setLongPressRecordCallback(listener);
    }

    /**
     * Same hook for the right button, acting on the shared recordPopup.
     */
    private void setRightLongPressCallback() {
        FlagListener listener =
                new FlagListener() {
                    @Override
                    public void onEnabledChanged(boolean isInUpSlideState) {
                        LogUtil2.logDebug(TAG, " 222 longClickMoveToWillCancelRecord");
                        if (recordPopup != null && recordPopup.isShowing()) {
                            recordPopup.setCardPushDisabled(isInUpSlideState);
                        }
                    }

                    @Override
                    public void onBufferingChanged(boolean isInCancelButton) {
                        LogUtil2.logDebug(TAG, " 222 longClickUpToCancelRecord");
                        if (recordPopup != null && recordPopup.isShowing()) {
                            if (isInCancelButton) {
                                recordPopup.finishRecording();
                            } else {
                                recordPopup.dismissRecording(false);
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("type", "2");
                            DataAnalytics.getInstance().onTrace("002|004|348|086", params);
                        }
                    }
                };
        rightRecordButton.setLongPressRecordCallback(listener);
    }

    /**
     * Hold-to-talk flow. After the audio permission it aborts if a network dialog stays up,
     * otherwise disables both buttons, stops TTS and switches the input device. The left side
     * records original into target and shows the popup unrotated; the right side swaps the
     * languages and turns the popup 180 degrees. The timers are armed and the press listener is
     * attached once the popup exists.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void startRecording(View view, boolean isLowerVoice) {
        // 按住的埋点
        if (isLowerVoice) {
            TraceReporter.traceContent(EventConstants.lowerVoiceKey);
        } else {
            TraceReporter.traceContent(EventConstants.upperVoiceKey);
        }
        PermissionsHelper.getInstance().requestRecordAudioWithRationale(this, true, new PermissionCallback() {
            @Override
            public void onGranted() {
                showOfflineDialog();
                if (voiceDialog != null && voiceDialog.isShowing()) {
                    return;
                }
                // 暂停当前TTS播放
                setButtonsEnabled(false);
                TTSPlayUtils.stopTts();
                isRecording = true;
                if (voiceController != null) {
                    voiceController.switchAudioInputDevice(isLowerVoice);
                }
                if (isLowerVoice) {
                    LogUtil2.logDebug(TAG, "longclick left bottom button to record ");
                    // 左边
                    recordPopup =
                            new RecordPopup(
                                    MirrorConversationActivity.this,
                                    recordCallback,
                                    originalLanguage,
                                    targetLanguage,
                                    0,
                                    false,
                                    true,
                                    0,
                                    true);
                    TraceReporter.traceTransWordsInput(
                            "23",
                            null,
                            originalLanguage,
                            targetLanguage,
                            1);
                    recordPopup.showWithRotation(view, 0);
                } else {
                    LogUtil2.logDebug(TAG, "longclick right bottom button to record");
                    // 右边
                    recordPopup =
                            new RecordPopup(
                                    MirrorConversationActivity.this,
                                    recordCallback,
                                    targetLanguage,
                                    originalLanguage,
                                    1,
                                    false,
                                    false,
                                    0,
                                    true);
                    TraceReporter.traceTransWordsInput(
                            "23",
                            null,
                            targetLanguage,
                            originalLanguage,
                            1);
                    recordPopup.showWithRotation(view, 180);
                }
                recordPopup.setOnDismissListener(dismissListener);
                // Clears earlier timers before arming new ones, so at most one warning and one
                // dismiss message are pending at a time.
                handler.removeMessages(DISMISS_DIALOG_TIMER_EVENT);
                handler.removeMessages(WARNING_DIALOG_TIMER_EVENT);
                handler.sendEmptyMessageDelayed(
                        DISMISS_DIALOG_TIMER_EVENT, DISMISS_DIALOG_TIMER_TWO_MIN);
                handler.sendEmptyMessageDelayed(
                        WARNING_DIALOG_TIMER_EVENT, WARNING_DIALOG_TIMER_TWENTY_S);
                if (isLowerVoice) {
                    setLeftLongPressCallback();
                } else {
                    setRightLongPressCallback();
                }
            }

            @Override
            public void onShowRationale() {
                // 避免页面滑动销毁后，点击风险
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                DialogHelper.showPermissionDialog(
                        MirrorConversationActivity.this,
                        7);
            }
        });
    }

    /**
     * Every enable or disable of the record buttons goes through here, so viewsClickable always
     * matches the last state set on the buttons.
     */
    private void setButtonsEnabled(boolean isClickable) {
        viewsClickable = isClickable;
        rightRecordButton.setClickable(isClickable);
        leftRecordButton.setClickable(isClickable);
        rightRecordButton.setEnabled(isClickable);
        leftRecordButton.setEnabled(isClickable);
        LogUtil2.logDebug(TAG, "setViewClicked " + isClickable);
    }

    /**
     * Tap flow, like startRecording but with a debounce, a clickTime stamp and the close button
     * disabled. isClicked is set before the network check, so a tap stopped by the offline dialog
     * still blocks taps for 200 ms.
     */
    private void handleRecordClick(View view, boolean isLowerVoice) {
        // 短按的埋点
        if (isLowerVoice) {
            TraceReporter.traceContent(EventConstants.lowerVoiceKey);
        } else {
            TraceReporter.traceContent(EventConstants.upperVoiceKey);
        }
        PermissionsHelper.getInstance().requestRecordAudio(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (isClicked) {
                    LogUtil2.logInfo(TAG, "left/right btn click isClicked: " + isClicked);
                    return;
                }
                isClicked = true;
                view.setAlpha(0.4f);
                lastClickedView = view;
                handler.sendEmptyMessageDelayed(RECORD_ANIMATION_END_EVENT, CLICK_INTERVAL);
                showOfflineDialog();
                if (voiceDialog != null && voiceDialog.isShowing()) {
                    return;
                }
                if (voiceController != null) {
                    voiceController.switchAudioInputDevice(isLowerVoice);
                }
                clickTime = SystemClock.elapsedRealtime();
                setButtonsEnabled(false);
                // 暂停当前TTS播放
                TTSPlayUtils.stopTts();
                if (isLowerVoice) {
                    LogUtil2.logInfo(TAG, "left btn click isClicked: " + isClicked);
                    // 左边
                    recordPopup =
                            new RecordPopup(
                                    MirrorConversationActivity.this,
                                    recordCallback,
                                    originalLanguage,
                                    targetLanguage,
                                    0,
                                    true,
                                    true,
                                    context.getDisplay().getRotation() * 90,
                                    true,
                                    true);
                    TraceReporter.traceTransWordsInput(
                            "23",
                            null,
                            originalLanguage,
                            targetLanguage,
                            1);
                    recordPopup.showWithRotation(view, 0);
                } else {
                    LogUtil2.logInfo(TAG, "right btn click isClicked: " + isClicked);
                    // 右边
                    recordPopup =
                            new RecordPopup(
                                    MirrorConversationActivity.this,
                                    recordCallback,
                                    targetLanguage,
                                    originalLanguage,
                                    1,
                                    true,
                                    false,
                                    context.getDisplay().getRotation() * 90,
                                    true,
                                    true);
                    TraceReporter.traceTransWordsInput(
                            "23",
                            null,
                            targetLanguage,
                            originalLanguage,
                            1);
                    recordPopup.showWithRotation(view, 180);
                }
                // The close button stays inert until dismissListener makes it clickable again.
                closeButton.setClickable(false);
                recordPopup.setOnDismissListener(dismissListener);
                handler.removeMessages(DISMISS_DIALOG_TIMER_EVENT);
                handler.removeMessages(WARNING_DIALOG_TIMER_EVENT);
                handler.sendEmptyMessageDelayed(
                        DISMISS_DIALOG_TIMER_EVENT, DISMISS_DIALOG_TIMER_TWO_MIN);
                handler.sendEmptyMessageDelayed(
                        WARNING_DIALOG_TIMER_EVENT, WARNING_DIALOG_TIMER_TWENTY_S);
            }

            @Override
            public void onShowRationale() {
                // 避免页面滑动销毁后，点击风险
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                DialogHelper.showPermissionDialog(
                        MirrorConversationActivity.this,
                        7);
            }
        });
    }

    /**
     * The icon and text colours follow night mode. Black is used only in night mode with the theme
     * icon mask disabled; every other case uses white.
     */
    private void updateRightButtonStyle() {
        if (rightRecordButton != null) {
            // filled (the theme colour), so the white text reads on it
            rightRecordButton.setDrawType(ConvRecordButton.DRAW_FILL);
            if (NightModeUtil.isNightModeOn()) {
                if (WindowUtil.isThemeIconMaskDisabled()) {
                    rightRecordButton.setTextColor(Color.BLACK);
                    rightRecordButton.setIcon(R.drawable.ic_jovi_va_translate_voice_single_sign_black);
                } else {
                    rightRecordButton.setTextColor(Color.WHITE);
                    rightRecordButton.setIcon(R.drawable.ic_jovi_va_translate_voice_single_sign_white);
                }
            } else {
                rightRecordButton.setTextColor(Color.WHITE);
                rightRecordButton.setIcon(R.drawable.ic_jovi_va_translate_voice_single_sign_white);
            }
        }
    }

    @Override
    public void refresh() {
        // Without a voiceController, which onCreate sets only after the Bluetooth permission is
        // granted, both icons are cleared. The first drawable goes to the right button and the
        // second to the left.
        Pair<Drawable, Drawable> pair = this.voiceController != null
                ? this.voiceController.getAudioIconPair(this, true) : null;
        if (pair != null) {
            this.leftRecordButton.setButtonIcon(pair.getSecond());
            this.rightRecordButton.setButtonIcon(pair.getFirst());
        } else {
            this.leftRecordButton.setButtonIcon(null);
            this.rightRecordButton.setButtonIcon(null);
        }

    }

    /**
     * Colour and item changes affect only the right button's style, so this delegates to
     * updateRightButtonStyle.
     */
    private void refreshRecordStyle() {
        updateRightButtonStyle();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onSystemColorChanged(int[] systemColors) {
        // The colour callback may arrive off the UI thread, so restyling is posted to it.
        LogUtil2.logInfo(TAG, "refreshSystemColorWheel");
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshRecordStyle();
                    }
                });
    }

    /**
     * The same bean goes to both adapters, each with insertCallback, and then to persistent
     * storage. Storage results are ignored, and exceptions are logged without undoing the
     * on-screen add. Nothing is added before both lists exist.
     */
    private void addChatMessage(ChatBean item, int position) {
        if (targetAdapter == null || targetRecyclerView == null) {
            return;
        }
        targetAdapter.addBean(item, insertCallback);
        originalAdapter.addData(item, insertCallback);
        try {
            DataManager.getInstance().insertChat(item, new DataManager.InsertCallback() {
                @Override
                public <T> void onDataAdded(T data) {
                    // 无需处理
                }

                @Override
                public void onDataAddFail() {
                    // 无需处理
                }
            });
        } catch (Exception e) {
            LogUtil2.logError(TAG, "CloneNotSupportedException" + ":" + e.getMessage());
        }
        // The pane that produced the card always scrolls to its end. The other pane follows only
        // when its layout manager's findFirstVisibleItemPosition() equals getItemCount() - 2.
        if (position == 1) {
            targetRecyclerView.smoothScrollToPosition(targetAdapter.getItemCount() - 1);
            if (((LinearLayoutManager) originalRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                    == originalAdapter.getItemCount() - 2) {
                originalRecyclerView.smoothScrollToPosition(originalAdapter.getItemCount() - 1);
            }
        }
        if (position == 0) {
            originalRecyclerView.smoothScrollToPosition(originalAdapter.getItemCount() - 1);
            if (((LinearLayoutManager) targetRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                    == targetAdapter.getItemCount() - 2) {
                targetRecyclerView.smoothScrollToPosition(targetAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The caller passes the recognised text as targetText and the translation as originalText.
     * Languages come from the stored settings, not from the intent fields. Card type 0 builds the
     * bean with left then right language, type 1 swaps them, and any other type adds nothing. A
     * bean with empty text or translation is built but not added.
     */
    private void appendConversation(Context context,
                                    int cardType, String targetText, String originalText) {
        String leftLang =
                SpUtils.getTranslatedString(
                        AppTranslator.application,
                        "conv_left_language",
                        "zh-CHS");
        String rightLang =
                SpUtils.getTranslatedString(
                        AppTranslator.application,
                        "conv_right_language",
                        "en");
        String leftConver = LanguageUtils2.convertLanguage(context, leftLang);
        String rightConver = LanguageUtils2.convertLanguage(context, rightLang);
        if (cardType == 0) {
            ChatBean item =
                    new ChatBean(targetText, originalText, cardType, 1,
                            cardType, leftConver, rightConver);
            if (!TextUtils.isEmpty(targetText) && !TextUtils.isEmpty(originalText)) {
                addChatMessage(item, 0);
                // After the first real message the empty-state labels are hidden.
                targetLangLabel.setVisibility(View.GONE);
                originalLangLabel.setVisibility(View.GONE);
            }
        } else if (cardType == 1) {
            ChatBean item =
                    new ChatBean(targetText, originalText, cardType, 1, cardType,
                            rightConver, leftConver);
            if (!TextUtils.isEmpty(targetText) && !TextUtils.isEmpty(originalText)) {
                addChatMessage(item, 1);
                targetLangLabel.setVisibility(View.GONE);
                originalLangLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the pending flag and resets the loading state of the target list's last item.
     */
    private void hideLoading() {
        LogUtil2.logDebug(TAG, " hideLoading");
        pendingHideLoading = false;
        targetAdapter.resetLastItem();

    }

    /**
     * Adds one screen height of slack, so the jump button shows only when more than a screen of
     * content lies below the view. Example: offset 0, extent 800, screen 2400 and range 3000 give
     * 3200 and the button is hidden; a range of 4000 shows it.
     */
    private void updateFloatVisibility(RecyclerView recyclerView, VShadowLayout floatLayout) {
        scrollOffset = recyclerView.computeVerticalScrollOffset();
        scrollRange = recyclerView.computeVerticalScrollRange();
        scrollExtent = recyclerView.computeVerticalScrollExtent();
        if (scrollOffset + scrollExtent + ScreenUtils.getScreenHeight() >= scrollRange) {
            floatLayout.setVisibility(View.GONE);
        } else {
            floatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Foldables below Android R keep their current constraints. Other foldables use compact
     * constraints only when neither ultra-wide nor split. Other devices use compact constraints
     * only outside multi-window with orientation code 5, and default constraints otherwise.
     */
    private void updateLayoutMode() {
        if (WindowUtil.isFoldableDevice()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }
            if (!WindowUtil.isUltraWideScreen(this)) {
                if (ViewUtilsKt.isInSplitMode(this)) {
                    applyDefaultConstraints();
                } else {
                    applyCompactConstraints();
                }
            } else {
                applyDefaultConstraints();
            }
        } else {
            // 检查是否处于分屏模式
            boolean isSplitMode = isInMultiWindowMode();

            // 非分屏模式且 displayMode == 5
            boolean needsCompactConstraints =
                    !isSplitMode && (5 == WindowUtil.getOrientationForActivity(this));
            if (needsCompactConstraints) {
                applyCompactConstraints();
            } else {
                applyDefaultConstraints();
            }
        }
    }

    /**
     * Frees each label's bottom edge and lets its width fill its constraints, starting from the
     * current constraints of each pane.
     */
    private void applyCompactConstraints() {
        // 左侧区域布局优化
        ConstraintSet originalConstraints = new ConstraintSet();
        originalConstraints.clone(originalLayout); // 获取当前约束
        originalConstraints.clear(R.id.left_lab, ConstraintSet.BOTTOM);
        originalConstraints.constrainWidth(R.id.left_lab, ConstraintSet.MATCH_CONSTRAINT);
        originalConstraints.applyTo(originalLayout);

        // 右侧区域布局优化
        ConstraintSet targetConstraints = new ConstraintSet();
        targetConstraints.clone(targetLayout); // 获取当前约束
        targetConstraints.clear(R.id.right_lab, ConstraintSet.BOTTOM);
        targetConstraints.constrainWidth(R.id.right_lab, ConstraintSet.MATCH_CONSTRAINT);
        targetConstraints.applyTo(targetLayout);
    }

    /**
     * Pins each label between the top of its pane and the top of its pane's controls, clearing the
     * old top and bottom links first.
     */
    private void applyDefaultConstraints() {
        // 左侧区域布局优化
        ConstraintSet originalConstraints = new ConstraintSet();
        originalConstraints.clone(originalLayout); // 获取当前约束
        originalConstraints.clear(R.id.left_lab, ConstraintSet.TOP);
        originalConstraints.clear(R.id.left_lab, ConstraintSet.BOTTOM);
        originalConstraints.connect(R.id.left_lab, ConstraintSet.BOTTOM, R.id.left_controls, ConstraintSet.TOP);
        originalConstraints.connect(R.id.left_lab, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        originalConstraints.applyTo(originalLayout);

        // 右侧区域布局优化
        ConstraintSet targetConstraints = new ConstraintSet();
        targetConstraints.clone(targetLayout); // 获取当前约束
        targetConstraints.clear(R.id.right_lab, ConstraintSet.TOP);
        targetConstraints.clear(R.id.right_lab, ConstraintSet.BOTTOM);
        targetConstraints.connect(R.id.right_lab, ConstraintSet.BOTTOM, R.id.right_controls, ConstraintSet.TOP);
        targetConstraints.connect(R.id.right_lab, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        targetConstraints.applyTo(targetLayout);
    }

    /**
     * Quarter-turn rotations give the conversation list 6dp side margins inside originalLayout,
     * and upright or upside-down rotations set them to 0.
     */
    private void applyRotationConstraints() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            ConstraintSet cl = new ConstraintSet();
            cl.clone(originalLayout); // 获取当前约束
            cl.setMargin(R.id.rv_mirror_conversation_right, ConstraintSet.START, WindowUtil.dpToPx(6.0f));
            cl.setMargin(R.id.rv_mirror_conversation_right, ConstraintSet.END, WindowUtil.dpToPx(6.0f));
            cl.applyTo(originalLayout);
        } else {
            ConstraintSet clo = new ConstraintSet();
            clo.clone(originalLayout);
            clo.setMargin(R.id.rv_mirror_conversation_right, ConstraintSet.START, WindowUtil.dpToPx(0.0f));
            clo.setMargin(R.id.rv_mirror_conversation_right, ConstraintSet.END, WindowUtil.dpToPx(0.0f));
            clo.applyTo(originalLayout);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.mirror_conversation_main;
    }

    @Override
    protected int getPadLayoutId() {
        // Split mode or orientation code 4 falls back to the main layout; otherwise the pad layout
        // is used.
        if (ViewUtilsKt.isInSplitMode(this) || 4 == WindowUtil.getOrientationForActivity(this)) {
            return R.layout.mirror_conversation_main;
        }
        return R.layout.mirror_conversation_pad;
    }

    @Override
    protected int getFoldLayoutId() {
        // Foldables use the main layout in split mode and the pad layout otherwise.
        if (ViewUtilsKt.isInSplitMode(this)) {
            return R.layout.mirror_conversation_main;
        }
        return R.layout.mirror_conversation_pad;
    }
}
