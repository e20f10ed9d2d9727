/*
 * Builds a VBlankView through its Builder with an icon, text and one labelled button. It checks
 * that show makes the view visible and that the text is set. It also checks that the second
 * button, given no text, is hidden, and that clicking the first button runs its listener.
 */
package com.torviria.widget.blank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VBlankViewTest {

    @Test
    public void theBuilderShowsTextAndOnlyTheButtonsThatHaveText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VBlankView blank = new VBlankView(activity);
        activity.setContentView(blank);
        // An AtomicInteger lets the lambda count clicks while the captured variable stays
        // effectively final.
        AtomicInteger retries = new AtomicInteger();
        new VBlankView.Builder(blank)
                .setIconResource(android.R.drawable.ic_dialog_alert)
                .setText("No network")
                .setButtons("Retry", null, v -> retries.incrementAndGet(), null)
                .apply();
        // The view is hidden first, so the visibility check proves that show changed it.
        blank.setVisibility(View.GONE);
        blank.show();

        assertEquals(View.VISIBLE, blank.getVisibility());
        assertEquals("No network", ((TextView) blank.getBlankTextView()).getText().toString());
        assertEquals(View.VISIBLE, blank.getFirstButton().getVisibility());
        assertEquals(View.GONE, blank.getSecondButton().getVisibility());
        blank.getFirstButton().performClick();
        assertEquals(1, retries.get());
    }
}
