/*
 * Draws a rounded card in one colour with a soft shadow behind its children, and reserves room for
 * that shadow as padding. The constructor sets density-based defaults and padding. dispatchDraw
 * rebuilds the card from the current padding on every pass, so the side flags only re-pad and the
 * colour and radius setters only invalidate.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The root of the language windows: a WindowView that draws a rounded card in its background colour
 * with a soft shadow. The shadow's left and right sides can be switched off (when the window sits at a
 * screen edge), and the corner radius follows the theme.
 */
public class ShadowLayout extends WindowView {

    /**
     * Reused on every draw pass, so its shadow layer and colour are set again each time in
     * dispatchDraw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mBackGroundColor = Color.WHITE;
    private int mShadowColor = 0x33000000;
    private int mCornerRadius;
    /**
     * Serves both as the shadow blur radius and as the padding on each side whose flag is set.
     */
    private int mShadowLimit;
    private boolean leftShow = true;
    private boolean rightShow = true;
    private boolean topShow = true;
    private boolean bottomShow = true;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Truncated to whole pixels: at density 2.0 this gives a 32 px radius and a 16 px shadow
        // limit, and at 1.5 it gives 24 and 12.
        mCornerRadius = (int) (16 * density);
        mShadowLimit = (int) (8 * density);
        // Clears the skip-drawing flag so the framework runs this view's draw pass.
        setWillNotDraw(false);
        applyPadding();
    }

    private void applyPadding() {
        // Replaces any padding from attributes or earlier calls. A side whose flag is off gets 0,
        // so the card reaches that edge and its shadow there falls outside the view.
        setPadding(leftShow ? mShadowLimit : 0, topShow ? mShadowLimit : 0,
                rightShow ? mShadowLimit : 0, bottomShow ? mShadowLimit : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The card fills the area inside the padding: a 300 px wide view with 16 px padding on
        // both sides gets a card from 16 to 284.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // With a zero limit no shadow layer is set here.
        if (mShadowLimit > 0) {
            mPaint.setShadowLayer(mShadowLimit, 0, 0, mShadowColor);
        }
        mPaint.setColor(mBackGroundColor);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        // Children are drawn after the card, so they sit on top of it.
        super.dispatchDraw(canvas);
    }

    public void setMBackGroundColor(int color) {
        mBackGroundColor = color;
        invalidate();
    }

    public int getMBackGroundColor() {
        return mBackGroundColor;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        invalidate();
    }

    public int getMCornerRadius() {
        return mCornerRadius;
    }

    public void setMCornerRadius(int radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public boolean isLeftShow() {
        return leftShow;
    }

    public void setLeftShow(boolean show) {
        leftShow = show;
        applyPadding();
    }

    public boolean isRightShow() {
        return rightShow;
    }

    public void setRightShow(boolean show) {
        rightShow = show;
        applyPadding();
    }

    public boolean isTopShow() {
        return topShow;
    }

    public void setTopShow(boolean show) {
        topShow = show;
        applyPadding();
    }

    public boolean isBottomShow() {
        return bottomShow;
    }

    public void setBottomShow(boolean show) {
        bottomShow = show;
        applyPadding();
    }
}
