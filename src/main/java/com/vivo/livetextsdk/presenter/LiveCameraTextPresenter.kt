/*
 * A base presenter for live camera text recognition. A self-rescheduling background task polls a
 * sensor-stability flag, and once the device holds steady it takes a preview bitmap and runs
 * offline text detection. When the user confirms a framed region, recognizeImageText rectifies and
 * scales that quad, animates it into a frozen result view and runs full text processing on it.
 * Results return through the inner OfflineOcrHandler, which updates the busy flags and stored
 * lines, then calls abstract hooks that subclasses implement. The expected order is init, then
 * setView or setInputView, then start or startPreview, with stop and destroy tearing down.
 */
package com.vivo.livetextsdk.presenter

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.vivo.health.widget.SmoothRoundImageView
import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.GuideViewWrapper
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.process.IOcrResultHandler
import com.vivo.livetextsdk.process.OfflineOcrProcessor
import com.vivo.livetextsdk.threadpool.VWorkerManager
import com.vivo.livetextsdk.utils.ImageTool2
import com.vivo.livetextsdk.utils.InteractionUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.PointUtils
import com.vivo.livetextsdk.utils.ResourceUtils
import com.vivo.livetextsdk.utils.SensorController
import com.vivo.livetextsdk.utils.TalkBackUtils
import com.vivo.livetextsdk.utils.TemperatureManager
import com.vivo.livetextsdk.widget.CameraSelectTextView
import com.vivo.livetextsdk.widget.DrawSectionView
import com.vivo.livetextsdk.widget.DynamicTrackView
import com.vivo.livetextsdk.widget.GuideView
import com.vivo.livetextsdk.widget.InputSelectTextView
import com.vivo.livetextsdk.widget.InsertButton
import com.vivo.livetextsdk.widget.LiveTextButton
import com.vivo.livetextsdk.widget.MantleView
import com.vivo.livetextsdk.widget.MaskView
import com.vivo.livetextsdk.widget.SelectTextView

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Delegates CoroutineScope to MainScope, so the launch in recognizeImageText runs on the main
 * thread, and destroy cancels its children.
 */
abstract class LiveCameraTextPresenter : ICameraPresenter, CoroutineScope by MainScope() {

    @Volatile
    private var mSensorStable = false
    /**
     * Serves two purposes: how long stability must last before a timed detection, and how long
     * instability must persist before isNotStable is reported.
     */
    private val mLongestStableTime = 1000L

    /**
     * sensor防抖成功的时间(目前为1000ms)
     */
    private var mLastStableTime : Long = -1

    /**
     * sensor防抖失败的时间(目前为1000ms)
     */
    private var mLastNotStableTime : Long = -1

    /**
     * 距离上一次sensor防抖成功的时间
     */
    private var mLastSuccessStableTime : Long = 0
    private val mLongestSuccessStableTime = 200L

    /**
     * Acts both as the loop handle and as its liveness flag. The runnable re-queues itself only
     * through mRunnable?.run, so nulling this in stop or destroy ends the loop after the current
     * tick. A non-null value keeps beginExecutor from starting a second loop.
     */
    private var mRunnable: Runnable? = null

    /**
     * Starts the stability polling loop on the single worker executor, unless one is already
     * running.
     */
    private fun beginExecutor() {
        if (mRunnable == null) {
            val runnable = Runnable {
                // Inside this block `this` is the stored Runnable, so the executeDelay calls below
                // re-queue that same object.
                mRunnable?.run {
                        val currentTime = SystemClock.uptimeMillis()
                        val timeElapse = currentTime - mLastStableTime
                        // Chooses the next poll interval. Example: if stability was first seen at
                        // 5000 and it is now 6200, the gap is 1200 < 2500, so the next tick comes
                        // after 200 ms. While mLastStableTime is -1, the gap is uptime plus one,
                        // which exceeds 2500 once the device has been up longer than 2.5 s, so 400
                        // ms is used.
                        if (currentTime - mLastStableTime < STABLE_DETECT_TIME) {

                            // 距离上次稳定不足2.5秒，置为短间隔调度
                            VWorkerManager.executeDelay(FAST_DETECT_TIME, this)
                        } else {

                            // 大于2.5秒之后，通过每200ms调度一次切换到每400ms调度一次
                            VWorkerManager.executeDelay(NORMAL_DETECT_TIME, this)
                        }

                        val notstableTime = currentTime - mLastNotStableTime
                        // On the first stable tick mLastStableTime is -1, so that tick only
                        // records the start time. Later stable ticks can trigger detection.
                        if (mSensorStable) {
                            if (mLastStableTime != (-1).toLong()) {

                                //避免连续检测
                                val timeCount = currentTime - mLastSuccessStableTime
                                Log.d(TAG, "timeElapse = $timeElapse mOcrDetectState = ${mOcrDetectState.get()} timeCount = $timeCount isListenFirst = $isListenFirst")
                                // && binds tighter than ||, so isListenFirst alone triggers
                                // detection even while a detect is running; doTextDetect still
                                // rejects it when busy. Example: stable since 5000 and a tick at
                                // 6200 gives 1200 > 1000, which detects if idle. mLastStableTime
                                // is not reset here, so later stable ticks detect again as soon as
                                // each detection finishes.
                                if (timeElapse > mLongestStableTime && !mOcrDetectState.get() || isListenFirst) {
                                    Log.d(TAG, "mSensorListener start")
                                    // If the data source is missing or returns null, no detection
                                    // runs, but the timestamps below are still updated.
                                    val previewBitmap = mDataSource?.getPreviewBitmap()
                                    previewBitmap?.let { doTextDetect(it) }
                                    mLastSuccessStableTime = currentTime
                                    mLastNotStableTime = -1
                                    isListenFirst = false
                                }
                            } else {
                                mLastStableTime = currentTime
                            }
                        } else {
                            Log.d(TAG, "not stable mLastStableTime = $mLastStableTime mLastNotStableTime =$mLastNotStableTime timeElapse = $timeElapse notstableTime = $notstableTime")
                            // Records the first tick of an unstable stretch, so the duration of
                            // the instability can be measured.
                            if (mLastNotStableTime == (-1).toLong()) {
                                mLastNotStableTime = currentTime
                            }
                            // If the stable stretch that just ended began more than 1000 ms ago,
                            // instability is reported at once on the main thread. Otherwise it is
                            // reported only after the device has been unstable for more than 1000
                            // ms.
                            if (mLastStableTime!= (-1).toLong() && timeElapse> mLongestStableTime) {
                                // Resetting the unstable start means the next report needs another
                                // full unstable stretch.
                                mLastNotStableTime = -1
                                VWorkerManager.executeOnMain {
                                    isNotStable()
                                }
                            } else if (mLastNotStableTime != (-1).toLong() && currentTime - mLastNotStableTime > mLongestStableTime) {
                                mLastNotStableTime = -1
                                VWorkerManager.executeOnMain {
                                    isNotStable()
                                }
                            }
                            // Clears the stable start, so the next stable stretch has to record a
                            // fresh start before it can trigger a timed detection.
                            mLastStableTime = -1
                        }
                }
            }

            mRunnable = runnable
            VWorkerManager.singleExecute(runnable)
        }
    }

    /**
     * Hook called on the main thread by the polling loop when instability has persisted, as
     * described above.
     */
    abstract fun isNotStable()

    protected var mLiveTextGuideViewWrapper: GuideViewWrapper? = null

    /**
     * True while the frozen recognition result is shown. While true, start does nothing, and a
     * touch on a result container calls restartPreview.
     */
    protected var mIsStaticImage = false

    /**
     * Set by any touch on the tracking view. It is read and cleared by the next doTextDetect job,
     * which forces that detection to have its data processed.
     */
    protected var mIsManualFocus = false

    protected var mOcrRectView: DynamicTrackView? = null

    protected var mOcrMaskView: MaskView? = null

    protected var mOcrSelectTextView: SelectTextView? = null
    protected var mInputSelectTextView: InputSelectTextView? = null

    protected var mRecognizeButton: LiveTextButton? = null

    protected var mInsertButton: InsertButton? = null
    protected var livecameraGuidence: GuideView? = null //前置实况识屏引导视图
    protected var insertBtnGuidence: GuideView? = null //前置插入按钮引导视图
    protected var mRiseImage: ImageView? = null
    protected var mMantleView: MantleView? = null
    protected var mDrawSectionView: DrawSectionView? = null

    protected var mOfflineOcrProcess: OfflineOcrProcessor? = null

    protected var mDataSource: ICameraDataSource? = null
    protected var mSensorController: SensorController? = null
    /**
     * Taken from the LiveTextManager singleton when the presenter is constructed.
     */
    protected var mContext: Context = LiveTextManager.instance.context

    /**
     * Reset by startPreview. It lets the next eligible stable tick detect without the 1000 ms wait
     * or the busy check in the loop.
     */
    private var isListenFirst = true
    protected var isPreviewFirst = true
    protected var mInsertGuideViewWrapper: GuideViewWrapper? = null

    /**
     * Lines from the last successful detection, passed into the next detect call.
     */
    protected var mLastLineBean: List<OfflineOcrResultLineBean> = ArrayList()

    protected var mPreviousText: String = ""

    /**
     * Shared by the preview scale animation and the rise animation in recognizeImageText.
     */
    internal val mPathInterpolator: PathInterpolator by lazy {
        PathInterpolator(0.1f, 0.4f, 0.4f, 1f)
    }

    protected var mLiveTextResultCallback: InputPresenter.LiveTextResultCallback? = null

    /**
     * Detect busy flag. It is set in doTextDetect and cleared by the handler's detect callbacks or
     * by releaseOfflineOcrProcess. While it is set, doTextDetect returns early.
     */
    protected var mOcrDetectState = AtomicBoolean(false)
    private val mOcrDetectResult = AtomicBoolean(false)
    /**
     * Process busy flag. doTextProcess honours it for every data source except "input".
     */
    protected var mOcrProcessState = AtomicBoolean(false)
    private val mOcrProcessResult = AtomicBoolean(false)

    /**
     * Only stores the flag; the polling loop acts on it at its next tick, so the reaction lags by
     * up to one interval (200 or 400 ms).
     */
    protected var mSensorListener: SensorController.StableListener =
        SensorController.StableListener { stable ->
            Log.i(TAG, "mSensorListener stable=$stable")
            mSensorStable = stable
        }

    private val FAST_DETECT_TIME = 200L

    private val NORMAL_DETECT_TIME = 400L

    private val STABLE_DETECT_TIME = 2500

    /**
     * Must run before start. Detect and process both rely on the processor, and startPreview
     * relies on the sensor controller. The processor is given the single dispatcher, the same one
     * later passed to detect, process and release.
     */
    override fun init() {
        Log.i(TAG, "init")
        Log.d(TAG, "temperature:" + TemperatureManager.getInstance()
                .getTemp(LiveTextManager.instance.context))
        mOfflineOcrProcess = OfflineOcrProcessor()
        mOfflineOcrProcess!!.init(arrayOf(), VWorkerManager.getSingleDispatcher())
        mOfflineOcrProcess?.setHandler(OfflineOcrHandler())
        mSensorController = SensorController(mContext)
        mSensorController!!.setStableListener(mSensorListener)
    }

    /**
     * Cancels pending coroutines first, so a queued recognizeImageText body does not run against
     * views that are being nulled here. Bitmaps are recycled while their views are still
     * referenced. Nulling mRunnable ends the polling loop, and the processor is released last.
     */
    override fun destroy() {
        Log.i(TAG, "destroy")
        coroutineContext.cancelChildren()

        mInputSelectTextView?.parent?.parent?.let { (it as? View) }?.clearAnimation()
        mOcrSelectTextView?.parent?.let { (it as? View) }?.clearAnimation()
        mRiseImage?.parent?.let { (it as? View) }?.clearAnimation()

        mInputSelectTextView?.clear()
        mOcrSelectTextView?.clear()
        mOcrSelectTextView?.dismissPopupWindow()
        mMantleView?.clear()
        mDrawSectionView?.clear()
        mOcrRectView?.stop()

        //将放大的图片置空
        mOcrSelectTextView?.recycleBitmap()
        mInputSelectTextView?.recycleBitmap()
        mDataSource = null
        mSensorController?.stopListen()
        mRunnable = null
        mSensorController?.setStableListener(null)
        mSensorController = null
        // Must run before mRiseImage is nulled, because it needs the view to find and recycle its
        // bitmap.
        recycleImageView(mRiseImage)
        mOcrSelectTextView = null
        mRiseImage = null
        mMantleView = null
        mOcrRectView = null
        mRecognizeButton = null
        mInputSelectTextView = null
        mInsertButton = null
        mOcrMaskView = null
        livecameraGuidence?.clearAnimation()
        livecameraGuidence = null
        insertBtnGuidence?.clearAnimation()
        insertBtnGuidence = null
        releaseOfflineOcrProcess()

        InteractionUtils.dismissTranslate()
    }


    /**
     * Does nothing while a frozen result is shown. Otherwise it records a new trace session id for
     * the tracking view's activity, then starts the preview.
     */
    override fun start() {
        Log.i(TAG, "start")
        if (mIsStaticImage) {
            return
        }
        mOcrRectView?.let {
            TraceManager.instance.pointInfo.setPointInfo(false, UUID.randomUUID().toString(),
                    PointUtils.getActivity(it), System.currentTimeMillis())
        }

        startPreview()
    }

    /**
     * Marks detection as busy and queues it on the single executor. The flag is cleared only by
     * the handler's detect callbacks or by releaseOfflineOcrProcess.
     */
    open fun doTextDetect(bitmap: Bitmap) {
        Log.d(TAG, "doTextDetect")
        if (mOcrDetectState.get()) {
            Log.i(TAG, "mOcrDetectState true")
            return
        }
        mOcrDetectState.getAndSet(true)


        VWorkerManager.singleExecute {

            // This is false only when the recognize button is visible and there was no manual
            // touch. Visible without a touch gives false; a touch or a hidden button gives true.
            val isNeedDealData = !(mRecognizeButton != null && mRecognizeButton!!.visibility == View.VISIBLE && !mIsManualFocus)

            // A manual touch affects only one detection and is consumed here.
            if (mIsManualFocus) {
                mIsManualFocus = false
            }

            Log.d(TAG, "isNeedDealData=$isNeedDealData")
            mOfflineOcrProcess?.detect(bitmap, "dynamic camera", "",
                    mOcrRectView?.targetLocInfo,
                    VWorkerManager.getSingleDispatcher(), isNeedDealData, mLastLineBean)
        }
    }

    /**
     * The polling loop reads this source on each eligible stable tick to get preview bitmaps.
     */
    fun setCameraCallBackListener(mDataSource: ICameraDataSource?) {
        Log.i(TAG, "setCameraCallBackListener")
        this.mDataSource = mDataSource
    }

    /**
     * Input-mode wiring. A non-null mInputSelectTextView later makes recognizeImageText pass
     * "input" as the data source.
     */
    override fun setInputView(offlineOcrLiveTimeRectView: DynamicTrackView, inputSelectTextView: InputSelectTextView, recognizeButton: LiveTextButton, riseImage: SmoothRoundImageView,
                              tipTextView: TextView,insertButton: InsertButton,guideView: GuideView,guideViewInsertBtn: GuideView, closeButton: ImageButton) {
        mInputSelectTextView = inputSelectTextView
        mRiseImage = riseImage as ImageView
        mInsertButton = insertButton
        livecameraGuidence = guideView
        insertBtnGuidence = guideViewInsertBtn
        // Called after the select views are stored, because initView attaches touch listeners to
        // their parents; called earlier, those listeners would be skipped.
        initView(offlineOcrLiveTimeRectView, null, recognizeButton)
    }

    override fun setLiveTextResultCallback(liveTextResultCallback: InputPresenter.LiveTextResultCallback) {
        mLiveTextResultCallback = liveTextResultCallback
    }

    /**
     * Camera-mode wiring, which adds the mask, mantle and section views.
     */
    override fun setView(offlineOcrLiveTimeRectView: DynamicTrackView, ocrMaskView: MaskView, offlineOcrLiveSelectTextView: SelectTextView, recognizeButton: LiveTextButton, riseImage: SmoothRoundImageView,
                         mantle: MantleView,guideView: GuideView, mDrawSectionView: DrawSectionView?) {
        mOcrSelectTextView = offlineOcrLiveSelectTextView
        mRiseImage = riseImage as ImageView
        mMantleView = mantle
        this.mDrawSectionView = mDrawSectionView
        livecameraGuidence = guideView
        initView(offlineOcrLiveTimeRectView, ocrMaskView, recognizeButton)
    }

    /**
     * Resets the first-tick flags, fades in the tracker, resumes sensing and polling, and scales
     * the rise image container from 1 to 1.2 before hiding the image. It also hides every result
     * view and restores transparent backgrounds.
     */
    open fun startPreview() {
        isPreviewFirst = true
        isListenFirst = true
        // Posting starts the tracker after the view's pending layout work has run.
        mOcrRectView?.post { mOcrRectView?.start() }
        val animator = ObjectAnimator.ofFloat(mOcrRectView, "alpha", 0f, 1f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 200
        animator.start()

        mRecognizeButton?.resetSelectImage()

        mIsStaticImage = false
        mSensorController?.startListen()
        // This has no effect if a loop is already running, because mRunnable is still non-null.
        beginExecutor()
        val animation: Animation = ScaleAnimation(
                1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 200
        animation.interpolator = mPathInterpolator
        mRiseImage?.parent?.let { (it as? View) }?.startAnimation(animation)

        mOcrSelectTextView?.parent?.let { (it as? View) }?.background =
                ColorDrawable(ResourceUtils.getColor(R.color.transparent))
        mInputSelectTextView?.parent?.parent?.let { (it as? View) }?.background =
                ColorDrawable(ResourceUtils.getColor(R.color.transparent))
        // The listener is attached after startAnimation but still receives the end callback,
        // because the animation runs on later frames.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mRiseImage?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        mOcrSelectTextView?.visibility = View.GONE
        mOcrSelectTextView?.dismissPopupWindow()
        mOcrSelectTextView?.unSelectAll()
        mMantleView?.visibility = View.GONE
        mInputSelectTextView?.unSelectAll()
        mInputSelectTextView?.dismissPopupWindow()
        mInputSelectTextView?.visibility = View.GONE
        mDrawSectionView?.visibility = View.GONE
    }

    /**
     * Ends the polling loop by nulling mRunnable and stops the sensor. The busy flags are left as
     * they are and the processor stays alive, so startPreview can resume.
     */
    override fun stop() {
        Log.i(TAG, "stop")
        mSensorController?.stopListen()
        mOcrSelectTextView?.dismissPopupWindow()
        mRunnable = null
        mOcrRectView?.stop()

        mInputSelectTextView?.parent?.parent?.let { (it as? View) }?.clearAnimation()
        mOcrSelectTextView?.parent?.let { (it as? View) }?.clearAnimation()
        mRiseImage?.parent?.let { (it as? View) }?.clearAnimation()

        mPreviousText = ""
    }

    /**
     * The touch listeners return true only for ACTION_DOWN while a static result is shown, which
     * restarts the preview. In every other case they return false, so the children still receive
     * events.
     */
    private fun initView(ocrRectView: DynamicTrackView?, maskView: MaskView?, recognizeButton: LiveTextButton?) {
        mRecognizeButton = recognizeButton
        mOcrRectView = ocrRectView
        mOcrMaskView = maskView
        // The input container gets the tap-to-restart listener only when accessibility is off.
        if (!TalkBackUtils.isAccessibilityEnable()) {
            (mInputSelectTextView?.parent as? View)?.setOnTouchListener { _: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (mIsStaticImage) {
                        restartPreview()
                        return@setOnTouchListener true
                    }
                }
                false
            }
        }

        (mOcrSelectTextView?.parent as? View)?.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (mIsStaticImage) {
                    restartPreview()
                    return@setOnTouchListener true
                }
            }
            false
        }

        // An empty click listener makes the rise image clickable, so touches on it are consumed
        // instead of reaching the views beneath.
        mRiseImage?.setOnClickListener { }

        // Returning false leaves the tracking view's own touch handling intact; the touch only
        // sets the manual-focus flag.
        mOcrRectView?.setOnTouchListener { _, _ ->
            Log.d(TAG, "DYNAMICVIEW IS FOCUSED")
            mIsManualFocus = true
            false
        }
    }

    /**
     * Fades the result containers out over 200 ms and restores their transparent backgrounds when
     * the fade ends. startPreview is called at once, without waiting for the fade.
     */
    protected fun restartPreview() {
        val animation: Animation = AlphaAnimation(1f, 0f)
        animation.interpolator = LinearInterpolator()
        animation.duration = 200
        (mOcrSelectTextView as CameraSelectTextView?)?.removeDelegate()
        mInputSelectTextView?.removeDelegate()

        mOcrSelectTextView?.parent?.let { (it as? View) }?.startAnimation(animation)
        mInputSelectTextView?.parent?.parent?.let { (it as? View) }?.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mOcrSelectTextView?.parent?.let { (it as? View) }?.background =
                        ColorDrawable(ResourceUtils.getColor(R.color.transparent))
                mInputSelectTextView?.parent?.parent?.let { (it as? View) }?.background =
                        ColorDrawable(ResourceUtils.getColor(R.color.transparent))
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        startPreview()
    }

    /**
     * Handles only BitmapDrawable. The image is cleared before the bitmap is recycled, so the view
     * never draws a recycled bitmap.
     */
    open fun recycleImageView(view: ImageView?) {
        if (view == null) {
            return
        }
        val drawable = view.drawable
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (bitmap != null && !bitmap.isRecycled) {
                view.setImageBitmap(null)
                bitmap.recycle()
                Log.d(TAG, "have recycled ImageView Bitmap")
            }
        }
    }

    /**
     * Subclass hooks that OfflineOcrHandler calls after it updates the busy flags and stored
     * lines.
     */
    abstract fun detectBitmapSuccess(bean: OfflineOcrResultWrapBean)
    abstract fun detectBitmapFailed()
    abstract fun processBitmapSuccess(bean: OfflineOcrResultWrapBean)
    abstract fun processBitmapFailed()
    /**
     * Freezes the framed region. The corner array holds four normalized x,y pairs, which are
     * scaled to pixels. Example: corner[0] = 0.25 on a 1080-wide bitmap gives x = 270. The
     * rectified crop is shrunk by the subclass factors, animated from the region's spot into
     * place, and sent to doTextProcess.
     */
    open fun recognizeImageText(bitmap: Bitmap) {
        Log.d(TAG, "recognizeImageText start")

        val infoCorner = mOcrRectView?.mTargetLocInfo?.corner
        // No framed region exists, so the recognize button is hidden and reset and nothing else
        // happens.
        if (infoCorner == null) {

            // 说明没有框选,此时不能做下一步了,并且,实况识屏按钮应该重置
            mRecognizeButton?.visibility = View.INVISIBLE
            mRecognizeButton?.resetSelectImage()
            return
        }

        livecameraGuidence?.visibility = View.INVISIBLE

        mLiveTextGuideViewWrapper?.dismiss()
        // Set before stop, so any later start call is ignored until restartPreview clears the
        // flag.
        mIsStaticImage = true
        stop()

        (mInputSelectTextView?.parent?.parent as? View)?.background =
            ColorDrawable(ResourceUtils.getColor(R.color.rp_rect_background))

        (mOcrSelectTextView?.parent as? View)?.background =
            ColorDrawable(ResourceUtils.getColor(R.color.rp_rect_background))


        val colorAnimation = AlphaAnimation(0f, 1f)
        colorAnimation.interpolator = LinearInterpolator()
        colorAnimation.duration = 200

        (mInputSelectTextView?.parent?.parent as? View)?.startAnimation(colorAnimation)

        (mOcrSelectTextView?.parent as? View)?.startAnimation(colorAnimation)

        // Computed before the launch from the corner snapshot read above.
        val srcCornerPoints = arrayOf(
            Point((infoCorner[0] * bitmap.width).toInt(), (infoCorner[1] * bitmap.height).toInt()),
            Point((infoCorner[2] * bitmap.width).toInt(), (infoCorner[3] * bitmap.height).toInt()),
            Point((infoCorner[4] * bitmap.width).toInt(), (infoCorner[5] * bitmap.height).toInt()),
            Point((infoCorner[6] * bitmap.width).toInt(), (infoCorner[7] * bitmap.height).toInt())
        )

        launch {
            // The target info may have been cleared since infoCorner was read above.
            var aisdkInfo = mOcrRectView?.mTargetLocInfo ?: return@launch
            val dstBitmap = ImageTool2.aisRectify(bitmap, srcCornerPoints, aisdkInfo) // 剪切好之后的图像

            val matrix = Matrix()
            var widthFactor = getScaleWidth(dstBitmap.width)
            var heightFactor = getScaleHeight(dstBitmap.height)
            // The smaller factor is taken so the crop fits both limits. Example: width 0.8 and
            // height 0.6 give 0.6, which limitLength may then adjust.
            val factor = if (widthFactor < heightFactor) widthFactor else heightFactor
            val limitFactor = limitLength(dstBitmap.width, dstBitmap.height, factor)
            matrix.postScale(limitFactor, limitFactor)
            val resizeBmp =
                Bitmap.createBitmap(dstBitmap, 0, 0, dstBitmap.width, dstBitmap.height, matrix, true)

            // Starts at the region centroid's offset from the bitmap centre and moves to 0.
            // Example: x corners 0.2, 0.6, 0.6, 0.2 average 0.4, so on width 1080 it starts at
            // -108 px.
            val translateAnimation = TranslateAnimation(Animation.ABSOLUTE, ((infoCorner[0] + infoCorner[2] + infoCorner[4] + infoCorner[6]) / 4 - 0.5f) * bitmap.width, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, ((infoCorner[1] + infoCorner[3] + infoCorner[5] + infoCorner[7]) / 4 - 0.5f) * bitmap.height, Animation.ABSOLUTE, 0f)

            // 以中心点缩放
            val scaleAnimation = ScaleAnimation((1 / limitFactor), 1.0f, (1 / limitFactor), 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

            // AnimationSet(true) shares the path interpolator, and the 300 ms duration set on the
            // set applies to both children. Scaling from 1/limitFactor makes the image start at
            // its pre-resize size; a factor of 0.5 starts at 2x.
            val animationSet = AnimationSet(true)
            animationSet.addAnimation(translateAnimation)
            animationSet.addAnimation(scaleAnimation)
            animationSet.duration = 300
            animationSet.interpolator = mPathInterpolator
            (mRiseImage?.parent as? View)?.startAnimation(animationSet)
            // The previous rise bitmap is recycled and swapped for the new one only when the
            // animation actually starts.
            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    recycleImageView(mRiseImage)
                    mRiseImage?.setImageBitmap(resizeBmp)
                    mRiseImage?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            mOcrSelectTextView?.visibility = View.VISIBLE
            mOcrSelectTextView?.let {
                // Width adds rise_width padding on both sides, and height adds three border point
                // radii, so the handles fit around the image.
                mOcrSelectTextView?.layoutParams?.width =
                    resizeBmp.width + ResourceUtils.getDimen(R.dimen.rise_width) * 2
                mOcrSelectTextView?.layoutParams?.height =
                    (resizeBmp.height + it.borderPointRadius * 3).toInt()
            }
            mDrawSectionView?.visibility = View.VISIBLE
            mDrawSectionView?.layoutParams?.width = resizeBmp.width
            mDrawSectionView?.layoutParams?.height = resizeBmp.height
            mDrawSectionView?.setRectF(RectF(0.0f, 0.0f, resizeBmp.width * 1f, resizeBmp.height * 1f))

            mInputSelectTextView?.clear() // 清空内部所有操作
            mOcrSelectTextView?.clear() // 清空内部所有操作
            mMantleView?.clear() // 清空内部所有操作
            mDrawSectionView?.clear()

            mInputSelectTextView?.visibility = View.VISIBLE
            mInputSelectTextView?.layoutParams?.width =
                resizeBmp.width
            // Widens the input view by a select stick on each side and heightens it by one.
            if (mInputSelectTextView != null) {
                mInputSelectTextView?.layoutParams?.width =
                    resizeBmp.width + ResourceUtils.getDimen(R.dimen.select_stick_height) * 2
                mInputSelectTextView?.layoutParams?.height =
                    resizeBmp.height + ResourceUtils.getDimen(R.dimen.select_stick_height)
            }

            mMantleView?.visibility = View.VISIBLE
            mMantleView?.setRectF(RectF(0.0f, 0.0f, resizeBmp.width * 1f, resizeBmp.height * 1f))
            mMantleView?.layoutParams?.width = resizeBmp.width
            mMantleView?.layoutParams?.height = resizeBmp.height

            // "input" bypasses the process busy check in doTextProcess; "camera" does not.
            if (mInputSelectTextView != null) {
                doTextProcess(resizeBmp, "input")
            } else {
                doTextProcess(resizeBmp, "camera")
            }
        }
    }

    /**
     * Sets the busy flag in every case and queues processing on the single executor. The handler's
     * process callbacks or releaseOfflineOcrProcess clear it.
     */
    protected fun doTextProcess(bitmap: Bitmap, dataSource: String) {
        Log.d(TAG, "doTextProcess resizeBmp width = " + bitmap.width + " height = " + bitmap.height)

        if (mOcrProcessState.get() && dataSource != "input") {
            Log.i(TAG, "mOcrProcessState true")
            return
        }
        mOcrProcessState.getAndSet(true)
        VWorkerManager.singleExecute {
            mOfflineOcrProcess?.process(bitmap, dataSource, "", VWorkerManager.getSingleDispatcher())
        }
    }

    abstract fun getScaleHeight(height: Int): Float
    abstract fun getScaleWidth(width: Int): Float

    abstract fun limitLength(width: Int, height: Int, factor: Float): Float

    /**
     * Clears both busy flags, so a later init does not start blocked. Analysis is cancelled before
     * release, and the handler is then detached from the processor.
     */
    fun releaseOfflineOcrProcess() {
        mOcrDetectState.getAndSet(false)
        mOcrProcessState.getAndSet(false)
        mOfflineOcrProcess?.tryCancelAnalysis()
        mOfflineOcrProcess?.release(VWorkerManager.getSingleDispatcher())
        mOfflineOcrProcess?.setHandler(null)
        mOfflineOcrProcess = null
    }


    /**
     * Bridges processor callbacks to presenter state and the abstract hooks.
     */
    private inner class OfflineOcrHandler : IOcrResultHandler {
        override fun detectSuccess(result: Any?) {
            // The cast throws if the result is not an OfflineOcrResultWrapBean.
            val detectResult = result as OfflineOcrResultWrapBean
            detectResult.time["deal data"] = SystemClock.uptimeMillis()

            // Logs stage durations from the time map. A missing key counts as 0, so an absent
            // stage shows as a large or negative span rather than failing.
            Log.i(TAG, "detectresult.time:" + detectResult.time + "   ocr Rectify coastTime：" + (detectResult.time["detect aisdk"] ?: 0) + "   处理图片:" + ((detectResult.time["start aisdk"]
                            ?: 0) - (detectResult.time["start"] ?: 0)) + "   AISDK:" + ((detectResult.time["end aisdk"]
                            ?: 0) - (detectResult.time["start aisdk"] ?: 0)) + "   处理数据：" + ((detectResult.time["deal data"]
                            ?: 0) - (detectResult.time["end aisdk"] ?: 0)) + "   整个时间：" + ((detectResult.time["deal data"]
                            ?: 0) - (detectResult.time["start"] ?: 0)))
            // Stored before the hook, so the hook and the next detect call both see these lines.
            mLastLineBean = detectResult.lineBean

            detectBitmapSuccess(detectResult)
            // The busy flag is cleared only after the hook returns, so a detection requested from
            // inside detectBitmapSuccess is rejected.
            mOcrDetectState.getAndSet(false)
            mOcrDetectResult.getAndSet(true)
        }

        /**
         * Unlike the success path, the flags are cleared before the hook, so detectBitmapFailed
         * may start a new detection.
         */
        override fun detectFailed(code: Int) {
            mOcrDetectState.getAndSet(false)
            mOcrDetectResult.getAndSet(false)

            detectBitmapFailed()
        }

        override fun processSuccess(result: Any?) {
            val ocrResultWrapBean = result as OfflineOcrResultWrapBean
            ocrResultWrapBean.time["deal data"] = SystemClock.uptimeMillis()
            // The flags are cleared before the hook, so processBitmapSuccess may queue another
            // process.
            mOcrProcessState.getAndSet(false)
            mOcrProcessResult.getAndSet(true)

            processBitmapSuccess(ocrResultWrapBean)
        }

        override fun processFailed(errorCode: Int, errorMsg: String?, result: Any?) {
            mOcrProcessState.getAndSet(false)
            mOcrProcessResult.getAndSet(false)
            processBitmapFailed()
        }

        /**
         * Refreshes the mantle and starts its animation before passing the result to the subclass.
         */
        override fun processNerResult(result: OfflineOcrResultWrapBean, bitmapId: String) {
            mMantleView?.invalidate()
            mMantleView?.startAnimal()
            performNerOperator(result)
        }
    }

    /**
     * Subclass hook that receives each NER result after the mantle has been refreshed.
     */
    abstract fun performNerOperator(bean: Any?)

    companion object {
        private const val TAG = "LiveCameraTextPresenter"
    }
}
