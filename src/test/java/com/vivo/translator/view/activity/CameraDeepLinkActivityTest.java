/*
 * Builds the camera deep-link activity under Robolectric with app_init already stored as true,
 * then reads the intent it queued on its shadow. The AR path of the vivotranslator link must
 * finish the link activity and start CameraActivity, passing the translate flag and the link's
 * source query value along as extras.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppTranslator;
import app.util.SpUtils;

/** The camera deep link: once the statement is agreed, the AR link opens the camera screen in AR mode. */
@RunWith(RobolectricTestRunner.class)
public class CameraDeepLinkActivityTest {

    @Test
    public void theArLinkRoutesToTheCameraScreenInArMode() {
        // Storing app_init as true first sends the link activity down the agreed-statement path
        // rather than the consent path.
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vivotranslator://com.vivo.translator/camera_transition_ar?source=widget"));
        CameraDeepLinkActivity activity = Robolectric.buildActivity(CameraDeepLinkActivity.class, link).create().get();
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());
        // Reading with a default of -1 makes a missing extra fail the check instead of matching by
        // chance.
        assertEquals(2, opened.getIntExtra("translate_flag", -1));
        assertEquals("widget", opened.getStringExtra("pass_source"));
    }
}
