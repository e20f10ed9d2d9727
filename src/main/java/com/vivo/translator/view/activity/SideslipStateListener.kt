package com.vivo.translator.view.activity

import android.view.View

import com.torviria.widget.sideslip.c_2
import com.torviria.widget.sideslip.d_2
import com.vivo.translator.R

import app.util.WindowUtil

/**
 * Only c acts: it passes each item's checkbox view and 24 dp converted to pixels. The other
 * callbacks ignore their events.
 */
class SideslipStateListener : c_2.f_2 {
    override fun c(d: d_2?, view: View?) {
        d?.a(view?.findViewById<View>(R.id.checkbox))
        d?.n(WindowUtil.dpToPx(24f))
    }

    override fun a(b: Boolean) {
    }

    override fun b(f: Float, b: Boolean) {
    }

    override fun d(b: Boolean) {
    }
}
