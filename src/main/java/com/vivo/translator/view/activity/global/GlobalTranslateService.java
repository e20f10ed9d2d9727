/*
 * Runs a foreground service that shows two overlay windows, a floating home panel (mHomePage) and
 * a background page (mBgPage), and drives screen translation from them. Panel taps lead to one of
 * three paths. Full-screen translation captures on mHandler, translates through
 * CaptureUtils.translateImage and applies the outcome through postSwitchMode and
 * enterFullScreenMode. The partial path captures and then hands off to GlobalObrarexGuideActivity.
 * The caption toggle is the third. mCurrentPageType, mCurrentStatusType, mTransResultType and
 * mTempStatusType are shared by the handler, the global input callbacks and the full-screen view
 * listener. Network and capture callbacks post back to the main looper before touching them.
 * setView must run first, because many later methods dereference mHomePage, mMainView and mBgPage
 * directly.
 */
package com.vivo.translator.view.activity.global;

import app.AppTranslator;
import app.animation.SlideAnimHelper;
import app.guide.ItemActionListener;
import app.guide.PageStateListener;
import app.guide.ReportTracker;
import app.guide.ToastHelper;
import com.vivo.translator.view.activity.global.TaskBarCallback;
import app.report.ErrorReporter;
import app.translate.BaseService;
import app.translate2.ImageTranslateManager;
import app.util.CaptionController;
import app.util.CaptionUtils;
import app.util.FoldTaskBarUtils;
import app.util.InputEventProxy;
import app.util.InputMonitorHelper;
import app.util.LanguageConfig;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.NetworkUtil2;
import app.util.PackageUtil;
import app.util.SpUtils;
import app.util.ToastUtil;
import app.util.BitmapSaver;
import app.util2.CaptureUtils;
import app.util2.MainUtils;
import app.util2.NotificationUtils;
import app.util2.RetryPolicy;
import app.util2.TraceReporter;
import app.translator.util.TaskExecutor;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;

import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.toast.VToastWindow;
import com.vivo.camerascan.translate.info.ImgWordInfo;
import com.vivo.camerascan.translate.info.TranslateResult;
import com.vivo.livetextsdk.manager.IPhotoPresenter;
import com.vivo.livetextsdk.manager.LiveTextConfig;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.widget.PhotoSelectTextView;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.SecureIntent;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.ui.custom.lancontroller.LanSelectView;
import com.vivo.translator.view.activity.GlobalObraRexActivity;
import com.vivo.translator.view.activity.GlobalObrarexGuideActivity;
import com.vivo.translator.view.activity.TransparentActivity;
import com.vivo.translator.view.custom.PrivacyPolicyViewFactory;

import java.util.List;

public class GlobalTranslateService extends BaseService implements ItemActionListener, InputEventProxy.InputEventListener, TaskBarCallback {

    private static final String TAG = GlobalTranslateService.class.getSimpleName();

    // 当前所处的界面
    private int mCurrentPageType = 1010;

    private Context mContext;

    /**
     * Used to add and remove both overlay windows; set in onCreate, so every window operation
     * depends on onCreate having run.
     */
    private WindowManager mWindowManager;

    /**
     * Created lazily in setView and replaced by a new instance in recreateHomePage; the old window
     * is hidden first so only one home window is attached.
     */
    private GlobalHomePage mHomePage;

    /**
     * Created once in setView and kept across home-page rebuilds; it shows the translated bitmap,
     * the loading state and the live-text select view.
     */
    private GlobalBackgroundPage mBgPage;

    /**
     * mMainView and mViewStub are looked up from the current mHomePage in setHomePageListener, so
     * they are refreshed each time the home page is rebuilt.
     */
    private GlobalMainView mMainView;

    private ViewStub mViewStub;

    /**
     * Null until the stub of the current home page is inflated; recreateHomePage resets it to null
     * so the new page's stub is inflated on next use.
     */
    private View mFullScreenView;

    /**
     * Found inside mFullScreenView by inflateFullScreenView; after a rebuild it still refers to
     * the old page's view until inflateFullScreenView runs again.
     */
    private GlobalFullScreenView mFullScreenExt;

    private Dialog mDialog = null;

    /**
     * Id of the latest image translation, a fresh UUID per request; onWordResult drops any result
     * whose id differs, so only the newest request can show a result.
     */
    private String mCurrentRequestId;

    /**
     * Translated bitmap from the last successful onWordResult; it is shown on the background page,
     * saved by reportFullScreenSupport and fed to live-text recognition.
     */
    private Bitmap mTransBitmap;

    /**
     * Word boxes of the last successful result; isPointOnText tests touches against their frames.
     */
    List<TranslateResult> mTranslateResults;
    private long mTranslateStartTime;
    private long mTranslateCostTime;
    /**
     * Full translated text extracted from the last result; copyTranslation does nothing while it
     * is empty.
     */
    private String mFullTranslateResult;
    /**
     * Current language pair; initLanguageAndSupport loads it from preferences with defaults "auto"
     * and "zh-CHS", and setTranslateLanguage updates it.
     */
    private String mSourceLangCode;
    private String mTargetLangCode;

    /**
     * Set by exitGlobal and onDestroy; network callbacks, rebinds and live-text setup check it so
     * work arriving after shutdown is dropped.
     */
    private boolean mIsDestroyed = false;

    /**
     * Status last applied by enterFullScreenMode. setPageType, onShown and onLanguageSelected
     * reset it to 1014, so that the same status can be applied again instead of being skipped as a
     * repeat.
     */
    private int mCurrentStatusType;

    /**
     * Set only by onViewTranslation to the action value (1001 or 1002). Together with status 1006
     * it decides whether a touch outside text collapses the panel or is ignored.
     */
    private int mTransResultType = 1001;

    /**
     * Pixel margin added on every side of mMainPanelRect when handleActionMove tests whether a
     * move is near the panel.
     */
    private int mTouchSlop = 10;

    /**
     * Last status passed to enterFullScreenMode, stored before any early return; the network
     * watcher and handleActionMove read it.
     */
    private int mTempStatusType = 0;

    /**
     * At most one toast is kept; every new toast cancels the previous one first, and page changes
     * hide it.
     */
    private VToastWindow mToast;

    /**
     * Result of isScreenShotFilterSupported; when false, the overlays are set transparent before
     * each capture and restored afterwards.
     */
    private boolean mScreenshotSupport;

    /**
     * Start of the last capture; captureScreen also uses it to refuse captures that start within
     * RetryPolicy.retryDelayMillis of the previous one.
     */
    private long mScreenshotStartTime;

    private long mGlobalStartTime;

    private long mFullTranslationStartTime;

    private LiveTextConfig mLiveTextConfig;

    private IPhotoPresenter mPhotoPresenter;

    // 判断是否已经同意用户协议和隐私政策
    private boolean mIsAgree = false;

    // 判断之前是否打开过基础功能
    private boolean mIsOpenBasicFun = false;

    private ConnectivityManager mConnectivityManager;

    private ConnectivityManager.NetworkCallback mNetWorkCallback;

    // 处理离开全屏模式切换
    private static final int MSG_SWITCH_FULL_SCREEN_MODE = 103;

    /**
     * True once startForegroundNotify succeeded; it stops onStartCommand from starting foreground
     * twice and tells stopForegroundIfNeeded whether there is anything to stop.
     */
    private boolean mForegroundNotice;

    // 处理其他点击事件，
    private static final int MSG_HANDLE_OTHER_CLICK_EVENT = 1004;

    /**
     * Capture request for full-screen translation; startScreenshotCapture removes any queued copy
     * before sending, so at most one is pending.
     */
    private static final int MSG_CATCHER_FULL_SCREEN = 101;

    // 局部翻译使用
    private static final int MSG_CATCHER_LOCAL_FULL_SCREEN = 102;

    /**
     * Request bundle of the current capture. Status 1004 sets it to null, which makes a late
     * onWordResult return without applying anything.
     */
    private Bundle mScreenshotBundle;

    /**
     * Obtained lazily from InputMonitorHelper on the first registration and reused for every later
     * register and unregister.
     */
    Object inputMonitor;

    /**
     * Keeps registration idempotent: register only acts when false, unregister only when true, so
     * the many callers can call either freely.
     */
    private boolean mInputMonitorRegistered = false;

    /**
     * Home-page window bounds in screen pixels, refreshed on every input event; touches inside it
     * belong to the panel and are ignored by onInputEvent.
     */
    private final Rect mMainPanelRect = new Rect();

    /**
     * Tracks the live-text cursor through cursorOnChange; while it is shown, onInputEvent ignores
     * events so selection gestures stay with the select view.
     */
    private boolean mPhotoCursorShow = false;

    /**
     * Set by handleNonTextTouch and cleared on every DOWN; handleActionUp only acts on a gesture
     * in which a non-text touch was handled.
     */
    private boolean mShouldHandleGesture = false;

    /**
     * True when the DOWN fell inside a word box; a short press on text is then still treated as a
     * non-text tap on UP.
     */
    private boolean mIsClickOnText = false;

    private long mActionDownTime = 0;

    /**
     * Posted 500 ms after each DOWN and removed on UP, on CANCEL and by handleNonTextTouch. It
     * therefore runs only when a press starts on text and is held 500 ms without moving past the
     * 100 px threshold. It then makes the select view visible and touchable and shows the cursor
     * at the screen point of the DOWN.
     */
    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil2.logDebug(TAG, "mLongPressRunnable actionDownX: " + rawDownX + ", actionDownY: " + rawDownY);
            if (mBgPage != null) {
                if (mBgPage.getPhotoSelectTextView() != null) {
                    mBgPage.getPhotoSelectTextView().setVisibility(View.VISIBLE);
                }
                mBgPage.setTouchable(true);
            }
            if (mPhotoPresenter != null) {
                mPhotoPresenter.showCursorByPos(rawDownX, rawDownY);
            }
        }
    };

    /**
     * Only started, never bound; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers with AppTranslator, loads the two consent flags and either initialises the SDK or
     * shows the privacy dialog. Windows are not created here; they come from onStartCommand once
     * consent exists.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppTranslator.getInstance().addListener(this);
        mContext = this;
        LogUtil2.logInfo(TAG, "onCreate!");
        // Both preferences are read with a Boolean default, so the casts hold when the key is
        // absent.
        mIsAgree = (boolean) SpUtils.getPreference(mContext, "app_init", false);
        mIsOpenBasicFun = (boolean) SpUtils.getPreference(mContext, "basic_function", false);
        if (mIsAgree) {
            TranslateApplication.getInstance().initSdk2();
            ReportTracker.reportPage("float");
        } else {
            showPermissionDialog();
        }
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mIsDestroyed = false;
    }

    /**
     * Rebuilds the home window for the new configuration, but only after it was created and while
     * the service is alive.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil2.logDebug(TAG , "on Configuration Changed!");
        if (mIsDestroyed || mHomePage == null) {
            LogUtil2.logDebug(TAG, "onConfigurationChanged but Service is Destroyed!!!");
            return;
        }
        recreateHomePage();
    }

    /**
     * Traces the entry source, falling back to 1008 for a null intent, closes the status bar and
     * starts foreground once. Without consent it returns before any window exists, leaving the
     * privacy dialog from onCreate to decide. With consent it stamps the session start and builds
     * or updates the windows through handleAuthorizationResult. With a null intent no view setup
     * happens here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil2.logInfo(TAG, "OnStart Command:" + mCurrentPageType);
        boolean isAppInit = (boolean) SpUtils.getPreference(mContext, "app_init", false);
        if (isAppInit) {
            if (intent != null) {
                TraceReporter.traceReadingSettings(intent.getIntExtra("from", 0));
            } else {
                TraceReporter.traceReadingSettings(1008);
            }
        }
        NotificationUtils.closeStatusBar(mContext);
        try {
            // A failed foreground start stops the service; execution still continues to the
            // consent check below.
            if (!mForegroundNotice) {//前台服务不能重复设置
                NotificationUtils.startForegroundNotify(this);
                mForegroundNotice = true;
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "onStartCommand:" + e.getMessage());
            stopSelf();
        }
        if (!isAppInit) {
            return super.onStartCommand(intent, flags, startId);
        }
        mGlobalStartTime = System.currentTimeMillis();
        if (intent != null) {
            handleAuthorizationResult(new SecureIntent(intent));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Removes the notification and resets the flag, so a later start would post it again.
     */
    public void stopForegroundIfNeeded(){
        if (mForegroundNotice) {
            stopForeground(true);
            mForegroundNotice = false;
        }
    }

    /**
     * System callback when the foreground service exceeds its allowed run time; stopSelf leads to
     * onDestroy, which does the cleanup.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        stopSelf();
        LogUtil2.logInfo(TAG, "onTimeout! stopSelf");
    }

    /**
     * If exitGlobal already ran, mIsDestroyed is set and the windows and watchers are not released
     * a second time. The handler queue, listener, insets listener, foreground state and toast are
     * cleared in every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.logInfo(TAG, "onDestroy!");
        if (!mIsDestroyed) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            releaseWindowsAndWatchers("onDestroy");
        }
        mIsDestroyed = true;
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        AppTranslator.getInstance().removeListener(this);
        if (null != mBgPage) {
            mBgPage.cancelInsetsListener();
        }
        stopForegroundIfNeeded();
        if (mToast != null) {
            mToast.hide();
        }
    }

    /**
     * Posts the caption setup to mMainView so it runs once the view is attached;
     * setupAiSubtitleView needs an attached home page to show its bubble. The catcher service is
     * bound before its screenshot support is queried.
     */
    private void initLanguageAndSupport() {
        mMainView.post(() -> {
            setupAiSubtitleView();
        });
        mSourceLangCode = (String) SpUtils.getPreference(mContext, "global_from_lang_code", "auto");
        mTargetLangCode = (String) SpUtils.getPreference(mContext, "global_to_lang_code", "zh-CHS");
        ContentCatcherClient.Companion.getInstance().bindService(mContext);
        mScreenshotSupport = ContentCatcherClient.Companion.getInstance().isScreenShotFilterSupported(this);
        LogUtil2.logDebug(TAG, "Support Screenshot:" + mScreenshotSupport);
    }

    /**
     * Acts on extras "typeName" and "haveReadPermission". "exit" closes everything. Otherwise the
     * windows are set up, and a non-empty type is handled by its permission value. -3 or -2 reopen
     * the panel and touch monitoring, and also restore the translated bitmap for SAVE_PICTURE
     * while the original view is shown. -1 falls back to the ball state. Any other value,
     * including the default 0, counts as granted. Example: typeName "FULL_SCREEN" with no
     * permission extra reaches onAuthorizationSuccess and starts full-screen translation.
     */
    private void handleAuthorizationResult(Intent intent) {
        if (null == intent) {
            setView();
            return;
        }
        String authTypeName = intent.getStringExtra("typeName");
        int havePermission = intent.getIntExtra("haveReadPermission", 0);
        LogUtil2.logDebug(TAG, "Authorization returned:" + authTypeName + ",havePermission:" + havePermission);
        if ("exit".equals(authTypeName)) {
            exitGlobal();
        } else {
            setView();
            // setView returns early when the partial-translation activity was last in front,
            // leaving these null.
            if (mHomePage == null || mBgPage == null) {
                return;
            }
            if (!TextUtils.isEmpty(authTypeName)) {
                if (havePermission == -3 || havePermission == -2) {
                    registerInputMonitor("havePermission = " + havePermission);
                    setPageType(1010);
                    mHomePage.showPanel();
                    if (TextUtils.equals(authTypeName, "SAVE_PICTURE")) {
                        if (mTransResultType == 1001) {
                            mBgPage.refreshTransResult(1002, mTransBitmap);  // full image 的基础上 显示bitmap
                        }
                    }
                } else if (havePermission == -1) {
                    if (TextUtils.equals(authTypeName, "SAVE_PICTURE")) {
                        mBgPage.refreshTransResult(1001, null);
                    }
                    unregisterInputMonitor("havePermission = " + havePermission);
                    setPageType(1009);
                    mHomePage.showBall();
                    if (mFullScreenExt != null && mFullScreenExt.isGuidePopupShowing()){
                        mFullScreenExt.dismissGuidePopup();
                    }
                } else {
                    onAuthorizationSuccess(authTypeName);
                }
            }
        }
    }

    private void setView() {
        // The whole method is skipped when the last activity was GlobalObraRexActivity.
        // mHomePage and mBgPage may then stay null, which handleAuthorizationResult checks.
        if (AppTranslator.previousActivity != null
                && AppTranslator.previousActivity.get() != null
                && AppTranslator.previousActivity.get().getComponentName() != null) {
            String className = AppTranslator.previousActivity.get().getComponentName().getClassName();
            LogUtil2.logDebug(TAG, "PopAppName:" + className);
            if (!TextUtils.isEmpty(className)
                    && TextUtils.equals(className, GlobalObraRexActivity.class.getName())) {
                LogUtil2.logDebug(TAG, "局部翻译名称:" + GlobalObraRexActivity.class.getName());
                ToastUtil.showToastFor(getString(R.string.global_translation_is_opened), 0);
                return;
            }
        }
        // Both pages are created only once. They are added only while the home window is not
        // showing, so repeated start commands keep the existing windows, listeners and bindings.
        // The background page is added before the home page.
        LogUtil2.logDebug(TAG, "setView start");
        if (mHomePage == null) {
            mHomePage = new GlobalHomePage(this, mTouchListener);
        }
        if (mBgPage == null) {
            mBgPage = new GlobalBackgroundPage(this);
        }
        if (!mHomePage.isShowingWindow()) {
            mBgPage.show(mWindowManager);
            mHomePage.show(mWindowManager, mHomeCallback);
            setHomePageListener();
            initLanguageAndSupport();
        }
        LogUtil2.logDebug(TAG, "setView end");
    }

    /**
     * For SAVE_PICTURE, the picture is saved and, if the original (1001) was shown, page type 1011
     * is set before 1006 is posted. Because the switch is applied later from the handler,
     * enterFullScreenMode then sees page 1011 and redisplays the result.
     */
    private void onAuthorizationSuccess(String authType) {
        LogUtil2.logDebug(TAG, "Authorization returned successfully:" + authType + ",mCurrentStatusType:" + mTransResultType);
        switch (authType) {
            case "FULL_SCREEN":
                setPageType(1010);
                mHomePage.showPanel();
                startFullScreenTranslation();
                break;
            case "SAVE_PICTURE":
                setPageType(1010);
                mHomePage.showPanel();
                saveCurrentPicture();
                if (mTransResultType == 1001) {
                    setPageType(1011);
                    postSwitchMode(1006);
                }
                break;
            case "PARTIAL":
                startObraRex();
                break;
            case "exit":
                exitGlobal();
                break;
            case "Levitation_ball":
                setPageType(1009);
                mHomePage.showBall();
                if (mToast != null) {
                    mToast.hide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-attaches the copy and cursor listeners on each call, creates the live-text config and
     * presenter once, then runs recognition over mTransBitmap. It returns before recognition when
     * no translated bitmap exists. enterFullScreenMode calls it for status 1006.
     */
    private void initLiveText() {
        LogUtil2.logInfo(TAG, "initLiveText--->");
        if (null != mBgPage && null != mBgPage.getPhotoSelectTextView()) {
            mBgPage.getPhotoSelectTextView().windowClickListener = new PhotoSelectTextView.WindowClickListener() {
                @Override
                public void clickCopy() {
                    LogUtil2.logDebug(TAG, "clickCopy");
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    // Copying selected text replaces any current toast and then clears the
                    // selection.
                    mToast = VToastWindow.makeText(GlobalTranslateService.this, GlobalTranslateService.this.getString(R.string.selected_text_copied), 0);
                    mToast.setAlwaysOnTop(true);
                    mToast.show();
                    cancelLiveText();
                }
            };

            mBgPage.getPhotoSelectTextView().setCursorListener(new PhotoSelectTextView.CursorVisibleStateListener() {
                @Override
                public void qrcodeOnShow() {
                }

                @Override
                public void cursorOnChange(Boolean cursorIsShow) {
                    LogUtil2.logDebug(TAG, "cursorOnChange:" + cursorIsShow);
                    // When the cursor hides, the background stops taking touches, so global input
                    // handling resumes through onInputEvent.
                    if (cursorIsShow) {
                        mPhotoCursorShow = true;
                    } else {
                        mPhotoCursorShow = false;
                        mBgPage.setTouchable(false);
                        LogUtil2.logDebug(TAG, "setTouchable is false");
                    }
                }

                @Override
                public void onActionUp() {
                    LogUtil2.logDebug(TAG, "PhotoSelectTextView onActionUp");
                }
            });
            // The config is created and registered once and then reused by every later call.
            if (mLiveTextConfig == null) {
                mLiveTextConfig = new LiveTextConfig();
                LiveTextConfig.Companion.setConfig(mLiveTextConfig);
                mLiveTextConfig.updateSourceId("translator");
            }
            if (mPhotoPresenter == null) {
                mPhotoPresenter = LiveTextManager.Companion.getInstance().getPhotoPresenter();
            }
            if (mTransBitmap == null) {
                LogUtil2.logError(TAG, "initLiveText mTransBitmap is null");
                return;
            }
            mPhotoPresenter.setView(mBgPage.getPhotoSelectTextView());
            try {
                // The region of interest spans the full available screen, with the status bar
                // counted only when the background page reports it visible.
                int screenWidth = ScreenUtils.getAvailableWidth(mContext);
                boolean isStatusBarVisible = mBgPage != null && mBgPage.getStatusBarVisible();
                LogUtil2.logInfo(TAG, "isStatusBarVisible: " + isStatusBarVisible);
                int screenHeight = ScreenUtils.getAvailableHeight(mContext, isStatusBarVisible);
                LogUtil2.logInfo(TAG, "screenWidth:" + screenWidth + ",screenHeight:" + screenHeight);
                RectF regionOfInterest = new RectF(0, 0, screenWidth, screenHeight);
                // Uptime in milliseconds, as text, serves as the recognition request id.
                String uuid = SystemClock.uptimeMillis() + "";
                mPhotoPresenter.processByBitmap(mTransBitmap, regionOfInterest, uuid,2);
            } catch (RuntimeException e) {
                LogUtil2.logError(TAG, "processByBitmap error:" + e.getMessage());
            } catch (Exception ex) {
                LogUtil2.logError(TAG, "processByBitmap error:" + ex.getMessage());
            }
        } else {
            LogUtil2.logError(TAG, "initLiveText mBgPage is null");
        }
    }

    /**
     * Must run after every new GlobalHomePage, because the listener and the looked-up views belong
     * to that instance.
     */
    private void setHomePageListener() {
        mMainView = mHomePage.findViewById(R.id.main_view);
        mViewStub = mHomePage.findViewById(R.id.full_screen_view_stub);
        mHomePage.setMainOptionListener(new GlobalHomePage.MainOptionListener() {
            @Override
            public void onMinimizeClick() {
                setPageType(1009);
                reportFullResultEvent("float", "shrink");
            }

            @Override
            public void onExpandClick() {
                // While in page 1011 the page type is kept, and only mPageStatusChanged is set, so
                // handleNonTextTouch will not collapse the panel again.
                if (mCurrentPageType != 1011) {
                    setPageType(1010);
                } else {
                    mPageStatusChanged = true;
                }
                reportFullResultEvent("float_ball", "float_expansion");
            }

            @Override
            public void onCloseClick() {
                // Page 1012 is set first. Without consent, checkAppInitAndAuthorize opens the
                // consent activity and exits, so partial translation only starts after consent;
                // captions are closed in both cases.
                setPageType(1012);
                if (checkAppInitAndAuthorize("PARTIAL")) {
                    startObraRex();
                }
                CaptionController.closeCaption(mContext);
            }

            @Override
            public void onTranslateClick() {
                reportFullResultEvent("float", "AI_subtitle");
                startAiSubtitle();
            }

            @Override
            public void onFullScreenClick() {
                if (checkAppInitAndAuthorize("FULL_SCREEN")) {
                    startFullScreenTranslation();
                }
                CaptionController.closeCaption(mContext);
            }

            @Override
            public void onSettingsClick() {
                // Leaves the service and reports the time since the last onStartCommand with
                // consent.
                exitGlobal();
                reportFullResultEvent("float", "close");
                ReportTracker.reportDuration("global_translation", System.currentTimeMillis() - mGlobalStartTime);
            }
        });
    }

    /**
     * Each result frame must be four "x,y" strings. Corner 0 gives left and top, corner 2 gives
     * right and bottom, and corners 1 and 3 are ignored. Example: frame
     * ["10,20","110,20","110,60","10,60"] becomes (10,20,110,60), and the local point (50,40) is
     * inside, giving true. An unparsable corner leaves its edges at 0; RectF.contains is false for
     * an empty rectangle, so such frames never match.
     */
    @SuppressLint("SecDev_Quality_DR_6")
    private boolean isPointOnText(float downX, float downY) {
        if (null == mTranslateResults || mTranslateResults.isEmpty()) {
            return false;
        }
        for (int i = 0, length = mTranslateResults.size(); i < length; i++) {
            final TranslateResult result = mTranslateResults.get(i);
            if (result == null) {
                continue;
            }
            List<String> frameList = result.getFrame();
            if (null == frameList || frameList.size() != 4) {
                continue;
            }
            RectF currentRectF = new RectF();
            for (int j = 0; j < frameList.size(); j++) {
                String corner = frameList.get(j);
                if(null == corner){
                    continue;
                }
                String[] splitString = corner.split(",");
                if(splitString == null || splitString.length < 2){
                    continue;
                }
                try {
                    switch (j) {
                        case 0:
                            currentRectF.left = Float.parseFloat(splitString[0]);
                            currentRectF.top = Float.parseFloat(splitString[1]);
                            break;
                        case 2:
                            currentRectF.right = Float.parseFloat(splitString[0]);
                            currentRectF.bottom = Float.parseFloat(splitString[1]);
                            break;
                    }
                } catch (NumberFormatException e) {
                    LogUtil2.logError(TAG, "NumberFormatException: " + e.getMessage());
                } catch (Exception ex) {
                    LogUtil2.logError(TAG, "Exception: " + ex.getMessage());
                }
            }
            if (currentRectF.contains(downX, downY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main looper; capture results and mode switches arrive here, so page state is
     * only changed on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The capture callback may arrive on another thread, so its handling is reposted.
                // Success starts translation; failure posts status 1005. Background alpha is
                // restored in both cases, since hideBackground may have cleared it.
                case MSG_CATCHER_FULL_SCREEN:
                    captureScreen((isSuccess, componentName, bundle) -> mHandler.post(() -> {
                        // Drops a capture request queued while this capture ran, so one capture
                        // yields one translation.
                        mHandler.removeMessages(MSG_CATCHER_FULL_SCREEN);
                        if (isSuccess) {
                            ReportTracker.reportDuration("screenshot", System.currentTimeMillis() - mScreenshotStartTime);
                            startPictureTranslation(bundle);
                        } else {
                            if (bundle == null) {
                                LogUtil2.logError(TAG, "bundle is null");
                            }
                            LogUtil2.logError(TAG, "preToPartial fail!");
                            postSwitchMode(1005);
                        }
                        if (mBgPage != null) {
                            mBgPage.setAlpha(1);
                        }
                    }));
                    break;
                case MSG_CATCHER_LOCAL_FULL_SCREEN:
                    // Success hands the foreground component to startPartialTranslate.
                    captureScreen((isSuccess, componentName, bundle) -> mHandler.post(() -> {
                        mHandler.removeMessages(MSG_CATCHER_LOCAL_FULL_SCREEN);
                        if (isSuccess) {
                            ReportTracker.reportDuration("local_screenshot", System.currentTimeMillis() - mScreenshotStartTime);
                            startPartialTranslate(componentName);
                        } else {
                            LogUtil2.logError(TAG, "preToPartial fail!");
                            if (mBgPage != null) {
                                mBgPage.setAlpha(1);
                            }
                            // On the partial path only failure restores alpha. Success goes on to
                            // startObraRexGuide, which exits the service after starting
                            // the guide activity.
                            mHomePage.setAlpha(1);
                        }
                    }));
                    break;
                // arg1 carries the status from postSwitchMode. Only values that
                // RetryPolicy.isRetryableCode accepts reach enterFullScreenMode; all others are
                // dropped after logging.
                case MSG_SWITCH_FULL_SCREEN_MODE:
                    mHandler.removeMessages(MSG_SWITCH_FULL_SCREEN_MODE);
                    int statusType = msg.arg1;
                    LogUtil2.logDebug(TAG, "switchFullScreenMode:" + statusType);
                    if (RetryPolicy.isRetryableCode(statusType)) {
                        enterFullScreenMode(statusType);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Second capture attempt after a failed full screenshot; retry is its outcome. The first three
     * parameters only appear in the log. On failure the catcher is rebound if unavailable and an
     * error is reported; either way the listener gets the retry result.
     */
    private void onPureScreenShotResult(boolean isSuccess, ComponentName componentName, Bundle bundle,
                                        ContentCatcherClient.CatcherListener listener,
                                        boolean retry, ComponentName retryComponentName, Bundle retryBundle) {
        LogUtil2.logDebug(TAG, "pureScreenShot isSuccess:" + isSuccess + ",componentName:" + componentName + ",bundle:" + bundle);
        if (!retry) {
            // 重试抓屏都失败
            if (ContentCatcherClient.Companion.getInstance().isServiceUnavailable()) {
                rebindRemoteService("pureScreenShot");
            }
            ErrorReporter.getInstance().setEvent("10064_14")
                    .setLevel(3)
                    .setDetail("10064_14_100")
                    .report();
        }
        listener.onResult(retry, retryComponentName, retryBundle);
    }

    /**
     * A successful full screenshot passes straight through. On failure an error is reported and a
     * pure screenshot is tried with a new bundle. The new bundle also replaces mScreenshotBundle,
     * so the later translation result is not mistaken for a cancel.
     */
    private void onFullScreenShotResult(ContentCatcherClient.CatcherListener listener, boolean success, ComponentName componentName, Bundle bundle) {
        LogUtil2.logDebug(TAG, "fullScreenShot isSuccess:" + success + ",componentName:" + componentName + ",bundle:" + bundle);
        if (success) {
            listener.onResult(success, componentName, bundle);
        } else {
            // 上一步抓屏失败,发出error变异埋点
            ErrorReporter.getInstance().setEvent("10064_14")
                    .setLevel(3)
                    .setDetail("10064_14_200")
                    .report();

            mScreenshotBundle = ContentCatcherClient.Companion.getInstance().buildPureRequestBundle(mContext);
            ContentCatcherClient.Companion.getInstance().pureScreenShot(mScreenshotBundle,
                    (retry, retryComponentName, retryBundle) ->
                            onPureScreenShotResult(success, componentName, bundle, listener, retry, retryComponentName, retryBundle)
            );
        }
    }

    /**
     * Used after failure statuses: rebinds the catcher when the component query failed, and
     * reports the foreground component either way.
     */
    private void onNetAbnormalFullScreen(boolean success, ComponentName componentName, Bundle bundle) {
        if (!success) {
            if (ContentCatcherClient.Companion.getInstance().isServiceUnavailable()) {
                rebindRemoteService("enterFullScreenMode GlobalConstants.TransStatusType.NET_ABNORMAL");
            }
        }
        ReportTracker.reportPageApp("full_result", componentName);
    }

    /**
     * Same as onNetAbnormalFullScreen apart from the log tag; used after a successful translation
     * is shown.
     */
    private void onFullScreenReady(boolean success, ComponentName componentName, Bundle bundle) {
        if (!success) {
            if (ContentCatcherClient.Companion.getInstance().isServiceUnavailable()) {
                rebindRemoteService("enterFullScreenMode GlobalConstants.TransStatusType.SUCCESS");
            }
        }
        ReportTracker.reportPageApp("full_result", componentName);
    }

    /**
     * Logs and reports the component; success and bundle are not used.
     */
    private static void reportCurrentComponent(String eventId, String packageName, boolean success, ComponentName componentName, Bundle bundle) {
        LogUtil2.logDebug(TAG, "getCurrentComponentName:" + componentName);
        ReportTracker.reportAppLaunch(eventId, packageName, componentName);
    }

    private void showTranslationBubble() {
        // Re-checked after the 550 ms delay, so the bubble is skipped if the page changed
        // meanwhile.
        if (mCurrentPageType == 1010) {
            mMainView.showTransGuide();
        }
    }

    private void showAiSubtitleBubble() {
        if (mCurrentPageType == 1010) {
            mMainView.showAiGuide();
        }
    }

    /**
     * Shows the caption button only where captions are supported, and then tracks the caption
     * setting through mCaptionObserver. At most one guide bubble is scheduled per call: the
     * translation bubble if its preference is unset and the home page is attached, otherwise the
     * AI bubble if unset and supported. When neither is scheduled, the three button states are set
     * directly.
     */
    private void setupAiSubtitleView() {
        if (!CaptionUtils.isCaptionSupported(mContext)) {
            mMainView.setAiSubtitlesVisib(false);
        } else {
            mMainView.setAiSubtitlesVisib(true);
            CaptionController.registerCaptionObserver(mContext, mCaptionObserver);
            boolean isCaptionOpened = CaptionController.isCaptionEnabled(mContext);
            mMainView.setAiSubtitlesBackground(isCaptionOpened);
        }
        boolean showTransGuidePopup = (boolean) SpUtils.getPreference(mContext, "bubble_guide_global_translation", false);
        boolean showAiGuidePopup = (boolean) SpUtils.getPreference(mContext, "bubble_guide_global_AI", false);
        if (!showTransGuidePopup && mHomePage.isAttachedToWindow()) {
            mHandler.postDelayed(() -> showTranslationBubble(), 550);
        } else if (!showAiGuidePopup && CaptionUtils.isCaptionSupported(mContext)) {
            mHandler.postDelayed(() -> showAiSubtitleBubble(), 550);
        } else {
            mMainView.setFullScreenTransState(true, true);
            mMainView.setSubtitleTransState(true, true);
            mMainView.setAiSubtitlesState(true, true);
        }
    }

    @Override
    public void onTaskBarStatusChanged(boolean show) {
        LogUtil2.logInfo(TAG, "taskBarStatusChanged  Service is Destroyed :" + mIsDestroyed + ", show is :" + show);
        // A change after shutdown is ignored, because recreateHomePage would add a new window.
        if (mIsDestroyed) {
            return;
        }
        recreateHomePage();
    }

    /**
     * Touching the panel pauses the auto-collapse countdown and lifting restarts it.
     * startCountdown itself refuses unless captions are on and the page type is 1010.
     */
    private final GlobalHomePage.TouchListener mTouchListener = new GlobalHomePage.TouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // DOWN and MOVE do nothing when no countdown is running, which avoids needless
                    // cancels.
                    if (!mCountDownRunning) {
                        return;
                    }
                    cancelCountdown();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startCountdown();
                    break;
            }
        }
    };

    /**
     * Shared easing curve for the fades in switchMainOrFullScreen.
     */
    private final PathInterpolator mPathInterpolator = new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f);

    /**
     * Created with a main-looper handler, so onChange runs on the main thread. Each caption
     * setting change updates the button background and starts or cancels the countdown.
     */
    ContentObserver mCaptionObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            boolean isCaptionOpened = CaptionController.isCaptionEnabled(mContext);
            LogUtil2.logInfo(TAG, "ContentObserver OnChange:captionOpen:" + isCaptionOpened);
            mMainView.setAiSubtitlesBackground(isCaptionOpened);
            if (isCaptionOpened) {
                startCountdown();
            } else {
                cancelCountdown();
            }
        }
    };

    /**
     * 倒计时结束后收起至悬浮球状态
     */
    CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millis) {
            LogUtil2.logInfo(TAG, "Count Down Timer onTick:" + millis);
        }

        // setPageType(1009) runs before collapsing, which switches back to the main view, clears
        // the background result and stops touch monitoring.
        @Override
        public void onFinish() {
            LogUtil2.logInfo(TAG, "Count Down Timer onFinish!");
            setPageType(1009);
            // 缩小
            mHomePage.collapseToBall(true);
            if (mToast != null){
                mToast.hide();
            }
        }
    };

    /**
     * CountDownTimer offers no running query, so this flag tracks it; startCountdown checks it to
     * avoid restarting a running timer.
     */
    private boolean mCountDownRunning = false;

    private final SlideAnimHelper mHomeCallback = new SlideAnimHelper(this);

    /**
     * Keeps the panel status of the old window, removes that window and clears the background
     * result. A new home page is then shown with the same status. setHomePageListener must run
     * before setPageType, because setPageType uses mMainView, which has to be the new page's view.
     * Clearing mFullScreenView makes the new page's stub inflate on next use.
     */
    private void recreateHomePage() {
        int currentStatus = 0;
        if (null != mHomePage && mHomePage.isShowingWindow()) {
            LogUtil2.logDebug(TAG, "HomePage isShowing!");
            currentStatus = mHomePage.getCurrentPanelStatus();
            mHomePage.hideWindow(mWindowManager, false);
        }
        if (null != mBgPage) {
            mBgPage.refreshTransResult(1001, null);
        }
        LogUtil2.logDebug(TAG,"HomePage is add again!");
        mHomePage = new GlobalHomePage(this, mTouchListener);
        mHomePage.showWithStatus(mWindowManager, mHomeCallback, currentStatus, false);
        setHomePageListener();
        setPageType(1010);
        mFullScreenView = null;
    }

    /**
     * Every call resets the status to 1014, clears mPageStatusChanged and cancels the countdown,
     * then acts by type. 1010 restarts the 3 s countdown when captions are on. 1009 shows the main
     * view, hides loading, clears the result and stops touch monitoring. 1011 shows the
     * full-screen view. Any other value, such as 1012, only resets.
     */
    private void setPageType(int type) {
        mCurrentPageType = type;
        // 初始化翻译状态
        mCurrentStatusType = 1014;
        mPageStatusChanged = false;
        cancelCountdown();
        if (type == 1010) {
            boolean isCaptionOpened = CaptionController.isCaptionEnabled(mContext);
            if (isCaptionOpened) {
                startCountdown();
                mMainView.setAiSubtitlesBackground(isCaptionOpened);
            }
        } else if (type == 1009) {
            switchMainOrFullScreen(true);
            if (mBgPage != null) {
                mBgPage.setLoadingVisible(false);
                mBgPage.refreshTransResult(1001, null);
            }
            unregisterInputMonitor(String.valueOf(type));
        } else if (type == 1011) {
            switchMainOrFullScreen(false);
        }
    }

    private void startCountdown() {
        // All three conditions must allow it: not already running, captions enabled, and page type
        // 1010.
        if (mCountDownRunning || !CaptionController.isCaptionEnabled(mContext) || (mCurrentPageType != 1010)) {
            return;
        }
        countDownTimer.start();
        mCountDownRunning = true;
    }

    /**
     * Called unconditionally from setPageType and the observers; cancelling a timer that is not
     * running only clears the flag.
     */
    private void cancelCountdown() {
        countDownTimer.cancel();
        mCountDownRunning = false;
    }

    /**
     * Set when the user collapses the panel during full-screen mode (onPageChanged, or
     * onExpandClick in page 1011) and cleared by setPageType. While set, handleNonTextTouch does
     * not collapse the panel again.
     */
    private boolean mPageStatusChanged = false;

    /**
     * Stores the requested status first, so the network watcher and move handling see it even when
     * this returns early. It acts only in page 1014 or 1011 and skips a status equal to the one
     * already applied. Example: 1006 applied twice in a row is skipped the second time unless the
     * status was reset to 1014 in between. After the switch it inflates the full-screen view, sets
     * its display mode, records the status and clears mTouchMoved.
     */
    private void enterFullScreenMode(int statusType) {
        LogUtil2.logInfo(TAG, "Enter Full Screen Mode: " + statusType);
        mTempStatusType = statusType;
        if ((mCurrentPageType == 1014 || mCurrentPageType == 1011)) {
            // 判断是否已经处于全屏模式
            if (mCurrentStatusType != 1014 && mCurrentStatusType == statusType) {
                LogUtil2.logDebug(TAG, "Full Screen Mode CurrentStatusType:" + mCurrentStatusType);
                return;
            }
            if (mBgPage == null) {
                LogUtil2.logError(TAG, "mBgPage is null!");
                return;
            }
            switch (statusType) {
                // Starts a translation: shows loading, clears the old result and reloads the saved
                // language pair without writing it back (isSave 1) before capturing.
                case 1003:
                    mBgPage.setLoadingVisible(true);
                    mBgPage.refreshTransResult(1001, null);
                    // 设置默认语种
                    String sourceLangCode = (String) SpUtils.getPreference(mContext, "global_from_lang_code", "auto");
                    String targetLangCode = (String) SpUtils.getPreference(mContext, "global_to_lang_code", "zh-CHS");
                    setTranslateLanguage(sourceLangCode, targetLangCode, 1);
                    startScreenshotCapture();
                    ReportTracker.reportProId();
                    break;
                // Cancels the current translation. Clearing mScreenshotBundle makes a late
                // onWordResult return early, and the queued capture is removed.
                case MSG_HANDLE_OTHER_CLICK_EVENT:
                    // 点击取消, 取消全屏界面
                    mScreenshotBundle = null;
                    mHandler.removeMessages(MSG_CATCHER_FULL_SCREEN);
                    CaptureUtils.searchText(mCurrentRequestId);
                    mBgPage.setLoadingVisible(false);
                    mBgPage.refreshTransResult(1001, null);
                    break;
                // Failure statuses stop loading, clear the result and stop touch monitoring so the
                // page stays put. The network watcher from startFullScreenTranslation calls
                // onShown when a network comes back while one of these statuses is current.
                case 1005:
                case 1007:
                case 1008:
                    if (mHomePage.getCurrentPanelStatus() == 1) {
                        mHomePage.showPanel();
                    }
                    mBgPage.setLoadingVisible(false);
                    mBgPage.refreshTransResult(1001, null);
                    unregisterInputMonitor("enterFullScreenMode " + statusType);
                    ContentCatcherClient.Companion.getInstance().queryCurrentResumeComponentName(
                            (isSuccess, componentName, bundle) -> onNetAbnormalFullScreen(isSuccess, componentName, bundle)
                    );
                    break;
                // Success shows the translated bitmap, starts monitoring touches for the view
                // toggle, and starts live-text recognition only while the service is alive.
                case 1006:
                    mBgPage.setLoadingVisible(false);
                    mBgPage.refreshTransResult(1002, mTransBitmap);
                    LogUtil2.logInfo(TAG, "onTranslationFinish() mIsInFullScreenMode: GlobalConstants.TransStatusType.SUCCESS. isDestroyed: " + mIsDestroyed);
                    if (!mIsDestroyed) {
                        registerInputMonitor("enterFullScreenMode " + statusType);
                    } else {
                        LogUtil2.logError(TAG, " Service is destroyed, stop registerInputMonitor...");
                    }
                    ContentCatcherClient.Companion.getInstance().queryCurrentResumeComponentName(
                            (isSuccess, componentName, bundle) -> onFullScreenReady(isSuccess, componentName, bundle)
                    );
                    if (!mIsDestroyed) {
                        initLiveText();
                    } else {
                        LogUtil2.logError(TAG, " Service is destroyed, stop LiveText...");
                    }
                    break;
                default:
                    break;
            }
            inflateFullScreenView();
            mFullScreenExt.setDisplayMode(statusType);
            mCurrentStatusType = statusType;
            mTouchMoved = false;
        } else {
            LogUtil2.logDebug(TAG, "Curren Page Type:" + mCurrentPageType);
            goBack();
        }
    }

    /**
     * Fades one view in and the other out over 200 ms. The full-screen view is inflated on demand
     * before it is shown. mMainView must already be set by setHomePageListener.
     */
    private void switchMainOrFullScreen(boolean isMainScreen) {
        LogUtil2.logInfo(TAG, "switchMainOrFullScreen---> isMain: " + isMainScreen);
        if (isMainScreen) {
            mMainView.setVisibility(View.VISIBLE);
            mMainView.animate().alpha(1f).setInterpolator(mPathInterpolator)
                    .setDuration(200).start();
            if (mFullScreenExt != null) {
                mFullScreenExt.animate().alpha(0f).setInterpolator(mPathInterpolator)
                        .setDuration(200).setStartDelay(100).start();
                mFullScreenExt.setVisibility(View.GONE);
                if (mToast != null){
                    mToast.hide();
                }
            }
        } else {
            mMainView.animate().alpha(0f).setInterpolator(mPathInterpolator)
                    .setDuration(200).setStartDelay(100).start();
            mMainView.setVisibility(View.GONE);
            inflateFullScreenView();
            mFullScreenExt.setVisibility(View.VISIBLE);
            mFullScreenExt.animate().alpha(1f).setInterpolator(mPathInterpolator)
                    .setDuration(200).start();
        }
    }

    /**
     * Returns fully to the panel state. setPageType(1010) does not switch views itself, so the
     * main view is restored explicitly, and touch monitoring, the network watcher and live text
     * are all stopped.
     */
    public void goBack() {
        LogUtil2.logDebug(TAG, "Go Back!");
        setPageType(1010);
        switchMainOrFullScreen(true);
        if (mBgPage != null) {
            mBgPage.setLoadingVisible(false);
            mBgPage.refreshTransResult(1001, null);
        }
        unregisterInputMonitor("back");
        unregisterNetworkWatcher();
        cancelLiveText();
        ReportTracker.reportPage("float");
    }

    // 开屏显示权限弹窗
    private void showPermissionDialog() {
        // Shown only when the user has neither agreed nor opened basic functions, and never twice
        // at once. Agreeing saves consent, stops this instance and starts a new foreground
        // service, so onCreate runs again with consent.
        if (!mIsAgree && !mIsOpenBasicFun) {
            if (mDialog != null && mDialog.isShowing()) {
                LogUtil2.logInfo(TAG, "dialog is showing");
                return;
            }
            if (mIsDestroyed) {
                return;
            }
            View dialogContent = PrivacyPolicyViewFactory.createView(this, new View.OnClickListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onClick(final View v) {
                    switch (v.getId()) {
                        case R.id.policy_agree_btn:
                            mDialog.dismiss();
                            SpUtils.putPreference(GlobalTranslateService.this, "app_init", true);
                            stopSelf();
                            // 用户接受隐私政策和用户协议后，重新启动service
                            Intent intent = new Intent(GlobalTranslateService.this, GlobalTranslateService.class);
                            startForegroundService(intent);
                            break;
                        case R.id.basic_function:
                            mDialog.dismiss();
                            break;
                        case R.id.policy_disagree_btn:
                            mDialog.dismiss();
                            stopSelf();
                            break;
                        default:
                            mDialog.dismiss();
                            stopSelf();
                            break;
                    }
                }
            });
            mDialog = new VDialogBuilder(GlobalTranslateService.this, -3)
                    .setView(dialogContent)
                    .create();
            // Back cancels the dialog but outside taps do not; either way the dismiss listener
            // stops the service.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(this::onDialogDismissed);
            // A dialog from a service has no activity window to attach to, and the type must be set before show.
            mDialog.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            mDialog.show();
        }
    }

    /**
     * Every dismissal stops the service, so the basic-function button also ends it.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        stopSelf();
    }

    /**
     * Nulls the callback after unregistering, so a second call does nothing; the
     * ConnectivityManager reference is kept.
     */
    private void unregisterNetworkWatcher() {
        if (mConnectivityManager != null && mNetWorkCallback != null) {
            LogUtil2.logDebug(TAG, "unregisterNetWorkWatcher");
            mConnectivityManager.unregisterNetworkCallback(mNetWorkCallback);
            mNetWorkCallback = null;
        }
    }

    /**
     * Unregisters first so at most one callback is registered. Callbacks arrive off the main
     * thread, so onAvailable posts the retry to mHandler. A retry happens only when the last
     * requested status was 1005, 1007 or 1008, and mIsDestroyed is checked again before running
     * it.
     */
    private void registerNetworkWatcher() {
        try {
            LogUtil2.logDebug(TAG, "netWorkWatcher");
            unregisterNetworkWatcher();
            mConnectivityManager = (ConnectivityManager) AppTranslator.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            mNetWorkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    LogUtil2.logInfo(TAG, "onAvailable! mTempStatusType is :" + mTempStatusType);
                    if (mIsDestroyed) {
                        return;
                    }
                    if (mTempStatusType == 1005 ||
                            mTempStatusType == 1007 ||
                            mTempStatusType == 1008) {
                        mHandler.post(() -> {
                            if (!mIsDestroyed) {
                                onShown();
                            }
                        });
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    LogUtil2.logDebug(TAG, "onLost");
                    NetworkUtil2.networkConnected = false;
                }
            };
            mConnectivityManager.registerDefaultNetworkCallback(mNetWorkCallback);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "netWorkWatcher error:" + e.getMessage());
        }
    }

    /**
     * Retries only in page 1011. The status is reset so 1003 is not skipped as a repeat, and touch
     * monitoring is re-registered because failure statuses removed it.
     */
    @Override
    public void onShown() {
        // 网络错误返回时,ui切换为全屏页面
        LogUtil2.logDebug(TAG, "Retry:" + mCurrentPageType);
        if (mCurrentPageType == 1011) {
            mCurrentStatusType = 1014;
            postSwitchMode(1003);
            registerInputMonitor("retry");
        }
    }

    @Override
    public void onHidden() {
        LogUtil2.logDebug(TAG, "Set Network");
        PackageUtil.openSettings(mContext);
    }

    /**
     * Both the hide and the capture message are queued for now on the same handler, so the
     * background is transparent before the capture runs when screenshot filtering is missing.
     */
    private void startScreenshotCapture() {
        if (!mScreenshotSupport) {
            mHandler.post(() -> hideBackground());
        }
        mHandler.removeMessages(MSG_CATCHER_FULL_SCREEN);
        mHandler.sendEmptyMessage(MSG_CATCHER_FULL_SCREEN);
    }

    private void hideBackground() {
        if (mBgPage != null){
            mBgPage.setAlpha(0f);
        }
    }

    /**
     * Fails at once, calling the listener with false, when the catcher is unavailable (a rebind
     * follows) or when the last capture began less than RetryPolicy.retryDelayMillis ago.
     * Otherwise it stamps the start time, builds a new request bundle and asks for a full
     * screenshot. Any exception also reports failure, so the listener is called on every path.
     */
    private void captureScreen(ContentCatcherClient.CatcherListener listener) {
        try {
            if (ContentCatcherClient.Companion.getInstance().isServiceUnavailable()) {
                LogUtil2.logError(TAG, "Need Bind Remote Server...");
                listener.onResult(false, null, null);
                rebindRemoteService("catcherScreen");
                return;
            }
            if (System.currentTimeMillis() - mScreenshotStartTime < RetryPolicy.retryDelayMillis) {
                LogUtil2.logError(TAG, "catcher time is not 500!");
                listener.onResult(false, null, null);
                return;
            }
            mScreenshotStartTime = System.currentTimeMillis();
            mScreenshotBundle = ContentCatcherClient.Companion.getInstance().buildFullRequestBundle(mContext);
            ContentCatcherClient.Companion.getInstance().fullScreenShot(mScreenshotBundle,
                    (success, componentName, bundle) -> onFullScreenShotResult(listener, success, componentName, bundle)
            );
        } catch (Exception e) {
            LogUtil2.logError(TAG, "catcherScreen error:" + e.getMessage());
            listener.onResult(false, null, null);
        }
    }

    /**
     * Binding is skipped after shutdown.
     */
    private void rebindRemoteService(String tag) {
        if (mIsDestroyed) {
            LogUtil2.logError(TAG, tag + " Service is destroyed, stop rebindService...");
        } else {
            ContentCatcherClient.Companion.getInstance().bindService(mContext);
            LogUtil2.logInfo(TAG, tag + "remote Server is null rebindService ...");
        }
    }

    /**
     * Opens the language selector for the side given by type, creating it once and ignoring taps
     * while it is shown. Touch monitoring stops and status 1004 is posted, which cancels the
     * current translation and clears its result. The old panel then fades out as the selector
     * expands. mFullScreenExt must already be inflated.
     */
    @Override
    public void onBindView(View view, int type) {
        LogUtil2.logDebug(TAG, "ClicK Language:" + type);
        if (null == mLanSelectView) {
            mLanSelectView = new LanSelectView(this);
        }
        if (mLanSelectView.isShowing()) {
            LogUtil2.logDebug(TAG, "LanSelectView isShow");
            return;
        }
        mLanSelectView.setCallback((sourceLangCode, targetLangCode) -> onLanguageSelected(sourceLangCode, targetLangCode));

        mLanSelectView.bind(LanOptions.GLOBAL, mSourceLangCode, mTargetLangCode, type);
        int positionY = mHomePage.getPositionY();
        mLanSelectView.show(type,positionY);
        unregisterInputMonitor("showLanguageDialog");

        postSwitchMode(MSG_HANDLE_OTHER_CLICK_EVENT);

        ValueAnimator backButtonFadeOut = mFullScreenExt.createFadeOutAnimator();//翻译布局返回按钮
        ValueAnimator alphaOutAnimator = mHomePage.createFadeOutAnimator();//主面板整体
        ValueAnimator expandAnimator = mLanSelectView.createExpandAnimator();//语种选择面板背景尺寸
        ValueAnimator alphaInAnimator = mLanSelectView.createFadeInAnimator();//语种选择面板内容显示
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(expandAnimator)
                .with(alphaInAnimator)
                .with(backButtonFadeOut)
                .with(alphaOutAnimator);//新旧面板切换动画
        animatorSet.start();

        cancelLiveText();
    }

    /**
     * Hides both overlays before a partial capture; startObraRexGuide and the capture failure path
     * restore them.
     */
    private void hideViews() {
        if (mBgPage != null) {
            mBgPage.setAlpha(0f);
        }
        mHomePage.setAlpha(0f);
    }

    /**
     * Runs on a TaskExecutor thread. The fold task bar is hidden only while mTransBitmap is saved,
     * and the outcome is reported as "1" or "0".
     */
    private void reportFullScreenSupport() {
        FoldTaskBarUtils.hideFoldTaskBar();
        boolean isSave = BitmapSaver.INSTANCE.saveBitmap(mTransBitmap);
        FoldTaskBarUtils.resetFoldTaskBar();
        int param = isSave ? 1 : 0;
        ReportTracker.reportSuccess("18", String.valueOf(param));
    }

    private void saveCurrentPicture() {
        LogUtil2.logDebug(TAG, "Save Picture:" + Thread.currentThread());
        // The toast is posted at once and does not wait for the save to finish.
        TaskExecutor.getInstance().execute(() -> reportFullScreenSupport());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showSavePictureToast();
            }
        });
    }

    private void copyTranslation() {
        LogUtil2.logDebug(TAG, "Copy Translation:" + Thread.currentThread());
        if (!TextUtils.isEmpty(mFullTranslateResult)) {
            CaptureUtils.copyToClipboard(this, "global_translation", mFullTranslateResult);
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = VToastWindow.makeText(this, getString(R.string.all_translations_copied), 0);
            // mToast.e(""): the toast's secondary text, which makeText leaves empty
            mToast.setAlwaysOnTop(true);
            mToast.show();
            cancelLiveText();
        }
    }

    /**
     * Toggles captions. Opening them collapses the panel to the ball; closing leaves the panel,
     * and mCaptionObserver then cancels the countdown. Failures are reported as error event
     * 10064_10.
     */
    private void startAiSubtitle() {
        LogUtil2.logInfo(TAG, "Start AISubtitle!");
        try {
            if (CaptionController.isCaptionEnabled(mContext)) {
                CaptionController.closeCaption(mContext);
            } else {
                CaptionController.openCaption(mContext);
                setPageType(1009);
                mHomePage.showBall();
                if (mToast != null){
                    mToast.hide();
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "Start AISubtitle Error:" + e.getMessage());
            ErrorReporter.getInstance().setEvent("10064_10")
                    .setLevel(3)
                    .report();
        }
    }

    /**
     * Replaces any pending switch, so only the latest status is applied. The switch runs later on
     * the handler, so state set by the caller right after, such as a page type, is already in
     * place. Example: onAuthorizationSuccess sets 1011 and then posts 1006, and
     * enterFullScreenMode sees 1011.
     */
    private void postSwitchMode(int fromTips) {
        LogUtil2.logInfo(TAG, "switchFullScreenMode---> mode:" + fromTips);
        mHandler.removeMessages(MSG_SWITCH_FULL_SCREEN_MODE);
        Message message = Message.obtain();
        message.what = MSG_SWITCH_FULL_SCREEN_MODE;
        message.arg1 = fromTips;
        mHandler.sendMessage(message);
    }

    private void registerInputMonitor(String tag) {
        if (inputMonitor == null) {
            // The tag is used only in logs; the monitor object is fetched once.
            inputMonitor = InputMonitorHelper.getFtInputMonitor(AppTranslator.application);
        }
        LogUtil2.logInfo(TAG, "registerInputMonitor : mInputMonitorRegistered = " + mInputMonitorRegistered + " --- tag = " + tag);
        if (!mInputMonitorRegistered) {
            LogUtil2.logInfo(TAG, "registerInputMonitor");
            InputMonitorHelper.registerInputListener(inputMonitor, this);
            mInputMonitorRegistered = true;
        }
    }

    private void unregisterInputMonitor(String tag) {
        LogUtil2.logInfo(TAG, "unregisterInputMonitor : mInputMonitorRegistered = " + mInputMonitorRegistered + " --- tag = " + tag);
        if (mInputMonitorRegistered) {
            LogUtil2.logInfo(TAG, "unregisterInputMonitor");
            InputMonitorHelper.unregisterInputListener(inputMonitor);
            mInputMonitorRegistered = false;
        }
    }

    /**
     * Releases windows and watchers, clears the handler and stops the service. mIsDestroyed is set
     * before onDestroy runs later, so onDestroy does not release a second time.
     */
    public void exitGlobal() {
        LogUtil2.logInfo(TAG, "Exit Global!");
        releaseWindowsAndWatchers("exitGlobal");
        mHandler.removeCallbacksAndMessages(null);
        stopSelf();
        mIsDestroyed = true;
    }

    /** Removes both windows and stops the input, caption and network watchers; exitGlobal and onDestroy share it. */
    private void releaseWindowsAndWatchers(String reason) {
        // Each removal is guarded, so this also runs when setView never created the pages.
        if (mHomePage != null && mHomePage.isShowingWindow()) {
            mHomePage.dismiss(mWindowManager);
        }
        if (mBgPage != null && mBgPage.isAttachedToWindow()) {
            mWindowManager.removeView(mBgPage);
        }
        unregisterInputMonitor(reason);
        ContentCatcherClient.Companion.getInstance().unbindService(mContext);
        if (mCaptionObserver != null) {
            CaptionController.unregisterCaptionObserver(mContext, mCaptionObserver);
        }
        cancelCountdown();
        unregisterNetworkWatcher();
        if (null != mPhotoPresenter) {
            mPhotoPresenter.onActivityDestroy();
        }
    }

    /**
     * Set by handleActionUp when the finger moved more than 10 px while the translation was shown.
     * onViewTranslation then starts a new translation instead of redisplaying the old bitmap.
     */
    private boolean mTouchMoved;

    /**
     * localDownX 是 View 坐标系，rawDownX 是屏幕坐标系
     */
    private float rawDownX, rawDownY;

    /**
     * Reference point for the 100 px move threshold; moved to the current point each time the
     * threshold is crossed.
     */
    private float localDownX, localDownY;

    /**
     * Created on the first language tap and reused.
     */
    private LanSelectView mLanSelectView;

    /**
     * Observes global touches without consuming them: it always returns false. Events inside the
     * panel and events while the live-text cursor is shown are ignored. CANCEL drops the
     * long-press task and is then handled like UP.
     */
    @SuppressLint("SecDev_Quality_DR_6")
    @Override
    public boolean onInputEvent(InputEvent event) {
        if (event instanceof MotionEvent && mBgPage != null) {
            MotionEvent motionEvent = (MotionEvent) event;
            updateMainPanelRect();
            if (mMainPanelRect != null && mMainPanelRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                return false;
            }
            LogUtil2.logDebug(TAG, "MotionEvent." + motionEvent.getAction());
            if (mPhotoCursorShow) {
                LogUtil2.logDebug(TAG, "Skip event due to cursor presence");
                return false;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleActionDown(motionEvent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleActionMove(motionEvent);
                    break;
                case MotionEvent.ACTION_UP:
                    handleActionUp(motionEvent);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (null != mHandler) {
                        mHandler.removeCallbacks(mLongPressRunnable);
                    }
                    handleActionUp(motionEvent);
                    break;
            }
        }
        return false;
    }

    /**
     * Resets the per-gesture flags and records both coordinate systems, then schedules the long
     * press. A DOWN on text waits for UP or the long press. Any other DOWN is handled as a
     * non-text touch at once, which also removes the long press again.
     */
    private void handleActionDown(MotionEvent motionEvent) {
        if (motionEvent == null) {
            LogUtil2.logError(TAG, "handleActionDown motionEvent is null");
            return;
        }
        mShouldHandleGesture = false;
        mIsClickOnText = false;
        mActionDownTime = System.currentTimeMillis();
        rawDownY = motionEvent.getRawY();
        rawDownX = motionEvent.getRawX();
        localDownX = motionEvent.getX();
        localDownY = motionEvent.getY();
        if (null != mHandler) {
            mHandler.removeCallbacks(mLongPressRunnable);
            mHandler.postDelayed(mLongPressRunnable, 500);
        }
        if (isPointOnText(motionEvent.getX(), motionEvent.getY())) {
            LogUtil2.logDebug(TAG, "Clicked on text");
            mIsClickOnText = true;
            return;// 正常处理逻辑
        }
        handleNonTextTouch();
    }

    /**
     * Every 100 px of local travel counts as a new non-text touch. Example: DOWN at (200,300) and
     * a move to (200,420) gives 120 > 100, so handleNonTextTouch runs and the reference becomes
     * (200,420). When the last requested status was 1004, a move within the panel rect widened by
     * mTouchSlop schedules a new translation (1003) after RetryPolicy.retryDelayMillis.
     */
    private void handleActionMove(MotionEvent motionEvent) {
        if (motionEvent == null) {
            LogUtil2.logError(TAG, "handleActionMove motionEvent is null");
            return;
        }
        float localActionDownX = motionEvent.getX();
        float localActionDownY = motionEvent.getY();
        final float THRESHOLD = 100f;
        if (Math.abs(localActionDownX - localDownX) > THRESHOLD ||
                Math.abs(localActionDownY - localDownY) > THRESHOLD) {
            handleNonTextTouch();
            localDownX = localActionDownX;
            localDownY = localActionDownY;
        }
        LogUtil2.logDebug(TAG, "handleActionMove mTempStatusType:" + mTempStatusType
                + ", mMainPanelRect: " + mMainPanelRect
                + ",getRawX: " + motionEvent.getRawX()
                + ", getRawY: " + motionEvent.getRawY());
        if (mTempStatusType == MSG_HANDLE_OTHER_CLICK_EVENT) {

            float rawActionMoveX = motionEvent.getRawX();
            float rawActionMoveY = motionEvent.getRawY();

            if (mMainPanelRect != null &&
                    mMainPanelRect.left - mTouchSlop <= rawActionMoveX && rawActionMoveX <= mMainPanelRect.right + mTouchSlop &&
                    mMainPanelRect.top - mTouchSlop <= rawActionMoveY && rawActionMoveY <= mMainPanelRect.bottom + mTouchSlop) {
                LogUtil2.logDebug(TAG, "handleActionMove main panel rect contains rawx and rawy. rawx:" +
                        motionEvent.getRawX() + ",rawy:" + motionEvent.getRawY());
                if (null != mHandler) {
                    mHandler.removeMessages(MSG_SWITCH_FULL_SCREEN_MODE);
                    Message message = Message.obtain();
                    message.what = MSG_SWITCH_FULL_SCREEN_MODE;
                    message.arg1 = 1003;
                    mHandler.sendMessageDelayed(message, RetryPolicy.retryDelayMillis);
                }
            }
        }
    }

    /**
     * Cancels the long press. A press under 500 ms that began on text is handled as a non-text
     * tap. If a non-text touch occurred in this gesture and the translation is shown (status 1006
     * with result type 1002), it only records whether the finger moved more than 10 px and stops
     * monitoring if so. Otherwise it schedules a new translation (1003) after
     * RetryPolicy.retryDelayMillis.
     */
    private void handleActionUp(MotionEvent motionEvent) {
        if (motionEvent == null) {
            LogUtil2.logError(TAG, "handleActionUp motionEvent is null");
            return;
        }
        long pressDuration = System.currentTimeMillis() - mActionDownTime;
        if (null != mHandler) {
            mHandler.removeCallbacks(mLongPressRunnable);
        }
        boolean isShortPress = pressDuration < 500;
        LogUtil2.logDebug(TAG, isShortPress ? "Short press" : "Long press" + ", mIsClickOnText: " + mIsClickOnText);
        if (isShortPress && mIsClickOnText) {
            handleNonTextTouch();
        }
        LogUtil2.logDebug(TAG, "mShouldHandleGesture: " + mShouldHandleGesture);
        if (mShouldHandleGesture) {
            if (mCurrentStatusType == 1006 &&
                    mTransResultType == 1002) {
                float actionUpY = motionEvent.getRawY();
                float actionUpX = motionEvent.getRawX();
                mTouchMoved = (Math.abs(actionUpY - rawDownY) > 10 ||
                        Math.abs(actionUpX - rawDownX) > 10);
                if (mTouchMoved) {
                    unregisterInputMonitor("handleActionUp");
                }
            } else {
                if (null != mHandler) {
                    mHandler.removeMessages(MSG_SWITCH_FULL_SCREEN_MODE);
                    Message message = Message.obtain();
                    message.what = MSG_SWITCH_FULL_SCREEN_MODE;
                    message.arg1 = 1003;
                    mHandler.sendMessageDelayed(message, RetryPolicy.retryDelayMillis);
                }
                mTouchMoved = false;
            }
        }
    }

    /**
     * Example: status 1006 with the original shown (1001), and a tap outside text. DOWN collapses
     * the panel, or first dismisses the guide popup, and posts 1004, which clears the result if
     * RetryPolicy accepts that code. UP then finds the status changed and schedules 1003, starting
     * a new capture. While the translation is shown (1006 with 1002), this only logs. Every call
     * marks the gesture as handled.
     */
    private void handleNonTextTouch() {
        if (null != mHandler) {
            mHandler.removeCallbacks(mLongPressRunnable);
        }
        LogUtil2.logDebug(TAG, "handleNonTextTouch:" + RetryPolicy.retryDelayMillis + ",mCurrentStatusType:" + mCurrentStatusType + ",mCurrentTransResultType:" + mTransResultType);
        if (mCurrentStatusType == 1006 && mTransResultType == 1002) {
            LogUtil2.logDebug(TAG, "actionDownY:" + rawDownY);
        } else {
            if (mCurrentStatusType == 1006 && !mPageStatusChanged) {
                // 未触发悬浮球面板
                if (mFullScreenExt.isGuidePopupShowing()) {
                    mFullScreenExt.dismissGuidePopup();
                } else {
                    if (mLanSelectView != null) {
                        mLanSelectView.dismissWithoutAnim();
                    }
                    mHomePage.collapseToBall(true);
                    if (mToast != null) {
                        mToast.hide();
                    }
                }
            }
            postSwitchMode(MSG_HANDLE_OTHER_CLICK_EVENT);
        }
        mShouldHandleGesture = true;
    }

    private void updateMainPanelRect() {
        if (mHomePage == null) {
            return;
        }
        // Takes the window's LayoutParams x and y as the top-left corner and adds the view size;
        // x=40, y=200, width 300 and height 120 give (40,200,340,320).
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mHomePage.getLayoutParams();
        mMainPanelRect.left = layoutParams.x;
        mMainPanelRect.top = layoutParams.y;
        mMainPanelRect.right = mMainPanelRect.left + mHomePage.getWidth();
        mMainPanelRect.bottom = mMainPanelRect.top + mHomePage.getHeight();
    }

    // 抓屏成功后，开始图片翻译
    private void startPictureTranslation(Bundle bundle) {
        // Runs on the main thread after a successful capture. Without a network it posts 1007. If
        // the captured bitmap is missing or recycled, or the bundle is null, it posts 1005.
        // Otherwise it starts a request under a new id. onImageResult only signals failure;
        // onWordResult decides the outcome. Each early exit traces its status with the elapsed
        // cost.
        LogUtil2.logDebug(TAG, "Picture Translate Start!");
        mTranslateStartTime = System.currentTimeMillis();
        if (!NetworkUtil2.isNetworkConnected()) {
            // 无网络
            postSwitchMode(1007);
            mTranslateCostTime = System.currentTimeMillis() - mTranslateStartTime;
            TraceReporter.traceTransResult("6",
                    mSourceLangCode, mTargetLangCode,
                    1007,
                    1, "0", "0", "0",
                    String.valueOf(mTranslateCostTime), "1");
            return;
        }
        boolean isStatusBarVisible = mBgPage != null && mBgPage.getStatusBarVisible();
        LogUtil2.logDebug(TAG, "isStatusBarVisible: " + isStatusBarVisible);
        Bitmap originalBitmap = CaptureUtils.createBitmap(mContext, isStatusBarVisible);
        if (originalBitmap == null || originalBitmap.isRecycled() || bundle == null) {
            LogUtil2.logError(TAG, "Original Bitmap Is Null...");
            mTranslateCostTime = System.currentTimeMillis() - mTranslateStartTime;
            TraceReporter.traceTransResult("6",
                    mSourceLangCode, mTargetLangCode,
                    1005,
                    1, "0", "0", "0",
                    String.valueOf(mTranslateCostTime), "1");
            postSwitchMode(1005);
            return;
        }
        // A cancel (status 1004) clears mScreenshotBundle; the previous request id is then passed
        // to CaptureUtils.searchText before a new id is made.
        if (mScreenshotBundle == null) {
            LogUtil2.logError(TAG, "Online Translate Complete: Screen Capture Has Changed...");
            CaptureUtils.searchText(mCurrentRequestId);
        }
        // Restamped so the reported cost covers only the translation request, not the bitmap
        // preparation.
        mTranslateStartTime = System.currentTimeMillis();
        mCurrentRequestId = MiscUtil.generateUuid();
        LogUtil2.logDebug(TAG, "Current RequestId:" + mCurrentRequestId);
        CaptureUtils.translateImage(mCurrentRequestId, mSourceLangCode, mTargetLangCode, originalBitmap,
                new ImageTranslateManager.ImageResultCallback() {
                    @Override
                    public void onImageResult(Bitmap resultBitmap, List<String> srcTextIds, List<String> dstTextIds, boolean isSuccess) {
                        LogUtil2.logDebug(TAG, "Offline Translate Complete:" + isSuccess + ",TargetText:" + dstTextIds);
                        if (!isSuccess || resultBitmap == null || srcTextIds == null || dstTextIds == null) {
                            LogUtil2.logError(TAG, "Translation Result Is Null!");
                            postSwitchMode(1005);
                        }
                    }

                    @Override
                    public void onWordResult(String requestId, int resultCode, Bitmap bitmap, boolean success, ImgWordInfo imgWordInfo, boolean isSuccess) {
                        LogUtil2.logInfo(TAG, "Online Translate Complete RequestId:" + requestId +
                                ",success:" + isSuccess + ",ResultCode:" + resultCode);
                        mTranslateCostTime = System.currentTimeMillis() - mTranslateStartTime;
                        String costString = String.valueOf(mTranslateCostTime);
                        LogUtil2.logDebug(TAG, "Online Translate Time:" + mTranslateCostTime);
                        ReportTracker.reportError("18", requestId, mSourceLangCode, mTargetLangCode, resultCode, costString);
                        // A cancel since the request began makes this result obsolete; only the
                        // error report above is still sent.
                        if (mScreenshotBundle == null) {
                            LogUtil2.logError(TAG, "Online Translate Complete: Screen Capture Has Changed...");
                            return;
                        }
                        TraceReporter.traceTransResult("6", mSourceLangCode, mTargetLangCode, resultCode, 1, "0", "0", "0", costString, "1");
                        // A mismatch means a newer request replaced this one, so this result is
                        // rejected with status 1005.
                        if (TextUtils.isEmpty(mCurrentRequestId) || TextUtils.isEmpty(requestId) ||
                                !TextUtils.equals(mCurrentRequestId, requestId)) {
                            LogUtil2.logError(TAG, "RequestId Has Changed...");
                            postSwitchMode(1005);
                            return;
                        }

                        // Failure flags or codes whose decimal form starts with "12" give 1008.
                        // Other codes than 200 give 1005, as does a 200 with no bitmap or no
                        // words. Example: 1201 gives 1008, 500 gives 1005, and 200 with words
                        // gives 1006.
                        if (!isSuccess || String.valueOf(resultCode).startsWith("12")) {
                            postSwitchMode(1008);
                        } else {
                            if (resultCode != 200) {
                                postSwitchMode(1005);
                            } else {
                                if (bitmap == null || imgWordInfo == null || imgWordInfo.getResult().isEmpty()) {
                                    LogUtil2.logError(TAG, "Translation Result Is Null!");
                                    postSwitchMode(1005);
                                    return;
                                }
                                mTransBitmap = bitmap;
                                mFullTranslateResult = CaptureUtils.extractTranslatedText(imgWordInfo);
                                String requestSource = imgWordInfo.getFrom();
                                String requestDest = imgWordInfo.getTo();
                                // Adopts the detected pair in memory (isSave 1) when it differs.
                                // With an automatic source whose detected language is not in the
                                // offline list, the source stays automatic, only the target is
                                // updated, and a toast is shown.
                                if (!TextUtils.isEmpty(requestSource) && !TextUtils.isEmpty(requestDest) && !TextUtils.equals(requestSource, requestDest)) {
                                    if (MainUtils.isAutoLanguage(mSourceLangCode) && !LanguageConfig.LanguageLists.offlineLanguages.contains(requestSource)) {
                                        setTranslateLanguage(mSourceLangCode, requestDest, 1);
                                        ToastHelper.show(GlobalTranslateService.this.getString(R.string.no_support_lan));
                                    } else {
                                        setTranslateLanguage(requestSource, requestDest, 1);
                                    }
                                }
                                postSwitchMode(1006);
                                // Set after posting 1006; the switch runs later on the handler, so
                                // the word boxes are already in place when touches are tested.
                                mTranslateResults = imgWordInfo.getResult();
                            }
                        }
                    }
                }
        );
        ReportTracker.reportTranslation("18", mSourceLangCode, mTargetLangCode);
    }

    /**
     * A ViewStub can only be inflated once, so the null check keeps inflation to one per home
     * page. The listener routes full-screen actions: the view toggle, saving the picture,
     * collapsing, closing, going back and copying. The view also gets this service through
     * setIBaseGlobal.
     */
    private void inflateFullScreenView() {
        LogUtil2.logInfo(TAG, "inflateFullScreenView start");
        if (mFullScreenView == null) {
            LogUtil2.logInfo(TAG, "inflateFullScreenView is null");
            mFullScreenView = mViewStub.inflate();
            mFullScreenExt = (GlobalFullScreenView) mFullScreenView.findViewById(R.id.full_screen);
            mFullScreenExt.setIGlobalFullScreen(new PageStateListener() {
                @Override
                public void onStateChanged(int actionType) {
                    onViewTranslation(actionType);
                }

                @Override
                public void onStart() {
                    reportFullResultEvent("full_result", "save_picture");
                    // Even with consent, saving goes through TransparentActivity;
                    // handleAuthorizationResult handles a later start intent whose typeName is
                    // SAVE_PICTURE.
                    if (checkAppInitAndAuthorize("SAVE_PICTURE")) {
                        Intent intent = new Intent(mContext, TransparentActivity.class);
                        intent.putExtra("type", "SAVE_PICTURE");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }

                @Override
                public void onPageChanged(int actionType) {
                    mPageStatusChanged = true;
                    mHomePage.collapseToBall(true);
                    if (mToast != null) {
                        mToast.hide();
                    }
                }

                @Override
                public void onProgress(int actionType) {
                    exitGlobal();
                    // Actions 1003 and 1004 come from the loading screen; any other value is
                    // reported as a close from the result screen.
                    if (actionType == 1003 || actionType == 1004) {
                        reportFullResultEvent("full_load", "close");
                    } else {
                        reportFullResultEvent("full_result", "close");
                    }
                    ReportTracker.reportDuration("global_translation", System.currentTimeMillis() - mGlobalStartTime);
                }

                @Override
                public void onSelect(int actionType) {
                    goBack();
                    ReportTracker.reportDuration("full_translation", System.currentTimeMillis() - mFullTranslationStartTime);
                    if (actionType == 1003) {
                        reportFullResultEvent("full_load", "return");
                    } else {
                        reportFullResultEvent("full_result", "return");
                    }
                }

                @Override
                public void onEnd() {
                    copyTranslation();
                    reportFullResultEvent("full_result", "copy_translation");
                }
            });
            mFullScreenExt.setIBaseGlobal(this);
        } else {
            LogUtil2.logDebug(TAG, "inflateFullScreenView not null");
        }
    }

    /**
     * Reports the launch source and then defers the guide start to the handler.
     */
    private void startPartialTranslate(ComponentName componentName) {
        LogUtil2.logInfo(TAG, "Start Partial Trans!");
        ReportTracker.reportAppLaunch("float", "local_translation", componentName);
        mHandler.post(() -> startObraRexGuide(componentName));
    }

    /**
     * setPageType(1011) comes first, so the posted 1003 passes the page check in
     * enterFullScreenMode. It also inflates mFullScreenExt, which the guide popup below needs. The
     * network watcher allows automatic retry after failures.
     */
    private void startFullScreenTranslation() {
        LogUtil2.logInfo(TAG, "Start Full Screen Trans!");
        mFullTranslationStartTime = System.currentTimeMillis();
        reportFullResultEvent("float", "global_translation");
        setPageType(1011);
        registerInputMonitor("prepareFullScreenTrans");
        postSwitchMode(1003);
        registerNetworkWatcher();
        // 未显示过全屏翻译引导时显示
        boolean showFullscreenTransGuidePopup = (boolean) SpUtils.getPreference(mContext, "bubble_guide_global_min", false);
        if (!showFullscreenTransGuidePopup) {
            mFullScreenExt.showGuidePopupDelayed();
        }
    }

    /**
     * Same ordering as startScreenshotCapture, but both windows are hidden, because the panel must
     * not appear in the partial capture.
     */
    private void startObraRex() {
        // 关闭悬浮球
        if (!mScreenshotSupport) {
            mHandler.post(() -> hideViews());
        }
        mHandler.removeMessages(MSG_CATCHER_LOCAL_FULL_SCREEN);
        mHandler.sendEmptyMessage(MSG_CATCHER_LOCAL_FULL_SCREEN);
    }

    /**
     * Rereads consent each time. Without it, the consent activity is opened for authType and the
     * service exits, so callers must stop when false is returned.
     */
    private boolean checkAppInitAndAuthorize(String authType) {
        // 每次判断APP_INITIALIZED 同意了用户协议和隐私政策
        boolean isAppInitialized = (boolean) SpUtils.getPreference(mContext, "app_init", false);
        if (!isAppInitialized) {
            Intent intent = new Intent(mContext, TransparentActivity.class);
            intent.putExtra("type", authType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            exitGlobal();
        }
        return isAppInitialized;
    }

    private void startObraRexGuide(ComponentName componentName) {
        boolean currentVisibleActivity = AppTranslator.previousActivity != null
                && AppTranslator.previousActivity.get() != null
                && TextUtils.equals(AppTranslator.previousActivity.get().getComponentName().getClassName(), GlobalObraRexActivity.class.getName());
        LogUtil2.logInfo(TAG, "currentVisibleActivity ObraRexActivity Is Visible " + currentVisibleActivity);
        // On failure the overlays, hidden before the capture, are made visible again and the
        // service stays up.
        Bitmap originalBitmap = CaptureUtils.createBitmap(mContext, true);
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            LogUtil2.logError(TAG, "PartialTrans Original Bitmap Is Null...");
            ToastUtil.showToastFor(getString(R.string.translate_error), 0);
            if (mBgPage != null) {
                mBgPage.setAlpha(1);
            }
            mHomePage.setAlpha(1);
            return;
        }
        WindowManager manager = (WindowManager)AppTranslator.application.getSystemService(Context.WINDOW_SERVICE);
        // The current rotation and, when known, the foreground app's package and class are passed
        // to the guide activity; the service then exits.
        int mRotation = manager.getDefaultDisplay().getRotation();
        Intent intent = new Intent(mContext, GlobalObrarexGuideActivity.class);
        intent.putExtra("isVisible", currentVisibleActivity);
        intent.putExtra("orientation", mRotation);
        if (componentName != null) {
            intent.putExtra("app", componentName.getPackageName());
            intent.putExtra("app_name", componentName.getClassName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        exitGlobal();
    }

    /**
     * Normalises "zh" to "zh-CHS" on both sides, updates memory and the full-screen labels, and
     * persists only when isSave is 0. Example: ("zh", "en", 0) stores "zh-CHS" and "en".
     * mFullScreenExt must already be inflated.
     */
    private void setTranslateLanguage(String sourceLangCode, String targetLangCode, int isSave) {
        if (!TextUtils.isEmpty(sourceLangCode) && TextUtils.equals(sourceLangCode, "zh")) {
            sourceLangCode = "zh-CHS";
        }
        if (!TextUtils.isEmpty(targetLangCode) && TextUtils.equals(targetLangCode, "zh")) {
            targetLangCode = "zh-CHS";
        }
        mSourceLangCode = sourceLangCode;
        mTargetLangCode = targetLangCode;
        mFullScreenExt.updateLanguages(sourceLangCode, targetLangCode);
        if (isSave == 0) {
            SpUtils.putTranslatedString(mContext, "global_from_lang_code", mSourceLangCode);
            SpUtils.putTranslatedString(mContext, "global_to_lang_code", mTargetLangCode);
        }
    }

    /**
     * Persists the pair only if it differs from the saved one, then always retranslates. The
     * status is reset after posting 1003 but before the handler runs it, so the new request is not
     * skipped as a repeat. The animation reverses the one started in onBindView.
     */
    private void onLanguageSelected(String sourceLangCode, String targetLangCode) {
        LogUtil2.logDebug(TAG, "onSelected leftLan:" + sourceLangCode + " ,rightLan:" + targetLangCode);
        String sourceLang = (String) SpUtils.getPreference(mContext, "global_from_lang_code", "auto");
        String targetLang = (String) SpUtils.getPreference(mContext, "global_to_lang_code", "zh-CHS");
        if (!TextUtils.equals(sourceLangCode, sourceLang) || !TextUtils.equals(targetLangCode, targetLang)) {
            setTranslateLanguage(sourceLangCode, targetLangCode, 0);
        }
        postSwitchMode(1003);
        mCurrentStatusType = 1014;
        reportFullResultEvent("full_result", "language_selection");
        registerInputMonitor("onSelected");
        mFullScreenExt.stopLanguageAnimation();//在languageSelectionView收起前停止动画
        // 使用属性动画收缩面板
        ValueAnimator alphaInAnimator = mHomePage.createFadeInAnimator();//全局小面板
        ValueAnimator backButtonFadeIn = mFullScreenExt.createFadeInAnimator();//翻译界面返回按钮
        ValueAnimator collapseAnimator = mLanSelectView.createCollapseAnimator();//主面板整体
        ValueAnimator alphaOutAnimator = mLanSelectView.createFadeOutAnimator();//新面板隐藏

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(collapseAnimator)
                .with(alphaOutAnimator)
                .with(alphaInAnimator)
                .with(backButtonFadeIn);//新旧面板切换动画

        animatorSet.start();
    }

    /**
     * Replaces any current toast with the save confirmation, using window type 2038.
     */
    private void showSavePictureToast() {
        LogUtil2.logInfo(TAG, "showSavePictureToast :Save Picture toast show");
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = VToastWindow.makeText(this, getString(R.string.save_picture_success), 0);
        mToast.setWindowType(2038);
        // mToast.e(""): the toast's secondary text, which makeText leaves empty
        mToast.show();
    }

    /**
     * mTransResultType stores the action value, while the background and full-screen view receive
     * the other one. Action 1002 shows the original and clears live text. Action 1001 redisplays
     * the translated bitmap, or starts a new translation if the finger moved since it was shown.
     * Other values only log.
     */
    private void onViewTranslation(int actionType) {
        LogUtil2.logDebug(TAG, "View Translation:" + actionType);
        if (mBgPage == null) {
            LogUtil2.logError(TAG, "mBgPage is null!" + actionType);
            return;
        }
        mTransResultType = actionType;
        switch (mTransResultType) {
            case 1002:
                mBgPage.refreshTransResult(1001, null);
                mFullScreenExt.setTransResultType(1001);
                registerInputMonitor("viewTranslation" + actionType);
                reportFullResultEvent("full_result", "view_original");
                cancelLiveText();
                break;
            case 1001:
                if (!mTouchMoved) {
                    mBgPage.refreshTransResult(1002, mTransBitmap);
                    mFullScreenExt.setTransResultType(1002);
                    registerInputMonitor("viewTranslation" + actionType);
                } else {
                    postSwitchMode(1003);
                }
                reportFullResultEvent("full_result", "view_translation");
                break;
            default:
                LogUtil2.logDebug(TAG, "TransResultType is error!");
                break;
        }
    }

    /**
     * Nothing happens until live text was set up; otherwise the selection is cleared and the
     * background stops taking touches.
     */
    private void cancelLiveText() {
        LogUtil2.logDebug(TAG, "cancelLiveText--->");
        if (null == mPhotoPresenter) {
            return;
        }
        mPhotoPresenter.clearSelectView();
        if (mBgPage != null) {
            mBgPage.setTouchable(false);
        }
    }

    /**
     * Queries the foreground component asynchronously and reports the event with it, so the report
     * is sent after this method returns.
     */
    private void reportFullResultEvent(String eventId, String packageName) {
        ContentCatcherClient.Companion.getInstance().queryCurrentResumeComponentName(
                (isSuccess, componentName, bundle) -> reportCurrentComponent(eventId, packageName, isSuccess, componentName, bundle)
        );
    }
}
