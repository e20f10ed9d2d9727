/*
 * Creates SlideDockService with the tool-click action intent and binds it with the same intent.
 * The bind must return a binder and start the deep-link activity with a source extra of "sidebar",
 * which is read back from Robolectric's record of started activities.
 */
package com.vivo.translator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.vivo.translator.view.activity.RealTimeTransitionDeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side dock's tool click binds the service, which opens the real-time records full screen (no small window here). */
@RunWith(RobolectricTestRunner.class)
public class SlideDockServiceTest {

    @Test
    public void theToolClickBindOpensTheRecordsLink() {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent("com.vivo.card.intent.action.CONVENIENT_TOOL_CLICK").setClass(app, SlideDockService.class);
        SlideDockService service = Robolectric.buildService(SlideDockService.class, click).create().get();
        assertNotNull(service.onBind(click));

        // Returns null if no activity was started, in which case the getComponent call below
        // throws.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RealTimeTransitionDeepLinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("sidebar", opened.getStringExtra("source"));
    }
}
