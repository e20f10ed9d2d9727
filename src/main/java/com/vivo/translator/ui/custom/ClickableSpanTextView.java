/*
 * Colors the ClickableSpan ranges of its text with a theme-derived color and dims the touched link
 * while it is pressed. setSpanColor lays a ForegroundColorSpan over every ClickableSpan, and
 * onTouchEvent finds the span under an ACTION_DOWN, stores it in clickableSpans and overlays a
 * 30%-alpha color until the matching UP or CANCEL restores the full color. dispatchTouchEvent
 * feeds a synthetic CANCEL once the finger leaves the view so that restore still happens, and
 * onVisibilityChanged re-reads the system color through getSystemColor and recolors the spans.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VLogUtils;

/**
 * A textView that will switch the span color according to the theme color.
 */
public class ClickableSpanTextView extends AppCompatTextView {

    /**
     * defaultColor is the fallback used by getSystemColor; spanColor is the color currently
     * applied to links.
     */
    private int defaultColor;
    private int spanColor;

    private ForegroundColorSpan highlightSpan;
    private boolean pressed = false;

    /**
     * Spans found under the last ACTION_DOWN that hit text, kept so the later UP or CANCEL
     * recolors the same range.
     */
    private ClickableSpan[] clickableSpans;

    /**
     * Set after the single synthetic CANCEL for an out-of-bounds touch so later out-of-bounds
     * events send no other one; cleared as soon as an event lands inside again.
     */
    private boolean ignoreTouch;

    final Interpolator interpolatorIn = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    final Interpolator interpolatorOut = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    /**
     * Combined with VThemeIconUtils.isFollowSystemColor() to decide whether getSystemColor follows
     * the system palette.
     */
    private boolean systemColorEnabled = true;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Change the alpha of the color
     * @param color The color will be changed
     */
    private int withAlpha(int color, float alphaPercent) {
        int colorAlpha = color & 0xFFFFFF;
        int alpha = (int) (Color.alpha(color) * alphaPercent);
        return colorAlpha | (alpha << 24);
    }

    /**
     * The callback writes spanColor as a side effect and the method returns that field after
     * applySystemColor has run, so spanColor changes even when a caller ignores the result; if no
     * callback runs, the previous spanColor comes back.
     */
    private int getSystemColor() {
        VThemeIconUtils.applySystemColor(getContext(), VThemeIconUtils.isFollowSystemColor() && systemColorEnabled,
                new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float versionCode) {
                spanColor = VThemeIconUtils.getSystemPrimaryColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                spanColor = colors[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                spanColor = VThemeIconUtils.hasNightModeColor(colors) ? colors[3] : colors[2];
            }

            @Override
            public void setViewDefaultColor() {
                spanColor = defaultColor;
            }
        });
        return spanColor;
    }

    private void initView() {
        // LinkMovementMethod is what makes taps on ClickableSpans fire; the transparent highlight
        // removes the default selection background so only the color spans mark the pressed link.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        int themeColor = VThemeIconUtils.getThemeMainColor(getContext());
        defaultColor = themeColor;
        spanColor = themeColor;
        setSpanColor(spanColor);
    }

    /**
     * 判断当前手指所在位置是否还在当前TextView的范围内,
     * 结合dispatchTouchEvent拦截MOVE事件,避免外界监听不到UP事件从而导致文字高亮一直存在.
     */
    private boolean isTouchInside(MotionEvent event) {
        int widthBoundary = getWidth();
        int heightBoundary = getHeight();
        // Strict comparisons: an event with x or y of exactly 0, or at the width or height, counts
        // as outside.
        return event.getX() > 0 &&  event.getX() < widthBoundary && event.getY() > 0 &&  event.getY() < heightBoundary;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isTouchInside(event)) {
            ignoreTouch = false;
            return super.dispatchTouchEvent(event);
        } else {
            // Only the first out-of-bounds event sends a copy rewritten as ACTION_CANCEL, which
            // lets onTouchEvent restore the full span color; the copy is recycled after use and
            // the real event is reported as not handled.
            if (!ignoreTouch) {
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                ignoreTouch = true;
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so LinkMovementMethod still sees every event and fires the click.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        if (!(getText() instanceof Spannable)) {
            return result;
        }
        Spannable spannable = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by removing the total padding and
            // adding the scroll, then maps y to a line and x to a character offset.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // getOffsetForHorizontal returns the line end for any x past the last character, so at
            // the text's end the offset one text size further left is compared: if it is the same,
            // the touch lies beyond the text and no span is taken.
            if (off < getText().length() || off != layout.getOffsetForHorizontal(line, x - getTextSize())) {
                clickableSpans = spannable.getSpans(off, off, ClickableSpan.class);
                VLogUtils.d("ClickableSpanTextView", "OffsetForHorizontal off=" + off);
            } else {
                return result;
            }
        }
        // MOVE and other actions leave the highlight as it is.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_CANCEL) {
            return result;
        }
        if (clickableSpans != null && clickableSpans.length > 0) {
            ClickableSpan span = clickableSpans[0];
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            if (action == MotionEvent.ACTION_DOWN) {
                // The pressed look is a new ForegroundColorSpan at 30% of spanColor laid over the
                // link; UP or CANCEL lays a full-strength one over the same range.
                highlightSpan = new ForegroundColorSpan(withAlpha(spanColor, 0.3f));
                spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                pressed = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                highlightSpan = new ForegroundColorSpan(spanColor);
                spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                pressed = false;
            }
        }

        // Claiming the event only when the last DOWN landed on a link keeps the gesture with this
        // view over links and leaves other touches to the parents.
        return clickableSpans == null || clickableSpans.length == 0 ? false : true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Recomputes the color on each visibility change, so a palette or theme change made while
        // hidden shows once the view is visible again.
        setSpanColor(getSystemColor());
    }

    /**
     * Only stored for the fallback in getSystemColor; spans are not recolored until the next
     * setSpanColor.
     */
    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    /**
     * @param color 设置span颜色
     */
    public void setSpanColor(int color) {
        this.spanColor = color;
        this.highlightSpan = new ForegroundColorSpan(spanColor);
        Spannable spannable = (SpannableString) getText();
        Object[] spans = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
        for (Object span: spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.setSpan(new ForegroundColorSpan(this.spanColor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
