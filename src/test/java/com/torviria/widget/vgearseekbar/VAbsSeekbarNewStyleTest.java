/*
 * Builds a VAbsSeekbarNewStyle with the Level style, a max of 100 and five ticks, and lays it out
 * 1000 px wide. It checks that one right-arrow key press followed by a second of looper time lands
 * the progress on 25, the next tick after 0.
 */
package com.torviria.widget.vgearseekbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VAbsSeekbarNewStyleTest {

    @Test
    public void anArrowKeyMovesTheThumbToTheNextTick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VAbsSeekbarNewStyle bar = new VAbsSeekbarNewStyle(activity, null, 0, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
        activity.setContentView(bar);
        bar.setMax(100);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 1000, bar.getMeasuredHeight());
        // ticks at 0, 25, 50, 75 and 100
        bar.setTickCount(5);

        // onKeyDown is called directly rather than dispatched. The second of idle time lets any
        // posted or animated move finish before the progress is read.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25, bar.getProgress());
    }
}
