/*
 * Shows a clickable rounded text view inflated from view_clipboard; a tap reads the system
 * clipboard and hands its text to clipboardListener. Each constructor applies the same night-mode,
 * outline and click setup to the inner TextView. setClipboardText sets what the view displays
 * independently of any clipboard read.
 */
package com.vivo.translator.view.custom

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Outline
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView
import com.vivo.translator.R
import com.vivo.translator.utils.CommonUtils
import com.vivo.translator.utils.LogUtils

class ClipboardView : FrameLayout {
    private val tag = "ClipboardView"
    /**
     * This must be assigned before the first tap, because readClipboard calls it unchecked and an
     * unassigned lateinit property throws.
     */
    lateinit var clipboardListener: ClipboardListener
    /**
     * Inflated by a property initializer, which runs after the super constructor and before each
     * secondary constructor body, so every constructor can already look up clipboard_view here.
     */
    val view: View = View.inflate(context, R.layout.view_clipboard, this)

    constructor(context: Context) : super(context) {
        CommonUtils.forbidNightMode(view.findViewById<TextView>(R.id.clipboard_view), 0)
        view.findViewById<TextView>(R.id.clipboard_view).outlineProvider = ClipboardOutlineProvider()
        view.findViewById<TextView>(R.id.clipboard_view).isClickable = true
        view.findViewById<TextView>(R.id.clipboard_view).setOnClickListener(ClipboardClickListener(this))
    }

    constructor(
        context: Context,
        attts: AttributeSet
    ) : super(context, attts) {
        CommonUtils.forbidNightMode(view.findViewById<TextView>(R.id.clipboard_view), 0)
        view.findViewById<TextView>(R.id.clipboard_view).outlineProvider = ClipboardOutlineProvider()
        view.findViewById<TextView>(R.id.clipboard_view).isClickable = true
        view.findViewById<TextView>(R.id.clipboard_view).setOnClickListener(ClipboardClickListener(this))
    }

    constructor(
        context: Context,
        attts: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attts, defStyleAttr) {
        CommonUtils.forbidNightMode(view.findViewById<TextView>(R.id.clipboard_view), 0)
        view.findViewById<TextView>(R.id.clipboard_view).outlineProvider = ClipboardOutlineProvider()
        view.findViewById<TextView>(R.id.clipboard_view).isClickable = true
        view.findViewById<TextView>(R.id.clipboard_view).setOnClickListener(ClipboardClickListener(this))
    }

    private class ClipboardClickListener(val clipboardView: ClipboardView) : OnClickListener {
        override fun onClick(v: View?) {
            clipboardView.readClipboard()
        }
    }

    interface ClipboardListener {
        fun onClipboardText(text: String)
    }

    /**
     * Uses only the first clip item and converts its text to a plain string, dropping any spans.
     * It returns without notifying the listener when there is no primary clip, no items, a null
     * item or null text.
     */
    private fun readClipboard() {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val primaryClip = clipboardManager.primaryClip
        if (primaryClip != null && primaryClip.itemCount > 0) {
            val item = primaryClip.getItemAt(0)
            if (item != null) {
                val clipboardText = item.text?.toString() ?: return
                LogUtils.log(tag, "insertHistoryRecordFromClipBoard : $clipboardText")
                clipboardListener.onClipboardText(clipboardText)
            }
        }
    }
    
    /**
     * Gives the view an outline shaped as a rounded rectangle covering its full current width and
     * height.
     */
    private class ClipboardOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, 2131166261f)
        }
    }

    /**
     * Sets only the displayed text, keeping the builder's spans; the clipboard itself is not
     * touched.
     */
    fun setClipboardText(builder: SpannableStringBuilder) {
        view.findViewById<TextView>(R.id.clipboard_view).text = builder
    }
}
