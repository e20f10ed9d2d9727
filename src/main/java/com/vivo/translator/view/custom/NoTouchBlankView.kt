/*
 * A blank view that lets touches fall through: it keeps VBlankView's display and declines every
 * touch event.
 */
package com.vivo.translator.view.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.torviria.widget.blank.VBlankView

class NoTouchBlankView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): VBlankView(context, attrs, defStyleAttr) {

    // never consumes touch events
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false declines the gesture, so the event goes on to the parent.
        return false
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()
}
