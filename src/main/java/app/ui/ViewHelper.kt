package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.AppTranslator
import com.torviria.core.utils.c_2
import com.torviria.core.utils.j_2
import com.torviria.widget.scrollbar.f_2
import com.torviria.widget.scrollbar.g_2

/**
 * Helpers for fast scrollers and views.
 */
object ViewHelper {
    /**
     * Creates and configures a fast scroller for the given RecyclerView
     * @param recyclerView The RecyclerView to attach the scroller to
     * @return fast scroller built with zero padding
     */
    fun createFastScroller(recyclerView: RecyclerView): f_2 {
        // Padding is fixed at zero on all four sides before building, so the scroller adds no
        // inset of its own.
        val fastScroller = g_2(recyclerView)
            .e(0, 0, 0, 0)
            .a()
        fastScroller.h0(true)
        return fastScroller
    }

    fun isScrollbarEnabled(): Boolean {
        // Both checks must pass, and the second runs only when the first does; both use the
        // application context, not an activity.
        return j_2.e(AppTranslator.application) &&
                j_2.u(AppTranslator.application)
    }

    /**
     * Set alpha on the view
     * @param view The target view
     * @param alpha Alpha value
     */
    fun applyAlpha(view: View, alpha: Float) {
        c_2.w(view, alpha)
    }

}
