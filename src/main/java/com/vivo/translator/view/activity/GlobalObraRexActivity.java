/*
 * Hosts one ObraRexFragment and drives GlobalTranslateService through foreground-service intents.
 * onPreSetup and onNewIntent both copy the launch extras into fields and then call
 * applyScreenOrientation followed by updateFragment, which reads those fields to create or refresh
 * the fragment under the tag "ObraRex". The fragment's listener starts the service when its result
 * page opens and registers a dispatcher callback that later sends the service "exit". Leaving
 * through back, from either the activity or the fragment, restarts the service when entrance is
 * "overall_translation". The time between onResume and onStop is reported as the page duration.
 */
package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.AppTranslator;
import app.base.BaseActivity;
import app.dispatch.CallbackDispatcher;
import app.dispatch.DispatchCallback;
import app.guide.ReportTracker;
import app.obrarex.ObraRexFragment;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.PageReporter;
import app.util.WindowUtil;

import com.vivo.translator.R;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.view.activity.global.GlobalTranslateService;

import java.lang.reflect.Field;
import java.util.ArrayList;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 局部翻译结果页面
 */


public class GlobalObraRexActivity extends BaseActivity {
    private static final String TAG = "GlobalObraRexActivity";
    FrameLayout fragmentContainer;
    String entrance;
    public String appPackage;
    public String appName;
    public boolean isVisible;
    private FragmentActivity activityContext;
    private FragmentManager fragmentManager;
    private long startTimeMillis;
    /**
     * Keep-screen-on, show-when-locked and turn-screen-on. setupWindowFlags adds all three
     * together, and only for an ai_double launch made while the keyguard is locked.
     */
    private static int windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;


    /**
     * setSystemUiVisibility replaces the whole flag set. The layout-hide-navigation flag lets
     * content extend under the navigation bar without hiding it, and the light-status-bar flag
     * asks for dark status icons.
     */
    public void hideNavigationBar() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Returns true only when the launch intent carries the string extra "lanucher" equal to
     * "ai_double". A missing intent or a missing extra gives false.
     */
    public boolean isAiDoubleLaunch() {
        boolean isAiDouble = false;
        Intent intent = getIntent();
        if (intent != null) {
            String launcherType = intent.getStringExtra("lanucher");
            if (launcherType != null && "ai_double".equals(launcherType)) {
                isAiDouble = true;
            }
        }
        return isAiDouble;
    }

    /**
     * Sets FLAG_FULLSCREEN only at rotation 0, and only in two cases: a foldable on API 30 or
     * later whose screen WindowUtil reports as ultra-wide, or a device that is neither foldable
     * nor a tablet. The flag is only added here and never removed, so a later rotation leaves it
     * in place.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void applyScreenOrientation() {
        updateRotationState();
        if (WindowUtil.isFoldableDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (WindowUtil.isUltraWideScreen(activityContext)) {
                    if (rotationState == Surface.ROTATION_0) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            }
        } else {
            if (!WindowUtil.isTabletDevice()) {
                if (rotationState == Surface.ROTATION_0) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }


    /**
     * requestWindowFeature only takes effect before the content view is added, so this must run
     * before the layout is set. FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
     * decorations.
     */
    public void setupWindowFlags() {
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (MiscUtil.isKeyguardLocked(getApplicationContext()) && isAiDoubleLaunch()) {
                window.addFlags(windowFlags);
            }
            ScreenUtils.setWindowAttribute(window, 0);
        }
    }

    @Override
    protected boolean isGridNotSupported() {
        return false;
    }

    /**
     * 清除fragment缓存
     *
     */
    private void clearFragmentCache() {
        // Reads the private "mAdded" list of the platform FragmentManager by reflection and
        // empties it. This runs only when that manager reports at least one fragment. Any failure,
        // such as a missing field or a different list type, is caught and logged.
        try {
            if (getFragmentManager().getFragments().size() > 0) {
                Field mAdded = getFragmentManager().getClass().getDeclaredField("mAdded");
                mAdded.setAccessible(true);
                ArrayList mAddList = (ArrayList) mAdded.get(getFragmentManager());
                mAddList.clear();
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "clear fragment exception: " + e);
        }
    }


    /**
     * Reuses the fragment tagged "ObraRex" when one exists, so a new intent does not
     * stack a second copy.
     */
    private void updateFragment() {
        LogUtil2.logInfo(TAG, "updateFragment");
        // activityContext must already be set. The support manager here is the one that holds the
        // "ObraRex" fragment.
        fragmentManager = activityContext.getSupportFragmentManager();
        String fragmentTag = "ObraRex";
        ObraRexFragment fragment =
                (ObraRexFragment) fragmentManager.findFragmentByTag(fragmentTag);
        // A new fragment takes the current rotation, entrance, package and name. An existing
        // fragment has its old listener detached and is reset with those values only when
        // isVisible is false, so a visible fragment keeps its current content.
        if (fragment == null) {
            fragment = ObraRexFragment.newInstance(rotationState, entrance, appPackage, appName);
        } else {
            fragment.setPageListener(null);
            if (!isVisible) {
                fragment.resetWithArguments(rotationState, entrance, appPackage, appName);
            }
        }
        // The listener is set on both new and reused fragments. It reads entrance from the
        // activity field when a callback fires, not when the listener is set.
        fragment.setPageListener(new ObraRexFragment.PageActionListener() {
            @Override
            public void onResultPageOpened() {
                LogUtil2.logInfo(TAG, "onEnterBilingualContrastActivity: " + entrance);
                try {
                    // Starts the service with typeName "Levitation_ball", then reports a contrast
                    // page event. If starting the service throws, the report and the exit callback
                    // below are both skipped and the error is logged.
                    Intent intent = new Intent(activityContext, GlobalTranslateService.class);
                    intent.putExtra("typeName", "Levitation_ball");
                    startForegroundService(intent);
                    PageReporter.reportPageEvent("contrast", "global_translation");
                    // This callback is registered only after the result page opens. Firing it
                    // sends "exit" to the service and clears the callback, so it holds this
                    // activity no longer than the result page lives.
                    CallbackDispatcher.getInstance().setCallback(new DispatchCallback() {
                        @Override
                        public void onCallback() {
                            try {
                                Intent intent = new Intent(activityContext, GlobalTranslateService.class);
                                intent.putExtra("typeName", "exit");
                                startForegroundService(intent);
                                CallbackDispatcher.getInstance().clearCallback();
                            } catch (Exception e) {
                                LogUtil2.logError(TAG, e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil2.logError(TAG, e.getMessage());
                }
            }

            @Override
            public void onBackClicked() {
                LogUtil2.logInfo(TAG, "onExited entrance: " + entrance);
                ReportTracker.reportAppLaunch("local_translation", "return", null);
                // Only entrance "overall_translation" restarts the service, with no typeName
                // extra, after clearing AppTranslator.previousActivity. A null or empty entrance
                // only reports the return event.
                if (!TextUtils.isEmpty(entrance)) {
                    if (entrance.equals("overall_translation")) {
                        if (activityContext == null) {
                            LogUtil2.logError(TAG, "mCx is null");
                            return;
                        }
                        try {
                            LogUtil2.logDebug(TAG, "restart global translation service");
                            AppTranslator.previousActivity = null;
                            Intent intent = new Intent(activityContext, GlobalTranslateService.class);
                            activityContext.startForegroundService(intent);
                        } catch (Exception e) {
                            LogUtil2.logError(TAG, e.getMessage());
                        }
                    }
                }
            }

        });
        // A fragment that is already added or shows a result is not added again, so its content
        // is not recreated. It still receives the new listener above.
        if (fragment.hasResult() || fragment.isAdded()) {
            return;
        }
        // commitAllowingStateLoss lets the add go through even after instance state was saved, for
        // example when a new intent arrives while the activity is stopped.
        fragmentManager.beginTransaction().add(fragmentContainer.getId(),
                fragment, fragmentTag).commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        // finish runs first and the super method is never called. For entrance
        // "overall_translation" the service is restarted and the scale-alpha exit animation is
        // applied. Both steps are skipped if starting the service throws.
        finish();
        if (!TextUtils.isEmpty(entrance)) {
            if (entrance.equals("overall_translation")) {
                try {
                    Intent intent = new Intent(this, GlobalTranslateService.class);
                    startForegroundService(intent);
                    overridePendingTransition(R.anim.anim_scale_alpha_out, R.anim.anim_exit_scale_alpha_out);
                } catch (Exception e) {
                    LogUtil2.logError(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil2.logInfo(TAG, "onConfigurationChanged --->");
        // Re-applies the fullscreen rule for the new rotation. The fragment is not rebuilt here.
        applyScreenOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearFragmentCache();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Every field is overwritten from the new intent, and missing extras give 0, null or
            // false. isVisible is read only here, so during first setup it keeps its default false
            // and any fragment found there is reset.
            rotationState = intent.getIntExtra("orientation", 0);
            entrance = intent.getStringExtra("entrance");
            appPackage = intent.getStringExtra("app");
            appName = intent.getStringExtra("app_name");
            isVisible = intent.getBooleanExtra("isVisible", false);
            applyScreenOrientation();
            updateFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Elapsed time since the last onResume. For example, resumed at 10,000 ms and stopped at
        // 13,500 ms reports 3,500 ms under local_translation.
        long durationMillis = System.currentTimeMillis() - startTimeMillis;
        ReportTracker.reportDuration("local_translation", durationMillis);
    }

    @Override
    public void setupSystemUi() {
        // Window and navigation flags are set first, then ImmersionBar is configured with a
        // transparent bar, a non-dark status font and the color_ff333333 bar color.
        setupWindowFlags();
        hideNavigationBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .transparentBar()
                .barColor(R.color.color_ff333333)
                .init();
    }


    @SuppressLint("SecDev_Intent_02_2")
    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        // Stretches the window to match its parent in both dimensions before the views and extras
        // are read.
        WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wmLayoutParams);
        // activityContext and fragmentContainer must be assigned before applyScreenOrientation
        // and updateFragment, which both use them.
        activityContext = this;
        fragmentContainer = findViewById(R.id.content);
        Intent intent = getIntent();
        // A missing orientation extra defaults to 0, which equals Surface.ROTATION_0 and so allows
        // fullscreen in applyScreenOrientation.
        rotationState = intent.getIntExtra("orientation", 0);
        entrance = intent.getStringExtra("entrance");
        appPackage = intent.getStringExtra("app");
        appName = intent.getStringExtra("app_name");
        applyScreenOrientation();
        updateFragment();
    }

    @Override
    protected boolean isSplitScreenEnabled() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_partial_translation;
    }

}
