/*
 * Tests VListPopupWindow as a list menu anchored to a button. Rows come from ListItemInfo titles,
 * and a tap reports the row position. Single-choice checking leaves one row checked at a time, and
 * removing the rows one by one closes the popup once none are left. popupUnder builds the anchor
 * and the items; each test shows the popup and idles the main looper before inspecting it.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.widget.popup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VListPopupWindowTest {

    /**
     * Sets a 200 x 100 button as content and idles so it is laid out. It then gives the popup one
     * ListItemInfo per title, in order, with the button as anchor. Showing the popup is left to
     * the caller.
     */
    private static VListPopupWindow popupUnder(Activity activity, String... titles) {
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        VListPopupWindow popup = new VListPopupWindow(activity);
        List<ListItemInfo> items = new ArrayList<>();
        for (String title : titles) {
            items.add(new ListItemInfo(title));
        }
        popup.setItems(items);
        popup.setAnchorView(anchor);
        return popup;
    }

    @Test
    public void aMenuShowsItsRowsUnderTheAnchorAndATapReportsTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListPopupWindow popup = popupUnder(activity, "Delete", "Rename", "Share");
        // An array so the lambda can write to it. -1 means no tap has arrived yet.
        final int[] clicked = {-1};
        popup.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        popup.show();
        // The list view is inspected only after this idle, once show() has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        assertNotNull(list);
        assertEquals(3, list.getAdapter().getCount());
        // Builds row 1 through the adapter to read its title, "Rename".
        View row = list.getAdapter().getView(1, null, list);
        TextView title = row.findViewById(R.id.item_title);
        assertEquals("Rename", title.getText().toString());

        // Delivers the tap as the list would, with position 1 and that row's id.
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        assertEquals(1, clicked[0]);
    }

    @Test
    public void checkingARowUnchecksTheOthersAndRemovingTheLastRowClosesTheMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListPopupWindow popup = popupUnder(activity, "Text", "Recording");
        // single choice: in mode 0 (the default) rows take no checks at all
        popup.setChoiceMode2(1);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        List<ListItemInfo> items = popup.getItemList();

        // In single-choice mode, checking row 0 and then row 1 moves the check, so row 0 ends up
        // cleared.
        popup.setItemChecked2(0, true);
        popup.setItemChecked2(1, true);
        // The check state is read from the ListItemInfo objects themselves, so setItemChecked2
        // must write through to them.
        assertFalse(items.get(0).isChecked());
        assertTrue(items.get(1).isChecked());

        // Rows are removed by their ListItemInfo id. With one row left, the popup stays open.
        popup.removeItem(items.get(0).getId());
        assertTrue(popup.isShowing());
        popup.removeItem(items.get(1).getId());
        // The closed state is checked only after idling the main looper, once the last row is
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }
}
