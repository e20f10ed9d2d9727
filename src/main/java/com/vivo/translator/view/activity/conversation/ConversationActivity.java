/*
 * Runs a two-sided spoken conversation screen with a record button for each speaker; a tap or long
 * press checks the record permission and opens a RecordPopup for that side's language pair. The
 * popup reports speech results through mASRManagerCallback, which adds chat cards to the
 * ChatListAdapter list. Chat history loads from DataManager in pages of INIT_PAGE_COUNT records;
 * each page is reversed and placed at the head of the list, and older pages load when the user
 * scrolls up near the top. Delayed work goes through mHandler: the record warning and timeout, a
 * fallback result after recording ends, and restoring a tapped button. switchTitleMode switches
 * between the chat view and a multi-select edit view for deleting records, and pulling past the
 * bottom opens the mirror conversation screen; when the user comes back, the history reloads.
 */
package com.vivo.translator.view.activity.conversation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import app.AppTranslator;
import app.base.BaseActivity;
import app.base.DialogHelper;
import app.ui.ViewHelper;
import app.chat.list.ChatListAdapter;
import colorwheel.ColorWheelListener;
import colorwheel.ColorWheelManager;
import app.permission.PermissionCallback;
import app.permission.PermissionsHelper;
import app.theme.SymbolsUtils;
import app.translate.ActivityCallback;
import app.translate.AddDataCallback;
import com.vivo.springkit.nestedScroll.NestedListenerAdapter;
import app.translate.FlagListener;
import app.translate.ResultCallback;
import app.tts.OnlinePlayEngine;
import app.tts.SpeechRecognitionManager;
import app.util.AccessibilityUtil;
import app.util.DataAnalytics;
import app.util.EventTracker;
import app.util.FreeformUtils;
import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.MultiWindowUtil;
import app.util.NetworkUtil2;
import app.util.NightModeUtil;
import app.util.SpUtils;
import app.util.ToastUtil;
import app.util.ViewUtils;
import app.util.ViewVisibilityUtil;
import app.util.WindowUtil;
import app.util2.AudioRouteMonitor;
import app.util2.MainUtils;
import app.util2.TraceReporter;

import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VShadowLayout;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.scrollbar.ScrollBar;
import com.torviria.widget.sheet.BottomSheetDialog;
import com.torviria.widget.vlinearmenu.VLinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.system.translators.view.custom.PlaybackSpeedView;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.bean.MyAsrInfoBean;
import com.vivo.translator.ui.custom.lancontroller.LanSelectController;
import com.vivo.translator.ui.custom.lancontroller.LanSelector;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.activity.MirrorConversationActivity;
import com.vivo.translator.view.activity.PrivacyStatementActivity;
import com.vivo.translator.view.custom.ConvRecordButton;
import com.vivo.translator.view.custom.ConversationLoadMoreFooterView;
import com.vivo.translator.view.custom.CustomLinearLayoutManager;
import com.vivo.translator.view.custom.LanguageTitleView;
import com.vivo.translator.view.custom.NestedScrollRefreshWeatherLayout;
import com.vivo.translator.view.custom.RecordPopup;

import data.store.DataManager;

import dialog2.DialogFactory;

import popup.GuidePopupWindow;

import com.vivo.springkit.nestedScroll.NestedListener;

import playback.PlaybackSpeedSheet;

import popup.ListItemInfo;
import popup.VListPopupWindow;

import responsive.grid.DeviceChecker;

import zalrinix.RecyclerViewZalriNix;
import zalrinix.ScrollPercentCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class ConversationActivity extends BaseActivity implements
        ChatListAdapter.PlaybackController, ColorWheelListener, ActivityCallback {

    /**
     * Log tag shared by every log call in the activity and its inner listeners.
     */
    private static final String TAG = "ConversationActivityLog";
    private static final String PASS_SOURCE = "pass_source";
    private static final String FROM = "from";

    /**
     * Intent extra for the left (source) language code. When it is present, onPreSetup stores it
     * in the conv_left_language preference, replacing the saved choice.
     */
    private static final String V_FROM_LANGUAGE = "v_from_language";
    /**
     * Intent extra for the right (target) language code. When it is present, onPreSetup stores it
     * in the conv_right_language preference.
     */
    private static final String V_TO_LANGUAGE = "v_to_language";
    /**
     * Preference key that onWindowFocusChanged checks. saveBubbleGuideShown sets it to true when
     * the guide popup is dismissed, so the guide stops appearing.
     */
    private static final String BUBBLE_GUIDE_PLAYSETTING_CONVERSATION = "BUBBLE_GUIDE_PLAYSETTING_CONVERSATION";
    /**
     * Fraction of the screen height used as the pull limit for the bottom load-more gesture. For
     * example, a 2400 px screen gives (int)(2400 * 0.21) = 504 px.
     */
    private static final float MAX_DISTANCE_RATIO_FOR_REFRESH = 0.21f;

    /**
     * handleMessage dismisses the record popup directly for this code, without the timeout checks
     * used for MSG_DISMISS_DIALOG.
     */
    private static final int HIDE_DIALOG_TIMER_EVENT = 0;
    /**
     * Posted 200 ms after a record-button tap. Handling it clears btnClicked and restores the
     * tapped button's alpha.
     */
    private static final int MSG_CLICKED = 101;
    /**
     * Recording timeout. Posted DISMISS_TIMER_EVENT ms after a popup opens; if the popup is still
     * showing, it is closed with dismissRecording(false).
     */
    private static final int MSG_DISMISS_DIALOG = 102;
    /**
     * Posted ADD_ITEM_DELAY ms after recording ends. An insert result or onEnd removes it first,
     * so it only fires when neither has arrived by then.
     */
    private static final int MSG_ASR_DEFAULT = 103;
    /**
     * Replays pendingAsrBean as a chat record. The handler reads the bean without a null check, so
     * it must be set before this is sent.
     */
    private static final int MSG_REPLAY_BEAN = 104;
    /**
     * Recording warning. Posted WARNING_TIMER_EVENT ms after a popup opens; it shows a reminder
     * toast if the popup is still showing.
     */
    private static final int MSG_SHOW_WARNING = 105;
    /**
     * Sent 300 ms after each mode switch to rebind every card once the slide animations have
     * settled.
     */
    private static final int MSG_CHOOSE_ALL = 106;
    /**
     * Carries the MyAsrInfoBean from onRecordEnd so the handler can stop TTS when the bean has no
     * recognition info.
     */
    private static final int MSG_RECORD_END = 108;
    /**
     * Triggers updateViewVisibility from the handler.
     */
    private static final int MSG_UPDATE_UI = 109;
    /**
     * Request code checked in onActivityResult to close resultDialog if it is showing.
     */
    private static final int RECORD_BACK = 111;
    /**
     * 110 000 ms, so the warning toast appears ten seconds before the 120 000 ms automatic close.
     */
    private static final int WARNING_TIMER_EVENT = 110 * 1000;
    /**
     * 120 000 ms limit for a single recording popup before MSG_DISMISS_DIALOG closes it.
     */
    private static final int DISMISS_TIMER_EVENT = 120 * 1000;
    /**
     * Delay in ms between onRecordEnd and the MSG_ASR_DEFAULT fallback.
     */
    private static final int ADD_ITEM_DELAY = 200;

    /**
     * Page size for history loading. The query offset is PAGE_COUNT * INIT_PAGE_COUNT, so with
     * PAGE_COUNT 2 the next request asks for 20 records starting at offset 40.
     */
    private final int INIT_PAGE_COUNT = 20;
    /**
     * Number of full pages loaded so far. loadChatHistory increments it only after a page of
     * exactly INIT_PAGE_COUNT records, and onResume resets it to 0 after returning from the mirror
     * screen.
     */
    private int PAGE_COUNT = 0;
    /**
     * Position threshold for loading more history: the scroll listener requests another page once
     * the first visible item is at position 5 or less.
     */
    private final int PRE_PAGE_COUNT = 5;
    /**
     * Most recent language picker built by showLanguagePicker; applyGridWidth pushes new screen
     * types to it while it is showing.
     */
    private LanSelector lanSelectPopup;
    /**
     * Second reference to the picker. Its hidden callback sets this to null, and onDestroy clears
     * it.
     */
    private LanSelector lanPopupRef;

    // 标题栏高度+状态栏高度
    int topOffset;
    private VBlankView mBlankView;
    private RecordPopup mRecordPopup;
    private NestedScrollRefreshWeatherLayout mNestedScrollRefreshWeatherLayout;
    private ConversationLoadMoreFooterView mLoadMoreFooterView;
    private LanguageTitleView title_view;
    private ImageView mRightButton;
    private TextView mSelectAllLayout;
    private TextView mSelectedItemsText;
    private TextView mSelectedItemsText2;
    private VDivider topDivider;
    private VDivider bottomDivider;

    public RecyclerView recyclerView;

    /**
     * Adapter that holds the chat cards. Created once in onPreSetup, then read by nearly every UI
     * method; its displayMode 0 or 1 decides normal or edit behaviour.
     */
    public ChatListAdapter listAdapter;
    private String passSource;
    private VLinearMenuView mDeleteIcon;

    private String originLanguage;
    private String toLanguage;
    private String intentFromLanguage;
    private String intentToLanguage;

    private ConstraintLayout mControlLayout;
    private ConstraintLayout mEditEmptyArea;
    private ConstraintLayout mRootLayout;
    private VShadowLayout mScrollBottom;
    private View mScrollTop;
    private ImageView mScrollTopImg;
    private TextView mScrollTopText;
    private Animatable2.AnimationCallback mAnimationCallback;
    /**
     * Elapsed-realtime start of the current utterance. Set when a long press is released without
     * cancelling and again by MSG_ASR_DEFAULT; cleared to 0 on an error.
     */
    private long mConversationStartTime;
    /**
     * Elapsed-realtime moment each record popup was shown; the final result uses it to compute the
     * request-time trace.
     */
    private long mRecordStartTime;
    /**
     * Tap debounce flag. handleRecordClick ignores a second tap while it is true. MSG_CLICKED
     * clears it 200 ms later, and so does the popup dismissal.
     */
    public boolean btnClicked = false;
    private long mConversationDuration;
    /**
     * Set when recording stops, cleared to 0 in onEnd; it is only written to the log.
     */
    private long mRecordEndTime = 0;
    /**
     * Bean that MSG_REPLAY_BEAN turns into a chat record; it is cleared after use.
     */
    private MyAsrInfoBean pendingAsrBean;
    /**
     * Delay applied to MSG_RECORD_END in onRecordEnd.
     */
    private long mAddItemDelay = 0;
    /**
     * Button last dimmed by a tap, restored to full alpha by MSG_CLICKED.
     */
    private View clickedView = null;
    /**
     * Handler that runs messages through handleMessage; the static MessageHandler keeps only a
     * weak reference to the activity.
     */
    private Handler mHandler = new MessageHandler(new WeakReference<>(this));

    private Dialog resultDialog = null;
    private SmartShotReceiver mSmartShotReceiver;

    /**
     * True from the moment a long-press recording starts until the record popup is dismissed.
     */
    public boolean recordActive = false;
    /**
     * Which side started the latest recording. The traces order the languages as speaker then
     * listener based on it: left means left to right.
     */
    private boolean mLeftSideClicked = false;
    private AudioRouteMonitor headphoneManager;
    /**
     * Ends up true only when headphones were active and media volume was muted at permission time;
     * onStop then turns voice prompts back on.
     */
    private boolean headPhoneConnected = false;
    private long mTtsDuration;
    /**
     * Set between the screen-capture start and finish broadcasts; while true, load-more stays
     * disabled.
     */
    boolean screenCapturing = false;
    /**
     * Grid column count from applyGridWidth; showLanguagePicker passes it to each new picker.
     */
    private int screenType = 1;
    private VListPopupWindow morePopupWindows;
    private Dialog tipDialog;
    private Dialog errorDialog;
    private GuidePopupWindow bubbleGuidePopupWindow;
    private Dialog conversationDialog;
    private BottomSheetDialog playbackDialog;
    private Context context;
    private int screenHeight;
    /**
     * Whether older history may still exist. A short or empty page sets it to false, which stops
     * further top loading.
     */
    private boolean hasMoreTop;
    /**
     * Direction of the latest onScrolled: a negative dy means upward. Only upward scrolling that
     * comes to rest triggers the top page load.
     */
    private boolean isScrollingUp;
    /**
     * Running sum of vertical scroll deltas since setup. Zero means the list sits at its starting
     * position, which drives the top divider.
     */
    private int totalScrollDy;
    /**
     * Makes the fill-screen check in the layout listener run only once, on the first completed
     * layout.
     */
    boolean firstLayout = true;
    /**
     * Result of the first-layout measurement; when false, the list is shifted by topOffset and the
     * scroll-top hint is shown.
     */
    private boolean contentFillsScreen = false;
    /**
     * Top and bottom margins passed to blurHelper with every scroll update.
     */
    private int mBlurMarginTop = 0;
    private int mBlurMarginBottom = 0;
    private com.vivo.widget.hover.HoverEffect hoverEffect;
    /**
     * Single time-stamp card (type 2) reused by each non-top history load; its time is refreshed
     * before it is appended after the page.
     */
    private ChatBean timeBean;
    /**
     * Scratch list that holds one reversed page before it is inserted at the head of the adapter's
     * list.
     */
    private List<ChatBean> tempChatBeans = new ArrayList<>();
    /**
     * Set while a card is waiting to be inserted. Every insert result and onEnd clears it through
     * hideLoading.
     */
    boolean isLoading = false;
    /**
     * Set by jumpToMirror so that the next onResume fades the window back in and reloads the
     * history from page 0.
     */
    private boolean returningFromMirror = false;

    private ConvRecordButton mLeftImgButton;
    private ConvRecordButton mRightImgButton;

    /**
     * Scroll events from the nested refresh layout. They reach blurHelper only when ViewHelper
     * reports the scrollbar feature enabled, so the blur alpha follows the content position.
     */
    private NestedListener mBlurScrollListener = new NestedListenerAdapter() {
        @Override
        public void onNestedScroll(View view, int left, int top, int right, int bottom) {
            if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
                blurHelper.onScrollChanged(recyclerView, mBlurMarginTop, mBlurMarginBottom,
                        title_view, mDeleteIcon, scrollListener);
            }
        }

        @Override
        public void onOverScroll(float offset) {
            // While the list has not scrolled away from its start (total dy of 0 or less), the
            // overscroll offset decides the top divider: a negative offset shows it, anything else
            // hides it.
            if (totalScrollDy <= 0) {
                updateTopDividerVisibility(offset < 0);
            }
            LogUtil2.logInfo(TAG, "mBlurMarginBottom:" + mBlurMarginBottom);
            if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
                blurHelper.calculateNestedScroll(recyclerView, mBlurMarginTop, mBlurMarginBottom,
                        title_view, mDeleteIcon, offset, scrollListener);
            }
        }
    };
    /**
     * Turns list scroll and overscroll positions into alpha values that it reports through
     * scrollListener.
     */
    RecyclerViewZalriNix blurHelper = new RecyclerViewZalriNix();
    /**
     * Receives the alphas computed by blurHelper: the top value fades the title and edit bars, the
     * bottom value fades the control area and scroll-top hint.
     */
    ScrollPercentCallback scrollListener = new ScrollPercentCallback() {
        @Override
        public void onScrollTopCalculated(float alpha) {
            DeviceUtils2.applyAlphaEffect(title_view, alpha);
            DeviceUtils2.applyAlphaEffect(mEditEmptyArea, alpha);
            LogUtil2.logDebug(TAG, "onScrollTopCalculated: topPercent = " + alpha);
        }

        // A bottom alpha of exactly 0 hides the bottom divider; any other value shows it when blur
        // is enabled.
        @Override
        public void onScrollBottomCalculated(float alpha) {
            mDeleteIcon.setVLinearMenuViewBlureAlpha(alpha);
            updateDividerVisibility(alpha != 0.0F);
            DeviceUtils2.applyAlphaEffect(mControlLayout, alpha);
            DeviceUtils2.applyAlphaEffect(mScrollTop, alpha);
            DeviceUtils2.applyAlphaEffect(mScrollTopText, alpha);
            DeviceUtils2.applyAlphaEffect(mScrollTopImg, alpha);
            LogUtil2.logDebug(TAG, "onScrollBottomCalculated: bottomPercent " + alpha);
        }
    };

    /**
     * Insert result for each card passed to listAdapter.addData. Both outcomes cancel the
     * MSG_ASR_DEFAULT fallback, so a real insert is not followed by a second, empty result.
     */
    private AddDataCallback mInsertCallback = new AddDataCallback() {
        // A failed insert also closes a recording popup that is still open.
        @Override
        public void onInsertFailed() {
            mHandler.removeMessages(MSG_ASR_DEFAULT);
            LogUtil2.logDebug(TAG, " start failInsert");
            if (mRecordPopup != null) {
                mRecordPopup.dismissRecording(true);
            }
            if (isLoading) {
                hideLoading();
                isLoading = false;
            }
        }

        @Override
        public void onInsertSuccess() {
            mHandler.removeMessages(MSG_ASR_DEFAULT);

            LogUtil2.logDebug(TAG, " start successInsert");
            if (isLoading) {
                hideLoading();
                isLoading = false;
            }
        }
    };

    /**
     * Runs on every close of a record popup, however it was closed. It restores the right button's
     * touch handling, re-enables both buttons, clears the flags and drops the popup reference so
     * later isShowing checks see null.
     */
    PopupWindow.OnDismissListener mPopupDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            LogUtil2.logDebug(TAG, "in record popup window dismiss callback");
            loadOnLongClick();
            setViewClicked(true);
            btnClicked = false;
            recordActive = false;
            mRecordPopup = null;
        }
    };
    /**
     * Speech-recognition callbacks handed to every RecordPopup; they turn results and errors into
     * chat cards, dialogs, toasts and traces.
     */
    private ResultCallback mASRManagerCallback = new ResultCallback() {
        // Checks branches in a fixed order: missing record permission first, then no network at
        // all, then a network-type error code, then anything else. Only the no-network and
        // network-code branches still pass the bean to onAsrResult, so partial text can still
        // become a card.
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onError(MyAsrInfoBean asrInfo, int errorCode, String desc) {
            LogUtil2.logInfo(TAG, "in onError code: " + errorCode + " msg: " + desc);
            mConversationStartTime = 0;
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            setViewClicked(true);

            // The permission check comes first so that a permission failure is not reported as a
            // network problem; it also counts as a failed insert, which closes the popup.
            if (MainUtils.isNoRecordPermissionError(errorCode)) {
                ToastUtil.showToastFor(context.getResources().getString(R.string.record_sound_no_auth), 1);
                mInsertCallback.onInsertFailed();
                EventTracker.traceEvent("20", 3, -1, errorCode, desc);
            } else if (!NetworkUtil2.isNetworkConnected()) {
                onAsrResult(asrInfo);
                showTipDialog();
                EventTracker.traceEvent("20", 3, -1, errorCode, "NETWORK ERROR: " + desc);
            } else if (MainUtils.isNetworkErrorCode(errorCode)) {
                showNetworkDialog();
                onAsrResult(asrInfo);
                EventTracker.traceEvent("20", 3, -1, errorCode, "isASRNetError:" + desc);
            } else {
                ToastUtil.showToastFor(context.getResources().getString(R.string.asr_session_exception), 1);
                EventTracker.traceEvent("20", 3, -1, errorCode, "isASRNetError:" + desc);
            }
            TraceReporter.traceTransWordsResult(
                    "20", null, getLeftLanguage(), getRightLanguage(), errorCode,
                    1
            );

            // Mode "2" marks a freeform window, "1" a normal one; the result trace records the
            // same pair of values on success.
            String mode = FreeformUtils.isInFreeformMode((Activity) context) ? "2" : "1";
            String leftLan = LanguageUtils2.getLanguageDisplayText(context, getLeftLanguage());
            String rightLan = LanguageUtils2.getLanguageDisplayText(context, getRightLanguage());
            TraceReporter.traceTransResult(
                    "8", mLeftSideClicked ? leftLan : rightLan,
                    mLeftSideClicked ? rightLan : leftLan,
                    errorCode, 1, "0", "0", "0", "0", mode
            );
        }

        // Adds a card whenever the bean carries recognition info. Only a final (isLast) chunk
        // records the success traces and durations; a null bean only logs a trace event.
        @Override
        public void onAsrResult(MyAsrInfoBean asrInfo) {
            LogUtil2.logDebug(TAG, "in callback onAsrResult asrInfo: " + asrInfo);
            if (null == asrInfo) {
                EventTracker.traceEvent("20", 3, -1, -1, "onAsrResult asrInfo is null");
                return;
            }
            if (null != asrInfo.getAsrInfo()) {
                // addChatRecord drops the card when either the text or the translation is empty,
                // so partial chunks without a translation add nothing.
                addChatRecord(context, asrInfo.getCardType(),
                        asrInfo.getAsrInfo().getText(), asrInfo.getAsrInfo().getTranContent());
                if (asrInfo.getAsrInfo().isLast()) {
                    // There are two durations. recordDuration counts from when the record
                    // popup was shown (mRecordStartTime). mConversationDuration counts from
                    // mConversationStartTime, which is set when a long press ends without
                    // cancelling and again by MSG_ASR_DEFAULT.
                    long recordDuration = SystemClock.elapsedRealtime() - mRecordStartTime;
                    // Example: popup shown at 10 000 ms, conversation start at 12 000 ms, final
                    // chunk at 15 000 ms, giving recordDuration 5 000 and mConversationDuration 3
                    // 000.
                    mConversationDuration = SystemClock.elapsedRealtime()
                            - mConversationStartTime;
                    LogUtil2.logInfo(TAG, "conversationDuration = " + mConversationDuration);
                    TraceReporter.traceTransWordsResult(
                            "20", asrInfo.getAsrInfo().getTranContent(), getLeftLanguage(),
                            getRightLanguage(),
                            200, 1
                    );

                    String mode = FreeformUtils.isInFreeformMode((Activity) context) ? "2" : "1";
                    String leftLan = LanguageUtils2.getLanguageDisplayText(context, getLeftLanguage());
                    String rightLan = LanguageUtils2.getLanguageDisplayText(context, getRightLanguage());
                    TraceReporter.traceTransResult("8", mLeftSideClicked ? leftLan : rightLan
                            , mLeftSideClicked ? rightLan : leftLan, 200,
                            1, "0", "0", "0",
                            String.valueOf(mConversationDuration), mode
                    );
                    TraceReporter.traceTransRequestTime("14", getLeftLanguage(), getRightLanguage(),
                            recordDuration, 200, 1
                    );
                } else {
                    EventTracker.traceEvent("20", 3, -1, -1,
                            "onAsrResult asrInfo.getAsrInfo() is null");
                }
            } else {
                EventTracker.traceEvent("20", 3, -1, -1,
                        "onAsrResult asrInfo.getAsrInfo().isLast() is false");
            }
        }

        // Cancelling only re-enables the buttons; the popup's dismiss listener handles the rest.
        @Override
        public void onRecordCancel() {
            setViewClicked(true);
        }

        // End of a recognition session. It undoes the keep-screen-on from onRecordStart,
        // re-enables the buttons and cancels the pending fallback.
        @Override
        public void onEnd() {
            LogUtil2.logDebug(TAG, " in onEnd");
            ScreenUtils.setKeepScreenOn(ConversationActivity.this, false);
            setViewClicked(true);
            mRecordEndTime = 0;
            mHandler.removeMessages(MSG_ASR_DEFAULT);
            if (isLoading) {
                hideLoading();
                isLoading = false;
            }
        }

        // Keeps the screen on for as long as the microphone is live; onEnd switches it off again.
        @Override
        public void onRecordStart(MyAsrInfoBean asrInfo) {
            LogUtil2.logDebug(TAG, " in onRecordStart");
            ScreenUtils.setKeepScreenOn(ConversationActivity.this, true);
        }

        // Posts two delayed messages: MSG_RECORD_END carries the bean after mAddItemDelay, and
        // MSG_ASR_DEFAULT follows after 200 ms unless an insert result or onEnd removes it first.
        @Override
        public void onRecordEnd(MyAsrInfoBean asrInfo) {
            mRecordEndTime = SystemClock.elapsedRealtime();
            Message msg = new Message();
            msg.what = MSG_RECORD_END;
            msg.obj = asrInfo;
            mHandler.sendMessageDelayed(msg, mAddItemDelay);
            LogUtil2.logDebug(TAG, " in onRecordEnd asrInfo: " + asrInfo
                    + "=addDataTime==" + mAddItemDelay
                    + " recordEndTime: " + mRecordEndTime);
            // When MSG_ASR_DEFAULT fires, it restarts mConversationStartTime and sends onAsrResult
            // a MyAsrInfoBean constructed with true.
            mHandler.sendEmptyMessageDelayed(MSG_ASR_DEFAULT, ADD_ITEM_DELAY);
        }
    };

    /**
     * Forwards each message to handleMessage only while the weak reference still resolves. Once
     * the activity has been collected, messages are dropped without effect.
     */
    private static class MessageHandler extends Handler {
        /**
         * Weak reference, so messages still queued after the activity is gone do not keep it in
         * memory.
         */
        private final WeakReference<ConversationActivity> activityRef;

        private MessageHandler(WeakReference<ConversationActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            ConversationActivity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null) {
                return;
            }

            // The no-argument Handler constructor ties the handler to the looper of the thread
            // that builds the activity, so handleMessage runs there.
            activity.handleMessage(msg);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the divider keeps its layout space and nothing shifts
     * when it toggles.
     */
    private void updateTopDividerVisibility(boolean show) {
        if (topDivider != null) {
            topDivider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public ConversationActivity() {
    }

    /**
     * Builds the placeholder card from two string resources with fixed zh-CHS/en codes.
     * loadChatHistory shows it when no history exists.
     */
    public void showEmptyChat() {
        String emptyRequest = AppTranslator.application.getString(R.string.conv_default_item_chinese_text);
        String emptyResponse = AppTranslator.application.getString(R.string.conv_default_item_english_text);
        ChatBean message = new ChatBean(emptyRequest, emptyResponse, 0,
                1, 0,
                "zh-CHS", "en");
        showChatItem(message);
    }

    /**
     * Closes the popup with dismissRecording(true), the same call used for the back key, outside
     * touches and onStop.
     */
    private void dismissRecordPopup() {
        if (mRecordPopup != null && mRecordPopup.isShowing()) {
            mRecordPopup.dismissRecording(true);
        }
    }

    /**
     * Hooks the right button's slide gesture to the current popup. Both callbacks act only while
     * the popup is showing, so they must be bound after showWithRotation.
     */
    private void bindRightLongPress() {
        mRightImgButton.setLongPressRecordCallback(new FlagListener() {
            @Override
            public void onEnabledChanged(boolean isInUpSlideState) {
                LogUtil2.logDebug(TAG, " 222 longClickMoveToWillCancelRecord");
                if (mRecordPopup != null && mRecordPopup.isShowing()) {
                    mRecordPopup.setCardPushDisabled(isInUpSlideState);
                }
            }

            // Runs on release. A cancel calls finishRecording; a normal release calls
            // dismissRecording(false) and marks the conversation start used for the duration
            // trace.
            @Override
            public void onBufferingChanged(boolean isCancel) {
                LogUtil2.logDebug(TAG, " 222 longClickUpToCancelRecord");
                if (mRecordPopup != null && mRecordPopup.isShowing()) {
                    if (isCancel) {
                        mRecordPopup.finishRecording();
                    } else {
                        mRecordPopup.dismissRecording(false);
                        mConversationStartTime = SystemClock.elapsedRealtime();
                        LogUtil2.logInfo(TAG, "right mConversationStartTime = " + mConversationStartTime);
                    }
                    Map<String, String> traceMap = new HashMap<>();
                    traceMap.put("type", "2");
                    DataAnalytics.getInstance().onTrace("002|004|348|086", traceMap);
                }
            }
        });
    }

    /**
     * Same gesture handling as bindRightLongPress for the left button; only the log text differs.
     */
    private void bindLeftLongPress() {
        mLeftImgButton.setLongPressRecordCallback(new FlagListener() {
            @Override
            public void onEnabledChanged(boolean isInUpSlideState) {
                LogUtil2.logDebug(TAG, " 111 longClickMoveToWillCancelRecord " + "isInUpSlideState: " + isInUpSlideState);
                if (mRecordPopup != null && mRecordPopup.isShowing()) {
                    mRecordPopup.setCardPushDisabled(isInUpSlideState);
                }
            }

            @Override
            public void onBufferingChanged(boolean isCancel) {
                LogUtil2.logDebug(TAG, "111 longClickUpToCancelRecord");
                if (mRecordPopup != null && mRecordPopup.isShowing()) {
                    if (isCancel) {
                        mRecordPopup.finishRecording();
                    } else {
                        mRecordPopup.dismissRecording(false);
                        mConversationStartTime = SystemClock.elapsedRealtime();
                        LogUtil2.logInfo(TAG, "left mConversationStartTime = " + mConversationStartTime);
                    }
                    Map<String, String> traceMap = new HashMap<>();
                    traceMap.put("type", "2");
                    DataAnalytics.getInstance().onTrace("002|004|348|086", traceMap);
                }
            }
        });
    }

    /**
     * Enables or disables both buttons together, so the other side cannot open a second popup
     * while one recording is running.
     */
    private void setViewClicked(boolean isClicked) {
        mLeftImgButton.setClickable(isClicked);
        mRightImgButton.setClickable(isClicked);
        mLeftImgButton.setEnabled(isClicked);
        mRightImgButton.setEnabled(isClicked);
        LogUtil2.logDebug(TAG, "setViewClicked " + isClicked);
    }

    /**
     * 滚到列表底部
     */
    private void scrollToBottom() {
        // Guarded because the call is posted and may run after the activity starts finishing or
        // after onDestroy has set recyclerView to null.
        if (!isFinishing() && recyclerView != null) {
            recyclerView.smoothScrollToPosition(listAdapter.getItemCount());
        }
    }

    /**
     * Posted to the decor view so the scroll runs after the popup has been shown and the pending
     * layout pass is done.
     */
    private void scheduleScrollToBottom() {
        getWindow().getDecorView().post(this::scrollToBottom);
    }

    /**
     * Replaces the touch listener that returns true (set while the left side records) with one
     * that returns false, so the right button receives touches again.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void loadOnLongClick() {
        mRightImgButton.setOnTouchListener((v, event) -> false);
    }

    /**
     * Missing extras become null, which onPreSetup treats as "use the saved language". Any
     * exception while reading is only logged.
     */
    private void readIntentExtras(Intent intent) {
        try {
            if (intent == null) {
                LogUtil2.logError(TAG, "intent is null");
                return;
            }
            passSource = intent.getStringExtra(PASS_SOURCE);
            intentFromLanguage = intent.getStringExtra(V_FROM_LANGUAGE);
            intentToLanguage = intent.getStringExtra(V_TO_LANGUAGE);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getIntentData exception " + e);
        }
    }

    /**
     * 调整标题栏的高度
     */
    private void adjustTopInset(View v) {
        // With the custom density, the view gets a fixed app-bar height. Otherwise the status-bar
        // height is added on top of the view's current top; for example, a top of 0 and a status
        // bar of 80 px give a top padding of 80 px.
        if (v == null) {
            return;
        }
        if (DeviceChecker.isCustomDensity(this)) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.appbar_btn_height);
            v.setLayoutParams(params);
        } else {
            v.setPaddingRelative(v.getPaddingStart(), v.getTop() + WindowUtil.getStatusBarHeight(),
                    v.getPaddingEnd(), v.getPaddingBottom());
        }
    }

    /**
     * Plain launch; only the source marker is passed, so the saved languages are used.
     */
    public static void launch(Activity activity, int from) {
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra(FROM, from);
        activity.startActivity(intent);
    }

    /**
     * Launch with a language pair; onPreSetup writes non-empty codes into the preferences before
     * the titles are built.
     */
    public static void launchWithLanguages(Activity activity, int from, String activityName, String from_language, String to_language) {
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra(PASS_SOURCE, activityName);
        intent.putExtra(FROM, from);
        intent.putExtra(V_FROM_LANGUAGE, from_language);
        intent.putExtra(V_TO_LANGUAGE, to_language);
        activity.startActivity(intent);
    }

    /**
     * isScrollTop true prepends an older page and keeps the scroll position. false is the initial
     * load: it adds the time card, rebinds everything and jumps to the last card.
     */
    private void loadChatHistory(final boolean isScrollTop) {
        // The offset grows by INIT_PAGE_COUNT for each full page; after two full pages it is 40.
        DataManager.getInstance().loadChatPageCallback(PAGE_COUNT * INIT_PAGE_COUNT, INIT_PAGE_COUNT,
                new DataManager.LoadCallback() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public <T> void onDataLoaded(T data) {
                        // The load completes asynchronously and may arrive after finish or
                        // onDestroy, which sets recyclerView to null.
                        if (isFinishing() || listAdapter == null || recyclerView == null) {
                            return;
                        }
                        if (null == data) {
                            hasMoreTop = false;
                        } else {
                            List<ChatBean> chatModelArrayList = (List<ChatBean>) data;
                            // An empty page only stops further paging and returns, so the
                            // empty-state checks below do not run for it.
                            if (chatModelArrayList.size() <= 0) {
                                hasMoreTop = false;
                                return;
                            }
                            LogUtil2.logDebug(TAG, "ChatModelArrayList:" + chatModelArrayList.size());
                            // Reversed so that the page reads in display order before it is put at
                            // the head of the list.
                            Collections.reverse(chatModelArrayList);
                            tempChatBeans.clear();
                            tempChatBeans.addAll(chatModelArrayList);
                            // A range insert at position 0 lets RecyclerView keep the visible
                            // cards in place while older cards appear above them.
                            if (isScrollTop) {
                                listAdapter.getChatBeans().addAll(0, tempChatBeans);
                                listAdapter.notifyItemRangeInserted(0, tempChatBeans.size());
                            } else {
                                if (null == timeBean) {
                                    timeBean = new ChatBean(null, null,
                                            2,
                                            0, -1, null, null);
                                }
                                timeBean.setTime(System.currentTimeMillis());
                                tempChatBeans.add(timeBean);
                                listAdapter.getChatBeans().addAll(0, tempChatBeans);
                                listAdapter.notifyDataSetChanged();
                            }
                            // Only a completely full page suggests more data: 20 records move
                            // PAGE_COUNT on by one, while 13 records end paging.
                            if (chatModelArrayList.size() == INIT_PAGE_COUNT) {
                                PAGE_COUNT++;
                                hasMoreTop = true;
                            } else {
                                hasMoreTop = false;
                            }
                        }
                        // With no cards at all, the placeholder conversation is shown instead of
                        // the blank view.
                        if (listAdapter.getItemCount() == 0) {
                            showEmptyChat();
                            ViewVisibilityUtil.setVisible(mBlankView, false);
                        } else if (listAdapter.getItemCount() > 0) {
                            // A first card with an empty source marks the placeholder list, which
                            // gets the blank view and a hidden more button.
                            if (TextUtils.isEmpty(listAdapter.getChatBeans().get(0).getSource())) {
                                mBlankView.setVisibility(View.VISIBLE);
                                mRightButton.setVisibility(View.GONE);
                                mBlankView.show();
                            } else {
                                mBlankView.setVisibility(View.GONE);
                                mRightButton.setVisibility(View.VISIBLE);
                            }
                            // The initial load ends on the newest card; a top load leaves the
                            // position alone.
                            if (!isScrollTop) {
                                recyclerView.scrollToPosition(listAdapter.getItemCount() - 1);
                            }
                        }
                        mRightButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Listens for the system screen-capture start and finish broadcasts. While a capture runs,
     * load-more is turned off so the bottom pull cannot open the mirror screen.
     */
    public class SmartShotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                LogUtil2.logError(TAG, "SmartShotReceiver intent or intent.getAction() is null");
                return;
            }
            switch (intent.getAction()) {
                case "vivo.smartshot.screencapture.start":
                    handleScreenCaptureStart();
                    break;
                case "vivo.smartshot.screencapture.finish":
                    handleScreenCaptureFinish();
                    break;
            }
        }

        /**
         * Sets the flag that onWindowFocusChanged checks, so load-more can also be turned back on
         * when focus returns during a capture.
         */
        private void handleScreenCaptureStart() {
            LogUtil2.logInfo(TAG, "handleScreenCaptureStart--->");
            screenCapturing = true;
            if (mNestedScrollRefreshWeatherLayout != null) {
                mNestedScrollRefreshWeatherLayout.setEnableLoadMore(false);
                LogUtil2.logWarn(TAG, "handleScreenCaptureStart setEnableLoadMore(false)");
            }
        }

        private void handleScreenCaptureFinish() {
            LogUtil2.logInfo(TAG, "handleScreenCaptureFinish--->");
            screenCapturing = false;
            if (mNestedScrollRefreshWeatherLayout != null) {
                mNestedScrollRefreshWeatherLayout.setEnableLoadMore(true);
                LogUtil2.logWarn(TAG, "handleScreenCaptureFinish setEnableLoadMore(true)");
            }
        }
    }

    /**
     * Offline: the network error dialog is stored in tipDialog. Online: only a toast appears, and
     * the earlier tipDialog (possibly null) is returned. It returns null once the activity is
     * finishing or destroyed.
     */
    public Dialog showNetworkDialog() {
        if (isFinishing() || isDestroyed()) {
            return null;
        }
        if (!NetworkUtil2.isNetworkConnected()) {
            tipDialog = DialogHelper.showNetworkErrorDialog(context);
        } else {
            String str = getResources().getString(R.string.network_bad);
            ToastUtil.showShortToast(str);
        }

        return tipDialog;
    }

    /**
     * 显示录音异常error dialog
     */
    public void showErrorDialog(String source, View.OnClickListener listener) {
        // Only one error dialog at a time; while one is showing, further calls do nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }

        errorDialog = DialogHelper.showTranslateExitDialog(this,
                listener);
    }

    /**
     * Shows the network tip dialog only when there is no connection. The record paths then read
     * tipDialog.isShowing() to abort before opening a popup.
     */
    private void showTipDialog() {
        if (!isFinishing() && !isDestroyed() && !NetworkUtil2.isNetworkConnected()) {
            tipDialog = DialogHelper.showNetworkErrorDialogWithReport(context, "14");
        }
    }

    /**
     * 权限校验后长按录音
     */
    @SuppressLint("ClickableViewAccessibility")
    private void requestRecordPermission(View view, boolean linkLeft) {
        // Long-press path. The permission helper runs onGranted directly or after the grant. A
        // refused permission with rationale shows the permission dialog instead.
        PermissionsHelper.getInstance().requestRecordAudioWithRationale(ConversationActivity.this,
                true, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showTipDialog();
                        // Offline with the tip dialog up, recording stops here before the buttons
                        // are disabled.
                        if (tipDialog != null && tipDialog.isShowing()) {
                            return;
                        }
                        // Disables both buttons and stops playback before the microphone opens, so
                        // TTS audio is not recorded.
                        setViewClicked(false);
                        TTSPlayUtils.stopTts();
                        recordActive = true;
                        if (null != headphoneManager) {
                            headphoneManager.setLeftSide(linkLeft);
                        }
                        mLeftSideClicked = linkLeft;
                        // For a left recording, the right button is disabled and its touches are
                        // swallowed until the popup's dismiss listener restores them.
                        if (linkLeft) {
                            mRightImgButton.setEnabled(false);
                            mRightImgButton.setOnTouchListener((v, event) -> true);
                            LogUtil2.logDebug(TAG, "longclick left bottom button to record ");
                            // Left side: speech in the left language, translated to the right one,
                            // card side 0, no extra rotation.
                            mRecordPopup = new RecordPopup(ConversationActivity.this,
                                    mASRManagerCallback, getLeftLanguage(), getRightLanguage(),
                                    0, false, true,
                                    0, true);
                            TraceReporter.traceTransWordsInput(
                                    "20", null, getLeftLanguage(), getRightLanguage(), 1
                            );
                        } else {
                            LogUtil2.logDebug(TAG, "longclick right bottom button to record");
                            // Right side: the language order is reversed and the card side is 1.
                            mRecordPopup = new RecordPopup(ConversationActivity.this,
                                    mASRManagerCallback, getRightLanguage(), getLeftLanguage(),
                                    1, false, false,
                                    0, true);
                            TraceReporter.traceTransWordsInput(
                                    "20", null, getRightLanguage(), getLeftLanguage(), 1
                            );
                        }
                        mRecordPopup.showWithRotation(view, 0);
                        // Taken after the popup is shown, so recordDuration measures from the
                        // visible popup.
                        mRecordStartTime = SystemClock.elapsedRealtime();
                        mRecordPopup.setOnDismissListener(mPopupDismissListener);
                        scheduleScrollToBottom();
                        // Restarts both timers for this popup: the warning at 110 s and the
                        // automatic close at 120 s.
                        mHandler.removeMessages(MSG_DISMISS_DIALOG);
                        mHandler.removeMessages(MSG_SHOW_WARNING);
                        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, DISMISS_TIMER_EVENT);
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_WARNING, WARNING_TIMER_EVENT);
                        // Bound only after the popup exists, because the gesture callbacks act on
                        // mRecordPopup.
                        if (linkLeft) {
                            bindLeftLongPress();
                        } else {
                            bindRightLongPress();
                        }
                    }

                    @Override
                    public void onShowRationale() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        DialogHelper.showPermissionDialog(ConversationActivity.this, 7);
                    }
                });
    }

    /**
     * Tap path. A second tap within the 200 ms MSG_CLICKED window is ignored, and the tapped
     * button is dimmed to 0.4 alpha until then.
     */
    private void handleRecordClick(View view, boolean isLeft) {
        PermissionsHelper.getInstance().requestRecordAudio(ConversationActivity.this, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (btnClicked) {
                    LogUtil2.logDebug(TAG, "left/right btn click isClicked: " + btnClicked);
                    return;
                }
                btnClicked = true;
                // The dim and the debounce apply even when the offline check below then stops the
                // recording.
                view.setAlpha(0.4f);
                clickedView = view;
                mHandler.sendEmptyMessageDelayed(MSG_CLICKED, 200);
                showTipDialog();
                if (tipDialog != null && tipDialog.isShowing()) {
                    return;
                }
                if (null != headphoneManager) {
                    headphoneManager.setLeftSide(isLeft);
                }
                setViewClicked(false);
                TTSPlayUtils.stopTts();
                mLeftSideClicked = isLeft;
                if (isLeft) {
                    LogUtil2.logDebug(TAG, "left btn click isClicked: " + btnClicked);
                    // The popup rotation is the display rotation index times 90, so ROTATION_90
                    // (1) gives 90 degrees. The fourth argument is true here, where the long-press
                    // path passes false.
                    mRecordPopup = new RecordPopup(ConversationActivity.this,
                            mASRManagerCallback, getLeftLanguage(), getRightLanguage(),
                            0,
                            true, true,
                            context.getDisplay().getRotation() * 90,
                            true
                    );
                    TraceReporter.traceTransWordsInput(
                            "20", null, getLeftLanguage(), getRightLanguage(), 1
                    );
                } else {
                    LogUtil2.logDebug(TAG, "right btn click isClicked: " + btnClicked);
                    mRecordPopup = new RecordPopup(ConversationActivity.this,
                            mASRManagerCallback, getRightLanguage(), getLeftLanguage(),
                            1, true, false,
                            context.getDisplay().getRotation() * 90,
                            true
                    );
                    TraceReporter.traceTransWordsInput(
                            "20", null, getRightLanguage(), getLeftLanguage(), 1
                    );
                }
                // The same timer and dismiss wiring as the long-press path follows, but no gesture
                // callback is bound for taps.
                mRecordPopup.showWithRotation(view, 0);
                mRecordStartTime = SystemClock.elapsedRealtime();
                mRecordPopup.setOnDismissListener(mPopupDismissListener);
                scheduleScrollToBottom();
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
                mHandler.removeMessages(MSG_SHOW_WARNING);
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, DISMISS_TIMER_EVENT);
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_WARNING, WARNING_TIMER_EVENT);
            }

            @Override
            public void onShowRationale() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                DialogHelper.showPermissionDialog(ConversationActivity.this, 7);
            }
        });
    }

    private void onLeftButtonClick(View view) {
        handleRecordClick(view, true);
    }

    /**
     * Returning true consumes the long click, so the tap handler does not also fire.
     */
    private boolean onLeftButtonLongClick(View view) {
        requestRecordPermission(view, true);
        return true;
    }

    private void onRightButtonClick(View view) {
        handleRecordClick(view, false);
    }

    private boolean onRightButtonLongClick(View view) {
        requestRecordPermission(view, false);
        return true;
    }

    @Override
    protected boolean isGridNotSupported() {
        return false;
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {

    }

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.conv_main;
    }

    /**
     * Sends the user to the privacy statement first. The source and the intent languages go along
     * so they can be passed back, and this activity finishes without a transition animation.
     */
    private void openPrivacyStatement() {
        Intent intent = new Intent(this, PrivacyStatementActivity.class);
        intent.putExtra("privacy_source", "converse");
        intent.putExtra(PASS_SOURCE, passSource);
        intent.putExtra(V_FROM_LANGUAGE, intentFromLanguage);
        intent.putExtra(V_TO_LANGUAGE, intentToLanguage);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 耳机逻辑
     */
    @Override
    public void onHeadphoneModeChanged(boolean isShowToast) {
        // Headphone toasts appear only while the activity is resumed.
        LogUtil2.logInfo(TAG, "toastIfNeed " + isShowToast);
        if (isResumed) {
            if (headphoneManager != null) {
                headphoneManager.toastIfNeeded(isShowToast);
            }
        }
    }

    @Override
    public void onShowGuide() {
        headphoneManager.showGuide(context);
    }

    /**
     * Language names come from the preferences rather than the fields, matching getLeftLanguage
     * and getRightLanguage. Card type 0 (left speaker) keeps from/to order and type 1 swaps the
     * names; other types are ignored. With zh-CHS/en, a type 1 card gets the English name first.
     */
    private void addChatRecord(Context context, int cardType, String from, String to) {
        String fromLan = SpUtils.getString(AppTranslator.application,
                "conv_left_language", "zh-CHS");
        String toLan = SpUtils.getString(AppTranslator.application,
                "conv_right_language", "en");
        String fromName = LanguageUtils2.getLanguageDisplayText(context, fromLan);
        String toName = LanguageUtils2.getLanguageDisplayText(context, toLan);
        if (cardType == 0) {
            ChatBean message = new ChatBean(from, to, cardType,
                    1, cardType,
                    fromName, toName
            );
            if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
                appendChat(message);
            }
        } else if (cardType == 1) {
            ChatBean message = new ChatBean(from, to, cardType,
                    1, cardType,
                    toName, fromName
            );
            if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
                appendChat(message);
            }
        }
    }

    /**
     * Dismiss listener of the more popup; showMorePopup disables the button while the popup is up.
     */
    private void enableRightTitleButton() {
        mRightButton.setEnabled(true);
    }

    /**
     * Reveals the list and the more button, then hands the card to the adapter. The adapter
     * reports the outcome through mInsertCallback, which clears the loading state and the fallback
     * message.
     */
    private void appendChat(ChatBean message) {
        if (listAdapter == null || recyclerView == null) {
            return;
        }
        mBlankView.setVisibility(View.GONE);
        mRightButton.setVisibility(View.VISIBLE);
        listAdapter.addData(message, mInsertCallback);
        recyclerView.smoothScrollToPosition(listAdapter.getItemCount() - 1);
    }

    /**
     * Edit mode hides every scroll hint. Otherwise the top hint follows canScrollUp, and the
     * bottom button appears once the list is more than 80% of the screen height from its bottom;
     * 2400 px gives a threshold of 1920 px.
     */
    private void updateViewVisibility() {
        if (listAdapter.displayMode == 1) {
            ViewVisibilityUtil.setVisible(mScrollTopImg, false);
            ViewVisibilityUtil.setVisible(mScrollTopText, false);
            ViewVisibilityUtil.setVisible(mScrollTop, false);
            ViewVisibilityUtil.setVisible(mScrollBottom, false);
        } else {
            boolean isAtTop = ViewVisibilityUtil.canScrollUp(recyclerView);
            ViewVisibilityUtil.setVisible(mScrollTopImg, isAtTop);
            ViewVisibilityUtil.setVisible(mScrollTopText, isAtTop);
            ViewVisibilityUtil.setVisible(mScrollTop, isAtTop);
            ViewVisibilityUtil.setVisible(mScrollBottom,
                    !ViewVisibilityUtil.isNearBottom(recyclerView, (int) (screenHeight * 0.8)));
        }
    }

    /**
     * Adds a card and lets the adapter scroll to it; ignored before setup or after onDestroy.
     */
    private void showChatItem(ChatBean message) {
        if (listAdapter != null && recyclerView != null) {
            listAdapter.addMessageAndScroll(message, recyclerView);
        }
    }

    /**
     * Paired with keepScreenOn; called when TTS playback completes, stops, fails or reports an
     * error.
     */
    private void releaseScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Dismiss listener of the bubble guide; the preference it sets stops onWindowFocusChanged from
     * showing the guide again.
     */
    private void saveBubbleGuideShown() {
        SpUtils.putPreference(context, BUBBLE_GUIDE_PLAYSETTING_CONVERSATION, Boolean.TRUE);
    }

    /**
     * Every focus change shows the guide until its dismissal sets the preference; showBubbleGuide
     * skips when one is already showing. A regained focus during a capture turns load-more back
     * on.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        boolean hasShow = (boolean) SpUtils.getPreference(this, BUBBLE_GUIDE_PLAYSETTING_CONVERSATION,
                false);
        if (!hasShow) {
            showBubbleGuide();
        }
        LogUtil2.logInfo(TAG, "onWindowFocusChanged hasFocus: " + hasFocus);
        if (hasFocus && screenCapturing) {
            if (mNestedScrollRefreshWeatherLayout != null) {
                mNestedScrollRefreshWeatherLayout.setEnableLoadMore(true);
                LogUtil2.logInfo(TAG, ">>> setEnableLoadMore(true)");
            }
        }
    }

    /**
     * Guide bubble anchored to the more button, with a top-right arrow, closing on its own.
     */
    private void showBubbleGuide() {
        if (bubbleGuidePopupWindow != null && bubbleGuidePopupWindow.isShowing()) {
            return;
        }
        bubbleGuidePopupWindow = new GuidePopupWindow(context,
                getResources().getDimensionPixelSize(R.dimen.text_professional_tab_height));
        bubbleGuidePopupWindow.setTipText(getString(R.string.conversion_bubble_guide_text));
        bubbleGuidePopupWindow.setArrowGravity(Gravity.TOP | Gravity.RIGHT);
        bubbleGuidePopupWindow.setAutoDismiss(true);
        bubbleGuidePopupWindow.showAt(mRightButton, 0, 0);
        bubbleGuidePopupWindow.setOnDismissListener(this::saveBubbleGuideShown);
    }

    /**
     * Set when a tapped TTS playback starts, so the screen stays on for its duration.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 注销截屏广播
     */
    private void releaseSpeechResources() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example after a failed registration, so the call is wrapped.
        if (mSmartShotReceiver != null) {
            try {
                unregisterReceiver(mSmartShotReceiver);
                LogUtil2.logInfo(TAG, "unregisterSmartShotReceiver");
            } catch (Exception e) {
                LogUtil2.logInfo(TAG, "unregisterSmartShotReceiver exception: " + e.getMessage());
            }
        }
    }

    /**
     * A count of 0 or 1 uses the single-item message; larger counts fill the plural format, for
     * example 3 gives the "3 items" text.
     */
    private void showClearDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (conversationDialog != null && conversationDialog.isShowing()) {
            return;
        }
        int size = listAdapter.getCheckedCount();
        String message = getString(R.string.conversation_history_delete_single_ps);
        if (size > 1) {
            message = String.format(getString(R.string.conversation_history_delete_mulitply_ps),
                    size);
        }

        conversationDialog = DialogFactory.showConfirmDialog(ConversationActivity.this, message, getString(
                R.string.conversation_clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClearConfirmed(dialog, which);
            }
        });
    }

    /**
     * Confirm handler: delete first, then close the dialog.
     */
    private void onClearConfirmed(DialogInterface dialog, int which) {
        deleteSelectedRecords();
        dialog.dismiss();
    }

    /**
     * One or no remaining card counts as empty and shows the blank view. Otherwise the edit-bar
     * texts reset. Both paths return to normal mode.
     */
    private void deleteSelectedRecords() {
        listAdapter.deleteSelectedItems();
        LogUtil2.logDebug(TAG, "mListAdapter.getItemCount():" + listAdapter.getItemCount());
        if (listAdapter.getItemCount() <= 1) {
            mBlankView.setVisibility(View.VISIBLE);
            mBlankView.show();
            mRightButton.setVisibility(View.GONE);
        } else {
            mBlankView.setVisibility(View.GONE);
            mRightButton.setVisibility(View.VISIBLE);
            mSelectAllLayout.setText(getString(R.string.conversation_selected_all));
            mSelectedItemsText2.setText(getString(R.string.conversation_selected_items_ps));
            mDeleteIcon.setMenuItemSelected(0, false);
        }
        switchTitleMode(0);
    }

    /**
     * 停止数据加载
     */
    private void hideLoading() {
        // Clears the adapter's last loading card as well as the flag.
        LogUtil2.logDebug(TAG, " hideLoading");
        isLoading = false;
        listAdapter.clearLastLoading();
    }

    /**
     * 从隐私页带 privacy 标记进入时初始化SDK
     */
    private void initSdk() {
        // onNewIntent also calls this, so a relaunch carrying the privacy extra initialises the
        // SDK too.
        Intent intent = getIntent();
        if (intent != null) {
            try {
                String flag = intent.getStringExtra("privacy");
                LogUtil2.logDebug(TAG, "initSdk : flag = " + flag);
                if ("privacy".equals(flag)) {
                    TranslateApplication.getInstance().initSdk();
                }
            } catch (Exception e) {
                LogUtil2.logException(TAG, "initSdk error : ", e);
            }
        }
    }

    /**
     * A new popup is built on every call, after any showing one is dismissed. Item 0 is edit and
     * item 1 playback settings; the more button stays disabled until the popup closes.
     */
    private void showMorePopup(ImageView anchor) {
        LogUtil2.logDebug(TAG, "MorePopupWindow show More Popu");
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (morePopupWindows != null && morePopupWindows.isShowing()) {
            morePopupWindows.dismiss();
        }
        morePopupWindows = new VListPopupWindow(this);
        List<ListItemInfo> items = new ArrayList<>();
        items.add(new ListItemInfo(getString(R.string.common_edit)));
        items.add(new ListItemInfo(getString(R.string.playback_setting)));
        morePopupWindows.setItems(items);
        morePopupWindows.setSelection(0);
        morePopupWindows.setAnchorView(anchor);
        morePopupWindows.setOnItemClickListener(this::onMorePopupItemClick);
        morePopupWindows.show();
        morePopupWindows.setDimEnabled(true);
        mRightButton.setEnabled(false);
        morePopupWindows.setOnDismissListener(this::enableRightTitleButton);
        Map<String, String> map = new HashMap<>();
        map.put("source", "14");
        map.put("text_type", "3");
        map.put("type", "more");
        DataAnalytics.getInstance().onTrace("086|7|5|10", map);
    }

    private void onMorePopupItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil2.logDebug(TAG, "position" + position + "==" + view.getId());
        // Position 0 enters edit mode, unless the list is already in edit mode; any other position
        // opens the speed sheet.
        if (position == 0) {
            if (listAdapter.displayMode == 1) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            DataAnalytics.getInstance().onEvent("086|10|2|10", map);
            switchTitleMode(1);
        } else {
            showPlaybackSpeedDialog();
        }
        morePopupWindows.dismiss();
    }

    @SuppressLint("InflateParams")
    private void showPlaybackSpeedDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (playbackDialog != null && playbackDialog.isShowing()) {
            playbackDialog.dismiss();
        }

        // Resets the adapter's playing state and stops TTS so no card keeps playing behind the
        // sheet.
        TTSPlayUtils.updateChartBean(0, 0);
        TTSPlayUtils.stopTts();
        // The sheet and its view are created once and reused; its audition always plays with "en".
        if (playbackDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.speed_main, null);
            PlaybackSpeedView speedView = (PlaybackSpeedView) view.findViewById(R.id.playback_speed_view);
            playbackDialog = PlaybackSpeedSheet.INSTANCE.createSpeedSheet(this, view, "en", "14",
                    new PlaybackSpeedView.PlaybackSpeedListener() {
                        @Override
                        public void onAudition() {
                            speedView.startAudition("en");
                        }
                    });
        }

        // After showing the sheet, the edit-bar texts are recoloured with the system primary
        // colour.
        playbackDialog.show();
        updateTitleColor(ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor());
        Map<String, String> map = new HashMap<>();
        map.put("source", "14");
        DataAnalytics.getInstance().onTrace("086|20|1|10", map);

    }

    /**
     * Edit-bar texts follow the system theme colour; errors from setting it are logged and
     * ignored.
     */
    private void updateTitleColor(int color) {
        if (mSelectAllLayout != null && mSelectedItemsText != null) {
            try {
                mSelectAllLayout.setTextColor(color);
                mSelectedItemsText.setTextColor(color);
            } catch (Exception e) {
                LogUtil2.logError(TAG, "onSystemColorWheelChanged fail " + e);
            }
        }
    }

    /**
     * 上拉加载时根据偏移量显示顶部提示
     */
    private void updateScrollTopVisibility(int offset) {
        // Normal mode only, driven by the footer's pull offset: the arrow hides from 10 px and the
        // text from 26 dp. At 3x density, 26 dp is 78 px, so an offset of 40 hides the arrow but
        // keeps the text.
        if (listAdapter.displayMode == 0) {
            ViewVisibilityUtil.setVisible(mScrollTopImg, offset < 10);
            ViewVisibilityUtil.setVisible(mScrollTopText, offset < WindowUtil.dpToPx(26.0F));
        }
    }

    /**
     * Wires the buttons and adapter listeners, the paging scroll listener and the bottom pull. It
     * must run after screenHeight is known, because the pull limits are derived from it.
     */
    private void setupListeners() {
        if (mDeleteIcon != null) {
            mDeleteIcon.setMenuItemClickListener(new VLinearMenuView.MenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position) {
                    mDeleteIcon.setSeletedState(false);
                    showClearDialog();
                }
            });
        }
        mLeftImgButton.setOnClickListener(this::onLeftButtonClick);
        mLeftImgButton.setOnLongClickListener(this::onLeftButtonLongClick);
        // Jumps straight to the last card without animation and shows the top hint at once.
        mScrollBottom.setOnClickListener(new VShadowLayout.OnShadowClickListener() {
            @Override
            public void onShadowClick() {
                if (listAdapter != null && listAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(listAdapter.getItemCount() - 1);
                    ViewVisibilityUtil.setVisible(mScrollTopImg, true);
                    ViewVisibilityUtil.setVisible(mScrollTopText, true);
                    ViewVisibilityUtil.setVisible(mScrollTop, true);
                }
            }
        });
        mRightImgButton.setOnClickListener(this::onRightButtonClick);
        mRightImgButton.setOnLongClickListener(this::onRightButtonLongClick);
        listAdapter.setActionListener(new ChatListAdapter.ItemActionListener() {
            @Override
            public void onTranslateError(String source, View.OnClickListener listener) {
                if (isFinishing()) {
                    return;
                }
                showErrorDialog("14", listener);
            }

            @Override
            public void onServiceError(String source) {
                if (isFinishing()) {
                    return;
                }
                ToastUtil.showToastFor(context.getResources().getString(R.string.translate_conv_net_problem), 1);
            }
        });
        // The label flips to "deselect all" only when the checked count reaches the source card
        // count; for example, 5 of 5 flips it, 4 of 5 does not.
        listAdapter.setSelectionListener(new ChatListAdapter.SelectionListener() {
            @Override
            public void onCheckedCountChanged(int count) {
                LogUtil2.logDebug(TAG, "hashMap" + count);
                if (count > 0) {
                    mSelectedItemsText2.setText(String.format(getString(R.string.conversation_selected_items),
                            count));
                    mDeleteIcon.setMenuItemSelected(0, true);
                } else {
                    mSelectedItemsText2.setText(getString(R.string.conversation_selected_items_ps));
                    mDeleteIcon.setMenuItemSelected(0, false);
                }
                if (count > 0 && count >= listAdapter.getSourceItemCount()) {
                    mSelectAllLayout.setText(getString(R.string.conversation_selected_all_no));
                } else {
                    mSelectAllLayout.setText(getString(R.string.conversation_selected_all));
                }
            }

            @Override
            public void onItemLongClicked() {
                if (listAdapter.displayMode == 1) {
                    return;
                }
                switchTitleMode(1);
            }
        });
        // At rest (state 0), an upward scroll near the top loads the next page, and the playing
        // card is rebound if it is on screen so its icon state is refreshed.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                    if (layoutManager != null) {
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        int playingIndex = listAdapter.getPlayingPosition();
                        LogUtil2.logDebug(TAG, "playingCardIndex = " + playingIndex + " firstVisible: "
                                + firstVisible + " lastVisible: " + lastVisible);
                        // All three must hold: within PRE_PAGE_COUNT of the top, more pages
                        // expected, and the last movement upward.
                        if (firstVisible <= PRE_PAGE_COUNT && hasMoreTop && isScrollingUp) {
                            loadChatHistory(true);
                        } else {
                            LogUtil2.logDebug(TAG, "没有更多数据了,PAGE_COUNT:" + PAGE_COUNT);
                        }
                        // -1 means nothing is playing.
                        if (playingIndex == -1) {
                            return;
                        }
                        if (playingIndex >= firstVisible && listAdapter.getPlayingPosition() <= lastVisible) {
                            listAdapter.notifyItemChanged(listAdapter.getPlayingPosition());
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Records the direction for the next idle check and refreshes the scroll hints on
                // every frame of movement.
                isScrollingUp = dy < 0;
                updateViewVisibility();
            }
        });
        ConversationLoadMoreFooterView.FootListener footListener = this::updateScrollTopVisibility;
        // The pull past the bottom is capped at MAX_DISTANCE_RATIO_FOR_REFRESH of the screen, and
        // releasing it as a load-more opens the mirror screen.
        mNestedScrollRefreshWeatherLayout.setMaxPullDistance((int) (screenHeight * MAX_DISTANCE_RATIO_FOR_REFRESH));
        mNestedScrollRefreshWeatherLayout.setOnLoadMoreListener(this::jumpToMirror);
        mLoadMoreFooterView.setFootListener(footListener);
        mLoadMoreFooterView.setMaxDistance(screenHeight * MAX_DISTANCE_RATIO_FOR_REFRESH);
    }

    /**
     * BaseActivity hook for view styling. It chooses the blur or solid backgrounds, attaches
     * mBlurScrollListener, tracks total scroll for the top divider and pads the control area. It
     * returns early when the control layout is missing.
     */
    @Override
    protected void onSetupListeners() {
        super.onSetupListeners();
        if (topDivider != null) {
            topDivider.bringToFront();
        }
        if (mControlLayout == null) {
            LogUtil2.logError(TAG, "control_layout is null");
            return;
        }

        DeviceUtils2.setMaterialEnabled(title_view, false);
        DeviceUtils2.setMaterialEnabled(mEditEmptyArea, false);
        DeviceUtils2.setMaterialEnabled(mDeleteIcon, false);
        DeviceUtils2.setMaterialEnabled(mControlLayout, false);
        DeviceUtils2.setMaterialEnabled(mScrollTop, false);
        DeviceUtils2.setMaterialEnabled(mScrollTopText, false);
        DeviceUtils2.setMaterialEnabled(mScrollTopImg, false);
        ViewHelper blurConfig = ViewHelper.INSTANCE;
        LogUtil2.logInfo(TAG, "isBlurEnable:" + blurConfig.isScrollbarEnabled());
        // When blur is applied, each callback sets that bar's alpha to 0, and scrollListener then
        // drives it.
        if (blurConfig.isScrollbarEnabled()) {
            DeviceUtils2.applyBlur(title_view, 2, null, false, this::fadeInTitle);
            DeviceUtils2.applyBlur(mEditEmptyArea, 2, null, false, this::fadeInEditBar);
            DeviceUtils2.applyBlur(mControlLayout, 0, null, false, this::fadeInControls);
        } else {
            // 未开启背景模糊时隐藏底部分割线
            updateDividerVisibility(false);
            ViewUtils.setViewBackgroundColor(title_view,
                    getColor(R.color.conversation_container));
            ViewUtils.setViewBackgroundColor(mEditEmptyArea,
                    getColor(R.color.conversation_container));
            ViewUtils.setViewBackgroundColor(mControlLayout,
                    getColor(R.color.conversation_container));
        }
        if (mNestedScrollRefreshWeatherLayout != null) {
            mNestedScrollRefreshWeatherLayout.setNestedListener(mBlurScrollListener);
        }

        // 累计滚动距离，用于控制顶部分割线
        if (recyclerView != null) {
            // Separate from the paging listener: it sums dy, and each scroll-state change shows
            // the top divider unless the total is back to 0.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    LogUtil2.logDebug(TAG, "mRecyclerViewTotalDy:" + totalScrollDy);
                    updateTopDividerVisibility(totalScrollDy != 0);
                }

                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    totalScrollDy += dy;
                }
            });
        }
        // Bottom padding equals the navigation bar height, or a fixed control height in
        // multi-window. The list padding is posted so it reads the control height after layout.
        if (mControlLayout != null) {
            int height = WindowUtil.getNavigationBarHeight(this);
            if (MultiWindowUtil.isMultiWindow()) {
                height = ResUtils.getDimensionPixelSizeRes(this, R.dimen.control_layout_height);
            }
            mControlLayout.setPaddingRelative(mControlLayout.getPaddingStart(),
                    0, mControlLayout.getPaddingEnd(), height);
            mControlLayout.post(this::updateListPadding);
        } else {
            LogUtil2.logError(TAG, "control_layout is null");
        }
    }

    /**
     * Starts the title at alpha 0 when blur succeeded; the blur scroll callbacks bring it in.
     */
    private void fadeInTitle(boolean applied) {
        if (applied) {
            DeviceUtils2.applyAlphaEffect(title_view, 0.0F);
        }
    }

    private void fadeInEditBar(boolean applied) {
        if (applied) {
            DeviceUtils2.applyAlphaEffect(mEditEmptyArea, 0.0F);
        }
    }

    private void fadeInControls(boolean applied) {
        if (applied) {
            DeviceUtils2.applyAlphaEffect(mControlLayout, 0.0F);
        }
    }

    /**
     * With blur off, the bottom divider always stays invisible; with blur on, it follows the
     * argument.
     */
    private void updateDividerVisibility(boolean show) {
        if (bottomDivider == null) {
            LogUtil2.logError(TAG, "refreshBottomDivider divider is null");
            return;
        }
        if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
            // 背景模糊开启时才显示分割线
            bottomDivider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        } else {
            bottomDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recomputes size-dependent state after a configuration change. The one-shot layout listener
     * refreshes the hints and blur once the new layout exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil2.logDebug(TAG, "onConfigurationChanged");
        updateBackground();
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateViewVisibility();
                if (ViewHelper.INSTANCE.isScrollbarEnabled() && blurHelper != null) {
                    blurHelper.onScrollChanged(recyclerView, mBlurMarginTop, mBlurMarginBottom,
                            title_view, mDeleteIcon, scrollListener);
                }
                // Removed inside its own callback so it runs only for the first layout after the
                // change.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Height taken from the new configuration in dp and converted to pixels, so the pull
        // limits below match the new size.
        screenHeight = WindowUtil.dpToPx(newConfig.screenHeightDp);
        mNestedScrollRefreshWeatherLayout.setMaxPullDistance((int) (screenHeight * MAX_DISTANCE_RATIO_FOR_REFRESH));
        mLoadMoreFooterView.setMaxDistance(screenHeight * MAX_DISTANCE_RATIO_FOR_REFRESH);
        if (null != listAdapter) {
            dismissMorePopup();
            int orientation = WindowUtil.getScreenOrientation();
            // A changed orientation means every card needs its other layout, hence the full
            // rebind.
            if (listAdapter.getLayoutType() != orientation) {
                listAdapter.setLayoutType(orientation);
                listAdapter.notifyDataSetChanged();
            }
        }
        if (listAdapter != null) {
            listAdapter.setBottomButtonHeight(
                    getResources().getDimensionPixelSize(
                            R.dimen.bottom_message_button_height)
            );
        }

        if (mControlLayout != null) {
            int height = WindowUtil.getNavigationBarHeight(this);
            if (MultiWindowUtil.isMultiWindow()) {
                height = ResUtils.getDimensionPixelSizeRes(this, R.dimen.control_layout_height);
            }
            mControlLayout.setPaddingRelative(mControlLayout.getPaddingStart(),
                    0, mControlLayout.getPaddingEnd(), height);
        } else {
            LogUtil2.logError(TAG, "onConfigurationChanged control_layout is null");
        }
        if (title_view != null) {
            title_view.setTitleMargin(this);
        }

        // An open record popup is moved to its new position instead of being closed.
        if (mRecordPopup != null && mRecordPopup.isShowing()) {
            mRecordPopup.update(mRecordPopup.getXOffset(),
                    mRecordPopup.computeYOffset(0), -1, -1);
        }
    }

    /**
     * Setup entry point. Without the app_init preference, the privacy page opens and nothing else
     * is built. Otherwise views are found in dependency order (title bar before the list,
     * mScrollBottom before setupListeners and updateBackground), the language pair is resolved and
     * the first page is loaded.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onPreSetup() {
        super.onPreSetup();

        boolean isAppInit = (boolean) SpUtils.getPreference(AppTranslator.application,
                "app_init", false);

        readIntentExtras(getIntent());
        // Returning here leaves the fields null; openPrivacyStatement has already called finish.
        if (!isAppInit) {
            openPrivacyStatement();
            return;
        }
        initSdk();

        // context must be set before initTitleBar and the language display lookups that use it.
        context = this;
        initTitleBar();
        bottomDivider = (VDivider) findViewById(R.id.divider_bottom);
        mControlLayout = (ConstraintLayout) findViewById(R.id.control_layout);
        mDeleteIcon = (VLinearMenuView) findViewById(R.id.iv_trans_text_delete);
        mNestedScrollRefreshWeatherLayout = (NestedScrollRefreshWeatherLayout) findViewById(R.id.refresh_container);
        mScrollTopText = (TextView) findViewById(R.id.go_scroll_top_text);
        mScrollTopImg = (ImageView) findViewById(R.id.go_scroll_top);
        mLoadMoreFooterView = (ConversationLoadMoreFooterView) findViewById(R.id.customRefreshFooter);
        mRootLayout = (ConstraintLayout) findViewById(R.id.root_panel);
        VLinearMenuItem item = new VLinearMenuItem(
                ContextCompat.getDrawable(this, R.drawable.conv_delete_selector),
                getString(R.string.conversation_clear),
                0);
        // When themed symbols are supported, the delete icon is replaced by a symbol icon tinted
        // with the bar item colour.
        if (SymbolsUtils.isSymbolSupported(this)) {
            item.setIcon(
                    SymbolsUtils.createSymbolIcon(this,
                            1073244, getColor(R.color.bar_item_color_os5),
                            R.drawable.conv_delete_selector));
        }
        mDeleteIcon.addMenuItem(item);
        mDeleteIcon.setItemLayoutUIMode(3);
        mDeleteIcon.refreshMenu();
        mDeleteIcon.setMaxItems(1);
        mDeleteIcon.setShowPopItemIcon(false);

        // Side margins for the delete bar on tablets in landscape, or when the layout is not
        // portrait.
        if ((WindowUtil.isTabletDevice() && WindowUtil.isLandscape(this)) || !WindowUtil.isPortraitLayout()) {
            ViewGroup.LayoutParams params = mDeleteIcon.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                margin.leftMargin = getResources().getDimensionPixelSize(R.dimen.menu_margin);
                margin.rightMargin = getResources().getDimensionPixelSize(R.dimen.menu_margin);
                mDeleteIcon.setLayoutParams(margin);
            }
        }

        mBlankView = (VBlankView) findViewById(R.id.blank_view);
        NightModeUtil.forbidViewNightMode(recyclerView = (RecyclerView) findViewById(R.id.list_conv), 0);
        // A pool limit of 0 for view types 0 and 1 means those cards are never reused from the
        // pool and are inflated fresh.
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        pool.setMaxRecycledViews(0, 0);
        pool.setMaxRecycledViews(1, 0);
        ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        mLeftImgButton = (ConvRecordButton) findViewById(R.id.button_left);
        mRightImgButton = (ConvRecordButton) findViewById(R.id.button_right);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (SymbolsUtils.isSymbolSupported(this)) {
            SymbolsUtils.applySymbolIcon(mScrollTopImg, 1062185, 400,
                    13, context.getColor(R.color.convert_back),
                    R.drawable.scroll_top_selector);
        }
        mAnimationCallback = SymbolsUtils.createAnimationCallback();

        // Created only once, so a second setup call keeps the same adapter and its cards.
        if (listAdapter == null) {
            listAdapter = new ChatListAdapter(this, mHandler, mAnimationCallback);
            listAdapter.playbackController = this;
        }
        listAdapter.setEditModeListener(this::showEditMode);
        // With no item animator, inserts and rebinds apply at once without animation.
        recyclerView.setItemAnimator(null);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
        // Runs after every completed layout: normal mode re-runs the title fade-in, and the first
        // layout alone checks whether the cards fill the list.
        layoutManager.setLayoutListener(new CustomLinearLayoutManager.LayoutCompletedListener() {
            @Override
            public void onCompleted() {
                LogUtil2.logDebug(TAG, "onLayoutCompleted mListAdapter.currentMode = " + listAdapter.displayMode);
                final var interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1f);
                if (listAdapter.displayMode == 0) {
                    animateTitleIn(interpolator);
                }
                updateViewVisibility();

                // Posted so the measured recycler height and child heights are final when read.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        final int recyclerViewHeight = recyclerView.getHeight();

                        if (firstLayout) {
                            int heightSum = 0;
                            // Sums visible child heights until they reach the list height. With a
                            // list 2000 px tall and two 600 px cards, the total 1200 never fills
                            // it.
                            for (int position = 0; position < listAdapter.getItemCount(); position++) {
                                View child = layoutManager.findViewByPosition(position);
                                if (child != null) {
                                    heightSum += child.getHeight();
                                    if (heightSum >= recyclerViewHeight) {
                                        contentFillsScreen = true;
                                        break;
                                    }
                                }
                            }

                            // 内容不足以填满屏幕时，向上偏移标题栏高度
                            if (!contentFillsScreen) {
                                // Short content is shifted by topOffset so the first cards are not
                                // left under the title, and the top hint stays visible.
                                recyclerView.scrollBy(0, -topOffset);
                                ViewVisibilityUtil.setVisible(mScrollTopImg, true);
                                ViewVisibilityUtil.setVisible(mScrollTopText, true);
                                ViewVisibilityUtil.setVisible(mScrollTop, true);
                            } else {
                                ViewVisibilityUtil.setVisible(mScrollTopImg, false);
                                ViewVisibilityUtil.setVisible(mScrollTopText, false);
                                ViewVisibilityUtil.setVisible(mScrollTop, false);
                            }
                            firstLayout = false;
                        }
                    }
                });
            }
        });

        // Removing the collection info stops accessibility services from announcing the list as a
        // collection with an item count.
        recyclerView.setAccessibilityDelegateCompat(new RecyclerViewAccessibilityDelegate(recyclerView) {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCollectionInfo(null);
            }
        });
        ScrollBar scrollBar = ViewHelper.INSTANCE.createFastScroller(recyclerView);
        int bottomInset = DeviceChecker.isCustomDensity(this)
                ? getResources().getDimensionPixelOffset(R.dimen.appbar_btn_height)
                : getResources().getDimensionPixelSize(R.dimen.title_one_height_fit_statusbar);
        // Both posted so they run after the first layout, when the control layout height is known.
        recyclerView.post(() -> updateScrollbarOffset(scrollBar, bottomInset));
        recyclerView.post(() -> showScrollbar(scrollBar));
        recyclerView.addOnLayoutChangeListener(
                (v, left, top, right, bottom1, oldLeft, oldTop, oldRight, oldBottom) ->
                        refreshScrollbar(scrollBar, v, left, top, right, bottom1, oldLeft, oldTop
                                , oldRight, oldBottom)
        );

        // Intent languages win and are saved, so later preference reads (getLeftLanguage,
        // addChatRecord) see the same pair; otherwise the saved pair or the zh-CHS/en defaults are
        // used.
        if (TextUtils.isEmpty(intentFromLanguage)) {
            originLanguage = SpUtils.getString(AppTranslator.application,
                    "conv_left_language", "zh-CHS");
        } else {
            originLanguage = intentFromLanguage;
            SpUtils.putString(this, "conv_left_language", originLanguage);
        }
        if (TextUtils.isEmpty(intentToLanguage)) {
            toLanguage = SpUtils.getString(AppTranslator.application,
                    "conv_right_language", "en");
        } else {
            toLanguage = intentToLanguage;
            SpUtils.putString(this, "conv_right_language", toLanguage);
        }

        LogUtil2.logDebug(TAG, "initView : originLanguage = " + originLanguage + " , toLanguage = " + toLanguage);
        title_view.setOriginLanguage(LanguageUtils2.getLanguageDisplayText(context, originLanguage));
        title_view.setToLanguage(LanguageUtils2.getLanguageDisplayText(context, toLanguage));

        mLeftImgButton.setText(LanguageUtils2.getConfigBottomButtonText(context, LanguageUtils2.getLanguageDisplayText(context, originLanguage)));
        mRightImgButton.setText(LanguageUtils2.getConfigBottomButtonText(context, LanguageUtils2.getLanguageDisplayText(context, toLanguage)));
        updateRecordButtonIcon();

        LogUtil2.logDebug(TAG, "init : " + originLanguage + " , " + toLanguage);

        // Found here, before initNightMode, setupListeners and updateBackground, all of which use
        // it.
        mScrollBottom = (VShadowLayout) findViewById(R.id.scroll_bottom_layout);
        AccessibilityUtil.setAccessibilityText(mScrollBottom, getString(R.string.conversation_scroll_bottom_button),
                getString(R.string.common_button_role),
                getString(R.string.conversation_scroll_bottom_button_hint));
        mScrollTop = findViewById(R.id.scroll_top);

        // The initial load: it adds the time card and ends at the newest entry.
        loadChatHistory(false);
        // Lets TTSPlayUtils follow this activity's lifecycle.
        getLifecycle().addObserver(TTSPlayUtils.getInstance());
        initNightMode();
        // Physical display height in pixels; it sets the pull limits and the bottom-hint threshold
        // until a configuration change replaces it.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        screenHeight = dm.heightPixels;
        setupListeners();
        updateBackground();
        DeviceUtils2.setMaterialEnabled(topDivider, false);
        DeviceUtils2.setMaterialEnabled(title_view, false);
        DeviceUtils2.setMaterialEnabled(mEditEmptyArea, false);
        DeviceUtils2.setMaterialEnabled(mDeleteIcon, false);
        DeviceUtils2.setMaterialEnabled(mControlLayout, false);
        DeviceUtils2.setMaterialEnabled(mScrollTop, false);
        DeviceUtils2.setMaterialEnabled(mScrollTopText, false);
        DeviceUtils2.setMaterialEnabled(mScrollTopImg, false);
        initSmartShot();
    }

    /**
     * Stops the system's forced night-mode recolouring on the list, the bars and the scroll
     * button. The title is excluded only when themed symbols are unsupported.
     */
    private void initNightMode() {
        NightModeUtil.forbidViewNightMode(mScrollBottom, 0);
        if (!SymbolsUtils.isSymbolSupported(this)) {
            NightModeUtil.forbidViewNightMode(title_view, 0);
            NightModeUtil.forbidViewNightMode(title_view.getSwitchView(), 10);
        }
        NightModeUtil.forbidViewNightMode(recyclerView, 0);
        NightModeUtil.forbidViewNightMode(mEditEmptyArea, 0);
    }

    private void showEditMode() {
        switchTitleMode(1);
    }

    /**
     * Places the fast scroller between the title height and the control area's measured height.
     */
    private void updateScrollbarOffset(ScrollBar scrollBar, int bottomInset) {
        scrollBar.setVerticalOffset(bottomInset, mControlLayout.getHeight());
    }

    private static void showScrollbar(ScrollBar scrollBar) {
        scrollBar.setScrollBarEnabled(true);
    }

    private static void refreshScrollbar(ScrollBar scrollBar, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        scrollBar.refresh();
    }

    /**
     * Called on configuration changes so the popup does not stay anchored in the old layout.
     */
    public void dismissMorePopup() {
        if (null != morePopupWindows && morePopupWindows.isShowing()) {
            morePopupWindows.dismiss();
        }
    }

    /**
     * A touch that reaches the activity itself, not consumed by any child, closes an open
     * recording popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (mRecordPopup != null && mRecordPopup.isShowing()) {
                mRecordPopup.dismissRecording(true);
                mRecordPopup = null;
            }
        } catch (IllegalArgumentException e) {
            LogUtil2.logError(TAG, e.toString());
        }
        return super.onTouchEvent(event);
    }

    /**
     * On release of key code 541, the list scrolls to its first card and the event is consumed.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil2.logDebug(TAG, "dispatchKeyEvent " + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == 541) {
                if (recyclerView != null) {
                    // 滚动到聊天记录的第一条
                    recyclerView.smoothScrollToPosition(0);
                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the record popup first, then leaves edit mode, and only finishes from normal
        // mode; it is always consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 录音弹窗显示时先关闭弹窗
            if (mRecordPopup != null && mRecordPopup.isShowing()) {
                mRecordPopup.dismissRecording(true);
                mRecordPopup = null;
                return true;
            }
            if (listAdapter != null && listAdapter.displayMode == 1) {
                switchTitleMode(0);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the audio route changes. Each icon pair sets the title switch and the two
     * record-button icons; a missing pair clears all three.
     */
    @Override
    public void refresh() {
        LogUtil2.logInfo(TAG, "onDeviceStateChanged");
        Pair<Drawable, Drawable> speakerPair = headphoneManager.getAudioIconPair(this, false);
        Pair<Drawable, Drawable> responsePair = headphoneManager.getAudioIconPair(this, true);
        if (title_view == null
                || mLeftImgButton == null || mRightImgButton == null) {
            LogUtil2.logInfo(TAG, "title_view or speaker_control_text or responser_control_text is null");
            return;
        }
        if (speakerPair == null || responsePair == null) {
            title_view.setSwitchDrawables(null, null);
            mLeftImgButton.setButtonIcon(null);
            mRightImgButton.setButtonIcon(null);
        } else {
            title_view.setSwitchDrawables(speakerPair.getSecond(), speakerPair.getFirst());
            mLeftImgButton.setButtonIcon(responsePair.getSecond());
            mRightImgButton.setButtonIcon(responsePair.getFirst());
        }
    }

    /**
     * Stops playback and the timers, closes the popup and drops view references before super;
     * receiver unregistration comes last.
     */
    @Override
    protected void onDestroy() {
        if (null != headphoneManager) {
            headphoneManager.unregisterCallback(this);
        }
        if (null != listAdapter) {
            listAdapter.stopPlay();
            listAdapter.release();
        }
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        mHandler.removeMessages(MSG_SHOW_WARNING);
        if (mRecordPopup != null) {
            mRecordPopup.dismiss();
        }
        // Set to null after onDestroy, so later posted runnables and callbacks hit their null
        // checks.
        mRecordPopup = null;
        recyclerView = null;
        lanPopupRef = null;
        tipDialog = null;
        playbackDialog = null;
        ColorWheelManager.getInstance().unregister(this);

        if (null != mAnimationCallback) {
            if (null != listAdapter) {
                listAdapter.refreshPlayingIcon();
            }
        }

        releaseSpeechResources();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * After the mirror screen, the window alpha animates from 0.7 back to 1 over 400 ms, and
     * paging restarts from page 0 with an empty list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (returningFromMirror) {
            mNestedScrollRefreshWeatherLayout.setLoadingMore(false, 0);
            returningFromMirror = false;
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            ValueAnimator windowFadeIn = ValueAnimator.ofFloat(0.7f, 1f);
            windowFadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    params.alpha = (float) valueAnimator.getAnimatedValue();
                    getWindow().setAttributes(params);
                }
            });
            windowFadeIn.setDuration(400);
            windowFadeIn.start();
            // The list is cleared without a notify; the following non-top load calls
            // notifyDataSetChanged, which brings the adapter back in step.
            PAGE_COUNT = 0;
            listAdapter.getChatBeans().clear();
            loadChatHistory(false);
        }

    }

    /**
     * Leaving the screen closes the recording, returns to normal mode and releases the recognition
     * engine. Voice prompts come back only if headphones were active and muted at start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (null != mRecordPopup && mRecordPopup.isShowing()) {
            mRecordPopup.dismissRecording(true);
            mRecordPopup = null;
        }

        switchTitleMode(0);

        SpeechRecognitionManager.getInstance().destroyEngine();
        if (null != headphoneManager && headphoneManager.isHeadphoneActive() && headPhoneConnected) {
            headphoneManager.setVoicePromptEnabled(true);
        }
    }

    /**
     * Stores the new intent so initSdk reads its extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initSdk();
    }

    /**
     * Finds and wires the title bar and the edit bar that replaces it in edit mode; both get the
     * status-bar inset at the end.
     */
    private void initTitleBar() {
        title_view = (LanguageTitleView) findViewById(R.id.top_layout);
        mRightButton = title_view.getRightButton();
        hoverEffect = new com.vivo.widget.hover.HoverEffect(getWindow().getDecorView());
        title_view.setHoverEffect(hoverEffect);
        title_view.showLeftButton();
        title_view.showRightButton();
        title_view.setTitleMargin(this);
        title_view.setOnTitleClickListener(this::onTitleClick);
        title_view.setRightButtonIcon(R.drawable.title_btn_more);
        // Night mode replaces the more icon with its night variant.
        if (NightModeUtil.isNightModeOn()) {
            title_view.setRightButtonIcon(
                    R.drawable.title_btn_more_night);
        }
        AccessibilityUtil.setAccessibilityByType(title_view.getRightButton(),
                1002,
                getString(R.string.description_more));
        title_view.setLeftButtonClickListener(this::onBackClick);
        mRightButton.setOnClickListener(this::onMoreClick);
        title_view.setOnOriginLanguageClick(this::onOriginLanguageClick);
        title_view.setOnToLanguageClick(this::onToLanguageClick);
        title_view.setOnLanguageSwitchListener(this::onLanguageSwitched);

        mEditEmptyArea = (ConstraintLayout) findViewById(R.id.layout_edit);

        // 底部编辑栏相关控件
        mSelectAllLayout = (TextView) findViewById(R.id.select_all);
        mSelectedItemsText = (TextView) findViewById(R.id.selected_items);
        mSelectedItemsText2 = (TextView) findViewById(R.id.selected_items2);
        topDivider = (VDivider) findViewById(R.id.divider_top);
        FontWeightUtils.setTextWeight60(mSelectAllLayout);
        FontWeightUtils.setTextWeight60(mSelectedItemsText);
        NightModeUtil.forbidViewNightMode(mSelectedItemsText2, 0);
        mSelectedItemsText2.setTextColor(getColor(R.color.conv_edit_color));
        mEditEmptyArea.setOnClickListener(this::onScrollTopClick);
        mSelectedItemsText.setOnClickListener(this::switchToChatMode);
        mSelectAllLayout.setOnClickListener(this::onSelectAllClick);
        AccessibilityUtil.setAccessibilityByType(mSelectAllLayout, 1003,
                Button.class.getName());
        AccessibilityUtil.setAccessibilityByType(mSelectedItemsText,
                1003, Button.class.getName());
        // Sent 100 ms later so the left button exists on screen when the accessibility event goes
        // out.
        title_view.getLeftButton().postDelayed(this::focusLeftButton, 100);
        AccessibilityUtil.setAccessibilityByType(mEditEmptyArea, 1001, getString(R.string.description_editbar));
        // With the custom density, the top divider sits below the fixed app-bar height.
        if (DeviceChecker.isCustomDensity(this)) {
            ViewGroup.LayoutParams params = topDivider.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                margin.topMargin = getResources().
                        getDimensionPixelOffset(R.dimen.appbar_btn_height);
                topDivider.setLayoutParams(margin);
            }
        }
        adjustTopInset(title_view);
        adjustTopInset(mEditEmptyArea);
    }

    /**
     * Aborts TTS loading and recognition before closing, so nothing keeps running after finish.
     */
    private void onBackClick(View view) {
        OnlinePlayEngine.getInstance().abortLoading();
        SpeechRecognitionManager.getInstance().cancelRecognize();
        SpeechRecognitionManager.getInstance().destroyEngine();
        dismissRecordPopup();
        finish();
    }

    private void focusLeftButton() {
        title_view.getLeftButton().sendAccessibilityEvent(128);
    }

    /**
     * Anchors the popup to the title bar's more button.
     */
    private void onMoreClick(View view) {
        showMorePopup(mRightButton);
    }

    /**
     * Any open recording is closed before the picker opens; 0 marks the source side.
     */
    private void onOriginLanguageClick(View view) {
        dismissRecordPopup();
        showLanguagePicker(view, 0);
    }

    private void onToLanguageClick(View view) {
        dismissRecordPopup();
        showLanguagePicker(view, 1);
    }

    /**
     * Updates the button labels and preferences from the swapped pair; the title view has already
     * swapped its own texts.
     */
    private void onLanguageSwitched(String newFrom, String newTo) {
        dismissRecordPopup();
        // The title swaps the shown names; the fields and preferences hold codes.
        originLanguage = LanguageUtils2.convertLanguage(context, newFrom);
        toLanguage = LanguageUtils2.convertLanguage(context, newTo);
        mLeftImgButton.setText(LanguageUtils2.getConfigBottomButtonText(context, LanguageUtils2.getLanguageDisplayText(context, originLanguage)));
        mRightImgButton.setText(LanguageUtils2.getConfigBottomButtonText(context, LanguageUtils2.getLanguageDisplayText(context, toLanguage)));
        SpUtils.putString(AppTranslator.application,
                "conv_left_language", originLanguage);
        SpUtils.putString(AppTranslator.application,
                "conv_right_language", toLanguage);
        TraceReporter.traceTextTranslation(
                "dialogue", "direction_language", "14", originLanguage, toLanguage
        );
    }

    /**
     * Tapping the title scrolls to the first card.
     */
    private void onTitleClick(View view) {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void onScrollTopClick(View view) {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void switchToChatMode(View view) {
        switchTitleMode(0);
    }

    /**
     * Dispatches mHandler messages on the handler's thread; each case checks the popup state where
     * it depends on it.
     */
    public void handleMessage(Message msg) {
        LogUtil2.logDebug(TAG, "msg: " + msg.what);
        switch (msg.what) {
            case HIDE_DIALOG_TIMER_EVENT:
                if (null != mRecordPopup) {
                    mRecordPopup.dismiss();
                }
                break;
            // A result without recognition info stops TTS; otherwise nothing happens.
            case MSG_RECORD_END:
                MyAsrInfoBean bean = (MyAsrInfoBean) msg.obj;
                if (bean != null && bean.getAsrInfo() == null) {
                    TTSPlayUtils.stopTts();
                }
                break;
            case MSG_UPDATE_UI:
                LogUtil2.logDebug(TAG, "Update ui--v_accesssub");
                updateViewVisibility();
                break;
            // Restores both the remembered view and any view passed in msg.obj, and ends the tap
            // debounce.
            case MSG_CLICKED:
                btnClicked = false;
                if (clickedView != null) {
                    clickedView.setAlpha(1.0f);
                }
                View view = (View) msg.obj;
                if (view != null) {
                    view.setAlpha(1.0f);
                }
                break;
            case MSG_DISMISS_DIALOG:
                if (mRecordPopup != null && mRecordPopup.isShowing()) {
                    LogUtil2.logDebug(TAG, "in DISMISS_DIALOG_TIMER_EVENT");
                    mRecordPopup.dismissRecording(false);
                    mHandler.removeMessages(MSG_DISMISS_DIALOG);
                }
                break;
            // Fallback 200 ms after record end: it restarts the conversation clock and passes a
            // MyAsrInfoBean constructed with true to onAsrResult.
            case MSG_ASR_DEFAULT:
                LogUtil2.logDebug(TAG, " in 103 message");
                mConversationStartTime = SystemClock.elapsedRealtime();
                mASRManagerCallback.onAsrResult(new MyAsrInfoBean(true));
                break;
            case MSG_REPLAY_BEAN:
                LogUtil2.logDebug(TAG, " in 104 message");
                addChatRecord(context, pendingAsrBean.getCardType(),
                        pendingAsrBean.getAsrInfo().getText(),
                        pendingAsrBean.getAsrInfo().getTranContent());
                pendingAsrBean = null;
                break;
            // The toast shows only if the popup is still up at 110 s.
            case MSG_SHOW_WARNING:
                if (mRecordPopup != null && mRecordPopup.isShowing()) {
                    LogUtil2.logDebug(TAG, "in WARNING_DIALOG_TIMER_EVENT");
                    ToastUtil.showToastFor(getString(R.string.remind_recording_voice_msg), 1);
                    mHandler.removeMessages(MSG_SHOW_WARNING);
                }
                break;
            // Full rebind 300 ms after a mode switch, once the slide animations have started.
            case MSG_CHOOSE_ALL:
                listAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the holder only for a position inside the adapter range and only when its view is
     * attached. With 5 items, positions 0 to 4 are accepted; 5 or -1 return null.
     */
    public RecyclerView.ViewHolder findViewHolderAt(int itemPos, int index) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return null;
        }
        if (recyclerView.getAdapter().getItemCount() == 0) {
            return null;
        }
        int validSize = recyclerView.getAdapter().getItemCount() - 1;
        if ((itemPos < 0 || itemPos > validSize)) {
            return null;
        }
        return recyclerView.findViewHolderForAdapterPosition(itemPos);
    }

    /**
     * The receiver is created once and registered on each call.
     */
    private void initSmartShot() {
        if (mSmartShotReceiver == null) {
            mSmartShotReceiver = new SmartShotReceiver();
        }
        registerSmartShotReceiver();
    }

    private void registerSmartShotReceiver() {
        if (mSmartShotReceiver == null) {
            LogUtil2.logError(TAG, "SmartShotReceiver mReceiver is null");
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("vivo.smartshot.screencapture.start");
            filter.addAction("vivo.smartshot.screencapture.finish");
            // From API 33 registerReceiver takes an export flag, and RECEIVER_EXPORTED lets
            // broadcasts from outside the app arrive; older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mSmartShotReceiver, filter, Context.RECEIVER_EXPORTED);
                LogUtil2.logInfo(TAG, "SmartShotReceiver registerReceiver 1");
            } else {
                registerReceiver(mSmartShotReceiver, filter);
                LogUtil2.logInfo(TAG, "SmartShotReceiver registerReceiver 2");
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "SmartShotReceiver registerReceiver error: " + e.getMessage());
        }
    }

    /**
     * Picks the dark or light background for the scroll-to-bottom button; it runs on setup and on
     * every configuration change.
     */
    private void updateBackground() {
        if (NightModeUtil.isNightModeOn()) {
            mScrollBottom.findViewById(R.id.go_scroll_bottom).setBackgroundResource(R.drawable.go_scroll_bottom_conversation_bg);
        } else {
            mScrollBottom.findViewById(R.id.go_scroll_bottom).setBackgroundResource(R.drawable.go_scroll_bottom_conversation_bg_light);
        }
    }


    /**
     * Mode 0 is the normal chat view and mode 1 the edit view; the same values are compared with
     * listAdapter.displayMode elsewhere. Every switch clears the selection and resets the edit-bar
     * texts.
     */
    private void switchTitleMode(int mode) {
        // Errors anywhere in the switch are logged and the switch stops there, so a failure can
        // leave the bars part-way.
        LogUtil2.logDebug(TAG, "switchTitleMode mode: " + mode);
        try {
            final var interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1f);
            final var interpolator2 = new PathInterpolator(0.25f, 0.56f, 0.2f, 1f);
            // Mode 0 fades the title in, lifts the control area back and slides the delete bar
            // down by its dimension; any other mode does the reverse.
            if (mode == 0) {
                // 进入正常模式动画
                animateTitleIn(interpolator);
                mControlLayout.animate()
                        .alpha(1f)
                        .translationY(0)
                        .setDuration(200)
                        .setInterpolator(interpolator2)
                        .setStartDelay(100)
                        .start();
                mDeleteIcon.animate()
                        .translationY(getResources().getDimensionPixelOffset(
                                R.dimen.clear_recode_text_tilte))
                        .setDuration(200)
                        .setInterpolator(interpolator2)
                        .start();
            } else {
                // 显示编辑栏，渐隐标题栏
                mEditEmptyArea.setVisibility(View.VISIBLE);
                // The edit bar becomes visible before fading in. Its start listener starts the
                // title fade-out, and its end listener hides the title and moves accessibility
                // focus to the selection text.
                mEditEmptyArea.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .setInterpolator(interpolator)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                title_view.animate()
                                        .alpha(0f)
                                        .setDuration(200)
                                        .setInterpolator(interpolator)
                                        .setStartDelay(100)
                                        .setListener(null);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mEditEmptyArea.sendAccessibilityEvent(128);
                                AccessibilityUtil.requestFocusDelayed(mSelectedItemsText2);
                                title_view.setVisibility(View.GONE);
                                LogUtil2.logDebug(TAG, "onAnimationEnd隐藏标题栏");
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();

                // 渐出controlLayout
                mControlLayout.animate()
                        .alpha(0f)
                        .translationY(Math.max(mControlLayout.getHeight(),
                                getResources().getDimensionPixelOffset(
                                        R.dimen.clear_recode_text_tilte)))
                        .setDuration(200)
                        .setInterpolator(interpolator2)
                        .start();

                // The delete bar slides in 100 ms after the control area starts leaving.
                mDeleteIcon.animate()
                        .translationY(0)
                        .setInterpolator(interpolator2)
                        .setDuration(200)
                        .setStartDelay(100)
                        .start();
                updateDividerVisibility(false);
            }
            // The selection and labels reset in both directions, so entering edit mode always
            // starts with nothing checked.
            mDeleteIcon.setMenuItemSelected(
                    0,
                    false
            );
            mSelectAllLayout.setText(getString(R.string.conversation_selected_all));
            mSelectedItemsText2.setText(getString(R.string.conversation_selected_items_ps));
            listAdapter.clearSelection();
            listAdapter.setDisplayMode(mode);
            // Only attached holders slide here; cards bound later take the adapter's new mode.
            if (recyclerView.getChildCount() > 0) {
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ChatListAdapter.BaseViewHolder holder = (ChatListAdapter.BaseViewHolder) recyclerView.getChildViewHolder(
                            recyclerView.getChildAt(i)
                    );
                    if (mode == 1) {
                        holder.slideOpen();
                    } else {
                        holder.slideClose();
                    }
                }
            }
            updateViewVisibility();
            // The bottom pull to the mirror screen works only in normal mode.
            mNestedScrollRefreshWeatherLayout.setEnableLoadMore(listAdapter.displayMode == 0);
            mHandler.sendEmptyMessageDelayed(MSG_CHOOSE_ALL, 300);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "switchTitleMode error:" + e.getMessage());
        }
    }

    /**
     * Toggles by comparing the label text with the two resource strings, so the label doubles as
     * the selection state.
     */
    private void onSelectAllClick(View view) {
        if (TextUtils.equals(getString(R.string.conversation_selected_all),
                mSelectAllLayout.getText())) {
            listAdapter.selectAll();
            mSelectAllLayout.setText(getString(R.string.conversation_selected_all_no));
            // If selecting all checks nothing, there is nothing to delete and the view returns to
            // normal mode.
            if (listAdapter == null || listAdapter.getCheckedCount() == 0) {
                LogUtil2.logDebug(TAG, "choose all but item is null");
                switchTitleMode(0);
            } else {
                LogUtil2.logDebug(TAG, "choosed Items size:" + listAdapter.getCheckedCount());
                listAdapter.selectAll();
                listAdapter.notifyItemRangeChanged(0, listAdapter.getItemCount());
                mSelectedItemsText2.setText(
                        String.format(getString(R.string.conversation_selected_items),
                                listAdapter
                                        .getCheckedCount()));
                mDeleteIcon.setMenuItemSelected(
                        0,
                        true
                );
            }
        } else if (TextUtils.equals(getString(R.string.conversation_selected_all_no),
                mSelectAllLayout.getText())) {
            // "Deselect all": clears every check, resets the labels and disables delete.
            mDeleteIcon.setMenuItemSelected(
                    0,
                    false
            );
            mSelectAllLayout.setText(getString(R.string.conversation_selected_all));
            mSelectedItemsText2.setText(getString(R.string.conversation_selected_items_ps));
            listAdapter.clearSelection();
            listAdapter.notifyItemRangeChanged(0, listAdapter.getItemCount());
        }
    }

    /**
     * BaseActivity data hook. After Bluetooth permission, the headphone monitor is registered
     * once; with headphones active, a muted media volume shows a dialog and keeps
     * headPhoneConnected true, otherwise voice prompts are turned back on and the flag is cleared.
     */
    @Override
    protected void onSetupData() {
        super.onSetupData();
        PermissionsHelper.getInstance().requestBluetoothConnect(this,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LogUtil2.logInfo(TAG,
                                "Request Manifest.permission.BLUETOOTH_CONNECT success");
                        if (null == headphoneManager) {
                            headphoneManager = AudioRouteMonitor.Companion.getInstance();
                            headphoneManager.registerCallback(ConversationActivity.this);
                        }
                        if (headphoneManager.isHeadphoneActive()) {
                            LogUtil2.logDebug(TAG, "onCreate isInHeadphoneMode");
                            LogUtil2.logDebug(TAG, "onRequestSuccess " + headphoneManager.isMediaVolumeMuted());
                            headPhoneConnected = true;
                            headphoneManager.setVoicePromptEnabled(false);
                            LogUtil2.logDebug(TAG, "onRequestSuccess isMediaVolumeMuted" +
                                    headphoneManager.isMediaVolumeMuted());
                            if (headphoneManager.isMediaVolumeMuted()) {
                                headphoneManager.showVolumeMutedDialog(ConversationActivity.this);
                            } else {
                                headphoneManager.setVoicePromptEnabled(
                                        true);
                                headPhoneConnected = false;
                            }
                        }
                    }

                    @Override
                    public void onShowRationale() {
                        LogUtil2.logInfo(TAG,
                                "Request Manifest.permission.BLUETOOTH_CONNECT fail");
                    }
                });
        ColorWheelManager.getInstance().register(this);
    }


    /**
     * Only RECORD_BACK is handled, by closing resultDialog if it is showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RECORD_BACK:
                if (null != resultDialog && resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recolours the edit-bar texts when the system theme colour changes.
     */
    @Override
    public void onSystemColorWheelChanged(int system_theme, int[] primitive_color) {
        updateTitleColor(
                ThemeColorManager.INSTANCE.getSystemPrimaryColorOS4(system_theme, primitive_color));
    }

    /**
     * Builds a voice-language picker with the current codes; type 0 edits the source and 1 the
     * target. lanPopupRef is cleared when it hides, and accessibility focus returns to the tapped
     * view when it shows.
     */
    public void showLanguagePicker(View view, int type) {
        lanSelectPopup = LanSelectController.createBuilder(this)
                .setFromLanguage(originLanguage)
                .setToLanguage(toLanguage)
                .setOptions(LanOptions.VOICE)
                .setResultListener((fromLan, toLan) -> onLanguageSelected(type, fromLan, toLan))
                .setDismissListener(new LanSelector.LanSelectorVisibilityListener() {
                    @Override
                    public void onHidden() {
                        lanPopupRef = null;
                    }

                    @Override
                    public void onShown() {
                        AccessibilityUtil.requestFocusDelayed(view);
                    }
                }).build();
        lanPopupRef = lanSelectPopup;
        lanSelectPopup.setScreenType(screenType);
        lanSelectPopup.setDirection(type);
    }

    /**
     * The picker, given codes, reports codes; convertLanguage passes them through (a display name
     * would become its code), since originLanguage, toLanguage and the preferences all hold codes.
     */
    private void onLanguageSelected(int type, String fromLan, String toLan) {
        // Saves both codes first, then updates the fields, titles and buttons, so every later
        // preference read matches the new pair.
        LogUtil2.logDebug(TAG, "SelectLan : fromLan " + fromLan + "  toLan " + toLan);
        fromLan = LanguageUtils2.convertLanguage(this, fromLan);
        toLan = LanguageUtils2.convertLanguage(this, toLan);
        SpUtils.putString(AppTranslator.application,
                "conv_left_language", fromLan
        );
        SpUtils.putString(AppTranslator.application,
                "conv_right_language", toLan
        );
        originLanguage = fromLan;
        toLanguage = toLan;
        title_view.setOriginLanguage(LanguageUtils2.getLanguageDisplayText(context, fromLan));
        title_view.setToLanguage(LanguageUtils2.getLanguageDisplayText(context, toLanguage));
        mLeftImgButton.setText(LanguageUtils2.getConfigBottomButtonText(context, LanguageUtils2.getLanguageDisplayText(context, fromLan)));
        mRightImgButton.setText(LanguageUtils2.getConfigBottomButtonText(context, LanguageUtils2.getLanguageDisplayText(context, toLan)));
        // The trace distinguishes a source change (type 0) from a target change.
        TraceReporter.traceTextTranslation(
                "dialogue",
                type == 0 ? "modify_source_language" : "modify_target_language",
                "14",
                originLanguage, toLanguage
        );
    }

    /**
     * Stores the new column count and passes it to an open picker.
     */
    @Override
    public void applyGridWidth(int gridWidth, int gridCount) {
        super.applyGridWidth(gridWidth, gridCount);
        screenType = gridCount;
        if (lanSelectPopup != null && lanSelectPopup.isShowing()) {
            lanSelectPopup.setScreenType(screenType);
        }
    }

    /**
     * Makes the title visible and fades it to alpha 1 over 200 ms. On start, the edit bar fades
     * out with a 100 ms delay (ViewPropertyAnimator starts on the next frame without start()). On
     * end, the edit bar is hidden.
     */
    private void animateTitleIn(PathInterpolator interpolator) {
        LogUtil2.logInfo(TAG, "titleViewAnimation");
        title_view.setVisibility(View.VISIBLE);
        title_view.animate()
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(interpolator)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mEditEmptyArea.animate()
                                .alpha(0f)
                                .setDuration(200)
                                .setInterpolator(interpolator)
                                .setListener(null)
                                .setStartDelay(100);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 动画结束后隐藏编辑栏
                        mEditEmptyArea.setVisibility(View.GONE);
                        LogUtil2.logDebug(TAG, "onAnimationEnd隐藏编辑栏");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * Top padding matches the title height so the first card starts below it; bottom padding is
     * the control area's measured height, which is why the call is posted.
     */
    private void updateListPadding() {
        if (recyclerView != null) {
            if (DeviceChecker.isCustomDensity(this)) {
                topOffset = getResources().getDimensionPixelSize(R.dimen.appbar_btn_height);
            } else {
                topOffset = getResources().getDimensionPixelSize(R.dimen.title_one_height_fit_statusbar);
            }
            int bottomOffset = mControlLayout.getHeight();
            recyclerView.setPaddingRelative(recyclerView.getPaddingStart(),
                    topOffset, recyclerView.getPaddingEnd(), bottomOffset
            );
        }
    }

    /**
     * Read from the preference on each call rather than from originLanguage, so the traces and
     * popups use the saved pair.
     */
    private String getLeftLanguage() {
        return SpUtils.getString(AppTranslator.application, "conv_left_language", "zh-CHS");
    }

    private String getRightLanguage() {
        return SpUtils.getString(AppTranslator.application, "conv_right_language", "en");
    }

    private void updateRecordButtonIcon() {
        if (mRightImgButton != null) {
            // The right button is filled (the theme colour), so its text reads on it. Only night mode with a light
            // record button gets black text and the white icon. Every other case uses white text and the black icon.
            mRightImgButton.setDrawType(ConvRecordButton.DRAW_FILL);
            if (NightModeUtil.isNightModeOn()) {
                if (WindowUtil.isLightRecordButton()) {
                    mRightImgButton.setTextColor(Color.BLACK);
                    mRightImgButton.setIcon(R.drawable.ic_conv_record_white);
                } else {
                    mRightImgButton.setTextColor(Color.WHITE);
                    mRightImgButton.setIcon(R.drawable.ic_conv_record_black);
                }
            } else {
                mRightImgButton.setTextColor(Color.WHITE);
                mRightImgButton.setIcon(R.drawable.ic_conv_record_black);
            }
        }
    }

    /**
     * A tapped playback keeps the screen on; the duration is stored.
     */
    @Override
    public void onClickPlayStarted(long duration) {
        keepScreenOn();
        mTtsDuration = duration;
        LogUtil2.logInfo(TAG, "tts play duration time : " + duration);

    }

    /**
     * Tells the headphone monitor about playback start and end, when one exists.
     */
    @Override
    public void onPlayStart() {
        if (null != headphoneManager) {
            headphoneManager.onPlayStart();
        }
    }

    @Override
    public void onClickPlayCompleted() {
        releaseScreenOn();
    }

    @Override
    public void onPlayEnd() {
        if (null != headphoneManager) {
            headphoneManager.onPlayStop();
        }
    }

    /**
     * Voice prompts are on only for a card whose loading type is 1; any other type turns them off.
     */
    @Override
    public void onPlayRequested(ChatBean bean) {
        if (headphoneManager != null && bean != null) {
            boolean loading = bean.getLoadingType() == 1;
            headphoneManager.setVoicePromptEnabled(loading);
        }
    }

    @Override
    public void onClickPlayError() {
        releaseScreenOn();
    }

    @Override
    public void onClickPlayStopped() {
        releaseScreenOn();
    }

    /**
     * false until Bluetooth permission has created the monitor.
     */
    @Override
    public boolean isHeadphoneMode() {
        if (null == headphoneManager) {
            return false;
        }
        LogUtil2.logDebug(TAG, "isInHeadphoneMode");
        return headphoneManager.isHeadphoneActive();
    }

    @Override
    public void onPlayFailed() {
        releaseScreenOn();
    }

    public void onItemMoved(int positionStart, int itemCount, int p2) {

    }

    /**
     * Sets the return flag for onResume, launches the mirror screen with display names, and fades
     * this window from alpha 1 to 0.7 over 500 ms.
     */
    private void jumpToMirror() {
        returningFromMirror = true;
        // The face-to-face screen matches its languages by their shown names.
        MirrorConversationActivity.launch(context, LanguageUtils2.getLanguageDisplayText(context, originLanguage),
                LanguageUtils2.getLanguageDisplayText(context, toLanguage));
        overridePendingTransition(R.anim.window_f_in, R.anim.window_f_out);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.7f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                params.alpha = (float) animator.getAnimatedValue();
                getWindow().setAttributes(params);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

}
