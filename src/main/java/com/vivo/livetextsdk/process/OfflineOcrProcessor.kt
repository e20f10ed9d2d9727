/*
 * Runs offline text detection, text recognition and named-entity recognition on bitmaps, and posts
 * each outcome to an IOcrResultHandler on the main thread. init binds the AI services, requests
 * algorithm versions and initialises local OCR, and release undoes the same steps. detect and
 * process check the bitmap and compress it on a background dispatcher. They then run either the
 * local OCR engine or the AI SDK and parse the JSON into an OfflineOcrResultWrapBean, which
 * carries timings, line boxes, sections and ids through the later stages. All work runs in this
 * object's MainScope, so tryCancelAnalysis stops both running work and every later launch,
 * including the callbacks, and LiveTextConfig holds the version and language results that the NER
 * path reads before it runs.
 */
package com.vivo.livetextsdk.process

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils

import com.google.gson.Gson
import com.vivo.aisdk.nlp.NLPFrame
import com.vivo.livetextsdk.bean.OfflineOcrBean
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean
import com.vivo.livetextsdk.bean.OfflineOcrResultSectionBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.bean.ResultBean
import com.vivo.livetextsdk.manager.AiSdkManager
import com.vivo.livetextsdk.manager.BoostEventManager
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.FfpmManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.utils.CommonUtils
import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.Constants.ResultCode
import com.vivo.livetextsdk.utils.DealDataUtils
import com.vivo.livetextsdk.utils.DivideAndSortDataUtils
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.SupportUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import kotlin.math.asin

/**
 * Delegating to MainScope gives every launch here one SupervisorJob-based scope whose default
 * dispatcher is Main. Launches that name a dispatcher run there instead but still share that Job,
 * so cancelling it ends all of them.
 */
class OfflineOcrProcessor : CoroutineScope by MainScope() {

    companion object {
        private const val TAG = "OfflineOcrProcessor"

        private const val sMinSize = 4
        /**
         * Upper bound on width times height of the bitmap after compression; detect and process
         * reject anything larger with BITMAP_ERROR.
         */
        private const val sExtremeMemory = 21600000
    }


    /**
     * Receiver of every callback. It is read inside each Main-dispatched coroutine rather than at
     * launch, so the handler set when that coroutine runs gets the result, and a null handler at
     * that moment drops it silently.
     */
    internal var mResultHandler: IOcrResultHandler? = null

    fun setHandler(resultHandler: IOcrResultHandler?) {
        this.mResultHandler = resultHandler
    }
    /**
     * OCR初始化,请求版本和ocr支持语言
     * @param args 参数
     * @param context 协程调度器，为空时在当前线程初始化OCR
     */
    fun init(args: Array<Any?> = arrayOf(), context: CoroutineDispatcher? = null) {
        // Returns before any binding or initialisation when live text is unsupported, and no
        // callback is made.
        if (!SupportUtils.isSupportLiveText(LiveTextManager.instance.context)) {
            Log.d(TAG, "init  NOTSupportCvMeta")
            return
        }
        AiSdkManager.instance.getLocalVisionFrame()?.bindService()
        AiSdkManager.instance.getLocalNlpFrame()?.bindService()
        launch(Dispatchers.Default) {
            try {
                val result = AISdkOperator.getAlgorithmInfo(isAllPass = false)
                LiveTextConfig.nerVersion = "0.0.0.0"
                handleRequestVersionResult(result.resultCode, result.results)
            } catch (e: Exception) {
                Log.e(TAG, "export init e=$e")
            }
        }
        BoostEventManager.instance.init()
        NLPFrame.bindService(65)
        // With a dispatcher, OCR initialisation runs asynchronously in this scope; without one it
        // runs on the calling thread, and init blocks until it finishes.
        context?.let {
            launch(it) {
                initOCRAndLangList()
            }
        } ?: initOCRAndLangList()
        Log.d(TAG, "init Context.BIND_IMPORTANT Context.BIND_AUTO_CREATE")
    }


    fun initOCRAndLangList() {
        LocalOcrOperator.initOCR(LiveTextManager.instance.context)
        // Only the local power source fetches the language list from the local engine. Otherwise
        // debug builds overwrite both version strings from debugConfig, and
        // handleRequestVersionResult may overwrite them again when its background request
        // completes.
        if (LiveTextConfig.config.powerSource == LiveTextConfig.POWER_SOURCE_LOCAL_OCR) {  //本地OCR
            LocalOcrOperator.getLanList()
        } else {
            if (LiveTextManager.instance.debugConfig.isDebugVersion) {
                try {
                    LiveTextConfig.ocrVersion = LiveTextManager.instance.debugConfig.ocrVersion
                    LiveTextConfig.nerVersion = LiveTextManager.instance.debugConfig.nerversion
                } catch (e: Exception) {
                    Log.d(TAG, "requestVersions setError")
                }
            }
        }
        Log.d(TAG, "init  initOCR")
    }

    /**
     * 释放资源
     * @param context 协程调度器，为空时在当前线程释放OCR
     */
    fun release(context: CoroutineDispatcher? = null) {
        // Mirrors init: it unbinds the same two frames, the boost manager and NLPFrame, then
        // releases local OCR on the given dispatcher or, without one, on the calling thread.
        // Unlike init it does not check live-text support first.
        AiSdkManager.instance.getLocalVisionFrame()?.unbindService()
        AiSdkManager.instance.getLocalNlpFrame()?.unbindService()
        BoostEventManager.instance.destroy()
        NLPFrame.unbindService()
        context?.let {
            launch(it) {
                LocalOcrOperator.release()
            }
        } ?: LocalOcrOperator.release()
        Log.d(TAG, "release")
    }


    /**
     * 文本检测，结果通过mResultHandler回调
     */
    fun detect(bitmap: Bitmap?, dataSource: String, bitmapId:String = "",lastLocInfo: OfflineOcrResultSectionBean.LocInfo? = null, context: CoroutineDispatcher? = null, isNeedDealData: Boolean = true,lastLineBean:List<OfflineOcrResultLineBean>? = null) {
        Log.d(TAG, "detect")
        TraceManager.instance.getPointAisdkUseImpl().report()
        val resultCode = Constants.CV_NOTSUPPORT
        // Each early return passes the caller's bitmap to detectFailed, which recycles it, so the
        // caller must not reuse that bitmap once detect has taken one of these paths.
        if (!LiveTextManager.instance.isSupport()) {
            detectFailed(bitmap, resultCode)
            return
        }
        if (bitmap == null || bitmap.isRecycled) {
            Log.d(TAG, "detect bitmap == null or recycle")
            detectFailed(bitmap, Constants.BITMAP_INVAILD)
            return
        }
        // The side limit is checked before compression and the pixel-count limit after it, so an
        // image within sExtremeLength can still be rejected later if compression leaves more than
        // sExtremeMemory pixels.
        if(bitmap.height > Constants.sExtremeLength || bitmap.width > Constants.sExtremeLength){
            detectFailed(bitmap, Constants.BITMAP_ERROR)
            return
        }
        // The wrap bean created here travels through every later step. It collects timing marks
        // under the keys start, start aisdk, end aisdk and detect aisdk, and carries lastLocInfo
        // and lastLineBean along for the later steps.
        val item = OfflineOcrResultWrapBean()
        item.lastLocInfo = lastLocInfo
        if(lastLineBean!=null){
            // A mutable copy is taken so that later changes to the bean's list leave the caller's
            // list untouched.
            item.lastLineBean = lastLineBean!!.toMutableList()
        }
        item.time["start"] = SystemClock.uptimeMillis()
        // Compression and detection run off the calling thread, on the given dispatcher or on
        // Dispatchers.Default when none is given.
        launch (context?:Dispatchers.Default){
            val cropBitmap = compressBitmap(bitmap)
            // A recycled result ends the coroutine with only a log line; no callback reaches the
            // handler on this path.
            if (cropBitmap.isRecycled) {
                Log.e("Bitmap", "The bitmap has been recycled!!!")
                return@launch
            }
            else if(cropBitmap.height * cropBitmap.width > sExtremeMemory){
                detectFailed(cropBitmap, Constants.BITMAP_ERROR)
                return@launch
            }
            item.time["start aisdk"] = SystemClock.uptimeMillis()
            TraceManager.instance.getPointAisdkUseImpl().setStartTimeRecord()
            // supportLocalOCR picks the engine. The local path returns a JSONObject, handled by
            // the overload that takes width and height. The AIS path returns a code, a type and an
            // array, handled by the overload that takes the bitmap.
            if (LocalOcrOperator.supportLocalOCR) {
                Log.debug(TAG, "detect use local ocr begin")
                val data = LocalOcrOperator.detectOCR(cropBitmap)
                Log.debug(TAG, "detect use local ocr end")
                TraceManager.instance.getPointAisdkUseImpl().setEndTimeRecord()
                item.time["end aisdk"] = SystemClock.uptimeMillis()
                Log.d(TAG, "detect data = $data")
                handleDetectDataResult(data, cropBitmap.width, cropBitmap.height, bitmapId, dataSource,item,isNeedDealData)
                // The local path recycles the bitmap it detected on after handling. When no
                // compression happened that is the caller's bitmap, as on the AIS path.
                cropBitmap.recycle()
            } else {
                Log.d(TAG, "detect use ais")
                // The AIS overload recycles cropBitmap itself on success and on every failure
                // branch, so this branch does not recycle it afterwards.
                val output = AISdkOperator.offlineOcrDetect(cropBitmap,5000)
                TraceManager.instance.getPointAisdkUseImpl().setEndTimeRecord()
                item.time["end aisdk"] = SystemClock.uptimeMillis()
                Log.d(TAG, "detect data = $output message = ${output.message}")
                handleDetectDataResult(output.resultCode, output.resultType, output.results,cropBitmap, bitmapId, dataSource,item,isNeedDealData,output.message)
            }
        }
    }

    fun tryCancelAnalysis(){
        Log.d(TAG, "tryCancelAnalysis")
        // Cancelling this scope's Job stops running work at its next suspension point and cancels
        // every later launch in this object at once, including the Main-thread callbacks. The
        // instance cannot start new work after this call.
        coroutineContext.cancel()
    }

    /**
     * Returns the given array unchanged; height is not read.
     */
    fun getMoreHeight(array: FloatArray, height: Float): FloatArray {
        return array
    }
    
    /**
     * Recycles the bitmap when one is given, and reports only the two bitmap-related codes. It
     * then posts the code to the handler on Main.
     */
    private fun detectFailed(bitmap: Bitmap? = null, resultCode: Int) {
        bitmap?.recycle()
        if(resultCode == Constants.BITMAP_INVAILD || resultCode == Constants.BITMAP_ERROR){
            FfpmManager.instance.reportDetectError("10120_9_2","resultCode  = $resultCode source = ${LiveTextConfig.source_id}")
        }
        launch (Dispatchers.Main){
            mResultHandler?.detectFailed(resultCode)
        }

    }

    /**
     * Posts the result on Main; callers pass the wrap bean after detectBoxes has been set.
     */
    private fun detectSuccess(result: Any) {
        launch (Dispatchers.Main){
            mResultHandler?.detectSuccess(result)
        }
    }

    /**
     * Handles AIS detect output. Code 0 with a non-empty string in the first slot is parsed; any
     * other code, or a missing or empty string, becomes a failure. Every outcome recycles the
     * passed bitmap, either directly after success or through detectFailed.
     */
    private fun handleDetectDataResult(resultCode: Int, resultType: Int, result: Array<out Any?>?, bitmap: Bitmap, id: String, position: String, resultWrapBean: OfflineOcrResultWrapBean,needDealData: Boolean,message:String? = null) {
        if (resultCode == 0) {
            val json = result?.get(0)
            if (json is String && json.isNotEmpty()) {
                try {
                    Log.debug(TAG, "handleDetectDataResult data result: $json")
                    resultWrapBean.bitmapId = id
                    // JSONObject throws JSONException here for malformed text, which the catch
                    // turns into INNER_ERROR_OCR. parseOcrDetectData catches its own errors and
                    // returns null instead, and handleDetectResult reports that null as a failure.
                    resultWrapBean.time["detect aisdk"] = JSONObject(json).optLong("ocr Rectify coastTime")
                    handleDetectResult(parseOcrDetectData(json), id, bitmap.width, bitmap.height, position,resultWrapBean,needDealData)
                    bitmap.recycle()
                } catch (e: JSONException) {
                    FfpmManager.instance.reportDetectError("10120_9_3","offlineOcrRectify e = $e source = ${LiveTextConfig.source_id}")
                    detectFailed(bitmap, Constants.INNER_ERROR_OCR)
                    Log.e(TAG, "handleDetectDataResult: parse data error", e)
                }
            } else {
                FfpmManager.instance.reportDetectError("10120_9_3","offlineOcrRectify e = json is empty source = ${LiveTextConfig.source_id}")
                TraceManager.instance.getPointAisdkUseImpl().onlyDurToSave("detect_failed_dur")
                detectFailed(bitmap, Constants.INNER_ERROR_OCR)
            }
        } else {
            detectFailed(bitmap, resultCode)
            FfpmManager.instance.reportDetectError("10120_9_1","offlineOcrRectify resultCode = $resultCode source = ${LiveTextConfig.source_id} message = $message")
            TraceManager.instance.getPointAisdkUseImpl().onlyDurToSave("detect_failed_dur")
        }
    }

    /**
     * Local detect output: a null or empty object fails without a bitmap, because detect recycles
     * cropBitmap itself after this call returns.
     */
    private fun handleDetectDataResult(data: JSONObject?, bitmapW: Int, bitmapH: Int, id: String, position: String, resultWrapBean: OfflineOcrResultWrapBean, needDealData: Boolean) {
        if (data != null && data.length() > 0) {
            handleDetectResult(parseOcrDetectData(data.toString()), id, bitmapW, bitmapH, position, resultWrapBean, needDealData)
        } else {
            FfpmManager.instance.reportDetectError("10120_9_3","result is null or length is null source = ${LiveTextConfig.source_id}")
            detectFailed(null, Constants.INNER_ERROR_OCR)
        }
    }



    /**
     * 方法描述：把检测框数据转换成行数据，按需计算角度和分段后回调检测结果
     */
    private fun handleDetectResult(detectBoxes: IntArray?, id: String, bitmapW: Int, bitmapH: Int, position: String, resultWrapBean: OfflineOcrResultWrapBean,needDealData: Boolean) {
        // detectBoxes is a flat list of eight ints per box, four x,y corner pairs in order. num
        // uses integer division, so trailing values that do not fill a box are ignored: 20 ints
        // give 2 boxes, and 5 ints give none and fail.
        detectBoxes?.let {
            val boxSize = 8
            val num = detectBoxes.size / boxSize
            if (detectBoxes.isEmpty() || num <= 0) {
                detectFailed(null, Constants.INNER_ERROR_OCR)
            } else {
                for (i in 0 until num) {
                    val points =  floatArrayOf(detectBoxes[i * boxSize].toFloat(), detectBoxes[i * boxSize + 1].toFloat(), detectBoxes[i * boxSize + 2].toFloat(),
                            detectBoxes[i * boxSize + 3].toFloat(), detectBoxes[i * boxSize + 4].toFloat(), detectBoxes[i * boxSize + 5].toFloat(),
                            detectBoxes[i * boxSize + 6].toFloat(), detectBoxes[i * boxSize + 7].toFloat()
                    )

                    // sin is the rise of the edge from the first corner to the second, divided by
                    // that edge's length. Image y grows downward, so y0 minus y1 is positive when
                    // the edge climbs. Example: corners (0,40) and (30,0) give 40 over
                    // sqrt(40*40+30*30)=50, so sin is 0.8 and the angle is asin(0.8), about 0.93
                    // radians. A level edge gives 0.
                    val sin: Double = ((detectBoxes[i * boxSize + 1]) - (detectBoxes[i * boxSize + 3])) / Math.sqrt((((detectBoxes[i * boxSize + 1]) - (detectBoxes[i * boxSize + 3])) * ((detectBoxes[i * boxSize + 1]) - (detectBoxes[i * boxSize + 3])) + ((detectBoxes[i * boxSize + 2]) - (detectBoxes[i * boxSize])) * ((detectBoxes[i * boxSize + 2]) - (detectBoxes[i * boxSize]))).toDouble())
                    Log.debug(TAG, "datacheck i=" + i
                            + "  detectBoxes[0]=" + detectBoxes[(i) * boxSize]
                            + "  detectBoxes[1]=" + detectBoxes[(i) * boxSize + 1]
                            + "  detectBoxes[2]=" + detectBoxes[(i) * boxSize + 2]
                            + "  detectBoxes[3]=" + detectBoxes[(i) * boxSize + 3]
                            + "  detectBoxes[4]=" + detectBoxes[(i) * boxSize + 4]
                            + "  detectBoxes[5]=" + detectBoxes[(i) * boxSize + 5]
                            + "  detectBoxes[6]=" + detectBoxes[(i) * boxSize + 6]
                            + "  detectBoxes[7]=" + detectBoxes[(i) * boxSize + 7]
                            + "  angle = " + asin(sin))
                    // Text is empty at this stage; each line keeps its box as returned by the
                    // engine and its own angle in radians.
                    resultWrapBean.lineBean.add(OfflineOcrResultLineBean(points, "", asin(sin).toFloat()))
                }
                // With needDealData false, a non-null targetLocInfo from
                // DealDataUtils.compareContactRatioWithLast skips the angle and section work and
                // only converts the boxes. A null result falls back to dealData.
                if(needDealData){
                    dealData(resultWrapBean, id, bitmapW, bitmapH, position)
                }else{
                    resultWrapBean.targetLocInfo = DealDataUtils.compareContactRatioWithLast(resultWrapBean, bitmapW, bitmapH)
                    if(resultWrapBean.targetLocInfo == null){
                        dealData(resultWrapBean, id, bitmapW, bitmapH, position)
                    }else{
                        for (ocrResultlineBean in resultWrapBean.lineBean) {
                            ocrResultlineBean.boxes = DealDataUtils.changePoints(ocrResultlineBean.boxes, bitmapW, bitmapH)
                        }
                        resultWrapBean.bitmapId = id
                        TraceManager.instance.getPointAisdkUseImpl().detectSuccess()
                    }
                }
                // detectBoxes is stored on every success path, because handleSearchProcessJsonData
                // later requires it to be non-null.
                resultWrapBean.detectBoxes = detectBoxes
                detectSuccess(resultWrapBean)
            }
        } ?: run {
            // Reached only when parseOcrDetectData returned null, such as when the
            // offlineOcrDetects key is missing or the text failed to parse.
            TraceManager.instance.getPointAisdkUseImpl().onlyDurToSave("detect_failed_dur")
            FfpmManager.instance.reportDetectError("10120_9_3","detectBoxes is null source = ${LiveTextConfig.source_id}")
            detectFailed(null, Constants.INNER_ERROR_OCR)
        }
    }

    /**
     * 计算角度、按数据来源分段，并把坐标换算回图片尺寸
     */
    private fun dealData(resultWrapBean: OfflineOcrResultWrapBean, id: String, bitmapW: Int, bitmapH: Int, position: String) {
        // The page angle is computed from all lines together, and changedBoxes are derived from
        // the raw boxes with it. divideSection receives the bean before changePoints replaces
        // boxes below, so moving that loop earlier would change its input.
        resultWrapBean.angle = DealDataUtils.madData(resultWrapBean.lineBean).toFloat()
        for (ocrResultlineBean in resultWrapBean.lineBean) {
            ocrResultlineBean.changedBoxes = DealDataUtils.changeCoordinate(ocrResultlineBean.boxes, resultWrapBean.angle)
        }
        TraceManager.instance.getPointAisdkUseImpl().setRotationRecord(resultWrapBean.angle)
        // Each data source uses its own pair of divideSection arguments. Only photo skips
        // updateCorner, and any source other than photo and dynamic camera takes the last branch.
        when (position) {
            "photo" -> {
                resultWrapBean.sectionBean = DivideAndSortDataUtils.divideSection(resultWrapBean, 0.2, 1.55)
                resultWrapBean.sectionBean = DivideAndSortDataUtils.mergeSection(resultWrapBean.sectionBean, false)
            }
            "dynamic camera" -> {
                resultWrapBean.sectionBean = DivideAndSortDataUtils.divideSection(resultWrapBean, 0.8, 1.3)
                resultWrapBean.sectionBean = DivideAndSortDataUtils.mergeSection(resultWrapBean.sectionBean, false)
                resultWrapBean.sectionBean = DealDataUtils.updateCorner(resultWrapBean.sectionBean, bitmapW, bitmapH)
            }
            else -> {
                resultWrapBean.sectionBean = DivideAndSortDataUtils.divideSection(resultWrapBean, 1.0, 1.4)
                resultWrapBean.sectionBean = DivideAndSortDataUtils.mergeSection(resultWrapBean.sectionBean, false)
                resultWrapBean.sectionBean = DealDataUtils.updateCorner(resultWrapBean.sectionBean, bitmapW, bitmapH)
            }
        }
        for (ocrResultlineBean in resultWrapBean.lineBean) {
            ocrResultlineBean.boxes = DealDataUtils.changePoints(ocrResultlineBean.boxes, bitmapW, bitmapH)
        }
        // Sections are converted last, with the same bitmap size and the page angle used above.
        resultWrapBean.sectionBean = DealDataUtils.changeSection(resultWrapBean.sectionBean, bitmapW, bitmapH, resultWrapBean.angle)
        resultWrapBean.bitmapId = id
        TraceManager.instance.getPointAisdkUseImpl().detectSuccess()
    }

    /**
     * Returns null when the key is absent or parsing throws, and an empty array when the key holds
     * an empty array. Entries that are not ints become 0 through optInt.
     */
    fun parseOcrDetectData(json: String): IntArray? {
        try {
            var detectBoxes: IntArray? = null
            val jsonObject = JSONObject(json)
            val detectJsonArray = jsonObject.optJSONArray("offlineOcrDetects")
            if (detectJsonArray != null) {
                detectBoxes = IntArray(detectJsonArray.length())
                for (j in 0 until detectJsonArray.length()) {
                    detectBoxes[j] = detectJsonArray.optInt(j)
                }
            }
            return detectBoxes
        } catch (e: Exception) {
            Log.d(TAG, "parseOcrDetectData e = $e")
        }
        return null
    }

    /**
     * Runs in its own Default coroutine, so the caller in init only schedules it, and only code 0
     * with a non-null first result is read. Export builds expect an object with ocrversion and
     * nerversion keys and store only the OCR version. Other builds expect an array whose first and
     * second entries carry the OCR and NER serviceVersion, and take the language list from the
     * first.
     */
    fun handleRequestVersionResult(resultCode: Int, result: Array<out Any?>?) {
        launch (Dispatchers.Default){
            if(resultCode == 0){
                if (result != null && result.size > 0 && result[0] != null) {
                    val versionJson = result[0] as String
                    if (!TextUtils.isEmpty(versionJson)) {
                        if(CommonUtils.isExport()){
                            try {
                                val ocrVersion = JSONObject(versionJson).optString("ocrversion")
                                val nerVersion = JSONObject(versionJson).optString("nerversion")
                                LiveTextConfig.ocrVersion = ocrVersion
                                Log.d(TAG, "ocrVersion = $ocrVersion  nerVersion = $nerVersion")
                            }catch (e :Exception){
                                Log.e(TAG, "handleRequestVersionResult e = $e")
                            }
                        }else{
                            val jsonArray = JSONArray(versionJson)
                            if (jsonArray.length() > 0) {
                                val ocrVersion = jsonArray.optJSONObject(0).optString("serviceVersion")
                                val nerVersion = jsonArray.optJSONObject(1).optString("serviceVersion")
                                LiveTextConfig.ocrVersion = ocrVersion
                                LiveTextConfig.nerVersion = nerVersion
                                Log.d(TAG, "ocrVersion = $ocrVersion  nerVersion = $nerVersion")
                                initLangList(jsonArray, 0)
                            }else{
                                Log.e(TAG,"versionJson:${versionJson}")
                            }
                        }
                    }
                    // The NER gate runs after either branch whenever code 0 brought a first
                    // result. Because of the AND it can only clear isSupportNER, never set it.
                    // isHighNer is true only when CommonUtils.versionChecked(maxNer, ner) returns
                    // false.
                    val ner = LiveTextConfig.nerVersion
                    if (!TextUtils.isEmpty(ner)) {
                        //ner 功能只支持到nerVersion是2.0.0.5版本以上
                        val maxNer = "2.0.0.5"
                        var isHighNer = false
                        if (!CommonUtils.versionChecked(maxNer, ner)) {
                            isHighNer = true
                            Log.d(TAG, "ner is higher than ${maxNer}")
                        }
                        LiveTextConfig.config.isSupportNER = isHighNer && LiveTextConfig.config.isSupportNER
                    }
                    Log.d(TAG, "requestVersions resultCode ok")
                } else {
                    Log.d(TAG, "requestVersions resultCode != 200")
                }
            }else{
                Log.e(TAG, "requestVersions resultCode = $resultCode")
            }

        }

    }

    /**
     * Copies each lang and cnName pair of the entry at index into LiveTextConfig.supportLanguage.
     * A repeated lang keeps the last cnName, and entries added earlier are never removed.
     */
    internal fun initLangList(jsonArray: JSONArray, index: Int) {
        val langlist = jsonArray.optJSONObject(index).optJSONArray("langList")
        if (langlist != null && jsonArray.length() > 0) {
            val length = langlist.length()
            for (j in 0 until length) {
                val lang = langlist.optJSONObject(j).optString("lang")
                val cnName = langlist.optJSONObject(j).optString("cnName")
                LiveTextConfig.supportLanguage[lang] = cnName
            }
        }
    }
    /**
     * 方法描述：矫正识别后，返回的数据会回调到这里进行处理，解析ocr结果并回调成功或失败
     */
    private fun handleProcessResult(resultCode: Int, resultType: Int, result: Array<out Any?>?, bitmap: Bitmap, bitmapId: String, position: String,isBackground: Boolean?,resultWrapBean: OfflineOcrResultWrapBean,){
        // Local OCR results arrive here with code 0 and type 0, so they always take the parse
        // branch. Both RESULT_NULL calls pass isBackground = false, so they reach the handler's
        // processFailed even for background requests. The exception path and the error-code path
        // keep isBackground and go to searchProcessFailed when it is true.
        if (resultCode == 0) {
            val json = result?.get(0)
            Log.d(TAG, "handleProcessResult json = $json")
            if (json is String && json.isNotEmpty()) {
                try {
                    // The raw JSON is stored on the bean before the mapping step, so it is present
                    // even when handleProcessJsonData returns false.
                    val offlineOcrBean = Gson().fromJson<OfflineOcrBean>(json, OfflineOcrBean::class.java)
                    resultWrapBean.processOCRJsonData = json
                    if(DealDataUtils.handleProcessJsonData(offlineOcrBean,resultWrapBean,bitmap,bitmapId,position)){
                        processSuccess(resultWrapBean)
                    }else{
                        processFailed(ResultCode.RESULT_NULL,isBackground = false, bitmapId)
                    }
                    // rectifySuccess is recorded both for mapped results and for the empty-result
                    // case below, but not when parsing throws or the code is non-zero.
                    TraceManager.instance.getPointAisdkUseImpl().rectifySuccess()
                } catch (e: Exception) {
                    Log.e(TAG, "handleProcessResult: parse data  isBackground = $isBackground error",e)
                    TraceManager.instance.getPointAisdkUseImpl().onlyDurToSave("ocrRectify_failed_dur")
                    processFailed(-1, isBackground,bitmapId)
                    FfpmManager.instance.reportFfpmData("10120_3","10120_3_2", 3,  if (isBackground == true) 0 else 1,"e = $e")

                }
            } else {
                processFailed(ResultCode.RESULT_NULL, isBackground = false,bitmapId)
                TraceManager.instance.getPointAisdkUseImpl().rectifySuccess()
            }
        } else {
            FfpmManager.instance.reportFfpmData("10120_3","10120_3_2", 3,  if (isBackground == true) 0 else 1,"resultCode = $resultCode")
            TraceManager.instance.getPointAisdkUseImpl().onlyDurToSave("ocrRectify_failed_dur")
            processFailed(resultCode, isBackground,bitmapId)
        }
    }

    /**
     * 把搜索返回的ocr数据转换成行数据，并把坐标换算回图片尺寸
     */
    fun handleSearchProcessJsonData(offlineOcrBean: OfflineOcrBean?, resultWrapBean: OfflineOcrResultWrapBean, bitmapId: String, dataSource: String, bitmapW: Int, bitmapH: Int) {
        // Builds line beans only from entries whose mRec is non-empty, and appends a newline after
        // each text for textContent. Once all lines are built, every line box and word box is
        // passed through changePoints with bitmapW and bitmapH.
        val lineBeanList = ArrayList<OfflineOcrResultLineBean>()
        val text = StringBuilder()
        // A missing bean or cost time records 0 instead of failing.
        resultWrapBean.time["process aisdk"] = offlineOcrBean?.ocrCoastTime?.toLong() ?: 0L
        // detectBoxes must already be set on this bean, as handleDetectResult does; the !! throws
        // otherwise.
        Log.debug(TAG, "resultWrapBean.detectBoxes.size:" + resultWrapBean.detectBoxes!!.size)
        offlineOcrBean?.offlineOcrRectify?.let {
            for (i in 0 until it.size) {
                val points = FloatArray(8)
                if (!TextUtils.isEmpty(it[i].mRec)) {
                    // mDet must hold at most eight values; a shorter array leaves the remaining
                    // coordinates at 0. The same holds for each word's wDet below.
                    val det = DoubleArray(8)
                    val mDet = it[i].mDet
                    for (j in 0 until mDet.size) {
                        det[j] = mDet[j].toDouble()
                    }
                    points[0] = det[0].toFloat()
                    points[1] = det[1].toFloat()
                    points[2] = det[2].toFloat()
                    points[3] = det[3].toFloat()
                    points[4] = det[4].toFloat()
                    points[5] = det[5].toFloat()
                    points[6] = det[6].toFloat()
                    points[7] = det[7].toFloat()
                    // mRot is converted from degrees to radians, the same unit as the angles
                    // handleDetectResult stores from asin.
                    val angle = Math.toRadians(it[i].mRot.toDouble()).toFloat()
                    val isVerticalRow = DealDataUtils.isVerticalRow(it[i].directFlag)
                    val lineBean = OfflineOcrResultLineBean(points, it[i].mRec, angle, isVerticalRow = isVerticalRow)
                    text.append(it[i].mRec + "\n")
                    val mWords = it[i].mWords
                    for (j in 0 until mWords.size) {
                        // Words with empty text are skipped for both lists, so wordsContentList
                        // and wordsBoxes stay the same length and aligned by index.
                        if (mWords[j].wRec.isNotEmpty()) {
                            val wordDet = DoubleArray(8)
                            lineBean.wordsContentList.add(mWords[j].wRec)
                            val wDet = mWords[j].wDet
                            for (k in 0 until wDet.size) {
                                wordDet[k] = wDet[k].toDouble()
                            }
                            val wordPoints = floatArrayOf(wordDet[0].toFloat(), wordDet[1].toFloat(), wordDet[2].toFloat(), wordDet[3].toFloat(),
                                    wordDet[4].toFloat(), wordDet[5].toFloat(), wordDet[6].toFloat(), wordDet[7].toFloat())
                            lineBean.wordsBoxes.add(wordPoints)
                        }
                    }
                    lineBeanList.add(lineBean)
                }
            }
        }
        // The list is replaced even when empty, but the steps below, including textContent,
        // bitmapId and isInput, run only when at least one line was built.
        resultWrapBean.lineBean = lineBeanList
        if (lineBeanList.isNotEmpty()) {
            for (lineBean in resultWrapBean.lineBean) {
                lineBean.boxes = DealDataUtils.changePoints(lineBean.boxes, bitmapW, bitmapH)
                for (k in 0 until lineBean.wordsBoxes.size) {
                    lineBean.wordsBoxes[k] = DealDataUtils.changePoints(lineBean.wordsBoxes[k], bitmapW, bitmapH)
                }
            }
            // 记录相同区域的分段下标，sameAreaLeft为当前区域剩余需要跳过的分段数
            var sameAreaLeft = 0
            // Example: if section 2 has isHaveSameArea with sameAreaCount 3, indexList becomes
            // [2,3,4] and sameAreaLeft drops to 2. Sections 3 and 4 are then skipped, so neither
            // starts another group. A count of 0 adds an empty list and leaves sameAreaLeft at -1,
            // which the next check treats like 0.
            for (i in 0 until resultWrapBean.sectionBean.size) {
                if (sameAreaLeft > 0) {
                    sameAreaLeft--
                } else if (resultWrapBean.sectionBean[i].isHaveSameArea) {
                    sameAreaLeft = resultWrapBean.sectionBean[i].sameAreaCount
                    val indexList = ArrayList<Int>()
                    for (j in 0 until sameAreaLeft) {
                        indexList.add(i + j)
                    }
                    resultWrapBean.sameAreaList.add(indexList)
                    sameAreaLeft--
                }
            }
            resultWrapBean.textContent = text.toString()
            resultWrapBean.bitmapId = bitmapId
            resultWrapBean.isInput = dataSource == "input"
            // mantleViewBoxes is given the same array object as boxes, not a copy, so a later
            // change to that array's contents shows through both fields.
            for (sectionBean in resultWrapBean.sectionBean) {
                for (lineBean in sectionBean.offlineOcrResultBean) {
                    lineBean.mantleViewBoxes = lineBean.boxes
                }
            }
        }
    }

    /**
     * Success means code 0 on export builds, and code 200 with type 2013 otherwise. On failure the
     * bean's resultNerCode keeps the service code, while the callback always receives
     * INNER_ERROR_NER.
     */
    internal fun handleNERResult(resultCode: Int, resultType: Int, result: Array<out Any?>?,isBackground: Boolean? = false,resultWrapBean: OfflineOcrResultWrapBean,message:String? = null){
        Log.d(TAG, "handleNERResult: resultCode = $resultCode")
        val isSuccess = if (CommonUtils.isExport()) {
            if (resultCode == 0) {
                true
            }else{
                false
            }
        } else {
            if (resultCode == 200 && resultType == 2013) {
                true
            }else{
                false
            }
        }
        if(isSuccess) {
            // A success whose text is empty reaches neither callback. Only JSONException is
            // caught, so the failure branch below covers parse errors thrown by
            // parseOfflineNERData.
            val json = result?.get(0).toString()
            if (!TextUtils.isEmpty(json)) {
                try {
                    resultWrapBean.processNerJsonData = json
                    DealDataUtils.parseOfflineNERData(json,resultWrapBean)
                    processNerResult(resultWrapBean,resultWrapBean.bitmapId)
                } catch (e: JSONException) {
                    resultWrapBean.resultNerCode = Constants.INNER_ERROR_NER
                    resultWrapBean.nerVersion = LiveTextConfig.nerVersion
                    TraceManager.instance.getPointAisdkUseImpl().onlyDurToSave("ner_failed_dur")
                    processNerFailed(Constants.INNER_ERROR_NER,resultWrapBean)
                    Log.d(TAG,"processNerFailed = 2")
                    FfpmManager.instance.reportFfpmData("10120_2",
                        "10120_2_3", 3,  if (isBackground == true) 0 else 1,"e = $e message = ${message}")
                    Log.e(TAG, "isBackground  = $isBackground handleNERResult: parse data error", e)
                }

            }
        }else{
            resultWrapBean.resultNerCode = resultCode
            resultWrapBean.nerVersion = LiveTextConfig.nerVersion
            FfpmManager.instance.reportFfpmData("10120_2",
                "10120_2_3", 3,  if (isBackground == true) 0 else 1,"resultCode = $resultCode")
            Log.d(TAG,"processNerFailed = 3")
            processNerFailed(Constants.INNER_ERROR_NER,resultWrapBean)
            TraceManager.instance.getPointAisdkUseImpl().onlyDurToSave("ner_failed_dur")
        }
    }

    /**
     * Routes on isBackground: true sends the id to the search callbacks, while false or null uses
     * the callbacks that take no id.
     */
    private fun processFailed(resultCode: Int, isBackground: Boolean? = false,id: String, stage: Any = 5){
        launch(Dispatchers.Main) {
            mResultHandler?.let {
                if(isBackground == true){
                    // stage is Any, so only a boxed Int 5 matches; a Long 5 or any other value
                    // routes to the detect callbacks. Calls in this class do not pass stage, so
                    // they reach processFailed or searchProcessFailed.
                    if(stage == 5){
                        it.searchProcessFailed(resultCode,id)
                    }else{
                        it.searchDetectFailed(resultCode,id)
                    }
                }else{
                    if(stage == 5){
                        it.processFailed(resultCode)
                    }else{
                        it.detectFailed(resultCode)
                    }
                }
            }
        }
    }

    /**
     * processSuccess, processNerResult and processNerFailed all post on Main, and read
     * mResultHandler only when that coroutine runs.
     */
    private fun processSuccess(result: Any){
        launch(Dispatchers.Main) {
            mResultHandler?.processSuccess(result)
        }
    }

    private fun processNerResult(result: OfflineOcrResultWrapBean,bitmapId: String){
        launch(Dispatchers.Main){
            mResultHandler?.processNerResult(result,bitmapId)
        }
    }

    internal fun processNerFailed(code: Int, data: OfflineOcrResultWrapBean){
        launch(Dispatchers.Main) {
            mResultHandler?.processNerFailed(code,data)
        }
    }

    /**
     * Start and end report the same event key, with true and false. The start passes the bundle in
     * both bundle slots and the end passes null as the last. process calls them around the AIS
     * rectify call with the same process name.
     */
    internal fun startVBoost(processName: String) {
        val bundle = Bundle()
        bundle.putString("processName", processName)
        BoostEventManager.instance.reportEvent(Constants.OCR_NER_PROMOTION, true, bundle, bundle)
    }

    internal fun endVBoost(processName: String) {
        val bundle = Bundle()
        bundle.putString("processName", processName)
        BoostEventManager.instance.reportEvent(Constants.OCR_NER_PROMOTION, false, bundle, null)
    }

    /**
     * 处理传过来的bitmap是否需要压缩，根据传入的图片来判断
     *
     * @param bitmap
     * @return Bitmap
     */
    private fun compressBitmap(bitmap: Bitmap): Bitmap {
        // The copy to a mutable ARGB_8888 bitmap is made only when the compressed bitmap has
        // another config. The intermediate is recycled only when its string differs from the
        // input's, so the caller's bitmap is never recycled here. The returned bitmap is either
        // the input itself or a new one that the caller of this method must recycle.
        var compressBitmap = ImageTool2.compressBitmap(bitmap,  Constants.sMaxLength)
        Log.i(TAG, "cropBitmap.width = " + bitmap.width + ", height = " + bitmap.height+" "+" address ="+bitmap+" "
                + "compressBitmap.width = " + compressBitmap.width + ", height = " + compressBitmap.height+" "+" address = "+compressBitmap)
        if(compressBitmap.config!=Bitmap.Config.ARGB_8888){
            val temppmap = compressBitmap.copy(Bitmap.Config.ARGB_8888, true)
            if (bitmap.toString() != compressBitmap.toString()) {
                Log.d(TAG,"compressBitmap bitmap recycle")
                compressBitmap.recycle()
            }
            compressBitmap = temppmap
        }
        return compressBitmap
    }


    /**
     * 把矫正结果中的坐标按宽高比例换算
     * @param offlineOcrBean
     */
    private fun changeToUnification(xRatio:Int,yRatio:Int,offlineOcrBean: OfflineOcrBean){
        // Divides every even index of each mDet and wDet by xRatio and every odd index by yRatio,
        // then writes the result back as a string. Values are read with toInt, so they must be
        // whole-number strings. Example: with xRatio 2 and yRatio 4, det [100, 80] becomes [50.0,
        // 20.0].
        offlineOcrBean.run {
            for (i in this.offlineOcrRectify.indices) {
                for(j in this.offlineOcrRectify[i].mDet.indices){
                    if((j%2)==0){
                        this.offlineOcrRectify[i].mDet[j] = ((this.offlineOcrRectify[i].mDet[j].toInt() * 1.0f/xRatio).toString())
                    }else{
                        this.offlineOcrRectify[i].mDet[j] = ((this.offlineOcrRectify[i].mDet[j].toInt() * 1.0f/yRatio).toString())
                    }
                }
                for(u in this.offlineOcrRectify[i].mWords.indices){
                    for(o in this.offlineOcrRectify[i].mWords[u].wDet.indices){
                        this.offlineOcrRectify[i].mWords[u].wDet[o].toInt()
                        if((o%2)==0){
                            this.offlineOcrRectify[i].mWords[u].wDet[o] = ((this.offlineOcrRectify[i].mWords[u].wDet[o].toInt() * 1.0f/xRatio).toString())
                        }else{
                            this.offlineOcrRectify[i].mWords[u].wDet[o] = ((this.offlineOcrRectify[i].mWords[u].wDet[o].toInt() * 1.0f/yRatio).toString())
                        }
                    }
                }
            }
        }
    }


    /**
     * 文字识别，结果通过mResultHandler回调
     */
    fun process(bitmap: Bitmap?, dataSource: String, bitmapId:String = "",context: CoroutineDispatcher? = null,isBackground: Boolean? =false, handler: Handler? = null) {
        Log.d(TAG, "process isBackground = $isBackground")
        TraceManager.instance.getPointAisdkUseImpl().report()
        val resultWrapBean = OfflineOcrResultWrapBean()
        resultWrapBean.time["start"] = SystemClock.uptimeMillis()
        // Unlike detect, these early failures leave the caller's bitmap unrecycled; only a bitmap
        // created by compression is recycled, at the end of the coroutine.
        if (!LiveTextManager.instance.isSupport()) {
            processFailed(Constants.CV_NOTSUPPORT, isBackground,bitmapId)
            return
        }
        if (bitmap == null || bitmap.isRecycled) {
            Log.e(TAG, "process bitmap == null or recycle")
            processFailed( Constants.BITMAP_INVAILD, isBackground,bitmapId)
            return
        }
        if(bitmap.height > Constants.sExtremeLength || bitmap.width > Constants.sExtremeLength){
            processFailed(Constants.BITMAP_ERROR, isBackground,bitmapId)
            return
        }
        // Taken before compression so that the end of the coroutine can tell whether
        // compressBitmap returned a new bitmap, which this method then owns.
        val bitmapMemAddress = bitmap.toString()

        launch(context?:Dispatchers.Default) {
            // A throw from compressBitmap becomes a BITMAP_INVAILD callback and a null that ends
            // the coroutine.
            val cropBitmap = try {
                compressBitmap(bitmap)
            }catch (e:Exception){
                Log.d(TAG, "exception e = $e")
                processFailed( Constants.BITMAP_INVAILD, isBackground, bitmapId)
                null
            }
            if (cropBitmap == null) {
                return@launch
            } else if (cropBitmap.isRecycled) {
                Log.e("Bitmap", "The bitmap has been recycled!!!")
                return@launch
            } else if (cropBitmap.height * cropBitmap.width > sExtremeMemory) {
                processFailed( Constants.BITMAP_ERROR, isBackground,bitmapId)
               return@launch
            }
            resultWrapBean.time["start aisdk"] = SystemClock.uptimeMillis()
            TraceManager.instance.getPointAisdkUseImpl().setStartTimeRecord()
            // Photo input always goes to the AIS rectify call, even when local OCR is available.
            // The local result is turned into a string and passed with code 0, so both engines
            // share handleProcessResult.
            if (LocalOcrOperator.supportLocalOCR && dataSource != "photo") {

                Log.debug(TAG, "process use local ocr begin ")
                val data = LocalOcrOperator.wordsOCR(cropBitmap)
                Log.debug(TAG, "process use local ocr end ")
                TraceManager.instance.getPointAisdkUseImpl().setEndTimeRecord()
                resultWrapBean.time["end aisdk"] = SystemClock.uptimeMillis()
                Log.l(TAG, "", "process data = $data")
                val ocrResult = data.toString()
                handleProcessResult(0, 0, arrayOf(ocrResult), cropBitmap, bitmapId, dataSource,isBackground,resultWrapBean)
                
            } else {
                Log.d(TAG, "process use ais")
                // Background requests pass 10000 instead of 5000 as the timeout argument, and
                // handler is passed through to the rectify call as reRectryHandler.
                var timeout = 5000L
                if(isBackground == true){
                    timeout = 10000L
                }
                startVBoost("com.vivo.aiservice:ir")
                val output = AISdkOperator.offlineOcrRectify(cropBitmap, timeout = timeout, reRectryHandler = handler)
                endVBoost("com.vivo.aiservice:ir")
                TraceManager.instance.getPointAisdkUseImpl().setEndTimeRecord()
                resultWrapBean.time["end aisdk"] = SystemClock.uptimeMillis()
                Log.l(TAG, "", "process data = $output")
                handleProcessResult(output.resultCode, output.resultType, output.results, cropBitmap, bitmapId, dataSource,isBackground,resultWrapBean)
            }
            // Recycling happens only after handleProcessResult, which receives cropBitmap, has
            // returned.
            if(bitmapMemAddress!=cropBitmap.toString()){
                Log.d(TAG, "process bitmap is compress and recycle")
                cropBitmap.recycle()
            }
            Log.d(TAG, "process end")
        }


    }

    /**
     * Export builds send the text list directly to segmentExportedNER. Other builds wrap it in a
     * Bundle under bulkText with fixed model settings. Both calls take the same timeout.
     */
    suspend fun requestNer(timeout: Long, handleTextArray: ArrayList<String>): ResultBean {
        val resultBean = if(CommonUtils.isExport()){
            AISdkOperator.segmentExportedNER(handleTextArray,timeout)
        }else{
            val input = Bundle()
            input.putString("sub_type", "vivo")
            input.putString("model", "ner")
            input.putBoolean("algorithm", true)
            input.putBoolean("tedCompat", false)
            input.putStringArrayList("bulkText", handleTextArray)
            AISdkOperator.segmentNER(input,timeout)
        }
        return resultBean
    }

    /**
     * Export builds fail at once with EXPORTED_INVAILD and turn restricted-usage logging on. If
     * isSupportNER is false, which handleRequestVersionResult can cause, the call fails with -212.
     * Otherwise logging is set back to unrestricted, and startOfflineNer runs on Default with this
     * processor, 500 and a new empty text list.
     */
    fun startOfflineNER(data: OfflineOcrResultWrapBean, isBackground: Boolean? = false,forceNer: Boolean? = false){
        Log.d(TAG,"startOfflineNER")
        if(CommonUtils.isExport()){
            processNerFailed(Constants.EXPORTED_INVAILD,data)
            Log.setRestrictedUsageLog(true)
            return
        }
        if(!LiveTextConfig.config.isSupportNER){
           processNerFailed(-212,data)
           return
        }
        Log.setRestrictedUsageLog(false)
        val handleTextArray = ArrayList<String>()
        launch (Dispatchers.Default){
            startOfflineNer(forceNer, this@OfflineOcrProcessor, data, 500, handleTextArray, isBackground)
        }
    }

}
