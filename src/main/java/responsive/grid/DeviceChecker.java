package responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * What kind of device and window the app runs in, read from the configuration: a smallest width
 * of 600dp or more is a large-screen device (pad), the only kind that uses the column grid;
 * a desk UI mode is the PC (desktop) mode; a density other than the stable one is a custom density.
 */
public final class DeviceChecker {

    /** Window width thresholds in dp. */
    public static final class Thresholds {
        public static final int WIDTH_SMALL = 200;
        public static final int WIDTH_MEDIUM = 524;
        public static final int WIDTH_LARGE = 920;
        public static final int LARGE_SCREEN_SMALLEST_WIDTH = 600;
        public static final int COMPACT_HEIGHT = 480;

        private Thresholds() {
        }
    }

    private DeviceChecker() {
    }

    private static Configuration config(Context context) {
        return context.getResources().getConfiguration();
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Pads and other large-screen devices: smallest width of 600dp or more. */
    public static boolean isLargeScreenDevice(Context context) {
        return config(context).smallestScreenWidthDp >= Thresholds.LARGE_SCREEN_SMALLEST_WIDTH;
    }

    public static boolean isLargeScreen(Context context) {
        return isLargeScreenDevice(context);
    }

    public static boolean isPad(Context context) {
        return isLargeScreenDevice(context);
    }

    public static boolean isTablet(Context context) {
        return isLargeScreenDevice(context);
    }

    /** Nothing in the configuration tells a foldable from a phone: false. */
    public static boolean isFoldable(Context context) {
        return false;
    }

    public static boolean isFoldableDevice(Context context) {
        return isFoldable(context);
    }

    public static boolean isFlipScreen(Context context) {
        return false;
    }

    /** The column grid is used on large-screen devices only. */
    public static boolean checkGridSupport(Context context) {
        return isLargeScreenDevice(context);
    }

    public static boolean isSupportFeature(Context context) {
        return checkGridSupport(context);
    }

    public static boolean isPcMode(Context context) {
        return (config(context).uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
    }

    public static boolean isCustomDesktopMode(Context context) {
        return isPcMode(context);
    }

    /** Desktop windows keep their own window setup. */
    public static boolean isExcluded(Context context) {
        return isPcMode(context);
    }

    /** The user changed the display size: the density differs from the device's stable one. */
    public static boolean isCustomDensity(Context context) {
        return getDpi(context) != DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /** A window less than 480dp high, e.g. a phone in landscape. */
    public static boolean isCompactScreen(Context context) {
        return config(context).screenHeightDp < Thresholds.COMPACT_HEIGHT;
    }

    public static int getDeviceType(Context context) {
        return isLargeScreenDevice(context) ? GridEvent.DEVICE_PAD : GridEvent.DEVICE_PHONE;
    }

    /**
     * The side indents in dp of a state's grid, {plain, card style}: its margin and card margin.
     */
    public static int[] getColumnIndents(GridEvent state, Context context, Display display, int width, int reason) {
        GridLayoutInfo info = state != null ? state.getLayoutInfo() : null;
        if (info == null) {
            int w = width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
            info = GridLayoutInfo.forWindowWidth(w);
        }
        return new int[]{info.getMargin(), info.getCardMargin()};
    }

    /**
     * {fewest, most} columns an auto-fit layout may take at a width in px: one column, up to the
     * total columns of the width's grid.
     */
    public static int[] calculateColumnLayout(GridEvent state, Context context, Display display, int widthPx,
                                              int gridMargin) {
        if (widthPx <= 0) {
            return null;
        }
        GridLayoutInfo info = GridLayoutInfo.forWindowWidth(widthPx);
        return new int[]{1, info.getTotalColumnCount()};
    }

    static boolean isInMultiWindow(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }
}
