/*
 * Tests a snackbar built on the activity's content view. Its message and action text appear in the
 * bar's views, and clicking the action passes the button to the action's listener. After that
 * click the bar is removed from the content view. Lookups go through the content view, so the
 * bar's views are found only while it is attached there.
 */
package com.torviria.widget.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VBaseSnackbarBuilderTest {

    /** 400 ms: the bar is in and laid out, well before the 1.5 s of a short bar run out. */
    private static void settle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aSnackbarShowsItsMessageAndItsActionRunsAndClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A one-element array lets the lambda record the clicked view, since a local captured by a
        // lambda must be effectively final.
        final View[] clicked = {null};
        new VBaseSnackbarBuilder(activity, content, "Generated", -1)
                .create()
                .setAction("Open", v -> clicked[0] = v)
                .show();
        settle();

        TextView message = content.findViewById(R.id.vsnackbar_text);
        assertNotNull(message);
        assertEquals("Generated", message.getText().toString());
        Button action = content.findViewById(R.id.vsnackbar_action);
        // Setting an action makes the action button visible with the given text.
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("Open", action.getText().toString());

        action.performClick();
        settle();
        // The listener receives the action button itself as its view.
        assertTrue(clicked[0] == action);
        // Once the click has settled, the message view no longer exists under the content view.
        assertNull(content.findViewById(R.id.vsnackbar_text));
    }
}
