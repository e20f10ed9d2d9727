/*
 * Turns the AI SDK's callback-based NER, OCR, matting, translation, language-detection and
 * algorithm-info calls into suspend functions that each return a ResultBean. Each public function
 * opens a cancellable coroutine and passes the SDK a callback that holds the continuation. When
 * the SDK answers, that callback resumes the coroutine with the SDK's code, type, message and
 * payload. A missing frame, a null or recycled bitmap, or a thrown exception instead resumes it
 * straight away with a Constants.INNER_ERROR_* code, with type -1 in most paths and 2101 in
 * translateV2's catch. Only segmentNER, translateV2 and langDetectV2 register a handler that
 * cancels the SDK request when the coroutine is cancelled.
 */
package com.vivo.livetextsdk.process

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import com.vivo.aisdk.AISdkApiCallback
import com.vivo.aisdk.AISdkManager
import com.vivo.aisdk.base.request.ClientRequest
import com.vivo.aisdk.cv.local.LocalVisionFrame
import com.vivo.aisdk.cv.local.api.VisionResult
import com.vivo.aisdk.model.ApiStat
import com.vivo.aisdk.nlp.NLPFrame
import com.vivo.aisdk.nlp.local.LocalNlpFrame
import com.vivo.aisdk.nlp.local.internal.CommApiCallBack
import com.vivo.aisdk.nlp.local.internal.ResponseResult
import com.vivo.aisdk.nmt.NmtFrame
import com.vivo.livetextsdk.bean.ResultBean
import com.vivo.livetextsdk.manager.AiSdkManager
import com.vivo.livetextsdk.point.FfpmManager
import com.vivo.livetextsdk.utils.CommonUtils
import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.Log
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONArray
import org.json.JSONObject

/**
 * A stateless singleton: every call builds its own callback around its own continuation, so
 * concurrent requests never share a result slot.
 */
object AISdkOperator {
    const val TAG = "AISdkOperator"

    //NER,OCR NMT
    suspend fun segmentNER(bundle: Bundle?, timeout: Long = 2000L): ResultBean = suspendCancellableCoroutine { continuation ->
        var request: ClientRequest? = null
        try {
            val nlpFrame = AISdkManager.useNLP() as NLPFrame
            // If the IPC link is down, this only starts a rebind. The segmentNER request on the
            // next line is sent straight away, and nothing here waits for the connection to come
            // back.
            checkNlpConnection(nlpFrame)
            // The request is kept so the cancellation handler can cancel it. If useNLP, the cast
            // or segmentNER throws, request stays null and the handler has nothing to cancel.
            request = nlpFrame.segmentNER(bundle, Callback(continuation), timeout, null)
        } catch (e: Exception) {
            Log.e(TAG, "segmentNER.e = $e")
            FfpmManager.instance.reportFfpmData("10120_2", "10120_2_1", 3, 1, "segmentNER e = $e")
            // Failures are reported to FfpmManager and still resume the coroutine, so the caller
            // always gets a ResultBean rather than an exception.
            continuation.resume(ResultBean(Constants.INNER_ERROR_NER, -1))
        }
        // The handler is registered after the request is sent, so it can reach the
        // already-assigned request and cancel the in-flight SDK call when the coroutine is
        // cancelled.
        continuation.invokeOnCancellation {
            Log.d(TAG, "segmentNER cancel")
            request?.cancel()
        }
    }

    suspend fun segmentExportedNER(outputList: ArrayList<String>, timeOut: Long = 2000L): ResultBean = suspendCancellableCoroutine { continuation ->
        try {
            // Wraps the list as {"bulkText":[...]}; for example, ["a","b"] becomes
            // {"bulkText":["a","b"]}, and an empty list is still sent as {"bulkText":[]}.
            val jsonArray = JSONArray(outputList)
            val json: JSONObject = JSONObject().put("bulkText", jsonArray)
            val inputData: String = json.toString()
            val nlpFrame: LocalNlpFrame? = AiSdkManager.instance.getLocalNlpFrame()
            if (nlpFrame != null) {
                // The timeout is narrowed with toInt(), so a value above Int.MAX_VALUE wraps. No
                // cancellation handler is registered, so cancelling the coroutine does not stop
                // this local NER request.
                nlpFrame.ner(inputData, ExportedNERCallback(continuation),timeOut.toInt())
            }else{
                continuation.resume(ResultBean(Constants.INNER_ERROR_NER, -1))
            }
        }catch (e:Exception) {
            Log.e(TAG, "segmentExportedNER.e = $e")
            FfpmManager.instance.reportFfpmData("10120_2", "10120_2_1", 3, 1, "segmentExportedNER e = $e")
            continuation.resume(ResultBean(Constants.INNER_ERROR_NER, -1))
        }
    }

    suspend fun offlineOcrDetect(bitmap: Bitmap?, timeout: Long = 5000L): ResultBean = suspendCancellableCoroutine { continuation ->
        try {
            // A null or recycled bitmap never reaches the SDK. Both cases resume at once with
            // INNER_ERROR_OCR, and only the recycled case is logged.
            if (bitmap == null || bitmap.isRecycled) {
                if(bitmap != null)Log.e("Bitmap", "The bitmap has been recycled!!!")
                continuation.resume(ResultBean(Constants.INNER_ERROR_OCR, -1))
            } else {
                val visionFrame = AiSdkManager.instance.getLocalVisionFrame()
                if (visionFrame != null) {
                    // Detection sends an empty JSON object, "{}", as its options.
                    val inputString = JSONObject().toString()
                    visionFrame.ocrDetect(bitmap, inputString, timeout.toInt(), ExportedCallback(continuation))
                } else {
                    continuation.resume(ResultBean(Constants.INNER_ERROR_OCR, -1))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "offlineOcrDetect.e = $e")
            FfpmManager.instance.reportDetectError("10120_9_1","offlineOcrRectify e = $e")
            continuation.resume(ResultBean(Constants.INNER_ERROR_OCR, -1))
        }
    }

    suspend fun offlineOcrRectify(bitmap: Bitmap?,params: HashMap<String,String>? = null, timeout: Long = 5000L, reRectryHandler: Handler?): ResultBean = suspendCancellableCoroutine { continuation ->
        try {
            if (bitmap == null || bitmap.isRecycled) {
                if(bitmap != null)Log.e("Bitmap", "The bitmap has been recycled!!!")
                continuation.resume(ResultBean(Constants.INNER_ERROR_OCR, -1))
            } else {
                val visionFrame = AiSdkManager.instance.getLocalVisionFrame()
                if (visionFrame != null) {
                    // A null params map is sent as "{}". For example, {"k":"v"} becomes {"k":"v"}
                    // in the request string.
                    val inputString = JSONObject(params ?: HashMap<String, String>()).toString()
                    visionFrame.ocrRectify(bitmap, inputString, timeout.toInt(), ExportedCallback(continuation))
                } else {
                    continuation.resume(ResultBean(Constants.INNER_ERROR_OCR, -1))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "offlineOcrExportedRectify.e = $e")
            FfpmManager.instance.reportFfpmData("10120_3", "10120_3_1", 3, 1, "offlineOcrExportedRectify e = $e")
            continuation.resume(ResultBean(Constants.INNER_ERROR_OCR, -1))
        }
    }

    // translate api
    suspend fun translateV2(languages: Array<String>, input: HashMap<String, String>? = null, timeout: Long = 5000L): ResultBean = suspendCancellableCoroutine { continuation ->
        val nmtFrame = (AISdkManager.useNmt() as NmtFrame)
        // The NMT frame identifies requests by a String id, and cancelRequest in the handler below
        // uses that id.
        var request: String? = null
        try {
            // timeout is already a Long, so toLong() leaves the value unchanged.
            request = nmtFrame.translateV2(languages, Callback(continuation), timeout.toLong(), input)
        }catch (e:Exception){
            Log.e(TAG,"translateV2.e = $e")
            // Cancellation exceptions are still logged but are not reported to FfpmManager.
            if(e !is CancellationException) FfpmManager.instance.reportFfpmData("10120_4", "10120_4_1", 3, 1, "translateV2.e = $e")
            // Unlike the other fallbacks, this path resumes with type 2101 instead of -1.
            continuation.resume(ResultBean(Constants.INNER_ERROR_TRANSLATE, 2101))
        }
        continuation.invokeOnCancellation {
            Log.d(TAG, "translateV2 cancel")
            request?.let { nmtFrame.cancelRequest(it) }
        }
    }

    // Language detect api
    suspend fun langDetectV2(text: String, input: HashMap<String, String>?, timeout: Long = 5000L): ResultBean = suspendCancellableCoroutine { continuation ->
        val nmtFrame = (AISdkManager.useNmt() as NmtFrame)
        var request: String? = null
        // The caller's map is copied, not mutated. "fr" is set after putAll, so it overrides any
        // caller value; for example, {"fr":"x","a":"b"} is sent as {"fr":"live_text","a":"b"}.
        val params = HashMap<String, String>()
        input?.let { params.putAll(it) }
        params["fr"]="live_text"
        try {
            request = nmtFrame.langDetectV2(text, Callback(continuation), timeout, null, params)
        }catch (e:Exception){
            // Here a CancellationException is neither logged nor reported, but the coroutine is
            // still resumed with INNER_ERROR_TRANSLATE.
            if(e !is CancellationException) {
                FfpmManager.instance.reportFfpmData("10120_4", "10120_4_1", 3, 1, "langDetectV2.e = $e")
                Log.e(TAG, "langDetectV2.e = $e")
            }
            continuation.resume(ResultBean(Constants.INNER_ERROR_TRANSLATE, -1))
        }
        continuation.invokeOnCancellation {
            Log.d(TAG, "langDetectV2 cancel")
            request?.let { nmtFrame.cancelRequest(it) }
        }
    }

    suspend fun getAlgorithmInfo(timeout: Long = 5000L,isAllPass : Boolean = true): ResultBean = suspendCancellableCoroutine { continuation ->
        try {
            AiSdkManager.instance.getLocalVisionFrame()?.let { frame : LocalVisionFrame ->
                val jsonArray = JSONArray()
                // With isAllPass set, the query is [{"algorithmName":"matting"}]. Otherwise it is
                // [{"algorithmName":"OCR"}], and when CommonUtils.isExport() is false it becomes
                // [{"algorithmName":"OCR"},{"algorithmName":"NER"}].
                if (isAllPass) {
                    val jsonObject = JSONObject()
                    jsonObject.put("algorithmName", "matting")
                    jsonArray.put(jsonObject)
                } else {
                    val json1 = JSONObject()
                    json1.put("algorithmName", "OCR")
                    jsonArray.put(json1)
                    if (!CommonUtils.isExport()){
                        val json2 = JSONObject()
                        json2.put("algorithmName", "NER")
                        jsonArray.put(json2)
                    }
                }
                frame.getAlgorithmInfo(jsonArray.toString(), timeout.toInt(), ExportedCallback(continuation))
            }?:continuation.resume(ResultBean(Constants.INNER_ERROR_QUERY_ALGORITHM_INFO, -1))
        } catch (e: Exception) {
            Log.e(TAG, "getExportedAlgorithmInfo.e = $e")
            continuation.resume(ResultBean(Constants.INNER_ERROR_QUERY_ALGORITHM_INFO, -1))
        }
    }


    /**
     * Checks isIpcConnected on the NLP frame and requests a rebind through the static
     * NLPFrame.bindService when it is false. It returns nothing and never throws on its own.
     */
    private fun checkNlpConnection(frame: NLPFrame) {
        if (!frame.isIpcConnected) {
            Log.d(TAG, "checkNlpConnection: rebind")
            NLPFrame.bindService(65)
        }
    }
    /**
     * Runs the same rebind check for a local vision frame, based on its isServiceConnected flag,
     * by calling bindService on that frame.
     */
    private fun checkExportCvConnection(frame: LocalVisionFrame) {
        if (!frame.isServiceConnected) {
            Log.d(TAG, "checkExportCvConnection: rebind")
            frame.bindService()
        }
    }


    // NMT and NLP segment requests
    class Callback(cancellableContinuation: CancellableContinuation<ResultBean>) : AISdkApiCallback {
        /**
         * Only a weak reference to the continuation is kept, so the SDK holding this callback does
         * not keep the continuation alive. If the continuation has been collected, the result is
         * only logged.
         */
        private var reference = WeakReference(cancellableContinuation)
        override fun onAiResult(resultCode: Int, message: String, resultType: Int, apiStat: ApiStat?, results: Array<Any>) {
            Log.d(TAG, "onAiResult message:$message resultCode = $resultCode resultType = $resultType")
            val resultBean = reference.get()
            if (resultBean != null) {
                // The SDK's Array<Any> is cast unchecked to Array<Any?> to fit ResultBean, and the
                // remote resultType is passed through as the bean's type.
                resultBean.resume(ResultBean(resultCode,resultType, apiStat, results as Array<Any?>,message))
            } else {
                Log.e(TAG, "reference is null !!!.Make sure the Processor have not been recycled. msg is $message")
            }
        }
    }

    // local vision requests (OCR, matting, algorithm info); every failure resumes with
    // INNER_ERROR_OCR (-100), whatever the request type
    class ExportedCallback(cancellableContinuation: CancellableContinuation<ResultBean>)  : com.vivo.aisdk.cv.local.internal.CommApiCallBack <VisionResult>() {
        private var reference = WeakReference(cancellableContinuation)
        override fun onCallBack(response: VisionResult?) {
            if(response!=null) {
                try {
                    val code = response.code
                    val api =response.api
                    val msg = response.msg
                    val data = response.data ?: null
                    val bitmap = response.bitmap
                    Log.d(TAG, "onAiResult Export message:$msg resultCode = $code resultType = $api  results=$data")
                    // The payload is always a one-element array. A bitmap result, as from matting,
                    // takes priority over data, and if both are null the array holds a single
                    // null.
                    val results: Array<Any?> = if (bitmap != null) {
                        arrayOf(bitmap)
                    } else {
                        arrayOf(data)
                    }
                    reference.get()?.let {
                        it.resume(ResultBean(code, api, null, results, msg))
                    } ?: Log.e(TAG, "Export reference is null !!!.Make sure the Processor have not been recycled. msg is $msg")
                }catch (e:Exception){
                    reference.get()?.let {
                        it.resume(ResultBean(Constants.INNER_ERROR_OCR, -1))
                    } ?: Log.e(TAG, "Export reference is null !!!.Make sure the Processor have not been recycled.")
                }
            } else {
                reference.get()?.let {
                    it.resume(ResultBean(Constants.INNER_ERROR_OCR, -1))
                } ?: Log.e(TAG, "Export reference is null !!!.Make sure the Processor have not been recycled.")
            }
        }
    }



    // local NER requests
    class ExportedNERCallback(cancellableContinuation: CancellableContinuation<ResultBean>)  : CommApiCallBack<ResponseResult>() {
        private var reference = WeakReference(cancellableContinuation)
        override fun onCallBack(response: ResponseResult?) {
            // A null response resumes with -300.
            if (response == null) {
                // The continuation is resumed only if it is still reachable. Otherwise the null
                // response is dropped without a log.
                reference.get()?.resume(ResultBean(Constants.INNER_ERROR_NER, -1))
                return
            }
            response?.let {
                val code = it.code
                val api =it.api
                val msg = it.msg
                // The data field is turned into a String before wrapping, so callers of
                // segmentExportedNER get text in results[0] rather than a JSON object.
                val data = it.data.toString()
                val results: Array<Any> = arrayOf(data)
                Log.d(TAG, "onAiResult ExportedNERCallback message:$msg resultCode = $code resultType = $api  results=$data")
                reference.get()?.let {
                    it.resume(ResultBean(code, api, null, results as Array<Any?>, msg))
                } ?: Log.e(TAG, "ExportedNERCallback reference is null !!!.Make sure the Processor have not been recycled. msg is $msg")
            }
        }
    }

    const val AISDK_USER_ID_VISION = "vision"
    const val AISDK_APP_ID_VISION = "YOUR_APP_ID"

    // matting through the local vision frame
    suspend fun ogrSodProcess(bitmap: Bitmap?, params: HashMap<String, Any>? = null, timeout: Long = 5000L): ResultBean = suspendCancellableCoroutine { continuation ->
        try {
            if (bitmap == null || bitmap.isRecycled) {
                if(bitmap != null)Log.e("Bitmap", "The bitmap has been recycled!!!")
                continuation.resume(ResultBean(Constants.INNER_ERROR_CUTOUT, -1))
            } else {
                AiSdkManager.instance.getLocalVisionFrame()?.let { frame : LocalVisionFrame ->
                    val input = JSONObject().apply {
                        put("checkMdl",false)
                        put("checkImgThreshold",0.025)
                        put("checkPixelThreshold",0)
                    }
                    // ExportedCallback is shared with OCR, so a matting result arrives as a
                    // one-element array holding the response bitmap, or the data if no bitmap came
                    // back.
                    frame.matting(bitmap, input.toString(), timeout.toInt(), ExportedCallback(continuation))
                }?:continuation.resume(ResultBean(Constants.INNER_ERROR_CUTOUT, -1))
            }
        }catch (e:Exception) {
            Log.e(TAG, "ogrSodProcess.e = $e")
            continuation.resume(ResultBean(Constants.INNER_ERROR_CUTOUT, -1))
        }
    }
}
