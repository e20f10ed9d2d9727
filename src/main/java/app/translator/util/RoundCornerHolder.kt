package app.translator.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.AppGlobal
import com.torviria.core.utils.c_2
import com.torviria.core.utils.j_2
import com.torviria.widget.scrollbar.f_2
import com.torviria.widget.scrollbar.g_2

object RoundCornerHolder {

    /**
     * Same as createFastScrollerWithPadding with all four paddings zero.
     */
    fun createFastScroller(recyclerView: RecyclerView): f_2 {
        val scrollBar: f_2 = g_2(recyclerView).e(0, 0, 0, 0).a()
        scrollBar.h0(true)
        return scrollBar
    }

    fun createFastScrollerWithPadding(
        recyclerView: RecyclerView,
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int
    ): f_2 {
        // Paddings pass through in left, top, right, bottom order.
        val scrollBar: f_2 = g_2(recyclerView).e(paddingLeft, paddingTop, paddingRight, paddingBottom).a()
        scrollBar.h0(true)
        return scrollBar
    }

    fun setViewCornerRadius(view: View, radius: Float) {
        c_2.w(view, radius)
    }

    /**
     * Both checks must pass, and each gets the application context.
     */
    fun isScrollbarSupported(): Boolean {
        return j_2.e(AppGlobal.application) && j_2.u(AppGlobal.application)
    }
}
