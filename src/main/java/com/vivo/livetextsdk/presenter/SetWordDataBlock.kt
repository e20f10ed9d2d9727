/*
 * Shows offline OCR text. A successful result with at least one line records timing marks, feeds
 * the data to the mantle view, the selection view and, in debug, the section-line view. It then
 * lets performShowLiveButton decide whether the button is shown. A result without text only shows
 * a toast when the user clicked the button.
 */
package com.vivo.livetextsdk.presenter

import android.os.SystemClock
import android.view.View

import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.utils.Constants.ResultCode
import com.vivo.livetextsdk.utils.Constants.ShowType
import com.vivo.livetextsdk.utils.ResourceUtils
import com.vivo.livetextsdk.utils.ToastUtils

/**
 * [setWordData]（文字）在协程里执行的业务。
 */
internal suspend fun PhotoPresenter.setWordDataBlock(data: OfflineOcrResultWrapBean, showCode: Int) {
        if (data.resultOcrCode == ResultCode.RESULT_SUCCESS && data.lineBean.size > 0) {
                data.time["deal data"] = SystemClock.uptimeMillis()
                data.time["ui"] = SystemClock.uptimeMillis()
                mantleView?.setData(data)
                liveSelectTextView?.setData(data)
                if (LiveTextManager.instance.debugConfig.isDrawSectionLine) {
                        drawSectionView?.setData(data)
                }
                liveSelectTextView?.visibility = View.VISIBLE
                performShowLiveButton(data, showCode)

                // The show event is reported, and isClickLiveTextBtn reset, only if
                // performShowLiveButton left the button visible.
                if (liveTextButton?.visibility == View.VISIBLE) {
                        TraceManager.instance.getLiveButtonShowImpl().report()
                        isClickLiveTextBtn = false
                }
        } else if (showCode == ShowType.BUTTON_CLICKED) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.livetext_no_text_to_extract))
        }
}
