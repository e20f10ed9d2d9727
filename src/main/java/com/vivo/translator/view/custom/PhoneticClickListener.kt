/*
 * Forwards each click to WordPagerAdapter.playUkPhoneticClick with the ref, phonetic, text, view
 * and owner captured at construction, plus the clicked view.
 */
package com.vivo.translator.view.custom

import android.view.View
import com.vivo.translator.model.bean.NewTranslateBean
import kotlin.jvm.internal.Ref

class PhoneticClickListener(
    val ref: Ref.ObjectRef<TextToSpeechWrapper>,
    val phonetic: NewTranslateBean.PhoneticBean,
    val text: String?,
    val view: View,
    val owner: WordPagerAdapter
) : View.OnClickListener {

    override fun onClick(v: View) {
        WordPagerAdapter.playUkPhoneticClick(ref, phonetic, text, view, owner, v)
    }
}
