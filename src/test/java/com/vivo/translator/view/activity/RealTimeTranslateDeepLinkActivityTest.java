/*
 * Checks the two real-time translate deep links; each one finishes during onCreate. The open link
 * starts the split-window service with this app's RealTimeTranslateActivity as the component_name
 * extra. The close link sends the stop broadcast limited to this app's package. A link carrying
 * any query string starts nothing and sends nothing.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The real-time translate deep links: open asks the split-window service, close broadcasts the stop. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTranslateDeepLinkActivityTest {
    /**
     * Builds and creates the link activity only. Its work and finish happen in onCreate, so
     * nothing further in the lifecycle is run.
     */
    private RealTimeTranslateDeepLinkActivity open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage("com.vivo.translator");
        return Robolectric.buildActivity(RealTimeTranslateDeepLinkActivity.class, intent).create().get();
    }

    @Test
    public void openAsksForTheSplitWindowAndCloseBroadcastsTheStop() {
        Application app = RuntimeEnvironment.getApplication();
        RealTimeTranslateDeepLinkActivity activity = open("vivotranslator://com.vivo.translator/real_time_translate_open");
        assertTrue(activity.isFinishing());
        // The service intent names its own action and package and carries the target as a
        // ComponentName extra.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.vivo.smartmultiwindow.manager_smartmultiwindow_state", service.getAction());
        assertEquals("com.vivo.smartmultiwindow", service.getPackage());
        ComponentName target = service.getParcelableExtra("component_name");
        assertEquals("com.vivo.translator.view.activity.RealTimeTranslateActivity", target.getClassName());

        // Opened on the same application, so the broadcast list may also hold earlier broadcasts.
        open("vivotranslator://com.vivo.translator/real_time_translate_close");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is read, which is the one the close link just sent.
        assertEquals("com.vivo.translator.action.stop_real_time_translate", sent.get(sent.size() - 1).getAction());
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    @Test
    public void aLinkWithAQueryDoesNothingButFinish() {
        Application app = RuntimeEnvironment.getApplication();
        // Same path as the open link but with "?x=1" added.
        assertTrue(open("vivotranslator://com.vivo.translator/real_time_translate_open?x=1").isFinishing());
        // No service and no broadcast is recorded: the query alone stops both.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
