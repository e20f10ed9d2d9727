/*
 * Builds and shows a custom toast: create assembles a VToastView with text and icon, and the
 * constructor sets up a ToastWindowPresenter that holds gravity, offsets, duration and display id.
 * show passes that presenter to ToastService.enqueueToast as a ToastWindowCallback; when
 * onWindowTokenAttached runs, the view is shown on the main thread through VToastPresenter, and
 * ToastListenerDispatcher posts show and hide events to the listener list. The vertical offset
 * depends on ROM version, screen size, orientation, freeform-window size and the bottom inset, and
 * is recomputed when the view reports an orientation change. needSmallHeight is static, so all
 * instances share it.
 */
package com.torviria.widget.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Toast;

import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;

import responsive.grid.DeviceChecker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VToastWindow {
    /**
     * Raw duration passed to create; presenter.duration holds the derived milliseconds.
     */
    private int durationType;
    /** The toast content view. */
    private View view;
    private Context context;
    /**
     * Each event is posted to the handler, so listeners run on that handler's thread rather than
     * the caller's.
     */
    public static class ToastListenerDispatcher implements ToastStateListener {
        private Handler handler;

        @Override
        public void onShow() {
            this.handler.post(new Runnable() {
                public void run() {
                    // The list is the one VToastWindow created, not a copy, so whatever it holds
                    // when the runnable runs is notified.
                    Iterator iterator = ToastListenerDispatcher.this.listeners.iterator();

                    while(iterator.hasNext()) {
                        ToastListener listener = (ToastListener)iterator.next();
                        listener.onShow();
                    }

                }
            });
        }

        @Override
        public void onHide() {
            this.handler.post(new Runnable() {
                public void run() {
                    Iterator iterator = ToastListenerDispatcher.this.listeners.iterator();

                    while(iterator.hasNext()) {
                        ToastListener listener = (ToastListener)iterator.next();
                        listener.onHide();
                    }

                }
            });
        }

        private List<ToastListener> listeners;

        ToastListenerDispatcher(List<ToastListener> listeners, Handler handler) {
            this.handler = handler;
            this.listeners = listeners;
        }
    }
    /**
     * Only on API 30 and above: recomputes the y offset and applies it with updateViewLayout;
     * below API 30 nothing changes. The view's layout params must be WindowManager.LayoutParams.
     */
    private void updateViewPosition(VToastView view){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager.LayoutParams  mParams = (WindowManager.LayoutParams) view.getLayoutParams();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowMetrics mWindowMetrics = windowManager.getCurrentWindowMetrics();
            WindowInsets windowInsets = mWindowMetrics.getWindowInsets();
            // Precedence groups this as (non-Application context and navBarIgnored) or type above
            // TYPE_APPLICATION_OVERLAY; either case adds the bottom inset, e.g. offset 40 plus
            // inset 126 gives y = 166.
            if (!(context instanceof Application) && this.navBarIgnored || mParams.type > WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY){
                mParams.y = computeYOffset() + windowInsets.getSystemWindowInsetBottom();
            } else {
                mParams.y = computeYOffset();
            }
            WindowManager windowManagerNew = getWindowManager(view);
            windowManagerNew.updateViewLayout(view, mParams);
        }
    }
    /**
     * Returns null when context is null.
     */
    private WindowManager getWindowManager(View view){
        WindowManager windowManager = null;
        if (context != null){
            windowManager = context.getSystemService(WindowManager.class);
        }
        return windowManager;
    }
    private WindowManager windowManager;
    private Binder windowToken;
    private VToastPresenter toastController;
    private final List<ToastListener> listeners;
    /**
     * Static, so a small-height report from any toast view affects the offsets computed by every
     * instance.
     */
    private static boolean needSmallHeight = false;
    /**
     * Per-toast state plus the main-thread show and hide logic handed to ToastService as the
     * callback.
     */
    public static class ToastWindowPresenter implements ToastWindowCallback {
        @Override
        public void onWindowTokenAttached(IBinder token) {
            // With bindToApp set, the presenter's own windowToken (the activity decor token
            // assigned in show, or null otherwise) replaces the supplied token.
            final IBinder binderToken = bindToApp ? windowToken : token;
            runOnMainThread(new Runnable() {
                public void run() {
                    dispatchShow(binderToken);
                }
            });
        }

        @Override
        public void onShow() {
            attachView();
        }

        @Override
        public void onHide() {
            handleHide();
            // Clearing view means handleShow does nothing until show assigns a view again.
            this.view = null;
        }

        /**
         * Hides on the main thread, then cancels this toast in ToastService by package name and
         * token.
         */
        public void hideAsync() {
            runOnMainThread(new Runnable() {
                public void run() {
                    ToastWindowPresenter.this.handleHide();
                    ToastWindowPresenter.this.view = null;
                    ToastService.getInstance().cancelToast(ToastWindowPresenter.this.packageName, ToastWindowPresenter.this.token);
                }
            });
        }

        /**
         * Runs inline when already on the main looper, otherwise posts to a new main-thread
         * handler, so the runnable may run after this call returns.
         */
        private void runOnMainThread(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }

        }

        private void dispatchShow(IBinder token) {
            this.handleShow(token);
        }

        /**
         * On ROM 16 or later plays the exit animation on the view currently shown, if any; older
         * ROMs do nothing here.
         */
        public void attachView() {
            if (RomVersionUtils.isRomAtLeast16(context)) {
                if (shownView != null) {
                    controller.playExitAnimation(shownView, dispatcher);
                }

            }
        }

        /**
         * shownView is reset so the next handleShow accepts a view again.
         */
        public void handleHide() {
            TorviRiaLog.logInfo("VToast", "handleHide");
            this.controller.hide(dispatcher);
            this.shownView = null;
        }

        public void handleShow(IBinder windowToken) {
            boolean canShow = false;

            // Showing is skipped while this handler has pending messages with what 1 or 2; a view
            // equal to shownView is also skipped, so showing the same view twice without a hide in
            // between does nothing.
            if(!handler.hasMessages(1) && !handler.hasMessages(2)){
                canShow = view != shownView;
                TorviRiaLog.logInfo("VToast", "handleShow-canShow=" + canShow);
                if (this.view != null && this.view != this.shownView) {
                    this.shownView = this.view;
                    this.controller.show(this.view, this.token, windowToken, this.duration, this.gravity, this.xOffset, this.yOffset, this.animScale, this.alpha, dispatcher);
                }
            } else {
                TorviRiaLog.logError("VToast", "handleShowFailed");
            }
        }

        /**
         * Stores the flag that onWindowTokenAttached uses to choose the token, and forwards it to
         * the controller as its app-overlay setting.
         */
        public void setBindToApp(boolean isNavBarIgnored) {
            this.bindToApp = isNavBarIgnored;
            if (controller != null){
                controller.setAppOverlay(isNavBarIgnored);
            }
        }

        public void setWindowType(int type) {
            if (controller != null){
                controller.setWindowType(type);
            }
        }

        /**
         * shownView is the view last passed to controller.show and the one later animated out or
         * hidden.
         */
        private View shownView;
        private int displayId;
        private int gravity;
        private int xOffset;
        private float alpha;
        private float animScale;
        private WindowManager.LayoutParams params;
        private int duration;
        private View view;
        private Context context;
        private int yOffset;
        private Binder token;
        private String packageName;
        private Handler handler;
        private IBinder windowToken;
        private boolean bindToApp = false;
        private ToastListenerDispatcher dispatcher;
        private VToastPresenter controller;

        /**
         * Creates its own VToastPresenter and takes params from it, so the params type read in
         * show comes from this controller, not from VToastWindow.toastController.
         */
        public ToastWindowPresenter(Context context, String packageName, Binder token, List<ToastListener> listeners) {
            this.controller = new VToastPresenter(context, packageName);
            this.context = context;
            this.params = this.controller.getLayoutParams();
            this.packageName = packageName;
            this.token = token;
            // Main-looper handler used both for listener dispatch and for the pending-message
            // check in handleShow.
            this.handler = new Handler(Looper.getMainLooper(), null);
            this.dispatcher = new ToastListenerDispatcher(listeners, this.handler);
        }
    }

    /**
     * Listener with no-op defaults; subclasses override only the events they need.
     */
    public static abstract class ToastListener {
        public ToastListener() {
        }

        public void onShow() {
        }

        public void onHide() {
        }
    }
    /**
     * Same as create with no secondary text.
     */
    public static VToastWindow makeWithIcon(Context context, int resId, Drawable iconDrawable, CharSequence text, int duration) {
        return create(context, resId, iconDrawable, text, null, duration);
    }

    public void hide() {
        this.presenter.hideAsync();
    }

    /**
     * Differs from hide by also calling clearQueue on the shared ToastService instance.
     */
    public void cancel() {
        this.hide();
        ToastService.getInstance().clearQueue();
    }
    /**
     * Reflectively calls a hidden freeform-task method on the window manager service and returns
     * the first bundle, or null when the list is empty or any reflective step throws.
     */
    protected Bundle getFreeModeBundle(){
        Bundle returnBundle = null;
        try {
            Class windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerService = windowManagerGlobal.getDeclaredMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            Object invokeWindowManagerService = getWindowManagerService.invoke(windowManagerGlobal);
            Class windowManagerService = invokeWindowManagerService.getClass();

            Method vivoFreeformTasks = windowManagerService.getDeclaredMethod("getVivoFreeformTasks");
            vivoFreeformTasks.setAccessible(true);
            List<Bundle> mSmallFreeformInfo = (List<Bundle>) vivoFreeformTasks.invoke(invokeWindowManagerService);
            if (!CollectionUtils.isEmpty(mSmallFreeformInfo)){
                returnBundle = mSmallFreeformInfo.get(0);
            }
        } catch (Exception e) {
            TorviRiaLog.logDebug("VToast", "getFreeModeBundle error");
        }
        return returnBundle;
    }
    /**
     * Whether the screen is a small-width screen shown in landscape (or docked), excluding tablets.
     */
    private boolean isSmallScreenLandscape(Context context){
        boolean isSmallScreenLandscape = false;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) ;
        if (windowManager == null){
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        boolean isSmallestWidth = config.smallestScreenWidthDp < 600;
        boolean isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A portrait configuration still counts as landscape when the docked side reported for
        // this.context equals ROTATION_270.
        if (!isLandscape){
            isLandscape = DisplayUtils.getCurrentDockedSide(this.context) == Surface.ROTATION_270;
        }
        if (isSmallestWidth && isLandscape){
            // Tablets are excluded even when the smallest width is under 600dp.
            if (!DeviceUtils3.isTablet()){
                isSmallScreenLandscape = true;
            }
        }
        return isSmallScreenLandscape;
    }
    /**
     * Starts from the pre-16 dimension; on ROM 16+ it uses the small-window dimension for small
     * landscape, small height or a small freeform window on a non-large-screen device, otherwise a
     * dimension chosen by the bottom inset. Example: inset 126 and a nav-bar dimension of 200 on a
     * phone give 200 - 126 = 74. Below API 30 insets stay null, so the pre-16 value is kept.
     */
    private int computeYOffset(){
        int yOffset = 0;
        yOffset = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_toast_y_offset_rom13_5);
        if (RomVersionUtils.isRomAtLeast16(context)) {
            if ((isSmallScreenLandscape(context) || needSmallHeight || isFreeformSmallWindow()) && !DeviceChecker.isLargeScreenDevice(context)) {
                yOffset = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_toast_y_offset_small_rom16_0);
            } else {
                WindowInsets windowInsets = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Reads the windowManager field, so the constructor must assign it before
                    // calling this method.
                    WindowMetrics mWindowMetrics = windowManager.getCurrentWindowMetrics();
                    windowInsets = mWindowMetrics.getWindowInsets();
                }
                // A bottom inset above 70px means a navigation bar is shown
                if (windowInsets != null && windowInsets.getSystemWindowInsetBottom() > 70 ){
                    // On large screens with navBarIgnored false the dimension is used unchanged;
                    // otherwise the bottom inset is subtracted from it.
                    if (DeviceChecker.isLargeScreenDevice(context) && !navBarIgnored) {
                        yOffset = ResUtils.getDimensionPixelSizeRes(context
                                , R.dimen.torviria_toast_y_offset_with_navigation_bar_rom16_0);
                    }else {
                        yOffset = ResUtils.getDimensionPixelSizeRes(context
                                , R.dimen.torviria_toast_y_offset_with_navigation_bar_rom16_0) - windowInsets.getSystemWindowInsetBottom();
                    }
                }else if (windowInsets != null) {
                    if (DeviceChecker.isLargeScreenDevice(context) && !navBarIgnored) {
                        yOffset = ResUtils.getDimensionPixelSizeRes(context
                                , R.dimen.torviria_toast_y_offset_rom16_0);
                    }else {
                        yOffset = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_toast_y_offset_rom16_0) - windowInsets.getSystemWindowInsetBottom();
                    }
                }
            }
        }
        return yOffset;
    }
    public float getAnimScale(){
        return presenter.animScale;
    }

    /**
     * Small when screen height times the bundle's scale is at most 480dp in pixels; e.g. 2400 px ×
     * 0.5 = 1200 px against 480dp at density 3 (1440 px) counts as small.
     */
    protected boolean isFreeformSmallWindow() {
        boolean retunValue = false;
        Bundle bundle = getFreeModeBundle();
        if (bundle == null){
            return false;
        }
        // The value is cast from Object to float, so it must be a Float; a missing key throws
        // NullPointerException here.
        float mAnimationScale = (float) bundle.get("vivo_freeform_scale");
        float mTaskHeight = context.getResources().getDisplayMetrics().heightPixels * mAnimationScale;
        if ((int) mTaskHeight <= DimenUtils.dp2px(context, 480)) {
            retunValue = true;
        }
        return retunValue;
    }
    private boolean alwaysOnTop = false;
    /**
     * Also switches the window type to TYPE_APPLICATION_OVERLAY; the flag itself is passed to
     * ToastService in show.
     */
    @Deprecated
    public void setAlwaysOnTop(boolean always){
        this.alwaysOnTop = always;
        setWindowType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    /**
     * The values are read by handleShow, so calling this before show affects that display.
     */
    public void setGravityOffset(int gravity, int xOffset, int yOffset) {
        this.presenter.gravity = gravity;
        this.presenter.xOffset = xOffset;
        this.presenter.yOffset = yOffset;
    }

    public static VToastWindow makeText(Context context, CharSequence text, int duration) {
        return create(context, 0, null, text, null, duration);
    }
    /**
     * Text parts are set only when non-empty; iconDrawable wins over resId when both are given
     * because it is set last. LENGTH_SHORT maps to 2000 ms, any other value to 3500 ms.
     */
    public static VToastWindow create(Context context, int resId, Drawable iconDrawable, CharSequence text, CharSequence subText, int duration) {
        final VToastView view = new VToastView(context);
        if (!TextUtils.isEmpty(text)) {
            view.setMainText(text);
        }

        if (!TextUtils.isEmpty(subText)) {
            view.setSecondaryText(subText);
        }

        if (resId != 0) {
            view.setIcon(ResUtils.getDrawableRes(context, resId));
        }

        if (iconDrawable != null) {
            view.setIcon(iconDrawable);
        }
        final VToastWindow toast = new VToastWindow(context);
        toast.durationType = duration;
        toast.presenter.duration = duration == Toast.LENGTH_SHORT ? 2000 : 3500;
        toast.view = view;
        // The callback writes the static flag, so the latest report from any view wins.
        view.setNeedSmallHeightListener(new VToastView.NeedSmallHeightListener(){

            @Override
            public void onSmallHeightChanged(boolean needSmallHeightChanged) {
                needSmallHeight = needSmallHeightChanged;
            }
        });
        // Orientation changes reposition this toast's view via updateViewPosition.
        view.setOrientationChange(new VToastView.OrientationChangeListener(){
            @Override
            public void onOrientationChanged(int mLastRequestedOrientation) {
                toast.updateViewPosition(view);
            }
        });
        return toast;
    }

    /**
     * Order matters: windowManager must be set before computeYOffset, and durationType is still 0
     * (equal to Toast.LENGTH_SHORT) here, so duration starts at 2000 until create overwrites it.
     */
    public VToastWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.windowToken = new Binder();
        String packageName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? context.getOpPackageName() : context.getPackageName();
        // This controller is separate from the one the presenter creates for itself.
        this.toastController = new VToastPresenter(context, packageName);
        this.listeners = new ArrayList();
        this.presenter = new ToastWindowPresenter(context, packageName, this.windowToken, this.listeners);
        // ROM 16 or later anchors the toast at the bottom, older ROMs at the top.
        this.presenter.gravity = RomVersionUtils.isRomAtLeast16(this.context) ? Gravity.BOTTOM : Gravity.TOP;
        this.presenter.yOffset = computeYOffset();
        this.presenter.duration = this.durationType == Toast.LENGTH_SHORT ? 2000 : 3500;

        this.presenter.displayId = this.windowManager.getDefaultDisplay().getDisplayId();

    }

    /**
     * Affects later computeYOffset calls as well as the presenter's token choice and overlay
     * setting.
     */
    public void setNavBarIgnored(boolean isNavBarIgnored){
        this.navBarIgnored = isNavBarIgnored;
        presenter.setBindToApp(isNavBarIgnored);
    }
    private boolean navBarIgnored = false;

    /**
     * Copies the view into the presenter and, for an Activity context, records the decor view's
     * window token before queueing; that token is null if the decor view is not yet attached.
     */
    public void show() {
        this.presenter.view = this.view;

        if (this.context instanceof Activity) {
            this.presenter.windowToken = ((Activity)this.context).getWindow().getDecorView().getWindowToken();
        }
        ToastService.getInstance().enqueueToast(this.presenter, this.presenter.duration, this.presenter.displayId, this.presenter.token, this.presenter.packageName, RomVersionUtils.getMergedRomVersion(this.context), this.alwaysOnTop, this.presenter.params.type);
    }

    /**
     * Sets bindToApp and bindPackageName on the presenter's layout params by reflection; an empty
     * or null name clears the binding. Both fields are looked up before either is set, so a failed
     * lookup is logged and leaves the params unchanged.
     */
    public void bindToPackage(String packageName){
        WindowManager.LayoutParams params = this.presenter.params;
        Class paramClass = params.getClass();
        try {
            Field bindToApp = paramClass.getField("bindToApp");
            bindToApp.setAccessible(true);
            Field bindPackageName = paramClass.getField("bindPackageName");
            bindPackageName.setAccessible(true);
            if (TextUtils.isEmpty(packageName)){
                bindToApp.set(params, false);
                bindPackageName.set(params, null);
                TorviRiaLog.logDebug("VToast", "changeBindPackage remove bind success");
            }else{
                bindToApp.set(params, true);
                bindPackageName.set(params, packageName);
                Object bindProgressResult = bindToApp.get(params);
                Object bindProgressNameResult = bindPackageName.get(params);
                TorviRiaLog.logDebug("VToast", "changeBindPackage success-bindProgressResult=" + bindProgressResult +",bindProgressNameResult=" + bindProgressNameResult);
            }
        } catch (Exception e) {
            TorviRiaLog.logErrorException("VToast", "bindToProcess failed", e);
        }
    }
    /**
     * Set the type of the VToastWindow, which corresponds to the "type"
     * parameter in {@link WindowManager.LayoutParams}.
     */
    public void setWindowType(int type){
        // Delegated to the presenter, which forwards it to its controller when present.
        presenter.setWindowType(type);
    }
    private VToastWindow.ToastWindowPresenter presenter;
}
