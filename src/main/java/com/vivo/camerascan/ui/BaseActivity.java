/*
 * Hosts a portrait, full-screen screen whose work is done by an ActivityController. The window is
 * set up and the system bars are hidden in onCreate, and the bars are hidden again on resume. The
 * controller is built when a container is attached through attachContainer, or on the first new
 * intent if none exists yet. After that, new intents are passed to the controller, and onDestroy
 * releases it. An intent whose "lanucher" extra is "ai_double" can add wake and
 * show-over-lock-screen flags when DeviceUtils allows it. Results for the two known request codes
 * either finish the activity or post an event on RxBus.
 */
package com.vivo.camerascan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.m;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.camerascan.AnimResources;
import com.vivo.camerascan.controller.ActivityController;
import com.vivo.camerascan.engine.rx.RxBus;
import com.vivo.camerascan.engine.rx.event.ExitEvent;
import com.vivo.camerascan.engine.rx.event.FinishEvent;
import com.vivo.camerascan.utils.DeviceUtils;
import com.vivo.camerascan.utils.Logger;
import com.vivo.camerascan.utils.StartupTimer;
import com.vivo.camerascan.utils.StorageChecker;
import com.vivo.camerascan.utils.WindowUtils;
import com.vivo.framework.android.support.v4.app.BaseFragmentActivity;

public class BaseActivity extends BaseFragmentActivity {
    static {
        m.a(true);
    }

    private static final String LOG_TAG = "BaseActivity";
    /**
     * Set only by attachContainer, so getContainer returns null before that call.
     */
    private ViewGroup contentContainer;
    // Extra Flags.
    private static int extraWindowFlags;

    static {
        // Combines keep-screen-on, show-when-locked and turn-screen-on. They are added only for an
        // "ai_double" launch and only when DeviceUtils.allowsWakeFlags agrees, either in
        // setupWindow or in onNewIntent.
        extraWindowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
    }

    /**
     * Null until attachContainer or onNewIntent creates it; startController releases any previous
     * instance before replacing it, and onDestroy releases the last one.
     */
    private ActivityController scanController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not forwarded, so the superclass starts without restoring anything
        // from an earlier instance.
        super.onCreate(null);
        Logger.i(LOG_TAG, "[onCreate] activity onCreate");
        // Runs before any content is added to the window, which requestWindowFeature inside
        // setupWindow depends on.
        setupWindow();
        hideSystemUi();
        //用时长统计，Activity的onCreate时长统计
        StartupTimer.getInstance().setStartTime(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(LOG_TAG, "[onResume] activity onResume");
        // Re-applies the hidden system bars on every resume unless DeviceUtils.keepsSystemUi says
        // the device keeps them.
        if (!DeviceUtils.keepsSystemUi()) {
            hideSystemUi();
        }
        // Paired with setActive(this, false) in onPause, so the window is marked active only
        // between resume and pause.
        WindowUtils.setActive(this, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(LOG_TAG, "[onPause]  activity onPause");
        WindowUtils.setActive(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(LOG_TAG, "[onStop]  activity onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(LOG_TAG, "[onDestroy]  activity onDestroy");
        if (scanController != null) {
            scanController.release();
        }
    }

    /**
     * May return null until attachContainer or onNewIntent has created the controller.
     */
    public ActivityController getScanController() {
        return scanController;
    }

    public ViewGroup getContainer() {
        return contentContainer;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered as a jovi transition are ignored
        if (intent == null || intent.getBooleanExtra("jovi_trans", false)) {
            return;
        }
        // Replacing the stored intent lets later getIntent calls, isDoubleLaunch included, read
        // this intent's extras.
        setIntent(intent);
        // The first delivered intent starts a new controller; any later one is handed to the
        // controller that is already running.
        if (scanController == null) {
            scanController = new ActivityController(this);
            scanController.start();
        } else {
            scanController.handleIntent(intent);
            // In overlay mode an "ai_double" intent arriving here gets the same wake flags that
            // setupWindow adds at creation.
            if (scanController.isOverlayMode()) {
                String lanucher = "";
                if (intent != null) {
                    lanucher = intent.getStringExtra("lanucher");
                }
                if (lanucher != null && "ai_double".equals(lanucher)
                        && DeviceUtils.allowsWakeFlags(getApplicationContext())) {
                    getWindow().addFlags(extraWindowFlags);
                }
            }
        }
    }

    /**
     * Always builds a fresh controller and releases any existing one first, so repeated
     * attachContainer calls leave exactly one.
     */
    private void startController() {
        if (scanController != null) {
            scanController.release();
        }
        scanController = new ActivityController(this);
        scanController.start();
    }

    /**
     * Set full screen and add extra flags.
     */
    private void setupWindow() {
        Window w = getWindow();
        if (w != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, under the
            // status and navigation bars.
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (DeviceUtils.allowsWakeFlags(getApplicationContext()) && isDoubleLaunch()) {
                getWindow().addFlags(extraWindowFlags);
            }

            WindowUtils.applyWindowStyle(w, 0);
        }
        // Forces portrait; the check skips setRequestedOrientation when portrait is already
        // requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Fullscreen style.
     */
    private void hideSystemUi() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        // The three layout flags let content sit behind the bars, and SYSTEM_UI_FLAG_FULLSCREEN
        // hides the status bar. No immersive flag is set, so the bars can come back, and onResume
        // hides them again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The field is set before the controller is built, so getContainer already returns this
     * container while the controller is constructed and started.
     */
    public void attachContainer(ViewGroup container) {
        this.contentContainer = container;
        startController();
        applyExitTransition();
    }

    /**
     * 退出动画
     */
    private void applyExitTransition() {
        // No transition in overlay mode or without a controller; when called from attachContainer
        // a controller has just been created.
        if (scanController == null || scanController.isOverlayMode()) {
            return;
        }
        overridePendingTransition(AnimResources.blur_enter_short_anim, AnimResources.exit_alpha_anim);
    }


    /**
     * True only when the current intent's "lanucher" extra equals "ai_double"; a null intent or a
     * missing extra gives false.
     */
    public boolean isDoubleLaunch() {
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            String lanucher = intent.getStringExtra("lanucher");
            if (lanucher != null && "ai_double".equals(lanucher)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: request 1008 with RESULT_OK and finish_type -1 posts FinishEvent, and the same
        // result for 1009 posts ExitEvent. A finish_type of 0, or no such extra since it defaults
        // to 0, finishes the activity. Any other value, a non-OK result or null data does nothing.
        switch (requestCode) {
            case 1008:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final int action = data.getIntExtra("finish_type", 0);
                    if (action == -1) {
                        RxBus.getInstance().post(new FinishEvent());
                    } else if (action == 0) {
                        finish();
                    }
                }
                break;
            case 1009:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final int action = data.getIntExtra("finish_type", 0);
                    if (action == -1) {
                        RxBus.getInstance().post(new ExitEvent());
                    } else if (action == 0) {
                        finish();
                    }
                }
                break;
            // For any other request code the activity finishes when storage is low, whatever the
            // result code.
            default:
                if (StorageChecker.isLowOnSpace()) {
                    Logger.w(LOG_TAG, "[onActivityResult]  onActivityResult: lack of space");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {// 点击返回按键的时候
        // The transition is set after super.onBackPressed, which may already have finished the
        // activity, so it replaces the default exit animation.
        super.onBackPressed();
        applyBackTransition();
    }

    /**
     * 应用返回动画
     */
    protected void applyBackTransition() {
        // Uses the same enter and exit animations as applyExitTransition, but without its
        // overlay-mode check.
        overridePendingTransition(AnimResources.blur_enter_short_anim, AnimResources.exit_alpha_anim);
    }
}
