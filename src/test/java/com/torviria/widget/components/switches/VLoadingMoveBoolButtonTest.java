/*
 * Checks that a VLoadingMoveBoolButton flips on a tap and reports the change. It also checks that
 * once wait mode is on, a tap leaves the state alone, starts loading and calls the wait listener,
 * until the owner sets the state itself.
 */
package com.torviria.widget.components.switches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VLoadingMoveBoolButtonTest {

    @Test
    public void aTapFlipsTheSwitchButInWaitModeTheOwnerDecides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VLoadingMoveBoolButton button = new VLoadingMoveBoolButton(activity);
        activity.setContentView(button);
        List<Boolean> changes = new ArrayList<>();
        button.setCompatCheckedChangedListener((view, isChecked) -> changes.add(isChecked));

        button.performClick();
        assertTrue(button.isChecked());
        // This setChecked adds nothing to the list, which stays [true]: at this point only the tap
        // notified the listener.
        button.setChecked(false);
        assertEquals(List.of(true), changes);

        List<String> waits = new ArrayList<>();
        button.setNotWait(false);
        button.setOnWaitListener(view -> waits.add("wait"));
        // With the callback switched on, the owner's later setChecked(true) is reported, which is
        // where the second true in the list comes from.
        button.setCheckedCallBack(true);
        button.performClick();
        // In wait mode the tap leaves the switch unchecked and starts loading, and the decision is
        // left to the wait listener.
        assertFalse(button.isChecked());
        assertTrue(button.isLoading());
        assertEquals(List.of("wait"), waits);
        button.setChecked(true);
        // The owner's setChecked ends the loading state.
        assertFalse(button.isLoading());
        assertEquals(List.of(true, true), changes);
    }
}
