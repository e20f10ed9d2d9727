/*
 * Measures a VButtonBarLayout holding two buttons, each 600 px wide, at different widths. The
 * checks are that it stacks vertically when the buttons do not fit, returns to a horizontal row
 * when they do, and stays horizontal once stacking is disallowed. The activity created by open is
 * taken through pause, stop and destroy after each test.
 */
package com.minelin.funtouchui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VButtonBarLayoutTest {
    private ActivityController<Activity> controller;

    private Activity open() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }


    /**
     * Exact width and unspecified height, so only the width decides whether the buttons fit side
     * by side.
     */
    private static void measure(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void dialogButtonsStackWhenTheyDoNotFitAndGoBackToARowWhenWider() {
        Activity activity = open();
        VButtonBarLayout bar = new VButtonBarLayout(activity, null);
        Button cancel = new Button(activity);
        cancel.setText("Cancel");
        Button ok = new Button(activity);
        ok.setText("Download the offline package now");
        bar.addView(cancel, new LinearLayout.LayoutParams(600, 100));
        bar.addView(ok, new LinearLayout.LayoutParams(600, 100));

        // Two 600 px buttons need 1200 px in a row, more than 800, so the bar stacks.
        measure(bar, 800);
        assertEquals(LinearLayout.VERTICAL, bar.getOrientation());
        // stacked: the last button is brought to the front (the order is reversed)
        assertEquals(ok, bar.getChildAt(0));

        // At 1400 px the 1200 px row fits again.
        measure(bar, 1400);
        assertEquals(LinearLayout.HORIZONTAL, bar.getOrientation());

        // With stacking turned off, the same 800 px that stacked before keeps the row.
        bar.setAllowStacking(false);
        measure(bar, 800);
        assertEquals(LinearLayout.HORIZONTAL, bar.getOrientation());
    }
}
