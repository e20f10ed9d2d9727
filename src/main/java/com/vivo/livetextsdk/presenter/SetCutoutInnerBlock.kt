/*
 * Applies a prepared cutout to liveSelectTextView. When there are no contours, nothing is set.
 * When the result carries an origin bitmap, that bitmap is used. Otherwise the passed bitmap is
 * used if it is within the size, ratio and format limits, or null is passed when only a listener
 * is available. The view is made visible in every case.
 */
package com.vivo.livetextsdk.presenter

import android.graphics.Bitmap
import android.graphics.Point
import android.view.View

import com.vivo.livetextsdk.bean.CutoutBean
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.widget.IOriginPictureCallback

import kotlin.jvm.internal.Ref

/**
 * 将抠图结果设置到视图上；位图过大、比例过于悬殊或格式不符时不设置。
 */
internal suspend fun PhotoPresenter.setCutoutInnerBlock(
    nestedPoints: List<List<List<Point>>>?,
    data: CutoutBean,
    bitmap: Bitmap?,
    listener: IOriginPictureCallback?,
    mask: Ref.ObjectRef<Bitmap?>,
    triggerDrag: Boolean?,
    filePath: String?,
    bitmapId: String?,
    picAngle: Int,
) {
        if (null == nestedPoints || nestedPoints.isEmpty()) {
                Log.d("PhotoPresenter", "no object size =" + nestedPoints?.size)
        } else {
                if (data.originBitmap == null) {
                        if (bitmap == null && listener == null) {
                                Log.d("PhotoPresenter", "bitmap == null && listen == null")
                        } else if (bitmap == null || ((bitmap.height <= 8000 && bitmap.width <= 8000)
                                && !(bitmap.height.toFloat() / bitmap.width > 3.0f)
                                && !(bitmap.width.toFloat() / bitmap.height > 3.0f)
                                && bitmap.config == Bitmap.Config.ARGB_8888)
                        ) {
                                // This branch is reached with a null bitmap only when a listener
                                // exists. Otherwise both sides must be at most 8000, the aspect
                                // ratio at most 3 either way, and the config ARGB_8888. For
                                // example, 6000x1500 has a ratio of 4 and is rejected.
                                liveSelectTextView?.setCutoutBean(
                                        mask.element, bitmap, nestedPoints,
                                        triggerDrag ?: false,
                                        filePath, bitmapId, picAngle, listener
                                )
                        } else {
                                Log.d("PhotoPresenter", "setData invalid bitmap")
                        }
                } else {
                        liveSelectTextView?.setCutoutBean(
                                mask.element, data.originBitmap, nestedPoints,
                                triggerDrag ?: false, filePath, bitmapId, picAngle, listener
                        )
                }
        }
        // This runs even when no cutout was set.
        liveSelectTextView?.visibility = View.VISIBLE
}
