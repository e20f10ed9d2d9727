/*
 * Private-constructor singleton, created lazily, that holds a map from string keys to bitmaps.
 */
package com.vivo.camerascan.utils

import android.graphics.Bitmap

class QuestionImageCache private constructor() {
    private val tag = "QuestionImageCache"


    private val bitmapCache = HashMap<String, Bitmap>()

    companion object {
        private val instance by lazy(LazyThreadSafetyMode.NONE) {
            QuestionImageCache()
        }
    }
}
