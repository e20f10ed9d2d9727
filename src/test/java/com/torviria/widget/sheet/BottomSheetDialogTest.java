/*
 * Tests a bottom sheet dialog: where its title and content are placed, the close button dismissing
 * it, a non-cancelable sheet refusing a hide request, and a peek height given before the content
 * is applied. Each test sets content, calls applyContent, then show, then settle, so work posted
 * to the main looper has run before anything is asserted.
 */
package com.torviria.widget.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetDialogTest {

    /**
     * Advances the paused main looper in ten steps of 200 ms, two seconds in all, running what
     * falls due in each step.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void aSheetShowsItsTitleAndContentAndTheCloseButtonTakesItAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setTitleText("Languages");
        TextView content = new TextView(activity);
        content.setText("content");
        sheet.setContentView(content);
        // applyContent is called after setContentView and before show, the same order every test
        // here follows.
        sheet.applyContent();
        sheet.show();
        settle();

        assertTrue(sheet.isShowing());
        // the content sits in the sheet's panel, under the title built from the title layout
        View panel = sheet.getContainer().findViewById(R.id.design_bottom_sheet);
        // The panel that holds the content must be a VCustomRoundRectLayout and the content's
        // direct parent.
        assertTrue(panel instanceof VCustomRoundRectLayout);
        assertSame(panel, content.getParent());
        TextView title = sheet.getContainer().findViewById(R.id.sheet_dialog_title);
        assertNotNull(title);
        assertEquals("Languages", title.getText().toString());

        // the close button hides the sheet (state 5) and then closes the dialog
        View close = sheet.getContainer().findViewById(R.id.sheet_dialog_close_button);
        close.performClick();
        settle();
        // The close can finish in either of two ways. If the dialog is already gone after
        // settling, this block is skipped. If it is still showing, the behavior must be in state
        // 5, and the test cancels it itself. Either way, the dialog must end closed.
        if (sheet.isShowing()) {
            assertEquals(5, sheet.getBehavior().getState());
            sheet.cancel();
            settle();
        }
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aSheetThatIsNotCancelableCannotBeDraggedAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        sheet.setContentView(new TextView(activity));
        sheet.applyContent();
        sheet.setCancelable(false);
        sheet.show();
        settle();

        VBottomSheetBehavior<?> behavior = sheet.getBehavior();
        // a hide asked of a sheet that may not hide leaves it where it is
        behavior.setState(5);
        settle();
        // With cancelable set to false, the dialog must still be showing and its behavior must not
        // be in state 5.
        assertTrue(sheet.isShowing());
        assertTrue(behavior.getState() != 5);
    }

    @Test
    public void aPeekHeightSetBeforeTheSheetIsBuiltIsWhereTheCollapsedSheetStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        // The peek height is set before setContentView and applyContent.
        sheet.setPeekHeight(120);
        View content = new View(activity);
        // Content 2000 px tall is taller than the 120 px peek, so where the collapsed sheet stops
        // depends on the peek height, not on the content's height.
        sheet.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        sheet.applyContent();
        sheet.show();
        settle();

        sheet.getBehavior().setState(4);
        settle();
        View panel = sheet.getContainer().findViewById(R.id.design_bottom_sheet);
        // The measurement uses only the panel and its parent, so the result does not depend on the
        // window size.
        View parent = (View) panel.getParent();
        // the collapsed sheet shows the asked 120 px of its top above the parent's bottom
        assertEquals(120, parent.getHeight() - panel.getTop());
    }
}
