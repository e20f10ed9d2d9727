package com.vivo.translator.view.activity

import android.view.View
import com.torviria.widget.sideslip.ListAnimatorManager
import com.torviria.widget.sideslip.ListItemAnimator
import com.vivo.translator.R
import app.util.WindowUtil

/**
 * Acts only when a list item is set up. The start, update and end animation callbacks do nothing.
 */
class SideslipListener() : ListAnimatorManager.ListAnimatorListener {
    override fun onAnimationEnd(inSideslipdata: Boolean) {
    }

    override fun onAnimationUpdate(maxCheckBoxValue: Float, hadChecked: Boolean) {
    }

    override fun onInitItem(editControl: ListItemAnimator?, mSelectAllView: View?) {
        // If mSelectAllView is null, the lookup gives null, and let still passes that null to
        // addAnimateView.
        mSelectAllView?.findViewById<View>(R.id.sideslip_select_all_button_text)
            .let { textview ->
                editControl?.addAnimateView(textview)
            }
        // The 24 dp offset is converted to pixels for the current screen density.
        editControl?.setOffset(WindowUtil.dpToPx(24f))
    }

    override fun onAnimationStart(inSideslipMode: Boolean) {
    }
}
