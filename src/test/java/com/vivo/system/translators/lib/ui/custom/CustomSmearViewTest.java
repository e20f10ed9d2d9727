/*
 * Tests the undo and clear stack of the smear view. A 200x200 view gets a blank bitmap and is
 * measured and laid out. Each gesture goes through handleTouch as a down-move-up triple. The
 * listener's reported stroke counts are collected in order, and the last one is the current count.
 */
package com.vivo.system.translators.lib.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The partial-translation smear: each finger stroke over the picture is one stroke the user can
 * undo or clear, and the listener hears the stroke count.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomSmearViewTest {
    private CustomSmearView view;
    private final List<Integer> counts = new ArrayList<>();

    @Before
    public void setUp() {
        view = new CustomSmearView(RuntimeEnvironment.getApplication());
        // Each count the view reports is added here; tests read only the last entry.
        view.setCallBackListener(counts::add);
        view.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
    }

    /**
     * One stroke is a single down, move and up, 10 ms apart, ending where the move ended.
     */
    private void stroke(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.handleTouch(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.handleTouch(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void strokesCountUpAndUndoAndClearTakeThemBack() {
        stroke(20, 20, 120, 120);
        stroke(40, 150, 160, 150);
        // Two separate strokes give a count of 2, not a count per touch event.
        assertEquals(Integer.valueOf(2), counts.get(counts.size() - 1));
        assertNotNull(view.getBitmap());

        // Undo removes only the most recent stroke, so 2 becomes 1.
        view.undo();
        assertEquals(Integer.valueOf(1), counts.get(counts.size() - 1));

        view.clear();
        assertEquals(Integer.valueOf(0), counts.get(counts.size() - 1));
        // nothing left to take back
        view.undo();
        assertEquals(Integer.valueOf(0), counts.get(counts.size() - 1));
    }
}
