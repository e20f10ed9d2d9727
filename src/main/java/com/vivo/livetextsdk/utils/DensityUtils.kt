/*
 * Converts between dp and px and reads screen size, navigation mode, status bar state and internal
 * dimension ids. The dp, px and screen width or height methods read the context held by
 * LiveTextManager.instance, so that manager must already hold a context. The other methods take
 * their context as an argument. Reflective lookups log any failure and return false or -1 instead
 * of throwing.
 */
package com.vivo.livetextsdk.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.FtFeature
import android.view.Display
import android.view.WindowManager
import com.vivo.livetextsdk.manager.LiveTextManager

object DensityUtils {
    private const val TAG = "DensityUtils"
    private const val NAVIGATION_GESTURE = "navigation_gesture_on"
    private const val NAVIGATION_GESTURE_OFF = 0

    /**
     * 获取当前屏幕宽度 (PX)
     */
    fun getCurrentScreenWidth(displayId: Int = 1): Int {
        return defaultDisplayMetrics().widthPixels
    }

    /**
     * 获取当前屏幕高度 (PX)
     */
    fun getCurrentScreenHeight(displayId: Int = 1): Int {
        return defaultDisplayMetrics().heightPixels
    }

    /**
     * The callers pass the orientation where a display id would go, so the default display is
     * read; its metrics already follow the current rotation.
     */
    private fun defaultDisplayMetrics(): DisplayMetrics {
        val dm = DisplayMetrics()
        (LiveTextManager.instance.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(Display.DEFAULT_DISPLAY)?.getRealMetrics(dm)
        return dm
    }

    fun dip2px(dpValue: Float): Int {
        val context = LiveTextManager.instance.context
        val scale: Float = context.resources?.displayMetrics?.density!!
        // The !! throws NullPointerException when resources or displayMetrics is null. Adding 0.5
        // rounds to the nearest value: 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun px2dip(pxValue: Float): Int {
        val context = LiveTextManager.instance.context
        val scale: Float = context.resources?.displayMetrics?.density!!
        // This uses the same rounding: 100px at density 2.75 gives 36.36 + 0.5, truncated to 36dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    fun getScreenSize(context: Context): Point {
        val size = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getSize may leave out system decorations, so the result can be smaller than the real
        // metrics used above.
        windowManager.defaultDisplay.getSize(size)
        return size
    }

    fun isNavigationBar(context: Context?): Boolean {
        context ?: return false
        val navigationbar = try {
            val clazz = Class.forName("android.util.FtFeature")
            val field = clazz.getDeclaredField("FEATURE_VIRTUAL_KEY_MASK")
            // For a static field, get ignores its argument. Any reflection failure counts as
            // having no navigation bar.
            FtFeature.isFeatureSupport(field.get(field) as Int)
        } catch (e: Exception) {
            Log.d(TAG, "[initNavigationBar] e = $e")
            false
        }

        // This is true when the secure setting is missing or equals 0, meaning gesture navigation
        // is off.
        val gesture = Settings.Secure.getInt(context.contentResolver, NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF) == NAVIGATION_GESTURE_OFF
        return if (navigationbar && gesture) {
            //底部导航键
            true
        } else {
            // 全面屏手势
            false
        }
    }

    fun isStatusBarShown(context: Activity): Boolean {
        val attrs = context.window.attributes
        // The infix and binds tighter than ==, so the result is true only when FLAG_FULLSCREEN is
        // clear in flags.
        return attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() == attrs.flags
    }

    object AndroidRes {
        private val CLASS_NAME = "com.android.internal.R"
        fun getInternalDimens(resName: String): Int {
            try {
                val clazz = ReflectUtils.getStaticObjectField(ReflectUtils.getClass("$CLASS_NAME\$dimen"), resName)
                // This yields the resource id from com.android.internal.R.dimen, or -1 when the
                // value is null or not an Int.
                return clazz as? Int ?: -1
            } catch (e: Exception) {
                Log.v(TAG, "AndroidDimen getInternalDimens ex:${e.message}")
            }
            return -1
        }
    }
}
