/*
 * Shows a VToastWindow from an activity and watches Robolectric's window manager. After half a
 * second exactly one VToastView is attached and carries the text. After three more seconds that
 * same view is no longer attached. The helper keeps only toast views from the window manager's
 * list, so other windows of the activity don't change the counts.
 */
package com.torviria.widget.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The kit toast (as the whole-screen translation's copy toast is made): shown in a window with its text, gone after its time. */
@RunWith(RobolectricTestRunner.class)
public class VToastWindowTest {

    private static List<View> toastViews(ShadowWindowManagerImpl windows) {
        // The filter keeps the views in the order the window manager returns them.
        return windows.getViews().stream().filter(v -> v instanceof VToastView).collect(Collectors.toList());
    }

    @Test
    public void theToastShowsItsTextThenLeavesTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        VToastWindow toast = VToastWindow.makeText(activity, "Copied", 0);
        toast.setAlwaysOnTop(true);
        toast.show();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        List<View> shown = toastViews(windows);
        assertEquals(1, shown.size());
        assertEquals("Copied", ((TextView) ((VToastView) shown.get(0)).getMainTextView()).getText().toString());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The check looks for the exact view seen earlier, so another toast view added in the
        // meantime would not hide a failure to remove this one.
        assertFalse(toastViews(windows).contains(shown.get(0)));
    }
}
