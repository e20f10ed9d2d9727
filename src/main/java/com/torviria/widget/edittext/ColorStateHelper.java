/*
 * Builds ColorStateList objects for the edit text widget and picks theme colors for its line
 * slots. The tint helpers derive a pressed color from one source color. getColorStateList first
 * resolves a color resource and returns null for an invalid id. resolveLineColors fills only the
 * empty slots of a three-entry array, from either a global theme color or the theme color keys of
 * VEditText.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.GlobalThemeUtils;

public class ColorStateHelper {

    /**
     * 创建ColorStateList
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor, int disabledColor) {
        // The disabled color fills the last three slots, so only the first two slots can differ.
        return ViewUtils.createColorStateList(normalColor, pressedColor, disabledColor, disabledColor, disabledColor);
    }

    public static ColorStateList createTintColorStateList(int colorSrc) {
        // The pressed color keeps the RGB channels and scales alpha by 0.3 with truncation; an
        // opaque source with alpha 255 gets (int) 76.5 = 76.
        int colorPressed = Color.argb((int) (Color.alpha(colorSrc) * 0.3f), Color.red(colorSrc), Color.green(colorSrc), Color.blue(colorSrc));
        return ViewUtils.createColorStateList(colorSrc, colorPressed, colorSrc, colorSrc, colorSrc);
    }

    public static ColorStateList getColorStateList(Context context, int colorResID) {
        if (!ResUtils.isValidResId(colorResID)) {
            return null;
        }
        int colorSrc = ResUtils.getColorRes(context, colorResID);
        return ColorStateHelper.createTintColorStateList(colorSrc);
    }

    /**
     * 判断两个颜色是否相近
     */
    public static boolean isColorClose(final int rgbColor1, final int rgbColor2) {
        //1.提取两个点的颜色的三个分量
        int red1 = Color.red(rgbColor1);
        int green1 = Color.green(rgbColor1);
        int blue1 = Color.blue(rgbColor1);
        int red2 = Color.red(rgbColor2);
        int green2 = Color.green(rgbColor2);
        int blue2 = Color.blue(rgbColor2);
        //2.计算两个颜色差异值的变化量
        double valueChange = Math.sqrt(Math.pow((red2 - red1), 2) + Math.pow((green2 - green1), 2) + Math.pow((blue2 - blue1), 2));
        //3.判断颜色变化量
        int limit = 50;
        // The limit is inclusive: red 0 vs 30 and green 0 vs 40 give sqrt(900 + 1600) = 50, which
        // still counts as close.
        return valueChange <= limit;
    }

    public static ColorStateList[] resolveLineColors(Context context, boolean useGlobalTheme, int lineStyle, ColorStateList[] colorLevelList) {
        // Writes into a new array so the caller's array keeps its entries; the input must hold at
        // least three entries or indexing fails.
        ColorStateList[] colorList = new ColorStateList[]{colorLevelList[0], colorLevelList[1], colorLevelList[2]};
        int lineColorRed = ResUtils.getColorRes(context, R.color.torviria_vedittext_line_color_red_rom13_5);
        // When the global theme resource id is valid, every null slot is filled from it and the
        // method returns; an invalid id falls through to the theme color path below.
        if (useGlobalTheme) {
            int color = GlobalThemeUtils.getResourceId(context, "title_btn_text_defualt_normal_light", "color", "vivo");
            if (ResUtils.isValidResId(color)) {
                int themeColor = ResUtils.getColorRes(context, color);
                if (colorList[0] == null) {
                    // Line style 2 forces the red line color into slot 0 in both paths.
                    colorList[0] = ColorStateList.valueOf(lineStyle == 2 ? lineColorRed : themeColor);
                }
                if (colorList[1] == null) {
                    colorList[1] = ColorStateList.valueOf(ViewUtils.scaleAlpha(themeColor, 0.35f));
                }
                if (colorList[2] == null) {
                    colorList[2] = ColorStateList.valueOf(themeColor);
                }
                return colorList;
            }
        }

        // Slots 0, 1 and 2 fall back to the values under the cursor, highlight and handle keys of
        // VEditText; each defaults to the style color, which itself defaults to the theme main
        // color, and slot 1's default is the style color with alpha scaled by 0.35.
        int defaultColor = VThemeIconUtils.getThemeMainColor(context);
        int styleColor = VThemeIconUtils.getThemeColor(context, VEditText.styleColorKey, defaultColor);
        if (colorList[0] == null) {
            colorList[0] = ColorStateList.valueOf(lineStyle == 2 ? lineColorRed : VThemeIconUtils.getThemeColor(context, VEditText.cursorColorKey, styleColor));
        }
        if (colorList[1] == null) {
            colorList[1] = ColorStateList.valueOf(VThemeIconUtils.getThemeColor(context, VEditText.highlightColorKey, ViewUtils.scaleAlpha(styleColor, 0.35f)));
        }
        if (colorList[2] == null) {
            colorList[2] = ColorStateList.valueOf(VThemeIconUtils.getThemeColor(context, VEditText.handleColorKey, styleColor));
        }
        return colorList;
    }

}
