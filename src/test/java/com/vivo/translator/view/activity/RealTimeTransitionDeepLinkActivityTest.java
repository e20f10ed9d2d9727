/*
 * Checks that the records-screen deep link does its work during onCreate alone. It forwards the
 * link's source query value as the "source" extra of the started records screen, and marks itself
 * finishing.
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

/** The /real_time_transition deep link routes to the records screen with the link's source, and closes. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTransitionDeepLinkActivityTest {

    @Test
    public void theLinkOpensTheRecordsScreenWithItsSource() {
        // The package is set so the view intent resolves to this app. Here source=widget is the
        // value that must come through as the extra.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vivotranslator://com.vivo.translator/real_time_transition?source=widget"))
                .setPackage("com.vivo.translator");
        // Only create() runs, since the activity starts the records screen and finishes inside
        // onCreate.
        RealTimeTransitionDeepLinkActivity activity =
                Robolectric.buildActivity(RealTimeTransitionDeepLinkActivity.class, link).create().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealTimeTransitionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("widget", started.getStringExtra("source"));
    }
}
