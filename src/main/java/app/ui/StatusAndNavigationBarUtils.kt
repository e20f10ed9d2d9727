package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.util.FtFeature
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.AppTranslator
import app.util.LogUtil2
import app.util.FreeformUtils
import app.util.WindowUtil
import com.torviria.core.utils.VThemeIconUtils
import app.compat.WindowCompat
import responsive.grid.ListItemUtils

/**
 * Unified handling of system bar insets logic.
 *
 * 1. enableEdgeToEdge(Activity): applies system bar insets to the content view
 *    - Bottom inset is dropped in gesture navigation mode and in freeform mode
 *
 * 2. enableEdgeToEdgeAvoidCamera(Activity, Boolean): applies system bar insets to the content view
 *    - Bottom inset is dropped in gesture navigation mode when a bottom interceptor is already set
 *    - Adds a side inset on foldable devices in landscape
 */
object StatusAndNavigationBarUtils {
    private const val TAG = "StatusAndNavigationBarUtils"
    /**
     * Computed once when the object is first used, then shared by every activity.
     */
    private val sideInsetPx = WindowUtil.dpToPx(0f)
    /**
     * Holds the raw bottom inset when gesture navigation is on and that inset is positive;
     * otherwise it is reset to 0 on each pass.
     */
    private var lastBottomInset:Int = 0
    /**
     * Shared by all activities and written only by applyEdgeToEdgePadding, so it stays false where
     * only enableEdgeToEdge is used.
     */
    private var imeVisible:Boolean = false
    /**
     * Set cutout mode
     */
    private fun setCutoutMode(context: Activity){
        // The cutout mode attribute exists only from API 28, so older versions keep the window's
        // default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val gridEvent = ListItemUtils.getResponsiveState(context)
        val window = context.window
        val lp = window.attributes
        if (ListItemUtils.getWindowType(gridEvent.windowStatus) == 2) {
            WindowCompat.setLayoutInDisplayCutoutMode(lp, 0)
        } else {
            WindowCompat.setLayoutInDisplayCutoutMode(lp, 1)
        }
        // Reassigning the attributes is what pushes the change to the window; editing lp alone
        // does not apply it.
        window.attributes = lp
    }
    private fun setupLayoutFlags(activity: Activity) {
        val window: Window = activity.window
        val attributes = window.attributes
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // Set cutout mode for API 28 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // setCutoutMode runs after this in setupEdgeToEdge and may replace this mode with 0,
            // so its choice is the one that sticks.
            WindowCompat.setLayoutInDisplayCutoutMode(attributes, 1)
        }

        window.attributes = attributes

        // Disable navigation bar contrast enforcement for API 29 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
    }
    private fun setupStatusBar(activity: Activity){
        val window: Window = activity.window
        // This replaces every existing UI flag, including any light status bar bit, so light or
        // dark icons must be set after this call.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        // Remove the translucent status flag and draw the system bar backgrounds
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The status bar color below only takes effect with this flag set and the translucent flag
        // cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Set the status bar color to transparent
        window.statusBarColor = Color.TRANSPARENT

        // Disable status bar contrast enforcement
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
        }
    }

    /**
     * Calculate and apply system bar insets for edge-to-edge display.
     * 
     * Logic:
     * - Left, top and right insets: always applied
     * - Bottom inset: dropped in gesture navigation mode and in freeform mode
     */
    private fun applyBottomInsets(activity: Activity, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Insets are read from the decor view, not the listener's insets argument.
            val rootWindowInsets = activity.window.decorView.rootWindowInsets
            val sysBars = rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            var bottomInset = sysBars.bottom


            // The bottom inset is dropped only with gesture navigation on; when the setting reads
            // 0 or is missing, the full inset is kept.
            if (!isGestureNavigationOff(activity)) {
                if (bottomInset > 0) {
                    lastBottomInset = bottomInset
                    bottomInset = 0
                } else {
                    lastBottomInset = 0
                }
            } else {
                lastBottomInset = 0
            }
            // Keep the bottom inset at least the stored height when available
            if (AppTranslator.getInstance().isReady) {
                // The stored height can bring back a dropped inset. Example: gesture on, inset 48
                // and count 30 give 30; gesture off gives max(48, 30) = 48.
                bottomInset = Math.max(bottomInset,AppTranslator.getInstance().count)
            }
            
            LogUtil2.logInfo(TAG, "bottom is :$bottomInset")
             // Freeform mode wins over everything above: the bottom padding is always 0 there.
             val finalBottom =  if (FreeformUtils.isInFreeformMode(activity)) {
                0
            } else {
                bottomInset
            }
            v.setPadding(sysBars.left, sysBars.top, sysBars.right, finalBottom)
        }
        // Consumed on every API level, so child views never see these insets; below API 30 the
        // padding is left untouched.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Calculate and apply system bar insets for edge-to-edge display.
     * 
     * Logic:
     * - API 30+: system bar insets replace the padding; the bottom inset is dropped
     *   in gesture navigation mode when a bottom interceptor is already set
     * - Below API 30: the navigation bar height becomes the bottom padding
     * - Foldable devices in landscape get an extra side inset
     */
    private fun applyEdgeToEdgePadding(activity: Activity, alreadySetBottomInterceptor: Boolean, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val rootWindowInsets = activity.window.decorView.rootWindowInsets
            val sysBars = rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            var bottomInset = sysBars.bottom
            // Uses the listener's insets, while the bar sizes come from the decor view's root
            // insets.
            imeVisible =  insets.isVisible(WindowInsets.Type.ime())
            LogUtil2.logInfo(TAG, "setupEdgeToNavigatBarAndAvoidCamera insets:$sysBars+ --- imVisible:$imeVisible")
            
            if (!isGestureNavigationOff(activity)) {
                if (bottomInset > 0) {
                    lastBottomInset = bottomInset
                    // Skip the bottom inset when a bottom interceptor is already set
                    if (alreadySetBottomInterceptor) {
                        bottomInset = 0
                    }
                } else {
                    lastBottomInset = 0
                }
            } else {
                lastBottomInset = 0
            }
            // Keep the bottom inset at least the stored height when available
            if (AppTranslator.getInstance().isReady) {
                bottomInset = Math.max(bottomInset,AppTranslator.getInstance().count)
            }

            // Foldable device in landscape: add a side inset depending on rotation
            if (WindowUtil.isFoldableDevice() && !WindowUtil.isPortraitLayout() && WindowUtil.isLandscape(activity) && !WindowUtil.isSplitBreakMode(activity)) {
                // Side padding goes to the left at 90 degrees and to the right at 270; other
                // rotations get none.
                val rotation = activity.windowManager.defaultDisplay.rotation
                when (rotation) {
                    Surface.ROTATION_90 ->
                        v.setPadding(
                            sysBars.left + sideInsetPx,
                            sysBars.top,
                            sysBars.right,
                            bottomInset
                        )

                    Surface.ROTATION_270 ->
                        v.setPadding(
                            sysBars.left,
                            sysBars.top,
                            sysBars.right + sideInsetPx,
                            bottomInset
                        )

                    else -> v.setPadding(sysBars.left, sysBars.top, sysBars.right, bottomInset)
                }
            } else {
                // From API 30 the padding is replaced, not added to, so a later dispatch sets the
                // same values again.
                v.setPadding(sysBars.left, sysBars.top, sysBars.right, bottomInset)
            }
        }else{
            LogUtil2.logDebug(TAG, "setRootPadding, not support 躲避导航栏")
            // Below API 30 the navigation bar height is used whatever the navigation mode.
            val widthBottomInset = WindowUtil.getNavigationBarHeight(activity)
            var bottomInset = widthBottomInset
            if (AppTranslator.getInstance().isReady) {
                bottomInset = Math.max(widthBottomInset,AppTranslator.getInstance().count)
            }
            // Foldable device in landscape: add a side inset depending on rotation
            if (WindowUtil.isFoldableDevice() && !WindowUtil.isPortraitLayout() && WindowUtil.isLandscape(activity) && !WindowUtil.isSplitBreakMode(activity)) {
                val rotation = activity.windowManager.defaultDisplay.rotation
                when (rotation) {
                    Surface.ROTATION_90 ->
                        v.setPadding(
                            v.paddingLeft + sideInsetPx,
                            v.paddingTop,
                            v.paddingRight + sideInsetPx,
                            bottomInset
                        )
                    Surface.ROTATION_270 ->
                        v.setPadding(
                            v.paddingLeft,
                            v.paddingTop,
                            v.paddingRight + sideInsetPx,
                            bottomInset
                        )
                    else -> v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomInset)
                }
            } else {
                // Here the inset replaces the bottom padding, so a later dispatch sets the same
                // value again.
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomInset)
            }
        }
        // Consumed insets stop dispatch to children, so nested views must not rely on receiving
        // them.
        return WindowInsetsCompat.CONSUMED
    }
    fun isImeVisible(): Boolean = imeVisible

    /**
     * Returns true if the immersive v2 feature is supported
     */
    fun isImmersiveFeatureSupported(activity: Activity): Boolean {
        try {
            // Catching Error as well as Exception makes any failure of this call report false
            // instead of crashing.
            if (FtFeature.isFeatureSupport("vivo.software.immersive.v2")) {
                return true
            }
        }catch (e: Exception){
            LogUtil2.logError(TAG, "isFeatureSupport error:${e.message}")
        }catch (e: Error){
            LogUtil2.logError(TAG, "isFeatureSupport error:${e.message}")
        }
        return false
    }


    /**
     * Returns true when the navigation_gesture_on setting is 0
     */
    fun isGestureNavigationOff(activity: Activity): Boolean {
        // A missing setting reads as 0, which counts as gesture navigation off.
        val navigationGestureOn = Settings.Secure.getInt(activity.contentResolver,"navigation_gesture_on",0);
        return navigationGestureOn == 0
    }


    /**
     * Setup edge-to-edge effect:
     * 1. Configure content to layout behind system bars
     * 2. Set the status bar color to transparent
     * 3. Set layout flags and cutout mode
     */
    fun setupEdgeToEdge(activity: Activity) {
        // setupStatusBar must run first because it overwrites all UI visibility flags, and
        // setCutoutMode must run after setupLayoutFlags so its mode replaces the default one.
        setupStatusBar(activity)
        setupLayoutFlags(activity)
        setCutoutMode(activity)
    }

    /**
     * Apply system bar insets to the content view for edge-to-edge display.
     */
    fun enableEdgeToEdge(activity: Activity) {
        // Setting a listener replaces any earlier one on the content view, so the last of
        // enableEdgeToEdge and enableEdgeToEdgeAvoidCamera to run wins.
        val contentView = activity.findViewById<View>(android.R.id.content)!!
        // Apply system bar insets to content view to prevent overlap
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
            applyBottomInsets(activity, v, insets)
        }
    }

    /**
     * Apply system bar insets to the content view for edge-to-edge display.
     * - The bottom inset may be skipped when a bottom interceptor is already set
     */
    @SuppressLint("WrongConstant")
    fun enableEdgeToEdgeAvoidCamera(activity: Activity, alreadySetBottomInterceptor:Boolean) {
        val contentView = activity.findViewById<View>(android.R.id.content)!!
        // Apply system bar insets to content view to prevent overlap
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
            applyEdgeToEdgePadding(activity, alreadySetBottomInterceptor, v, insets)
        }
    }

    /**
     * Toggle light/dark status bar icons based on theme settings
     */
    fun toggleLightStatusBarIcons(activity: Activity) {
        val window = activity.window
        var uiVisibility = window.decorView.systemUiVisibility

        // Only the light status bar bit changes; the layout flags set by setupStatusBar are kept.
        uiVisibility = if (!VThemeIconUtils.isNightMode(activity)) {
            // Apply dark text on light background
            uiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Restore light text on dark background
            uiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        window.decorView.systemUiVisibility = uiVisibility
    }

    /**
     * Set light status bar with specific mode
     * mode 0: Apply light status bar (dark text)
     * other modes: Remove light status bar (light text)
     */
    fun setLightStatusBar(activity: Activity, mode: Int) {
        val window = activity.window
        var uiVisibility = window.decorView.systemUiVisibility

        // Any mode other than 0, negative values included, clears the bit.
        uiVisibility = if (mode == 0) {
            uiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            uiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        window.decorView.systemUiVisibility = uiVisibility
    }
}
