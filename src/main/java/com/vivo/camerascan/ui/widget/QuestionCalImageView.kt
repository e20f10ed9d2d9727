/*
 * Draws correction marks over a question image and reports taps on wrong answers.
 * setQuestionsRects stores the question rects and sets the icon size. setOrientation stores a
 * rotation angle and, on a later main-thread pass, maps the rects into view coordinates for hit
 * testing. onDraw rotates the canvas by the same angle and draws the unmapped rects, so drawing
 * and touch agree only while both use the same transform. setQuestionsRects must run before the
 * first draw or before a posted mapping, because mQuestionInfos is lateinit.
 */
package com.vivo.camerascan.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.vivo.camerascan.ResourceIds
import com.vivo.camerascan.common.extensions.app_recycle
import com.vivo.camerascan.utils.ThreadPoolManager
import com.vivo.camerascan.utils.dp
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 显示题目批改结果（对错图标）的图片控件
 */
class QuestionCalImageView(context: Context, attributeSet: AttributeSet) : RoundImageView(context, attributeSet) {
    /**
     * Index of the last tapped wrong question, counted only among type 2 entries in
     * mAdjustQustionInfos; it is set by hitTestQuestion and passed to the listener.
     */
    var mClickedQuestion = 0
    val TAG = "QuestionCalImageView"

    /**
     * 原始题目的rect集合
     */
    lateinit var mQuestionInfos: ArrayList<QuestionInfo>

    /**
     * 经过旋转适应后的rect集合
     */
    val mAdjustQustionInfos: ArrayList<QuestionInfo> = arrayListOf()

    /**
     * Both icon bitmaps stay null until the background load in init finishes.
     */
    var mCorrectIconBitmap: Bitmap? = null
    var mWrongIconBitmap: Bitmap? = null

    var mTouchListener: OnQuestionClickListener? = null

    /**
     * 绘制图标的bitmap的rect
     */
    var mSourceBitmapRect: Rect? = null

    /**
     * A quarter of the tallest question rect's height, so each icon is a square of side 2 ×
     * mIconRadius; a tallest rect of 80px gives radius 20 and 40×40 icons.
     */
    var mIconRadius = 0F

    /**
     * Degrees; 90 and 270 get a translate plus rotate, while any other value, such as 180, rotates
     * about the view centre.
     */
    var mBitmapOrientation = 0

    val mRectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(ResourceIds.question_cal_rect_color)
        isAntiAlias = true
        strokeWidth = 1f.dp
        style = Paint.Style.STROKE
    }

    val mBitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.isFilterBitmap = true
        this.isDither = true
    }

    /**
     * Converts both drawables to bitmaps on the pool executor, then emits one item so invalidate
     * runs on the main thread and the icons appear.
     */
    init {
        Observable.create<String> {
            mCorrectIconBitmap =
                AppCompatResources.getDrawable(
                    context,
                    ResourceIds.correct_icon
                )!!.toBitmap()
            mWrongIconBitmap =
                AppCompatResources.getDrawable(
                    context,
                    ResourceIds.wrong_icon
                )!!.toBitmap()
            it.onNext("")
            it.onCompleted()
        }
            .subscribeOn(Schedulers.from(ThreadPoolManager.getInstance().getExecutor()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                invalidate()
            }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // With translate then rotate, a point (x, y) lands at (width − y, x) for 90 and at (y,
        // height − x) for 270, so content laid out in a height × width frame fills the view.
        when (mBitmapOrientation) {
            90 -> {
                canvas.translate(width.toFloat(), 0f)
                canvas.rotate(mBitmapOrientation.toFloat())
            }
            270 -> {
                canvas.translate(0f, height.toFloat())
                canvas.rotate(mBitmapOrientation.toFloat())
            }
            else -> {
                canvas.rotate(mBitmapOrientation.toFloat(), width/2.0f, height/2.0f)
            }
        }
        // Rects are drawn in their original coordinates; the rotated canvas places them.
        mQuestionInfos.forEach {
            val iconRect: Rect
            // 2：错题，0：正确
            if (it.type == 2) {
                // 原始坐标
                canvas.drawRect(it.rect, mRectPaint)
                // Skips only this question's icon while mSourceBitmapRect is null; the frame above
                // is still drawn.
                val sourceRect = mSourceBitmapRect ?: return@forEach
                iconRect = getWrongIconRect(it.rect)
                canvas.drawBitmap(mWrongIconBitmap, sourceRect, iconRect, mBitmapPaint)
            } else if (it.type == 0) {
                val sourceRect = mSourceBitmapRect ?: return@forEach
                iconRect = getCorrectIconRect(it.rect)
                canvas.drawBitmap(mCorrectIconBitmap, sourceRect, iconRect, mBitmapPaint)
            }
        }
        canvas.restore()
    }

    /**
     * Reacts only to ACTION_DOWN and always returns the superclass result; layoutParams must be
     * MarginLayoutParams or the cast throws.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The hit test compares view-local coordinates, shifted by this view's margins, with
        // rects that are offset by the same margins.
        if (event?.action == MotionEvent.ACTION_DOWN && hitTestQuestion(
                event.x.toInt() + (layoutParams as ViewGroup.MarginLayoutParams).leftMargin,
                event.y.toInt() + (layoutParams as ViewGroup.MarginLayoutParams).topMargin
            )
        ) {
            mTouchListener?.onQuestionClick(mClickedQuestion)
        }
        return super.onTouchEvent(event)
    }

    /**
     * 旋转后坐标系中错题图标的rect，用于点击判断
     */
    fun getAdjustedWrongIconRect(rect: RectF): Rect {
        val parentWidth = if (mBitmapOrientation == 90 || mBitmapOrientation == 270) {
            height
        } else {
            width
        }
        return when (mBitmapOrientation) {
            90 -> {
                val left = (rect.left + rect.width() / 2) - mIconRadius
                val right = left + mIconRadius * 2
                var top = rect.bottom + 2f.dp
                var bottom = top + mIconRadius * 2
                if (bottom > parentWidth) {
                    // 超出边界
                    top = parentWidth - mIconRadius * 2
                    bottom = parentWidth.toFloat()
                }
                Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            }
            180 -> {
                val top = (rect.top + rect.height() / 2) - mIconRadius
                val bottom = top + mIconRadius * 2
                var right = rect.left - 2f.dp
                var left = right - mIconRadius * 2
                if (left < 0) {
                    // 超出边界
                    right = mIconRadius * 2 + 0f
                    left = 0f
                }
                Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            }
            270 -> {
                val left = (rect.left + rect.width() / 2) - mIconRadius
                val right = left + mIconRadius * 2
                var bottom = rect.top - 2f.dp
                var top = bottom - mIconRadius * 2
                if (top < 0) {
                    // 超出边界
                    bottom = mIconRadius * 2 + 0f
                    top = 0f
                }
                Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            }
            else -> {
                val top = (rect.top + rect.height() / 2) - mIconRadius
                val bottom = top + mIconRadius * 2
                var left = rect.right + 2f.dp
                var right = left + mIconRadius * 2
                if (right > parentWidth) {
                    // 超出边界
                    left = parentWidth - mIconRadius * 2
                    right = parentWidth.toFloat()
                }
                Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            }
        }
    }

    /**
     * Centres the icon vertically on the rect, 2dp to its right, in the unrotated frame, whose
     * width is the view height for 90/270. With width 300, rect.right 280, radius 20 and 2dp =
     * 2px, right would be 322, so the icon is pushed back to 260..300.
     */
    fun getWrongIconRect(rect: RectF): Rect {
        val top = (rect.top + rect.height() / 2) - mIconRadius
        val bottom = top + mIconRadius * 2
        var left = rect.right + 2f.dp
        var right = left + mIconRadius * 2
        val parentWidth = if (mBitmapOrientation == 90 || mBitmapOrientation == 270) {
            height.toFloat()
        } else {
            width.toFloat()
        }
        if (right > parentWidth) {
            // 超出边界
            left = parentWidth - mIconRadius * 2
            right = parentWidth
        }
        return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }

    /**
     * Places the icon inside the rect, 1dp from its left edge, with the same right-edge clamp.
     */
    fun getCorrectIconRect(rect: RectF): Rect {
        val top = (rect.top + rect.height() / 2) - mIconRadius
        val bottom = top + mIconRadius * 2
        var left = rect.left + 1f.dp
        var right = left + mIconRadius * 2
        val parentWidth = if (mBitmapOrientation == 90 || mBitmapOrientation == 270) {
            height.toFloat()
        } else {
            width.toFloat()
        }
        if (right > parentWidth) {
            // 超出边界
            left = parentWidth - mIconRadius * 2
            right = parentWidth
        }
        return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }

    /**
     * Frees the icon bitmaps; init does not run again, so they are not reloaded here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCorrectIconBitmap.app_recycle()
        mWrongIconBitmap.app_recycle()
    }

    fun setQuestionsRects(list: ArrayList<QuestionInfo>) {
        this.mQuestionInfos = list
        // maxBy returns null for an empty list, which falls back to 16dp and a radius of 4dp.
        var maxHeightRect = mQuestionInfos.maxBy {
            it.rect.height()
        }

        val height = if (maxHeightRect != null) {
            maxHeightRect.rect.height()
        } else {
            16f.dp
        }

        mIconRadius = height / 4
    }

    /**
     * post delays mapping until queued layout work has run, so width and height are measured when
     * the matrix is built.
     */
    fun setOrientation(orientation: Int) {
        this.mBitmapOrientation = orientation
        post {
            mapAdjustRects()
        }
    }

    /**
     * 适应旋转
     */
    private fun mapAdjustRects() {
        // Builds the same transform as onDraw: for 90, setTranslate(width, 0) then postRotate
        // about (width, 0) sends (x, y) to (width − y, x), and for 270 it sends (x, y) to (y,
        // height − x).
        val m = Matrix()
        when (mBitmapOrientation) {
            90 -> {
                m.setTranslate(width.toFloat(), 0f)
                m.postRotate(mBitmapOrientation.toFloat(), width.toFloat(), 0f)
            }

            270 -> {
                m.setTranslate(0f, height.toFloat())
                m.postRotate(mBitmapOrientation.toFloat(), 0f, height.toFloat())
            }
            else -> {
                m.setRotate(mBitmapOrientation.toFloat(), width/2.0f, height/2.0f)
            }
        }
        // Rebuilt from scratch so repeated orientation changes do not pile up entries.
        mAdjustQustionInfos.clear()
        mQuestionInfos.forEach { info ->
            val rotateRectF = RectF()
            rotateRectF.set(info.rect)
            m.mapRect(rotateRectF)
            // The mapped rect goes into a new QuestionInfo, so onDraw keeps using the unmapped
            // originals.
            mAdjustQustionInfos.add(QuestionInfo(rotateRectF, info.type))
        }
    }

    /**
     * Only type 2 entries are tested and counted, and the first hit wins; a hit is either the
     * question rect or its wrong icon.
     */
    fun hitTestQuestion(x: Int, y: Int): Boolean {
        val parms = layoutParams as ViewGroup.MarginLayoutParams
        var i = 0
        mAdjustQustionInfos.forEach {
            if (it.type == 2) {
                if (containsPointRectF(x, y, it.rect, parms) || containsPointRect(
                        x,
                        y,
                        getAdjustedWrongIconRect(it.rect),
                        parms
                    )
                ) {
                    mClickedQuestion = i
                    return true
                }
                i++
            }
        }
        return false
    }

    fun containsPointRectF(
        x: Int,
        y: Int,
        rect: RectF,
        parms: ViewGroup.MarginLayoutParams
    ): Boolean {
        // Closed ranges, so points on an edge count as inside.
        return (x.toFloat() in (rect.left + parms.leftMargin)..(rect.right + parms.leftMargin) &&
                y.toFloat() in (rect.top + parms.topMargin)..(rect.bottom + parms.topMargin))
    }

    fun containsPointRect(
        x: Int,
        y: Int,
        rect: Rect,
        parms: ViewGroup.MarginLayoutParams
    ): Boolean {
        return (rect.left + parms.leftMargin <= x && rect.right + parms.leftMargin >= x &&
                rect.top + parms.topMargin <= y && rect.bottom + parms.topMargin >= y)
    }

    /**
     * type 2 marks a wrong answer and type 0 a correct one; any other type draws nothing and is
     * never hit-tested.
     */
    class QuestionInfo(_rect: RectF, val type: Int) {
        val rect: RectF = _rect
    }

    fun setTouchListener(lister: OnQuestionClickListener) {
        this.mTouchListener = lister
    }

    interface OnQuestionClickListener {
        /**
         * This view always passes a non-null index.
         */
        fun onQuestionClick(questionIndex: Int?)
    }
}
