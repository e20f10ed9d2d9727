/*
 * Drives a draggable window's position from touch input and reports each new position to update
 * listeners. onTouchEvent records the raw finger position and feeds single-pointer events to a
 * VelocityTracker, and it must run before the matching onActionDown, onActionMove or onActionUp.
 * onActionDown stores the finger offset and picks a suction side. onActionMove recomputes the
 * position, damps overscroll and edge suction, and reports the result. onActionUp turns the
 * tracked velocity into either startFling or rollback, which subclasses supply along with
 * updateLayout and canFinish. The handler's message 1 ends the animation once canFinish() holds
 * and isAnimationFinished is still true. T is the subclass type, so setters can be chained.
 */
package app.velrolix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.dynamicanimation.animation.FlingAnimation;
import app.listener.ActionListener;
import app.listener.AnimEndListener;
import app.listener.ValuesListener;
import com.vivo.camerascan.utils.Logger;
import androidx.dynamicanimation.animation.FloatValueHolder;
import springback.AnimationDriver;
import springback.SpringScroller;

import java.util.ArrayList;

/*
java.lang.Object
 ↑
app.velrolix.VelroLixAnimBase

window提供：
    1. window 坐标
    2. window 大小
 */
public abstract class VelroLixAnimBase<T extends VelroLixAnimBase<T>> {
/****************************** fields ******************************/
    final Context context;
    /**
     * A linear 220 ms animator that moves only windowX. Edge suction uses it to glide the window
     * from its damped position back toward the finger.
     */
    ValueAnimator animator;

    // anim end listeners
    final ArrayList<AnimEndListener> animEndListeners = new ArrayList<>();

    // anim updated value listeners
    final ArrayList<ValuesListener> animUpdateListeners = new ArrayList<>();

    // user interaction listeners
    final ArrayList<ActionListener> actionListeners = new ArrayList<>();

    // 窗口当前位置
    int windowX, windowY;
    /**
     * The right and bottom limits for the window origin are maxX - windowWidth and maxY -
     * windowHeight.
     */
    int windowWidth, windowHeight;
    /**
     * Comes from the context's display metrics, while the sliding range uses the display's real
     * metrics.
     */
    final float density;

    // 窗口可移动范围
    float minX, maxX, minY, maxY;
    // 设置边距，默认10dp
    int edgeSpacing;
    // 设置导航栏高度
    private float navigationBarHeight;

    // 是否允许手指移动超出边缘
    boolean enableEdgeOverScroll = true;
    // 是否开启靠边吸附功能
    boolean enableEdgeSuction = false;
    // 靠边吸附生效状态
    boolean isSuctionActive = false;
    // 吸附方向：左-吸附(0)，右-吸附(1)
    int suctionDirection = -1;
    // 吸附生效的阈值
    float suctionThreshold;

    // x值溢出的标记
    boolean isLeftOverScrolling = false;
    // y值溢出的标记
    boolean isTopOverScrolling = false;
    // 发生溢出时的手指位置
    private float edgeStartX, edgeStartY;
    // 按下时位移偏移量
    float touchOffsetX, touchOffsetY;
    // 手指当前位置
    float touchX, touchY;

    // 手指的滑动速度
    float xVelocity, yVelocity;
    /**
     * onActionUp passes velocityScale as the maximum to computeCurrentVelocity and clamps through
     * FlingMath with maxVelocity. A fling needs a speed above minFlingVelocity.
     */
    float maxVelocity;
    float minFlingVelocity;
    float velocityScale;
    // 速度tracker，手指松开，触发 fling 时计算当前速度
    VelocityTracker velocityTracker;
    FloatValueHolder xTracker, yTracker;
    SpringScroller xScroller, yScroller;
    FlingAnimation xFling, yFling;
    AnimationDriver xEdgeConfig, yEdgeConfig;

    boolean isWindowMode = false;
    int savedHeight = -1;
    int savedWidth = -1;

    int savedX, savedY;
    boolean hasSavedLayout = false;

    @Deprecated
    private ContentObserver settingsObserver;
    private int screenHeight;

    // 处理动画结束消息
    protected MessageHandler handler = new MessageHandler();
    ValueAnimator rollbackAnimator, flingAnimator;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    // 松手后等待通知动画结束
    volatile boolean isAnimationFinished = true;
/****************************** end of [fields] ******************************/


/****************************** start of [methods] ******************************/
    VelroLixAnimBase(Context context, WindowManager windowManager, int windowWidth, int windowHeight) {
        // Order matters below: the navigation bar height must be known before initSlidingRange
        // subtracts it from maxY.
        Logger.info("VelroLixAnimBase", "VERSION: _v2.1.1.28_");
        this.context = context;
        this.windowManager = windowManager;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        this.density = context.getResources().getDisplayMetrics().density;
        // 10 dp rounded to pixels: at density 2.75 this is 27.5 + 0.5, which gives 28.
        edgeSpacing = (int) (10 * density + 0.5f); // 默认贴边间距

        Logger.info("VelroLixAnimBase", "width: " + this.windowWidth + ", height: " + this.windowHeight + ", density: " + density);

        initNavigationBarHeight();
        initSlidingRange();
        // updateLayout is a subclass method called from this constructor, so it runs before the
        // subclass's own field initializers. It also sees suctionThreshold as 0 and animator as
        // null, because both are set below.
        updateLayout();

        // 33 dp in pixels, not rounded: 90.75 at density 2.75.
        suctionThreshold = this.density * 33.0F;

        animator = new ValueAnimator();
        animator.setDuration(220) // 默认220ms的吸附动画
                .setInterpolator(new LinearInterpolator()); // 线性动画
        animator.addUpdateListener(animation -> onAnimUpdate(animation));
    }

    // NavigationBar Height
    private void initNavigationBarHeight() {
        // Stays 0 when gesture navigation is on or the system dimension is not found.
        navigationBarHeight = 0f;
        if (isNavigationBarVisible()) {
            Resources res = context.getResources();
            int heightId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (heightId > 0)
                navigationBarHeight = res.getDimensionPixelSize(heightId);
        }
        Logger.info("VelroLixAnimBase", "NavigationBarHeight: " + navigationBarHeight);
    }

    // 滑动边界范围，需要考虑导航栏高度
    private void initSlidingRange() {
        // get screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Falls back to the context's window service when the constructor got no window manager.
        if (windowManager == null)
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics); // 获取设备完整宽高（包括了系统装饰区域）
        int width = displayMetrics.widthPixels;
        // Same orientation swap as in the width, but kept in screenHeight. Example: a portrait
        // 1080x2400 screen with a 132 px bar gives maxY 2268.
        screenHeight = displayMetrics.heightPixels;
        if (isPortrait()) { // vertical
            if (width > screenHeight) { // width larger than height
                int temp = width;
                width = screenHeight;
                screenHeight = temp;
            }
        } else { // horizontal
            if (width < screenHeight) { // width smaller than height
                int temp = width;
                width = screenHeight;
                screenHeight = temp;
            }
        }
        minX = 0;
        minY = 0;
        maxX = width;
        maxY = screenHeight - navigationBarHeight; // exclude the navigation bar
        Logger.info("VelroLixAnimBase", "init sliding range:(" + minX + "-" + minY + "-" + maxX + "-" + maxY + ")");
    }

    // 未开启手势导航时，返回 true
    private boolean isNavigationBarVisible() {
        // The secure setting is read with default 0, so an absent setting or 0 counts as a visible
        // bar and any other value as hidden.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) == 0;
    }

    // 判断当前屏幕是否竖屏
    private boolean isPortrait() {
        Display mDisplay = windowManager != null ? windowManager.getDefaultDisplay() : null;
        int rotation = mDisplay != null ? mDisplay.getRotation() : Surface.ROTATION_0;
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    // 动画局部更新
    private void onAnimUpdate(ValueAnimator animation) {
        // Rounds the animated x into windowX and reports it with the unchanged windowY.
        windowX = (int) (((float) animation.getAnimatedValue()) + 0.5f);
        notifyAnimUpdate(windowX, windowY, 2);
    }

    // 越界反馈，overScrollType：左(0)、右(1)、上(2)、下(3)
    private void applyOverScroll(float currentTouch, float edgeStartTouch, int overScrollType) {
        // 越界阻尼系数
        float fling_factor_edge = 0.0F;
        // 越界偏差值
        float dev = currentTouch - edgeStartTouch;
        // 窗口越界边距
        float edge = 0f;
        // Returns with windowX and windowY untouched when the finger has not moved since the edge
        // was crossed; the edge check below guards the division by edge.
        if (currentTouch == edgeStartTouch) return;
        // edge is the distance from the touch where overscroll began to the bound that was
        // crossed.
        if (overScrollType == 0)
            edge = Math.abs(edgeStartTouch - minX);
        else if (overScrollType == 1)
            edge = Math.abs(edgeStartTouch - maxX);
        else if (overScrollType == 2)
            edge = Math.abs(edgeStartTouch - minY);
        else
            edge = Math.abs(edgeStartTouch - maxY);

        if (edge == 0) return;
        int type = overScrollType;
        // 按越界距离缩小手指偏移
        float percent = Math.abs(dev) / edge;
        // With the factor at 0, result is always 2, so past the edge the window moves half as far
        // as the finger. Example: edgeStart 50, touch 10 and offset 30 give dev -40 and windowX =
        // (int)(50 - 20 - 30 + 0.5) = 0.
        float result = ((float) Math.pow(percent, 2) * fling_factor_edge + 2);
        if (type == 0)
            windowX = (int) (edgeStartTouch + dev / result - touchOffsetX + 0.5f);
        else if (type == 1)
            windowX = (int) (edgeStartTouch + dev / result - touchOffsetX + 0.5f);
        else if (type == 2)
            windowY = (int) (edgeStartTouch + dev / result - touchOffsetY + 0.5f);
        else
            windowY = (int) (edgeStartTouch + dev / result - touchOffsetY + 0.5f);
        Logger.debug("VelroLixAnimBase", "overScroll after: " + windowX + ", " + windowY);
    }

    // 检测边缘越界
    private void checkEdgeOverScroll() {
        // onActionMove recomputes the raw position before each call, so these checks use the
        // undamped position. The edge start is recorded once per crossing and released only when
        // the window is back in range.
        if (windowX < (int) (minX + 0.5f)) {
            if (!isLeftOverScrolling) {
                isLeftOverScrolling = true;
                edgeStartX = touchX;
                Logger.info("VelroLixAnimBase", "edge over scroll > LEFT");
            }
            applyOverScroll(touchX, edgeStartX, 0);
        } else if (windowX > (int) (maxX - windowWidth + 0.5f)) {
            // Left and right share isLeftOverScrolling, just as top and bottom share
            // isTopOverScrolling.
            if (!isLeftOverScrolling) {
                isLeftOverScrolling = true;
                edgeStartX = touchX;
                Logger.info("VelroLixAnimBase", "edge over scroll > RIGHT");
            }
            applyOverScroll(touchX, edgeStartX, 1);
        } else {
            isLeftOverScrolling = false;
        }

        if (windowY < (int) (minY + 0.5f)) {
            if (!isTopOverScrolling) {
                isTopOverScrolling = true;
                edgeStartY = touchY;
                Logger.info("VelroLixAnimBase", "edge over scroll > TOP");
            }
            applyOverScroll(touchY, edgeStartY, 2);
        } else if (windowY > (int) (maxY - windowHeight + 0.5f)) {
            if (!isTopOverScrolling) {
                isTopOverScrolling = true;
                edgeStartY = touchY;
                Logger.info("VelroLixAnimBase", "edge over scroll > BOTTOM");
            }
            applyOverScroll(touchY, edgeStartY, 3);
        } else {
            isTopOverScrolling = false;
        }
        return;
    }

    // 动画结束时的监听
    public T addAnimEndListener(AnimEndListener animEndListener) {
        // The cast to T is unchecked; it holds when T is the concrete subclass.
        if (!animEndListeners.contains(animEndListener)) {
            animEndListeners.add(animEndListener);
        }
        return (T) this;
    }

    // 动画过程中值的监听
    public T addAnimUpdateListener(ValuesListener animUpdateListener) {
        if (!animUpdateListeners.contains(animUpdateListener))
            animUpdateListeners.add(animUpdateListener);
        return (T) this;
    }

    // 动画结束
    void notifyAnimEnd(boolean isCanceled) {
        if (isWindowMode && hasSavedLayout) {
            throw null;
        }
        // Calls each non-null listener in order and then prunes the list. Clearing
        // isAnimationFinished afterwards stops MessageHandler from notifying again until
        // onActionUp sets it.
        for (int i = 0; i < animEndListeners.size(); i++) {
            if (animEndListeners.get(i) != null)
                animEndListeners.get(i).onAnimEnd(isCanceled);
        }
        FlingMath.removeNullElements(animEndListeners);
        isAnimationFinished = false;
        Logger.info("VelroLixAnimBase", "anim end!");
    }

    // 动画中更新值
    void notifyAnimUpdate(int x, int y, int viewType) {
        // Every call in this class passes viewType 2.
        Logger.debug("VelroLixAnimBase", "animUpdateListenerInternal: " + x + ", " + y + ", " + viewType);
        for (int i = 0; i < animUpdateListeners.size(); i++) {
            if (animUpdateListeners.get(i) != null)
                animUpdateListeners.get(i).onValuesChanged(x, y, viewType);
        }
        FlingMath.removeNullElements(animUpdateListeners);
    }

    // 开启惯性滑动
    abstract void startFling();

    // 回弹
    abstract void rollback();

    // 直接返回本身，也可以使用范型做链式调用
    public T notifyActionStart() {
        // Runs on each ACTION_DOWN from onTouchEvent and skips null listeners, but, unlike the
        // other dispatchers, does not prune the list.
        for (ActionListener actionListener : actionListeners) {
            if (actionListener != null)
                actionListener.onActionStart();
        }
        return (T) this;
    }

    // 处理边缘吸附
    void applyEdgeSuction(float currentTouch, float edgeStartTouch) {
        // currentTouch is the window position and edgeStartTouch the snapped edge position. Moving
        // inward returns and leaves windowX raw; moving outward is halved, because the factor 0
        // makes result 2.
        if (currentTouch == edgeStartTouch) return;
        float dev = currentTouch - edgeStartTouch;
        if (suctionDirection == 0) {
            if (dev < 0) return;
        } else if (suctionDirection == 1) {
            if (dev > 0) return;
        }
        float percent = Math.abs(dev) / suctionThreshold;
        float result = ((float) Math.pow(percent, 2) * 0.0F + 2);
        windowX = (int) (edgeStartTouch + dev / result + 0.5f);
        if (suctionDirection == 0) {
            // Example: snapped left edge 28 and threshold 90.75 give a limit of (int)119.25 = 119.
            // A raw windowX of 250 gives dev 222 and a damped (int)139.5 = 139, which passes 119.
            // Suction is then released and the animator glides from 139 toward the finger.
            if (windowX > (int) (edgeStartTouch + suctionThreshold + 0.5f)) {
                isSuctionActive = false;
                animator.setFloatValues(windowX, touchX - touchOffsetX + 0.5f);
                animator.start();
            }
        } else if (suctionDirection == 1) {
            if (windowX < (int) (edgeStartTouch - suctionThreshold + 0.5f)) {
                isSuctionActive = false;
                animator.setFloatValues(windowX, touchX - touchOffsetX + 0.5f);
                animator.start();
            }
        }
    }

    abstract void updateLayout();

    // 动画是否可以结束
    abstract boolean canFinish();

    @Deprecated
    public T unregisterSettingsObserver() {
        if (settingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
        return (T) this;
    }

    // 设置边缘靠边距离
    public T setEdgeSpacing(int edgeSpacing) {
        // Takes dp and converts it, so 12 at density 3 stores 36 px.
        this.edgeSpacing = (int) (edgeSpacing * density + 0.5f);
        return (T) this;
    }

    // 设置边界范围
    public T setSlidingRange(float minX, float minY, float maxX, float maxY) {
        // Equal bounds throw and reversed bounds are swapped, as in the other range setter; the
        // deprecated settings observer is also dropped.
        if (minX == maxX || minY == maxY)
            throw new IllegalArgumentException("左右边界不可相同，上下边界不可相同");
        if (minX > maxX) {
            float temp = maxX;
            maxX = minX;
            minX = temp;
        }
        if (minY > maxY) {
            float temp = maxY;
            maxY = minY;
            minY = temp;
        }
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        unregisterSettingsObserver();
        Logger.info("VelroLixAnimBase", "set sliding range:(" + this.minX + "-" + this.minY + "-" + this.maxX + "-" + this.maxY + ")");
        return (T) this;
    }

    // 设置窗口大小
    public T setWindowSize(int windowWidth, int windowHeight) {
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        Logger.info("VelroLixAnimBase", "width: " + this.windowWidth + ", height: " + this.windowHeight + ", density: " + density);
        // The subclass updateLayout recomputes layout with the new size.
        updateLayout();
        return (T) this;
    }

    // 触摸按下时保存坐标偏移，为计算当前窗口位置做准备
    public void onActionDown(float offsetX, float offsetY) {
        Logger.info("VelroLixAnimBase", ">>> ACTION_DOWN");
        Logger.info("VelroLixAnimBase", "sliding range:(" + minX + "-" + minY + "-" + maxX + "-" + maxY + ")");
        if (isWindowMode) {
            if (!hasSavedLayout) {
                savedX = layoutParams.x;
                savedY = layoutParams.y;
            }
            savedHeight = layoutParams.height;
            savedWidth = layoutParams.width;
            throw null;
        }

        // The offsets are subtracted from the raw finger position to get the window origin. touchX
        // and touchY come from the last onTouchEvent, so that call must already have seen this
        // DOWN.
        touchOffsetX = offsetX;
        touchOffsetY = offsetY;
        Logger.debug("VelroLixAnimBase", "Offset: " + touchOffsetX + ", " + touchOffsetY);
        windowX = (int) (touchX - touchOffsetX + 0.5f);
        windowY = (int) (touchY - touchOffsetY + 0.5f);

        if (enableEdgeSuction) {
            // The cast applies before the integer division: maxX 1080 and width 300 give 780 / 2 =
            // 390, so windowX 400 picks the right side.
            if (windowX > (int) (maxX - windowWidth + 0.5f) / 2) { // right suction
                // Suction starts active only when the window is within 1 px of its snapped
                // position.
                isSuctionActive = Math.abs(windowX - (int) (maxX - edgeSpacing - windowWidth + 0.5f)) <= 1;
                suctionDirection = 1;
                Logger.debug("VelroLixAnimBase", "EdgeSuction -- Right");
            } else { // left suction
                isSuctionActive = Math.abs(windowX - (int) (minX + edgeSpacing + 0.5f)) <= 1;
                suctionDirection = 0;
                Logger.debug("VelroLixAnimBase", "EdgeSuction -- Left");
            }
        }

        Logger.info("VelroLixAnimBase", "window current position: (" + windowX + ", " + windowY + ")");
        Logger.info("VelroLixAnimBase", ">>> ACTION_MOVE");
    }

    // 移动过程中动画实时监听
    public void onActionMove() {
        // Recomputed from the raw finger on every move, so damping from earlier moves does not
        // pile up.
        windowX = (int) (touchX - touchOffsetX + 0.5f);
        windowY = (int) (touchY - touchOffsetY + 0.5f);
        Logger.debug("VelroLixAnimBase", "touchListenerActionMove: " + windowX + ", " + windowY);

        // Overscroll runs first, so suction works on the position that overscroll may have damped.
        if (enableEdgeOverScroll)
            checkEdgeOverScroll();
        if (enableEdgeSuction) {
            if (isSuctionActive) {
                if (suctionDirection == 0) {
                    applyEdgeSuction(windowX, minX + edgeSpacing);
                } else if (suctionDirection == 1) {
                    applyEdgeSuction(windowX, maxX - edgeSpacing - windowWidth);
                }
            }
            // While the release glide runs, its end is moved to the new windowX from the current
            // animated value, and the animator's own updates report the position.
            if (animator != null && animator.isRunning()) {
                animator.setFloatValues((float) animator.getAnimatedValue(), windowX);
            } else
                notifyAnimUpdate(windowX, windowY, 2);
        } else {
            notifyAnimUpdate(windowX, windowY, 2);
        }
    }

    // 计算当前速度，动量衰减/边缘弹动计算准备
    public void onActionUp() {
        Logger.info("VelroLixAnimBase", ">>> ACTION_UP");
        // Without a tracker, meaning no touch events since the last up, the fling or rollback
        // choice and the flag resets are all skipped.
        if (velocityTracker == null) return;

        // Units of 1000 give pixels per second.
        velocityTracker.computeCurrentVelocity(1000, velocityScale);
        xVelocity = FlingMath.clampVelocity(velocityTracker.getXVelocity(), maxVelocity, velocityScale);
        yVelocity = FlingMath.clampVelocity(velocityTracker.getYVelocity(), maxVelocity, velocityScale);
        // The gate below is reopened before startFling or rollback, so a later message 1 can end
        // the animation.
        Logger.info("VelroLixAnimBase", "mXVelocity: " + xVelocity + ", mYVelocity: " + yVelocity);

        // 松开手指标志
        isAnimationFinished = true;

        // 设置动画
        if (xVelocity * xVelocity + yVelocity * yVelocity > (minFlingVelocity * minFlingVelocity)) {
            // Squared magnitudes avoid a square root: velocities (300, 400) give 250000, so a
            // fling starts only when minFlingVelocity is below 500.
            Logger.info("VelroLixAnimBase", "fling start!");
            startFling();
        } else {
            Logger.info("VelroLixAnimBase", "rollback start!");
            rollback();
        }

        // 计算结束后需要清理掉 velocityTracker 以便下次使用
        if (velocityTracker != null) {
            // Recycled and nulled, so the next onTouchEvent obtains a fresh tracker.
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // Overscroll flags reset for the next drag; suction state is reset only when suction is
        // enabled.
        isLeftOverScrolling = false;
        isTopOverScrolling = false;
        if (enableEdgeSuction) {
            isSuctionActive = false;
            suctionDirection = -1;
        }
    }

    // 记录触摸事件
    public void onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            notifyActionStart(); // 对ACTION_DOWN事件进行通知
        }
        if (velocityTracker == null) {
            // Retrieve a new VelocityTracker object to watch velocity
            velocityTracker = VelocityTracker.obtain();
        }
        // 仅在单指触摸时记录速度
        if (event.getPointerCount() <= 1) {
            // The copy uses raw screen coordinates, so the velocity does not depend on the view
            // moving under the finger; multi-pointer events are not tracked.
            MotionEvent me = MotionEvent.obtain(
                    event.getDownTime(),
                    event.getEventTime(),
                    event.getAction(),
                    event.getRawX(),
                    event.getRawY(),
                    event.getMetaState()
            );
            velocityTracker.addMovement(me);
            me.recycle();
        }
        // Raw screen coordinates, read later by onActionDown and onActionMove.
        touchX = event.getRawX();
        touchY = event.getRawY();
        Logger.debug("VelroLixAnimBase", "touchListenerInitiator: " + touchX + ", " + touchY);
    }

    /**
     * Uses Handler's no-argument constructor, so it runs on the looper of the thread that built
     * this object. Only message 1 is handled, and it needs both canFinish() and the
     * isAnimationFinished gate.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (canFinish() && isAnimationFinished)
                    notifyAnimEnd(false);
            }
        }
    }
}
