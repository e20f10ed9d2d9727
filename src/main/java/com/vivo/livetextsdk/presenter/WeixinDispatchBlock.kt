/*
 * Handles a WeChat code result: reloads the source bitmap from the result's bitmapId when mBitmap
 * is missing or recycled, then passes it to InteractionUtils.dealWeiXinQrResult.
 */
package com.vivo.livetextsdk.presenter

import com.vivo.livetextsdk.bean.CodeLiveTextResult
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.InteractionUtils

/**
 * 处理微信二维码识别结果，必要时重新解码原图。
 */
internal suspend fun PhotoPresenter.weixinDispatchBlock(codeLiveTextResult: CodeLiveTextResult) {
        if (mBitmap == null || mBitmap!!.isRecycled) {
                mBitmap = ImageTool2.decodeSampledBitmapFromFile(codeLiveTextResult.bitmapId)
        }
        InteractionUtils.dealWeiXinQrResult(liveSelectTextView?.context, mBitmap, codeLiveTextResult)
}
