/*
 * Runs block on the bitmap and returns its result, or logs and returns null when the bitmap is
 * already recycled.
 */
@file:JvmName("BitmapKt")

package com.vivo.livetextsdk.utils

import android.graphics.Bitmap

inline fun <R> Bitmap.notRecycled(block: (Bitmap) -> R): R? {
    if (! isRecycled) {
        return block(this)
    } else {
        Log.e(Bitmap::class.java.simpleName, "The bitmap has been recycled!!!")
        return null
    }
}
