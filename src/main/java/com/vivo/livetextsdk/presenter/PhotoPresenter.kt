/*
 * Drives the text-recognition overlay on a displayed photo. It holds the button, mantle,
 * selection, section, guide and magnifier views, receives recognition results for an image and
 * pushes them into those views. An image becomes current through resetData, which records
 * mBitmapId. Results from ProcessPresenter or the public setData are dropped unless their id
 * matches mBitmapId; accepted results are cached by id and applied through coroutines. onSaveData
 * captures per-image selection state, and restoreView replays it when that image's word results
 * arrive again. setView must run first, since it wires the views, listeners and initEvent, and
 * onActivityDestroy tears all of that down.
 */
package com.vivo.livetextsdk.presenter

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.util.LruCache
import android.view.DragEvent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.bean.CodeLiveTextResult
import com.vivo.livetextsdk.bean.CodeResultBean
import com.vivo.livetextsdk.bean.CutoutBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.GuideViewWrapper
import com.vivo.livetextsdk.manager.IPhotoPresenter
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.manager.ProcessCallback
import com.vivo.livetextsdk.manager.ViewStateChangeListener
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.impl.PointInfo
import com.vivo.livetextsdk.process.DispatchCodeManager
import com.vivo.livetextsdk.utils.CheckParamsUtils
import com.vivo.livetextsdk.utils.CommonUtils
import com.vivo.livetextsdk.utils.Constants.ShowType
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.InteractionUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.NightModeUtils
import com.vivo.livetextsdk.utils.PointUtils
import com.vivo.livetextsdk.utils.PrefsUtils
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.ResourceUtils
import com.vivo.livetextsdk.utils.ScreenUtils
import com.vivo.livetextsdk.utils.SupportUtils
import com.vivo.livetextsdk.utils.SystemUtils
import com.vivo.livetextsdk.utils.TalkBackUtils
import com.vivo.livetextsdk.utils.ToastUtils
import com.vivo.livetextsdk.widget.AccessibilitySelectTextView
import com.vivo.livetextsdk.widget.DrawSectionView
import com.vivo.livetextsdk.widget.GuideView
import com.vivo.livetextsdk.widget.GuidenceAnimSelectTextView
import com.vivo.livetextsdk.widget.IOriginPictureCallback
import com.vivo.livetextsdk.widget.LiveTextButton
import com.vivo.livetextsdk.widget.LottieAnimationCustomView
import com.vivo.livetextsdk.widget.MagnifierSurfaceView
import com.vivo.livetextsdk.widget.MantleView
import com.vivo.livetextsdk.widget.PhotoSelectTextView
import com.vivo.livetextsdk.widget.SelectTextView
import com.vivo.livetextsdk.widget.cutout.CutoutSelectTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import popup.GuidePopupWindow
import java.util.HashMap
import java.util.UUID

/**
 * Implements IPhotoPresenter and is its own coroutine scope through MainScope, so a plain launch
 * runs on the main dispatcher; view updates are launched on Dispatchers.Main and result blocks on
 * Dispatchers.Default.
 */
class PhotoPresenter : IPhotoPresenter, CoroutineScope by MainScope() {
    companion object {
        private const val TAG = "PhotoPresenter"
    }

    /**
     * The public view references are assigned in setView and set to null in onActivityDestroy;
     * every use goes through a safe call, so calls made before setView or after destroy do nothing
     * on that view.
     */
    var liveTextButton: LiveTextButton? = null
    var mantleView: MantleView? = null

    /**
     * Guide animation pair set by setGuidenceAnimView: lavScan plays while the cursor moves and
     * lavScanEnd after onCursorEnd; both stay null when CommonUtils.isExport() is true.
     */
    private var lavScan: LottieAnimationCustomView? = null
    private var lavScanEnd: LottieAnimationCustomView? = null
    /**
     * Mutable ARGB_8888 copy of the last bitmap given to processByBitmap; it is what gets sent to
     * ProcessPresenter and is recycled in onActivityDestroy.
     */
    var mBitmap: Bitmap? = null
    var liveSelectTextView: PhotoSelectTextView? = null

    /**
     * Set to true by every clickButton call and never reset in this class; once it is true,
     * clickButton no longer starts the guide animation.
     */
    var isClickLiveTextBtn = false

    var viewChangeListener: ViewStateChangeListener? = null

    /**
     * Obtained and given its callback in initEvent only when the source is not the album, so album
     * sources never receive results through this path.
     */
    private var mProcessPresenter: ProcessPresenter? = null

    /**
     * photoGuideView is kept only below isAboveOriginOs3 and outside export builds (see setView),
     * while photoGuideWrapper is created in init for non-album sources above that level; both are
     * hidden together, so either style is covered.
     */
    private var photoGuideView: GuideView? = null
    private var magnifierView: MagnifierSurfaceView? = null

    var drawSectionView: DrawSectionView? = null

    var photoGuideWrapper: GuideViewWrapper? = null

    /**
     * Id of the image whose results are accepted; written by resetData and compared in setData,
     * and volatile because callbacks and coroutines on Dispatchers.Default can read it off the
     * main thread.
     */
    @Volatile
    var mBitmapId = ""
    /**
     * Id recorded by the last onSaveData so repeated saves of the same image are skipped; the
     * angle variant of resetData clears it when that same id becomes current again.
     */
    private var mBitmapLastSaveId = ""

    // 保存的状态
    var mResultWordLruCache = LruCache<String, OfflineOcrResultWrapBean>(5) //带ner的结果 缓存
    /**
     * Each result cache, the word cache above included, is keyed by bitmapId and holds at most
     * five entries, evicting the least recently used; processByBitmap reads them to avoid
     * requesting work again.
     */
    var mResultQrcodeLruCache = LruCache<String, CodeResultBean>(5) //二维码缓存
    var mResultCutoutLruCache = LruCache<String, CutoutBean>(5) //matting缓存
    /**
     * Per-image selection state; this class writes or removes the entry for mBitmapId in
     * onSaveData and clears the whole map in onActivityDestroy, with no size bound like the caches
     * have.
     */
    var mStateBeans = HashMap<String, LiveTextStateBean>() //所有图片的数据状态

    /**
     * Returns a fresh, unstored bean when the current id has no entry, so changes to it persist
     * only once onSaveData puts it back into mStateBeans.
     */
    val liveTextStateBean: LiveTextStateBean
        get() = mStateBeans[mBitmapId] ?: LiveTextStateBean()

    /**
     * Registers the QR dispatch callback; a no-network failure shows a toast only if a select view
     * with a context exists, and other error codes are ignored here.
     */
    init {
        DispatchCodeManager.instance.setQrCallBack(object : DispatchCodeManager.ResultHandlerAdapter {
            override fun dispatchFailed(errorCode: Int) {
                if (errorCode == DispatchCodeManager.Constants.CODE_ERROR_NO_NETWORK) {
                    val con = liveSelectTextView?.context
                    con?.getString(R.string.vision_the_network_not_connected)
                        ?.let { ToastUtils.showToast(it) }
                }
            }

            override fun dispatchSuccess(
                result: Bundle,
                decodedCode: String,
                corner: FloatArray,
                retainReceiver: String?
            ) {
                // Success and weixin results are handled off the main thread on
                // Dispatchers.Default; retainReceiver is not passed on to dispatchSuccessBlock.
                launch(Dispatchers.Default) {
                    dispatchSuccessBlock(result, decodedCode, corner)
                }
            }

            override fun weixinDispatch(codeLiveTextResult: CodeLiveTextResult) {
                launch(Dispatchers.Default) {
                    weixinDispatchBlock(codeLiveTextResult)
                }
            }
        })
        if (!LiveTextConfig.config.isSourceFromAlbum() && SystemUtils.isAboveOriginOs3()) {
            photoGuideWrapper = GuideViewWrapper()
        }
        mBitmapId = ""
        mBitmapLastSaveId = ""
    }

    /**
     * Loops lavScan by restarting it whenever its fraction reaches 1; when lavScanEnd completes,
     * the scan guide popup is shown and the demo selection made by the guide animation is cleared.
     */
    private fun addGuidenceAniListener() {
        lavScan?.addAnimatorUpdateListener { animation: ValueAnimator? ->
            if (animation?.animatedFraction == 1f) {
                lavScan?.startAnimation()
            }
        }
        lavScanEnd?.addAnimatorUpdateListener { animation: ValueAnimator? ->
            if (animation?.animatedFraction == 1f) {
                if (SystemUtils.isAboveOriginOs3()) {
                    // Reading OS4_GUIDE_STYLE forces GuidePopupWindow to be resolved; if the class
                    // is absent, both catch blocks fall back to the older popup, so the OS4 popup
                    // is used only where it resolves.
                    try {
                        // probe whether the OS4 guide popup is available
                        val os4GuideStyle = GuidePopupWindow.OS4_GUIDE_STYLE
                        (liveSelectTextView as? GuidenceAnimSelectTextView)?.showGuidenceScanPopWindowOS4()
                    } catch (e: ClassNotFoundException) {
                        Log.d(TAG, "SystemUtils.isAboveOriginOs3 e = $e")
                        (liveSelectTextView as? GuidenceAnimSelectTextView)?.showGuidenceScanPopWindow()
                    } catch (e: NoClassDefFoundError) {
                        Log.d(TAG, "SystemUtils.isAboveOriginOs3 e = $e")
                        (liveSelectTextView as? GuidenceAnimSelectTextView)?.showGuidenceScanPopWindow()
                    }
                } else {
                    (liveSelectTextView as? GuidenceAnimSelectTextView)?.showGuidenceScanPopWindow()
                }
                liveSelectTextView?.unSelectAll()
            }
        }
    }

    /**
     * Places lavScan's start edge at the cursor x. In RTL the right margin is computed instead:
     * with screen width 1080, x 200 and view width 300, the right margin is 1080-200-300 = 580,
     * which puts the left edge at 200 as in LTR. Layout params that are not MarginLayoutParams
     * leave the view where it is.
     */
    private fun changeAnimPosition(cursorMoveStartX: Int, cursorMoveStartY: Int) {
        val layoutParams = lavScan?.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (CommonUtils.isRtl()) {
                layoutParams.rightMargin =
                    ScreenUtils.getCurrentScreenWidth(ScreenUtils.getScreenConfigRotation()) -
                            cursorMoveStartX - layoutParams.width
            } else {
                layoutParams.leftMargin = cursorMoveStartX
            }
            layoutParams.topMargin = cursorMoveStartY
            lavScan?.requestLayout()
        }
    }

    /**
     * Stops and hides both guide animations, clears the demo selection and dismisses the guide
     * popup; it is called from the click, reset, recover and teardown paths and does nothing
     * visible when no animation is running.
     */
    private fun clearGuidenceAnim() {
        lavScan?.stopAnimation()
        lavScan?.cancelAnimation()
        lavScanEnd?.stopAnimation()
        lavScanEnd?.cancelAnimation()
        lavScan?.visibility = View.GONE
        lavScanEnd?.visibility = View.GONE
        liveSelectTextView?.unSelectAll()
        (liveSelectTextView as? GuidenceAnimSelectTextView)?.disGuideViewWindow()
    }

    /**
     * Toggles text-selection mode for the current image. Order matters: guide handling and
     * first-use flags come first, then changeSelectType flips the button, and only after that is
     * isSelectImage read, so focus, the listener, the mantle and tracing all see the new state.
     */
    private fun clickButton() {
        // The guide animation may start only while neither animation is shown, the button was
        // never clicked and accessibility is off; otherwise any visible animation is cancelled.
        if (lavScan?.visibility == View.GONE && lavScanEnd?.visibility == View.GONE && !isClickLiveTextBtn &&
            !TalkBackUtils.isAccessibilityEnable()
        ) {
            // 引导动画
            judgeGuidenceAni()
        } else {
            // 取消引导动画
            if (lavScan?.visibility == View.VISIBLE || lavScanEnd?.visibility == View.VISIBLE) {
                clearGuidenceAnim()
            }
        }
        isClickLiveTextBtn = true
        // Marks the onboarding guide as seen, so judgeShowGuidence will not show it again.
        PrefsUtils.putBoolean("has_show_guidence", true)
        photoGuideView?.visibility = View.GONE
        photoGuideWrapper?.dismiss()

        liveSelectTextView?.changeBlueUIState()
        liveTextButton?.changeSelectType() // change state first
        // Entering selection mode gives focus to the select view; leaving it drops focus only when
        // no text is selected, so an active selection keeps focus.
        if (liveTextButton?.isSelectImage() == true) {
            // selectImage
            liveSelectTextView?.getFocus()
        } else {
            // unSelectImage
            if (liveTextButton != null && !liveTextButton!!.isSelectImage()) {
                if (liveSelectTextView != null && !liveSelectTextView!!.isSelect) {
                    liveSelectTextView?.cancelFocus()
                }
            }
        }

        // change select state
        viewChangeListener?.liveButtonClick(liveTextButton?.isSelectImage() ?: false)
        liveSelectTextView?.setSingleClickCanShowNer(liveTextButton?.isSelectImage() ?: false)

        // changeVisibleState toggles the mantle, and its entry animation runs only if the mantle
        // ended up visible.
        mantleView?.changeVisibleState()
        if (mantleView?.visibility == View.VISIBLE) {
            mantleView?.startAnimal()
        }
        // With accessibility on, the accessibility delegate follows the button state: added in
        // selection mode, removed otherwise.
        if (TalkBackUtils.isAccessibilityEnable()) {
            val accessible = liveSelectTextView as? AccessibilitySelectTextView
            if (liveTextButton?.isSelectImage() == true) {
                accessible?.addDelegate()
            } else {
                accessible?.removeDelegate()
            }
        }
        // 灰条是否显示
        val traceManager: TraceManager = TraceManager.instance
        // The trace flag is flipped rather than set, so it matches the button only while every
        // toggle passes through clickButton; setViewGone forces it back to false.
        traceManager.isClickLiveTextButton = !traceManager.isClickLiveTextButton
        traceManager.pointInfo.isMantleViewVisible = mantleView?.visibility ?: View.GONE
        // 埋点
        traceManager.getLiveButtonClickImpl().report()
    }

    /**
     * event
     */
    private fun initEvent() {
        // Wires result delivery and the button click; called once from setView.
        Log.d(TAG, "initEvent()")
        if (!LiveTextConfig.config.isSourceFromAlbum()) {
            mProcessPresenter = ProcessPresenter.getInstance()
            mProcessPresenter?.init()
            mProcessPresenter?.setProcessCallBack(object : ProcessCallback {
                // type and resultCode are ignored; setData filters by bitmapId.
                override fun processCallback(bitmapId: String, type: Int, resultCode: Int, result: Any?) {
                    setData(result, bitmapId)
                }
            })
        }
        // A click toggles the mode and then dismisses any popup open on the select view.
        liveTextButton?.setOnClickListener {
            clickButton()
            liveSelectTextView?.dismissPopupWindow()
        }
    }

    /**
     * Runs the guide selection once per install: the preference flag is set right after
     * selectCenterLineStart, so later clicks skip it.
     */
    private fun judgeGuidenceAni() {
        val hasClick = PrefsUtils.getBoolean("has_show_scan_guidece_text_picture", false)
        if (!hasClick) {
            liveSelectTextView?.selectCenterLineStart()
            PrefsUtils.putBoolean("has_show_scan_guidece_text_picture", true)
        }
    }

    /**
     * Called from the button's visibility listener. The guide appears only when the button becomes
     * visible, the guide was never dismissed, the source is not the album and accessibility is
     * off; any other visibility under those conditions hides it.
     */
    private fun judgeShowGuidence(visible: Int) {
        if (!LiveTextConfig.config.isSourceFromAlbum() && !TalkBackUtils.isAccessibilityEnable()) {
            if (visible == View.VISIBLE) {
                val hasShow = PrefsUtils.getBoolean("has_show_guidence", false)
                if (!hasShow) {
                    photoGuideView?.visibility = View.VISIBLE
                    liveTextButton?.let {
                        photoGuideWrapper?.performViewGenerate(
                            GuideViewWrapper.STYLE_PHOTO,
                            LiveTextManager.instance.context, it
                        )
                    }
                }
            } else {
                photoGuideView?.visibility = View.GONE
                photoGuideWrapper?.dismiss()
            }
        }
    }

    /**
     * 根据 ner 判断结果 展示灰条
     *
     * @param ocrResultWrapBean
     * @param showType          当前展示类型
     */
    internal fun performShowLiveButton(
        ocrResultWrapBean: OfflineOcrResultWrapBean,
        showType: Int = ShowType.BUTTON_LIMITED
    ) {
        // Show types other than BUTTON_LIMITED show the button at once when there is at least one
        // line, clicking it first for BUTTON_CLICKED; with zero lines they fall through to the
        // checks below.
        if (ocrResultWrapBean.lineBean.size > 0 && showType != ShowType.BUTTON_LIMITED) {
            if (showType == ShowType.BUTTON_CLICKED) {
                clickButton()
            }
            liveTextButton?.setStrategyGone(false)
            liveTextButton?.setVisible()
            return
        }
        // Any line with a phone number, link or mail address shows the button without checking
        // text area.
        for (i in ocrResultWrapBean.lineBean.indices) {
            val lineBean = ocrResultWrapBean.lineBean[i]
            if (lineBean.getPhoneNumberList().size != 0
                || lineBean.getLinkList().size != 0 || lineBean.getMailList().size != 0
            ) {
                Log.d(TAG, "performShowLiveButton has ner data")
                liveTextButton?.setVisible()
                return
            }
        }
        var allLine = 0.0
        // Each box holds four corner points as x,y pairs, and a line's area is the length of edge
        // point0-point1 times edge point0-point3. For point0 (0,0), point1 (0.3,0) and point3
        // (0,0.1), the area is 0.3 × 0.1 = 0.03.
        for (j in ocrResultWrapBean.lineBean.indices) {
            //计算每一行的面积，得到所有面积总和
            val arr = ocrResultWrapBean.lineBean[j].boxes
            val first = (Math.sqrt(
                ((arr[2] - arr[0]) * (arr[2] - arr[0])
                        + (arr[3] - arr[1]) * (arr[3] - arr[1])).toDouble()
            )
                    * Math.sqrt(
                ((arr[6] - arr[0]) * (arr[6] - arr[0])
                        + (arr[7] - arr[1]) * (arr[7] - arr[1])).toDouble()
            ))
            allLine += first
        }
        Log.d(TAG, "performShowLiveButton textArea = $allLine")
        // The total area must exceed 0.02, and a single line needs more than 0.1. With the 0.03
        // example, a lone line hides the button through setStrategyGone(true), while two such
        // lines (0.06) show it; zero lines give 0 and hide it.
        if (allLine > 0.02) {
            if (ocrResultWrapBean.lineBean.size == 1) {
                if (allLine > 0.1) {
                    liveTextButton?.setVisible()
                } else {
                    liveTextButton?.setStrategyGone(true)
                }
            } else {
                liveTextButton?.setVisible()
            }
        } else {
            liveTextButton?.setStrategyGone(true)
            Log.d(TAG, "performShowLiveButton area less than 0.02 ")
        }
    }

    /**
     * Used by the back-key handler: leaves selection mode, clears cutout and mantle, and removes
     * guides and animation, while the select view stays as it is.
     */
    private fun recoverView() {
        Log.d(TAG, "recoverView")
        resetLiveTextButton()
        (liveSelectTextView as? CutoutSelectTextView)?.clearView()
        mantleView?.visibility = View.GONE
        photoGuideWrapper?.dismiss()
        (liveSelectTextView as? GuidenceAnimSelectTextView)?.disGuideViewWindow()
        clearGuidenceAnim()
    }

    /**
     * @param rectF
     * @param bitmapId
     */
    private fun resetData(rectF: RectF, bitmapId: String) {
        // Makes bitmapId current and sends the display rectangle to the three drawing views; used
        // by processByBitmap and leaves mBitmapLastSaveId alone.
        Log.d(TAG, "resetData  bmp old=$mBitmapId  new=$bitmapId")
        mantleView?.setRectF(rectF)
        liveSelectTextView?.setRectF(rectF)
        drawSectionView?.setRectF(rectF)
        mBitmapId = bitmapId
    }

    /**
     * Variant for the public setData that also gives the rotation angle to the mantle and select
     * views, while drawSectionView gets only the rectangle. Clearing mBitmapLastSaveId on a
     * matching id lets onSaveData store this image again.
     */
    private fun resetData(rectF: RectF, bitmapAngle: Int, newId: String) {
        Log.d(TAG, "resetData bitmapAngle=$bitmapAngle old=$mBitmapId  new=$newId")
        mantleView?.setRectFWithBitmapAngle(bitmapAngle, rectF)
        liveSelectTextView?.setRectFWithBitmapAngle(bitmapAngle, rectF)
        drawSectionView?.setRectF(rectF)
        mBitmapId = newId
        if (mBitmapId == mBitmapLastSaveId) {
            mBitmapLastSaveId = ""
        }
    }

    /**
     * Restores the overlay after an outside hide, only for the current image; the button comes
     * back only when it is not in immerse state and its processing succeeded.
     */
    override fun recoverView(bitmapIdCurrent: String) {
        Log.debug(TAG, "recoverView")
        if (bitmapIdCurrent == mBitmapId) {
            if (liveTextButton == null || !liveTextButton!!.isImmerseState()) {
                if (liveTextButton?.isProcessSuccess() == true) {
                    liveTextButton?.setVisible()
                }
            }
            (liveSelectTextView as? CutoutSelectTextView)?.clearView()
            liveSelectTextView?.visibility = View.VISIBLE
        } else {
            Log.d(TAG, "recoverView bitmapIdCurrent = $bitmapIdCurrent not find")
        }
    }

    /**
     * 恢复选中状态
     */
    private fun restoreView(bitmapId: String) {
        // Replays the saved state for bitmapId on the main thread: the text range and popup return
        // if a selection was saved, and a saved selection mode is reapplied through clickButton,
        // which toggles the mode rather than setting it.
        launch(Dispatchers.Main) {
            val liveTextStateBean = mStateBeans[bitmapId]
            if (liveTextStateBean != null) {
                if (liveTextStateBean.isSelect) {
                    liveSelectTextView?.restoreView(
                        liveTextStateBean.startIndex,
                        liveTextStateBean.endIndex,
                        liveTextStateBean.isShowPopWindow
                    )
                }
                Log.d(
                    TAG,
                    "restoreView bitmapId = $bitmapId btn = ${liveTextStateBean.isSelectLiveTextBtn}"
                )
                if (liveTextStateBean.isSelectLiveTextBtn) {
                    clickButton()
                    liveTextButton?.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Hands QR results to setCodeDataBlock on the main thread.
     */
    private fun setCodeData(codeBeanData: CodeResultBean) {
        Log.d(TAG, "setCodeData code")
        launch(Dispatchers.Main) {
            setCodeDataBlock(codeBeanData)
        }
    }

    /**
     * Hands cutout results and this presenter to setCutoutBlock on Dispatchers.Default.
     */
    private fun setCutoutData(
        cutoutBean: CutoutBean,
        iconPath: String,
        bitmap: Bitmap?,
        recycleMatting: Boolean? = false,
        mcReceiver: String? = null,
        originPictureCallback: IOriginPictureCallback? = null,
        showType: Int = 0
    ) {
        launch(Dispatchers.Default) {
            setCutoutBlock(
                cutoutBean,
                showType,
                iconPath,
                bitmap,
                originPictureCallback,
                this@PhotoPresenter,
                recycleMatting,
                mcReceiver
            )
        }
    }

    /**
     * universal method for all data parameter
     *
     * @return true if successfully set data ,otherwise false
     */
    private fun setData(
        codeBeanData: Any?,
        bitmapId: String,
        bitmap: Bitmap? = null,
        recycleMatting: Boolean? = false,
        mcPicReceiver: String? = null,
        originPictureCallback: IOriginPictureCallback? = null,
        bitmapAngle: Int = 0,
        showType: Int = ShowType.BUTTON_LIMITED
    ): Boolean {
        // Central entry for results. A bitmapId different from mBitmapId means the result belongs
        // to an image no longer shown, so it is rejected without being cached.
        if (bitmapId != mBitmapId) {
            Log.e(TAG, "SETDATA BITMAP NOT SAME")
            return false
        }
        // 埋点相关逻辑
        val pointInfo: PointInfo = TraceManager.instance.pointInfo
        // Each accepted delivery writes a fresh random request id and timestamp into the shared
        // trace info.
        val rid: String = UUID.randomUUID().toString()
        val activity: String = PointUtils.getActivity(liveSelectTextView)
        pointInfo.setPointInfo(true, rid, activity, System.currentTimeMillis())
        // Dispatches on the runtime type, and each accepted result is cached under bitmapId so a
        // later processByBitmap for that id can reuse it; any other type, null included, returns
        // false.
        when (codeBeanData) {
            is OfflineOcrResultWrapBean -> {
                setWordData(codeBeanData, bitmapId, showType)
                // restoreView is skipped when the show type is BUTTON_CLICKED.
                if (showType != ShowType.BUTTON_CLICKED) {
                    // 恢复状态
                    restoreView(bitmapId)
                }
                mResultWordLruCache.put(bitmapId, codeBeanData)
            }

            is CodeResultBean -> {
                setCodeData(codeBeanData)
                mResultQrcodeLruCache.put(bitmapId, codeBeanData)
            }
            is CutoutBean -> {
                setCutoutData(
                    codeBeanData,
                    bitmapId,
                    bitmap,
                    recycleMatting,
                    mcPicReceiver,
                    originPictureCallback,
                    bitmapAngle
                )
                mResultCutoutLruCache.put(bitmapId, codeBeanData)
            }
            else -> {
                Log.e(TAG, "invalid data")
                return false
            }
        }
        return true
    }

    /**
     * 为文字加载数据
     */
    private fun setWordData(
        codeBeanData: OfflineOcrResultWrapBean,
        bitmapId: String,
        showType: Int = ShowType.BUTTON_LIMITED
    ) {
        Log.d(TAG, "setWordData ocr  showCode=$showType")
        launch(Dispatchers.Main) {
            setWordDataBlock(codeBeanData, showType)
        }
    }

    /**
     * Returns every overlay to idle, resetting button selection and both trace fields, while the
     * select view stays visible for later results.
     */
    private fun setViewGone() {
        Log.d(TAG, "setViewGone")
        resetLiveTextButton()
        liveTextButton?.visibility = View.GONE
        mantleView?.visibility = View.GONE
        drawSectionView?.visibility = View.GONE
        photoGuideView?.visibility = View.GONE
        photoGuideWrapper?.dismiss()
        (liveSelectTextView as? GuidenceAnimSelectTextView)?.disGuideViewWindow()
        liveSelectTextView?.visibility = View.VISIBLE
        val traceManager: TraceManager = TraceManager.instance
        traceManager.isClickLiveTextButton = false
        traceManager.pointInfo.isMantleViewVisible = View.GONE
        clearGuidenceAnim()
    }

    /**
     * Does nothing for album sources, where mProcessPresenter is never created.
     */
    override fun cancelRunningTask(bitmapId: String) {
        mProcessPresenter?.cancelRunningTask(bitmapId)
    }

    /**
     * Hides the mantle, resets the button, then syncs whether single taps may show entities with
     * the button's resulting state.
     */
    override fun clearMantleView() {
        mantleView?.visibility = View.GONE
        liveTextButton?.recover()
        liveSelectTextView?.setSingleClickCanShowNer(liveTextButton?.isSelectImage() ?: false)
    }

    override fun clearSelectView() {
        Log.debug(TAG, "clearSelectView")
        (liveSelectTextView as? CutoutSelectTextView)?.clearView()
    }

    /**
     * Clears each view's content before setViewGone hides them; processByBitmap calls this before
     * each new image.
     */
    override fun clearView() {
        Log.d(TAG, "clearView")
        mantleView?.clear()
        liveSelectTextView?.clear()
        drawSectionView?.clear()
        liveTextButton?.clear()
        setViewGone()
    }

    /**
     * Unlike clearView, this also hides the select view, and it keeps the views' content.
     */
    override fun clearViewsWithoutSearch() {
        Log.debug(TAG, "clearViewsWithoutSearch")
        (liveSelectTextView as? CutoutSelectTextView)?.clearView()
        liveSelectTextView?.visibility = View.GONE
        liveTextButton?.visibility = View.GONE
        mantleView?.visibility = View.GONE
        liveTextButton?.recover()
        liveSelectTextView?.setSingleClickCanShowNer(liveTextButton?.isSelectImage() ?: false)
    }

    /**
     * Hides the given guide and records it as seen; called from the select view's cursor listener.
     */
    fun dismissGuideView(photoGuideView: GuideView?) {
        photoGuideView?.visibility = View.GONE
        photoGuideWrapper?.dismiss()
        PrefsUtils.putBoolean("has_show_guidence", true)
    }

    /**
     * Cutout counts as entered only when the select view is a CutoutSelectTextView with at least
     * one selected item.
     */
    override fun isEnteredCutout(): Boolean {
        val cutoutSelectTextView = liveSelectTextView as? CutoutSelectTextView
        return cutoutSelectTextView != null && cutoutSelectTextView.selectSize > 0
    }

    /**
     * 释放相关资源
     */
    override fun onActivityDestroy() {
        // Teardown releases listeners, clears views and drops references so none outlive the
        // activity; the caches, the shared mask cache, the process presenter and saved states are
        // emptied at the end.
        liveSelectTextView?.dismissPopupWindow()
        (liveSelectTextView as? GuidenceAnimSelectTextView)?.disGuideViewWindow()
        liveSelectTextView?.visibility = View.GONE
        liveSelectTextView?.clear()
        (liveSelectTextView as? CutoutSelectTextView)?.clearDragView()
        liveSelectTextView?.dismissMagnifer()
        liveSelectTextView?.setMagnifierListener(null)
        liveSelectTextView?.cursorlistener = null
        liveSelectTextView = null

        liveTextButton?.recover()
        liveTextButton?.setVisibility(View.GONE)
        liveTextButton?.clear()
        liveTextButton?.clearAnimation()
        liveTextButton?.setVisibleListener(null)
        liveTextButton = null

        mantleView?.setVisibility(View.GONE)
        mantleView?.clear()
        mantleView?.clearAnimation()
        mantleView?.setVisibleListener(null)
        mantleView = null

        photoGuideView?.visibility = View.GONE
        photoGuideView = null
        photoGuideWrapper?.dismiss()
        photoGuideWrapper = null

        // mBitmap is the copy made in processByBitmap, so recycling it leaves the caller's bitmap
        // untouched.
        mBitmap?.recycle()
        mBitmap = null

        magnifierView?.onDestory()
        magnifierView = null

        Log.d(TAG, "onActivityDestroy cancel")
        clearGuidenceAnim()
        lavScan?.removeAllUpdateListeners()
        lavScanEnd?.removeAllUpdateListeners()
        lavScanEnd?.removeAllAnimatorListeners()

        lavScan?.setProcessListener(null)
        lavScanEnd?.setProcessListener(null)

        liveSelectTextView?.setCursorListener(null)
        lavScanEnd = null
        lavScan = null

        InteractionUtils.dismissTranslate()

        // Unregisters the QR callback set in init.
        DispatchCodeManager.instance.setQrCallBack(null)
        mResultCutoutLruCache.evictAll()
        mResultWordLruCache.evictAll()
        mResultQrcodeLruCache.evictAll()
        LiveTextConfig.maskLruCache.evictAll()
        mProcessPresenter?.release()
        mProcessPresenter = null
        mStateBeans.clear()
    }

    override fun onDragChanged(v: View, event: DragEvent) {
        liveSelectTextView?.onDragChanged(v, event)
    }

    /**
     * 处理home键
     */
    override fun onHomeKeyClicked() {
        (liveSelectTextView as? CutoutSelectTextView)?.onHomeKeyClicked()
    }

    override fun onMagicMoveChanged() {
        (liveSelectTextView as? CutoutSelectTextView)?.onMagicMoveChanged()
    }

    /**
     * 折叠屏外屏时退出抠图或文本选择状态
     */
    override fun onMultiWinChanged() {
        // Acts only on foldable products on the first fold screen: an entered cutout is cleared,
        // otherwise an active selection or selection mode is closed through setViewGone, each with
        // its own toast; with neither active nothing happens.
        if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen()) {
            Log.d(TAG, "onMultiWinChanged")
            if (isEnteredCutout()) {
                (liveSelectTextView as? CutoutSelectTextView)?.clearSelectSet()
                ToastUtils.showToast(ResourceUtils.getString(R.string.livetext_cutout_has_exited_toast))
            } else if (liveTextButton != null && liveTextButton!!.isSelectImage() ||
                liveSelectTextView != null && liveSelectTextView!!.isSelect
            ) {
                setViewGone()
                ToastUtils.showToast(
                    ResourceUtils.getString(R.string.livetext_has_exited_toast)
                )
            }
        }
    }

    /**
     * 保存状态数据
     */
    override fun onSaveData() {
        Log.d(
            TAG,
            "onSaveData bitmapId = $mBitmapId isShown = ${liveSelectTextView?.isShowPopupWindow()} " +
                    "mBitmapLastSaveId = $mBitmapLastSaveId"
        )
        // mBitmapLastSaveId is updated before the state checks, so even a save that removes the
        // entry counts and later calls for this id return here.
        if (mBitmapLastSaveId == mBitmapId) {
            return
        }
        mBitmapLastSaveId = mBitmapId
        // With nothing selected and the button out of selection mode there is nothing to restore,
        // so any earlier entry is dropped; if either view is null this shortcut is skipped and a
        // bean is stored.
        if (liveSelectTextView != null && !liveSelectTextView!!.isSelect) {
            if (liveTextButton != null && !liveTextButton!!.isSelectImage()) {
                mStateBeans.remove(mBitmapId)
                return
            }
        }
        val liveTextStateBean = this.liveTextStateBean
        if (liveSelectTextView != null && liveSelectTextView!!.isSelect) {
            // Start and end positions are stored through copyData.
            liveTextStateBean.startIndex = liveSelectTextView?.mStartSelect?.copyData
            liveTextStateBean.endIndex = liveSelectTextView?.mLastSelect?.copyData
            liveTextStateBean.isShowPopWindow = liveSelectTextView?.isShowPopupWindow() ?: false
            liveTextStateBean.isSelect = true
        } else {
            liveTextStateBean.isSelect = false
        }
        if (liveTextButton != null && liveTextButton!!.isSelectImage()) {
            liveTextStateBean.isSelectLiveTextBtn = true
        } else {
            liveTextStateBean.isSelectLiveTextBtn = false
        }
        // Written back because liveTextStateBean may have returned a fresh, unstored instance.
        mStateBeans[mBitmapId] = liveTextStateBean
    }

    /**
     * requestType is a bit set: 8 for cutout (album sources only), 4 for QR and 2 for words.
     * Cached parts are applied at once and left out of newRequestType; for example, requestType 6
     * with only QR cached calls setCodeData and leaves newRequestType 2.
     */
    override fun processByBitmap(bitmap: Bitmap?, rect: RectF, bitmapId: String, requestType: Int) {
        if (bitmap == null) {
            Log.e(TAG, "processByBitmap bitmap invalid")
            return
        }
        // A null bitmap returns before any view is cleared.
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        // clearView runs before resetData, so stale overlays are gone before the new id is
        // accepted.
        clearView()
        resetData(rect, bitmapId)
        var newRequestType = 0
        if (LiveTextConfig.config.isSourceFromAlbum()) {
            if (requestType and 8 == 8) {
                newRequestType = 8
                val cutoutBean = mResultCutoutLruCache[bitmapId]
                if (cutoutBean != null) {
                    setCutoutData(cutoutBean, bitmapId, mBitmap, false, null, null)
                    newRequestType = 0
                }
            }
        }
        if (requestType and 4 == 4) {
            val codeResultBean = mResultQrcodeLruCache[bitmapId]
            if (codeResultBean != null) {
                setCodeData(codeResultBean)
            } else {
                newRequestType += 4
            }
        }
        if (requestType and 2 == 2) {
            val wordData = mResultWordLruCache[bitmapId]
            if (wordData != null) {
                setWordData(wordData, bitmapId)
            } else {
                newRequestType += 2
            }
        }
        Log.d(TAG, "processByBitmap newRequestType=$newRequestType")
        // The call is gated on requestType, not newRequestType, so it runs for any non-zero
        // request and passes 0 when every part was cached; for album sources mProcessPresenter is
        // null and nothing is sent.
        if (requestType != 0) {
            mProcessPresenter?.process(bitmapId, mBitmap, null, newRequestType, false, null)
        }
    }

    override fun processByByteArray(
        byteArray: ByteArray,
        rect: RectF,
        bitmapId: String,
        requestType: Int
    ) {
        // A null decode result is logged and ignored by processByBitmap.
        Log.d(TAG, "processByByteArray")
        processByBitmap(
            ImageTool2.decodeSampledBitmapFromByteArray(byteArray), rect, bitmapId, requestType
        )
    }

    override fun resetLiveTextButton() {
        liveTextButton?.resetSelectImage()
    }

    override fun resetRect(rect: RectF) {
        Log.d(TAG, "resetRect rect=$rect")
        // The offsets are half the select view's width and height, 0 before layout; visible guide
        // animations are cancelled because their positions no longer match.
        val transitionX = (liveSelectTextView?.width ?: 0) / 2
        val transitionY = (liveSelectTextView?.height ?: 0) / 2
        mantleView?.setResetRectF(rect, transitionX, transitionY)
        liveSelectTextView?.setResetRectF(rect, transitionX, transitionY)
        drawSectionView?.setResetRectF(rect, transitionX, transitionY)
        if (lavScan?.visibility == View.VISIBLE || lavScanEnd?.visibility == View.VISIBLE) {
            clearGuidenceAnim()
        }
    }

    override fun setGuidenceAnimView(
        lavScanStartAni: LottieAnimationCustomView,
        lavScanEndAni: LottieAnimationCustomView
    ) {
        // The animations are stored only outside export builds; the listener setup below still
        // runs but does nothing while they are null. lavScan's progress drives selectCenterWord,
        // so the demo selection follows the animation.
        if (!CommonUtils.isExport()) {
            lavScan = lavScanStartAni
            lavScanEnd = lavScanEndAni
        }
        lavScan?.setProcessListener { fraction ->
            (liveSelectTextView as? GuidenceAnimSelectTextView)?.selectCenterWord(fraction)
        }
        addGuidenceAniListener()
        (liveSelectTextView as? GuidenceAnimSelectTextView)?.setCursorMoveListener(object :
            GuidenceAnimSelectTextView.CursorMoveListener {
            override fun doUserCursorShowToDiss() {
                clearGuidenceAnim()
            }

            override fun onCursorMoveInfo(
                x: Float,
                y: Float,
                containerWidth: Float,
                containerHeight: Float,
                state: Int
            ) {
                // lavScan follows the cursor through setPos; lavScanEnd gets containerWidth as its
                // horizontal offset and containerHeight as its top margin, mirrored in RTL as in
                // changeAnimPosition, with no requestLayout here.
                lavScan?.setPos(x, y, containerWidth, containerHeight, state)
                val layoutParams = lavScanEnd?.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    if (CommonUtils.isRtl()) {
                        layoutParams.rightMargin =
                            ScreenUtils.getCurrentScreenWidth(ScreenUtils.getScreenConfigRotation()) -
                                    containerWidth.toInt() - layoutParams.width
                    } else {
                        layoutParams.leftMargin = containerWidth.toInt()
                    }
                    layoutParams.topMargin = containerHeight.toInt()
                }
            }

            override fun onCursorEnd() {
                // Hands off from lavScan to lavScanEnd, whose asset was loaded in onCursorStart.
                Log.d(TAG, "onCursorEnd")
                lavScan?.visibility = View.GONE
                lavScanEnd?.visibility = View.VISIBLE
                lavScanEnd?.playAnimation()
            }

            override fun onCursorStart(x: Int, y: Int) {
                // Positions lavScan, chooses assets by isAboveOriginOs3 and custom night mode,
                // plays the touch-down asset and preloads the matching touch-up asset for
                // onCursorEnd.
                Log.d(TAG, "onCursorStart")
                lavScan?.visibility = View.VISIBLE
                changeAnimPosition(x, y)
                if (SystemUtils.isAboveOriginOs3()) {
                    if (!NightModeUtils.isNightModeCustom) {
                        lavScan?.setAnimation("livetext_finger_touchdown_os4.json")
                    } else {
                        lavScan?.setAnimation("livetext_finger_touchdown_night_os4.json")
                    }
                } else {
                    lavScan?.setAnimation("livetext_finger_touchdown.json")
                }
                lavScan?.playAnimation()
                if (SystemUtils.isAboveOriginOs3()) {
                    if (!NightModeUtils.isNightModeCustom) {
                        lavScanEnd?.setAnimation("livetext_finger_touchup_os4.json")
                    } else {
                        lavScanEnd?.setAnimation("livetext_finger_touchup_night_os4.json")
                    }
                } else {
                    lavScanEnd?.setAnimation("livetext_finger_touchup.json")
                }
            }
        })
    }

    /**
     * view 的初始化
     * liveTextButton 灰条
     * mantleView 黑色遮罩层
     * liveSelectTextView 文本
     */
    override fun setView(
        liveTextButton: LiveTextButton?,
        mantleView: MantleView?,
        selectTextView: PhotoSelectTextView,
        guideView: GuideView?,
        drawSectionView: DrawSectionView?,
        magnifierSurfaceView: MagnifierSurfaceView?
    ) {
        // Stores the views and attaches the key, mantle, magnifier, button and cursor listeners,
        // then initEvent registers result delivery and the click handler; the free-form flag is
        // updated only when the view's context is an Activity.
        Log.d(TAG, "setView")
        this.drawSectionView = drawSectionView
        if (selectTextView.context is Activity) {
            LiveTextManager.instance.isInFreeFormMode = (
                SupportUtils.isInFreeFormMode(
                    selectTextView.context as Activity
                )
            )
        }
        this.liveTextButton = liveTextButton
        this.mantleView = mantleView
        if (!SystemUtils.isAboveOriginOs3() && !CommonUtils.isExport()) {
            this.photoGuideView = guideView
        }
        guideView?.setSource(GuideView.STYLE_PHOTO)
        liveSelectTextView = selectTextView
        selectTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        // Back is consumed only while no drag is running and either text is selected or selection
        // mode is on; the overlay is then recovered and focus dropped, and all other keys return
        // false.
        liveSelectTextView?.setOnKeyListener { _, _, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK &&
                liveSelectTextView != null && !liveSelectTextView!!.isTriggerDrag
            ) {
                // on back pressed
                if (liveSelectTextView!!.isSelect || this@PhotoPresenter.liveTextButton != null &&
                    this@PhotoPresenter.liveTextButton!!.isSelectImage()
                ) {
                    recoverView()
                    liveSelectTextView?.cancelFocus()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        // mantleView listener
        this.mantleView?.setVisibleListener { visible ->
            viewChangeListener?.mantleviewChange(visible)
        }

        // magnifier listener
        this.magnifierView = magnifierSurfaceView
        // The magnifier listener is set only when a surface view was given; dismiss calls that
        // view directly while moveInfo goes through the field, which onActivityDestroy sets to
        // null.
        magnifierSurfaceView?.let {
            selectTextView.setMagnifierListener(object :
                SelectTextView.MagnifierListener {
                override fun dismiss() {
                    magnifierSurfaceView.dismiss()
                }

                override fun moveInfo(x: Int, y: Int, top: Int, offset: Int, dp: Float) {
                    this@PhotoPresenter.magnifierView?.showMagnifier(
                        x, y, top, offset, dp
                    )
                }
            })
        }
        // to judge guidence
        this.liveTextButton?.setVisibleListener { visibility ->
            judgeShowGuidence(visibility)
            viewChangeListener?.liveButtonChange(visibility)
        }

        // Lifting a finger, a shown QR code or a shown cursor dismisses the guide; a hidden cursor
        // outside selection mode drops focus.
        selectTextView.setCursorListener(object : PhotoSelectTextView.CursorVisibleStateListener {
            override fun onActionUp() {
                dismissGuideView(guideView)
            }

            override fun qrcodeOnShow() {
                dismissGuideView(guideView)
            }

            override fun cursorOnChange(show: Boolean) {
                viewChangeListener?.selectViewChange(show)
                if (show) {
                    dismissGuideView(guideView)
                } else if (this@PhotoPresenter.liveTextButton?.isSelectImage() == false) {
                    selectTextView.cancelFocus()
                }
            }
        })

        // init night mode color
        NightModeUtils.setNightMode(this.mantleView, 0)

        initEvent()
        selectTextView.visibility = View.VISIBLE
        // When a cutout picture shows, a visible button is hidden and flagged with
        // setCutoutVisible(true); when the picture goes away, the button returns only if that flag
        // is set.
        selectTextView.setICutoutPicIshowListener { cutoutPicIsShow ->
            val button = this@PhotoPresenter.liveTextButton
            if (cutoutPicIsShow) {
                if (button != null && button.visibility == View.VISIBLE) {
                    this@PhotoPresenter.liveTextButton?.visibility = View.GONE
                    this@PhotoPresenter.liveTextButton?.setCutoutVisible(true)
                }
            } else {
                if (button != null && button.isCutoutVisible()) {
                    this@PhotoPresenter.liveTextButton?.visibility = View.VISIBLE
                }
            }
            viewChangeListener?.cutoutVisible(cutoutPicIsShow)
        }
    }

    /**
     * Snapshot of one image's selection, written by onSaveData and read by restoreView.
     */
    class LiveTextStateBean {
        var startIndex: SelectTextView.TextSelectPosition? = null
        var endIndex: SelectTextView.TextSelectPosition? = null
        var isSelect = false
        var isShowPopWindow = false
        var isSelectLiveTextBtn = false
    }

    override fun setViewStateChangeListener(it: ViewStateChangeListener) {
        viewChangeListener = it
    }

    override fun showCursorByPos(x: Float, y: Float) {
        Log.d(TAG, "showCursorByPos x = $x y = $y")
        liveSelectTextView?.showCursorByPos(x, y)
    }

    override fun setData(
        rectF: RectF,
        bitmapRotationAngle: Int,
        data: Any?,
        bitmapId: String,
        palette: Boolean?,
        mcPicPath: String?,
        time: String?,
        showType: Int?,
        callback: IOriginPictureCallback?
    ): Boolean {
        // resetData runs before validation, so even rejected data makes bitmapId current.
        resetData(rectF, bitmapRotationAngle, bitmapId)
        if (data == null || !CheckParamsUtils.checkRectFParamsLegal(rectF)) {
            Log.d(TAG, "data is null or rect is not legal")
            return false
        }
        if (mcPicPath != null) {
            TraceManager.instance.mCPicPath = mcPicPath
        }
        if (time != null) {
            TraceManager.instance.mCtime = time
        }
        Log.d(TAG, "setdata  showType=$showType")
        // palette becomes recycleMatting, and a null showType falls back to BUTTON_LIMITED.
        return setData(data, bitmapId, null, palette, mcPicPath, callback, bitmapRotationAngle, showType ?: ShowType.BUTTON_LIMITED)
    }

    /**
     * use with default view
     */
    override fun setView(selectTextView: PhotoSelectTextView) {
        Log.d(TAG, "setView from translator")
        // Only the select view is given, so steps tied to the button, mantle, guide, section and
        // magnifier are skipped.
        setView(
            liveTextButton = null,
            mantleView = null,
            selectTextView = selectTextView,
            guideView = null,
            drawSectionView = null,
            magnifierSurfaceView = null
        )
    }

    fun setSmallWindowStatusBar(smallWindowStatusBarHeight: Int) {
        // The height is forwarded only when CheckParamsUtils accepts it; otherwise it is just
        // logged.
        if (CheckParamsUtils.checkIntParamsNonNegative(smallWindowStatusBarHeight)) {
            liveSelectTextView?.setSmallWinodwStatusBar(smallWindowStatusBarHeight)
            Log.d(
                TAG,
                "setSmallWindowStarBar height = $smallWindowStatusBarHeight"
            )
        } else {
            Log.d(
                TAG,
                "setSmallWinodwStatusBar smallWinodwStartBar = $smallWindowStatusBarHeight not legal"
            )
        }
    }
}
