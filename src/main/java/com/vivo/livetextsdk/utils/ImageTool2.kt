/*
 * Every helper here is stateless and works only on what it is passed. Both decode paths read the
 * image bounds first, get a power-of-two sample from calculateInSampleSize, then decode for real.
 * rotate and rotateNotRecycleCopy differ only in who owns the source afterwards. savePhotoToSDCard
 * picks a file name and quality, and saveBitmap2File then picks the format from that quality.
 */
package com.vivo.livetextsdk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.vivo.livetextsdk.bean.OfflineOcrResultSectionBean
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Bitmap helpers of live text: decoding with a sample size that keeps the long side within
 * MAX_DECODE_SIDE, compressing, rotating, cropping, rectifying a tilted text box and saving.
 */
object ImageTool2 {
    /**
     * Tag for the log lines of aisRectify and saveBitmap2File.
     */
    private const val TAG = "ImageTool2"
    const val MAX_DECODE_SIDE = 2560

    @JvmStatic
    fun calculateInSampleSize(width: Int, height: Int, maxSide: Int): Int {
        // Doubles the sample until the long side fits, using integer division: 4000x3000 with
        // maxSide 2560 gives 4000 > 2560, so 2, then 2000 fits, so 2. Unknown bounds (-1 after a
        // failed bounds pass) keep 1.
        var sample = 1
        while (max(width, height) / sample > maxSide) {
            sample *= 2
        }
        return sample
    }

    @JvmStatic
    fun decodeSampledBitmapFromFile(path: String?): Bitmap? {
        // A null, empty or missing path returns null before BitmapFactory is touched.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            return null
        }
        val options = BitmapFactory.Options()
        // The first pass allocates no pixels and only fills outWidth/outHeight.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, MAX_DECODE_SIDE)
        // This must be reset, or the second decode would also return only bounds and no bitmap.
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    @JvmStatic
    fun decodeSampledBitmapFromByteArray(data: ByteArray?): Bitmap? {
        // Null or empty data returns null before any decoding.
        if (data == null || data.isEmpty()) {
            return null
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, MAX_DECODE_SIDE)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }

    /** Scales the bitmap down so its long side is at most maxSide; a smaller one comes back as is. */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap, maxSide: Int): Bitmap {
        val longSide = max(bitmap.width, bitmap.height)
        if (longSide <= maxSide) {
            return bitmap
        }
        // For example, 5120x2000 with maxSide 2560 gives scale 0.5 and 2560x1000. The max(1, …)
        // keeps a very thin side from rounding to 0.
        val scale = maxSide.toFloat() / longSide
        val w = max(1, (bitmap.width * scale).roundToInt())
        val h = max(1, (bitmap.height * scale).roundToInt())
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }

    /** Rotates by degrees; the source is recycled when a new bitmap was made. */
    @JvmStatic
    fun rotate(degrees: Float, bitmap: Bitmap?): Bitmap? {
        // A whole number of turns, including -360 (whose remainder is -0f, equal to 0f), returns
        // the input itself, and nothing is recycled.
        if (bitmap == null || degrees % 360f == 0f) {
            return bitmap
        }
        val rotated = rotateNotRecycleCopy(degrees, bitmap)
        // The identity check keeps the method from recycling the bitmap it is about to return.
        if (rotated !== bitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return rotated
    }

    /** Rotates by degrees into a new bitmap and leaves the source alone. */
    @JvmStatic
    fun rotateNotRecycleCopy(degrees: Float, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) {
            return bitmap
        }
        if (degrees % 360f == 0f) {
            // Even with no rotation, the caller gets a separate mutable copy it owns; a null
            // config falls back to ARGB_8888.
            return bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
        }
        val matrix = Matrix()
        matrix.setRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Scales to cover width x height and cuts out the centre. */
    @JvmStatic
    fun centerCrop(bitmap: Bitmap?, width: Int, height: Int): Bitmap? {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap
        }
        // The larger ratio makes the scaled bitmap cover both sides. For 400x300 into 100x100:
        // scale 1/3, 133x100, x = 16, y = 0, result 100x100.
        val scale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val sw = max(1, (bitmap.width * scale).roundToInt())
        val sh = max(1, (bitmap.height * scale).roundToInt())
        val scaled = Bitmap.createScaledBitmap(bitmap, sw, sh, true)
        val x = ((sw - width) / 2).coerceAtLeast(0)
        val y = ((sh - height) / 2).coerceAtLeast(0)
        // minOf keeps the cut inside the scaled bitmap if rounding left it a pixel short.
        return Bitmap.createBitmap(scaled, x, y, minOf(width, sw), minOf(height, sh))
    }

    @JvmStatic
    fun getRoundedCornerBitmap(bitmap: Bitmap?, radius: Int): Bitmap? {
        if (bitmap == null) {
            return null
        }
        // ARGB_8888 gives the cut corners an alpha channel to stay transparent.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        canvas.drawRoundRect(RectF(rect), radius.toFloat(), radius.toFloat(), paint)
        // SRC_IN keeps the picture's pixels only where the rounded rect was drawn as a mask.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            // The drawable's own bitmap is returned, not a copy, so the caller shares it with the
            // drawable.
            return drawable.bitmap
        }
        // Drawables without an intrinsic size report -1; they get 1 px.
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Cuts the text box out of the bitmap and straightens it: the four corners (left-top,
     * right-top, right-bottom, left-bottom, in bitmap pixels) are mapped onto an upright
     * rectangle as wide as the top edge and as high as the left edge of the box.
     */
    @JvmStatic
    fun aisRectify(bitmap: Bitmap, corners: Array<Point>, info: OfflineOcrResultSectionBean.LocInfo?): Bitmap {
        fun dist(a: Point, b: Point): Float {
            val dx = (a.x - b.x).toFloat()
            val dy = (a.y - b.y).toFloat()
            return sqrt(dx * dx + dy * dy)
        }
        // For a top edge from (0,0) to (30,40), w is 50. The output keeps the box's own edge
        // lengths, not its bounding rect.
        val w = max(1, dist(corners[0], corners[1]).roundToInt())
        val h = max(1, dist(corners[0], corners[3]).roundToInt())
        val src = floatArrayOf(
            corners[0].x.toFloat(), corners[0].y.toFloat(), corners[1].x.toFloat(), corners[1].y.toFloat(),
            corners[2].x.toFloat(), corners[2].y.toFloat(), corners[3].x.toFloat(), corners[3].y.toFloat()
        )
        val dst = floatArrayOf(0f, 0f, w.toFloat(), 0f, w.toFloat(), h.toFloat(), 0f, h.toFloat())
        val matrix = Matrix()
        // Four point pairs give a perspective map, so drawing the whole bitmap through it lands
        // the box exactly on the w x h canvas and clips the rest.
        matrix.setPolyToPoly(src, 0, dst, 0, 4)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        // info only appears in this log line.
        Log.d(TAG, "aisRectify ${bitmap.width}x${bitmap.height} -> ${w}x$h angle=${info?.angle}")
        return out
    }

    /** Writes the bitmap as PNG (quality 100) or JPEG (other qualities); false on failure. */
    @JvmStatic
    fun saveBitmap2File(bitmap: Bitmap?, path: String, quality: Int): Boolean {
        if (bitmap == null || bitmap.isRecycled) {
            return false
        }
        return try {
            val file = File(path)
            // Missing parent folders are created before the stream opens.
            file.parentFile?.mkdirs()
            // use closes the stream on success and on failure; the try yields compress's result.
            FileOutputStream(file).use {
                val format = if (quality >= 100) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                bitmap.compress(format, quality, it)
            }
        } catch (e: Exception) {
            Log.e(TAG, "saveBitmap2File: $e")
            false
        }
    }

    @JvmStatic
    fun savePhotoToSDCard(bitmap: Bitmap?, rootPath: String, name: String): Boolean {
        // For example, "scan" becomes "scan.jpg" at quality 95, "a.png" stays as is at quality 100
        // and so is written as PNG, and "b.jpeg" becomes "b.jpeg.jpg".
        val fileName = if (name.endsWith(".jpg") || name.endsWith(".png")) name else "$name.jpg"
        return saveBitmap2File(bitmap, File(rootPath, fileName).absolutePath, if (fileName.endsWith(".png")) 100 else 95)
    }

    /** The drawable drawn into a new size x size bitmap. */
    fun drawableToWHBitmap(drawable: Drawable?, size: Int): Bitmap? {
        // A non-square drawable is stretched to the square. Without @JvmStatic, Java callers reach
        // this through INSTANCE.
        if (drawable == null || size <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(canvas)
        return bitmap
    }
}
