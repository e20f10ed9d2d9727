/*
 * Robolectric tests for the load-more side of the nested refresh layout. They skip real touch
 * input and call the layout's nested-scroll parent methods directly, as if a scrolling child had
 * run past its end. open() builds the tree: the layout, a NestedScrollView as content, and a 100
 * px footer pinned to the bottom. The footer and listener put their calls into fields, so tests
 * check counts and call order. Each test must call open() before dragging, and close() tears the
 * activity down afterwards.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollRefreshLoadMoreLayoutTest {
    private ActivityController<Activity> controller;
    private NestedScrollRefreshLoadMoreLayout layout;
    private NestedScrollView content;
    /**
     * Holds the footer callbacks in the order they fire. JUnit makes a new instance for each test,
     * so the list starts empty every time.
     */
    private final List<String> footerCalls = new ArrayList<>();
    /**
     * Counts the times the layout's load-more listener fires.
     */
    private int loads;

    private void open() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        layout = new NestedScrollRefreshLoadMoreLayout(activity);
        content = new NestedScrollView(activity);
        layout.addView(content);
        LoadMoreFooterLayoutAdapter footer = new LoadMoreFooterLayoutAdapter(activity) {
            @Override
            public void onLoadMore() {
                footerCalls.add("load");
            }

            @Override
            public void onLoadMoreComplete() {
                footerCalls.add("complete");
            }

            @Override
            public void onReset() {
                footerCalls.add("reset");
            }
        };
        // This 100 px height is the resting offset that the first test expects while a load runs.
        layout.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100, Gravity.BOTTOM));
        layout.setOnLoadMoreListener(() -> loads++);
        activity.setContentView(layout);
        // Measuring and laying out by hand at 480x900 gives the children real sizes before any
        // drag is fed in.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 900);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Drags the content up past its end by dy px of finger movement and lets go. */
    private void dragUpAndRelease(int dy) {
        layout.onNestedScrollAccepted(content, content, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        // The dy goes in the unconsumed-y slot, so the layout sees the whole movement as
        // overscroll the content could not use.
        layout.onNestedScroll(content, 0, 0, 0, dy, ViewCompat.TYPE_TOUCH, new int[2]);
        layout.onStopNestedScroll(content, ViewCompat.TYPE_TOUCH);
        // Lets the release animation and posted work run to the end before the caller makes its
        // assertions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aPullPastTheFooterLoadsAndHoldsTheFooterUntilTheCallerEndsIt() {
        open();
        dragUpAndRelease(400);
        assertEquals(1, loads);
        // The layout stays in LOADING until the caller ends the load; releasing the finger alone
        // does not end it.
        assertEquals(NestedScrollRefreshLoadMoreLayout.STATUS_LOADING, layout.getStatus());
        // the content rests pulled up by the footer's height while loading
        assertEquals(-100f, content.getTranslationY(), 0.01f);

        // Ends the load. Idling again lets the content slide back to zero before the checks.
        layout.setLoadingMore(false, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, content.getTranslationY(), 0.01f);
        assertEquals(NestedScrollRefreshLoadMoreLayout.STATUS_IDLE, layout.getStatus());
        // The footer hears load, complete and reset, each once and in that order.
        assertEquals(List.of("load", "complete", "reset"), footerCalls);
    }

    @Test
    public void aShortPullOrADisabledLayoutDoesNotLoad() {
        open();
        // A pull of 100 px, which is the footer's own height, is not enough to trigger a load, and
        // the content springs back.
        dragUpAndRelease(100);
        assertEquals(0, loads);
        assertEquals(0f, content.getTranslationY(), 0.01f);

        // With load-more turned off, the same 400 px pull that loads in the first test does
        // nothing.
        layout.setLoadMoreEnable(false);
        dragUpAndRelease(400);
        assertEquals(0, loads);
        assertEquals(NestedScrollRefreshLoadMoreLayout.STATUS_IDLE, layout.getStatus());
        // ending a load that never started changes nothing
        layout.setLoadingMore(false, 1);
        assertEquals(NestedScrollRefreshLoadMoreLayout.STATUS_IDLE, layout.getStatus());
    }
}
