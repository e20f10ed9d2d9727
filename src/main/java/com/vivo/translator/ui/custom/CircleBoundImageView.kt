/*
 * Draws an image clipped to a rounded rectangle, then strokes a faint edge over it. onLayout
 * stores the measured size and derives the shared rect and corner radius. onDraw uses that rect
 * twice: first inside an offscreen layer, where it masks the image, then after the layer is
 * restored, to stroke the edge. The image is either the drawable, scaled to cover the view, or a
 * bitmap stretched into the rect. The stroke setters change the edge paint right away, but the
 * rect only follows a new stroke width at the next layout.
 */
package com.vivo.translator.ui.custom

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
import com.vivo.translator.ui.R
import app.util.WindowUtil

open class CircleBoundImageView(context: Context, attributeSet: AttributeSet) :
    AppCompatImageView(context, attributeSet) {
    private val tag = "CircleBoundImageView"
    var mWidth = 0f
    var mHeight = 0f
    var mRoundCornor = 0f
    var mDefaultBitmap: Bitmap? = null
    var mDefaultDrawable: Int? = 0
    var mRectF = RectF()
    val mPaint = Paint()

    val mEdgePaint = Paint()
    val mXfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    init {
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = WindowUtil.dpToPx(2f).toFloat()
        mPaint.color = resources.getColor(R.color.ic_jovi_first_dish)
        mEdgePaint.isAntiAlias = true
        mEdgePaint.strokeWidth = WindowUtil.dpToPx(2f).toFloat()
        mEdgePaint.style = Paint.Style.STROKE
        mEdgePaint.color = resources.getColor(R.color.rect_color)
        // Alpha is set after the color because assigning a color also replaces the alpha. At 8 of
        // 255 the edge is only faintly visible.
        mEdgePaint.alpha = 8
    }

    /**
     * The rect is inset by half the stroke so the edge, which is drawn centred on the rect, stays
     * inside the view. Example: width 100 and stroke 6 give a rect from 3 to 97 and a radius
     * of 47, which is a full circle.
     */
    private fun updateBounds() {
        val strokeWidth = mEdgePaint.strokeWidth
        val lineWidth = strokeWidth / 2
        mRectF.set(lineWidth, lineWidth, mWidth - lineWidth, mHeight - lineWidth)
        mRoundCornor = (mWidth - strokeWidth) / 2
    }

    private fun changeDrawableSize(drawable: Drawable?): Drawable? {
        drawable ?: return null
        // This is the scale factor that makes the drawable cover the view on both axes. For a
        // 100x100 view and a 50x200 drawable, max(2, 0.5) = 2 gives bounds of 100x400, anchored at
        // the top-left. The mask then cuts off the overflow.
        val maxS = maxOf(1.0f * width / drawable.intrinsicWidth, 1.0f * height / drawable.intrinsicHeight)
        drawable.setBounds(
            0, 0, (maxS * drawable.intrinsicWidth).toInt(), (maxS * drawable.intrinsicHeight).toInt()
        )
        return drawable
    }

    override fun onDraw(canvas: Canvas) {
        drawImageIcon(canvas)
        // The edge is drawn after the layer is restored, so the mask does not clip it and it lies
        // over the image.
        draowEdge(canvas)
    }

    private fun draowEdge(canvas: Canvas) {
        canvas.drawRoundRect(mRectF, mRoundCornor, mRoundCornor, mEdgePaint)
    }

    // 先画圆角矩形作遮罩，再以 SRC_IN 模式把图片画进去
    private fun drawImageIcon(canvas: Canvas) {
        val drawable = changeDrawableSize(drawable)
        // The layer is limited to mRectF, so the SRC_IN blend only combines with the mask drawn
        // next and not with what is already on the canvas.
        canvas.saveLayer(mRectF, mPaint)
        canvas.drawRoundRect(mRectF, mRoundCornor, mRoundCornor, mPaint)
        // The blend mode is set only after the mask is drawn, so the mask itself draws normally
        // and the image that follows keeps only the pixels that fall on it.
        mPaint.xfermode = mXfermode
        // The bitmap path is taken for a BitmapDrawable or for no drawable, but only when the
        // image matrix is not identity or there is left or top padding. The bitmap is then
        // stretched into mRectF, regardless of the matrix and padding.
        if ((drawable == null || drawable is BitmapDrawable) &&
            (!imageMatrix.isIdentity || (paddingLeft != 0) || (paddingTop != 0))
        ) {
            if (drawable != null) {
                // The condition above means a non-null drawable here is a BitmapDrawable.
                val bitmap = (drawable as BitmapDrawable).bitmap
                if ((null != bitmap) && !bitmap.isRecycled) {
                    val rect = Rect(0, 0, bitmap.width, bitmap.height)
                    canvas.drawBitmap(bitmap, rect, mRectF, mPaint)
                }
            } else if ((null != mDefaultBitmap) && !mDefaultBitmap!!.isRecycled) {
                // With no drawable, the default bitmap from setDefaultDrawable is stretched into
                // the same rect.
                val rect = Rect(
                    0,
                    0,
                    mDefaultBitmap!!.width,
                    mDefaultBitmap!!.height
                )
                canvas.drawBitmap(mDefaultBitmap!!, rect, mRectF, mPaint)
            }
        } else {
            // Otherwise the drawable draws at the cover bounds that changeDrawableSize set.
            drawable?.draw(canvas)
        }
        // The mode is cleared before restore so the next frame's mask draws without the blend.
        // restore composites the layer onto the canvas.
        mPaint.xfermode = null
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mWidth = measuredWidth.toFloat()
        mHeight = measuredHeight.toFloat()
        updateBounds()
    }

    fun setDefaultDrawable(drawableId: Int) {
        mDefaultDrawable = drawableId
        // The resource is decoded immediately. The result is drawn only when the view has no
        // drawable and the bitmap path is taken.
        mDefaultBitmap = BitmapFactory.decodeResource(resources, drawableId)
    }

    fun setRoundCornor(roundSize: Float) {
        // updateBounds overwrites this value at the next onLayout.
        mRoundCornor = roundSize
    }

    fun setStrokeAlpha(alpha: Int) {
        mEdgePaint.alpha = alpha
    }

    fun setStrokeColor(color: Int) {
        // Assigning a color also replaces the alpha set in init or by setStrokeAlpha, so call
        // setStrokeAlpha after this.
        mEdgePaint.color = color
    }

    fun setStrokeWidth(width: Float) {
        // The value is converted from dp. The inset rect and radius only pick up the new width at
        // the next onLayout.
        mEdgePaint.strokeWidth = WindowUtil.dpToPx(width).toFloat()
    }

}
