/*
 * A TextView whose ClickableSpan links are tinted with a theme or system color and fade on touch.
 * init installs LinkMovementMethod, picks the theme main color and paints every ClickableSpan
 * range through setSpanColor. onTouchEvent finds the span under an ACTION_DOWN and runs the press
 * animator, which fades its alpha toward 0.3 over 200 ms. ACTION_UP or ACTION_CANCEL runs the
 * release animator back to 1 over 250 ms, and each animator starts from the other's current value.
 * currentColor is shared state: refreshSystemColor's callbacks write it, and setSpanColor and
 * every animation frame read it.
 */
package com.torviria.widget.privacycompliance;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TextSizeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.vivo.privacycompliance.R;

public class ClickableSpanTextView extends TextView {
    /**
     * Set true when a press animation starts on a span and false when the release animation
     * starts.
     */
    private boolean pressed;
    protected boolean autoNightMode = true;
    /**
     * Latest span built from currentColor; each animation frame replaces it with a new instance.
     */
    private ForegroundColorSpan foregroundSpan;
    /**
     * Lets dispatchTouchEvent send just one synthetic ACTION_CANCEL per run of blank-area events;
     * a touch that lands on text clears it.
     */
    private boolean cancelSent;
    /**
     * Theme main color from init, or the value given to setDefaultColor; setViewDefaultColor falls
     * back to it.
     */
    protected int defaultColor;
    protected Context context;
    final Interpolator pressInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);//缓入 多段贝塞尔曲线 0.25f, 0.45f, 0.3f, 1.0f
    final Interpolator releaseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);//缓出多段贝塞尔曲线 0.25f, 0.45f, 0.3f, 1.0f
    /**
     * Color the link spans are painted with; the press and release animations only scale its
     * alpha.
     */
    protected int currentColor;
    protected int textColor;
    protected boolean useSystemColor = VThemeIconUtils.getFollowSystemColor();
    private ValueAnimator pressAnimator;//按压动画
    private ValueAnimator releaseAnimator;//松开动画
    /**
     * Spans found under the ACTION_DOWN point, kept so the UP or CANCEL of the same gesture
     * animates the same range; null when the down missed the text.
     */
    private ClickableSpan[] touchedSpans;
    /**
     * When false, dispatchTouchEvent rejects touches that fall outside the drawn text.
     */
    private boolean canTouchBlankArea = true;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * context must be stored before init, because updateTextColor and refreshSystemColor read this
     * field rather than getContext().
     */
    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 给颜色添加透明度
     */
    private int applyAlpha(int color, float alphaPercent) {
        // Scales the existing alpha rather than replacing it: 0xFF2060FF with 0.3f gives (int)(255
        // * 0.3) = 76 = 0x4C, so the result is 0x4C2060FF.
        int alpha = (int) (Color.alpha(color) * alphaPercent);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    private void init() {
        // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the links
        // would not respond.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the default selection background, so the alpha fade is the
        // only press feedback.
        setHighlightColor(0x00000000);
        // Both colors start at the theme main color, so spans have a color before any system color
        // refresh.
        currentColor = defaultColor = VThemeIconUtils.getThemeMainColor(getContext());
        updateTextColor();
        setSpanColor(currentColor);
        // 设置夜间适配禁用Force DarkO
        ReflectUtils2.setNightMode(this, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }

    private boolean isTouchInsideText(MotionEvent event) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // The bounds are strict, so a touch exactly on the view edge counts as outside.
        if (!(event.getX() > 0 && event.getX() < viewWidth && event.getY() > 0 && event.getY() < viewHeight)) {
            return false;
        }
        if (getLayout() == null) {
            return false;
        }

        // The touch is moved into layout coordinates by removing the padding, because Layout
        // measures lines from its own origin.
        int lineNumber = getLayout().getLineForVertical((int) (event.getY() - getPaddingTop()));
        float lineStart = getLayout().getLineLeft(lineNumber);
        float lineEnd = getLayout().getLineRight(lineNumber);
        float lineTop = getLayout().getLineTop(lineNumber);
        float lineBottom = getLayout().getLineBottom(lineNumber);
        float eventX = event.getX() - getPaddingLeft();
        float eventY = event.getY() - getPaddingTop();

        // Only the drawn extent of the line counts: on a line drawn from x 0 to 120, a touch at
        // eventX 150 is blank area.
        if (eventX < lineStart || eventX > lineEnd ||
                eventY > lineBottom || eventY < lineTop) {
            return false;
        }
        return true;
    }

    private void adjustDialogStyle() {
        // Only the view carrying the privacyState_dialog id gets the dialog line spacing; every
        // other instance is left unchanged.
        if (getId() != R.id.privacyState_dialog) {
            return;
        }

        float targetLineSpacing = 4.5f;
        // TextSizeUtils receives 4.5f and decides itself whether to change the spacing.
        TextSizeUtils.setLineSpacingIfNeeded(getContext(), this, targetLineSpacing);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 处理 touch 到空白区域时的逻辑
        if (!isTouchInsideText(event) && !canTouchBlankArea) {
            // 如果 touch 到空白区域，发送 ACTION_CANCEL 事件
            if (!cancelSent) {
                // A copy is changed to CANCEL so the caller's event keeps its action, and the copy
                // is recycled once dispatched.
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                cancelSent = true;
            }
            // Returning false reports the blank-area event as not consumed.
            return false;
        }
        // A touch on text ends the blank run, so the next blank-area touch sends a fresh cancel.
        cancelSent = false;
        return super.dispatchTouchEvent(event);
    }

    //执行按压动画，方法内部可根据点击位置自定义动画效果
    public void startPressAnimation(Spannable spannableStr, int start, int end) {
        // The animator is created once and reused; only its listener and values change on later
        // calls.
        if (pressAnimator == null) {
            pressAnimator = new ValueAnimator();
            pressAnimator.setDuration(200);
            pressAnimator.setInterpolator(pressInterpolator);
            pressAnimator.removeAllUpdateListeners();

            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 获取当前时间对应的属性值
                    float alphaAni = (float) animation.getAnimatedValue("alpha");
                    // Each frame attaches a new ForegroundColorSpan over [start, end] with
                    // currentColor's alpha scaled by the animated value.
                    foregroundSpan = new ForegroundColorSpan(applyAlpha(currentColor, alphaAni));
                    spannableStr.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            // The listener is replaced on each call because it captures the spannable and range of
            // the span now being pressed.
            pressAnimator.removeAllUpdateListeners();
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 获取当前时间对应的属性值
                    float alphaAni = (float) animation.getAnimatedValue("alpha");
                    foregroundSpan = new ForegroundColorSpan(applyAlpha(currentColor, alphaAni));
                    spannableStr.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        float originAlpha = 1;
        // If a release is still running, the press starts from its current alpha so there is no
        // jump: a release at 0.6 gives a press from 0.6 to 0.3.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            originAlpha = (float) releaseAnimator.getAnimatedValue("alpha");
            releaseAnimator.cancel();
        }
        float targetAlpha = 0.3f;
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", originAlpha, targetAlpha);
        pressAnimator.setValues(holder1);
        pressAnimator.start();
    }

    //执行松开动画，方法内部可根据点击位置自定义动画效果
    public void startReleaseAnimation(Spannable spannableStr, int start, int end) {
        if (releaseAnimator == null) {
            releaseAnimator = new ValueAnimator();
            releaseAnimator.setDuration(250);
            releaseAnimator.setInterpolator(releaseInterpolator);
            releaseAnimator.removeAllUpdateListeners();

            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 获取当前时间对应的属性值
                    float alphaAni = (float) animation.getAnimatedValue("alpha");
                    foregroundSpan = new ForegroundColorSpan(applyAlpha(currentColor, alphaAni));
                    spannableStr.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            releaseAnimator.removeAllUpdateListeners();
            releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 获取当前时间对应的属性值
                    float alphaAni = (float) animation.getAnimatedValue("alpha");
                    foregroundSpan = new ForegroundColorSpan(applyAlpha(currentColor, alphaAni));
                    spannableStr.setSpan(foregroundSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        // Assumes the press finished at 0.3; if it is still running, its current value is used
        // instead, so a press at 0.5 releases from 0.5 to 1.
        float originAlpha = 0.3f;
        if (pressAnimator != null && pressAnimator.isRunning()) {
            originAlpha = (float) pressAnimator.getAnimatedValue("alpha");
            pressAnimator.cancel();
        }
        float targetAlpha = 1;
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", originAlpha, targetAlpha);
        releaseAnimator.setValues(holder1);
        releaseAnimator.start();
    }

    public void setUseSystemColor(boolean value) {
        useSystemColor = value;
        // Repaints at once with the color that refreshSystemColor resolves under the new setting.
        setSpanColor(getsystemcolor());
    }

    protected int getsystemcolor() {
        // 刷新颜色
        refreshSystemColor();
        // Returns whatever currentColor holds once refreshSystemColor returns; if no callback sets
        // it, the previous color is kept.
        return currentColor;
    }

    protected void updateTextColor() {
        // Text color is only overridden on overseas builds; otherwise the color from the layout or
        // theme stays.
        if (!ReflectUtils2.isOverseas()) {
            return;
        }
        float v = RomVersionUtils.getMergedRomVersion(context);
        // A merged ROM version of 6 or more picks the vos6_0 color, so 5.5 gets vos5_0.
        int originColor = v >= 6 ? R.color.origin_privacy_view_state_color_vos6_0 : R.color.origin_privacy_view_state_color_vos5_0;
        textColor = ResUtils.getColorRes(context, originColor);
        setTextColor(textColor);
    }

    public void refreshSystemColor() {
        // applySystemColor decides which callback runs; each one sets currentColor, and the
        // overseas branches also set the text color.
        VThemeIconUtils.applySystemColor(getContext(), useSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float sysVersion) {
                currentColor = VThemeIconUtils.getSystemPrimaryColor();
            }

            // 设置自己的应用级动态色
            @Override
            public void setMyDynamicColor() {
                if (!ReflectUtils2.isOverseas()) {
                    return;
                }
                currentColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_PRIMARY, VThemeIconUtils.PRIMARY_DAY);
                textColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_TEXT, VThemeIconUtils.TEXT_DAY);
                setTextColor(textColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (!ReflectUtils2.isOverseas()) {
                    return;
                }
                currentColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_PRIMARY, VThemeIconUtils.PRIMARY_NIGHT);
                textColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.COLOR_TEXT, VThemeIconUtils.TEXT_NIGHT);
                setTextColor(textColor);
            }

            // 设置默认值
            @Override
            public void setViewDefaultColor() {
                // In night mode the default color goes through getNightModeColor; in day mode it
                // is used as is.
                if (VThemeIconUtils.isNightMode(context)) {
                    currentColor = VThemeIconUtils.getNightModeColor(defaultColor);
                } else {
                    currentColor = defaultColor;
                }

                if (ReflectUtils2.isOverseas()) {
                    updateTextColor();
                }
            }

            // Rom14浅色模式
            @Override
            public void setSystemColorByDayModeRom14(int[] color) {
                // Monochrome palettes take entry 3 and other palettes take entry 2 as the day link
                // color.
                currentColor = VThemeIconUtils.isMonochromeColors(color) ? color[3] : color[2];
            }

            // Rom14夜间模式
            @Override
            public void setSystemColorNightModeRom14(int[] color) {
                // At night monochrome palettes use entry 0, and the others use the night variant
                // of entry 2.
                currentColor = VThemeIconUtils.isMonochromeColors(color) ? color[0] : VThemeIconUtils.getNightModeColor(color[2]);
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A theme or night mode change can alter the resolved color, so the spans are recolored
        // here.
        setSpanColor(getsystemcolor());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so LinkMovementMethod still handles the click; the code below only adds
        // the fade.
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();

        if (!(getText() instanceof Spannable)) {
            return handled;
        }

        Spannable spannableStr = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Subtracting the total padding and adding the scroll offset turns view coordinates
            // into layout coordinates for the offset lookup.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // 未点击到文字
            if (off >= getText().length() && off == layout.getOffsetForHorizontal(line, x - getTextSize())) {
                touchedSpans = null;
                return handled;
            }
            // Only spans that cover the touched character offset are kept.
            touchedSpans = spannableStr.getSpans(off, off, ClickableSpan.class);
            TorviRiaLog.logDebug("ClickableSpanTextView", "OffsetForHorizontal off=" + off);
        }

        // ACTION_MOVE and other actions pass through without touching the animation.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            if (touchedSpans != null && touchedSpans.length > 0) {
                // Only the first span at the offset is animated when several overlap.
                ClickableSpan span = touchedSpans[0];
                int start = spannableStr.getSpanStart(span);
                int end = spannableStr.getSpanEnd(span);
                // A span that is no longer attached reports negative bounds, so no range is
                // animated.
                if (start < 0 || end < 0 || end < start) {
                    return handled;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    // 按压动画 200ms
                    foregroundSpan = new ForegroundColorSpan(applyAlpha(currentColor, 0.3f));
                    startPressAnimation(spannableStr, start, end);
                    pressed = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // 松开动画 250ms
                    foregroundSpan = new ForegroundColorSpan(currentColor);
                    startReleaseAnimation(spannableStr, start, end);
                    pressed = false;
                }
            }
        } else {
            return handled;
        }
        // Returning true whenever a span was hit on the down keeps the rest of the gesture coming
        // here; otherwise it returns false, even if super handled the event.
        return touchedSpans == null || touchedSpans.length == 0 ? false : true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible again refreshes the color, in case the theme changed while the view was
        // hidden.
        setSpanColor(getsystemcolor());
    }

    public void setAutoNightMode(boolean autoNightMode) {
        this.autoNightMode = autoNightMode;
    }

    public void setCanTouchBlankArea(boolean canTouchBlankArea) {
        // False makes dispatchTouchEvent drop touches outside the drawn text.
        this.canTouchBlankArea = canTouchBlankArea;
    }

    public void setDefaultColor(int defaultColor) {
        // Only stores the color; nothing is repainted until setViewDefaultColor runs during a
        // later refresh.
        this.defaultColor = defaultColor;
    }

    public void setSpanColor(int color) {
        currentColor = color;
        foregroundSpan = new ForegroundColorSpan(currentColor);
        // The current text is cast to SpannableString, so the spans are set on the very object the
        // TextView displays.
        SpannableString spanStr = (SpannableString) getText();
        if (TextUtils.isEmpty(spanStr)) {
            return;
        }
        int strLength = spanStr.length();
        // Each ClickableSpan range gets a fresh color span and a RelativeSizeSpan of 1f, which
        // leaves the text size as it is.
        ClickableSpan[] styleSapnStr = spanStr.getSpans(0, strLength, ClickableSpan.class);
        for (ClickableSpan clickableSpan : styleSapnStr) {
            spanStr.setSpan(new ForegroundColorSpan(currentColor), spanStr.getSpanStart(clickableSpan), spanStr.getSpanEnd(clickableSpan), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new RelativeSizeSpan(1f), spanStr.getSpanStart(clickableSpan), spanStr.getSpanEnd(clickableSpan), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置字号大小
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // 布局完成后再调整行间距
        post(() -> adjustDialogStyle());
    }
}
