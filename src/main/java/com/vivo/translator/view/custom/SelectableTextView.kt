/*
 * Treats a press released before the long-press timeout as a click. On that quick release it calls
 * onVisibilityChanged with GONE, then callOnClick, and consumes the event. Every other event,
 * including a slow release after onVisibilityChanged with VISIBLE, goes to AppCompatTextView's own
 * touch handling.
 */
package com.vivo.translator.view.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.appcompat.widget.AppCompatTextView

class SelectableTextView : AppCompatTextView {

    /**
     * Time of the last ACTION_DOWN in milliseconds, read on ACTION_UP; 0 until the first press.
     */
    private var downTime: Long = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attts: AttributeSet) : super(context, attts)
    constructor(context: Context, attts: AttributeSet, defStyleAttr: Int) : super(
        context,
        attts,
        defStyleAttr
    )

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Stays false unless a quick release is handled, so that the superclass gets the event.
        var touchResult = false
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
            }
            MotionEvent.ACTION_UP -> {
                // A release before the long-press timeout is handled as a click
                if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                    // Calls the visibility hook directly; the view's actual visibility is not
                    // changed.
                    onVisibilityChanged(this, View.GONE)
                    callOnClick()
                    touchResult = true
                } else {
                    onVisibilityChanged(this, View.VISIBLE)
                }
            }
        }
        // A consumed quick release never reaches the superclass.
        return if (touchResult) touchResult else super.onTouchEvent(event)
    }

}
