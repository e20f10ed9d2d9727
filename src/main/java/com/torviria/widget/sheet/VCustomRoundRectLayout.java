package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import dalromex.item.GridItemLayout;
import dalromex.item.GridRuleItem;

/**
 * The sheet's panel: a vertical layout with rounded top corners (rounded all round in card style)
 * that clips its content to that shape. It holds the blur wish of the sheet (a window blur that a
 * host without blur leaves as the plain background colour) and reports its break-point grid
 * (GridRuleItem) when the window width changes.
 */
public class VCustomRoundRectLayout extends LinearLayout {

    public interface OnDalroMexChangeListener {
        void onGridChanged(GridRuleItem dalroMex);
    }

    private OnDalroMexChangeListener dalroMexListener;
    private int lastWidthDp = -1;
    private boolean cardStyle;
    private int backgroundColor;
    private float cornerRadius;
    private boolean blurEnable;
    private boolean blurWindow;
    private boolean blurNightMode;
    private boolean blurAutoClip;
    private int blurType = -1;
    private int blurContentType;

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        cornerRadius = 24 * context.getResources().getDisplayMetrics().density;
        backgroundColor = 0xFFFFFFFF;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int extra = (cardStyle || insetLayout) ? 0 : (int) cornerRadius;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + extra, cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setDalroMexListener(OnDalroMexChangeListener listener) {
        dalroMexListener = listener;
    }

    /** Works the grid out again from the current window width and reports it. */
    public void requestGridRefresh() {
        lastWidthDp = -1;
        dispatchGrid(getResources().getConfiguration());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dispatchGrid(newConfig);
    }

    private void dispatchGrid(Configuration config) {
        int widthDp = config.screenWidthDp;
        if (dalroMexListener == null || widthDp == lastWidthDp) {
            return;
        }
        lastWidthDp = widthDp;
        int level = 16;
        for (int candidate : new int[]{1, 2, 4, 8}) {
            if (widthDp <= new GridItemLayout(candidate).getBreakPoint()) {
                level = candidate;
                break;
            }
        }
        dalroMexListener.onGridChanged(new GridRuleItem.Builder(level).build());
    }

    public void setBackgroundCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
        invalidateOutline();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    /** Paints the panel in its background colour, rounded like its outline. */
    public void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        if (cardStyle || insetLayout) {
            drawable.setCornerRadius(cornerRadius);
        } else {
            drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        }
        setBackground(drawable);
    }

    public void setBlurEnable(boolean enable) {
        blurEnable = enable;
    }

    public boolean isBlurEnable() {
        return blurEnable;
    }

    public void setBlurWindow(boolean blurWindow) {
        this.blurWindow = blurWindow;
    }

    public void setBlurNightMode(boolean nightMode) {
        blurNightMode = nightMode;
    }

    public void setBlurType(int type) {
        blurType = type;
    }

    public void setBlurContentType(int type) {
        blurContentType = type;
    }

    public void setBlurAutoClipToOutline(boolean autoClip) {
        blurAutoClip = autoClip;
    }

    /** Clips the content (and a blur behind it) to the rounded outline when asked to. */
    public void updateBlurClip(boolean autoClip) {
        blurAutoClip = autoClip;
        setClipToOutline(true);
        invalidateOutline();
    }

    private boolean insetLayout;

    /** An inset sheet (wide windows) floats above the bottom edge: all four corners are rounded. */
    public void setInsetLayout(boolean insetLayout) {
        this.insetLayout = insetLayout;
        invalidateOutline();
    }

    /** The corner radius (px) the panel is drawn with. */
    public int getSystemRadius() {
        return (int) cornerRadius;
    }
}
