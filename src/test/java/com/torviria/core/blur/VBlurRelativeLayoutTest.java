/*
 * Checks that a VBlurRelativeLayout whose blur succeeds tints the background of a child added
 * afterward with a transparent tint. The ROM is faked through ShadowSystemProperties. The static
 * ROM fields in ReflectUtils2 and RomVersionUtils are reset by reflection around each case, so the
 * overridden properties are the ones actually read.
 */
package com.torviria.core.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.RomVersionUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class VBlurRelativeLayoutTest {

    /** The ROM version and merged version are read once per process; each case starts afresh. */
    @Before
    @After
    public void forgetTheRom() throws Exception {
        set(ReflectUtils2.class, "romVersion", -1f);
        set(RomVersionUtils.class, "mergedRomVersion", -1f);
    }

    /**
     * getDeclaredField finds the field whatever its access, and setAccessible lets a non-public
     * one be written. The null target works only because these fields are static.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void aPlainViewAddedAfterTheBlurSucceededGetsTheTransparentTintOverItsBackground() {
        // a ROM with window blur switched on
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_15.0");
        ShadowSystemProperties.override("persist.torviria.window_blur", "true");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VBlurRelativeLayout layout = new VBlurRelativeLayout(activity);
        activity.setContentView(layout);
        // The rest of the test relies on the blur having succeeded; without it, the tint check
        // would test a different path.
        assertTrue(layout.getBlurResult());

        View child = new View(activity);
        child.setBackgroundColor(Color.WHITE);
        // The child gets a plain white background before it is added. The tint it carries
        // afterwards can only come from the layout's handling of views added after the blur.
        layout.addView(child);
        ColorStateList tint = child.getBackgroundTintList();
        assertNotNull(tint);
        assertEquals(Color.TRANSPARENT, tint.getDefaultColor());
    }
}
