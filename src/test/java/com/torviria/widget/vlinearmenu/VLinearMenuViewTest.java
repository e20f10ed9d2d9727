/*
 * Fills a VLinearMenuView with three items, one without an icon. Item clicks must report their
 * positions, and setMaxItems(1) must cut the shown children and getListMenuNew to one while
 * getListMenu keeps all three. A disabled item must refuse clicks.
 */
package com.torviria.widget.vlinearmenu;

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
public class VLinearMenuViewTest {

    @Test
    public void theMenuShowsAtMostMaxItemsAndReportsTappedPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VLinearMenuView menu = new VLinearMenuView(activity);
        activity.setContentView(menu);
        menu.addMenuItem(new VLinearMenuItem(activity.getDrawable(android.R.drawable.ic_menu_share), "Share", 0));
        menu.addMenuItem(new VLinearMenuItem(activity.getDrawable(android.R.drawable.ic_menu_save), "Save", 1));
        menu.addMenuItem(new VLinearMenuItem(null, "Delete", 2));
        List<Integer> taps = new ArrayList<>();
        // The cast selects the listener interface for the method reference, and taps records each
        // reported position in order.
        menu.setMenuItemClickListener((VLinearMenuView.MenuItemClickListener) taps::add);

        assertEquals(3, menu.getChildCount());
        assertTrue(menu.performItemClick(1));
        assertEquals(List.of(1), taps);

        menu.setMaxItems(1);
        // After the cut only the first item stays shown, which is why item 0 is used below.
        assertEquals(1, menu.getChildCount());
        assertEquals(1, menu.getListMenuNew().size());
        assertEquals(3, menu.getListMenu().size());

        menu.setMenuItemSelected(0, true);
        assertTrue(menu.getItemView(0).isSelected());
        menu.setMenuItemEnabled(0, false);
        // Item 0 is selected but disabled, so performItemClick returns false and the tap list
        // still holds only the earlier 1.
        assertFalse(menu.performItemClick(0));
        assertEquals(List.of(1), taps);
    }
}
