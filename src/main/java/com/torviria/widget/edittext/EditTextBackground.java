/*
 * Holds the settings for an edit text background with corners, stroke and fill, and builds it.
 * createBackground resolves the radius, stroke and fill colors from the fields and color
 * resources, wraps a CompatGradientDrawable in a BackgroundDrawableWrapper and installs it on the
 * view. Most drawable operations first check isActive, which holds only while no override is set
 * and the base value is the default background resource. When it does not hold, getters return 0
 * or null and setters return early. Later setters edit the installed drawable in place. The fill
 * and stroke overrides they may store are read back on the next rebuild. Content insets can follow
 * the view's horizontal padding.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.CompatGradientDrawable;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ViewUtils;

/**
 * Extends OverridableValue, so the base value decides whether this styled background applies at
 * all.
 */
public class EditTextBackground extends OverridableValue {
    /**
     * Set by createBackground. Readers go through getActiveDrawable, so it is ignored while
     * inactive.
     */
    public BackgroundDrawableWrapper backgroundDrawable;
    /**
     * Read from the global setting when the object is created. When true, getResolvedCornerRadius
     * uses the system fillet size in place of cornerRadius.
     */
    public boolean followSystemFillet = VThemeIconUtils.isFollowSystemFillet();
    public int verticalInset;
    public int horizontalInset;
    public int bottomInset;
    public int strokeWidth;
    public ColorStateList strokeColorList;
    /**
     * Chooses color variants: 2 selects the error fill in getFillColorList and the red stroke in
     * getStrokeColorList.
     */
    public int state = 0;
    /**
     * Both start at -1 and are passed unchanged to setGradientColors on each rebuild.
     */
    public int gradientStart = -1;
    public int gradientEnd = -1;
    /**
     * Bit mask of hidden sides: 1 start, 2 top, 4 bottom, 8 end. For example, 5 hides the start
     * and bottom sides.
     */
    public int edgeFlags = 0;
    public int cornerRadius;
    /**
     * Resource ids resolved through ResUtils.getColorRes. The transparent default resolves to 0,
     * which hasFillColor and hasStrokeColor treat as no color.
     */
    public int strokeColorRes = android.R.color.transparent;
    public int fillColorRes = android.R.color.transparent;
    public int gradientColorRes = android.R.color.transparent;
    /**
     * Null means no override: getStrokeWidth falls back to strokeWidth, and getFillColorList falls
     * back to fillColorRes.
     */
    public Integer strokeWidthOverride;
    public Integer fillColorOverride;
    /**
     * Integer.MIN_VALUE means no override, so the view's own start or end padding is used instead.
     */
    public int paddingStartOverride = Integer.MIN_VALUE;
    public int paddingEndOverride = Integer.MIN_VALUE;
    public boolean fitContentPadding = false;

    public EditTextBackground(Context context) {
        super(context);
    }

    @Override
    public boolean isActive() {
        // Requires both no override and a base value equal to the default background resource. Any
        // other base value blocks building and editing the drawable.
        return !isOverridden() && baseValue == R.drawable.torviria_vedittext_default_background_rom13_5;
    }

    public boolean isStartBoundHidden() {
        return (edgeFlags & 1) != 0;
    }

    public boolean isEndBoundHidden() {
        return (edgeFlags & 8) != 0;
    }

    public boolean isTopBoundHidden() {
        return (edgeFlags & 2) != 0;
    }

    public boolean isBottomBoundHidden() {
        return (edgeFlags & 4) != 0;
    }

    public int getState() {
        return state;
    }

    public float getCornerRadius() {
        if (!isActive()) {
            return 0;
        }
        BackgroundDrawableWrapper drawable = getActiveDrawable();
        if (drawable == null) {
            return 0;
        }
        // Only the first corner of the wrapper's radii is read, so per-corner differences do not
        // show here. The result is 0 when inactive or not yet built.
        return drawable.getCornerRadii()[0];
    }

    // 跟随系统圆角时使用系统圆角尺寸，否则使用设置的圆角
    private int getResolvedCornerRadius() {
        // A non-positive configured radius always gives 0, even when following the system fillet.
        // Example: cornerRadius 12 with followSystemFillet false gives 12; with it true, the
        // fillet dimension's pixel size is returned.
        if (cornerRadius <= 0) {
            return 0;
        }
        if (!followSystemFillet) {
            return cornerRadius;
        }
        int filletRadius = VEditTextResHelper.getFilletRadius(context);
        return ResUtils.getDimensionPixelSizeRes(context, filletRadius);
    }

    public void setFitContentPadding(View targetView, boolean isFitContent) {
        this.fitContentPadding = isFitContent;
        applyContentInsets(targetView);
    }

    public void setFollowSystemFillet(View targetView, boolean isFollowSystemFillet) {
        // Only an actual change of the flag re-applies the radius.
        if (this.followSystemFillet != isFollowSystemFillet) {
            this.followSystemFillet = isFollowSystemFillet;
            refreshRadius(targetView);
        }
    }

    private CompatGradientDrawable getShapeDrawable() {
        BackgroundDrawableWrapper backgrounds = getActiveDrawable();
        if (backgrounds == null) {
            return null;
        }
        Drawable backgroundDrawable = backgrounds.getDrawable();
        // Any other drawable inside the wrapper yields null, which makes the fill and stroke
        // setters return without effect.
        if (!(backgroundDrawable instanceof CompatGradientDrawable)) {
            return null;
        }
        return (CompatGradientDrawable) backgroundDrawable;
    }

    public boolean hasFillColor() {
        if (ResUtils.getColorRes(context, fillColorRes) == 0) {
            return false;
        }
        return isActive();
    }

    public ColorStateList getFillColorList() {
        // An explicit fill override wins over every resource, including the error state.
        if (fillColorOverride != null) {
            return ColorStateHelper.createTintColorStateList(fillColorOverride);
        }
        int firstColor = ResUtils.getColorRes(context, fillColorRes);
        int secondColor = ResUtils.getColorRes(context, gradientColorRes);
        // The error fill replaces the configured color only when that color is non-zero. With a
        // transparent fill, state 2 falls through to the normal branches.
        if (firstColor != 0 && state == 2) {//error
            return ColorStateHelper.createTintColorStateList(VEditTextResHelper.getDefaultSolidColor(context));
        }
        if (secondColor == 0) {
            return ColorStateHelper.createTintColorStateList(firstColor);
        } else {
            // When a gradient color exists, the list is built from fill, gradient, fill in that
            // order.
            return ColorStateHelper.createColorStateList(firstColor, secondColor, firstColor);
        }
    }

    public int getEdgeFlags() {
        return edgeFlags;
    }

    public ColorStateList getStrokeColorList() {
        ColorStateList colorStateList = this.strokeColorList;
        // A list stored by setStrokeColorList wins over the state and the resources.
        if (colorStateList != null) {
            return colorStateList;
        }
        if (hasStrokeColor()) {
            if(state == 2){//error
                return ColorStateHelper.createTintColorStateList(ResUtils.getColorRes(context, R.color.torviria_vedittext_line_color_red_rom13_5));
            }
            // The normal case: a state list picked by ROM version and derived from the configured
            // stroke color.
            return VEditTextResHelper.getStrokeColorStateList(RomVersionUtils.getMergedRomVersion(context),ResUtils.getColorRes(context, strokeColorRes));
        }
        // Reached when inactive, when the color resolves to 0, or when the resource is already the
        // red line color. The result is a single-color tint.
        return ColorStateHelper.createTintColorStateList(ResUtils.getColorRes(context, strokeColorRes));
    }

    public int getStrokeWidth() {
        if (strokeWidthOverride != null) {
            return strokeWidthOverride;
        }
        return strokeWidth;
    }

    public boolean hasStrokeColor() {
        // The red line resource counts as no stroke color, so it never takes the state-list branch
        // above.
        if (strokeColorRes == R.color.torviria_vedittext_line_color_red_rom13_5) {
            return false;
        }
        if (ResUtils.getColorRes(context, strokeColorRes) == 0) {
            return false;
        }
        return isActive();
    }

    /**
     * Returns without building when inactive. The same resolved radius and stroke width are given
     * to both the shape and the wrapper.
     */
    public synchronized void createBackground(View targetView) {
        if (!isActive()) {
            return;
        }
        final int radius = getResolvedCornerRadius();
        final CompatGradientDrawable drawable = new CompatGradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setGradientColors(gradientStart, gradientEnd);
        drawable.setStroke(getStrokeWidth(), getStrokeColorList());
        drawable.setFillColor(getFillColorList());

        backgroundDrawable = new BackgroundDrawableWrapper(drawable);
        backgroundDrawable.setMode(3);
        // The wrapper takes the sides in the order end, bottom, top, start.
        backgroundDrawable.setBoundHidden(isEndBoundHidden(), isBottomBoundHidden(), isTopBoundHidden(), isStartBoundHidden());
        backgroundDrawable.setCornerRadius(radius);
        backgroundDrawable.setStrokeWidth(getStrokeWidth());
        targetView.setBackground(backgroundDrawable);
        // Overrides are cleared before and after the inset step, so isActive, which
        // applyContentInsets checks, depends only on the base value.
        OverridableValue.clearOverrides(this);
        applyContentInsets(targetView);
        OverridableValue.clearOverrides(this);
    }

    /**
     * When forceOverride is false, the color is also kept in fillColorOverride, so later rebuilds
     * reuse it. When it is true, only the current drawable is repainted.
     */
    public void setFillColor(int fillColor, boolean forceOverride) {
        if (!forceOverride) {
            fillColorOverride = fillColor;
        }
        applyFillColor(fillColor);
    }

    public void applyFillColor(int fillColor) {

        CompatGradientDrawable drawable = getShapeDrawable();
        if (drawable == null) {
            return;
        }
        drawable.mutate();
        drawable.setFillColor(ColorStateHelper.createTintColorStateList(fillColor));
    }

    /**
     * The flags are stored only while an active drawable exists; otherwise the call changes
     * nothing. The stroke width is reapplied after the sides change.
     */
    public void setEdgeFlags(int boundHideFlag) {
        BackgroundDrawableWrapper wrapper = getActiveDrawable();
        if (wrapper == null) {
            return;
        }
        this.edgeFlags = boundHideFlag;
        wrapper.setBoundHidden(isEndBoundHidden(), isBottomBoundHidden(), isTopBoundHidden(), isStartBoundHidden());
        wrapper.setStrokeWidth(getStrokeWidth());
    }

    /**
     * Same pattern as setFillColor: a false forceOverride keeps the list for getStrokeColorList,
     * while true only repaints.
     */
    public void setStrokeColorList(ColorStateList colors, boolean forceOverride) {
        if (!forceOverride) {
            strokeColorList = colors;
        }
        applyStrokeColor(getStrokeWidth(), colors);
    }

    /**
     * Needs both the shape and the wrapper. The shape receives width and colors; the wrapper
     * receives only the width.
     */
    public void applyStrokeColor(int width, ColorStateList colors) {
        CompatGradientDrawable drawable = getShapeDrawable();
        BackgroundDrawableWrapper wrapper = getActiveDrawable();
        if (drawable == null || wrapper == null) {
            return;
        }
        drawable.mutate();
        drawable.setStroke(width, colors);
        wrapper.setStrokeWidth(width);
    }

    public void setStrokeWidthOverride(int width) {
        // The override is stored first, so getStrokeWidth returns the new width, and the current
        // color list is kept.
        strokeWidthOverride = width;
        applyStrokeColor(getStrokeWidth(), getStrokeColorList());
    }

    /**
     * The radius is stored for rebuilds, applied, and system fillet is turned off.
     */
    public void setFixedRadius(View view, int radius) {
        this.cornerRadius = radius;
        applyCornerRadius(view, radius);
        followSystemFillet = false;
    }

    /**
     * Gives the same radius to the shape, the wrapper and the view's rounded clip. Returns early
     * for a null view, an inactive state or a drawable that is not a gradient.
     */
    public void applyCornerRadius(View view, int cornerRadius) {
        if (view == null) {
            return;
        }
        if (!isActive()) {
            return;
        }
        BackgroundDrawableWrapper wrapper = getActiveDrawable();
        if (wrapper == null) {
            return;
        }
        Drawable drawable = wrapper.getDrawable();
        if (!(drawable instanceof CompatGradientDrawable)) {
            return;
        }
        CompatGradientDrawable compatDrawable = (CompatGradientDrawable) drawable;
        compatDrawable.mutate();
        compatDrawable.setCornerRadius(cornerRadius);
        wrapper.mutate();
        wrapper.setCornerRadius(cornerRadius);
        ViewUtils.setRoundedCornerRadius(view, cornerRadius);
    }

    /**
     * Top and bottom both use verticalInset; left and right come from getHorizontalPadding.
     * Example: start padding 16, end padding 8 and verticalInset 4 give insets 16, 4, 8, 4.
     */
    public void applyContentInsets(View targetView) {
        if (backgroundDrawable == null) {
            return;
        }
        if (!isActive()) {
            return;
        }
        int[] padding = getHorizontalPadding(targetView);
        Rect rect = new Rect(padding[0], verticalInset, padding[1], verticalInset);
        backgroundDrawable.setContentInsets(rect);
    }

    /**
     * Stays {0, 0} unless a background exists, the object is active and fitContentPadding is on.
     */
    private int[] getHorizontalPadding(View targetView) {
        int[] padding = {0, 0};
        if (backgroundDrawable == null) {
            return padding;
        }
        if (!isActive()) {
            return padding;
        }
        if (!fitContentPadding) {
            return padding;
        }
        // Example: a paddingStartOverride of 20 is used as is, while MIN_VALUE falls back to
        // getPaddingStart.
        padding[0] = paddingStartOverride == Integer.MIN_VALUE ? targetView.getPaddingStart() : paddingStartOverride;
        padding[1] = paddingEndOverride == Integer.MIN_VALUE ? targetView.getPaddingEnd() : paddingEndOverride;
        return padding;
    }

    /**
     * Hides the stored wrapper whenever inactive, which turns the drawable setters into no-ops.
     */
    private BackgroundDrawableWrapper getActiveDrawable() {
        if (!isActive()) {
            return null;
        }
        return backgroundDrawable;
    }

    /**
     * Re-applies the resolved corner radius. It does nothing for a non-positive configured
     * radius.
     */
    public void refreshRadius(View targetView) {
        if (targetView == null) {
            return;
        }
        if (!isActive()) {
            return;
        }
        BackgroundDrawableWrapper wrapper = getActiveDrawable();
        if (wrapper == null) {
            return;
        }
        Drawable drawable = wrapper.getDrawable();
        if (!(drawable instanceof CompatGradientDrawable)) {
            return;
        }
        // The configured radius is tested, but the resolved value is applied, which can be the
        // system fillet size.
        int resolvedRadius = getResolvedCornerRadius();
        if (this.cornerRadius <= 0) {
            return;
        }
        applyCornerRadius(targetView, resolvedRadius);
    }
}
