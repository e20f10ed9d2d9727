/*
 * Supplies the current camera preview frame as a bitmap, or null.
 */
package com.vivo.livetextsdk.presenter

import android.graphics.Bitmap

interface ICameraDataSource {
    fun getPreviewBitmap(): Bitmap?
}
