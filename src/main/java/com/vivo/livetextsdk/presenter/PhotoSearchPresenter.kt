/*
 * Drives a MantleSearchView overlay for a photo: the caller attaches the view with setView, then
 * pushes OCR results as JSON through processOCRByJSON. That method parses them with Gson, has
 * OfflineOcrProcessor convert them into an OfflineOcrResultWrapBean, and hands that to the view.
 * Geometry and clearing calls go straight to the view, and the view's visibility changes come back
 * out through ViewStateChangeListener. Every view call is a safe call, so before setView they do
 * nothing.
 */
package com.vivo.livetextsdk.presenter

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.LruCache
import android.view.View
import com.google.gson.Gson
import com.vivo.livetextsdk.bean.OfflineOcrBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.ILiveTextCallback
import com.vivo.livetextsdk.process.OfflineOcrProcessor
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.widget.MantleSearchView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.json.JSONObject

/**
 * The scope is delegated to MainScope(), so coroutines launched on it run on the main dispatcher.
 */
class PhotoSearchPresenter : CoroutineScope by MainScope() {

    //最近的5张索引
    var resultLruCache: LruCache<String, OfflineOcrResultWrapBean> = LruCache(5)
    private var mantleSearchView: MantleSearchView? = null
    private var bitmap: Bitmap? = null
    /**
     * Volatile, so a write made on one thread is visible to reads on another.
     */
    @Volatile
    private var bitmapId = ""
    var livetextCallback: ILiveTextCallback? = null
    var viewChangeListener: ViewStateChangeListener? = null
    var offlineOcrProcessor: OfflineOcrProcessor? = OfflineOcrProcessor()

    companion object {
        private const val TAG = "PhotoSearchPresenter"
    }


    private fun setCallBackListener(livetextCallback: ILiveTextCallback) {
        this.livetextCallback = livetextCallback
    }

    fun setView(searchView: MantleSearchView) {
        this.mantleSearchView = searchView
        // Each visibility value the view reports goes to whatever viewChangeListener is set at
        // that moment, so the listener may be set before or after setView.
        this.mantleSearchView?.setVisibleListener {
            viewChangeListener?.mantleSearchChange(it)
        }
    }

    fun setViewStateChangeListener(it: ViewStateChangeListener) {
        this.viewChangeListener = it
    }

    private fun resetData(position: RectF, rotate: Int, bitmapId: String) {
        mantleSearchView?.setRectFWithBitmapAngle(rotate, position)
        this.bitmap = bitmap
        this.bitmapId = bitmapId
    }

    fun resetRect(rect: RectF, transToPhoto: Int, transToPhoto2: Int) {
        mantleSearchView?.setResetRectF(rect, transToPhoto, transToPhoto2)
    }

    /**
     * Returns true only when parsing succeeds and the view receives new data; any exception during
     * parsing or conversion is logged and yields false. The view's rect and angle are updated
     * first, even when parsing then fails.
     */
    fun processOCRByJSON(rectF: RectF, rotate: Int, jsonObject: String, bitmapId: String): Boolean {
        Log.d(TAG, "processOCRByJSON bitmapId = $bitmapId jsonObject = $jsonObject")
        resetData(rectF, rotate, bitmapId)
        if (bitmapId != this.bitmapId) {
            return false
        }
        try {
            val dataObject = JSONObject(jsonObject)
            val ocrResultWrapBean = OfflineOcrResultWrapBean()
            var resultBean = OfflineOcrBean()
            // The OCR payload is either wrapped as a string under PROCESS_OCR_JSONDATA or is the
            // whole input itself.
            resultBean = if (dataObject.has("PROCESS_OCR_JSONDATA")) {
                Gson().fromJson(dataObject.getString("PROCESS_OCR_JSONDATA"), OfflineOcrBean::class.java)
            } else {
                Gson().fromJson(jsonObject, OfflineOcrBean::class.java)
            }
            offlineOcrProcessor?.handleSearchProcessJsonData(resultBean, ocrResultWrapBean, bitmapId, "photo",
                resultBean.imgWidth.toInt(), resultBean.imgHeight.toInt())
            mantleSearchView?.setData(ocrResultWrapBean)
            return true
        } catch (e: Exception) {
            Log.d(TAG, "processOCRByJSON = $e")
        }
        return false
    }

    fun onActivityDestroy() {
        mantleSearchView?.visibility = View.GONE
        mantleSearchView?.animation?.cancel()
        // Detaching the listener stops a destroyed screen from getting visibility callbacks
        // through viewChangeListener.
        mantleSearchView?.setVisibleListener(null)
    }

    fun clearView() {
        Log.d(TAG, "clear")
        mantleSearchView?.visibility = View.GONE
        mantleSearchView?.clear()
    }

    /**
     * Unlike clearView, this leaves the view's visibility unchanged and calls the view's clearView
     * rather than clear.
     */
    fun clearSearchView() {
        mantleSearchView?.clearView()
    }

    fun rotateBitmap(angle: Float, rectF: RectF) {
        mantleSearchView?.setAngle(angle, rectF)
    }

    interface ViewStateChangeListener {
        fun mantleSearchChange(visible: Int)
    }

}
