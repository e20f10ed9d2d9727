package com.vivo.translator.view.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

/**
 * A settings entry (opened by its click listener) that hands its item view
 * to a listener each time the list binds it: the settings page sets the entry's spoken description there.
 */
class SettingEntryScreen(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    private var onBindViewListener: ((View) -> Unit)? = null

    fun setOnBindViewListener(listener: (View) -> Unit) {
        onBindViewListener = listener
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        onBindViewListener?.invoke(holder.itemView)
    }
}
