package com.vivo.aisdk.cv.local.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertyReaderTest {

    /** A set number property is read by its name, an unset one gives the default. */
    @Test
    public void aNumberPropertyIsReadByItsName() {
        ShadowSystemProperties.override("persist.test.cv.count", "7");
        assertEquals(7, SystemPropertyReader.getInt("persist.test.cv.count", 0));
        assertEquals(3, SystemPropertyReader.getInt("persist.test.cv.unset", 3));
    }
}
