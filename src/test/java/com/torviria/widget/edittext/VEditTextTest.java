/*
 * Tests VEditText's generated background and text behaviour. The default style yields a wrapped
 * background that draws a bottom line and accepts a new stroke colour. A caller's text colour
 * survives a configuration change. On a tablet device type, a single-line input uses weight 500. A
 * warning type of 2 draws the line in the error red.
 */
package com.torviria.widget.edittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Looper;

import com.torviria.core.utils.DeviceUtils3;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class VEditTextTest {

    @Test
    public void theDefaultStyleBuildsABottomLineBackgroundThatTakesANewStrokeColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VEditText editText = new VEditText(activity);
        // the helper replaced the style's placeholder with the background it builds
        assertTrue(editText.getBackground() instanceof BackgroundDrawableWrapper);
        // start, top and end edges hidden: only the bottom line is drawn
        assertEquals(11, editText.getVbackgroundStrokeBoundHideFlag());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5),
                editText.getVbackgroundStrokeWidth());

        editText.setVbackgroundStrokeColor(Color.RED);
        // Runs any work the colour change posted to the main looper before the getter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, editText.getVbackgroundStrokeColor());
        // the fill keeps its own colour
        assertEquals(Color.TRANSPARENT, editText.getVbackgroundSolidColor());
    }

    @Test
    public void aColourTheCallerSetsSurvivesAThemeRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VEditText editText = new VEditText(activity);
        // The themed colour is taken before the override; the last assert shows it differs from
        // blue, so the test would catch a reset.
        int themed = editText.getCurrentTextColor();
        editText.setTextColor(ColorStateList.valueOf(Color.BLUE));
        // The current configuration is passed in, which triggers the view's theme refresh.
        editText.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(Color.BLUE, editText.getCurrentTextColor());
        assertTrue(themed != Color.BLUE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATabletASingleLineInputTakesTheMediumWeight() throws Exception {
        // the device type is read once per process
        Field deviceType = DeviceUtils3.class.getDeclaredField("deviceType");
        deviceType.setAccessible(true);
        ShadowSystemProperties.override("ro.vivo.device.type", "tablet");
        // The cache is cleared after the override so the next read sees "tablet"; the finally
        // block clears it again so later tests read their own value.
        deviceType.set(null, null);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            VEditText editText = new VEditText(activity,
                    Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "1").build());
            assertEquals(500, editText.getTypeface().getWeight());
        } finally {
            deviceType.set(null, null);
        }
    }

    @Test
    public void aWarningTypeOfTwoWrittenInTheLayoutDrawsTheRedErrorLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VEditText editText = new VEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.vedittext_warningType, "2").build());
        // the line takes the red of the error state (the getter's state set reads it at a lower alpha)
        int red = activity.getColor(R.color.torviria_vedittext_line_color_red_rom13_5);
        // Masking with 0xFFFFFF keeps only red, green and blue, so the alpha difference is
        // ignored. Comparing hex strings makes any mismatch readable.
        assertEquals(Integer.toHexString(red & 0xFFFFFF), Integer.toHexString(editText.getVbackgroundStrokeColor() & 0xFFFFFF));
    }
}
