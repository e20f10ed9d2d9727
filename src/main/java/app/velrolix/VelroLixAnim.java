/*
 * Keeps the sliding bounds, the end and update listeners, and two spring value animators, and
 * reports each animated value to the update listeners. The x spring runs for 220 ms with linear
 * timing and the y spring for 280 ms with deceleration. Both read suctionDirection to decide
 * whether the value is sent as x or as y, and fill the other slot with Integer.MAX_VALUE. End
 * listeners are notified only from the y animator's end callback, and only when isAllFinished()
 * holds and the isFinished gate is open. notifyAnimEnd closes that gate and cancelAnimations
 * reopens it. The bounds start as the real display size, oriented to the current rotation, and
 * setSlidingRange can replace them.
 */
package app.velrolix;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import config.fling.FlingTuning;
import androidx.dynamicanimation.animation.FlingAnimation;
import app.listener.AnimEndListener;
import app.listener.ValuesListener;
import androidx.dynamicanimation.animation.FloatValueHolder;
import springback.SpringScroller;

import java.util.ArrayList;

/*
java.lang.Object
   ↑
app.velrolix.VelroLixAnim
 */
public class VelroLixAnim {

    private float edgeResistanceX, edgeResistanceY;  //边缘阻力系数
    private float minX, minY, maxX, maxY;  //x，y方向的边界值
    private float edgeMargin;  //边缘边距
    private float density;  //屏幕密度
    private int windowWidth, windowHeight;
    /**
     * Starts true, is cleared by notifyAnimEnd and is set again by cancelAnimations, so the y
     * animator's end callback notifies at most once between cancels.
     */
    private boolean isFinished;  //是否等待通知动画结束
    private float currentValue;
    /**
     * A value of 0 or 1 makes both spring updates report the value as x; any other value reports
     * it as y.
     */
    private int suctionDirection;  //吸附归中方向
    private boolean isLeftOverScroll;  //x方向是否是overScroll状态
    private boolean isTopOverScroll;  //y方向是否是overScroll状态

    /**
     * The add methods keep duplicates out through contains, and dispatch skips null entries.
     */
    private final ArrayList<AnimEndListener> animEndListeners;
    private final ArrayList<ValuesListener> animUpdateListeners;
    private final ValueAnimator xAnimator;
    private final FloatValueHolder xTracker;
    private final FloatValueHolder yTracker;
    private final SpringScroller xScroller;
    private final SpringScroller yScroller;
    private final ValueAnimator yAnimator;

    private final Context context;
    private FlingAnimation xFling, yFling;  //x、y轴的惯性计算

    /**
     * context must be assigned before initScreenRange, which uses it to get the window service.
     */
    public VelroLixAnim(Context context, int width, int height) {
        isLeftOverScroll = false;
        isTopOverScroll = false;
        suctionDirection = 0;
        isFinished = true;
        animEndListeners = new ArrayList<>();
        animUpdateListeners = new ArrayList<>();
        this.context = context;
        windowWidth = width;
        windowHeight = height;

        initScreenRange();
        initSpring();

        //x轴的弹簧动画
        xAnimator = new ValueAnimator();
        xAnimator.setDuration(220)
                .setInterpolator(new LinearInterpolator());
        xAnimator.addUpdateListener(animation -> onXSpringUpdate(animation));

        xTracker = new FloatValueHolder();
        yTracker = new FloatValueHolder();

        xScroller = new SpringScroller(context);
        yScroller = new SpringScroller(context);

        //y轴的弹簧动画
        yAnimator = new ValueAnimator();
        // Same pattern as the x spring, but longer and decelerating, with the curve factor taken
        // from FlingTuning.factorEdge.
        yAnimator.setDuration(280).setInterpolator(new DecelerateInterpolator(FlingTuning.factorEdge));
        yAnimator.addUpdateListener(animation -> onYSpringUpdate(animation));
        yAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checks the flings, the scrollers and this animator through isAllFinished, then
                // the isFinished gate, before telling end listeners.
                if (isAllFinished() && isFinished)
                    notifyAnimEnd(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Calls each non-null listener in list order, then passes the list to
     * FlingMath.removeNullElements, then closes the isFinished gate.
     */
    private void notifyAnimEnd(boolean isCanceled) {
        for (int i = 0; i < animEndListeners.size(); i++) {
            if (animEndListeners.get(i) != null)
                animEndListeners.get(i).onAnimEnd(isCanceled);
        }
        FlingMath.removeNullElements(animEndListeners);
        isFinished = false;
    }

    /**
     * viewType passes through unchanged: 2 for x spring updates, 1 for y spring updates.
     */
    private void notifyAnimUpdate(int x, int y, int viewType) {
        for (int i = 0; i < animUpdateListeners.size(); i++) {
            if (animUpdateListeners.get(i) != null)
                animUpdateListeners.get(i).onValuesChanged(x, y, viewType);
        }
        FlingMath.removeNullElements(animUpdateListeners);
    }

    /**
     * Fallback of 0.1 replaces any non-positive resistance from FlingTuning, so both coefficients
     * stay positive.
     */
    private void initSpring() {
        edgeMargin = 30.0f;
        edgeResistanceX = FlingTuning.frictionXEdge;
        edgeResistanceY = FlingTuning.frictionYEdge;
        if (edgeResistanceX <= 0) {
            edgeResistanceX = 0.1f;
        }
        if (edgeResistanceY <= 0) {
            edgeResistanceY = 0.1f;
        }
    }

    //获取屏幕坐标边界值
    private void initScreenRange() {
        // Example: the real metrics report 2400x1080 while rotation is ROTATION_0, so the swap
        // gives width 1080 and height 2400, and the bounds become 0..1080 by 0..2400.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics); //获取设备完整宽高（包括了系统装饰区域）
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        density = displayMetrics.density;
        boolean isPortrait = isPortrait(windowManager); //判断当前是横屏还是竖屏

        if (isPortrait) { //竖屏
            if (width > height) { //width较大时交换
                int temp = width;
                width = height;
                height = temp;
            }
        } else { //横屏
            if (width < height) { //width较小时交换
                int temp = width;
                width = height;
                height = temp;
            }
        }
        minX = 0;
        minY = 0;
        maxX = width;
        maxY = height;
    }

    //检查动画是否结束
    private boolean isAllFinished() {
        // xAnimator is not among the checks, so a running x spring does not hold back the end
        // notification.
        if (xFling != null && xFling.isRunning())
            return false;
        if (yFling != null && yFling.isRunning())
            return false;
        if (xScroller != null && !xScroller.isFinished())
            return false;
        if (yScroller != null && !yScroller.isFinished())
            return false;
        if (yAnimator != null && yAnimator.isRunning())
            return false;
        return true;
    }

    //判断当前是否是竖屏
    private boolean isPortrait(WindowManager windowManager) {
        // A missing window manager or display counts as ROTATION_0, that is portrait; ROTATION_90
        // and ROTATION_270 count as landscape.
        Display mDisplay = windowManager != null ? windowManager.getDefaultDisplay() : null;
        int rotation = mDisplay != null ? mDisplay.getRotation() : Surface.ROTATION_0;
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    //x轴spring相关更新
    private void onXSpringUpdate(ValueAnimator animation) {
        // Rounds by adding 0.5 and truncating: 12.6 becomes 13, but -2.6 becomes -2 because the
        // cast truncates toward zero.
        currentValue = (float) animation.getAnimatedValue();
        if (suctionDirection == 0 || suctionDirection == 1) {
            notifyAnimUpdate((int) (currentValue + 0.5f), Integer.MAX_VALUE, 2);
        } else {
            notifyAnimUpdate(Integer.MAX_VALUE, (int) (currentValue + 0.5f), 2);
        }
    }

    //y轴spring相关更新
    private void onYSpringUpdate(ValueAnimator animation) {
        currentValue = (float) animation.getAnimatedValue();
        if (suctionDirection == 0 || suctionDirection == 1) {
            notifyAnimUpdate((int) (currentValue + 0.5f), Integer.MAX_VALUE, 1);
        } else {
            notifyAnimUpdate(Integer.MAX_VALUE, (int) (currentValue + 0.5f), 1);
        }
    }

    //添加动画结束监听
    public VelroLixAnim addAnimEndListener(AnimEndListener animEndListener) {
        // contains compares with equals, so an equal listener is added only once, and null can be
        // added once.
        if (!animEndListeners.contains(animEndListener)) {
            animEndListeners.add(animEndListener);
        }
        return this;
    }

    //添加动画更新监听
    public VelroLixAnim addAnimUpdateListener(ValuesListener animUpdateListener) {
        if (!animUpdateListeners.contains(animUpdateListener))
            animUpdateListeners.add(animUpdateListener);
        return this;
    }

    //取消动画
    public void cancelAnimations() {
        // Each source is stopped only if active, and the isFinished gate is reopened afterwards.
        if (xAnimator != null && xAnimator.isRunning())
            xAnimator.cancel();
        if (xFling != null && xFling.isRunning())
            xFling.cancel();
        if (yFling != null && yFling.isRunning())
            yFling.cancel();
        if (xScroller != null && !xScroller.isFinished())
            xScroller.abortAnimation();
        if (yScroller != null && !yScroller.isFinished())
            yScroller.abortAnimation();
        if (yAnimator != null && yAnimator.isRunning())
            yAnimator.cancel();
        isFinished = true;
    }

    //设置边距
    public VelroLixAnim setEdgeMargin(float margin) {
        edgeMargin = margin;
        return this;
    }

    //设置x，y方向的边界值
    public VelroLixAnim setSlidingRange(float minX, float minY, float maxX, float maxY) {
        // Equal bounds on an axis throw. Reversed bounds are swapped, so (100, 0, 20, 50) stores
        // minX 20 and maxX 100.
        if (minX == maxX || minY == maxY)
            throw new IllegalArgumentException("左右边界不可相同，上下边界不可相同");
        if (minX > maxX) { //错误赋值修正
            float temp = maxX;
            maxX = minX;
            minX = temp;
        }
        if (minY > maxY) { //错误赋值修正
            float temp = maxY;
            maxY = minY;
            minY = temp;
        }
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        return this;
    }

    //设置窗口的宽高
    public VelroLixAnim setWindowSize(int width, int height) {
        // Stores the size only; nothing is recomputed here.
        windowWidth = width;
        windowHeight = height;
        return this;
    }

}
