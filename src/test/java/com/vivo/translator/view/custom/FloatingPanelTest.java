/*
 * Attaches the read-aloud panel's view to the activity's decor view, picks a speed, and checks
 * that it is written to the "playback_speed" preference. It also checks that the close button only
 * notifies the callback, and that a new panel built afterwards shows the stored choice already
 * checked.
 */
package com.vivo.translator.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.SpUtils;

/** The read-aloud panel of the result screens keeps the playback speed chosen. */
@RunWith(RobolectricTestRunner.class)
public class FloatingPanelTest {
    @Test
    public void speedChosenIsStoredAndShownNextTimeAndCloseAsksTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingPanel panel = new FloatingPanel();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The panel's view goes into the decor view so that the lookups on decor below reach its
        // speed group and close button.
        decor.addView(panel.createView(activity, "en", "14"));
        boolean[] dismissed = {false};
        panel.setCallback(() -> dismissed[0] = true);
        panel.setShowing(true, null);
        assertTrue(panel.isPanelShowing());

        RadioGroup speeds = decor.findViewById(R.id.floating_panel_speeds);
        ((RadioButton) speeds.getChildAt(4)).setChecked(true);
        // Checking the fifth button stores 1.5. Reading with a default of 1.0 means the assertion
        // fails if nothing was saved.
        assertEquals(1.5f, (Float) SpUtils.getPreference(activity, "playback_speed", 1.0f), 0.001f);

        // Close only calls the callback. The panel is hidden separately by setShowing(false), as a
        // screen would do in response.
        decor.findViewById(R.id.floating_panel_close).performClick();
        assertTrue(dismissed[0]);
        panel.setShowing(false, null);
        assertFalse(panel.isShowing());

        // A fresh panel reads the stored speed when it builds its view. The fifth button is
        // checked and the third is not.
        FloatingPanel again = new FloatingPanel();
        RadioGroup next = again.createView(activity, "en", "14").findViewById(R.id.floating_panel_speeds);
        assertTrue(((RadioButton) next.getChildAt(4)).isChecked());
        assertFalse(((RadioButton) next.getChildAt(2)).isChecked());
    }
}
