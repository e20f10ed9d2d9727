/*
 * Lays out a centred label inside a FrameLayout whose background is a single GradientDrawable that
 * updateColor repaints for the current draw type. The colour, width and draw-type setters store
 * their value and call updateColor at once. setFollowColor and setFollowFillet only mark the
 * button dirty, so their effect waits for refresh() or the next updateColor. While followColor is
 * true, each repaint resets stroke and fill to the theme main colour, and while no text colour was
 * given, the label colour is derived from the draw type. Presses dim the view and disabling fades
 * it.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's button: a centred label over a rounded background drawn in one of the draw types
 * (text only, stroke, fill, download progress). Its colours follow the theme's main colour unless
 * the caller sets them or turns following off; its corner radius follows the ROM's corner level
 * when setFollowFillet(true).
 */
public class VButton extends FrameLayout {
    /**
     * Draw type codes read by updateColor; any value other than DRAW_TEXT, DRAW_FILL or DRAW_DOWN
     * is drawn like DRAW_STROKE.
     */
    public static final int DRAW_TEXT = 1;
    public static final int DRAW_STROKE = 2;
    public static final int DRAW_FILL = 3;
    public static final int DRAW_DOWN = 4;

    /**
     * Attributes read in the constructor; each one's position in this array (0 for text size up to
     * 4 for text) is the index passed to the TypedArray getters.
     */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.minWidth,
            android.R.attr.minHeight, android.R.attr.text};

    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    private int drawType = DRAW_STROKE;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    /**
     * Set once a text colour comes from XML or a setter; from then on updateColor leaves the label
     * colour alone.
     */
    private boolean textColorSet;
    /**
     * While true, each updateColor overwrites strokeColor and fillColor with the theme main
     * colour; setFillColor and setStrokeColor turn it off so their colour survives the repaint.
     */
    private boolean followColor = true;
    private boolean followFillet = false;
    /**
     * True until updateColor runs; setFollowColor and setFollowFillet set it again, and
     * needsRefresh reports it.
     */
    private boolean dirty = true;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(2);
        // The label takes the button's pressed and enabled states, so a ColorStateList text colour
        // follows presses on the button as a whole.
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 16dp on each side only; top and bottom padding are zero, so the height comes from the
        // minimum height.
        int padding = DimenUtils.dp2Px(context, 16);
        setPadding(padding, 0, padding, 0);
        setClickable(true);
        setFocusable(true);
        strokeWidth = DimenUtils.dp2Px(context, 1);
        // Both colours start from the theme main colour; while followColor stays true, updateColor
        // looks it up again anyway.
        strokeColor = VThemeIconUtils.getThemeMainColor(context);
        fillColor = strokeColor;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, defStyleRes);
        try {
            CharSequence text = a.getText(4);
            if (text != null) {
                textView.setText(text);
            }
            if (a.hasValue(1)) {
                textView.setTextColor(a.getColorStateList(1));
                textColorSet = true;
            }
            // With no textSize attribute the size falls back to 16sp converted to pixels, so the
            // size is always applied in px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, DimenUtils.sp2px(context, 16)));
            // Minimum height defaults to 40dp and minimum width to 0 when the attributes are
            // absent.
            setMinimumHeight(a.getDimensionPixelSize(3, DimenUtils.dp2Px(context, 40)));
            setMinimumWidth(a.getDimensionPixelSize(2, 0));
        } finally {
            a.recycle();
        }
        // The drawable becomes the view's background before updateColor paints it; this first
        // updateColor also sets the label colour unless XML gave one.
        setBackground(background);
        updateColor();
    }

    public TextView getButtonTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /** The icon shown before the text (null: none). */
    public void setIcon(Drawable icon) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    public void setIcon(int resId) {
        setIcon(resId == 0 ? null : getContext().getDrawable(resId));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
        textColorSet = true;
    }

    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
        textColorSet = true;
    }

    public void setButtonTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setFillColor(int color) {
        fillColor = color;
        // Choosing a fill colour also switches to DRAW_FILL and stops following the theme;
        // otherwise the next repaint would replace the colour.
        drawType = DRAW_FILL;
        followColor = false;
        updateColor();
    }

    public void setStrokeColor(int color) {
        // The stroke colour also colours the label in DRAW_TEXT and DRAW_STROKE when no text
        // colour was set; the draw type is left as it is.
        strokeColor = color;
        followColor = false;
        updateColor();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        updateColor();
    }

    public void setFollowColor(boolean follow) {
        followColor = follow;
        // Only marks the button dirty; call refresh() to repaint with the new setting.
        dirty = true;
    }

    public void setFollowFillet(boolean follow) {
        followFillet = follow;
        dirty = true;
    }

    public int getDrawType() {
        return drawType;
    }

    public void setDrawType(int type) {
        drawType = type;
        updateColor();
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    public void setMinWidth(int minWidth) {
        setMinimumWidth(minWidth);
    }

    public void setMaxWidth(int maxWidth) {
        // Caps the label, not the button, so the horizontal padding is taken off first: maxWidth
        // 300 with 48px each side leaves 204px, and a value below the padding gives 0.
        textView.setMaxWidth(Math.max(0, maxWidth - getPaddingLeft() - getPaddingRight()));
    }

    /** A colour or corner setting changed since the last refresh(). */
    public boolean needsRefresh() {
        return dirty;
    }

    public void refresh() {
        updateColor();
    }

    /** Redraws the background and label in the current draw type and colours. */
    public void updateColor() {
        Context context = getContext();
        if (followColor) {
            // The theme colour is looked up on every repaint, so a theme change shows after the
            // next refresh.
            int theme = VThemeIconUtils.getThemeMainColor(context);
            strokeColor = theme;
            fillColor = theme;
        }
        background.setShape(GradientDrawable.RECTANGLE);
        // followFillet is passed straight through, so the radius only changes when a repaint runs
        // after setFollowFillet.
        background.setCornerRadius(VThemeIconUtils.getCornerRadius(context, 101, followFillet));
        switch (drawType) {
            // Filled types draw a solid background with no border, and default to white text on
            // it.
            case DRAW_FILL:
            case DRAW_DOWN:
                background.setColor(fillColor);
                background.setStroke(0, Color.TRANSPARENT);
                if (!textColorSet) {
                    textView.setTextColor(Color.WHITE);
                }
                break;
            // Text-only type: transparent background, no border, label in the stroke colour.
            case DRAW_TEXT:
                background.setColor(Color.TRANSPARENT);
                background.setStroke(0, Color.TRANSPARENT);
                if (!textColorSet) {
                    textView.setTextColor(strokeColor);
                }
                break;
            // Stroke type and any unknown type: transparent inside, a border strokeWidth px wide
            // in strokeColor.
            default:
                background.setColor(Color.TRANSPARENT);
                background.setStroke(strokeWidth, strokeColor);
                if (!textColorSet) {
                    textView.setTextColor(strokeColor);
                }
                break;
        }
        // Cleared here, so needsRefresh turns false after any setter that repaints, not only after
        // refresh().
        dirty = false;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        // Disabled buttons are drawn at 30% opacity; re-enabling restores full opacity.
        setAlpha(enabled ? 1f : 0.3f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Press feedback is 70% opacity on down and full opacity on up or cancel; disabled
                // buttons skip this, so their 30% stays.
                setAlpha(0.7f);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                setAlpha(1f);
            }
        }
        // FrameLayout's own handling still runs, so clicks and the pressed state work as usual.
        return super.onTouchEvent(event);
    }
}
