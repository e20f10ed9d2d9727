/*
 * A RelativeLayout that can cap its measured width and height. On ROMs below 16, each measure spec
 * is clamped to a configured maximum, and zero means no limit. The width cap is further bounded by
 * the screen width minus the parent menu's horizontal margins and padding. On ROM 16 and up, the
 * specs pass through unchanged and the setters are ignored.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.torviria.core.utils.RomVersionUtils;

public class VLinearMenuMaxWidthLayout extends RelativeLayout {

    private int maximumWidth;
    private int maximumHeight;

    public VLinearMenuMaxWidthLayout(Context context) {
        super(context);
    }

    public VLinearMenuMaxWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLinearMenuMaxWidthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changes the spec only when max is positive and smaller than the offered size. AT_MOST stays
     * AT_MOST, and other modes become EXACTLY at max. For example, AT_MOST 1200 with max 900
     * becomes AT_MOST 900, and UNSPECIFIED 1200 becomes EXACTLY 900.
     */
    private int limitMeasureSpec(int spec, int max) {
        if (max > 0) {
            int size = MeasureSpec.getSize(spec);
            if (size > max) {
                int mode = MeasureSpec.getMode(spec);
                if (mode == MeasureSpec.AT_MOST) {
                    spec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
                } else {
                    spec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
                }
            }
        }
        return spec;
    }

    /**
     * For example, a 1080 px screen with margins 24+24 and padding 16+16 leaves 1000, and
     * min(1000, 900) gives 900. A maximumWidth of 0 still yields 0, which means no limit. Without
     * a VLinearMenuView parent using margin params, the stored value is returned as is.
     */
    private int getRealMaximumWidth() {
        ViewParent parent = getParent();
        if (parent instanceof VLinearMenuView) {
            VLinearMenuView menuView = (VLinearMenuView) parent;
            ViewGroup.LayoutParams layoutParam = menuView.getLayoutParams();
            if (layoutParam instanceof MarginLayoutParams) {
                MarginLayoutParams marginParam = (MarginLayoutParams)layoutParam;
                int marginHorizontal = marginParam.getMarginStart() + marginParam.getMarginEnd();
                int paddingHorizontal = menuView.getPaddingStart() + menuView.getPaddingEnd();
                return Math.min(getContext().getResources().getDisplayMetrics().widthPixels
                        - marginHorizontal - paddingHorizontal, maximumWidth);
            }
        }
        return maximumWidth;
    }

    public int getMaximumHeight() {
        return maximumHeight;
    }

    public int getMaximumWidth() {
        return maximumWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both limited specs are computed every time but are used only below ROM 16.
        int limitedWidthSpec = limitMeasureSpec(widthMeasureSpec, getRealMaximumWidth());
        int limitedHeightSpec = limitMeasureSpec(heightMeasureSpec, getMaximumHeight());
        // On newer ROMs the maximum size is not applied.
        if (RomVersionUtils.isRomAtLeast16(getContext())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            super.onMeasure(limitedWidthSpec, limitedHeightSpec);
        }
    }

    @Deprecated
    public void setMaximumHeight(int maximumHeight) {
        // On ROM 16 and up the value is not stored, so the getter keeps returning its earlier
        // value.
        if (RomVersionUtils.isRomAtLeast16(getContext())) {
            return;
        }
        this.maximumHeight = maximumHeight;
        requestLayout();
    }

    @Deprecated
    public void setMaximumWidth(int maximumWidth) {
        if (RomVersionUtils.isRomAtLeast16(getContext())) {
            return;
        }
        this.maximumWidth = maximumWidth;
        requestLayout();
    }
}
