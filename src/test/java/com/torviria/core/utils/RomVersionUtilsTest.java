/*
 * Tests RomVersionUtils.isRomAtLeast15 and isRomAtLeast16 against faked ROM name, version and
 * overseas system properties. rom writes the three properties and returns the application context.
 * forgetTheRom clears the cached name and versions so each check reads the properties anew.
 */
package com.torviria.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RomVersionUtilsTest {

    /** The ROM name, version and merged version are read once per process; each case starts afresh. */
    @Before
    @After
    public void forgetTheRom() throws Exception {
        set(ReflectUtils2.class, "romVersion", -1f);
        set(ReflectUtils2.class, "romName", null);
        set(RomVersionUtils.class, "mergedRomVersion", -1f);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The overseas flag is written as "yes" or "no"; the name and version strings are passed
     * through unchanged.
     */
    private static Context rom(String name, String version, boolean overseas) {
        ShadowSystemProperties.override("ro.torviria.rom.name", name);
        ShadowSystemProperties.override("ro.vivo.rom.version", version);
        ShadowSystemProperties.override("ro.vivo.product.overseas", overseas ? "yes" : "no");
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void romSixteenChecksTheVersionOnEveryRom() {
        // Version 15.5 is at least 15 but below 16.
        Context context = rom("funtouch", "rom_15.5", false);
        assertTrue(RomVersionUtils.isRomAtLeast15(context));
        assertFalse(RomVersionUtils.isRomAtLeast16(context));
    }

    @Test
    public void aVosRomAboveSixIsNotRomSixteen() {
        // Under this ROM name, version 6.5 is accepted as at least 15 yet still not as 16.
        Context context = rom("vos", "rom_6.5", true);
        assertTrue(RomVersionUtils.isRomAtLeast15(context));
        assertFalse(RomVersionUtils.isRomAtLeast16(context));
    }

    @Test
    public void romSixteenPassesAtHomeAndOverseas() throws Exception {
        assertTrue(RomVersionUtils.isRomAtLeast16(rom("funtouch", "rom_16.0", false)));
        // Without this reset, the second check would reuse the values cached from the first rom
        // call and ignore the new properties.
        forgetTheRom();
        assertTrue(RomVersionUtils.isRomAtLeast16(rom("funtouch", "rom_16.5", true)));
    }
}
