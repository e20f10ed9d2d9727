/*
 * Caps an edited title at maxLength and keeps the confirm button enabled only for a non-blank
 * title that differs from the original. After each edit, overlong text triggers a toast and is cut
 * back. The enable state is then recomputed from the resulting text.
 */
package com.vivo.translator.view.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.torviria.widget.edittext.VEditText
import com.vivo.translator.R
import app.util.ToastUtil

class TitleLengthWatcher(
    private val maxLength: Int,
    private val activity: RealTimeDetailActivity,
    private val editText: VEditText,
    private val originalText: String
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // Example: with maxLength 20, pasting 23 characters keeps the first 20.
        val textString: String = if (s.run { length > 0 && length > maxLength }) {
            ToastUtil.showToast(activity.getString(R.string.record_edit_title_limit))
            s.toString().substring(0, maxLength).also {
                // setText fires this watcher again. That pass sees exactly maxLength characters,
                // so it takes the else branch and does not loop.
                editText.setText(it)
                // Puts the cursor after the last kept character.
                editText.setSelection(it.length)
            }
        } else {
            s.toString()
        }
        // Example: with original "Meeting", both "Meeting" and "   " disable confirm, while
        // "Meeting 2" enables it.
        activity.setConfirmEnabled(!TextUtils.isEmpty(textString) && !TextUtils.isEmpty(textString.trim()) && !(textString.length > 0 && textString == originalText))
    }

}
