/*
 * Lets the user smear over an overlay that covers an image: finger strokes cut through the overlay
 * to reveal the picture, and a two-finger pinch zooms and pans it. The strokes are recorded in
 * bitmap pixel coordinates, one ShapeResource each, and can be undone or exported. handleTouch
 * drives everything. On the down, move and up of one finger it converts touches through the
 * display matrix (fit-center times outerMatrix) into bitmap space and draws the path onto
 * strokeBitmap. A second finger switches to zoom: updatePinchState captures a baseline, each move
 * rewrites outerMatrix, and release runs animateToBounds to snap back into range. setImageBitmap
 * must run before drawing, undo, clear or getBitmap, because it creates the bitmaps and shape
 * lists they use.
 */
package com.vivo.translator.view.custom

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
import com.vivo.translator.R
import com.vivo.translator.common.utils.PreferenceUtils
import com.vivo.translator.utils.ScreenUtils
import com.vivo.translator.utils.ShapePaint
import r3.Logger
import w4.DensityUtils
import w4.HardwareUtils
import java.util.LinkedList
import java.util.Queue
import kotlin.math.sqrt

/**
 * 自定义涂抹View
 */
class CustomSmearView : AppCompatImageView {

    companion object {
        private const val TAG = "CustomSmearView"

        /**
         * Values of touchMode: DRAW while one finger smears, ZOOM from the moment a second finger
         * lands, and NONE after the last finger lifts.
         */
        private const val MODE_NONE = 0
        private const val MODE_DRAW = 1
        private const val MODE_ZOOM = 2

        /**
         * Values of gestureState: MOVE_DRAW is set on every move event and read at a second
         * finger's down, to decide whether a half-drawn stroke is saved.
         */
        private const val MOVE_NONE = 0
        private const val MOVE_DRAW = 3

        /**
         * Length in milliseconds of the snap-back animation.
         */
        private const val DEFAULT_DURATION = 200L
        private const val DEFAULT_PAINT_WIDGET_SIZE = 32
    }

    private var gestureState = 0
    private val initialMatrix = Matrix()
    private var viewRect = Rect()
    /**
     * Committed strokes in draw order, replayed by redrawStrokes and getBitmap; null until
     * setImageBitmap creates it.
     */
    private var shapes: ArrayList<ShapeResource>? = null
    /**
     * Receives the strokes that undo removes; clear empties it.
     */
    private var undoneShapes: ArrayList<ShapeResource>? = null
    internal var listener: ShapeCountListener? = null
    /**
     * Previous touch point in bitmap coordinates; serves as the control point of the next
     * quadratic segment.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var touchX = 0f
    private var touchY = 0f
    /**
     * The image being revealed; onDraw draws it first, under strokeBitmap.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Overlay the same size as sourceBitmap, filled with the background color; strokes make its
     * pixels transparent.
     */
    private var strokeBitmap: Bitmap? = null
    /**
     * Scratch bitmap that getBitmap uses to rasterize every stroke into an opaque mask.
     */
    private var maskBitmap: Bitmap? = null
    private var strokePaint = ShapePaint()
    private var bitmapPaint = Paint()
    private var screenWidth = 0
    private var screenHeight = 0
    private var canvasWidth = 0
    private var canvasHeight = 0
    private var curPath = Path()
    private var strokeCanvas: Canvas? = null
    var eventX = 40f
    var eventY = 50f
    /**
     * Outer scale divided by the finger distance when the pinch began; multiplying it by the
     * current distance gives the new scale.
     */
    private var baseScale = 0f

    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    internal var viewOrigin = PointF()
    /**
     * Copy of the matrix that the latest snap animation ends on.
     */
    internal var currentMatrix = MatrixUtils.obtainMatrix()
    var touchMode = 0
    private var animator: MatrixAnimator? = null

    private var touchCenter = PointF()
    private var pivotPoint = PointF()
    /**
     * User zoom and pan, applied after the fit-center matrix. Only applyScaleAndTranslate and
     * MatrixAnimator write it.
     */
    private var outerMatrix = Matrix()
    private var cacheBitmap: Bitmap? = null
    /**
     * Brush width in pixels once setPaintWidth has converted the stored value.
     */
    private var paintWidth = DEFAULT_PAINT_WIDGET_SIZE
    /**
     * Translation produced by the latest pinch step, where the pivot moved to the finger midpoint.
     */
    internal var offsetX = 0f
    internal var offsetY = 0f

    private var unitRect = RectF(0f, 0f, 1f, 1f)

    private var pendingState = 0

    /**
     * Scale correction chosen by the last animateToBounds call.
     */
    private var fitScale = 1f

    /**
     * Geometry helpers plus pools of RectF and Matrix objects; anything obtained here should be
     * recycled by the caller.
     */
    private object MatrixUtils {

        private val rectPool = RectFPool(16)
        private val matrixPool = MatrixPool(16)


        fun midpoint(x1: Float, y1: Float, x2: Float, y2: Float): FloatArray {
            return floatArrayOf((x1 + x2) / 2.0f, (y1 + y2) / 2.0f)
        }


        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            return sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2))
        }

        /**
         * Reads only the diagonal entries, so it matches the real scale only for matrices without
         * rotation or skew, which is all this view builds. A null matrix gives [0, 0].
         */
        fun getScale(matrix: Matrix?): FloatArray {
            return if (matrix == null) {
                FloatArray(2)
            } else {
                val values = FloatArray(9)
                matrix.getValues(values)
                floatArrayOf(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y])
            }
        }

        fun getTranslation(matrix: Matrix?): FloatArray {
            return if (matrix == null) {
                FloatArray(2)
            } else {
                val values = FloatArray(9)
                matrix.getValues(values)
                floatArrayOf(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y])
            }
        }


        /**
         * Maps a point back through the inverse of the matrix. If the matrix cannot be inverted,
         * the pooled identity stays in place and the point comes back unchanged. Null input gives
         * [0, 0].
         */
        fun mapToImage(point: FloatArray?, matrix: Matrix?): FloatArray {
            if (point == null || matrix == null) {
                return FloatArray(2)
            }
            val result = FloatArray(2)
            val matrix1 = obtainMatrix()
            matrix.invert(matrix1)
            matrix1.mapPoints(result, point)
            recycleMatrix(matrix1)
            return result
        }

        fun recycleMatrix(matrix: Matrix) {
            matrixPool.recycle(matrix)
        }

        fun obtainMatrix(): Matrix {
            return matrixPool.obtain() as Matrix
        }


        /**
         * Returns a pooled copy that the caller owns and must recycle; a null source yields the
         * identity.
         */
        fun copyMatrix(matrix: Matrix?): Matrix {
            val result = obtainMatrix()
            if (matrix != null) {
                result.set(matrix)
            }
            return result
        }

        fun recycleRect(rect: RectF) {
            rectPool.recycle(rect)
        }

        fun obtainRect(left: Float, top: Float, right: Float, bottom: Float): RectF {
            val rect = rectPool.obtain() as RectF
            rect.set(left, top, right, bottom)
            return rect
        }
    }

    /**
     * FIFO cache capped at maxSize. Objects recycled beyond the cap are dropped. obtain creates a
     * new object when the queue is empty and otherwise resets one that is reused.
     */
    private abstract class ObjectPool(private val maxSize: Int) {
        private val pool: Queue<Any> = LinkedList()

        fun recycle(instance: Any?) {
            if (instance != null && pool.size < maxSize) {
                pool.offer(instance)
            }
        }

        fun obtain(): Any? {
            return if (pool.size == 0) {
                createInstance()
            } else {
                resetInstance(pool.poll()!!)
            }
        }

        protected abstract fun createInstance(): Any?

        protected abstract fun resetInstance(instance: Any): Any?
    }

    /**
     * Reused rectangles come back empty.
     */
    private class RectFPool(size: Int) : ObjectPool(size) {
        override fun createInstance(): Any? {
            return createRect()
        }

        override fun resetInstance(instance: Any): Any? {
            return resetRect(instance as RectF)
        }

        protected fun createRect(): RectF {
            return RectF()
        }

        protected fun resetRect(rect: RectF): RectF {
            rect.setEmpty()
            return rect
        }
    }

    /**
     * Reused matrices come back as the identity.
     */
    private class MatrixPool(size: Int) : ObjectPool(size) {
        override fun createInstance(): Any? {
            return createMatrix()
        }

        override fun resetInstance(instance: Any): Any? {
            return resetMatrix(instance as Matrix)
        }

        protected fun createMatrix(): Matrix {
            return Matrix()
        }

        protected fun resetMatrix(matrix: Matrix): Matrix {
            matrix.reset()
            return matrix
        }
    }

    /**
     * Animates outerMatrix from start to end. Both matrices' values are copied in init, so the
     * caller may recycle them right after construction.
     */
    private inner class MatrixAnimator(
            start: Matrix,
            end: Matrix,
            duration: Long
    ) : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {

        private val startValues = FloatArray(9)
        private val endValues = FloatArray(9)
        private val currentValues = FloatArray(9)

        init {
            setFloatValues(
                    0f,
                    1f
            )
            setDuration(duration)
            addUpdateListener(this)

            start.getValues(startValues)
            end.getValues(endValues)
        }

        /**
         * Interpolates each of the nine entries linearly. With start scale 1, end scale 2 and
         * fraction 0.5, the scale entry becomes 1.5.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val fraction = animation.animatedValue as Float
            for (i in 0..8) {
                currentValues[i] = startValues[i] + ((endValues[i] - startValues[i]) * fraction)
            }
            outerMatrix.setValues(currentValues)
            invalidate()
        }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }


    /**
     * Loads the stored brush width (default 32), builds both paints, and records the screen size.
     */
    private fun initView() {
        paintWidth =
                PreferenceUtils.getValue(context, "PAINT_WIDTH", 32) as Int
        initialMatrix.set(imageMatrix)
        bitmapPaint = Paint()
        viewRect = Rect()
        // Converts paintWidth in place, so every width after this point is in pixels.
        setPaintWidth(paintWidth)
        val displayMetrics = resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        canvasWidth = screenWidth
        canvasHeight = screenHeight
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        bitmapPaint.style = Paint.Style.STROKE
        bitmapPaint.strokeJoin = Paint.Join.ROUND
        bitmapPaint.strokeCap = Paint.Cap.ROUND
        bitmapPaint.pathEffect = CornerPathEffect(25f)
        bitmapPaint.strokeWidth = paintWidth.toFloat()
        // Switches to MATRIX scale type so the imageMatrix that onDraw assigns takes effect.
        super.setScaleType(ImageView.ScaleType.MATRIX)
    }

    /**
     * Receives the current stroke count, or -1 while a stroke is being drawn.
     */
    interface ShapeCountListener {
        fun onShapeCountChanged(i: Int)
    }


    /**
     * True only when the drawable has positive intrinsic size and the view has been laid out.
     */
    private fun isImageReady(): Boolean {
        return drawable != null
                && drawable?.intrinsicWidth!! > 0
                && drawable?.intrinsicHeight!! > 0
                && width > 0
                && height > 0
    }

    private fun getMaxScale(): Float {
        return 3.0f
    }


    /**
     * Full bitmap-to-view matrix: fit-center first, then the user's outerMatrix. Fills and returns
     * target when one is given.
     */
    private fun buildDisplayMatrix(target: Matrix?): Matrix {
        val baseMatrix = fitImageMatrix(target)
        baseMatrix.postConcat(outerMatrix)
        return baseMatrix
    }

    /**
     * Centers the drawable inside the view at the largest uniform scale that fits. For example, a
     * 2000×1000 image in a 1000×1000 view gets scale 0.5 and a 250 px vertical offset. The matrix
     * stays the identity until isImageReady holds.
     */
    private fun fitImageMatrix(target: Matrix?): Matrix {
        val matrix = target ?: Matrix()
        matrix.reset()

        if (isImageReady()) {
            val src = MatrixUtils.obtainRect(
                    0f, 0f,
                    drawable.intrinsicWidth.toFloat(),
                    drawable.intrinsicHeight.toFloat()
            )
            val dst = MatrixUtils.obtainRect(
                    0f, 0f,
                    width.toFloat(),
                    height.toFloat()
            )

            Logger.d(TAG, "tempSrc:$src,tempDst:$dst")

            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)

            MatrixUtils.recycleRect(dst)
            MatrixUtils.recycleRect(src)
        }

        return matrix
    }


    /**
     * Records the pinch baseline, baseScale and pivotPoint, for the two given pointers.
     */
    private fun updatePinchState(x1: Float, y1: Float, x2: Float, y2: Float) {
        Logger.i(
                TAG,
                "preview x1 \${x1}, y1 \${y1} , x2 \$x2 , y2 \$y2  , mScaleBase\$mScaleBase  , MatrixScale \${MathUtils.getMatrixScale(mOuterMatrix)[0]} , distance\${MathUtils.getDistance(x1, y1, x2, y2)}"
        )

        // Scales raw coordinates by the view-to-screen ratio. Moves use the same conversion, so
        // distances stay comparable.
        val scaleX = width.toFloat() / ScreenUtils.getScreenWidth().toFloat()
        val scaleY = height.toFloat() / ScreenUtils.getScreenHeight().toFloat()

        val viewX1 = x1 * scaleX
        val viewY1 = y1 * scaleY
        val viewX2 = x2 * scaleX
        val viewY2 = y2 * scaleY

        // For example, with outer scale 1 and fingers 200 apart, baseScale is 0.005; fingers later
        // 300 apart give scale 1.5.
        baseScale =
                MatrixUtils.getScale(outerMatrix)[0] / MatrixUtils.distance(viewX1, viewY1, viewX2, viewY2)

        val lineCenter = MatrixUtils.midpoint(viewX1, viewY1, viewX2, viewY2)
        // The finger midpoint expressed in the space before outerMatrix; it stays fixed while
        // scaling.
        val imagePoint = MatrixUtils.mapToImage(lineCenter, outerMatrix)

        Logger.i(
                TAG,
                "x1 \${x1}, y1 \${y1} , x2 \$x2 , y2 \$y2  ,center  \${center[0]} , \${center[1]}  mScaleBase\$mScaleBase  , MatrixScale \${MathUtils.getMatrixScale(mOuterMatrix)[0]} , distance\${MathUtils.getDistance(x1, y1, x2, y2)}"
        )
        Logger.i(TAG, "width\$width , height\$height")

        pivotPoint.set(imagePoint[0], imagePoint[1])
    }


    /**
     * Replaces outerMatrix with a scale about pivot, followed by a translation that carries pivot
     * to center, so the content follows the fingers.
     */
    private fun applyScaleAndTranslate(pivot: PointF, baseScale: Float, distance: Float, center: PointF) {
        if (!isImageReady()) {
            return
        }

        // Lower bound on pinch scale; for example, baseScale 0.005 at distance 80 gives 0.4,
        // raised to 0.5.
        var scale = baseScale * distance
        if (scale < 0.5f) {
            scale = 0.5f
        }

        Logger.i(TAG, "scale$scale")

        val matrix = MatrixUtils.obtainMatrix()
        matrix.postScale(scale, scale, pivot.x, pivot.y)
        matrix.postTranslate(center.x - pivot.x, center.y - pivot.y)

        offsetX = center.x - pivot.x
        offsetY = center.y - pivot.y

        outerMatrix.set(matrix)
        MatrixUtils.recycleMatrix(matrix)
        invalidate()
    }


    /**
     * Run when a pinch ends. It brings the total scale back to at most getMaxScale and the outer
     * scale to at least 0.5, then shifts the content to close gaps at the edges, animating the
     * change.
     */
    private fun animateToBounds() {
        if (!isImageReady()) {
            return
        }

        val displayMatrix = MatrixUtils.obtainMatrix()
        buildDisplayMatrix(displayMatrix)
        val currentScale = MatrixUtils.getScale(displayMatrix)[0]
        val currentUserScale = MatrixUtils.getScale(outerMatrix)[0]
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        val maxScale = getMaxScale()

        // For example, a total scale of 4 gives targetScale 0.75. If the outer scale were 0.6,
        // 0.75 × 0.6 = 0.45 falls below 0.5, so targetScale becomes 0.5 / 0.6 ≈ 0.83.
        var targetScale = 1f
        if (currentScale > maxScale) {
            targetScale = maxScale / currentScale
        }
        if (targetScale * currentUserScale < 0.5f) {
            targetScale = 0.5f / currentUserScale
        }

        fitScale = targetScale
        val hasChanged = targetScale != 1f

        Logger.i(
                TAG,
                "scaleEnd  scalePost $targetScale == ${touchCenter.x}==${touchCenter.y}"
        )

        val scaledMatrix = MatrixUtils.copyMatrix(outerMatrix)
        scaledMatrix.postScale(
                targetScale,
                targetScale,
                touchCenter.x,
                touchCenter.y
        )

        // Maps the view rectangle, not the image bounds, through the corrected outer matrix to
        // decide the shift.
        val mappedRect = MatrixUtils.obtainRect(
                0f, 0f,
                width.toFloat(),
                height.toFloat()
        )
        scaledMatrix.mapRect(mappedRect)

        val horizontalBound = mappedRect.right - mappedRect.left
        val verticalBound = mappedRect.bottom - mappedRect.top
        var dx = 0f
        var dy = 0f

        // When narrower than the view, the content is centered: with a view 1080 wide and a mapped
        // span of 100–900, dx = 540 − 500 = 40. Otherwise a gap on one side is closed.
        if (horizontalBound < viewWidth) {
            val centerX = viewWidth / 2
            val currentCenterX = (mappedRect.right + mappedRect.left) / 2
            dx = centerX - currentCenterX
        } else if (mappedRect.left > 0) {
            dx = -mappedRect.left
        } else if (mappedRect.right < viewWidth) {
            dx = viewWidth - mappedRect.right
        }

        if (verticalBound < viewHeight) {
            val centerY = viewHeight / 2
            val currentCenterY = (mappedRect.bottom + mappedRect.top) / 2
            dy = centerY - currentCenterY
        } else if (mappedRect.top > 0) {
            dy = -mappedRect.top
        } else if (mappedRect.bottom < viewHeight) {
            dy = viewHeight - mappedRect.bottom
        }

        // When nothing needs correcting, no animator starts and outerMatrix stays as it is.
        val needsAnimation = hasChanged || (dx != 0f || dy != 0f)

        if (needsAnimation) {
            val targetMatrix = MatrixUtils.copyMatrix(outerMatrix)
            targetMatrix.postScale(
                    targetScale,
                    targetScale,
                    touchCenter.x,
                    touchCenter.y
            )
            targetMatrix.postTranslate(dx, dy)
            currentMatrix = MatrixUtils.copyMatrix(targetMatrix)
            // Stops any earlier snap so two animators never write outerMatrix at once.
            cancelAnimation()
            animator = MatrixAnimator(
                    outerMatrix,
                    targetMatrix,
                    DEFAULT_DURATION
            )
            animator?.start()
            // Safe to recycle now because MatrixAnimator copied the values in its init.
            MatrixUtils.recycleMatrix(targetMatrix)
        }

        MatrixUtils.recycleRect(mappedRect)
        MatrixUtils.recycleMatrix(scaledMatrix)
        MatrixUtils.recycleMatrix(displayMatrix)
    }


    /**
     * Cancels and drops the running snap animation, if there is one.
     */
    private fun cancelAnimation() {
        animator?.let {
            it.cancel()
            animator = null
        }
    }


    /**
     * Touch state machine; it consumes every event by returning true. Action codes are
     * MotionEvent's: 0 down, 1 up, 2 move, 5 pointer down, 6 pointer up.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        var currentScale: Float
        val action = event.action
        // Masking with 255 strips the pointer index and leaves the bare action.
        val masked = action and 255
        val alias = MODE_NONE
        eventX = event.x
        eventY = event.y
        when (masked) {
            0 -> {
                lastX = event.x - left
                lastY = event.y - top

                val displayMatrix = MatrixUtils.obtainMatrix()
                buildDisplayMatrix(displayMatrix)
                val translation = MatrixUtils.getTranslation(displayMatrix)
                val scale = MatrixUtils.getScale(displayMatrix)[0]

                // Converts the touch to bitmap pixels. With a translation of 100, scale 0.5 and a
                // view-relative x of 300, lastX = (300 − 100) / 0.5 = 400.
                lastX = (lastX - translation[0]) / scale
                lastY = (lastY - translation[1]) / scale

                curPath = Path()
                curPath.moveTo(lastX, lastY)
                viewOrigin[x] = y

                // During a snap animation the finger does not start a stroke, so touchMode keeps
                // its previous value.
                if (animator?.isRunning != true) {
                    cancelAnimation()
                    touchMode = MODE_DRAW
                    touchCenter[event.x] = event.y
                }
            }

            // First branch: zoom ends with the snap-back. Second branch: a stroke is finished and
            // committed. Both branches then reset the width, notify, and return to NONE.
            1 -> {
                val upMatrix = MatrixUtils.obtainMatrix()
                buildDisplayMatrix(upMatrix)
                currentScale = MatrixUtils.getScale(upMatrix)[0]
                MatrixUtils.recycleMatrix(upMatrix)

                if (touchMode == MODE_ZOOM) {
                    animateToBounds()
                } else if (touchMode == MODE_DRAW) {
                    // Adds a zero-length segment at the last point, so that a tap still leaves a
                    // round dot.
                    curPath.moveTo(lastX, lastY)
                    curPath.lineTo(lastX, lastY)

                    // Divides by the display scale so the stroke keeps the same on-screen width:
                    // 48 px at scale 0.5 becomes 96 bitmap pixels.
                    if (currentScale != 1.0f) {
                        strokePaint.strokeWidth = paintWidth / currentScale
                    } else {
                        strokePaint.strokeWidth = paintWidth.toFloat()
                    }

                    strokeCanvas?.drawPath(curPath, strokePaint)

                    // The shape keeps the shared strokePaint; only setPaintWidth replaces that
                    // object, so a new width does not alter strokes already saved.
                    val shapeResource = ShapeResource()
                    shapeResource.mCurvePath = curPath
                    shapeResource.mPaint = strokePaint
                    shapeResource.mScale = currentScale

                    shapes?.add(shapeResource)
                    invalidate()
                }

                strokePaint.strokeWidth = paintWidth.toFloat()
                notifyShapeCountChanged()
                touchMode = alias
                gestureState = MOVE_NONE
            }

            // Extends the stroke in draw mode, or rescales in zoom mode with two or more pointers;
            // ignored while a snap animates.
            2 -> {
                touchX = event.x - left
                touchY = event.y - top
                gestureState = MOVE_DRAW

                if (animator == null || animator?.isRunning != true) {
                    if (touchMode == MODE_DRAW) {
                        val displayMatrix = MatrixUtils.obtainMatrix()
                        buildDisplayMatrix(displayMatrix)
                        val translation = MatrixUtils.getTranslation(displayMatrix)
                        val offsetX = translation[0]
                        val offsetY = translation[1]
                        val scale = MatrixUtils.getScale(displayMatrix)[0]

                        touchX = (touchX - offsetX) / scale
                        touchY = (touchY - offsetY) / scale

                        // Smooths the stroke by using the previous point as the control point and
                        // ending at the midpoint to the new point.
                        curPath.quadTo(lastX, lastY, (touchX + lastX) / 2, (touchY + lastY) / 2)

                        if (scale != 1.0f) {
                            strokePaint.strokeWidth = paintWidth / scale
                        } else {
                            strokePaint.strokeWidth = paintWidth.toFloat()
                        }

                        strokeCanvas?.drawPath(curPath, strokePaint)
                        invalidate()

                        // Reports -1 on each drawing move, a value no real count can take.
                        notifyShapesCleared()
                        lastX = touchX
                        lastY = touchY
                    } else if (touchMode == MODE_ZOOM && event.pointerCount > 1) {
                        val scaleX = width.toFloat() / ScreenUtils.getScreenWidth().toFloat()
                        val scaleY = height.toFloat() / ScreenUtils.getScreenHeight().toFloat()

                        val x1 = event.getX(0) * scaleX
                        val y1 = event.getY(0) * scaleY
                        val x2 = event.getX(1) * scaleX
                        val y2 = event.getY(1) * scaleY

                        val distance = MatrixUtils.distance(x1, y1, x2, y2)
                        val lineCenter = MatrixUtils.midpoint(x1, y1, x2, y2)

                        Logger.i(
                                TAG,
                                "move x1 \${event.getX(0)}, y1 \${event.getY(0)} , x2 \${event.getX(1)} , y2 \${event.getY(1)}  ,lineCenter  \${lineCenter[0]} , \${lineCenter[1]}  distance \$distance"
                        )

                        touchCenter.set(lineCenter[0], lineCenter[1])
                        applyScaleAndTranslate(pivotPoint, baseScale, distance, touchCenter)
                    }
                }
            }

            // A second finger lands. A stroke that has already moved is saved now, because the up
            // event will not commit it in zoom mode.
            5 -> {
                val downMatrix = MatrixUtils.obtainMatrix()
                buildDisplayMatrix(downMatrix)
                val currentMatrixScale = MatrixUtils.getScale(downMatrix)[0]
                MatrixUtils.recycleMatrix(downMatrix)
                if (gestureState == MOVE_DRAW) {
                    val shapeResource = ShapeResource()
                    shapeResource.mCurvePath = curPath
                    shapeResource.mPaint = strokePaint
                    shapeResource.mScale = currentMatrixScale
                    shapes?.add(shapeResource)
                }

                cancelAnimation()
                touchMode = MODE_ZOOM
                updatePinchState(
                        event.getX(0),
                        event.getY(0),
                        event.getX(1),
                        event.getY(1)
                )
            }

            // When three or more fingers are down and one of the first two lifts, the pinch is
            // re-seeded from the two that remain. Lifting a later pointer leaves the baseline
            // unchanged.
            6 -> {
                if (touchMode == MODE_ZOOM && event.pointerCount > 2) {
                    // Shifting right by 8 gives the index of the lifted pointer.
                    if (event.action shr 8 == 0) {
                        updatePinchState(
                                event.getX(1),
                                event.getY(1),
                                event.getX(2),
                                event.getY(2)
                        )
                    } else if (event.action shr 8 == 1) {
                        updatePinchState(
                                event.getX(0),
                                event.getY(0),
                                event.getX(2),
                                event.getY(2)
                        )
                    }
                }
            }
        }
        return true
    }

    /**
     * Restores the full overlay and forgets every stroke, including undone ones; the lists are
     * touched only when strokeBitmap exists.
     */
    fun clear() {
        strokeBitmap?.run {
            eraseColor(Color.TRANSPARENT)
            strokeCanvas = Canvas(this)
            val colorRes = if (HardwareUtils.isNightMode()) R.color.color_894f4f4f else R.color.color_fff7f7f7
            strokeCanvas?.drawColor(ContextCompat.getColor(context, colorRes))
            shapes!!.clear()
            undoneShapes!!.clear()
        }
        invalidate()
        notifyShapeCountChanged()
    }


    /**
     * Returns the source image cut to the smeared area: pixels under any stroke keep their color,
     * all others are transparent.
     */
    fun getBitmap(): Bitmap {
        val src = sourceBitmap
        // Copied only to obtain a mutable ARGB_8888 bitmap of the right size; it is erased below.
        val result = strokeBitmap!!.copy(Bitmap.Config.ARGB_8888, true)
        maskBitmap!!.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(maskBitmap!!)
        for (shape in shapes!!) {
            // Matches the width the stroke had when drawn: a base of 64 at scale 2 gives 32 bitmap
            // pixels.
            bitmapPaint.strokeWidth = shape.mPaint.getBaseWidth() / shape.mScale
            canvas.drawPath(shape.mCurvePath, bitmapPaint)
        }
        result.eraseColor(Color.TRANSPARENT)
        val canvas2 = Canvas(result)
        // Works inside a separate layer so DST_IN masks only the source drawn there.
        val save = canvas2.saveLayer(0f, 0f, result.width.toFloat(), result.height.toFloat(), null, 31)
        canvas2.drawBitmap(src!!, 0f, 0f, bitmapPaint)
        // DST_IN keeps the source only where the mask has alpha, meaning under strokes.
        bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas2.drawBitmap(maskBitmap!!, 0f, 0f, bitmapPaint)
        bitmapPaint.xfermode = null
        canvas2.restoreToCount(save)
        return result
    }

    fun setCallBackListener(listener: ShapeCountListener?) {
        this.listener = listener
    }

    /**
     * Requires a non-null bitmap. Creates an overlay and a mask of its size, fresh stroke lists,
     * and a canvas filled with the night- or day-mode background color.
     */
    override fun setImageBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
        Logger.i(
                TAG,
                "=========================== setImageBitmap=" + sourceBitmap!!.width + "===" + sourceBitmap!!.height
        )
        strokeBitmap = Bitmap.createBitmap(
                sourceBitmap!!.width,
                sourceBitmap!!.height,
                Bitmap.Config.ARGB_8888
        )

        maskBitmap = Bitmap.createBitmap(
                sourceBitmap!!.width,
                sourceBitmap!!.height,
                Bitmap.Config.ARGB_8888
        )
        shapes = ArrayList()
        undoneShapes = ArrayList()
        strokeCanvas = Canvas()
        strokeCanvas?.setDrawFilter(PaintFlagsDrawFilter(0, 3))

        strokeCanvas?.let { HardwareUtils.configureCanvas(it, 0) }
        strokeCanvas?.setBitmap(strokeBitmap)

        if (HardwareUtils.isNightMode()) {
            strokeCanvas?.drawColor(ContextCompat.getColor(context, R.color.color_894f4f4f))
        } else {
            strokeCanvas?.drawColor(ContextCompat.getColor(context, R.color.color_fff7f7f7))
        }
        curPath = Path()
        super.setImageBitmap(bitmap)
    }

    /**
     * Sets the brush width, converting it through DensityUtils.dp2px, and builds a new stroke
     * paint for the strokes that follow.
     */
    fun setPaintWidth(width: Int) {
        paintWidth = DensityUtils.dp2px(context, width)
        strokePaint = ShapePaint()
        // With alpha 0 and DST_IN, each stroke sets the overlay pixels it covers to transparent,
        // revealing the source drawn beneath.
        strokePaint.alpha = 0
        strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        strokePaint.isAntiAlias = true
        strokePaint.isFilterBitmap = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.pathEffect = CornerPathEffect(25f)
        strokePaint.strokeWidth = paintWidth.toFloat()
        // The base width is kept so redrawStrokes and getBitmap can recompute the width for each
        // stroke's scale.
        strokePaint.setBaseWidth(paintWidth)
        bitmapPaint.strokeWidth = paintWidth.toFloat()
    }

    /**
     * Moves the newest stroke to undoneShapes and rebuilds the overlay from those left; with no
     * strokes it only logs.
     */
    fun undo() {
        if (shapes!!.size == 0) {
            Logger.i(
                TAG,
                "=========================== \u5bf9\u4e0d\u8d77\uff0c\u4e0d\u80fd\u64a4\u56de="
            )
            return
        }
        undoneShapes!!.add(shapes!![shapes!!.size - 1])
        shapes!!.removeAt(shapes!!.size - 1)
        redrawStrokes()
    }

    /**
     * Refills the overlay with the background color and replays every remaining stroke at its
     * recorded width, then reports the count.
     */
    fun redrawStrokes() {
        if (HardwareUtils.isNightMode()) {
            strokeBitmap!!.eraseColor(ContextCompat.getColor(context, R.color.color_894f4f4f))
        } else {
            strokeBitmap!!.eraseColor(ContextCompat.getColor(context, R.color.color_fff7f7f7))
        }
        invalidate()
        val iterator: Iterator<*> = shapes!!.iterator()
        while (iterator.hasNext()) {
            val shape = iterator.next() as ShapeResource
            // Rewrites the paint's width, which may be shared with other shapes, before each draw.
            shape.mPaint.strokeWidth = shape.mPaint.getBaseWidth() / shape.mScale
            strokeCanvas!!.drawPath(shape.mCurvePath, shape.mPaint)
        }
        notifyShapeCountChanged()
    }

    /**
     * Sends -1 once the shape list exists; a listener must be set by then.
     */
    private fun notifyShapesCleared() {
        if (shapes != null) {
            listener!!.onShapeCountChanged(-1)
        }
    }

    private fun notifyShapeCountChanged() {
        if (shapes != null) {
            listener!!.onShapeCountChanged(shapes!!.size)
        }
    }

    /**
     * Draws the source and then the overlay through the same display matrix, so holes erased in
     * the overlay show the image aligned beneath.
     */
    override fun onDraw(canvas: Canvas) {
        if (sourceBitmap == null) {
            super.onDraw(canvas)
            return
        }
        canvas.drawFilter = PaintFlagsDrawFilter(
                0,
        Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
        var matrix: Matrix? = null
        if (isImageReady()) {
            matrix = MatrixUtils.obtainMatrix()
            // Keeps the ImageView's imageMatrix in step with the matrix used for drawing.
            imageMatrix = buildDisplayMatrix(matrix)
            Logger.i(
                    TAG,
                    "=========================== onDraw=====$matrix"
            )
            canvas.drawBitmap(sourceBitmap!!, matrix, bitmapPaint)
            bitmapPaint.xfermode = null
            canvas.drawBitmap(strokeBitmap!!, matrix,  bitmapPaint)
        }
    }
}
