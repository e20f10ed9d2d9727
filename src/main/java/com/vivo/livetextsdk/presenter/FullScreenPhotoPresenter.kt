/*
 * Runs offline text recognition and code detection on one screenshot and draws whatever each finds
 * onto three overlay views. setView supplies the views, setShotScreenBitmap resets the shared
 * state and hands the bitmap to a single worker thread, and two inner adapters receive each
 * pipeline's outcome. Each adapter writes its own state flag and reads the other's, so the host
 * callback hears of failure only once both pipelines have failed, while either success puts its
 * data on screen. onDestroy hides and clears the views, releases both processors and removes the
 * shared QR dispatch callback.
 */
package com.vivo.livetextsdk.presenter

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Toast

import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.bean.CodeLiveTextResult
import com.vivo.livetextsdk.bean.CodeResultBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.process.CodeProcessor
import com.vivo.livetextsdk.process.DispatchCodeManager
import com.vivo.livetextsdk.process.ICodeResultHandler
import com.vivo.livetextsdk.process.IOcrResultHandler
import com.vivo.livetextsdk.process.OfflineOcrProcessor
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.InteractionUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.NightModeUtils
import com.vivo.livetextsdk.utils.PointUtils
import com.vivo.livetextsdk.utils.SystemUtils
import com.vivo.livetextsdk.utils.ToastManager
import com.vivo.livetextsdk.utils.ToastUtils
import com.vivo.livetextsdk.widget.DrawSectionView
import com.vivo.livetextsdk.widget.MantleView
import com.vivo.livetextsdk.widget.SelectTextView

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class FullScreenPhotoPresenter : CoroutineScope by MainScope(), SelectTextView.MeumItemClickListener {
    var mMantleView: MantleView? = null
    var mLiveSelectTextView: SelectTextView? = null
    /**
     * Codes found for the current bitmap, kept so that whichever pipeline finishes second can
     * still overlay them.
     */
    var mCodeList: List<CodeLiveTextResult>? = null
    var mBitmap: Bitmap? = null
    var mProcessResultCallBack: FullScreenResultCallBack? = null
    var mOfflineOcrProcessor: OfflineOcrProcessor? = null
    var mCodeProcessor: CodeProcessor? = null
    /**
     * Text pipeline state for the current bitmap: 0 means pending, 1 means text shown and -1 means
     * failed.
     */
    var mOCRState: Int = 0
    /**
     * Code pipeline state, using the same encoding of 0, 1 and -1 as mOCRState.
     */
    var mCodeState: Int = 0
    var mDrawSectionView : DrawSectionView? = null

    companion object{
        private const val TAG: String = "FullScreenPhotoPresenter"
    }

    init {
        mOfflineOcrProcessor = OfflineOcrProcessor().apply { setHandler(OcrResultHandlerAdapter()) }
        mOfflineOcrProcessor?.init()
        mCodeProcessor = CodeProcessor().apply { setHandler(CodeResultHandlerAdapter()) }
        mCodeProcessor?.init()


        // Registers this presenter's handler on the shared DispatchCodeManager instance, and
        // onDestroy later passes null to it.
        DispatchCodeManager.instance.setQrCallBack(object : DispatchCodeManager.ResultHandlerAdapter {
            override fun dispatchFailed(resultCode: Int) {
                // Only the no-network result shows a message, and every other failure code is
                // ignored.
                if (resultCode == DispatchCodeManager.Constants.CODE_ERROR_NO_NETWORK) {
                    val errorContent = mLiveSelectTextView?.getContext()?.getString(R.string.vision_the_network_not_connected)
                    if (errorContent != null) {
                        // The toast helper is chosen by the result of the OS version check.
                        if (SystemUtils.isAboveOriginOs3()) {
                            //错误文案显示
                            ToastManager.showToast(LiveTextManager.instance.context, errorContent, Toast.LENGTH_SHORT)
                        }else{
                            ToastUtils.showToast(errorContent);
                        }
                    }
                }
            }

            override fun dispatchSuccess(result: Bundle, decodedCode: String, corner: FloatArray, url: String?) {
                InteractionUtils.dealQrResult(mLiveSelectTextView?.getContext(), mBitmap, result, decodedCode, corner)
            }

            override fun weixinDispatch(codeLiveTextResult: CodeLiveTextResult) {
                InteractionUtils.dealWeiXinQrResult(mLiveSelectTextView?.getContext(),mBitmap,codeLiveTextResult)
            }

        })
    }

    /**
     * Both steps run on the single worker. OCR gets a mutable copy of the bitmap, which needs a
     * non-null config or the !! throws, while code detection reads the original bitmap.
     */
    private fun doTextProcess(bitmap : Bitmap,dataSource: String) {
        Log.d(TAG, "doTextProcess Bmp width = " + bitmap.width +  " height = " + bitmap.height);
        VWorkerManager.singleExecute(Runnable {
            mBitmap = bitmap
            mOfflineOcrProcessor?.process(bitmap.copy(bitmap.config!!, true),dataSource,"",VWorkerManager.getSingleDispatcher())
            mCodeProcessor?.detectCode(bitmap,dataSource,"")
        })
    }

    fun onCreate() {

    }

    /**
     * Views are dismissed and cleared before their references are dropped, so the popup and
     * animation stop while they can still be reached.
     */
    fun onDestroy() {
        //埋点关闭
        TraceManager.instance.getPointCloseImpl().start()
        mLiveSelectTextView?.dismissPopupWindow()
        mLiveSelectTextView?.visibility = View.GONE
        mLiveSelectTextView?.clear()
        mLiveSelectTextView = null
        mMantleView?.visibility = View.GONE
        mMantleView?.clear()
        mMantleView?.clearAnimation()
        mMantleView?.setVisibleListener(null)
        mMantleView = null

        mDrawSectionView?.clear()
        mDrawSectionView = null

        mProcessResultCallBack = null
        Log.d(TAG, "onActivityDestroy cancel")
        // Analysis is cancelled first, then the processor is released on the same single
        // dispatcher that process was given.
        mOfflineOcrProcessor?.tryCancelAnalysis()
        mOfflineOcrProcessor?.release(VWorkerManager.getSingleDispatcher())
        mOfflineOcrProcessor?.setHandler(null)
        mOfflineOcrProcessor = null
        mCodeProcessor?.release()
        mCodeProcessor = null
        mBitmap = null
        InteractionUtils.dismissTranslate()
        mCodeProcessor?.setHandler(null)
        DispatchCodeManager.instance.setQrCallBack(null)
    }

    fun setResultCallBack(fullScreenResultCallBack: FullScreenResultCallBack) {
        mProcessResultCallBack = fullScreenResultCallBack
    }

    /**
     * Resets both states and the code list to pending so the flags from a previous bitmap don't
     * take part in this one. The trace call reads mLiveSelectTextView, which stays null until
     * setView runs.
     */
    fun setShotScreenBitmap(bitmap: Bitmap) {
        //埋点进入应用
        TraceManager.instance.pointInfo.setPointInfo(true, UUID.randomUUID().toString(), PointUtils.getActivity(mLiveSelectTextView), System.currentTimeMillis())
        //处理bitmap并显示
        mOCRState = 0
        mCodeState = 0
        mCodeList = null
        doTextProcess(bitmap,"photo")
    }

    /**
     * Wires the menu listener back to this presenter, so menu taps reach meumItemClickToChange on
     * the host callback.
     */
    fun setView(view: MantleView, selectTextView: SelectTextView, mDrawSectionView: DrawSectionView?) {
        this.mDrawSectionView = mDrawSectionView;
        mMantleView = view
        mLiveSelectTextView = selectTextView
        mLiveSelectTextView?.setMeumItemClickListener(this)
        NightModeUtils.setNightMode(mMantleView, 0)
    }

    override fun meumItemClick(title: String?, data: String?) {
        mProcessResultCallBack?.meumItemClickToChange(title, data)
    }

    /**
     * updateProcessResult receives true once text or codes are shown, and false only when both
     * pipelines have failed.
     */
    interface FullScreenResultCallBack {
        fun updateProcessResult(result: Boolean)

        fun meumItemClickToChange(title: String?, data: String?)

    }


   private  inner class OcrResultHandlerAdapter : IOcrResultHandler{
        override fun detectFailed(error: Int) {
        }

       override fun detectSuccess(result: Any?) {
       }

       /**
        * The trace outcome is 1 when extras equals the Int 0 and 0 otherwise, while processSuccess
        * records 2.
        */
       override fun processFailed(resultCode: Int, bitmapId: String?,extras : Any?) {
            Log.d(TAG, "processFailed  para=" + extras)
            if( extras?.equals(0) == true){
                TraceManager.instance.getFullScreenResultImpl().start(1)
            }else{
                TraceManager.instance.getFullScreenResultImpl().start(0)
            }
            mOCRState = -1

            // If code detection is still pending (0), nothing is reported here, and
            // detectCodeSuccess or detectCodeFailed settles the outcome later.
            if (mCodeState == -1) {//二维码未识别出来
                mProcessResultCallBack?.updateProcessResult(false)
            } else if (mCodeState == 1) {//二维码识别出来了
                if (mCodeList != null) {
                    mMantleView?.setQrdata(mCodeList);
                    mMantleView?.setVisibility(View.VISIBLE);
                    if (mBitmap != null && mLiveSelectTextView != null) {
                        mLiveSelectTextView?.setData(mCodeList);
                        // The overlay bounds equal the bitmap size, so a 1080x2400 bitmap gives
                        // RectF(0, 0, 1080, 2400).
                        mLiveSelectTextView?.setRectF(RectF(0F, 0F, mBitmap!!.width.toFloat(), mBitmap!!.height.toFloat()))
                        mLiveSelectTextView?.visibility = View.VISIBLE;
                    }
                    mProcessResultCallBack?.updateProcessResult(true)
                }
            }
        }

       override fun processSuccess(result: Any?) {
           // The cast throws if the processor passes anything other than an
           // OfflineOcrResultWrapBean.
           val ocrResultWrapBean = result as OfflineOcrResultWrapBean
           ocrResultWrapBean.time.put("deal data", SystemClock.uptimeMillis());
           ocrResultWrapBean.time.put("ui", SystemClock.uptimeMillis());
           Log.d(TAG, "processSuccess");
           TraceManager.instance.getFullScreenResultImpl().start(2);

           // When mBitmap is null no view is filled, yet the callback below still reports true.
           mBitmap?.let {
               mLiveSelectTextView?.let { selectTextView ->
                   selectTextView.visibility = View.VISIBLE
                   selectTextView.setRectF(RectF(0F, 0F, it.width.toFloat(), it.height.toFloat()))
                   selectTextView.setData(ocrResultWrapBean)
               }
              //画扇形区域
               mDrawSectionView?.let { drawSectionView->
                   if(LiveTextManager.instance.debugConfig.isDrawSectionLine) {
                       drawSectionView.visibility = View.VISIBLE
                       drawSectionView.setRectF(RectF(0F, 0F, it.width.toFloat(), it.height.toFloat()))
                       drawSectionView.setData(ocrResultWrapBean)
                   }
               }

              //画光效果
               mMantleView?.let { mantleView->
                   mantleView.visibility = View.VISIBLE
                   mantleView.setRectF(RectF(0F, 0F, it.width.toFloat(), it.height.toFloat()))
                   mantleView.setData(ocrResultWrapBean)
                   mantleView.startAnimal()
               }
           }

          mProcessResultCallBack?.updateProcessResult(true)
          // The text state is marked only after the views hold text data. Codes that arrived
          // earlier are added on top here, and codes arriving later take the mOCRState == 1 branch
          // in detectCodeSuccess.
          mOCRState = 1;
           if ( mCodeList != null){
               mMantleView?.setQrdata(mCodeList);
               mLiveSelectTextView?.setData(mCodeList);
           }
           // NER starts on the same wrap bean only after the text is displayed, and its result
           // comes back through processNerResult.
           mOfflineOcrProcessor?.startOfflineNER(ocrResultWrapBean)
       }

       override fun processNerFailed(resultCode: Int, wrapBean: OfflineOcrResultWrapBean) {
           super.processNerFailed(resultCode, wrapBean)
       }

       override fun processNerResult(result: OfflineOcrResultWrapBean, bitmapId: String) {
           super.processNerResult(result, bitmapId)
           // Redraws the mantle and restarts its animation so it reflects the NER pass on the
           // shared wrap bean.
           mMantleView?.invalidate();
           mMantleView?.startAnimal();
       }
   }

    private  inner class CodeResultHandlerAdapter : ICodeResultHandler{
        override fun detectCodeFailed(resultCode: Int,  bitmapId: String) {
            super.detectCodeFailed(resultCode, bitmapId)
            Log.d(TAG, "detectCodeFailed  resultCode="+resultCode);
            // Records the failure before reading mOCRState. While text is still pending,
            // processFailed will find -1 here and report false.
            mCodeState = -1;
            if (mOCRState == -1) { //文本未识别出来
                mProcessResultCallBack?.updateProcessResult(false)
            }
        }

        override fun detectCodeSuccess(result: CodeResultBean, bitmapId: String) {
            super.detectCodeSuccess(result, bitmapId)
            Log.d(TAG, "processQRCodeResult");
            // Only a non-empty list marks codes as found. Otherwise code detection counts as
            // failed.
            val dataShow = result.results as MutableList<CodeLiveTextResult>?
            if (dataShow != null && dataShow.isNotEmpty()) {

                mCodeList = dataShow;
                mCodeState = 1;
                // With text already shown, the codes are only added to the existing views, and the
                // callback was already told true.
                if (mOCRState == 1) { // 文本已识别出来
                    //文本已出来，尝试设置二维码位置
                    mMantleView?.setQrdata(mCodeList);
                    mLiveSelectTextView?.setData(mCodeList);
                }else  if (mOCRState == -1) { //文本未识别出来
                    mMantleView?.setQrdata(mCodeList);
                    mMantleView?.setVisibility(View.VISIBLE);
                    if (mBitmap != null && mLiveSelectTextView != null) {
                        mLiveSelectTextView?.setData(mCodeList);
                        mLiveSelectTextView?.setRectF(RectF(0F, 0F, mBitmap!!.width.toFloat(), mBitmap!!.height.toFloat()))
                        mLiveSelectTextView?.visibility = View.VISIBLE;
                    }
                    mProcessResultCallBack?.updateProcessResult(true);
                }
            } else {
                // Routes an empty or missing list through the failure path with result code -1.
                detectCodeFailed(-1, bitmapId)
            }
        }

    }

}
