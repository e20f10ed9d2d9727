/*
 * Resizes a content view to follow the soft keyboard. On every global layout pass it measures how
 * much of the window is visible. When that value changes, it sets the view's height to the visible
 * part or back to the full root height, then tells the listener. The constructor registers the
 * layout listener, so no further call is needed.
 */
package com.vivo.livetextsdk.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Android软键盘弹出的时候把APP适配弹起,键盘收起窗口不还原
 *
 */
class AndroidBug5497Workaround(
    activity: Activity,
    contentView: View,
    inputShowListener: InputShowListener?
) {
    private val TAG = "AndroidBug5497Workaround"

    private var mChildOfContent: View? = null
    /**
     * This starts at 0, so the first layout pass always applies a height.
     */
    private var usableHeightPrevious = 0
    /**
     * Captured once in the constructor. Height changes are written to this object and take effect
     * on requestLayout.
     */
    private var layoutParams: ViewGroup.LayoutParams? = null
    private var inputShowListener: InputShowListener? = null
    private var activity: Activity? = null

    init {
        this.activity = activity
        this.mChildOfContent = contentView
        if (contentView != null) {
            val viewTreeObserver = contentView.viewTreeObserver
            viewTreeObserver?.addOnGlobalLayoutListener {
                possiblyResizeChildOfContent()
            }
        }
        layoutParams = if (mChildOfContent != null) {
            mChildOfContent!!.layoutParams
        } else {
            null
        }
        this.inputShowListener = inputShowListener
    }

    /**
     * Adds the window's top inset to the content view's visible height, so the result is measured
     * from the top of the screen. With no activity or window, the inset is 0.
     */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(r)
        val statusBarTop = r.top
        val rr = Rect()
        mChildOfContent?.getWindowVisibleDisplayFrame(rr)
        return statusBarTop + (rr.bottom - rr.top)
    }

    fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val displayHeight = mChildOfContent?.rootView?.height ?: 0
            val heightDifference = displayHeight - usableHeightNow
            // A drop larger than a quarter of the root height counts as a keyboard. For example,
            // root 2400 and usable 1400 give 1000 > 600, so the height becomes 1400 and
            // inputShow(true, 1000) is called; usable 2300 gives 100, so the height is reset to
            // 2400 and inputShow(false, 100) is called.
            if (heightDifference > (displayHeight / 4)) {
                layoutParams?.height = displayHeight - heightDifference
                inputShowListener?.let {
                    inputShowListener?.inputShow(true, heightDifference)
                }
            } else {
                layoutParams?.height = displayHeight
                inputShowListener?.let {
                    inputShowListener?.inputShow(false, heightDifference)
                }
            }
            mChildOfContent?.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    interface InputShowListener {
        fun inputShow(isShow: Boolean, height: Int)
    }

}
