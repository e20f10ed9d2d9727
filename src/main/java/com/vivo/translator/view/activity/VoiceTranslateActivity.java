/*
 * Runs a two-way spoken translation chat screen. The left and right record buttons each open a
 * RecordPopup that reports to the shared asrCallback: the left one with the from/to languages in
 * stored order and 0, the right one with them swapped and 1. Recognized text becomes ChatBean
 * cards that addRecordData builds and ChatAdapter shows. Recording state lives in recordPopup,
 * isClicked, isLongPressing, recordEndTime and pendingHideLoading, and timed steps go through
 * numbered messages that MainHandler forwards to dispatchMessage. Current languages are kept in
 * SpUtils preferences and mirrored in fromLanguage/toLanguage. An edit mode (adapter mode 1) swaps
 * the record bar for a selection bar and a delete menu through switchMode.
 */
package com.vivo.translator.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;

import common.StatUtils;
import common.ErrorUtils;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.bean.MyAsrInfoBean;
import com.vivo.translator.ui.custom.LanguageSwitchView;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.translator.ui.custom.lancontroller.LanSelectController;
import com.vivo.translator.utils.TTSPlayUtils;
import com.vivo.translator.view.custom.ConvRecordButton;
import com.vivo.translator.view.custom.RecordPopup;

import adapter.ChatAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import callback.AsrCallback;
import callback.InsertCallback;
import callback.LongPressCallback;

import app.AppConfig;

import theme.ThemeManager;
import theme.ThemeListener;

import listener.StateListener;

import util.LanNameFormatter;
import util.AccessibilityHelper;
import util.LogUtils;
import util.NetworkUtils;
import util.ReportUtils;
import util.ThemeUtils;
import util.DensityUtils;
import util.ScreenUtils;
import util.SpUtils;
import util.ToastUtils;
import util.CacheUtils;

import permission.PermissionUtils;
import permission.PermissionCallback;

import dialog.ConfirmDialogUtils;

import asr.AsrEngine;
import asr.SessionManager;

import base.BaseActivity;
import base.DialogUtils;

import repository.ChatHistoryRepository;

import anim.ChatItemRecyclerAnimator;

import y1.i_2;

/**
 * 语音识别页面
 */
public class VoiceTranslateActivity extends BaseActivity implements ChatAdapter.ColorListener, StateListener, ThemeListener {
    private static final String TAG = "VoiceTranslateActivity";

    /**
     * Set to this activity in getLayoutId, so it stays null until that call; used for resources,
     * toasts, RecordPopup offsets and language-name lookups.
     */
    private Context context;

    /**
     * The recording popup now on screen, or null. Each new recording replaces it, and the dismiss
     * listener, the back key and unhandled touches clear it, so most callers check both non-null
     * and isShowing before using it.
     */
    private RecordPopup recordPopup;

    /**
     * Tapping or holding this button records in the stored from→to order; the right button records
     * with the languages swapped.
     */
    private ConvRecordButton leftRecordButton;
    private ConvRecordButton rightRecordButton;
    private RecyclerView chatRecyclerView;
    /**
     * Captured once in initViews and set back on the list by resetRecordButtons and
     * refreshListLayout. switchMode edits bottomMargin on the object that getLayoutParams returns,
     * which is this same instance until other params are set on the list.
     */
    LinearLayout.LayoutParams recyclerLayoutParams;
    private ImageView backButton;

    /**
     * Created lazily in loadHistory as a type-2 card and reused; each history load resets its time
     * to now and appends it after the loaded items.
     */
    private ChatBean timeBean;
    LanguageSwitchView languageSwitchView;

    private ConstraintLayout contentLayout;
    private ConstraintLayout chatLayout;
    private ConstraintLayout pressLayout;

    /**
     * The selection bar in edit mode: selectAllText toggles between its select-all and
     * deselect-all labels, and onSelectAllClick decides what to do by comparing that label text.
     */
    private TextView selectAllText;
    private TextView selectedCountText;
    private TextView doneText;
    private ImageView editButton;
    /**
     * Passed to ChatAdapter and used by postLayoutUpdate to post refreshListLayout after a popup
     * is shown.
     */
    private View anchorView;

    private ConstraintLayout bottomLayout;
    private VLinearMenuView bottomMenu;

    /**
     * Glide target that holds the blurred background; onDestroy clears its request.
     */
    private i_2 imageTarget;
    private Dialog deleteDialog;

    private VBlankView blankView;
    /**
     * Display names (not codes) of the current languages, kept in step with SpUtils by initViews,
     * onLanguageSelected and onLanguageSwapped; trackPageEvent and showLanguageSelector read these
     * fields, while recording reads the preferences.
     */
    private String fromLanguage;
    private String toLanguage;
    /**
     * Guards tap-to-record against a second start. startRecord and the auto-opened popups set it;
     * message 101 and the popup dismiss listener clear it.
     */
    public boolean isClicked = false;
    /**
     * Elapsed-realtime milliseconds when the last recording ended; set in onRecordEnd and reset to
     * 0 in onEnd.
     */
    private long recordEndTime = 0;
    /**
     * The view dimmed for click feedback; message 101 sets its alpha back to 1.
     */
    private View lastClickedView = null;
    public ChatAdapter chatAdapter;

    /**
     * The handler holds the activity only through a weak reference, so delayed messages (102 waits
     * two minutes) do not keep a finished activity reachable; onDestroy also removes 102 and 105.
     */
    private final Handler handler = new MainHandler(new WeakReference<>(this));

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, which is
     * the main thread for an activity field, so dispatchMessage runs there.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<VoiceTranslateActivity> activityRef;

        private MainHandler(WeakReference<VoiceTranslateActivity> ref) {
            this.activityRef = ref;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Once the activity has been collected, queued messages are dropped without effect.
            VoiceTranslateActivity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null) {
                return;
            }
            activity.dispatchMessage(msg);
        }
    }

    /**
     * Permission warning; showPermissionDialog will not open a second while it shows, and
     * onActivityResult with request code 111 closes it.
     */
    private Dialog warningDialog = null;
    /**
     * Holds the last busy or no-network dialog; startRecord and startVoiceRecord abort while it is
     * showing.
     */
    private Dialog tipDialog;
    /**
     * Consumed and cleared by message 104, which reads its card type and text without a null
     * check, so it must be set before 104 is sent.
     */
    private MyAsrInfoBean pendingAsrInfo;
    /**
     * Set when a hold-to-talk recording starts and cleared by the popup dismiss listener.
     */
    public boolean isLongPressing = false;

    /**
     * Read from CacheUtils under "translate_image_key" in getLayoutId, drawn blurred behind the
     * screen, and copied back into the cache in onSaveInstanceState so a recreated activity finds
     * it again.
     */
    private Bitmap blurBitmap = null;

    private ImageView backgroundImage = null;
    /**
     * Passed to ChatAdapter.addItem with each new card. Failure stops the popup with
     * stopRecord(true), success with stopRecord(false); onError also calls onInsertFailed directly
     * for ASR engine errors.
     */
    private InsertCallback insertCallback = new InsertCallback() {
        @Override
        public void onInsertFailed() {
            // Cancels the delayed 103 message from onRecordEnd, which would otherwise push a new
            // MyAsrInfoBean(true) through onAsrResult 200 ms after recording ended.
            handler.removeMessages(103);
            LogUtils.d(TAG, " start failInsert");
            if (recordPopup != null) {
                recordPopup.stopRecord(true);
            }
            if (pendingHideLoading) {
                hideLoading();
                pendingHideLoading = false;
            }
        }

        @Override
        public void onInsertSuccess() {
            handler.removeMessages(103);
            LogUtils.d(TAG, " start successInsert");
            if (recordPopup != null) {
                recordPopup.stopRecord(false);
            }
            if (pendingHideLoading) {
                hideLoading();
                pendingHideLoading = false;
            }
        }
    };

    /**
     * Registered on each RecordPopup this activity shows. It re-enables the right button, restores
     * list params and clears both guards and the popup reference, so the next tap or long press
     * can start a new recording.
     */
    PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            LogUtils.d(TAG, "in record popup window dismiss callback");
            resetRecordButtons();
            isClicked = false;
            isLongPressing = false;
            recordPopup = null;
        }
    };

    /**
     * Shared by all four places that build a RecordPopup; it receives the recording lifecycle and
     * recognition results and turns results into chat cards.
     */
    private AsrCallback asrCallback = new AsrCallback() {
        @Override
        public void onRecordStart(MyAsrInfoBean asrInfo) {
            LogUtils.d(TAG, " in onRecordStart");
            // The screen stays on while recording; onEnd turns it back off.
            ScreenUtils.setKeepScreenOn(VoiceTranslateActivity.this, true);
        }

        @Override
        public void onAsrResult(MyAsrInfoBean asrInfo) {
            LogUtils.d(TAG, "in callback onAsrResult asrInfo: " + asrInfo);
            if (asrInfo == null) {
                return;
            }
            // A null inner result adds nothing, which is also what happens if the bean built by
            // message 103 carries no inner result.
            if (asrInfo.getAsrInfo() != null) {
                // Partial and final results both add a card through addRecordData; only the final
                // one reports a statistic, with code 200 and the translated text.
                if (asrInfo.getAsrInfo().isLast()) {
                    addRecordData(context, asrInfo.getCardType(), asrInfo.getAsrInfo().getText(), asrInfo.getAsrInfo().getTranContent());
                    StatUtils.reportAsrResult("20", asrInfo.getAsrInfo().getTranContent(), getFromLanguage(), getToLanguage(), 200, 1);
                } else {
                    addRecordData(context, asrInfo.getCardType(), asrInfo.getAsrInfo().getText(), asrInfo.getAsrInfo().getTranContent());
                }
            }
        }

        @Override
        public void onError(MyAsrInfoBean asrInfo, int code, String msg) {
            LogUtils.d(TAG, "in onError code: " + code + " msg: " + msg);
            if (chatAdapter != null) {
                chatAdapter.k();
            }

            // Branches are tried in order: an engine error toasts and runs the insert-failure
            // path; otherwise, offline replays the result and lets dismissTipDialog show the
            // no-network dialog; otherwise a busy server opens the busy dialog and replays; any
            // other code only toasts. For example an engine error while offline takes the first
            // branch alone.
            if (ErrorUtils.isAsrEngineError(code)) {
                ToastUtils.showToast(context.getResources().getString(R.string.request_error_asr_general), Toast.LENGTH_LONG);
                insertCallback.onInsertFailed();
            } else if (!NetworkUtils.isNetworkConnected()) {
                onAsrResult(asrInfo);
                dismissTipDialog();
            } else if (ErrorUtils.isServerBusy(code)) {
                getBusyDialog();
                onAsrResult(asrInfo);
            } else {
                ToastUtils.showToast(context.getResources().getString(R.string.network_exception_try_again), Toast.LENGTH_LONG);
            }
            // Every error is reported with its code and a null text, whichever branch ran.
            StatUtils.reportAsrResult("20", null, getFromLanguage(), getToLanguage(), code, 1);
        }

        @Override
        public void onEnd() {
            LogUtils.d(TAG, " in onEnd");
            // Ends the recording session: screen-on released, end time zeroed and the 200 ms 103
            // replay cancelled.
            ScreenUtils.setKeepScreenOn(VoiceTranslateActivity.this, false);
            recordEndTime = 0;
            handler.removeMessages(103);
            if (pendingHideLoading) {
                hideLoading();
                pendingHideLoading = false;
            }
        }

        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordEnd(MyAsrInfoBean asrInfo) {
            // Stamped before the checks so the log below and later readers see when recording
            // stopped.
            recordEndTime = SystemClock.elapsedRealtime();
            // Since && binds tighter than ||, this is true for a null bean, a null inner result or
            // a non-final result, so only a final result skips the adapter k() call. Example:
            // asrInfo null makes the second clause true.
            if ((asrInfo != null) && (asrInfo.getAsrInfo() != null) && !asrInfo.getAsrInfo().isLast() ||
                    (asrInfo == null) || (asrInfo.getAsrInfo() == null)) {
                if (chatAdapter != null) {
                    chatAdapter.k();
                }
            }
            LogUtils.d(TAG, " in onRecordEnd asrInfo: " + asrInfo + " recordEndTime: " + recordEndTime);
            // Unless onEnd or an insert callback removes it first, message 103 feeds a new
            // MyAsrInfoBean(true) into onAsrResult 200 ms from now.
            handler.sendEmptyMessageDelayed(103, 200L);
        }
    };

    boolean pendingHideLoading = false;

    /**
     * Handles the numbered messages: 0 dismisses the popup, 101 ends click feedback, 102 stops
     * recording after two minutes, 103 replays a result, 104 adds the pending card, 105 warns of a
     * timeout and 106 calls the adapter's k(). Public so MainHandler can reach it.
     */
    public void dispatchMessage(@NonNull Message msg) {
        LogUtils.d(TAG, "msg: " +msg.what);
        switch (msg.what) {
            case 0:
                if (recordPopup != null) {
                    recordPopup.dismiss();
                }
                break;
            case 101:
                // Besides ending click feedback this lifts the tap-to-record guard, so any
                // markClicked call also re-arms recording 200 ms later. msg.obj, when present,
                // must be a View or the cast fails; the senders shown send empty messages.
                isClicked = false;
                if (lastClickedView != null) {
                    lastClickedView.setAlpha(1f);
                }
                if (msg.obj != null) {
                    ((View)msg.obj).setAlpha(1f);
                }
                break;
            case 102:
                // Queued for 120000 ms after a start; it acts only if the popup is still up and
                // stops it with stopRecord(false), the same call a normal hold-to-talk release
                // uses.
                if (recordPopup != null && recordPopup.isShowing()) {
                    LogUtils.d(TAG, "in DISMISS_DIALOG_TIMER_EVENT");
                    recordPopup.stopRecord(false);
                    handler.removeMessages(102);
                }
                break;
            case 103:
                LogUtils.d(TAG, " in 103 message");
                MyAsrInfoBean asr = new MyAsrInfoBean(true);
                asrCallback.onAsrResult(asr);
                break;
            case 104:
                LogUtils.d(TAG, " in 104 message");
                addRecordData(context, pendingAsrInfo.getCardType(), pendingAsrInfo.getAsrInfo().getText(), pendingAsrInfo.getAsrInfo().getTranContent());
                pendingAsrInfo = null;
                break;
            case 105:
                // Queued for 110000 ms, ten seconds before 102 stops the recording, so the timeout
                // toast appears only while the popup is still showing.
                if (recordPopup != null && recordPopup.isShowing()) {
                    LogUtils.d(TAG, "in WARNING_DIALOG_TIMER_EVENT");
                    ToastUtils.showToast(getString(R.string.network_timeout), Toast.LENGTH_LONG);
                    handler.removeMessages(105);
                }
                break;
            case 106:
                chatAdapter.k();
                break;
        }
    }

    /**
     * Only the colour argument is used; the two int arguments are ignored.
     */
    @Override
    public void onColorWheelChanged(int i, int color, int i1) {
        onSystemColorChanged(color);
    }

    @Override
    public void onThemeColorChanged(int i, int[] iArr) {
        // Turns the theme callback's arguments into one primary colour through ThemeColorManager,
        // then shares the path used by colour-wheel changes.
        onSystemColorChanged(ThemeColorManager.INSTANCE.getSystemPrimaryColorOS4(i, iArr));
    }

    @Override
    public void onThemeModeChanged(int i, int i1) {
    }

    /**
     * Foldables whose screen type is not 0 may rotate freely; every other device is locked to
     * portrait. onConfigurationChanged runs this again.
     */
    protected void updateOrientation() {
        if (DensityUtils.isFoldable() && DensityUtils.getScreenType() != 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Has side effects besides returning the layout: it sets context and reads the cached bitmap,
     * so both are valid only after this call, and loadBackgroundBlur in initViews relies on
     * blurBitmap.
     */
    @Override
    protected int getLayoutId() {
        context = this;
        CacheUtils temp = CacheUtils.getInstance();
        blurBitmap = temp.getBitmap("translate_image_key");
        return R.layout.activity_voice_rcg;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        super.initViews();
        anchorView = findViewById(R.id.anchor_view);
        contentLayout = findViewById(R.id.content_layout);
        // Registers for navigation-mode callbacks (onNavigationModeChanged); onDestroy removes the
        // listener.
        AppConfig.getInstance().addListener(this);
        updateOrientation();
        // contentLayout must already be found above, since updateTopMargin reads its params.
        updateTopMargin();

        backgroundImage = findViewById(R.id.background_image);
        chatLayout = findViewById(R.id.chat_layout);
        pressLayout = findViewById(R.id.press_layout);
        selectAllText = findViewById(R.id.tv_select_all);
        selectedCountText = findViewById(R.id.tv_selected);
        selectedCountText.setTextColor(getColor(R.color.night_mode_func));
        doneText = findViewById( R.id.tv_done);
        editButton = findViewById(R.id.iv_edit);
        // Needs backgroundImage from just above and blurBitmap from getLayoutId.
        loadBackgroundBlur();
        editButton.setVisibility(View.GONE);
        editButton.setImageResource(R.drawable.minelin_edit_n_light);

        bottomLayout = findViewById(R.id.bottom_layout);
        bottomMenu = findViewById(R.id.bottom_menu);
        // The bottom menu holds exactly one item, the delete entry; onSelectedCountChanged,
        // switchMode and the select-all handlers enable or disable it through
        // getListMenuNew().get(0).
        com.torviria.widget.vlinearmenu.a_2 item = new com.torviria.widget.vlinearmenu.a_2(
                androidx.core.content.a_2.e(this, R.drawable.vivo_input_btn_delete_dark),
                getString(R.string.delete), 0);
        bottomMenu.z(item);
        bottomMenu.setMode(2);
        bottomMenu.E();
        bottomMenu.setMaxItems(1);
        updateBottomMargins(AppConfig.getInstance().isGestureNavigation());
        blankView = findViewById(R.id.blank_view);
        if (blankView.getBlankTextView() != null && blankView.getBlankTextView() instanceof TextView) {
            blankView.getBlankTextView().setTextColor(getResources().getColor(R.color.black_alpha_70_origin));
        }

        languageSwitchView = findViewById(R.id.language_switch_view);
        languageSwitchView.initView();
        chatRecyclerView = findViewById(R.id.chat_recycler_view);
        ThemeUtils.setScrollBarStyle(chatRecyclerView, 0);
        recyclerLayoutParams = (LinearLayout.LayoutParams) chatRecyclerView.getLayoutParams();
        RecyclerView.u_2 recycledViewPool = chatRecyclerView.getRecycledViewPool();
        recycledViewPool.k(0, 0);
        recycledViewPool.k(1, 0);
        ((androidx.recyclerview.widget.n_2)chatRecyclerView.getItemAnimator()).T(true);
        leftRecordButton = findViewById(R.id.btn_left_rcd);
        rightRecordButton = findViewById(R.id.btn_right_rcd);
        // Must come after the record buttons are found, because refreshButtonStyle styles the
        // right button and silently does nothing if it is null.
        refreshButtonStyle();
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created only if absent, and the activity registers itself as its
        // ChatAdapter.ColorListener.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this, anchorView);
            chatAdapter.colorListener = this;
        }
        ChatItemRecyclerAnimator itemAnimator = new ChatItemRecyclerAnimator();
        chatRecyclerView.setItemAnimator(itemAnimator);
        chatRecyclerView.setAdapter(chatAdapter);
        // Applied after setAdapter so the starting theme colour reaches the adapter;
        // onSystemColorChanged skips the adapter while it is null.
        onSystemColorChanged(ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor());
        chatRecyclerView.setAccessibilityDelegateCompat(new l_2(chatRecyclerView) {
            @Override
            public void g(View view, c0.c_2 info) {
                super.g(view, info);
                info.X(null);
            }
        });

        // Copies the last remembered languages into the current preferences, then reads them back
        // through getFromLanguage, which swaps in the recognize entry when the stored name is not
        // in LanNameFormatter.getLanguageNames.
        String fromLan = SpUtils.getLastFromLanguage(AppConfig.appContext);
        String toLan = SpUtils.getLastToLanguage(AppConfig.appContext);
        SpUtils.setFromLanguage(AppConfig.appContext, fromLan);
        SpUtils.setToLanguage(AppConfig.appContext, toLan);
        this.fromLanguage = getFromLanguage();
        this.toLanguage = getToLanguage();
        languageSwitchView.setOriginLanguage(fromLanguage);
        languageSwitchView.setToLanguage(toLanguage);
        // Buttons show short names, while languageSwitchView gets full display names.
        leftRecordButton.setText(LanNameFormatter.getShortName(context, fromLanguage));
        rightRecordButton.setText(LanNameFormatter.getShortName(context, toLanguage));
        LogUtils.d(TAG, "init : " + fromLanguage + " , " + toLanguage);

        backButton = findViewById(R.id.translate_back);
        backButton.setVisibility(View.VISIBLE);

        if (ThemeUtils.isNightMode()) {
            backButton.setImageResource(R.drawable.minelin_back_bg_animation_trans_dm);
        }
        AccessibilityHelper.setAccessibilityInfo(editButton, getResources().getString(R.string.tap), getResources().getString(R.string.activate_btn), null);
        AccessibilityHelper.setAccessibilityInfo(backButton, getResources().getString(R.string.title_back), getResources().getString(R.string.activate_btn), null);
        loadHistory();
        // Posted rather than called here, so the popup is shown after initViews has returned; on
        // entry restoreRecordButtons opens a recording popup for whichever side's language ASR
        // supports.
        getWindow().getDecorView().post(this::restoreRecordButtons);
        ThemeManager.getInstance().register(this);
        g().a(TTSPlayUtils.getInstance());
    }

    /**
     * Uses views found in initViews and calls chatAdapter.setItemListener without a null check, so
     * initViews must have run first.
     */
    @Override
    protected void setupListeners() {
        super.setupListeners();
        // With a single menu item, any index means delete: the selected state is cleared and the
        // confirm dialog opens.
        bottomMenu.P(new VLinearMenuView.h_2() {
            @Override
            public void b(int index) {
                bottomMenu.setSeletedState(false);
                showDeleteDialog();
            }
        });
        bottomMenu.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 2.1311665E09F);
            }
        });
        updateBottomMargins(AppConfig.getInstance().isGestureNavigation());
        blankView = findViewById(R.id.blank_view);
        if (blankView.getBlankTextView() != null && blankView.getBlankTextView() instanceof TextView) {
            blankView.getBlankTextView().setTextColor(getResources().getColor(R.color.black_alpha_70_origin));
        }
        editButton.setOnClickListener(this::onEditClick);
        selectAllText.setOnClickListener(this::onSelectAllClick);
        doneText.setOnClickListener(this::onCancelClick);
        // Tap goes to startRecord and long press to startVoiceRecord; the long-click handlers
        // return true, which consumes the press so the tap handler does not also fire.
        leftRecordButton.setOnClickListener(this::onOriginRecordClick);
        leftRecordButton.setOnLongClickListener(this::onOriginRecordLongClick);
        rightRecordButton.setOnClickListener(this::onToRecordClick);
        rightRecordButton.setOnLongClickListener(this::onToRecordLongClick);
        chatAdapter.setItemListener(new ChatAdapter.ItemListener() {
            @Override
            public void onEnterEditMode() {
                // Entering edit mode twice is ignored so switchMode does not replay its animations
                // or clear the selection.
                if (chatAdapter.mode == 1) {
                    return;
                }
                switchMode(1);
            }

            @Override
            public void onSelectedCountChanged(int selectedCount) {
                LogUtils.d(TAG, "hashMap" + selectedCount);
                // Any selection enables the delete item and shows the count; zero disables it and
                // shows the prompt text.
                if (selectedCount > 0) {
                    selectedCountText.setText(String.format(getString(R.string.have_choosed), selectedCount));
                    ((com.torviria.widget.vlinearmenu.a_2)(bottomMenu.getListMenuNew().get(0))).l(true);
                } else {
                    selectedCountText.setText(getString(R.string.select_items));
                    ((com.torviria.widget.vlinearmenu.a_2)(bottomMenu.getListMenuNew().get(0))).l(false);
                }

                // The label flips to deselect-all only when every selectable card is chosen.
                // Example: 3 selectable and 3 selected shows deselect-all; 2 of 3 shows
                // select-all, as does 0 of 0.
                if ((selectedCount > 0) && (selectedCount >= chatAdapter.getSelectableCount())) {
                    selectAllText.setText(getString(R.string.deselect_all));
                } else {
                    selectAllText.setText(getString(R.string.select_all));
                }
            }
        });
        // After scrolling stops, the index from getPlayingCardIndex is compared with the range
        // from lm.Z1() to lm.c2(), and the adapter's l() is called with it only when it falls
        // inside; -1 returns early.
        chatRecyclerView.l(new RecyclerView.t_2() {

            @Override
            public void a(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (lm != null) {
                        int first = lm.Z1();
                        int last = lm.c2();
                        int playingCardIndex = chatAdapter.getPlayingCardIndex();
                        LogUtils.d(TAG, "playingCardIndex = " + playingCardIndex + " firstVisible: " + first + " lastVisible: " + last);
                        if (playingCardIndex == -1) {
                            return;
                        }
                        if ((playingCardIndex >= first) && (chatAdapter.getPlayingCardIndex() <= last)) {
                            chatAdapter.l(chatAdapter.getPlayingCardIndex());
                        }
                    }
                }
            }

            @Override
            public void b(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.b(recyclerView, dx, dy);
            }
        });
        languageSwitchView.setOnOriginLanguageClick(this::onOriginLanguageClick);
        languageSwitchView.setOnToLanguageClick(this::onToLanguageClick);
        languageSwitchView.setOnLanguageSwitchListener(this::onLanguageSwapped);
        backButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * The status bar chain is applied first, then setupWindowFlags sets the window flags and
     * transparent bars.
     */
    @Override
    public void initStatusBar() {
        t2.g_2.m0(this).f0(true).i0().j0().o(true).E();
        setupWindowFlags();
    }

    /**
     * Used only when no history loaded. The card's language codes are fixed as "zh-CHS" and "en"
     * whatever languages are selected, and it goes in through addInitialItem rather than addItem,
     * so no insert callback runs.
     */
    public void addWelcomeMessage() {
        String firstContent = AppConfig.appContext.getString(R.string.welcome_content);
        String secondContent = AppConfig.appContext.getString(R.string.welcome_second_content);
        appendChatBean(new ChatBean(firstContent, secondContent, 0,
                1, 0, "zh-CHS", "en"));
    }

    /**
     * The platform flag arrives named hasCutout and is passed as isCutoutMode; updateBottomMargins
     * uses it only when no navigation bar height is reported.
     */
    @Override
    public void onNavigationModeChanged(boolean hasCutout) {
        updateBottomMargins(hasCutout);
    }

    /**
     * Text-to-speech keeps the screen on while it plays; the other four play callbacks each clear
     * the flag.
     */
    @Override
    public void onPlayStart() {
        keepScreenOn();
    }

    @Override
    public void onPlayComplete() {
        clearKeepScreenOn();
    }

    @Override
    public void onPlayStop() {
        clearKeepScreenOn();
    }

    @Override
    public void onPlayError() {
        clearKeepScreenOn();
    }

    @Override
    public void onPlayInterrupt() {
        clearKeepScreenOn();
    }

    /**
     * direction is 0 from the origin label and 1 from the target label. Names are turned into
     * codes for the controller, whose choice comes back as codes to onLanguageSelected; the top
     * margin is the status bar height converted from px to dp.
     */
    public void showLanguageSelector(View anchor, int direction) {
        LanSelectController.with(this)
                .setFromLanguage(LanNameFormatter.getLanguageCode(this, fromLanguage))
                .setToLanguage(LanNameFormatter.getLanguageCode(this, toLanguage))
                .setOptions(LanOptions.VOICE)
                .setOnSelectListener((fromLan, toLan) -> onLanguageSelected(fromLan, toLan))
                .setTopMargin(DensityUtils.px2dp(DensityUtils.getStatusBarHeight()))
                .build()
                .show(direction);
    }

    /**
     * Returning false leaves touches unconsumed; resetRecordButtons installs it to replace the
     * listener that swallowed all touches during a left-side hold.
     */
    private static boolean ignoreTouch(View v, MotionEvent e) {
        return false;
    }

    /**
     * Skipped while the activity is going away or a warning already shows, so repeated denials do
     * not stack dialogs; index 7 comes from record permission denial.
     */
    public void showPermissionDialog(int index) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (warningDialog != null && warningDialog.isShowing()) {
            return;
        }
        warningDialog = DialogUtils.showPermissionDialog(this, index);
    }

    /**
     * Returns null while finishing; otherwise a new busy dialog is shown only when online, and the
     * return is tipDialog, which offline may be an older dialog or null.
     */
    public Dialog getBusyDialog() {
        if (isFinishing() || isDestroyed()) {
            return null;
        }
        if (NetworkUtils.isNetworkConnected()) {
            tipDialog = DialogUtils.showBusyDialog(context);
        }

        return tipDialog;
    }

    /**
     * Returns null when there is no list or adapter, when the adapter's f() is 0, or when position
     * lies outside 0 to f()-1 (for f()=5, only 0 to 4 pass); otherwise the list's Z() result.
     */
    public RecyclerView.d0_2 findViewHolderAt(int position, int offset) {
        if (chatRecyclerView == null) {
            return null;
        }
        RecyclerView rv = chatRecyclerView;
        if (rv.getAdapter() == null || rv.getAdapter().f() == 0) {
            return null;
        }
        int count = rv.getAdapter().f();
        if (position < 0 || position > count - 1) {
            return null;
        }
        return rv.Z(position);
    }

    /**
     * Tears down audio before finishing: the engine stops, the session is cancelled, playback
     * stops and any showing popup is stopped with stopRecord(true).
     */
    private void onCloseClick(View view) {
        backButton.setAlpha(0.3f);
        lastClickedView = backButton;
        handler.sendEmptyMessageDelayed(101, 200L);
        AsrEngine.getInstance().stop();
        SessionManager.getInstance().cancel();
        SessionManager.getInstance().stopPlay();
        dismissRecordPopup();

        finish();
    }

    /**
     * The cached bitmap is first halved on both axes (1080×2400 becomes 540×1200), then loaded
     * through Glide with the o8.b_2 transform into backgroundImage. A missing or recycled bitmap
     * falls back to a translucent black fill.
     */
    private void loadBackgroundBlur() {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.setScale(0.5F, 0.5F);
            Bitmap bitmap = Bitmap.createBitmap(blurBitmap, 0, 0, blurBitmap.getWidth(),
                    blurBitmap.getHeight(), matrix, false);
            imageTarget = com.bumptech.glide.b_2.u(this).q(bitmap).e(com.bumptech.glide.request.e_2.G0(
                    new o8.b_2(25, 3))).R0(backgroundImage);
        } else {
            backgroundImage.setBackgroundColor(Color.parseColor("#4D000000"));
        }
    }

    private void refreshTopPlaceholder() {
        refreshButtonStyle();
    }

    /**
     * Any exception while restyling is logged and swallowed, so a theme callback does not reach
     * the caller.
     */
    private void onSystemColorChanged(int color) {
        try {
            refreshTopPlaceholder();
            if (chatAdapter != null) {
                chatAdapter.setThemeColor(color);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onSystemColorWheelChanged fail " + e);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void resetRecordButtons() {
        if (rightRecordButton != null) {
            rightRecordButton.setEnabled(true);
            rightRecordButton.setClickable(true);
            rightRecordButton.setOnTouchListener((v, e) -> ignoreTouch(v, e));
        }
        if (chatRecyclerView != null) {
            chatRecyclerView.setLayoutParams(recyclerLayoutParams);
        }
    }

    /**
     * Margins are in raw pixels: cutout position 2 gives a 90 px left margin, 3 a 90 px right
     * margin, and any other value none; the top margin always equals the status bar height. The
     * params object is changed in place without being set again.
     */
    private void updateTopMargin() {
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        /* 倒刘海处理*/
        if (DensityUtils.getCutoutPosition(this) == 2) {
            contentParams.leftMargin = 90;
            contentParams.rightMargin = 0;
        } else if (DensityUtils.getCutoutPosition(this) == 3) {

            contentParams.leftMargin = 0;
            contentParams.rightMargin = 90;
        } else {
            contentParams.leftMargin = 0;
            contentParams.rightMargin = 0;
        }
        contentParams.topMargin = DensityUtils.getStatusBarHeight();
    }

    /**
     * Lets content draw behind transparent status and navigation bars with dark navigation icons;
     * with FLAG_LAYOUT_NO_LIMITS the bars no longer inset the content, which is why
     * updateTopMargin and updateBottomMargins add bar heights themselves.
     */
    private void setupWindowFlags() {
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ScreenUtils.setSystemBarStyle(window, 0);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }


    /**
     * With a navigation bar the record area sits at least 48dp or the bar height up, and the menu
     * sits 20dp above the bar; with no bar, cutout mode uses 48dp for both, otherwise 28dp and
     * 20dp. Example: bar 126 px, dp2px(48)=144 and dp2px(20)=60 give 144 and 186.
     */
    private void updateBottomMargins(boolean isCutoutMode) {
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(this);
        ConstraintLayout.b_2 leftParams = (ConstraintLayout.b_2) bottomLayout.getLayoutParams();
        ConstraintLayout.b_2 menuParams = (ConstraintLayout.b_2)bottomMenu.getLayoutParams();
        if (navigationBarHeight > 0) {
            leftParams.bottomMargin = Math.max(DensityUtils.dp2px(48), navigationBarHeight);
            menuParams.bottomMargin = navigationBarHeight + DensityUtils.dp2px(20);
        } else if (isCutoutMode) {
            leftParams.bottomMargin = DensityUtils.dp2px(48);
            menuParams.bottomMargin = DensityUtils.dp2px(48);
        } else {
            leftParams.bottomMargin = DensityUtils.dp2px(28);
            menuParams.bottomMargin = DensityUtils.dp2px(20);
        }
        bottomLayout.setLayoutParams(leftParams);
        bottomMenu.setLayoutParams(menuParams);
    }

    /**
     * Every event carries the cached current languages next to the three passed values under one
     * fixed event id.
     */
    public void trackPageEvent(String pageId, String eventId, String eventValue) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", pageId);
        params.put("type", eventId);
        params.put("source", eventValue);
        params.put("sourcelang", fromLanguage);
        params.put("targetlang", toLanguage);
        ReportUtils.getInstance().reportTraceEvent("086|22|2|10", params);
    }

    /**
     * Dims the view to 0.3 for 200 ms; message 101 restores it and also clears isClicked.
     */
    private void markClicked(View view) {
        view.setAlpha(0.3F);
        lastClickedView = view;
        handler.sendEmptyMessageDelayed(101, 200L);
    }

    /**
     * Acts on whatever the label says right now. Select-all with nothing selectable (count still
     * 0) leaves edit mode; otherwise the adapter's o() refreshes positions 0 to f()-1 and the
     * count and delete item are updated. Deselect-all clears the selection and refreshes the same
     * range.
     */
    private void onSelectAllClick(View view) {
        markClicked(view);
        if (TextUtils.equals(getString(R.string.select_all), selectAllText.getText())) {
            chatAdapter.selectAllItems();
            selectAllText.setText(getString(R.string.deselect_all));
            if (chatAdapter == null || chatAdapter.getSelectedCount() == 0) {
                LogUtils.d(TAG, "choose all but item is null");
                switchMode(0);
            } else {
                LogUtils.d(TAG, "choosed Items size:" + chatAdapter.getSelectedCount());
                chatAdapter.selectAllItems();
                chatAdapter.o(0, chatAdapter.f() - 1);
                selectedCountText.setText(String.format(getString(R.string.have_choosed), chatAdapter.getSelectedCount()));
                ((com.torviria.widget.vlinearmenu.a_2)(bottomMenu.getListMenuNew().get(0))).l(true);
            }
        } else if (TextUtils.equals(getString(R.string.deselect_all), selectAllText.getText())) {
            ((com.torviria.widget.vlinearmenu.a_2)(bottomMenu.getListMenuNew().get(0))).l(false);
            selectAllText.setText(getString(R.string.select_all));
            selectedCountText.setText(getString(R.string.select_items));
            chatAdapter.clearSelection();
            chatAdapter.o(0, chatAdapter.f() - 1);
        }
    }

    private void onCancelClick(View view) {
        markClicked(view);
        switchMode(0);
    }

    /**
     * Already in edit mode means no report and no mode switch.
     */
    private void onEditClick(View view) {
        if (chatAdapter.mode == 1) {
            return;
        }
        HashMap<String, String> editParams = new HashMap<>();
        ReportUtils.getInstance().reportSingleEvent("086|10|2|10", editParams);
        switchMode(1);
    }

    /**
     * Shows the no-network dialog into tipDialog when offline and does nothing when online.
     * Connectivity is read before the finishing check; callers then test tipDialog.isShowing to
     * decide whether to abort.
     */
    private void dismissTipDialog() {
        boolean isOffline = !NetworkUtils.isNetworkConnected();
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (isOffline) {
            tipDialog = DialogUtils.showNoNetworkDialog(this, "8");
        }
    }

    /**
     * Zero or one selected uses the plain message; more uses the counted one, e.g. 3 formats the
     * count 3 into it. Confirming runs onDeleteConfirm.
     */
    private void showDeleteDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        int selectedCount = chatAdapter.getSelectedCount();
        String message = getString(R.string.delete_selected_message);
        if (selectedCount > 1) {
            message = String.format(getString(R.string.delete_selection_message_int), selectedCount);
        }
        deleteDialog = ConfirmDialogUtils.showConfirmDialog(this, message,
                getString(R.string.delete),(dialog, which) -> onDeleteConfirm(dialog, which));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void startRecord(View view, boolean isLeftSide) {
        PermissionUtils.requestRecordPermission(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                LogUtils.d(TAG, "left/right btn click isClicked: " + isClicked);
                // A second tap within 200 ms, or while an auto-opened popup still holds the flag,
                // returns here without recording.
                if (isClicked) {
                    return;
                }
                isClicked = true;
                view.setAlpha(0.4f);
                lastClickedView = view;
                handler.sendEmptyMessageDelayed(101, 200L);
                dismissTipDialog();
                // When a tip dialog is showing no popup is built, but isClicked stays set until
                // message 101 clears it 200 ms later.
                if (tipDialog != null && tipDialog.isShowing()) {
                    return;
                }
                TTSPlayUtils.stop();
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (isLeftSide) {
                    LogUtils.d(TAG, "click left bottom button to record");
                    // The sides differ in language order, in the 0/1 argument and in the second
                    // boolean; tap mode passes the screen's bottom offset and true as the first
                    // boolean, where hold-to-talk passes 0 and false.
                    recordPopup = new RecordPopup(VoiceTranslateActivity.this, asrCallback,
                            getFromLanguage(), getToLanguage(), 0,
                            true, true, ScreenUtils.getBottomOffset(context),
                            true);
                    StatUtils.reportAsrStart("20", null, getFromLanguage(), getToLanguage(),
                            1);
                } else {
                    LogUtils.d(TAG, "click right bottom button to record");
                    recordPopup = new RecordPopup(VoiceTranslateActivity.this, asrCallback,
                            getToLanguage(), getFromLanguage(), 1,
                            true, false, ScreenUtils.getBottomOffset(context),
                            true);
                    StatUtils.reportAsrStart("20", null, getToLanguage(), getFromLanguage(),
                            1);
                }
                // The dismiss listener is set after show, and postLayoutUpdate then posts a list
                // refresh.
                recordPopup.show(view, 0);
                recordPopup.setOnDismissListener(popupDismissListener);
                //默认恢复正常layout
                postLayoutUpdate();
                // Old timers are removed first, so only the newest recording gets the 110-second
                // warning (105) and the 120-second stop (102).
                handler.removeMessages(102);
                handler.removeMessages(105);
                handler.sendEmptyMessageDelayed(102, 120000L);
                handler.sendEmptyMessageDelayed(105, 110000L);
            }

            @Override
            public void onDenied() {
                showPermissionDialog(7);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void startVoiceRecord(View view, boolean isLeftSide) {
        PermissionUtils.requestRecordPermission(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                dismissTipDialog();
                if (tipDialog != null && tipDialog.isShowing()) {
                    return;
                }
                TTSPlayUtils.stop();
                isLongPressing = true;
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (isLeftSide) {
                    // During a left-side hold the right button is disabled and swallows all
                    // touches so the other side cannot start at the same time; resetRecordButtons
                    // restores it when the popup is dismissed. A right-side hold leaves the left
                    // button alone.
                    rightRecordButton.setEnabled(false);
                    rightRecordButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }

                    });
                    LogUtils.d(TAG, "longclick left bottom button to record ");
                    recordPopup = new RecordPopup(VoiceTranslateActivity.this, asrCallback,
                            getFromLanguage(), getToLanguage(), 0,
                            false, true, 0,
                            true);
                    StatUtils.reportAsrStart("20", null, getFromLanguage(), getToLanguage(),
                            1);
                } else {
                    LogUtils.d(TAG, "longclick right bottom button to record");
                    recordPopup = new RecordPopup(VoiceTranslateActivity.this, asrCallback,
                            getToLanguage(), getFromLanguage(), 1,
                            false, false, 0,
                            true);
                    StatUtils.reportAsrStart("20", null, getToLanguage(), getFromLanguage(),
                            1);
                }
                recordPopup.show(view, 0);
                recordPopup.setOnDismissListener(popupDismissListener);
                //默认恢复正常layout
                postLayoutUpdate();
                handler.removeMessages(102);
                handler.removeMessages(105);
                handler.sendEmptyMessageDelayed(102, 120000L);
                handler.sendEmptyMessageDelayed(105, 110000L);
                if (isLeftSide) {
                    setupLongPressLeft();
                } else {
                    setupLongPressRight();
                }
            }

            @Override
            public void onDenied() {
                showPermissionDialog(7);
            }
        });
    }

    /**
     * The callback goes on the left button. Moving toggles the popup's will-cancel state;
     * releasing cancels when inCancel is true and otherwise calls stopRecord(false), then reports
     * event type "2". With no popup showing, both calls do nothing.
     */
    private void setupLongPressLeft() {
        leftRecordButton.setLongPressRecordCallback(new LongPressCallback() {
            @Override
            public void longClickMoveToWillCancelRecord(boolean inCancel) {
                LogUtils.d(TAG, " 111 longClickMoveToWillCancelRecord isInUpSlideState: " + inCancel);
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (recordPopup == null || (!recordPopup.isShowing())) {
                    return;
                }
                recordPopup.setWillCancel(inCancel);
            }

            @Override
            public void longClickUpToCancelRecord(boolean inCancel) {
                LogUtils.d(TAG, "111 longClickUpToCancelRecord");
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (recordPopup == null || (!recordPopup.isShowing())) {
                    return;
                }
                if (inCancel) {
                    recordPopup.cancelRecord();
                } else {
                    recordPopup.stopRecord(false);
                }
                HashMap<String, String> reportData = new HashMap<>();
                reportData.put("type", "2");
                ReportUtils.getInstance().reportTraceEvent("002|004|348|086", reportData);
            }
        });
    }

    /**
     * Same handling as setupLongPressLeft, on the right button.
     */
    private void setupLongPressRight() {
        rightRecordButton.setLongPressRecordCallback(new LongPressCallback() {
            @Override
            public void longClickMoveToWillCancelRecord(boolean inCancel) {
                LogUtils.d(TAG, " 222 longClickMoveToWillCancelRecord");
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (recordPopup == null || (!recordPopup.isShowing())) {
                    return;
                }
                recordPopup.setWillCancel(inCancel);
            }

            @Override
            public void longClickUpToCancelRecord(boolean inCancel) {
                LogUtils.d(TAG, " 222 longClickUpToCancelRecord");
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (recordPopup == null || (!recordPopup.isShowing())) {
                    return;
                }
                if (inCancel) {
                    recordPopup.cancelRecord();
                } else {
                    recordPopup.stopRecord(false);
                }
                HashMap<String, String> reportData = new HashMap<>();
                reportData.put("type", "2");
                ReportUtils.getInstance().reportTraceEvent("002|004|348|086", reportData);
            }
        });
    }

    private void onOriginRecordClick(View view) {
        startRecord(view, true);
    }

    private boolean onOriginRecordLongClick(View view) {
        startVoiceRecord(view, true);
        return true;
    }

    private void onToRecordClick(View view) {
        startRecord(view, false);
    }

    private boolean onToRecordLongClick(View view) {
        startVoiceRecord(view, false);
        return true;
    }

    /**
     * Any recording in progress is stopped with stopRecord(true) before the selector opens, on
     * either side.
     */
    private void onOriginLanguageClick(View view) {
        dismissRecordPopup();
        showLanguageSelector(view, 0);
    }

    private void onToLanguageClick(View view) {
        dismissRecordPopup();
        showLanguageSelector(view, 1);
    }

    /**
     * On entry the left popup opens if the stored from-language is supported by ASR, otherwise the
     * right one.
     */
    private void restoreRecordButtons() {
        String transDirection = SpUtils.getFromLanguage(AppConfig.appContext);
        if (ErrorUtils.isAsrSupported(AppConfig.appContext, transDirection)) {
            showLeftRecordPopup(leftRecordButton);
        } else {
            showRightRecordPopup(rightRecordButton);
        }
    }

    private void showLeftRecordPopup(View anchor) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // isClicked stays set until the dismiss listener or a later message 101 clears it, which
        // blocks taps meanwhile; these auto-opened popups do not queue the 102 and 105 timers.
        isClicked = true;
        recordPopup = new RecordPopup(VoiceTranslateActivity.this, asrCallback, getFromLanguage(),
                getToLanguage(), 0, true,
                true, ScreenUtils.getBottomOffset(context),
                true);
        recordPopup.show(anchor, 0);
        recordPopup.setOnDismissListener(popupDismissListener);
        postLayoutUpdate();
    }

    private void showRightRecordPopup(View anchor) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        isClicked = true;
        recordPopup = new RecordPopup(VoiceTranslateActivity.this, asrCallback, getToLanguage(),
                getFromLanguage(), 1, true,
                false, ScreenUtils.getBottomOffset(context),
                true);
        recordPopup.show(anchor, 0);
        recordPopup.setOnDismissListener(popupDismissListener);
        postLayoutUpdate();
    }

    /**
     * Posting on anchorView delays refreshListLayout until the current main-thread work, including
     * the popup's show, has finished.
     */
    private void postLayoutUpdate() {
        anchorView.post(() -> refreshListLayout());
    }

    /**
     * The selector returns codes, which are turned back into display names. If either code is
     * empty nothing changes. The no-distinguish and auto entries become current but are never
     * saved as last languages, so initViews on a later start restores the previous concrete
     * choice.
     */
    private void onLanguageSelected(String fromLan, String toLan) {
        LogUtils.d(TAG, "SelectLan : fromLan " + fromLan + "  toLan " + toLan);
        if (TextUtils.isEmpty(fromLan) || TextUtils.isEmpty(toLan)) {
            return;
        }
        fromLanguage = LanNameFormatter.getLanguageName(context, fromLan);
        toLanguage = LanNameFormatter.getLanguageName(context, toLan);
        SpUtils.setFromLanguage(AppConfig.appContext, fromLanguage);
        SpUtils.setToLanguage(AppConfig.appContext, toLanguage);
        if (!fromLanguage.equals(getString(R.string.voicecall_translate_select_language_no_distinguish))
                && !fromLanguage.equals(getString(R.string.languagemap_auto))) {
            SpUtils.setLastFromLanguage(AppConfig.appContext, fromLanguage);
        }
        if (!toLanguage.equals(getString(R.string.voicecall_translate_select_language_no_distinguish))
                && !toLanguage.equals(getString(R.string.languagemap_auto))) {
            SpUtils.setLastToLanguage(AppConfig.appContext, toLanguage);
        }

        languageSwitchView.setOriginLanguage(fromLanguage);
        languageSwitchView.setToLanguage(toLanguage);
        leftRecordButton.setText(LanNameFormatter.getShortName(context, fromLanguage));
        rightRecordButton.setText(LanNameFormatter.getShortName(context, toLanguage));
        trackPageEvent("result_dialogue", "modify_language", "14");
    }

    /**
     * The switch view supplies display names directly, and the current preferences are updated;
     * the last-language preferences are left as they were, so a later start restores from those.
     */
    private void onLanguageSwapped(String fromLan, String toLan) {
        dismissRecordPopup();
        fromLanguage = fromLan;
        toLanguage = toLan;
        leftRecordButton.setText(LanNameFormatter.getShortName(context, fromLanguage));
        rightRecordButton.setText(LanNameFormatter.getShortName(context, toLanguage));
        SpUtils.setFromLanguage(AppConfig.appContext, fromLanguage);
        SpUtils.setToLanguage(AppConfig.appContext, toLanguage);
        trackPageEvent("result_dialogue", "direction_language", "14");
    }

    /**
     * The null check covers the time after onDestroy clears chatRecyclerView, since this runs from
     * a post.
     */
    private void refreshListLayout() {
        if (chatRecyclerView == null || recyclerLayoutParams == null) {
            return;
        }
        chatAdapter.k();
        chatRecyclerView.setLayoutParams(recyclerLayoutParams);
        chatRecyclerView.u1(chatAdapter.f());
    }

    /**
     * One remaining item or fewer counts as empty: the blank view shows and edit is hidden.
     * Example: deleting 2 of 3 leaves 1, which shows the blank view. Either way switchMode(0) then
     * leaves edit mode.
     */
    private void refreshAfterDelete() {
        chatAdapter.deleteSelected();
        LogUtils.d(TAG, "mListAdapter.getItemCount():"+ chatAdapter.f());
        if (chatAdapter.f() <= 1) {
            blankView.setVisibility(View.VISIBLE);
            blankView.E();
            editButton.setVisibility(View.GONE);
        } else {
            blankView.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            selectAllText.setText(getString(R.string.select_all));
            selectedCountText.setText(getString(R.string.select_items));
            ((com.torviria.widget.vlinearmenu.a_2)(bottomMenu.getListMenuNew().get(0))).l(false);
        }
        switchMode(0);
    }

    private void onDeleteConfirm(DialogInterface dialog, int which) {
        refreshAfterDelete();
        dialog.dismiss();
    }

    /**
     * Only the right button is restyled. Night mode on a light background gets black text and the
     * plain dark-mode icon; every other case gets white text and the _when icon.
     */
    private void refreshButtonStyle() {
        if (rightRecordButton != null) {
            if (ThemeUtils.isNightMode()) {
                if (DensityUtils.isLightBackground()) {
                    rightRecordButton.setTextColor(Color.BLACK);
                    rightRecordButton.setIcon(R.drawable.minelin_voice_button_dm);
                } else {
                    rightRecordButton.setTextColor(Color.WHITE);
                    rightRecordButton.setIcon(R.drawable.minelin_voice_button_dm_when);
                }
            } else {
                rightRecordButton.setTextColor(Color.WHITE);
                rightRecordButton.setIcon(R.drawable.minelin_voice_button_dm_when);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Leaving the screen stops recording, drops edit mode and stops playback, so the screen comes
     * back in normal mode.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissRecordPopup();
        switchMode(0);
        SessionManager.getInstance().stopPlay();
    }

    /**
     * stopRecord(true) is sent only while the popup shows; the reference is cleared elsewhere, by
     * the dismiss listener, the back key or a touch.
     */
    private void dismissRecordPopup() {
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.stopRecord(true);
        }
    }

    /**
     * Results arriving after finish() are dropped. A non-empty list is cast to List<ChatBean>,
     * appended with the time card after it, and the adapter's k() is called. An empty adapter then
     * gets the welcome card; otherwise the first item's source decides between the blank view and
     * the edit button, and the list is scrolled with u1().
     */
    private void loadHistory() {
        ChatHistoryRepository.getInstance().loadHistory(new ChatHistoryRepository.LoadCallback() {
            @Override
            public <T> void onDataLoaded(T bean) {
                if (isFinishing()) {
                    return;
                }
                if (bean != null) {
                    List<ChatBean> chatBeans = (List<ChatBean>) bean;
                    if (chatBeans.size() > 0) {
                        if (chatAdapter != null) {
                            chatAdapter.getItems().addAll(chatBeans);
                            if (timeBean == null) {
                                timeBean = new ChatBean(null, null, 2, 0,
                                        -1, null, null);
                            }
                            timeBean.setTime(System.currentTimeMillis());
                            chatAdapter.getItems().add(timeBean);
                            chatAdapter.k();
                        }
                    }
                }
                if (chatAdapter != null && chatRecyclerView != null) {
                    if (0 == chatAdapter.f()) {
                        addWelcomeMessage();
                    } else if (chatAdapter.f() > 0) {
                        String firstSource = ((ChatBean) chatAdapter.getItems().get(0)).getSource();
                        if (TextUtils.isEmpty(firstSource)) {
                            blankView.setVisibility(View.VISIBLE);
                            blankView.E();
                            editButton.setVisibility(View.GONE);
                        } else {
                            blankView.setVisibility(View.GONE);
                            editButton.setVisibility(View.VISIBLE);
                        }
                        chatRecyclerView.u1(chatAdapter.f());
                    }
                }
            }
        });
    }

    /**
     * Mode 0 is normal and 1 is edit; both run 200 ms animations, some delayed by 100 ms. In mode
     * 0 the menu slides down by op_80_dp and the record area returns; in mode 1 the record area
     * slides down by its height plus its bottom while the menu rises. Both modes clear the
     * selection and reset the labels.
     */
    private void switchMode(int mode) {
        PathInterpolator animationSpeedCurve = new PathInterpolator(0.33f, 0, 0.67f, 1);
        PathInterpolator animationSpeedCurveMove = new PathInterpolator(0.25f, 0.56f, 0.2f, 1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chatRecyclerView.getLayoutParams();
        int mNavigationBarHeight = ScreenUtils.getNavigationBarHeight(this);
        if (mode == 0) {
            params.bottomMargin = 0;
            chatRecyclerView.setLayoutParams(params);
            chatLayout.setVisibility(View.VISIBLE);
            chatLayout.animate().alpha(1f)
                    .setDuration(200L)
                    .setInterpolator(animationSpeedCurve)
                    .setStartDelay(100)
                    .start();
            pressLayout.animate().alpha(0f)
                    .setDuration(200L)
                    .setInterpolator(animationSpeedCurve)
                    .start();
            pressLayout.setVisibility(View.GONE);

            bottomLayout.animate().translationY(0)
                    .setDuration(200L)
                    .setInterpolator(animationSpeedCurveMove)
                    .setStartDelay(100)
                    .start();
            bottomMenu.animate().translationY(getResources().getDimensionPixelOffset(R.dimen.op_80_dp))
                    .setDuration(200L)
                    .setInterpolator(animationSpeedCurveMove)
                    .start();
        } else {
            // In edit mode the list keeps clear of the navigation bar; Math.abs guards against a
            // negative height.
            params.bottomMargin = Math.abs(mNavigationBarHeight);
            chatRecyclerView.setLayoutParams(params);
            chatLayout.animate().alpha(0f)
                    .setDuration(200L)
                    .setInterpolator(animationSpeedCurve)
                    .start();
            chatLayout.setVisibility(View.GONE);
            pressLayout.setVisibility(View.VISIBLE);
            pressLayout.animate().alpha(1f)
                    .setDuration(200L)
                    .setInterpolator(animationSpeedCurve)
                    .setStartDelay(100)
                    .start();
            bottomLayout.animate().translationY(bottomLayout.getHeight() + bottomLayout.getBottom())
                    .setDuration(200L)
                    .setInterpolator(animationSpeedCurveMove)
                    .start();

            bottomMenu.animate().translationY(0)
                    .setInterpolator(animationSpeedCurveMove)
                    .setDuration(200L)
                    .setStartDelay(100)
                    .start();
        }
        ((com.torviria.widget.vlinearmenu.a_2)(bottomMenu.getListMenuNew().get(0))).l(false);
        selectAllText.setText(getString(R.string.select_all));
        selectedCountText.setText(getString(R.string.select_items));
        chatAdapter.clearSelection();
        chatAdapter.setMode(mode);
        // Only attached children are updated, and each one is cast to ChatAdapter.CardHolder, so
        // every attached view must use that holder type.
        if (chatRecyclerView.getChildCount() > 0) {
            int count = chatRecyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                ChatAdapter.CardHolder holder =
                        (ChatAdapter.CardHolder)chatRecyclerView.h0(chatRecyclerView.getChildAt(i));
                if (mode == 1) {
                    holder.showCheckBox();
                } else {
                    holder.hideCheckBox();
                }
            }
        }
        // 300 ms matches the longest animation above, a 100 ms delay plus 200 ms.
        handler.sendEmptyMessageDelayed(106, 300);
    }

    /**
     * Card type 0 keeps the stored from→to order, 1 swaps it, and anything else gives empty codes.
     * Example: from English and to French with type 1 gives a French source code and an English
     * target code. cardType is passed to ChatBean twice, with 1 between them.
     */
    private void addRecordData(Context context, int cardType, String sourceText, String targetText) {
        String fromLanCode;
        String toLanCode;
        LogUtils.d(TAG,"addRecordData type = " + cardType);
        String from = SpUtils.getFromLanguage(AppConfig.appContext);
        String to = SpUtils.getToLanguage(AppConfig.appContext);
        LogUtils.d(TAG,"addRecordData 00 from = " + from +"   ;to = " + to);
        if (cardType == 0) {
            fromLanCode = LanNameFormatter.getLanguageCode(AppConfig.appContext, from);
            toLanCode = LanNameFormatter.getLanguageCode(AppConfig.appContext, to);
        } else if (cardType == 1) {
            fromLanCode = LanNameFormatter.getLanguageCode(AppConfig.appContext, to);
            toLanCode = LanNameFormatter.getLanguageCode(AppConfig.appContext, from);
        } else {
            fromLanCode = toLanCode = "";
        }
        ChatBean itemBean = new ChatBean(
                sourceText, targetText, cardType,
                1, cardType, fromLanCode, toLanCode);
        LogUtils.d(TAG,"addRecordData fromLan = " + fromLanCode +"   ;toLan = " + toLanCode);
        addChatItem(itemBean);
    }

    /**
     * Adding a card hides the blank view, shows edit, inserts through insertCallback, which later
     * stops the popup, and scrolls to index f()-1.
     */
    private void addChatItem(ChatBean bean) {
        if (chatAdapter != null && chatRecyclerView != null) {
            blankView.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            chatAdapter.addItem(bean, insertCallback);
            chatRecyclerView.u1(chatAdapter.f() - 1);
        }
    }

    /**
     * Used for the welcome card; it goes through addInitialItem, so no insert callback or scroll
     * happens here.
     */
    private void appendChatBean(ChatBean bean) {
        if (chatAdapter != null && chatRecyclerView != null) {
            chatAdapter.addInitialItem(bean, chatRecyclerView);
        }
    }

    /**
     * Re-applies orientation and both margin passes after a configuration change and lets a
     * showing popup re-lay itself out.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (chatAdapter != null) {
            chatAdapter.onConfigChanged();
            chatAdapter.refreshItems();
        }
        updateOrientation();
        updateBottomMargins(AppConfig.getInstance().isGestureNavigation());
        updateTopMargin();
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.updateLayout();
        }
    }

    /**
     * Stores a separate copy under the key getLayoutId reads, so a recreated activity can blur it
     * again; a missing, recycled or failed copy stores nothing.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "===onSaveInstanceState  put bitmap into ImageCache 111");
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            return;
        }
        Bitmap bitmap = blurBitmap.copy(blurBitmap.getConfig(), false);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        CacheUtils.getInstance().putBitmap("translate_image_key", bitmap);
        LogUtils.i(TAG, "===onSaveInstanceState  put bitmap into ImageCache");
    }

    /**
     * Back is handled in order: stop a showing recording, let the adapter consume it, leave edit
     * mode, or finish. Example: in edit mode with no popup and handleBack false, the mode returns
     * to 0 and the activity stays. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (recordPopup != null && recordPopup.isShowing()) {
                recordPopup.stopRecord(true);
                recordPopup = null;
                return true;
            }
            if (chatAdapter != null && chatAdapter.handleBack()) {
                return true;
            }
            if (chatAdapter != null && chatAdapter.mode == 1) {
                switchMode(0);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // Adapter playback is released, the listener removed, the timed stop and warning removed
        // and the popup and all three dialogs dismissed; messages already queued reach a live
        // activity only while the weak reference still resolves.
        super.onDestroy();
        if (chatAdapter != null) {
            chatAdapter.release();
            chatAdapter.stopPlaying();
        }

        AppConfig.getInstance().removeListener(this);
        handler.removeMessages(102);
        handler.removeMessages(105);
        if (recordPopup != null) {
            recordPopup.dismiss();
        }
        recordPopup = null;
        // Nulled so posted refreshListLayout and findViewHolderAt return early after destruction.
        chatRecyclerView = null;
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        // Clearing the Glide request lets it drop the blurred background.
        if (imageTarget != null) {
            com.bumptech.glide.request.c_2 request = imageTarget.f();
            if (request != null) {
                request.clear();
            }
        }
        ThemeManager.getInstance().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 111 closes the permission warning if still showing, whatever
        // resultCode is.
        if (requestCode == 111) {
            if (warningDialog != null && warningDialog.isShowing()) {
                warningDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 11 each denied permission's stored counter is raised by one, so a second
        // audio denial stores 2. permissions is indexed in step with grantResults, and a null
        // grantResults counts nothing.
        if (requestCode == 11) {
            List<String> noPermissionList = new ArrayList<>();
            int size = grantResults == null ? 0 : grantResults.length;
            for (int i = 0; i < size; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    noPermissionList.add(permissions[i]);
                }
            }
            for (String deniedPermission : noPermissionList) {
                switch (deniedPermission) {
                    case Manifest.permission.RECORD_AUDIO:
                        int audioDeniedCount = (Integer) SpUtils.get(getApplicationContext(), Manifest.permission.RECORD_AUDIO, 0) + 1;
                        SpUtils.put(getApplicationContext(), Manifest.permission.RECORD_AUDIO, audioDeniedCount);
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        int storageDeniedCount = (Integer) SpUtils.get(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 0) + 1;
                        SpUtils.put(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, storageDeniedCount);
                        break;
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Touches no view consumed stop a showing recording with stopRecord(true) and drop the
     * reference; an IllegalArgumentException raised there is logged rather than thrown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (recordPopup != null && recordPopup.isShowing()) {
                recordPopup.stopRecord(true);
                recordPopup = null;
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, e.toString());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Validates the stored name against LanNameFormatter.getLanguageNames; anything not in that
     * list is replaced with the recognize entry and written back, so later reads agree.
     */
    private String getFromLanguage() {
        String fromLanguage = SpUtils.getFromLanguage(AppConfig.appContext);
        if (!Arrays.asList(LanNameFormatter.getLanguageNames(this)).contains(fromLanguage)) {
            fromLanguage = AppConfig.appContext.getString(R.string.languagemap_recognize);
            SpUtils.setFromLanguage(AppConfig.appContext, fromLanguage);
        }
        return fromLanguage;
    }

    /**
     * Unlike getFromLanguage, the stored name is returned without a check.
     */
    private String getToLanguage() {
        return SpUtils.getToLanguage(AppConfig.appContext);
    }

    /**
     * chatAdapter must be non-null here; the flag is cleared before the adapter hides its loading
     * card.
     */
    private void hideLoading() {
        LogUtils.d(TAG, " hideLoading");
        pendingHideLoading = false;
        chatAdapter.hideLoading();
    }
}
