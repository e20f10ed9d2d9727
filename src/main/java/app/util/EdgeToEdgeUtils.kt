/*
 * Pads a content view so it is not drawn under the navigation bar when an activity lays out edge
 * to edge. applyEdgeToEdge installs an insets listener on the window's decor view. On each inset
 * dispatch, handleWindowInsets reads the navigation-bar insets and two system settings: the
 * gesture navigation mode and whether the launcher task bar is shown for other apps. From these it
 * decides the left, right and bottom padding. A null activity, window or view makes the call do
 * nothing.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.torviria.core.utils.ViewUtils

object EdgeToEdgeUtils {
    
    /**
     * @return whether the launcher task bar is shown
     */
    private fun isTaskBarShown(context: Context?): Boolean {
        // A null context is treated as a hidden task bar.
        if (context == null) {
            return false
        }
        var taskBarShown = false
        try {
            // This getInt overload has no default, so a missing key throws
            // SettingNotFoundException and the result stays false.
            val value = Settings.System.getInt(
                context.contentResolver,
                "pref_task_bar_show_for_others"
            )
            // Only the exact value 1 counts as shown.
            taskBarShown = value == 1
        } catch (e: Settings.SettingNotFoundException) {
            LogUtil2.logError("EdgeToEdgeUtils", "getLauncherTaskBarShow SettingNotFoundException: " + e.message)
        }
        return taskBarShown
    }

    /**
     * @return value of the navigation_gesture_on setting, 1 when unset
     */
    private fun getNavigationGestureMode(context: Context): Int {
        // A missing key yields 1, which handleWindowInsets treats as gesture navigation.
        return Settings.Secure.getInt(
            context.contentResolver, "navigation_gesture_on",
            1
        )
    }
    
    @JvmStatic
    fun applyEdgeToEdge(
        activity: Activity?,
        window: Window?,
        view: View?,
        needPaddingBottomInPureBlackBottomBar: Boolean,
    ) {
        if (activity == null) {
            return
        }
        
        applyWindowInsets(
            activity,
            window?.decorView,
            view,
            needPaddingBottomInPureBlackBottomBar,
        )
    }
    
    private fun applyWindowInsets(
        activity: Activity,
        decorView: View?,
        view: View?,
        needPaddingBottomInPureBlackBottomBar: Boolean,
    ) {
        if (decorView == null || view == null) {
            return
        }
        
        // The listener replaces any earlier one on the decor view and runs on every inset
        // dispatch, so padding follows rotation and bar changes.
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { v: View, insets: WindowInsetsCompat ->
            handleWindowInsets(
                activity,
                needPaddingBottomInPureBlackBottomBar,
                view,
                v,
                insets,
            )
        }
    }
    
    private fun handleWindowInsets(
        activity: Activity,
        needPaddingBottomInPureBlackBottomBar: Boolean,
        view: View,
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val navigationGestureMode = getNavigationGestureMode(activity)
        // Example: mode 2, task bar hidden and flag false gives 0 padding on all sides, while mode
        // 0 always uses the bar insets.
        var isNeedPadding = true
        // Gesture navigation without a shown task bar needs no padding unless it is requested
        if ((navigationGestureMode == 2 || navigationGestureMode == 1) && !isTaskBarShown(
                activity
            ) && !needPaddingBottomInPureBlackBottomBar
        ) {
            isNeedPadding = false
        }
        val freeformMode = FreeformUtils.isInFreeformMode(activity)
        // Freeform mode forces only the bottom to 0; left and right still follow isNeedPadding.
        var padingBottom = if (isNeedPadding) navigationBarInsets.bottom else 0
        // No bottom padding in freeform mode
        padingBottom = if (freeformMode) 0 else padingBottom
        val paddingLeft = if (isNeedPadding) navigationBarInsets.left else 0
        val paddingRight = if (isNeedPadding) navigationBarInsets.right else 0
        LogUtil2.logDebug(
            "EdgeToEdgeUtils",
            "isNeedPaddingBottom =" + isNeedPadding + ";navigationBarInsets.bottom =" + navigationBarInsets.bottom
        )
        // Top padding is always reset to 0, so status-bar insets are never applied here.
        ViewUtils.setPadding(
            view,
            paddingLeft,
            0,
            paddingRight,
            padingBottom
        )
        // Hands the insets to the decor view's default handling after padding is set, so the
        // listener does not cut off normal inset processing.
        return ViewCompat.onApplyWindowInsets(v, insets)
    }
}
