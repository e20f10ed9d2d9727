/*
 * Puts a 40 by 40 image view in a frame layout as the activity's content and registers it as a
 * hover target under that parent. It then sends hover enter and exit events and checks the view's
 * scale. After the parent's targets are cleared, another hover must leave the scale untouched.
 */
package com.vivo.widget.hover;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.widget.hover.scene.SingleScene;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HoverEffectTest {

    /**
     * The event at (5, 5) falls inside the 40 by 40 view. It is recycled after dispatch, and the
     * main looper is idled for one second so posted work finishes before the scale is read.
     */
    private static void hover(ImageView view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5f, 5f, 0);
        view.dispatchGenericMotionEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aTargetLiftsWhileHoveredAndAClearedParentNoLongerReacts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ImageView back = new ImageView(activity);
        parent.addView(back, 40, 40);
        activity.setContentView(parent);
        HoverEffect effect = new HoverEffect(parent);
        // The target is registered under the same parent later passed to getTargets, which
        // therefore holds exactly one entry.
        effect.addHoverTarget(back, new SingleScene(), 10, 10, 8);
        assertEquals(1, effect.getTargets(parent).size());

        hover(back, MotionEvent.ACTION_HOVER_ENTER);
        // While hovered the view scales to 1.08, and on exit it returns to 1.
        assertEquals(1.08f, back.getScaleX(), 0.001f);
        hover(back, MotionEvent.ACTION_HOVER_EXIT);
        assertEquals(1f, back.getScaleX(), 0.001f);

        effect.clearTargetsByParent(parent);
        assertEquals(0, effect.getTargets(parent).size());
        // With the target cleared, a new hover enter must leave the scale at 1.
        hover(back, MotionEvent.ACTION_HOVER_ENTER);
        assertEquals(1f, back.getScaleX(), 0.001f);
    }
}
