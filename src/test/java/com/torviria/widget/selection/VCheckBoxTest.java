/*
 * Tests a checkbox that toggles on each click until setCheckMultiStatus is used; after that, a
 * click leaves it checked. setCheckMultiStatus reports a new status to its listener and returns
 * true, and it returns false when the same status is set again.
 */
package com.torviria.widget.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VCheckBoxTest {

    @Test
    public void aTapTogglesUntilTheOwnerTakesOverWithMultiStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VCheckBox box = new VCheckBox(activity);
        box.setText("Remember");
        activity.setContentView(box);
        // A button drawable must exist once the box is attached.
        assertNotNull(box.getButtonDrawable());

        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());

        List<Integer> statuses = new ArrayList<>();
        box.setCheckMultiStatusChangeListener((checkBox, status) -> statuses.add(status));
        // Status 10 checks the box and reaches the listener once.
        assertTrue(box.setCheckMultiStatus(10));
        assertTrue(box.isChecked());
        assertEquals(List.of(10), statuses);
        assertFalse(box.setCheckMultiStatus(10));
        // Once a multi status is set, a click no longer toggles the box.
        box.performClick();
        assertTrue(box.isChecked());
    }
}
