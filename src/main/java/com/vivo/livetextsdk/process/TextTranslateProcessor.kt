/*
 * Runs text translation and language detection through AISdkOperator on the Default dispatcher,
 * then reports results to an IOcrResultHandler on the main thread. process fills in request
 * parameters and, for direction 14, detects the source language first. It then calls translateV2
 * and passes the response to handleProcessResult, which parses the JSON "data" object into a
 * TextTranslateBean. isChinese only runs detection. Each detection stores its language in
 * mDetectedLanguage, which later becomes the bean's from field. setHandler should be called before
 * any request, because callbacks go to whatever handler is set when the result arrives.
 */
package com.vivo.livetextsdk.process

import android.text.TextUtils
import com.google.gson.Gson
import com.vivo.livetextsdk.bean.ProcessData
import com.vivo.livetextsdk.bean.ResultBean
import com.vivo.livetextsdk.bean.TextTranslateBean
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.FfpmManager
import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.Utils
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * desc   : 文本翻译处理
 */
class TextTranslateProcessor : CoroutineScope by MainScope() {
    /**
     * Written by detection coroutines on Default and read on Main by handleProcessResult. It is
     * never reset, so a translation with no detection reuses the last language detected on this
     * instance, or null.
     */
    internal var mDetectedLanguage: String? = null

    /**
     * The handler lives in the companion object, so every instance shares it and the last
     * setHandler call wins.
     */
    companion object {
        const val TAG = "TextTranslateProcessor"

        // 翻译结果回调
        protected var mResultHandler: IOcrResultHandler? = null
    }

    /**
     * Only apiType 2101 is handled: code 200 parses the payload, any other code goes straight to
     * processFailed, and other api types are dropped. Dispatching to Main keeps every handler
     * callback on the main thread.
     */
    fun handleProcessResult(resultCode: Int, apiType: Int, results: Array<out Any?>?) {
        Log.d(TAG, "resultCode is $resultCode")
        launch(Dispatchers.Main) {
            when {
                resultCode == 200 && apiType == 2101 -> {
                    try {
                        // A missing first element becomes "", which makes JSONObject throw, so the
                        // catch reports a translate error.
                        val result = results?.get(0)?.toString() ?: ""
                        Log.d(TAG, "result is $result")
                        val textTranslateBean =
                            Gson().fromJson<TextTranslateBean>(
                                JSONObject(result).optJSONObject("data").toString(),
                                TextTranslateBean::class.java
                            )
                        // A parsed bean with an empty translation counts as a failure, not as a
                        // success with blank text.
                        if (textTranslateBean == null || TextUtils.isEmpty(textTranslateBean.translation)) {
                            mResultHandler?.processFailed(Constants.INNER_ERROR_TRANSLATE)
                            return@launch
                        }
                        // from is always overwritten with the stored detection result and never
                        // taken from the response.
                        textTranslateBean.from = mDetectedLanguage
                        mResultHandler?.processSuccess(textTranslateBean)
                    } catch (e: Exception) {
                        Log.d(TAG, "have textTranslateBean result is  = $e")
                        mResultHandler?.processFailed(Constants.INNER_ERROR_TRANSLATE)
                    }
                }

                (apiType == 2101) -> mResultHandler?.processFailed(
                    resultCode
                )

                else -> {}
            }
        }
    }

    /**
     * Returns nothing; the detected language or the failure is delivered only through
     * detectSuccess or detectFailed.
     */
    fun isChinese(text: String) {
        launch(Dispatchers.Default) {
            var code = 0
            // Created before the try so the failure report can include it.
            var requestId = UUID.randomUUID()
            try {
                var extParams: HashMap<String, String> = HashMap()
                extParams["requestId"] = requestId.toString()
                extParams["app"] =
                    LiveTextManager.instance.context.packageName
                extParams["userId"] =
                    LiveTextManager.instance.context.packageName
                val langResult: ResultBean =
                    AISdkOperator.langDetectV2(text, extParams)
                code = langResult.resultCode
                // A missing or non-String first result throws here and leads to detectFailed.
                val result = langResult.results?.get(0) as String
                val data = JSONObject(result).optJSONObject("data")
                // "zh-CHS" is used only when the response has no "data" object; a missing
                // "language" key gives an empty string from optString.
                mDetectedLanguage = data?.optString("language") ?: "zh-CHS"
                Log.d(TAG, "mDetectedLanguage = $mDetectedLanguage")
                launch(Dispatchers.Main) {
                    mResultHandler?.detectSuccess(mDetectedLanguage)
                }
            } catch (e: Exception) {
                // Cancellation of this scope is only logged and is never reported as a failure.
                if (e !is CancellationException) {
                    FfpmManager.instance.reportFfpmData(
                        "10120_4",
                        "10120_4_1",
                        3,
                        1,
                        "isChinese e = $e code = $code requestId = $requestId"
                    )
                    launch(Dispatchers.Main) {
                        mResultHandler?.detectFailed(Constants.INNER_ERROR_TRANSLATE)
                    }
                }
                Log.e(TAG, "isChinese exception to parse langDetect result e = $e")
            }

        }
    }

    /**
     * 执行翻译
     * @param translateData 翻译数据
     */
    fun process(translateData: ProcessData?) {
        Log.d(TAG, "process begin")

        // If params is null, a new map is used; otherwise requestId, userId and app are written
        // into the given map.
        val extParams: HashMap<String, String> = translateData?.params ?: HashMap()
        extParams["requestId"] = UUID.randomUUID().toString()
        extParams["userId"] =
            LiveTextManager.instance.context.packageName
        extParams["app"] = LiveTextManager.instance.context.packageName
        launch(Dispatchers.Default) {
            val direction = translateData?.translateDirection ?: 0
            Log.d(TAG, "process: direction: $direction")
            // For direction 14, a successful detection sets "from" in the request. A parse failure
            // instead lets Utils.setTranslateDirection apply "zh-CHS" to the parameters.
            if (direction == 14) {
                val text = translateData?.text ?: ""
                val langResult: ResultBean =
                    AISdkOperator.langDetectV2(text, extParams)
                // 对langResult进行解析
                try {
                    Log.d(TAG, "langDetect result ${langResult.results?.get(0)}")
                    val data = JSONObject(langResult.results?.get(0) as String).optJSONObject("data")
                    mDetectedLanguage = data?.optString("language") ?: "zh-CHS"
                    mDetectedLanguage?.let {
                        extParams["from"] = it
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "exception to parse langDetect result")
                    Utils.setTranslateDirection(
                        "zh-CHS",
                        extParams
                    )
                }
            }
            val text = translateData?.text ?: ""
            val result: ResultBean =
                AISdkOperator.translateV2(arrayOf(text), extParams)
            // resultType is passed as apiType, so the handler hears about this result only when
            // its type is 2101.
            handleProcessResult(result.resultCode, result.resultType, result.results)
            Log.d(TAG, "process end")
        }
    }

    /**
     * Passing null silences callbacks for every instance.
     */
    fun setHandler(handler: IOcrResultHandler?) {
        mResultHandler = handler
    }
}
