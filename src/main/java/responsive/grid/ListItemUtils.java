/*
 * Builds a GridEvent that describes a context's current window and sorts window status values into
 * kinds. getResponsiveState reads the configuration, display metrics and display. It asks
 * DeviceChecker for the device type and whether the context is in multi-window mode. The window's
 * pixel width picks the GridLayoutInfo, and the pixel height is set on the event afterwards. The
 * static classifiers work only on int status values that are passed in, so they can run without a
 * context.
 */
package responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

/**
 * Builds the responsive state (GridEvent) of a context and reads its window status values.
 */
public final class ListItemUtils {
    /** getWindowType results */
    public static final int WINDOW_TYPE_FULL = 1;
    public static final int WINDOW_TYPE_SPLIT = 2;
    public static final int WINDOW_TYPE_FREEFORM = 4;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private ListItemUtils() {
    }

    /**
     * Each call reads the current configuration afresh and returns a new event, so a caller must
     * call again after a configuration change to see it.
     */
    public static GridEvent getResponsiveState(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Any value other than landscape counts as portrait, including an undefined orientation.
        int orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        int windowStatus;
        // Multi-window mode is always reported as a half split; the small and large split statuses
        // are never produced here.
        if (DeviceChecker.isInMultiWindow(context)) {
            windowStatus = landscape ? GridEvent.WINDOW_LANDSCAPE_SPLIT_HALF : GridEvent.WINDOW_PORTRAIT_SPLIT_HALF;
        } else {
            windowStatus = landscape ? GridEvent.WINDOW_LANDSCAPE : GridEvent.WINDOW_PORTRAIT;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // screenWidthDp is 0 when undefined, and the width then falls back to display metrics; for
        // example, 411 dp at density 2.625 gives 1078.875, which rounds to 1079 px.
        int widthPx = config.screenWidthDp > 0 ? Math.round(config.screenWidthDp * density)
                : context.getResources().getDisplayMetrics().widthPixels;
        GridEvent event = new GridEvent(DeviceChecker.getDeviceType(context), windowStatus, orientation,
                GridLayoutInfo.forWindowWidth(widthPx), getDisplay(context));
        // The height uses the same dp-to-pixel conversion and the same fallback as the width.
        event.setWindowHeight(config.screenHeightDp > 0 ? Math.round(config.screenHeightDp * density)
                : context.getResources().getDisplayMetrics().heightPixels);
        return event;
    }

    /**
     * This is the same as getResponsiveState.
     */
    public static GridEvent getConfig(Context context) {
        return getResponsiveState(context);
    }

    /**
     * This is the same as getResponsiveState.
     */
    public static GridEvent obtainGridEvent(Context context) {
        return getResponsiveState(context);
    }

    /**
     * An activity gives the display its window is on, and any other context gets the default
     * display; the result is null when there is no display service.
     */
    private static Display getDisplay(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).getWindowManager().getDefaultDisplay();
        }
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
    }

    /**
     * This is true when any one of the six portrait or landscape split bits is set.
     */
    public static boolean isSplitState(int windowStatus) {
        return (windowStatus & (GridEvent.WINDOW_PORTRAIT_SPLIT_SMALL | GridEvent.WINDOW_PORTRAIT_SPLIT_HALF
                | GridEvent.WINDOW_PORTRAIT_SPLIT_LARGE | GridEvent.WINDOW_LANDSCAPE_SPLIT_SMALL
                | GridEvent.WINDOW_LANDSCAPE_SPLIT_HALF | GridEvent.WINDOW_LANDSCAPE_SPLIT_LARGE)) != 0;
    }

    public static boolean isMultiWindow(int windowStatus) {
        return isSplitState(windowStatus);
    }

    /** Split and free windows are left out of full-screen-only layouts. */
    public static boolean isExcluded(int windowStatus) {
        // Freeform is matched by equality, so a status that mixes freeform with other non-split
        // bits is not excluded.
        return isSplitState(windowStatus) || windowStatus == GridEvent.WINDOW_FREEFORM;
    }

    public static int getWindowType(int windowStatus) {
        if (isSplitState(windowStatus)) {
            return WINDOW_TYPE_SPLIT;
        }
        // Split is tested first, so a status that carries split bits is split even if it also has
        // other bits.
        return windowStatus == GridEvent.WINDOW_FREEFORM ? WINDOW_TYPE_FREEFORM : WINDOW_TYPE_FULL;
    }

    /** The orientation (Configuration.ORIENTATION_*) that a state's screen status holds. */
    public static int getOrientation(int screenState) {
        // Only an exact match with the landscape constant gives landscape.
        return screenState == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    public static int resolveMode(int status) {
        return getOrientation(status);
    }

    /**
     * The generation of the system's window insets handling: 8 from Android 15 on (edge-to-edge
     * is enforced), 4 before.
     */
    public static int getOsGeneration(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? 8 : 4;
    }
}
