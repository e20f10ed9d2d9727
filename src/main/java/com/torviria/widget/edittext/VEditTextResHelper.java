/*
 * Maps the widget's default resource ids to the variant that matches the device and merged ROM
 * version, and builds stroke color lists. Each resolver returns the caller's id unchanged unless
 * it equals one of the known 13.5 defaults. Only for those defaults do small screen, tablet, round
 * style and the version 15 boundary pick a replacement. The stroke width and bottom padding
 * resolvers fall back to a pixel value the caller already read when the id is invalid. The
 * round-style color resolvers go through GlobalThemeUtils with the 13.5 default as fallback.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ViewUtils;

public class VEditTextResHelper extends ColorStateHelper {
    public static int getFilletRadius(Context context) {
        int radius;
        float romVer = RomVersionUtils.getMergedRomVersion(context);
        // Uses the version 15 fillet set when the screen is not small and the device is either
        // domestic or above version 14. A small screen, or a non-domestic device at 14.0 or below,
        // gets the 13.5 corner levels; for example, version 13.5 on a domestic large screen still
        // takes the 15 set.
        if (!DeviceUtils3.isSmallScreen(romVer) && (DeviceUtils3.isDomestic() || !(romVer <= 14))) {
            // The four ids are passed in size order, and whatever getFilletResId chooses among
            // them is returned as is.
            radius = VThemeIconUtils.getFilletResId(R.dimen.torviria_vedittext_fillet_s_value_rom15_0, R.dimen.torviria_vedittext_fillet_m_value_rom15_0, R.dimen.torviria_vedittext_fillet_l_value_rom15_0, R.dimen.torviria_vedittext_fillet_xl_value_rom15_0);
        } else {
            radius = VThemeIconUtils.getFilletResId(R.dimen.torviria_vedittext_corner_radius_leve0_rom13_5, R.dimen.torviria_vedittext_corner_radius_leve1_rom13_5, R.dimen.torviria_vedittext_corner_radius_leve2_rom13_5, R.dimen.torviria_vedittext_corner_radius_leve3_rom13_5);
        }
        return radius;
    }

    /**
     * 获取描边颜色列表
     *
     * @param romVersion 融合ROM版本
     * @param strokeColorSrc       描边颜色源
     * @return 描边颜色列表
     */
    public static ColorStateList getStrokeColorStateList(float romVersion, int strokeColorSrc) {
        // On small screens every slot after the first gets the 30% alpha color. Other screens go
        // through createTintColorStateList, where only the second slot differs.
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            int colorPressed = Color.argb((int) (Color.alpha(strokeColorSrc) * 0.3f), Color.red(strokeColorSrc), Color.green(strokeColorSrc), Color.blue(strokeColorSrc));
            return ViewUtils.createColorStateList(strokeColorSrc, colorPressed, colorPressed, colorPressed, colorPressed);
        } else {
            return ColorStateHelper.createTintColorStateList(strokeColorSrc);
        }
    }

    /**
     * 获取描边厚度
     *
     * @param romVersion   融合ROM版本
     * @param baseWidthRes            描边宽度资源
     * @param finalWidth               最后一次设置值
     * @return 描边宽度像素值
     */
    public static int getStrokeWidth(Context context, float romVersion, int baseWidthRes, int finalWidth) {
        // An invalid id means no width resource was given, so the pixel value read from the same
        // attribute comes back untouched.
        if(!ResUtils.isValidResId(baseWidthRes)){
            return finalWidth;
        }
        // Small screens resolve the given resource without any remapping.
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            return ResUtils.getDimensionPixelSizeRes(context,baseWidthRes);
        }
        // Only the two 13.5 defaults are remapped; any other id is resolved directly at the end.
        // The round height checks the context's ROM level, while the bottom line checks the passed
        // version.
        if(baseWidthRes == R.dimen.torviria_vedittext_bg_stroke_round_height_rom13_5){
            baseWidthRes = RomVersionUtils.isRomAtLeast15(context) ? R.dimen.torviria_vedittext_bg_stroke_round_height_rom15_0 : R.dimen.torviria_vedittext_bg_stroke_round_height_rom13_5;
        }
        if(baseWidthRes == R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5){
            // Tablets switch between the two tablet bottom-line heights, and other large screens
            // between the regular ones, according to isBelow15.
            if(DeviceUtils3.isTablet()){
                baseWidthRes = RomVersionUtils.isBelow15(romVersion) ? R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom13_5 : R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom15_0;
            }else{
                baseWidthRes = RomVersionUtils.isBelow15(romVersion) ? R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5 : R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom15_0;
            }
        }
        return ResUtils.getDimensionPixelSizeRes(context,baseWidthRes);
    }

    /**
     * 获取下边线与EditText的间距
     *
     * @param romVersion   融合ROM版本
     * @param padRes      框内间距
     * @return 框内间距像素值
     */
    public static int getStrokePaddingBottom(Context context, float romVersion, int padRes, int finalPad) {
        // As in getStrokeWidth, an invalid id returns the pixel value read from the same
        // attribute.
        if(!ResUtils.isValidResId(padRes)){
            return finalPad;
        }
        // Any padding other than the 13.5 bottom-line default is resolved as given, on every
        // device.
        if(padRes != R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5){
            return ResUtils.getDimensionPixelSizeRes(context,padRes);
        }
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            return ResUtils.getDimensionPixelSizeRes(context,padRes);
        }
        // Only tablets swap to a tablet padding; other large screens keep the 13.5 default id.
        if(DeviceUtils3.isTablet()){
            padRes = RomVersionUtils.isBelow15(romVersion) ? R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom13_5 : R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom15_0;
        }else{
            RomVersionUtils.isBelow15(romVersion);
        }
        return ResUtils.getDimensionPixelSizeRes(context,padRes);
    }

    /**
     * 获取背景颜色
     *
     * @param romVersion    融合ROM版本
     * @return 背景颜色
     */
    public static int getSolidColorRes(Context context, float romVersion, boolean isRound, int solidColorRes) {
        // The if-branch is empty, so only the two 13.5 defaults reach the resolution below. Every
        // other id comes straight back, including the transparent default that loadAttributes
        // passes.
        if(solidColorRes == R.color.torviria_vedittext_bg_solid_rom13_5 ||
                solidColorRes == R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5){
        } else {
            return solidColorRes;
        }
        // Small screens always use the 13.5 fill.
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            return R.color.torviria_vedittext_bg_solid_rom13_5;
        }
        if (isRound) {
            // Round style asks GlobalThemeUtils for the named theme color, with the 13.5 round
            // fill id as fallback.
            solidColorRes = GlobalThemeUtils.resolveResourceId(context,R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5, true, "minelin_divider_horizontal_light", "color", "vivo");
            return solidColorRes;
        }
        return RomVersionUtils.isBelow15(romVersion) ? R.color.torviria_vedittext_bg_solid_rom13_5 : R.color.torviria_vedittext_bg_solid_rom15_0;
    }

    /**
     * 获取背景颜色
     *
     * @param romVersion    融合ROM版本
     * @return 背景颜色
     */
    public static int getSolidDisableColorRes(Context context, float romVersion, boolean isRound, int solidColorRes) {
        // Same pattern as getSolidColorRes, for the disabled fill, but the round style returns the
        // fixed 13.5 disabled id without a theme lookup.
        if(solidColorRes == R.color.torviria_vedittext_bg_solid_disenable_rom13_5 ||
                solidColorRes == R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5){
        } else {
            return solidColorRes;
        }
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            return R.color.torviria_vedittext_bg_solid_disenable_rom13_5;
        }
        if (isRound) {
            return R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5;
        }
        return RomVersionUtils.isBelow15(romVersion) ? R.color.torviria_vedittext_bg_solid_disenable_rom13_5 : R.color.torviria_vedittext_bg_solid_disenable_rom15_0;
    }

    /**
     * 获取描边颜色
     *
     * @param romVersion    融合ROM版本
     * @return 描边颜色
     */
    public static int getStrokeColorRes(Context context, float romVersion, boolean isRound, int strokeColorRes) {
        // Same pattern for the stroke color; the round style resolves a theme color through
        // GlobalThemeUtils with the 13.5 round stroke as fallback.
        if(strokeColorRes == R.color.torviria_vedittext_bg_stroke_rom13_5 ||
                strokeColorRes == R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5){
        } else {
            return strokeColorRes;
        }
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            return R.color.torviria_vedittext_bg_stroke_rom13_5;
        }
        if (isRound) {
            strokeColorRes = GlobalThemeUtils.resolveResourceId(context,R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5, true,
                    "title_btn_text_defualt_normal_light", "color", "vivo");
            return strokeColorRes;
        }
        return RomVersionUtils.isBelow15(romVersion) ? R.color.torviria_vedittext_bg_stroke_rom13_5 : R.color.torviria_vedittext_bg_stroke_rom15_0;
    }

    /**
     * 获取提示文本颜色
     *
     * @param romVersion    融合ROM版本
     * @return 文本颜色
     */
    public static int getHintColorRes(Context context, float romVersion, boolean isRound, int hintColorRes) {
        // Unlike the fill and stroke resolvers, the tablet check runs before the round check, so a
        // tablet gets the tablet hint color even in round style.
        if(hintColorRes == R.color.torviria_vedittext_hintcolor_rom13_5
                || hintColorRes == R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5) {
        } else {
            return hintColorRes;
        }
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            return R.color.torviria_vedittext_hintcolor_rom13_5;
        }
        if (DeviceUtils3.isTablet()) {
            return R.color.torviria_vedittext_padtablet_hintcolor_rom13_5;
        }
        if (isRound) {
            hintColorRes = GlobalThemeUtils.resolveResourceId(context,R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5, true,
                    "minelin_title_horizontal_line_color_light", "color", "vivo");
            return hintColorRes;
        }
        return RomVersionUtils.isBelow15(romVersion) ? R.color.torviria_vedittext_hintcolor_rom13_5 : R.color.torviria_vedittext_hintcolor_rom15_0;
    }


    /**
     * 获取文本颜色
     *
     * @param romVersion    融合ROM版本
     * @return 文本颜色
     */
    public static int getTextColorRes(Context context, float romVersion, boolean isRound, int textColorRes) {

        // Checks run in the same order as getHintColorRes: small screen, then tablet, then the
        // round theme lookup, then the version split.
        if (textColorRes == R.color.torviria_vedittext_textcolor_rom13_5
        || textColorRes == R.color.torviria_vedittext_round_textcolor_rom13_5) {
        } else {
            return textColorRes;
        }
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            return  R.color.torviria_vedittext_textcolor_rom13_5;
        }
        if (DeviceUtils3.isTablet()) {
            return R.color.torviria_vedittext_padtablet_textcolor_rom13_0;
        }
        if (isRound) {
            textColorRes = GlobalThemeUtils.resolveResourceId(context, R.color.torviria_vedittext_round_textcolor_rom13_5, true,
                    "text_menu_color", "color", "vivo");
            return textColorRes;
        }
        return RomVersionUtils.isBelow15(romVersion) ? R.color.torviria_vedittext_textcolor_rom13_5 : R.color.torviria_vedittext_textcolor_rom15_0;
    }


    /**
     * 获取文本字号资源
     *
     * @param romVersion    融合ROM版本
     * @return 文本字号资源
     */
    public static int getTextSizeRes(float romVersion, int textSizeRes, boolean linearInputStyle) {

        // Only the 13.5 default size is remapped; loadAttributes passes that id when no text size
        // attribute is set.
        if (textSizeRes == R.dimen.torviria_vedittext_text_size_rom13_5) {
        } else {
            return textSizeRes;
        }
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            return  textSizeRes;
        }
        // Tablets take the tablet size whatever the input style.
        if (DeviceUtils3.isTablet()) {
            return R.dimen.torviria_vedittext_pad_linear_input_text_size_rom16_0;
        }
        return RomVersionUtils.isBelow15(romVersion) ? R.dimen.torviria_vedittext_text_size_rom13_5 : R.dimen.torviria_vedittext_text_size_rom15_0;
    }


    /**
     * Returns a resolved color value, not a resource id. Small screens and versions below 15 both
     * resolve the 13.5 red fill, so only a larger screen at 15 or later gets the 15 variant.
     */
    public static int getDefaultSolidColor(Context context) {
        float romVersion = RomVersionUtils.getMergedRomVersion(context);
        if (DeviceUtils3.isSmallScreen(romVersion)) {
            return ResUtils.getColorRes(context, R.color.torviria_vedittext_bg_solid_red_rom13_5);
        } else {
            return ResUtils.getColorRes(context, RomVersionUtils.isBelow15(romVersion) ? R.color.torviria_vedittext_bg_solid_red_rom13_5 : R.color.torviria_vedittext_bg_solid_red_rom15_0);
        }
    }
}
