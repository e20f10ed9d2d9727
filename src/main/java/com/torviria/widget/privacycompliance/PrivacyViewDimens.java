/*
 * Static helpers that choose dimension resources for a privacy view by region flag, ROM version,
 * device type and orientation. Every int getter except getAppNameTextSize resolves its chosen
 * resource id to pixels through ResUtils. getAppNameTextSize returns the raw id instead, or -1 for
 * a null context. isSecondaryDisplay reports whether a flip device is showing on the display with
 * id 1. getButtonAreaMarginBottom combines GridEvent device-type bits, orientation, navigation bar
 * visibility and the domestic and overseas flags, falls back to the vos7_0 margin, and logs its
 * choice.
 */
package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.NavBarUtils;
import com.vivo.privacycompliance.R;

import responsive.grid.GridEvent;

public class PrivacyViewDimens {

    public static int getAppNameTextSize(Context context) {
        // Callers get a resource id, not a size, and must resolve it themselves; -1 is returned
        // only for a null context.
        int appNameTextSizeId = -1;
        if (context == null) {
            return appNameTextSizeId;
        }

        if (!ReflectUtils2.isOverseas()) {
            appNameTextSizeId = R.dimen.origin_privacy_view_appName_text_size_rom13_5;
        } else if (RomVersionUtils.isLegacyOrSupported(context)) {
            appNameTextSizeId = R.dimen.origin_privacy_view_appName_text_size_vos7_0;
        } else {
            appNameTextSizeId = R.dimen.origin_privacy_view_appName_text_size_vos5_0;
        }
        return appNameTextSizeId;
    }

    public static int getAppNameTopMargin(Context context) {
        // Pattern shared by the margin getters below: start from the rom13_5 resource and switch
        // to vos7_0 on overseas builds.
        int appNameTopMarginId = R.dimen.origin_privacy_view_appName_topMargin_rom13_5;
        if (ReflectUtils2.isOverseas()) {
            //海外7.0
            appNameTopMarginId = R.dimen.origin_privacy_view_appName_topMargin_vos7_0;
        }
        return ResUtils.getDimensionPixelSizeRes(context, appNameTopMarginId);
    }

    public static int getOperationTopMargin(Context context) {
        int operationTopMarginId = R.dimen.origin_privacy_view_operation_topMargin_rom13_5;
        if (ReflectUtils2.isOverseas()) {
            //海外7.0
            operationTopMarginId = R.dimen.origin_privacy_view_operation_topMargin_vos7_0;
        }
        return ResUtils.getDimensionPixelSizeRes(context, operationTopMarginId);
    }

    public static int getButtonTopMargin(Context context) {
        int buttonTopMarginId = R.dimen.origin_privacy_view_button_topMargin_rom13_5;
        if (ReflectUtils2.isOverseas()) {
            //海外7.0
            buttonTopMarginId = R.dimen.origin_privacy_view_button_topMargin_vos7_0;
        }
        return ResUtils.getDimensionPixelSizeRes(context, buttonTopMarginId);
    }

    public static int getButtonBottomMargin(Context context) {
        int buttonBottomMarginId = R.dimen.origin_privacy_view_button_bottomMargin_rom13_5;
        if (ReflectUtils2.isOverseas()) {
            buttonBottomMarginId = R.dimen.origin_privacy_view_button_bottomMargin_vos7_0;
        }
        return ResUtils.getDimensionPixelSizeRes(context, buttonBottomMarginId);
    }

    public static int getButtonMinHeight(Context context, boolean isTablet) {
        int buttonMinHeightId;
        if (isTablet) {
            buttonMinHeightId = R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5;
            // An overseas tablet uses the phone rom13_5 minimum height rather than the pad one.
            if (ReflectUtils2.isOverseas()) {
                buttonMinHeightId = R.dimen.origin_privacy_view_button_minHeight_rom13_5;
            }
        } else {
            buttonMinHeightId = R.dimen.origin_privacy_view_button_minHeight_rom13_5;
            if (ReflectUtils2.isOverseas()) {
                buttonMinHeightId = R.dimen.origin_privacy_view_button_minHeight_vos7_0;
            }
        }
        return ResUtils.getDimensionPixelSizeRes(context, buttonMinHeightId);
    }

    public static int getButtonSpace(Context context) {
        int buttonSpaceId = R.dimen.origin_privacy_view_button_space_rom13_5;
        if (ReflectUtils2.isOverseas()) {
            buttonSpaceId = R.dimen.origin_privacy_view_button_space_vos7_0;
        }
        return ResUtils.getDimensionPixelSizeRes(context, buttonSpaceId);
    }

    public static boolean isSecondaryDisplay(Context context) {
        // Devices that are not flip devices return false before any display is queried.
        if (!DeviceUtils3.isFlip()) {
            return false;
        }

        Display display = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // On API 30 and later the display comes from the context, which can throw for a
                // context not tied to a display; that case counts as not secondary.
                display = context.getDisplay();
            } catch (Exception e) {
                return false;
            }
        } else {
            // Before API 30 the display comes from the window manager's default display.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                display = wm.getDefaultDisplay();
            }
        }
        if (display == null) {
            return false;
        }
        return display.getDisplayId() == 1;
    }

    public static int getButtonAreaMarginBottom(Context context, GridEvent gridEvent) {
        boolean isDomestic = DeviceUtils3.isDomestic();
        boolean isOverseas = ReflectUtils2.isOverseas();
        boolean isShowNav = NavBarUtils.isNavigationBarShowing(context);
        boolean isOrient_v = DisplayUtils.isPortrait(context);
        // deviceType is a bit set: bit 1 is phone, bit 2 is tablet and bit 4 is foldable.
        boolean isPhone = (gridEvent.deviceType & 1) != 0;
        boolean isFold = (gridEvent.deviceType & 4) != 0;
        boolean isTablet = (gridEvent.deviceType & 2) != 0;

        int id = -1;
        // Tablet is checked first, so a deviceType of 3 (phone and tablet bits) gets the pad
        // margins.
        if (isTablet) {
            if (isOrient_v) {
                id = R.dimen.origin_privacy_view_button_bottomMargin_pad_portrait;
            } else {
                id = R.dimen.origin_privacy_view_button_bottomMargin_pad_landscape;
            }
        } else if (isPhone || isFold) {
            if (!isOrient_v) {
                if (isOverseas) {
                    id = R.dimen.origin_privacy_view_button_bottomMargin_phone_landscape_oversea;
                } else {
                    id = R.dimen.origin_privacy_view_button_bottomMargin_phone_landscape_domestic;
                }
                // vos5
                if (RomVersionUtils.isVosAbove(context, 4.0f) && !RomVersionUtils.isVosAbove(context, 6.0f)) {
                    id = R.dimen.origin_privacy_view_button_bottomMargin_phone_landscape_vos5;
                }
            } else {
                // In portrait, domestic devices choose by region, and the others choose by whether
                // the navigation bar is showing.
                if (isDomestic) {
                    if (isOverseas) {
                        id = R.dimen.origin_privacy_view_button_bottomMargin_vos7_0;
                    } else {
                        id = R.dimen.origin_privacy_view_button_bottomMargin_rom13_5;
                    }
                } else {
                    if (isShowNav) {
                        id = R.dimen.origin_privacy_view_button_bottomMargin_phone_has_nav;
                    } else {
                        id = R.dimen.origin_privacy_view_button_bottomMargin_phone_no_nav;
                    }
                }
            }
        }
        // No bit matched, for example deviceType 0, so the vos7_0 margin is used.
        if (id == -1) {
            id = R.dimen.origin_privacy_view_button_bottomMargin_vos7_0;
        }

        int size = ResUtils.getDimensionPixelSizeRes(context, id);
        // The log names the chosen resource entry along with every input, so the branch taken can
        // be traced from the output.
        TorviRiaLog.logDebug("getButtonAreaMarginBottom",
                "deviceType=" + gridEvent.deviceType + ", isPhone=" + isPhone + ", isFoldable=" + isFold + ", isTablet=" + isTablet
                        + ", isPortrait=" + isOrient_v + ", isDomestic=" + isDomestic + ", isOverseas=" + isOverseas
                        + ", isNavBarShow=" + isShowNav+ ", resName=" + context.getResources().getResourceEntryName(id)
                        + ", pixelSize=" + size);
        return size;
    }

}
