/*
 * Covers VProgressSeekbarCompat and VProgressSeekbar. A drag across the inner bar sets and reports
 * progress and ends with a stop callback. Reapplying the default state with true leaves the compat
 * as the parent of the bar it returns. A thumb animator frame after repeated releases triggers
 * exactly one thumb layout update. Touches are sent as synthetic MotionEvents at the bar's
 * vertical middle, after a fixed measure and layout 1000 px wide.
 */
package com.torviria.widget.vgearseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The kit's progress seekbar: a drag sets the progress from the touch x across the track and tells the listener. */
@RunWith(RobolectricTestRunner.class)
// its pixel figures are those of the default display (320x470 px, mdpi)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class ProgressSeekbarTest {

    @Test
    public void dragSetsProgressFromTouchXAndReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VProgressSeekbarCompat compat = new VProgressSeekbarCompat(activity);
        // applyDefaultState(false) runs before the compat becomes content. The drag test then
        // expects the bar it returns to be a VProgressSeekbar.
        compat.applyDefaultState(false);
        activity.setContentView(compat);
        compat.setMax(150);
        // One-element arrays let the anonymous listener write values that the test reads after the
        // events.
        final int[] reported = {-1};
        final boolean[] stopped = {false};
        compat.setOnSeekBarChangeListener(new VProgressSeekbarCompat.ProgressChangeListener() {
            public void onStartTouch(VProgressSeekbarCompat seekbar) {
            }

            public void onProgressChanged2(VProgressSeekbarCompat seekbar, int progress, boolean fromUser) {
                reported[0] = progress;
            }

            public void onStopTouch(VProgressSeekbarCompat seekbar) {
                stopped[0] = true;
            }
        });
        // The width is exactly 1000 px, which fixes the track length used in the final figure. The
        // height is left to the bar's own measure, up to 200 px.
        compat.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        compat.layout(0, 0, 1000, compat.getMeasuredHeight());
        ProgressBar bar = compat.getProgressBar();
        assertTrue(bar instanceof VProgressSeekbar);

        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The drag starts at x 500 and moves in ten 25 px steps, 20 ms apart, up to 750. It
        // releases there at 300 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
        for (int i = 1; i <= 10; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 500 + 25 * i, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 750, y, 0));
        // Idling lets any callbacks posted during the release run before the listener values are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // 750 px on a 1000 px bar with 12 px padding each side: (750 - 12) / 976 of 150 = 113.
        assertEquals(113, compat.getProgress());
        assertEquals(113, reported[0]);
        // The release must also have reached onStopTouch.
        assertTrue(stopped[0]);
    }

    /** Applying the state again in the old (compatible) mode shows the system bar, and the compat then acts on it. */
    @Test
    public void reapplyingTheOldModeActsOnTheShownBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VProgressSeekbarCompat compat = new VProgressSeekbarCompat(activity);
        compat.applyDefaultState(false);
        // Calling with true after false covers switching modes on an existing compat, not only the
        // first setup.
        compat.applyDefaultState(true);
        assertSame(compat, compat.getProgressBar().getParent());
    }

    /** Each touch release starts the one thumb animator again; a frame of it updates the thumb once, not once per earlier release. */
    @Test
    public void aThumbAnimationFrameAfterSeveralReleasesUpdatesTheThumbOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] thumbLayouts = {0};
        // The subclass counts calls to updateThumbLayout and still runs the real layout.
        VProgressSeekbar bar = new VProgressSeekbar(activity) {
            @Override
            protected void updateThumbLayout(int w, int h) {
                thumbLayouts[0]++;
                super.updateThumbLayout(w, h);
            }
        };
        activity.setContentView(bar);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 1000, bar.getMeasuredHeight());

        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Three down-up pairs at the same point, each followed by idling, restart the thumb
        // animator three times.
        for (int i = 0; i < 3; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The counter is reset so that only the manual frame below is counted, not layouts caused
        // by the touches.
        thumbLayouts[0] = 0;
        // Setting the fraction on a ValueAnimator notifies its update listeners within this call,
        // so the count can be checked straight away.
        bar.mThumbAnimator.setCurrentFraction(0.5f);
        assertEquals(1, thumbLayouts[0]);
    }
}
