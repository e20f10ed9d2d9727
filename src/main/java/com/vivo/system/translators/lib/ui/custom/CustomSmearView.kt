/*
 * Shows a bitmap under a dimming overlay that one finger wipes away, and lets two fingers zoom and
 * pan it. setImageBitmap creates an overlay bitmap the size of the source and fills it with a
 * night- or day-mode color. Drags passed to handleTouch become quadratic paths in source-bitmap
 * pixels, drawn onto that overlay with a zero-alpha DST_IN paint that erases it, and each finished
 * path is recorded with the scale it was drawn at. onDraw paints the source and then the overlay
 * through one transform: a center fit of the drawable followed by transformMatrix, which pinches
 * rewrite and clamp() animates back into bounds. undo and clear rebuild the overlay from the
 * recorded strokes, getBitmap cuts the stroked region out of the source, and the listener hears
 * the stroke count after each change.
 */
package com.vivo.system.translators.lib.ui.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.language.LanguagePrefs
import app.translator.util.LogUtils2
import app.translator.util.NightUtils
import app.translator.util.ScreenUtils2
import com.vivo.translator.ui.custom.ShapeResource
import paint.SmearPaint
import app.translator.util.WindowUtil
import com.vivo.system.translators.R
import java.util.LinkedList
import java.util.Queue
import kotlin.math.max
import kotlin.math.sqrt

class CustomSmearView : AppCompatImageView {
    private lateinit var clipRect: Rect
    /**
     * Receives stroke counts. Once a bitmap is loaded, the count notifications dereference it with
     * !!, so it must be set before strokes start changing.
     */
    internal var callback: OnCountChangeListener? = null
    /**
     * Raw coordinates of the latest event seen by handleTouch; 40 and 50 hold only until the first
     * event.
     */
    var touchX = 40f
    var touchY = 50f
    /**
     * Previous stroke point in source-bitmap pixels; it becomes the control point of the next
     * quadratic segment.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Current move point, first in view pixels and then rewritten in place to source-bitmap
     * pixels.
     */
    private var pointX = 0f
    private var pointY = 0f
    /**
     * Its size fixes the size of strokeBitmap and maskBitmap, so one stroke path lines up on all
     * three.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * The overlay that strokes erase; onDraw paints it over the source with the same matrix.
     */
    private var strokeBitmap: Bitmap? = null
    /**
     * Scratch target for getBitmap, overwritten on each call.
     */
    private var maskBitmap: Bitmap? = null
    /**
     * Replaced by setPaintWidth; recorded strokes keep a reference to the paint they were drawn
     * with.
     */
    private lateinit var strokePaint: SmearPaint
    private lateinit var paint: Paint
    private lateinit var currentPath: Path
    private lateinit var initialImageMatrix: Matrix
    /**
     * Holds pixels once init has run, because setPaintWidth converts the dp value.
     */
    private var penWidth = 48

    /**
     * Offset last applied by scaleAround, from the focus point to the current finger midpoint.
     */
    internal var translateX = 0f
    internal var translateY = 0f

    /**
     * Finished strokes in drawing order, replayed by redrawStrokes and getBitmap; null until
     * setImageBitmap.
     */
    private var strokes: ArrayList<ShapeResource>? = null
    /**
     * Receives strokes removed by undo; clear empties it.
     */
    private var undoStrokes: ArrayList<ShapeResource>? = null

    /**
     * Set to 3 on any move and back to 0 on release, so ACTION_POINTER_DOWN can tell a stroke that
     * has moved from a bare touch.
     */
    private var drawMode= 0
    private var drawCanvas: Canvas? = null
    private lateinit var drawFilter: PaintFlagsDrawFilter

    /**
     * Transform scale divided by the finger distance at pinch start; multiplying it by the current
     * distance gives the new scale.
     */
    private var scaleBase = 0f

    private val unitRect = RectF(0f, 0f, 1f, 1f)

    /**
     * Correction factor from the last clamp; 1 means the scale was already inside its limits.
     */
    internal var scale = 1f


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * Brings the transform back inside its limits after a pinch, animated over 200 ms. The total
     * scale, fit times transformMatrix, is capped at getMaxScale(), and the transformMatrix scale
     * may not fall below 0.5. The corrected matrix is then shifted so the mapped view rectangle is
     * centered, or has no gap at an edge.
     */
    private fun clamp() {
        if (!isReady()) return

        val tempMatrix = buildTransform(TransformHelper.obtainMatrix())
        // Includes the fit-to-view scale, so the cap of 3 applies to drawable pixels per view
        // pixel.
        val LocalScale = TransformHelper.getScale(tempMatrix)[0]

        // Pinch scale alone; the 0.5 floor refers to this value.
        val Scale = TransformHelper.getScale(transformMatrix)[0]
        val Width = width.toFloat()
        val Height = height.toFloat()
        val dx : Float
        val dy : Float
        val maxScale = getMaxScale()
        scale = 1f
        // Example: total 3.6 gives scale = 3 / 3.6 ≈ 0.833, and the transform shrinks about the
        // last touch center.
        if (LocalScale > maxScale) {
            scale = maxScale / LocalScale
        }
        // Example: a transform scale of 0.4 gives scale = 0.5 / 0.4 = 1.25, raising the product to
        // 0.5. This check runs after the cap, so the floor wins if both apply.
        if (scale * Scale < 0.5f) {
            scale = 0.5f / Scale
        }
        var changed = false
        // Any correction factor other than exactly 1 counts as a change, so the animation below
        // runs even when dx and dy are both zero.
        if (scale != 1f) {
            changed = true
        }
        LogUtils2.debug(TAG, "scaleEnd  scalePost $scale == ${this.centerPoint.x}==${this.centerPoint.y}")
        val postTempMatrix = TransformHelper.copyMatrix(transformMatrix)
        postTempMatrix.postScale(scale, scale, centerPoint.x, centerPoint.y)

        // The view bounds, not the drawable bounds, are mapped through the corrected transform.
        // Example: a 1080-wide view mapped to left 100 and right 1300 is wider than the view with
        // a gap on the left, so dx = -100.
        val Rect = TransformHelper.obtainRect(0f, 0f, width.toFloat(), height.toFloat())
        postTempMatrix.mapRect(Rect)
        if (Rect.width() < Width) {
            dx = (Width / 2) - ((Rect.right + Rect.left) / 2.0f)
        } else if (Rect.left > 0.0f) {
            dx = 0f - Rect.left
        } else if (Rect.right < Width) {
            dx = Width - Rect.right
        } else {
            dx = 0.0f
        }
        if (Rect.height() < Height) {
            dy = Height / 2 - ((Rect.bottom + Rect.top) / 2.0f)
        } else if (Rect.top > 0.0f) {
            dy = 0f - Rect.top
        } else if (Rect.bottom < Height) {
            dy = Height - Rect.bottom
        } else {
            dy = 0.0f
        }
        // With no scale change and no shift, no animation is started and transformMatrix stays as
        // the pinch left it.
        if (dx != 0f || dy != 0f || changed) {
            val postTempMatrix = TransformHelper.copyMatrix(transformMatrix)
            postTempMatrix.postScale(scale, scale, centerPoint.x, centerPoint.y)
            postTempMatrix.postTranslate(dx, dy)
            // outerMatrix keeps the target of the last settle. A stroke cut short by a pinch takes
            // its mScale from the combined transform, as in ACTION_UP.
            outerMatrix = TransformHelper.copyMatrix(postTempMatrix)

            animator?.cancel()
            // The animator copies both matrices into arrays when it is built, so postTempMatrix
            // can go back to the pool right after start.
            animator = MatrixAnimator(transformMatrix, postTempMatrix,200).apply { start() }
            TransformHelper.recycleMatrix(postTempMatrix)
        }
        TransformHelper.recycleRect(Rect)
        TransformHelper.recycleMatrix(postTempMatrix)
        TransformHelper.recycleMatrix(tempMatrix)
    }

    private fun getMaxScale() = 3.0f

    private val centerPoint = PointF()
    private val focusPoint = PointF()
    private val transformMatrix = Matrix()

    /**
     * Overwrites and returns the given matrix. The fit is applied first, so transformMatrix works
     * in view pixels on top of the centered image.
     */
    private fun buildTransform(tempMatrix: Matrix): Matrix {
        fitMatrixToView(tempMatrix)
        tempMatrix.postConcat(transformMatrix)
        return tempMatrix
    }

    /**
     * Stops a running settle animation and drops the reference, so touch handling no longer sees
     * it as running.
     */
    private fun cancelAnimator() {
        animator?.let {
            it.cancel()
            animator = null
        }
    }


    /**
     * Anchors a pinch on two pointers. It records scaleBase and stores in focusPoint the finger
     * midpoint mapped back through the inverse of transformMatrix, so that content point can be
     * kept under the fingers while they move.
     */
    private fun updatePreviewCenter(x1: Float, y1: Float, x2: Float, y2: Float) {
        LogUtils2.debug(
            TAG,
            "preview x1 \${x1}, y1 \${y1} , x2 \$x2 , y2 \$y2  , mScaleBase\$mScaleBase  , MatrixScale \${MathUtils.getMatrixScale(mOuterMatrix)[0]} , distance\${MathUtils.getDistance(x1, y1, x2, y2)}"
        )
        // Pointer coordinates are multiplied by the view-to-screen ratio; for a view as wide and
        // tall as the screen the factor is 1.
        val settx1 = x1 * (width  / ScreenUtils2.getScreenWidth().toFloat())
        val setty1 = y1 * (height / ScreenUtils2.getScreenHeight().toFloat())
        val settx2 = x2 * (width  / ScreenUtils2.getScreenWidth().toFloat())
        val setty2 = y2 * (height / ScreenUtils2.getScreenHeight().toFloat())
        // Example: transform scale 1.2 with fingers 240 px apart gives scaleBase 0.005; spreading
        // to 360 px then yields scale 1.8 in scaleAround.
        scaleBase = TransformHelper.getScale(transformMatrix)[0] /TransformHelper.distance(settx1, setty1, settx2, setty2)
        val lineCenter = TransformHelper.midpoint(settx1, setty1, settx2, setty2)
        val point = TransformHelper.mapToMatrixSpace(lineCenter, transformMatrix)
        LogUtils2.debug(TAG, "x1 \${x1}, y1 \${y1} , x2 \$x2 , y2 \$y2  ,center  \${center[0]} , \${center[1]}  mScaleBase\$mScaleBase  , MatrixScale \${MathUtils.getMatrixScale(mOuterMatrix)[0]} , distance\${MathUtils.getDistance(x1, y1, x2, y2)}")
        LogUtils2.debug(TAG, "width\$width , height\$height")
        focusPoint.set(point[0], point[1])
    }


    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var cachedBitmap: Bitmap? = null

    /**
     * Replaces transformMatrix outright, starting from identity. It scales by baseScale ×
     * currentScale about focusPoint, which leaves that point fixed, then translates it onto
     * targetScreenPoint.
     */
    private fun scaleAround(
        focusPoint: PointF, baseScale: Float, currentScale: Float, targetScreenPoint: PointF
    ) {
        if (!isReady()) return

        // 计算缩放比例（带限制）
        val scale = baseScale * currentScale
        // Only the 0.5 floor applies while fingers are down; the upper cap is applied by clamp on
        // release.
        val clampedScale = max(0.5f, scale)
        LogUtils2.debug(TAG, "scale$clampedScale")

        val spMatrix  = TransformHelper.obtainMatrix()
        spMatrix.postScale(clampedScale, clampedScale, focusPoint.x, focusPoint.y)

        spMatrix.postTranslate(targetScreenPoint.x - focusPoint.x, targetScreenPoint.y - focusPoint.y)
        translateX = targetScreenPoint.x -  focusPoint.x
        translateY = targetScreenPoint.y - focusPoint.y

        transformMatrix.set(spMatrix )
        TransformHelper.recycleMatrix(spMatrix)

        invalidate()
    }

    private var layerIndex = 0

    /**
     * Moves transformMatrix from one matrix to another by interpolating each of the nine entries
     * linearly against the animated fraction from 0 to 1.
     */
    private inner class MatrixAnimator(
        startMatrix: Matrix, endMatrix: Matrix, duration: Long
    ) : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {
        private val startValues = FloatArray(9)
        private val endValues = FloatArray(9)
        private val currentValues = FloatArray(9)

        init {
            setFloatValues(0f, 1f)
            setDuration(duration)
            addUpdateListener(this@MatrixAnimator)
            startMatrix.getValues(startValues)
            endMatrix.getValues(endValues)
        }
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val fraction = animation.animatedValue as Float

            (0..8).forEach {
                // Example: a scale entry going from 2 to 1.5 reads 1.75 at fraction 0.5.
                currentValues[it] = startValues[it] + (endValues[it] - startValues[it]) * fraction
            }

            matrixOf(this@CustomSmearView).setValues(currentValues)
            invalidate()
        }
    }

    /**
     * Matrix work needs a drawable with positive intrinsic size and a laid-out view; every
     * transform step returns early or skips fitting without it.
     */
    private fun isReady(): Boolean {
        return (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0
                && width > 0 && height > 0)
    }


    /**
     * Reuses the given matrix after a reset, or creates one for null. When ready, it scales the
     * drawable uniformly to fit and centers it. Example: a 2000×1000 drawable in a 1000×1000 view
     * gives scale 0.5 and a vertical offset of 250.
     */
    private fun fitMatrixToView(matrix: Matrix?): Matrix {
        val fitMatrix = matrix?.apply { reset() } ?: Matrix()

        if (isReady()) {
            val tempSrc = TransformHelper.obtainRect(
                0f, 0f,
                drawable.intrinsicWidth.toFloat(),
                drawable.intrinsicHeight.toFloat()
            )
            val tempDst = TransformHelper.obtainRect(
                0f, 0f,
                width.toFloat(),
                height.toFloat()
            )

            LogUtils2.info("CustomSmearView", "tempSrc:$tempSrc,tempDst:$tempDst")
            fitMatrix.setRectToRect(
                tempSrc, tempDst,
                Matrix.ScaleToFit.CENTER
            )

            TransformHelper.recycleRect(tempDst)
            TransformHelper.recycleRect(tempSrc)
        }
        return fitMatrix
    }

    /**
     * paint has to exist before setPaintWidth runs, because setPaintWidth writes its stroke width.
     * MATRIX scale type keeps the base class from applying its own scaling.
     */
    private fun init() {
        penWidth = LanguagePrefs.getDefaultPreference(context, "PAINT_WIDTH_NEW", 48) as Int
        initialImageMatrix = Matrix()
        initialImageMatrix.set(imageMatrix)


        paint = Paint()
        clipRect = Rect()
        drawFilter = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
        setPaintWidth(penWidth)
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.pathEffect = CornerPathEffect(25f)
        paint.strokeWidth = penWidth.toFloat()
        super.setScaleType(ImageView.ScaleType.MATRIX)
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the source that holds source pixels only under
     * the recorded strokes and is transparent elsewhere. When strokeBitmap or maskBitmap is null
     * or recycled, it returns the current maskBitmap instead.
     */
    fun getBitmap(): Bitmap? {
        if (strokeBitmap == null || strokeBitmap!!.isRecycled) {
            LogUtils2.errorMessage(TAG, "mDrawBitmap is null or recycled")
            return maskBitmap
        }

        // The copy only provides a mutable target of the right size; its pixels are erased before
        // use.
        val drawingBitmapCopy =
            strokeBitmap!!.copy(Bitmap.Config.ARGB_8888, true)

        if (maskBitmap == null || maskBitmap!!.isRecycled) {
            LogUtils2.errorMessage(TAG, "drawBitmap is null or recycled")
            return maskBitmap
        }

        val overlayingBitmap = maskBitmap
        overlayingBitmap?.eraseColor(Color.TRANSPARENT) // 透明背景

        val maskCanvas = Canvas(overlayingBitmap!!)
        for (strokeResource in strokes!!) {
            // Each stroke is redrawn at its paint's baseWidth divided by the scale it was recorded
            // at. Example: 96 / 2 gives 48 bitmap pixels.
            paint.strokeWidth = strokeResource.mPaint?.baseWidth?.div(strokeResource.mScale)!!
            maskCanvas.drawPath(strokeResource.mCurvePath, paint)
        }
        paint.strokeWidth = penWidth.toFloat()
        drawingBitmapCopy.eraseColor(Color.TRANSPARENT)

        val finalCanvas = Canvas(drawingBitmapCopy)

        finalCanvas.drawBitmap(sourceBitmap!!, 0f, 0f, paint)  // 绘制原图

        // 使用混合模式绘制遮罩层
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        finalCanvas.drawBitmap(overlayingBitmap, 0f, 0f, paint)
        paint.xfermode = null  // 重置混合模式

        return drawingBitmapCopy
    }

    /**
     * Refills the overlay and drops every stroke, the undone ones included; the listener then
     * receives 0. Without a bitmap it only invalidates and notifies.
     */
    fun clear() {
        if (strokeBitmap != null) {
            strokeBitmap!!.eraseColor(Color.TRANSPARENT)
            drawCanvas = Canvas(strokeBitmap!!)
            if (NightUtils.isNightMode()) {
                drawCanvas!!.drawColor(
                    ContextCompat.getColor(
                        context, R.color.color_66999999
                    )
                )
            } else {
                drawCanvas!!.drawColor(
                    ContextCompat.getColor(
                        context, R.color.black_overlay
                    )
                )
            }
            strokes!!.clear()
            undoStrokes!!.clear()
        }
        invalidate()
        notifyCountChanged()
    }

    /**
     * Reports the recorded stroke count; it does nothing before setImageBitmap has created the
     * list.
     */
    private fun notifyCountChanged() {
        if (strokes == null) {
            return
        }
        callback!!.onCountChanged(strokes!!.size)
    }

    /**
     * Sends -1 during an unfinished stroke, which is not yet part of the count.
     */
    private fun notifyCountReset() {
        if (strokes == null) {
            return
        }

        callback!!.onCountChanged(-1)
    }

    /**
     * Rebuilds the overlay from scratch: eraseColor replaces every pixel, which wipes all earlier
     * erasing, and then each remaining stroke is replayed in order at its recorded width.
     */
    private fun redrawStrokes() {
        if (strokeBitmap != null && !strokeBitmap!!.isRecycled) {
            if (NightUtils.isNightMode()) {
                strokeBitmap!!.eraseColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_66999999
                    )
                )
            } else {
                strokeBitmap!!.eraseColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black_overlay
                    )
                )
            }
            invalidate()
            val strokeIterator: Iterator<ShapeResource> =
                strokes!!.iterator()

            while (strokeIterator.hasNext()) {
                val strokeResource = strokeIterator.next()
                // All strokes drawn with one paint share that object, so the width has to be set
                // again before each draw.
                strokeResource.mPaint?.strokeWidth = strokeResource.mPaint?.baseWidth?.div(strokeResource.mScale)!!
                drawCanvas?.drawPath(strokeResource.mCurvePath, strokeResource.mPaint)
            }
            notifyCountChanged()
        } else {
            LogUtils2.errorMessage(TAG, "mDrawBitmap is null or recycled")
        }
    }

    /**
     * Every new image starts a fresh session, with new overlay and mask bitmaps and empty stroke
     * and undo lists. The overlay is filled before the base class receives the bitmap.
     */
    override fun setImageBitmap(bitmap: Bitmap) {
        sourceBitmap = bitmap
        LogUtils2.debug(
            TAG,
            "=========================== setImageBitmap=" + bitmap.width + "===" + bitmap.height
        )
        strokeBitmap = Bitmap.createBitmap(bitmap.width,  bitmap.height, Bitmap.Config.ARGB_4444)
        maskBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_4444)

        strokes = ArrayList()
        undoStrokes = ArrayList()
        drawCanvas = Canvas()
        drawCanvas?.drawFilter = drawFilter
        NightUtils.forbidNightModeOnCanvas(drawCanvas, 0)
        drawCanvas?.setBitmap(strokeBitmap)


        if (NightUtils.isNightMode()) {
            drawCanvas?.drawColor(ContextCompat.getColor(context, R.color.color_66999999))
        } else {
            drawCanvas?.drawColor(ContextCompat.getColor(context, R.color.black_overlay))
        }
        currentPath = Path()

        super.setImageBitmap(bitmap)
    }


    /**
     * 0 means idle, 1 one-finger drawing, 2 pinching.
     */
    var touchState = 0
    private var animator: MatrixAnimator? = null

    internal var startPoint = PointF()
    internal var outerMatrix: Matrix = TransformHelper.obtainMatrix()


    /**
     * Without a source bitmap the base class draws normally. Otherwise the source and the overlay
     * go through the same fit-plus-transform matrix, so erased areas line up with the image.
     */
    override fun onDraw(canvas: Canvas) {
        if (sourceBitmap == null) {
            super.onDraw(canvas)
            return
        }
        canvas.drawFilter = drawFilter
        if (isReady()) {
            val matrix = buildTransform(TransformHelper.obtainMatrix())
            LogUtils2.debug(TAG, "=========================== onDraw=====$matrix")
            if (!sourceBitmap!!.isRecycled) {
                canvas.drawBitmap(sourceBitmap!!, matrix, paint)
                paint.xfermode = null
                if (strokeBitmap == null || strokeBitmap!!.isRecycled) {
                    LogUtils2.errorMessage(TAG, "mDrawBitmap is null or recycled")
                    return
                }
                canvas.drawBitmap(strokeBitmap!!, matrix, paint)
            } else {
                LogUtils2.errorMessage(TAG, "bitmap is null or recycled")
            }
        }
    }

    /**
     * Turns touch events into strokes and pinch zooming and always consumes the event. Strokes are
     * built in source-bitmap pixels, so they stay in place at any zoom.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        touchX = event.x
        touchY = event.y
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x - left
                lastY = event.y - top
                val transform = buildTransform(TransformHelper.obtainMatrix())
                val tx = TransformHelper.getTranslation(transform)[0]
                val ty = TransformHelper.getTranslation(transform)[1]
                val sx = TransformHelper.getScale(transform)[0]
                val points = floatArrayOf(lastX, lastY)
                // Converts to bitmap pixels with the x scale on both axes. Example: scale 2 and
                // translation (100, 50) map view point (300, 250) to (100, 100).
                lastX = (points[0] - tx) /sx
                lastY=  (points[1] - ty) /sx
                currentPath = Path()
                currentPath.moveTo(lastX, lastY)
                startPoint.set(x, y)
                // A touch that lands during a settle animation does not enter drawing state, so
                // its moves are ignored until release.
                if ((animator == null || !animator!!.isRunning) ) {
                    cancelAnimator()
                    touchState = 1
                    centerPoint.set(event.x, event.y)
                }

            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                val currentMatrix = TransformHelper.getScale(buildTransform(TransformHelper.obtainMatrix()))[0]
                // A second finger ends a stroke that has already moved; the partial path is
                // recorded before the pinch starts.
                if (drawMode == 3 && touchState == 1) {
                    val strokeResource = ShapeResource()
                    strokeResource.mCurvePath= currentPath
                    strokeResource.mPaint = strokePaint
                    strokeResource.mScale = currentMatrix
                    if (strokes != null) {
                        (strokes as ArrayList<ShapeResource>).add(strokeResource)
                    }
                }
                cancelAnimator()
                touchState = 2
                updatePreviewCenter(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
            }

            MotionEvent.ACTION_UP -> {
                val transform = buildTransform(TransformHelper.obtainMatrix())
                val sx = TransformHelper.getScale(transform)[0]
                // Releasing after a pinch settles the transform, while releasing after drawing
                // commits the stroke.
                if (touchState== 2) {
                    clamp()
                } else if (touchState == 1) {
                    // The degenerate segment makes a simple tap leave a round dot.
                    currentPath.moveTo(lastX, lastY)
                    currentPath.lineTo(lastX, lastY)
                    if (sx != 1f) {
                        // Dividing by the view scale keeps the on-screen width equal to penWidth.
                        // Example: 96 px at scale 2 becomes 48 bitmap px.
                        strokePaint.strokeWidth = (penWidth / sx)
                    } else {
                        strokePaint.strokeWidth = penWidth.toFloat()
                    }
                    drawCanvas?.drawPath(currentPath , strokePaint)

                    val strokeResource = ShapeResource()
                    strokeResource.mCurvePath = currentPath
                    strokeResource.mPaint = strokePaint
                    strokeResource.mScale = sx
                    strokes?.add(strokeResource)
                    invalidate()
                }
                // Restored so the next stroke or recorded width calculation starts from the base
                // value.
                strokePaint.strokeWidth = penWidth.toFloat()
                notifyCountChanged()
                touchState = 0
                drawMode = 0
            }

            MotionEvent.ACTION_MOVE -> {
                pointX = event.x - left
                pointY = event.y - top
                drawMode = 3

                if ((animator == null || !animator!!.isRunning)) {
                    if(touchState == 1) {
                        val matrix = buildTransform(TransformHelper.obtainMatrix())
                        val sx = TransformHelper.getScale(matrix)[0]
                        val tx = TransformHelper.getTranslation(matrix)[0]
                        val ty = TransformHelper.getTranslation(matrix)[1]

                        val points = floatArrayOf(pointX, pointY)
                        pointX = (points[0] - tx) /sx
                        pointY =  (points[1] - ty) /sx

                        // The last point is used as the control point and the midpoint as the end,
                        // which gives a smooth curve through the samples.
                        currentPath.quadTo(
                            lastX, lastY,
                            (pointX + lastX) / 2,
                            (pointY + lastY) / 2
                        )
                        if (sx != 1f) {
                            strokePaint.strokeWidth = penWidth / sx
                        } else {
                            strokePaint.strokeWidth = penWidth.toFloat()
                        }
                        // The whole path is redrawn on each move; erasing an area that is already
                        // cleared leaves it cleared.
                        drawCanvas?.drawPath(currentPath, strokePaint)
                        invalidate()
                        notifyCountReset()
                        lastX = pointX
                        lastY = pointY

                    }else if (touchState == 2) {
                        // Once a pinch drops to one finger, moves do nothing until release.
                        if ( event.pointerCount > 1) {
                            // 获取当前双指位置（屏幕坐标转视图坐标）
                            val settx1 = event.getX(0) * (width  / ScreenUtils2.getScreenWidth().toFloat())
                            val setty1 = event.getY(0) * (height  / ScreenUtils2.getScreenHeight().toFloat())
                            val settx2 = event.getX(1) * (width  / ScreenUtils2.getScreenWidth().toFloat())
                            val setty2 = event.getY(1) * (height  / ScreenUtils2.getScreenHeight().toFloat())
                            // 计算缩放比例和中心点
                            val currentScale = TransformHelper.distance(settx1, setty1, settx2, setty2)
                            val lineCenter = TransformHelper.midpoint(settx1, setty1, settx2, setty2)
                            LogUtils2.debug(TAG, "move x1 \${event.getX(0)}, y1 \${event.getY(0)} , x2 \${event.getX(1)} , y2 \${event.getY(1)}  ,lineCenter  \${lineCenter[0]} , \${lineCenter[1]}  distance \$distance")
                            centerPoint.set(lineCenter[0], lineCenter[1] )
                            scaleAround(focusPoint, scaleBase, currentScale, centerPoint)
                        }
                    }
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // When pointer 0 or 1 lifts while a third finger is down, the pinch is re-anchored
                // on the two that remain, so the zoom does not jump.
                if (touchState == 2 && event.pointerCount > 2) {
                    val pointerIndex = event.action shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    if (pointerIndex == 0) {
                        updatePreviewCenter(
                            event.getX(1), event.getY(1),
                            event.getX(2), event.getY(2)
                        )
                    } else if (pointerIndex == 1) {
                        updatePreviewCenter(
                            event.getX(0), event.getY(0),
                            event.getX(2), event.getY(2)
                        )
                    }
                }
            }

        }

        return true
    }

    /**
     * Moves the newest stroke to undoStrokes and rebuilds the overlay. strokes is created by
     * setImageBitmap, so a bitmap must be set first.
     */
    fun undo() {

        if (strokes!!.size == 0) {
            LogUtils2.debug(
                TAG,
                "=========================== 对不起，不能撤回="
            )
            return
        }
        val lastStroke = strokes!![strokes!!.size - 1]

        undoStrokes!!.add(lastStroke)
        strokes!!.removeAt(strokes!!.size - 1)
        redrawStrokes()
    }


    /**
     * Builds a new paint on each call, so strokes already recorded keep their own baseWidth. Alpha
     * 0 with DST_IN clears the overlay wherever it draws, and the paintWidth argument is taken as
     * dp.
     */
    fun setPaintWidth(paintWidth: Int) {
        penWidth = WindowUtil.dpToPx(paintWidth.toFloat()).toInt()
        strokePaint = SmearPaint()
        strokePaint.alpha = 0
        strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        strokePaint.isAntiAlias = true
        strokePaint.isFilterBitmap = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.pathEffect = CornerPathEffect(25f)
        strokePaint.strokeWidth = penWidth.toFloat()
        strokePaint.baseWidth = penWidth
        paint.strokeWidth = penWidth.toFloat()

    }

    fun setCallBackListener(listener: OnCountChangeListener?) {
        callback = listener
    }

    /**
     * Receives the stroke count, or -1 while a stroke is being drawn.
     */
    interface OnCountChangeListener {
        fun onCountChanged(count: Int)
    }

    /**
     * Keeps at most maxSize spare objects in a FIFO queue; recycling beyond that discards the
     * object. An object must not be used after it has been recycled.
     */
    private abstract class ObjectPool(private val maxSize: Int) {
        private val pool: Queue<Any> = LinkedList()

        fun recycle(obj: Any?) {
            if (obj != null && pool.size < maxSize) {
                pool.offer(obj)
            }
        }

        /**
         * An empty pool creates a new object; a reused object is reset first.
         */
        fun obtain(): Any {
            if (pool.size == 0) {
                return createObject()
            }
            return resetObject(pool.poll())
        }

        abstract fun resetObject(obj: Any?): Any

        abstract fun createObject(): Any
    }

    /**
     * Pooled temporaries and matrix math for the view; each pool holds at most 16 spares.
     */
    private object TransformHelper {

        private val matrixPool = MatrixPool(16)
        private val rectPool = RectFPool(16)

        fun obtainMatrix(): Matrix {
            return matrixPool.obtain() as Matrix
        }

        fun recycleMatrix(matrix: Matrix) {
            matrixPool.recycle(matrix)
        }

        fun obtainRect(left: Float, top: Float, right: Float, bottom: Float): RectF {
            val localRect: RectF = rectPool.obtain() as RectF
            localRect.set(left, top, right, bottom)
            return localRect
        }

        fun recycleRect(r: RectF) {
            rectPool.recycle(r)
        }

        /**
         * For null the result is an identity matrix, either fresh or reset from the pool.
         */
        fun copyMatrix(matrix: Matrix?): Matrix {
            val tempMatrix = matrixPool.obtain() as Matrix
            if (matrix != null) {
                tempMatrix.set(matrix)
            }
            return tempMatrix
        }


        fun midpoint(x1: Float, y1: Float, x2: Float, y2: Float): FloatArray {
            return floatArrayOf((x1 + x2) / 2, (y1 + y2) / 2)
        }

        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            val dx = x1 - x2
            val dy = y1 - y2
            return sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }

        /**
         * Returns entries 0 and 4, the x and y scale of a matrix without rotation, or zeros for
         * null.
         */
        fun getScale(m: Matrix?): FloatArray {
            if (m != null) {
                val tempArray = FloatArray(9)
                m.getValues(tempArray)
                return floatArrayOf(tempArray[0], tempArray[4])
            }
            return FloatArray(2)
        }

        // 获取当前平移
        fun getTranslation(m: Matrix?): FloatArray {
            if (m != null) {
                val valueArray = FloatArray(9)
                m.getValues(valueArray)
                return floatArrayOf(valueArray[2], valueArray[5])
            }
            return FloatArray(2)
        }

        /**
         * Maps a point through the inverse of matrix, taking it back from transformed space; null
         * input gives (0, 0).
         */
        fun mapToMatrixSpace(points: FloatArray?, matrix: Matrix?): FloatArray {
            if (points != null && matrix != null) {
                val resultArray = FloatArray(2)
                val tempMatrix = obtainMatrix()
                matrix.invert(tempMatrix)
                tempMatrix.mapPoints(resultArray, points)
                recycleMatrix(tempMatrix)
                return resultArray
            }
            return FloatArray(2)

        }

    }

    private class MatrixPool(maxSize: Int) : ObjectPool(maxSize) {
        override fun createObject(): Any {
            return createMatrix()
        }

        /**
         * Reset to identity so a reused matrix behaves like a new one.
         */
        override fun resetObject(obj: Any?): Any {
            return resetMatrix(obj as Matrix)
        }

        fun resetMatrix(obj: Matrix): Matrix {
            obj.reset()
            return obj
        }

        fun createMatrix(): Matrix {
            return Matrix()
        }
    }

    private class RectFPool(maxSize: Int) : ObjectPool(maxSize) {
        override fun createObject(): Any {
            return createRect()
        }

        override fun resetObject(obj: Any?): Any {
            return resetRect(obj as RectF)
        }

        /**
         * Emptied on reuse; obtainRect sets the bounds straight afterwards.
         */
        fun resetRect(obj: RectF): RectF {
            obj.setEmpty()
            return obj
        }

        fun createRect(): RectF {
            return RectF()
        }
    }

    /**
     * Gives the inner animator access to the private transform it writes on each frame.
     */
    private fun matrixOf(view: CustomSmearView): Matrix {
        return view.transformMatrix
    }

    private companion object {
        const val TAG = "CustomSmearView"
    }

}
