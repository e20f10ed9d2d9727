/*
 * Moves a floating overlay window by touch and animation, and stores where it comes to rest in
 * shared preferences. attach takes the WindowManager, view and LayoutParams, builds an
 * EdgeSlideHelper and a VelroLixAnim, and registers this object as their update and end listener,
 * so their positions come back through onValuesChanged and onAnimEnd. In float-ball mode with a
 * known ball size, touches skip those helpers: the window follows the finger within the screen
 * edges, then glides to the nearer side. updateSlideConfig must run after attach, once the view is
 * measured, to set both helpers' sliding ranges. Position is kept as a side value plus y as a
 * fraction of screen height.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.view.activity.global.GlobalHomePage;

import app.AppTranslator;
import app.listener.AnimEndListener;
import app.listener.ValuesListener;
import app.util.LogUtil2;
import app.util.WindowUtil;
import app.velrolix.EdgeSlideHelper;
import app.velrolix.VelroLixAnim;

//滑动动画
public class SlideAnimHelper implements View.OnTouchListener, ValuesListener, AnimEndListener {

    private static final String TAG = "SlideAnimHelper";
    /**
     * Mode 1 sends touches to handleFloatBallTouch once ballSize is set; any other mode uses the
     * drag controller path.
     */
    private static final int SLIDE_MODE_FLOAT_BALL = 1;
    /**
     * Side values kept in horizontalLocation and written to preferences.
     */
    private static final int LOCATION_HORIZONTAL_LEFT = 3;
    private static final int LOCATION_HORIZONTAL_RIGHT = 4;

    private int slideMode = SLIDE_MODE_FLOAT_BALL;     //滑动模式 默认悬浮球模式
    /**
     * Read once when the object is created; used as the gap above the top bound and below the
     * bottom bound.
     */
    int topMargin = GlobalHomePage.edgeMargin;                //顶部margin

    /**
     * Stays 0 until updateSlideConfig runs in float-ball mode; while it is 0, onTouch uses the
     * drag controller path and onValuesChanged does not clamp x.
     */
    private int ballSize = 0;


    /**
     * y over screen height; loadLocation falls back to 1 when nothing was saved.
     */
    private float ratio = 1;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View view;
    /**
     * True from the first event passed to the drag controller until the next UP or CANCEL, so
     * onActionDown runs once per gesture.
     */
    boolean dragging = false;

    private VelocityTracker velocityTracker;
    /**
     * Snap animation for the float ball; a new ACTION_DOWN cancels it so the finger takes over.
     */
    private ValueAnimator animator;

    /**
     * This class only loads it and saves it again; none of its methods change it.
     */
    private int verticalLocation = 0;
    private int horizontalLocation = LOCATION_HORIZONTAL_LEFT;

    /**
     * Captured on ACTION_DOWN; each move is start window position plus finger delta, so errors do
     * not build up over many moves.
     */
    private float downRawX, downRawY;           // 动作按下时的原始屏幕坐标
    private int downWindowX, downWindowY;       // 动作按下时的悬浮窗当前 x,y 值

    float lastRawX;
    float lastRawY;

    /**
     * Only stores the context; attach must run before any other method, since they use the view,
     * layoutParams and both helpers.
     */
    public SlideAnimHelper(Context context) {
        this.context = context;
    }

    @Override
    public void onAnimEnd(boolean canceled) {
        // Position is saved only when canceled is false. The side comes from layoutParams.x against half
        // the screen width. Ratio is y over screen height, so y 600 on a 2400 screen gives 0.25.
        if (!canceled) {
            LogUtil2.logDebug("SlideAnimHelper", "onEnd saveWindow");
            if (slideMode == SLIDE_MODE_FLOAT_BALL) {
                int halfScreenWidth = ScreenUtils.getScreenWidth() / 2;
                // Strict greater-than, so x equal to half the width counts as left; on a 1080
                // screen, x 540 stays left. This compares the window's left x, not its centre.
                if (layoutParams.x > halfScreenWidth) {
                    horizontalLocation = LOCATION_HORIZONTAL_RIGHT;
                } else {
                    horizontalLocation = LOCATION_HORIZONTAL_LEFT;
                }
            }
            LogUtil2.logDebug("SlideAnimHelper", "onEnd saveWindow:" + horizontalLocation);
            ratio = (float) layoutParams.y / ScreenUtils.getScreenHeight();
            saveLocation(verticalLocation, horizontalLocation, ratio);
        }
    }

    /**
     * Integer.MAX_VALUE on an axis means that axis is left unchanged; z is only logged. Nothing is
     * applied while the view is detached, because updateViewLayout needs an attached view.
     */
    @Override
    public void onValuesChanged(int x, int y, int z) {
        if (!view.isAttachedToWindow()) {
            return;
        }
        if (y != Integer.MAX_VALUE) {
            layoutParams.y = y;
        }
        if (x != Integer.MAX_VALUE) {
            if (slideMode == SLIDE_MODE_FLOAT_BALL && ballSize > 0) {
                int edgeRight = ScreenUtils.getScreenWidth() - ballSize;
                // With a 1080 screen and 150 ball, edgeRight is 930: x -20 becomes 0, and x 1000
                // becomes 930.
                int clamped = Math.min(Math.max(x, 0), edgeRight);
                layoutParams.x = clamped;
            } else {
                layoutParams.x = x;
            }
        }
        LogUtil2.logDebug("SlideAnimHelper", "onUpdate x " + x + " y " + y + " type " + z);
        windowManager.updateViewLayout(view, layoutParams);
    }

    /**
     * Both helpers are created from the current layoutParams width and height, with edge spacing
     * and margin set to 0; it also installs this object as the view's touch listener.
     */
    public void attach(WindowManager windowManager, View view, WindowManager.LayoutParams layoutParams) {
        this.view = view;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;

        this.dragController = new EdgeSlideHelper(context, windowManager, layoutParams.width, layoutParams.height);
        this.slideAnimator = new VelroLixAnim(context, layoutParams.width, layoutParams.height);
        slideAnimator.addAnimUpdateListener((ValuesListener) this);

        dragController.setEdgeSpacing(0);
        slideAnimator.setEdgeMargin(0);
        dragController.addAnimEndListener(this);
        this.view.setOnTouchListener(this);
        dragController.addAnimUpdateListener(this);
        slideAnimator.addAnimEndListener(this);
    }

    public void detach() {
        slideAnimator.cancelAnimations();
        dragController.notifyActionStart();
    }

    public int getHorizontalLocation() {
        return horizontalLocation;
    }

    public int getVerticalLocation() {
        return verticalLocation;
    }

    public float getRatio() {
        return ratio;
    }


    /**
     * Reads the file and keys that saveLocation writes; missing values default to 0, left and 1.
     * The ratio key holds y over screen height.
     */
    public void loadLocation() {
        SharedPreferences sp = AppTranslator.application.getSharedPreferences("LOCATION_LAYOUT_FILE", Context.MODE_PRIVATE);
        this.verticalLocation = sp.getInt("WINDOW_LOCATION_VERTICAL_KEY", 0);
        this.horizontalLocation = sp.getInt("WINDOW_LOCATION_HORIZONTAL_KEY", LOCATION_HORIZONTAL_LEFT);
        this.ratio = sp.getFloat("WINDOW_RATIO_HORIZONTAL_KEY", 1);
    }

    /**
     * apply writes to disk in the background, but the in-memory values change at once, so a
     * following loadLocation sees them.
     */
    public void saveLocation(int verticalLocation, int horizontalLocation, float ratio) {
        SharedPreferences sp = AppTranslator.application.getSharedPreferences("LOCATION_LAYOUT_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("WINDOW_LOCATION_VERTICAL_KEY", verticalLocation);
        editor.putInt("WINDOW_LOCATION_HORIZONTAL_KEY", horizontalLocation);
        editor.putFloat("WINDOW_RATIO_HORIZONTAL_KEY", ratio);
        editor.apply();
    }

    /**
     * Linear blend by the animated fraction, which the decelerate interpolator has already shaped;
     * startX 400, endX 0, fraction 0.5 gives x 200.
     */
    private void moveWindowFrame(int startX, int endX, int startY, int endY, ValueAnimator animation) {
        if (!view.isAttachedToWindow()) {
            return;
        }
        float fraction = (Float) animation.getAnimatedValue();
        layoutParams.x = (int) (startX + (endX - startX) * fraction);
        layoutParams.y = (int) (startY + (endY - startY) * fraction);
        windowManager.updateViewLayout(view, layoutParams);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Does nothing, not even store the mode, while the view is unmeasured. Top bound is topMargin
     * plus status bar; bottom is screen height minus topMargin and nav bar, and also minus view
     * height in phone portrait. Screen 2400, topMargin 30, nav 100, view 600: bottom 1670 on a
     * phone in portrait, 2270 on a tablet.
     */
    public void updateSlideConfig(int mode, int ballSizePx) {
        int rootViewWidth = view.getMeasuredWidth();
        int rootViewHeight = view.getMeasuredHeight();

        if (rootViewWidth <= 0 || rootViewHeight <= 0) {
            LogUtil.d(TAG, "updateSlideConfig rootViewWidth " + rootViewWidth + ",rootViewHeight " + rootViewHeight);
            return;
        }
        LogUtil.d(TAG, "updateSlideConfig");
        slideMode = mode;

        LogUtil.d(TAG, "updateSlideConfig mLayoutParams x " + layoutParams.x + " y " + layoutParams.y);
        int statusBarHeight = WindowUtil.getStatusBarHeight();
        // The float-ball left bound stays 0.
        int leftMaxOffset = 0;
        if (AppTranslator.getInstance().isReady()) {
            WindowUtil.dpToPx(48.0F);
        }
        int navigationBarHeight = WindowUtil.getNavigationBarHeight(context);

        int marginTopStatus;
        if (WindowUtil.isTabletDevice() || !WindowUtil.isPortraitLayout()) {
            //这是最下方应该适配的坐标
            marginTopStatus = ScreenUtils.getScreenHeight() - topMargin - navigationBarHeight;
        } else {
            //折叠屏竖屏状态下的最下方适配坐标
            marginTopStatus = ScreenUtils.getScreenHeight() - topMargin - navigationBarHeight - rootViewHeight;
        }
        int marginTopNotStatus = topMargin + statusBarHeight;

        int edgeLeft, edgeRight;
        if (mode == SLIDE_MODE_FLOAT_BALL) {
            edgeLeft = leftMaxOffset;
            edgeRight = ScreenUtils.getScreenWidth() - ballSizePx;
            LogUtil.d(TAG, "MIN_STATUS edgeLeft=" + edgeLeft + " edgeRight=" + edgeRight
                    + " floatBallWidth=" + ballSizePx + " screenWidth=" + ScreenUtils.getScreenWidth()
                    + " rootViewWidth=" + rootViewWidth + " isTablet=" + WindowUtil.isTabletDevice()
                    + " getFoldableState=" + WindowUtil.isPortraitLayout());
        } else {
            // On tablets or in landscape the range is centred: screen 1080, view 800 gives margin
            // 140, edges 140 and 940.
            if (WindowUtil.isTabletDevice() || !WindowUtil.isPortraitLayout()) {
                int marginLeft = (ScreenUtils.getScreenWidth() - view.getMeasuredWidth()) / 2;

                edgeLeft = marginLeft;
                edgeRight = marginLeft + view.getMeasuredWidth();
            } else {
                edgeLeft = topMargin;
                edgeRight = layoutParams.width + topMargin;
            }
        }

        // ballSize is set only in float-ball mode; both helpers then use a square of that size.
        if (mode == SLIDE_MODE_FLOAT_BALL) {
            this.ballSize = ballSizePx;
            dragController.setWindowSize(ballSizePx, ballSizePx);
            slideAnimator.setWindowSize(ballSizePx, ballSizePx);
        } else {
            if (WindowUtil.isTabletDevice() || !WindowUtil.isPortraitLayout()) {
                dragController.setWindowSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                slideAnimator.setWindowSize(view.getMeasuredWidth(), view.getMeasuredHeight());
            } else {
                // In phone portrait the drag controller gets the layoutParams size while the
                // animator gets the measured size.
                dragController.setWindowSize(layoutParams.width, layoutParams.height);
                slideAnimator.setWindowSize(view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        }
        // Both helpers get the same bounds, in left, top, right, bottom order.
        this.dragController.setSlidingRange(edgeLeft, marginTopNotStatus, edgeRight, marginTopStatus);
        this.slideAnimator.setSlidingRange(edgeLeft, marginTopNotStatus, edgeRight, marginTopStatus);
    }

    EdgeSlideHelper dragController;
    VelroLixAnim slideAnimator;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // ===== 悬浮球模式：自定义拖动逻辑，松手吸附 =====
        if (slideMode == SLIDE_MODE_FLOAT_BALL && ballSize > 0) {
            return handleFloatBallTouch(event);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // A copy built from raw coordinates is fed to the tracker so velocity is in screen space;
        // it is recycled after use. Multi-touch events are not added.
        if (event.getPointerCount() <= 1) {
            MotionEvent copyEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getRawX(), event.getRawY(), event.getMetaState());
            velocityTracker.addMovement(copyEvent);
            copyEvent.recycle();
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        dragController.onTouchEvent(event);
        if (!dragging) {
            // Distance between the finger and the window's top-left corner on each axis.
            float startX = Math.abs(event.getRawX() - layoutParams.x);
            float startY = Math.abs(event.getRawY() - layoutParams.y);
            dragController.onActionDown(startX, startY);
            dragging = true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragController.onActionMove();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragController.onActionUp();
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * 悬浮球触摸处理：直接跟手拖动，松手自吸左/右边缘
     */
    private boolean handleFloatBallTouch(MotionEvent event) {
        int statusBarHeight = WindowUtil.getStatusBarHeight();
        int navBarHeight = WindowUtil.getNavigationBarHeight(context);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        // Bounds are recomputed on every event, apart from updateSlideConfig. Screen 1080x2400,
        // ball 150, topMargin 30, status bar 80, nav 100: left 0, right 930, top 110, bottom 2120.
        int leftEdge = 0;
        int rightEdge = screenWidth - ballSize;
        int topEdge = topMargin + statusBarHeight;
        int bottomEdge = screenHeight - ballSize - topMargin - navBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                downWindowX = layoutParams.x;
                downWindowY = layoutParams.y;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Window down at x 200, finger down at 500 and moved to 650: newX is 350, then
                // clamped.
                int newX = downWindowX + (int) (event.getRawX() - downRawX);
                int newY = downWindowY + (int) (event.getRawY() - downRawY);
                layoutParams.x = Math.min(Math.max(newX, leftEdge), rightEdge);
                layoutParams.y = Math.min(Math.max(newY, topEdge), bottomEdge);
                if (view.isAttachedToWindow()) {
                    windowManager.updateViewLayout(view, layoutParams);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int screenMid = ScreenUtils.getScreenWidth() / 2;
                // Compares the ball's centre with mid-screen: x 400 with ball 150 gives centre
                // 475, under 540, so left 0; x 500 gives 575, so right 930.
                int targetX = (layoutParams.x + ballSize / 2 < screenMid) ? leftEdge : rightEdge;
                int targetY = Math.min(Math.max(layoutParams.y, topEdge), bottomEdge);
                animateToPosition(targetX, targetY);
                // Side and ratio come from the target, and are saved at release before the glide
                // finishes; targetY 1200 on a 2400 screen saves 0.5.
                horizontalLocation = (targetX == 0) ? LOCATION_HORIZONTAL_LEFT : LOCATION_HORIZONTAL_RIGHT;
                ratio = (float) targetY / ScreenUtils.getScreenHeight();
                saveLocation(verticalLocation, horizontalLocation, ratio);
                LogUtil2.logDebug("SlideAnimHelper", "onTouchFloatBall UP targetX=" + targetX
                        + " maxX=" + rightEdge + " screenWidth=" + ScreenUtils.getScreenWidth() + " floatBallSize=" + ballSize);
                break;
        }
        return true;
    }

    /**
     * 平滑动画移动到目标位置
     */
    private void animateToPosition(int targetX, int targetY) {
        // Cancelling first keeps two animators from writing layoutParams at once.
        if (animator != null) {
            animator.cancel();
        }
        // Start values are captured at call time so each frame blends from the release position,
        // not from the frame before.
        final int startX = layoutParams.x;
        final int startY = layoutParams.y;
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(anim -> moveWindowFrame(startX, targetX, startY, targetY, anim));
        animator.start();
    }
}
