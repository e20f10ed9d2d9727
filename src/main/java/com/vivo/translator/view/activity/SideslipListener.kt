package com.vivo.translator.view.activity

import android.view.View
import com.torviria.widget.sideslip.c_2
import com.torviria.widget.sideslip.d_2
import com.vivo.translator.R
import app.util.WindowUtil

class SideslipListener() : c_2.f_2 {
    override fun a(inSideslipdata: Boolean) {
    }

    override fun b(maxCheckBoxValue: Float, hadChecked: Boolean) {
    }

    override fun c(editControl: d_2?, mSelectAllView: View?) {
        // There is no safe call before let, so a missing view passes null to editControl.
        mSelectAllView?.findViewById<View>(R.id.sideslip_select_all_button_text)
            .let { textview ->
                editControl?.a(textview)
            }
        // 24 dp is converted to pixels, e.g. 72 px at density 3.
        editControl?.n(WindowUtil.dpToPx(24f))
    }

    override fun d(inSideslipMode: Boolean) {
    }
}
