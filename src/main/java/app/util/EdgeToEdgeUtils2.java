/*
 * Adjusts window insets, system-bar colours and content padding so an activity's content is laid
 * out around the status and navigation bars. Both public entry points install a listener on the
 * content view (android.R.id.content), and they skip large screens. applyEdgeToEdge pads with
 * applyInsetPadding and then hides the vertical insets from child views.
 * disableEdgeToNavAndImerNavigation goes through disableEdgeToEdgeSafely and setupEdgeToEdge, on
 * API 35 and above only, to colour the window and pad with applyInsets. Because applyInsets runs
 * on every inset dispatch, it reads the gesture-navigation setting afresh each time.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import responsive.grid.DeviceChecker;

public class EdgeToEdgeUtils2 {

    /**
     * The listener is installed only when enable is true, isOriginOsBelow15 holds, and the screen is
     * not large; otherwise this does nothing.
     */
    public static void applyEdgeToEdge(Activity activity, boolean enable) {
        if (activity == null) {
            return;
        } else if (!isOriginOsBelow15(activity) || !enable) {
        	return;
        }
        if (!DeviceChecker.isLargeScreen(activity)) {
            // Only one inset listener is kept per view, so this replaces any listener set earlier
            // on the content view, including one set by setupEdgeToEdge.
            ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content), (view, windowInsets) -> applyInsetPadding(view, windowInsets));
        }
    }

    private static void disableEdgeToEdgeSafely(Activity activity, boolean forSystemBars, boolean forNavigationBar) {
        try {
            // Below API 35 this does nothing, so the window colours and inset listener are left as
            // they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                setupEdgeToEdge(activity, forSystemBars, forNavigationBar);
            }
        } catch (Exception e) {
            LogUtil2.logError("EdgeToEdgeUtils", "[disableEdgeToEdge] err " + e);
        }
    }

    public static void disableEdgeToNavAndImerNavigation(Activity activity) {
        LogUtil2.logDebug("EdgeToEdgeUtils", "disableEdgeToNavAndImerNavigation");
        // A finishing or null activity is only logged, and its window is not touched.
        if (activity == null || activity.isFinishing()) {
            LogUtil2.logDebug("EdgeToEdgeUtils", "activity is finishing or null");
        } else if (!DeviceChecker.isLargeScreen(activity)) {
            activity.getWindow().getDecorView().setSystemUiVisibility(8208);
            // Passing false, true selects the navigation-bar branch in applyInsets.
            disableEdgeToEdgeSafely(activity, false, true);
        }
    }

    public static boolean isNavGestureEnabled(Context context) {
        boolean isEnabled = false;
        try {
            // getInt without a default throws when the setting is absent. That exception, and one
            // from a null context, is caught below, so the result falls back to false.
            if (Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on") != 0) {isEnabled = true;}
        } catch (Exception e) {
            LogUtil2.logException("EdgeToEdgeUtils", "[isNavGesture] exception ", e);
        }
        LogUtil2.logDebug("EdgeToEdgeUtils", "[isNavGesture] isNavGesture "+isEnabled);
        return isEnabled;
    } // isNavGestureEnabled()
    
    public static boolean isOriginOsBelow15(Context context) {
     // 返回的是一个浮点数，表示 ROM 版本
     // < 15.0f，表示 ROM 版本低于 15
        return com.torviria.core.utils.RomVersionUtils.getMergedRomVersion(context) < 15.0F;
    }

    /**
     * Example: a status bar of 80 px and a navigation bar of 48 px give the view top padding 80
     * and bottom padding 48. Its children then see system-bar insets with top and bottom set to 0,
     * so they do not pad a second time.
     */
    private static WindowInsetsCompat applyInsetPadding(View view, WindowInsetsCompat windowInsetsCompat) {
        // 创建一个Rect对象来存储Inset的值
        Rect insetRectangle = new Rect();
        Insets systemBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        insetRectangle.set(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom);
        // Only the vertical padding is set here; the left and right insets are passed on to child
        // views instead.
        com.torviria.core.utils.ViewCompat.setPaddingVertical(view, systemBarInsets.top, systemBarInsets.bottom);
        // 消费掉上下方向的Inset，只保留左右
        return ViewCompat.onApplyWindowInsets(view, new WindowInsetsCompat.Builder(windowInsetsCompat)
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(systemBarInsets.left, 0, systemBarInsets.right, 0))
                .build());
    }

    private static WindowInsetsCompat applyInsets(boolean forSystemBars, boolean forNavigationBar, Activity activity, Window window, View view, WindowInsetsCompat windowInsetsCompat) {
        int insetsType;
        // forSystemBars alone picks the system bars, forNavigationBar alone the navigation bar, and both or neither the system bars.
        if (forSystemBars && !forNavigationBar) {
            insetsType = WindowInsetsCompat.Type.systemBars();
        } else {
            insetsType = (forNavigationBar && !forSystemBars) ? WindowInsetsCompat.Type.navigationBars() : WindowInsetsCompat.Type.systemBars();
        }
        // Only the bottom inset is kept in a local, because it is the one value that is sometimes
        // replaced by 0 below.
        Insets insets = windowInsetsCompat.getInsets(insetsType);
        int bottom = insets.bottom;
        LogUtil2.logDebug("EdgeToEdgeUtils", "insets params:insets.top：" + insets.top + ",insets.bottom：" + bottom);
        
        // With gesture navigation on, and either a zero count from the app singleton or the
        // activity in freeform mode, content is drawn behind a transparent navigation bar with no
        // bottom padding. In every other case the bottom padding equals the bottom inset.
        if (isNavGestureEnabled(activity) && (app.AppTranslator.getInstance().getCount() == 0 || FreeformUtils.isInFreeformMode(activity))) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            // setNavigationBarContrastEnforced exists only from API 29, so on older versions the
            // bar is just made transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
            view.setPadding(insets.left, insets.top, insets.right, 0);
        } else {
            view.setPadding(insets.left, insets.top, insets.right, bottom);
        }
        // Unlike applyInsetPadding, the insets are passed to children unchanged, so children still
        // see the full values.
        return ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);
    }
    
    private static void setupEdgeToEdge(Activity activity, boolean forSystemBars, boolean forNavigationBar) {
        try {
            // The same resource colour fills the window background and the navigation bar;
            // applyInsets may later make the bar transparent.
            int color = activity.getColor(androidx.preference.R.color.preference_card_background_rom15_0);
            Window window = activity.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(color));
            window.setNavigationBarColor(color);
            ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content), (view, windowInsetsCompat) -> applyInsets(forSystemBars, forNavigationBar, activity, window, view, windowInsetsCompat));
        } catch (Exception e) {
            LogUtil2.logError("EdgeToEdgeUtils", "[setupEdgeToEdge] err " + e);
        }
    }

}
