package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.AppTranslator
import com.torviria.core.utils.DeviceUtils2
import com.torviria.widget.scrollbar.ScrollBar

/**
 * Helpers for fast scrollers and views.
 */
object ViewHelper {
    /**
     * Creates and configures a fast scroller for the given RecyclerView
     * @param recyclerView The RecyclerView to attach the scroller to
     * @return fast scroller built with zero padding
     */
    fun createFastScroller(recyclerView: RecyclerView): ScrollBar {
        // Padding is fixed at zero on all four sides before building, so the scroller adds no
        // inset of its own.
        val fastScroller = ScrollBar.Builder(recyclerView)
            .setPadding(0, 0, 0, 0)
            .build()
        fastScroller.setScrollBarEnabled(true)
        return fastScroller
    }

    fun isScrollbarEnabled(): Boolean {
        // Both checks must pass, and the second runs only when the first does; both use the
        // application context, not an activity.
        return DeviceUtils2.isDeviceSupported(AppTranslator.application) &&
                DeviceUtils2.isBlurSupported(AppTranslator.application)
    }

    /**
     * Set alpha on the view
     * @param view The target view
     * @param alpha Alpha value
     */
    fun applyAlpha(view: View, alpha: Float) {
        view.alpha = alpha
    }

}
