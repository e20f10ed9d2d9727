package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * The kit's theme colours and corner radii.
 * <p>
 * Colours are asked for as (group, level): a group names a system tonal palette
 * ("system_accent1", "system_neutral1" ...) and a level one of its tones (0 white .. 1000 black),
 * read from the framework's dynamic colours where the platform has them, else from a tonal ramp
 * of the default theme colour. A group that is not a palette is a theme key; the int is then the
 * colour to use when the theme does not define that key.
 * <p>
 * The "system colour" of the vendor ROM (a colour wheel chosen by the user, from ROM 14 on) is
 * followed only where the ROM reports it; elsewhere listeners get setViewDefaultColor().
 * Several members have more than one name, as the kit's callers use them all.
 */
public class VThemeIconUtils {
    private static final String TAG = "VThemeIconUtils";

    /** The kit's default theme colour (a blue). */
    public static final int DEFAULT_COLOR = 0xFF456FFF;

    // ---- palette groups ----
    public static final String PRIMARY_GROUP = "system_accent1";
    public static final String SECONDARY_GROUP = "system_accent2";
    public static final String SYSTEM_COLOR_GROUP = "system_neutral1";
    public static final String SYSTEM_COLOR_NEUTRAL = "system_neutral1";
    public static final String SYSTEM_COLOR_PRIMARY = "system_accent1";
    public static final String THEME_COLOR_GROUP = "system_accent1";
    public static final String THEME_COLOR_SOURCE = "system_neutral1";
    public static final String THEME_COLOR_TYPE = "system_accent1";
    public static final String THEME_COLOR_KEY = "system_accent1";
    public static final String THEME_COLOR_MAIN = "system_accent1";
    public static final String COLOR_TYPE_PRIMARY = "system_accent1";
    public static final String COLOR_TYPE_SECONDARY = "system_accent2";
    public static final String COLOR_TYPE_NEUTRAL = "system_neutral1";
    public static final String COLOR_PRIMARY = "system_accent1";
    public static final String COLOR_TEXT = "system_neutral1";
    public static final String DEFAULT_THEME_COLOR = "system_accent1";
    public static final String T1_7_0_7NEW = "system_accent1";
    public static final String T1_9_0_7NEW = "system_neutral2";
    public static final String MY_COLOR_TYPE = "system_accent3";
    public static final String colorScheme = "system_neutral1";
    public static final String dynamicColorName = "system_accent1";
    public static final String myDynamicColorKey = "system_accent1";
    public static final String systemColors = "system_neutral1";
    public static final String themeColorType = "system_accent1";

    // ---- tones (day / night) ----
    public static final int LEVEL_TOAST_TEXT_DAY = 0;
    public static final int LEVEL_TOAST_TEXT_NIGHT = 800;
    public static final int LEVEL_ITEM_DAY = 800;
    public static final int LEVEL_SCROLLBAR_NIGHT = 600;
    public static final int DAY_PRIMARY_LEVEL = 600;
    public static final int NIGHT_PRIMARY_LEVEL = 200;
    public static final int DAY_PRESSED_LEVEL = 700;
    public static final int NIGHT_PRESSED_LEVEL = 300;
    public static final int DAY_CIRCLE_LEVEL = 100;
    public static final int NIGHT_CIRCLE_LEVEL = 800;
    public static final int SYSTEM_COLOR_LEVEL_DAY = 100;
    public static final int SYSTEM_COLOR_LEVEL_NIGHT = 800;
    public static final int THEME_COLOR_DAY = 600;
    public static final int THEME_COLOR_NIGHT = 200;
    public static final int THEME_COLOR_DEFAULT = 600;
    public static final int THEME_COLOR_FALLBACK = 600;
    public static final int THEME_COLOR_LIGHT = 100;
    public static final int PRIMARY_DAY = 600;
    public static final int PRIMARY_NIGHT = 200;
    public static final int TEXT_DAY = 900;
    public static final int TEXT_NIGHT = 100;
    public static final int TITLE_COLOR = 900;
    public static final int SUBTITLE_COLOR = 600;
    public static final int SUBTITLE_COLOR_NIGHT = 400;
    public static final int TONE_TEXT_DAY = 900;
    public static final int TONE_TEXT_NIGHT = 100;
    public static final int TONE_HINT_DAY = 500;
    public static final int TONE_HINT_NIGHT = 400;
    public static final int TONE_LINE_DAY = 200;
    public static final int TONE_ACCENT_DAY = 600;
    public static final int TONE_ACCENT_NIGHT = 200;
    public static final int LEVEL_PRIMARY_DAY = 600;
    public static final int LEVEL_PRIMARY_NIGHT = 200;
    public static final int LEVEL_SOLID_NIGHT = 700;
    public static final int LEVEL_NEUTRAL_DAY = 50;
    public static final int LEVEL_BACKGROUND = 50;
    public static final int LEVEL_CARD_BACKGROUND = 10;
    public static final int LEVEL_INDICATOR = 600;
    public static final int LEVEL_INDICATOR_NIGHT = 200;
    public static final int LEVEL_NORMAL_TEXT = 700;
    public static final int LEVEL_NORMAL_TEXT_NIGHT = 300;
    public static final int LEVEL_SELECTED_TEXT = 600;
    public static final int LEVEL_SELECTED_TEXT_NIGHT = 200;
    public static final int MY_COLOR_LEVEL = 600;
    public static final int COLOR_MODE_DAY = 600;
    public static final int COLOR_MODE_NIGHT = 200;
    public static final int COLOR_ITEM_LIGHT = 900;
    public static final int COLOR_ITEM_NIGHT = 100;
    public static final int COLOR_SELECTED_LIGHT = 600;
    public static final int COLOR_SELECTED_NIGHT = 200;
    public static final int COLOR_PRESS = 100;
    public static final int COLOR_PRESS_VOS6 = 50;
    public static final int COLOR_PRESS_VOS6_NIGHT = 900;
    public static final int COLOR_FILL_VOS6 = 10;
    public static final int ALL_BUTTON_WGT_SELECTED = 600;
    public static final int ALL_BUTTON_WGT_SELECTED_DARK = 200;
    public static final int ALL_BUTTON_WGT_SELECTOR_COLOR_0 = 400;
    public static final int ALL_BUTTON_WGT_SELECTOR_COLOR_0_DARK = 500;
    public static final int CHECKBOX_COLOR_1 = 500;
    public static final int CHECKBOX_COLOR_1_DARK = 400;
    public static final int colorBackground = 10;
    public static final int colorTitleText = 900;
    public static final int colorTitleTextNight = 100;
    public static final int colorSubText = 600;
    public static final int colorSubTextNight = 400;
    public static final int dynamicColorDay = 600;
    public static final int dynamicColorNight = 200;
    public static final int myDynamicColorDay = 600;
    public static final int myDynamicColorNight = 200;
    public static final int secondaryColorDay = 600;
    public static final int secondaryColorNight = 400;
    public static final int titleColorDay = 900;
    public static final int titleColorNight = 100;
    public static final int themeColorLevel = 600;

    /** Corner kinds passed to getCornerRadius(): 100 small items ... 103 dialogs and sheets. */
    private static final int[] CORNER_DP = {12, 16, 20, 24};
    private static final float[] LEVEL_SCALE = {0.5f, 0.75f, 1f, 1.25f};

    private static boolean followSystemColor = false;
    private static boolean followSystemFillet = false;
    private static int[] systemColorArray;
    private static int filletLevel = -1;
    private static int serverRadius = -1;

    /**
     * Callbacks of applySystemColor(): exactly one of them is called per application.
     */
    public interface ISystemColorRom14 {
        default void setSystemColorByDayModeRom14(int[] colors) {
        }

        default void setSystemColorNightModeRom14(int[] colors) {
        }

        default void setSystemColorRom13AndLess(float romVersion) {
        }

        default void setViewDefaultColor() {
        }

        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }
    }

    // ---- switches ----

    /** Whether kit views follow the ROM's system colour. */
    public static void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    /** Whether kit views follow the ROM's corner (fillet) level. */
    public static void setFollowSystemFillet(boolean follow) {
        followSystemFillet = follow;
    }

    public static boolean isFollowSystemColor() {
        return followSystemColor;
    }

    public static boolean isSystemColorModeEnable() {
        return isFollowSystemColor();
    }

    public static boolean getFollowSystemColor() {
        return isFollowSystemColor();
    }

    public static boolean isFollowSystemIconColor() {
        return isFollowSystemColor();
    }

    public static boolean isFollowSystemFillet() {
        return followSystemFillet;
    }

    public static boolean isSystemIconStyle() {
        return isFollowSystemFillet();
    }

    /** Sets the ROM's colour wheel (null: none) and corner level (-1: none) as its theme service reports them. */
    public static void setSystemTheme(int[] colors, int cornerLevel, int radius) {
        systemColorArray = colors;
        filletLevel = cornerLevel;
        serverRadius = radius;
    }

    /** The ROM reports a system colour (ROM 14 or later with a colour wheel set). */
    public static boolean isSystemColorEnabled() {
        return ReflectUtils2.getRomVersion() >= 14f && systemColorArray != null && systemColorArray.length > 2;
    }

    public static boolean isSystemColorEnabled(Context context) {
        return isSystemColorEnabled();
    }

    public static boolean isGlobalSystemColorEnabled() {
        return isSystemColorEnabled();
    }

    /** The system colour wheel: [light, dark, primary, night primary ...]; never null. */
    public static int[] getSystemColorWheel() {
        return systemColorArray != null ? systemColorArray.clone() : new int[]{0, 0, DEFAULT_COLOR, lighten(DEFAULT_COLOR)};
    }

    /** 1 when a custom system colour is set, else 0. */
    public static int getSystemColorMode() {
        return isSystemColorEnabled() ? 1 : 0;
    }

    public static boolean isCustomColorEnabled() {
        return getSystemColorMode() >= 1;
    }

    /** The system primary colour, or -1 when the ROM reports none. */
    public static int getSystemPrimaryColor() {
        return isSystemColorEnabled() ? systemColorArray[2] : -1;
    }

    public static int getGlobalSystemColor() {
        return getSystemPrimaryColor();
    }

    public static int getSystemColorRom13() {
        return getSystemPrimaryColor();
    }

    public static int getSystemSeekbarToastColor() {
        return getSystemPrimaryColor();
    }

    /** The views follow the system colour and the ROM has one. */
    public static boolean shouldUseSystemColor(Context context) {
        return isFollowSystemColor() && isSystemColorEnabled();
    }

    /**
     * Calls back with the system colours for day or night, with the version for ROMs before 14,
     * or with setViewDefaultColor() when the colour is not followed.
     */
    public static void applySystemColor(Context context, boolean follow, ISystemColorRom14 callback) {
        if (callback == null) {
            return;
        }
        float rom = ReflectUtils2.getRomVersion();
        if (follow && isSystemColorEnabled()) {
            if (isNightMode(context)) {
                callback.setSystemColorNightModeRom14(getSystemColorWheel());
            } else {
                callback.setSystemColorByDayModeRom14(getSystemColorWheel());
            }
        } else if (follow && rom > 0 && rom < 14f) {
            callback.setSystemColorRom13AndLess(rom);
        } else {
            callback.setViewDefaultColor();
        }
    }

    public static void applySystemColorRom14(Context context, boolean follow, ISystemColorRom14 callback) {
        applySystemColor(context, follow, callback);
    }

    public static void setSystemColor(Context context, boolean follow, ISystemColorRom14 callback) {
        applySystemColor(context, follow, callback);
    }

    // ---- night mode and colour arrays ----

    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The array holds its own night colour at index 3. */
    public static boolean hasNightModeColor(int[] colors) {
        return colors != null && colors.length > 3 && colors[3] != 0;
    }

    public static boolean isNightColorArray(int[] colors) {
        return hasNightModeColor(colors);
    }

    public static boolean isLowerVersionColors(int[] colors) {
        return !hasNightModeColor(colors);
    }

    public static boolean isMonochromeColors(int[] colors) {
        return hasNightModeColor(colors);
    }

    /** A colour made readable on a dark background: a third of the way towards white. */
    public static int toNightModeColor(int color) {
        return lighten(color);
    }

    public static int getNightModeColor(int color) {
        return toNightModeColor(color);
    }

    public static int convertSystemColor(int color) {
        return toNightModeColor(color);
    }

    public static int adjustNightColor(int color) {
        return toNightModeColor(color);
    }

    public static int toNightColor(int color) {
        return toNightModeColor(color);
    }

    private static int lighten(int color) {
        int r = Color.red(color) + (255 - Color.red(color)) / 3;
        int g = Color.green(color) + (255 - Color.green(color)) / 3;
        int b = Color.blue(color) + (255 - Color.blue(color)) / 3;
        return Color.argb(Color.alpha(color), r, g, b);
    }

    // ---- colours ----

    /**
     * The tone of a palette group, or for a theme key the value the theme gives, else the int.
     */
    public static int getDynamicColor(Context context, String group, int level) {
        if (group == null || !group.startsWith("system_")) {
            return getThemeAttrColor(context, group, level);
        }
        if (context != null) {
            int id = context.getResources().getIdentifier(group + "_" + level, "color", "android");
            if (id != 0) {
                try {
                    return context.getColor(id);
                } catch (Exception e) {
                    TorviRiaLog.logError(TAG, "palette " + group + "_" + level + ": " + e);
                }
            }
        }
        return tone(group.startsWith("system_neutral") ? Color.GRAY : getThemeMainColor(context), level);
    }

    /** A tone of a base colour: 0 is white, 500 the colour itself, 1000 black. */
    private static int tone(int base, int level) {
        level = Math.max(0, Math.min(1000, level));
        if (level <= 500) {
            float f = level / 500f;
            return Color.rgb((int) (255 + (Color.red(base) - 255) * f), (int) (255 + (Color.green(base) - 255) * f),
                    (int) (255 + (Color.blue(base) - 255) * f));
        }
        float f = (1000 - level) / 500f;
        return Color.rgb((int) (Color.red(base) * f), (int) (Color.green(base) * f), (int) (Color.blue(base) * f));
    }

    public static int getThemeColor(Context context, String group, int level) {
        return getDynamicColor(context, group, level);
    }

    public static int getSystemColor(Context context, String group, int level) {
        return getDynamicColor(context, group, level);
    }

    public static int getMyDynamicColor(Context context, String group, int level) {
        return getDynamicColor(context, group, level);
    }

    /**
     * A colour the app's theme may give under a key ("torviria.button.main_color"): the theme
     * attribute of that name in the app's package, else the default.
     */
    public static int getThemeAttrColor(Context context, String key, int defaultColor) {
        if (context == null || key == null) {
            return defaultColor;
        }
        int attr = context.getResources().getIdentifier(key.replace('.', '_'), "attr", context.getPackageName());
        if (attr != 0) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        }
        return defaultColor;
    }

    /** The theme's main colour: the system colour when followed, else the theme's colorAccent. */
    public static int getThemeMainColor(Context context) {
        if (isFollowSystemColor() && isSystemColorEnabled()) {
            return getSystemPrimaryColor();
        }
        if (context != null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            try {
                if (a.hasValue(0)) {
                    return a.getColor(0, DEFAULT_COLOR);
                }
            } finally {
                a.recycle();
            }
        }
        return DEFAULT_COLOR;
    }

    public static int getDefaultThemeColor(Context context) {
        return getThemeMainColor(context);
    }

    // ---- corners ----

    /** The ROM's corner level 0..3, or -1 when it reports none. */
    public static int getCornerLevel() {
        return filletLevel;
    }

    public static int getFilletLevel() {
        return getCornerLevel();
    }

    public static int getRadiusLevel() {
        return getCornerLevel();
    }

    public static int getSystemCornerLevel() {
        return getCornerLevel();
    }

    public static int getSystemFilletLevel() {
        return getCornerLevel();
    }

    /** The radius the ROM's theme service gives for level 0, or -1. */
    public static int getServerRadius() {
        return serverRadius;
    }

    /**
     * The corner radius in px of a kind (100 items, 101 cards and menus, 102 panels, 103 dialogs)
     * at the ROM's corner level when it is followed, else at the default level 2.
     */
    public static int getCornerRadius(Context context, int kind, boolean follow) {
        int index = Math.max(0, Math.min(CORNER_DP.length - 1, kind - 100));
        int level = follow && getCornerLevel() >= 0 ? Math.min(getCornerLevel(), LEVEL_SCALE.length - 1) : 2;
        float dp = CORNER_DP[index] * LEVEL_SCALE[level];
        return DimenUtils.dp2Px(context, dp);
    }

    public static int getFilletRadius(Context context, int kind, boolean follow) {
        return getCornerRadius(context, kind, follow);
    }

    public static int getSystemFilletRadius(Context context, int kind, boolean follow) {
        return getCornerRadius(context, kind, follow);
    }

    public static int getThemeCornerRadius(Context context, int kind, boolean follow) {
        return getCornerRadius(context, kind, follow);
    }

    public static int getSystemCornerRadius(Context context, int kind, boolean follow) {
        return getCornerRadius(context, kind, follow);
    }

    /** The one of four resources (levels 0..3) for the ROM's corner level; level 2 when none. */
    public static int selectCornerRadiusRes(int level0, int level1, int level2, int level3) {
        switch (getCornerLevel()) {
            case 0:
                return level0;
            case 1:
                return level1;
            case 3:
                return level3;
            default:
                return level2;
        }
    }

    public static int getFilletResId(int level0, int level1, int level2, int level3) {
        return selectCornerRadiusRes(level0, level1, level2, level3);
    }
}
