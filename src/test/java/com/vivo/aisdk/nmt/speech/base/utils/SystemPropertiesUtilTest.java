/*
 * Checks SystemPropertiesUtil.getSystemProperty with values set through Robolectric's property
 * shadow. The type of the default argument, int or boolean, selects which overload reads the
 * value.
 */
package com.vivo.aisdk.nmt.speech.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesUtilTest {

    /** A set property is read as its number or flag, an unset one gives the default. */
    @Test
    public void numberAndFlagPropertiesReadTheirValue() {
        ShadowSystemProperties.override("persist.test.count", "7");
        ShadowSystemProperties.override("persist.test.flag", "true");
        assertEquals(7, SystemPropertiesUtil.getSystemProperty("persist.test.count", 0));
        // persist.test.unset is never overridden, so the default of 3 comes back.
        assertEquals(3, SystemPropertiesUtil.getSystemProperty("persist.test.unset", 3));
        assertTrue(SystemPropertiesUtil.getSystemProperty("persist.test.flag", false));
    }
}
