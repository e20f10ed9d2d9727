/*
 * Calls the static starter from a plain host activity, captures the intent it fires, and builds
 * the preview page from that intent, then checks that the text arrives and that the back icon
 * finishes the page.
 */
package com.vivo.translator.view.activity.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The translation shown full screen: start(context, text) opens the page with that text, back closes it. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenPreviewActivityTest {

    @Test
    public void showsTheGivenTextAndBackClosesThePage() {
        // A bare Activity is enough as caller; its shadow records the started intent instead of
        // launching anything.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FullscreenPreviewActivity.start(caller, "你好世界");
        Intent started = shadowOf(caller).getNextStartedActivity();

        FullscreenPreviewActivity page = Robolectric.buildActivity(FullscreenPreviewActivity.class, started).setup().get();
        // Idling the main looper runs any work the page posted during setup before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好世界", ((TextView) page.findViewById(R.id.text_preview)).getText().toString());

        page.findViewById(R.id.icon_back).performClick();
        assertTrue(page.isFinishing());
    }
}
