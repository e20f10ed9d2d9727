/*
 * Drives the conversation screen's record button and its pull-up layout with touch events built in
 * code, then checks which callbacks fire and whether load-more is left enabled. The first test
 * runs two presses on one button and records its listener calls as short strings. The second test
 * wraps an empty list in the layout and sends one press before disabling load-more and one after.
 * Each test builds its own activity.
 */
package com.vivo.translator.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.translate.FlagListener;

/** The conversation screen's record button (slide up to cancel) and its pull-up layout (load-more only at the list's end). */
@RunWith(RobolectricTestRunner.class)
public class ConversationControlsTest {

    /**
     * Down time and event time are both the current uptime, x is fixed at 10 and meta state is 0,
     * so only the action and the vertical position vary between events.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10f, y, 0);
    }

    @Test
    public void slidingFarAboveTheRecordButtonCancelsAndComingBackKeepsTheRecording() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvRecordButton button = new ConvRecordButton(activity);
        List<String> heard = new ArrayList<>();
        // Each listener call is stored as a tagged string, so the assertion at the end checks both
        // the order and the values. Going by that assertion, "slid" entries follow the finger
        // leaving or returning to the button, and "up" entries come when a press ends.
        button.setLongPressRecordCallback(new FlagListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                heard.add("slid:" + enabled);
            }

            @Override
            public void onBufferingChanged(boolean isBuffering) {
                heard.add("up:" + isBuffering);
            }
        });
        button.onTouchEvent(event(MotionEvent.ACTION_DOWN, 20f));
        button.onTouchEvent(event(MotionEvent.ACTION_MOVE, -150f));
        // Moving from -150 to -80 adds no entry: the finger is still above the button, and the
        // expected list shows only changes in the slid-out state being reported.
        button.onTouchEvent(event(MotionEvent.ACTION_MOVE, -80f));
        button.onTouchEvent(event(MotionEvent.ACTION_UP, -80f));
        // a new press starts not slid out; a move back onto the button clears it
        button.onTouchEvent(event(MotionEvent.ACTION_DOWN, 20f));
        button.onTouchEvent(event(MotionEvent.ACTION_MOVE, -150f));
        button.onTouchEvent(event(MotionEvent.ACTION_MOVE, 60f));
        button.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 60f));
        // Trace: the first press gives slid:true at -150, nothing at -80, and up:true when
        // released while still out. The second press gives slid:true at -150, then slid:false at
        // 60, then up:false at the cancel because it ends back on the button.
        assertEquals(List.of("slid:true", "up:true", "slid:true", "slid:false", "up:false"), heard);
    }

    @Test
    public void loadMoreIsArmedOnPressOnlyWhenEnabledAndTheListIsAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollRefreshWeatherLayout layout = new NestedScrollRefreshWeatherLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setId(R.id.list_conv);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list);
        // A view built in code never gets onFinishInflate, so it is called by hand after the list
        // with id list_conv has been added.
        layout.onFinishInflate();

        // The list has no adapter, so it has no items and cannot scroll further; a press on it
        // leaves load-more enabled.
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10f));
        assertTrue(layout.isLoadMoreEnable());
        layout.setEnableLoadMore(false);
        // With load-more switched off, a fresh press must not turn it back on.
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10f));
        assertFalse(layout.isLoadMoreEnable());
    }
}
