/*
 * Builds a VToolbar in an activity and checks its title. It then checks that a back navigation
 * click and a menu item click reach their listeners in that order, and that in edit mode the left
 * button shows and routes its click. Every click is recorded as a string in one shared list, so
 * both the order and the source of each event are asserted. The navigation button is found by a
 * depth-first search for the first ImageButton in the toolbar's view tree.
 */
package com.torviria.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VToolbarTest {

    /**
     * Returns the view itself if it is an ImageButton. Otherwise it returns the first match found
     * among its children in child order, or null when the subtree has none.
     */
    private static ImageButton findImageButton(View view) {
        if (view instanceof ImageButton) {
            return (ImageButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageButton found = findImageButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTitleBarShowsItsTitleAndRoutesNavigationMenuAndEditClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = new VToolbar(activity);
        activity.setContentView(toolbar);
        List<String> events = new ArrayList<>();
        toolbar.setTitle("Settings");
        toolbar.setNavigationIcon(VToolbar.NAVIGATION_BACK);
        toolbar.setNavigationOnClickListener(v -> events.add("back"));
        int more = toolbar.addMenuItem(VToolbar.MENU_MORE);
        toolbar.setMenuItemText(more, "More");
        toolbar.setMenuItemClickListener(item -> events.add("menu:" + item.getTitle()));

        assertEquals("Settings", toolbar.getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, toolbar.getTitleTextView().getVisibility());
        // The test relies on the navigation button being the first ImageButton that the search
        // reaches.
        ImageButton navigation = findImageButton(toolbar);
        assertNotNull(navigation);
        navigation.performClick();
        // performMenuItemClick returns true for the id that addMenuItem gave, and the listener
        // sees the title set by setMenuItemText, which produces "menu:More".
        assertTrue(toolbar.performMenuItemClick(more));
        assertEquals(List.of("back", "menu:More"), events);

        toolbar.setEditMode(true);
        toolbar.setLeftButtonText("Cancel");
        toolbar.setLeftButtonClickListener(v -> events.add("cancel"));
        toolbar.getLeftButton().performClick();
        assertEquals(View.VISIBLE, toolbar.getLeftButton().getVisibility());
        // Index 2 is the third event, after "back" and "menu:More", so the cancel click was added
        // after the earlier two.
        assertEquals("cancel", events.get(2));
    }
}
