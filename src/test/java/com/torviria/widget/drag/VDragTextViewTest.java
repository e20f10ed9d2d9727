/*
 * Checks a VDragTextView in a window that has the screen to itself: it reports no multi-window and
 * a long click does not start a drag. Its drag shadow measures a card made of the 200x50 view plus
 * the shadow paddings, with the touch point held at the centre.
 */
package com.torviria.widget.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dragsupport.DragShadow;

@RunWith(RobolectricTestRunner.class)
public class VDragTextViewTest {

    @Test
    public void aFullScreenTextDragsNothingAndItsCardIsTheTextWithTheKitsPaddings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDragTextView text = new VDragTextView(activity);
        text.setText("hello");
        text.setClipData(ClipData.newPlainText("hello", "hello"));
        activity.setContentView(text);
        // Laying the view out at 200x50 fixes the size that the card is computed from.
        text.layout(0, 0, 200, 50);

        // the window has the screen to itself and the view drags only between windows
        assertFalse(text.isInMultWindow());
        // The long click reports false, meaning no drag was started.
        assertFalse(text.performLongClick());

        DragShadow shadow = text.getDragShadowBuilder();
        Point size = new Point();
        Point touch = new Point();
        shadow.onProvideShadowMetrics(size, touch);
        android.content.res.Resources res = activity.getResources();
        // The card is the view's size plus the left and right paddings across, and the top and
        // bottom paddings down.
        int cardWidth = 200 + res.getDimensionPixelOffset(R.dimen.torviria_vdrag_text_shadow_paddingleft)
                + res.getDimensionPixelOffset(R.dimen.torviria_vdrag_text_shadow_paddingright);
        int cardHeight = 50 + res.getDimensionPixelOffset(R.dimen.torviria_vdrag_text_shadow_paddingtop)
                + res.getDimensionPixelOffset(R.dimen.torviria_vdrag_text_shadow_paddingbottom);
        // the card plus room for its shadow on each side, held at its centre
        assertEquals(size.x - cardWidth, size.y - cardHeight);
        // Point equality compares both coordinates, and the halves use integer division.
        assertEquals(new Point(size.x / 2, size.y / 2), touch);
    }
}
