/*
 * Exercises three DialogFactory builders in a Robolectric activity. A list dialog reports the
 * index of the tapped item. A non-cancelable dialog ignores back, while an alert dialog closes on
 * it. A view dialog's OK button reports BUTTON_POSITIVE. Each listener result is checked only
 * after idling the main looper.
 */
package dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.torviria.widget.dialog.VDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    @Test
    public void aListDialogShowsTheItemsAndReportsTheOneTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        Dialog dialog = DialogFactory.showListDialog(activity, new String[]{"Photo", "Album"},
                (d, which) -> picked.add(which));
        // The list dialog is already showing when the factory returns it.
        assertTrue(dialog.isShowing());
        // The factory's dialogs are cast to VDialog to reach the list and the buttons.
        ListView list = ((VDialog) dialog).getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Position and id 1 select "Album", so the listener gets which = 1.
        list.performItemClick(list, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), picked);
    }

    @Test
    public void aNonCancelableDialogStaysOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = DialogFactory.showNonCancelableDialog(activity, "Title", "Lyric", "Play", null);
        // Back is ignored, so the dialog stays open.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        Dialog cancelable = DialogFactory.showAlertDialog(activity, "Lyric", "Play", null);
        // The dialog from showAlertDialog closes on back.
        cancelable.onBackPressed();
        assertFalse(cancelable.isShowing());
    }

    @Test
    public void aViewDialogsOkReachesTheListenerAsThePositiveButton() {
        // the rename and edit callers act only on BUTTON_POSITIVE
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> heard = new ArrayList<>();
        Dialog dialog = DialogFactory.showViewDialog(activity, "Rename", new EditText(activity),
                (d, which) -> heard.add(which));
        ((VDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), heard);
    }
}
