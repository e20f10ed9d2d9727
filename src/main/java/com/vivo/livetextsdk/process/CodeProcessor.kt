/*
 * Takes bitmaps from the host, rejects unsupported or oversized input, and scales each one down
 * before running code detection through CodeOperator on a background coroutine. Results come back
 * on the main thread through whichever ICodeResultHandler was last passed to setHandler; without
 * one they are dropped. init binds the detection service and release unbinds it, each only when
 * the configuration supports code detection. Any scaled or converted copy the processor makes is
 * recycled after detection, and the caller's bitmap is left alone.
 */
package com.vivo.livetextsdk.process

import android.graphics.Bitmap
import android.text.TextUtils
import com.vivo.livetextsdk.bean.CodeResultBean
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.Constants.ResultCode
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.UniqueId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class CodeProcessor : CoroutineScope by MainScope() {

    companion object {
        private const val TAG = "CodeProcessor"
        /**
         * Upper bound on the pixel count of the scaled bitmap; for example 6000 x 3600 =
         * 21,600,000 still passes because the check is strictly greater than.
         */
        private const val sExtremeMemory = 21600000
        private const val detect_timeout = 5000L
    }

    /**
     * Read only through safe calls, so a null handler silently discards results.
     */
    protected var mResultHandler: ICodeResultHandler? = null
    private fun compressBitmap(bitmap: Bitmap): Bitmap {
        val bitmapTemp = ImageTool2.compressBitmap(bitmap, Constants.sMaxLength)
        Log.i(TAG, "cropBitmap.width = " + bitmap.width + ", height = " + bitmap.height + "  address =" + bitmap + " compressBitmap.width = " + bitmapTemp.width + ", height = " + bitmapTemp.height + " address = " + bitmapTemp)
        // Detection gets an ARGB_8888 bitmap; any other config is copied into a mutable ARGB_8888
        // bitmap, and the intermediate is recycled only when its toString differs from the
        // original's, so an RGB_565 input returned unscaled is copied but kept.
        return if (bitmapTemp.config != Bitmap.Config.ARGB_8888) {
            val softBitmap: Bitmap = bitmapTemp.copy(Bitmap.Config.ARGB_8888, true)
            if (bitmap.toString() != bitmapTemp.toString()) {
                Log.d(TAG, "compressBitmap bitmap recycle")
                bitmapTemp.recycle()
            }
            softBitmap
        } else {
            bitmapTemp
        }
    }

    /**
     * 检测失败回调
     * @param resultCode 失败code
     * @param isBackground 是否是子页面
     * @param bitmapId 图片id
     */
    fun detectCodeFailed(resultCode: Int, isBackground: Boolean? = false, bitmapId: String) {
        // Posts to the main thread so the handler is called there; isBackground is only logged.
        launch(Dispatchers.Main) {
            Log.d(TAG, "resultCode = $resultCode isBackGound = $isBackground ")
            mResultHandler?.detectCodeFailed(resultCode, bitmapId)
        }
    }

    /**
     * 检测成功回调
     * @param bean 成功返回信息bean
     * @param bitmapId 图片id
     */
    fun detectCodeSuccess(bean: CodeResultBean, bitmapId: String) {
        launch(Dispatchers.Main) {
            mResultHandler?.detectCodeSuccess(bean, bitmapId)
        }
    }

    /**
     * 检测function
     * @param bitmap 图片
     * @param dataSource 函数入口
     * @param bitmapId 图片id
     * @param isBackground 是否是子页面
     */
    fun detectCode(bitmap: Bitmap?, dataSource: String, bitmapId: String = "", isBackground: Boolean? = false) {
        if (!LiveTextConfig.config.isSupportCode()) {
            // -212 is reported when the configuration disables code detection, before the bitmap
            // is looked at.
            detectCodeFailed(-212, isBackground, bitmapId)
            return
        }
        if (bitmap != null && !bitmap.isRecycled) {
            val width = bitmap.width
                    val height = bitmap.height

                // Checks the original size before any scaling, so a bitmap longer than
                // sExtremeLength on either side fails with BITMAP_ERROR even though it could be
                // compressed.
                if (height > Constants.sExtremeLength || width > Constants.sExtremeLength) {
                    //长宽超长不走视觉检测
                    detectCodeFailed(Constants.BITMAP_ERROR, isBackground, bitmapId)
                    return
                }

                // Captured before compression so the coroutine can later tell, by comparing
                // toString text, whether bitmapTemp is a copy it must recycle.
                val bitmapMemAddress = bitmap.toString()
                val bitmapTemp = compressBitmap(bitmap)
                // In this branch the handler receives no result callback.
                if (bitmapTemp.isRecycled){
                    Log.e("Bitmap", "The bitmap has been recycled!!!")
                }else{
                    if (bitmapTemp.height * bitmapTemp.width > sExtremeMemory) {
                        detectCodeFailed(Constants.BITMAP_ERROR, isBackground, bitmapId)
                        return
                    }

                    launch(Dispatchers.Default) {
                        Log.d(TAG, "detectCode start")
                        // An empty id is replaced by a generated request id for the detector, but
                        // the handler callbacks below still receive the caller's bitmapId, which
                        // may be empty.
                        val bitmapIdTemp = if (TextUtils.isEmpty(bitmapId)) {
                            UniqueId.createRequestId()
                        } else bitmapId
                        // Suspends on the Default dispatcher until the detector resumes it or
                        // processCode returns INNER_ERROR_QRCODE.
                        val codeResultBean = CodeOperator.processCode(bitmapTemp, bitmapIdTemp, detect_timeout)
                        if (codeResultBean.resultCode != ResultCode.RESULT_SUCCESS) {
                            detectCodeFailed(codeResultBean.resultCode, isBackground, bitmapId)
                        } else {
                            detectCodeSuccess(codeResultBean, bitmapId)
                        }
                        // Runs only after processCode has returned and the result has been
                        // dispatched; the caller's own bitmap matches bitmapMemAddress and is not
                        // recycled.
                        if (bitmapMemAddress != bitmapTemp.toString()) {
                            Log.d(TAG, "detectCode bitmap is compress and recycle")
                            bitmapTemp.recycle()
                        }
                    }
                }

        } else {
            Log.e(TAG, "detectCode bitmap == null or recycle")
            // Null and already recycled inputs are both reported as BITMAP_INVAILD.
            detectCodeFailed(Constants.BITMAP_INVAILD, isBackground, bitmapId)
        }
    }

    /**
     * sdk初始化
     */
    fun init() {
        if (!LiveTextConfig.config.isSupportCode()) {
            return
        }
        CodeOperator.connectService()
        Log.d(TAG, "init Context.BIND_IMPORTANT Context.BIND_AUTO_CREATE")
    }

    /**
     * sdk去初始化
     */
    fun release() {
        if (!LiveTextConfig.config.isSupportCode()) {
            return
        }
        CodeOperator.disconnectService()
        // DispatchCodeManager is disconnected here as well, only if its instance exists, although
        // init never connects it.
        DispatchCodeManager.instance?.disconnectService()
        Log.d(TAG, "release")
    }

    /**
     * 设置回调Handler
     */
    fun setHandler(handler: ICodeResultHandler?) {
        mResultHandler = handler
    }
}
