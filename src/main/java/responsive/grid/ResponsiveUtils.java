package responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Checks the grid delegate (VGridDelegate) makes before indenting a view.
 */
public final class ResponsiveUtils {
    private static volatile boolean layoutGridDelegate = true;

    private ResponsiveUtils() {
    }

    /** Whether grid delegates indent their views at all; on unless turned off process-wide. */
    public static boolean isLayoutGridDelegate() {
        return layoutGridDelegate;
    }

    public static void setLayoutGridDelegate(boolean enabled) {
        layoutGridDelegate = enabled;
    }

    /** Whether the context's activity shares the screen (split screen or another multi-window mode). */
    public static boolean isInSplitScreen(Context context) {
        Activity activity = activityOf(context);
        return activity != null && activity.isInMultiWindowMode();
    }

    public static boolean isFoldable(Context context) {
        return DeviceChecker.isFoldable(context);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
