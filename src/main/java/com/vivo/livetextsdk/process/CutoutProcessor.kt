/*
 * Runs subject cutout on a picture through the AI vision SDK and reports the outcome to a handler.
 * init checks device support, binds the local vision service and reads the algorithm version in
 * the background, while release unbinds the service. cutout checks the bitmap on the caller's
 * thread, then on Dispatchers.Default converts it to ARGB_8888, runs the segmentation, derives
 * contours from the mask and posts success or failure to the handler on the main thread. All jobs
 * share one MainScope, so tryCancelAnalysis stops every pending job and callback at once.
 */
package com.vivo.livetextsdk.process

import android.graphics.Bitmap
import android.os.SystemClock

import com.vivo.livetextimageprocess.ImageProcessJni
import com.vivo.livetextsdk.bean.CutoutBean
import com.vivo.livetextsdk.bean.ResultBean
import com.vivo.livetextsdk.manager.AiSdkManager
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.Constants.ResultCode
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.SupportUtils

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class CutoutProcessor : CoroutineScope by MainScope() {
    companion object {
        private const val TAG = "CutoutProcessor"
    }

    /**
     * Handler that receives results; it is read when the main-thread callback runs, so a handler
     * set later still gets pending results, and while it is null the results are dropped.
     */
    protected var mResultHandler: ICutoutResultHandler? = null

    /**
     * 初始化
     */
    fun init() {
        val context = LiveTextManager.instance.context
        // On unsupported devices neither the service is bound nor the version read, so
        // cutoutVersion keeps its previous value.
        if (!SupportUtils.isSupportCutout(context)) {
            Log.d(TAG, "init  NOTSupportCvMeta")
            return
        }
        //cv sdk 初始化
        val localVisionFrame = AiSdkManager.instance.getLocalVisionFrame()
        localVisionFrame?.bindService()
        //算法版本信息
        launch(Dispatchers.Default) {
            try {
                val resultBean = AISdkOperator.getAlgorithmInfo() as ResultBean
                val results = resultBean.results
                // The first result is expected to be a JSON array whose first object carries
                // algorithmVerCode; a null result list becomes the text "null", which fails to
                // parse and is only logged below.
                val algorithInfo = results?.get(0).toString()
                val jsonArray = JSONArray(algorithInfo)
                val firstAlgorithm = jsonArray[0].toString()
                val jsonObject = JSONObject(firstAlgorithm)
                val version =
                    jsonObject.getString("algorithmVerCode")
                // This version is later copied into every successful CutoutBean.
                LiveTextConfig.cutoutVersion = version
                Log.d(TAG, "init  version=$version")
            } catch (e: Exception) {
                Log.e(TAG, "init e=$e")
            }
        }
    }

    fun release() {
        val localVisionFrame = AiSdkManager.instance.getLocalVisionFrame()
        localVisionFrame?.unbindService()
    }

    /**
     * 设置抠图过程结果处理类，在处理过程中结果回调
     */
    fun setHandler(handler: ICutoutResultHandler) {
        mResultHandler = handler
    }

    /**
     * Both callbacks are posted to the main thread, so handlers never run on the worker that did
     * the cutout.
     */
    private fun cutoutSuccess(cutoutBean: CutoutBean) {
        launch(Dispatchers.Main) {
            mResultHandler?.processSuccess(cutoutBean)
        }
    }
    private fun cutoutFailed(resultCode: Int, bitmapId: String) {
        launch(Dispatchers.Main) {
            Log.d(TAG, "cutoutFailed resultCode = $resultCode")
            mResultHandler?.processFailed(resultCode, bitmapId)
        }
    }

    /**
     * 获取抠图结果的遮罩
     */
    private fun getMaskByte(resultBitmap: Bitmap): ByteArray {
        Log.d(TAG, "getMaskByte")
        val output = ByteArrayOutputStream()
        // JPEG at quality 100; the returned bytes hold the encoded image.
        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
        return output.toByteArray()
    }


    /**
     * 开始抠图，抠图结果通过ICutoutResultHandler的具体实现类返回
     */
    fun cutout(cutoutBitmap: Bitmap?, bitmapId:String = "", picAngle: Int) {
        Log.d(TAG, "cutout")
        //判断支不支持抠图功能
        val isSupport = LiveTextManager.instance.isSupportCutoutPic()
        if (!isSupport) {
            Log.e(TAG, "cutout not support")
            cutoutFailed(Constants.CV_NOTSUPPORT, bitmapId)
            return
        }

        if (cutoutBitmap == null || cutoutBitmap.isRecycled) {
            Log.e(TAG, "cutout bitmap == null or recycle")
            cutoutFailed(Constants.BITMAP_INVAILD, bitmapId)
            return
        }

        // The size rule rejects a side above 8000 or a side ratio above 3, e.g. 3000x1000 gives 3
        // and passes, while 3100x1000 gives 3.1 and fails.
        val ratio = cutoutBitmap.height.toFloat() / cutoutBitmap.width.toFloat()
        val ratioReverse = cutoutBitmap.width.toFloat() / cutoutBitmap.height.toFloat()
        if (cutoutBitmap.height > 8000 || cutoutBitmap.width > 8000 || ratio > 3f || ratioReverse > 3f) {
            cutoutFailed(Constants.BITMAP_ERROR, bitmapId)
            return
        }

        // Taken before launching so the worker can later tell whether compressBitmap returned this
        // same object.
        val bitmapStr = cutoutBitmap.toString()
        launch(Dispatchers.Default) {
            //转换为ARGB_8888配置
           var compressBitmap = compressBitmap(cutoutBitmap)
            // When the input is already ARGB_8888 it is returned as is, so a caller recycling it
            // after cutout returns ends the job here without any callback.
            if (compressBitmap.isRecycled) {
                Log.e("Bitmap", "The bitmap has been recycled!!!")
                return@launch
            }
            val resultBean: ResultBean
            Log.d(TAG, "cutout start")
            val start: Long = SystemClock.uptimeMillis()
            resultBean = AISdkOperator.ogrSodProcess(compressBitmap, null, 5000) as ResultBean
            Log.d(TAG, "cutout process=$resultBean picAngle = $picAngle")
            // Reports the elapsed uptime in milliseconds together with the SDK result code.
            TraceManager.instance.getCutoutValueStateImpl()
                .report(SystemClock.uptimeMillis() - start, resultBean.resultCode)

            val resultData = resultBean.results
            var isOriginHandedOn = false
            var maskBitmap = resultData?.get(0) as? Bitmap
            if (maskBitmap != null) {
                // The rotated mask is used only for contour extraction; the unrotated mask is what
                // is returned and cached, e.g. picAngle 90 rotates by 90f.
                val rotateMaskBitmap = if (picAngle != 0) {
                    ImageTool2.rotateNotRecycleCopy(picAngle * 1.0f, maskBitmap)
                } else {
                    maskBitmap
                }
                val contourList = ImageProcessJni.processContoursPoints(rotateMaskBitmap, Constants.ERROR_AREA, 0)
                // Only a non-zero angle makes a separate copy, so only then is it recycled here.
                if (picAngle != 0) {
                    rotateMaskBitmap?.recycle()
                }
                if (contourList.isNotEmpty()) {
                    //来自相册时不回传原图，遮罩存入缓存
                    if (LiveTextConfig.config.isSourceFromAlbum()) {
                        cutoutSuccess(CutoutBean(bitmapId, ResultCode.RESULT_SUCCESS, maskBitmap,
                            null, contourList.size, LiveTextConfig.cutoutVersion, null,
                            contourList))
                        LiveTextConfig.maskLruCache.put(bitmapId, maskBitmap)
                    } else {
                        cutoutSuccess(CutoutBean(bitmapId, ResultCode.RESULT_SUCCESS, maskBitmap,
                            null, contourList.size, LiveTextConfig.cutoutVersion, compressBitmap,
                            contourList))
                        isOriginHandedOn = true
                    }
                } else {
                    cutoutFailed(ResultCode.RESULT_NULL, bitmapId)
                }
            } else {
                // Without a mask the SDK's own code is reported; if that code is null no callback
                // is sent.
                resultBean?.resultCode?.let { cutoutFailed(it, bitmapId) }
            }
            // Bitmap's toString includes its identity hash, so a different string means
            // compressBitmap made a new ARGB_8888 copy. This coroutine owns that copy and recycles
            // it, unless it went to the handler as the original picture. An unchanged string means
            // it is the caller's bitmap, which is left alone.
            if (bitmapStr != compressBitmap.toString() && !isOriginHandedOn) {
                Log.d(TAG, "bitmap is compress and recycle")
                compressBitmap.recycle()
            }
        }
    }

    /**
     * 尝试取消抠图功能
     */
    fun tryCancelAnalysis() {
        Log.d(TAG, "tryCancelAnalysis")
        // Cancels the scope's job, so running work stops and any later launch, including the
        // success and failure callbacks, is cancelled at once; cutout cannot be used again on this
        // instance.
        coroutineContext.cancel()
    }


    /**
     * Returns either the input itself or a new mutable copy, which is why cutout compares the
     * strings before recycling.
     */
    private fun compressBitmap(cutoutBitmap: Bitmap): Bitmap {
        Log.i(TAG, "cropBitmap.width = ${cutoutBitmap.width}, height = ${cutoutBitmap.height}  address =$cutoutBitmap")
        val config = Bitmap.Config.ARGB_8888
        // When the config differs, an ARGB_8888 copy is returned; the input stays the caller's,
        // unrecycled, as the other tasks of the same picture read it too.
        if (cutoutBitmap.config != config) {
            val bitmap = cutoutBitmap.copy(config, true)
            return bitmap
        }
        return cutoutBitmap
    }

}
