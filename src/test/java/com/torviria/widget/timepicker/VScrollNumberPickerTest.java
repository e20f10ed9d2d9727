/*
 * Exercises VScrollNumberPicker with a four-entry list. It selects by position and by value, then
 * measures the picker, lays it out and draws it into a 400x600 bitmap. A second test steps one
 * item after scrolling was stopped, while fake time advances on the main looper.
 */
package com.torviria.widget.timepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VScrollNumberPickerTest {

    @Test
    public void thePickerSelectsByPositionOrByNameAndDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VScrollNumberPicker picker = new VScrollNumberPicker(activity);
        activity.setContentView(picker);
        picker.setData(Arrays.asList("10", "20", "30", "40"));

        // Position 9 is past the last index of the four items, and the picker reports 3, so an
        // out-of-range position ends on the last entry.
        picker.setSelectedItemPosition(9);
        assertEquals(3, picker.getSelectedItemPosition());
        picker.setScrollItemPositionByRange("20");
        assertEquals(1, picker.getCurrentItemPosition());
        // A value not in the list moves the current position to 3, the last index, rather than
        // keeping 1 from the "20" lookup.
        picker.setScrollItemPositionByRange("unknown");
        assertEquals(3, picker.getCurrentItemPosition());

        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 400, 600);
        // The draw has no assertion; it passes as long as measuring, layout and drawing finish
        // without throwing.
        picker.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aStepAfterStopScrollStillMovesTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VScrollNumberPicker picker = new VScrollNumberPicker(activity);
        activity.setContentView(picker);
        picker.setData(Arrays.asList("10", "20", "30", "40"));
        ShadowLooper.idleMainLooper();

        picker.stopScroll();
        picker.scrollByStep(true, 1);
        // Sixty rounds of 20 ms give 1.2 s of looper time for the step's scroll to settle before
        // the position is read.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(1, picker.getCurrentItemPosition());
    }
}
