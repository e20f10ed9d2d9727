/*
 * Runs a two-sided voice conversation translator screen. Each record button opens a RecordPopup in
 * its own language direction, and the popup reports recording and recognition progress back
 * through asrCallback. Those results become ChatBean cards in a RecyclerView driven by
 * ChatAdapter. Delayed work goes through one weak-referenced Handler whose messages all land in
 * dispatchMessage: the recording time limits, the delayed loading card, deferred result insertion
 * and alpha resets. The language pair is kept as display names in the fields and in SpUtils
 * left/right storage. A long-press on a card-list control switches between a normal mode and a
 * selection mode whose bottom menu deletes cards. On first use a privacy dialog must be accepted
 * before the AI SDK is initialised and the record permission is requested.
 */
package com.vivo.translator.view.activity;

import android.Manifest;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkManager;
import com.vivo.aisdk.model.ApiStat;
import app.tts.TtsEngineManager;
import com.vivo.camerascan.utils.DensityUtils;
import app.language.BitmapCache;
import com.vivo.camerascan.utils.ScreenUtils3;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.utils.LanguageUtils;
import com.vivo.translator.common.utils.PreferenceUtils;
import com.vivo.translator.common.utils.TalkBackUtils;
import com.vivo.translator.ui.custom.LanguageSwitchView;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.translator.ui.custom.lancontroller.LanSelectController;
import com.vivo.translator.ui.custom.lancontroller.LanSelector;
import com.vivo.translator.model.bean.ChatBean;
import com.vivo.translator.model.bean.MyAsrInfoBean;
import app.util.NightModeUtil;
import com.vivo.translator.utils.LogUtils;
import com.vivo.translator.utils.NetworkUtils;
import app.util.ToastUtil;
import com.vivo.translator.view.custom.AnimationDrawables;
import com.vivo.translator.view.custom.ConvRecordButton;
import com.vivo.translator.view.custom.ErrorDialog;
import com.vivo.translator.view.custom.RecordPopup;

import adapter.CardHolders;
import adapter.ChatAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import animator.ChatItemAnimator;
import callback.ViewStateListener;
import app.util.AppDetailsIntents;
import common.ConfigFlags;
import com.vivo.translator.core.permission.PermissionChecker;
import dialog2.DialogFactory;
import app.base.DialogHelper;
import data.store.DataManager;
import com.gyf.immersionbar.ImmersionBar;
import app.translate.ResultCallback;
import app.translate.AddDataCallback;
import app.translate.FlagListener;
import com.torviria.widget.vlinearmenu.VLinearMenuItem;
import permission.PermissionUtils;
import app.tts.OnlinePlayEngine;
import com.vivo.translator.utils.TTSPlayUtils;
import app.util.SpUtils;
import jp.wasabeef.glide.transformations.BlurTransformation;
import app.util.DataAnalytics;
import com.vivo.camerascan.utils.DisplayUtils;
import app.util.FontSizeLimitUtils2;
import util.TextSizeUtils;

/**
 * The play-state callbacks only add or clear the window keep-screen-on flag. ViewStateListener
 * delivers onNavigationBarChanged; this activity registers with ConfigFlags in onCreate and
 * unregisters in onDestroy.
 */
public class VoiceTranslate2Activity extends FragmentActivity implements ChatAdapter.OnPlayStateListener,
        ViewStateListener {
    private static final String TAG = "VoiceTranslate2Activity";

    /**
     * dispatchMessage handles this code by dismissing the record popup outright, with no
     * recording-specific call.
     */
    private static final int HANDLER_TIMER_EVENT = 0;
    /**
     * Posted 150 ms after onResume for as long as the "app_init" preference has not been set to
     * true.
     */
    private static final int SHOW_PRIVACY_DIALOG_EVENT = 100;
    /**
     * Despite the name, this is the generic 200 ms alpha-reset message posted after any button or
     * text is dimmed. It also clears popupShowing, so the double-tap guard on the record buttons
     * lasts only those 200 ms.
     */
    private static final int DISMISS_RECORD_POP_BY_LEFT_BTN_MSG = 101;
    /**
     * Armed each time a recording popup opens. When it fires while the popup is still showing, the
     * recording is ended with dismissRecording(false).
     */
    private static final int DISMISS_DIALOG_TIMER_EVENT = 102;
    // 触发显示loading
    private static final int SHOW_NEXT_RECORD_GUIDE_MSG = 103;
    /**
     * Armed together with DISMISS_DIALOG_TIMER_EVENT. It only shows a "recording too long" toast
     * if the popup is still open.
     */
    private static final int WARNING_DIALOG_TIMER_EVENT = 105;

    /**
     * 2 × 60 × 1000 = 120000 ms. The warning below fires at 110000 ms, which is 10 s before the
     * recording is ended automatically.
     */
    private static final long DISMISS_DIALOG_INTERVAL = 2 * 60 * 1000;
    private static final long WARNING_DIALOG_INTERVAL = 110 * 1000;

    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult to count denials.
     */
    protected static final int PERMISSIONS_REQUEST_CODE = 11;

    /**
     * Set to this in onCreate and cleared in onDestroy. It is handed to ChatAdapter, the language
     * selector and the screen-on helper.
     */
    public FragmentActivity currentActivity;
    private Context appContext;
    private View rootView;
    private LinearLayout emptyView;
    private ImageView backImageView;
    private TextView actionTextView;

    /**
     * Stops a second tap from opening another popup while one is being opened. It is set by the
     * click handlers and cleared by the 200 ms reset message or when a popup is dismissed.
     */
    public boolean popupShowing = false;
    /**
     * Side whose card should show the loading placeholder: 0 is left, 1 is right. It is copied
     * from the bean in onRecordEnd and reset to 0 in onEnd.
     */
    private int loadingCardType = 0;
    /**
     * elapsedRealtime at the last onRecordEnd. It is 0 while no recording end is pending, because
     * onEnd resets it.
     */
    private long recordEndTime = 0;
    /**
     * Time from record end to the delayed loading check, measured when that check runs. A value of
     * 200 ms or less means no loading card was shown.
     */
    private long recordEndDistance = 0;
    /**
     * elapsedRealtime when the loading card was shown. It is used to work out how long to keep the
     * loading card before replacing it with the final result.
     */
    private long showLoadingTime = 0;

    /**
     * Last view dimmed by a click. The reset message restores it to full opacity.
     */
    private View pressedView = null;

    /**
     * Holds the activity only through a WeakReference. A delayed message still queued after the
     * activity is collected is therefore dropped instead of running against a dead screen.
     */
    private Handler handler = new ActivityHandler(new WeakReference<>(this));
    /**
     * Created once on first use and reused. showWithType swaps its content for each error type.
     */
    private ErrorDialog permissionDialog = null;

    private Intent launchIntent = null;

    /**
     * Static, so it is shared by every instance of this activity. Each path that ends a recording
     * here sets it back to null.
     */
    private static RecordPopup recordPopup;
    /**
     * Marks that a recording was started by a long press. The dismiss listener clears it.
     */
    public boolean longPressing = false;

    /**
     * Screenshot read from BitmapCache under "translate_image_key" in onCreate. It is shown
     * blurred behind the UI and put back into the cache as a copy in onSaveInstanceState.
     */
    private Bitmap backgroundBitmap = null;
    LanguageSwitchView languageSwitchView;
    private RelativeLayout chatPanelLayout;
    private LinearLayout editPanel;
    private LinearLayoutManager layoutManager;
    /**
     * Captured once in onCreate from the recycler itself. It is reapplied when a popup closes and
     * in adjustListHeight, so margin edits switchListMode makes on the same object stay in effect.
     */
    LinearLayout.LayoutParams chatRecyclerLayoutParams;

    RelativeLayout contentLayout;

    private VLinearMenuView menuView;
    private ConstraintLayout bottomArea;
    /**
     * True when the last list item is fully visible after the latest scroll. adjustListHeight
     * reads it to size the space left under the list.
     */
    private boolean listAtBottom;
    /**
     * Bottom edge, in recycler coordinates, of the fully visible last item. It is 0 when the last
     * item is not fully visible.
     */
    private int listBottomOffset;
    private RecyclerView chatRecycler;
    private ImageView clearImageView;
    /**
     * Mirrors whether ChatAdapter currently shows a loading card. Insert results and onEnd use it
     * to hide that card exactly once.
     */
    boolean loadingShown = false;
    private ErrorDialog privacyDialog;
    private Dialog exitDialog;
    private Dialog networkErrorDialog;
    /**
     * Display names, not codes: they come from getLanguageName or SpUtils. They are converted to
     * codes with getLanguageCode where a code is needed.
     */
    private String fromLanguage;
    private String toLanguage;
    public ChatAdapter chatAdapter;
    private ConvRecordButton leftRecordButton;
    private ConvRecordButton rightRecordButton;
    private ImageView backgroundImageView;
    /**
     * Final recognition result waiting for IMMEDIATLY_ADD_RECORD_DATA, held while a loading card
     * is on screen.
     */
    private MyAsrInfoBean pendingAsrInfo;
    /**
     * Passed to chatAdapter.addChat. Whichever outcome arrives, it cancels the pending loading
     * check, closes the popup and removes any loading card.
     */
    private AddDataCallback insertListener = new AddDataCallback() {
        @Override
        public void onInsertSuccess() {
            // onRecordEnd queues a loading check 200 ms ahead. Removing it here stops a loading
            // card from appearing after the result is already in the list.
            handler.removeMessages(SHOW_NEXT_RECORD_GUIDE_MSG);
            LogUtils.i(TAG, " start successInsert");
            if (recordPopup != null)
                recordPopup.dismissRecording(false);
            if (loadingShown) {
                hideLoading();
                loadingShown = false;
            }
        }

        @Override
        public void onInsertFailed() {
            handler.removeMessages(SHOW_NEXT_RECORD_GUIDE_MSG);
            LogUtils.i(TAG, " start failInsert");
            if (recordPopup != null)
                recordPopup.dismissRecording(true);
            if (loadingShown) {
                hideLoading();
                loadingShown = false;
            }
        }
    };
    /**
     * Shared by every RecordPopup this activity opens. Recording start, end, partial and final
     * results, errors and teardown all arrive here.
     */
    private ResultCallback asrCallback = new ResultCallback() {
        @Override
        public void onRecordCancel() {

        }

        @Override
        public void onAsrResult(MyAsrInfoBean asrInfo) {

            LogUtils.i(TAG, "in callback onAsrResult asrInfo: " + asrInfo);
            // A null bean is ignored. onError relies on this when it forwards its own bean.
            if (asrInfo == null) return;
            // Flagged beans are the delayed loading check, not recognition text. Only when a
            // record end is pending and more than 200 ms have passed is the loading card shown on
            // the recorded side. Example: record end at 5000 ms, check at 5250 ms gives distance
            // 250, so the loading card is shown.
            if (asrInfo.getRecordEndByCallFlag()) {
                recordEndDistance = SystemClock.elapsedRealtime() - recordEndTime;
                LogUtils.i(TAG, " distance record end Time: " + recordEndDistance
                        + " recordEndTime: " + recordEndTime);
                if (recordEndTime > 0 && recordEndDistance > 200) {
                    showLoadingTime = SystemClock.elapsedRealtime();
                    LogUtils.i(TAG, " wait 200ms then show loading" +
                            " showLeftLoadingTime: " + showLoadingTime);
                    if (loadingCardType == 0)
                        showLeftLoading();
                    else if (loadingCardType == 1)
                        showRightLoading();

                }
            } else {
                // Beans without inner recognition info fall through without any action.
                if (asrInfo.getAsrInfo() != null) {
                    if (asrInfo.getAsrInfo().isLast()) {
                        if(chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                        long currentTime = SystemClock.elapsedRealtime();
                        long showLoadingDistance = currentTime - showLoadingTime;
                        LogUtils.i(TAG, " isLastTime: " + currentTime + "  showLeftLoadingTime="
                                + showLoadingTime + " showLoadingDistance= " + showLoadingDistance);

                        // A distance of 200 or less means the loading check found the loading too
                        // early, or never ran, since onEnd resets the distance to 0. In that case
                        // no loading card is up and the result goes straight into the list.
                        if (recordEndDistance <= 200) {
                            addRecordData(appContext, asrInfo.getCardType(),
                                    asrInfo.getAsrInfo().getText(),
                                    asrInfo.getAsrInfo().getTranContent());
                        } else {
                            // loading已显示，延迟添加结果
                            pendingAsrInfo = asrInfo;
                            // Clearing earlier queued adds means only one deferred insert is
                            // pending, and it uses the newest pendingAsrInfo.
                            handler.removeMessages(IMMEDIATLY_ADD_RECORD_DATA);
                            // Example: loading shown 300 ms ago gives a delay of 1000 ms. Loading
                            // shown 1500 ms ago gives 1500 − 1000 = 500 ms.
                            if (showLoadingDistance < 1000) {
                                handler.sendEmptyMessageDelayed(IMMEDIATLY_ADD_RECORD_DATA, 1000);
                            } else {
                                handler.sendEmptyMessageDelayed(IMMEDIATLY_ADD_RECORD_DATA,
                                        showLoadingDistance - 1000);
                            }
                        }
                    } else {
                        // Results not marked last are passed to addRecordData without any delay
                        // logic.
                        addRecordData(appContext, asrInfo.getCardType(),
                                asrInfo.getAsrInfo().getText(),
                                asrInfo.getAsrInfo().getTranContent());
                    }
                }
            }
        }

        @Override
        public void onError(MyAsrInfoBean asrInfo, int errorCode, String errorMsg) {
            LogUtils.i(TAG, "in onError code: " + errorCode + " msg: " + errorMsg);
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
            // Three codes show the settings permission hint and are treated as a failed insert.
            // For other codes, the bean goes through onAsrResult with a failure toast only when
            // offline or for the listed codes. Any remaining code only refreshes the list.
            if (errorCode != 30206 && errorCode != 30200 && errorCode != 30213) {
                if (!NetworkUtils.isNetworkConnected(appContext) || errorCode == 30501 || errorCode == 30201
                        || errorCode == 15102 || errorCode == 15103 || errorCode == 15104 || errorCode == 15105) {
                    // Re-enters the result path so any partial text carried by the bean is still
                    // handled before the failure toast.
                    onAsrResult(asrInfo);
                    ToastUtil.showToastFor(appContext.getResources().getString(R.string.engine_text_prompt_result_acquire_failed),
                            Toast.LENGTH_LONG);
                }
            } else {
                ToastUtil.showToastFor(appContext.getResources().getString(R.string.permission_tip_setting),
                        Toast.LENGTH_LONG);
                insertListener.onInsertFailed();
            }
        }

        @Override
        public void onRecordEnd(MyAsrInfoBean asrInfo) {
            loadingCardType = asrInfo.getCardType();
            recordEndTime = SystemClock.elapsedRealtime();
            // With && binding tighter than ||, this refreshes the list unless the bean carries a
            // final result.
            if (asrInfo.getAsrInfo() != null && !asrInfo.getAsrInfo().isLast() || asrInfo.getAsrInfo() == null) {
                if (chatAdapter != null) chatAdapter.notifyDataSetChanged();
            }
            LogUtils.i(TAG, " in onRecordEnd asrInfo: " + asrInfo + " recordEndTime: " + recordEndTime);
            handler.sendEmptyMessageDelayed(SHOW_NEXT_RECORD_GUIDE_MSG, 200);
        }

        @Override
        public void onRecordStart(MyAsrInfoBean asrInfo) {
            LogUtils.i(TAG, " in onRecordStart");
            // Keeps the screen awake while recording. onEnd turns this off again.
            ScreenUtils3.setScreenOn(currentActivity, true);
        }

        @Override
        public void onEnd() {
            LogUtils.i(TAG, " in onEnd");
            ScreenUtils3.setScreenOn(currentActivity, false);
            recordEndTime = 0;
            showLoadingTime = 0;
            recordEndDistance = 0;
            loadingCardType = 0;
            // Drops a loading check still queued from onRecordEnd, so no loading card appears
            // after the session.
            handler.removeMessages(SHOW_NEXT_RECORD_GUIDE_MSG);
            if(loadingShown) {
                hideLoading();
                loadingShown = false;
            }
        }
    };
    /**
     * Attached to each popup. It restores the right button and list layout, then clears the popup
     * flags and the static popup reference so the next tap can open a new one.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            LogUtils.i(TAG, "in record popup window dismiss callback");
            // Must run before recordPopup is nulled: it re-enables the right button that a left
            // long press disabled.
            dismissRecordPopup();
            popupShowing = false;
            longPressing = false;
            recordPopup = null;
        }
    };

    /**
     * Forwards messages to the activity's dispatchMessage only while the weak reference still
     * resolves; otherwise the message is dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<VoiceTranslate2Activity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            VoiceTranslate2Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null) {
                return;
            }
            activity.dispatchMessage(msg);
        }

        private ActivityHandler(WeakReference<VoiceTranslate2Activity> weakRef) {
            this.activityRef = weakRef;
        }
    }

    /**
     * Builds a card from a recognition result using the languages stored at insert time, not those
     * at record time. Type 0 translates left to right, type 1 right to left, and any other type
     * keeps both codes as empty strings. Example: type 1 with left L and right R gives from =
     * code(R) and to = code(L).
     */
    private void addRecordData(Context context, int cardType, String recordText, String translateText) {
        LogUtils.d(TAG, "addRecordData type = " + cardType);
        String currentFromLan = SpUtils.getLeftLanguage(TranslateApplication.getContext());
        String currentToLan = SpUtils.getRightLanguage(TranslateApplication.getContext());
        LogUtils.d(TAG, "addRecordData 00 from = " + currentFromLan + "   ;to = " + currentToLan);
        String fromLan = "", toLan = "";
        if (cardType == 0) {//左边卡片
            fromLan = LanguageUtils.getLanguageCode(TranslateApplication.getContext(), currentFromLan);
            toLan = LanguageUtils.getLanguageCode(TranslateApplication.getContext(), currentToLan);
        } else if (cardType == 1) {
            fromLan = LanguageUtils.getLanguageCode(TranslateApplication.getContext(), currentToLan);
            toLan = LanguageUtils.getLanguageCode(TranslateApplication.getContext(), currentFromLan);

        }
        ChatBean bean = new ChatBean(recordText, translateText, cardType, 1, cardType, fromLan, toLan);
        LogUtils.d(TAG, "addRecordData fromLan = " + fromLan + "   ;toLan = " + toLan);
        addChatBean(bean);
    }


    /**
     * Inserts through insertChat without an insert callback and leaves the empty view untouched.
     * It is used for the guide card only.
     */
    private void addChatItem(ChatBean chatBean) {
        if (chatAdapter != null && chatRecycler != null) {
            chatAdapter.insertChat(chatBean, chatRecycler);
        }

    }

    /**
     * The guide card is type 0 with a fixed zh-CHS to en pair and texts from string resources,
     * whatever languages are currently chosen.
     */
    public void addGuideChat() {
        String hello = TranslateApplication.getContext().getString(R.string.start_record_sound_show);
        String hello_Translate = TranslateApplication.getContext().getString(R.string.end_start_record_sound_show);
        ChatBean chatBean = new ChatBean(hello, hello_Translate, 0, 1, 0, "zh-CHS", "en");
        addChatItem(chatBean);

    }

    /**
     * Does nothing until both adapter and recycler exist. When it runs, it hides the empty view,
     * shows the list control and scrolls to the newest card.
     */
    private void addChatBean(ChatBean chatBean) {
        if (chatAdapter != null && chatRecycler != null) {
            emptyView.setVisibility(View.GONE);
            clearImageView.setVisibility(View.VISIBLE);
            chatAdapter.addChat(chatBean, insertListener);
            chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * Cleared whenever TTS playback stops, pauses, completes or fails.
     */
    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs after deletion is confirmed. It deletes the selected items and then decides the empty
     * state. One remaining item or fewer counts as empty. With more items, the selection texts and
     * the disabled delete item are reset before leaving selection mode.
     */
    private void refreshListState() {
        chatAdapter.deleteSelectedItems();
        LogUtils.i(TAG, "mListAdapter.getItemCount():" + chatAdapter.getItemCount());
        if (chatAdapter.getItemCount() <= 1) {
            emptyView.setVisibility(View.VISIBLE);
            clearImageView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            clearImageView.setVisibility(View.VISIBLE);
            actionTextView.setText(getString(R.string.modify_modle_select_all));
            selectedCountText.setText(getString(R.string.translate_conversation_select_item));
            menuView.getListMenu().get(0).setEnabled(false);
        }
        // Leaves selection mode in either case; switchListMode also clears the adapter's
        // selection.
        switchListMode(0);
    }

    /**
     * Re-enables the right button and replaces the touch-swallowing listener a left long press
     * installed. onPopupTouch returns false, so touches reach normal click handling again.
     */
    private void dismissRecordPopup() {
        if (rightRecordButton != null) {
            rightRecordButton.setEnabled(true);
            rightRecordButton.setClickable(true);
            rightRecordButton.setOnTouchListener((x, y) -> onPopupTouch(x, y));

        }
        if (chatRecycler != null) {
            chatRecycler.setLayoutParams(chatRecyclerLayoutParams);
        }
    }

    /**
     * Only a popup that is still showing is ended, with dismissRecording(true).
     */
    private void dismissRecordPopupWindow() {
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismissRecording(true);
        }
    }

    /**
     * Places the record area and the selection menu above the navigation bar. Example: at density
     * 3 with a 126 px bar, the bottom margin is max(144, 126) = 144 px and the menu margin is 126
     * + 60 = 186 px. With no bar height and no bar reported, the margins are 28 dp and 20 dp.
     */
    private void updateBottomMargins(boolean haveNavigationBar) {
        int navBarHeight = ScreenUtils3.getNavigationBarHeight(this);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomArea.getLayoutParams();
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
        if (navBarHeight > 0) {
            bottomParams.bottomMargin = Math.max(DisplayUtils.dp2px(48f), navBarHeight);
            menuParams.bottomMargin = navBarHeight + DisplayUtils.dp2px(20f);
        } else {
            if (haveNavigationBar) {
                bottomParams.bottomMargin = DisplayUtils.dp2px(48f);
                menuParams.bottomMargin = DisplayUtils.dp2px(48f);
            } else {
                bottomParams.bottomMargin = DisplayUtils.dp2px(28f);
                menuParams.bottomMargin = DisplayUtils.dp2px(20f);
            }
        }
        bottomArea.setLayoutParams(bottomParams);
        menuView.setLayoutParams(menuParams);
    }

    private void updateHorizontalMargins() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // Display rotation 2 moves a fixed 90 px into the left margin and 3 into the right margin.
        // Other rotations clear both.
        if (DisplayUtils.getDisplayRotation(this) == 2) {
            params.leftMargin = 90;
            params.rightMargin = 0;
        } else if (DisplayUtils.getDisplayRotation(this) == 3) {
            params.leftMargin = 0;
            params.rightMargin = 90;
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
    }

    /**
     * The dialog is kept so the record handlers can check isShowing and stop before opening a
     * popup while offline.
     */
    private void checkNetworkError() {
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            networkErrorDialog = DialogHelper.showNetworkErrorDialogWithReport(this, "8");
        }
    }

    /**
     * Called before each new recording so local and online playback do not overlap the microphone
     * input.
     */
    private void stopPlayback() {
        TTSPlayUtils.stopTts();
        if (OnlinePlayEngine.getInstance().isPlaying())
            OnlinePlayEngine.getInstance().stop();
    }

    /**
     * Returning false leaves the touch unconsumed, so the button's own click handling still runs.
     */
    private static boolean onPopupTouch(View v, MotionEvent event) {
        return false;
    }

    private void startAfterPermission() {
    }

    /**
     * Returns whichever of the record and storage permissions are still denied. It only reports
     * them and requests nothing.
     */
    private List<String> getRequiredPermissions(boolean needRequest) {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return PermissionUtils.getDeniedPermissions(TranslateApplication.getContext(), permissions);
    }

    /**
     * Returns the denied subset of the record permission and, when needRequest is set, asks for it
     * with PERMISSIONS_REQUEST_CODE. Callers pass the returned list to isAllGranted to decide
     * whether to go on.
     */
    private List<String> getMissingRecordPermissions(boolean needRequest) {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> missingPermissions = PermissionUtils.getDeniedPermissions(TranslateApplication.getContext(), permissions);
        if (needRequest && !PermissionChecker.INSTANCE.isAllGranted(missingPermissions)) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
        return missingPermissions;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // For request code 111 the permission dialog is closed and the record permission is
        // checked again. It is requested once more if it is still denied.
        if (requestCode == 111) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            List<String> permissions = getMissingRecordPermissions(true);
            if (PermissionChecker.INSTANCE.isAllGranted(permissions)) {
                startAfterPermission();
            }
        }
    }


    /**
     * Each analytics event carries the current language pair alongside page, type and source.
     */
    public void reportEvent(String page, String type, String source) {
        Map<String, String> maps = new HashMap<>();
        maps.put("page", page);
        maps.put("type", type);
        maps.put("source", source);
        maps.put("sourcelang", fromLanguage);
        maps.put("targetlang", toLanguage);
        DataAnalytics.getInstance().onTrace("086|22|2|10", maps);
    }

    /**
     * Only an unfolded foldable may rotate freely; every other device is locked to portrait.
     */
    protected void updateOrientation() {
        if (DisplayUtils.isFoldable() && DisplayUtils.getFoldState() != 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A tip already on screen is left alone. Otherwise the single dialog is created on first use
     * with cancel and open-settings buttons, or reshown with the new error type.
     */
    public void showPermissionTip(int errorCode) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new ErrorDialog(this);
            permissionDialog.showWithType(errorCode);
            permissionDialog.getCancelButton().setOnClickListener(v -> permissionDialog.dismiss());
            permissionDialog.getConfirmButton().setOnClickListener(v -> {
                openSettings();
                permissionDialog.dismiss();
            });
        } else {
            permissionDialog.showWithType(errorCode);
        }
    }

    /**
     * Opens the system app-details screen so the user can grant the permission by hand.
     */
    private void openSettings() {
        startActivity(AppDetailsIntents.INSTANCE.buildAppDetailsIntent(TranslateApplication.getContext(), null));
    }

    @Override
    public void onPlayStop() {
        clearKeepScreenOn();
    }

    @Override
    public void onPlayStart() {
        keepScreenOn();
    }

    @Override
    public void onPlayPause() {
        clearKeepScreenOn();
    }

    @Override
    public void onPlayComplete() {
        clearKeepScreenOn();
    }

    @Override
    public void onPlayError() {
        clearKeepScreenOn();
    }

    /**
     * Single handler for all of this screen's delayed messages, called by ActivityHandler on the
     * main thread.
     */
    public void dispatchMessage(Message msg) {
        LogUtils.d(TAG, "msg: " + msg.what);
        RecordPopup contentView;
        switch (msg.what) {
            case HANDLER_TIMER_EVENT:
                contentView = recordPopup;
                if (contentView != null) {
                    contentView.dismiss();
                }
                break;
            case SHOW_PRIVACY_DIALOG_EVENT:
                showPrivacyDialog();
                break;
            case DISMISS_DIALOG_TIMER_EVENT:
                contentView = recordPopup;
                // The popup may already be gone when the two-minute timer fires, so it is checked
                // before ending the recording.
                if (contentView != null && contentView.isShowing()) {
                    LogUtils.i(TAG, "in DISMISS_DIALOG_TIMER_EVENT");
                    recordPopup.dismissRecording(false);
                    handler.removeMessages(DISMISS_DIALOG_TIMER_EVENT);
                }
                break;
            case WARNING_DIALOG_TIMER_EVENT:
                contentView = recordPopup;
                if (contentView != null && contentView.isShowing()) {
                    LogUtils.i(TAG, "in WARNING_DIALOG_TIMER_EVENT");
                    ToastUtil.showToastFor(getString(R.string.recording_long_time), Toast.LENGTH_LONG);
                    handler.removeMessages(WARNING_DIALOG_TIMER_EVENT);
                }
                break;
            case DISMISS_RECORD_POP_BY_LEFT_BTN_MSG:
                popupShowing = false;
                if (pressedView != null) {
                    pressedView.setAlpha(1.0f);
                }
                // msg.obj is restored too when a sender attaches a view; the messages sent in this
                // class carry no object.
                if (msg.obj != null) {
                    View mView = (View) msg.obj;
                    mView.setAlpha(1.0f);
                }
                break;
            case SHOW_NEXT_RECORD_GUIDE_MSG:
                LogUtils.i(TAG, " in 103 message");
                // Re-enters onAsrResult with a flagged bean, which runs the 200 ms loading check.
                asrCallback.onAsrResult(new MyAsrInfoBean(true));
                break;
            case IMMEDIATLY_ADD_RECORD_DATA:
                LogUtils.i(TAG, " in 104 message");
                // Inserts the deferred final result and clears the holder so the next recording
                // starts without a pending result.
                addRecordData(appContext, pendingAsrInfo.getCardType(), pendingAsrInfo.getAsrInfo().getText(), pendingAsrInfo.getAsrInfo().getTranContent());
                pendingAsrInfo = null;
                break;
            case SELECT_ALL_VISIBLE_DATA:
                // Sent 300 ms after each mode switch, so the whole list rebinds with the adapter's
                // new mode.
                chatAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * One privacy prompt at a time. Declining, by button or back key, finishes the activity.
     * Accepting stores "app_init" as true, initialises the AI SDK and requests the record
     * permission. Because onResume prompts only while that flag is false, acceptance is asked for
     * only once.
     */
    private void showPrivacyDialog() {
        if ((privacyDialog != null) && (privacyDialog.isShowing())) {
            return;
        }
        privacyDialog = new ErrorDialog(this);
        privacyDialog.showWithType(3);
        privacyDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                privacyDialog = null;
                finish();
            }
        });
        privacyDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.put(getApplicationContext(), "app_init", Boolean.TRUE);
                try {
                    // A failed SDK init is only logged, so the rest of the accept path still runs.
                    new AISdkManager.Builder().context(getApplicationContext()).userId(getPackageName()).appId("YOUR_APP_ID").locationEnable(false)
                            .callback(new AISdkApiCallback() {
                                @Override
                                public void onAiResult(int resultCode, String msg, int apiType, ApiStat apiStat, Object... result) {
                                    LogUtils.d(TAG, "onAiResult :" + resultCode + ", i1 :" + apiType);
                                }
                            }).init();
                    LogUtils.v(TAG, "TrackerConfig init ");
                } catch (Exception e) {
                    LogUtils.e(TAG, " init ERROR!", e);
                }
                List<String> missingPermissions = getMissingRecordPermissions(true);
                boolean permissionGranted = PermissionChecker.INSTANCE.isAllGranted(missingPermissions);
                if (permissionGranted) {
                    startAfterPermission();
                }
                privacyDialog.dismiss();
                privacyDialog = null;
            }
        });
        privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        privacyDialog.dismiss();
                        privacyDialog = null;
                        finish();
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * Sets the flag before asking the adapter, so a later insert or onEnd knows to hide the card.
     */
    private void showLeftLoading() {
        LogUtils.i(TAG, " showLeftLoading");
        loadingShown = true;
        chatAdapter.showLeftLoading();

    }

    private void showRightLoading() {
        LogUtils.i(TAG, " showRightLoading");
        loadingShown = true;
        chatAdapter.showRightLoading();
    }

    /**
     * Clears the flag as well, so callers that also clear it simply repeat the reset.
     */
    private void hideLoading() {
        LogUtils.i(TAG, " hideLoading");
        loadingShown = false;
        chatAdapter.hideLoading();
    }

    /**
     * Used only by the launch-time post in onCreate. It opens a left-side popup like onLeftClick
     * does, but without the double-tap guard or the time-limit timers.
     */
    private void showLeftRecordPopup(View anchor) {
        popupShowing = true;
        recordPopup = new RecordPopup(this, asrCallback,
                getSourceLanguage(), getTargetLanguage(), 0, true, true,
                ScreenUtils3.getBottomInset(appContext),true);
        recordPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        recordPopup.setOnDismissListener(dismissListener);
        adjustListHeight(recordPopup);
    }

    /**
     * Runs after the popup content is laid out, so its height is real. If the list bottom is
     * visible, the bottom space is the popup height minus the gap below the last item minus 132
     * dp, floored at 0; otherwise it is the popup height minus 132 dp. Example: popup 1200 px,
     * recycler 1800 px, last item bottom 1500 px, density 3 gives 1200 − 300 − 396 = 504 px.
     */
    private void adjustListHeight(RecordPopup popupWindow) {
        View contentView = popupWindow.getContentView();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (chatRecycler != null && chatRecyclerLayoutParams != null) {
                    int maxHeight;
                    if (listAtBottom) {
                        maxHeight = Math.max(
                                contentView.getHeight() - (chatRecycler.getHeight() - listBottomOffset) - DensityUtils.dp2px(132f),
                                0
                        );

                    } else {
                        maxHeight = contentView.getHeight() - DensityUtils.dp2px(132f);
                    }
                    chatAdapter.setBottomSpace(maxHeight);
                    chatAdapter.notifyDataSetChanged();
                    chatRecycler.setLayoutParams(chatRecyclerLayoutParams);
                    chatRecycler.scrollToPosition(chatAdapter.getItemCount());
                }
            }
        });

    }

    /**
     * The mirror of showLeftRecordPopup, with the languages swapped and card type 1.
     */
    private void showRightRecordPopup(View anchor) {
        popupShowing = true;
        recordPopup = new RecordPopup(this, asrCallback,
                getTargetLanguage(), getSourceLanguage(), 1, true, true,
                ScreenUtils3.getBottomInset(appContext), true);
        recordPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        recordPopup.setOnDismissListener(dismissListener);
        adjustListHeight(recordPopup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .transparentStatusBar()
                .transparentNavigationBar()
                .navigationBarDarkIcon(true)
                .init();
        // Runs before setContentView because requestWindowFeature must be called before content is
        // set.
        setupFullscreenWindow();

        appContext = this;
        currentActivity = this;
        LogUtils.d(TAG, " mCurrentActivity: "
                + currentActivity);
        // May return null when nothing was cached; refreshBackgroundBlur then leaves the
        // background unchanged.
        backgroundBitmap = BitmapCache.getInstance().getBitmap("translate_image_key");
        rootView = View.inflate(this,
                R.layout.voice_translate2_activity, null);
        setContentView(rootView);
        contentLayout = findViewById(R.id.content_view);
        // Registers for navigation bar changes; onDestroy removes it again.
        ConfigFlags.getInstance().addListener(this);
        updateOrientation();
        updateHorizontalMargins();
        backgroundImageView = (ImageView) findViewById(R.id.background_view);
        // Needs backgroundImageView assigned on the line above.
        refreshBackgroundBlur();

        chatPanelLayout = findViewById(R.id.chat_recycle_area);
        editPanel = findViewById(R.id.selected_edit);
        actionTextView = findViewById(R.id.modify_select_all);
        selectedCountText = findViewById(R.id.selected_item_count);
        selectedCountText.setTextColor(getColor(R.color.accent));
        TextView cancelSelectTextView = findViewById(R.id.cancel_select);
        // Caps the text scale and font size of the selection-mode texts so large system fonts do
        // not break that layout.
        TextSizeUtils.setMaxTextScale(actionTextView, 75);
        TextSizeUtils.setMaxTextScale(selectedCountText, 75);
        TextSizeUtils.setMaxTextScale(cancelSelectTextView, 75);
        FontSizeLimitUtils2.limitFontSize(this, actionTextView, 6);
        FontSizeLimitUtils2.limitFontSize(this, selectedCountText, 6);
        FontSizeLimitUtils2.limitFontSize(this, cancelSelectTextView, 6);
        clearImageView = findViewById(R.id.clear_list);
        clearImageView.setVisibility(View.GONE);
        clearImageView.setImageResource(R.drawable.ic_list_play);
        bottomArea = findViewById(R.id.bottom_aera);
        menuView = findViewById(R.id.menu_view);
        // The menu holds one delete entry. Its click opens the delete confirmation, and
        // switchListMode enables or disables the entry.
        VLinearMenuItem deleteItem = new VLinearMenuItem(ContextCompat.getDrawable(this, R.drawable.ic_menu_del), getString(R.string.voice_delete), 0);
        menuView.addMenuItem(deleteItem);
        menuView.setMode(2);
        menuView.refreshMenu();
        menuView.setMaxItems(1);
        menuView.setMenuItemClickListener(new VLinearMenuView.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                menuView.setSeletedState(false);
                showExitConfirm();
            }
        });

        // 圆角
        menuView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 2.1311662E09F);
            }
        });

        // Sets the first margins here; configuration and navigation bar changes repeat the call.
        updateBottomMargins(ConfigFlags.getInstance().hasNavigationBar());

        emptyView = (LinearLayout) findViewById(R.id.not_data);
        clearImageView.setOnClickListener(v -> onSwitchClick(v));
        actionTextView.setOnClickListener(v -> onSelectAllClick(v));
        cancelSelectTextView.setOnClickListener(v -> onCancelSelectClick(v));


        languageSwitchView = (LanguageSwitchView) findViewById(R.id.language_switch);
        languageSwitchView.setSwitchIcon(false);

        chatRecycler = findViewById(R.id.chat_recycler);
        // Stops the list from being recoloured by night mode.
        NightModeUtil.forbidViewNightMode(chatRecycler, 0);
        chatRecyclerLayoutParams = (LinearLayout.LayoutParams) chatRecycler.getLayoutParams();
        RecyclerView.RecycledViewPool pool = chatRecycler.getRecycledViewPool();
        // A pool size of 0 for view types 0 and 1 keeps no spare holders of those types, so they
        // are inflated fresh instead of reused.
        pool.setMaxRecycledViews(0, 0);
        pool.setMaxRecycledViews(1, 0);
        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) chatRecycler.getItemAnimator();
        defaultItemAnimator.setSupportsChangeAnimations(true);
        leftRecordButton = findViewById(R.id.left_record_button);
        leftRecordButton.setStrokeWidth(0);
        leftRecordButton.setDrawType(ConvRecordButton.DRAW_FILL);
        leftRecordButton.setFillColor(ContextCompat.getColor(this, R.color.system_sub_blue));
        rightRecordButton = findViewById(R.id.right_record_button);
        rightRecordButton.setStrokeWidth(0);
        rightRecordButton.setDrawType(ConvRecordButton.DRAW_FILL);
        rightRecordButton.setFillColor(ContextCompat.getColor(this, R.color.system_sub_yellow));

        //适配大字体
        TextSizeUtils.setMaxTextScale(leftRecordButton, 80);
        TextSizeUtils.setMaxTextScale(rightRecordButton, 80);
        leftRecordButton.setOnClickListener(v -> onLeftClick(v));
        leftRecordButton.setOnLongClickListener(v -> onLeftLongClick(v));
        rightRecordButton.setOnClickListener(v -> onRightClick(v));
        rightRecordButton.setOnLongClickListener(v -> onRightLongClick(v));

        layoutManager = new LinearLayoutManager(this);
        chatRecycler.setLayoutManager(layoutManager);

        // The adapter is created only if none exists and is told to report playback state to this
        // activity.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(currentActivity, rootView);
            chatAdapter.playStateListener = this;
        }

        // Replaces the default animator set just above, using 350 ms for add, remove and move
        // animations.
        RecyclerView.ItemAnimator itemAnimator = new ChatItemAnimator();
        chatRecycler.setItemAnimator(itemAnimator);
        itemAnimator.setAddDuration(350);
        itemAnimator.setRemoveDuration(350);
        itemAnimator.setMoveDuration(350);

        chatRecycler.setAdapter(chatAdapter);
        // Entering select mode twice is ignored. On each selection change, the count text is shown
        // and delete is enabled only when something is selected. The select-all label flips to
        // "cancel select all" once every selectable card is chosen; for example, 3 of 3 selectable
        // selected.
        chatAdapter.setOnSelectionChangeListener(new ChatAdapter.OnSelectionChangeListener() {
            @Override
            public void onEnterSelectMode() {
                if (chatAdapter.mode == 1){
                    return;
                }
                switchListMode(1);
            }

            @Override
            public void onSelectionChanged(IdentityHashMap hashMap) {
                LogUtils.i(TAG, "hashMap" + hashMap.size() + hashMap.keySet().toString());
                if (hashMap.size() > 0) {
                    selectedCountText.setText(String.format(
                            getString(R.string.modify_emoji_choose_number), hashMap.size()));
                    menuView.getListMenu().get(0).setEnabled(true);
                } else {
                    selectedCountText.setText(getString(R.string.translate_conversation_select_item));
                    menuView.getListMenu().get(0).setEnabled(false);
                }

                if (hashMap.size() > 0 && hashMap.size() >= chatAdapter.getSelectableCount()) {
                    actionTextView.setText(getString(R.string.tip_cancel_select_all));

                } else {
                    actionTextView.setText(getString(R.string.modify_modle_select_all));
                }
            }
        });


        // Removes the collection info, so accessibility services get no list size for the chat
        // list.
        chatRecycler.setAccessibilityDelegateCompat(new RecyclerViewAccessibilityDelegate(chatRecycler) {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCollectionInfo(null);
            }
        });

        // When scrolling stops, the playing card is rebound if it is on screen so its play state
        // view is current. Each scroll also records whether the last item is fully visible, and
        // where its bottom edge is, for adjustListHeight.
        chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int firstVisible = layoutManager.findFirstVisibleItemPosition(); // 第一个可见项的位置
                        int lastVisible = layoutManager.findLastVisibleItemPosition(); // 最后一个可见项的位置
                        int playingCardIndex = chatAdapter.getPlayingIndex();
                        LogUtils.d(TAG, "playingCardIndex = " + playingCardIndex + " firstVisible: " + firstVisible +
                                " lastVisible: " + lastVisible);
                        if (playingCardIndex == -1) {
                            return;
                        }
                        if (playingCardIndex >= firstVisible && chatAdapter.getPlayingIndex() <= lastVisible) {

                            chatAdapter.notifyItemChanged(chatAdapter.getPlayingIndex());
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastIndex = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastIndex != RecyclerView.NO_POSITION && lastIndex == layoutManager.getItemCount() - 1) {
                    listBottomOffset = recyclerView.getLayoutManager().findViewByPosition(lastIndex).getBottom();
                    listAtBottom = true;
                } else {
                    listBottomOffset = 0;
                    listAtBottom = false;
                }
            }
        });

        // Each launch starts from the default pair, overwriting the left and right languages from
        // any previous session. getSourceLanguage then checks the left one.
        String fromLanguage = SpUtils.getDefaultFromLanguage(TranslateApplication.getContext());
        String toLanguage = SpUtils.getDefaultToLanguage(TranslateApplication.getContext());
        SpUtils.setLeftLanguage(TranslateApplication.getContext(),
                fromLanguage);
        SpUtils.setRightLanguage(TranslateApplication.getContext(), toLanguage);
        this.fromLanguage = getSourceLanguage();
        this.toLanguage = getTargetLanguage();


        languageSwitchView.setOriginLanguage(this.fromLanguage);
        languageSwitchView.setToLanguage(this.toLanguage);
        leftRecordButton.setText(LanguageUtils.getDisplayName(appContext, this.fromLanguage));
        rightRecordButton.setText(LanguageUtils.getDisplayName(appContext, this.toLanguage));
        LogUtils.i(TAG, "init : " + this.fromLanguage + " , " + this.toLanguage);
        languageSwitchView.setOnOriginLanguageClick(v -> onSourceLanguageClick(v));
        languageSwitchView.setOnToLanguageClick(v -> onTargetLanguageClick(v));
        // Swapping the pair ends any open recording first, then updates the fields, button labels
        // and stored languages.
        languageSwitchView.setOnLanguageSwitchListener(new LanguageSwitchView.LanguageSwitchListener() {
            @Override
            public void onLanguageSwitch(String newOriginLanguage, String newToLanguage) {
                dismissRecordPopupWindow();
                VoiceTranslate2Activity.this.fromLanguage = newOriginLanguage;
                VoiceTranslate2Activity.this.toLanguage = newToLanguage;
                leftRecordButton.setText(LanguageUtils.getDisplayName(appContext, VoiceTranslate2Activity.this.fromLanguage));
                rightRecordButton.setText(LanguageUtils.getDisplayName(appContext, VoiceTranslate2Activity.this.toLanguage));
                SpUtils.setLeftLanguage(TranslateApplication.getContext(), VoiceTranslate2Activity.this.fromLanguage);
                SpUtils.setRightLanguage(TranslateApplication.getContext(), VoiceTranslate2Activity.this.toLanguage);
                reportEvent("result_dialogue", "direction_language", "14");
            }
        });

        backImageView = (ImageView) findViewById(R.id.back_image_view);
        backImageView.setVisibility(View.VISIBLE);
        // Only night mode swaps the back icon; the day icon comes from the layout.
        if (NightModeUtil.isNightModeOn()) {
            backImageView.setImageResource(R.drawable.ic_navigation_back_dark_skin);
        }
        TalkBackUtils.setAccessibilityInfo(clearImageView,
                getResources().getString(R.string.talkback_clear_history),
                getResources().getString(R.string.talkback_button_suffix), null);
        TalkBackUtils.setAccessibilityInfo(backImageView,
                getResources().getString(R.string.back_view),
                getResources().getString(R.string.talkback_button_suffix), null);
        backImageView.setOnClickListener(v -> onBackClick(v));

        loadHistory();

        launchIntent = getIntent();
        // Continues only when privacy was accepted and both record and storage permissions are
        // already granted; getRequiredPermissions does not prompt.
        if ((Boolean) PreferenceUtils.get(getApplicationContext(), "app_init", Boolean.FALSE)
                && PermissionChecker.INSTANCE.isAllGranted(getRequiredPermissions(true))) {
            startAfterPermission();
        }
        // Posted to the decor view so the anchor buttons are attached before a popup is shown on
        // them. A recording popup opens automatically at launch, on the side chosen by
        // isLeftLanguage for the stored left language.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String currentSourceLanguage = SpUtils.getLeftLanguage(TranslateApplication.getContext());
                if (AnimationDrawables.isLeftLanguage(TranslateApplication.getContext(), currentSourceLanguage)) {
                    showLeftRecordPopup(leftRecordButton);
                } else {
                    showRightRecordPopup(rightRecordButton);
                }
            }
        });

    }

    /**
     * Closes any recording before the selector opens; the origin selector uses position 0 and the
     * target selector position 1.
     */
    private void onSourceLanguageClick(View v) {
        dismissRecordPopupWindow();
        showLanguageSelector(v, 0);
    }

    private void onTargetLanguageClick(View v) {
        dismissRecordPopupWindow();
        showLanguageSelector(v, 1);
    }

    /**
     * Gives the selector language codes converted from the display names in the fields. The chosen
     * codes come back through onLanguageSelected.
     */
    public void showLanguageSelector(View view, int verticalPosition) {
        String leftLan = LanguageUtils.getLanguageCode(currentActivity, fromLanguage);
        String rightLan = LanguageUtils.getLanguageCode(currentActivity, toLanguage);

        LanSelector controller = LanSelectController.createBuilder(currentActivity)
                .setFromLanguage(leftLan)
                .setToLanguage(rightLan)
                .setOptions(LanOptions.VOICE)
                .setResultListener((fl, tl) -> {
                    onLanguageSelected(fl, tl);
                })
                .build();

        controller.setDirection(verticalPosition);
    }

    private void onLanguageSelected(String fl, String tl) {
        LogUtils.i(TAG, "SelectLan : fromLan " + fl + "  toLan " + tl);
        // If either result is empty the whole selection is ignored. Otherwise both languages are
        // converted back to display names and stored. The "last used" slots skip the auto and alg
        // entries.
        if (!TextUtils.isEmpty(fl) && !TextUtils.isEmpty(tl)) {
            fromLanguage = LanguageUtils.getLanguageName(appContext, fl);
            toLanguage = LanguageUtils.getLanguageName(appContext, tl);
            SpUtils.setLeftLanguage(TranslateApplication.getContext(), fromLanguage);
            SpUtils.setRightLanguage(TranslateApplication.getContext(), toLanguage);
            if (!fromLanguage.equals(getString(R.string.language_auto))
                    && !fromLanguage.equals(getString(R.string.language_alg))) {
                SpUtils.saveLastFromLanguage(TranslateApplication.getContext(), fromLanguage);
            }
            if (!toLanguage.equals(getString(R.string.language_auto))
                    && !toLanguage.equals(getString(R.string.language_alg))) {
                SpUtils.saveLastToLanguage(TranslateApplication.getContext(), toLanguage);
            }
            languageSwitchView.setOriginLanguage(this.fromLanguage);
            languageSwitchView.setToLanguage(this.toLanguage);
            leftRecordButton.setText(LanguageUtils.getDisplayName(appContext, fromLanguage));
            rightRecordButton.setText(LanguageUtils.getDisplayName(appContext, toLanguage));
            reportEvent("result_dialogue", "modify_language", "14");
        }
    }

    /**
     * If the stored left language is not a known language name, the default from-language is used
     * and written back, so later reads agree.
     */
    private String getSourceLanguage() {
        String currentSourceLanguage = SpUtils.getLeftLanguage(TranslateApplication.getContext());
        if (!Arrays.asList(LanguageUtils.getLanguageNames(this)).contains(currentSourceLanguage)) {
            currentSourceLanguage = TranslateApplication.getContext().getString(R.string.default_from_language);
            SpUtils.setLeftLanguage(
                    TranslateApplication.getContext(),
                    currentSourceLanguage);
        }
        return currentSourceLanguage;
    }

    /**
     * Unlike the source language, the stored right language is returned without being checked.
     */
    private String getTargetLanguage() {
        return SpUtils.getRightLanguage(TranslateApplication.getContext());
    }

    /**
     * Refreshes adapter theme and layout, closes its popup menu, and repeats the orientation and
     * margin updates. An open recording popup only has its padding updated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (chatAdapter != null) {
            chatAdapter.refreshTheme();
            chatAdapter.dismissPopupMenu();
            chatAdapter.refreshLayout();
        }

        updateOrientation();
        updateBottomMargins(ConfigFlags.getInstance().hasNavigationBar());
        updateHorizontalMargins();
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.updatePadding();
        }
    }

    /**
     * After two recorded denials, with the record permission still missing, the settings tip is
     * shown instead of asking again. Otherwise the permission is requested and the tap goes on
     * only if it is granted. The tap then dims the button, aborts while offline, stops playback,
     * opens a left-side popup and restarts both time-limit timers.
     */
    private void onLeftClick(View view) {
        if (((Integer) PreferenceUtils.getValue(getApplicationContext(), "android.permission.RECORD_AUDIO", 0)).intValue() >= 2 && !PermissionUtils.isGranted(appContext, "android.permission.RECORD_AUDIO")) {
            showPermissionTip(7);
        } else if (PermissionChecker.INSTANCE.isAllGranted(getMissingRecordPermissions(true))) {
            LogUtils.d(TAG, "left btn click isClicked: "
                    + popupShowing);
            if (popupShowing) {
                // A second tap within the 200 ms guard window is ignored.
                return;
            }
            popupShowing = true;
            view.setAlpha(0.4f);
            pressedView = view;
            handler.sendEmptyMessageDelayed(DISMISS_RECORD_POP_BY_LEFT_BTN_MSG, 200);    //重置透明度
            checkNetworkError();
            if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
                return;
            }
            stopPlayback();
            LogUtils.i(TAG, "click left bottom button to record");
            recordPopup = new RecordPopup(this, asrCallback,
                    getSourceLanguage(), getTargetLanguage(), 0, true, true,
                    ScreenUtils3.getBottomInset(appContext),true);
            recordPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            recordPopup.setOnDismissListener(dismissListener);
            adjustListHeight(recordPopup);
            // Removing old timers first leaves exactly one warning and one auto-end pending for
            // the new popup.
            handler.removeMessages(DISMISS_DIALOG_TIMER_EVENT);
            handler.removeMessages(WARNING_DIALOG_TIMER_EVENT);
            handler.sendEmptyMessageDelayed(DISMISS_DIALOG_TIMER_EVENT,
                    DISMISS_DIALOG_INTERVAL);
            handler.sendEmptyMessageDelayed(WARNING_DIALOG_TIMER_EVENT,
                    WARNING_DIALOG_INTERVAL);
        }
    }

    /**
     * Same gates as the tap, but the popup is opened for a hold: the right button is disabled and
     * swallows touches until dismissRecordPopup restores it. Sliding reports toggle
     * setCardPushDisabled. On release, a true isUpDelete calls finishRecording and false calls
     * dismissRecording(false). Returning true consumes the long press, so no click follows.
     */
    private boolean onLeftLongClick(View v) {
        if (((Integer) PreferenceUtils.getValue(getApplicationContext(), "android.permission.RECORD_AUDIO", 0)).intValue() >= 2 && !PermissionUtils.isGranted(appContext, "android.permission.RECORD_AUDIO")) {
            showPermissionTip(7);
        } else if (PermissionChecker.INSTANCE.isAllGranted(getMissingRecordPermissions(true))) {
            checkNetworkError();
            if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
                // Returning false while the network dialog is up leaves the long press unconsumed.
                return false;
            }
            stopPlayback();
            longPressing = true;
            rightRecordButton.setEnabled(false);
            rightRecordButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            LogUtils.d(TAG, "longclick left bottom button to record ");
            recordPopup = new RecordPopup(this, asrCallback,
                    getSourceLanguage(), getTargetLanguage(), 0, false, true,
                    0,true);
            recordPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            recordPopup.setOnDismissListener(dismissListener);
            adjustListHeight(recordPopup);
            handler.removeMessages(DISMISS_DIALOG_TIMER_EVENT);
            handler.removeMessages(WARNING_DIALOG_TIMER_EVENT);
            handler.sendEmptyMessageDelayed(DISMISS_DIALOG_TIMER_EVENT,
                    DISMISS_DIALOG_INTERVAL);
            handler.sendEmptyMessageDelayed(WARNING_DIALOG_TIMER_EVENT,
                    WARNING_DIALOG_INTERVAL);

            leftRecordButton.setLongPressRecordCallback(new FlagListener() {
                @Override
                public void onEnabledChanged(boolean isInUpSlideState) {
                    LogUtils.d(TAG, " 111 longClickMoveToWillCancelRecord isInUpSlideState: " + isInUpSlideState);
                    if (recordPopup != null && recordPopup.isShowing()) {
                        recordPopup.setCardPushDisabled(isInUpSlideState);
                    }
                }

                @Override
                public void onBufferingChanged(boolean isUpDelete) {
                    LogUtils.d(TAG, "111 longClickUpToCancelRecord");
                    if (recordPopup != null && recordPopup.isShowing()) {
                        if (isUpDelete) {
                            recordPopup.finishRecording();
                        } else {
                            recordPopup.dismissRecording(false);
                        }
                        Map<String, String> maps = new HashMap<>();
                        maps.put("type", "2");
                        DataAnalytics.getInstance().onTrace(
                                "002|004|348|086", maps);
                    }
                }
            });
        }
        return true;
    }

    /**
     * The mirror of onLeftClick: the target language is passed first, card type is 1 and the
     * seventh popup argument is false.
     */
    private void onRightClick(View view) {
        if (((Integer) PreferenceUtils.getValue(getApplicationContext(), "android.permission.RECORD_AUDIO", 0)).intValue() >= 2 && !PermissionUtils.isGranted(appContext, "android.permission.RECORD_AUDIO")) {
            showPermissionTip(7);
        } else if (PermissionChecker.INSTANCE.isAllGranted(getMissingRecordPermissions(true))) {
            LogUtils.d(TAG, "right btn click isClicked: "
                    + popupShowing);
            if (popupShowing) {
                return;
            }
            popupShowing = true;
            view.setAlpha(0.4f);
            pressedView = view;
            handler.sendEmptyMessageDelayed(DISMISS_RECORD_POP_BY_LEFT_BTN_MSG, 200);    //重置透明度
            checkNetworkError();
            if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
                return;
            }
            stopPlayback();
            LogUtils.i(TAG, "click right bottom button to record");
            recordPopup = new RecordPopup(this, asrCallback,
                    getTargetLanguage(), getSourceLanguage(), 1, true, false,
                    ScreenUtils3.getBottomInset(appContext), true);
            recordPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            recordPopup.setOnDismissListener(dismissListener);
            adjustListHeight(recordPopup);
            handler.removeMessages(DISMISS_DIALOG_TIMER_EVENT);
            handler.removeMessages(WARNING_DIALOG_TIMER_EVENT);
            handler.sendEmptyMessageDelayed(DISMISS_DIALOG_TIMER_EVENT,
                    DISMISS_DIALOG_INTERVAL);
            handler.sendEmptyMessageDelayed(WARNING_DIALOG_TIMER_EVENT,
                    WARNING_DIALOG_INTERVAL);
        }
    }

    /**
     * The mirror of onLeftLongClick for the right side. This one leaves the left button enabled.
     */
    private boolean onRightLongClick(View view) {
        if (((Integer) PreferenceUtils.getValue(getApplicationContext(), "android.permission.RECORD_AUDIO", 0)).intValue() >= 2 && !PermissionUtils.isGranted(appContext, "android.permission.RECORD_AUDIO")) {
            showPermissionTip(7);
        } else if (PermissionChecker.INSTANCE.isAllGranted(getMissingRecordPermissions(true))) {
            checkNetworkError();
            if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
                return false;
            }
            stopPlayback();
            longPressing = true;
            LogUtils.d(TAG, "longclick right bottom button to record");
            recordPopup = new RecordPopup(this, asrCallback,
                    getTargetLanguage(), getSourceLanguage(), 1, false, false,
                    0, true);
            recordPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            recordPopup.setOnDismissListener(dismissListener);
            adjustListHeight(recordPopup);
            handler.removeMessages(DISMISS_DIALOG_TIMER_EVENT);
            handler.removeMessages(WARNING_DIALOG_TIMER_EVENT);
            handler.sendEmptyMessageDelayed(DISMISS_DIALOG_TIMER_EVENT,
                    DISMISS_DIALOG_INTERVAL);
            handler.sendEmptyMessageDelayed(WARNING_DIALOG_TIMER_EVENT,
                    WARNING_DIALOG_INTERVAL);

            rightRecordButton.setLongPressRecordCallback(new FlagListener() {
                @Override
                public void onEnabledChanged(boolean isInUpSlideState) {
                    LogUtils.d(TAG, " 222 longClickMoveToWillCancelRecord");
                    if (recordPopup != null && recordPopup.isShowing()) {
                        recordPopup.setCardPushDisabled(isInUpSlideState);
                    }
                }

                @Override
                public void onBufferingChanged(boolean isUpDelete) {
                    LogUtils.d(TAG, " 222 longClickUpToCancelRecord");
                    if (recordPopup != null && recordPopup.isShowing()) {
                        if (isUpDelete) {
                            recordPopup.finishRecording();
                        } else {
                            recordPopup.dismissRecording(false);
                        }
                        Map<String, String> maps = new HashMap<>();
                        maps.put("type", "2");
                        DataAnalytics.getInstance().onTrace(
                                "002|004|348|086", maps);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Codes 104 and 106 share the handler with the private codes above, so they must stay distinct
     * from them.
     */
    public static final int IMMEDIATLY_ADD_RECORD_DATA = 104;
    public static final int SELECT_ALL_VISIBLE_DATA = 106;
    private TextView selectedCountText;

    /**
     * Mode 0 leaves selection mode: the list margin goes to 0, the record area returns and the
     * delete menu slides away by toolbar_hide_distance. Any other mode enters selection mode: the
     * margin becomes the navigation bar height, the record area slides off by its height plus
     * bottom, and the menu slides in. Both paths reset the selection texts, disable delete, clear
     * the selection and queue a full refresh.
     */
    private void switchListMode(int mode) {
        PathInterpolator easeInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        PathInterpolator inertInterpolator = new PathInterpolator(0.25f, 0.56f, 0.2f, 1.0f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chatRecycler.getLayoutParams();
        int navBarHeight = ScreenUtils3.getNavigationBarHeight(this);
        if (mode == 0) { // 退出选择模式

            layoutParams.bottomMargin = 0;
            chatRecycler.setLayoutParams(layoutParams);
            chatPanelLayout.setVisibility(View.VISIBLE);
            chatPanelLayout.animate().alpha(1).setDuration(200).setInterpolator(easeInterpolator).setStartDelay(100).start();
            editPanel.animate().alpha(0).setDuration(200).setInterpolator(easeInterpolator).start();
            editPanel.setVisibility(View.GONE);
            bottomArea.animate().translationY(0).setDuration(200).setInterpolator(inertInterpolator).setStartDelay(100).start();
            menuView.animate().translationY(getResources().getDimensionPixelOffset(R.dimen.toolbar_hide_distance)).setDuration(200).setInterpolator(inertInterpolator).start();
        } else {  //menu修改模式
            layoutParams.bottomMargin = Math.abs(navBarHeight);
            chatRecycler.setLayoutParams(layoutParams);
            chatPanelLayout.animate().alpha(0).setDuration(200).setInterpolator(easeInterpolator).start();
            chatPanelLayout.setVisibility(View.GONE);
            editPanel.setVisibility(View.VISIBLE);
            editPanel.animate().alpha(1).setDuration(200).setInterpolator(easeInterpolator).setStartDelay(100).start();
            bottomArea.animate().translationY(bottomArea.getHeight() + bottomArea.getBottom()).setDuration(200).setInterpolator(inertInterpolator).start();
            menuView.animate().translationY(0).setInterpolator(inertInterpolator).setDuration(200).setStartDelay(100).start();
        }
        menuView.getListMenu().get(0).setEnabled(false);
        actionTextView.setText(getString(R.string.modify_modle_select_all));
        selectedCountText.setText(getString(R.string.translate_conversation_select_item));
        chatAdapter.clearSelection();
        chatAdapter.setMode(mode);
        handler.sendEmptyMessageDelayed(SELECT_ALL_VISIBLE_DATA, 300);
    }


    /**
     * Enters selection mode from the list control, after an analytics event. It is ignored while
     * already in that mode.
     */
    private void onSwitchClick(View v) {
        if (chatAdapter.mode == 1){
            return;
        }
        HashMap<String, String> reportMap = new HashMap<String, String>();
        DataAnalytics.getInstance().onEvent("086|10|2|10", reportMap);
        switchListMode(1);
    }

    private void onSelectAllClick(View v) {
        dimView(v);
        // The label text is the state: "select all" selects every card, "cancel select all" clears
        // the selection. If selecting finds nothing selectable, the count is 0 and selection mode
        // is left.
        if (TextUtils.equals(getString(R.string.modify_modle_select_all), actionTextView.getText())) {

            chatAdapter.selectAll();
            actionTextView.setText(getString(R.string.tip_cancel_select_all));
            if (chatAdapter != null && chatAdapter.getSelectedCount() != 0) {
                LogUtils.i(TAG, "choosed Items size:" + chatAdapter.getSelectedCount());
                chatAdapter.selectAll();
                chatAdapter.notifyItemRangeChanged(0, chatAdapter.getItemCount());
                selectedCountText.setText(String.format(
                        getString(R.string.modify_emoji_choose_number), chatAdapter.getSelectedCount()));
                menuView.getListMenu().get(0).setEnabled(true);
            } else {
                LogUtils.i(TAG, "choose all but item is null");
                switchListMode(0);
            }
        } else if(TextUtils.equals(getString(R.string.tip_cancel_select_all), actionTextView.getText())){
            menuView.getListMenu().get(0).setEnabled(false);
            actionTextView.setText(getString(R.string.modify_modle_select_all));
            selectedCountText.setText(getString(R.string.translate_conversation_select_item));
             chatAdapter.clearSelection();
             chatAdapter.notifyItemRangeChanged(0, chatAdapter.getItemCount());
        }
    }

    private void onCancelSelectClick(View v) {
        dimView(v);
        switchListMode(0);
    }


    /**
     * Dims to 30% alpha. The shared reset message restores it after 200 ms.
     */
    private void dimView(View v) {
        v.setAlpha(0.3f);
        pressedView = v;
        handler.sendEmptyMessageDelayed(DISMISS_RECORD_POP_BY_LEFT_BTN_MSG, 200);
    }

    /**
     * Uses the singular confirmation text for one selected card (or none) and the count format for
     * two or more.
     */
    private void showExitConfirm() {
        int size = chatAdapter.getSelectedCount();
        String message = getString(R.string.modify_emoji_delete_confirm);
        if (size > 1) {
            message = String.format(getString(R.string.modify_session_delete_confirm), size);
        }
        exitDialog = DialogFactory.showConfirmDialog(this, message,
                getString(R.string.voice_delete),
                (dialog, which) -> onExitDialogClick(dialog, which));
    }

    /**
     * Only BUTTON_NEUTRAL, the confirm choice this dialog reports, deletes the selection; any
     * other button leaves it as is.
     */
    private void onExitDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                refreshListState();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Releases the online player and TTS engine before finishing, besides ending any open
     * recording.
     */
    private void onBackClick(View v) {
        pressedView = backImageView;
        pressedView.setAlpha(0.3f);
        handler.sendEmptyMessageDelayed(DISMISS_RECORD_POP_BY_LEFT_BTN_MSG, 200);    //重置透明度
        OnlinePlayEngine.getInstance().release();
        TtsEngineManager.getInstance().stop();
        TtsEngineManager.getInstance().release();
        dismissRecordPopupWindow();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: end an open recording, let the adapter consume it, leave
        // selection mode, or finish. It is consumed in every case.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (recordPopup != null && recordPopup.isShowing()) {
                recordPopup.dismissRecording(true);
                recordPopup = null;
                return true;
            }
            if (chatAdapter != null && chatAdapter.handleBackPressed()) {
                return true;
            }

            if(chatAdapter != null && chatAdapter.mode == 1) {
                switchListMode(0);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * A copy of the background bitmap is cached under the key onCreate reads, so a recreated
     * activity can rebuild the blurred background.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i(TAG, "===onSaveInstanceState  put bitmap into ImageCache 111");
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            Bitmap copy = backgroundBitmap.copy(backgroundBitmap.getConfig(), false);
            if (copy != null && !copy.isRecycled()) {
                BitmapCache.getInstance().putBitmap("translate_image_key", copy);
                LogUtils.i(TAG, "===onSaveInstanceState  put bitmap into ImageCache");
            }
        }
    }

    /**
     * Loads stored chats asynchronously and drops the result if the activity is already finishing.
     * Non-empty history is appended, followed by a type 2 card stamped with the current time. An
     * empty list gets the guide card, whose path leaves the empty view visible. Otherwise the
     * empty view follows whether the first card has source text.
     */
    private void loadHistory() {
        DataManager.getInstance().loadChatLists(new DataManager.LoadCallback() {
            @Override
            public <T> void onDataLoaded(T result) {
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    List<ChatBean> history = (List<ChatBean>) result;
                    if (history.size() > 0) {
                        if (chatAdapter != null) {
                            chatAdapter.getData().addAll(history);
                            ChatBean dateBean = new ChatBean(null, null, 2, 0, -1, null, null);
                            dateBean.setTime(System.currentTimeMillis());
                            chatAdapter.getData().add(dateBean);
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (chatAdapter != null && chatRecycler != null) {
                    if (chatAdapter.getItemCount() == 0) {
                        addGuideChat();
                    } else if (chatAdapter.getItemCount() > 0) {
                        String firstCardSource = chatAdapter.getData().get(0).getSource();
                        if (TextUtils.isEmpty(firstCardSource)) {
                            emptyView.setVisibility(View.VISIBLE);
                            clearImageView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            clearImageView.setVisibility(View.VISIBLE);
                        }
                        chatRecycler.scrollToPosition(chatAdapter.getItemCount());
                    }
                }
            }
        });
    }

    /**
     * Counts, per permission, how many times it was denied in stored preferences. Example: a
     * second record denial stores 2, and from then on the record handlers show the settings tip
     * instead of asking.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            List<String> requestPermissions = new ArrayList<>();
            // A null result array counts as zero entries, so nothing is recorded.
            int length = grantResults == null ? 0 : grantResults.length;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    requestPermissions.add(permissions[i]);
            }
            for (String permission : requestPermissions) {
                switch (permission) {
                    case Manifest.permission.RECORD_AUDIO:
                        int recordCount = (Integer) PreferenceUtils.get(getApplicationContext(), "android.permission.RECORD_AUDIO", 0) + 1;
                        PreferenceUtils.put(getApplicationContext(), "android.permission.RECORD_AUDIO", recordCount);
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        int writeCount = (Integer) PreferenceUtils.get(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE", 0) + 1;
                        PreferenceUtils.put(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE", writeCount);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Until privacy is accepted, each resume reposts the prompt; removing the pending one
        // first leaves only one queued.
        if (!(Boolean) PreferenceUtils.get(getApplicationContext(), "app_init", Boolean.FALSE)) {
            handler.removeMessages(SHOW_PRIVACY_DIALOG_EVENT);
            handler.sendEmptyMessageDelayed(SHOW_PRIVACY_DIALOG_EVENT, 150);
        } else {
            // Once privacy is accepted, a card still marked as playing has its holder reset to
            // show the pause icon instead of its loading view.
            if (chatAdapter != null) {
                int playingCardIndex = chatAdapter.getPlayingIndex();
                int playingCardType = chatAdapter.getPlayingType();
                if (playingCardIndex != -1 && playingCardType != -1) {
                    RecyclerView.ViewHolder viewHolder = findViewHolderAt(playingCardIndex, playingCardType);
                    if (viewHolder != null && viewHolder instanceof CardHolders.PlayingCardHolder) {
                        CardHolders.PlayingCardHolder holder = (CardHolders.PlayingCardHolder) viewHolder;
                        holder.loadingView.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.VISIBLE);
                        LogUtils.d(TAG, "in onResume playingCardType: " +
                                playingCardType + " playingCardIndex: " + playingCardIndex);
                        holder.playButton.setImageDrawable(appContext.getDrawable(R.drawable.ic_list_pause));
                    }
                }

            }
        }

    }

    /**
     * Returns null for a missing recycler or adapter, an empty list, or a position outside 0 to
     * count − 1. In range it returns whatever holder is bound there, which is null when that row
     * is not laid out.
     */
    public RecyclerView.ViewHolder findViewHolderAt(int position, int cardType) {
        RecyclerView recyclerView = chatRecycler;
        if (recyclerView == null || recyclerView.getAdapter() == null)
            return null;
        if (recyclerView.getAdapter().getItemCount() == 0)
            return null;
        if (position >= 0 && position <= recyclerView.getAdapter().getItemCount() - 1) {
            return recyclerView.findViewHolderForAdapterPosition(position);
        }
        return null;
    }

    /**
     * The flag from ConfigFlags chooses between the 48 dp and the 28/20 dp margins when no bar
     * height is measured.
     */
    @Override
    public void onNavigationBarChanged(boolean isSettingShown) {
        updateBottomMargins(isSettingShown);
    }

    /**
     * Lets the layout draw behind the status and navigation bars, both set transparent, with dark
     * navigation icons.
     */
    private void setupFullscreenWindow() {
        Window window = this.getWindow();
        if (window != null) {
            this.requestWindowFeature(1);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ScreenUtils3.setNavigationBarColor(window, 0);
        }

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        this.getWindow().setNavigationBarColor(Color.TRANSPARENT); //设置导航栏透明
        this.getWindow().setStatusBarColor(Color.TRANSPARENT); //设置状态栏透明
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Stops and releases the adapter's playback, unregisters from ConfigFlags, cancels the
     * recording timers and clears the references, including the static popup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatAdapter != null) {
            chatAdapter.stopPlay();
            chatAdapter.release();
        }
        ConfigFlags.getInstance().removeListener(this);

        handler.removeMessages(DISMISS_DIALOG_TIMER_EVENT);
        handler.removeMessages(WARNING_DIALOG_TIMER_EVENT);
        recordPopup = null;
        currentActivity = null;
        chatRecycler = null;

    }

    /**
     * Leaving the screen ends any recording, stops playback, returns the list to normal mode and
     * releases the TTS engine.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismissRecording(true);
            recordPopup = null;
        }

        stopPlayback();
        switchListMode(0);
        TtsEngineManager.getInstance().release();

    }

    /**
     * Touches that no child view consumed end an open recording with dismissRecording(true).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismissRecording(true);
            recordPopup = null;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Downscales the background to half size before Glide blurs it with radius 25 and sampling 3,
     * which makes the blur cheaper. A missing or recycled bitmap leaves the background as it is.
     */
    private void refreshBackgroundBlur() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.setScale(0.5f, 0.5f);
            Bitmap resizedBitmap = Bitmap.createBitmap(
                    backgroundBitmap,
                    0, 0,
                    backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
                    matrix,
                    false
            );
            Glide.with(this)
                    .load(resizedBitmap)
                    .apply(RequestOptions.bitmapTransform(
                            new BlurTransformation(25, 3)
                    ))
                    .into(backgroundImageView);
        }
    }
}
