/*
 * Extension helpers for views, activities and RecyclerView: debounced clicks, visibility, scaled
 * corner radius, windowing-mode checks and bottom-of-list tests.
 */
@file:JvmName("ViewUtilsKt")

package app.util

import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun View.setDebouncedClickListener(onClick: (View) -> Unit) {
    // Captured per listener, so each view keeps its own last-click time; clicks within 500 ms of
    // the last accepted one are dropped.
    var lastClickTime = 0L
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > 500) {
            onClick(this)
            lastClickTime = currentTime
        }
    }
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.applyCornerRadius(radiusDp: Int, cornerType: Int) {
    if (background == null) return

    val baseRadius = WindowUtil.dpToPx(radiusDp.toFloat())
    // cornerType scales the radius: if radiusDp converts to 10 px, type 0 gives 3.3 px and type 3
    // gives 19.6 px.
    val multiplier = when (cornerType) {
        0 -> 0.33f
        2 -> 1.4f
        3 -> 1.96f
        else -> 1.0f
    }

    val finalRadius = baseRadius * multiplier

    // mutate() keeps the new radius from reaching other views that share this drawable's state;
    // backgrounds of other drawable types stay unchanged.
    val mutableDrawable = background.mutate()

    if (mutableDrawable is GradientDrawable) {
        mutableDrawable.cornerRadius = finalRadius
    }
}

fun Activity.isInSplitMode(): Boolean {
    if (isInMultiWindowMode) {
        return true
    }

    return FreeformUtils.isInFreeformMode(this)
}

fun Activity.isFreeformMode(configuration: Configuration): Boolean {
    val windowingMode = configuration.windowConfiguration.windowingMode

    // Multi-window mode returns true at once; otherwise the windowing-mode value compared depends
    // on the SDK level.
    return isInMultiWindowMode || when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> {
            windowingMode == 106
        }
        else -> windowingMode == 5
    }
}

fun RecyclerView.isAtBottom(): Boolean {
    val offset = computeVerticalScrollOffset()
    val extent = computeVerticalScrollExtent()
    val range = computeVerticalScrollRange()
    return offset + extent >= range
}

fun RecyclerView.isNearBottom(threshold: Int): Boolean {
    val offset = computeVerticalScrollOffset()
    val extent = computeVerticalScrollExtent()
    val range = computeVerticalScrollRange()
    // The extra 800 px makes this true early; with threshold 0 it triggers once the list is within
    // 800 px of the end.
    return offset + extent + threshold + 800 >= range
}
