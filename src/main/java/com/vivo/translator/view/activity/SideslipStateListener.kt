package com.vivo.translator.view.activity

import android.view.View

import com.torviria.widget.sideslip.ListAnimatorManager
import com.torviria.widget.sideslip.ListItemAnimator
import com.vivo.translator.R

import app.util.WindowUtil

/**
 * Only onInitItem acts: it passes each item's checkbox view and 24 dp converted to pixels. The other
 * callbacks ignore their events.
 */
class SideslipStateListener : ListAnimatorManager.ListAnimatorListener {
    override fun onInitItem(itemAnimator: ListItemAnimator?, view: View?) {
        itemAnimator?.addAnimateView(view?.findViewById<View>(R.id.checkbox))
        itemAnimator?.setOffset(WindowUtil.dpToPx(24f))
    }

    override fun onAnimationEnd(toEditMode: Boolean) {
    }

    override fun onAnimationUpdate(progress: Float, toEditMode: Boolean) {
    }

    override fun onAnimationStart(toEditMode: Boolean) {
    }
}
