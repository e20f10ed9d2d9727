/*
 * Shows an image with a movable crop window over it. The view dims the area between the outer
 * bitmap bounds (mBitmapRect) and the crop window (mEdgeRect), and draws corner bitmaps and an
 * outline at the window's edges. A drag flows from onTouchEvent to onActionDown, onActionMove and
 * onActionUp. The edge coordinates live on Edge.LEFT, TOP, RIGHT and BOTTOM rather than in this
 * view, so setEdgeRect must seed them before a drag can work, and updateEdgeRect copies them back
 * after each change. On release the window is stored as fractions of mBitmapRect in sAimRectF and
 * listeners are told. cropBitmapByBitmap separately downsamples a bitmap by a power of two and
 * cuts out a view-space rectangle in pixel units.
 */
package com.vivo.livetextsdk.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.utils.CatchEdgeUtils
import com.vivo.livetextsdk.utils.CropWindowEdgeSelector
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.Edge
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.ResourceUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The three-argument constructor is primary; the other two pass null attributes and a zero default
 * style.
 */
class CropView(
    private var mContext: Context,
    attributeSet: AttributeSet?,
    i: Int
) : AppCompatImageView(mContext, attributeSet, i) {

    /**
     * Distance from the touch point to the grabbed edge, recorded on down and added to every move
     * so the edge does not jump under the finger.
     */
    private val mTouchOffset = PointF()
    /**
     * Outer bounds of the displayed image in view coordinates; the dimmed mask covers it and drags
     * are bounded by it.
     */
    private var mBitmapRect: RectF
    private var mIsDrawCorner: Boolean
    /**
     * Lower limits for left and top; upper limits are the mMax fields below.
     */
    private var mMinBitmapRectWidth = 0
    private var mMinBitmapRectHeight: Int
    private val mCornerPaint: Paint
    private val mOutPath: Path
    private val mInnerPath: Path
    private val mMaskPath: Path
    private var mFirstDown = false
    private var mInvalide = false
    private var mAperturePaint: Paint? = null
    private val mBorderAreaPaint: Paint
    private var mMaxBitmapRectWidth = 0
    private var mMaxBitmapRectHeightMdl = 0
    private var mMaxBitmapRectHeight: Int
    /**
     * Touch radius handed to CatchEdgeUtils.getPressedHandle to decide whether a down grabs an
     * edge or corner.
     */
    private var mScaleRadius = 0f
    private var mLinePaint: Paint
    private var mPressedCropWindowEdgeSelector: CropWindowEdgeSelector? = null
    private var mScreenWidth: Int
    /**
     * Crop window as fractions of mBitmapRect, recomputed on each release; starts as the whole
     * area (0,0)-(1,1).
     */
    private var sAimRectF: RectF? = null
    /**
     * Current crop window in view coordinates, mutated in place by updateEdgeRect during drags.
     */
    private var mEdgeRect: RectF
    private var mScreenHeight: Int
    private var shouldDrawAperture = false
    private var isMoved = false
    private var hasAnimaDone = false
    private var mCornerLeftTop: Bitmap? = null
    private var mCornerRightTop: Bitmap? = null
    private var mCornerRightBottom: Bitmap? = null
    private var mCornerLeftBottom: Bitmap? = null
    private var mCallback: OnCallback? = null
    private var onCornerListener: (() -> Unit)? = null
    var onRectChangedListener: OnRectChangedListener? = null

    //正在搜索
    private var mSearchingState = false
    /**
     * Stored by setZoomAnimDone.
     */
    private var mIsZoomAnimDone = false

    init {
        sAimRectF = RectF(0f, 0f, 1f, 1f)
        // A transparent colour with alpha 128 is 50% black for the dimmed border.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.TRANSPARENT
        paint.style = Paint.Style.FILL
        paint.alpha = 128
        mBorderAreaPaint = paint
        val cornerPaint = Paint()
        // Both corner and outline paints start fully transparent.
        cornerPaint.alpha = 0
        cornerPaint.isAntiAlias = true
        cornerPaint.colorFilter = PorterDuffColorFilter(
            ResourceUtils.getColor(R.color.crop_corner_clor),
            PorterDuff.Mode.SRC_IN
        )
        mCornerPaint = cornerPaint
        mScaleRadius =
            ResourceUtils.getDimen(R.dimen.choose_image_scale_radius).toFloat()
        val linePaint = Paint()
        linePaint.color = ResourceUtils.getColor(R.color.crop_line_clor)
        linePaint.style = Paint.Style.STROKE
        // Outline stroke is half a density-independent pixel wide.
        linePaint.strokeWidth = DensityUtils.dip2px(0.5f).toFloat()
        linePaint.alpha = 0
        mLinePaint = linePaint
        mScreenWidth =
            DensityUtils.getCurrentScreenWidth(resources.configuration.orientation)
        mScreenHeight =
            DensityUtils.getCurrentScreenHeight(resources.configuration.orientation)
        mMinBitmapRectHeight = DensityUtils.dip2px(60.0f)
        // The usable height drops by 42 dp when a navigation bar is present; for example, with a
        // 2400 px screen where 42 dp is 126 px, the maximum is 2274.
        mMaxBitmapRectHeight = mScreenHeight - (if (DensityUtils.isNavigationBar(mContext)) {
            DensityUtils.dip2px(42.0f)
        } else {
            0
        })
        mMaxBitmapRectHeightMdl = mMaxBitmapRectHeight
        mMaxBitmapRectWidth = mScreenWidth
        // Both rectangles start equal, spanning (0, 60 dp) to (screen width, max height), so no
        // crop is visible at first.
        mBitmapRect = RectF(
            mMinBitmapRectWidth.toFloat(),
            mMinBitmapRectHeight.toFloat(),
            mMaxBitmapRectWidth.toFloat(),
            mMaxBitmapRectHeight.toFloat()
        )
        mEdgeRect = RectF(
            mMinBitmapRectWidth.toFloat(),
            mMinBitmapRectHeight.toFloat(),
            mMaxBitmapRectWidth.toFloat(),
            mMaxBitmapRectHeight.toFloat()
        )
        // mOutPath outlines the bitmap bounds, mInnerPath is reused for the crop window on each
        // draw, and mMaskPath is scratch space for their difference.
        mOutPath = rect2Path(mBitmapRect)
        mInnerPath = rect2Path(mEdgeRect)
        mMaskPath = rect2Path(mBitmapRect)
        mIsDrawCorner = true

        // The corner vectors are rasterised on a background dispatcher so the constructor does not
        // block; onAttachedToWindow renders them again and hands them to the main thread.
        GlobalScope.launch(Dispatchers.Default) {
            mCornerLeftTop = getBitmapFromVectorDrawable(
                mContext,
                R.drawable.ic_crop_corner_left_top
            )
            mCornerRightTop = getBitmapFromVectorDrawable(
                mContext,
                R.drawable.ic_crop_corner_right_top
            )
            mCornerRightBottom = getBitmapFromVectorDrawable(
                mContext,
                R.drawable.ic_crop_corner_right_bottom
            )
            mCornerLeftBottom = getBitmapFromVectorDrawable(
                mContext,
                R.drawable.ic_crop_corner_left_bottom
            )
        }
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    /**
     * Null is ignored. The caller's RectF object itself is kept, not a copy, and the outer mask
     * path is rebuilt; no redraw is requested here.
     */
    fun setBitmapRect(bitmapRect: RectF?) {
        if (bitmapRect != null) {
            mBitmapRect = bitmapRect
            mInvalide = true
            mOutPath.set(rect2Path(bitmapRect))
        }
    }

    /**
     * Returns the live object, not a copy.
     */
    fun getBitmapRect(): RectF {
        return mBitmapRect
    }

    fun getEdgeRect(): RectF {
        return mEdgeRect
    }

    /**
     * Also seeds the Edge coordinates that onActionDown reads, so this must run before the user
     * drags. The passed RectF is later mutated in place by updateEdgeRect.
     */
    fun setEdgeRect(rect: RectF) {
        mEdgeRect = rect
        initCropEdgeWindow(rect)
    }

    /**
     * Clamps the argument in place to the min and max bounds and returns that same object; for
     * example, a top of 10 with a 180 px minimum becomes 180.
     */
    private fun compareRectRange(rectF: RectF): RectF {
        rectF.top = rectF.top.coerceAtLeast(mMinBitmapRectHeight.toFloat())
        rectF.bottom = rectF.bottom.coerceAtMost(mMaxBitmapRectHeight.toFloat())
        rectF.left = rectF.left.coerceAtLeast(mMinBitmapRectWidth.toFloat())
        rectF.right = rectF.right.coerceAtMost(mMaxBitmapRectWidth.toFloat())
        return rectF
    }

    /**
     * Maps a crop rectangle, given in the same view space as srcRect, into pixel coordinates of
     * bitmap. The scale is the smaller of the width and height ratios. Example: srcRect
     * (0,0,1080,2000), a 540x1000 bitmap and crop (100,200,500,600) give scale 0.5; the offsets
     * (100,200,500,600) are capped to srcRect's size and scaled to (50,100,250,300). If the crop
     * starts left of srcRect, the whole srcRect is used instead.
     */
    private fun convertSrcRectToDst(srcRect: RectF, rect: RectF, bitmap: Bitmap): Rect {
        val width = bitmap.width
        val height = bitmap.height
        val scale = ((width * 1.0f) / srcRect.width()).coerceAtMost((height * 1.0f) / srcRect.height())
        val dstRect = Rect()
        val cropRect =
            if (rect.left >= srcRect.left) rect else RectF(srcRect).also {
                Log.d(TAG, "convertSrcRectToDst.use src rect as crop rect")
            }
        dstRect.left = (cropRect.left - srcRect.left).toInt()
        dstRect.right = (dstRect.left + cropRect.width()).coerceAtMost(srcRect.width()).toInt()
        dstRect.top = (cropRect.top - srcRect.top).toInt()
        val bottom = (dstRect.top + cropRect.height()).coerceAtMost(srcRect.height()).toInt()
        dstRect.left = (dstRect.left * scale).toInt()
        dstRect.right = (dstRect.right * scale).toInt()
        dstRect.top = (dstRect.top * scale).toInt()
        dstRect.bottom = (bottom * scale).toInt()
        return dstRect
    }

    /**
     * Returns null for a null source, a crop with negative origin or no area, a bitmap with a zero
     * side, or any exception. Otherwise it scales a mutable copy down by a power of two and then
     * crops it; srcBmp itself is never recycled here.
     */
    fun cropBitmapByBitmap(
        srcBmp: Bitmap?,
        srcRectF: RectF,
        cropRectF: RectF,
        expectedWidth: Int
    ): Bitmap? {
        Log.d(TAG, "cropBitmapByBitmap rect:$cropRectF")
        var cropBmp: Bitmap? = null
        if (srcBmp == null) {
            Log.d(TAG, "cropBitmapByBitmap srcBmp null, return.")
            return cropBmp
        }
        if (isRectFInvalid(cropRectF)) {
            Log.d(TAG, "cropBitmapByBitmap rect invalid, return.")
            return cropBmp
        }
        try {
            val copy = srcBmp.copy(Bitmap.Config.ARGB_8888, true)
            val width = copy.width
            val height = copy.height
            val min = height.coerceAtMost(width)
            if (min <= 0) {
                return cropBmp
            }
            // Finds the largest power-of-two divisor that keeps the short side above
            // expectedWidth. Example: min 1080 and expectedWidth 300 give i = 1, 2, 4, stopping
            // because 1080 ≤ 1200; halving gives 2, so the short side becomes 540. If min is
            // already ≤ expectedWidth, i stays 1 and nothing is scaled.
            var i = 1
            while (min > expectedWidth * i) {
                i = i shl 1
            }
            if (i != 1) {
                i = i shr 1
            }
            val matrix = Matrix()
            val scale = 1.0f / i
            matrix.setScale(scale, scale)
            val createBitmap = Bitmap.createBitmap(copy, 0, 0, width, height, matrix, true)
            cropBmp = cropBitmapDirectly(createBitmap, convertSrcRectToDst(srcRectF, cropRectF, createBitmap))
            // The scaled bitmap and the copy are released only when the crop produced a separate
            // bitmap; otherwise the result shares the scaled bitmap.
            if (createBitmap != cropBmp) {
                createBitmap.recycle()
                copy.recycle()
                Log.d(
                    TAG,
                    "origin.resycled() copyBmp isRecycled? " + copy.isRecycled + ",origin.isRecycled? " + createBitmap.isRecycled + ",srcBmp.isRecycled? " + srcBmp.isRecycled
                )
            }
        } catch (e: Exception) {
            Log.d(TAG, "cropBitmapByBitmap ex:" + e.message)
        }
        return cropBmp
    }

    /**
     * Treats a rectangle as unusable if it has a negative origin, is wider or taller than the
     * bitmap, or has no area.
     */
    private fun isRectInvalid(rect: Rect, width: Int, height: Int): Boolean {
        return if (rect.left < 0 || rect.top < 0 || rect.width() > width || rect.height() > height || rect.left >= rect.right || rect.top >= rect.bottom) {
            true
        } else {
            false
        }
    }

    /**
     * Checks only for a negative origin and for no area; it applies no upper bound.
     */
    private fun isRectFInvalid(rect: RectF): Boolean {
        return if (rect.left < 0 || rect.top < 0 || rect.left >= rect.right || rect.top >= rect.bottom) {
            true
        } else {
            false
        }
    }

    /**
     * Returns null if the source is recycled or the rectangle fails isRectInvalid. An immutable
     * source is first copied to a mutable ARGB_8888 bitmap, then the region is cut out with
     * Bitmap.createBitmap.
     */
    private fun cropBitmapDirectly(srcBmp: Bitmap, rect: Rect): Bitmap? {
        val currentTimeMillis = System.currentTimeMillis()
        if (srcBmp.isRecycled) {
            Log.d(TAG, "cropBitmapDirectly srcBmp null or isrecycle.")
            return null
        }
        val width = srcBmp.width
        val height = srcBmp.height
        if (isRectInvalid(rect, width, height)) {
            Log.d(
                TAG,
                "cropBitmapDirectly rect invalid:$rect,width:$width,height:$height"
            )
            return null
        }
        val copy =
            if (srcBmp.isMutable) srcBmp else srcBmp.copy(Bitmap.Config.ARGB_8888, true)
        val createBitmap =
            Bitmap.createBitmap(copy, rect.left, rect.top, rect.width(), rect.height())
        Log.d(
            TAG,
            "cropBitmapDirectly time:" + (System.currentTimeMillis() - currentTimeMillis)
        )
        return createBitmap
    }

    /**
     * Resets both rectangles to the full bounds with the new top limit; it does not touch the
     * paths or the Edge coordinates.
     */
    private fun setMMinBitmapRectHeight(height: Int) {
        mMinBitmapRectHeight = height
        mBitmapRect = RectF(
            mMinBitmapRectWidth.toFloat(),
            mMinBitmapRectHeight.toFloat(),
            mMaxBitmapRectWidth.toFloat(),
            mMaxBitmapRectHeight.toFloat()
        )
        mEdgeRect = RectF(
            mMinBitmapRectWidth.toFloat(),
            mMinBitmapRectHeight.toFloat(),
            mMaxBitmapRectWidth.toFloat(),
            mMaxBitmapRectHeight.toFloat()
        )
    }

    /**
     * Writes the rectangle's sides into the Edge objects, which hold the coordinates used for hit
     * testing and dragging.
     */
    private fun initCropEdgeWindow(rectF: RectF) {
        Log.d(TAG, "initCropEdgeWindow edgeRect:$rectF")
        Edge.LEFT.initCoordinate(rectF.left)
        Edge.TOP.initCoordinate(rectF.top)
        Edge.RIGHT.initCoordinate(rectF.right)
        Edge.BOTTOM.initCoordinate(rectF.bottom)
    }

    /**
     * Renders a drawable into an ARGB_8888 bitmap at its intrinsic size, returning null when the
     * context or drawable is missing.
     */
    fun getBitmapFromVectorDrawable(context: Context?, drawableId: Int): Bitmap? {
        if (context == null) {
            return null
        }
        val drawable = ContextCompat.getDrawable(context, drawableId) ?: run {
            Log.i(TAG, "-getBitmapFromVectorDrawable null == drawable")
            return null
        }
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Renders fresh corner bitmaps off the main thread, then on the main thread keeps them only if
     * the view is still attached; otherwise it recycles them at once.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        GlobalScope.launch(Dispatchers.Default) {
            // 视图添加到窗口后执行的操作
            val leftTop = getBitmapFromVectorDrawable(
                mContext,
                R.drawable.ic_crop_corner_left_top
            )
            val rightTop = getBitmapFromVectorDrawable(
                mContext,
                R.drawable.ic_crop_corner_right_top
            )
            val rightBottom = getBitmapFromVectorDrawable(
                mContext,
                R.drawable.ic_crop_corner_right_bottom
            )
            val leftBottom = getBitmapFromVectorDrawable(
                mContext,
                R.drawable.ic_crop_corner_left_bottom
            )
            withContext(Dispatchers.Main) {
                if (isAttachedToWindow) {
                    mCornerLeftTop = leftTop
                    mCornerRightTop = rightTop
                    mCornerRightBottom = rightBottom
                    mCornerLeftBottom = leftBottom
                } else {
                    leftTop?.recycle()
                    rightTop?.recycle()
                    rightBottom?.recycle()
                    leftBottom?.recycle()
                }
            }
        }
    }

    /**
     * Recycles each corner bitmap that is not already recycled, then clears the fields so
     * drawCorners draws none until the next attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCornerLeftTop?.let {
            var tempCornerBitmap: Bitmap? = it
            if (it.isRecycled) {
                tempCornerBitmap = null
            }
            tempCornerBitmap?.recycle()
        }
        mCornerRightTop?.let {
            var tempCornerBitmap: Bitmap? = it
            if (it.isRecycled) {
                tempCornerBitmap = null
            }
            tempCornerBitmap?.recycle()
        }
        mCornerRightBottom?.let {
            var tempCornerBitmap: Bitmap? = it
            if (it.isRecycled) {
                tempCornerBitmap = null
            }
            tempCornerBitmap?.recycle()
        }
        mCornerLeftBottom?.let {
            var tempCornerBitmap: Bitmap? = it
            if (it.isRecycled) {
                tempCornerBitmap = null
            }
            tempCornerBitmap?.recycle()
        }
        mCornerLeftTop = null
        mCornerRightTop = null
        mCornerRightBottom = null
        mCornerLeftBottom = null
    }

    /**
     * Drawing order matters: night mode is set via reflection with the value 0, then the image,
     * then the dim mask over it, then the corners and outline on top.
     */
    override fun onDraw(canvas: Canvas) {
        setNightMode(canvas, 0)
        super.onDraw(canvas)
        drawBorderArea(canvas)
        Log.d(TAG, "onDraw")
        if (mIsDrawCorner) {
            drawCorners(canvas)
            drawLine(canvas)
        }
    }

    /**
     * The mask is the outer bitmap path minus the crop window, so only the area outside the window
     * is dimmed. updatePath reuses mInnerPath instead of allocating on every frame.
     */
    private fun drawBorderArea(canvas: Canvas) {
        mMaskPath.set(mOutPath)
        mMaskPath.op(updatePath(mEdgeRect, mInnerPath), Path.Op.DIFFERENCE)
        canvas.drawPath(mMaskPath, mBorderAreaPaint)
    }

    /**
     * Skips everything if any present corner bitmap is already recycled; missing ones are simply
     * not drawn.
     */
    private fun drawCorners(canvas: Canvas) {
        if ((mCornerLeftTop == null || !mCornerLeftTop!!.isRecycled)
            && (mCornerLeftBottom == null || !mCornerLeftBottom!!.isRecycled)
            && (mCornerRightTop == null || !mCornerRightTop!!.isRecycled)
            && (mCornerRightBottom == null || !mCornerRightBottom!!.isRecycled)
        ) {
            // The right and bottom corners are shifted inward by 16 dp so each bitmap sits inside
            // the window.
            val halfCornerWidth = DensityUtils.dip2px(16.0f)
            val cornerWidth = resources.getDimensionPixelOffset(R.dimen.crop_corner_size).toFloat()
            val rotateMatrix = Matrix()
            rotateMatrix.postRotate(90.0f)
            val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            Log.d(TAG, "cornerWidth = $cornerWidth mEdgeRect =$mEdgeRect")
            mCornerLeftTop?.let {
                canvas.drawBitmap(it, mEdgeRect.left, mEdgeRect.top, cornerPaint)
            }

            mCornerLeftBottom?.let {
                canvas.drawBitmap(
                    it, mEdgeRect.left,
                    mEdgeRect.bottom - halfCornerWidth, cornerPaint
                )
            }

            mCornerRightTop?.let {
                canvas.drawBitmap(
                    it, mEdgeRect.right - halfCornerWidth, mEdgeRect.top,
                    cornerPaint
                )
            }
            mCornerRightBottom?.let {
                canvas.drawBitmap(
                    it, mEdgeRect.right
                            - halfCornerWidth, mEdgeRect.bottom - halfCornerWidth, cornerPaint
                )
            }

            // After drawing, the window is compared with mBitmapRect. Any side differing fires
            // onCornerListener, and this happens on every redraw while the window is shrunk, not
            // only once.
            var rightMoved = false
            var leftTopBottomMoved = false
            if (mBitmapRect.left != mEdgeRect.left) {
                leftTopBottomMoved = true
            }
            if (mBitmapRect.top != mEdgeRect.top) {
                leftTopBottomMoved = true
            }
            if (mBitmapRect.bottom != mEdgeRect.bottom) {
                leftTopBottomMoved = true
            }
            if (mBitmapRect.right != mEdgeRect.right) {
                rightMoved = true
            }
            if (!leftTopBottomMoved && !rightMoved) {
                Log.d(TAG, "没有移动")
            } else {
                Log.d(TAG, "发生移动1")
                onCornerListener?.let {
                    it()
                    Log.d(TAG, "发生移动2")
                }
            }
        }
    }

    /**
     * Draws the four sides of the crop window with mLinePaint.
     */
    private fun drawLine(canvas: Canvas) {
        val left = mEdgeRect.left
        val top = mEdgeRect.top
        val right = mEdgeRect.right
        val bottom = mEdgeRect.bottom
        canvas.drawLine(left, top, right, top, mLinePaint)
        canvas.drawLine(left, top, left, bottom, mLinePaint)
        canvas.drawLine(left, bottom, right, bottom, mLinePaint)
        canvas.drawLine(right, top, right, bottom, mLinePaint)
    }

    /**
     * A disabled view or an active search rejects every event, so the parent receives them.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || mSearchingState) {
            Log.d(
                TAG,
                "onTouchEvent return event = " + event.action + ",isEnabled = " + this.isEnabled + ",mSearchingState = " + this.mSearchingState
            )
            return false
        } else {
            // Lifting any pointer ends the drag.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // mFirstDown is set even when no edge is grabbed, so later moves and the
                    // release are still consumed.
                    mFirstDown = true
                    onActionDown(event.x, event.y)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                    if (!mFirstDown) {
                        return false
                    }
                    mFirstDown = false
                    // Parent interception is blocked during moves and re-allowed on release, so a
                    // scrolling parent cannot steal an active drag.
                    parent.requestDisallowInterceptTouchEvent(false)
                    onActionUp()
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!mFirstDown) {
                        return false
                    }
                    onActionMove(event.x, event.y)
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                else -> return false
            }
            return true
        }
    }

    /**
     * Hit-tests the touch against the current Edge coordinates. A null selector means nothing was
     * grabbed, and later moves then do nothing.
     */
    private fun onActionDown(x: Float, y: Float) {
        val left = Edge.LEFT.getCoordinate()
        val top = Edge.TOP.getCoordinate()
        val right = Edge.RIGHT.getCoordinate()
        val bottom = Edge.BOTTOM.getCoordinate()
        Log.d(
            TAG, ("onActionDown x = " + x + ",y = " + y + ",mFirstDown = " + mFirstDown +
                    ", left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom)
        )
        mPressedCropWindowEdgeSelector = CatchEdgeUtils.getPressedHandle(
            x,
            y,
            left,
            top,
            right,
            bottom,
            mScaleRadius
        )
        if (mPressedCropWindowEdgeSelector != null) {
            CatchEdgeUtils.getOffset(
                mPressedCropWindowEdgeSelector!!,
                x,
                y,
                left,
                top,
                right,
                bottom,
                mTouchOffset
            )
            invalidate()
        }
    }

    /**
     * Passes the offset-adjusted point and mBitmapRect as bounds to the selector, which moves the
     * Edge coordinates, then mirrors them into mEdgeRect.
     */
    private fun onActionMove(x: Float, y: Float) {
        if (mPressedCropWindowEdgeSelector != null) {
            isMoved = true
            mPressedCropWindowEdgeSelector!!.updateCropWindow(
                x + mTouchOffset.x,
                y + mTouchOffset.y,
                mBitmapRect
            )
            updateEdgeRect()
            invalidate()
        }
    }

    /**
     * Stores the window relative to mBitmapRect. Example: bitmap (0,100,1000,1100) and window
     * (200,300,700,800) give offsets 200 and 200; right is (500+200)/1000 = 0.7 and bottom is
     * (500+200)/1000 = 0.7, so sAimRectF is (0.2,0.2,0.7,0.7). A window that starts outside the
     * bitmap gets offset 0, and an overshooting end falls back to 1.
     */
    private fun onActionUp() {
        Log.d(TAG, "onActionUp ,mFirstDown = $mFirstDown")
        if (mPressedCropWindowEdgeSelector != null) {
            mPressedCropWindowEdgeSelector = null
            updateEdgeRect()
            val edgeRect: RectF = mEdgeRect
            val bitmapRect: RectF = getBitmapRect()
            val bitmapLeft: Float = bitmapRect.left
            val edgeLeft: Float = edgeRect.left
            var offsetY: Float = 0f
            val offsetX = if (bitmapLeft < edgeLeft) edgeLeft - bitmapLeft else 0f
            val bitmapTop: Float = bitmapRect.top
            val edgeTop: Float = edgeRect.top
            if (bitmapTop < edgeTop) {
                offsetY = edgeTop - bitmapTop
            }
            sAimRectF = RectF(
                offsetX / bitmapRect.width(),
                offsetY / bitmapRect.height(),
                if (edgeRect.width() + offsetX <= bitmapRect.right) (edgeRect.width() + offsetX) / bitmapRect.width() else bitmapRect.width() / bitmapRect.width(),
                if (offsetY + edgeRect.height() <= bitmapRect.bottom) (offsetY + edgeRect.height()) / bitmapRect.height() else bitmapRect.height() / bitmapRect.height()
            )
            invalidate()
            if (onRectChangedListener != null) {
                onRectChangedListener!!.onRectChanged()
            }
        }
    }

    /**
     * Rebuilds the given path in place, exactly on the rectangle's sides without padding, and
     * returns that same path.
     */
    private fun updatePath(rectF: RectF, path: Path): Path {
        path.reset()
        path.moveTo(rectF.left, rectF.top)
        path.lineTo(rectF.right, rectF.top)
        path.lineTo(rectF.right, rectF.bottom)
        path.lineTo(rectF.left, rectF.bottom)
        path.lineTo(rectF.left, rectF.top)
        path.close()
        return path
    }

    /**
     * Allocates a new path enlarged by 0.1 px on every side, so the outer mask reaches just past
     * the bitmap bounds.
     */
    private fun rect2Path(rectF: RectF): Path {
        val path = Path()
        path.moveTo(rectF.left - 0.1f, rectF.top - 0.1f)
        path.lineTo(rectF.right + 0.1f, rectF.top - 0.1f)
        path.lineTo(rectF.right + 0.1f, rectF.bottom + 0.1f)
        path.lineTo(rectF.left - 0.1f, rectF.bottom + 0.1f)
        path.lineTo(rectF.left - 0.1f, rectF.top - 0.1f)
        path.close()
        return path
    }

    fun setHasAnimaDone(done: Boolean) {
        hasAnimaDone = done
    }

    fun getHasAnimaDone(): Boolean {
        return hasAnimaDone
    }

    fun setMoved(moved: Boolean) {
        isMoved = moved
    }

    fun isMoved(): Boolean {
        return isMoved
    }

    fun setOnCornerListener(listener: () -> Unit) {
        onCornerListener = listener
    }

    /**
     * While true, onTouchEvent rejects all touches.
     */
    fun setSearchingState(mSearchingState: Boolean) {
        this.mSearchingState = mSearchingState
    }

    fun setZoomAnimDone(mIsZoomAnimDone: Boolean) {
        this.mIsZoomAnimDone = mIsZoomAnimDone
    }

    /**
     * Re-seeds the Edge coordinates from the current crop window.
     */
    private fun resetCropEdge() {
        initCropEdgeWindow(mEdgeRect)
    }

    /**
     * 将裁剪范围映射到原始尺寸
     *
     * @param mdlRect 在mdl模型下的裁剪表示
     * @param bmpRect 裁剪范围的bitmap尺寸
     * @param fullScreenRect 截屏
     * @return 原始的裁剪尺寸
     */
    private fun setCropRect2OriginalRect(mdlRect: RectF?, bmpRect: RectF?, fullScreenRect: RectF?): RectF? {
        // On any null input or a zero-sized screen rect, the model rect is returned unchanged.
        if (mdlRect == null || bmpRect == null || fullScreenRect == null) {
            Log.i(TAG, "-mdlRect == null || bmpRect == null || fullScreenRect == null ")
            return mdlRect
        }
        if (fullScreenRect.width() == 0f || fullScreenRect.height() == 0f) {
            Log.i(TAG, "-fullScreenRect.width() == 0 || fullScreenRect.height() == 0")
            return mdlRect
        }
        // Scales the fractional model rect by the bitmap size, then shifts it by the bitmap origin
        // minus the screen origin. Example: fractions (0.2,0.2,0.7,0.7), bitmap (0,100,1000,1100)
        // and screen origin (0,0) give (200,300,700,800).
        val left = (bmpRect.left + mdlRect.left * bmpRect.width() - fullScreenRect.left)
        val top = (bmpRect.top + mdlRect.top * bmpRect.height() - fullScreenRect.top)
        val width = left + (mdlRect.width() * bmpRect.width())
        val height = top + (mdlRect.height() * bmpRect.height())
        return RectF(left, top, width, height)
    }

    /**
     * Copies the Edge coordinates into mEdgeRect in place, which also changes the RectF the caller
     * passed to setEdgeRect.
     */
    private fun updateEdgeRect() {
        Log.d(TAG, "updateEdgeRect: ")
        mEdgeRect.let {
            it.left = Edge.LEFT.getCoordinate()
            it.top = Edge.TOP.getCoordinate()
            it.right = Edge.RIGHT.getCoordinate()
            it.bottom = Edge.BOTTOM.getCoordinate()
        }
    }

    /**
     * Calls a hidden canvas method by reflection; if the class or method is absent, the exception
     * is swallowed and drawing carries on unchanged.
     */
    fun setNightMode(canvas: Canvas?, mode: Int) {
        try {
            val method = Class.forName("android.graphics.BaseCanvas").getMethod(
                "setNightMode", Int::class.javaPrimitiveType
            )
            if (canvas != null && method != null) {
                method.invoke(canvas, mode)
            }
        } catch (ignored: Exception) {
        }
    }

    interface OnCallback {
        fun chooseZoomAnimationEnd()
    }

    /**
     * Invoked from onActionUp after sAimRectF has been recomputed.
     */
    interface OnRectChangedListener {
        fun onRectChanged()
    }

    companion object {
        private const val TAG = "CropView"
    }
}
