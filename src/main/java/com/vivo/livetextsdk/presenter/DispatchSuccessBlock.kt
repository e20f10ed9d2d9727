/*
 * Hands a successful code recognition result to InteractionUtils.dealQrResult, first reloading the
 * source bitmap for the two WeChat code types when mBitmap is missing or recycled.
 */
package com.vivo.livetextsdk.presenter

import android.os.Bundle

import com.vivo.livetextsdk.process.DispatchCodeManager
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.InteractionUtils

/**
 * 识别成功后处理二维码/条码结果。
 */
internal suspend fun PhotoPresenter.dispatchSuccessBlock(result: Bundle, decodedCode: String?, corner: FloatArray?) {
        // 识别成功且为指定码类型时，确保有可用的原图；否则原图保持原样，不影响其他显示
        val code = result.getInt("code")
        val type = result.getInt("type")
        if (code == 200 && (type == DispatchCodeManager.Constants.TYPE_WECHAT || type == DispatchCodeManager.Constants.TYPE_WECHAT_APPLET)) {
                // Other codes or types skip the reload and pass mBitmap on as it is, which may be
                // null.
                if (mBitmap == null || mBitmap!!.isRecycled) {
                        mBitmap = ImageTool2.decodeSampledBitmapFromFile(mBitmapId)
                }
        }
        // decodedCode and corner are force-unwrapped, so a null for either throws here.
        InteractionUtils.dealQrResult(liveSelectTextView?.context, mBitmap, result, decodedCode!!, corner!!)
}
