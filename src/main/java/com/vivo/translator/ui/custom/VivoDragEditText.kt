/*
 * An edit text that accepts dropped content only when it is plain text, and that hides its cursor
 * while a finger is down. The drag listener claims each drag at its start so that the drop event
 * arrives. On drop, a clip whose first MIME type lacks text/plain is consumed with a toast. Plain
 * text, or a clip with no description, falls through to the default handling. Touch events toggle
 * the cursor and are then passed to the parent.
 */
package com.vivo.translator.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import app.AppTranslator
import com.torviria.widget.edittext.VEditText
import com.vivo.translator.ui.R
import app.util.LogUtil2
import app.util.ToastUtil

/**
 * 编辑页面相关的拖动功能限制在该子控件处理
 */
open class VivoDragEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VEditText(context, attrs, defStyleAttr) {

    init {
        setOnDragListener { _: View?, event: DragEvent ->
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    // Returning true at the start is what makes the framework deliver the rest of
                    // the same drag, including the drop, to this view.
                    return@setOnDragListener true
                }
                DragEvent.ACTION_DRAG_ENDED -> false
                DragEvent.ACTION_DROP -> {
                    //内容拖拽输入只支持文本
                    val mimeType = event.clipDescription?.getMimeType(0)
                    if (mimeType != null) {
                        LogUtil2.logInfo(TAG, "onDrag mimeType=$mimeType")
                        if (!mimeType.contains("text/plain")) {
                            ToastUtil.showToast(AppTranslator.application.getString(R.string.drag_no_support))
                            return@setOnDragListener true
                        }
                    } else {
                        LogUtil2.logInfo(TAG, "onDrag no mimeType")
                    }
                    // Returning false passes the drop to the default text handling. Content that
                    // is not plain text triggers the toast and is consumed above.
                    false
                }
                else -> false
            }
        }
    }
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The cursor is hidden while a finger is down and shown again on lift or cancel.
        if (event.action == MotionEvent.ACTION_DOWN) {
            this.isCursorVisible = false
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            this.isCursorVisible = true
        }
        return super.onTouchEvent(event)
    }

    /**
     * This is declared final so subclasses cannot override it, while the behaviour stays that of
     * the parent.
     */
    final override fun setVbackgroundStrokeColor(color: Int) {
        super.setVbackgroundStrokeColor(color)
    }
    companion object {
        private const val TAG = "VivoDragEditText"
    }
}
