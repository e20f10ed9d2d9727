/*
 * A detection contract that takes a bitmap and returns an IntArray.
 */
package com.vivo.livetextsdk.ai

import android.graphics.Bitmap

interface IAiService {
    fun startDetect(bitmap: Bitmap): IntArray
}
