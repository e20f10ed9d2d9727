/*
 * A singleton that turns JSON results from the OCR/NER, cutout and QR code engines into result
 * beans, and queues recognition work on a TaskManager. process splits a bitmask of request types
 * into one LTTask per set bit, submits them and then calls checkAndPop; cancel mirrors this for
 * each type. Results come back through ITaskCallBack and go to the ProcessCallback, posted onto
 * the Handler when one is set. init must run before process or cancel do anything, and release
 * tears the manager down again.
 */
package com.vivo.livetextsdk.presenter

import android.graphics.Bitmap
import android.os.Handler
import com.google.gson.Gson
import com.vivo.livetextsdk.bean.CodeLiveTextResult
import com.vivo.livetextsdk.bean.CodeResultBean
import com.vivo.livetextsdk.bean.CutoutBean
import com.vivo.livetextsdk.bean.LTTask
import com.vivo.livetextsdk.bean.OfflineOcrBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.IProcessPresenter
import com.vivo.livetextsdk.manager.ProcessCallback
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.task.ITaskCallBack
import com.vivo.livetextsdk.task.TaskManager
import com.vivo.livetextsdk.utils.Constants.RequestType
import com.vivo.livetextsdk.utils.Constants.ResultCode
import com.vivo.livetextsdk.utils.DealDataUtils
import com.vivo.livetextsdk.utils.JudgeRequestUtils
import com.vivo.livetextsdk.utils.Log
import org.json.JSONArray
import org.json.JSONObject

class ProcessPresenter private constructor() : IProcessPresenter {
    private var mProcessCallback: ProcessCallback? = null
    private var mTaskManager: TaskManager? = null
    private var mHandler: Handler? = null

    companion object {
        private const val TAG = "ProcessPresenter"
        /**
         * Volatile, so the unlocked first read in the getter sees an instance that another thread
         * has fully published.
         */
        @Volatile
        private var presenterInstance: ProcessPresenter? = null
            get() {
                // Double-checked locking: the field is read once without a lock, and only when it
                // is null is it checked again and created under the companion object's monitor, so
                // concurrent first calls still create a single instance.
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = ProcessPresenter()
                        }
                    }
                }
                return field
            }

        fun  getInstance(): ProcessPresenter {
            // The getter above creates the instance on demand, so this never sees null.
            return presenterInstance!!
        }
    }

    /**
     * The three isNeedRequest checks pass RESULT_SUCCESS together with the caller's engine
     * versions to JudgeRequestUtils and return its answer unchanged.
     */
    override fun isNeedRequestCode(codeVersion: String): Boolean {
        return JudgeRequestUtils.isNeedRequestCode(ResultCode.RESULT_SUCCESS, codeVersion)
    }

    override fun isNeedRequestOcr(ocrVersion: String, nerVersion: String): Boolean {
        return JudgeRequestUtils.isNeedRequestOcrOrNer(ResultCode.RESULT_SUCCESS, ocrVersion, nerVersion)
    }

    override fun isNeedRequestCutout(algVersion: String): Boolean {
        return JudgeRequestUtils.isNeedRequestCutout(ResultCode.RESULT_SUCCESS, algVersion)
    }

    /**
     * Builds the bean in stages and stops at the first failure. A missing RESULT_OCR_CODE or
     * PROCESS_OCR_JSONDATA sets resultOcrCode to RESULT_FAIL, and any code other than
     * RESULT_SUCCESS is returned as received. These early returns skip NER parsing and nerVersion.
     * Any exception yields a fresh bean with only RESULT_FAIL and the bitmapId set.
     */
    override fun jsonToOcrBean(jsonString: String, bitmapId: String): OfflineOcrResultWrapBean {
        Log.d(TAG, "jsonToOcrBean bitmapId = $bitmapId")
        try {
            val ocrResultWrapBean = OfflineOcrResultWrapBean()
            val dataObject = JSONObject(jsonString)
            if (dataObject.has("CURRENT_OCR_VERSION")) {
                ocrResultWrapBean.ocrVersion = dataObject.getString("CURRENT_OCR_VERSION")
            }
            if (dataObject.has("RESULT_OCR_CODE")) {
                ocrResultWrapBean.resultOcrCode = dataObject.getInt("RESULT_OCR_CODE")
            } else {
                ocrResultWrapBean.resultOcrCode = ResultCode.RESULT_FAIL
                return ocrResultWrapBean
            }
            if (ocrResultWrapBean.resultOcrCode != ResultCode.RESULT_SUCCESS) {
                return ocrResultWrapBean
            }
            if (dataObject.has("PROCESS_OCR_JSONDATA")) {
                ocrResultWrapBean.processOCRJsonData = dataObject.getString("PROCESS_OCR_JSONDATA")
            } else {
                ocrResultWrapBean.resultOcrCode = ResultCode.RESULT_FAIL
                return ocrResultWrapBean
            }
            // The OCR payload is itself a JSON string, parsed a second time by Gson before
            // DealDataUtils fills the wrap bean from it together with the image size.
            val resultBean = Gson().fromJson(ocrResultWrapBean.processOCRJsonData, OfflineOcrBean::class.java)
            DealDataUtils.handleProcessJsonData(resultBean, ocrResultWrapBean, null, bitmapId, "photo",
                resultBean.imgWidth.toInt(), resultBean.imgHeight.toInt())
            // An NER failure leaves the OCR result intact. A missing code sets only resultNerCode
            // to RESULT_FAIL, and so does a success code without PROCESS_NER_JSONDATA. A
            // non-success code is kept as received.
            if (dataObject.has("RESULT_NER_CODE")) {
                ocrResultWrapBean.resultNerCode = dataObject.getInt("RESULT_NER_CODE")
                if (ocrResultWrapBean.resultNerCode == ResultCode.RESULT_SUCCESS) {
                    if (dataObject.has("PROCESS_NER_JSONDATA")) {
                        ocrResultWrapBean.processNerJsonData = dataObject.getString("PROCESS_NER_JSONDATA")
                        DealDataUtils.parseOfflineNERData(ocrResultWrapBean.processNerJsonData, ocrResultWrapBean)
                    } else {
                        ocrResultWrapBean.resultNerCode = ResultCode.RESULT_FAIL
                    }
                }
            } else {
                ocrResultWrapBean.resultNerCode = ResultCode.RESULT_FAIL
            }
            if (dataObject.has("CURRENT_NER_VERSION")) {
                ocrResultWrapBean.nerVersion = dataObject.getString("CURRENT_NER_VERSION")
            }

            return ocrResultWrapBean

        } catch (e: Exception) {
            Log.d(TAG, "jsonToOcrBean = $e")
            val bean = OfflineOcrResultWrapBean()
            bean.resultOcrCode = ResultCode.RESULT_FAIL
            bean.bitmapId = bitmapId
            return bean
        }
    }

    /**
     * Unlike the OCR parser, a missing RESULT_CUTOUT_CODE does not stop parsing: the bean is built
     * with RESULT_FAIL and still gets the version and subject size if they are present. Only an
     * exception gives a bare fail bean.
     */
    override fun jsonToCutoutBean(jsonString: String, bitmapId: String): CutoutBean {
        Log.d(TAG, "jsonToCutoutBean bitmapId = $bitmapId")
        try {
            val dataObject = JSONObject(jsonString)
            var resultCode = ResultCode.RESULT_FAIL
            if (dataObject.has("RESULT_CUTOUT_CODE")) {
                resultCode = dataObject.getInt("RESULT_CUTOUT_CODE")
            }
            val cutoutBean = CutoutBean(bitmapId, resultCode)
            if (dataObject.has("CURRENT_CUTOUT_VERSION")) {
                cutoutBean.algVersion = dataObject.getString("CURRENT_CUTOUT_VERSION")
            }
            if (dataObject.has("RESULT_CUTOUT_SUBJECT_SIZE")) {
                cutoutBean.subjectSize = dataObject.getInt("RESULT_CUTOUT_SUBJECT_SIZE")
            }
            return cutoutBean
        } catch (e: Exception) {
            Log.d(TAG, "jsonToCutoutBean = $e")

        }
        return CutoutBean(bitmapId, ResultCode.RESULT_FAIL)
    }

    /**
     * A success code stands only with at least one QR entry: if DETECT_QRCODE_JSONDATA is absent
     * or is an empty array, resultCode is lowered to RESULT_FAIL. The version is read whatever the
     * code.
     */
    override fun jsonToQRCodeBean(jsonString: String, bitmapId: String): CodeResultBean {
        Log.d(TAG, "jsonToCodeBean bitmapId = $bitmapId")
        try {
            val dataObject = JSONObject(jsonString)
            var resultCode = ResultCode.RESULT_FAIL
            if (dataObject.has("RESULT_QRCODE_CODE")) {
                resultCode = dataObject.getInt("RESULT_QRCODE_CODE")
            }
            val codeResultBean: CodeResultBean = CodeResultBean(bitmapId, resultCode)
            if (resultCode == ResultCode.RESULT_SUCCESS) {
                if (dataObject.has("DETECT_QRCODE_JSONDATA")) {
                    // optJSONArray returns null for a value that is not an array. Assigning that
                    // to the non-null JSONArray then throws, and the catch below turns it into a
                    // fail bean.
                    val qrCodeArray: JSONArray = dataObject.optJSONArray("DETECT_QRCODE_JSONDATA")
                    val codeLiveTextResults: MutableList<CodeLiveTextResult> = ArrayList()
                    val arrayLength = qrCodeArray.length()
                    for (i in 0 until arrayLength) {
                        val qrCodeJSONObject = qrCodeArray[i]
                        // Each array element is turned back into its JSON text and mapped by Gson
                        // onto CodeLiveTextResult.
                        var codeLiveTextResult: CodeLiveTextResult = Gson().fromJson(qrCodeJSONObject.toString(), CodeLiveTextResult::class.java)
                        codeLiveTextResults.add(codeLiveTextResult)
                    }
                    if (codeLiveTextResults.size > 0) {
                        codeResultBean.results = codeLiveTextResults
                    } else {
                        codeResultBean.resultCode = ResultCode.RESULT_FAIL
                    }
                } else {
                    codeResultBean.resultCode = ResultCode.RESULT_FAIL
                }
            }
            if (dataObject.has("CURRENT_QR_DETECT_VERSION")) {
                codeResultBean.codeVersion = dataObject.getString("CURRENT_QR_DETECT_VERSION")
            }
            return codeResultBean
        } catch (e: Exception) {
            Log.d(TAG, "jsonToCodeBean = $e")
        }
        return CodeResultBean(bitmapId, ResultCode.RESULT_FAIL)
    }

    override fun setHandler(handler: Handler?) {
        Log.d(TAG, "setHandler")
        mHandler = handler
    }

    override fun process(bitmapId: String, data: Any?, type: Int, islowMemory: Boolean,
                         imagePath: String?, lowerRight: Int) {
        process(bitmapId, null, data, type, islowMemory, imagePath, lowerRight)
    }

    override fun process(bitmapId: String, bitmap: Bitmap?, data: Any?, type: Int, islowMemory: Boolean,
                         imagePath: String?, lowerRight: Int) {
        Log.d(TAG, "process bitmapId=$bitmapId requestType=$type filePath=$imagePath isBackGround=$islowMemory picAngle=$lowerRight")
        var qrCodeBean: CodeResultBean? = null
        var cutoutBean: CutoutBean? = null
        var ocrResultWrapBean: OfflineOcrResultWrapBean? = null

        // Only one kind of bean is taken from data, and it goes into the task whose type matches
        // it; the other tasks get null. For example, a CutoutBean with a type asking for cutout
        // and OCR gives the cutout task that bean and the OCR task none.
        if (data != null) {
            if (data is OfflineOcrResultWrapBean) {
                ocrResultWrapBean = data
            } else if (data is CodeResultBean) {
                qrCodeBean = data
            } else if (data is CutoutBean) {
                cutoutBean = data
            }
        }
        // Each request type is a bit flag tested with and. A type carrying several bits submits
        // several tasks, in the order cutout, code, OCR/NER. The cutout request time is stamped
        // for tracing just before its task is queued.
        if (type and RequestType.REQUEST_CUTOUT == RequestType.REQUEST_CUTOUT) {
            TraceManager.instance.getCutoutListenerImpl().requestTime = java.lang.System.currentTimeMillis()
            mTaskManager?.submitTask(LTTask(bitmap, RequestType.REQUEST_CUTOUT, bitmapId, imagePath, cutoutBean, islowMemory, 0, lowerRight))
        }
        if (type and RequestType.REQUEST_CODE == RequestType.REQUEST_CODE) {
            mTaskManager?.submitTask(LTTask(bitmap, RequestType.REQUEST_CODE, bitmapId, imagePath, qrCodeBean, islowMemory))
        }
        if (type and RequestType.REQUEST_OCR_NER == RequestType.REQUEST_OCR_NER) {
            mTaskManager?.submitTask(LTTask(bitmap, RequestType.REQUEST_OCR_NER, bitmapId, imagePath, ocrResultWrapBean, islowMemory))
        }
        // checkAndPop runs once, after every task for this call has been submitted.
        mTaskManager?.checkAndPop()
    }

    /**
     * Calls cancelTask separately for each request type whose bit is set. With no task manager,
     * whether before init or after release, nothing happens.
     */
    override fun cancel(bitmapId: String, type: Int) {
        Log.d(TAG, "cancel bitmapId=$bitmapId  requestType=$type")
        if (type and RequestType.REQUEST_OCR_NER == RequestType.REQUEST_OCR_NER) {
            mTaskManager?.cancelTask(RequestType.REQUEST_OCR_NER, bitmapId)
        }
        if (type and RequestType.REQUEST_CUTOUT == RequestType.REQUEST_CUTOUT) {
            mTaskManager?.cancelTask(RequestType.REQUEST_CUTOUT, bitmapId)
        }
        if (type and RequestType.REQUEST_CODE == RequestType.REQUEST_CODE) {
            mTaskManager?.cancelTask(RequestType.REQUEST_CODE, bitmapId)
        }
    }

    private fun initTaskManager() {
        Log.d(TAG, "initTaskManager")
        mTaskManager = TaskManager()
        mTaskManager?.init()
        mTaskManager?.setCallback(
            object : ITaskCallBack {
                override fun onTaskResut(bitmapId: String, type: Int, resultCode: Int, result: Any?) {
                    Log.d(TAG, "onTask bitmapId=$bitmapId resultCode=$resultCode resultType=$type")
                    // post returns a Boolean and never null, so the run branch runs only when no
                    // Handler is set and then calls the callback on the calling thread. With a
                    // Handler, the callback runs on that Handler's thread.
                    mHandler?.post {
                        Log.d(TAG, "processCallback")
                        mProcessCallback?.processCallback(bitmapId, type, resultCode, result)
                    } ?: run {
                        mProcessCallback?.processCallback(bitmapId, type, resultCode, result)
                    }
                }
            })
    }

    /**
     * Must run before process, cancel or cancelRunningTask; until then mTaskManager is null and
     * those calls do nothing.
     */
    override fun init() {
        initTaskManager()
    }

    override fun setProcessCallBack(listener: ProcessCallback) {
        mProcessCallback = listener
    }

    fun cancelRunningTask(bitmapId: String) {
        mTaskManager?.cancelRunningTask(bitmapId)
    }

    /**
     * After this, process and cancel are no-ops and results reach no callback until init and
     * setProcessCallBack run again. The Handler is kept.
     */
    override fun release() {
        Log.d(TAG, "release")
        mTaskManager?.release()
        mTaskManager = null
        mProcessCallback = null
    }
}
