package com.vivo.translator.view.activity

import android.view.View

import com.torviria.widget.sideslip.ListAnimatorManager
import com.torviria.widget.sideslip.ListItemAnimator
import com.vivo.translator.R

import app.util.WindowUtil

/**
 * Only c acts: it passes each item's checkbox view and 24 dp converted to pixels. The other
 * callbacks ignore their events.
 */
class SideslipStateListener : ListAnimatorManager.ListAnimatorListener {
    override fun onInitItem(d: ListItemAnimator?, view: View?) {
        d?.addAnimateView(view?.findViewById<View>(R.id.checkbox))
        d?.setOffset(WindowUtil.dpToPx(24f))
    }

    override fun onAnimationEnd(b: Boolean) {
    }

    override fun onAnimationUpdate(f: Float, b: Boolean) {
    }

    override fun onAnimationStart(b: Boolean) {
    }
}
