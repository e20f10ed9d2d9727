/*
 * Builds VDialogs with VDialogBuilder and checks button and list behaviour. A positive button's
 * listener receives BUTTON_POSITIVE and the dialog closes. A neutral button that was never set
 * does not exist. A plain list item click reports its position and closes the dialog. A
 * multi-choice list mirrors and updates the caller's checked array and stays open.
 */
package com.torviria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VDialogBuilderTest {

    @Test
    public void aShownDialogRunsTheClickedButtonsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        VDialog dialog = new VDialogBuilder(activity, -2)
                .setTitle("Title")
                .setMessage("Message")
                .setPositiveButton("OK", (d, which) -> clicks.add(which))
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("Message", dialog.getMessageView().getText().toString());
        // No neutral button was set, so none is created and getButton returns null.
        assertNull(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        // The positive button is a VButton, and its label is read from its own text view.
        VButton positive = (VButton) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ((TextView) positive.getButtonTextView()).getText().toString());

        positive.performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aListItemReportsItsPositionAndAMultiChoiceKeepsTheCheckedArray() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        VDialog list = new VDialogBuilder(activity, -4)
                .setItems(new CharSequence[]{"a", "b", "c"}, (d, which) -> picked.add(which))
                .show();
        // Clicks position 2 (id 2) with no item view; the listener must receive the position, 2.
        list.getListView().performItemClick(null, 2, 2);
        assertEquals(List.of(2), picked);
        assertFalse(list.isShowing());

        // This array is handed to the builder: item 1 starts checked, and clicks are written back
        // into it.
        boolean[] checked = {false, true};
        VDialog multi = new VDialogBuilder(activity)
                .setMultiChoiceItems(new CharSequence[]{"x", "y"}, checked, null)
                .show();
        assertTrue(multi.getListView().isItemChecked(1));
        multi.getListView().performItemClick(null, 0, 0);
        // Clicking item 0 writes true into the caller's own array.
        assertTrue(checked[0]);
        // Unlike the plain list, a multi-choice click leaves the dialog open.
        assertTrue(multi.isShowing());
    }
}
