/*
 * Gives a LinearLayout touch feedback: a press animates scale, alpha, a background tint and a
 * stroke width toward their pressed values, and a release animates them back. The bit flags in
 * animType choose which effects play. dispatchTouchEvent feeds each event to handleTouch, which
 * starts the press set on a down and the release set on up, cancel or outside. Listeners on the
 * press animators record current values, and the release set starts from them and lasts as long as
 * the press had run. onDraw adds an optional rounded stroke, whose corner radius may be raised to
 * cornerFillet at construction depending on system fillet settings.
 */
package com.torviria.widget.vlinearmenu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.vivo.framework.themeicon.ThemeIconManager;

import util.RomUtils;

import theme.ThemeIconSupport;

public class AnimLinearLayout extends LinearLayout {
    private float pressScaleX = 0.95f;//按压缩放终值
    private float pressScaleY = 0.95f;
    private Interpolator upInterpolator;
    private Interpolator downInterpolator;
    private int downDuration;
    private int upDuration;

    private float pressAlpha = 0.2f;//渐变终值 0~1

    private boolean animEnabled = false;//是否开启动画

    private AnimatorSet pressAnimator;
    private AnimatorSet releaseAnimator;
    private int shadowColor;

    private boolean strokeEnabled = false;
    private boolean strokeAnimEnabled = false;
    private static final int WHITE_COLOR = Color.parseColor("#ffffff");
    /**
     * Bit mask of the ANIM_TYPE flags; 5, for example, turns on scale and alpha. A touch plays
     * nothing unless one of the low four bits is set.
     */
    private int animType = 0;
    private final static int ANIM_TYPE_SCALE = 1;//缩放动效
    private final static int ANIM_TYPE_COLOR = 1 << 1;//色彩变化动效
    private final static int ANIM_TYPE_ALPHA = 1 << 2;//渐隐渐显动效
    private final static int ANIM_TYPE_STROKE = 1 << 3;//描边动效
    private int strokeColor = -11035400;
    private int strokeWidth = 9;//回弹动画起始线宽
    private Paint strokePaint;
    private float strokeCurrentWidth;
    private int strokeEndWidth = 3;//回弹动画结束线宽
    /**
     * Zero, as when no press animator exists, makes the release use upDuration instead.
     */
    private long savedPlayTime;//按压动画运行时间：用于释放动画时，传递给释放动画
    // 当前动画属性值
    private int currentColor;
    /**
     * Written by the press listeners and reset by startPressAnimation; the release animations
     * start from these values.
     */
    private float currentScaleX;
    private float currentScaleY;
    private float currentAlpha;

    // 系统圆角相关
    private int cornerRadius = 0;
    /**
     * cornerFillet replaces cornerRadius only when this is on and the system checks in
     * updateFilletRadius pass.
     */
    private boolean filletEnabled = false;
    private int cornerFillet = 0;
    private ThemeIconManager themeIconManager;

    public AnimLinearLayout(Context context) {
        this(context, null);
    }

    public AnimLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Supplies VAnimLayout as the default style, so its values apply wherever the attributes
        // and theme leave one unset.
        this(context, attrs, defStyleAttr, R.style.VAnimLayout);
    }

    public AnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initResources(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initResources(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.AnimLinearLayout, defStyleAttr, defStyleRes);
        this.downDuration = typeArray.getInteger(R.styleable.AnimLinearLayout_durationDown, 250);
        this.upDuration = typeArray.getInteger(R.styleable.AnimLinearLayout_durationUp, 250);
        // The cast needs the resource to inflate to a PathInterpolator; any other interpolator
        // type throws ClassCastException.
        downInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, typeArray.getResourceId(R.styleable.AnimLinearLayout_interpolatorDown, R.anim.torviria_vlinearmenu_anim_layout_touch_down_interpolator_rom13_5));
        upInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, typeArray.getResourceId(R.styleable.AnimLinearLayout_interpolatorUp, R.anim.torviria_vlinearmenu_anim_layout_touch_up_interpolator_rom13_5));
        this.pressScaleX = typeArray.getFloat(R.styleable.AnimLinearLayout_scaleX, 0.95f);
        this.pressScaleY = typeArray.getFloat(R.styleable.AnimLinearLayout_scaleY, 0.95f);
        this.animEnabled = typeArray.getBoolean(R.styleable.AnimLinearLayout_enableAnim, false);
        this.pressAlpha = typeArray.getFloat(R.styleable.AnimLinearLayout_alpahEnd, pressAlpha);
        this.shadowColor = typeArray.getColor(R.styleable.AnimLinearLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));
        this.animType = typeArray.getInt(R.styleable.AnimLinearLayout_animLayoutType, animType);

        strokeWidth = typeArray.getDimensionPixelSize(R.styleable.AnimLinearLayout_strokeWidth, strokeWidth);
        strokeEndWidth = typeArray.getDimensionPixelSize(R.styleable.AnimLinearLayout_strokeEndWidth, strokeEndWidth);
        strokeEnabled = typeArray.getBoolean(R.styleable.AnimLinearLayout_strokeEnable, strokeEnabled);
        strokeAnimEnabled = typeArray.getBoolean(R.styleable.AnimLinearLayout_strokeAnimEnable, strokeAnimEnabled);
        // The stroke starts at its full start width before any press.
        strokeCurrentWidth = strokeWidth;

        this.cornerRadius = typeArray.getDimensionPixelSize(R.styleable.AnimLinearLayout_cornerRadius, cornerRadius);
        this.filletEnabled = typeArray.getBoolean(R.styleable.AnimLinearLayout_filletEnable, filletEnabled);
        this.cornerFillet = typeArray.getDimensionPixelSize(R.styleable.AnimLinearLayout_cornerFillet, cornerFillet);
        this.strokeColor = typeArray.getColor(R.styleable.AnimLinearLayout_strokeColor, strokeColor);

        typeArray.recycle();

        // Runs after cornerRadius and cornerFillet are read, since it may overwrite the former
        // with the latter.
        updateFilletRadius();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled before super, so feedback plays even when a child consumes the event; the
        // dispatch result is unchanged.
        handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        // Nothing plays while disabled, while animations are off, or when none of the four flag
        // bits is set.
        if (isEnabled() && animEnabled && (animType & 0xf) != 0) {
            // getAction is compared as a whole, so moves and multi-pointer actions match no case
            // and are ignored.
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startPressAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startReleaseAnimation();
                    break;
            }
        }
    }

    private void startPressAnimation() {
        // Cancels first so that a running release stops writing tint and stroke values over the
        // new start values.
        cancelAnimations();
        // 按压动画起始值，确保首帧前释放时从正确值回弹
        currentColor = WHITE_COLOR;
        currentScaleX = 1f;
        currentScaleY = 1f;
        currentAlpha = 1f;

        pressAnimator = createPressAnimator();
        if (pressAnimator != null) {
            pressAnimator.start();
        }
    }

    private void startReleaseAnimation() {
        // 保存已动画的时长
        savedPlayTime = pressAnimator != null ? pressAnimator.getCurrentPlayTime() : 0;

        // The play time is read before cancelling: lifting 100 ms into a 250 ms press makes the
        // release last 100 ms.
        cancelAnimations();

        releaseAnimator = createReleaseAnimator();
        if (releaseAnimator != null) {
            releaseAnimator.start();
        }
    }

    /**
     * Builds all five animators but adds only those whose flags are set, so listeners on the
     * others never fire. A subclass may return null, in which case startPressAnimation starts
     * nothing.
     */
    protected AnimatorSet createPressAnimator() {
        AnimatorSet animSet = new AnimatorSet();
        ValueAnimator bgAnim = ValueAnimator.ofArgb(WHITE_COLOR, shadowColor);
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(strokeWidth, strokeEndWidth);

        // These animate the view's own scaleX, scaleY and alpha; their listeners only record the
        // values for a release that interrupts them.
        ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1f, pressScaleX);
        ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, pressScaleY);
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, pressAlpha);

        //动画设置
        if ((animType & ANIM_TYPE_SCALE) != 0) {
            // Each single-item playTogether adds an animator with no dependencies, so all added
            // animators start together.
            animSet.playTogether(scaleXAnim);
            animSet.playTogether(scaleYAnim);
        }

        if ((animType & ANIM_TYPE_ALPHA) != 0) {
            animSet.playTogether(alphaAnim);
        }

        if ((animType & ANIM_TYPE_COLOR) != 0) {
            animSet.playTogether(bgAnim);
        }

        // The stroke width animates only when its flag and both stroke switches are on; otherwise
        // it stays at its current width.
        if ((animType & ANIM_TYPE_STROKE) != 0 && strokeEnabled && strokeAnimEnabled) {
            animSet.playTogether(strokeAnim);
        }

        // Set-level duration and interpolator replace those of every child.
        animSet.setDuration(downDuration);
        animSet.setInterpolator(downInterpolator);

        bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentColor = (int) animation.getAnimatedValue();
                applyBackgroundTint(currentColor);
            }
        });
        strokeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokeCurrentWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentScaleX = (float) animation.getAnimatedValue();
            }
        });
        scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentScaleY = (float) animation.getAnimatedValue();
            }
        });
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAlpha = (float) animation.getAnimatedValue();
            }
        });

        return animSet;
    }

    protected AnimatorSet createReleaseAnimator() {
        AnimatorSet animSet = new AnimatorSet();
        // Starts from the recorded values: if the press stopped at scale 0.97, the release runs
        // from 0.97 back to 1.
        ValueAnimator bgAnim = ValueAnimator.ofArgb(currentColor, WHITE_COLOR);
        ValueAnimator strokeAnim = ValueAnimator.ofFloat(strokeCurrentWidth, strokeWidth);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", currentScaleX, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", currentScaleY, 1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", currentAlpha, 1f);

        //动画设置
        if ((animType & ANIM_TYPE_SCALE) != 0) {
            // The release has no scale or alpha listeners; startPressAnimation resets those values
            // before the next press.
            animSet.playTogether(scaleXAnim);
            animSet.playTogether(scaleYAnim);
        }

        if ((animType & ANIM_TYPE_ALPHA) != 0) {
            animSet.playTogether(alphaAnim);
        }

        if ((animType & ANIM_TYPE_COLOR) != 0) {
            animSet.playTogether(bgAnim);
        }

        if ((animType & ANIM_TYPE_STROKE) != 0 && strokeEnabled && strokeAnimEnabled) {
            animSet.playTogether(strokeAnim);
        }

        // Matches the time the press had run, so the spring-back mirrors it; with no elapsed time
        // it falls back to upDuration.
        if (savedPlayTime > 0) {
            animSet.setDuration(savedPlayTime);
        } else {
            animSet.setDuration(upDuration);
        }

        animSet.setInterpolator(upInterpolator);

        bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentColor = (int) animation.getAnimatedValue();
                applyBackgroundTint(currentColor);
            }
        });
        strokeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokeCurrentWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        return animSet;
    }

    /**
     * Only running sets are cancelled; finished or never-built ones are left alone.
     */
    private void cancelAnimations() {
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStroke(canvas);
    }

    /**
     * The inset is half the start width, using integer division: a width of 9 gives 4px. The inset
     * stays there while the drawn width shrinks toward strokeEndWidth.
     */
    private void drawStroke(Canvas canvas) {
        if (strokeEnabled) {
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            // A disabled layout draws the stroke at 30% of its alpha.
            strokePaint.setColor(isEnabled() ? strokeColor : withAlpha(strokeColor, 0.3f));
            strokePaint.setStrokeWidth(strokeCurrentWidth);

            float left = strokeWidth / 2;
            float top = strokeWidth / 2;
            float right = getWidth() - strokeWidth / 2;
            float bottom = getHeight() - strokeWidth / 2;

            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, strokePaint);
        }
    }

    /**
     * Scales only the alpha byte and keeps RGB: an opaque color's alpha becomes 255 * 0.3 = 76.5,
     * truncated to 76.
     */
    private int withAlpha(int color, float alphaFactor) {
        int alpha = (int) (Color.alpha(color) * alphaFactor);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * MULTIPLY with white leaves the background unchanged, so tinting from white toward
     * shadowColor darkens it gradually.
     */
    public void applyBackgroundTint(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
        setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }

    public void setAnimEnable(boolean enable) {
        this.animEnabled = enable;
    }

    /**
     * The new mask is read on the next touch, not by an animation already running.
     */
    public void setAnimType(int type) {
        this.animType = type;
    }

    public void setStrokeAnimEnable(boolean enable) {
        this.strokeAnimEnabled = enable;
    }

    /**
     * Only stores the color; it shows at the next redraw, which this doesn't request.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Read at each draw and whenever animators are built; no redraw is requested here.
     */
    public void setStrokeEnable(boolean enable) {
        this.strokeEnabled = enable;
    }

    /**
     * Runs once, from initResources. With fillet enabled, a system fillet level above 1, and a
     * fillet from 0 up to just below cornerFillet, cornerRadius becomes cornerFillet; for example,
     * fillet 8 with cornerFillet 12 sets the radius to 12.
     */
    private void updateFilletRadius() {
        // Skipped entirely without theme icon support or on a ROM version below 13.
        if (ThemeIconSupport.isAvailable() && !(RomUtils.getRomVersion() < 13.0f)) {
            themeIconManager = ThemeIconManager.getInstance();
            if (filletEnabled && themeIconManager != null) {
                int filletLevel = themeIconManager.getSystemFilletLevel();
                int fillet = themeIconManager.getSystemFillet();
                if (filletLevel > 1 && fillet > -1 && fillet < cornerFillet) {
                    cornerRadius = cornerFillet;
                }
            }
        }
    }
}
