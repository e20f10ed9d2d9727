/*
 * Drives a tick-based seek bar's touch handling, tap-to-jump animation and thumb grow/shrink
 * effect. On touch down it stores touchDownX, the fraction between thumb and finger, so a drag
 * started on the thumb does not jump it, and grows the thumb when the finger lands near it.
 * Vertical movement hands the gesture to the parent. Horizontal movement past the slop calls
 * onTouchDown. A lift without tracking snaps to a tick through snapProgress and animates there
 * with progressAnimator, whose end callback commits the stored target and ends the adjustment.
 * initDrawables sets the intrinsic thumb sizes that pressAnimator2 grows from and releaseAnimator
 * returns to.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;

import java.util.HashMap;

/**
 * 分段进度条：处理触摸拉伸与进度动画
 */
abstract class LevelSeekbar extends BaseAbsSeekbar {
    /** Set through setAnimDistance: the toast's distance from its anchor. */
    protected int animDistance;
    /** initDrawables has run. */
    protected boolean initialized;

    public LevelSeekbar(Context context) {
        this(context, null);
    }

    // 进度动画插值器
    private static final PathInterpolator FAST_OUT_INTERPOLATOR = new PathInterpolator(
            0.28f, 0.4f, .2f,
            1f
    );
    // 按下/释放动画插值器
    private final PathInterpolator smoothInterpolator = new PathInterpolator(
            0.25f, 0.45f, 0.3f,
            1f
    );

    /**
     * Set when a press animation starts and cleared by animateThumbIfNeeded. While it is set,
     * vertical movement does not release the gesture to the parent, and only a set flag lets
     * release shrink the thumb.
     */
    protected boolean mThumbExpanding = false;
    /**
     * Built on the first press and reused afterwards. It grows thumbWidth and thumbSize by up to 4
     * dp above their intrinsic values.
     */
    protected ValueAnimator pressAnimator2;
    /**
     * Built on the first release and reused afterwards. It shrinks the thumb back toward its
     * intrinsic size, and its end listener sets that size exactly.
     */
    protected ValueAnimator releaseAnimator;
    /**
     * Built once by prepareProgressAnimator. Each tap-to-jump reuses it with new float values, so
     * its listeners are attached only once.
     */
    private ValueAnimator progressAnimator;
    /**
     * The progress the current animation must end on. The end callback commits this value,
     * also after a cancel.
     */
    private float animTargetProgress = -1f;
    /** The current progress run was cancelled; its end callback skips the haptic feedback. */
    private boolean progressCancelled = false;

    /**
     * 准备进度动画
     */
    private void prepareProgressAnimator() {
        // A progress jump stops any thumb resize in flight. Cancelling releaseAnimator still runs
        // its end listener, so the thumb lands on its intrinsic size; a cancelled press run leaves
        // the thumb at its partly grown size.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
        if (pressAnimator2 != null && pressAnimator2.isRunning()) {
            pressAnimator2.cancel();
        }
        // Only the first call builds the animator; later calls just cancel the resize animators
        // above.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat();
            progressAnimator.setInterpolator(FAST_OUT_INTERPOLATOR);
            progressAnimator.setDuration(300);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    // Frames use plain setProgress and relayout the thumb. The listener is told
                    // only once, in the end callback, so it never sees the intermediate values.
                    setProgress(Math.round(value));
                    layoutStretchThumb(getWidth(), getThumb(), getScale(), Integer.MIN_VALUE);
                }
            });
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Android calls onAnimationEnd after onAnimationCancel, so this flag is how
                    // the end callback knows the run was cut short.
                    progressCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Commits animTargetProgress, not the last animated frame. Example: a tap
                    // animating to 25 is cancelled by a tap at 75; the target is already 75, so
                    // the cancelled run commits 75, and the new run then animates from the
                    // progress read before the cancel up to 75.
                    setProgressWithCallback(Math.round(animTargetProgress));
                    if (!progressCancelled) {
                        // Haptic feedback only follows a run that reached its end without being
                        // cancelled.
                        performHapticFeedback();
                    }
                    // Cleared here so the next run starts with the flag reset.
                    progressCancelled = false;
                    onAdjustEnd();
                }
            });
        }
    }

    /**
     * 开始按下动画
     */
    private void startPressAnimation() {
        // Set before the themed-thumb early return, so a press on a global-theme state thumb still
        // counts as expanded for the touch logic.
        mThumbExpanding = true;
        if (applyGlobalTheme && stateThumbDrawable != null) {
            return; // 使用全局主题的状态滑块时不执行动画
        }
        if (pressAnimator2 == null) {
            // Computed once when the animator is built, and captured by its listener. If 4 dp is 8
            // px, a frame at fraction 0.5 adds 4 px to both width and height.
            int extraSpace = PlayResult.dpToPx(themeContext, 4);
            pressAnimator2 = ValueAnimator.ofFloat(0f, 1f);
            pressAnimator2.setInterpolator(smoothInterpolator);
            pressAnimator2.setDuration(200);
            pressAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float fraction = (Float) animator.getAnimatedValue();
                    if (thumb != null) {
                        // Growth is always measured from the intrinsic sizes, so each frame's size
                        // depends only on the fraction, not on the previous frame.
                        thumbWidth = thumbIntrinsicWidth + (int) (extraSpace * fraction);
                        thumbSize = thumbIntrinsicHeight + (int) (extraSpace * fraction);
                        updateThumbLayout(getWidth(), getHeight());
                    }
                }
            });
        }
        // Cancelling the release run fires its end listener, which resets the thumb to intrinsic
        // size, so the press animation grows from there.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
        if (pressAnimator2 != null) {
            pressAnimator2.start();
        }
    }

    /**
     * 以动画方式将进度从起点移动到终点
     *
     * @param from 起始进度
     * @param to   终点进度
     */
    private void animateProgress(float from, float to) {
        // An equal target gives no run, so no haptic feedback and no onAdjustEnd from the end
        // callback; the ACTION_UP branch covers this by calling onAdjustEnd when no animation is
        // running.
        if (from == to)
            return;
        prepareProgressAnimator();
        runProgressAnimation(from, to);
    }

    /**
     * 启动进度动画
     *
     * @param from 起始进度
     * @param to   终点进度
     */
    private void runProgressAnimation(float from, float to) {
        // The target is stored before a running animation is cancelled. The end callback of
        // the old run therefore commits the new target.
        animTargetProgress = to;
        if (progressAnimator == null) {
            return;
        }
        if (progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        // The run starts at from, the progress the caller read, and ends at to.
        progressAnimator.setFloatValues(from, to);
        progressAnimator.start();
    }

    /**
     * 设置进度并通知监听
     */
    private void setProgressWithCallback(int progress) {
        // Used by the end callback, so the listener hears the committed tick value rather than
        // each frame.
        setProgress(progress);
        notifyTickChanged(true, true);
    }

    /**
     * 触摸移动方法
     */
    @Override
    protected void onTouchMove(MotionEvent event, boolean isActionUp) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        float scale;
        int width = getWidth();
        // Despite its name, paddingLeft here holds the track width, the view width minus both
        // paddings.
        int paddingLeft = width - getPaddingLeft() - getPaddingRight();
        float f = 0.0f;
        // In RTL with rtlMagicAnim the fraction is measured from the right. Example: width 200,
        // paddings 10, track 180, x 55 and touchDownX 0 give (180 - 55 + 10) / 180 = 0.75, where
        // LTR gives (55 - 10) / 180 = 0.25.
        if (isLayoutRtl() && rtlMagicAnim) {
            if (x <= width - getPaddingLeft()) {
                if (x >= getPaddingLeft()) {
                    scale = touchDownX + (((float) (paddingLeft - x) + getPaddingLeft()) / paddingLeft);
                    f = progressOffset;
                } else {
                    // In RTL a touch left of the left padding maps to the maximum, and one beyond
                    // width minus the left padding maps to the minimum. In both cases
                    // progressOffset is not added.
                    scale = 1.0f;
                }
            } else {
                scale = 0.0f;
            }
        } else if (x >= getPaddingLeft()) {
            if (x <= width - getPaddingRight()) {
                scale = touchDownX + (((float) (x - getPaddingLeft()) / paddingLeft));
                f = progressOffset;
            } else {
                // Outside the track the fraction is pinned to 1 or 0 and touchDownX and
                // progressOffset are ignored. Inside, touchDownX shifts the fraction so the thumb
                // keeps its distance from the finger.
                scale = 1.0f;
            }
        } else {
            scale = 0.0f;
        }
        // With min 0, max 100, fraction 0.25 and progressOffset 0, progress is 25.
        float progress = f + (scale * (getMax() - getMinCompat()) + getMinCompat()); // 进度控制值
        setBackgroundHotspot(x, y);
        // A lift snaps the value to a tick and animates there from the current progress. A move
        // passes the unsnapped, rounded value to canChangeProgress.
        if (isActionUp) {
            animateProgress(getProgress(), snapProgress(Math.round(progress))); // 移动到指定位置
        } else {
            canChangeProgress(Math.round(progress), true, false);
        }
    }

    /**
     * 处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or non-touchable bars return false and take no part in the gesture.
        if (!isEnabled() || !touchable) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!isTouchInsideStretchRange(event)) { // 触摸位置不在拉伸范围内则不处理
                    return false;
                }
                // Held true from touch down until up or cancel.
                deferEnableChange = true;
                // The parent is kept from intercepting from the start. ACTION_MOVE hands the
                // gesture back if the motion turns vertical.
                getParent().requestDisallowInterceptTouchEvent(true);
                int width = getWidth() - getPaddingLeft() - getPaddingRight(); // 指定宽
                if (thumb != null) {
                    // touchDownX becomes the thumb fraction minus the finger fraction. Example:
                    // progress 50 of 0..100, track 180, left padding 10 and touch at x 105 give
                    // 0.5 - 95/180 ≈ -0.028, about 5 px; that is kept if the thumb offset is at
                    // least 5, otherwise it is reset to 0 and the thumb jumps to the finger.
                    float scale = (getProgress() - (float) getMinCompat()) / (float) (getMax() - getMinCompat());
                    float offset2 = (float) getPaddingLeft();
                    float dx = (event.getX() - offset2);
                    touchDownX = scale - (dx / width);
                    int offset = getThumbOffset();
                    float distance = Math.abs(touchDownX * width);
                    if (distance > offset) {
                        touchDownX = 0.0f;
                    }
                }
                // pendingStretchX and touchStartProgress keep the down x and y. ACTION_MOVE
                // measures the slop from them.
                pendingStretchX = event.getX();
                touchStartProgress = event.getY();
                if (isLayoutRtl() && rtlMagicAnim) {
                    float right = pendingStretchX;
                    float paddingLeft = getPaddingRight();
                    float thumbX = thumbPosition;
                    float trackWidth = width;
                    // In RTL the thumb position is mirrored, so the test is |(x - paddingRight) -
                    // (trackWidth - thumbPosition)| <= thumbSize.
                    if (Math.abs((right - paddingLeft) - trackWidth + thumbX) <= thumbSize) {
                        startPressAnimation();
                    }
                } else {
                    float left = pendingStretchX;
                    float paddingLeft1 = getPaddingLeft();
                    float thumbX = thumbPosition;
                    // A finger within thumbSize pixels of the thumb grows the thumb at once,
                    // before any movement.
                    if (Math.abs((left - paddingLeft1) - thumbX) <= thumbSize) {
                        startPressAnimation();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (trackingTouch) {
                    handleTouchEvent(event);
                } else {
                    final float x = event.getX();
                    float y = event.getY();
                    // Movement past the slop vertically, or above the view, gives the gesture to
                    // the parent unless the thumb is already expanded. needsRelayout then blocks
                    // the horizontal start below and makes up or cancel return early.
                    if ((Math.abs(y - touchStartProgress) > touchSlop || y < 0) && !mThumbExpanding) {
                        // vertical scrolling
                        getParent().requestDisallowInterceptTouchEvent(false);
                        needsRelayout = true;
                        return false;
                    } else if (!needsRelayout && Math.abs(x - pendingStretchX) > touchSlop) {
                        if (!mThumbExpanding) {
                            startPressAnimation();
                        }
                        onTouchDown(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                deferEnableChange = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                // An abandoned gesture only clears the flag and returns false without calling the
                // superclass.
                if (needsRelayout) {
                    needsRelayout = false;
                    return false;
                }
                // A tracked drag gets a final move from the lift position before the adjustment
                // ends and the pressed state clears.
                if (trackingTouch) {
                    handleTouchEvent(event);
                    trackingTouch = false;
                    onAdjustEnd();
                    setPressed(false);
                } else {
                    // 未越过 touch slop 的抬起视为点击跳转到该位置
                    trackingTouch = true;
                    // trackingTouch is true only while onTouchMove runs with isActionUp true. That
                    // call snaps to a tick and may start progressAnimator.
                    onAdjustStart();
                    onTouchMove(event, true);
                    trackingTouch = false;
                    // 动画未运行时直接结束调整，否则由动画回调结束
                    if (progressAnimator == null || !progressAnimator.isRunning()) {
                        onAdjustEnd();
                    }
                }
                // Shrinks the thumb when it was grown during this gesture.
                animateThumbIfNeeded();
                break;
            case MotionEvent.ACTION_CANCEL:
                deferEnableChange = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (needsRelayout) {
                    needsRelayout = false;
                    return false;
                }
                // A cancelled drag keeps the progress the last move set; no final move is applied.
                if (trackingTouch) {
                    trackingTouch = false;
                    if (progressAnimator == null || !progressAnimator.isRunning()) {
                        onAdjustEnd();
                    }
                    setPressed(false);
                }
                animateThumbIfNeeded();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAnimDistance(int animDistance) {
        this.animDistance = animDistance;
    }

    /**
     * 开始调整
     */
    @Override
    void onAdjustStart() {
        super.onAdjustStart();
    }

    /**
     * 结束调整
     */
    @Override
    void onAdjustEnd() {
        super.onAdjustEnd();
    }

    /**
     * 释放拉伸效果
     */
    @Override
    protected void animateThumbIfNeeded() {
        // The flag is read and cleared first, so a second call in the same gesture does not start
        // a second shrink.
        boolean wasExpanding = mThumbExpanding;
        mThumbExpanding = false;
        if (!useStateThumb && wasExpanding) {
            // The press run has no end listener, so the thumb stays at its partly grown size and
            // the release animation shrinks it from there.
            if (pressAnimator2 != null && pressAnimator2.isRunning()) {
                pressAnimator2.cancel();
            }
            if (releaseAnimator == null) {
                releaseAnimator = ValueAnimator.ofFloat(0f, 1f);
                releaseAnimator.setDuration(250);
                releaseAnimator.setInterpolator(smoothInterpolator);
                releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float fraction = (Float) animator.getAnimatedValue();
                        if (thumb != null) {
                            // Each frame removes a fraction of the remaining gap from the current
                            // size, so the shrink compounds. Example: width 58, intrinsic 50,
                            // fraction 0.5 gives 58 - 4 = 54; then fraction 0.75 gives 54 - 3 =
                            // 51.
                            thumbWidth = (thumbWidth - (int) ((thumbWidth - thumbIntrinsicWidth) * fraction));
                            thumbSize = (thumbSize - (int) ((thumbSize - thumbIntrinsicHeight) * fraction));
                        }
                        updateThumbLayout(getWidth(), getHeight());
                    }
                });
                releaseAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Also runs when the release is cancelled by a new press or progress jump,
                        // so the thumb always ends on its intrinsic size.
                        super.onAnimationEnd(animation);
                        if (thumb != null) {
                            thumbWidth = (thumbIntrinsicWidth);
                            thumbSize = (thumbIntrinsicHeight);
                            updateThumbLayout(getWidth(), getHeight());
                        }
                    }
                });
            }
            if (releaseAnimator != null) {
                releaseAnimator.start();
            }
        }
    }

    /**
     * 控件初始化drawable
     */
    @Override
    protected void initDrawables() {
        TorviRiaLog.logDebug("BaseAbsSeekbar_6.0.2.2", "init");
        initialized = true;

        // 状态滑块主题初始化
        if (applyGlobalTheme) {
            // Looks up three drawables by name in themeContext for the normal, pressed and
            // selected states. They are combined into one state list that is used as the thumb
            // when it could be built.
            int idthumbnor = GlobalThemeUtils.getResourceId(themeContext, "minelin_seek_thumb_normal_light", "drawable", "vivo");
            int idthumbpre = GlobalThemeUtils.getResourceId(themeContext, "minelin_seek_thumb_pressed_light", "drawable", "vivo");
            int idthumbsec = GlobalThemeUtils.getResourceId(themeContext, "minelin_seek_thumb_selected_light", "drawable", "vivo");
            stateThumbDrawable = PlayResult.createThumbStateList(ResUtils.getDrawableRes(themeContext, idthumbnor), ResUtils.getDrawableRes(themeContext, idthumbpre), ResUtils.getDrawableRes(themeContext, idthumbsec));
            if (stateThumbDrawable != null) {
                setThumbInternal(stateThumbDrawable);
            }
        }

        // 默认进度滑块主题初始化
        if (!applyGlobalTheme || stateThumbDrawable == null) {
            Drawable thumbDrawable = ResUtils.getDrawableRes(themeContext, R.drawable.torviria_seekbar_level_thumb_rom13_5);
            HashMap<String, Integer> strokeMap = new HashMap<>();
            strokeMap.put("GEARSEEKBAR_THUMB_ROM13_5", ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_strokecolor_seekbar_thumb_rom13_5));
            PlayResult.applyStrokeColors(thumbDrawable, strokeMap);
            HashMap<String, Integer> colorMap = new HashMap<>();
            colorMap.put("GEARSEEKBAR_THUMB_ROM13_5", ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_color_seekbar_thumb_rom13_5));
            PlayResult.applyFillColors(thumbDrawable, colorMap);

            setThumbInternal(thumbDrawable);
        }

        // 默认刻度点主题初始化
        rtlMagicAnim = true; // RTL 布局下按镜像方向计算进度
        int popwidth = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        int popheight = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        int markcolor = getResources().getColor(R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5);
        // The tick mark is a gradient shape whose width and height both come from
        // seekbar_gear_width.
        Drawable tickMarkDrawable = PlayResult.createGradientShape(popwidth, popheight, markcolor, false, 0f);
        setTickMarkInternal(tickMarkDrawable);

        // 初始化进度主题
        Drawable progressDrawable = getLevelDrawable(-1);
        setProgressDrawableInternal(progressDrawable);

        // The thumb offset becomes half the state thumb's width when one exists, otherwise a fixed
        // dimension. ACTION_DOWN uses it as the distance within which a grab keeps touchDownX.
        int lefttemp = (stateThumbDrawable == null) ? ResUtils.getDimensionPixelSizeRes(themeContext, R.dimen.seekbar_thumb_offset) : stateThumbDrawable.getIntrinsicWidth() / 2;
        setThumbOffset(lefttemp);
        // ACTION_MOVE compares movement with this slop to tell a drag from a scroll.
        touchSlop = ViewConfiguration.get(themeContext).getScaledTouchSlop();

        // 初始化拉伸效果值
        trackMaxHeight = getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_exclusion_max_size);
        // These intrinsic sizes are the baseline the press animation grows from and the release
        // animation returns to, and the current sizes start equal to them.
        thumbIntrinsicWidth = (thumb != null) ? thumb.getIntrinsicWidth() : 0;
        thumbWidth = thumbIntrinsicWidth;
        thumbIntrinsicHeight = (thumb != null) ? thumb.getIntrinsicHeight() : 0;
        thumbSize = thumbIntrinsicHeight;
    }

    public LevelSeekbar(Context context, AttributeSet attrs) {
        // The two- and three-argument constructors both fall back to the level style resource.
        this(context, attrs, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
    }

    public LevelSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
    }

    public LevelSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
