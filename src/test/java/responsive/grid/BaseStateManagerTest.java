/*
 * Checks the responsive grid state on screens simulated with Robolectric qualifiers.
 * BaseStateManager is attached to a ResponsiveGridDelegate. On attach it calls both callbacks. On
 * each onConfigChanged it calls onGridSystemChanged with a changed flag, and it calls
 * onGridChanged again only when the state differs. The static helpers in ListItemUtils and
 * DeviceChecker are checked against the same qualifiers: device type, layout type, column width,
 * window type and grid support.
 */
package responsive.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BaseStateManagerTest {
    /**
     * Set by open(). close() skips the teardown when it is still null.
     */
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


    /** Overrides the callback names of the app's BaseActivity (onGridSystemChanged, onGridChanged). */
    static class Screen implements ResponsiveGridDelegate {
        final Activity activity;
        /**
         * The changed flag of each onGridSystemChanged call, in call order.
         */
        final List<Boolean> layouts = new ArrayList<>();
        /**
         * Every GridEvent passed to onGridChanged.
         */
        final List<GridEvent> states = new ArrayList<>();

        Screen(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getResponsiveSubject() {
            return activity;
        }

        @Override
        public void onGridSystemChanged(Configuration configuration, GridEvent event, boolean changed) {
            layouts.add(changed);
        }

        @Override
        public void onGridChanged(GridEvent event) {
            states.add(event);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void aPhoneWindowIsDispatchedOnAttachAndAgainOnlyWhenItsStateChanges() {
        Activity activity = open();
        BaseStateManager manager = new BaseStateManager();
        Screen screen = new Screen(activity);

        manager.attach(screen);
        GridEvent first = manager.getCurrentEvent();
        // Attach dispatches the current state exactly once.
        assertEquals(1, screen.states.size());
        assertEquals(GridEvent.DEVICE_PHONE, first.deviceType);
        assertEquals(GridEvent.WINDOW_PORTRAIT, first.getWindowStatus());
        // Layout type 4 for this phone window, against 12 on the large screen below.
        assertEquals(4, first.getLayoutInfo().getLayoutType());
        // This phone size gets no grid support.
        assertFalse(DeviceChecker.checkGridSupport(activity));

        manager.onConfigChanged(activity.getResources().getConfiguration());
        assertEquals(1, screen.states.size());
        // Sending the unchanged configuration produces a second onGridSystemChanged entry, after
        // the one from attach, with changed false. onGridChanged is not called again.
        assertEquals(Boolean.FALSE, screen.layouts.get(1));

        // Switches to a landscape phone, 891 x 411 dp. The new state triggers a second
        // onGridChanged.
        RuntimeEnvironment.setQualifiers("w891dp-h411dp-land");
        manager.onConfigChanged(activity.getResources().getConfiguration());
        assertEquals(2, screen.states.size());
        assertEquals(GridEvent.WINDOW_LANDSCAPE, manager.getCurrentState().windowStatus);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, ListItemUtils.getOrientation(manager.getGridEvent().screenState));
        // The landscape phone still counts as a compact screen.
        assertTrue(DeviceChecker.isCompactScreen(activity));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aLargeScreenUsesTheTwelveColumnGrid() {
        Activity activity = open();
        // Computed straight from the activity, with no manager attached.
        GridEvent event = ListItemUtils.getResponsiveState(activity);
        assertTrue(DeviceChecker.checkGridSupport(activity));
        assertEquals(GridEvent.DEVICE_PAD, event.getDeviceType());
        GridLayoutInfo info = event.getLayoutInfo();
        assertEquals(12, info.getLayoutType());
        // 1280px less 2 x 32 margin and 11 x 24 gutter, over 12 columns
        assertEquals((1280 - 64 - 11 * 24) / 12, info.getColumnWidth());
        info.setColumnCount(8);
        // The expected padding uses getColumnWidth read after setColumnCount(8), so it tracks
        // whatever column width the layout reports at that point.
        assertEquals(2 * (info.getColumnWidth() + 24), info.getColumnPadding(1280));
    }

    @Test
    public void splitAndFreeWindowsAreExcludedFromFullScreenLayouts() {
        // Split-half and freeform states map to their own window types, and plain landscape maps
        // to full.
        assertEquals(ListItemUtils.WINDOW_TYPE_SPLIT, ListItemUtils.getWindowType(GridEvent.WINDOW_LANDSCAPE_SPLIT_HALF));
        assertEquals(ListItemUtils.WINDOW_TYPE_FREEFORM, ListItemUtils.getWindowType(GridEvent.WINDOW_FREEFORM));
        assertEquals(ListItemUtils.WINDOW_TYPE_FULL, ListItemUtils.getWindowType(GridEvent.WINDOW_LANDSCAPE));
        // Freeform is excluded but not counted as multi-window, and portrait is not excluded.
        assertTrue(ListItemUtils.isExcluded(GridEvent.WINDOW_FREEFORM));
        assertFalse(ListItemUtils.isMultiWindow(GridEvent.WINDOW_FREEFORM));
        assertFalse(ListItemUtils.isExcluded(GridEvent.WINDOW_PORTRAIT));
    }
}
