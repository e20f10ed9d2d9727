package com.vivo.cameracontroller.screenshot

import android.graphics.Bitmap

/**
 * Gets the frame the preview shows (null when there is no preview to read).
 */
fun interface ScreenShotListener {
    fun onScreenShot(bitmap: Bitmap?)
}
