/*
 * Chooses sizes, colors, shadow values and animation values for a linear menu from the ROM
 * version, the screen size and the device state, and applies text size and top padding to views it
 * is given. Many methods test DeviceUtils3.isSmallScreen first, which the code marks as the
 * immersive style, then a pad state where deviceType is 2, then ROM thresholds such as below 15,
 * above 15 or at least 16. Some methods return pixel sizes or colors read through ResUtils.
 * getStrokeWidth, getStrokeColor and getTextSizeRes instead return resource ids that the caller
 * must still resolve. Every method is static and the class declares no fields, so the calls can
 * come in any order.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ReflectUtils2;

import responsive.grid.GridEvent;

/**
 * Extends VLinearMenuHelper and uses its inherited isImmersiveMode in getBackgroundColor.
 */
public class VLinearMenuHelper2 extends VLinearMenuHelper{
    
    /**
     * A positive iconSize is returned unchanged, so 24 gives 24. Zero or a negative value picks a
     * dimension resource, testing screen size, then device type, then layout style, then ROM.
     * state is read without a null check, so it must be non-null whenever iconSize is not positive
     * and the screen is not small.
     */
    public static int getItemIconSize(Context context, GridEvent state, int layoutStyle, int iconSize) {
        if(iconSize > 0) return iconSize;
        if (DeviceUtils3.isSmallScreen( RomVersionUtils.getMergedRomVersion(context) )) {
            return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_item_icon_size_immersive_vos5_0);
        } else if (state.deviceType == 2) {// 表示为Pad态
            return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_padtablet_item_icon_size_rom12_0);
        } else {
            if (layoutStyle == 0) {
                return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_item_icon_size_rom13_5);
            } else {
                // Uses the context's merged ROM version, not a passed-in value. The test is
                // strictly greater than 15, so exactly 15.0 falls through to the next checks.
                if(!ReflectUtils2.isVos() && RomVersionUtils.getMergedRomVersion(context)  > 15){
                    return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_item_icon_size_immersive_rom16_0);
                } else if(RomVersionUtils.isVosOrFuntouchAbove(context)){
                    return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_item_icon_size_immersive_vos7_0);
                } else {
                    return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_item_icon_size_immersive_rom13_5);
                }
            }
        }
    }

    /**
     * Only the small-screen test matters here: small screens get the immersive-style resource and
     * every other device gets the default one.
     */
    public static int getItemPaddingStartEnd(Context context) {
        if (DeviceUtils3.isSmallScreen( RomVersionUtils.getMergedRomVersion(context) )) {
            return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_item_paddingstartend_vos5_0);
        } else {
            return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_item_paddingstartend_rom13_5);
        }
    }

    /**
     * True exactly when the screen is not small, which matches the other methods, where the
     * small-screen branch is the immersive style.
     */
    public static boolean isNotImmersive(Context context){
        return !DeviceUtils3.isSmallScreen( RomVersionUtils.getMergedRomVersion(context));
    }

    /**
     * On small screens and on ROM 15 or later, menu type 1 gives 0 and any other type gives a
     * fixed value. Below 15 on a larger screen, 288 is returned for every type. Example: a larger
     * screen on ROM 16 gives 328 for type 0 and 0 for type 1.
     */
    public static int getSpotShadowAlpha(Context context, float romVersion, int linearMenuType){
        if (DeviceUtils3.isSmallScreen( romVersion )) {
            return linearMenuType == 1 ? 0: 288;
        }else if(RomVersionUtils.isBelow15(romVersion)){
            return 288;
        } else {
            return linearMenuType == 1 ? 0: 328;
        }
    }

    /**
     * Returns a new two-element array whose first entry is 0 in every branch. The ROM check comes
     * before the small-screen check here, unlike getSpotShadowAlpha, so a small screen on a ROM
     * below 15 gets 0.1, not 0.13.
     */
    public static float[] getShadowParams(Context context, float romVersion, int linearMenuType) {
        float[] shadowParams = new float[2];
        if(RomVersionUtils.isBelow15(romVersion)){
            shadowParams[0] = 0f;
            shadowParams[1] = 0.1f;
        } else if(DeviceUtils3.isSmallScreen(romVersion)){
            shadowParams[0] = 0f;
            shadowParams[1] = 0.13f;
        } else {
            shadowParams[0] = 0f;
            shadowParams[1] = 0.28f;
        }
        return shadowParams;
    }

    /**
     * Returns a new two-element array. Small screens get values one hundred times smaller than the
     * other case: 10000 and 2650 against 1000000 and 265000.
     */
    public static float[] getAnimationParams(float romVersion){
        float[] animationParams = new float[2];
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            animationParams[0] = 10000f;
            animationParams[1] = 2650f;
        } else {
            animationParams[0] = 1000000f;
            animationParams[1] = 265000f;
        }
        return animationParams;
    }

    /**
     * Returns 1 when RomVersionUtils.isOverseas reports true, otherwise 0.
     */
    public static int getDarkModeFlag(float romVersion){
        int darkModeFlag = 0;
        if (RomVersionUtils.isOverseas()) {
            darkModeFlag = 1;
        }
        return darkModeFlag;
    }

    public static int getIconCornerRadius(Context context, boolean isFloatStyle) {
        float romVersion = RomVersionUtils.getMergedRomVersion(context);
        // && binds tighter than ||, so this reads as small screen, or non-domestic with ROM at
        // most 14.0. For example, non-domestic at 14.0 takes the resource path, while domestic at
        // 13.5 on a larger screen takes the theme path.
        if (DeviceUtils3.isSmallScreen(romVersion) || !DeviceUtils3.isDomestic() && romVersion <= 14.0f) {
            // VThemeIconUtils.selectCornerRadiusRes chooses one of four level resources, and that
            // resource is then turned into pixels.
            return ResUtils.getDimensionPixelSizeRes(context, VThemeIconUtils.selectCornerRadiusRes(R.dimen.torviria_vlinearmenu_corner_radius_leve0_rom13_5, R.dimen.torviria_vlinearmenu_corner_radius_leve1_rom13_5, R.dimen.torviria_vlinearmenu_corner_radius_leve2_rom13_5, R.dimen.torviria_vlinearmenu_corner_radius_leve3_rom13_5));
        } else {
            // Passes the floating-style flag through to the theme corner-radius lookup.
            return VThemeIconUtils.getThemeCornerRadius(context, 101, isFloatStyle);
        }
    }

    /**
     * The first two branches return the same color, so only a larger screen on ROM 15 or later
     * gets the rom15_0 shadow color.
     */
    public static int getSpotShadowColor(Context context, float romVersion, int linearMenuType){
        if(RomVersionUtils.isBelow15(romVersion)){
            return ResUtils.getColorRes(context, R.color.torviria_vlinearmenu_icon_spot_shadow_rom13_5);
        } else if (DeviceUtils3.isSmallScreen(romVersion)) {
            return ResUtils.getColorRes(context, R.color.torviria_vlinearmenu_icon_spot_shadow_rom13_5);
        } else {
            return ResUtils.getColorRes(context, R.color.torviria_vlinearmenu_icon_spot_shadow_rom15_0);
        }
    }

    /**
     * Returns a dimen resource id, not pixels, so the caller must resolve it. The small-screen and
     * pad checks use the view's ROM version, while the greater-than-15 check uses the context's
     * merged version. A null responsive state simply skips the pad branch.
     */
    public static int getStrokeWidth(VLinearMenuView view){
        GridEvent state = view.getResponsiveState();
        float romVersion = view.getRomVersion();
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            // 沉浸样式
            return R.dimen.torviria_vlinearmenu_background_stroke_width_vos5_0;
        } else if (state != null && state.deviceType == 2) {// pad态
            if(RomVersionUtils.isBelow15(romVersion)){
                return R.dimen.torviria_vlinearmenu_tabletpad_background_stroke_width_rom13_5;
            } else {
                return R.dimen.torviria_vlinearmenu_tabletpad_background_stroke_width_rom15_0;
            }
        } else if (!ReflectUtils2.isVos() && RomVersionUtils.getMergedRomVersion(view.getContext()) > 15) {
            return R.dimen.torviria_vlinearmenu_background_stroke_width_rom16_0;
        } else if(RomVersionUtils.isVosOrFuntouchAbove(view.getContext())){
            return R.dimen.torviria_vlinearmenu_background_stroke_width_vos7_0;
        } else {
            if (RomVersionUtils.isBelow15(romVersion)) {
                // 悬浮样式 Rom13.5
                return R.dimen.torviria_vlinearmenu_background_stroke_width_rom13_5;
            } else {
                // 悬浮样式 Rom15.0
                return R.dimen.torviria_vlinearmenu_background_stroke_width_rom15_0;
            }
        }
    }

    /**
     * Returns a color resource id for the caller to resolve. The night-mode test runs before the
     * ROM 16 test, so a non-domestic phone in night mode gets the rom13_5 color on any ROM
     * version.
     */
    public static int getStrokeColor(VLinearMenuView view){
        GridEvent state = view.getResponsiveState();
        float romVersion = view.getRomVersion();
        boolean isNightMode = view.isNightMode();
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            // 沉浸样式
            if(RomVersionUtils.isVosAbove5(view.getContext())){
                return R.color.torviria_vlinearmenu_background_stroke_color_vos6_0;
            } else {
                return R.color.torviria_vlinearmenu_background_stroke_color_vos5_0;
            }
        } else if (state != null && state.deviceType == 2) {// pad态
            if(RomVersionUtils.isBelow15(romVersion)){
                return R.color.torviria_vlinearmenu_tabletpad_background_stroke_color_rom13_5;
            } else {
                return R.color.torviria_vlinearmenu_tabletpad_background_stroke_color_rom15_0;
            }
        }else {
            if (isNightMode && !DeviceUtils3.isDomestic()) {
                // 海外暗黑模式
                return R.color.torviria_vlinearmenu_background_stroke_color_rom13_5;
            } else {

                if(RomVersionUtils.isRomAtLeast16(view.getContext())){
                    return R.color.torviria_vlinearmenu_background_stroke_color_rom16_0;
                }else if (RomVersionUtils.isBelow15(romVersion)) {
                    return R.color.torviria_vlinearmenu_background_stroke_color_rom13_5;
                } else {
                    // 悬浮样式
                    return R.color.torviria_vlinearmenu_background_stroke_color_rom15_0;
                }
            }
        }
    }

    /**
     * The small-screen and pad branches return a color resource id as is. Every other branch
     * returns what GlobalThemeUtils.resolveColor gives for the resource, the night-mode flag and
     * the named theme key.
     */
    public static int getBackgroundColor(VLinearMenuView view){
        GridEvent state = view.getResponsiveState();
        float romVersion = view.getRomVersion();
        boolean isNightMode = view.isNightMode();
        Context context = view.getContext();
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            // 沉浸样式
            return R.color.torviria_vlinearmenu_background_color_vos5_0;
        } else if (state != null && state.deviceType == 2) {// pad态
            return R.color.torviria_vlinearmenu_tabletpad_background_color_rom13_5;
        } else {
            if(!RomVersionUtils.isRomAtLeast15(view.getContext())){
                return GlobalThemeUtils.resolveColor(context, R.color.torviria_vlinearmenu_background_color_rom13_5, isNightMode, "vivo_window_statusbar_bg_color");
            } else {
                // The immersive-mode check comes before the menu-type test below, so an immersive
                // menu on ROM 15 or later always gets the card color.
                if(isImmersiveMode(view)){
                    return GlobalThemeUtils.resolveColor(context, R.color.torviria_vlinearmenu_background_color_card_rom15_0, isNightMode, "vivo_window_statusbar_bg_color");
                }
                // Only menu type 0 on ROM 16 or later gets the float color; any other type, or ROM
                // 15, uses the rom15_0 color.
                if(RomVersionUtils.isRomAtLeast16(view.getContext()) && view.getLinearMenuType() == 0){
                    return GlobalThemeUtils.resolveColor(context,R.color.torviria_vlinearmenu_float_background_color_rom16_0, isNightMode, "vivo_window_statusbar_bg_color");
                } else {
                    return GlobalThemeUtils.resolveColor(context,R.color.torviria_vlinearmenu_background_color_rom15_0, isNightMode, "vivo_window_statusbar_bg_color");
                }
            }
        }
    }

    /**
     * 描述：获取更多按钮的宽度
     **/
    public static int getMoreButtonWidth(Context context) {
        // Unlike most getters here, the width does not depend on screen size, device type or ROM
        // version.
        return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_more_btn_width_rom16_0);
    }

    /**
     * Returns 0 for a null view, a null paint, or null or empty text. Otherwise it returns the
     * paint's measured width of the text in pixels, using the view's current text size and
     * typeface.
     */
    protected static float measureTextWidth(TextView textView, String text){
        if(textView == null) return 0;
        Paint paint = textView.getPaint();
        if(paint == null || TextUtils.isEmpty(text)){
            return 0;
        }
        return paint.measureText(text);
    }

    /**
     * min is tested first, so if min exceeds max, a value below min still returns min. Example:
     * clamp(5, 10, 40) gives 10 and clamp(55, 10, 40) gives 40.
     */
    protected static int clamp(int value, int min, int max){
        if(value<min) return min;
        if(value>max) return max;
        return value;
    }

    /**
     * Unlike measureTextWidth, this requires textView to be non-null. A title's pixel width is
     * truncated to int and kept between itemPadding and checkSpace; for example, 150.7 with
     * padding 12 and space 100 gives 100. With no title the icon's intrinsic width is used, and
     * with no icon either, the result is itemPadding capped at checkSpace.
     */
    protected static int measureItemWidth(VLinearMenuItem item, TextView textView, int checkSpace, int itemPadding){
        Paint paint = textView.getPaint();
        // Without a paint no text can be measured, so the padding alone serves as the width.
        if(paint == null) return itemPadding;
        String title = item.getTitle();
        if(TextUtils.isEmpty(title)){
            Drawable drawable = item.getIcon();
            if(drawable == null) return clamp(itemPadding, itemPadding, checkSpace);
            return clamp(clamp(drawable.getIntrinsicWidth(), itemPadding, checkSpace), itemPadding, checkSpace);
        }
        return clamp((int) paint.measureText(title), itemPadding, checkSpace);
    }

    /**
     * Picks the integer resource by screen size alone; small screens get the immersive maximum.
     */
    public static int getItemTitleMaxLine(Context context, GridEvent state, int itemDisplayStyle) {
        float romVersion = RomVersionUtils.getMergedRomVersion(context);
        boolean isSmallScreen = DeviceUtils3.isSmallScreen( romVersion );
        return ResUtils.getIntegerRes(context, isSmallScreen? R.integer.torviria_vlinearmenu_item_title_maxline_vos5_0 :R.integer.torviria_vlinearmenu_item_title_maxline_rom13_5);
    }

    /**
     * Returns -1 on domestic builds and 4 otherwise; the value is not read from resources.
     */
    public static int getItemTitleLines(Context context, GridEvent state) {
        if (DeviceUtils3.isDomestic()) {
            return -1;
        } else {
            return 4;
        }
    }

    /**
     * Picks a dimen resource id in each branch and resolves it once at the end. The one exception
     * is the floating style on a small screen, which returns 0 without a lookup.
     */
    public static int getItemTitleTopMargin(Context context, GridEvent state, int linearMenuType){
        float romVersion = RomVersionUtils.getMergedRomVersion(context);
        int marginTop;
        if (linearMenuType == 0) {
            // 悬浮
            if (DeviceUtils3.isSmallScreen(romVersion)) {
                return 0;
            } else {
                marginTop = R.dimen.torviria_vlinearmenu_item_title_top_margin_float_rom13_5;
            }
        } else {
            // 沉浸
            if (DeviceUtils3.isSmallScreen(romVersion)) {
                // Among small screens in the immersive style, the margin follows isVosAbove5, as
                // the height and corner-radius getters do.
                if(RomVersionUtils.isVosAbove5(context)){
                    marginTop = R.dimen.torviria_vlinearmenu_item_title_top_margin_immersive_vos6_0;
                }else {
                    marginTop = R.dimen.torviria_vlinearmenu_item_title_top_margin_immersive_vos5_0;
                }
            } else {
                marginTop = R.dimen.torviria_vlinearmenu_item_title_top_margin_immersive_rom13_5;
            }
        }
        return ResUtils.getDimensionPixelSizeRes(context, marginTop);
    }

    /**
     * Small screens are checked before the pad state, so a small screen takes that branch whatever
     * the state. Otherwise pads pick by menu type, and phones use isLandStyle only for the
     * immersive type 1.
     */
    public static int getLinearMenuHeight(Context context, GridEvent state, int linearMenuType, boolean isLandStyle) {
        // 状态等于 2 为 pad
        if (DeviceUtils3.isSmallScreen( RomVersionUtils.getMergedRomVersion(context) )) {
            if(RomVersionUtils.isVosAbove5(context)){
                return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_height_immesive_vos6_0);
            } else {
                return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_height_immesive_vos5_0);
            }
        } else if (state != null && state.deviceType == 2) {
            return linearMenuType == 1 ? ResUtils.getDimensionPixelSizeRes(context,
                    R.dimen.torviria_vlinearmenu_tabletpad_height_immesive_rom13_5) :
                    ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_tabletpad_height_rom13_5);
        } else {
            if (linearMenuType == 1) {
                if (isLandStyle) {
                    return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_height_immesive_landstyle_rom13_5);
                } else {
                    return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_height_immesive_rom13_5);
                }
            } else {
                return ResUtils.getDimensionPixelSizeRes(context,R.dimen.torviria_vlinearmenu_height_rom13_5);
            }
        }
    }

    // 获取文字大小资源id
    protected static int getTextSizeRes(Context context,float romVersion,GridEvent state){
        // Pad style here comes from getResponsiveType, not from deviceType as in the other
        // methods. A null state counts as not pad.
        boolean isPadStyle = (state != null && state.getResponsiveType() == 2);
        // When ReflectUtils2.isVos() is false, or in pad style, the rom13_5 size is used on every
        // ROM version. Only the remaining cases pick between vos6_0 and vos5_0.
        if(!ReflectUtils2.isVos() || isPadStyle){
            return R.dimen.torviria_vlinearmenu_item_text_size_rom13_5;
        } else if (RomVersionUtils.isVosAbove5(context)) {
            return R.dimen.torviria_vlinearmenu_item_text_size_vos6_0;
        } else {
            return R.dimen.torviria_vlinearmenu_item_text_size_vos5_0;
        }
    }

    /**
     * 描述：设置标题的大小
     *
     * */
    public static void applyItemTextSize(TextView mTitleTv,GridEvent mResponsiveState, int mLinearMenuType ,float mRoundRomVersion) {
        // A null TextView is ignored.
        if(mTitleTv == null) return;
        int textSizeRes = getTextSizeRes(mTitleTv.getContext(),mRoundRomVersion,mResponsiveState);
        // Reading the raw TypedValue keeps the resource's own unit, so complexUnit and the number
        // are passed on together rather than as a pixel size.
        TypedValue typedValue = ResUtils.getTypedValueDeprecated(mTitleTv.getContext(),textSizeRes);
        int complexUnit = ResUtils.getComplexUnit(typedValue);
        float textSize = ResUtils.typedValueToFloat(typedValue);
        ViewUtils.setTextSizeDp(mTitleTv,complexUnit, textSize);
    }

    /**
     * Small screens pick between the vos6_0 and vos5_0 radii with isVosAbove5; all other devices
     * share the rom13_5 resource.
     */
    public static int getCornerRadius(Context context){
        if(DeviceUtils3.isSmallScreen( RomVersionUtils.getMergedRomVersion(context) )){
            if(RomVersionUtils.isVosAbove5(context)){
                return ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlinearmenu_corner_radius_imersive_vos6_0);
            } else {
                return ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlinearmenu_corner_radius_imersive_vos5_0);
            }
        } else {
            return ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vlinearmenu_corner_radius_imersive_rom13_5);
        }
    }

    // 沉浸式下按需设置父布局的顶部内边距
    public static void applyItemTopMargin(View item, boolean isImmersiveStyle, GridEvent gridEvent, int changeTopMargin, float romVersion){
        // A resource is chosen only when changeTopMargin is non-zero and the style is immersive.
        // Otherwise marginTop stays 0, and that 0 is passed on as the resource id.
        int marginTop = changeTopMargin != 0 && isImmersiveStyle ? (DeviceUtils3.isSmallScreen( romVersion)?
                (RomVersionUtils.isVosAbove5(item.getContext())? R.dimen.torviria_vlinearmenu_item_top_margin_immersive_vos6_0 : R.dimen.torviria_vlinearmenu_item_top_margin_immersive_vos5_0) : R.dimen.torviria_vlinearmenu_item_top_margin_immersive_rom13_5) : 0;
        // The value is applied as top padding on the item's parent, not as a margin on the item.
        // The cast requires that parent to be a View.
        View viewParent = (View) item.getParent();
        ViewUtils.setPaddingTop(viewParent, ResUtils.getDimensionPixelSizeRes(item.getContext(), marginTop));
    }
}
