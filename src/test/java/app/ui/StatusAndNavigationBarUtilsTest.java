/*
 * Checks edge-to-edge layout on an API 29 device. With the navigation gesture setting at 0,
 * enableEdgeToEdgeAvoidCamera must pad the content view's bottom by exactly the framework
 * navigation bar height. The padding must stay at that value across several inset dispatches, not
 * grow with each one.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Edge to edge before API 30: the content view keeps clear of the navigation bar however often insets come. */
@RunWith(RobolectricTestRunner.class)
public class StatusAndNavigationBarUtilsTest {

    @Test
    public void belowApi30TheBottomPaddingStaysTheNavigationBarHeightWhenInsetsComeAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores 0 under navigation_gesture_on before the utility runs; the expected padding is
        // measured for this state.
        Settings.Secure.putInt(activity.getContentResolver(), "navigation_gesture_on", 0);
        int navigationBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        // Guards against a zero height, which would let the final check pass even if no padding
        // were applied.
        assertTrue(navigationBar > 0);
        View content = activity.findViewById(android.R.id.content);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten by reflection to take the pre-API-30 path; the finally block
        // restores it so other tests in the same process see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            StatusAndNavigationBarUtils.INSTANCE.enableEdgeToEdgeAvoidCamera(activity, false);
            // a rotation, then the keyboard shown and hidden
            for (int dispatch = 0; dispatch < 3; dispatch++) {
                // Each dispatch passes empty insets, and the padding must come out the same after
                // every one instead of adding the bar height again.
                content.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(navigationBar, content.getPaddingBottom());
    }
}
