package com.vivo.livetextsdk.utils

import android.graphics.Typeface
import android.os.Build

/**
 * The system's variable font in a given weight. Weights are given on the font's 0..100 scale
 * (30 light, 55 regular, 65 semibold...), i.e. a tenth of the CSS weight; the OS4 form also
 * takes the text size in dp, for which the same weight is used.
 */
object TypefaceUtils {

    @JvmStatic
    fun getHanYiTypeface(weight: Int): Typeface {
        val css = (weight * 10).coerceIn(1, 1000)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(Typeface.DEFAULT, css, false)
        } else {
            if (css >= 600) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    @JvmStatic
    fun getHanYiTypefaceOS4(weight: Int, textSizeDp: Int): Typeface {
        return getHanYiTypeface(weight)
    }
}
