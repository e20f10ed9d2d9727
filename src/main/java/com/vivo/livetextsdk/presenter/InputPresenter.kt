/*
 * Runs the input-mode live text flow on top of LiveCameraTextPresenter. It reacts to OCR detection
 * and recognition callbacks by updating the tracking rectangle, the recognize and insert buttons,
 * guides, the tip text and TalkBack announcements, and it passes the current text to a
 * LiveTextResultCallback. On the live path, doTextDetect runs detection on a single worker;
 * detectBitmapSuccess then periodically crops the tracked region through cropBitmap;
 * processBitmapSuccess joins the recognized lines into mUpdateText and shows the buttons. The
 * inherited mIsStaticImage flag selects the static-photo path instead, which fills
 * InputSelectTextView and lets selections replace the text through updateSelectText. Every tip
 * goes through updateTips, which owns the main-thread hide timer.
 */
package com.vivo.livetextsdk.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.vivo.health.widget.SmoothRoundImageView
import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.GuideViewWrapper
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.CommonUtils
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.PrefsAssignUtils
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.ResourceUtils
import com.vivo.livetextsdk.utils.ScreenUtils
import com.vivo.livetextsdk.utils.SystemUtils
import com.vivo.livetextsdk.utils.TalkBackUtils
import com.vivo.livetextsdk.widget.DynamicTrackView
import com.vivo.livetextsdk.widget.GuideView
import com.vivo.livetextsdk.widget.InputSelectTextView
import com.vivo.livetextsdk.widget.InsertButton
import com.vivo.livetextsdk.widget.LiveTextButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Presenter for input mode. It also receives selection events from InputSelectTextView:
 * selectTextDone when a selection finishes and updateSelectText when the selected text changes.
 */
class InputPresenter : LiveCameraTextPresenter(), InputSelectTextView.SelectViewCallBack {
   /**
    * Set in setInputView. It gets accessibility focus when the insert button closes and on the
    * first failed detection under TalkBack.
    */
   private var mCloseButton: ImageButton? = null;

    companion object {
        private const val TAG = "InputPresenter"
    }

    /**
     * Notified on every recognize-button click, before the button toggles. It is set through
     * setLiveBtnClickListener or directly.
     */
    var mLiveBtnlistener: LiveBtnClickListener? =null
    /**
     * Successful detections since the last crop. A crop resets it to 1 and instability resets it
     * to 0. With sCount = 5, a crop fires when the count modulo 5 is 1. Starting from 0, the first
     * success crops at once (0→1). After a crop, the count runs 2,3,4,5,6, and the sixth detection
     * crops again.
     */
    private var mDetectedCount = 0
    /**
     * Uptime of the last successful detection or preview start. detectBitmapFailed measures the
     * no-text timeout from this value.
     */
    private var sOcrDetectTime: Long = 0
    private val sCount = 5
    // 10秒未检测到文本提示
    private var sOcrLongestNotDetectTime: Long = 10 * 1000
    private var mTextTip: TextView? = null
    private var wrapBean: OfflineOcrResultWrapBean? = null
    private var mUpdateText = ""
    private var mAllText = ""
    /**
     * True while the "find" tip from the no-text timeout may be showing. The next successful
     * detection clears it and fades the tip out.
     */
    private var isFindTipVisible = false

    /**
     * Whether the previous detection carried targetLocInfo. Under TalkBack, a change in this state
     * forces a new crop.
     */
    private var mIsPreviousTracked = false
    private var isInsertText = false    // 是否点了插入文本
    private var isNeedShowInsertText = false  // 开启分词后置为 true，不再展示插入文字引导
    /**
     * Stays true until the first detection outcome under TalkBack. Only a failure that arrives
     * first moves focus to the close button.
     */
    private var mInitFailed = true
    interface LiveBtnClickListener {
        fun clickNotify()
    }
    /**
     * onTextUpdate receives each change of the current text, which may be empty. onTextInsert
     * receives the text when the insert button is tapped.
     */
    interface LiveTextResultCallback {
        fun onTextUpdate(result: String)
        fun onTextInsert(result: String)
    }
    /**
     * Created in init and used only by updateTips to schedule the tip fade-out.
     */
    private var mMainHandler: Handler? = null
     /**
      * Becomes true the first time showButton starts the insert-button animation. From then on,
      * later showButton calls may show the insert guide.
      */
     private var isPlayInsertButtonAnim = false
    override fun init() {
        TraceManager.instance.getDynamicResultClickImpl().initTime = SystemClock.uptimeMillis()
        super.init()
        mMainHandler = Handler(Looper.getMainLooper())
        Log.i(TAG, "init")
    }
    /**
     * Usable width on pad: the rect view width minus 40dp, minus the insert button's width and end
     * margin. Example: 1200px width, 40dp = 100px, button 150px with a 50px margin gives 1200 −
     * 100 − 200 = 900. mInsertButton must be set and have FrameLayout params, or the cast throws.
     */
    private fun getPadScaleWidth(): Int {
        val insertBtnLayoutParams = mInsertButton?.layoutParams as FrameLayout.LayoutParams
        val marginEnd: Int = (insertBtnLayoutParams.width + insertBtnLayoutParams.marginEnd)
        Log.debug(TAG, "insertButton.marginEnd=" + marginEnd + "  width:" + insertBtnLayoutParams.width + "  marginEnd" + insertBtnLayoutParams.marginEnd)
        return (mOcrRectView!!.width - DensityUtils.dip2px(40f)) - marginEnd
    }

    /**
     * Reports a close trace unless text was inserted. A visible rise image selects the
     * dynamic-result trace; otherwise the live-button trace is sent with "doc". mTextTip is nulled
     * after its animation is cleared, so a hide runnable still pending in mMainHandler becomes a
     * no-op through the safe calls.
     */
    override fun destroy() {
        if (mRiseImage?.visibility == View.VISIBLE && !isInsertText) {
            TraceManager.instance.getDynamicResultClickImpl().start(
                "close",
                false,
                null,
                null,
                null,
                mRiseImage,
                null
            )
        } else if (!isInsertText) {
            TraceManager.instance.getLiveTextButtonClickImpl().report(
                "close",
                false,
                "doc"
            )
        }
        mInsertButton?.stopAnim()
        mTextTip?.clearAnimation()
        mTextTip = null
        super.destroy()
    }

    /**
     * Replaces the close button's default click action with a labeled one. It also makes TalkBack
     * focus jump back to the close button whenever the insert button switches to its closed state.
     */
    private fun setCloseButtonAccessibility() {
        TalkBackUtils.removeClickAction(mCloseButton)
        TalkBackUtils.replaceAccessibilityAction(
                mCloseButton,
                mContext.getString(R.string.livetext_close),
                mContext.getString(R.string.livetext_btn),
                mContext.getString(R.string.livetext_btn_close_hint)
        )
        mInsertButton?.setInsertStateListener(object : InsertButton.IInsertStateChange {
            override fun insertStateOnChange(state: Boolean) {
                //插入按钮关闭后，关闭按钮获取无障碍焦点
                if (!state && TalkBackUtils.isAccessibilityEnable()) {
                    Log.debug(TAG, "focus on mCloseButton")
                    TalkBackUtils.askForDelayedAccessibilityFocus(mCloseButton)
                }
            }
        })
    }

    /**
     * Wires the views after super. The traversal order becomes select view, then insert button,
     * then recognize button, then close button. The tip view is kept out of traversal; updateTips
     * announces tip text explicitly instead.
     */
    override fun setInputView(offlineOcrLiveTimeRectView: DynamicTrackView, inputSelectTextView: InputSelectTextView, recognizeButton: LiveTextButton, riseImage: SmoothRoundImageView, tipTextView: TextView, insertButton: InsertButton, inputGuideView: GuideView, inputGuideViewInsertBtn: GuideView, closeButton: ImageButton) {
        super.setInputView(offlineOcrLiveTimeRectView, inputSelectTextView, recognizeButton, riseImage, tipTextView, insertButton, inputGuideView, inputGuideViewInsertBtn, closeButton)
        this.mTextTip = tipTextView
        mCloseButton = closeButton
        setCloseButtonAccessibility()
        recognizeButton.setAccessibilityTraversalBefore(closeButton.id)
        recognizeButton.setAccessibilityTraversalAfter(insertButton.id)
        insertButton.setAccessibilityTraversalAfter(inputSelectTextView.id)
        tipTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        // On OS3 and above or export builds, guides are drawn by GuideViewWrapper instances.
        // Otherwise the GuideView widgets passed in are given their input styles.
        if (SystemUtils.isAboveOriginOs3() || CommonUtils.isExport()) {
            mLiveTextGuideViewWrapper = GuideViewWrapper()
            mInsertGuideViewWrapper = GuideViewWrapper()
        } else {
            inputGuideView.setSource(GuideView.STYLE_INPUT)
            inputGuideViewInsertBtn.setSource(GuideView.STYLE_INPUT_TEXT)
        }

        // The `let {…} == true` check treats a null recognize button as selected, so the guide
        // stays hidden in that case. The guide also stays hidden once the user has tapped insert
        // in dynamic mode.
        insertButton.setAnimationEndListener {
            // 若用户没有点击过插入选中文本 且 当前没有选中图片, 则显示插入选中文本的引导
            if(!PrefsAssignUtils.getBoolean("clickInsertInDynamic", false) &&
                    mRecognizeButton?.let { !it.isSelectImage } == true){
                inputGuideViewInsertBtn.visibility = View.VISIBLE
            }
        }

        // Writing "has_show_guidence" here stops showButton from ever showing the live text guide
        // after the first click.
        mRecognizeButton?.let { recognizeBtn ->
            recognizeBtn.setOnClickListener {
                mLiveBtnlistener?.clickNotify()
                PrefsAssignUtils.putBoolean("has_show_guidence", true)
                // 未选中
                if (!recognizeBtn.isSelectImage) {
                    // Switching to selected freezes the current preview frame and recognizes it as
                    // a static image. If getPreviewBitmap returns null, the button still toggles
                    // but nothing is recognized. isNeedShowInsertText then blocks the insert guide
                    // in showButton for the rest of this presenter's life.
                    recognizeBtn.changeSelectType()
                    TraceManager.instance.getDynamicResultClickImpl().start(
                        "open_livetext",
                        true,
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                    mDataSource?.getPreviewBitmap()?.let {
                        recognizeImageText(it)
                    }
                    // 关闭插入选中文本按钮的引导
                    inputGuideViewInsertBtn.visibility = View.GONE
                    mInsertGuideViewWrapper?.dismiss()
                    isNeedShowInsertText = true
                } else {
                    // Leaving selected mode restarts the camera preview.
                    restartPreview()
                    TraceManager.instance.getDynamicResultClickImpl().start(
                        "close_livetext",
                        true,
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                    if (TalkBackUtils.isAccessibilityEnable()) {
                        // 语音播报"取消分词"
                        recognizeBtn.post(Runnable {
                            TalkBackUtils.announceForAccessibility(
                                recognizeBtn,
                                mContext.getString(R.string.cancel_rise)
                            )
                        })
                    }
                }
            }
        }
        // 点击插入文本，回调当前文本
        mInsertButton?.let { insertBtn ->
            insertBtn.setOnClickListener {
                // Insert does nothing unless a callback exists and the insert button is in its
                // selected state. Static and live both send mUpdateText. In static mode that is
                // the selected text, or all text after updateSelectText received an empty
                // selection. Trace code 3, 1 or 0 marks selected, unselected or live.
                if (mLiveTextResultCallback != null  && insertBtn.isSelectImage) {
                    isInsertText = true
                    PrefsAssignUtils.putBoolean("clickInsertInDynamic", true)    // 用户点击过插入请选中文本
                    if (mIsStaticImage) {
                        if (mInputSelectTextView?.mIsSelected == true) {
                            mLiveTextResultCallback?.onTextInsert(mUpdateText)
                            // 选中文字生命周期：3 代表选择了文字
                            TraceManager.instance.getDynamicResultClickImpl().start(
                                "insert",
                                true,
                                "3",
                                mUpdateText,
                                mOcrRectView,
                                null,
                                null
                            )
                        } else {
                            mLiveTextResultCallback?.onTextInsert(mUpdateText)
                            // 选中文字生命周期：1 代表未选择文字
                            TraceManager.instance.getDynamicResultClickImpl().start(
                                "insert",
                                true,
                                "1",
                                mUpdateText,
                                mOcrRectView,
                                null,
                                null
                            )
                        }
                        // 隐藏插入选中文本的引导
                        if(!SystemUtils.isAboveOriginOs3()){
                            // The check here is only the OS version. setInputView chooses wrappers
                            // for OS3 and above or export builds.
                            inputGuideViewInsertBtn.visibility= View.GONE
                        }else{
                            mInsertGuideViewWrapper?.dismiss()
                        }

                        // Once set, selectTextDone stops animating the insert button.
                        PrefsAssignUtils.putBoolean("has_click_insert_text_in_static", true)  // 用户点击过插入图片文字
                    } else {
                        TraceManager.instance.getDynamicResultClickImpl().start(
                            "insert",
                            true,
                            "0",
                            mUpdateText,
                            mOcrRectView,
                            null,
                            null
                        )
                        mLiveTextResultCallback?.onTextInsert(mUpdateText)
                    }
                }
            }
        }
    }

    /**
     * 清空语音播报内容
     */
    private fun clearAnnounceText() {
        // Runs only when something was announced before and TalkBack is on. Clearing mPreviousText
        // first makes repeated calls silent until new text is announced. interrupt() cuts off
        // current speech before "clear text" is spoken.
        if (!TextUtils.isEmpty(mPreviousText) && TalkBackUtils.isAccessibilityEnable()) {
            mPreviousText = ""
            val accessibilityManager = mContext.applicationContext.getSystemService(
                    Context.ACCESSIBILITY_SERVICE
            ) as AccessibilityManager
            accessibilityManager.interrupt()
            TalkBackUtils.announceForAccessibility(mOcrRectView,
                    ResourceUtils.getString(R.string.clear_text)
            )
        }
    }

    /**
     * Static input results feed InputSelectTextView, and its clip rect is inset by the select
     * stick size on the left, right and bottom only. Example: a 1000×800 view with a 20px stick
     * gives RectF(20, 0, 980, 780).
     */
    override fun processBitmapSuccess(ocrData: OfflineOcrResultWrapBean) {
        Log.d(TAG,"processBitmapSuccess ocrData isInput = ${ocrData.isInput} mIsStaticImage = $mIsStaticImage")
        if (mIsStaticImage) {
            Log.i(TAG, "cc : cc OfflineOcrHandler.processSuccess.result = static")
            if (ocrData.isInput) {
                mInputSelectTextView?.let {
                    ocrData.time?.put("ui", SystemClock.uptimeMillis());
                    it.setData(ocrData)
                    val rect = RectF(
                        ResourceUtils.getDimen(R.dimen.select_stick_height).toFloat(),
                        0F,
                        it.width.toFloat() - ResourceUtils.getDimen(R.dimen.select_stick_height),
                        it.height.toFloat() - ResourceUtils.getDimen(R.dimen.select_stick_height)
                    )
                    Log.d(TAG,"it visible = ${it.visibility} rect = $rect")
                    it.setRectF(
                        rect
                    )

                    ocrData.time?.put("end", SystemClock.uptimeMillis())
                    // Each segment is the difference of two recorded uptime stamps. A missing key
                    // counts as 0, so an absent stamp distorts that segment instead of failing.
                    val timeDetail = StringBuilder()
                        .append("process result.time input:")
                        .append(ocrData?.time)
                        .append("   ocr Rectify coastTime：")
                        .append(ocrData?.time?.get("process aisdk") ?: 0L)
                        .append("处理图片:")
                        .append((ocrData?.time?.get("start aisdk") ?: 0L) - (ocrData?.time?.get("start") ?: 0L))
                        .append("  AISDK:")
                        .append((ocrData?.time?.get("end aisdk") ?: 0L) - (ocrData?.time?.get("start aisdk") ?: 0L))
                        .append("  UI时间:")
                        .append((ocrData?.time?.get("end") ?: 0L) - (ocrData?.time?.get("ui") ?: 0L))
                        .append("   整个时间：")
                        .append((ocrData?.time?.get("end") ?: 0L) - (ocrData?.time?.get("start") ?: 0L))
                        .toString()
                    Log.i(TAG, timeDetail)
                }
                mUpdateText = ""
                // Joining rule: a concurrent or vertically concurrent line adds a space only when
                // its last word is English, otherwise nothing. Any other line adds a newline,
                // except the last line of its section. Sections get no separator. Example: "Hello"
                // (concurrent, English) then "world" (last line) gives "Hello world". Lines must
                // be OfflineOcrResultLineBean, or the cast throws.
                for (line in ocrData.sectionBean) {
                    for (i in 0..line.offlineOcrResultBean.size-1) {
                        val lineBean = line.offlineOcrResultBean[i] as OfflineOcrResultLineBean
                        mUpdateText += lineBean.str
                        mUpdateText += if (lineBean.isConcurrent ) {
                            if (lineBean.isLastWordEnglish) " " else ""
                        } else if (lineBean.isVerticalConcurrent) {
                            if (lineBean.isLastWordEnglish) " " else ""
                        } else {
                            if (i == line.offlineOcrResultBean.size-1) "" else "\n"
                        }
                    }
                }
                // Kept so that an empty selection in updateSelectText restores the full text.
                // Under TalkBack the text is not pushed to the callback here.
                mAllText = mUpdateText
                if (!TalkBackUtils.isAccessibilityEnable()) {
                    mLiveTextResultCallback?.onTextUpdate(mUpdateText)
                }
                wrapBean = ocrData
            }

            // After 300 ms, the select view tries to select its center line as a first-use hint.
            // The flag is stored only if that selection actually started, so a hidden view retries
            // on the next result.
            VWorkerManager.executeOnMainDelay(Runnable {
                // 未显示过“长按/双击进行文本选择”的提示时
                if (!PrefsAssignUtils.getBoolean(
                    "has_show_scan_guidece_text",
                    false
                )
                ) {
                    mInputSelectTextView?.let {
                        if (it.visibility == View.VISIBLE && it.selectCenterLineStart()) {
                            PrefsAssignUtils.putBoolean(
                                "has_show_scan_guidece_text", true)
                        }
                    }
                }
            }, 300)

            // Under TalkBack, the mantle and rise image are removed from traversal. The select
            // view exposes virtual children. After 200 ms, ongoing speech is cut and the
            // long-press/double-tap hint is spoken as a tip.
            if (TalkBackUtils.isAccessibilityEnable()) {
                // 阻断traversal事件，避免tts播报中断
                mMantleView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                mRiseImage?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

                mInputSelectTextView?.addDelegate()
                mInputSelectTextView?.sendEventForVirtualView()
                mInputSelectTextView?.postDelayed(Runnable() {
                    // 中断语音播报
                    val accessibilityManager = mContext.applicationContext.getSystemService(
                            Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    accessibilityManager.interrupt()

                    mRecognizeButton?.changeAnnounceState()
                    updateTips(ResourceUtils.getString(R.string.click_twice_long_to_select_text), 3000)
                }, 200)
            } else {
                // On the very first static result the guide flag is still false, because the 300
                // ms task sets it later. That result shows no tip; later results show the select
                // tip for 3 s unless a guidance window is open.
                if (!(mInputSelectTextView?.isShownGuidenceWindow == true)) {
                    if (PrefsAssignUtils.getBoolean("has_show_scan_guidece_text", false)) {
                        updateTips(ResourceUtils.getString(R.string.livetext_camera_tip_to_select), 3000)
                    }
                }
            }

        } else {
            // Live path: the same joining rule is applied, the text is always pushed to the
            // callback, and the buttons are shown.
            mUpdateText = ""
            for (line in ocrData.sectionBean) {
                for (i in  0..line.offlineOcrResultBean.size-1) {
                    val lineBean = line.offlineOcrResultBean[i] as OfflineOcrResultLineBean
                    mUpdateText += lineBean.str
                    mUpdateText += if (lineBean.isConcurrent) {
                        if (lineBean.isLastWordEnglish) " " else ""
                    } else if (lineBean.isVerticalConcurrent) {
                        if (lineBean.isLastWordEnglish) " " else ""
                    } else {
                        if (i == line.offlineOcrResultBean.size-1) "" else "\n"
                    }
                }
            }
            Log.d(TAG,"mUpdateText=" + mUpdateText)
            mLiveTextResultCallback?.onTextUpdate(mUpdateText)

            showButton()
        }

    }

    /**
     * Static failure: the clip rect and accessibility delegate are still installed under TalkBack,
     * then a "no text" tip is shown for 3 s and the insert button closes. Live failure: mAllText
     * is also emptied, an empty update is sent and the previous announcement is cleared.
     */
    override fun processBitmapFailed() {
        mUpdateText = ""
        if (mIsStaticImage) {
            mRecognizeButton?.changeAnnounceState()
            if (TalkBackUtils.isAccessibilityEnable()) {
                // 阻断traversal事件，避免TextView播报被打断
                mMantleView?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                mRiseImage?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

                mInputSelectTextView?.let {
                    it.setRectF(RectF(
                        ResourceUtils.getDimen(R.dimen.select_stick_height).toFloat(),
                        0F,
                        it.width.toFloat() - ResourceUtils.getDimen(R.dimen.select_stick_height),
                        it.height.toFloat() - ResourceUtils.getDimen(R.dimen.select_stick_height)
                    ))
                }
                mInputSelectTextView?.addDelegate()
                mInputSelectTextView?.sendEventForVirtualView()
            }

            updateTips(ResourceUtils.getString(R.string.livetext_no_word), 3000)
            mInsertButton?.closeButton()
        } else {
            mAllText = mUpdateText
            mLiveTextResultCallback?.onTextUpdate(mUpdateText)
            clearAnnounceText()
        }
    }

    /**
     * Every failed detection clears the rectangle and sends an empty text update. On the live path
     * it also hides the buttons and both guides.
     */
    override fun detectBitmapFailed() {
        // 清除检测框
        mOcrRectView?.setData(null)
        if (!mIsStaticImage) {
            // 动态图片隐藏按钮
            mRecognizeButton?.visibility = View.INVISIBLE
            livecameraGuidence?.visibility = View.INVISIBLE
            mLiveTextGuideViewWrapper?.dismiss()
            mInsertButton?.closeButton()
            insertBtnGuidence?.visibility = View.GONE
            mInsertGuideViewWrapper?.dismiss()
        }

        // 更新文本
        mUpdateText = ""
        mLiveTextResultCallback?.onTextUpdate(mUpdateText)

        // OCR 10秒未识别文本
        if (SystemClock.uptimeMillis() - sOcrDetectTime > sOcrLongestNotDetectTime) {
            // Fires once more than sOcrLongestNotDetectTime has passed since sOcrDetectTime. Under
            // TalkBack the timer restarts, so the tip repeats every 10 s. Without TalkBack it does
            // not restart, so each later failure calls updateTips again and pushes the 3 s hide
            // back. Example: failures every 500 ms keep the tip visible until a detection
            // succeeds.
            isFindTipVisible = true
            if (TalkBackUtils.isAccessibilityEnable()) {
                sOcrDetectTime = SystemClock.uptimeMillis()
            }
            updateTips(ResourceUtils.getString(R.string.livetext_camera_tip_find), 3000)

        }

        // 无障碍模式下首次检测失败时，关闭按钮获取焦点
        if (TalkBackUtils.isAccessibilityEnable() && mInitFailed) {
            // Cleared here so focus moves to the close button only once.
            mInitFailed = false
            TalkBackUtils.askForDelayedAccessibilityFocus(mCloseButton)
        }
        clearAnnounceText()
    }

    /**
     * A success cancels the "find" tip and restarts the no-text timer before the rectangle is
     * updated.
     */
    override fun detectBitmapSuccess(offlineOcrResultWrapBean: OfflineOcrResultWrapBean) {
        if (isFindTipVisible) {
            isFindTipVisible = false
            tipGoneAnim()
        }

        sOcrDetectTime = SystemClock.uptimeMillis()


        mOcrRectView?.setData(offlineOcrResultWrapBean)
        mDetectedCount++

        // 无障碍模式下每5次或跟踪状态切换时重新裁剪识别
        if (TalkBackUtils.isAccessibilityEnable()) {
            // Under TalkBack, a crop happens on the first preview result, every fifth untracked
            // detection, or whenever tracking starts or stops. A run of tracked frames does not
            // crop periodically. Example: untracked counts 1..5, then tracked at 6 → the state
            // flips, so it crops and resets to 1.
            mInitFailed = false
            val isTracked = offlineOcrResultWrapBean.targetLocInfo != null
            if (isPreviewFirst || (mDetectedCount % sCount == 1 && !isTracked) || isTracked != mIsPreviousTracked) {
                mDetectedCount = 1
                mDataSource?.getPreviewBitmap()?.let { cropBitmap(it) }
            }
            // mIsPreviousTracked记录targetLocInfo的有无状态
            mIsPreviousTracked = isTracked
        } else if (mDetectedCount % sCount == 1 || isPreviewFirst) {
            // Without TalkBack, only the count cycle or the first preview result triggers a crop,
            // whatever the tracking state.
            mDetectedCount = 1
            mDataSource?.getPreviewBitmap()?.let { cropBitmap(it) }
        }
    }

    /**
     * Resetting the count to 0 makes the next successful detection crop immediately. On the live
     * path a "move slower" tip shows for 2 s.
     */
    override fun isNotStable() {
        mOcrRectView?.setData(null)
        mDetectedCount = 0

        mUpdateText = ""
        mLiveTextResultCallback?.onTextUpdate(mUpdateText)

        if (!mIsStaticImage) {
            // 动态图片隐藏按钮
            mRecognizeButton?.visibility = View.INVISIBLE
            livecameraGuidence?.visibility = View.INVISIBLE
            mLiveTextGuideViewWrapper?.dismiss()
            mInsertButton?.closeButton()
            insertBtnGuidence?.visibility = View.GONE
            mInsertGuideViewWrapper?.dismiss()
            updateTips(ResourceUtils.getString(R.string.livetext_camera_tip_slow), 2000)
        }
    }

    /**
     * Hides any tip and restarts the no-text timer, so the 10 s count begins with the new preview.
     */
    override fun startPreview() {
        super.startPreview()
        // 提示文案消失
        tipGoneAnim()
        sOcrDetectTime = SystemClock.uptimeMillis()
    }
    override fun performNerOperator(result: Any?) {
    }

    /**
     * Each start closes the insert button and its guide before the start trace is sent and input
     * mode is flagged for tracing.
     */
    override fun start() {
        super.start()

        mInsertButton?.closeButton()
        insertBtnGuidence?.visibility = View.GONE
        mInsertGuideViewWrapper?.dismiss()
        TraceManager.instance.getDynamicStartPreviewImpl().start(true)
        TraceManager.instance.getLiveTextButtonClickImpl().isInput = true
    }


    override fun stop() {
        super.stop()
        mTextTip?.clearAnimation()
    }

    /**
     * The insert button animates after each selection until the user has inserted in static mode
     * once.
     */
    override fun selectTextDone(selectText: String?) {
        // 选中文字后启动插入按钮动画
        if(!PrefsAssignUtils.getBoolean("has_click_insert_text_in_static", false)) {
            mInsertButton?.startAnimBySelect()
        }
    }

    override fun onConfigurationChanged() {
    }

    /**
     * An empty selection falls back to the full recognized text, so insert then sends everything.
     */
    override fun updateSelectText(text: String) {

        if (TextUtils.isEmpty(text)) {
            mUpdateText = mAllText
        } else {
            mUpdateText = text
        }
        mLiveTextResultCallback?.onTextUpdate(mUpdateText)
    }

    /**
     * After the base class starts recognition, the select view is handed this presenter so it can
     * call back with selections.
     */
    override fun recognizeImageText(bitmap: Bitmap) {
        super.recognizeImageText(bitmap)
        mInputSelectTextView?.updateData(this)
    }

    /**
     * The maximum width depends on the device: a fixed dimen on the first fold screen,
     * getPadScaleWidth on pad, otherwise screen width minus two rise_input_max_width margins. The
     * result is divided by scale. Example: 1080px screen, 40px margin, scale 2 → (1080 − 80) / 2 =
     * 520.
     */
    override fun getScaleWidth(scale: Int): Float {
        var maxWidth: Int =
            if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen()) {
                ResourceUtils.getDimen(R.dimen.rise_input_fold_first_max_width)
            } else if (ProductUtils.isPadProduct()) {
                getPadScaleWidth()
            } else {
                (DensityUtils.getScreenSize(mContext!!).x) - ResourceUtils.getDimen(R.dimen.rise_input_max_width) * 2
            }
        return maxWidth.toFloat() / scale
    }

    /**
     * Same scheme for height: a fold dimen, the pad rect height minus 40dp, or an OS-specific
     * dimen on phones. The result is divided by scale.
     */
    override fun getScaleHeight(scale: Int): Float {
        val maxHeight: Int =
            if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen()) {
                ResourceUtils.getDimen(R.dimen.rise_input_fold_first_max_height)
            } else {
                if (ProductUtils.isPadProduct()) {
                    mOcrRectView!!.height - DensityUtils.dip2px(40f)
                } else {
                    val marginTop = if (SystemUtils.isAboveOriginOs3()) {
                        ResourceUtils.getDimen(R.dimen.rise_input_max_height_os4)
                    } else {
                        ResourceUtils.getDimen(R.dimen.rise_input_max_height)
                    }
                    marginTop
                }
            }
        return maxHeight.toFloat() / scale
    }

    override fun limitLength(width: Int, height: Int, scale: Float): Float {
        var currentScale = scale
        // `&&` binds tighter than `||`, so the test is (foldable and first fold screen) or pad. In
        // both cases the scale is returned untouched and the margins are not changed.
        if (ProductUtils.isFoldableProduct() && ScreenUtils.isFirstFoldScreen() || ProductUtils.isPadProduct()) { //Fold 不限制宽高
            return currentScale
        }
        var screenWidth = DensityUtils.getScreenSize(mContext).x
        var maxWidth =  screenWidth  - (ResourceUtils.getDimen(R.dimen.rise_input_margin_width) * 2)
        var maxHeight = 0f
        var maxWidthHeight = 0
        if (SystemUtils.isAboveOriginOs3()) { // originOS4
            maxHeight = ResourceUtils.getDimen(R.dimen.rise_input_max_height_os4).toFloat()
            maxWidthHeight = ResourceUtils.getDimen(R.dimen.rise_input_maxwidth_height_os4)
        } else {
            maxHeight = ResourceUtils.getDimen(R.dimen.rise_input_max_height).toFloat()
            maxWidthHeight = ResourceUtils.getDimen(R.dimen.rise_input_maxwidth_height)
        }
        // Reduces the scale only when the scaled image is too tall and too wide at once. tempScale
        // fits the width and widthScale fits maxWidthHeight. Example: 2000×1000, maxWidth 1000,
        // maxWidthHeight 600, maxHeight 800, width limit 1000 → 0.5 and 0.6. 500 < 800 holds and
        // 1200 < 1000 fails, so 0.5 is chosen.
        if (currentScale * height > maxWidthHeight && currentScale * width > maxWidth) {
            val tempScale = maxWidth / (width*1.0f)
            var widthScale = maxWidthHeight / (height*1.0f)
            val isHeightAchieve = ((height*tempScale) < maxHeight)
            val isWidthAchieve = ((width * widthScale) < (DensityUtils.getScreenSize(mContext).x - (ResourceUtils.getDimen(R.dimen.rise_input_max_width) * 2)))
            currentScale = if(isHeightAchieve && isWidthAchieve) if(tempScale > widthScale) tempScale else widthScale else if(isHeightAchieve) tempScale else widthScale
        }
        var riseImage = mRiseImage?.layoutParams as ConstraintLayout.LayoutParams
        // The top margin depends on whether the final scaled height fits within maxWidthHeight. In
        // the example, 1000 × 0.5 = 500 ≤ 600, so the larger top margin applies.
        if ((height * currentScale) <= maxWidthHeight) { //图片变动到最大单倍
            riseImage.topMargin = ResourceUtils.getDimen(R.dimen.rise_input_height_margintop_max)
        } else {
            riseImage.topMargin = ResourceUtils.getDimen(R.dimen.rise_input_height_margintop_min)
        }

        riseImage.bottomMargin = ResourceUtils.getDimen(R.dimen.rise_input_height_marginbottom)
        mRiseImage?.layoutParams = riseImage
        return currentScale
    }

    fun setLiveBtnClickListener(liveBtnlistener: LiveBtnClickListener) {
        mLiveBtnlistener = liveBtnlistener
    }

    fun cropBitmap(bitmap: Bitmap) {
        // 将归一化的角点换算为位图坐标后矫正裁剪
        mOcrRectView?.mTargetLocInfo?.corner?.let {
            // corner holds four normalized x,y pairs in order. Each pair is scaled to bitmap
            // pixels, for example x 0.25 on a 1920px-wide bitmap gives 480. The placeholder Points
            // are all replaced.
            val unTransPoint = Array(4) {
                Point()
            }
            unTransPoint[0] = Point(
                (it[0] * bitmap.width).toInt(),
                (it[1] * bitmap.height).toInt()
            )
            unTransPoint[1] = Point(
                (it[2] * bitmap.width).toInt(),
                (it[3] * bitmap.height).toInt()
            )
            unTransPoint[2] = Point(
                (it[4] * bitmap.width).toInt(),
                (it[5] * bitmap.height).toInt()
            )
            unTransPoint[3] = Point(
                (it[6] * bitmap.width).toInt(),
                (it[7] * bitmap.height).toInt()
            )
            // Rectification runs on Dispatchers.Default. mTargetLocInfo is read again there, so if
            // tracking was lost in the meantime nothing is processed. Any exception is only
            // logged.
            launch(Dispatchers.Default) {
                try {
                    mOcrRectView?.let { view ->
                        view.mTargetLocInfo?.let { info ->
                            val rectified =
                                ImageTool2.aisRectify(bitmap, unTransPoint, info)
                            doTextProcess(rectified, "dynamic input")
                        }
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "cropBitmap e= $e")
                }
            }
        }
    }


    override fun doTextDetect(bitmap: Bitmap) {
        Log.d(TAG, "doTextDetect")
        // mOcrDetectState makes a new frame return early while one is marked in progress. This
        // method only sets the flag; it never clears it.
        if (mOcrDetectState.get()) {
            Log.i(TAG, "mOcrDetectState true")
            return
        }

        (mOcrDetectState.getAndSet(true))
        // Results are handled only when the recognize button is not visible or a manual focus was
        // requested. The manual-focus request is consumed here. Detection runs on the single
        // worker dispatcher.
        VWorkerManager.singleExecute{
            //是否需要处理数据的标志变量
            var isNeedDealData = if ((mRecognizeButton?.visibility?.equals(View.VISIBLE) != true) || mIsManualFocus) {
                    mIsManualFocus = false
                    true
                } else {
                    false
                }
            Log.d(TAG,"isNeedDealData=$isNeedDealData")
            mOfflineOcrProcess?.detect(bitmap, "dynamic input", "", mOcrRectView?.getTargetLocInfo(), VWorkerManager.getSingleDispatcher(), isNeedDealData, mLastLineBean)
        }

    }

    /**
     * The show trace fires only on a change from INVISIBLE. A button that was never shown or was
     * GONE shows without a report.
     */
    private fun showButton() {
        if (mRecognizeButton != null && mRecognizeButton!!.visibility == View.INVISIBLE) {
            TraceManager.instance.getLiveButtonShowImpl().report()
        }
        mRecognizeButton?.visibility = View.VISIBLE
        mInsertButton?.openButton()

        // The live text guide appears only if the recognize button was never clicked and the user
        // has already inserted in dynamic mode.
        if (!PrefsAssignUtils.getBoolean("has_show_guidence", false)) {
            if(PrefsAssignUtils.getBoolean("clickInsertInDynamic", false)){
                livecameraGuidence?.visibility = View.VISIBLE
                mLiveTextGuideViewWrapper?.performViewGenerate(GuideViewWrapper.STYLE_INPUT,mContext,mRecognizeButton)
            }
        }
        // The insert guide needs the animation to have started on an earlier call and the
        // recognize button never to have been selected.
        if (!PrefsAssignUtils.getBoolean("clickInsertInDynamic", false)) {
            if(isPlayInsertButtonAnim && !isNeedShowInsertText) {       // 当前没有选中图片才展示
                insertBtnGuidence?.visibility = View.VISIBLE
                mInsertGuideViewWrapper?.performViewGenerate(GuideViewWrapper.STYLE_INPUT_TEXT, mContext, mInsertButton)
            }
        }
        // 开始 插入文本按钮的动画
        if(!isPlayInsertButtonAnim && !PrefsAssignUtils.getBoolean("clickInsertInDynamic", false)) {
            // The animation starts at most once per presenter, and only until the user first
            // inserts in dynamic mode.
            mInsertButton?.startAnim()
            isPlayInsertButtonAnim = true
        }

        // 首帧结果展示上报
        if (isPreviewFirst) {
            // The first-result show trace is reported once per preview start.
            isPreviewFirst = false
            TraceManager.instance.getDynamicResultShowImpl().start(true)
        }
    }


    fun tipGoneAnim() {
        // Fades out over 200 ms only when the tip is visible. Visibility is set to GONE as the
        // fade starts.
        if (mTextTip?.visibility == View.VISIBLE) {
            mTextTip?.clearAnimation()
            val alphaOut = AlphaAnimation(1f, 0f)
            alphaOut.interpolator = LinearInterpolator()
            alphaOut.duration = 200
            mTextTip?.startAnimation(alphaOut)
            mTextTip?.visibility = View.GONE
        }
    }

    /**
     * 更新提示文案
     */
    private fun updateTips(tip: String, time: Long) {
        Log.debug(TAG, "updateTips:$tip")
        // Cancels every pending message on mMainHandler, which here is only the previous hide
        // runnable. The new tip therefore gets its full duration. Example: a 3000 ms tip at t=0,
        // then a 2000 ms tip at t=2000, hides at t=4000.
        mMainHandler?.removeCallbacksAndMessages(null)
        mTextTip?.text = tip
        if (mTextTip == null) {
            Log.debug(TAG, "updateTips=NULL")
        }
        Log.debug(TAG, "updateTips:visible=" + mTextTip?.visibility)
        // The fade-in runs only from GONE. If a tip is already showing, only its text changes and
        // the timer restarts.
        if (mTextTip?.visibility == View.GONE) {
            Log.debug(TAG, "updateTips:  to 可见")
            mTextTip?.clearAnimation()
            val alphaIn = AlphaAnimation(0f, 1f)
            alphaIn.interpolator = LinearInterpolator()
            alphaIn.duration = 200
            mTextTip?.startAnimation(alphaIn)
            mTextTip?.visibility = View.VISIBLE
        }

        //播报提示文案
        if (TalkBackUtils.isAccessibilityEnable()) {
            // Posted to the tip view, so the announcement uses the new text after this pass of the
            // main thread.
            mTextTip?.post(Runnable {
                TalkBackUtils.announceForAccessibility(
                        mTextTip,
                        tip
                )
            })
        }

        // time is in milliseconds. When it runs out, tipGoneAnim hides the tip.
        mMainHandler?.postDelayed(Runnable {
            tipGoneAnim()
        }, time)
    }
}
