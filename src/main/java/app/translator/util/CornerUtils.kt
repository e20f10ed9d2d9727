/*
 * Rounds chosen corners of a group of views with one shared radius. Null views are skipped with a
 * warning, and empty input or a radius of zero or less does nothing.
 */
package app.translator.util

import android.view.View
import com.torviria.core.utils.ViewCompat

object CornerUtils {
    private const val TAG = "G2CornerUtils"

    /**
     * 为一组视图设置圆角，可指定圆角半径及需要圆角的四个角
     */
    fun applyRoundCorner(
        targetPixel: Float = 54f,
        left_top: Boolean,
        right_top: Boolean,
        left_bottom: Boolean,
        right_bottom: Boolean,
        vararg views: View?
    ) {
        LogUtils2.debug(TAG, "applyRoundCornerToViews")
        if (views.isEmpty()) {
            LogUtils2.warn(TAG, "applyRoundCornerToViews: views is empty")
            return
        }
        if (targetPixel <= 0) {
            LogUtils2.warn(TAG, "applyRoundCornerToViews: radius should be greater than 0")
            return
        }

        for (i in views.indices) {
            val view = views[i]
            if (view == null) {
                LogUtils2.warn(TAG, "applyRoundCornerToViews: view at index $i is null")
                continue
            }

            // The library takes corners clockwise from top-left, so the bottom-right flag goes
            // third and the bottom-left flag fourth. An unselected corner gets radius 0.
            ViewCompat.setRoundedCorners(
                view,
                if (left_top) targetPixel else 0f,
                if (right_top) targetPixel else 0f,
                if (right_bottom) targetPixel else 0f,
                if (left_bottom) targetPixel else 0f
            )
            // Drawing of the view is clipped to its outline.
            view.clipToOutline = true
        }
    }

    fun applyRoundCornerDefault(
        left_top: Boolean,
        right_top: Boolean,
        left_bottom: Boolean,
        right_bottom: Boolean,
        vararg views: View?
    ) {
        // targetPixel comes before required parameters, so leaving it out needs named arguments,
        // and the vararg must be passed on with the spread operator. The radius is then 54.
        applyRoundCorner(
            left_top = left_top,
            right_top = right_top,
            left_bottom = left_bottom,
            right_bottom = right_bottom,
            views = *views
        )
    }
}
