/*
 * Enables the activity's confirm button only when the edited text is non-empty and differs from
 * the bean's original text, re-checking after every edit.
 */
package com.vivo.translator.view.activity

import android.text.Editable
import android.text.TextWatcher
import com.vivo.translator.model.bean.RealTimeDetailBean

class ButtonEnableWatcher(
    private val bean: RealTimeDetailBean,
    private val activity: RealTimeDetailActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val originText = bean.originText
        // When the bean has no original text, the button state is left unchanged.
        if (originText != null) {
            val confirmButton = activity.confirmButton
            // Example: with original "hello", typing "hello" disables the button, "hello!" enables
            // it, and an empty field disables it. A null button is skipped.
            confirmButton?.isEnabled = s.run { length > 0 && originText != toString() }
        }
    }

}
