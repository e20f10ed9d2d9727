/*
 * Shows a floating overlay on the WindowManager that displays either an expanded card of
 * translation actions or a small ball, and animates the overlay window's position. show assigns
 * the SlideAnimHelper and adds the view. onAttachedToWindow then computes vertical bounds, reads
 * the saved location from the helper and places the window, with or without a two-stage entrance
 * slide. setPanelStatus swaps panel and ball, recomputes x and y through transX and transY, and
 * pushes layoutParams to the window. hideWindow either slides the window off the top or bottom
 * edge before removing it, or removes it at once. Touch dispatch is refused while locked, and
 * drags past the touch slop are taken from the child buttons.
 */
package com.vivo.translator.view.activity.global;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.AppTranslator;
import app.animation.SlideAnimHelper;
import app.guide.ReportTracker;
import app.ui.ViewHelper;
import app.util.AccessibilityUtil;
import app.util.BezierPathUtils;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.WindowUtil;
import app.util2.CaptureUtils;

import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.ViewCompat;
import com.vivo.translator.R;
import com.vivo.translator.common.utils.ScreenUtils;

import zalrinix.BlurParams;

/**
 * 全局主面板
 * @Description 客户端全局面板
 *
 */
public class GlobalHomePage extends ConstraintLayout {

    private static final String TAG = "GlobalHomePage";
    /**
     * System window manager fetched in initViews and used only by updateWindowLayout; show and
     * hideWindow use the manager passed to them.
     */
    WindowManager windowManager;
    /**
     * The overlay window's params. createLayoutParams creates them, setPanelStatus rereads them
     * from the root view, and animations change y before pushing them back through
     * updateWindowLayout.
     */
    WindowManager.LayoutParams layoutParams;
    private View panelView;
    private View ballView;
    /*** 面板状态：0 展开，1 小球 */
    private int panelStatus = 0;
    /*** ScrollBar模式背景模糊参数 */
    private BlurParams blurConfig;
    /**
     * panelStatus captured at ACTION_DOWN; while it differs from the current status,
     * dispatchTouchEvent drops the rest of the gesture.
     */
    private int touchDownState;
    /**
     * Scaled touch slop from ViewConfiguration, set in initViews; onInterceptTouchEvent compares
     * drag distances against it.
     */
    private int touchSlop = 0;

    /**
     * Gap of 24dp kept from the screen edges, used both for the width cap and for the vertical
     * bounds.
     */
    public static final int edgeMargin = WindowUtil.dpToPx(24F);

    // 面板与小球可移动的纵向范围
    private int maxPanelY, maxBallY, minLayoutY;
    /**
     * Filled by calculateLayoutBounds; navBarHeight also includes an extra 48dp whenever
     * AppTranslator reports ready.
     */
    int statusBarHeight, navBarHeight;
    /**
     * While true, dispatchTouchEvent refuses every event, setPanelStatus does not switch, and the
     * expand and minimize callbacks are skipped.
     */
    boolean locked = false;

    private TouchListener touchListener;

    private final PathInterpolator bounceInterpolator = new PathInterpolator(
            BezierPathUtils.createBezierPath(new PointF(0.28f, 0.85f), new PointF(0.3f, 1f)));
    private final PathInterpolator easeOutInterpolator = new PathInterpolator(0.25f, 1f, 0.25f, 1f);
    private final PathInterpolator settleInterpolator = new PathInterpolator(0.25f, 0.15f, 0.6f, 1f);

    View translateView, settingsView, closeView, fullScreenView;
    /**
     * Holds the saved horizontal and vertical location and the vertical ratio; it must be assigned
     * by show before the view attaches, because onAttachedToWindow reads it.
     */
    SlideAnimHelper positionController;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin for the slop test.
     */
    float downRawX = 0, downRawY = 0;
    /**
     * Decides whether onAttachedToWindow plays the entrance slide or places the window at once;
     * showWithStatus sets it, and it defaults to true.
     */
    private boolean animateOnAttach = true;

    /**
     * Curve for the first entrance stage, from off-screen to the overshoot point.
     */
    private final PathInterpolator expandInterpolator =
            new PathInterpolator(BezierPathUtils.createBezierPath(new PointF(0.2f, 0.7f), new PointF(0.6f, 1f)));
    /**
     * Curve for the second entrance stage, from the overshoot point back to the resting y.
     */
    private final PathInterpolator slideInterpolator =
            new PathInterpolator(BezierPathUtils.createBezierPath(new PointF(0.19f, 0f), new PointF(0.33f, 1f)));

    /**
     * Becomes true only after addView succeeds; cleared by the dismiss animations, removeWindow
     * and onDetachedFromWindow.
     */
    private boolean isShowing = false;
    /**
     * Vertical location from the helper; 0 makes the window enter from and leave toward the
     * bottom, and any other value the top.
     */
    private int direction = 0;
    /**
     * Horizontal location from the helper; transX puts the ball at the right edge when it is 4,
     * otherwise at x = 0.
     */
    private int edgeState = 3;
    private MainOptionListener mainOptionListener;
    private final Context context;

    /**
     * Button callbacks; every click handler skips them when no listener is set.
     */
    public interface MainOptionListener {
        void onMinimizeClick();
        void onExpandClick();
        void onCloseClick();
        void onTranslateClick();
        void onFullScreenClick();
        void onSettingsClick();
    }

    /**
     * Receives each event that dispatchTouchEvent lets through, before the children see it.
     */
    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    public GlobalHomePage(Context context, TouchListener listener) {
        this(context, null, listener);
    }

    /**
     * The listener is assigned only after the chained constructor has inflated the layout.
     */
    public GlobalHomePage(Context context, AttributeSet attrs, TouchListener listener) {
        this(context, attrs, 0);
        this.touchListener = listener;
    }

    /**
     * Used alone, this constructor leaves touchListener null.
     */
    public GlobalHomePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化视图
     */
    @SuppressLint("MissingInflatedId")
    private void initViews() {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // With attachToRoot true the layout is added to this view, and inflate returns this same
        // view as root.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_globl_home_page, this, true);
        translateView = rootView.findViewById(R.id.ivTrans);
        settingsView = rootView.findViewById(R.id.ivSetting);
        closeView = rootView.findViewById(R.id.ivClose);
        fullScreenView = rootView.findViewById(R.id.ivFullTrans);
        panelView = rootView.findViewById(R.id.clDrawer);
        ViewHelper viewHelper = ViewHelper.INSTANCE;
        // Scrollbar mode gives the card a blurred, round-cornered background; blurConfig is
        // created only here, and the fade updates reuse it in this mode. If the blur fails,
        // onBlurResultBackground falls back to the drawable.
        if (viewHelper.isScrollbarEnabled()) {
            float radius = getResources().getDimension(R.dimen.global_translate_card_radius);
            blurConfig = new BlurParams();
            blurConfig.setMode(0);
            blurConfig.setScale(1.086F);
            blurConfig.setRadius(46.0F);
            blurConfig.setColor(986895);
            blurConfig.setSaturation(0.7F);
            blurConfig.setAlpha(1F);
            DeviceUtils2.applyBlur(panelView, 0, blurConfig, false, this::onBlurResultBackground);
            ViewCompat.setRoundedCornerRadius(panelView, radius);
        } else {
            // Without scrollbar mode the card gets a plain drawable background and is exempted
            // from night-mode recoloring.
            NightModeUtil.forbidViewNightMode(panelView, 0);
            panelView.setBackgroundResource(R.drawable.global_home_mask_background);
        }
        viewHelper.applyAlpha(panelView, getResources().getDimension(R.dimen.global_translate_card_radius));
        ballView = rootView.findViewById(R.id.ivBall);
        translateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainOptionListener != null) {
                    mainOptionListener.onTranslateClick();
                }
            }
        });
        settingsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainOptionListener != null) {
                    mainOptionListener.onSettingsClick();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainOptionListener != null) {
                    mainOptionListener.onCloseClick();
                }
            }
        });
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainOptionListener != null) {
                    LogUtil2.logDebug(TAG, "onFullScreenTranClick");
                    mainOptionListener.onFullScreenClick();
                }
            }
        });
        // The ball tries to expand even with no listener set; setPanelStatus itself ignores the
        // request while locked.
        ballView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainOptionListener != null && !locked) {
                    mainOptionListener.onExpandClick();
                }
                setPanelStatus(0, true);
            }
        });

        View ivMin = rootView.findViewById(R.id.ivMin);
        // Minimize button; mirrors the ball click, collapsing the card into the ball.
        ivMin.setOnClickListener((v) -> {
            if (mainOptionListener != null && !locked) {
                mainOptionListener.onMinimizeClick();
            }
            setPanelStatus(1, true);
            LogUtil2.logInfo(TAG, "ivMin.setOnClickListener");
        });
        // Registers two accessibility descriptions on the ball, taken from string resources.
        AccessibilityUtil.setAccessibilityByType(ballView,
                1004, AppTranslator.application.getString(R.string.all_translate_open));
        AccessibilityUtil.setAccessibilityByType(ballView, 1005,
                AppTranslator.application.getString(R.string.all_translate_open_continuous_click));
    }
    
    /**
     * Blur callback for the initial background; on failure the drawable background replaces the
     * blur.
     */
    private void onBlurResultBackground(boolean blurResult) {
        LogUtil2.logDebug(TAG, "isBlurSuccess: " + blurResult);
        if (!blurResult) {
            panelView.setBackgroundResource(R.drawable.global_home_mask_background);
        }
    }
    
    /**
     * When the blur update reports false, the fade-in value is applied as plain view alpha
     * instead.
     */
    private void onBlurResultFadeIn(float alpha, boolean needUpdateBlur) {
        // fall back to plain alpha when blur fails
        LogUtil2.logDebug(TAG, "isBlurSuccess: " + needUpdateBlur);
        if (!needUpdateBlur) {
            panelView.setAlpha(alpha);
        }
    }

    /**
     * Runs on every fade-in frame: in scrollbar mode it writes the alpha into the blur params and
     * reapplies them, otherwise it sets view alpha.
     */
    private void onFadeInUpdate(ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        ViewHelper viewHelper = ViewHelper.INSTANCE;
        if (viewHelper.isScrollbarEnabled()) {
            blurConfig.setAlpha(alpha);
            DeviceUtils2.applyBlur(panelView, 0, blurConfig, false,
                    res -> onBlurResultFadeIn(alpha, res));
        } else {
            // set alpha directly if not in scrollbar mode
            panelView.setAlpha(alpha);
        }
    }

    /**
     * Fade-out counterpart of onBlurResultFadeIn: a false result applies the alpha directly.
     */
    private void onBlurResultFadeOut(float alpha, boolean needUpdateBlur) {
        // fall back to plain alpha when blur fails
        LogUtil2.logDebug(TAG, "isBlurSuccess: " + needUpdateBlur);
        if (!needUpdateBlur) {
            panelView.setAlpha(alpha);
        }
    }

    /**
     * Runs on every fade-out frame, routing the alpha exactly as onFadeInUpdate does.
     */
    private void onFadeOutUpdate(ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        ViewHelper viewHelper = ViewHelper.INSTANCE;
        if (viewHelper.isScrollbarEnabled()) {
            blurConfig.setAlpha(alpha);
            DeviceUtils2.applyBlur(panelView, 0, blurConfig, false,
                    result -> onBlurResultFadeOut(alpha, result));
        } else {
            // set alpha directly if not in scrollbar mode
            panelView.setAlpha(alpha);
        }
    }

    /**
     * Moves the window toward the screen bottom on each frame and removes it on the last frame. If
     * the view was detached meanwhile, later frames only clear isShowing.
     */
    private void onDismissDownUpdate(WindowManager windowManager, ValueAnimator animator) {
        if (getRootView().isAttachedToWindow()) {
            layoutParams.y = (int) animator.getAnimatedValue();
            updateWindowLayout(getRootView(), layoutParams);
            if (animator.getAnimatedFraction() == 1F) {
                windowManager.removeView(getRootView());
                isShowing = false;
                LogUtil2.logDebug(TAG, "dismiss1 isShowing " + isShowing);
            }
        } else {
            isShowing = false;
            LogUtil2.logDebug(TAG, "dismiss2 isShowing " + isShowing);
        }
    }

    /**
     * Same as onDismissDownUpdate but for the upward exit toward minus the panel height.
     */
    private void onDismissUpUpdate(WindowManager windowManager, ValueAnimator animator) {
        if (getRootView().isAttachedToWindow()) {
            layoutParams.y = (int) animator.getAnimatedValue();
            updateWindowLayout(getRootView(), layoutParams);
            if (animator.getAnimatedFraction() == 1F) {
                windowManager.removeView(getRootView());
                isShowing = false;
                LogUtil2.logDebug(TAG, "dismiss3 isShowing " + isShowing);
            }
        } else {
            isShowing = false;
            LogUtil2.logDebug(TAG, "dismiss4 isShowing " + isShowing);
        }
    }

    /**
     * Clears isShowing before removeView, so the flag is already false when detach callbacks run.
     */
    private void removeWindow(WindowManager wm) {
        isShowing = false;
        LogUtil2.logDebug(TAG, "dismiss5 isShowing " + isShowing);
        wm.removeView(getRootView());
    }

    /**
     * 更新正确位置
     */
    private void updatePositionAfterLayout() {
        // Posted from onAttachedToWindow so the helper receives the ball's measured width after
        // layout has run.
        positionController.updateSlideConfig(panelStatus, ballView.getMeasuredWidth());
    }

    /**
     * 执行滑动动画效果
     * @param valueAnimator 动画
     */
    private void onSlideUpdate(ValueAnimator valueAnimator) {
        // Frames that arrive after detach leave layoutParams untouched.
        if (isAttachedToWindow()) {
            layoutParams.y = (int) valueAnimator.getAnimatedValue();
            updateWindowLayout(getRootView(), layoutParams);
        }
    }

    /**
     * Posted from setPanelStatus so the helper learns the new status once the switched layout has
     * been measured.
     */
    private void updatePositionAfterSwitch() {
        positionController.updateSlideConfig(panelStatus, ballView.getMeasuredWidth());
    }

    /**
     * 限制内容宽度
     * @param widthMeasureSpec 宽
     * @param panelStatus 当前卡片状态
     * @return 限制后的宽
     */
    private int limitMeasuredWidth(int widthMeasureSpec, int panelStatus) {
        // Any status other than 1 gets an exact width: the tablet, landscape or default dimension,
        // capped to the screen width minus both margins. For example, a 1080 px screen with a 72
        // px margin caps at 936, so a 1000 px dimension becomes 936. The ball status passes the
        // spec through unchanged.
        if (panelStatus != 1) {
            int limitedWidth = getResources().getDimensionPixelOffset(R.dimen.global_home_page_maximum_width);
            if (WindowUtil.isTabletDevice()) {
                limitedWidth = getResources().getDimensionPixelOffset(R.dimen.global_home_page_maximum_width_pad);
            } else if (!WindowUtil.isPortraitLayout()) {
                limitedWidth = getResources().getDimensionPixelOffset(R.dimen.global_home_page_maximum_width_evenly);
            }
            limitedWidth = Math.min(limitedWidth, ScreenUtils.getScreenWidth() - 2 * edgeMargin);
            return MeasureSpec.makeMeasureSpec(limitedWidth, MeasureSpec.EXACTLY);
        }
        return widthMeasureSpec;
    }

    /**
     * 测量子元素
     */
    private void measureChildren() {
        // The panel is always measured with status 0, so its width is the capped card width even
        // while the ball shows; the ball is measured unconstrained. transX, transY and the bounds
        // read these sizes.
        panelView.measure(limitMeasuredWidth(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ballView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * 添加入场动画
     */
    private void playEntranceAnimation() {
        // Plays two stages in sequence: 250 ms from off-screen to 36 px beyond the target, then
        // 300 ms back to it. Entering from the top with a final y of 200 runs from minus the panel
        // height to 236, then to 200; from the bottom it runs from the screen height to 164, then
        // to 200.
        AnimatorSet animatorSet = new AnimatorSet();
        int finalY = layoutParams.y;

        ValueAnimator scaleAnim;
        int midY;
        if (direction != 0) {
            int startY = - panelView.getMeasuredHeight();
            midY = finalY + 36;
            scaleAnim = ValueAnimator.ofInt(startY, midY).setDuration(250);
            scaleAnim.addUpdateListener(this::onSlideUpdate);
        } else {
            int startY = ScreenUtils.getScreenHeight();
            midY = finalY - 36;
            scaleAnim = ValueAnimator.ofInt(startY, midY).setDuration(250);
            scaleAnim.addUpdateListener(this::onSlideUpdate);
        }
        scaleAnim.setInterpolator(expandInterpolator);

        ValueAnimator translateAnim = ValueAnimator.ofInt(midY, finalY).setDuration(300);
        translateAnim.setInterpolator(slideInterpolator);
        translateAnim.addUpdateListener(this::onSlideUpdate);

        animatorSet.playSequentially(scaleAnim, translateAnim);
        animatorSet.start();
    }

    /**
     * 切换窗口大小（完整、小球）
     * @param status 当前状态
     */
    private void switchPanelStatus(int status) {
        setPanelStatus(status, false);
    }

    /**
     * Does nothing when the status is unchanged or the view is locked. Otherwise it measures,
     * computes the target position, reports the page, swaps visibility and writes x and y to the
     * window.
     */
    private void setPanelStatus(int status, boolean animated) {
        // Rereads the params from the attached root so later writes change the window's current
        // params.
        layoutParams = (WindowManager.LayoutParams) getRootView().getLayoutParams();
        if (panelStatus != status && !locked) {
            // 切换状态前测量
            measureChildren();
            WindowManager.LayoutParams lp = layoutParams;
            int startX = lp.x;
            int startY = lp.y;
            // Targets are computed before panelStatus changes; transY also refreshes direction and
            // stores the clamped ratio back into the helper.
            int finalX = transX(status);
            int finalY = transY();

            if (status == 1) {
                ReportTracker.reportPage("float_ball");
            } else {
                ReportTracker.reportPage("float");
            }
            panelStatus = status;
            if (status == 1) {
                panelView.setVisibility(GONE);
                ballView.setVisibility(VISIBLE);
            } else {
                panelView.setVisibility(VISIBLE);
                ballView.setVisibility(GONE);
            }
            // Resets alpha and scale on both views so a fade or scale left over from an earlier
            // animation does not carry into the new status.
            panelView.setAlpha(1F);
            panelView.setScaleX(1F);
            panelView.setScaleY(1F);

            // 重置小球状态
            ballView.setAlpha(1F);
            ballView.setScaleX(1F);
            ballView.setScaleY(1F);
            layoutParams.x = finalX;
            layoutParams.y = finalY;
            updateWindowLayout(getRootView(), layoutParams);
            // Posted so the helper update sees measurements taken after the visibility change.
            post(this::updatePositionAfterSwitch);
        }
    }

    /**
     * For the card, centers it horizontally: a 1080 px screen and a 936 px card give x = 72. For
     * the ball, places it at the right edge when edgeState is 4, otherwise at x = 0.
     */
    private int transX(int status) {
        // X轴计算逻辑
        edgeState = positionController.getHorizontalLocation();
        if (status == 0) {
            return (ScreenUtils.getScreenWidth() - panelView.getMeasuredWidth()) / 2;
        } else {
            return edgeState == 4 ?
                    ScreenUtils.getScreenWidth() - ballView.getMeasuredWidth() : 0;
        }
    }

    /**
     * A helper ratio of exactly 1 keeps targetY at maxPanelY; any other ratio is scaled by the
     * screen height. The result is clamped to minLayoutY and then to maxPanelY, so the maximum
     * wins if the bounds cross. For example, a ratio of 0.5 on a 2400 px screen gives 1200; with
     * maxPanelY at 1000 it becomes 1000, and the stored ratio becomes about 0.417.
     */
    private int transY() {
        // Y轴计算逻辑
        direction = positionController.getVerticalLocation();
        int targetY = maxPanelY; // 面板最大Y
        if (positionController.getRatio() == 1F) {
            if (direction == 0) {
                targetY = maxPanelY;
            }
        } else {
            // 按保存的比例换算纵向位置
            targetY = (int) (positionController.getRatio() * ScreenUtils.getScreenHeight());
        }

        // 限制面板位置在有限范围内
        if (targetY < minLayoutY) {
            targetY = minLayoutY;
        }
        // 最大不能超过maxLayoutY
        int maxLayoutY = getMaxLayoutY();
        if (targetY > maxLayoutY) {
            targetY = maxLayoutY;
        }
        // 更新面板竖直方向的映射
        positionController.setRatio((float) targetY / ScreenUtils.getScreenHeight());

        LogUtil2.logDebug(TAG, "convertLocationFromDirect:"
                + positionController.getRatio() + "," + targetY);
        return targetY;
    }

    /**
     * updateViewLayout is only valid for a view currently added to the window manager, so detached
     * views are skipped.
     */
    private void updateWindowLayout(View v, WindowManager.LayoutParams lp) {
        if (windowManager != null && v.isAttachedToWindow()) {
            windowManager.updateViewLayout(v, lp);
        }
    }

    /**
     * Example: a 2400 px screen, 600 px card, 72 px margin and 144 px navigation height give
     * maxPanelY = 1584. minLayoutY is the margin plus the status bar height.
     */
    private void calculateLayoutBounds() {
        measureChildren();
        statusBarHeight = WindowUtil.getStatusBarHeight();
        int headerHeight = AppTranslator.getInstance().isReady() ?
                WindowUtil.dpToPx(48F) : 0;
        navBarHeight = WindowUtil.getNavigationBarHeight(getContext()) + headerHeight;
        maxPanelY = ScreenUtils.getScreenHeight() - panelView.getMeasuredHeight() - edgeMargin - navBarHeight;
        maxBallY = ScreenUtils.getScreenHeight() - ballView.getMeasuredHeight() - edgeMargin - navBarHeight;
        minLayoutY = edgeMargin + statusBarHeight;
        LogUtil2.logDebug(TAG, "statusBarHeight " + statusBarHeight +
                " navBarHeight " + navBarHeight
                + " maxLayoutY " + maxPanelY
                + " minLayoutY " + minLayoutY);
    }

    private int getMaxLayoutY() {
        return maxPanelY;
    }

    /**
     * Application overlay that is not focusable, so key focus stays with the window beneath.
     * Top-start gravity makes x and y offsets from the screen's top-left corner, and the params
     * are also kept in layoutParams.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        CaptureUtils.setTrustedOverlayFlag(params);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.setTitle("com.vivo.translator.GlobalHomePage");
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        layoutParams = params;
        return layoutParams;
    }

    /**
     * Detaches the helper first, then always hides with the exit animation.
     */
    public void dismiss(WindowManager wm) {
        positionController.detach();
        hideWindow(wm, true);
    }

    /**
     * Animated hides take 250 ms, sliding to the screen height when direction is 0 and to minus
     * the panel height otherwise. The immediate path posts the removal to run after the current
     * message.
     */
    public void hideWindow(WindowManager windowManager, boolean animate) {
        if (animate) {
            direction = positionController.getVerticalLocation();
            ValueAnimator dismissAnim;
            if (direction == 0) {
                dismissAnim = ValueAnimator.ofInt(layoutParams.y, ScreenUtils.getScreenHeight())
                        .setDuration(250L);
                dismissAnim.addUpdateListener(animation -> onDismissDownUpdate(windowManager, animation));
            } else {
                dismissAnim = ValueAnimator.ofInt(layoutParams.y, -panelView.getMeasuredHeight())
                        .setDuration(250L);
                dismissAnim.addUpdateListener(animation -> onDismissUpUpdate(windowManager, animation));
            }
            dismissAnim.setInterpolator(new PathInterpolator(
                    BezierPathUtils.createBezierPath(new PointF(0.25f, 0.1f), new PointF(0.25f, 1f))));
            dismissAnim.start();
        } else {
            // Remove the window immediately
            post(() -> removeWindow(windowManager));
        }
    }

    public boolean isShowingWindow() {
        LogUtil2.logDebug(TAG, "isShowing is" + isShowing);
        return isShowing;
    }

    /**
     * If addView throws, the method returns with isShowing still false and the helper not
     * attached.
     */
    public void show(WindowManager windowManager, SlideAnimHelper positionController) {
        this.positionController = positionController;
        try {
            windowManager.addView(this, createLayoutParams());
        } catch (Exception e) {
            // 添加失败时直接返回，不标记为显示
            LogUtil2.logDebug(TAG, "GlobalHomePage addView failed " + e);
            return;
        }
        // This runs only after addView has succeeded.
        this.positionController.attach(windowManager, getRootView(), layoutParams);
        isShowing = true;
        LogUtil2.logDebug(TAG, "GlobalHomePage show,isShowing " + isShowing);
    }

    /**
     * animateOnAttach is set before show so the attach callback sees it; the status switch runs
     * only if the add succeeded.
     */
    public void showWithStatus(WindowManager windowManager, SlideAnimHelper positionController,
                               int status, boolean animateOnAttach) {
        this.animateOnAttach = animateOnAttach;
        show(windowManager, positionController);
        if (!isShowing) {
            return;
        }
        switchPanelStatus(status);
    }

    public void showPanel() {
        switchPanelStatus(0);
    }

    public void showBall() {
        switchPanelStatus(1);
    }

    public void collapseToBall(boolean animated) {
        setPanelStatus(1, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            LogUtil2.logDebug(TAG, "dispatchTouchEvent: " + ev.getAction());
        }
        if (locked) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownState = panelStatus;
        }
        if (touchDownState != panelStatus) {
            // 防止在状态切换后，后续的move和up事件带来的脏数据
            return false;
        }
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentPanelStatus() {
        return panelStatus;
    }

    /**
     * Returns 0 before any params exist.
     */
    public int getPositionY() {
        if (layoutParams != null) {
            LogUtil2.logDebug(TAG, "getPositionY:" + layoutParams.y);
            return layoutParams.y;
        }
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil2.logDebug(TAG, "onAttachedToWindow isShowing " + isShowing);
        calculateLayoutBounds();
        measureChildren();
        positionController.loadLocation();
        direction = positionController.getVerticalLocation();
        edgeState = positionController.getHorizontalLocation();
        int finalX = transX(panelStatus);
        int finalY = transY();
        layoutParams.x = finalX;
        layoutParams.y = finalY;
        LogUtil2.logDebug(TAG, "onAttachedToWindow x " + finalX + ",y " + finalY);
        if (animateOnAttach) {
            playEntranceAnimation();
        } else {
            updateWindowLayout(getRootView(), layoutParams);
        }
        post(this::updatePositionAfterLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
        LogUtil2.logDebug(TAG, "onDetachedFromWindow isShowing " + isShowing);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float downRawX = ev.getRawX();
        float downRawY = ev.getRawY();
        LogUtil2.logDebug("onInterceptTouchEvent", "x = " + downRawX + ", y = "
                + downRawY + ", getAction: " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downRawX = downRawX;
                this.downRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = downRawX - this.downRawX;
                float rawY = downRawY - this.downRawY;
                if (Math.abs(rawX) > touchSlop || Math.abs(rawY) > touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpec = limitMeasuredWidth(widthMeasureSpec, panelStatus);
        super.onMeasure(wSpec, heightMeasureSpec);
    }

    public void setMainOptionListener(MainOptionListener mainOptionListener) {
        this.mainOptionListener = mainOptionListener;
    }

    /**
     * Builds an unstarted 0 to 1 fade lasting 50 ms after a 300 ms delay; each frame goes through
     * onFadeInUpdate.
     */
    public ValueAnimator createFadeInAnimator() {
        ValueAnimator fadeInAnim = ValueAnimator.ofFloat(0F, 1F);
        PathInterpolator fadeInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        fadeInAnim.setInterpolator(fadeInterpolator);
        fadeInAnim.setStartDelay(300L);
        fadeInAnim.setDuration(50L);
        fadeInAnim.addUpdateListener(this::onFadeInUpdate);
        return fadeInAnim;
    }

    /**
     * Builds an unstarted linear 1 to 0 fade of 200 ms; each frame goes through onFadeOutUpdate.
     */
    public ValueAnimator createFadeOutAnimator() {
        ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(1F, 0F);
        LinearInterpolator fadeInterpolator = new LinearInterpolator();
        fadeOutAnim.setInterpolator(fadeInterpolator);
        fadeOutAnim.setDuration(200L);
        fadeOutAnim.addUpdateListener(this::onFadeOutUpdate);
        return fadeOutAnim;
    }
}
