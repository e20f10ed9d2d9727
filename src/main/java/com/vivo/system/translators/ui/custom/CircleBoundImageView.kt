/*
 * Draws an image clipped to a rounded rectangle, which is a circle when the view is square, and
 * then outlines it with a faint stroke. onLayout records the measured size and recomputes the clip
 * rectangle and corner radius. onDraw then draws the clipped content, followed by the outline on
 * the same rectangle. Content is the view's drawable, scaled to cover the view, or the bitmap
 * decoded by setDefaultDrawable when no drawable is set.
 */
package com.vivo.system.translators.ui.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Xfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.vivo.system.translators.R

import app.translator.util.WindowUtil

import kotlin.math.max

class CircleBoundImageView : AppCompatImageView {
    private var defaultBitmap: Bitmap? = null
    private val tag = "CircleBoundImageView"
    private var defaultDrawable: Int? = 0
    private var rectF: RectF = RectF()
    private var width = 0f
    private var height = 0f
    private var roundCornor: Float = 0f
    private val paint: Paint = Paint()
    private val edgePaint: Paint = Paint()
    private val xfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /**
     * This is the only constructor, so an AttributeSet is required. The fill paint keeps Paint's
     * default FILL style, so its stroke width does not change the mask. Alpha is set after color
     * because setColor also replaces alpha.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        paint.isAntiAlias = true
        paint.strokeWidth = WindowUtil.dpToPx(2.0f).toFloat()
        paint.color = resources.getColor(R.color.ic_jovi_first_dish)

        edgePaint.isAntiAlias = true
        edgePaint.strokeWidth = WindowUtil.dpToPx(2.0f).toFloat()
        edgePaint.style = Paint.Style.STROKE
        edgePaint.color = resources.getColor(R.color.rect_color)
        edgePaint.alpha = 8
    }

    private fun scaleDrawable(drawable: Drawable?): Drawable? {
        if (drawable == null) return null
        // Scales to cover the view's laid-out size (View.getWidth/getHeight)
        val scale: Float = max(getWidth() * 1.0f / drawable.intrinsicWidth, getHeight() * 1.0f / drawable.intrinsicHeight)
        drawable.setBounds(0, 0, (drawable.intrinsicWidth * scale).toInt(), (scale * drawable.intrinsicHeight).toInt())
        return drawable
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Size is refreshed on every layout, overwriting values set through setMWidth or
        // setMHeight.
        width = measuredWidth.toFloat()
        height = measuredHeight.toFloat()
        updateRect()
    }

    private fun updateRect() {
        // rectF is inset by half the stroke so the centered outline stays inside the view. With
        // width 100 and a 2 px stroke, the rect spans 1 to 99 and the radius is 49.
        val edgeWidth = edgePaint.strokeWidth
        val edgeHalf = edgeWidth / 2
        rectF.set(
            edgeHalf,  // left
            edgeHalf,  // top
            width - edgeHalf,  // right
            height - edgeHalf // bottom
        )
        // The radius depends on width only and is recomputed on each layout, replacing any value
        // set by setRoundCornor or setMRoundCornor.
        roundCornor = (width - edgeWidth) / 2
    }

    override fun onDraw(canvas: Canvas) {
        drawContent(canvas)
        drawEdge(canvas)
    }

    private fun drawEdge(canvas: Canvas) {
        canvas.drawRoundRect(rectF, roundCornor, roundCornor, edgePaint)
    }

    private fun drawContent(canvas: Canvas) {
        val scaledDrawable = scaleDrawable(drawable)
        // Drawing happens in an offscreen layer bounded by rectF. The filled round rect acts as
        // the mask, and with SRC_IN on paint, content drawn through paint keeps only the pixels
        // inside it.
        canvas.saveLayer(rectF, paint)
        canvas.drawRoundRect(rectF, roundCornor, roundCornor, paint)
        paint.xfermode = xfermode
        // The drawable is drawn at its scaled bounds only when the image matrix is the identity
        // (ImageView has no draw matrix) and there is no left or top padding. Otherwise its
        // bitmap is stretched into rectF.
        if (imageMatrix.isIdentity && paddingLeft == 0 && paddingTop == 0) {
            scaledDrawable?.draw(canvas)
        } else if (scaledDrawable != null && scaledDrawable !is BitmapDrawable) {
            scaledDrawable.draw(canvas)
        } else if (scaledDrawable != null) {
            val bitmap: Bitmap? = (scaledDrawable as BitmapDrawable).bitmap
            if (bitmap != null && !bitmap.isRecycled) {
                canvas.drawBitmap(
                    bitmap,
                    Rect(0, 0, bitmap.width, bitmap.height),
                    rectF,
                    paint
                )
            }
        } else {
            val defBitmap = defaultBitmap
            if (defBitmap != null && !defBitmap.isRecycled) {
                canvas.drawBitmap(
                    defBitmap,
                    Rect(0, 0, defBitmap.width, defBitmap.height),
                    rectF,
                    paint
                )
            }
        }

        // The xfermode is cleared before restore so the next call draws the mask with normal
        // blending; restore then composites the layer onto the canvas.
        paint.xfermode = null
        canvas.restore()
    }

    fun setStrokeAlpha(alpha: Int) {
        // A later setStrokeColor replaces this alpha, since setting a color also sets alpha.
        edgePaint.alpha = alpha
    }

    fun setDefaultDrawable(defaultDrawable: Int) {
        this.defaultDrawable = defaultDrawable
        // The bitmap is decoded once here; drawContent uses it only when the view has no drawable.
        this.defaultBitmap = BitmapFactory.decodeResource(resources, defaultDrawable)
    }

    fun setStrokeColor(color: Int) {
        edgePaint.color = color
    }

    fun setStrokeWidth(width: Float) {
        // The width is given in dp. rectF and the radius pick up the new inset only at the next
        // layout.
        edgePaint.strokeWidth = WindowUtil.dpToPx(width).toFloat()
    }

    fun setRoundCornor(roundCornor: Float) {
        this.roundCornor = roundCornor
    }

    fun getMPaint(): Paint {
        return paint
    }

    fun getMXfermode(): Xfermode {
        return xfermode
    }

    fun getMEdgePaint(): Paint {
        return edgePaint
    }

    fun getMDefaultDrawable(): Int? {
        return defaultDrawable
    }

    fun setMDefaultDrawable(defaultDrawable: Int?) {
        this.defaultDrawable = defaultDrawable
    }

    fun getMDefaultBitmap(): Bitmap? {
        return defaultBitmap
    }

    fun setMDefaultBitmap(defaultBitmap: Bitmap?) {
        this.defaultBitmap = defaultBitmap
    }

    fun getMRectF(): RectF {
        return rectF
    }

    fun setMRectF(rectF: RectF) {
        this.rectF = rectF
    }

    fun getMWidth(): Float {
        return width
    }

    fun setMWidth(width: Float) {
        this.width = width
    }

    fun getMHeight(): Float {
        return height
    }

    fun setMHeight(height: Float) {
        this.height = height
    }

    fun getMRoundCornor(): Float {
        return roundCornor
    }

    fun setMRoundCornor(roundCornor: Float) {
        this.roundCornor = roundCornor
    }
}
