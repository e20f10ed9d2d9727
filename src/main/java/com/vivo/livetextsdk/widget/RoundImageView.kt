/*
 * An ImageView that draws its image clipped to a rounded rectangle with a faint stroked outline,
 * or, in app-icon mode, scaled and centred with no clipping or outline. onLayout caches the view
 * size into mWidth, mHeight and mRectF. onDraw then picks a path: a VectorDrawable is drawn
 * directly, app-icon mode uses drawImageIcon, and everything else uses drawImage followed by
 * draowEdge. drawImage masks by painting a rounded rect into a saved layer, then drawing the image
 * with SRC_IN so only pixels inside that shape remain. The setters only store state and never call
 * invalidate.
 */
package com.vivo.livetextsdk.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Xfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatImageView

import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.utils.DensityUtils

class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val TAG = "RoundImageView"
    private var mIsSmallImage: Boolean = false
    private var mIsAppIcon: Boolean = false
    /**
     * SRC_IN keeps the image's pixels only where the layer already holds the rounded-rect shape.
     */
    val mXfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * drawImage narrows this rect by 1 px at top and bottom, and draowEdge reuses it afterwards,
     * so the outline follows that narrowed rect; onLayout resets it to the full bounds.
     */
    var mRectF = RectF()
    val mEdgePaint: Paint = Paint()
    /**
     * Corner radius in pixels; 0 gives square corners.
     */
    var mRoundCorner = 0.0f
    var mDefaultDrawable: Int? = 0
    /**
     * Drawn only when there is no drawable and the bitmap branch is reached, stretched to fill
     * mRectF.
     */
    var mDefaultBitmap: Bitmap? = null
    var mWidth = 0f
    var mHeight = 0f

    val mPaint: Paint = Paint()

    /**
     * Sets bounds so the drawable covers the whole view. For a 200x100 view and a 50x50 drawable,
     * scaleW is 4 and scaleH is 2, so the bounds become 200x200 and overflow vertically.
     */
    private fun changeDrawableSize(drawable: Drawable?): Drawable? {
        if (drawable == null) {
            return null
        }
        val scaleW = width.toFloat() / drawable.intrinsicWidth
        val scaleH = height.toFloat() / drawable.intrinsicHeight
        val scale = Math.max(scaleW, scaleH)//取较大的放大比例
        drawable.setBounds(0, 0, (drawable.intrinsicWidth * scale).toInt(), (drawable.intrinsicHeight * scale).toInt())
        return drawable
    }

    /**
     * Runs after drawImage has restored its layer, so the stroke is not masked by SRC_IN.
     */
    private fun draowEdge(canvas: Canvas) {
        canvas.drawRoundRect(mRectF, mRoundCorner, mRoundCorner, mEdgePaint)
    }

    private fun drawImage(canvas: Canvas) {
        val drawable: Drawable? = changeDrawableSize(getDrawable())
        mRectF.set(0f, 1f, mWidth, mHeight - 1)
        // The offscreen layer keeps SRC_IN compositing against the rounded shape alone, not
        // against what is already on screen.
        canvas.saveLayer(mRectF, mPaint)
        canvas.drawRoundRect(mRectF, mRoundCorner, mRoundCorner, mPaint)
        mPaint.setXfermode(mXfermode)
        // Non-bitmap drawables draw at the cover bounds that changeDrawableSize set, clipped by
        // the mask.
        if ((drawable != null && drawable !is BitmapDrawable) || (getImageMatrix() == null && getPaddingLeft() == 0 && getPaddingTop() == 0)) {
            drawable?.draw(canvas)
        } else {
            if (drawable != null) {
                val bitmap: Bitmap? = when (drawable) {
                    is BitmapDrawable -> {
                        drawable.bitmap
                    }
                    else -> {
                        null
                    }
                }
                if (bitmap != null && !bitmap.isRecycled) {
                    val bmpWidth = bitmap.width
                    val bmpHeight = bitmap.height
                    val viewWidth = width
                    val viewHeight = height
                    //计算适合view的bitmap尺寸
                    val t = if (mIsSmallImage) 0.5f else 1.0f
                    // The cross-multiplication compares aspect ratios without dividing. For a
                    // 400x200 bitmap in a 100x100 view, 40000 > 20000, so scale = 100/200 = 0.5,
                    // giving 200x100 (cover); with t = 0.5 the result is 100x50.
                    val scale: Float = if (bmpWidth * viewHeight > bmpHeight * viewWidth) {
                        //bitmap的宽高比大于view的宽高比
                        1.0f * (viewHeight * t) / bmpHeight
                    } else {
                        1.0f * (viewWidth * t) / bmpWidth
                    }
                    //计算居中显示、(显示密度比较小的图)的起始位置
                    val dw = (viewWidth - bmpWidth * scale) * 0.5f
                    val dh = (viewHeight - bmpHeight * scale) * 0.5f

                    val matrix = Matrix()
                    matrix.setScale(scale, scale)
                    if (mIsSmallImage) {
                        matrix.postTranslate(dw, dh)
                        // Fills the masked shape with white, giving small centred images a white
                        // backdrop.
                        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN)
                    }
                    //绘制缩放后的bitmap
                    canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    canvas.drawBitmap(bitmap, matrix, mPaint)
                }
            } else if (mDefaultBitmap != null) {
                if (!mDefaultBitmap!!.isRecycled) {
                    // The default bitmap is stretched to mRectF and ignores its aspect ratio.
                    canvas.drawBitmap(mDefaultBitmap!!, Rect(0, 0, mDefaultBitmap!!.width, mDefaultBitmap!!.height), mRectF, mPaint)
                }
            }
        }
        // mPaint is shared, so the next frame's rounded rect must be drawn without SRC_IN.
        mPaint.setXfermode(null)
        // Composites the masked layer back onto the view.
        canvas.restore()
    }

    /**
     * Applies no mask and draws no outline; the image is always centred.
     */
    private fun drawImageIcon(canvas: Canvas) {
        val drawable: Drawable? = changeDrawableSize(getDrawable())

        if ((drawable != null && drawable !is BitmapDrawable) || (getImageMatrix() == null && getPaddingLeft() == 0 && getPaddingTop() == 0)) {
            drawable?.draw(canvas)
        } else {
            if (drawable != null) {
                val bitmap: Bitmap? = when (drawable) {
                    is BitmapDrawable -> {
                        drawable.bitmap
                    }
                    else -> {
                        null
                    }
                }
                if (bitmap != null && !bitmap.isRecycled) {
                    val bmpWidth = bitmap.width
                    val bmpHeight = bitmap.height
                    val viewWidth = width
                    val viewHeight = height
                    //计算适合view的bitmap尺寸
                    val scale: Float = if (bmpWidth * viewHeight > bmpHeight * viewWidth) {
                        //bitmap的宽高比大于view的宽高比
                        1.0f * viewHeight / bmpHeight
                    } else {
                        1.0f * viewWidth / bmpWidth
                    }
                    // Count transparent pixels in the lower half of the middle column to enlarge the icon accordingly
                    val sc = bitmap.getHeight()/2
                    var zeroCnt = 0
                    // Walks upward from the bottom row for sc + 1 pixels, at x = width / 2.
                    for (i in 0..sc) {
                        if (Color.alpha(bitmap.getPixel(bitmap.getWidth()/2, bitmap.getHeight()-i-1)) == 0) {
                            zeroCnt++
                        }
                    }
                    // If zeroCnt reaches sc, the scale stays unchanged. This also covers sc = 0
                    // for a 1-pixel-high bitmap, so neither division is by zero.
                    val adjustSc = if (zeroCnt >= sc) 1.0f else (1.0f - zeroCnt.toFloat()/sc)
                    //计算居中显示、(显示密度比较小的图)的起始位置
                    val dw = (viewWidth - bmpWidth * (scale/adjustSc)) * 0.5f
                    val dh = (viewHeight - bmpHeight * (scale/adjustSc)) * 0.5f

                    val matrix = Matrix()
                    matrix.setScale(scale/adjustSc, scale/adjustSc)
                    matrix.postTranslate(dw, dh)

                    //绘制缩放后的bitmap
                    canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    canvas.drawBitmap(bitmap, matrix, mPaint)
                }
            } else if (mDefaultBitmap != null) {
                if (!mDefaultBitmap!!.isRecycled) {
                    canvas.drawBitmap(mDefaultBitmap!!, Rect(0, 0, mDefaultBitmap!!.width, mDefaultBitmap!!.height), mRectF, mPaint)
                }
            }
        }

    }

    /**
     * super.onDraw is not called, so this replaces ImageView's own drawing. A VectorDrawable is
     * drawn with its current bounds and has no rounding.
     */
    override fun onDraw(canvas: Canvas) {
        when (drawable) {
            is VectorDrawable -> (drawable as VectorDrawable).draw(canvas)
            else -> {
                if (mIsAppIcon) {
                    drawImageIcon(canvas)
                } else {
                    drawImage(canvas)
                    draowEdge(canvas)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // drawImage sizes its rect from these cached values, while the scale math reads width and
        // height directly.
        mWidth = measuredWidth.toFloat()
        mHeight = measuredHeight.toFloat()
        mRectF.set(0f, 0f, mWidth, mHeight)
    }

    fun setRoundCorner(roundCorner: Float) {
        mRoundCorner = roundCorner
    }

    fun setStrokeWidth(strokeWidth: Float) {
        // The value goes through DensityUtils.dip2px before becoming the stroke width.
        mEdgePaint.strokeWidth = DensityUtils.dip2px(strokeWidth).toFloat()
    }

    fun setStrokeColor(color: Int) {
        mEdgePaint.color = color
    }

    /**
     * Paint.setColor also sets alpha, so calling setStrokeColor afterwards replaces this alpha
     * with the color's own.
     */
    fun setStrokeAlpha(alpha: Int) {
        mEdgePaint.alpha = alpha
    }

    fun setIfIsAppIcon(isAppIcon: Boolean) {
        mIsAppIcon = isAppIcon
    }

    fun setIfSmallImage(isSmallImage: Boolean) {
        mIsSmallImage = isSmallImage
    }

    fun setDefaultDrawable(drawableId: Int) {
        mDefaultDrawable = drawableId
        // Only a BitmapDrawable is captured; any other type leaves mDefaultBitmap unchanged.
        if (resources.getDrawable(mDefaultDrawable!!) is BitmapDrawable) {
            mDefaultBitmap = (resources.getDrawable(mDefaultDrawable!!) as BitmapDrawable).bitmap
        }
    }

    init {
        mPaint.setAntiAlias(true)
        mPaint.setColor(Color.WHITE)
        mEdgePaint.isAntiAlias = true
        mEdgePaint.style = Paint.Style.STROKE
        mEdgePaint.color = resources.getColor(R.color.rect_color)
        // Set after the color so that it isn't overwritten, leaving the outline at 8/255 opacity.
        mEdgePaint.alpha = 8
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0)
        // Reads borderRadius as pixels; the fallback is 0 dp, which is 0 px.
        mRoundCorner = a.getDimensionPixelSize(
                R.styleable.RoundImageView_borderRadius, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0f,
                getResources().getDisplayMetrics()).toInt()).toFloat()
        // The TypedArray must be recycled once its values have been read.
        a.recycle()

    }
}
