/*
 * Sets up an activity window for edge-to-edge drawing: a transparent status bar, layout without
 * system-bar limits, a cutout mode chosen by window type, light or dark bar icons, and root
 * padding taken from system-bar insets. applyWindowStyle runs the window setup in a fixed order.
 * setupEdgeToEdgeInsets installs a listener on the content view that recomputes padding on every
 * insets dispatch, adding taskbar height and extra side padding on some devices. On API 30 and
 * above padding is set from the decor view's root insets; below that, the navigation bar height is
 * added to the content view's original padding.
 */
package app.translator.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.common.AppGlobal
import com.torviria.core.utils.VThemeIconUtils
import responsive.grid.ListItemUtils

object StatusAndNavigationBarUtils {
    /**
     * Extra side padding for the rotated side, converted from dp once when the object is first
     * used.
     */
    private val landscapePadding = WindowUtil.dpToPx(0f)

    /**
     * Records the last bottom system-bar inset seen while the navigation_gesture_on setting is
     * non-zero, and 0 otherwise; only applyEdgeToEdgeInsets writes it.
     */
    private var lastBottomInset = 0

    private fun refreshDisplayCutoutMode(activity: Activity?) {
        // layoutInDisplayCutoutMode exists only from API 28, so older versions return without
        // changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }

        if (activity == null) {
            LogUtils2.errorMessage(
                "TAG",
                "refreshDisplayCutoutMode activity is null"
            )
            return
        }

        // When getWindowType of this window status reports 2, the cutout mode is 0 (default);
        // otherwise it is 1 (short edges). Either choice overrides the value that
        // setNavigationBarStyle set.
        val curData = ListItemUtils.getResponsiveState(activity)

        val window = activity.window
        val attributes = window.attributes
        // 根据当前窗口状态选择刘海屏显示模式
        if (ListItemUtils.getWindowType(curData.windowStatus) == 2) {
            attributes.layoutInDisplayCutoutMode = 0
        } else {
            attributes.layoutInDisplayCutoutMode = 1
        }
        window.setAttributes(attributes)
        return
    }

    private fun setNavigationBarStyle(activity: Activity?) {
        if (activity == null) {
            LogUtils2.errorMessage("TAG", "setNavigationBar activity is null")
            return
        }
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen and system-bar bounds; the
        // insets listener supplies padding to make up for it.
        val window = activity.window
        // 布局延伸到整个屏幕，不受系统栏限制
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        val attributes = window.attributes
        val sdkI = Build.VERSION.SDK_INT
        if (sdkI >= Build.VERSION_CODES.P) {
            // 设置刘海屏显示模式
            attributes.layoutInDisplayCutoutMode = 1
        }
        window.setAttributes(attributes)
        // setNavigationBarContrastEnforced exists from API 29. Turning it off stops the system
        // from adding a scrim behind a transparent navigation bar.
        if (sdkI >= Build.VERSION_CODES.Q) {
            // 关闭导航栏对比度保护
            window.setNavigationBarContrastEnforced(false)
        }
        return
    }

    private fun setStatusBarStyle(activity: Activity?) {
        if (activity == null) {
            LogUtils2.errorMessage("TAG", "setStatusBar activity is null")
            return
        }

        val window = activity.window
        // Content is laid out behind the bars, so its padding comes from the insets listener. The
        // transparent status bar color set below takes effect only because
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)

        // 透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // 设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT)

        // 关闭状态栏对比度保护
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false)
        }
        return
    }


    /**
     * *由主题深浅色切换状态栏文字黑白颜色和icon颜色
     */
    fun setStatusBarTextColorByTheme(activity: Activity) {
        // Night mode clears the light-status-bar flag to get light icons and text, and day mode
        // sets it to get dark ones. All other visibility bits are kept.
        val window = activity.window
        var statusBarText = window.decorView.systemUiVisibility
        var isNightMode = VThemeIconUtils.isNightMode(activity)
        statusBarText =
            if (isNightMode) statusBarText and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() else statusBarText or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = statusBarText
    }

    /**
     * 状态栏图标和文字黑色或者白色
     * @param activity ：需要设置的activity
     * @param dark   ：为0时把状态栏文字及图标颜色设置为深色，否则为浅色。
     */
    fun setStatusBarLightMode(activity: Activity, dark: Int) {
        // A dark value of 0 sets the light-status-bar flag, giving dark icons; any other value
        // clears it, giving light icons.
        val window = activity.window
        var statusBarText = window.decorView.systemUiVisibility
        statusBarText =
            if(dark==0) statusBarText or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else statusBarText and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility = statusBarText
    }


    fun setupEdgeToEdgeInsets(
        activity: Activity,
        isDiffPath: Boolean
    ) {
        // The content view's starting padding is captured once, before the listener exists, so
        // that pre-API-30 dispatches can reset to it.
        val contentView = activity.findViewById<View>(android.R.id.content)
        val baseLeft = contentView.paddingLeft
        val baseTop = contentView.paddingTop
        val baseRight = contentView.paddingRight
        val baseBottom = contentView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view: View, insets: WindowInsetsCompat ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Below API 30 the padding is additive. Resetting to the base first stops each new
                // dispatch from stacking the navigation bar height again, for example 0 + 48 and
                // then 48 + 48.
                view.setPadding(baseLeft, baseTop, baseRight, baseBottom)
            }
            applyEdgeToEdgeInsets(activity, isDiffPath, view, insets)
        }
    }

    private fun applyEdgeToEdgeInsets(
        activity: Activity,
        isDiffPath: Boolean,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Insets are read from the decor view's root insets rather than from the insets
            // argument, and only the system bars are counted.
            val systemInsets = activity.window.decorView.rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            LogUtils2.info(
                "StatusAndNavigationBarUtils",
                "setupEdgeToNavigatBarAndAvoidCamera insets:$systemInsets"
            )
            var paddingBottom = systemInsets.bottom
            // When the navigation_gesture_on setting is non-zero and the bottom inset is positive,
            // isDiffPath drops the bottom padding to 0. For example, inset 48 with isDiffPath true
            // gives padding 0 and lastBottomInset 48.
            if (!isGestureNavigationEnabled(activity) && paddingBottom > 0) {
                lastBottomInset = paddingBottom
                if(isDiffPath){
                    paddingBottom = 0
                }
            }else{
                lastBottomInset = 0
            }
            // An enabled taskbar raises the bottom padding to at least taskBarStatus; for example,
            // 0 and 60 give 60.
            if (AppGlobal.getInstance().isTaskBarEnabled) {
                paddingBottom =
                    Math.max(paddingBottom, AppGlobal.getInstance().taskBarStatus)
            }
            // 按屏幕旋转方向在左右补充边距
            if (WindowUtil.isSideInsetDevice() && !WindowUtil.isSideInsetExcluded() && WindowUtil.needsSideInset(
                    activity
                ) && !WindowUtil.isSideInsetExempt(activity)
            ) {
                // ROTATION_90 adds landscapePadding on the left and ROTATION_270 adds it on the
                // right; other rotations use the raw insets.
                val displayRotation = activity.windowManager.defaultDisplay.rotation
                when (displayRotation) {
                    Surface.ROTATION_90 -> {
                        view.setPadding(
                            systemInsets.left + landscapePadding,
                            systemInsets.top,
                            systemInsets.right,
                            paddingBottom
                        )
                    }

                    Surface.ROTATION_270 -> {
                        view.setPadding(
                            systemInsets.left,
                            systemInsets.top,
                            systemInsets.right + landscapePadding,
                            paddingBottom
                        )
                    }

                    else -> {
                        view.setPadding(
                            systemInsets.left, systemInsets.top,
                            systemInsets.right, paddingBottom
                        )
                    }
                }
            } else {
                view.setPadding(
                    systemInsets.left, systemInsets.top,
                    systemInsets.right, paddingBottom
                )
            }
        } else {
            LogUtils2.debug(
                "StatusAndNavigationBarUtils",
                "setRootPadding, not support 躲避导航栏"
            )
            // Before API 30, the navigation bar height from WindowUtil is used as the bottom
            // amount whatever the navigation mode.
            var paddingBottom = WindowUtil.getNavigationBarHeight(activity)
            if (AppGlobal.getInstance().isTaskBarEnabled) {
                paddingBottom =
                    Math.max(paddingBottom, AppGlobal.getInstance().taskBarStatus)
            }
            // 按屏幕旋转方向在左右补充边距
            if (WindowUtil.isSideInsetDevice() && !WindowUtil.isSideInsetExcluded() && WindowUtil.needsSideInset(
                    activity
                )&& !WindowUtil.isSideInsetExempt(activity)
            ) {
                val displayRotation = activity.windowManager.defaultDisplay.rotation
                when (displayRotation) {
                    // Here ROTATION_90 adds landscapePadding on both sides and ROTATION_270 adds
                    // it only on the right, each on top of the current padding.
                    Surface.ROTATION_90 -> {
                        view.setPadding(
                            view.paddingLeft + landscapePadding, view.paddingTop,
                            view.paddingRight + landscapePadding, view.paddingBottom + paddingBottom
                        )
                    }

                    Surface.ROTATION_270 -> {
                        view.setPadding(
                            view.paddingLeft, view.paddingTop,
                            view.paddingRight + landscapePadding, view.paddingBottom + paddingBottom
                        )
                    }

                    else -> {
                        view.setPadding(
                            view.paddingLeft, view.paddingTop,
                            view.paddingRight, view.paddingBottom + paddingBottom
                        )
                    }
                }
            } else {
                view.setPadding(
                    view.paddingLeft, view.paddingTop,
                    view.paddingRight, view.paddingBottom + paddingBottom
                )
            }
        }
        // Returning CONSUMED stops the insets from being passed on to the content view's children.
        return WindowInsetsCompat.CONSUMED
    }
    fun setLightNavigationBar(window: Window, dark: Int) {
        var statusBarText = window.decorView.getSystemUiVisibility()
        // A dark value of 0 sets the light-navigation-bar flag for dark buttons; other values
        // clear it.
        statusBarText =  if (dark==0) statusBarText or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else statusBarText and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        window.getDecorView().setSystemUiVisibility(statusBarText)
    }


    /**
     * Returns true when the secure setting navigation_gesture_on is 0 or absent, since the lookup
     * defaults to 0.
     */
    fun isGestureNavigationEnabled(activity: Activity): Boolean {
        return Settings.Secure.getInt(
            activity.contentResolver,
            "navigation_gesture_on",
            0
        ) == 0
    }

    /**
     * Order matters: setNavigationBarStyle sets cutout mode 1, and refreshDisplayCutoutMode runs
     * last so its choice by window type wins.
     */
    fun applyWindowStyle(activity: Activity) {
        // 设置状态栏
        setStatusBarStyle(activity)

        // 设置导航栏
        setNavigationBarStyle(activity)

        // 刘海屏模式刷新
        refreshDisplayCutoutMode(activity)
    }
}
