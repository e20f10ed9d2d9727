/*
 * Pushes scanned-code results into the selection and mantle views, then shows the live-text button
 * marked as having a QR code.
 */
package com.vivo.livetextsdk.presenter

import android.view.View

import com.vivo.livetextsdk.bean.CodeResultBean
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.utils.Constants.ResultCode

/**
 * [setCodeData]（扫码）在协程里执行的业务。
 */
internal suspend fun PhotoPresenter.setCodeDataBlock(data: CodeResultBean) {
        // A failed result or an empty list stops here, but a null results list passes and is
        // forwarded as null.
        if (data.resultCode != ResultCode.RESULT_SUCCESS || (data.results != null && data.results!!.isEmpty())) {
                return
        }
        liveSelectTextView?.setData(data.results)
        mantleView?.setQrdata(data.results)
        // The show event is reported only when the button exists and was not already visible.
        if (null != liveTextButton && liveTextButton?.visibility != View.VISIBLE) {
                TraceManager.instance.getLiveButtonShowImpl().report()
        }
        liveSelectTextView?.setVisibility(View.VISIBLE)
        liveTextButton?.setHaveQRCode(true)
        liveTextButton?.setVisible()
}
