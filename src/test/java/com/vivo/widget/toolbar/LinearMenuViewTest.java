/*
 * Drives LinearMenuView inside a Robolectric activity. Items are added out of order, the bar is
 * rebuilt, and clicks on bar slots and on the overflow popup are collected through the click
 * listener. The test relies on three things: slots are sorted by each item's order value, a fifth
 * item repeating order 0 adds no slot, and lowering the item limit moves the surplus into a popup
 * that opens from a last "more" slot.
 */
package com.vivo.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinearMenuViewTest {
    private ActivityController<Activity> controller;

    @After
    public void close() {
        // Runs after the test, which must have assigned controller.
        controller.pause().stop().destroy();
    }

    @Test
    public void itemsBeyondTheBarGoToTheMorePopupAndClicksReportTheirOrder() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        LinearMenuView menu = new LinearMenuView(activity);
        activity.setContentView(menu);
        // the picture edit menu of the camera translation screen, added out of order
        String[] titles = {"Share", "Save", "Bilingual", "Offline"};
        // Each order picks its own title: 2 is "Bilingual", 0 "Share", 3 "Offline" and 1 "Save".
        // After sorting by order, slot 2 holds "Bilingual", which the assertion below checks.
        for (int order : new int[]{2, 0, 3, 1}) {
            menu.addMenuItem(new MenuItem(new ColorDrawable(0xFF000000), titles[order], order));
        }
        // This item repeats order 0 and the title "Share" with no icon. The child count of four
        // shows it gets no slot of its own.
        menu.addMenuItem(new MenuItem(null, "Share", 0));
        List<Integer> clicked = new ArrayList<>();
        menu.setClickListener(clicked::add);
        menu.setMode(2);
        menu.rebuildMenu();
        assertEquals(4, menu.getChildCount());
        assertEquals("Bilingual", ((TextView) menu.getChildAt(2).findViewById(R.id.title)).getText().toString());
        // Slot 1 holds order 1, the first value the listener records.
        menu.getChildAt(1).performClick();

        // No rebuildMenu call follows, yet the bar already has three children: two items plus the
        // more slot, and the popup exists.
        menu.setMaxItems(3);
        assertEquals(3, menu.getChildCount());
        assertNotNull(menu.getPopupWindow());
        // Slot 0 reports order 0.
        menu.getChildAt(0).performClick();
        // "more" takes the last slot and opens the popup with the rest
        menu.getChildAt(2).performClick();
        assertEquals(2, menu.getPopupWindow().getListView().getCount());
        // The popup holds orders 2 and 3, so row 1 is order 3. The expected list 1, 0, 3 shows
        // that the more slot itself reports nothing.
        menu.getPopupWindow().performItemClick(1);
        assertEquals(List.of(1, 0, 3), clicked);
    }
}
