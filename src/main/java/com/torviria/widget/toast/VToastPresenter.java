/*
 * Places a toast view into its own window and animates it in and out. The constructor prepares one
 * set of toast LayoutParams; showInternal fills them with gravity, offsets, margins and token,
 * adds the view through the WindowManager, announces it to accessibility and notifies the
 * listener. When RomVersionUtils.isRomAtLeast16 holds, the view stays hidden until its first
 * layout, then a fade, a spring scale and a reflective window deform play together; otherwise the
 * system toast window animation is used. hide removes the view, releases the window token through
 * ToastService and asks the service to show its next queued toast.
 */
package com.torviria.widget.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Toast;

import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.NavBarUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.RomVersionUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import spring.SpringInterpolator;

public class VToastPresenter {
    /**
     * The view currently shown; set by showInternal and cleared by removeToastView.
     */
    private View toastView;
    /**
     * Passed to ToastService.hideToast as the client token, so it must be the same IBinder object
     * used as clientToken when the toast was enqueued, or the lookup finds nothing.
     */
    private IBinder windowToken;
    /**
     * Changes how applyLayoutParams adjusts the vertical offset; see setAppOverlay.
     */
    private boolean appOverlay;
    private WindowManager.LayoutParams layoutParams;
    private String packageName;
    private Resources resources;
    /**
     * Held weakly so the presenter does not keep the context alive; once it is cleared,
     * resolveContext falls back to the view's context.
     */
    private WeakReference<Context> contextRef;
    private static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.67f, 0f, 0.33f, 1f);
    private static final PathInterpolator SMOOTH_INTERPOLATOR = new PathInterpolator(0.3f, 0.2f, 0.6f, 1.0f);
    public VToastPresenter(Context context, String packageName) {
        this.contextRef = new WeakReference<>(context);
        this.packageName = packageName;
        this.resources = context.getResources();
        // packageName must already be assigned here, because createLayoutParams copies it into
        // bindPackageName.
        this.layoutParams = createLayoutParams(context);
        this.packageName = packageName;
    }
    /**
     * Sends an event only when accessibility and touch exploration are both on; the anchor view
     * fills in its content, and the event carries Toast's class name and the given package.
     */
    private void announceToAccessibility(Context context, View anchorView, String packageName) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            event.setClassName(Toast.class.getName());
            event.setPackageName(packageName);
            anchorView.dispatchPopulateAccessibilityEvent(event);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    private void addToastView() {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VToastPresenter", "addToastView");
        }
        WindowManager windowManager = getWindowManager(toastView);
        if (windowManager == null) {
            TorviRiaLog.logDebug("VToastPresenter", "addToastView failed result=(windowManager = null)");
            return;
        }
        // Removing an already attached view first lets the same view be added again instead of the
        // window manager rejecting a second add.
        if (toastView.getParent() != null) {
            windowManager.removeView(toastView);
        }
        try {
            windowManager.addView(toastView, layoutParams);
            if(RomVersionUtils.isRomAtLeast16(contextRef.get()) )
            {
                // Stay hidden until laid out, then set the pivot and play the enter animation
                toastView.setVisibility(View.GONE);
                // The listener removes itself after its first run with a live view, so pivot setup
                // and the enter animation happen once per add.
                toastView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (toastView != null) {
                            toastView.setVisibility(View.VISIBLE);
                            if(toastView instanceof VToastView) {
                                // Pivot X is half of the first width that fits: gridWidth when
                                // narrower than the view, else the view width when narrower than
                                // the screen, else the screen width. Example: grid 600, view 800,
                                // screen 1080 gives a pivot of 300.
                                int gridWidth =  ((VToastView)toastView).updateWidth();
                                int toastWidth = toastView.getWidth();
                                int screenWidth = DeviceUtils3.getScreenWidth(toastView.getContext());
                                if(gridWidth < toastWidth)
                                {
                                    toastView.setPivotX(gridWidth * 0.5f);
                                }
                                else if(toastWidth < screenWidth)
                                {
                                    toastView.setPivotX(toastWidth * 0.5f);
                                }
                                else
                                {
                                    toastView.setPivotX(screenWidth * 0.5f);
                                }
                            }
                            else
                            {
                                toastView.setPivotX(toastView.getWidth() * 0.5f);
                            }
                            toastView.setPivotY(toastView.getHeight() * 0.5f);
                            playEnterAnimation(toastView);
                            toastView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
            TorviRiaLog.logInfo("VToastPresenter", "addToastView successful");
        } catch (WindowManager.BadTokenException e) {
            TorviRiaLog.logError("VToastPresenter", "BadTokenException Error while attempting to show toast from " + packageName);
        }
    }
    

    /**
     * Resolves START/END gravity with the current layout direction, then writes position, margins,
     * package and token into params in place.
     */
    private void applyLayoutParams(Context context, WindowManager.LayoutParams params, IBinder token, int duration, int gravity, int xOffset, int yOffset, float horizontalMargin, float verticalMargin, boolean skipWindowFlags) {
        int absoluteGravity = Gravity.getAbsoluteGravity(gravity, resources.getConfiguration().getLayoutDirection());
        params.gravity = absoluteGravity;
        // FILL gravity on an axis gives the window full weight along that axis.
        if ((absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            params.horizontalWeight = 1.0f;
        }
        if ((absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            params.verticalWeight = 1.0f;
        }
        params.x = xOffset;
        if(RomVersionUtils.isRomAtLeast16(context) ){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowInsets windowInsets = windowManager.getCurrentWindowMetrics().getWindowInsets();
                // && binds tighter than ||: the inset is added for an appOverlay presenter built
                // with a non-Application context, or for any window type above
                // TYPE_APPLICATION_OVERLAY.
                if(!(context instanceof Application) && appOverlay || params.type > WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                {
                    // Lift the toast above the bottom system inset
                    yOffset += windowInsets.getSystemWindowInsetBottom();
                }
            }
        }
        else
        {
            // Non-overlay toasts clamp yOffset at 0; types up to TYPE_APPLICATION_OVERLAY first
            // subtract the navigation bar height. Example: yOffset 200 with a 130 px bar gives 70,
            // yOffset 100 gives 0.
            if(!appOverlay) {
                if(params.type > WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                {
                    yOffset = Math.max(0, yOffset);
                }
                else
                {
                    yOffset = Math.max(0, yOffset - NavBarUtils.getNavBarHeight(context));
                }
            }
        }
        params.y = yOffset;
        params.horizontalMargin = horizontalMargin;
        params.verticalMargin = verticalMargin;
        params.packageName = context.getPackageName();
        params.token = token;
        // Custom toasts drop only the system toast animation; show passes false, so only direct
        // showInternal callers can request this.
        if (skipWindowFlags && params.windowAnimations == android.R.style.Animation_Toast) {
            params.windowAnimations = 0;
        }
    }

    /**
     * Built once per presenter; showInternal later overwrites position and token on the same
     * object.
     */
    private WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        // The system toast animation is set only when the code-driven enter animation in
        // addToastView does not run.
        if(!RomVersionUtils.isRomAtLeast16(context) ) {
            params.windowAnimations = android.R.style.Animation_Toast;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            params.setFitInsetsIgnoringVisibility(true);
        }
        params.setTitle("Toast");
        // ToastService.showNextToast maps a record flags value of 664 to TYPE_TOAST.
        params.flags = 664;
        // Bind the toast window to this app's process through hidden LayoutParams fields
        Class localClass = params.getClass();
        // getField sees only public fields, so where they are absent the exception is logged and
        // the params are returned unbound.
        try {
            Field bindToAppField = localClass.getField("bindToApp");
            bindToAppField.setAccessible(true);
            bindToAppField.set(params, Boolean.TRUE);

            Field bindPackageNameField = localClass.getField("bindPackageName");
            bindPackageNameField.setAccessible(true);
            bindPackageNameField.set(params, packageName);
            Object bindProgressResult = bindToAppField.get(params);
            Object bindProgressNameResult = bindPackageNameField.get(params);
            TorviRiaLog.logError("VToastPresenter", "bindToProcess success-bindProgressResult=" + bindProgressResult+",bindProgressNameResult="+bindProgressNameResult);
        } catch (Exception e) {
            TorviRiaLog.logErrorException("VToastPresenter", "bindToProcess failed", e);
        }
        return params;
    }


    /**
     * Prefers the constructor's context, then the view's; returns null only when both are
     * unavailable.
     */
    private Context resolveContext(View toastView) {
        if (contextRef != null && contextRef.get() != null) return contextRef.get();
        return (toastView != null) ? toastView.getContext() : null;
    }

    private WindowManager getWindowManager(View toastView) {
        Context ctx = resolveContext(toastView);
        return (ctx != null) ? ctx.getSystemService(WindowManager.class) : null;
    }

    /**
     * Calls a public method by name if the target's class has it; a missing method or any failure
     * during the call is silently ignored, so the deform calls do nothing where the platform lacks
     * them.
     */
    private void invokeReflective(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        Class<?> clazz = target.getClass();
        Method method;
        try {
            method = clazz.getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            return;
        }
        try {
            method.invoke(target, args);
        } catch (Exception ignored) {
        }
    }

    private static void applyFadeInFrame(View view, ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        DeviceUtils2.applyAlphaEffect(view, alpha);
        view.setAlpha(alpha);
    }

    private static void applyScaleInFrame(View view, ValueAnimator animator) {
        float scale = (float) animator.getAnimatedValue();
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Skips frames while the view has no ViewRootImpl. The animated int goes into the alpha
     * parameter of setWindowDeformParams, with fixed x 2, y 0 and zero scales and radius.
     */
    private void applyEnterDeformFrame(View view, ValueAnimator animator) {
        if (view.getViewRootImpl() == null) return;
        ViewRootImpl viewRootImpl = view.getViewRootImpl();
        int offset = (int) animator.getAnimatedValue();
        int x = 2, y = 0;
        float deformScaleX = 0.0f, deformScaleY = 0.0f, radius = 0.0f;
        setWindowDeformParams(viewRootImpl, x, y, deformScaleX, deformScaleY, offset, radius);
    }

    private static void applyFadeOutFrame(View view, ValueAnimator animator) {
        float alpha = (float) animator.getAnimatedValue();
        DeviceUtils2.applyAlphaEffect(view, alpha);
        view.setAlpha(alpha);
    }

    private static void applyScaleOutFrame(View view, ValueAnimator animator) {
        float scale = (float) animator.getAnimatedValue();
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Same as the enter frame; only the animated range differs (0 to 70 here, 20 to 0 on enter).
     */
    private void applyExitDeformFrame(View view, ValueAnimator animator) {
        if (view.getViewRootImpl() == null) return;
        ViewRootImpl viewRootImpl = view.getViewRootImpl();
        int offset = (int) animator.getAnimatedValue();
        int x = 2, y = 0;
        float deformScaleX = 0.0f, deformScaleY = 0.0f, radius = 0.0f;
        setWindowDeformParams(viewRootImpl, x, y, deformScaleX, deformScaleY, offset, radius);
    }

    /**
     * Argument order and primitive types must match the looked-up method exactly, or getMethod
     * fails and the call is skipped.
     */
    private void setWindowDeformParams(ViewRootImpl viewRootImpl, int x, int y, float pivotDeformScaleX, float pivotDeformScaleY, int alpha, float borderRadius) {
        Class<?>[] paramTypes = new Class<?>[]{int.class, int.class, float.class, float.class, int.class, float.class};
        Object[] args = new Object[]{x, y, pivotDeformScaleX, pivotDeformScaleY, alpha, borderRadius};
        invokeReflective(viewRootImpl, "setWindowDeformParams", paramTypes, args);
    }

    /**
     * Must run before show, because applyLayoutParams compares this type with
     * TYPE_APPLICATION_OVERLAY and addView creates the window with it.
     */
    public void setWindowType(int windowType) {
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VToastPresenter", "setWindowType:" + windowType);
        }
        if (layoutParams != null) {
            layoutParams.type = windowType;
        }
    }

    public void show(View view, IBinder windowToken, IBinder token, int duration, int gravity, int xOffset, int yOffset,
                     float horizontalMargin, float verticalMargin, ToastStateListener stateListener) {
        showInternal(view, windowToken, token, duration, gravity, xOffset, yOffset, horizontalMargin, verticalMargin, false, stateListener);
    }

    /**
     * view becomes the shown view and windowToken is kept for later release, while token becomes
     * the window's LayoutParams token. Without a context nothing is added and the listener is not
     * called; otherwise onShow runs after addToastView returns, even when the add failed and was
     * only logged.
     */
    public void showInternal(View view, IBinder windowToken, IBinder token, int duration, int gravity, int xOffset, int yOffset,
                     float horizontalMargin, float verticalMargin, boolean isCustomToast, ToastStateListener stateListener) {
        this.toastView = view;
        this.windowToken = windowToken;
        Context context = resolveContext(view);
        if (context == null) {
            TorviRiaLog.logError("VToastPresenter", "show-context is null");
            return;
        }
        applyLayoutParams(context, layoutParams, token, duration, gravity, xOffset, yOffset, horizontalMargin,
                verticalMargin, isCustomToast);
        // A VToastView gets its attach listener and an elevation of 30 before being added.
        if(view instanceof VToastView && RomVersionUtils.isRomAtLeast16(context)) {
            ((VToastView) view).addWindowAttachListener();
            toastView.setElevation(30f);
        }
        addToastView();
        announceToAccessibility(context, toastView, packageName);
        if (stateListener != null) {
            stateListener.onShow();
        }
    }

    /**
     * Fades from 0 to 1 over 200 ms, scales from 0.9 to 1 over the spring interpolator's own
     * duration, and lowers the deform value from 20 to 0 over 150 ms, all started together; the
     * pivot must be set first, as addToastView does.
     */
    public void playEnterAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        SpringInterpolator scaleInterpolator = (SpringInterpolator) createSpringInterpolator(0.55f, 0, 1);
        scaleInterpolator.setMode(0);

        PathInterpolator fadeInterpolator = new PathInterpolator(0f, 0f, 0.3f, 1f);
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(0f, 1f);
        fadeAnim.setDuration(200);
        fadeAnim.setInterpolator(fadeInterpolator);
        fadeAnim.addUpdateListener(animator -> applyFadeInFrame(view, animator));

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.9f, 1f);
        scaleAnim.setDuration((long) scaleInterpolator.getDuration());
        scaleAnim.setInterpolator(scaleInterpolator);
        scaleAnim.addUpdateListener(animator -> applyScaleInFrame(view, animator));

        PathInterpolator deformInterpolator = new PathInterpolator(0f, 0f, 0.5f, 1f);
        ValueAnimator deformAnim = ValueAnimator.ofInt(20, 0);
        deformAnim.setInterpolator(deformInterpolator);
        deformAnim.setDuration(150);
        deformAnim.addUpdateListener(animator -> applyEnterDeformFrame(view, animator));

        set.playTogether(fadeAnim, scaleAnim, deformAnim);
        set.start();
        // On end the window deform is stopped reflectively if the view is still attached.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (view.getViewRootImpl() != null) {
                    invokeReflective(view.getViewRootImpl(), "stopWindowDeform", new Class<?>[]{}, new Object[]{});
                }
            }
        });
    }

    /**
     * Mirrors the enter animation with a softer spring (damping 0.35): fade from 1 to 0 and deform
     * from 0 to 70 over 350 ms, scale from 1 to 0.9. The view is not removed here; removeToastView
     * does that.
     */
    public void playExitAnimation(View view, ToastStateListener dismissCallback) {
        AnimatorSet set = new AnimatorSet();
        SpringInterpolator scaleInterpolator = (SpringInterpolator) createSpringInterpolator(0.35f, 0, 1);
        scaleInterpolator.setMode(0);

        PathInterpolator fadeInterpolator = new PathInterpolator(0.23f, 0.16f, 0.34f, 1f);
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(1f, 0f);
        fadeAnim.setDuration(350);
        fadeAnim.setInterpolator(fadeInterpolator);
        fadeAnim.addUpdateListener(animator -> applyFadeOutFrame(view, animator));

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.9f);
        scaleAnim.setDuration((long) scaleInterpolator.getDuration());
        scaleAnim.setInterpolator(scaleInterpolator);
        scaleAnim.addUpdateListener(animator -> applyScaleOutFrame(view, animator));

        PathInterpolator deformInterpolator = new PathInterpolator(0.4f, 0.1f, 0.4f, 1f);
        ValueAnimator deformAnim = ValueAnimator.ofInt(0, 70);
        deformAnim.setInterpolator(deformInterpolator);
        deformAnim.setDuration(350);
        deformAnim.addUpdateListener(animator -> applyExitDeformFrame(view, animator));

        set.playTogether(fadeAnim, scaleAnim, deformAnim);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view.getViewRootImpl() != null) {
                    invokeReflective(view.getViewRootImpl(), "stopWindowDeform", new Class<?>[]{}, new Object[]{});
                }
            }
        });
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Springs from 0 to 1 with the given damping ratio, stiffness and initial velocity; callers
     * read getDuration from it to size their scale animators.
     */
    public Interpolator createSpringInterpolator(float dampRatio, float stiffness, int initialVelocity) {
        SpringInterpolator interpolator = new SpringInterpolator(0, 1, dampRatio, stiffness, initialVelocity);
        interpolator.setValueThreshold(0.000001f);
        return interpolator;
    }

    /**
     * Order matters: view and token are released first, then the listener hears onHide, then the
     * service shows whatever record is at its queue head.
     */
    public void hide(ToastStateListener stateListener) {
        removeToastView();
        if (stateListener != null) {
            stateListener.onHide();
        }
        ToastService.getInstance().showNextToast();
    }

    /**
     * removeViewImmediate detaches synchronously and failures are logged. The token release runs
     * whether or not a view was attached, and clearing both fields makes a repeated call skip the
     * view removal.
     */
    public void removeToastView() {
        WindowManager windowManager = getWindowManager(toastView);
        if (toastView != null && toastView.getParent() != null) {
            try {
                windowManager.removeViewImmediate(toastView);
            } catch (Exception e) {
                TorviRiaLog.logErrorException("VToastPresenter", "removeToastView failed", e);
            }
        }
        ToastService.getInstance().hideToast(packageName, windowToken);
        toastView = null;
        windowToken = null;
    }

    /**
     * Only true changes the window type; false leaves the current type but still changes offset
     * handling in applyLayoutParams.
     */
    public void setAppOverlay(boolean appOverlay) {
        this.appOverlay = appOverlay;
        if (this.appOverlay && layoutParams != null) {
            this.layoutParams.type = 1002;
        }
    }
}
