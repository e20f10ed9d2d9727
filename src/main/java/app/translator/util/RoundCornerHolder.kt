/*
 * Builds enabled ScrollBar fast scrollers for a RecyclerView, with zero or caller-given padding.
 * It also sets a view's corner radius through ViewCompat and reports scrollbar support only when
 * the device is both supported and blur-capable.
 */
package app.translator.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.AppGlobal
import com.torviria.core.utils.DeviceUtils2
import com.torviria.core.utils.ViewCompat
import com.torviria.widget.scrollbar.ScrollBar

object RoundCornerHolder {

    fun createFastScroller(recyclerView: RecyclerView): ScrollBar {
        val scrollBar: ScrollBar = ScrollBar.Builder(recyclerView).setPadding(0, 0, 0, 0).build()
        scrollBar.setScrollBarEnabled(true)
        return scrollBar
    }

    fun createFastScrollerWithPadding(
        recyclerView: RecyclerView,
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int
    ): ScrollBar {
        // Padding is applied in left, top, right, bottom order. The scrollbar is switched on
        // before it is returned, so callers need not enable it.
        val scrollBar: ScrollBar = ScrollBar.Builder(recyclerView).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom).build()
        scrollBar.setScrollBarEnabled(true)
        return scrollBar
    }

    fun setViewCornerRadius(view: View, radius: Float) {
        ViewCompat.setRoundedCornerRadius(view, radius)
    }

    fun isScrollbarSupported(): Boolean {
        return DeviceUtils2.isDeviceSupported(AppGlobal.application) && DeviceUtils2.isBlurSupported(AppGlobal.application)
    }
}
