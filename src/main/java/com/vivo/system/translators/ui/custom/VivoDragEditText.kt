package com.vivo.system.translators.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent

import com.torviria.widget.edittext.VEditText
import com.vivo.system.translators.R

import app.common.AppGlobal
import util.AppLogger
import util.ToastUtils2

/**
 * An edit text that checks dropped content. When the first MIME type of a drop is not plain text,
 * it shows a toast and consumes the drop; otherwise the event goes on to default handling.
 */
class VivoDragEditText : VEditText {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setOnDragListener(OnDragListener { v, event ->
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    // Returning true on DRAG_STARTED is what lets the view receive the later drag
                    // events, including the drop.
                    return@OnDragListener true
                }

                DragEvent.ACTION_DROP -> {
                    // Only the clip's first MIME type is checked, and the test is a substring
                    // match, so any type containing text/plain passes.
                    val mimeType = event.clipDescription?.getMimeType(0)
                    if (mimeType != null) {
                        AppLogger.info("VivoDragEditText", "onDrag mimeType=$mimeType")
                        if (!mimeType.contains("text/plain")) {
                            ToastUtils2.showToast(AppGlobal.application.getString(R.string.drag_no_support))
                            return@OnDragListener true
                        }
                    } else {
                        AppLogger.info("VivoDragEditText", "onDrag no mimeType")
                    }
                }
            }
            // Returning false passes the event on to the view's own onDragEvent, so the drop is
            // not consumed here (content that is not plain text is consumed above).
            false
        })
    }

    companion object
}
