/*
 * Checks that SecureIntent.getParcelableExtra returns a stored Uri unchanged and returns null for
 * a key that was never put, with the result typed by the variable it is assigned to.
 */
package com.vivo.translator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureIntentTest {

    @Test
    public void aParcelableExtraThatIsNotThereIsNullForTheCallersType() {
        Uri picture = Uri.parse("content://media/external/images/1");
        SecureIntent intent = new SecureIntent(new Intent().putExtra("picture", picture));
        Uri present = intent.getParcelableExtra("picture");
        Uri absent = intent.getParcelableExtra("screenshot");
        assertEquals(picture, present);
        assertNull(absent);
    }
}
