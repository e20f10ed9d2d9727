/*
 * Limits the rename field to maxLength characters and enables the rename dialog's confirm button
 * only while the text is non-blank and differs from the prefilled title.
 */
package com.vivo.translator.view.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.torviria.widget.edittext.VEditText
import com.vivo.translator.R

import app.util.ToastUtil

class TitleTextWatcher(private val maxLength: Int, val activity: RealTimeHistoryActivity, private val text: VEditText, private val originalTitle: String?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Over-long input is cut to the first maxLength characters with a toast, for example 40
     * characters down to 32. setText re-enters this method with the shortened text.
     */
    override fun afterTextChanged(s: Editable) {
        var value = s.toString()
        if (!s.isEmpty() && s.length > maxLength) {
            ToastUtil.showToast(activity.getString(R.string.over_32_input))
            value = s.toString().substring(0, maxLength)
            text.setText(value)
            text.setSelection(value.length)
        }
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim()) && (value.isEmpty() || value != originalTitle)) {
            activity.setRenameConfirmEnabled(true)
        } else {
            activity.setRenameConfirmEnabled(false)
        }
    }
}
