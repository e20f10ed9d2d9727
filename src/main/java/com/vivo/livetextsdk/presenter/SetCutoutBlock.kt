/*
 * Prepares a cutout mask off the main thread, then applies it on the main thread. The mask is a
 * copy of the one in the result, or comes from LiveTextConfig.maskLruCache keyed by bitmapId, or
 * is decoded from the result's bytes and then cached. It is rotated by picAngle. Contours come
 * from the result or are computed by ImageProcessJni from the mask. Everything is then handed to
 * setCutoutInnerBlock, launched on Dispatchers.Main.
 */
package com.vivo.livetextsdk.presenter

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.vivo.livetextimageprocess.ImageProcessJni
import com.vivo.livetextsdk.bean.CutoutBean
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.Constants.ResultCode
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.widget.IOriginPictureCallback

import kotlin.jvm.internal.Ref

/**
 * [setCutoutData]（抠图）在协程里执行的业务部分；通过扩展函数的形式，获得[CoroutineScope]，
 * 以便使用 [launch]。
 */
internal suspend fun CoroutineScope.setCutoutBlock(
    data: CutoutBean,
    picAngle: Int,
    bitmapId: String?,
    bitmap: Bitmap?,
    listener: IOriginPictureCallback?,
    presenter: PhotoPresenter,
    triggerDrag: Boolean?,
    filePath: String?,
) {
        Log.d("PhotoPresenter", "cutout =" + data.bitmapId + " picAngle = " + picAngle)
        // The start time is recorded before the result code is checked, so failed results also set
        // it.
        TraceManager.instance.setStartCutoutTime()
        if (data.resultCode == ResultCode.RESULT_SUCCESS) {
                // The mask is held in a Ref.ObjectRef, and that same holder with the final mask is
                // passed to the main-thread block.
                val mask = Ref.ObjectRef<Bitmap?>()
                val maskOrigin = data.mask
                mask.element = maskOrigin
                if (null == maskOrigin) {
                        mask.element = LiveTextConfig.maskLruCache.get(bitmapId)

                        if (mask.element == null) {
                                mask.element = ImageTool2.decodeSampledBitmapFromByteArray(
                                        data.maskByte
                                )
                                if (mask.element == null) {
                                        Log.e("PhotoPresenter", "invalid mask")
                                        // When neither the cache nor the bytes give a mask,
                                        // nothing is launched and the views are left unchanged.
                                        return
                                } else {
                                        LiveTextConfig.maskLruCache.put(bitmapId, mask.element)
                                }
                        }
                } else {
                        // 复制mask是因为后续可能做平移旋转，肯定不能从内存读一个对象直接操作
                        mask.element = maskOrigin.copy(maskOrigin.config!!, true)

                }
                // Cached and decoded masks are rotated too. For example, a picAngle of 90 becomes
                // a 90.0f rotation.
                if (picAngle != 0) {
                        mask.element = ImageTool2.rotate(1.0f * picAngle, mask.element)
                }
                val nestedPoints = data.nestedPoints
                        ?: ImageProcessJni.processContoursPoints(
                                mask.element, Constants.ERROR_AREA, 0
                        )

                launch(Dispatchers.Main) {
                        presenter.setCutoutInnerBlock(
                                nestedPoints, data, bitmap, listener, mask,
                                triggerDrag, filePath, bitmapId, picAngle
                        )
                }
        } else {
                /*
                 抠图结果为失败
                 */
                Log.d("PhotoPresenter", "no cutout")
        }
}
