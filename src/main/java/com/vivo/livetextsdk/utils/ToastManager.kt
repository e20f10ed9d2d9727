package com.vivo.livetextsdk.utils

import android.content.Context
import android.widget.Toast

/**
 * Shows one toast at a time: a new toast cancels the one still on screen.
 */
object ToastManager {
    private var mToast: Toast? = null

    @JvmStatic
    fun showToast(context: Context, text: CharSequence, duration: Int) {
        mToast?.cancel()
        mToast = Toast.makeText(context.applicationContext ?: context, text, duration).also { it.show() }
    }

    @JvmStatic
    fun cancel() {
        mToast?.cancel()
        mToast = null
    }
}
