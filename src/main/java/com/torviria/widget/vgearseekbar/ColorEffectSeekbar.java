/*
 * Draws light effects over a seekbar: a round glow that follows the thumb (progressEffect), a glow
 * along the filled length of the track (thumbEffect), an animated gradient border
 * (borderLightEffect), and, when the platform allows it, a blurred material disc under the thumb.
 * The constructor reads dimensions and support flags and builds the drawables. onDraw then goes
 * through drawContent to drawEffects, which stacks the layers and leaves the base and bar to
 * subclasses. A press near the thumb, or a drag past touchSlop, starts the expand animation, and
 * lifting starts the shrink. Each animation frame and each thumb layout calls refreshEffects to
 * move the glows, and supportsHardwareLayer gates almost every step.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.DeviceUtils2;
import com.torviria.core.utils.LightEffectUtils;
import com.torviria.core.utils.ThemeUtils;

import effects.EffectDrawable;

/**
 * 带光效的进度条基类，负责绘制进度条、滑块的光效、描边以及滑块材质。
 */
abstract class ColorEffectSeekbar extends VBaseSeekbar {

    private final String logTag = "VSeekbarColorEffect_6.0.2.2";
    //-------------- 滑块光效 ----------------------------------
    private EffectDrawable progressEffect;
    private EffectDrawable thumbEffect;
    /**
     * Gradient for the track-length glow. onSeekbarInit puts progressColor in both slots, so the
     * glow is one solid colour.
     */
    private final int[] thumbColors = new int[2];
    /**
     * Gradient for the thumb glow. onSeekbarInit puts currentThumbColor in both slots.
     */
    private final int[] progressColors = new int[2];

    /**
     * updateSupportFlags rewrites these stop arrays in place for bright or dark themes; the
     * starting values equal the dark-theme set.
     */
    private final float[] effectStops = new float[] { 0.4f, 0.34f };
    /**
     * Resting stops for the thumb glow. In the non-inner style, updateThumbEffectLayout swaps
     * these with thumbEffectStops while dragging.
     */
    private final float[] progressEffectStops = new float[] { 1f, 0.65f };
    private final float[] thumbEffectStops = new float[] { 0.7f, 0.3f };
    /**
     * Each colour stop is paired with position 0 or 1, so every gradient runs across the whole
     * shape.
     */
    private final float[] effectPositions = new float[] { 0f, 1f };

    private final float thumbBlurRadius;
    private final float thumbActiveBlurRadius;
    private final float defaultScale = 1f;
    private final float thumbActiveScale = 0.8f;
    private final float activeScale = 0.8f;
    private final float maxScale = 1f;
    protected PointF touchPoint; //按压位置坐标
    protected PointF animPoint;
    private final long animDuration2 = 200L; // 滑块放大动画时长
    private ValueAnimator expandAnimator; //滑块放大动画
    private ValueAnimator shrinkAnimator; //滑块放小动画
    private boolean isExpandRequested = false; //是否正在触发滑块放大动画

    /**
     * Written on each frame of the expand and shrink animations. Expand goes from progressHeight
     * up to defaultMaxHeight: with 12 and 24, a fraction of 0.5 gives 18. Shrink goes from its
     * starting value down to 0.
     */
    private int animatedOffset;

    /**
     * Keys that select a gradient inside an EffectDrawable. Both come from the view id, and
     * progressEffectId is twice the id: an id of 5 gives 5 and 10.
     */
    private final int thumbEffectId;
    private final int progressEffectId;
    //------------- 材质 --------------------------------------------
    private boolean isBrightTheme;
    /**
     * True only on ROM 14 or later with the light effect enabled. It is one of the four conditions
     * in isMaterialAvailable.
     */
    private boolean isVibrancySupported = false; //是否支持材质绘制
    private boolean isAmbientLightSupported = false;//是否开启了光效开关
    /**
     * Set from the result of the reflective setMaterial call in initThumbMaterial. It decides
     * whether drawContent clips out and paints the thumb disc.
     */
    private boolean isMaterialSupported = false;  //材质是否支持模糊效果
    private boolean needThumbMaterial = false; //是否绘制材质
    private Path clipPath2;
    private Paint clipPaint;
    protected boolean isShowEffectColor = true; //是否绘制滑块光效
    private boolean isShowBorderLight = true; //是否绘制进度条光效
    /**
     * Mode values for drawEffect. effectModeNone places the drawable a quarter thumb to the right
     * at the top of the view; the other two place it at the top edge of the bar.
     */
    private final int effectModeNone = 0;
    private final int effectModeFirst = 1;
    private final int effectModeSecond = 2;

    //----------------------- 进度条光效相关 -------------------------
    private float[] borderPositions = new float[9];
    private EffectDrawable borderLightEffect;
    /**
     * False only while a drag is in progress and the thumb is smaller than defaultThumbSize.
     * drawBorderLight hides the thumb glow in that state for the inner style.
     */
    private boolean isThumbAtEnd = true;
    private boolean isTouchDragging = false;
    private boolean isEffectLibReady = false;
    /**
     * Cleared on configuration changes and when the view becomes visible, so that the next onDraw
     * sets the canvas mode once again.
     */
    private boolean isBorderDrawn = false;
    /**
     * 进度条描边渐变色值
     */
    private final int[] borderColors;

    private int borderStrokeWidth;

    private final float effectBlurRadius;

    private final int thumbActiveOffsetX;
    private final int effectOffsetX;
    private final int effectOffsetY;
    private final int thumbOffsetY;
    private final int thumbOffsetX2;
    private final int thumbActiveOffsetY;

    private final int touchSlop; //触发光效放大的滑动阈值

    /**
     * Compared with each new configuration, so the material is rebuilt only when the theme mode
     * really changes.
     */
    private int uiMode; //主题模式记录

    public ColorEffectSeekbar(Context context) {
        this(context, null);
    }

    public ColorEffectSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorEffectSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains into this one, so all setup happens here.
     */
    public ColorEffectSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        int brightSide1 = ResUtils.getColorRes(context,
                R.color.torviria_seekbar_border_inner_stroke_color_bright_side1);
        int brightSide2 = ResUtils.getColorRes(context,
                R.color.torviria_seekbar_border_inner_stroke_color_bright_side2);
        int brightSide3 = ResUtils.getColorRes(context,
                R.color.torviria_seekbar_border_inner_stroke_color_bright_side3);
        int darkSide1 = ResUtils.getColorRes(context,
                R.color.torviria_seekbar_border_inner_stroke_color_dark_side1);
        int darkSide2 = ResUtils.getColorRes(context,
                R.color.torviria_seekbar_border_inner_stroke_color_dark_side2);
        int darkSide3 = ResUtils.getColorRes(context,
                R.color.torviria_seekbar_border_inner_stroke_color_dark_side3);
        borderColors = new int[] {
                brightSide1,
                brightSide2,
                brightSide2,
                brightSide3,
                darkSide1,
                darkSide1,
                darkSide2,
                darkSide2,
                darkSide3 };

        borderStrokeWidth = ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_seekbar_border_inner_stroke_width);
        effectBlurRadius = ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_seekbar_effect_blur_radius);
        thumbBlurRadius = ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_seekbar_thumb_effect_blur_radius);
        thumbActiveBlurRadius = ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_seekbar_thumb_active_effect_blur_radius);
        effectOffsetY = ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_seekbar_effect_offset_y);
        effectOffsetX =  ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_seekbar_effect_offset_x);

        thumbOffsetY =  ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_seekbar_thumb_effect_offset_y);
        thumbOffsetX2 =  ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_seekbar_thumb_effect_offset_x);
        thumbActiveOffsetY =  ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_seekbar_thumb_active_effect_offset_y);
        thumbActiveOffsetX =  ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_seekbar_thumb_active_effect_offset_x);
        // themeContext is used for the touch slop and uiMode, rather than the raw context.
        this.touchSlop = ViewConfiguration.get(themeContext).getScaledTouchSlop();
        this.uiMode = themeContext.getResources().getConfiguration().uiMode;
        // Must run before initMaterialEffects: the support flags and theme stops it sets are read
        // by every init method.
        updateSupportFlags();
        thumbEffectId = getId();
        progressEffectId = getId() + getId();

        TorviRiaLog.logDebug(logTag, " VSeekbarColorEffect isSupportAmbientLight:" + isAmbientLightSupported + " isSupportVibrancy:" + isVibrancySupported);
        // Builds the material and both glows only if supported. Otherwise the drawables stay null
        // and each draw and update method skips them.
        initMaterialEffects();
    }

    /**
     * 是否开启彩色声波效果
     * @param isShowEffectColor 是否开启
     */
    public void setShowEffectColor(boolean isShowEffectColor) {
        // Setting the same value does nothing. Turning the effect off keeps the drawables but
        // stops drawing, because supportsHardwareLayer checks this flag.
        if (this.isShowEffectColor == isShowEffectColor) {
            return;
        }
        this.isShowEffectColor = isShowEffectColor;
        TorviRiaLog.logDebug(logTag, " setShowEffectColor isShowEffectColor:" + isShowEffectColor);
        if (isShowEffectColor) {
            initMaterialEffects();
        }
    }

    /**
     * 释放材质
     */
    private void releaseMaterial() {
        // Failure is only logged; the caller resets isMaterialSupported itself.
        try {
            ReflectUtils2.invoke(this, "clearMaterial");
        } catch (Exception e) {
            TorviRiaLog.logDebug(logTag, " clearMaterial fail");
        }
    }

    /**
     * 绘制光效内容以及滑块材质
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        int saveCount = canvas.save();
        // 如果当前是 RTL 且需要处理滑块拉伸，则进行画布翻转
        if (isLayoutRtl() && rtlMagicAnim) {
            canvas.translate(getWidth(), 0);
            canvas.scale(-1, 1);
        } else {
            canvas.translate(0, 0);
        }
        // 计算圆心位置 (cx, cy) 和半径
        // 考虑了左侧内边距（getPaddingStart()）和有效宽度（getEffectiveWidth(true)）
        float cx = getPaddingStart() + getEffectiveWidth(true);
        float cy = getHeight() / 2f;
        // Half a pixel larger than the thumb's inner radius. The same circle is used for the clip
        // hole and for the disc painted afterwards.
        float radius = getThumbInnerRadius() + 0.5f;
        // 保存当前状态，用于后续裁剪和绘制操作
        int saveCount1 = canvas.save();
        // 如果支持材质效果，则处理裁剪区域
        // 创建一个圆形路径用于裁剪滑块区域，并设置为差集裁剪
        // 这样可以确保滑块区域不被绘制
        if (isMaterialAvailable() && isMaterialSupported) {
            if (clipPath2 != null) {
                clipPath2.reset();
                clipPath2.addCircle(cx, cy, radius, Path.Direction.CW);
                canvas.clipPath(clipPath2, Region.Op.DIFFERENCE);
            }
        }
        // 绘制光效及进度条内容
        drawEffects(canvas);
        // 恢复画布状态
        canvas.restoreToCount(saveCount1);
        // 如果支持材质效果，则绘制滑块区域,包括振动效果
        if (isMaterialAvailable() && isMaterialSupported && clipPaint != null) {
            // Vibrancy is re-applied to the paint on every frame, just before the disc is drawn.
            applyVibrancyEffect();
            canvas.drawCircle(cx, cy, radius, clipPaint);
        }
        // 恢复最初的画布状态
        canvas.restoreToCount(saveCount);
    }


    /**
     * 绘制彩色声波效果，包括滑块和进度条
     * @param canvas 画布
     */
    protected void drawEffects(Canvas canvas) {
        // Later calls paint over earlier ones: thumb glow first, then the track glow, the base,
        // and finally the bar and border in the order chosen below.
        drawBorderLight(canvas);
        drawThumbEffect(canvas);
        drawSeekbarBase(canvas);
        // 进度条高度不小于滑块尺寸时，先绘制进度条再绘制描边光效，否则顺序相反
        if (progressHeight >= thumbSize) {
            drawProgressBar(canvas);
            drawProgressEffect(canvas);
        } else {
            drawProgressEffect(canvas);
            drawProgressBar(canvas);
        }
    }

    protected abstract void drawSeekbarBase(Canvas canvas);

    protected abstract void drawProgressBar(Canvas canvas);

    /**
     * 绘制圆形光效
     * @param canvas 画布
     */
    protected void drawBorderLight(Canvas canvas) {
        // The thumb glow is only drawn when all effect conditions hold.
        if (canvas == null || !supportsHardwareLayer()) {
            return;
        }
        // In the inner style the thumb glow is hidden mid-drag while the thumb is shrunk, unless
        // the bar is stretching from the start.
        if (usesInnerStyle() && !isThumbAtEnd && (!stretching || !stretchFromStart)) {
            return;
        }
        if (progressEffect != null) {
            progressEffect.draw(canvas);
        }
    }

    protected void drawThumbEffect(Canvas canvas) {
        // Only the inner style, with a bar taller than minHeight, shows the thumb glow.
        if (usesInnerStyle() && progressHeight > minHeight) {
            drawEffect(canvas, thumbEffect, effectModeNone);
        }
    }

    protected void drawProgressEffect(Canvas canvas) {
        // The border and track glow can also be turned off through setShowBorderLight.
        if (usesInnerStyle() && isShowBorderLight && progressHeight > minHeight) {
            drawEffect(canvas, borderLightEffect, effectModeFirst);
        }
    }

    private void drawEffect(Canvas canvas, EffectDrawable effect, int mode) {
        if (canvas == null || effect == null) {
            return;
        }
        if (!supportsHardwareLayer()) {
            return;
        }
        // Vertical offset of the bar's top edge: a height of 48 and a progressHeight of 12 give
        // 18.
        float cy = (getHeight() - progressHeight) / 2f;
        float cx = 0;
        if (mode == effectModeSecond || mode == effectModeFirst) {
            cx = 0;
            cy = (getHeight() - progressHeight) / 2f;
        } else {
            cx = thumbSize / 4f;
            cy = 0;
        }
        int saveCount = canvas.save();
        // The translation includes the start padding, so the drawables use coordinates relative to
        // the content area.
        canvas.translate(getPaddingStart() + cx, cy);
        effect.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 是否满足绘制光效的条件
     */
    @Override
    protected boolean supportsHardwareLayer() {

        // If any condition fails, effect init, touch handling and all glow drawing stop. A user
        // progress drawable only counts when it is both flagged and non-null.
        return themeContext != null && !useStateThumb && !(progressDrawableFromUser && userProgressDrawable != null) && minelinStyle && isEnabled()
                && PlayResult.isAboveVersion6Any(themeContext)
                && isAmbientLightSupported
                && isShowEffectColor
                && isEffectLibReady;
    }

    /**
     * 滑块按压缩小动画
     */
    private void startShrinkAnimation() {
        // A shrink already running is left alone. A running expand is cancelled so the two
        // animators never write animatedOffset at the same time.
        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
            return;
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        // The animator is created once and reused. Listeners are cleared before new ones are
        // added, so repeated gestures do not stack callbacks.
        if (shrinkAnimator == null) {
            shrinkAnimator = ValueAnimator.ofFloat(0f, 1f);
            shrinkAnimator.setDuration(animDuration2);
            shrinkAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));
        }
        if (shrinkAnimator == null) {
            return;
        }
        shrinkAnimator.removeAllUpdateListeners();
        shrinkAnimator.removeAllListeners();
        // Captured at start, so the shrink begins wherever the expand stopped: from 18, a fraction
        // of 0.5 gives 9.
        final int startOffset = animatedOffset;
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                animatedOffset = (int) (startOffset - (startOffset) * fraction);
                refreshEffects();
            }
        });
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The border is hidden when the shrink starts. When it ends, the thumb glow is
                // switched back and the border is hidden again.
                setBorderLightActive(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setThumbEffectActive(false);
                setBorderLightActive(false);
            }

        });
        shrinkAnimator.start();
    }

    /**
     * 获取光效偏移的距离，部分光效是根据当前滑块的尺寸来设置偏移量。
     * @param isProgress 是否为进度条的光效偏移
     * @return 光效偏移
     */
    private float getEffectOffsetY(boolean isProgress) {
        // Three cases. The progress glow uses the fixed thumbOffsetY. A non-inner drag uses
        // thumbActiveOffsetY. Otherwise the offset scales with the thumb: thumbSize 20, default 40
        // and offset 6 give 3, and the float cast avoids integer division.
        if (isProgress) {
            return thumbOffsetY;
        } else if (!usesInnerStyle() && isTouchDragging) {
            return (thumbActiveOffsetY);
        } else {
            return (float) thumbSize / defaultThumbSize * thumbOffsetY;
        }
    }

    /**
     * 初始化沿进度条的光效以及描边
     */
    private void initThumbEffects() {
        // Returning here leaves the touch points null as well.
        if (!supportsHardwareLayer()) {
            return;
        }
        updateLayerType();
        int light = 300;
        // Never negative, because getRealEffectWidth clamps to 0.
        float width = getRealEffectWidth();
        float height = progressHeight;
        if (thumbEffect == null) {
            // Built once, with its stroke sized to the track width at that moment.
            // updateThumbEffectLayout later changes its range and falloff.
            thumbEffect = EffectDrawable.create(this,0)
                    .attachAmbient()
                    .setStrokeStyle(thumbEffectId, width, height, width / 2f, height / 2f + effectOffsetY, width / 2f, height / 2f, defaultMaxHeight / 2f, defaultMaxHeight / 2f)
                    .setGradient(thumbEffectId, thumbColors, effectStops, effectPositions)
                    .setIntensity(thumbEffectId, effectBlurRadius)
                    .setShimmer(false, 1)
                    .setTint(thumbEffectId, light);
        }
        // The touch points are allocated here, after the support check, or by updateTouchPoint on
        // first use when the view was disabled at init.
        animPoint = new PointF();
        touchPoint = new PointF();
        if (borderLightEffect == null) {
            // The border starts hidden. setBorderLightActive(true) shows it during expansion, or
            // when the border is wider than the thumb.
            borderLightEffect = EffectDrawable.create(this,1)
                    .attachBorder()
                    .setPadding(2,1,0,0)
                    .setRadius(borderStrokeWidth)
                    .setAnimated(true)
                    .hide();
        }
    }

    /**
     * 初始化滑块位置的圆形光效
     */
    private void initProgressEffect() {
        if (!supportsHardwareLayer()) {
            return;
        }
        // Created only once. Later moves go through setRing in updateThumbEffectLayout.
        if (progressEffect == null) {
            updateLayerType();
            float cx = thumbOffsetX2 + getPaddingStart() + getEffectiveWidth(true);
            float cy = getHeight() / 2f + getEffectOffsetY(true);
            // The radius is 80% of half the default thumb: 40 gives 16.
            float r = defaultThumbSize / 2f * 0.8f;
            progressEffect = EffectDrawable.create(this,0)
                    .attachAmbient()
                    .setBlur(progressEffectId, defaultThumbSize, defaultThumbSize, r, cx, cy)
                    .setGradient(progressEffectId, progressColors, progressEffectStops, effectPositions)
                    .setIntensity(progressEffectId, thumbBlurRadius)
                    .setShimmer(false, 1)
                    .setAnimationMode(progressEffectId);
        }
    }

    /**
     * 获取进度效果位移量与当前进度条高度相关系数
     * @return
     */
    private float getProgressEffectOffsetY() {
        // Linear in bar height: 0 at minHeight and the full effectOffsetY at defaultMaxHeight.
        // With min 4, max 24, height 14 and offset 6 the result is 3.
        return (float) (progressHeight - minHeight) / (defaultMaxHeight - minHeight) * effectOffsetY;
    }

    /**
     * 获取当前有效宽度，包括拉伸且滑块移动时宽度的变化情况。
     * @return 当前有效宽度
     */
    private int getRealEffectWidth() {
        // Clamps to 0, for example when the paddings exceed the view width.
        return Math.max(getEffectiveWidth(false), 0);
    }

    private void applyVibrancyEffect() {
        if (isMaterialAvailable()) {
            if (clipPaint != null) {
                if (isMaterialSupported) {
                    try {
                        ReflectUtils2.invoke(clipPaint, "setVibrancyEffect", true);
                    } catch (Exception e) {
                        TorviRiaLog.logError(logTag, "setPaintVibrancyEffect fail");
                    }
                }
            }
        }
    }

    /**
     * 滑块放大动画
     */
    private void startExpandAnimation() {
        // The expand cancels any shrink first. isExpandRequested then blocks further starts until
        // ACTION_UP clears it, so a press and the moves that follow expand only once per gesture.
        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
            shrinkAnimator.cancel();
        }
        if (isExpandRequested || expandAnimator != null && expandAnimator.isRunning()) {
            return;
        }
        if (!supportsHardwareLayer()) {
            return;
        }
        isExpandRequested = true;
        if (expandAnimator == null) {
            expandAnimator = ValueAnimator.ofFloat(0f, 1f);
            expandAnimator.setDuration(animDuration2);
            expandAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));
        }
        if (expandAnimator == null) {
            return;
        }
        // The offset grows from the current bar height up to defaultMaxHeight.
        final int startOffset = progressHeight;
        expandAnimator.removeAllListeners();
        expandAnimator.removeAllUpdateListeners();
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                animatedOffset = (int) (startOffset + (defaultMaxHeight - startOffset) * fraction);
                refreshEffects();
            }
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Both glows switch to their active look as soon as the expansion begins.
                setThumbEffectActive(true);
                setBorderLightActive(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        });
        expandAnimator.start();
    }

    /**
     * Pushes the current colour arrays into the drawables that exist. Drawables that are still
     * null pick up the colours when they are built.
     */
    private void updateEffectColors() {
        if (thumbEffect != null) {
            thumbEffect.setGradient(thumbEffectId, thumbColors, effectStops, effectPositions);
        }
        if (progressEffect != null) {
            progressEffect.setGradient(progressEffectId, progressColors, progressEffectStops, effectPositions);
        }
    }

    /**
     * 更新光效及描边的位置和大小
     * 可以让光效按照滑块移动的坐标实时变化
     */
    private void refreshEffects() {
        updateThumbEffectLayout();
        updateBorderLight();
    }

    /**
     * 更新滑块以及进度条效果，主要包括调节位置，大小，透明度等相关属性。
     */
    private void updateThumbEffectLayout() {
        // With effect colour off, neither glow is moved.
        if (!isShowEffectColor) {
            return;
        }
        if (thumbEffect != null) {
            // Centred on the track width, then shifted by effectOffsetX.
            float cx = getEffectiveWidth(false) / 2f + effectOffsetX;
            float cy = getHeight() / 2 + getProgressEffectOffsetY();
            // Zero width gives a zero radius. Otherwise the radius is width plus half the thumb:
            // 200 and 20 give 210.
            float r = getRealEffectWidth() == 0 ? 0 : getRealEffectWidth() + thumbSize / 2f;
            float cornerRadius = progressHeight / 2f;
            // Corners are half the bar height, and the falloff height is 80% of the bar.
            thumbEffect.setRange(thumbEffectId, cornerRadius, cornerRadius)
                    .setIntensity(thumbEffectId, effectBlurRadius)
                    .setFalloff(thumbEffectId, 1f * r, 0.8f * progressHeight, cx, cy);
        }
        // A zero thumbSize leaves the ring where it was.
        if (progressEffect == null || thumbSize == 0) {
            return;
        }
        float ringWidth = thumbSize;
        float cy = (float) getHeight() / 2 + getEffectOffsetY(false);
        // Follows thumbPosition, less stretchLeft while stretched. A non-inner drag uses the
        // active X offset.
        float cx = getPaddingStart() + thumbPosition + (!usesInnerStyle() && isTouchDragging ? thumbActiveOffsetX : thumbOffsetX2) - stretchLeft;
        // Half the thumb while dragging in the non-inner style, 80% of that otherwise: a thumb of
        // 20 gives 10 or 8.
        float r = ringWidth / 2f * (!usesInnerStyle() && isTouchDragging ? 1f : 0.8f);
        if (!usesInnerStyle()) {
            progressEffect.setGradient(progressEffectId, progressColors, isTouchDragging ? thumbEffectStops : progressEffectStops, effectPositions);
        }
        progressEffect.setIntensity(progressEffectId, (!usesInnerStyle() && isTouchDragging) ? thumbActiveBlurRadius : thumbBlurRadius)
                .setRing(progressEffectId, ringWidth, ringWidth, r, cx, cy);
    }

    private void onConfigurationChangedUiMode(Configuration newConfig) {
        if (newConfig != null) {
            // Only a real change of theme mode, such as a switch to dark, rebuilds the material
            // with the new surface colour.
            if (this.uiMode != newConfig.uiMode) {
                this.uiMode = newConfig.uiMode;
                if (isMaterialAvailable()) {
                    initThumbMaterial();
                }
            }
        }
    }

    /**
     * Order matters: flags first, then the glows are created if still missing, and then colours
     * are applied to whatever drawables now exist.
     */
    private void refreshSupportState() {
        updateSupportFlags();
        initProgressEffect();
        initThumbEffects();
        onSeekbarInit();
    }

    /**
     * 更新光效及材质的支持状态，并根据深浅主题设置光效透明度。
     */
    private void updateSupportFlags() {
        // Below version 6, or with no theme context, the flags keep their earlier values, which
        // start false.
        if (themeContext != null && PlayResult.isAboveVersion6Any(themeContext)) {
            isBrightTheme = ThemeUtils.isBrightTheme(themeContext);
            isEffectLibReady = LightEffectUtils.isLightEffectSupported();
            isAmbientLightSupported = LightEffectUtils.isLightEffectEnabled(themeContext);

            isVibrancySupported = DeviceUtils2.isRomAtLeastVersion14(themeContext) && isAmbientLightSupported;
            // Bright themes use higher stop values than dark ones.
            if (isBrightTheme) {
                effectStops[0] = 0.5f;
                effectStops[1] = 0.44f;
                progressEffectStops[1] = 0.85f;
                thumbEffectStops[0] = 0.8f;
                thumbEffectStops[1] = 0.5f;
            } else {
                effectStops[0] = 0.4f;
                effectStops[1] = 0.34f;
                progressEffectStops[1] = 0.65f;
                thumbEffectStops[0] = 0.7f;
                thumbEffectStops[1] = 0.3f;
            }
        }
    }

    private void setBorderLightActive(boolean isActive) {
        if (isActive) {
            if (borderLightEffect != null) {
                borderLightEffect.show();
            }
        } else {
            if (borderLightEffect != null) {
                borderLightEffect.hide();
            }
        }
    }

    private void setThumbEffectActive(boolean isActive) {
        if (isActive) {
            if (thumbEffect != null) {
                // Active uses setAnimationMode and inactive uses setAnimationListener, on the same
                // gradient key.
                thumbEffect.setAnimationMode(thumbEffectId);
            }
        } else {
            if (thumbEffect != null) {
                thumbEffect.setAnimationListener(thumbEffectId);
            }
        }
    }

    private void updateBorderLight() {
        // Nothing is updated while the border is hidden or the bar is no taller than minHeight.
        if (!isShowBorderLight || progressHeight <= minHeight) {
            return;
        }

        // Effect width plus half the thumb. If the result is not larger than the thumb, the border
        // collapses to 0 by 0 and is hidden: a thumb of 20 with an effect width of 5 gives 15, so
        // it is hidden.
        int width = getRealEffectWidth() + thumbSize / 2;
        int height = progressHeight;

        if (width <= thumbSize) {
            width = 0;
            height = 0;
            setBorderLightActive(false);
        } else {
            setBorderLightActive(true);
        }
        if (borderLightEffect != null) {
            float radius = progressHeight / 2f;

            // Weights are recomputed for the new size and paired with the nine border colours.
            borderPositions = LightEffectUtils.getCumulativeWeights(width,height);

            borderLightEffect.setColorStops(borderColors, borderPositions)
                    .setOffset(radius, radius)
                    .setCorners(width, height);
        }
    }

    /**
     * Allocated here when the support check skipped initThumbEffects. Both points sit at the track
     * midpoint and the view's vertical centre.
     */
    private void updateTouchPoint() {
        if (touchPoint == null) {
            touchPoint = new PointF();
        }
        if (animPoint == null) {
            animPoint = new PointF();
        }
        touchPoint.x = getEffectiveWidth(false) / 2f;
        touchPoint.y = getHeight() / 2f;
        animPoint.x = touchPoint.x;
        animPoint.y = touchPoint.y;
    }

    @Override
    protected void onSeekbarInit() {
        if (!supportsHardwareLayer()) {
            return;
        }
        // Each gradient gets a single colour: the track-length glow takes progressColor and the
        // thumb glow takes currentThumbColor.
        thumbColors[0] = thumbColors[1] = progressColor;
        progressColors[0] = progressColors[1] = currentThumbColor;
        updateEffectColors();
    }

    /**
     * 获取光效的有效宽度，拉伸状态下返回拉伸偏移
     * @param includeOffset 是否用于计算滑块位置的偏移
     */
    protected int getEffectiveWidth(boolean includeOffset) {
        // Stretching from the start gives no effect width. The offset variant returns -stretchLeft
        // so callers shift left.
        if (stretching && stretchFromStart) {
            return includeOffset ? -stretchLeft : 0;
        }
        // The content width plus the stretch, scaled and rounded half up by the added 0.5.
        return (int) ((getWidth() - getPaddingStart() - getPaddingEnd() + getStretchWidth()) * getScale() + 0.5f);
    }

    protected boolean isMaterialAvailable() {
        // All four must hold; a false needThumbMaterial alone turns the disc off.
        return needThumbMaterial && isVibrancySupported && isEffectLibReady && PlayResult.isAboveVersion6Any(themeContext);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is cleared so the next onDraw sets the canvas mode again. Flags and drawables
        // are refreshed before the theme-mode check.
        isBorderDrawn = false;
        refreshSupportState();
        onConfigurationChangedUiMode(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas mode is set only on the first draw after each reset.
        if (!isBorderDrawn) {
            ReflectUtils2.setCanvasMode(canvas, 0);
            isBorderDrawn = true;
        }
        // Base drawing runs only when effects are off and a software layer is needed. drawContent
        // always runs, but its glow draws return early when unsupported.
        if (!supportsHardwareLayer() && needsSoftwareLayer()) {
            super.onDraw(canvas);
        }
        drawContent(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When effects are unsupported, every event is consumed without reaching the base class.
        if (!supportsHardwareLayer()) {
            return true;
        }
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                updateTouchPoint();
                final int width = getWidth() - getPaddingStart() - getPaddingEnd();
                // 判断触摸位置是否在有效的可拖动区域内
                if (isLayoutRtl() && rtlMagicAnim) {
                    if (Math.abs(pendingStretchX - getPaddingRight() - width + thumbPosition) <= thumbSize) {
                        startExpandAnimation();
                    }
                } else {
                    if (Math.abs(pendingStretchX - getPaddingLeft() - thumbPosition) <= thumbSize) {
                        startExpandAnimation();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isTouchDragging = true;
                updateTouchPoint();
                // Horizontal distance from pendingStretchX; beyond touchSlop the move counts as a
                // drag.
                float separation = Math.abs(event.getX() - pendingStretchX);
                // 使用 touchSlop 判断是否为滑动动作
                if (separation > touchSlop) {
                    startExpandAnimation();
                }
                // The thumb counts as "at end" while it is at least its default size.
                isThumbAtEnd = thumbSize >= defaultThumbSize;
                refreshEffects();
                // 消费事件以实现拖动
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouchDragging = false;
                isThumbAtEnd = true;
                // The request flag is cleared after the shrink starts, so the next gesture can
                // expand again.
                startShrinkAnimation();
                isExpandRequested = false;
                break;
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible resets the canvas-mode flag. Any visibility change re-checks support
        // and rebuilds missing effects.
        if (visibility == View.VISIBLE) {
            isBorderDrawn = false;
        }
        refreshSupportState();
    }

    /**
     * 设置是否显示进度条描边光效。
     * @param isShowBorderLight true 显示
     */
    public void setShowBorderLight(boolean isShowBorderLight) {
        // No redraw is requested here. drawProgressEffect and updateBorderLight read the flag the
        // next time they run.
        this.isShowBorderLight = isShowBorderLight;
    }

    /**
     * 设置滑块是否需要支持材质效果。
     * @param isSupport 是否开启材质效果
     */
    public void setShowThumbMaterial(boolean isSupport) {
        // Setting the same value does nothing. Turning it off makes initThumbMaterial return
        // early, and drawContent stops painting the disc because isMaterialAvailable is false.
        if (this.needThumbMaterial == isSupport) {
            return;
        }
        this.needThumbMaterial = isSupport;
        TorviRiaLog.logDebug(logTag, " setNeedThumbMaterial isSupportVibrancy:" + isVibrancySupported);
        initThumbMaterial();
    }


    /**
     * 初始化滑块材质效果，涂层透明度根据深浅主题确定。
     */
    protected void initThumbMaterial() {
        if (!isMaterialAvailable()) {
            return;
        }
        try {
            // The reflective result decides support, and any exception counts as unsupported,
            // which skips the paint setup.
            isMaterialSupported = (boolean) ReflectUtils2.invoke(this, "setMaterial", 0, 3);
        } catch (Exception e) {
            isMaterialSupported = false;
        }

        if (!isMaterialSupported) {
            return;
        }
        // The paint and clip path are created once and reused; only the colour is refreshed on
        // each call.
        if (clipPaint == null) {
            clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            clipPaint.setStrokeWidth(ResUtils.getDimensionPixelSizeRes(themeContext,R.dimen.torviria_seekbar_clip_circle_stroke_width));
        }
        if (clipPath2 == null) {
            clipPath2 = new Path();
        }
        int surfaceColor = ResUtils.getColorRes(themeContext, R.color.torviria_seekbar_color_seekbar_thumb_rom13_5);
        clipPaint.setColor(surfaceColor);
        // Coating opacity is 0.2 in bright themes and 0.3 in dark ones.
        float opacity = isBrightTheme ? 0.2f : 0.3f;
        try {
            // 启用振动模糊效果
            ReflectUtils2.invoke(this, "setVibrancyEffect", 0, 1);

            // 材质参数
            ReflectUtils2.invoke(this, "setMaterialCustomized", 0.1f, 0.0f, surfaceColor, opacity, 0, 0, 0.0f, 0, 1.0f, 0);

            ReflectUtils2.invoke(this, "setVibrancyEffectOptLevel", 4);
        } catch (Exception e) {
            // If any of the three reflective calls fails, the material is released and the disc is
            // turned off.
            releaseMaterial();
            isMaterialSupported = false;
            TorviRiaLog.logError(logTag, " initBlurMaterial fail");
        }
        TorviRiaLog.logDebug(logTag, "是否支持材质模糊 isSupport = " + isMaterialSupported);
    }

    /**
     * The thumb material comes first, then the thumb glow, then the track glow and border.
     */
    protected void initMaterialEffects() {
        initThumbMaterial();
        initProgressEffect();
        initThumbEffects();
    }

    @Override
    protected void layoutStretchThumb(int thumbLeft, Drawable currentDrawable, float clampedStretchX, int position) {
        // The base lays out the thumb first, so refreshEffects reads the updated thumbPosition.
        super.layoutStretchThumb(thumbLeft, currentDrawable, clampedStretchX, position);
        refreshEffects();
    }

    @Override
    public void applyCustomThumb(int width, int height, int imageResourceId) {
        super.applyCustomThumb(width, height, imageResourceId);
        // The colour fields are re-applied to the glow gradients after the base installs the
        // custom thumb.
        onSeekbarInit();
    }
}
