/*
 * Runs offline OCR and code detection on a screenshot bitmap and reports both results to a
 * MultiResultCallBack, keyed by an integer bitmap id. setShotScreenBitmap records the id and
 * queues one OCR task and one code task through VWorkerManager. The processors are built in init
 * and answer through the two inner adapter classes. A successful OCR pass is kept in mOcrResult
 * and then handed on to NER, and the callback hears about OCR only once NER succeeds or fails.
 * onDestroy cancels and releases both processors and drops the callback.
 */
package com.vivo.livetextsdk.presenter

import android.graphics.Bitmap
import android.os.SystemClock

import com.vivo.livetextsdk.bean.CodeLiveTextResult
import com.vivo.livetextsdk.bean.CodeResultBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.process.CodeProcessor
import com.vivo.livetextsdk.process.ICodeResultHandler
import com.vivo.livetextsdk.process.IOcrResultHandler
import com.vivo.livetextsdk.process.OfflineOcrProcessor
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.InteractionUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.PointUtils
import com.vivo.livetextsdk.widget.SelectTextView

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class MultiWinPresenter : SelectTextView.MeumItemClickListener,
    CoroutineScope by MainScope() {

    companion object {
        private const val TAG = "MultiWinPresenter"
    }

    /**
     * Null until setResultCallBack and again after onDestroy; every delivery checks it first, so
     * results that arrive while it is null are dropped.
     */
    var mMultiResultCallBack: MultiResultCallBack? = null
    /**
     * Set in processSuccess before NER starts and replaced by each later success.
     */
    var mOcrResult: OfflineOcrResultWrapBean? = null
    /**
     * Updated only with a non-empty list, so an empty or null success leaves the previous list in
     * place.
     */
    var mCodeResult: List<CodeLiveTextResult>? = null

    /**
     * Passed as the bitmap id to OCR and code detection, and used as the fallback id whenever a
     * result's own id is missing or not numeric.
     */
    var mWinTaskId = 0

    /**
     * Both processors are created in init and nulled in onDestroy; queued tasks call them with ?.,
     * so a task that runs after destroy does nothing.
     */
    var mOfflineOcrProcessor: OfflineOcrProcessor? = null
    var mCodeProcessor: CodeProcessor? = null

    fun onCreate() {}

    /**
     * The OCR work is cancelled before release, then its handler is cleared so later processor
     * events no longer reach the adapter.
     */
    fun onDestroy() {
        TraceManager.instance.getPointCloseImpl().start()
        Log.d(TAG, "onActivityDestroy cancel")
        mOfflineOcrProcessor?.tryCancelAnalysis()
        mOfflineOcrProcessor?.release(VWorkerManager.getSingleDispatcher())
        mOfflineOcrProcessor?.setHandler(null)
        mOfflineOcrProcessor = null
        mCodeProcessor?.release()
        mCodeProcessor = null
        mMultiResultCallBack = null
        InteractionUtils.dismissTranslate()
    }

    override fun meumItemClick(selected: String?, type: String?) {
    }

    fun setResultCallBack(multiResultCallBack: MultiResultCallBack) {
        this.mMultiResultCallBack = multiResultCallBack
    }

    /**
     * A fresh random UUID and the current activity are recorded for tracing before both detections
     * start on the same bitmap and id.
     */
    fun setShotScreenBitmap(bitmap: Bitmap, winTaskId: Int) {
        TraceManager.instance.pointInfo.setPointInfo(
            true,
            UUID.randomUUID().toString(),
            PointUtils.getActivity(),
            System.currentTimeMillis()
        )
        // The OCR and code tasks take mWinTaskId when they are queued, so a second call before they
        // run does not change the id they send.
        mWinTaskId = winTaskId
        doOcrProcess(bitmap, "photo")
        doCodeProcess(bitmap, "photo")
    }

    /**
     * Each processor gets its adapter before its init() call.
     */
    init {
        mOfflineOcrProcessor = OfflineOcrProcessor()
        mOfflineOcrProcessor?.setHandler(OcrResultHandlerAdapter())
        mOfflineOcrProcessor?.init()

        mCodeProcessor = CodeProcessor()
        mCodeProcessor?.setHandler(CodeResultHandlerAdapter())
        mCodeProcessor?.init()
    }

    private fun doOcrProcess(bitmap: Bitmap, dataSource: String) {
        Log.d(
            TAG, "doTextProcess Bmp width = " + bitmap.width
                    + " height = " + bitmap.height
        )
        // Copied here so the queued task sends the id current at queue time.
        val taskId = mWinTaskId
        VWorkerManager.singleExecute(Runnable {
            mOfflineOcrProcessor?.process(
                bitmap, dataSource, taskId.toString(),
                VWorkerManager.getSingleDispatcher()
            )
        })
    }

    private fun doCodeProcess(bitmap: Bitmap, dataSource: String) {
        Log.d(
            TAG, "doCodeProcess Bmp" + " width = "
                    + bitmap.width + " height = " + bitmap.height
        )
        val taskId = mWinTaskId
        VWorkerManager.singleExecute(Runnable {
            mCodeProcessor?.detectCode(
                bitmap,
                dataSource,
                taskId.toString()
            )
        })
    }

    /**
     * Turns the string bitmap id from code detection into the integer id the callback expects.
     */
    private inner class CodeResultHandlerAdapter : ICodeResultHandler {
        override fun detectCodeFailed(resultCode: Int, bitmapId: String) {
            super.detectCodeFailed(resultCode, bitmapId)
            Log.d(
                TAG,
                "detectCodeFailed  resultCode=" + resultCode + "  bitmapId=" + bitmapId
            )
            // For example, bitmapId "7" reports (null, 7), while "x7" makes toInt throw, and the
            // catch reports (null, mWinTaskId) instead.
            try {
                if (mMultiResultCallBack != null) {
                    mMultiResultCallBack!!.updateCodeResult(
                        null,
                        bitmapId.toInt()
                    )
                }
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "detectCodeFailed e=$e mWinTaskId=$mWinTaskId"
                )
                if (mMultiResultCallBack != null) {
                    mMultiResultCallBack!!.updateCodeResult(null, mWinTaskId)
                }
            }
        }

        override fun detectCodeSuccess(result: CodeResultBean, bitmapId: String) {
            super.detectCodeSuccess(result, bitmapId)
            // The results are cast to a mutable list, and a null results value stays null.
            val codeResults: MutableList<CodeLiveTextResult>? =
                result.results as MutableList<CodeLiveTextResult>?
            try {
                // With an empty list, get(0) throws here, so the catch reports null with
                // mWinTaskId instead of the empty list.
                Log.d(
                    TAG,
                    "processQRCodeResult   id=" + codeResults?.get(0)
                        ?.bitmapId?.toInt()
                )
                // The id is the first result's bitmapId when present, otherwise mWinTaskId; a
                // non-numeric bitmapId throws and ends in the catch branch.
                if (mMultiResultCallBack != null) {
                    mMultiResultCallBack!!.updateCodeResult(
                        codeResults,
                        if (codeResults?.get(0)
                                ?.bitmapId != null
                        ) codeResults?.get(0)
                            ?.bitmapId!!.toInt() else mWinTaskId
                    )
                }

            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "processQRCodeResult e=$e mWinTaskId=$mWinTaskId"
                )
                if (mMultiResultCallBack != null) {
                    mMultiResultCallBack!!.updateCodeResult(null, mWinTaskId)
                }
            }

            // Stored after the callback has run, and only when at least one code was found.
            if (codeResults != null && codeResults.size > 0)
                mCodeResult = codeResults
        }
    }

    /**
     * OCR结果回调
     */
    private inner class OcrResultHandlerAdapter : IOcrResultHandler {
        override fun detectSuccess(o: Any?) {}

        override fun detectFailed(resultCode: Int) {}

        /**
         * The callback is not called here; the OCR result reaches it only through processNerResult
         * or processNerFailed once NER finishes.
         */
        override fun processSuccess(o: Any?) {
            o as OfflineOcrResultWrapBean
            // Both timing entries get nearly the same uptime, since no work happens between the
            // two stamps.
            o.time["deal data"] = SystemClock.uptimeMillis()
            o.time["ui"] = SystemClock.uptimeMillis()
            Log.d(
                TAG,
                "processSuccess  mWinTaskId=$mWinTaskId"
            )
            mOcrResult = o
            mOfflineOcrProcessor?.startOfflineNER(o)
        }

        override fun processFailed(resultCode: Int, message: String?, para: Any?) {
            Log.d(
                TAG,
                "processFailed  para=$para"
            )
            // Only a para equal to the integer 0 is reported, marked not final; a null para or any
            // other value is logged and ignored.
            if (para != null && para == 0) {
                if (mMultiResultCallBack != null) {
                    mMultiResultCallBack!!.updateOcrResult(null, mWinTaskId, false)
                }
            }
        }

        override fun processNerFailed(bitmapId: Int, wrapBean: OfflineOcrResultWrapBean) {
            Log.d(
                TAG,
                "processNerFailed"
            )
            // After the super call, the callback still gets the OCR bean even though NER failed.
            super.processNerFailed(bitmapId, wrapBean)
            if (mMultiResultCallBack != null) {
                // An NER failure still delivers the OCR bean as final, keyed by its own bitmap id.
                mMultiResultCallBack!!.updateOcrResult(wrapBean, wrapBean.bitmapId.toIntOrNull() ?: mWinTaskId)
            }
        }

        override fun processNerResult(
            result: OfflineOcrResultWrapBean,
            bitmapId: String
        ) {
            Log.d(
                TAG,
                "processNerResult"
            )
            super.processNerResult(result, bitmapId)
            if (mMultiResultCallBack != null) {
                // A numeric bitmapId such as "12" is sent as 12; a non-numeric one falls back to
                // mWinTaskId.
                mMultiResultCallBack!!.updateOcrResult(result, bitmapId.toIntOrNull() ?: mWinTaskId)
            }
        }
    }

    /**
     * Implemented by the caller of setResultCallBack; all calls from this class go through the
     * adapters above.
     */
    interface MultiResultCallBack {

        /**
         * isFinal defaults to true; only the OCR failure path passes false.
         */
        fun updateOcrResult(result: OfflineOcrResultWrapBean?, bitmapId: Int, isFinal: Boolean = true)

        fun updateCodeResult(results: List<CodeLiveTextResult?>?, bitmapId: Int)

        fun updateNer(bitmapId: Int)
    }
}
