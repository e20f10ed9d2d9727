/*
 * Draws a dimmed background with one blurred, rounded highlight cut out where located text sits,
 * before the parent view draws its own content on top. When drawing is not started or location
 * data is missing, only the background is drawn. Otherwise the background and the highlight are
 * drawn into an offscreen layer. The highlight is drawn in SRC mode, so its pixels replace the
 * background pixels inside that layer.
 */
package com.vivo.livetextsdk.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet

import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.ProductUtils
import com.vivo.livetextsdk.utils.ResourceUtils
import com.vivo.livetextsdk.utils.ScreenUtils

class InputDynamicTrackView : DynamicTrackView {
    /**
     * Blur radius for the highlight's mask filter, so the rectangle's edge fades instead of ending
     * sharply.
     */
    private val PAINT_MASK_RADIUS = 50f
    private var mPaint: Paint? = null
    private var mPath: Path? = null

    //adapt backRadius
    private var mBackRadius =  DensityUtils.dip2px(ScreenUtils.getThemeCustomRadius(30f)).toFloat()
    private var mBackPaint: Paint? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
        init()
    }

    /**
     * Pads, and foldables on their first fold screen, get a rounded rectangle in the background
     * color with radius mBackRadius. Every other device fills the whole canvas with the same
     * color.
     */
    private fun drawBackground(canvas: Canvas){
        if(ProductUtils.isPadProduct() || (ProductUtils.isFoldableProduct () && ScreenUtils.isFirstFoldScreen())){
            mBackPaint?.let {
                canvas.drawRoundRect(0f,0f,width.toFloat(),height.toFloat(),mBackRadius,mBackRadius,it)
            }
        }else{
            canvas.drawColor(ResourceUtils.getColor(R.color.input_dynamic_view_background))
        }
    }

    private fun init(){
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = ResourceUtils.getColor(R.color.input_dynamic_view_mantle)
            maskFilter = BlurMaskFilter(PAINT_MASK_RADIUS, BlurMaskFilter.Blur.NORMAL)
            // SRC replaces the destination pixels instead of blending with them. The blurred
            // mantle color therefore overwrites the background inside the saved layer.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        }

        mPath = Path()

        mBackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = ResourceUtils.getColor(R.color.input_dynamic_view_background)

        }
    }

    override fun onDraw(canvas: Canvas) {
        // On the early return, super.onDraw is not called, so only the background is drawn.
        if (!isStart || mOcrData == null || mLocInfo == null || mLocInfo!!.corner == null) {
            Log.e(TAG, "onDraw error")
            drawBackground(canvas)
            return
        }
        // The offscreen layer confines the SRC replacement to the background drawn in this pass.
        // Restoring the layer composites the result onto the canvas.
        val layerId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        drawBackground(canvas)

        // These locals shadow the view's width and height, which is why getWidth() and getHeight()
        // are used below. centerX and centerY are fractions of the view size, while width and
        // height are pixel sizes of the rectangle.
        val width = mLocInfo!!.width
        val height = mLocInfo!!.height
        val angle = mLocInfo!!.angleDegree
        val centerX = mLocInfo!!.centerX
        val centerY = mLocInfo!!.centerY
        mPath?.reset()
        mPath?.addRoundRect(0f, 0f, width, height, 16f, 16f, Path.Direction.CW)
        canvas.rotate(angle, centerX * getWidth(), centerY * getHeight())
        // The rectangle's origin is moved so it is centered on the pivot. For a 1000x2000 view
        // with centerX 0.5 and centerY 0.25, the pivot is (500, 500). A 400x100 rectangle then
        // starts at (300, 450) and is rotated by angleDegree about that pivot.
        canvas.translate(centerX * getWidth() - width / 2, centerY * getHeight() - height / 2)
        mPath?.let { path ->
            mPaint?.let{
                canvas.drawPath(path, it)
            }
        }
        canvas.restoreToCount(layerId)
        super.onDraw(canvas)
    }

    companion object {
        private const val TAG = "InputDynamicTrackView"
    }
}
