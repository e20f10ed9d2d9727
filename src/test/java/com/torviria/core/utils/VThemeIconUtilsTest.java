/*
 * Exercises the static theme state kept by VThemeIconUtils: following the system colour and
 * fillet, the system theme colours and levels, night-mode detection, palette and theme-key
 * lookups, and corner radius choice. reset clears the follow flags and the system theme after each
 * test so that state cannot leak between cases. apply records, in order, which ISystemColorRom14
 * callback applySystemColor calls.
 */
package com.torviria.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VThemeIconUtilsTest {

    @After
    public void reset() {
        VThemeIconUtils.setFollowSystemColor(false);
        VThemeIconUtils.setFollowSystemFillet(false);
        VThemeIconUtils.setSystemTheme(null, -1, -1);
    }

    /**
     * Each callback appends a label to the returned list, so its contents show exactly which
     * branch applySystemColor took and how often.
     */
    private static List<String> apply(Context context, boolean follow) {
        List<String> calls = new ArrayList<>();
        VThemeIconUtils.applySystemColor(context, follow, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                calls.add("day");
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                calls.add("night");
            }

            @Override
            public void setViewDefaultColor() {
                calls.add("default");
            }
        });
        return calls;
    }

    @Test
    public void withoutARomSystemColourListenersGetTheDefaultColourAndNoCustomColourIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        // Following is switched on and a theme with colours is supplied, yet the checks below
        // still see no system colour; the missing ROM version decides it.
        VThemeIconUtils.setFollowSystemColor(true);
        VThemeIconUtils.setSystemTheme(new int[]{1, 2, 0xFF112233, 4}, 1, -1);
        // a plain host has no ROM version: the colour wheel is not followed
        assertFalse(VThemeIconUtils.isSystemColorEnabled());
        // With the colour wheel not followed, the primary colour getter reports -1 rather than any
        // colour from the supplied array.
        assertEquals(-1, VThemeIconUtils.getSystemPrimaryColor());
        // Whether follow is true or false, only setViewDefaultColor is called, and it is called
        // once.
        assertEquals(List.of("default"), apply(context, true));
        assertEquals(List.of("default"), apply(context, false));
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeIsReadFromTheConfiguration() {
        assertTrue(VThemeIconUtils.isNightMode(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void paletteTonesComeFromTheFrameworkAndThemeKeysFallBackToTheGivenColour() {
        Context context = RuntimeEnvironment.getApplication();
        // system_accent1_600 is a framework palette colour. The primary group at the day primary
        // level must resolve to that same value.
        int accent = context.getColor(android.R.color.system_accent1_600);
        assertEquals(accent, VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.PRIMARY_GROUP, VThemeIconUtils.DAY_PRIMARY_LEVEL));
        // An unknown theme key falls back to the colour passed in, 0xFF123456.
        assertEquals(0xFF123456, VThemeIconUtils.getThemeColor(context, "torviria.button.main_color", 0xFF123456));
    }

    @Test
    public void cornerRadiiFollowTheRomLevelOnlyWhenAsked() {
        Context context = RuntimeEnvironment.getApplication();
        // With no system theme set, the dialog radius for 103 is 24 dp. Its value is kept to
        // compare against the call that ignores the level.
        int defaultDialog = VThemeIconUtils.getCornerRadius(context, 103, true);
        assertEquals(DimenUtils.dp2Px(context, 24), defaultDialog);
        // Setting the second theme argument to 0 changes the result to 12 dp when the last
        // argument is true. When it is false, the call returns the earlier 24 dp value.
        VThemeIconUtils.setSystemTheme(null, 0, -1);
        assertEquals(DimenUtils.dp2Px(context, 12), VThemeIconUtils.getCornerRadius(context, 103, true));
        assertEquals(defaultDialog, VThemeIconUtils.getCornerRadius(context, 103, false));
        // Under the level 0 set above, the first of the four values, 10, is returned.
        assertEquals(10, VThemeIconUtils.selectCornerRadiusRes(10, 11, 12, 13));
    }
}
