/*
 * Declares drawing of scan results for a keyed bitmap, either from the bitmap itself or from an
 * OCR JSON string placed in a rectangle.
 */
package com.vivo.livetextsdk.manager

import android.graphics.Bitmap
import android.graphics.RectF

interface IScanHelper {

    /**
     * 通过数据绘制
     */
    fun processByBitmap(bitmap: Bitmap, rect: RectF, key: String)

    /**
     * 通过数据绘制
     */
    fun detectorByBitmap(bitmap: Bitmap, key: String)

    /**
     * 通过json数据绘制
     */
    fun processOCRByJSON(rect: RectF, landType: Int, json: String, key: String): Boolean
}
