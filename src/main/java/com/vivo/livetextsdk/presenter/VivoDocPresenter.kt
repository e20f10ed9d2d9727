/*
 * Runs offline OCR on page bitmaps one at a time and shows the results in a PhotoSelectViewGroup.
 * processByBitmapList runs on the VWorkerManager single executor. It places each rect on the view
 * and answers ids already in resultLruCache at once. It then merges the uncached ids into the
 * request stack through updateList, and startRequestFromStack sends the newest entry to
 * OfflineOcrProcessor. ResultHandlerAdapter moves each result back onto the same executor, clears
 * isRequestOcrProcess and calls the ILiveTextCallback that setView installs. That callback shows
 * on-screen results, caches them, notifies the ProcessCallback and starts the next queued request.
 */
package com.vivo.livetextsdk.presenter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Handler
import android.os.SystemClock
import android.util.LruCache
import android.view.View
import com.google.gson.Gson
import com.vivo.livetextsdk.bean.OfflineOcrBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.bean.ScanResult
import com.vivo.livetextsdk.manager.ILiveTextCallback
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.impl.PointInfo
import com.vivo.livetextsdk.process.IOcrResultHandler
import com.vivo.livetextsdk.process.OfflineOcrProcessor
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.DealDataUtils
import com.vivo.livetextsdk.utils.InteractionUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.PointUtils
import com.vivo.livetextsdk.utils.SupportUtils
import com.vivo.livetextsdk.widget.PhotoSelectViewGroup
import java.util.LinkedList
import java.util.UUID
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class VivoDocPresenter : CoroutineScope by MainScope() {

    /**
     * Handles every recognition result and every cache hit. initEvent (called from setView)
     * installs it; while it is null, results are neither shown nor cached by processBitmap.
     */
    var livetextCallback: ILiveTextCallback? = null


    /**
     * Business-layer receiver: processCallback gets type 1 for a result without NER data and -1
     * (with null) on failure; processJsonCallback gets only the bitmap id.
     */
    var listener: ProcessCallback? = null


    private var mWindowClickListener: WindowClickListener? = null

    /**
     * Keyed by bitmapId and holding at most 100 entries, since the default LruCache size of each
     * entry is 1. A hit lets processByBitmapList skip recognition for that id.
     */
    var resultLruCache: LruCache<String, OfflineOcrResultWrapBean> = LruCache(100)


    private var mSelectTextViewGroup: PhotoSelectViewGroup? = null

    var isHaveOcrCache = false
    /**
     * Gates recognition so only one request is in flight. startRequestFromStack sets it;
     * processFailed, processSuccess and clearRequestStack clear it.
     */
    var isRequestOcrProcess = false

    // 当前正在进行识别的bitmapId
    @Volatile
    var requestIngBitmapId: String = ""

    /**
     * Pending requests used as a stack: the last element is sent next, and trimming drops elements
     * from the front.
     */
    private val requestBitmapList = LinkedList<RequestBean>()

    /**
     * Bound to the VWorkerManager handler thread looper and handed to every process call.
     */
    private val mHandler: Handler

    val REQUEST_MAX_SIZE = 10

    var offlineOcrProcessor: OfflineOcrProcessor? = OfflineOcrProcessor()

    /**
     * Ids currently visible, replaced by each onScreenShow call; results for other ids are cached
     * and reported but not drawn.
     */
    private var mBitmapIdListOnScreen: MutableSet<String>

    /**
     * The adapter is registered before init so that any result the processor produces reaches
     * ResultHandlerAdapter.
     */
    init {
        mHandler = Handler(VWorkerManager.getHandlerThreadLooper())
        val adapter = ResultHandlerAdapter()
        offlineOcrProcessor?.setHandler(adapter)
        offlineOcrProcessor?.init()
        mBitmapIdListOnScreen = mutableSetOf()
    }

    fun clearView() {

        Log.d(TAG, "clearView")
        // Passes the on-screen id set so the view can decide what to clear for those ids.
        mSelectTextViewGroup?.clear(mBitmapIdListOnScreen)
    }

    fun clearSelectView() {
        mSelectTextViewGroup?.clearView()
    }

    private fun initEvent() {
        setCallBackListener(object : ILiveTextCallback {
            // 点击时识别的回调函数
            override fun processBitmap(
                success: Boolean,
                wrapBean: OfflineOcrResultWrapBean?
            ) {

                Log.d(
                    TAG, "processBitmap is success = $success " +
                            "data = ${wrapBean?.lineBean?.size} bitmapid = ${wrapBean?.bitmapId}"
                )
                if (success && wrapBean != null) {
                    // Both timestamps are stamped back to back, so "end" and "ui" hold nearly the
                    // same uptime value.
                    wrapBean.time["end"] = SystemClock.uptimeMillis()


                    wrapBean.time["ui"] = SystemClock.uptimeMillis()

                    if (mBitmapIdListOnScreen.contains(wrapBean.bitmapId)) {
                        // 返回结果是屏幕内的才显示
                        Log.d(TAG, "processSuccess vivodoc callback")
                        // This callback runs on the worker executor, so drawing is moved to the
                        // main dispatcher through the processor's coroutine scope.
                        offlineOcrProcessor?.launch(Dispatchers.Main) {
                            mSelectTextViewGroup?.setWrapBean(wrapBean)
                        }
                    } else {
                        // 返回结果如果不是屏幕内的则不显示
                        Log.d(
                            TAG,
                            "processBitmap bitmapId = ${wrapBean.bitmapId} is not contain"
                        )
                    }

                    // Called for every successful result, on screen or not, and on the worker
                    // thread rather than the main thread.
                    mSelectTextViewGroup?.setWordInfo(wrapBean)

                    // 回调后，缓存当前的识别结果
                    resultLruCache.put(wrapBean.bitmapId, wrapBean)

                    // Fresh recognition results normally have hasRequestNer false and go to
                    // processCallback(1). Cache hits and JSON-fed results have it set to true, so
                    // they only report their id.
                    if (!wrapBean.hasRequestNer) {
                        listener?.processCallback(1, wrapBean)
                    } else {
                        listener?.processJsonCallback(wrapBean.bitmapId)
                    }
                }


                // Runs on failure as well as success, so the next queued image is started after
                // every result when no recognition is running.
                startRequestFromStack()
            }

            // 截图扫码的矫正回调（不支持）
            override fun offlineQrCodeRectify(
                success: Boolean,
                scanResults: MutableList<ScanResult>?
            ) {
            }

            // 该接口不需要实现
            override fun dectorByBitmap(
                success: Boolean,
                wrapBean: OfflineOcrResultWrapBean?
            ) {
            }
        })
    }

    /**
     * Sends the bitmap with the "photo" type and two null arguments; the result comes back through
     * ResultHandlerAdapter.
     */
    private fun requestData(bitmap: Bitmap, bitmapId: String) {
        offlineOcrProcessor?.process(
            bitmap,
            "photo",
            bitmapId,
            null,
            null,
            mHandler
        )
    }

    private fun resetData(rect: RectF, bitmapId: String) {
        mSelectTextViewGroup?.setRectByBitmapId(bitmapId, rect)
    }

    /**
     * Only the ids and rects are used, matched by index; the bitmaps are not passed to the view.
     */
    private fun resetDataList(bitmapList: List<Bitmap>, rectList: List<RectF>, bitmapIdList: List<String>) {
        mSelectTextViewGroup?.setRectByBitmapId(bitmapIdList, rectList)
    }

    private fun setCallBackListener(listener: ILiveTextCallback) {
        this.livetextCallback = listener
    }

    /**
     * 当识别空闲时，从堆栈里取出最新加入的请求开始识别
     */
    private fun startRequestFromStack() {
        // A result still pending keeps the stack untouched; the next result's processBitmap call
        // restarts it.
        if (isRequestOcrProcess) {
            return
        }

        // 每次只取出一张图片
        if (!requestBitmapList.isEmpty()) {
            // Takes the most recently added request. Because updateList appends each batch
            // reversed, a batch [A, B, C] is stored as ..., C, B, A, so A runs first, then B, then
            // C. A newer batch runs before any older pending requests.
            val tRequest = requestBitmapList.last()
            requestBitmapList.removeLast()
            requestData(tRequest.bitmap, tRequest.bitmapId)
            Log.d(TAG, "startRequestFromStack bitmapId = ${tRequest.bitmapId}")
            // The flag and requestIngBitmapId are set only when something was actually sent; an
            // empty stack leaves the presenter idle.
            isRequestOcrProcess = true
            requestIngBitmapId = tRequest.bitmapId
        }
    }

    /**
     * 根据当前传进去的bitmap列表更新本地请求堆栈，堆栈最多保留REQUEST_MAX_SIZE个请求
     */
    private fun updateList(bitmapList: MutableList<Bitmap>, bitmapIdList: MutableList<String>) {
        // Collects queued requests whose id reappears in the new batch so they can be replaced by
        // the new bitmap.
        val samePos = ArrayList<RequestBean>()
        for (i in bitmapIdList.indices) {
            for (j in requestBitmapList.indices) {
                val beanId = requestBitmapList[j].bitmapId
                if (bitmapIdList[i] == beanId) {
                    samePos.add(requestBitmapList[j])
                    break
                }
            }
        }

        // Finds the first batch id that is already being recognized and drops it from the batch,
        // so it is not queued a second time.
        var exPos = -1
        for (i in bitmapIdList.indices) {
            if (requestIngBitmapId == bitmapIdList[i]) {
                exPos = i
                break
            }
        }

        if (exPos != -1) {
            // Edits the caller's lists in place; processByBitmapList passes its own temporary
            // lists.
            bitmapList.removeAt(exPos)
            bitmapIdList.removeAt(exPos)
        }

        // 去掉堆栈里已属于这批bitmapList的旧请求
        for (i in samePos.indices) {
            // Stale entries are removed so the re-added ones sit at the tail with the new bitmap
            // and new priority.
            requestBitmapList.remove(samePos[i])
        }

        bitmapList.reverse()
        bitmapIdList.reverse()
        for (i in bitmapIdList.indices) {
            requestBitmapList.add(
                RequestBean(
                    bitmapList[i],
                    bitmapIdList[i]
                )
            )
        }
        // With 13 queued, tailIndex is 3 and the 3 oldest head entries are dropped, leaving 10.
        // With 10 or fewer, tailIndex is 0 or less, 1..tailIndex is empty and nothing is removed.
        val tailIndex = requestBitmapList.size - REQUEST_MAX_SIZE
        for (i in 1..tailIndex) {
            requestBitmapList.removeFirst()
        }
    }

    fun clearRequestStack() {
        // Runs on the same single executor as processByBitmapList and the result callbacks, so it
        // takes effect after tasks queued before it.
        VWorkerManager.singleExecute(Runnable {
            isRequestOcrProcess = false
            requestIngBitmapId = ""
            for (requestBean in requestBitmapList) {
                // Recycles every pending bitmap, so callers must not use bitmaps they handed in
                // that were still queued.
                requestBean.bitmap.recycle()
            }
            requestBitmapList.clear()
        })
    }

    fun isHaveCacheByBitmapid(bitmapId: String): Boolean {
        // A lookup also marks the entry as most recently used in the LruCache.
        return resultLruCache[bitmapId] != null
    }

    fun onActivityDestroy() {

        Log.d(TAG, "onActivityDestroy cancel")
        /**
         * 清空紧急（屏幕内）缓存列表
         */
        mBitmapIdListOnScreen.clear()
        mSelectTextViewGroup?.disPopwindow()
        mSelectTextViewGroup?.visibility = View.GONE
        mSelectTextViewGroup?.onDestory()
        mSelectTextViewGroup = null
        clearRequestStack()
        // 取消正在进行的识别
        offlineOcrProcessor?.tryCancelAnalysis()
        offlineOcrProcessor?.release()
        resultLruCache.evictAll()
        InteractionUtils.dismissTranslate()
    }


    /**
     * 给定一组图片和他的id，后台识别他们的结构化结果，并传给业务层
     */
    fun processByBitmap(bitmap: Bitmap, rect: RectF, bitmapId: String) {
        // Wraps the single image into one-element lists so both entry points share the list path.
        val bitmapList = arrayListOf(bitmap)
        val rectList = arrayListOf<RectF>(rect)
        val bitmapIdList = arrayListOf(bitmapId)
        processByBitmapList(bitmapList, rectList, bitmapIdList)
    }

    /**
     * 给定一组图片和他的id，后台识别他们的结构化结果，并传给业务层
     */
    fun processByBitmapList(bitmapList: List<Bitmap>, rectList: List<RectF>, bitmapIdList: List<String>) {
        // The whole body runs as one task on the single executor, serialized with result handling
        // and queue clearing.
        VWorkerManager.singleExecute {

            Log.d(TAG, "processByBitmap vivodoc start")
            // All three lists must have equal size; on a mismatch nothing is drawn, queued or
            // reported.
            if (bitmapIdList.size == rectList.size && bitmapIdList.size == bitmapList.size) { // 大小必须一致
                // clearView is posted to the view's thread, so it runs after this task has already
                // started updating rects.
                mSelectTextViewGroup?.post {
                    clearView()
                }
                resetDataList(bitmapList, rectList, bitmapIdList)

                // Only ids without a cached result are collected here, keeping each bitmap paired
                // with its id by index.
                val tempBitmapList = ArrayList<Bitmap>()
                val tempBitmapIdList = ArrayList<String>()
                // rectList和bitmapIdList是一一对应的
                for (index in bitmapIdList.indices) {
                    // 如果没有缓存，则请求
                    if (resultLruCache[bitmapIdList[index]] == null) {
                        tempBitmapList.add(bitmapList[index])
                        tempBitmapIdList.add(bitmapIdList[index])
                    } else {
                        // 如果命中缓存，则直接输出结果
                        val res = resultLruCache[bitmapIdList[index]]
                        // A cached result is marked as already having NER data, so processBitmap
                        // sends it through processJsonCallback and not processCallback(1, ...).
                        // That callback also calls startRequestFromStack when no recognition runs.
                        res?.apply {
                            hasRequestNer = true
                            livetextCallback?.processBitmap(true, this)
                        }
                        Log.d(TAG,
                            "processByBitmap from memory bitmapId = " + resultLruCache[bitmapIdList[index]])
                    }
                }
                // Merges the uncached ids into the stack and then tries to start recognition if
                // none is running.
                updateList(tempBitmapList, tempBitmapIdList)
                startRequestFromStack()
            } else {
                Log.d(TAG, "processByBitmapList size is not equals")
            }

        }
    }

    /**
     * 用已有的json识别结果直接展示，不再进行识别
     */
    fun processOCRByJSON(rectF: RectF, ori: Int, jsonObject: String, bitmapId: String): Boolean {
        // Runs on the caller's thread and shows a ready result without using the request queue.
        // Any JSON, Gson or processing exception is caught and makes it return false.
        Log.d(TAG, "processOCRByJSON vivodoc bitmapId = $bitmapId rectF = $rectF ori = $ori")
        mSelectTextViewGroup?.post {
            clearView()
        }
        resetData(rectF, bitmapId)
        try {
            val wrapBean = OfflineOcrResultWrapBean()
            val data = JSONObject(jsonObject)
            // NER data is optional; when present, the bean is marked so later cache hits report
            // through processJsonCallback.
            if (data.has("PROCESS_NER_JSONDATA")) {
                wrapBean.hasRequestNer = true
                wrapBean.processNerJsonData = data.getString("PROCESS_NER_JSONDATA")
            }
            val ocrBean: OfflineOcrBean
            // The OCR payload comes from PROCESS_OCR_JSONDATA when present; otherwise the whole
            // string is parsed as an OfflineOcrBean.
            if (data.has("PROCESS_OCR_JSONDATA")) {
                wrapBean.processOCRJsonData = data.getString("PROCESS_OCR_JSONDATA")
                ocrBean = Gson().fromJson(
                    data.getString("PROCESS_OCR_JSONDATA"),
                    OfflineOcrBean::class.java
                )
            } else {
                ocrBean = Gson().fromJson(jsonObject, OfflineOcrBean::class.java)
            }
            // Fills the wrap bean from the parsed OCR bean, using the image width and height
            // stored in that bean, truncated to Int.
            DealDataUtils.handleProcessJsonData(
                ocrBean,
                wrapBean,
                null,
                bitmapId,
                "photo",
                ocrBean.imgWidth.toInt(),
                ocrBean.imgHeight.toInt()
            )
            // The listener is notified before the view update is dispatched to the main thread.
            listener?.processJsonCallback(bitmapId)
            Log.d(TAG, "processOCRByJSON vivodoc callback")
            offlineOcrProcessor?.launch(Dispatchers.Main) {
                mSelectTextViewGroup?.setWrapBean(wrapBean)
            }
            mSelectTextViewGroup?.setWordInfo(wrapBean)
            // Caching lets a later processByBitmapList call for this id skip recognition.
            resultLruCache.put(bitmapId, wrapBean)
            return true
        } catch (e: Exception) {
            Log.d(TAG, "processOCRByJSON = $e")
            return false
        }
    }

    fun resetRect(rectMap: Map<String, RectF>) {
        // Half of the view's width and height in pixels, or 0 for each when no view is set.
        val halfWidth = mSelectTextViewGroup?.let { it.width / 2 } ?: 0
        val halfHeight = mSelectTextViewGroup?.let { it.height / 2 } ?: 0
        mSelectTextViewGroup?.setResetRectF(rectMap, halfWidth, halfHeight)
    }


    fun onScreenShow(bitmapList: List<String>) {
        // Only the first 20 ids count as on screen: 35 ids keep the first 20, and 5 ids keep all
        // 5.
        val spanSort = 20
        // 最多只取前20个作为当前屏幕内的bitmapId
        val tailIndex = min(spanSort, bitmapList.size)
        val sortList = bitmapList.subList(0, tailIndex)
        mBitmapIdListOnScreen.clear()
        // The set is replaced, not merged, and duplicate ids collapse into one entry.
        mBitmapIdListOnScreen.addAll(sortList)

        for (i in sortList.indices) {
            Log.debug(TAG, "onScreenShow bitmapList[${i}] id = ${sortList[i]}")
        }
        // The view gets the cache and the trimmed list so it can draw the cached results for
        // visible ids.
        mSelectTextViewGroup?.onScreenShow(resultLruCache, sortList)
    }

    fun setProcessCallBack(listener: ProcessCallback) {
        this.listener = listener
    }

    /**
     * 设置view
     */
    fun setView(selectTextViewGroup: PhotoSelectViewGroup) {
        // The free-form flag on the LiveTextManager singleton is refreshed only when the view's
        // context is an Activity.
        val context = selectTextViewGroup.context
        if (context is Activity) {
            LiveTextManager.instance.isInFreeFormMode = SupportUtils.isInFreeFormMode(context)
        }
        mSelectTextViewGroup = selectTextViewGroup
        // Forwards the view's window actions to mWindowClickListener, which is read at call time,
        // so it may be set after setView. With no listener, queries return "" or false and actions
        // do nothing.
        mSelectTextViewGroup?.setWindowClickListener(object : PhotoSelectViewGroup.WindowClickListener {
            override fun getWritingContent(): String {
                mWindowClickListener?.let {
                    return it.getWrtingContent() ?: ""
                }
                return ""
            }

            override fun getExtractContent(): String {
                mWindowClickListener?.let {
                    return it.getExtractContent() ?: ""
                }
                return ""
            }

            override fun getCenterContent(): String {
                mWindowClickListener?.let {
                    return it.getCenterContent() ?: ""
                }
                return ""
            }

            override fun isSupportAi(): Boolean {
                mWindowClickListener?.let {
                    return it.isSupportAi()
                }
                return false
            }

            override fun isSupportOS6Ai(): Boolean {
                mWindowClickListener?.let {
                    return it.isSupportOS6Ai()
                }
                return false
            }

            override fun translate(text: String) {
                mWindowClickListener?.translate(text)
            }

            override fun copytext(text: String) {
                mWindowClickListener?.copytext(text)
            }

            override fun summary(text: String) {
                mWindowClickListener?.summay(text)
            }

            override fun extract(text: String) {
                mWindowClickListener?.extract(text)
            }

            override fun showPopwindow() {
                mWindowClickListener?.showPopwindow()
            }

            override fun cursorShow() {
                mWindowClickListener?.cursorShow()
            }

            override fun writing() {
                mWindowClickListener?.write()
            }

            override fun copyPic(text: String) {
                mWindowClickListener?.copyPic(text)
            }

            override fun savePic(text: String) {
                mWindowClickListener?.savePic(text)
            }
        })
        // Accessibility services are told to ignore the selection overlay.
        mSelectTextViewGroup?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // Installs the result callback; calling setView again replaces it with a new one bound to
        // the new view.
        initEvent()
        val pointInfoData: PointInfo = TraceManager.instance.pointInfo
        // Each setView call records a trace point with a fresh random UUID, the view's activity
        // name and the wall-clock time.
        val uuid = java.util.UUID.randomUUID().toString()
        val currentActivity: String = PointUtils.getActivity(mSelectTextViewGroup)
        val time: Long = System.currentTimeMillis()
        pointInfoData.setPointInfo(true, uuid, currentActivity, time)
    }

    /**
     * One pending recognition request: the bitmap to recognize and the id its result is reported
     * under.
     */
    class RequestBean(var bitmap: Bitmap, var bitmapId: String)

    interface ProcessCallback {
        /**
         * 处理数据完成后的回调
         */
        fun processCallback(type: Int, wrapBean: OfflineOcrResultWrapBean?)

        fun processJsonCallback(bitmapId: String)
    }

    interface ViewStateChangeListener {
        fun selectViewChange(state: Boolean)
    }

    fun setWindowClickListener(clickListener: WindowClickListener) {
        this.mWindowClickListener = clickListener
    }

    interface WindowClickListener {

        fun isSupportAi(): Boolean

        fun isSupportOS6Ai(): Boolean

        fun getWrtingContent(): String?

        fun translate(text: String?)
        fun copytext(text: String?)
        fun summay(text: String?)

        fun extract(text: String?)
        fun showPopwindow()
        fun cursorShow()
        fun write()

        fun getCenterContent(): String?

        fun getExtractContent(): String?
        fun copyPic(text: String?)
        fun savePic(text: String?)
    }


    /**
     * Receives the processor's callbacks. Failure and success are moved onto the single executor
     * so they serialize with queue changes; NER callbacks cache and notify on the thread that
     * delivered them.
     */
    private inner class ResultHandlerAdapter : IOcrResultHandler {
        override fun processFailed(errorCode: Int, msg: String?, data: Any?) {
            VWorkerManager.singleExecute(Runnable {
                isRequestOcrProcess = false
                // The empty bean fails processBitmap's success check, so that call only restarts
                // the queue; the listener then receives -1 and null.
                livetextCallback?.processBitmap(false, OfflineOcrResultWrapBean())
                listener?.processCallback(-1, null)
            })
        }

        override fun processSuccess(data: Any?) {
            VWorkerManager.singleExecute(Runnable {
                // The cast requires the processor to deliver an OfflineOcrResultWrapBean; any
                // other type throws inside this task.
                val wrapBean = data as OfflineOcrResultWrapBean
                wrapBean.time.put("deal data", SystemClock.uptimeMillis())
                isRequestOcrProcess = false
                livetextCallback?.processBitmap(true, wrapBean)
                // Both flags are set only after processBitmap has already shown, cached and
                // reported the bean.
                wrapBean.isDectorSuccess = (true)
                wrapBean.isProcessSuccess = (true)
            })
        }

        override fun processNerResult(resultBean: OfflineOcrResultWrapBean, bitmapId: String) {
            putWrapBean(resultBean)
        }

        override fun processNerFailed(errorCode: Int, resultBean: OfflineOcrResultWrapBean) {
            putWrapBean(resultBean)
        }

        /**
         * Both the NER result and the NER failure path replace the cached entry for that id and
         * report it as type 1.
         */
        fun putWrapBean(wrapBean: OfflineOcrResultWrapBean) {
            // 回调后，缓存当前的识别结果
            resultLruCache.put(wrapBean.bitmapId, wrapBean)
            listener?.processCallback(1, wrapBean)
        }

        override fun detectFailed(errorCode: Int) {}
        override fun detectSuccess(data: Any?) {}
    }


    companion object {
        private const val TAG = "VivoDocPresenter"
    }
}
