/*
 * Caps an edit field at maxLength and enables or disables the activity's confirm button based on
 * what the field holds.
 */
package com.vivo.translator.view.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.util.ToastUtil
import com.torviria.widget.edittext.VEditText
import com.vivo.translator.R

class TextLengthWatcher(private val maxLength: Int, private val activity: RealTimeTransitionActivity, private val editText: VEditText, private val initialText: String) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        var strTmp = s.toString()
        // Cut the input back to the maximum length
        if (s.isNotEmpty() && s.length > maxLength) {
            ToastUtil.showToast(activity.getString(R.string.nick_name_max_length))
            strTmp = s.toString().substring(0, maxLength)
            // setText re-enters this watcher with the cut text, and at exactly maxLength the
            // length check fails, so the cut happens once. For example, with maxLength 10 and 12
            // characters typed, it keeps the first 10 and puts the cursor after them.
            editText.setText(strTmp)
            editText.setSelection(strTmp.length)
        }

        // Confirm is enabled only for non-blank text that differs from initialText;
        // whitespace-only or unchanged input disables it.
        if (!TextUtils.isEmpty(strTmp) && !TextUtils.isEmpty(strTmp.trim())) {
            if (strTmp.isNotEmpty()) {
                if (initialText == strTmp) {
                    activity.setConfirmButtonEnabled(false)
                    return
                }
            }
            activity.setConfirmButtonEnabled(true)
        } else {
            activity.setConfirmButtonEnabled(false)
        }
    }
}
