/*
 * Shows a bitmap under a tinted overlay and lets the user wipe the overlay away with one finger,
 * while two fingers pan and zoom. Touch points are mapped back into bitmap coordinates through the
 * fit-to-view matrix followed by the pinch-driven outerMatrix. They are appended to a Path, which
 * is drawn onto drawBitmap with a paint that clears whatever it covers. Each finished path is kept
 * in strokes together with its paint and its composed scale, so undo can refill the overlay and
 * replay the list, and getBitmap can redraw the same shapes as a mask that cuts the marked parts
 * out of the source. setImageBitmap must run before any drawing, because it creates the overlay,
 * the mask, the canvas and the stroke lists.
 */
package com.vivo.translator.ui.custom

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

import com.vivo.translator.ui.R

import java.util.LinkedList
import java.util.Queue

import kotlin.math.sqrt

import utils.DeviceUtils
import utils.Logger
import utils.PaintUtils
import utils.PreferenceUtils
import utils.ScreenUtils
import paint.SmearPaint

/**
 * Both constructors end with initView, which Kotlin runs after every property initializer and the
 * init block further down, so lineCenter, pivot and the default paintWidth already exist when it
 * runs.
 */
open class CustomSmearView : AppCompatImageView
{
    constructor(context: Context) : super(context)
    {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        initView()
    }


    // Correction chosen by settleScale on the last pinch release: 1 when no clamping was needed,
    // otherwise the factor that brings the zoom back into range.
    var scaleFactor: Float = 1.0f
    private var sourceBitmap: Bitmap? = null
    // Overlay the same size as the source, filled with the tint; strokes make its pixels
    // transparent so that onDraw shows the source through them.
    private var drawBitmap: Bitmap? = null
    // Scratch bitmap that getBitmap clears and redraws every stroke onto before using it to cut
    // out the source.
    private var maskBitmap: Bitmap? = null

    private lateinit var baseMatrix: Matrix
    private lateinit var bitmapPaint: Paint
    private lateinit var clipRect: Rect
    private lateinit var drawFilter: PaintFlagsDrawFilter
    private lateinit var smearPaint: SmearPaint
    private lateinit var curPath: Path
    // Committed strokes in drawing order, and undo removes the last one; null until setImageBitmap
    // runs.
    private var strokes: ArrayList<ShapeResource>? = null
    // Receives strokes removed by undo; clearDrawing empties it along with strokes.
    private var undoStrokes: ArrayList<ShapeResource>? = null


    var listener: StackSizeListener? = null
    // Any move event sets this to DRAWING and release sets it back; ACTION_POINTER_DOWN reads it
    // to decide whether a half-drawn path has to be saved.
    private var drawState = 0

    // Previous touch point in bitmap coordinates; each move uses it as the curve control point and
    // then replaces it.
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var pointX: Float = 0f
    private var pointY: Float = 0f

    // Current pinch midpoint in scaled view units, used as the target of applyZoom and as the
    // pivot of the settle correction.
    private lateinit var lineCenter: PointF
    // Pinch midpoint mapped through the inverse of outerMatrix when a pinch starts, so the same
    // content point can be kept under the fingers.
    private lateinit var pivot: PointF

    // User pan and zoom, applied after the fit matrix; applyZoom rewrites it and MatrixAnimator
    // frames write into it.
    private var outerMatrix = Matrix()

    // Holds a TouchMode value; down and pointer-down events set it, and release resets it to
    // TOUCH_NONE.
    var touchMode = TouchMode.TOUCH_NONE

    fun setCallBackListener(listener: StackSizeListener?)
    {
        this.listener = listener
    }

    private fun initView()
    {

        // The stored width goes through setPaintWidth, which converts it with
        // PaintUtils.toPaintWidth before any paint uses it.
        paintWidth = PreferenceUtils.getValue(context, "PAINT_WIDTH_NEW", 48) as Int
        baseMatrix = Matrix()
        baseMatrix.set(imageMatrix)
        bitmapPaint = Paint()
        clipRect = Rect()
        // Adds anti-aliasing and bitmap filtering to any canvas it is set on, and clears no flags.
        drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        setPaintWidth(paintWidth)
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        bitmapPaint.style = Paint.Style.STROKE
        bitmapPaint.strokeJoin = Paint.Join.ROUND
        bitmapPaint.strokeCap = Paint.Cap.ROUND
        // These stroke settings match smearPaint, so the mask paths in getBitmap get the same
        // joins, caps and corner rounding as the strokes on screen.
        bitmapPaint.pathEffect = CornerPathEffect(25f)
        bitmapPaint.strokeWidth = paintWidth.toFloat()
        // The MATRIX scale type keeps ImageView from fitting the drawable itself; placement comes
        // from computeFitMatrix and outerMatrix.
        super.setScaleType(ImageView.ScaleType.MATRIX)
    }

    override fun setImageBitmap(bm: Bitmap)
    {
        // Loading a bitmap starts a new session: the overlay and mask are reallocated at the
        // bitmap's size and both stroke lists are replaced, so earlier strokes and undo history
        // are dropped.
        sourceBitmap = bm
        Logger.d(TAG, "=========================== setImageBitmap=" + bm.width + "===" + bm.height)
        drawBitmap = Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_4444)
        maskBitmap = Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_4444)
        strokes = ArrayList()
        undoStrokes = ArrayList()
        drawCanvas = Canvas()
        drawCanvas!!.drawFilter = drawFilter
        DeviceUtils.prepareCanvas(drawCanvas, 0)
        drawCanvas!!.setBitmap(drawBitmap)
        // The overlay starts as a solid tint; strokes later make parts of it transparent.
        if (DeviceUtils.useGrayOverlay())
        {
            drawCanvas!!.drawColor(ContextCompat.getColor(context, R.color.color_66999999))
        }
        else
        {
            drawCanvas!!.drawColor(ContextCompat.getColor(context, R.color.black_overlay))
        }
        curPath = Path()
        super.setImageBitmap(bm)
    }

    /**
     * 获取用户所标记的mask
     */
    fun getBitmap(): Bitmap?
    {
        // Builds a new ARGB_8888 bitmap the size of the overlay that holds source pixels only
        // where strokes were drawn and is transparent elsewhere. If the overlay or mask is missing
        // or recycled, it returns the mask field instead, which can be null.
        val drawBitmap = drawBitmap
        if (drawBitmap == null || drawBitmap.isRecycled)
        {
            Logger.e(TAG, "mDrawBitmap is null or recycled")
            return maskBitmap
        }
        // Copying the overlay only fixes the size and config; the contents are erased before use.
        val editedBitmap = drawBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val maskBitmap = maskBitmap
        if (maskBitmap == null || maskBitmap.isRecycled)
        {
            Logger.e(TAG, "drawBitmap is null or recycled")
            return this.maskBitmap
        }
        // The mask is cleared first, so only the strokes in the current list end up in it.
        maskBitmap.eraseColor(0)
        val maskCanvas = Canvas(maskBitmap)
        // Each stroke is replayed with the default opaque paint color at the bitmap width it had
        // when drawn, base width divided by recorded scale; base 48 at scale 2 gives 24 pixels.
        strokes!!.forEach {
            bitmapPaint.strokeWidth = it.mPaint!!.getBaseWidth() / it.mScale
            maskCanvas.drawPath(it.mCurvePath, bitmapPaint)
        }
        // bitmapPaint is shared with onDraw, so its width is restored after the mask pass.
        bitmapPaint.strokeWidth = paintWidth.toFloat()
        editedBitmap.eraseColor(0)
        val bitmapCanvas = Canvas(editedBitmap)
        bitmapCanvas.drawBitmap(sourceBitmap!!, 0.0f, 0.0f, bitmapPaint)

        // DST_IN keeps each source pixel multiplied by the mask alpha: pixels under a stroke stay
        // and all others become transparent.
        bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        bitmapCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, bitmapPaint)
        // The xfermode is reset because onDraw draws with the same paint.
        bitmapPaint.xfermode = null
        return editedBitmap
    }

    private var tempBitmap: Bitmap? = null
    private var paintWidth = 48

    /**
     * 设置涂抹圆点宽度
     */
    fun setPaintWidth(paintWidth: Int)
    {
        // Every later width calculation, such as the division by zoom, starts from this converted
        // value.
        this.paintWidth = PaintUtils.toPaintWidth(paintWidth)
        // A new SmearPaint is made on every call, so strokes already stored keep their old paint
        // and base width, while new strokes get the new ones.
        this.smearPaint = SmearPaint()
        // Alpha 0 with DST_IN multiplies the overlay by zero wherever the stroke covers it, making
        // those pixels fully transparent; drawing the same path again gives the same result.
        smearPaint.setAlpha(0)

        smearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        smearPaint.isAntiAlias = true
        smearPaint.isFilterBitmap = true;
        smearPaint.style = Paint.Style.STROKE
        smearPaint.strokeJoin = Paint.Join.ROUND
        smearPaint.strokeCap = Paint.Cap.ROUND
        smearPaint.pathEffect = CornerPathEffect(25f)
        smearPaint.strokeWidth = this.paintWidth.toFloat()
        // The base width is what undo replay and getBitmap divide by each stroke's recorded scale.
        smearPaint.setBaseWidth(this.paintWidth)
        bitmapPaint.strokeWidth = this.paintWidth.toFloat()
    }


    private fun hasDrawable(): Boolean
    {
        // Needs both a drawable with positive intrinsic size and a laid-out view; before layout,
        // width and height are 0, and zooming, settling and custom drawing do nothing.
        val d = this.drawable
        return d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 && this.width > 0 && this.height > 0
    }


    /**
     *
     * 计算适配屏幕的matrix
     * 如果输入的matrix为null，则会创建新的matrix
     *
     */
    private fun computeFitMatrix(matrix: Matrix?): Matrix
    {
        // The matrix is reset first, so without a usable drawable the identity comes back. CENTER
        // scales uniformly to fit inside the view and centers the rest: a 2000x1000 drawable in a
        // 1000x1000 view gets scale 0.5 and a vertical offset of 250.
        var matrix = matrix
        if (matrix == null)
        {
            matrix = Matrix()
        }
        else
        {
            matrix.reset()
        }
        if (this.hasDrawable())
        {
            val tempSrc = MatrixHelper.obtainRect(0.0f, 0.0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            val tempDst = MatrixHelper.obtainRect(0.0f, 0.0f, width.toFloat(), height.toFloat())
            Logger.i(TAG, "tempSrc:$tempSrc,tempDst:$tempDst")
            matrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.CENTER)
            MatrixHelper.recycleRect(tempDst)
            MatrixHelper.recycleRect(tempSrc)
        }

        return matrix
    }

    private var scaleMatrix: Matrix = MatrixHelper.obtainMatrix()
    private var tempRect: RectF = RectF(0.0f, 0.0f, 1.0f, 1.0f)

    // Clamps the scale after a pinch and animates the outer matrix back inside the view bounds
    private fun settleScale()
    {

        if (!this.hasDrawable())
        {
            return
        }

        // viewScaleX is the fit scale alone and currentScaleX the user zoom alone; the maximum is
        // checked against the first and the 0.5 minimum against the second.
        val tempMatrix = computeFitMatrix(MatrixHelper.obtainMatrix())
        val viewScaleX = MatrixHelper.getScale(tempMatrix)[0]
        val currentScaleX = MatrixHelper.getScale(outerMatrix)[0]

        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()

        val maxScale = getMaxScale()
        var scaleEnd = false
        // Starting at 1 means no correction; a user zoom of 0.4, for example, gives scaleFactor
        // 1.25, which brings it to 0.5.
        scaleFactor = 1.0f

        if (viewScaleX > maxScale)
        {
            scaleFactor = maxScale / viewScaleX
        }
        if (currentScaleX * scaleFactor < 0.5f)
        {
            scaleFactor = 0.5f / currentScaleX
        }
        if (scaleFactor != 1.0f)
        {
            scaleEnd = true
        }
        Logger.d(TAG, "scaleEnd  scalePost " + scaleFactor + " == " + lineCenter.x + "==" + lineCenter.y)

        val tempMatrix1: Matrix = MatrixHelper.copyMatrix(outerMatrix)
        tempMatrix1.postScale(scaleFactor, scaleFactor, lineCenter.x, lineCenter.y)

        // The view rectangle, mapped through the corrected outer matrix, stands for the zoomed
        // content when deciding how far to shift it.
        val tempRect: RectF = MatrixHelper.obtainRect(0f, 0f, this.width.toFloat(), this.height.toFloat())
        tempMatrix1.mapRect(tempRect)

        var transX = 0f
        var transY = 0f
        var currentX = tempRect.right - tempRect.left
        var currentY = tempRect.bottom - tempRect.top
        // Content narrower than the view is centered; otherwise an edge pulled inside the view is
        // pushed back to it. With view width 1000 and mapped left 50, right 1550, transX becomes
        // -50.
        when
        {
            currentX < viewWidth ->
            {
                transX = viewWidth / 2 - (tempRect.right + tempRect.left) / 2
            }
            tempRect.left > 0 ->
            {
                transX = -tempRect.left
            }
            tempRect.right < viewWidth ->
            {
                transX = viewWidth - tempRect.right
            }
        }

        when
        {
            // Same rule vertically, using top and bottom.
            currentY < viewHeight ->
            {
                transY = viewHeight / 2 - (tempRect.bottom + tempRect.top) / 2
            }
            tempRect.top > 0 ->
            {
                transY = -tempRect.top
            }
            tempRect.bottom < viewHeight ->
            {
                transY = viewHeight - tempRect.bottom
            }
        }

        // An animation runs only when something changes. It cancels any running one and moves
        // outerMatrix from its current value to the corrected one over 200 ms.
        if (transX != 0f || transY != 0f || scaleEnd)
        {
            val end = MatrixHelper.copyMatrix(outerMatrix)
            end.postScale(scaleFactor, scaleFactor, lineCenter.x, lineCenter.y)
            end.postTranslate(transX, transY)
            scaleMatrix = MatrixHelper.copyMatrix(end)


            cancelAnimator()
            animator = MatrixAnimator(outerMatrix, end, 200L)
            animator!!.start()

            // end can return to the pool at once, since MatrixAnimator copied its values in its
            // constructor.
            MatrixHelper.recycleMatrix(end)
        }
        MatrixHelper.recycleRect(tempRect)
        MatrixHelper.recycleMatrix(tempMatrix1)
        MatrixHelper.recycleMatrix(tempMatrix)
    }


    private fun cancelAnimator()
    {
        // While the animator runs, down and move events return early, so dropping it lets touch
        // handling proceed.
        if (animator != null)
        {
            animator!!.cancel()
            animator = null
        }
    }

    private fun getMaxScale(): Float
    {
        // Upper bound for the fit scale in settleScale, read from the companion MAX_SCALE.
        return MAX_SCALE
    }

    /**
     * 外部矩阵变换
     */
    private fun composeMatrix(matrix: Matrix?): Matrix
    {
        // Gives the full bitmap-to-view transform: postConcat applies outerMatrix after the fit,
        // in view coordinates. Touch handling undoes it by subtracting its translation and
        // dividing by its X scale.
        val tempMatrix = computeFitMatrix(matrix)
        tempMatrix.postConcat(outerMatrix)
        return tempMatrix
    }

    private var xfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var viewPosition = PointF()
    // Position of the latest event of any kind, written at the start of handleTouch.
    var lastEventX = 40F
    var lastEventY = 50F
    private var scaleBase: Float = 0f
    private var drawCanvas: Canvas? = null

    fun handleTouch(event: MotionEvent): Boolean
    {

        // Masking removes the pointer index bits, so multi-touch actions match the cases below;
        // every event returns true and the whole gesture is consumed.
        val action = event.action and MotionEvent.ACTION_MASK
        lastEventX = event.x
        lastEventY = event.y
        when (action)
        {
            MotionEvent.ACTION_POINTER_DOWN  ->
            {

                // A second finger ends drawing: a path in progress is committed with the current
                // composed scale, and the gesture becomes a pinch based on the first two pointers.
                val scaleMatrix: Float = MatrixHelper.getScale(composeMatrix(MatrixHelper.obtainMatrix()))[0]
                if (drawState == DrawState.DRAWING && touchMode == TouchMode.TOUCH_DRAW)
                {
                    val shapeResource = ShapeResource()
                    shapeResource.mCurvePath = curPath
                    shapeResource.mPaint = smearPaint
                    shapeResource.mScale = scaleMatrix
                    strokes?.add(shapeResource)
                }
                cancelAnimator()
                touchMode = TouchMode.TOUCH_SCALE
                updateScaleBase(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
            }
            MotionEvent.ACTION_POINTER_UP ->
            {
                // With more than two fingers down, when pointer 0 or 1 lifts, the pinch base is
                // rebuilt from the two pointers that remain; the index sits in the bits above
                // ACTION_POINTER_INDEX_SHIFT. Lifting pointer 2 leaves pointers 0 and 1 in place,
                // so nothing changes.
                if (touchMode == TouchMode.TOUCH_SCALE)
                {

                    if (event.getPointerCount() > 2)
                    {
                        if ((event.action shr MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0)
                        {
                            updateScaleBase(event.getX(1), event.getY(1), event.getX(2), event.getY(2))
                        }
                        else if ((event.action shr MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 1)
                        {
                            updateScaleBase(event.getX(0), event.getY(0), event.getX(2), event.getY(2))
                        }
                    }
                }

            }
            MotionEvent.ACTION_MOVE       ->
            {
                // Any move marks drawing in progress, even when a running animation then causes an
                // early return.
                pointX = event.x - this.left
                pointY = event.y - this.top

                drawState = DrawState.DRAWING

                if (animator != null && animator!!.isRunning)
                {
                    return true
                }

                if (touchMode == TouchMode.TOUCH_DRAW)
                {

                    // A view point becomes a bitmap point by subtracting the composed translation
                    // and dividing by its scale: with translation 100 and scale 2, view x 300 maps
                    // to bitmap x 100.
                    val tempMatrix: Matrix? = composeMatrix(MatrixHelper.obtainMatrix())
                    val transX: Float = MatrixHelper.getTranslation(tempMatrix)[0]
                    val transY: Float = MatrixHelper.getTranslation(tempMatrix)[1]
                    val scaleMatrix: Float = MatrixHelper.getScale(tempMatrix)[0]
                    val points: FloatArray = floatArrayOf(pointX, pointY)
                    pointX = (points[0] - transX) / scaleMatrix
                    pointY = (points[1] - transY) / scaleMatrix
                    // The curve uses the previous point as control and ends halfway to the new
                    // point, which smooths the line between touch samples.
                    curPath.quadTo(lastX, lastY, (pointX + lastX) / 2, (pointY + lastY) / 2)

                    // Dividing by the zoom keeps the stroke paintWidth pixels wide on screen:
                    // width 48 at scale 2 is drawn 24 bitmap pixels wide.
                    if (scaleMatrix != 1.0f)
                    {
                        smearPaint.strokeWidth = paintWidth / scaleMatrix
                    }
                    else
                    {
                        smearPaint.strokeWidth = paintWidth.toFloat()
                    }
                    // The whole path so far is drawn again on every move, which works because the
                    // clearing paint gives the same result when repeated.
                    drawCanvas?.drawPath(curPath, smearPaint)

                    this.invalidate()

                    // -1 tells the listener a stroke is in progress and not yet in the stack.
                    notifyStackReset()
                    lastX = pointX
                    lastY = pointY

                }
                else if (touchMode == TouchMode.TOUCH_SCALE && event.pointerCount > 1)
                {
                    // Finger positions are scaled by view size over screen size before measuring,
                    // matching updateScaleBase; a full-screen view gives a factor of 1.
                    val x1 = event.getX(0) * (width / ScreenUtils.getScreenWidth().toFloat())
                    val y1 = event.getY(0) * (height / ScreenUtils.getScreenHeight().toFloat())
                    val x2 = event.getX(1) * (width / ScreenUtils.getScreenWidth().toFloat())
                    val y2 = event.getY(1) * (height / ScreenUtils.getScreenHeight().toFloat())
                    val distance = MatrixHelper.distance(x1, y1, x2, y2)
                    val centerV = MatrixHelper.midpoint(x1, y1, x2, y2)
                    Logger.d(TAG, "move x1 \${event.getX(0)}, y1 \${event.getY(0)} , x2 \${event.getX(1)} , y2 \${event.getY(1)}  ,lineCenter  \${lineCenter[0]} , \${lineCenter[1]}  distance \$distance")
                    // The new midpoint becomes the target that applyZoom moves the stored pivot
                    // to.
                    lineCenter.set(centerV[0], centerV[1])
                    applyZoom(pivot, scaleBase, distance, lineCenter)
                }

            }
            MotionEvent.ACTION_UP ->
            {
                val tempMatrix = composeMatrix(MatrixHelper.obtainMatrix())
                val scaleMatrix = MatrixHelper.getScale(tempMatrix)[0]

                if (touchMode == TouchMode.TOUCH_SCALE)
                {
                    settleScale()
                }
                else if (touchMode == TouchMode.TOUCH_DRAW)
                {

                    // moveTo plus lineTo on the last point adds a zero-length segment, which the
                    // round cap draws as a dot, so a tap without movement still clears a circle.
                    curPath.moveTo(lastX, lastY)
                    curPath.lineTo(lastX, lastY)
                    if (scaleMatrix != 1.0f)
                    {
                        smearPaint.strokeWidth = paintWidth / scaleMatrix
                    }
                    else
                    {
                        smearPaint.strokeWidth = paintWidth.toFloat()
                    }
                    drawCanvas?.drawPath(curPath, smearPaint)
                    // The finished path, its paint and the scale at release are stored, so undo
                    // replay and getBitmap can redraw it at the same bitmap width.
                    val shapeResource = ShapeResource()
                    shapeResource.mCurvePath = curPath
                    shapeResource.mPaint = smearPaint
                    shapeResource.mScale = scaleMatrix
                    strokes?.add(shapeResource)

                    this.invalidate()
                }
                // The shared paint's width is restored, so the next stroke starts from paintWidth.
                smearPaint.strokeWidth = paintWidth.toFloat()

                notifyStackSize()
                touchMode = TouchMode.TOUCH_NONE
                drawState = DrawState.DRAW_NOTHING
            }
            MotionEvent.ACTION_DOWN    ->
            {
                // The start point is mapped into bitmap space like the move points, and a new Path
                // begins there, even when an animation makes the handler return before the touch
                // mode is set.
                lastX = event.x - this.left
                lastY = event.y - this.top

                val tempMatrix = composeMatrix(MatrixHelper.obtainMatrix())
                val transX = MatrixHelper.getTranslation(tempMatrix)[0]
                val transY = MatrixHelper.getTranslation(tempMatrix)[1]
                val scaleMatrix = MatrixHelper.getScale(tempMatrix)[0]
                val points = floatArrayOf(lastX, lastY)
                lastX = (points[0] - transX) / scaleMatrix
                lastY = (points[1] - transY) / scaleMatrix
                curPath = Path()
                curPath.moveTo(lastX, lastY)
                viewPosition.set(getX(), getY())

                // While the settle animation runs, touchMode stays TOUCH_NONE from the last
                // release, so later moves neither draw nor zoom until a new down arrives.
                if (animator != null && animator!!.isRunning)
                {
                    return true
                }
                cancelAnimator()
                touchMode = TouchMode.TOUCH_DRAW
                // The down point seeds lineCenter, so settleScale has a pivot even before any
                // pinch.
                lineCenter.set(event.x, event.y)
            }

        }

        return true
    }

    private fun applyZoom(pivot: PointF, scaleBase: Float, distance: Float, target: PointF)
    {
        if (!this.hasDrawable())
        {
            return
        }

        // scaleBase times the current finger distance gives the new absolute zoom, floored at 0.5.
        // Scaling about the pivot keeps it fixed, and the translation then moves it to the target,
        // so the content first under the fingers follows their midpoint.
        var scale = scaleBase * distance
        if (scale < 0.5f)
        {
            scale = 0.5f
        }
        Logger.d(TAG, "scale$scale")
        val tempMatrix = MatrixHelper.obtainMatrix()

        tempMatrix.postScale(scale, scale, pivot.x, pivot.y)
        tempMatrix.postTranslate(target.x - pivot.x, target.y - pivot.y)
        // The same offset is exposed through translateX and translateY.
        this.translateX = target.x - pivot.x
        this.translateY = target.y - pivot.y
        // outerMatrix is replaced rather than combined, because each frame rebuilds the zoom from
        // the pinch start.
        outerMatrix.set(tempMatrix)
        MatrixHelper.recycleMatrix(tempMatrix)
        this.invalidate()
    }

    var translateX = 0f
    var translateY = 0f

    // Records the scale per finger distance and the pinch center in image coordinates
    private fun updateScaleBase(rawX1: Float, rawY1: Float, rawX2: Float, rawY2: Float)
    {
        Logger.d(TAG, "preview x1 \${x1}, y1 \${y1} , x2 \$x2 , y2 \$y2  , mScaleBase\$mScaleBase  , MatrixScale \${MathUtils.getMatrixScale(mOuterMatrix)[0]} , distance\${MathUtils.getDistance(x1, y1, x2, y2)}")

        val x1 = rawX1 * (width / ScreenUtils.getScreenWidth().toFloat())
        val y1 = rawY1 * (height / ScreenUtils.getScreenHeight().toFloat())
        val x2 = rawX2 * (width / ScreenUtils.getScreenWidth().toFloat())
        val y2 = rawY2 * (height / ScreenUtils.getScreenHeight().toFloat())
        val matrixScale = MatrixHelper.getScale(outerMatrix)[0]
        // scaleBase makes scaleBase times distance equal the current zoom at the starting spread:
        // zoom 1.5 at 300 px gives 0.005, and spreading to 450 px later yields 2.25.
        scaleBase = matrixScale / MatrixHelper.distance(x1, y1, x2, y2)
        val center = MatrixHelper.midpoint(x1, y1, x2, y2)
        // The midpoint is mapped through the inverse of outerMatrix to its position before the
        // user zoom, which applyZoom then scales around.
        val pivot = MatrixHelper.mapPointsInverse(center, outerMatrix)
        Logger.d(TAG, "x1 \${x1}, y1 \${y1} , x2 \$x2 , y2 \$y2  ,center  \${center[0]} , \${center[1]}  mScaleBase\$mScaleBase  , MatrixScale \${MathUtils.getMatrixScale(mOuterMatrix)[0]} , distance\${MathUtils.getDistance(x1, y1, x2, y2)}")
        Logger.d(TAG, "width\$width , height\$height")
        this.pivot.set(pivot[0], pivot[1])
    }

    private var animator: MatrixAnimator? = null

    init
    {
        lineCenter = PointF()
        pivot = PointF()
    }


    private var unusedCount = 0

    override fun onDraw(canvas: Canvas)
    {
        // Without a bitmap from setImageBitmap, drawing falls back to the plain image view.
        if (sourceBitmap == null)
        {
            super.onDraw(canvas)
            return
        }

        canvas.drawFilter = drawFilter


        if (!this.hasDrawable())
        {
            return
        }
        // Source and overlay use the same composed matrix so they stay aligned; the overlay is
        // drawn in the default source-over mode, so its cleared pixels reveal the source beneath.
        val matrix = composeMatrix(MatrixHelper.obtainMatrix())
        Logger.d(TAG, "=========================== onDraw=====" + matrix)
        val bitmap = sourceBitmap
        if (bitmap == null || bitmap.isRecycled)
        {
            Logger.e(TAG, "bitmap is null or recycled")
            return
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint)
        bitmapPaint.xfermode = null
        val drawBitmap = drawBitmap
        if (drawBitmap == null || drawBitmap.isRecycled)
        {
            Logger.e(TAG, "mDrawBitmap is null or recycled")
            return
        }
        canvas.drawBitmap(drawBitmap, matrix, bitmapPaint)
    }

    // Animates outerMatrix between two matrices by running a value from 0 to 1 and blending all
    // nine entries at each frame.
    private inner class MatrixAnimator : ValueAnimator, ValueAnimator.AnimatorUpdateListener
    {


        private val start = FloatArray(9)
        private val end = FloatArray(9)
        private val temp = FloatArray(9)

        constructor(original: Matrix, target: Matrix, duration: Long) : super()
        {
            this.setFloatValues(0f, 1f)
            this.setDuration(duration)
            this.addUpdateListener(this)

            // The endpoints are copied into arrays here, so the matrices passed in can be changed
            // or returned to the pool afterwards.
            original.getValues(start)
            target.getValues(end)
        }

        override fun onAnimationUpdate(animation: ValueAnimator)
        {
            val value = animation.getAnimatedValue() as Float
            for (i in 0..8)
            {
                val start = start[i]
                val end = this.end[i]
                // Linear blend per entry: halfway between scale 1 and 0.5 gives 0.75. For matrices
                // that only scale and translate, the result still only scales and translates.
                temp[i] = start + (end - start) * value
            }

            // Each frame writes outerMatrix directly and requests a redraw.
            outerMatrix.setValues(temp)
            invalidate()
        }
    }

    fun clearDrawing()
    {
        // Resets the overlay to the plain tint, empties both stroke lists and reports size 0.
        // Without an overlay it only redraws and notifies, and notifyStackSize returns early while
        // strokes is null.
        if (drawBitmap != null)
        {
            drawBitmap!!.eraseColor(Color.TRANSPARENT)
            drawCanvas = Canvas(drawBitmap!!)
            if (DeviceUtils.useGrayOverlay())
            {
                drawCanvas!!.drawColor(ContextCompat.getColor(context, R.color.color_66999999))
            }
            else
            {
                drawCanvas!!.drawColor(ContextCompat.getColor(context, R.color.black_overlay))
            }

            strokes!!.clear()
            undoStrokes!!.clear()
        }
        this.invalidate()
        notifyStackSize()
    }

    fun undo()
    {
        // An empty stack is logged and ignored, with no listener call. Otherwise the last stroke
        // moves to undoStrokes and the overlay is rebuilt from the remaining strokes, since
        // cleared pixels cannot be restored one stroke at a time.
        if (strokes!!.size == 0)
        {
            Logger.d(TAG, "=========================== 对不起，不能撤回=")
            return
        }

        val pop = strokes!![strokes!!.size - 1]
        undoStrokes!!.add(pop)
        strokes!!.removeAt(strokes!!.size - 1)
        redrawStrokes()
    }

    fun redrawStrokes()
    {
        val drawBitmap = drawBitmap
        if (drawBitmap == null || drawBitmap.isRecycled)
        {
            Logger.e(TAG, "mDrawBitmap is null or recycled")
            return
        }
        // eraseColor fills the whole overlay with the tint, wiping every stroke before the replay.
        if (DeviceUtils.useGrayOverlay())
        {
            drawBitmap.eraseColor(ContextCompat.getColor(context, R.color.color_66999999))
        }
        else
        {
            drawBitmap.eraseColor(ContextCompat.getColor(context, R.color.black_overlay))
        }
        this.invalidate()

        // Strokes drawn between two setPaintWidth calls share one paint object, so each stroke's
        // width is set again from that paint's base width and its own recorded scale before
        // drawing.
        for (drawOpt in strokes!!)
        {
            drawOpt.mPaint!!.strokeWidth = drawOpt.mPaint!!.getBaseWidth() / drawOpt.mScale
            drawCanvas!!.drawPath(drawOpt.mCurvePath, drawOpt.mPaint)
        }
        notifyStackSize()
    }

    private fun notifyStackSize()
    {
        // Returns quietly before setImageBitmap has run; after that the listener has to be set,
        // since it is used with !!.
        if (strokes == null)
        {
            return
        }
        listener!!.onStackSizeChanged(strokes!!.size)
    }

    // Same null rule as notifyStackSize, but reports -1 for a stroke in progress.
    private fun notifyStackReset()
    {
        if (strokes == null)
        {
            return
        }
        listener!!.onStackSizeChanged(-1)
    }

    // Receives the committed stroke count, or -1 while a stroke is being drawn.
    interface StackSizeListener
    {
        fun onStackSizeChanged(currentSize: Int)
    }

    /**
     * 用于维护各个触屏时的状态
     */
    internal object TouchMode
    {
        const val TOUCH_NONE = 0
        const val TOUCH_DRAW = 1
        const val TOUCH_SCALE = 2
    }

    /**
     * 涂抹绘制状态
     */
    internal object DrawState
    {
        // These values are only compared for equality.
        const val DRAW_NOTHING = 0
        const val DRAWING = 3
    }

    // Point and matrix helpers backed by two pools of at most 16 instances each. Objects from
    // obtain or copy go back through recycle and must not be used after that, because they can be
    // handed out again.
    internal object MatrixHelper
    {
        fun midpoint(x1: Float, y1: Float, x2: Float, y2: Float): FloatArray
        {
            return floatArrayOf((x1 + x2) / 2.0f, (y1 + y2) / 2.0f)
        }

        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float
        {
            val dx = x1 - x2
            val dy = y1 - y2
            return sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }

        // Values 0 and 4 are MSCALE_X and MSCALE_Y, which equal the X and Y zoom when there is no
        // rotation or skew; a null matrix gives [0, 0].
        fun getScale(matrix: Matrix?): FloatArray
        {
            if (matrix != null)
            {
                val values = FloatArray(9)
                matrix.getValues(values)
                return floatArrayOf(values[0], values[4])
            }
            else
            {
                return FloatArray(2)
            }
        }

        // Values 2 and 5 are MTRANS_X and MTRANS_Y; a null matrix gives [0, 0].
        fun getTranslation(matrix: Matrix?): FloatArray
        {
            if (matrix != null)
            {
                val values = FloatArray(9)
                matrix.getValues(values)
                return floatArrayOf(values[2], values[5])
            }
            else
            {
                return FloatArray(2)
            }
        }

        // Only the first point is mapped, since result holds two floats; null input gives [0, 0].
        fun mapPointsInverse(points: FloatArray?, matrix: Matrix?): FloatArray
        {
            val result = FloatArray(2)
            if (points != null && matrix != null)
            {
                val inverse = obtainMatrix()
                matrix.invert(inverse)
                inverse.mapPoints(result, points)
                recycleMatrix(inverse)
                return result
            }
            else
            {
                return result
            }
        }

        private val matrixPool: MatrixPool = MatrixPool(16)
        private val rectPool: RectFPool = RectFPool(16)

        fun recycleMatrix(matrix: Matrix)
        {
            matrixPool.release(matrix)
        }

        // Pooled matrices are reset on acquire, so this returns an identity matrix.
        fun obtainMatrix(): Matrix
        {
            return matrixPool.acquire() as Matrix
        }

        // With null input the copy stays identity.
        fun copyMatrix(matrix: Matrix?): Matrix
        {
            val copy = matrixPool.acquire() as Matrix
            if (matrix != null)
            {
                copy.set(matrix)
            }

            return copy
        }

        fun recycleRect(rect: RectF)
        {
            rectPool.release(rect)
        }

        fun obtainRect(left: Float, top: Float, right: Float, bottom: Float): RectF
        {
            val rect = rectPool.acquire() as RectF
            rect.set(left, top, right, bottom)
            return rect
        }
    }

    // FIFO pool. release keeps an instance only when it is non-null and fewer than maxSize are
    // stored, so extra ones are left for the garbage collector. acquire creates a new instance
    // when the pool is empty and otherwise resets a stored one.
    private abstract class ObjectPool
    {
        private val pool: Queue<Any> = LinkedList<Any>()
        private val maxSize: Int

        constructor(max: Int)
        {
            maxSize = max
        }

        fun release(instance: Any?)
        {
            if (instance != null && pool.size < maxSize)
            {
                pool.offer(instance)
            }
        }

        fun acquire(): Any
        {
            return if (pool.size == 0)
            {
                createInstance()
            }
            else
            {
                resetInstance(pool.poll())
            }
        }

        protected abstract fun createInstance(): Any

        protected abstract fun resetInstance(instance: Any): Any
    }

    private class RectFPool(maxSize: Int) : ObjectPool(maxSize)
    {
        override fun createInstance(): Any
        {
            return this.createRectF()
        }

        override fun resetInstance(instance: Any): Any
        {
            val rect = instance as RectF
            return this.resetRectF(rect)
        }

        private fun createRectF(): RectF
        {
            return RectF()
        }

        private fun resetRectF(rect: RectF): RectF
        {
            // Pooled rectangles come back empty.
            rect.setEmpty()
            return rect
        }
    }

    private class MatrixPool(maxSize: Int) : ObjectPool(maxSize)
    {
        override fun createInstance(): Any
        {
            return this.createMatrix()
        }

        override fun resetInstance(instance: Any): Any
        {
            val matrix = instance as Matrix
            return this.resetMatrix(matrix)
        }

        private fun createMatrix(): Matrix
        {
            return Matrix()
        }

        private fun resetMatrix(matrix: Matrix): Matrix
        {
            // Pooled matrices come back as identity.
            matrix.reset()
            return matrix
        }
    }

    companion object
    {
        private const val TAG = "CustomSmearView"
        // Upper bound returned by getMaxScale.
        private var MAX_SCALE = 3.0f
    }
}
