/*
 * Tests a drag-selection touch listener on a RecyclerView of 300 rows, each a
 * SlipCheckableListItem 40 px high. Events go straight to the listener's intercept and touch
 * callbacks at x = 10. A Recorder keeps the last single-item report and the widest range reported
 * as selected. The tests cover a tap that selects one row, and drags that go past the bottom or
 * the top of the list. For those drags the main looper is advanced in 16 ms steps, so the
 * listener's auto-scroll can run and extend the selection.
 */
package com.torviria.widget.sideslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A drag along the rows' edge selects a range; held past the list's end it scrolls and keeps selecting. */
@RunWith(RobolectricTestRunner.class)
public class DragSelectTouchListenerTest {

    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With the list at its top, a y coordinate maps to row y / 40: y 60 is row 1, y 100 is
            // row 2.
            View row = new SlipCheckableListItem(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 300;
        }
    }

    /** Keeps the lowest and highest rows reported as selected. */
    private static class Recorder implements DragSelectTouchListener.DragSelectListener {
        /**
         * -1 marks "nothing reported yet" for each index field.
         */
        int first = -1;
        int last = -1;
        int single = -1;
        boolean singleSelected;

        @Override
        public void onItemSelected(int index, boolean selected) {
            single = index;
            singleSelected = selected;
        }

        @Override
        public void onItemRangeSelected(int start, int end, boolean selected) {
            // Deselected ranges are skipped, so first can only go down and last can only go up.
            if (selected) {
                first = first == -1 ? start : Math.min(first, start);
                last = Math.max(last, end);
            }
        }

        @Override
        public void onSelectionReset(int currentSelectedIndex) {
        }
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RowAdapter());
        activity.setContentView(list);
        // Runs the main looper's pending work so the list has laid out its rows before the first
        // event.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Mimics RecyclerView's dispatch. A down goes only to onInterceptTouchEvent. Any other event
     * reaches onTouchEvent only when the intercept returns true.
     */
    private static void send(DragSelectTouchListener listener, RecyclerView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event uses the same time for down and event time, at x = 10.
        MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
        if (!listener.onInterceptTouchEvent(list, e) && action != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            listener.onTouchEvent(list, e);
        }
    }

    private static void scrollFor(long millis) {
        // Steps 16 ms at a time, about one frame each, so scroll callbacks reposted by the
        // listener run in turn; 500 ms takes 32 steps.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void aTapOnTheEdgeOfAnUncheckedRowSelectsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = list(activity);
        DragSelectTouchListener listener = new DragSelectTouchListener();
        listener.setDragEnabled(true);
        Recorder recorder = new Recorder();
        listener.setListener(recorder);

        send(listener, list, MotionEvent.ACTION_DOWN, 60);
        send(listener, list, MotionEvent.ACTION_UP, 60);
        // A down and an up at y 60 report row 1 through onItemSelected, and report it as selected.
        assertEquals(1, recorder.single);
        assertTrue(recorder.singleSelected);
    }

    @Test
    public void heldBelowTheLastRowTheSelectionFollowsTheListDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = list(activity);
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        DragSelectTouchListener listener = new DragSelectTouchListener();
        listener.setDragEnabled(true);
        Recorder recorder = new Recorder();
        listener.setListener(recorder);

        // The down at y 20 is on row 0, and the moves to y 100 reach row 2, so the range ends at
        // 2.
        send(listener, list, MotionEvent.ACTION_DOWN, 20);
        send(listener, list, MotionEvent.ACTION_MOVE, 100);
        send(listener, list, MotionEvent.ACTION_MOVE, 100);
        assertEquals(2, recorder.last);

        // the finger goes below the list: it scrolls down, and the selection runs to the last row shown
        send(listener, list, MotionEvent.ACTION_MOVE, list.getHeight() + 100);
        // The list moves and the selection grows only as looper time is advanced.
        scrollFor(500);
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        // After scrolling, the range must end exactly at the last visible row.
        assertEquals(lm.findLastVisibleItemPosition(), recorder.last);
        send(listener, list, MotionEvent.ACTION_UP, list.getHeight() + 100);
    }

    @Test
    public void heldAboveTheFirstRowTheSelectionFollowsTheListUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = list(activity);
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        // Starting with row 150 at the top leaves room to scroll up; idling lets that scroll take
        // effect before any touch.
        lm.scrollToPositionWithOffset(150, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DragSelectTouchListener listener = new DragSelectTouchListener();
        listener.setDragEnabled(true);
        Recorder recorder = new Recorder();
        listener.setListener(recorder);

        // a drag from the fourth row shown up to the second selects rows 151 to 153
        send(listener, list, MotionEvent.ACTION_DOWN, 140);
        // y 100 is row 152 on the way up to row 151 at y 60.
        send(listener, list, MotionEvent.ACTION_MOVE, 100);
        send(listener, list, MotionEvent.ACTION_MOVE, 60);
        assertEquals(151, recorder.first);

        // the finger goes above the list: it scrolls up, and the selection runs to the first row shown
        send(listener, list, MotionEvent.ACTION_MOVE, -100);
        scrollFor(500);
        // The list must have moved above row 150, and the range must start at the first visible
        // row.
        assertTrue(lm.findFirstVisibleItemPosition() < 150);
        assertEquals(lm.findFirstVisibleItemPosition(), recorder.first);
        send(listener, list, MotionEvent.ACTION_UP, -100);
    }
}
