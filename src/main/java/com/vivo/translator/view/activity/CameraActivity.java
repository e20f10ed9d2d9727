/*
 * Drives a camera screen that turns the live preview, a gallery image or a fresh screenshot into
 * translation requests, in three modes: 0 for menus, 1 for photos and 2 for real-time overlay.
 * onPreSetup wires the views, receivers, the CameraPresenter, a background thread, the orientation
 * sensor and a one-per-second capture stream. Real-time work runs as a loop: scheduleArTranslate
 * posts a delayed message, MainHandler calls startArTranslate, preview frames go to
 * ImageTranslateManager, and ArCallback passes results back to the UI thread. Still images go
 * through BitmapCache before PictureTranslateMainActivity is opened. A two-minute idle timer,
 * restarted by touches, finishes the screen unless real-time mode is on.
 */
package com.vivo.translator.view.activity;

import com.vivo.translator.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import dialog2.DialogFactory;

import app.AppTranslator;

import ar.ArStateListener;
import ar.ArTranslateSession;

import app.base.BaseActivity;
import app.base.DialogHelper;

import camera.CameraPresenter;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.torviria.core.utils.ResUtils;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.timepicker.VScrollNumberPicker;
import com.vivo.cameracontroller.CameraController;
import com.vivo.system.translators.PictureTranslateMainActivity;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.system.translators.ui.custom.CommonLoadingView;
import com.vivo.system.translators.ui.custom.LanguageSwitchView;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.event.changedata.CameraEvent;
import com.vivo.translator.common.event.changedata.LanguageEvent;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.common.widget.ScrollSelectLayout;
import com.vivo.translator.ui.custom.AutoFitTextureView;
import com.vivo.translator.ui.custom.NineGridView;
import com.vivo.translator.ui.custom.lancontroller.LanSelectController;
import com.vivo.translator.ui.custom.lancontroller.LanSelector;
import com.youdao.ar.online.sdk.ARNewTextureView;

import responsive.grid.DeviceChecker;

import dialog.DialogBuilder;

import com.vivo.translator.common.event.EventBus;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import androidx.core.graphics.Insets;

import app.language.BitmapCache;
import app.language.NetworkDialogHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import listener.ActivityEventListener;
import com.vivo.translator.common.event.CameraEventListener;
import listener.StableStateListener;

import app.permission.PermissionCallback;
import app.permission.PermissionsHelper;
import app.permission.PhotoPickerUtils;

import app.util2.ReportUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.ai.OrientationSensor;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.theme.SymbolsUtils;

import com.bumptech.glide.request.target.ViewTarget;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.translate2.ImageTranslateManager;

import app.ui.StatusAndNavigationBarUtils;
import app.ui.ViewHelper;

import app.util.AccessibilityUtil;
import app.util.CaptionUtils;
import app.util.FreeformUtils;
import app.util.HoverUtils;
import app.util.ImageUtils2;
import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.MultiWindowUtil;
import app.util.NightModeUtil;
import app.util.PrefsUtil;
import app.util.ReflectUtils2;
import app.util.ScreenSizeHelper;
import app.util.SpUtils;
import app.util.StorageUtils;
import app.util.TextSizeUtil;
import app.util.ToastUtil;
import app.util.TranslateUtil;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.ViewUtilsKt;
import app.util.WindowUtil;

/**
 * translateMode (0 menu, 1 photo, 2 real-time) and, on pads, the two tab selections decide which
 * branch most handlers take; real-time is only reachable when AppTranslator.debug is true.
 */
public class CameraActivity extends BaseActivity implements ActivityEventListener, View.OnClickListener, ArStateListener, OrientationSensor.StableListener, StableStateListener, CameraEventListener {
    private static final String TAG = "CameraActivity";
    /**
     * Static, so ArCallback can write it without an activity reference: elapsed milliseconds
     * between the last frame submission and the SDK's shown callback, sent with each success
     * report.
     */
    private static long arTranslateDuration;
    /**
     * Set from SystemClock.elapsedRealtime when a frame is submitted and reset to 0 on error or
     * hide, so a duration measured later is relative to the most recent frame.
     */
    private static long arStartTime;
    /**
     * Lets the window show over the lock screen, wake the display and stay on; applyWindowFlags
     * and onNewIntent add these only when the keyguard is locked and the launch extra is
     * "ai_double".
     */
    private static int screenWakeFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    private RelativeLayout bottomContainer;
    private RelativeLayout switchPanel;
    private CountDownTimer lifeCycleTimer;
    private ImageView albumThumb;
    private ImageView albumThumbPhone;
    private ImageView takePhotoButtonPhone;
    private ImageView flashButtonPhone;
    private ImageView takePhotoButton;
    private Dialog errorDialog;
    private Dialog photoPickDialog;
    /**
     * Fetched in initCameraViews from the application context; screenWidth and screenHeight beside
     * it come from the focused display, not from this window.
     */
    CameraManager cameraManager;
    int screenWidth;
    int screenHeight;
    int screenSizeType;
    private RelativeLayout screenshotPanel;
    private ImageView screenshotThumb;
    ScrollSelectLayout modeSelectLayout;
    VScrollNumberPicker modePicker;
    /**
     * 0 for a normal launch, 1 from the AI launcher, 2 otherwise; later overwritten to 0 by a
     * shutter capture and to 2 by an album pick, and sent to the translation screen and the
     * reports.
     */
    protected int sourceType;
    private String fromLanguage;
    private String toLanguage;
    private OrientationSensor orientationSensor;
    private ImageView backButton;
    private HandlerThread backgroundThread;
    private ImageView menuButton;
    private Handler backgroundHandler;
    /**
     * True only while menu mode is active; language pickers and the swap control then show a tip
     * dialog instead of acting, because the language pair is fixed.
     */
    private boolean inMenuTab;
    private ScreenOrientationReceiver screenOrientationReceiver;
    /**
     * "1" when the chosen source is the auto-detect label and swapping is disabled, otherwise "0";
     * only used for the status report.
     */
    private String languageSwitchFlag;
    private Disposable loadDisposable;
    private Dialog menuTipDialog;
    private ViewTarget<ImageView, Drawable> screenshotRequest;
    private ViewTarget<ImageView, Drawable> photoPresenterTarget;
    /**
     * The view dimmed to 0.3 alpha by a click; MainHandler message 0 restores it to full alpha 300
     * ms later.
     */
    private View clickedView;
    private ViewTarget<ImageView, Drawable> photoPresenterTargetPhone;
    LanguageSwitchView languageSwitchView;
    int statusBarHeight;
    FrameLayout touchLayer;
    private Dialog permissionDialog;
    private Disposable pickSubscription;
    private AutoFitTextureView autoFitView;
    private CommonLoadingView loadingView;
    private ImageView aiGuideImage;
    private TextView leftTipText;
    private String passSource;
    private TextView rightTipText;
    /**
     * Initial mode index read from the "translate_flag" extra, default 1 (photo), and applied
     * through selectTranslateMode.
     */
    private int translateFlag;
    private CameraPresenter cameraPreviewController;
    private String vFromLanguage;
    private View dotAnimationView;
    private String vToLanguage;
    private int displayMode;
    private Activity hostActivity;
    private ARNewTextureView arTextureView;
    private LinearLayout modeLinearLayout;
    private LanSelector lanSelectPopup;
    private RelativeLayout insetsLayout;
    private ArCallback arCallback;
    private ConstraintLayout insetsContainer;
    private Handler mainHandler;
    /**
     * True only for the 50 ms after a phone configuration change, cleared by
     * clearPendingConfigChange.
     */
    private boolean pendingConfigChange;
    private ImageView flashButton;
    private ScreenLockReceiver lockReceiver;
    private TextView selectNormalTab;
    private Dialog dishMenuDialog;
    public TextView selectArTab;
    private LottieAnimationView animationDialogView;
    /**
     * Request codes; pictureRequestCode and albumRequestCode are matched in onActivityResult, and
     * the literal 11 in onRequestPermissionsResult equals storagePermissionCode.
     */
    private final int storagePermissionCode = 11;
    private final int dialogRequestCode = 111;
    private final int albumRequestCode = 3;
    private final int pictureRequestCode = 4;
    /**
     * Starts true and is cleared by the first permission result; onResume only offers a recent
     * screenshot while it is still true.
     */
    private boolean hasPendingPermission = true;
    private String screenshotPath = null;
    /**
     * These "what" values are matched in MainHandler as the literals 399 and 401, so both places
     * must change together.
     */
    private final int msgLoadScreenshot = 399;
    private final int msgDelayStart = 400;
    private final int msgDelayStopPreview = 401;
    private final int defaultSourceType = 0;
    private Dialog arStartDialog = null;
    private Dialog arErrorDialog = null;
    /**
     * Reset each time the screen becomes visible, so the first successful real-time result is
     * reported once per visible session.
     */
    private boolean firstFrameDone = false;
    private ArTranslateSession arTranslateSession = null;
    /**
     * Last stability value taken from onStable; a drawn real-time result is shown only while it is
     * true, and stopping a running session clears it.
     */
    private boolean arStable = false;
    private final int msgStartAr = 100;
    /**
     * Delay in ms between scheduleArTranslate and the actual start, so repeated requests within
     * this window collapse into one start.
     */
    private final int arRetryDelayMs = 1000;
    boolean isLargeScreen = false;
    ScreenSizeHelper modeLayoutHelper = null;
    /**
     * Eight placeholders, one per pattern in imageExtensionFilters; the two arrays must stay the
     * same length or the MediaStore query fails.
     */
    private final String tagKey = "_data like ? or _data like ? or _data like ? or _data like ? or _data like ?" +
            " or _data like ? or _data like ? or _data like ?";
    private final String[] imageExtensionFilters = new String[]{"%.bmp", "%.jpeg", "%.jpg", "%.png", "%.webp", "%.WEBP", "%.HEIC", "%.HEIF"};
    /**
     * Defaults to 1 (photo) until selectTranslateMode applies the launch flag.
     */
    public int translateMode = 1;
    protected boolean isSimulateReady = false;
    protected boolean languageMapDisabled = false;
    /**
     * Volatile because it is read outside lifecycle callbacks; while true the flash buttons ignore
     * clicks.
     */
    private volatile boolean isPausedFlag = false;
    /**
     * The first startCameraPreview only opens the camera; later calls also schedule the preview
     * and show the loading view.
     */
    private boolean isFirstPreview = true;
    /**
     * Tracks onStart/onStop so the unlock receiver restarts the preview only for a started
     * activity.
     */
    private boolean isStarted = false;
    private int screenType = 1;
    private boolean firstCameraPermissionAsk = true;
    /**
     * On a change to a connected network, drops the network dialog and restarts the real-time
     * loop, unless the error dialog is waiting for the user.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                LogUtil2.logInfo(TAG, "network changed");
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    dismissArStartDialog();
                    if (isArTranslateEnabled() && (arErrorDialog == null || !arErrorDialog.isShowing())) {
                        scheduleArTranslate();
                    }
                }
            }
        }
    };
    /**
     * onCaptureRequested pushes into this subject; onPreSetup subscribes with throttleFirst(1000
     * ms), so at most one frame per second reaches produceArFrame.
     */
    PublishSubject<Object> takePhotoSubject = PublishSubject.create();
    /**
     * Set while a media permission request is running; onResume then skips its body, because the
     * system permission dialog pauses and resumes this activity.
     */
    boolean requestingStoragePermission = false;
    /**
     * Set when an album result is handled and cleared again if decoding throws; only logged in
     * onResume.
     */
    boolean returnedFromAlbum = false;

    @Override
    protected boolean isGridNotSupported() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.activity_camera_pad;
    }

    /**
     * Window flags are applied after the base setup so the lock-screen flags and window attributes
     * are not overridden, then the status bar is given light styling.
     */
    @Override
    public void setupSystemUi() {
        super.setupSystemUi();
        applyWindowFlags();
        StatusAndNavigationBarUtils.INSTANCE.setLightStatusBar(this, 1);
    }

    @Override
    protected boolean shouldApplyEdgeToEdge() {
        return false;
    }

    /**
     * Sizes the title bar and wires the back button, help button and language switch; it must run
     * after bindCommonViews and before initCameraViews, and it reads the intent languages stored
     * by handleIntentData.
     */
    private void initTopBar() {
        statusBarHeight = WindowUtil.getStatusBarHeight();
        insetsContainer = findViewById(R.id.title_view);
        ViewGroup.MarginLayoutParams insertParams = (ViewGroup.MarginLayoutParams) insetsContainer.getLayoutParams();
        // Flip screens drop the status-bar offset and use the detail title height; other devices
        // sit below the status bar, at 70 dp on pads or the camera title dimension on phones.
        if (DeviceChecker.isFlipScreen(this)) {
            insertParams.topMargin = 0;
            insertParams.height = this.getResources().getDimensionPixelSize(R.dimen.detail_title_height);
        } else {
            if (isPad) {
                insertParams.height = WindowUtil.dpToPx(70.0F);
            } else {
                insertParams.height = ResUtils.getDimensionPixelSizeRes(this, R.dimen.camera_title_height);
            }
            insertParams.topMargin = WindowUtil.getStatusBarHeight();
        }
        backButton = findViewById(R.id.back);
        menuButton = findViewById(R.id.img_title_right);
        // Set again by applyMenuTabState below; that call hides the button whenever menu mode is
        // off.
        menuButton.setVisibility(isPad ? View.INVISIBLE : View.VISIBLE);
        menuButton.setImageResource(R.drawable.ic_dish_menu_help);
        // The numbers passed here and in the next call are symbol identifiers handed to
        // SymbolsUtils together with the fallback drawables.
        SymbolsUtils.applySymbolType(menuButton, 1060972, SymbolType.VTOOLBAR_ICON_SLIDE, getColor(R.color.symbol_color_white_80), R.drawable.ic_dish_menu_help);
        SymbolType symbolType = SymbolType.VTOOLBAR_ICON;
        SymbolsUtils.applySymbolAxes(backButton, 1060959, symbolType.getWght(), symbolType.getSize(), getColor(R.color.symbol_color_white_80), R.drawable.common_back_white, 4);
        AccessibilityUtil.setAccessibilityByType(menuButton, 1002, getString(R.string.talkback_menu_translation_guide));
        menuButton.setOnClickListener(this::onMenuButtonClick);

        languageSwitchView = findViewById(R.id.languageSwitchView);
        ViewUtils.postMarginAdjust(this, languageSwitchView);
        languageSwitchView.setSwitchIcon(false);
        languageSwitchView.setOnToLanguageClick(this::onToLanguageClick);
        // Runs only after the language switch view exists, because it writes labels into it and
        // calls restoreLanguageSelection.
        applyMenuTabState(false);
        languageSwitchView.setOnOriginLanguageClick(this::onOriginLanguageClick);
        TextView originLanguageView = languageSwitchView.getOriginLanguage();
        TextView toLanguageView = languageSwitchView.getToLanguage();
        if (originLanguageView != null) {
            originLanguageView.setTextColor(getColor(R.color.color_E6FFFFFF));
        }
        if (toLanguageView != null) {
            toLanguageView.setTextColor(getColor(R.color.color_E6FFFFFF));
        }
        // After a swap the new pair is saved and posted as a LanguageEvent, which reaches
        // onLanguageChanged and restarts real-time translation with the new direction.
        languageSwitchView.setOnLanguageSwitchListener(new LanguageSwitchView.OnLanguageSwitchListener() {
            @Override
            public void onLanguagesSwitched(String fromLanguage, String toLanguage) {
                EventBus.getInstance().notifyUserAction();
                CameraActivity.this.fromLanguage = fromLanguage;
                CameraActivity.this.toLanguage = toLanguage;
                saveLanguageSelection();
                if (mainHandler != null) {
                    // Message 0 restores full alpha on clickedView if one was dimmed.
                    mainHandler.sendEmptyMessageDelayed(0, 300);
                }
                ReportUtils.reportPageEvent(translateMode, "preview", "direction_language");
            }

            // Blocks swapping when the source is the auto-detect label, since auto cannot be a
            // target, and in menu mode, where the tip dialog is shown instead.
            @Override
            public boolean canSwitch() {
                if (getResources().getString(R.string.translate_text_auto).equals(fromLanguage)) {
                    EventBus.getInstance().notifyUserAction();
                    return false;
                }
                if (inMenuTab) {
                    showTipDialog();
                    EventBus.getInstance().notifyUserAction();
                    return false;
                }
                return true;
            }
        });
        backButton.setContentDescription(getResources().getString(R.string.talkback_back));
        // Called again after the switch listener is set; restoreLanguageSelection clears the
        // intent languages after using them, so this call reads the saved preferences.
        restoreLanguageSelection();
        // Delayed 100 ms so the hover-enter accessibility event is sent once the view is attached
        // and laid out.
        backButton.postDelayed(this::announceTabSelected, 100);
        // 悬停注册
        HoverUtils.addDefaultHoverTarget(getHoverEffect(), backButton);
        backButton.setOnClickListener(this);
        NightModeUtil.forbidViewNightMode(backButton, 0);
    }

    //截屏
    private void layoutScreenshotThumb() {
        FrameLayout.LayoutParams screenshotLayoutParams = (FrameLayout.LayoutParams) screenshotPanel.getLayoutParams();
        screenshotPanel.measure(0, 0);
        int screenshotThumbWidth = screenshotPanel.getMeasuredWidth();
        int validWidth = WindowUtil.dpToPx(50.0F);
        int start = Math.max(validWidth - screenshotThumbWidth / 2, 0);
        screenshotLayoutParams.setMarginStart(start);
        // 绘制底部
        screenshotLayoutParams.setMargins(start, 0, 0, WindowUtil.dpToPx(120.0F));
        screenshotLayoutParams.gravity = Gravity.BOTTOM;
        screenshotPanel.setLayoutParams(screenshotLayoutParams);
    }

    /**
     * Does nothing unless AppTranslator.debug is true; in that case the pad real-time tab is bound
     * and every touch on the content layer goes to transmitActionEvent.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        if (!AppTranslator.debug) {
            return;
        }
        if (isPad) {
            selectArTab = findViewById(R.id.select_real_time);
            selectArTab.setOnClickListener(this);
            HoverUtils.addHoverTarget(getHoverEffect(), selectArTab, AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.camera_tab_hover_b), AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.shadow_size), AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.camera_tab_hover_a));
        }
        touchLayer.setOnTouchListener(new View.OnTouchListener() {
            private final int touchSlop = 50;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil2.logInfo(TAG, "================onTouch two");
                transmitActionEvent(event);
                // Returning true consumes the whole gesture, so views under the touch layer never
                // receive it.
                return true;
            }
        });
    }

    /**
     * Pad layouts that are not flip screens use the number picker and hide the scroll layout;
     * other devices do the reverse. In both cases the item index passed to the listener is used
     * directly as translateMode.
     */
    private void initModePicker() {
        modeSelectLayout = findViewById(R.id.scrollSelectLayout);
        modePicker = findViewById(R.id.number_picker);
        NightModeUtil.forbidViewNightMode(modePicker, 0);
        if (isPadLayout() && !DeviceChecker.isFlipScreen(this)) {
            adjustPickerLayout();
            modeSelectLayout.setVisibility(View.GONE);
            modePicker.setVisibility(View.VISIBLE);
            // Order matters: index 0 menu, 1 photo, 2 real-time, matching the values of
            // translateMode.
            List<String> data = new ArrayList<>();
            data.add(getString(R.string.menu_translation_dish));
            data.add(getString(R.string.take_picture_translation));
            data.add(getString(R.string.real_time_translation));
            modePicker.setSelectedItemPosition(1); // 默认选中第二项
            modePicker.setCurtainRate(0.0F);
            modePicker.setCurved(false);
            modePicker.setChangeTextSize(false);
            modePicker.setItemSpace(WindowUtil.dpToPx(14.0F));
            modePicker.setItemTextColor(getColor(R.color.white));
            modePicker.setSelectedItemTextColor(getColor(R.color.camera_mode_selected_text));
            modePicker.setFollowSystemColor(false);
            modePicker.setData(data);

            modePicker.setOnItemSelectedListener((picker, picked, position) -> {
                onModePicked(picker, picked, position);
            });

        } else {
            modeSelectLayout.setVisibility(View.VISIBLE);
            modePicker.setVisibility(View.GONE);
            modeSelectLayout.setItemSelectListener((position) -> {
                onScrollSelected(position);
            });
        }

    }

    /**
     * Resets every tab to 12 sp and typeface weight 65, then sets the selected tab to 14 sp and
     * weight 70; the weight is applied twice to the selected tab so the later, heavier value wins.
     */
    private void updateTabStyle(TextView selectedTab) {
        TextSizeUtil.applyTypeface(selectNormalTab, 65);
        selectNormalTab.setTextSize(12.0F);
        if (selectArTab != null) {
            TextSizeUtil.applyTypeface(selectArTab, 65);
            selectArTab.setTextSize(12.0F);
        }
        TextSizeUtil.applyTypeface(selectedTab, 65);
        selectedTab.setTextSize(14.0F);        // 选中字号
        TextSizeUtil.applyTypeface(selectedTab, 70);
    }

    /**
     * Starts the SDK only when the launching intent carries "privacy" as its "privacy" extra; any
     * error is logged and ignored.
     */
    private void initSdkFromIntent() {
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
     * Applies a mode index: 0 turns on menu mode, shows the help animation on first use only (a
     * preference flag) and stops real-time; 2 leaves menu mode and enters real-time through
     * toggleArMode; any other value stops real-time and leaves menu mode.
     */
    private void setTranslateMode(int mode) {
        LogUtil2.logInfo(TAG, "setTranslateMode: position = " + mode);
        translateMode = mode;
        if (mode == 0) {
            // Default true, then written false, so the guide shows exactly once per install unless
            // preferences are cleared.
            if (PrefsUtil.getBoolean2("jovi_dish_first_use", true)) {
                PrefsUtil.putBoolean2("jovi_dish_first_use", false);
                showDishMenu();
            }
            setMenuTabState(true);
            stopArWithReason("initScrollSelectView");
        } else if (mode == 2) {
            setMenuTabState(false);
            ReportUtils.reportSource();
            toggleArMode();
            ReportUtils.reportSwitch(true);
        } else {
            stopArWithReason("initScrollSelectView");
            setMenuTabState(false);
        }
    }

    /**
     * Sends the saved pair to the translation engine, defaulting to "auto" and "zh-CHS", and
     * writes the values back so later readers find them even on first launch.
     */
    private void initTranslateManager() {
        String languageFormString = SpUtils.getString(AppTranslator.application, "left_language", "auto");
        String languageTargetString = SpUtils.getString(AppTranslator.application, "right_language", "zh-CHS");
        //切换模型语种
        ImageTranslateManager.getInstance().setTranslateDirection(languageFormString, languageTargetString);
        LogUtil2.logInfo(TAG, "initTranslateManager saveLeftLanguageName languageFrom: " + languageFormString + ", languageTarget" + languageTargetString);
        SpUtils.putString(AppTranslator.application, "left_language", languageFormString);
        SpUtils.putString(AppTranslator.application, "right_language", languageTargetString);
    }

    /**
     * Only non-normal launches (album, screenshot or AI) get the blur-enter transition.
     */
    private void applyTransitionAnimation() {
        if (!isNormalLaunch()) {
            overridePendingTransition(R.anim.blur_enter_short_anim, R.anim.exit_alpha_anim);
        }
    }

    /**
     * Builds the mode selector and bottom bar for the current layout and orientation, sets up the
     * preview views and network receiver, and stops any real-time session. onPreSetup calls it
     * once, and phones call it again from onConfigurationChanged.
     */
    @SuppressLint({"SwitchIntDef", "WrongConstant"})
    private void initCameraViews() {
        // Clears the stored real-time flag; toggleArMode writes it again once real-time is chosen.
        PrefsUtil.putBoolean2("jovi_ar_state", false);
        Configuration config = getResources().getConfiguration();
        if (isPad) {
            modeLinearLayout = findViewById(R.id.ll_widght);
            modeLayoutHelper = new ScreenSizeHelper(this);
            updateModeLayoutMarginStatic();
        } else {
            initModePicker();
            bottomContainer.setVisibility(View.VISIBLE);
            switchPanel.setVisibility(View.GONE);
            // Phones place the mode selector 40 dp above the bottom bar rather than at the parent
            // bottom.
            RelativeLayout.LayoutParams modeLayoutParams = (RelativeLayout.LayoutParams) modeSelectLayout.getLayoutParams();
            modeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            modeLayoutParams.setMargins(0, 0, 0, WindowUtil.dpToPx(40.0F));
            modeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_view);
            modeSelectLayout.setLayoutParams(modeLayoutParams);

            int inset = WindowUtil.getNavigationBarHeight(this);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
            // With a navigation bar the bottom bar sits exactly above it; otherwise it gets a
            // fixed 32 dp gap.
            if (inset > 0) {
                layoutParams.bottomMargin = inset;
            } else {
                layoutParams.bottomMargin = WindowUtil.dpToPx(32.0F);
            }
            // Foldables on API 30 or later shown in landscape outside split mode use the side
            // switch panel instead: the mode selector moves to 70 dp above the parent bottom and
            // the bottom bar is hidden.
            if (WindowUtil.isFoldableDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && !WindowUtil.isPortraitLayout() && !ViewUtilsKt.isInSplitMode(this)) {
                modeLayoutParams.removeRule(RelativeLayout.ABOVE);
                modeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                modeLayoutParams.setMargins(0, 0, 0, WindowUtil.dpToPx(70.0F));

                modeSelectLayout.setLayoutParams(modeLayoutParams);
                bottomContainer.setVisibility(View.GONE);
                switchPanel.setVisibility(View.VISIBLE);
            }
            // Split mode always counts as large; otherwise the long-screen bit of screenLayout
            // decides. onResume and onConfigurationChanged then raise the bottom bar to 83 dp.
            if (ViewUtilsKt.isInSplitMode(this)) {
                isLargeScreen = true;
            } else {
                if ((config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
                    isLargeScreen = true;
                } else {
                    isLargeScreen = false;
                }
            }

        }
        //init screenInfo
        NineGridView gridView = findViewById(R.id.nineGridView);
        NightModeUtil.forbidViewNightMode(gridView, 0);
        cameraManager = (CameraManager) AppTranslator.application.getSystemService(Context.CAMERA_SERVICE);
        screenWidth = ScreenUtils.getScreenWidthByDisplay(ScreenUtils.getFocusedDisplayId(AppTranslator.application));
        screenHeight = ScreenUtils.getScreenHeightByDisplay(ScreenUtils.getFocusedDisplayId(AppTranslator.application));
        initCameraPreview();
        // register network state change receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Network changes restart real-time translation; the receiver is unregistered in
        // onDestroy.
        registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        // At the first call from onPreSetup the orientation sensor does not exist yet, so only the
        // handler message, dots and AR manager are touched.
        stopArTranslate(false, "initTranslateView");
        LogUtil2.logInfo(TAG, "============---onCreateView  currentPosition" + translateMode);
        // Selection is re-applied through post because the selector has no size until its first
        // layout.
        if (translateMode == 2) {
            if (!isPad) {
                modeSelectLayout.post(this::scrollToModeAr);
                modePicker.post(this::pickerToModeAr);
            }
        } else if (translateMode == 0) {
            if (!isPad) {
                modeSelectLayout.post(this::scrollToModeTranslate);
                modePicker.post(this::pickerToModeTranslate);
            }
        }

    }

    /**
     * The lock-screen wake flags are only added when the keyguard is locked and the launch came
     * from the double-key extra.
     */
    private void applyWindowFlags() {
        Window window = getWindow();
        if (window != null) {
            if (MiscUtil.isKeyguardLocked(getApplicationContext()) && isFromDoubleKey()) {
                window.addFlags(screenWakeFlags);
            }
            ScreenUtils.setWindowAttribute(window, 0);
        }
    }

    /**
     * Must follow startBackgroundThread and the sensor setup in onPreSetup;
     * handleArStateChange(false) also starts the two-minute idle timer.
     */
    private void initManagers() {
        arCallback = new ArCallback(this);
        arTranslateSession = new ArTranslateSession(this);
        handleArStateChange(false);
    }

    /**
     * Requires AppTranslator.debug; pads also need the real-time tab selected, phones need mode 2.
     * The debug check comes first, so the tab, bound only in debug builds, is not read otherwise.
     */
    private boolean isArTranslateEnabled() {
        if (isPad) {
            return AppTranslator.debug && selectArTab.isSelected();
        } else {
            return AppTranslator.debug && translateMode == 2;
        }
    }

    /**
     * sourceType is decided here from the launch extras; the AR texture view runs at 10 fps and
     * stays invisible until ArCallback reports a drawn result while stable.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCameraPreview() {
        sourceType = isNormalLaunch() ? 0 : isFromAiLauncher() ? 1 : 2;
        arTextureView = findViewById(R.id.gl_surface_view);
        arTextureView.setArManager(ImageTranslateManager.getInstance().getArManager());
        arTextureView.setFps(10);
        arTextureView.setVisibility(View.INVISIBLE);

        // Phones also have a second set of album, shutter and flash buttons for the folded layout;
        // pads skip them and those fields stay null.
        if (!isPad) {
            albumThumbPhone = findViewById(R.id.btn_album_flod);
            albumThumbPhone.setContentDescription(getResources().getString(R.string.view_photos));
            takePhotoButtonPhone = findViewById(R.id.btn_camera_flod);
            takePhotoButtonPhone.setContentDescription(getResources().getString(R.string.translate_photo));
            flashButtonPhone = findViewById(R.id.btn_switch_flash_flod);
            if (SymbolsUtils.isSymbolSupported(this)) {
                SymbolsUtils.applySymbolWeight(flashButtonPhone, 1061179, 500, 28, getColor(R.color.symbol_color_white_80), R.drawable.camera_flash);
            }
            // Reports flash state to accessibility services: checkable is turned off, the role
            // text is blanked on API 31+, and a selected button (flash on) offers "close" while an
            // unselected one offers "open".
            ViewCompat.setAccessibilityDelegate(flashButtonPhone, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(false);
                    if (VersionUtils.isAtLeastS()) {
                        info.setRoleDescription("");
                    }
                    if (host.isSelected()) {
                        info.setStateDescription(CameraActivity.this.getResources().getString(R.string.close_flashlight));
                    } else {
                        info.setStateDescription(CameraActivity.this.getResources().getString(R.string.open_flashlight));
                    }
                }
            });
            albumThumbPhone.setOnClickListener(this);
            takePhotoButtonPhone.setOnClickListener(this);
            flashButtonPhone.setOnClickListener(this);
        }
        albumThumb = findViewById(R.id.btn_album);
        albumThumb.setContentDescription(getResources().getString(R.string.view_photos));
        takePhotoButton = findViewById(R.id.btn_camera);
        takePhotoButton.setContentDescription(getResources().getString(R.string.translate_photo));

        flashButton = findViewById(R.id.btn_switch_flash);
        ViewCompat.setAccessibilityDelegate(flashButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(false);
                if (VersionUtils.isAtLeastS()) {
                    info.setRoleDescription("");
                }
                if (host.isSelected()) {
                    info.setStateDescription(CameraActivity.this.getResources().getString(R.string.close_flashlight));
                } else {
                    info.setStateDescription(CameraActivity.this.getResources().getString(R.string.open_flashlight));
                }
            }
        });
        NightModeUtil.forbidViewNightMode(takePhotoButtonPhone, 0);
        NightModeUtil.forbidViewNightMode(takePhotoButton, 0);
        NightModeUtil.forbidViewNightMode(albumThumb, 0);
        NightModeUtil.forbidViewNightMode(flashButton, 0);

        if (isPad) {
            selectNormalTab = findViewById(R.id.select_normal);
            selectNormalTab.setOnClickListener(this);
            HoverUtils.addHoverTarget(getHoverEffect(), selectNormalTab, AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.camera_tab_hover_b), AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.shadow_size), AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.camera_tab_hover_a));
        }
        bottomContainer = findViewById(R.id.bottom_view);
        // onCameraEvent only posts a capture once this is true, so capture events before the views
        // are bound are ignored.
        isSimulateReady = true;
        albumThumb.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        initTouchListener();
        if (isPad) {
            selectNormalTab.setSelected(true);
            updateTabStyle(selectNormalTab);
        }
    }

    /**
     * Shows a non-cancelable retry dialog at most once at a time and never on a finishing or
     * destroyed activity; onArErrorDialogClick handles the buttons.
     */
    private void showArErrorDialog() {
        if (!isDestroyed() && !isFinishing()) {
            if (arErrorDialog == null || !arErrorDialog.isShowing()) {
                arErrorDialog = DialogFactory.showNonCancelableDialog(this, getString(R.string.translation_anomaly), getString(R.string.ar_error_tips), getString(R.string.retranslation), this::onArErrorDialogClick);
            }
        }
    }

    /**
     * The help dialog and its Lottie view are built on first use and reused; the animation asset
     * is then chosen each time from night mode and the ROM/font check, giving four asset
     * combinations.
     */
    private void showDishMenu() {
        if (dishMenuDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.view_jovi_dish_first_use, null);
            animationDialogView = dialogView.findViewById(R.id.lottie_likeanim);
            TextView textTip = dialogView.findViewById(R.id.tv_context_tip);
            textTip.setFocusable(false);
            NightModeUtil.forbidViewNightMode(animationDialogView, 0);
            DialogInterface.OnClickListener listener = this::onDishMenuDismiss;
            dishMenuDialog = new DialogBuilder(this, -1).setCustomView(dialogView).setNeutralButton(R.string.jovi_dish_first_use_confirm, listener).create();
            View scrollView = dialogView.findViewById(R.id.dialog_layout);
            ViewHelper.INSTANCE.applyAlpha(scrollView, getResources().getDimension(R.dimen.g2_radius_dialog));
        }

        if (NightModeUtil.isNightModeOn()) {
            if (CaptionUtils.isRom14() && TextSizeUtil.isVivoFontLinked()) {
                animationDialogView.setAnimation("os4/dish_menu_animation_data_night.json");
                animationDialogView.setImageAssetsFolder("images-night/");
            } else {
                animationDialogView.setAnimation("os3/dish_menu_animation_data_night.json");
                animationDialogView.setImageAssetsFolder("images-night/");
            }
        } else {
            if (CaptionUtils.isRom14() && TextSizeUtil.isVivoFontLinked()) {
                animationDialogView.setAnimation("os4/dish_menu_animation_data.json");
                animationDialogView.setImageAssetsFolder("images/");
            } else {
                animationDialogView.setAnimation("os3/dish_menu_animation_data.json");
                animationDialogView.setImageAssetsFolder("images/");
            }
        }
        animationDialogView.playAnimation();
        dishMenuDialog.show();
    }

    /**
     * Built once and reused; marked with error type "6" through DialogHelper after each show.
     */
    private void showTipDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (menuTipDialog == null) {
            menuTipDialog = DialogHelper.showSimpleDialog(this, getResources().getString(R.string.jovi_tip), getResources().getString(R.string.jovi_dish_tip_language), null, getResources().getString(R.string.volume_normal_use_guide_exit));
        }
        menuTipDialog.show();
        DialogHelper.showErrorDialog(menuTipDialog, "6");
    }

    private void refreshPreview() {
        adjustLoadingView();
    }

    /**
     * True only for a foldable in landscape that is not in multi-window or freeform mode; it picks
     * the number-picker mode selector and the picker-based mode restore.
     */
    private boolean isPadLayout() {
        return WindowUtil.isFoldableDevice() && !WindowUtil.isPortraitLayout() && !isInMultiWindowMode() && !MultiWindowUtil.isSmartMultiWindowFreeform();
    }

    /**
     * direction 0 edits the source language and 1 the target; display names are turned into codes
     * for the popup, the result goes to onLanguageSelected, and on close accessibility focus
     * returns to the tapped view.
     */
    private void showLanSelector(View view, int direction) {
        lanSelectPopup = LanSelectController.createBuilder(this).setFromLanguage(TranslateUtil.toLanguageCode(this, fromLanguage)).setToLanguage(TranslateUtil.toLanguageCode(this, toLanguage)).setOptions(LanOptions.PICTURE).setResultListener(this::onLanguageSelected).setDismissListener(new LanSelector.LanSelectorVisibilityListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onHidden() {
                AccessibilityUtil.requestFocusDelayed(view);
            }
        }).build();
        lanSelectPopup.setScreenType(screenType);
        lanSelectPopup.setDirection(direction);
    }

    /**
     * "trans_mode" is "2" in photo mode and "1" in every other mode; the result comes back through
     * albumRequestCode.
     */
    private void startPickImage() {
        Intent intent = new Intent(this, JoviImagePickActivity.class);
        intent.putExtra("trans_mode", (translateMode == 1) ? "2" : "1");
        startActivityForResult(intent, albumRequestCode);
    }

    /**
     * Skipped while one is already showing, so repeated rationale callbacks do not stack dialogs.
     */
    private void showErrorDialog(int errorCode) {
        if (!isFinishing() && !isDestroyed()) {
            if (errorDialog != null && errorDialog.isShowing()) {
                return;
            }
            errorDialog = DialogHelper.showPermissionDialog(this, errorCode);
        }
    }

    private void onRefreshClick(View view) {
        refreshPreview();
    }

    private void showPermissionDialog(int dialogType) {
        if (!isFinishing() && !isDestroyed()) {
            permissionDialog = DialogHelper.showPermissionDialogFinish(this, true, dialogType);
        }
    }

    /**
     * Clears the task so pressing back from the main screen does not return to this failed camera
     * screen.
     */
    private void navigateToMain(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Removes any pending start before queuing a new one, so bursts of calls become one start
     * arRetryDelayMs after the last call. Example: calls at 0 ms and 400 ms give a single start at
     * 1400 ms.
     */
    private void scheduleArTranslate() {
        if (mainHandler != null) {
            mainHandler.removeMessages(msgStartAr);
            mainHandler.sendEmptyMessageDelayed(msgStartAr, arRetryDelayMs);
            LogUtil2.logInfo(TAG, "startArTranslate send msg");
        } else {
            LogUtil2.logError(TAG, "startArTranslate handler is null");
        }
    }

    private void onOriginLanguageClick(View view) {
        if (inMenuTab) {
            showTipDialog();
            EventBus.getInstance().notifyUserAction();
        } else {
            showLanSelector(view, 0);
        }
    }

    /**
     * createArStartDialog returns a dialog only when the network helper needs to show one; a null
     * result lets the session start. A scheduled start (manual false) first stops the orientation
     * sensor, while a start from onStable leaves it running. A shown dialog instead stops
     * real-time, restarts the idle timer and reports offline.
     */
    private void startArTranslate(boolean manual) {
        if (arStartDialog == null || !arStartDialog.isShowing()) {
            arStartDialog = createArStartDialog();
        }
        LogUtil2.logDebug(TAG, "startArTranslate " + (arStartDialog == null));
        if (arStartDialog == null) {
            showDotAnimation();
            ImageTranslateManager.getInstance().setDebugEnabled(false);
            ImageTranslateManager.getInstance().setSoundEnabled(true);
            if (arTranslateSession != null) {
                if (!manual) {
                    pauseArController();
                }
                arTranslateSession.start();
                ReportUtils.reportAutoTrans();
            }
        } else {
            stopArWithReason("startArTranslate ");
            handleArStateChange(false);
            ReportUtils.reportOfflineSource();
        }
    }

    private void announceTabSelected() {
        backButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * The background handler runs savePictureForTranslate off the main thread;
     * stopBackgroundThread in onDestroy tears it down.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void onMenuButtonClick(View view) {
        showDishMenu();
    }

    private void onToLanguageClick(View view) {
        if (inMenuTab) {
            showTipDialog();
            EventBus.getInstance().notifyUserAction();
        } else {
            showLanSelector(view, 1);
        }
    }

    private void onModePicked(VScrollNumberPicker picker, Object picked, int position) {
        setTranslateMode(position);
    }

    /**
     * Creates the timer only when none exists, so resetCountDown must cancel first to restart it.
     * After 2 minutes it finishes the activity unless real-time mode is active (pad tab selected,
     * or debug and mode 2 on phones); the one-second ticks do nothing.
     */
    private void startLifeCycleCountDown() {
        if (lifeCycleTimer == null) {
            LogUtil2.logDebug(TAG, "startLifeCycleCountDown");
            lifeCycleTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(2), TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    //AR自动实时翻译打开时，计时不结束
                    if (isPad) {
                        TextView selectAr = findViewById(R.id.select_real_time);
                        if (selectAr != null && selectAr.isSelected()) {
                            return;
                        }
                    } else {
                        LogUtil2.logInfo(TAG, "realTime open " + AppTranslator.debug + " = " + translateMode);
                        if (AppTranslator.debug && translateMode == 2) {
                            return;
                        }
                    }
                    finish();
                }
            }.start();
        }
    }

    private void onScrollSelected(int index) {
        setTranslateMode(index);
    }

    /**
     * Starts the screen with no extras, so it opens in photo mode (translate_flag default 1) with
     * the saved languages.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivity(intent);
    }

    private void scrollToModeAr() {
        modeSelectLayout.setViewGropScrollSelect(2);
    }

    private void stopArWithReason(String method) {
        stopArTranslate(false, method);
    }

    /**
     * progress becomes "translate_flag", the initial mode index; the two languages override the
     * saved pair once in restoreLanguageSelection.
     */
    public static void launchWithParams(Activity activity, String passSource, String fromLanguage, String toLanguage, int progress) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("pass_source", passSource);
        intent.putExtra("translate_flag", progress);
        intent.putExtra("v_from_language", fromLanguage);
        intent.putExtra("v_to_language", toLanguage);
        activity.startActivity(intent);
    }

    private void pickerToModeAr() {
        modePicker.setSelectedItemPosition(2);
    }

    /**
     * Cancels any queued start, hides the dots, stops a running session and clears arStable, hides
     * the overlay and stops the AR manager. simulatePending false also restarts the orientation
     * sensor; onStable and onArHidden pass true, leaving the sensor state unchanged.
     */
    private void stopArTranslate(boolean simulatePending, String executeMethod) {
        LogUtil2.logInfo(TAG, "stopArTranslate lastMethod:" + executeMethod);
        if (mainHandler != null) {
            mainHandler.removeMessages(msgStartAr);
        }
        stopDotAnimation();
        if (arTranslateSession != null && arTranslateSession.isRunning()) {
            arTranslateSession.stop();
            arStable = false;
        }
        if (!simulatePending) {
            releaseArController();
        }
        if (arTextureView != null) {
            arTextureView.setVisibility(View.INVISIBLE);
        }
        ImageTranslateManager.getInstance().getArManager().stopAR();
    }

    /**
     * Skipped on tablets and until both views are bound; otherwise horizontal display-cutout
     * insets become start and end padding on both containers, top and bottom padding are kept, and
     * the insets are returned so children still receive them.
     */
    private void applyWindowInsets() {
        if (insetsLayout == null || insetsContainer == null) {
            return;
        }
        if (WindowUtil.isTabletDevice()) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(insetsLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets displayCutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                int left = displayCutoutInsets.left;
                int right = displayCutoutInsets.right;
                if (left <= 0 && right <= 0) {
                    insetsLayout.setPaddingRelative(0, insetsLayout.getPaddingTop(), 0, insetsLayout.getPaddingBottom());
                    insetsContainer.setPaddingRelative(0, insetsContainer.getPaddingTop(), 0, insetsContainer.getPaddingBottom());
                } else {
                    insetsLayout.setPaddingRelative(left, insetsLayout.getPaddingTop(), right, insetsLayout.getPaddingBottom());
                    insetsContainer.setPaddingRelative(left, insetsContainer.getPaddingTop(), right, insetsContainer.getPaddingBottom());
                }
                return insets;
            }
        });
    }

    private void scrollToModeTranslate() {
        modeSelectLayout.setViewGropScrollSelect(0);
    }

    /**
     * quit stops the looper and join waits for the thread to end; the finally block drops both
     * references and clears queued callbacks even if the join is interrupted.
     */
    private void stopBackgroundThread() {
        backgroundThread.quit();
        try {
            backgroundThread.join();
        } catch (InterruptedException e) {
            LogUtil2.logException(TAG, "[stopBackgroundThread]", e);
        } finally {
            backgroundThread = null;
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }
    }

    /**
     * A one-shot layout listener: it removes itself first, then picks the bottom bar height from
     * the decor view height, using dimen_50 when the window is shorter than the mirror-control
     * height and dimen_70 otherwise.
     */
    private void setupGlobalLayoutListener() {
        bottomContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int realRootViewHeight = getWindow().getDecorView().getMeasuredHeight();
                ViewGroup.LayoutParams layoutParams = bottomContainer.getLayoutParams();
                if (realRootViewHeight < ResUtils.getDimensionPixelSizeRes(CameraActivity.this, R.dimen.detail_mirror_control_height)) {
                    layoutParams.height = ResUtils.getDimensionPixelSizeRes(CameraActivity.this, R.dimen.dimen_50);
                } else {
                    layoutParams.height = ResUtils.getDimensionPixelSizeRes(CameraActivity.this, R.dimen.dimen_70);
                }
                bottomContainer.setLayoutParams(layoutParams);
            }
        });
        applyWindowInsets();
    }

    private void pickerToModeTranslate() {
        modePicker.setSelectedItemPosition(0);
    }

    /**
     * Shows the newest gallery image as the album thumbnail. Without media access the default icon
     * is set. Otherwise the MediaStore query runs on the IO scheduler, sorted by DATE_ADDED
     * descending and limited to the listed extensions, and emits the first row's path. An empty
     * cursor or a failed query emits nothing, so the thumbnails keep what they show.
     */
    private void loadLatestPhotoThumb() {
        if (!PermissionsHelper.getInstance().hasMediaAccess(this)) {
            albumThumb.setImageResource(R.drawable.camera_album_default);
            if (!isPad) {
                albumThumbPhone.setImageResource(R.drawable.camera_album_default);
            }
        } else {
            Single.create(new SingleOnSubscribe<String>() {
                @Override
                public void subscribe(SingleEmitter<String> emitter) {
                    Cursor cursor = null;
                    try {
                        cursor = AppTranslator.application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                                tagKey, imageExtensionFilters, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                        if (cursor != null && cursor.moveToNext()) {
                            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                            String bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));

                            LogUtil2.logDebug("JoviImagePickActivity", "bucketId:" + bucket_id + ",path:" + filePath);
                            emitter.onSuccess(filePath);
                        }

                    } catch (Exception e) {
                        LogUtil2.logError(TAG, "cursor exception " + e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so onDestroy can dispose the query if the activity goes away first.
                    loadDisposable = d;
                }

                @Override
                public void onSuccess(String imagePath) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // Memory and disk caches are skipped so a changed file at the same path is
                    // read again; RGB_565 halves the pixel memory, and the same 4 dp rounded crop
                    // with a 500 ms cross-fade is used for the phone copy below.
                    photoPresenterTarget = Glide.with(CameraActivity.this).load(imagePath).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(WindowUtil.dpToPx(4.0F)))).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(true).build())).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.camera_album_default).format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.camera_album_default).into(albumThumb);
                    if (!isPad) {
                        photoPresenterTargetPhone = Glide.with(CameraActivity.this).load(imagePath).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(WindowUtil.dpToPx(4.0F)))).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(true).build())).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.camera_album_default).format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.camera_album_default).into(albumThumbPhone);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });

        }
    }


    /**
     * Decodes the offered screenshot and sends it to translation; the panel is hidden whether or
     * not decoding worked.
     */
    private void onScreenshotClick(View view) {
        Bitmap bitmap = BitmapFactory.decodeFile(screenshotPath);
        if (bitmap != null) {
            startPictureTranslateWithBitmap(bitmap);
        }
        hideScreenshotThumb();
    }

    private void showTipLabels() {
        leftTipText.setVisibility(View.GONE);
        rightTipText.setVisibility(View.VISIBLE);
    }

    private void cancelLifeCycleTimer() {
        LogUtil2.logDebug(TAG, "cancelLifeCycleCountDown");
        if (lifeCycleTimer != null) {
            lifeCycleTimer.cancel();
            lifeCycleTimer = null;
        }
    }

    /**
     * Ignored unless a session is running; the frame comes from the presenter's last preview, and
     * the submit time is stored so ArCallback can measure the round trip.
     */
    private void produceArFrame(Object unused) {
        if (arTranslateSession.isRunning()) {
            LogUtil2.logDebug(TAG, "---produceArTranslate");
            Bitmap frame = createLastPreviewBitmap();
            arStartTime = SystemClock.elapsedRealtime();
            submitArFrame(frame);
        }
    }

    /**
     * Offers a screenshot taken in the last 30 seconds, once per file. A hide message is queued
     * for 10 s later. The newest screenshot's date_modified (seconds) is compared with the current
     * epoch seconds: modified at 985 with now at 1000 gives 15 < 30 and is shown, 40 s old is
     * hidden. A path equal to the last one stored in SCREENSHOT_PATH is also hidden, so the same
     * file never shows twice.
     */
    private void loadRecentScreenshot() {
        mainHandler.sendEmptyMessageDelayed(msgLoadScreenshot, 10000);
        Pair<Long, String> latestScreenshot = queryLatestScreenshot(this);
        SharedPreferences preferences = getSharedPreferences("SCREENSHOT_PATH", Context.MODE_PRIVATE);
        String prefPath = preferences.getString("SCREENSHOT_PATH", "");
        int screenshotTimestamp = 0;
        if (latestScreenshot != null) {
            try {
                screenshotTimestamp = Integer.parseInt(latestScreenshot.first.toString());
            } catch (Exception e) {
                LogUtil2.logError(TAG, "Integer.parseInt " + e);
            }
        }
        long currentTime = System.currentTimeMillis() / 1000;
        if (latestScreenshot == null || currentTime - screenshotTimestamp >= 30) {
            hideScreenshotThumb();
        } else {
            screenshotPath = latestScreenshot.second.toString();
            if (!screenshotPath.equals(prefPath)) {
                screenshotRequest = Glide.with(this).load((Object) latestScreenshot.second).format(DecodeFormat.PREFER_RGB_565).into(screenshotThumb);
                screenshotPanel.setVisibility(View.VISIBLE);
                // The panel is positioned only after it becomes visible and lays out, because the
                // placement reads measured sizes.
                scheduleThumbLayout();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SCREENSHOT_PATH", screenshotPath);
                editor.apply();
            } else {
                hideScreenshotThumb();
            }
        }
    }

    private void clearPendingConfigChange() {
        pendingConfigChange = false;
    }

    /**
     * Expects the image already stored in BitmapCache under "translate_image_key". The display
     * rect and preview orientation let the next screen map results back. Language mapping is
     * requested only for a normal-source capture when mapping is not disabled, and menu mode
     * selects the menu OCR type.
     */
    private void takePictureTranslate() {
        LogUtil2.logInfo(TAG, "takePictureTranslate--->PictureTranslateMainActivity.class");
        Intent intent = new Intent(this, PictureTranslateMainActivity.class);
        intent.putExtra("from_album", sourceType == 2);
        intent.putExtra("image_key", "translate_image_key");
        intent.putExtra("source_image_rect", getPictureShowRect());
        intent.putExtra("orientation", getPreviewOrientation());
        intent.putExtra("source", sourceType);
        intent.putExtra("need_map_lang", sourceType == defaultSourceType && !languageMapDisabled);
        intent.putExtra("recf", getPictureShowRect());
        intent.putExtra("need_scale", shouldScaleDown());
        intent.putExtra("translate_mode", translateMode == 0 ? "menuTranslateOcr" : "translateOcr");
        try {
            startActivityForResult(intent, pictureRequestCode);
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
    }

    private void hideLoadingView() {
        if (!isDestroyed() && !isFinishing() && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for very tall gallery images: the file path is passed instead of a cached bitmap, with
     * source 2.
     */
    private void openPictureTranslateFromPath(String filePath) {
        LogUtil2.logInfo(TAG, "takePictureTranslateWithPicPath--->PictureTranslateMainActivity.class");
        Intent intent = new Intent(this, PictureTranslateMainActivity.class);
        intent.putExtra("pic_path", filePath);
        intent.putExtra("orientation", getPreviewOrientation());
        intent.putExtra("source", 2);
        intent.putExtra("translate_mode", translateMode == 0 ? "menuTranslateOcr" : "translateOcr");
        intent.putExtra("need_scale", shouldScaleDown());
        startActivityForResult(intent, pictureRequestCode);
        ReportUtils.reportSourceType(translateMode, 2);
    }

    /**
     * The retry button calls refreshPreview; the other button opens the main screen and finishes
     * this one.
     */
    private void showPhotoPickDialog() {
        if (!isFinishing() && !isDestroyed()) {
            photoPickDialog = DialogHelper.showSimpleTwoButtonDialog(this, null, getString(R.string.open_camera_error_dialog_text), getString(R.string.try_again_open_camera), getString(R.string.use_camera_else_function), this::onRefreshClick, this::navigateToMain);
            DialogHelper.showErrorDialog(photoPickDialog, "3");
        }
    }

    /**
     * Runs on the background thread. It prefers the bitmap cached under "recog_image_ori" by an
     * album pick and falls back to the last preview frame; a null or recycled bitmap ends the
     * attempt. The image is re-cached under the key the translation screen reads.
     */
    private void savePictureForTranslate() {
        Bitmap bitmap = BitmapCache.getInstance().getBitmap("recog_image_ori");
        if (bitmap == null) {
            LogUtil2.logInfo(TAG, "create bitmap=" + bitmap);
            bitmap = createLastPreviewBitmap();
        }
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtil2.logInfo(TAG, "isRecycled bitmap=" + bitmap);
            return;
        }
        LogUtil2.logDebug(TAG, "CAMERA_IMAGE_SEND_TO_TRANSLATE bitmap :" + bitmap.getWidth() + " x " + bitmap.getHeight());
        BitmapCache.getInstance().putBitmap("translate_image_key", bitmap);
        if (!isFinishing()) {
            takePictureTranslate();
        } else {
            LogUtil2.logError(TAG, "[savePictureAndAnalysis] bitmap bytes is null");
        }
    }

    /**
     * Persisted true only when debug is on and the mode is real-time.
     */
    private void updateArStateFlag() {
        PrefsUtil.putBoolean2("jovi_ar_state", AppTranslator.debug && translateMode == 2);
    }

    /**
     * The reference is nulled even when the dialog was not showing, so the next error builds a
     * fresh one.
     */
    private void dismissArErrorDialog() {
        if (arErrorDialog != null && arErrorDialog.isShowing()) {
            arErrorDialog.dismiss();
        }
        arErrorDialog = null;
    }

    private void dismissArStartDialog() {
        if (arStartDialog != null && arStartDialog.isShowing()) {
            arStartDialog.dismiss();
        }
        arStartDialog = null;
    }

    /**
     * Aligns the screenshot panel with the album thumbnail. Pads and landscape foldables centre it
     * vertically on the thumbnail: top = albumY + albumHeight/2 − panelHeight/2, e.g. 800 + 50 −
     * 30 = 820 px. Foldables also pin it right with a 120 dp end gap, except portrait
     * multi-window, which, like other phones, uses the bottom-start layout.
     */
    private void positionScreenshotThumb(FrameLayout.LayoutParams layoutParams) {
        if (isPad) {
            int[] albumLocation = new int[2];
            albumThumb.getLocationInWindow(albumLocation);
            layoutParams.topMargin = albumLocation[1] + albumThumb.getHeight() / 2
                    - screenshotPanel.getHeight() / 2;
            screenshotPanel.setLayoutParams(layoutParams);
        } else {
            if (WindowUtil.isFoldableDevice() && WindowUtil.getScreenOrientation() != 0) {
                if (isInMultiWindowMode() && !WindowUtil.isLandscape(this)) {
                    layoutScreenshotThumb();
                } else {
                    int[] albumLocation = new int[2];
                    albumThumb.getLocationInWindow(albumLocation);
                    layoutParams.gravity = Gravity.RIGHT;
                    layoutParams.setMargins(0, albumLocation[1] + albumThumb.getHeight() / 2
                            - screenshotPanel.getHeight() / 2, WindowUtil.dpToPx(120.0F), 0);
                    screenshotPanel.setLayoutParams(layoutParams);
                }
            } else {
                layoutScreenshotThumb();
            }
        }
    }

    /**
     * rotationState 0 centres the switch panel in its parent; any other rotation drops the
     * centring and puts it 293 dp from the top.
     */
    private void adjustPickerLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchPanel.getLayoutParams();
        if (rotationState == 0) {
            params.topMargin = WindowUtil.dpToPx(0.0F);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.topMargin = WindowUtil.dpToPx(293.0F);
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
        }
        switchPanel.setLayoutParams(params);
    }

    /**
     * The panel is measured now, but placement waits for the album thumbnail's next layout pass so
     * its window location and height are known.
     */
    private void adjustScreenshotThumbPosition() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) screenshotPanel.getLayoutParams();
        screenshotPanel.measure(0, 0);
        albumThumb.post(() -> positionScreenshotThumb(layoutParams));
    }

    /**
     * Frames are dropped when the activity is going away or the bitmap is null or recycled;
     * results arrive through arCallback, and any exception from the engine is only logged.
     */
    private void submitArFrame(Bitmap frame) {
        try {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            ImageTranslateManager manager = ImageTranslateManager.getInstance();

            if (frame != null && !frame.isRecycled()) {
                manager.translateFrame(frame, arCallback);
            }
        } catch (Exception exception) {
            LogUtil2.logDebug("CameraActivity", "doARTranslate exception");
        }

    }

    /**
     * The negative button stops real-time; the positive button restarts it when still enabled.
     * Both dismiss and clear the reference; any other button does neither.
     */
    private void onArErrorDialogClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (isArTranslateEnabled()) {
                    scheduleArTranslate();
                }
                dialog.dismiss();
                arErrorDialog = null;
            }
        } else {
            stopArWithReason("showArErrDialog");
            dialog.dismiss();
            arErrorDialog = null;
        }
    }

    /**
     * Enters real-time mode. On pads it returns early if the real-time tab is already selected,
     * otherwise it moves the selection and queues a start; on phones mode 2 queues a start and any
     * other mode stops real-time and restarts the idle timer. The stored flag is updated at the
     * end.
     */
    private void toggleArMode() {
        if (isPad) {
            if (selectArTab.isSelected()) {
                return;
            }
            selectNormalTab.setSelected(false);
            selectArTab.setSelected(true);
            updateTabStyle(selectArTab);
            if (selectArTab.isSelected()) {
                handleArStateChange(true);
                ReportUtils.reportOnlineSource();
                if (isArTranslateEnabled()) {
                    scheduleArTranslate();
                }
            } else {
                handleArStateChange(false);
                stopArWithReason("pad doClickAR");
            }
            ReportUtils.reportSwitch(selectArTab.isSelected());
        } else {
            if (translateMode == 2) {
                handleArStateChange(true);
                ReportUtils.reportOnlineSource();
                if (isArTranslateEnabled()) {
                    scheduleArTranslate();
                }
            } else {
                handleArStateChange(false);
                stopArWithReason("phone doClickAR");
            }
        }
        updateArStateFlag();
    }

    private void onDishMenuDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
        animationDialogView.cancelAnimation();
    }

    /**
     * The network helper returns null when it showed no dialog, and the picker opens at once; if
     * it shows a dialog, PickerCallback(0) reaches the same path on confirm. Android 16 or later
     * uses the system photo picker; older versions request media permission first.
     */
    private void onPickAlbumClick() {
        if (NetworkDialogHelper.showNetworkDialog(this, null, new PickerCallback(0)) == null) {
            PhotoPickerUtils.Companion picker = PhotoPickerUtils.Companion;
            if (picker.isAndroid16OrLater()) {
                LogUtil2.logInfo(TAG, "doClickAlbum\uff1aphotosPick");
                picker.launchPhotoPicker(this);
            } else {
                requestMediaPermission(1);
            }
        }
    }

    /**
     * Ignores empty results. Codes from the selector become display names, which are shown, saved
     * and posted; the LanguageEvent reaches onLanguageChanged, which resets the engine direction.
     * Swapping is disabled while the source is the auto-detect label.
     */
    private void onLanguageSelected(String fromLan, String toLan) {
        LogUtil2.logInfo(TAG, "SelectLan : fromLan " + fromLan + "  toLan " + toLan);
        if (!TextUtils.isEmpty(fromLan) && !TextUtils.isEmpty(toLan)) {
            this.fromLanguage = LanguageUtils2.getLanguageDisplayText(this, fromLan);
            this.toLanguage = LanguageUtils2.getLanguageDisplayText(this, toLan);
            languageSwitchView.setOriginLanguage(this.fromLanguage);
            languageSwitchView.setToLanguage(this.toLanguage);
            SpUtils.putString(AppTranslator.application, "left_language", this.fromLanguage);
            SpUtils.putString(AppTranslator.application, "right_language", this.toLanguage);
            if (getResources().getString(R.string.translate_text_auto).equals(this.fromLanguage)) {
                languageSwitchView.setEnableSwitch(false);
                languageSwitchFlag = "1";
            } else {
                languageSwitchView.setEnableSwitch(true);
                languageSwitchFlag = "0";
            }
            EventBus.getInstance().post(new LanguageEvent(this.fromLanguage, this.toLanguage));
            ReportUtils.reportStatus(languageSwitchFlag);
            ReportUtils.reportPageEvent(translateMode, "preview", "modify_language");
        }
    }

    /**
     * Handles the shutter buttons: once the network check passes, or its dialog is confirmed
     * through PickerCallback(1), a frame is captured.
     */
    private void onGalleryClick() {
        if (NetworkDialogHelper.showNetworkDialog(this, null, new PickerCallback(1)) == null) {
            takePictureFromMenu();
        }
    }

    private void setMenuTabState(boolean enabled) {
        applyMenuTabState(enabled);
    }

    /**
     * Used for screenshots: the translation rect covers the whole bitmap, orientation is 0, no
     * language mapping or scaling is requested, and the OCR type is always the plain one.
     */
    private void startPictureTranslateWithBitmap(Bitmap bitmap) {
        BitmapCache.getInstance().putBitmap("translate_image_key", bitmap);
        Intent intent = new Intent(this, PictureTranslateMainActivity.class);
        intent.putExtra("from_album", 2);
        intent.putExtra("image_key", "translate_image_key");
        RectF bitmapShowRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        intent.putExtra("source_image_rect", bitmapShowRect);
        int cameraRotation = 0;
        intent.putExtra("orientation", cameraRotation);
        intent.putExtra("source", defaultSourceType + 2);
        intent.putExtra("need_map_lang", false);
        intent.putExtra("recf", bitmapShowRect);
        intent.putExtra("need_scale", false);
        intent.putExtra("translate_mode", "translateOcr");
        try {
            startActivityForResult(intent, pictureRequestCode);
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
    }

    /**
     * Saves the current display names and posts a LanguageEvent so the engine and any real-time
     * session pick up the new pair.
     */
    private void saveLanguageSelection() {
        SpUtils.putString(AppTranslator.application, "left_language", fromLanguage);
        SpUtils.putString(AppTranslator.application, "right_language", toLanguage);
        EventBus.getInstance().post(new LanguageEvent(fromLanguage, toLanguage));
    }

    /**
     * Reads the launch extras into fields; restoreLanguageSelection and selectTranslateMode rely
     * on these, so this must run before the views are set up.
     */
    private void handleIntentData(Intent intent) {
        try {
            if (intent == null) {
                LogUtil2.logError(TAG, "intent is null");
                return;
            }
            passSource = intent.getStringExtra("pass_source");
            translateFlag = intent.getIntExtra("translate_flag", 1);
            vFromLanguage = intent.getStringExtra("v_from_language");
            vToLanguage = intent.getStringExtra("v_to_language");
            LogUtil2.logInfo(TAG, "mTranslateFlag = " + translateFlag);
        } catch (Exception exception) {
            LogUtil2.logError(TAG, "getIntentData exception " + exception);
        }
    }

    /**
     * Marks the capture as camera-sourced before taking the picture, so the report and extras say
     * source 0.
     */
    private void takePictureFromMenu() {
        sourceType = 0;
        takePictureAndSave();
        ReportUtils.reportSourceType(translateMode, sourceType);
    }

    /**
     * A null return means no network dialog was shown; startArTranslate and handleArError use that
     * to decide whether to proceed.
     */
    private VDialog createArStartDialog() {
        NetworkCallbackImpl callback = new NetworkCallbackImpl();
        PickerCallback pickerCallback = new PickerCallback(2);
        return NetworkDialogHelper.showNetworkDialog(this, callback, pickerCallback);
    }

    /**
     * Maps the helper's screen-size type to the mode bar offsets: types 0–3 use the portrait
     * dimensions, 7 the landscape ones, 4, 5, 6 and 8 use fixed tops of 50, 129, 187 and 220 with
     * no right margin, and any other type uses 0. topMargin goes through dpToPx, while rightMargin
     * is applied as pixels.
     */
    private void updateModeLayoutMarginStatic() {
        int screenSize = screenSizeType = modeLayoutHelper.getScreenSizeType();
        int topMargin = 0;
        int rightMargin;
        switch (screenSize) {
            case 0:
            case 1:
            case 2:
            case 3:
                topMargin = getResources().getDimensionPixelSize(R.dimen.camera_mode_margin_top);
                rightMargin = getResources().getDimensionPixelSize(R.dimen.camera_mode_margin_right);
                break;
            case 4:
                topMargin = 50;
                rightMargin = 0;
                break;
            case 5:
                topMargin = 129;
                rightMargin = 0;
                break;
            case 6:
                topMargin = 187;
                rightMargin = 0;
                break;
            case 7:
                topMargin = getResources().getDimensionPixelSize(R.dimen.camera_mode_margin_top_land);
                rightMargin = getResources().getDimensionPixelSize(R.dimen.camera_mode_margin_right_land);
                break;
            case 8:
                topMargin = 220;
                rightMargin = 0;
                break;
            default:
                rightMargin = 0;
                break;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) modeLinearLayout.getLayoutParams();
        layoutParams.topMargin = WindowUtil.dpToPx(topMargin);
        layoutParams.rightMargin = rightMargin;
        modeLinearLayout.setLayoutParams(layoutParams);
    }

    /**
     * Cancel comes first because startLifeCycleCountDown only creates a timer when none exists.
     */
    public void resetCountDown() {
        LogUtil2.logDebug(TAG, "resetLifeCycleCountDown:");
        cancelLifeCycleTimer();
        startLifeCycleCountDown();
    }

    /**
     * Does nothing once the background thread has stopped, so late capture events after onDestroy
     * are dropped.
     */
    private void postCaptureAction() {
        if (backgroundHandler != null) {
            backgroundHandler.post(this::savePictureForTranslate);
        }
    }

    /**
     * Stops real-time, then shows the retry dialog only when the network dialog was not needed,
     * and reports the failure with the SDK error code; freeform windows report "2", others "1".
     */
    private void handleArError(int errorCode) {
        stopArWithReason("handleARError");
        if (arStartDialog == null || !arStartDialog.isShowing()) {
            arStartDialog = createArStartDialog();
        }
        if (arStartDialog == null) {
            showArErrorDialog();
        }
        String recogResult = String.valueOf(errorCode);
        ReportUtils.reportAutoTransResult("0", recogResult);
        String screenshotParam = FreeformUtils.isInFreeformMode(hostActivity) ? "2" : "1";
        ReportUtils.reportTranslateResult("0", recogResult, "0", "0", "0", "0", screenshotParam);
    }

    private void hideScreenshotThumb() {
        screenshotPanel.setVisibility(View.GONE);
    }

    /**
     * Moves whichever mode control is in use to the index, then applies the mode directly so its
     * side effects run even if the control reports no change.
     */
    private void selectTranslateMode(int translateFlag2) {
        LogUtil2.logInfo(TAG, "selectTranslateMode: mTranslateFlag = " + translateFlag2);
        if (isPadLayout()) {
            if (modePicker != null) {
                modePicker.setSelectedItemPosition(translateFlag2);
            }
        } else if (modeSelectLayout != null) {
            modeSelectLayout.setViewGropScrollSelect(translateFlag2);
        }
        setTranslateMode(translateFlag2);
    }

    /**
     * Only clears the flash buttons' selected state; the camera's own flash is not changed here.
     */
    private void resetFlashState() {
        LogUtil2.logInfo(TAG, "initBtnFlashState");
        if (flashButton != null) {
            flashButton.setSelected(false);
        }
        if (!isPad && flashButtonPhone != null) {
            flashButtonPhone.setSelected(false);
        }
    }

    /**
     * Only a false value has an effect: it restarts the idle timer.
     */
    private void handleArStateChange(boolean stateFlag) {
        if (!stateFlag) {
            resetCountDown();
        }
    }

    /**
     * The preview view fades in over 2 seconds; these views are later handed to the
     * CameraPresenter in onPreSetup.
     */
    private void bindCommonViews() {
        autoFitView = findViewById(R.id.camera_main_texture);
        aiGuideImage = findViewById(R.id.img_focus_view);
        NightModeUtil.forbidViewNightMode(aiGuideImage, 0);
        leftTipText = findViewById(R.id.tv_zoom_tips);
        rightTipText = findViewById(R.id.tv_parallel_tips);
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        autoFitView.startAnimation(alphaAnimation);
        loadingView = findViewById(R.id.jovi_progress_layout);
    }

    /**
     * Caches the decoded album image where savePictureForTranslate looks first, marks the source
     * as album (2) and hands off to the background thread.
     */
    private void cacheRecognizedImage(Bitmap cacheImage) {
        BitmapCache.getInstance().putBitmap("recog_image_ori", cacheImage);
        sourceType = 2;
        postCaptureAction();
        ReportUtils.reportSourceType(translateMode, sourceType);
    }

    /**
     * Puts the language pair into the fields and switch view; skipped in menu mode, which uses a
     * fixed pair. Languages from the launch intent win once, are saved, then cleared so later
     * calls use the preferences. If either side maps to the code "ar", the fields and view are
     * left as they were.
     */
    private void restoreLanguageSelection() {
        if (inMenuTab) {
            return;
        }
        String savedLeftLanguage;
        String savedToLanguage;
        if (TextUtils.isEmpty(vFromLanguage) && TextUtils.isEmpty(vToLanguage)) {
            savedLeftLanguage = SpUtils.getString(AppTranslator.application, "left_language", "auto");
            savedToLanguage = SpUtils.getString(AppTranslator.application, "right_language", "zh-CHS");
        } else {
            savedLeftLanguage = vFromLanguage;
            savedToLanguage = vToLanguage;
            SpUtils.putString(this, "left_language", savedLeftLanguage);
            SpUtils.putString(this, "right_language", savedToLanguage);
            vFromLanguage = null;
            vToLanguage = null;
        }
        // The defaults and a link's languages are codes; the screen shows and keeps names.
        savedLeftLanguage = LanguageUtils2.getLanguageDisplayText(this, savedLeftLanguage);
        savedToLanguage = LanguageUtils2.getLanguageDisplayText(this, savedToLanguage);
        String leftShortName = TranslateUtil.toLanguageCode(this, savedLeftLanguage);
        String rightShortName = TranslateUtil.toLanguageCode(this, savedToLanguage);
        if (leftShortName.equals("ar") || rightShortName.equals("ar")) {
            return;
        }
        // Swapping is only allowed when the source is not the auto-detect label.
        languageSwitchView.setEnableSwitch(!getResources().getString(R.string.translate_text_auto).equals(savedLeftLanguage));
        fromLanguage = savedLeftLanguage;
        toLanguage = savedToLanguage;
        languageSwitchView.setOriginLanguage(savedLeftLanguage);
        languageSwitchView.setToLanguage(toLanguage);
    }

    /**
     * Posted so the panel has been laid out before its position is computed.
     */
    private void scheduleThumbLayout() {
        screenshotPanel.post(this::adjustScreenshotThumbPosition);
    }

    /**
     * Persists the state as "in_menu_tab". Menu mode forces a fixed source and target from string
     * resources and shows the swap icon, and the help button appears on phones only; leaving it
     * hides the help button and brings back the saved pair.
     */
    public void applyMenuTabState(boolean inMenuTab) {
        SpUtils.putPreference(AppTranslator.application, "in_menu_tab", inMenuTab);
        this.inMenuTab = inMenuTab;
        if (inMenuTab) {
            fromLanguage = AppTranslator.application.getString(R.string.translate_text_en);
            toLanguage = AppTranslator.application.getString(R.string.translate_text_zh_CHS);
            languageSwitchView.setSwitchIcon(true);
            languageSwitchView.setOriginLanguage(fromLanguage);
            languageSwitchView.setToLanguage(toLanguage);
            languageSwitchView.setEnableSwitch(!getResources().getString(R.string.translate_text_auto).equals(fromLanguage));
            menuButton.setVisibility(isPad ? View.INVISIBLE : View.VISIBLE);
        } else {
            languageSwitchView.setSwitchIcon(false);
            menuButton.setVisibility(View.INVISIBLE);
            restoreLanguageSelection();
        }
    }

    /**
     * Screen off stops the camera preview; unlocking restarts it only while the activity is
     * started. The receiver object is reused across calls and unregistered in onDestroy.
     */
    @SuppressLint("WrongConstant")
    public void initLockReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            if (lockReceiver == null) {
                lockReceiver = new ScreenLockReceiver();
            }
            registerReceiver(lockReceiver, filter, Context.RECEIVER_EXPORTED);
            LogUtil2.logInfo(TAG, "initLockReceiver register broadcast");
        } catch (Exception e) {
            LogUtil2.logException(TAG, "initLockReceiver register broadcast exception", e);
        }
    }

    /**
     * The orientation sensor reports stability through this listener, which triggers onStable.
     */
    protected void bindArCallback(OrientationSensor.StableListener listener) {
        if (orientationSensor != null) {
            orientationSensor.setStableListener(listener);
        }
    }

    /**
     * Static with a weak reference so the translation engine holding this listener does not keep a
     * destroyed activity alive; every callback hops to the UI thread before touching views.
     */
    private static class ArCallback implements ImageTranslateManager.ArResultListener {
        private WeakReference<CameraActivity> activityRef = null;


        /**
         * A drawn result is only shown if the device is still stable: the overlay becomes visible,
         * the dots stop, the success and its duration are reported, and the first success of a
         * session is reported once more on its own.
         */
        private static void notifyArDrawn(CameraActivity activity) {
            if (activity.arStable) {
                activity.arTextureView.setVisibility(View.VISIBLE);
                activity.stopDotAnimation();
                String screenshotParam = FreeformUtils.isInFreeformMode(activity) ? "2" : "1";
                ReportUtils.reportTranslateResult("1", "0", "0", "0", "0", String.valueOf(arTranslateDuration), screenshotParam);
                if (!activity.firstFrameDone) {
                    ReportUtils.reportAutoTransResult("1", "0");
                    activity.firstFrameDone = true;
                }
            }
        }

        private static void notifyArErrorOnUi(CameraActivity activity, int errorCode) {
            activity.handleArError(errorCode);
        }

        /**
         * Passes true so the orientation sensor keeps its state and stability can restart the
         * session.
         */
        private static void notifyArHidden(CameraActivity activity) {
            activity.stopArTranslate(true, "notifyHideArResult");
        }

        @Override
        public void onArShown() {
            CameraActivity activity = activityRef.get();
            // The duration is computed even if the activity is gone, since both timing fields are
            // static.
            arTranslateDuration = SystemClock.elapsedRealtime() - arStartTime;
            LogUtil2.logInfo(TAG, "Ar Translate Duration: " + arTranslateDuration);
            if (activity != null) {
                LogUtil2.logDebug(TAG, "notifyArDraw isStable:" + activity.arStable);
                activity.runOnUiThread(() -> notifyArDrawn(activity));
            }
        }

        @Override
        public void onArError(int errorCode) {
            LogUtil2.logDebug(TAG, "notifyArError : " + errorCode);
            arStartTime = 0;
            CameraActivity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(() -> notifyArErrorOnUi(activity, errorCode));
            }
        }

        @Override
        public void onArHidden() {
            arStartTime = 0;
            CameraActivity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(() -> notifyArHidden(activity));
            }
        }

        private ArCallback(CameraActivity bindingTarget) {
            this.activityRef = new WeakReference<>(bindingTarget);
        }


    }

    /**
     * Holds the activity weakly; message 0 restores the dimmed view, 399 hides the screenshot
     * panel, 100 starts real-time and 401 stops the preview. The numbers must match the activity's
     * message fields.
     */
    private static class MainHandler extends Handler {
        private WeakReference<CameraActivity> activityRef = null;

        private MainHandler(CameraActivity bindingTarget) {
            this.activityRef = new WeakReference<>(bindingTarget);
        }

        @Override
        public void handleMessage(Message message) {
            CameraActivity activity = null;

            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null) {
                return;
            }
            int msgWhat = message.what;
            if (msgWhat == 0) {
                if (activity.clickedView != null) {
                    activity.clickedView.setAlpha(1.0F);
                }
            } else if (399 == msgWhat) {
                activity.hideScreenshotThumb();
            } else if (100 == msgWhat) {
                activity.startArTranslate(false);
                LogUtil2.logInfo(TAG, "MSG_START_AR  startArTranslate");
            } else if (401 == msgWhat) {
                LogUtil2.logInfo(TAG, "MSG_DELAY_STOP_PREVIEW  when activity pause");
                activity.stopCameraPreview();
            }
        }
    }

    /**
     * mode 0 is the album button, 1 the shutter and 2 a real-time start. On confirm an enabled
     * real-time session takes precedence over the mode; after that mode 1 captures and every other
     * mode opens the image picker.
     */
    private class PickerCallback implements NetworkDialogHelper.DialogCallback {
        int mode;

        public PickerCallback(int mode) {
            this.mode = mode;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm() {
            if (arTranslateSession != null && isArTranslateEnabled()) {
                scheduleArTranslate();
            } else if (mode == 1) {
                takePictureFromMenu();
            } else {
                PhotoPickerUtils.Companion picker = PhotoPickerUtils.Companion;
                if (picker.isAndroid16OrLater()) {
                    picker.launchPhotoPicker(CameraActivity.this);
                } else {
                    requestMediaPermission(1);
                }
            }
        }

    }

    private class NetworkCallbackImpl implements NetworkDialogHelper.DialogCallback {
        public NetworkCallbackImpl() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
            // Re-queues the real-time start once the user confirms the network dialog.
            scheduleArTranslate();
        }
    }

    /**
     * Only configuration broadcasts that arrive while in landscape refresh the preview and reset
     * the flash buttons.
     */
    public class ScreenOrientationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtil2.logWarn(TAG, "ScreenOrientationReceiver onReceive intent is null");
                return;
            }
            LogUtil2.logInfo(TAG, "ScreenOrientationReceiver onReceive. intent: " + intent.getAction());
            if (intent.getAction() != null && intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED")
                    && WindowUtil.isLandscape(context)) {
                if (cameraPreviewController != null) {
                    cameraPreviewController.refreshPreview();
                }
                resetFlashState();
            }
        }
    }

    public class ScreenLockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil2.logDebug("LockReceiver", "action is " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                LogUtil2.logInfo("LockReceiver", " screen on stopCameraPreview");
                stopCameraPreview();
            } else if (Intent.ACTION_USER_PRESENT.equals(action) && isStarted) {
                LogUtil2.logInfo("LockReceiver", " screen off startCameraPreview");
                startCameraPreview();
            }
        }
    }

    /**
     * Pushes into the throttled stream; at most one request per second reaches produceArFrame.
     */
    @Override
    public void onCaptureRequested() {
        takePhotoSubject.onNext(1);
    }

    @Override
    public void onThumbHidden() {
        hideScreenshotThumb();
    }

    /**
     * True when the "lanucher" extra, lower-cased, equals "ai_key"; a missing extra reads as
     * empty.
     */
    public boolean isFromAiLauncher() {
        Bundle params = getLaunchExtras();
        return params != null && "ai_key".equals(params.getString("lanucher", "").toLowerCase(Locale.ROOT));
    }

    /**
     * Makes the preview view visible, or offers the retry/main dialog when the view was never
     * bound.
     */
    public void adjustLoadingView() {
        if (autoFitView != null) {
            autoFitView.setVisibility(View.VISIBLE);
        } else {
            showPhotoPickDialog();
        }
    }

    /**
     * Stops any session first so no frame is translated with the old direction, then sets the new
     * direction and restarts when real-time is enabled.
     */
    @Override
    public void onLanguageChanged(LanguageEvent event) {
        LogUtil2.logDebug(TAG, "onLaungageChanged form:" + event.getFrom() + ",to:" + event.getTo());
        stopArWithReason("onLanguageChange");
        ImageTranslateManager.getInstance().setTranslateDirection(event.getFrom(), event.getTo());
        if (isArTranslateEnabled()) {
            scheduleArTranslate();
        }

    }

    /**
     * True for "album" or "smartshot" in the "lanucher" extra, compared lower-cased.
     */
    public boolean isFromAlbumLauncher() {
        Bundle params = getLaunchExtras();
        if (params != null) {
            String source = params.getString("lanucher", "").toLowerCase(Locale.ROOT);
            return "album".equals(source) || "smartshot".equals(source);
        }
        return false;
    }

    /**
     * Unlike the other launcher checks, this compares the raw extra with "ai_double" without
     * lower-casing.
     */
    public boolean isFromDoubleKey() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                String lanucher = intent.getStringExtra("lanucher");
                return "ai_double".equals(lanucher);
            } catch (Exception e) {
                LogUtil2.logException(TAG, "isFromDoubleKey is ", e);
                return false;
            }

        }
        return false;
    }

    public boolean isNormalLaunch() {
        return !isFromAlbumLauncher() && !isFromAiLauncher();
    }

    /**
     * Cancels the delayed stop queued by onPause, so a pause and resume within 800 ms keeps the
     * camera open. The camera is always opened; from the second call on, the preview is also
     * rescheduled and the loading view shown for 2 s.
     */
    public void startCameraPreview() {
        if (mainHandler.hasMessages(msgDelayStopPreview)) {
            LogUtil2.logInfo(TAG, "startCameraPreview  removeMessages MSG_DELAY_STOP_PREVIEW");
            mainHandler.removeMessages(msgDelayStopPreview);
        }
        LogUtil2.logInfo(TAG, "startCameraPreview");
        cameraPreviewController.openCamera();
        if (!isFirstPreview) {
            cameraPreviewController.scheduleStartPreview();
            toggleLoadingView(true);
        }
        isFirstPreview = false;
    }

    /**
     * The dots view is looked up lazily on first use and cached.
     */
    public void showDotAnimation() {
        if (dotAnimationView == null) {
            dotAnimationView = findViewById(R.id.ll_progress_loading);
        }
        dotAnimationView.setVisibility(View.VISIBLE);
    }

    /**
     * In real-time mode any touch stops the session, and lifting the finger queues a restart, so
     * translation resumes arRetryDelayMs after the last lift. Every event then goes to the
     * presenter.
     */
    public void transmitActionEvent(MotionEvent ev) {
        LogUtil2.logInfo(TAG, "actionEventTransmission");
        if (translateMode == 2) {
            stopArWithReason("actionEventTransmission");
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                scheduleArTranslate();
            }
        }
        cameraPreviewController.onTouchEvent(ev);
    }

    /**
     * Stops orientation sensing so no stability events arrive while a scheduled session runs.
     */
    protected void pauseArController() {
        if (orientationSensor != null) {
            orientationSensor.stop();
        }
    }

    public void stopCameraPreview() {
        LogUtil2.logInfo(TAG, "CameraActivity stopCameraPreview");
        cameraPreviewController.removePhotoPreview();
        cameraPreviewController.releaseCamera("stopCameraPreview");
    }

    /**
     * The dots are only hidden on supported ROM versions and after showDotAnimation has looked the
     * view up.
     */
    public void stopDotAnimation() {
        LogUtil2.logDebug(TAG, "stopDotAnimation");
        if (MiscUtil.isRomVersionSupported() && dotAnimationView != null) {
            dotAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes an album result and routes it to translation. The path comes from the "path" extra
     * or from the result URI. The image is sampled down by ceil(1 / ratio), e.g. a ratio of 0.3
     * gives ceil(3.33) = 4, and rotated by its EXIF angle. Images more than four times taller than
     * wide (1000×4500) go by path; others are scaled to the computed view size and cached. Any
     * exception clears returnedFromAlbum.
     */
    public void handleAlbumResult(Intent data) {
        returnedFromAlbum = true;
        //如果ar正在显示先关闭掉ar，再启动。
        handleVisible();
        Bitmap bitmap = null;
        try {
            String albumPath = data.getStringExtra("path");
            if (TextUtils.isEmpty(albumPath)) {
                Uri albumUri = data.getData();
                if (albumUri != null) {
                    albumPath = ImageUtils2.getPathFromUri(albumUri);
                    LogUtil2.logInfo(TAG, "albumCallback path=" + albumPath);
                }
            }
            int rotation = ImageUtils2.getExifRotation(albumPath);
            if (rotation != 0) {
                float sampleSize = ImageUtils2.getScaleRatio(albumPath, true);
                Bitmap clippedBitmap = ImageUtils2.decodeSampledBitmap(albumPath, (int) Math.ceil(1f / sampleSize));
                bitmap = ImageUtils2.rotateBitmap(clippedBitmap, rotation);
            } else {
                float sampleSize = ImageUtils2.getScaleRatio(albumPath, false);
                bitmap = ImageUtils2.decodeSampledBitmap(albumPath, (int) Math.ceil(1f / sampleSize));
            }
            LogUtil2.logDebug(TAG, "albumCallback bitmap width=" + bitmap.getWidth() + "height====" + bitmap.getHeight() + ",screenWidht===" + screenWidth);
            Bitmap scaledBitmap = null;
            if (!bitmap.isRecycled()) {
                if (bitmap.getWidth() * 4 < bitmap.getHeight()) {
                    LogUtil2.logDebug(TAG, "long img calImageViewSize");
                    openPictureTranslateFromPath(albumPath);
                } else {
                    Size ocrSize = ScreenUtils.calcImageViewSize(this, bitmap, ScreenUtils.getFocusedDisplayId(this), true);
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, ocrSize.getWidth(), ocrSize.getHeight(), true);
                    cacheRecognizedImage(scaledBitmap);
                }
            } else {
                cacheRecognizedImage(scaledBitmap);
            }
        } catch (Exception e) {
            returnedFromAlbum = false;
            LogUtil2.logDebug(TAG, "" + e);
        }
    }

    /**
     * Restarts orientation sensing so stability can trigger the next session.
     */
    protected void releaseArController() {
        if (orientationSensor != null) {
            orientationSensor.start();
        }
    }

    public boolean takePictureAndSave() {
        LogUtil2.logInfo(TAG, "takePictureAndSave--->");
        return cameraPreviewController.takePictureIfReady();
    }

    /**
     * Every finger-down restarts the idle timer before the event reaches any child view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtil2.logDebug(TAG, "dispatchTouchEvent ACTION_DOWN");
            resetCountDown();
        }
        return super.dispatchTouchEvent(ev);
    }


    public Bitmap createLastPreviewBitmap() {
        LogUtil2.logInfo(TAG, "createLastPreviewBitmap--->");
        return cameraPreviewController.getCapturedBitmap();
    }

    /**
     * Keeps the grid type so the language popup can be resized, including one already open.
     */
    @Override
    public void applyGridWidth(int width, int type) {
        super.applyGridWidth(width, type);
        screenType = type;
        if (lanSelectPopup != null && lanSelectPopup.isShowing()) {
            lanSelectPopup.setScreenType(screenType);
        }
    }

    /**
     * Runs from onPause: stops real-time and clears both flash buttons.
     */
    protected void handleHidden() {
        stopArWithReason("onHidden");
        flashButton.setSelected(false);
        if (!isPad) {
            flashButtonPhone.setSelected(false);
        }
    }

    /**
     * Registers for language, camera and stability events; onDestroy unregisters all three.
     */
    @Override
    protected void onSetupData() {
        super.onSetupData();
        EventBus.getInstance().register(this);
        EventBus.getInstance().registerCameraEvents(this);
        EventBus.getInstance().registerStableEvents(this);
    }

    /**
     * Showing schedules hideLoadingView 2 s later, so the indicator clears even if nothing else
     * hides it.
     */
    public void toggleLoadingView(boolean isFirst) {
        if (isDestroyed() || isFinishing() || loadingView == null) {
            return;
        }
        if (isFirst) {
            loadingView.setVisibility(View.VISIBLE);
            if (mainHandler != null) {
                mainHandler.postDelayed(this::hideLoadingView, 2000);
            }
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.logInfo(TAG, "CameraActivity onActivityResult");
        switch (requestCode) {
            case pictureRequestCode:
                // After a photo translation returns OK, the presenter re-attaches its layout
                // listener and recomputes its transform, since the window may have changed while
                // the other screen was in front.
                if (resultCode == RESULT_OK) {
                    if (cameraPreviewController != null) {
                        cameraPreviewController.addLayoutListener();
                        cameraPreviewController.resetConfigureTransform();
                        LogUtil2.logInfo(TAG, "onActivityResult TO_JOVI_PICTURE_CODE");
                    }
                    requestingStoragePermission = false;
                }
                break;
            case albumRequestCode:
            // Request code 1024 is handled the same way as the album picker result.
            case 1024:
                if (data == null) {
                    LogUtil2.logError(TAG, "onActivityResult TO_SELECT_PHOTO_CODE data is null");
                    return;
                }
                LogUtil2.logDebug(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data.getStringExtra("path"));
                handleAlbumResult(data);
                break;
            case dialogRequestCode:
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                break;
            // Both child screens finish this one when they return OK with "finish_type" 0; a
            // missing extra also reads as 0.
            case 1008:
                if (resultCode == RESULT_OK && data != null) {
                    int jovi_trans_finish_type = data.getIntExtra("finish_type", 0);
                    if (jovi_trans_finish_type == 0) {
                        finish();
                    }
                }
                break;
            case 1009:
                if (resultCode == RESULT_OK && data != null) {
                    int jovi_trans_finish_type = data.getIntExtra("finish_type", 0);
                    if (jovi_trans_finish_type == 0) {
                        finish();
                    }
                }
                break;
            default:
                // Any other request code finishes the screen when storage is low.
                if (StorageUtils.isLowStorage()) {
                    LogUtil2.logError(TAG, "[onActivityResult]  onActivityResult: lack of space");
                    finish();
                    return;
                }
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        EventBus.getInstance().notifyUserAction();
        switch (view.getId()) {
            case R.id.back:
                // The back button is dimmed and its alpha restored 300 ms later through message 0,
                // while finish runs.
                view.setAlpha(0.3f);
                finish();
                this.clickedView = view;
                mainHandler.sendEmptyMessageDelayed(0, 300);
                break;
            case R.id.btn_album:
            case R.id.btn_album_flod:
                onPickAlbumClick();
                break;
            case R.id.btn_camera:
            case R.id.btn_camera_flod:
                onGalleryClick();
                break;
            case R.id.btn_switch_flash:
                if (!isPausedFlag) {
                    // The new selected state (the negation of the current one) goes to the camera
                    // controller before the button is toggled, so both agree; clicks are ignored
                    // while paused.
                    CameraController.Companion.getInstance(AppTranslator.application).setTouchEnabled(!flashButton.isSelected());
                    flashButton.setSelected(!flashButton.isSelected());
                    if (flashButton.isSelected()) {
                        flashButton.announceForAccessibility(getResources().getString(R.string.flashlight_opened));
                    } else {
                        flashButton.announceForAccessibility(getResources().getString(R.string.flashlight_closed));
                    }
                }
                break;
            case R.id.btn_switch_flash_flod:
                if (!isPausedFlag) {
                    CameraController.Companion.getInstance(AppTranslator.application).setTouchEnabled(!flashButtonPhone.isSelected());
                    flashButtonPhone.setSelected(!flashButtonPhone.isSelected());
                    if (flashButtonPhone.isSelected()) {
                        flashButtonPhone.announceForAccessibility(getResources().getString(R.string.flashlight_opened));
                    } else {
                        flashButtonPhone.announceForAccessibility(getResources().getString(R.string.flashlight_closed));
                    }
                }
                break;
            case R.id.change_btn:
                if (inMenuTab) {
                    showTipDialog();
                    break;
                }
                // A swap dims the button, saves and posts the pair, then restores the alpha after
                // 300 ms.
                view.setAlpha(0.3f);
                this.clickedView = view;
                saveLanguageSelection();
                mainHandler.sendEmptyMessageDelayed(0, 300);
                break;
            case R.id.languageSwitchView:
                if (inMenuTab) {
                    showTipDialog();
                }
                break;
            case R.id.select_normal:
                selectNormalTab.setSelected(true);
                // The real-time tab exists only in debug builds, so it is cleared only then.
                if (AppTranslator.debug) {
                    selectArTab.setSelected(false);
                }
                updateTabStyle(selectNormalTab);
                stopArWithReason("select_normal click");
                setMenuTabState(false);
                break;
            case R.id.select_real_time:
                ReportUtils.reportSource();
                toggleArMode();
                setMenuTabState(false);
                break;
            default:
                break;
        }
    }

    /**
     * Updates rotation state, preview size and status bar. Phones, except at 180° rotation,
     * rebuild the camera views and thumbnail and set pendingConfigChange for 50 ms; pads only
     * recompute the mode bar margins. The screenshot panel, bottom margin, transform, flash
     * buttons and layout listener are then refreshed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateRotationState();
        LogUtil2.logInfo(TAG, "onConfigurationChanged--->");
        StatusAndNavigationBarUtils.INSTANCE.setLightStatusBar(this, 1);
        if (cameraPreviewController != null) {
            cameraPreviewController.updatePreviewSize();
        }
        if (!isPad) {
            int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            if (rotation != Surface.ROTATION_180) {
                initCameraViews();
                loadLatestPhotoThumb();
                pendingConfigChange = true;
                mainHandler.postDelayed(this::clearPendingConfigChange, 50);
            }
        } else {
            updateModeLayoutMarginStatic();
        }
        scheduleThumbLayout();
        if (isLargeScreen && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
            layoutParams.bottomMargin = WindowUtil.dpToPx(83.0F);
        }
        if (cameraPreviewController != null) {
            cameraPreviewController.resetConfigureTransform();
        }
        resetFlashState();
        ViewUtils.postMarginAdjust(this, languageSwitchView);
        setupGlobalLayoutListener();
    }

    /**
     * Releases everything onPreSetup and onResume acquired: subscriptions, timer, event
     * registrations, handler messages, receivers, presenter, session, AR view listeners, engine,
     * dialogs and background thread. Finally it clears the three Glide requests so no load
     * finishes into a destroyed view.
     */
    @Override
    protected void onDestroy() {
        LogUtil2.logInfo(TAG, "CameraActivity onDestroy");
        pickSubscription.dispose();
        cancelLifeCycleTimer();
        EventBus.getInstance().unregister();
        EventBus.getInstance().unregisterCameraEvents();
        EventBus.getInstance().unregisterStableEvents();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        if (screenOrientationReceiver != null) {
            unregisterReceiver(screenOrientationReceiver);
        }
        stopDotAnimation();
        cameraPreviewController.release();
        if (lockReceiver != null) {
            unregisterReceiver(lockReceiver);
        }
        if (arTranslateSession != null) {
            arTranslateSession.release();
            arTranslateSession = null;
        }
        if (arCallback != null) {
            arCallback = null;
        }
        if (arTextureView != null) {
            try {
                // removeListeners is called by name through reflection; a failure is only logged.
                ReflectUtils2.invokeNoArg(arTextureView, "removeListeners");
                LogUtil2.logInfo(TAG, "removeListeners success");
            } catch (Exception e) {
                LogUtil2.logError(TAG, "removeListeners e:" + e.getMessage());
            }
        }
        ImageTranslateManager.getInstance().release();
        dismissArStartDialog();
        dismissArErrorDialog();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // Runs after the handler messages are cleared, so no queued main-thread message posts work
        // to the stopped thread.
        stopBackgroundThread();

        if (dishMenuDialog != null) {
            dishMenuDialog.dismiss();
            dishMenuDialog = null;
        }
        if (photoPresenterTarget != null) {
            Request glideRequest = photoPresenterTarget.getRequest();
            if (glideRequest != null) {
                glideRequest.clear();
            }
        }
        if (photoPresenterTargetPhone != null) {
            Request glideRequest = photoPresenterTargetPhone.getRequest();
            if (glideRequest != null) {
                glideRequest.clear();
            }
        }
        if (screenshotRequest != null) {
            Request glideRequest = screenshotRequest.getRequest();
            if (glideRequest != null) {
                glideRequest.clear();
            }
        }
        super.onDestroy();
    }

    /**
     * Reuses a running instance: the new intent replaces the old one and its "translate_flag"
     * picks the mode. When its first boolean extra is true, the method ends there; otherwise a
     * normal double-key launch on a locked screen adds the wake flags.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil2.logInfo(TAG, "CameraActivity onNewIntent");
        if (intent != null) {
            setIntent(intent);
            initSdkFromIntent();
            boolean fromJovi = intent.getBooleanExtra("jovi_trans", false);
            translateFlag = intent.getIntExtra("translate_flag", 1);
            selectTranslateMode(translateFlag);
            if (fromJovi) {
                return;
            }
            setIntent(intent);
            if (isNormalLaunch()) {
                String lanucher = intent.getStringExtra("lanucher");
                if (lanucher != null && "ai_double".equals(lanucher) && MiscUtil.isKeyguardLocked(getApplicationContext())) {
                    getWindow().addFlags(screenWakeFlags);
                }
            }
        }
    }


    /**
     * The preview is stopped 800 ms later through message 401 instead of at once, so a quick
     * resume can cancel it; the timer, screenshot panel, flash, dots, keep-screen-on, real-time
     * and network dialog are stopped right away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelLifeCycleTimer();
        hideScreenshotThumb();
        cameraPreviewController.setFlashEnabled(false);
        stopDotAnimation();
        mainHandler.sendEmptyMessageDelayed(msgDelayStopPreview, 800);
        ScreenUtils.setKeepScreenOn(this, false);
        handleHidden();
        isPausedFlag = true;
        dismissArStartDialog();
        LogUtil2.logInfo(TAG, "CameraActivity onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result clears hasPendingPermission, which then stops onResume from offering
        // screenshots.
        hasPendingPermission = false;
        switch (requestCode) {
            // Storage request: each denied write permission increments a stored denial counter
            // keyed by the permission name.
            case 11:
                List<String> permList = new ArrayList<>();
                int permissionsLen = grantResults == null ? 0 : grantResults.length;
                for (int i = 0; i < permissionsLen; i++) {
                    int result = grantResults[i];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permList.add(permissions[i]);
                    }
                }
                for (String permission : permList) {
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            int storagePermissionCount = ((Integer) SpUtils.getPreference(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)).intValue() + 1;
                            SpUtils.putPreference(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, storagePermissionCount);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 100:
                // Camera request. Denied with no rationale now: if no rationale was shown before
                // the request, the settings dialog (type 6) opens; if one was, the user just
                // blocked further prompts and the screen finishes. Denied with a rationale still
                // due also finishes.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        if (!firstCameraPermissionAsk) {
                            LogUtil2.logInfo(TAG, "onRetryRequestFail");
                            showPermissionDialog(6);
                        } else {
                            LogUtil2.logInfo(TAG, "user first refuse permission");
                            finish();
                        }
                    } else {
                        LogUtil2.logInfo(TAG, "onRequestFail");
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skipped while a media permission request is in flight. Otherwise it restores languages and
     * preview, restarts the idle timer, may offer a fresh screenshot, starts the camera, resumes
     * or stops real-time, reapplies the saved engine direction and reloads the album thumbnail.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.logInfo(TAG, "CameraActivity onResume requestStoragePermissions is :" + requestingStoragePermission);
        isPausedFlag = false;
        if (!requestingStoragePermission) {
            restoreLanguageSelection();
            refreshPreview();
            resetCountDown();
            // Only for launch state 1, and only after app initialisation and before any permission
            // result, does a recent screenshot get offered; a pending hide message is cancelled
            // first.
            if (TranslateApplication.getLaunchState() == 1) {
                if (mainHandler != null) {
                    mainHandler.removeMessages(msgLoadScreenshot);
                }
                if ((Boolean) SpUtils.getPreference(getApplicationContext(), "app_init", Boolean.FALSE) && hasPendingPermission) {
                    loadRecentScreenshot();
                }
            }
            LogUtil2.logInfo(TAG, "onResume requestStoragePermissions:" + requestingStoragePermission + ",backFromalbum " + returnedFromAlbum);
            startCameraPreview();
            if (isLargeScreen && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
                layoutParams.bottomMargin = WindowUtil.dpToPx(83.0F);
            }
            handleVisible();
            ImageTranslateManager.getInstance().setTranslateDirection(SpUtils.getString(AppTranslator.application, "left_language", "auto"), SpUtils.getString(AppTranslator.application, "right_language", "zh-CHS"));
            if (isArTranslateEnabled()) {
                scheduleArTranslate();
            }
            ScreenUtils.setKeepScreenOn(this, true);
            loadLatestPhotoThumb();
        }
        requestingStoragePermission = false;
        LogUtil2.logInfo(TAG, "onResume");
    }

    /**
     * Acts only on a change of stability and only in debug builds. Becoming stable while real-time
     * is enabled starts a session without stopping the sensor and shows a toast; becoming unstable
     * stops the session, also leaving the sensor running.
     */
    @Override
    public void onStable(boolean stable) {
        if (arStable != stable && AppTranslator.debug) {
            arStable = stable;
            if (stable && isArTranslateEnabled()) {
                startArTranslate(true);
                LogUtil2.logVerbose(TAG, "onStable no stable");
                ToastUtil.showToast(getResources().getString(R.string.jovi_ar_tip_stable));
            } else if (!arStable) {
                stopArTranslate(true, "onStable");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil2.logDebug(TAG, "CameraActivity onStart");
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil2.logDebug(TAG, "CameraActivity onStop");
        isStarted = false;
        stopArWithReason("onStop");
        requestingStoragePermission = false;
    }

    /**
     * Resets the first-result flag, then queues real-time if enabled and stops it otherwise.
     */
    protected void handleVisible() {
        LogUtil2.logInfo(TAG, "---onVisible:exit");
        firstFrameDone = false;
        if (isArTranslateEnabled()) {
            scheduleArTranslate();
        } else {
            stopArWithReason("onVisible");
        }
    }

    /**
     * Order matters: intent data comes before the views because initTopBar reads the intent
     * languages. mainHandler and the bars are set before initCameraViews. The presenter follows
     * the views it attaches, and the sensor and managers follow the background thread.
     * selectTranslateMode runs last, once every mode target exists.
     */
    @SuppressLint({"SecDev_Quality_DR_12", "WrongConstant"})
    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        LogUtil2.logInfo(TAG, "cameraActivity initView");
        this.hostActivity = this;
        handleIntentData(this.getIntent());
        initSdkFromIntent();
        // Permission request
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Stored before the request because a denial is interpreted by comparing this with the
            // rationale state afterwards.
            firstCameraPermissionAsk = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            LogUtil2.logInfo(TAG, "requestPermissions" + firstCameraPermissionAsk);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }
        mainHandler = new MainHandler(this);
        // Transition animation
        applyTransitionAnimation();
        screenOrientationReceiver = new ScreenOrientationReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(screenOrientationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        updateRotationState();
        touchLayer = findViewById(R.id.fl_content_view);
        bindCommonViews();
        initTopBar();

        switchPanel = findViewById(R.id.bottom_view_flod);
        insetsLayout = findViewById(R.id.operate_content);
        bottomContainer = findViewById(R.id.bottom_view);
        setupGlobalLayoutListener();
        initCameraViews();
        screenshotPanel = findViewById(R.id.screenshot_preview);
        screenshotPanel.setOnClickListener(this::onScreenshotClick);
        screenshotThumb = findViewById(R.id.screenshot_image);
        ViewHelper.INSTANCE.applyAlpha(screenshotThumb, getResources().getDimension(R.dimen.camera_screenshot_radius));
        cameraPreviewController = new CameraPresenter(this);
        cameraPreviewController.attachViews(autoFitView, aiGuideImage, loadingView);

        // On the first photo the tip label appears after 2 s; after that the right-hand tip shows
        // at once.
        if (!(Boolean) SpUtils.getPreference(this, "app_photograph", Boolean.FALSE)) {
            mainHandler.postDelayed(this::showTipLabels, 2000);
        } else {
            leftTipText.setVisibility(View.GONE);
            rightTipText.setVisibility(View.VISIBLE);
        }
        startBackgroundThread();
        orientationSensor = new OrientationSensor(this);
        bindArCallback(this);
        initManagers();
        initTranslateManager();
        pickSubscription = takePhotoSubject.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(this::produceArFrame);
        initLockReceiver();
        selectTranslateMode(translateFlag);
        applyWindowInsets();
    }

    /**
     * Returns the newest file in the screenshot folder's bucket as (date_modified in seconds,
     * path), or null without read permission, with no rows or on any query error. API 33+ checks
     * READ_MEDIA_IMAGES, older versions READ_EXTERNAL_STORAGE.
     */
    public Pair<Long, String> queryLatestScreenshot(Context context) {
        // The bucket id is derived by hashing the screenshot directory path, so only files in that
        // folder match.
        String[] selectionArgs = {ImageUtils2.hashString(ImageUtils2.getScreenshotDirectory())};
        String[] projection = {"_data", "date_modified"};
        if (VersionUtils.isAtLeastT()) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        } else if (!PermissionsHelper.getInstance().hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    "bucket_id = ?", selectionArgs, "date_modified DESC");
            if (cursor.moveToFirst()) {
                int dateIndex = cursor.getColumnIndex("date_modified");
                int dataIndex = cursor.getColumnIndex("_data");
                return new Pair<>(cursor.getLong(dateIndex), cursor.getString(dataIndex));
            }
            return null;
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCameraEvent(CameraEvent eventType) {
        // Only event type 4 triggers a capture, and only after the views are ready and while the
        // activity is alive.
        if (eventType.event == 4) {
            LogUtil2.logDebug(TAG, "onSimulateTakePicture, mIsSelected= " + isSimulateReady);
            if (!isFinishing() && !isDestroyed() && isSimulateReady) {
                postCaptureAction();
            }
        }
    }

    public Bundle getLaunchExtras() {
        return getIntent() != null ? getIntent().getExtras() : null;
    }

    /**
     * Marks a permission request as running so onResume stays idle. callbackType 0 captures and 1
     * opens the image picker, on full or limited access alike; denial just clears the flag, and a
     * needed rationale also shows error dialog 11.
     */
    public void requestMediaPermission(final int callbackType) {
        requestingStoragePermission = true;
        PermissionsHelper.getInstance().requestMediaImages(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (callbackType == 0) {
                    takePictureAndSave();
                } else if (callbackType == 1) {
                    startPickImage();
                }
            }

            @Override
            public void onLimitedAccess() {
                if (callbackType == 0) {
                    takePictureAndSave();
                } else if (callbackType == 1) {
                    startPickImage();
                }
            }

            @Override
            public void onDenied() {
                LogUtil2.logInfo("CameraActivity", "onRequestFail");
                requestingStoragePermission = false;
            }

            @Override
            public void onShowRationale() {
                requestingStoragePermission = false;
                showErrorDialog(11);
            }
        });
    }

    /**
     * Uses the full screen size of display displayMode as the rectangle the next screen maps OCR
     * results into.
     */
    public RectF getPictureShowRect() {
        LogUtil2.logDebug("CameraActivity", "getPictureShowRect");
        return new RectF(0, 0, ScreenUtils.getScreenWidthByDisplay(displayMode), ScreenUtils.getScreenHeightByDisplay(displayMode));
    }

    public int getPreviewOrientation() {
        LogUtil2.logDebug("CameraActivity", "getPreviewBitmapOrientation");
        return cameraPreviewController.getOrientation();
    }

    /**
     * Always false, so every translation request built here asks for no scaling.
     */
    public boolean shouldScaleDown() {
        LogUtil2.logInfo("CameraActivity", "scalDown");
        return false;
    }
}
