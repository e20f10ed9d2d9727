package com.torviria.widget.vbadgedrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * The kit's badge: a dot, or a pill with a short number, drawn over an anchor view (BadgeUtils
 * attaches it to the anchor's overlay). Its look comes from VBadgeState: the caller's settings,
 * then the VBadge style attributes, then the kit's defaults.
 */
public class BadgeDrawable extends Drawable implements View.OnLayoutChangeListener {

    private final Context context;
    private final VBadgeState state;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private View anchorView;
    private CharSequence hintText;

    private BadgeDrawable(Context context, int styleRes, VBadgeState.State savedState) {
        this.context = context;
        this.state = new VBadgeState(context, styleRes, 0, 0, savedState);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.torviria_vbadge_text_size_kit6b));
    }

    /** A badge with the kit's default style: a dot until it gets a number. */
    public static BadgeDrawable create(Context context) {
        return new BadgeDrawable(context, 0, null);
    }

    /** A badge of the given display mode (1: the plain dot). */
    public static BadgeDrawable create(Context context, int dotMode) {
        BadgeDrawable badge = create(context);
        badge.state.setDotMode(dotMode);
        return badge;
    }

    public void setBadgeGravity(int gravity) {
        state.setGravity(gravity);
        updateBadgeCoordinates();
    }

    public int getBadgeGravity() {
        return state.getGravity();
    }

    public void setHorizontalOffset(int offset) {
        state.setHorizontalOffset(offset);
        updateBadgeCoordinates();
    }

    public void setVerticalOffset(int offset) {
        state.setVerticalOffset(offset);
        updateBadgeCoordinates();
    }

    /** Shows or hides the badge where it is attached. */
    public void setVisible(boolean visible) {
        setVisible(visible, false);
        invalidateSelf();
    }

    /** The number the badge shows, or null for a plain dot. */
    public String getNumber() {
        return state.hasNumber() ? state.getNumber() : null;
    }

    /**
     * The text drawn in the badge: a number longer than the allowed characters is capped with the
     * overflow suffix (99+ for three characters); a plain dot has none.
     */
    public CharSequence getBadgeText() {
        String number = getNumber();
        if (number == null) {
            return null;
        }
        int maxCount = state.getMaxCharacterCount();
        if (state.isNumberValid() && maxCount > 0 && number.length() > maxCount - 1) {
            int maxNumber = (int) Math.pow(10.0d, maxCount - 1) - 1;
            if (Integer.parseInt(number) > maxNumber) {
                return maxNumber + context.getString(R.string.torviria_vbadgedrawable_max_number_suffix_rom14_0);
            }
        }
        return number;
    }

    public CharSequence getHintText() {
        return hintText;
    }

    public void setHintText(CharSequence hintText) {
        this.hintText = hintText;
    }

    /** Where the badge is drawn: set when BadgeUtils attaches it, cleared when it detaches it. */
    void setAnchorView(View anchor) {
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(this);
        }
        anchorView = anchor;
        if (anchor != null) {
            anchor.addOnLayoutChangeListener(this);
            updateBadgeCoordinates();
        }
    }

    View getAnchorView() {
        return anchorView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateBadgeCoordinates();
    }

    /**
     * Places the badge in the anchor's own coordinates (those of its overlay): at the gravity's
     * edge, moved inwards by the offsets (the with-text ones when it shows a number).
     */
    private void updateBadgeCoordinates() {
        if (anchorView == null) {
            return;
        }
        Rect anchorRect = new Rect(0, 0, anchorView.getWidth(), anchorView.getHeight());
        Rect out = new Rect();
        Gravity.apply(state.getGravity(), getIntrinsicWidth(), getIntrinsicHeight(), anchorRect, out,
                anchorView.getLayoutDirection());
        int absolute = Gravity.getAbsoluteGravity(state.getGravity(), anchorView.getLayoutDirection());
        int dx = state.getHorizontalTotal();
        int dy = state.getVerticalTotal();
        if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            dx = -dx;
        }
        if ((absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            dy = -dy;
        }
        out.offset(dx, dy);
        setBounds(out);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        float radius = state.hasNumber() ? state.getWithTextRadius() : state.getRadius();
        return Math.round(radius * 2);
    }

    @Override
    public int getIntrinsicWidth() {
        CharSequence text = getBadgeText();
        if (text == null) {
            return Math.round(state.getRadius() * 2);
        }
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.torviria_vbadge_text_size_kit6b) * state.getScale());
        float textWidth = textPaint.measureText(text, 0, text.length()) + state.getWidePadding() * 2;
        return Math.round(Math.max(state.getWithTextRadius() * 2, textWidth));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (!isVisible() || bounds.isEmpty() || state.getAlpha() == 0) {
            return;
        }
        backgroundPaint.setColor(state.getBackgroundColor());
        backgroundPaint.setAlpha(state.getAlpha());
        CharSequence text = getBadgeText();
        badgeRect.set(bounds);
        if (text == null) {
            canvas.drawCircle(badgeRect.centerX(), badgeRect.centerY(), state.getRadius(), backgroundPaint);
            return;
        }
        float radius = state.getWithTextRadius();
        canvas.drawRoundRect(badgeRect, radius, radius, backgroundPaint);
        textPaint.setColor(state.getTextColor());
        textPaint.setAlpha(state.getAlpha());
        float baseline = badgeRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, 0, text.length(), badgeRect.centerX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        state.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return state.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
