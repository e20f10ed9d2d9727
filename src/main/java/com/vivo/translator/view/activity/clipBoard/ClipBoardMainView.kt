/*
 * Compound view that inflates the clipboard_main_view layout into itself. Each constructor serves
 * code or XML inflation, with or without a default style attribute, and does the same inflation
 * after its super call.
 */
package com.vivo.translator.view.activity.clipBoard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.translator.R

class ClipBoardMainView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.clipboard_main_view, this)
    }

    constructor(context: Context, attts: AttributeSet) : super(context, attts) {
        View.inflate(context, R.layout.clipboard_main_view, this)
    }

    constructor(
        context: Context,
        attts: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attts, defStyleAttr) {
        View.inflate(context, R.layout.clipboard_main_view, this)
    }

}
