/*
 * Checks NestedScrollLayout's overscroll by calling the nested-scroll methods directly, as its
 * NestedScrollView child would. A listener records the start, stop and reset calls and every
 * offset. A first unconsumed downward drag of 100 px moves the child by 50 px, and a second moves
 * it by more than 0 but less than 50 more. After the stop and one second of main-looper time, the
 * child must be back at 0, the last offset must be 0, and the calls must be exactly start, stop
 * and reset.
 */
package com.vivo.springkit.nestedScroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollLayoutTest {
    private ActivityController<Activity> controller;

    /**
     * Keeps the controller so that close() can take the activity through pause, stop and destroy
     * after each test.
     */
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


    @Test
    public void aDragPastTheTopPullsTheContentWithResistanceAndItSpringsBackOnRelease() {
        Activity activity = open();
        NestedScrollLayout layout = new NestedScrollLayout(activity);
        NestedScrollView content = new NestedScrollView(activity);
        layout.addView(content);
        activity.setContentView(layout);
        // Measures and lays out at 480×900 explicitly so the layout has a size before the scroll
        // calls arrive.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 900);

        List<String> calls = new ArrayList<>();
        List<Float> pulls = new ArrayList<>();
        layout.setNestedListener(new NestedListenerAdapter() {
            @Override
            public void onScrollStart() {
                calls.add("start");
            }

            @Override
            public void onOffsetChanged(float offset) {
                pulls.add(offset);
            }

            @Override
            public void onScrollStop() {
                calls.add("stop");
            }

            @Override
            public void onReset() {
                calls.add("reset");
            }
        });

        assertTrue(layout.onStartNestedScroll(content, content, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        layout.onNestedScrollAccepted(content, content, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        // the content is at its top: a 100px drag down is left over and pulls the layout's content
        layout.onNestedScroll(content, 0, 0, 0, -100, ViewCompat.TYPE_TOUCH, new int[2]);
        assertEquals(50f, content.getTranslationY(), 0.01f);
        layout.onNestedScroll(content, 0, 0, 0, -100, ViewCompat.TYPE_TOUCH, new int[2]);
        // This is the increase from the second drag; for example, a move from 50 to 85 gives 35,
        // which passes as more than 0 and less than 50.
        float second = content.getTranslationY() - 50f;
        assertTrue("the pull gets harder: " + second, second > 0f && second < 50f);

        layout.onStopNestedScroll(content, ViewCompat.TYPE_TOUCH);
        // Advances the main looper by one second so the spring-back can run to its end.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0f, content.getTranslationY(), 0.01f);
        assertEquals(0f, pulls.get(pulls.size() - 1), 0.01f);
        assertEquals(List.of("start", "stop", "reset"), calls);
    }
}
