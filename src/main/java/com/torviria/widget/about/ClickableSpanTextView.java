/*
 * A TextView whose ClickableSpans fade when pressed. On a down event over a span, a press animator
 * dims one shared foreground color span from full alpha toward 0.3 of the current color. On up or
 * cancel, a release animator brings it back to full, and if either animator is interrupted the
 * other starts from its live value. Touches that fall outside the drawn text are dropped after one
 * synthetic cancel. The span color comes from getSystemColor, which follows the global theme or
 * the system color scheme and is reapplied after configuration and visibility changes.
 */
package com.torviria.widget.about;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.ClickableImageSpan;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.Locale;

/**
 * 带有点击Span的TextView。
 */
public class ClickableSpanTextView extends TextView {
    /**
     * Color from which every span tint is derived, including its alpha. setSpanColor and each path
     * through getSystemColor overwrite it.
     */
    private int currentColor;
    /**
     * Theme main color, or the global theme's title-button text color when that resource is found.
     * This is the fallback when no system color applies.
     */
    private int defaultColor;
    /**
     * The single span object that the press and release animators recolor in place. A new one
     * replaces it on each down, up or cancel, and in setSpanColor.
     */
    private CustomForegroundColorSpan foregroundSpan;
    /**
     * Clickable spans under the last down event, or null when that down landed past the end of the
     * text. Later move, up and cancel events reuse this array.
     */
    private ClickableSpan[] touchedSpans;
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;
    /**
     * Set after one synthetic cancel has been dispatched for a touch off the text, so the rest of
     * that gesture is dropped without sending more cancels.
     */
    private boolean touchCancelSent;
    /**
     * Both interpolators use the same curve. Only the durations differ: 200 ms for press and 250
     * ms for release.
     */
    final Interpolator pressInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    final Interpolator releaseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    private boolean spanPressed;
    protected Context context;
    private boolean followSystemColor = true;
    private boolean expandClickableArea = false;
    /**
     * Set when a press animation starts and cleared only in the release animator's end listener.
     * While it is set, a synthetic cancel still reaches the release logic in onTouchEvent.
     */
    private boolean pressAnimating = false;
    private boolean windowPictureMode = false;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
        applyTextDirection();
    }

    /**
     * 对Drawable进行Alpha透明度动画。
     */
    private void animateDrawableAlpha(final Drawable drawable, boolean isPressed, long duration,
            Interpolator interpolator) {
        if (drawable == null) {
            return;
        }
        // Press fades from full alpha to 0.3 and release fades from 0.3 back to full. Unlike the
        // text animators, this never starts from a running animation's value, and each call
        // creates a new animator.
        float startAlpha = isPressed ? 1f : 0.3f;
        float endAlpha = isPressed ? 0.3f : 1f;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(animation -> applyDrawableAlpha(drawable, animation));
        valueAnimator.start();
    }

    /**
     * 设置文本对齐方向。
     */
    private void applyTextDirection() {
        // The direction comes from the default locale. In an RTL locale, any right-to-left
        // character makes the text RTL; otherwise the first strong character decides.
        Locale locale = Locale.getDefault();
        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale);
        boolean isRTL = (layoutDirection == View.LAYOUT_DIRECTION_RTL);

        this.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        if (isRTL) {
            this.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        } else {
            this.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
        }

        // Gravity is forced to center on every call, and because this also runs after each
        // setText, it overrides any gravity set from layout attributes.
        this.setGravity(Gravity.CENTER);
    }

    /**
     * 设置颜色透明度。
     */
    private int withAlpha(int color, float alpha) {
        // Scales only the alpha byte and keeps the RGB bits. For example, 0xFF336699 with alpha
        // 0.3 gives (int)(255 × 0.3) = 76, which is 0x4C, so the result is 0x4C336699.
        int alphaInt = (int) (Color.alpha(color) * alpha);
        return (alphaInt << 24) | (color & 0xffffff);
    }

    private void initView() {
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        defaultColor = VThemeIconUtils.getThemeMainColor(getContext());
        if (GlobalThemeUtils.isGlobalThemeActive(context)) {
            // 获取资源路径
            int fontColorId = GlobalThemeUtils.getResourceId(context, "title_btn_text_defualt_normal_light", "color", "vivo");
            // A resource id above zero means the global theme defines the color, and it then
            // replaces the theme main color.
            if (fontColorId > 0) {
                defaultColor = ResUtils.getColorRes(context, fontColorId);
            }
        }
        currentColor = defaultColor;
        // Tints the clickable spans already present in the text with the starting color.
        setSpanColor(defaultColor);
        ReflectUtils2.setLayerType(this, View.LAYER_TYPE_NONE);
        // On Q and later, force dark is disabled so the system leaves the colors computed here as
        // they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }

    }

    /**
     * 判断触摸位置是否在文本上
     */
    private boolean isTouchOnText(MotionEvent event) {
        // 获取当前 TextView 的宽高
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // 触摸事件超出（宽、高）的范围，不处理
        if (event.getX() <= 0 || event.getX() >= viewWidth || event.getY() <= 0
                || event.getY() >= viewHeight) {
            return false;
        }

        // 获取文本内容在 TextView 中的实际绘制范围
        Layout layout = getLayout();
        if (layout == null) {
            // 布局尚未计算完成，那么就不处理
            return false;
        }
        // 获取触摸点的行号
        int line = getLayout().getLineForVertical((int) (event.getY() - getTotalPaddingTop() + getScrollY()));
        // 获取该行文本的左、右边界
        float lineLeft = getLayout().getLineLeft(line);
        float lineRight = getLayout().getLineRight(line);
        // 获取该行文本的上、下边界
        float lineTop = getLayout().getLineTop(line);
        float lineBottom = getLayout().getLineBottom(line);
        // With the expanded area, any point inside the view counts, even far past the end of a
        // short line, because getLineForVertical always returns some line.
        if (expandClickableArea) {
            // 任何一行有点击就处理
            return true;
        } else {
            // 行内有点击才处理
            float x = event.getX() - getPaddingStart();
            float y = event.getY() - getTotalPaddingTop() + getScrollY();
            // Otherwise the point must fall inside the line's horizontal extent and its vertical
            // band. For example, a line spanning 0 to 120 px rejects x = 130.
            if (x < lineLeft || x > lineRight || y < lineTop || y > lineBottom) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 应用 Drawable 的透明度。
     */
    private void applyDrawableAlpha(Drawable drawable, ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        // An animated value of 0.3 gives drawable alpha 76 and 1.0 gives 255. The invalidate call
        // redraws the drawable, which is painted as part of the text.
        drawable.setAlpha((int) (alpha * 255));
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isTouchOnText(event)) {
            // 在文字上面，重置状态，直接处理
            touchCancelSent = false;
            return super.dispatchTouchEvent(event);
        }
        // 不在文字上，只发送一个 cancel 事件，不再处理剩余事件
        if (!touchCancelSent) {
            // The first event off the text is copied as a cancel so the movement method and the
            // span animations end the press. The copy is recycled after dispatch, and false is
            // returned for this event and every later off-text event.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            touchCancelSent = true;
            // 只发一个 cancel 给当前 View
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return false;
    }

    /**
     * Resolves the span color into currentColor and returns it. Under the global theme it repeats
     * initView's lookup and returns at once. Otherwise applySystemColor invokes one of the
     * callbacks below, each of which stores its choice in currentColor, and the field is read
     * right after that call.
     */
    protected int getSystemColor() {
        int tmpColor = currentColor;
        // 全局主题生效时，使用标题按钮文字的颜色
        if (GlobalThemeUtils.isGlobalThemeActive(context)) {
            tmpColor = VThemeIconUtils.getThemeMainColor(getContext());
            // 获取资源路径
            int fontColorId = GlobalThemeUtils.getResourceId(context,
                    "title_btn_text_defualt_normal_light", "color", "vivo");
            if (fontColorId > 0) {
                tmpColor = ResUtils.getColorRes(context, fontColorId);
            }
            currentColor = tmpColor;
            return tmpColor;
        }
        // Following the system color requires both the utility's global setting and this view's
        // followSystemColor flag. The bitwise & on booleans evaluates both sides.
        VThemeIconUtils.applySystemColor(getContext(),
                (VThemeIconUtils.isFollowSystemColor() & followSystemColor),
                new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setSystemColorByDayModeRom14(int[] systemColorRom14) {
                        // Day mode takes element 2 of the array.
                        currentColor = systemColorRom14[2];
                    }

                    @Override
                    public void setSystemColorNightModeRom14(int[] systemColorRom14) {
                        // Night mode takes element 3 when hasNightModeColor reports one; otherwise
                        // it converts element 2 with toNightModeColor.
                        if (VThemeIconUtils.hasNightModeColor(systemColorRom14)) {
                            currentColor = systemColorRom14[3];
                        } else {
                            currentColor = VThemeIconUtils.toNightModeColor(systemColorRom14[2]);
                        }
                    }

                    @Override
                    public void setSystemColorRom13AndLess(float rom13SystemColor) {
                        // The float argument is not used; the color comes from
                        // getSystemColorRom13.
                        currentColor = VThemeIconUtils.getSystemColorRom13();
                    }

                    @Override
                    public void setViewDefaultColor() {
                        // With no system color, the stored default is used, converted with
                        // toNightModeColor in night mode.
                        if (VThemeIconUtils.isNightMode(context)) {
                            currentColor = VThemeIconUtils.toNightModeColor(defaultColor);
                        } else {
                            currentColor = defaultColor;
                        }
                    }

                    @Override
                    public void setMyDynamicColor() {
                        currentColor = VThemeIconUtils.getDynamicColor(context,
                                VThemeIconUtils.dynamicColorName, VThemeIconUtils.dynamicColorDay);
                    }

                    @Override
                    public void setMyDynamicColorNightMode() {
                        currentColor = VThemeIconUtils.getDynamicColor(context,
                                VThemeIconUtils.dynamicColorName, VThemeIconUtils.dynamicColorNight);
                    }
                });
        return currentColor;
    }

    /**
     * 开始按下动画
     */
    public void startPressAnimation(final Spannable spannable, final int start, final int end) {
        // One press animator is created on first use and then reused. Each call replaces its
        // update listeners so they capture this call's spannable and range. On every frame, the
        // listener reapplies foregroundSpan over start to end, using currentColor scaled by the
        // animated alpha.
        if (pressAnimator == null) {
            pressAnimator = new ValueAnimator();
            pressAnimator.setDuration(200);
            pressAnimator.setInterpolator(pressInterpolator);
            pressAnimator.removeAllUpdateListeners();
            pressAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            if (foregroundSpan == null) {
                                foregroundSpan = new CustomForegroundColorSpan(withAlpha(currentColor, (Float) animation.getAnimatedValue("alpha")));
                            } else {
                                foregroundSpan.setColor(withAlpha(currentColor, (Float) animation.getAnimatedValue("alpha")));
                            }
                            spannable.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        }
                    });

        } else {
            pressAnimator.removeAllUpdateListeners();
            pressAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            if (foregroundSpan == null) {
                                foregroundSpan = new CustomForegroundColorSpan(withAlpha(currentColor, (Float) animation.getAnimatedValue("alpha")));
                            } else {
                                foregroundSpan.setColor(withAlpha(currentColor, (Float) animation.getAnimatedValue("alpha")));
                            }
                            spannable.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    });
        }
        // The lifecycle listeners are replaced on each call so that only one start listener sets
        // pressAnimating.
        pressAnimator.removeAllListeners();
        pressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                pressAnimating = true;
            }
        });
        float startAlpha = 1f;
        // If a release is still running, the press starts from its current alpha, for example 0.7
        // instead of 1, so the fade does not jump. The release is then cancelled so it stops
        // writing to the shared span.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            // 取消正在运行的松开动画并获取其当前值
            startAlpha = (float) releaseAnimator.getAnimatedValue("alpha");
            releaseAnimator.cancel();
        }
        pressAnimator.setValues(
                PropertyValuesHolder.ofFloat("alpha", startAlpha, 0.3f));
        pressAnimator.start();
    }
    /**
     * Mirrors startPressAnimation over 250 ms, fading toward full alpha. Its end listener clears
     * pressAnimating, and under the animation framework a cancelled release also reaches
     * onAnimationEnd.
     */
    public void startReleaseAnimation(final Spannable spannable, final int start, final int end) {
        if (releaseAnimator == null) {
            releaseAnimator = new ValueAnimator();
            releaseAnimator.setDuration(250); // 松开动画稍慢
            releaseAnimator.setInterpolator(releaseInterpolator);
            releaseAnimator.removeAllUpdateListeners();
            releaseAnimator.addUpdateListener(animation -> {
                if (foregroundSpan == null) {
                    foregroundSpan = new CustomForegroundColorSpan(withAlpha(currentColor, (Float) animation.getAnimatedValue("alpha")));
                } else {
                    foregroundSpan.setColor(withAlpha(currentColor, (Float) animation.getAnimatedValue("alpha")));
                }
                spannable.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            });
        } else {
            releaseAnimator.removeAllUpdateListeners();
            releaseAnimator.addUpdateListener(animation -> {
                if (foregroundSpan == null) {
                    foregroundSpan = new CustomForegroundColorSpan(withAlpha(currentColor, (Float) animation.getAnimatedValue("alpha")));
                } else {
                    foregroundSpan.setColor(withAlpha(currentColor, (Float) animation.getAnimatedValue("alpha")));
                }
                spannable.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            });
        }
        releaseAnimator.removeAllListeners();
        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pressAnimating = false;
            }
        });
        // 用当前按下的进度作为起点
        float startAlpha = 0.3f;
        if (pressAnimator != null && pressAnimator.isRunning()) {
            startAlpha = (float) pressAnimator.getAnimatedValue("alpha");
            pressAnimator.cancel();
        }
        releaseAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", startAlpha, 1f));
        releaseAnimator.start();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the color after a configuration change, such as a switch of night mode, and
        // retints every clickable span.
        setSpanColor(getSystemColor());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super runs first, so the movement method sees the event before the span state here
        // changes.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        if (getText() instanceof Spannable) {
            // Drops the synthetic cancel from dispatchTouchEvent unless a press animation is
            // active; in that case the cancel goes on to start the release.
            if (touchCancelSent && (action == MotionEvent.ACTION_CANCEL) && !pressAnimating) {
                return result;
            }
            Spannable spannable = (Spannable) getText();
            if (action == MotionEvent.ACTION_DOWN) {
                // 获取触摸坐标
                int x = (int) event.getX();
                int y = (int) event.getY();

                // 计算触摸点在文本框内相对于文本的坐标
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();
                x += getScrollX();
                y += getScrollY();

                // 获取用户点击处对应的行和偏移量
                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A touch past the end of a line returns that line's last offset. Probing one text
                // size further left shows whether the touch is really beyond the text. For
                // example, with text of length 5 and a touch far to the right, both probes return
                // 5, so the touch is ignored.
                if (off >= getText().length()) {
                    // 触摸点位于文本末尾之后，不处理
                    int off2 = layout.getOffsetForHorizontal(line, x - getTextSize());
                    if (off == off2) {
                        touchedSpans = null;
                        return result;
                    }
                }
                // 获取对应的元素
                touchedSpans = spannable.getSpans(off, off, ClickableSpan.class);
                TorviRiaLog.logDebug("vabout_6.0.2.3", "OffsetForHorizontal off=" + off);
            }
            if (touchedSpans != null && touchedSpans.length > 0) {
                ClickableSpan clickableSpan = touchedSpans[0];
                ImageSpan[] imageSpans = spannable.getSpans(spannable.getSpanStart(clickableSpan),
                        spannable.getSpanEnd(clickableSpan), ImageSpan.class);
                // Image spans inside the touched clickable span fade their drawables as well, but
                // only ClickableImageSpan instances that have a drawable.
                for (ImageSpan imageSpan : imageSpans) {

                    Drawable drawable = imageSpan.getDrawable();
                    if (drawable != null && imageSpan instanceof ClickableImageSpan) {
                        // 在MotionEvent.ACTION_DOWN开始动画
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            animateDrawableAlpha(drawable, true, 200, pressInterpolator);
                            invalidate();
                        }
                        // 在MotionEvent.ACTION_UP或MotionEvent.ACTION_CANCEL还原动画
                        else if ((event.getAction() == MotionEvent.ACTION_UP)
                                || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                            animateDrawableAlpha(drawable, false, 250, releaseInterpolator);
                            invalidate();
                        }

                    }
                }
            }

            if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_DOWN)
                    || (action == MotionEvent.ACTION_CANCEL)) {
                if (touchedSpans != null && touchedSpans.length > 0) {
                    ClickableSpan clickableSpan = touchedSpans[0];
                    int start = spannable.getSpanStart(clickableSpan);
                    int end = spannable.getSpanEnd(clickableSpan);
                    // A span that is no longer in the text reports -1 and is skipped without
                    // animating.
                    if (start < 0 || end < 0 || end < start) {
                        return result;
                    }
                    if (action == MotionEvent.ACTION_DOWN) {
                        foregroundSpan =
                                new CustomForegroundColorSpan(withAlpha(currentColor, 0.3f));
                        // 开始按下动画
                        startPressAnimation(spannable, start, end);
                        spanPressed = true;
                    } else if ((action == MotionEvent.ACTION_UP)
                            || (action == MotionEvent.ACTION_CANCEL)) {
                        foregroundSpan = new CustomForegroundColorSpan(currentColor);
                        // 开始松开动画
                        startReleaseAnimation(spannable, start, end);
                        spanPressed = false;
                    }
                    // touchedSpans is known to be non-null and non-empty here, so down, up and
                    // cancel events on a span are always consumed.
                    return !(touchedSpans == null) & (touchedSpans.length != 0);
                }
            }
        }
        return result;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setSpanColor(getSystemColor());
    }

    @Override
    public boolean performClick() {
        // 如果有 ClickableSpan 被按下，就不触发 TextView 的点击事件
        if (touchedSpans != null && touchedSpans.length != 0) {
            return false;
        }
        return super.performClick();
    }

    public void refreshSpanColor() {
        // Public way to reapply the resolved color, for example after theme settings change.
        setSpanColor(getSystemColor());
    }

    /**
     * 设置默认颜色
     */
    public void setDefaultColor(int defaultColor) {
        // Only stored here. It takes effect the next time getSystemColor falls back to the default
        // color, not immediately, and it is not used while the global theme is active.
        this.defaultColor = defaultColor;
    }

    /**
     * 设置是否扩大点击区域
     */
    public void setExpandClickableArea(boolean enable) {
        // Read by isTouchOnText on each dispatched event.
        this.expandClickableArea = enable;
    }

    /**
     * 是否跟随系统颜色，默认跟随。
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        // Takes effect on the next call to getSystemColor.
        this.followSystemColor = followSystemColor;
    }

    public void setSpanColor(int color) {
        currentColor = color;
        foregroundSpan = new CustomForegroundColorSpan(currentColor);

        // The text must be a SpannableString, or this cast throws ClassCastException. The search
        // covers the full text length, so every clickable span gets a new color span over its
        // exact range.
        SpannableString spannableString = (SpannableString) getText();
        int spanCount = spannableString.length();
        ClickableSpan[] clickableSpans =
                spannableString.getSpans(0, spanCount, ClickableSpan.class);
        for (ClickableSpan span : clickableSpans) {
            spannableString.setSpan(
                    new CustomForegroundColorSpan(currentColor),
                    spannableString.getSpanStart(span),
                    spannableString.getSpanEnd(span),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // 在 setText 后应用文本对齐
        applyTextDirection();
    }

    /**
     * 设置window picture模式
     */
    public void setWindowPictureMode(boolean windowPictureMode) {
        this.windowPictureMode = windowPictureMode;
    }

    /**
     * Holds its own mutable color so the animators can change the tint on each frame without
     * creating new span objects.
     */
    private class CustomForegroundColorSpan extends ForegroundColorSpan {

        private int color;

        CustomForegroundColorSpan(int color) {
            super(color);
            this.color = color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // Replaces the color set by super with the mutable one.
            textPaint.setColor(color);

        }

    }
}
