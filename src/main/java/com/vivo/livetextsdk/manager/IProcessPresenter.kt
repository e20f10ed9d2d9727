package com.vivo.livetextsdk.manager

import android.graphics.Bitmap
import android.os.Handler
import com.vivo.livetextsdk.bean.CodeResultBean
import com.vivo.livetextsdk.bean.CutoutBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean

/**
 * LiveTextManager.getProcessPresenter always returns the same ProcessPresenter.getInstance(), so
 * setProcessCallBack and setHandler act on one shared object for every caller.
 */
interface IProcessPresenter {

    fun init()

    fun setProcessCallBack(callback: ProcessCallback)

    /**
     * 图片分析逻辑的入口(data既可以是Bitmap,又可以是ByteArray)
     */
    fun process(tag: String, data: Any?, type: Int, isOriginPic: Boolean, key: String?, landType: Int = 0)

    /**
     * Overload that takes a Bitmap as well as data. landType defaults to 0 in both overloads.
     */
    fun process(tag: String, bitmap: Bitmap, data: Any?, type: Int, isOriginPic: Boolean, key: String?, landType: Int = 0)

    fun release()

    fun jsonToOcrBean(ocrResultString: String, key: String): OfflineOcrResultWrapBean?

    fun jsonToCutoutBean(cutoutResult: String, key: String): CutoutBean?

    fun jsonToQRCodeBean(codeResult: String, key: String): CodeResultBean?
    fun cancel(tag: String, scale: Int)

    fun setHandler(handler: Handler)


    fun isNeedRequestCutout(key: String?): Boolean

    fun isNeedRequestCode(key: String?): Boolean

    fun isNeedRequestOcr(key: String?, type: String?): Boolean
}
