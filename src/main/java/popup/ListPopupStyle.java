/*
 * Supplies the look of a list popup window: each method picks an Android resource id from device
 * type, ROM checks, landscape mode or an item count threshold, and most resolve it through
 * ResUtils into pixels or a color. The methods read only their arguments and resources, so they
 * can be called in any order. isOverThreshold is the shared switch that moves the item background,
 * menu background, shadow, elevation, alphas, dividers and divider margins between their rom13 and
 * rom15 variants. Where a size or color method checks a GridEvent, deviceType 2 selects tablet
 * resources, and null or any other type keeps the defaults. A few methods return raw resource ids
 * instead of resolved values, so callers have to tell the two apart.
 */
package popup;

import android.annotation.SuppressLint;
import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.popup.R;

import responsive.grid.ListItemUtils;
import responsive.grid.GridEvent;

@SuppressLint("RestrictedApi")
public class ListPopupStyle {

    /**
     * Because && binds tighter than ||, this reads as (!isVos && count >= 15) || (isVos && count >= 7).
     * For a count of 10, it is true only when ReflectUtils2.isVos() is true.
     */
    private boolean isOverThreshold(Context context, float maxWidthItemShowCount) {
        // Example: a count of 7 gives true on a Vos device and false elsewhere, so Vos devices
        // reach the rom15 resources at a lower count.
        return !ReflectUtils2.isVos()
                && maxWidthItemShowCount >= 15.0f
                || ReflectUtils2.isVos()
                && maxWidthItemShowCount >= 7.0f;
    }

    /**
     * Every branch but the last returns false, so the icon shows only when selectBean is non-null,
     * hasIconChild is true, the type is neither 2 nor 8, the type-16-on-display-1 case does not
     * hold, the owner is not excluded, and resolveMode of status gives 2. Example: type 16 on
     * display 0 with mode 2 returns true, while the same event on display 1 returns false.
     */
    public boolean isIconVisible(float maxWidthItemShowCount, boolean hasIconChild, GridEvent selectBean) {
        if (selectBean == null) return false;
        if (!hasIconChild) {
            return false;
        } else if (selectBean.getType() == 2) {
            return false;
        } else if (selectBean.getType() == 8) {
            return false;
        } else if (selectBean.getType() == 16
                && selectBean.display.getDisplayId() == 1) {
            return false;
        } else if (ListItemUtils.isExcluded(selectBean.owner)) {
            return false;
        } else if (ListItemUtils.resolveMode(
                selectBean.status) == 2) {
            return true;
        }
        return false;
    }

    /**
     * Reads the maximum visible item count as a float resource, with deviceType 2 picking the
     * tablet value and a null field falling back to the phone value. getMaxHeight compares its
     * count against these same two resources.
     */
    public float getMaxShowItemCount(Context context, GridEvent field) {
        if (field != null && field.deviceType == 2) {
            return ResUtils.getFloatRes(context,
                    R.dimen.torviria_vlistpopupwindow_tabletpad_maxshowitemcount_rom13_5);
        }
        return ResUtils.getFloatRes(context,
                R.dimen.torviria_vlistpopupwindow_maxshowitemcount_rom13_5);
    }

    public int getRadius(Context context, float maxWidthItemShowCount) {
        int rom13_5_corner_Radius = -1;
        // On ROM 15 and above the radius comes from the theme through
        // VThemeIconUtils.getCornerRadius. Otherwise the dimen id chosen by getCornerRadiusLevel
        // is resolved to pixels. The initial -1 is replaced on both paths.
        if (RomVersionUtils.isRomAtLeast15(context)) {
            rom13_5_corner_Radius = VThemeIconUtils.getCornerRadius(context,
                    101, true);
        } else {
            rom13_5_corner_Radius =  ResUtils.getDimensionPixelSizeRes(context,
                    getCornerRadiusLevel(context, maxWidthItemShowCount));
        }
        return rom13_5_corner_Radius;
    }

    public int getCornerRadiusLevel(Context context, float maxWidthItemShowCount) {
        // Returns a dimen resource id, not pixels: selectCornerRadiusRes picks one of the four
        // level ids, and getRadius then resolves it.
        return VThemeIconUtils.selectCornerRadiusRes(
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve0_rom13_5,
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve1_rom13_5,
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve2_rom13_5,
                R.dimen.torviria_vlistpopupwindow_corner_radius_leve3_rom13_5);
    }

    public int getSelectedIconSize(Context context) {
        // The isVosOrFuntouchAbove result is passed as the third argument to getDimensionPx, as in
        // the icon, margin, text size and padding lookups further down.
        int selected_right_icon_size_dimens_default_rom_13_5 = ResUtils.getDimensionPx(context,
                R.dimen.torviria_vlistpopupwindow_item_right_selected_icon_size_rom13_5,
                RomVersionUtils.isVosOrFuntouchAbove(context));

        return selected_right_icon_size_dimens_default_rom_13_5;
    }

    public int[] getDropdownOffsetForLinearMenu(Context context, float maxWidthItemShowCount, int windowAttachType) {
        // The array holds dimen resource ids, not pixel offsets, with the hor id at index 0 and
        // the ver id at index 1, so a caller needs to resolve them before use.
        int[] offset = new int[2];
        offset[0] = R.dimen.torviria_vlistpopupwindow_default_dropdown_offsethor_vlinearmenuview_rom13_5;
        offset[1] = R.dimen.torviria_vlistpopupwindow_default_dropdown_offsetver_vlinearmenuview_rom13_5;
        return offset;
    }

    public int[] getDropdownOffsetForToolbar(Context context, float maxWidthItemShowCount) {
        // Same layout as getDropdownOffsetForLinearMenu, but filled with the toolbar ids.
        int[] offset = new int[2];
        offset[0] = R.dimen.torviria_vlistpopupwindow_default_dropdown_offsethor_vtoolbar_rom13_5;
        offset[1] = R.dimen.torviria_vlistpopupwindow_default_dropdown_offsetver_vtoolbar_rom13_5;
        return offset;
    }

    public int getItemBackgroundColor(Context context, float maxWidthItemShowCount, boolean attachedActivityNotActiveTheme) {
        // The rom15 no-global-theme selector is used only when the count passes isOverThreshold
        // and attachedActivityNotActiveTheme is false. If either condition fails, the rom13
        // selector is used. The chosen id is resolved to a color here.
        return ResUtils.getColorRes(context, isOverThreshold(context, maxWidthItemShowCount)
                && !attachedActivityNotActiveTheme
                ? R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom15_0
                : R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0);
    }

    public boolean isSupported(Context context, float maxWidthItemShowCount) {
        // Returns true for every context and count.
        return true;
    }

    public int getMenuBackgroundColor(Context context, float maxWidthItemShowCount) {
        int menu_background_color_default_rom_13_0;
        // Unlike getShadowColor, this returns the color resource id itself, not a resolved color.
        if (!isOverThreshold(context, maxWidthItemShowCount)) {
            menu_background_color_default_rom_13_0 = R.color.torviria_vlistpopupwindow_menu_background_rom13_0;
        } else {
            menu_background_color_default_rom_13_0 = R.color.torviria_vlistpopupwindow_menu_background_rom15_0;
        }
        return menu_background_color_default_rom_13_0;
    }

    public int getShadowColor(Context context, float maxWidthItemShowCount) {
        int popup_background_shadow_color_dimens_default_rom_13_0;
        // Past the threshold the rom15 shadow color is chosen, and the id is then resolved with
        // getColorRes.
        if (!isOverThreshold(context, maxWidthItemShowCount)) {
            popup_background_shadow_color_dimens_default_rom_13_0 =
                    R.color.torviria_vlistpopupwindow_popup_background_shadow_color_rom13_0;
        } else {
            popup_background_shadow_color_dimens_default_rom_13_0 =
                    R.color.torviria_vlistpopupwindow_popup_background_shadow_color_rom15_0;
        }
        return ResUtils.getColorRes(context, popup_background_shadow_color_dimens_default_rom_13_0);
    }

    public int getPopupElevation(Context context, float maxWidthItemShowCount) {
        // Elevation is 69 dp below the threshold and 76 dp at or past it, converted to pixels by
        // dpToPx.
        return ResUtils.dpToPx(context,
                !isOverThreshold(context, maxWidthItemShowCount)
                        ? 69.0f
                        : 76.0f);
    }

    public float[] getBackgroundAlphas(Context context, float maxWidthItemShowCount) {
        float rawAlphaStart = 0.0f;
        float rawAlphaEnd = 0.0f;
        // Both branches start at 0.0 and differ only in the end alpha, which is 0.13 below the
        // threshold and 0.2 past it. The result is ordered {start, end}, and the initial zeros are
        // always overwritten.
        if (!isOverThreshold(context, maxWidthItemShowCount)) {
            rawAlphaStart = 0.00f;
            rawAlphaEnd = 0.13f;
        } else {
            rawAlphaStart = 0.00f;
            rawAlphaEnd = 0.2f;
        }
        return new float[]{rawAlphaStart, rawAlphaEnd};
    }

    public int getItemDividerHeight(Context context, float maxWidthItemShowCount) {
        int dimens_default_rom_13_5 = R.dimen.torviria_vlistpopupwindow_itemdivider_height_rom13_5;
        // Past the threshold the rom15 divider height replaces the rom13_5 default before it is
        // resolved to pixels.
        return ResUtils.getDimensionPixelSizeRes(context,
                isOverThreshold(context, maxWidthItemShowCount)
                        ? R.dimen.torviria_vlistpopupwindow_itemdivider_height_rom15_0
                        : dimens_default_rom_13_5);
    }

    public int[] getItemDividerMargins(Context context, float maxWidthItemShowCount) {
        int marginStart_Id = R.dimen.torviria_vlistpopupwindow_item_divider_margin_start_rom13_5;
        int marginEnd_Id = R.dimen.torviria_vlistpopupwindow_item_divider_margin_end_rom13_5;
        // Both margin ids switch to rom15 together, so start and end never mix variants. Index 0
        // holds the start margin and index 1 the end margin, both in pixels.
        if (isOverThreshold(context, maxWidthItemShowCount)) {
            marginStart_Id = R.dimen.torviria_vlistpopupwindow_item_divider_margin_start_rom15_0;
            marginEnd_Id = R.dimen.torviria_vlistpopupwindow_item_divider_margin_end_rom15_0;
        }
        int[] margin = new int[2];
        margin[0] = ResUtils.getDimensionPixelSizeRes(context, marginStart_Id);
        margin[1] = ResUtils.getDimensionPixelSizeRes(context, marginEnd_Id);
        return margin;
    }

    public int getGroupDividerColor(Context context, float maxWidthItemShowCount, boolean attachedActivityNotActiveTheme) {
        // Uses the same rule as getItemBackgroundColor: the rom15 color applies only past the
        // threshold with attachedActivityNotActiveTheme false.
        int torviria_vlistpopupwindow_group_divider_color_rom15_0_default10 = isOverThreshold(context, maxWidthItemShowCount)
                && !attachedActivityNotActiveTheme
                ? R.color.torviria_vlistpopupwindow_group_divider_color_rom15_0
                : R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0;
        return ResUtils.getColorRes(context, torviria_vlistpopupwindow_group_divider_color_rom15_0_default10);
    }

    public int getRightIconSize(Context context) {
        int torviria_vlistpopupwindow_item_right_icon_size_rom13_5_default =
                R.dimen.torviria_vlistpopupwindow_item_right_icon_size_rom13_5;
        return ResUtils.getDimensionPixelSizeRes(context, torviria_vlistpopupwindow_item_right_icon_size_rom13_5_default);
    }

    /**
     * 获取padding left，right为固定的值。
     *
     * @param category 此参数用于区分：首尾、中间和全圆角样式，0和2代表首项或末项，3代表全部圆角：只有一项，上下全圆角样式，其他值代表中间项。
     */
    public int[] getItemPadding(Context context, float maxWidthItemShowCount, GridEvent groupGridEvent,
                                boolean isLandscape, int category, boolean isRom15) {
        // The min-height id and widthTop_Bottom_dimens are assigned on every path below, so
        // neither -1 start reaches getDimensionPx.
        int torviria_vlistpopupwindow_item_minHeight_landstyle_rom13_5_default = -1;
        int torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom15_0_default = -1;
        int widthTop_Bottom_dimens = -1;
        // Landscape ignores category and groupGridEvent: every item gets the landscape min height
        // and one shared top/bottom padding, chosen only by isRom15.
        if (isLandscape) {
            torviria_vlistpopupwindow_item_minHeight_landstyle_rom13_5_default =
                    R.dimen.torviria_vlistpopupwindow_item_minHeight_landstyle_rom13_5;
            torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom15_0_default =
                    isRom15
                    ? R.dimen.torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom15_0
                    : R.dimen.torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom13_5;
            widthTop_Bottom_dimens = torviria_vlistpopupwindow_item_padding_top_bottom_landstyle_rom15_0_default;
        } else {
            torviria_vlistpopupwindow_item_minHeight_landstyle_rom13_5_default =
                    R.dimen.torviria_vlistpopupwindow_item_minHeight_rom13_5;
            // In portrait, category picks the padding. Example: category 3 with isRom15 false uses
            // the one-item rom13_5 padding, while category 1 falls through to the middle-item
            // branch.
            if (category == 3) {
                int one_item_padding_dimens_default = isRom15
                        ? R.dimen.torviria_vlistpopupwindow_one_item_padding_rom15_0
                        : R.dimen.torviria_vlistpopupwindow_one_item_padding_rom13_5;
                widthTop_Bottom_dimens = one_item_padding_dimens_default;
            } else if (category == 0 ||
                    category == 2) {
                int topBottmPadding =
                        isRom15
                                ? R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom15_0
                                : R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom13_5;
                // The tablet padding applies only to first and last items before ROM 15. When
                // isRom15 is true, deviceType is not checked.
                if (!isRom15
                        && groupGridEvent != null
                        && groupGridEvent.deviceType == 2) {
                    topBottmPadding
                            = R.dimen.torviria_vlistpopupwindow_tabletpad_topbottom_item_padding_top_bottom_rom13_5;
                }
                widthTop_Bottom_dimens = topBottmPadding;
            } else {
                // With isRom15 true, middle items use the same rom15 top/bottom resource as first
                // and last items, so on ROM 15 only the one-item case differs.
                int middlePadding =
                        isRom15
                                ? R.dimen.torviria_vlistpopupwindow_topbottom_item_padding_top_bottom_rom15_0
                                : R.dimen.torviria_vlistpopupwindow_middle_item_padding_top_bottom_rom13_5;
                widthTop_Bottom_dimens = middlePadding;
            }
        }
        // The result is {min height, top padding, bottom padding}. Top and bottom are always equal
        // because both read widthTop_Bottom_dimens.
        int[] padding = new int[3];
        boolean isVosOrFuntouch = RomVersionUtils.isVosOrFuntouchAbove(context);
        padding[0] = ResUtils.getDimensionPx(context, torviria_vlistpopupwindow_item_minHeight_landstyle_rom13_5_default, isVosOrFuntouch);
        padding[1] = ResUtils.getDimensionPx(context, widthTop_Bottom_dimens, isVosOrFuntouch);//top
        padding[2] = ResUtils.getDimensionPx(context, widthTop_Bottom_dimens, isVosOrFuntouch);//bottom
        return padding;
    }

    public int getItemMaxWidth(Context context, GridEvent popupFocus) {
        // Every caller gets the same fixed max width dimen, resolved to pixels.
        return ResUtils.getDimensionPixelSizeRes(context,
                R.dimen.torviria_vlistpopupwindow_item_maxWidth_rom13_5);
    }

    public int getItemMinWidth(Context context, float maxWidthItemShowCount, GridEvent groupGridEvent) {
        // The tablet min width takes priority: with deviceType 2 the method returns before
        // isVosOrFuntouchAbove is read.
        if (groupGridEvent != null && groupGridEvent.deviceType == 2) {
            return ResUtils.getDimensionPixelSizeRes(context,
                    R.dimen.torviria_vlistpopupwindow_tabletpad_item_minWidth_rom13_5);
        }
        int rom13_5_item_minWidth_id = R.dimen.torviria_vlistpopupwindow_item_minWidth_rom13_5;
        if (RomVersionUtils.isVosOrFuntouchAbove(context)) {
            rom13_5_item_minWidth_id = R.dimen.torviria_vlistpopupwindow_item_minWidth_vos7_0;
        }
        return ResUtils.getDimensionPixelSizeRes(context, rom13_5_item_minWidth_id);
    }

    public int getNormalItemDividerHeight(Context context, float maxWidthItemShowCount) {
        int torviria_vlistpopupwindow_normal_itemdivider_height_rom15_0_default =
                R.dimen.torviria_vlistpopupwindow_normal_itemdivider_height_rom15_0;
        int dimensId = torviria_vlistpopupwindow_normal_itemdivider_height_rom15_0_default;
        // The pad divider height needs both DeviceUtils3.isPad() and RomVersionUtils.isRomAtLeast15(context). If either is false, the
        // rom15_0 default is kept.
        if (DeviceUtils3.isPad()) {
            if (RomVersionUtils.isRomAtLeast15(context)) {
                dimensId = R.dimen.torviria_vlistpopupwindow_pad_normal_itemdivider_height_rom15_0;
            }
        }
        return ResUtils.getDimensionPixelSizeRes(context, dimensId);
    }

    public int getNormalGroupDividerColor(Context context, float maxWidthItemShowCount, boolean attachedActivityNotActiveTheme) {
        int torviria_vlistpopupwindow_normal_group_divider_color_rom15_0_default =
                R.color.torviria_vlistpopupwindow_normal_group_divider_color_rom15_0;
        // Only attachedActivityNotActiveTheme decides here, with no threshold check. true gives
        // the rom13 group divider color and false gives the rom15 normal one.
        int isNavigationDivider =
                attachedActivityNotActiveTheme
                        ? R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0
                        : torviria_vlistpopupwindow_normal_group_divider_color_rom15_0_default;
        return ResUtils.getColorRes(context, isNavigationDivider);
    }

    public int getSelectIconMarginStart(Context context) {
        return ResUtils.getDimensionPx(context,
                R.dimen.torviria_vlistpopupwindow_item_select_icon_marginstart_rom13_5,
                RomVersionUtils.isVosOrFuntouchAbove(context));
    }

    public int getLeftIconMarginEnd(Context context) {
        return ResUtils.getDimensionPx(context,
                R.dimen.torviria_vlistpopupwindow_item_left_icon_size_marginend_rom13_5,
                RomVersionUtils.isVosOrFuntouchAbove(context));
    }

    public int getLeftIconSize(Context context) {
        return ResUtils.getDimensionPx(context,
                R.dimen.torviria_vlistpopupwindow_item_left_icon_size_rom13_5,
                RomVersionUtils.isVosOrFuntouchAbove(context));
    }

    public int getItemNormalTextColor(Context context, float maxWidthItemShowCount, GridEvent groupGridEvent) {
        // Returns a color resource id, not a color. deviceType 2 gets the tablet id regardless of
        // ROM version; otherwise ROM 15 and above gets the rom15 id.
        if (groupGridEvent != null && groupGridEvent.deviceType == 2) {
            return R.color.torviria_padtablet_vlistpopupwindow_item_normal_text_color_light_rom13_0;
        }
        int toolbarTitleNormalColor = !RomVersionUtils.isRomAtLeast15(context)
                ? R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom13_0
                : R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom15_0;
        return toolbarTitleNormalColor;
    }
    public int getItemTextSize(Context context) {
        return ResUtils.getDimensionPx(context,
                R.dimen.torviria_vlistpopupwindow_item_text_size_rom13_5
                , RomVersionUtils.isVosOrFuntouchAbove(context));
    }

    public int getItemTitleMarginBottom(Context context, float maxWidthItemShowCount) {
        return ResUtils.getDimensionPixelSizeRes(context,
                R.dimen.torviria_vlistpopupwindow_item_title_marginbottom_rom13_5);
    }

    public int getItemDividerMarginTopBottom(Context context, float maxWidthItemShowCount, GridEvent groupGridEvent,
                                             boolean isLandscape, boolean isRom15) {
        int torviria_vlistpopupwindow_itemdivider_margintopbottom_landstyle_rom13_5_default =
                R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_rom13_5;
        // Landscape changes only the rom13_5 fallback. When isRom15 is true, the rom15 margin is
        // used in both orientations.
        if (isLandscape) {
            torviria_vlistpopupwindow_itemdivider_margintopbottom_landstyle_rom13_5_default =
                    R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_landstyle_rom13_5;
        }
        return ResUtils.getDimensionPixelSizeRes(context,
                isRom15
                ? R.dimen.torviria_vlistpopupwindow_itemdivider_margintopbottom_rom15_0
                : torviria_vlistpopupwindow_itemdivider_margintopbottom_landstyle_rom13_5_default);
    }

    public int getMaxHeight(Context context, float maxWidthItemShowCount, int supperMaxHeight, GridEvent groupGridEvent) {
        // supperMaxHeight is capped only when the count equals the configured max count exactly,
        // using float ==. Example: a phone count equal to the resource with a supperMaxHeight of
        // 2000 px returns min(maxheight px, 2000), while any other count returns supperMaxHeight
        // unchanged.
        if (groupGridEvent != null &&
                groupGridEvent.deviceType == 2) {
            // Because of the else, a tablet whose count differs from the tablet resource never
            // checks the phone count and falls through to return supperMaxHeight.
            if (maxWidthItemShowCount == ResUtils.getFloatRes(context,
                    R.dimen.torviria_vlistpopupwindow_tabletpad_maxshowitemcount_rom13_5)) {
                int dimensId = R.dimen.torviria_vlistpopupwindow_tabletpad_maxheight_rom13_5;
                return Math.min(ResUtils.getDimensionPixelSizeRes(context,
                        dimensId),
                        supperMaxHeight);
            }
        } else
        if (maxWidthItemShowCount == ResUtils.getFloatRes(context,
                R.dimen.torviria_vlistpopupwindow_maxshowitemcount_rom13_5)) {
            int dimensId = R.dimen.torviria_vlistpopupwindow_maxheight_rom13_5;
            return Math.min(ResUtils.getDimensionPixelSizeRes(context, dimensId),
                    supperMaxHeight);
        }
        return supperMaxHeight;
    }
}
