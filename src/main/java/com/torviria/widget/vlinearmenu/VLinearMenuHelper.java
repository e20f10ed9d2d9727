/*
 * Stateless static lookups that turn a menu's style, device class, size type and column count into
 * resource-backed sizes, counts, colours and drawables. They also make small idempotent layout
 * tweaks to item views. Most decisions branch on GridEvent fields such as deviceType and form
 * factor, and then read an integer, dimension or colour resource through ResUtils. None of the
 * methods keeps state, so they can be called in any order.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torviria.core.utils.CompatGradientDrawable;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;

import responsive.grid.GridEvent;
import responsive.grid.ListItemUtils;

public class VLinearMenuHelper {

    /**
     * Returns null for an invalid id. With a custom background the resource is loaded as is. With
     * the default background, drawRes is only validated: the result is a new rectangle built from
     * the background colour, stroke colour and stroke width that VLinearMenuHelper2 supplies for
     * this menu.
     */
    public static Drawable getIconDrawable(VLinearMenuView menuView, int drawRes) {
        if (!ResUtils.isValidResId(drawRes)) {
            return null;
        }
        Context context = menuView.getContext();
        if(!menuView.isDefaultBackground()) {
            return ResUtils.getDrawableRes(context, drawRes);
        }
        int bgColor = ResUtils.getColorRes(context, VLinearMenuHelper2.getBackgroundColor(menuView));
        int stokeWidthColorRes = VLinearMenuHelper2.getStrokeWidth(menuView);
        int stokeColorRes = VLinearMenuHelper2.getStrokeColor(menuView);
        // The value named stokeWidthColorRes is a dimension resource id; it is converted to pixels
        // here.
        int stokeWidth = ResUtils.getDimensionPixelSizeRes(context, stokeWidthColorRes);
        int stokeColor = ResUtils.getColorRes(context, stokeColorRes);
        return new CompatGradientDrawable(GradientDrawable.RECTANGLE,  bgColor, stokeColor, stokeWidth);
    }

    /**
     * True only for a non-null, card-style menu outside night mode on a ROM at least 15.
     */
    public static boolean isImmersiveMode(VLinearMenuView mVMenuView) {
            return mVMenuView != null && mVMenuView.isCardStyle() && !mVMenuView.isNightMode()
                    && RomVersionUtils.isRomAtLeast15(mVMenuView.getContext());
        }

    /**
     * Size type 4 picks the tablet-pad count when deviceType is 2 and the medium count otherwise,
     * including when the state is null. Size type 8 always picks the tablet-pad count, and any
     * other size type falls back to the default count.
     */
    public static int getMaxItemCount(Context context, GridEvent responsiveState, int sizeType){
        if(sizeType== 4){
            if(responsiveState!=null&&responsiveState.deviceType==2){
                return ResUtils.getIntegerRes(context,R.integer.torviria_vlinearmenu_tabletpad_max_itemcount_rom13_5);
            }else {
                return ResUtils.getIntegerRes(context,R.integer.torviria_vlinearmenu_medium_max_itemcount_rom16_0);
            }
        }else if(sizeType==8){
            return ResUtils.getIntegerRes(context,R.integer.torviria_vlinearmenu_tabletpad_max_itemcount_rom13_5);
        }else {
            return ResUtils.getIntegerRes(context,R.integer.torviria_vlinearmenu_max_itemcount_rom13_5);
        }
    }

    /**
     * A positive caller width always wins. Zero or a negative width falls back to a resource: the
     * min-item width for size type 1, and the small width for every other type.
     */
    public static int getMinItemWidth(Context context, int userDefineWidth, int sizeType) {
        if(userDefineWidth>0){
            return userDefineWidth;
        }

        if(sizeType==1){
            return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_min_menuitem_minwidth_rom16_0);
        }
        return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_small_menuitem_minwidth_rom16_0);
    }

    /**
     * Each guard can veto, so the result is true only when all of these hold: a state is present,
     * hasFixed, size type 3, exactly one column, not night mode, an allowed form factor, a window
     * that is not excluded, and screen orientation 2. The version-code parameter is not read.
     */
    public static boolean shouldUseHoverStyle(float mContextThemeWrapperPhoneVersionCode, boolean isNightMode, GridEvent responsiveState,int numColumns, int sizeType, boolean hasFixed) {
        if(responsiveState == null){
            return false;
        }

        if(!hasFixed){
            return false;
        }

        if(sizeType != 3){
            return false;
        }

        if(numColumns != 1){
            return false;
        }

        if(isNightMode){
            return false;
        }

        if(responsiveState.getFormFactor() == 2){
            return false;
        }

        if(responsiveState.getFormFactor() == 8){
            return false;
        }

        // Form factor 16 is rejected only when the display id is 1; on other displays it goes on
        // to the remaining checks.
        if(responsiveState.getFormFactor() == 16
                && responsiveState.display.getDisplayId() == 1){
            return false;
        }

        if(ListItemUtils.isExcluded(responsiveState.windowState)) {
            return false;
        }

        return ListItemUtils.getOrientation(responsiveState.screenState) == 2;
    }

    /**
     * On a tablet pad (deviceType 2), a single column gets the immersive width. Otherwise sizeType
     * is checked from highest to lowest: 7 and up, then 5 to 6, then 1 to 4. Below 1 the result is
     * WRAP_CONTENT, which is a layout-params constant and not a pixel size. Non-tablets choose
     * only between the immersive width and the standard width.
     */
    public static int getMenuWidth(Context context, GridEvent responsiveState, int numColumns, int sizeType) {
        boolean isTabletPad =responsiveState!=null &&responsiveState.deviceType==2;
        if (isTabletPad) {
            if (numColumns == 1) {
                return ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlinearmenu_tabletpad_width_immesive_rom13_5);
            } else if (sizeType >= 7) {
                return ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlinearmenu_tabletpad_maxwidth_7_rom13_5);
            } else if (sizeType >= 5) {
                return ResUtils.getDimensionPixelSizeRes(context, R.dimen.originui_vlinearmenu_tabletpad_maxwidth_5_6_rom13_5);
            } else if (sizeType >= 1) {
                return ResUtils.getDimensionPixelSizeRes(context, R.dimen.originui_vlinearmenu_tabletpad_maxwidth_1_4_rom13_5);
            } else {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            if (numColumns == 1) {
                return ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlinearmenu_width_immesive_rom13_5);
            } else {
                return ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlinearmenu_width_rom13_5);
            }
        }
    }

    /**
     * Returns a colour resource id, not a resolved colour, and the context is not read. Only the
     * rom13_5 default icon colour is remapped, to the rom15_0 one when the version is not below
     * 15. Any other id passes through unchanged.
     */
    public static int getIconColor(Context context, float mContextThemeWrapperPhoneVersionCode, int defColorRom13) {
        if (defColorRom13 == R.color.torviria_vlinearmenu_icon_normal_rom13_5) {
            if (RomVersionUtils.isBelow15Deprecated(mContextThemeWrapperPhoneVersionCode)) {
                return R.color.torviria_vlinearmenu_icon_normal_rom13_5;
            } else {
                return R.color.torviria_vlinearmenu_icon_normal_rom15_0;
            }
        }
        return defColorRom13;
    }

    /**
     * Same remapping as getIconColor, applied to the default text colour resource.
     */
    public static int getTextColor(Context context, float mContextThemeWrapperPhoneVersionCode, int defColorRom13) {
        if (defColorRom13 == R.color.torviria_vlinearmenu_text_normal_rom13_5) {
            if (RomVersionUtils.isBelow15Deprecated(mContextThemeWrapperPhoneVersionCode)) {
                return R.color.torviria_vlinearmenu_text_normal_rom13_5;
            } else {
                return R.color.torviria_vlinearmenu_text_normal_rom15_0;
            }
        }
        return defColorRom13;
    }

    /**
     * Acts only on views whose params are FrameLayout params. For example, a vertical orientation
     * with a title gives CENTER_HORIZONTAL, while a horizontal orientation gives CENTER whether or
     * not there is a title. When the gravity already matches, the method returns early and skips
     * setLayoutParams and the layout pass it triggers.
     */
    public static void applyGravity(View view, boolean hasTitle, int orientation) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            return;
        }
        int gravity = orientation != LinearLayout.HORIZONTAL && hasTitle ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
        if (frameLayoutParams.gravity == gravity) {
            return;
        }
        frameLayoutParams.gravity = gravity;
        view.setLayoutParams(frameLayoutParams);
    }

    /**
     * Non-LinearLayout views are ignored, and an unchanged orientation is not set again.
     */
    public static void setOrientation(View view, int orientation) {
        if (!(view instanceof LinearLayout)) {
            return;
        }
        LinearLayout linearLayout = (LinearLayout) view;
        if (linearLayout.getOrientation() == orientation) {
            return;
        }
        linearLayout.setOrientation(orientation);
    }

}
