/*
 * Starts global drag-and-drop sessions and animates the drag shadow while it is held and when it
 * returns. A drag starts with startDrag or startCutoutDrag: each writes shadow extras into the
 * ClipDescription and then calls startDragAndDrop, or the startDragAndDropExt extension at the
 * bottom. startDragAnimation keeps the drag surface taken from the DragEvent, and setShadow later
 * moves that surface during the two-stage return animation. Three fields are shared by all
 * animations: mSurfaceControl, mIsReturnStarted and mIsSmallStarted. The two flags let a later
 * animation stop the frame updates of an earlier one.
 */
package com.vivo.livetextsdk.dragdrop

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.os.PersistableBundle
import android.view.DragEvent
import android.view.SurfaceControl
import android.view.View
import android.view.animation.PathInterpolator

import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.ReflectUtils
import com.vivo.livetextsdk.utils.ScreenUtils
import com.vivo.livetextsdk.utils.SystemUtils
import com.vivo.livetextsdk.utils.VibratorUtil

/**
 * 长按拖拽 Manager
 */
class DragDropManager {

    /**
     * 拖拽提示微返回偏移
     */
    private val RETURN_OFFSET = DensityUtils.dip2px(4f)

    companion object {
        const val TAG = "DragDropManager"

        // A single shared object; it is a var, so every caller shares the animation flags and
        // surface of whatever object it holds.
        var instance = DragDropManager()
    }

    /**
     * Reuses the description's existing extras bundle, or makes a new one, so keys already there
     * are kept. It sets all four shadow insets to 10dp in pixels and then writes the bundle back,
     * replacing any earlier values under these keys.
     */
    private fun appendExtrasForClipData(data: ClipData) {
        val extras = if (data.description.extras != null) {
            data.description.extras
        } else {
            PersistableBundle()
        }
        extras.putDouble(
            "vivo.dragdrop.extra.shadowLeft",
            DensityUtils.dip2px(10f).toDouble()
        )
        extras.putDouble(
            "vivo.dragdrop.extra.shadowTop",
            DensityUtils.dip2px(10f).toDouble()
        )
        extras.putDouble(
            "vivo.dragdrop.extra.shadowRight",
            DensityUtils.dip2px(10f).toDouble()
        )
        extras.putDouble(
            "vivo.dragdrop.extra.shadowBottom",
            DensityUtils.dip2px(10f).toDouble()
        )
        data.description.extras = extras
    }

    /**
     * Only the top and right keys are written here. Each is half the given size minus 10dp. For
     * example, with height 300 and 10dp equal to 30px, shadowTop is 150 - 30 = 120.0.
     */
    private fun appendCutoutExtrasForClipData(
        data: ClipData,
        width: Float,
        height: Float,
        randomID: String
    ) {
        val extras = if (data.description.extras != null) {
            data.description.extras
        } else {
            PersistableBundle()
        }
        val shadowTop = height / 2.0 - DensityUtils.dip2px(10f)
        val shadowRight = width / 2.0 - DensityUtils.dip2px(10f)
        extras.putDouble(
            "vivo.dragdrop.extra.shadowTop",
            shadowTop
        )
        extras.putDouble(
            "vivo.dragdrop.extra.shadowRight",
            shadowRight
        )
        extras.putString("vivo.dragdrop.extra.randomID", randomID)
        data.description.extras = extras
    }

    /**
     * Any exception from the extras or from startDragAndDrop is logged and swallowed. The boolean
     * that startDragAndDrop returns is discarded, so callers never learn whether the drag began.
     */
    private fun executeDragAndDrop(
        view: View,
        builder: View.DragShadowBuilder,
        data: ClipData,
        localState: String?
    ) {
        try {
            Log.d(TAG, "[executeDragAndDrop] begin")
            appendExtrasForClipData(data)
            view.startDragAndDrop(
                data, builder,
                localState,
                View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_GLOBAL_URI_READ or View.DRAG_FLAG_GLOBAL_URI_WRITE
            )
        } catch (e: Exception) {
            Log.e(TAG, "[executeDragAndDrop] Exception is $e")
        }
    }

    /**
     * The haptic effect plays before the drag is started, and it plays even if executeDragAndDrop
     * then fails.
     */
    fun startDrag(
        view: View,
        data: ClipData,
        builder: View.DragShadowBuilder,
        localState: String?
    ) {
        VibratorUtil.instance()
            .play(Constants.LINEAR_MOTER_VIBRATE_EFFETID_DRAG, -1L, -1)
        executeDragAndDrop(view, builder, data, localState)
    }

    /**
     * Unlike startDrag, this path plays no vibration and writes only the cutout extras. compress
     * is passed on as the startAnimation argument of startDragAndDropExt, which decides whether
     * the extra surface flags are requested. Failures are logged and swallowed.
     */
    fun startCutoutDrag(
        view: View,
        data: ClipData,
        builder: View.DragShadowBuilder,
        width: Float,
        height: Float,
        randomID: String,
        compress: Boolean
    ) {
        try {
            Log.d(TAG, "[executeDragAndDrop] startCutoutDrag begin")
            appendCutoutExtrasForClipData(data, width, height, randomID)
            view.startDragAndDropExt(
                data,
                builder,
                "livecutout",
                compress
            )
        } catch (e: Exception) {
            Log.e(TAG, "[executeDragAndDrop] startCutoutDrag Exception is $e")
        }
    }

    // ================================================= 动画
    private var mIsReturnStarted = false
    /**
     * Assigned only by startDragAnimation. setShadow does nothing while it is null, so the return
     * animations move nothing until a drag animation has captured the surface.
     */
    private var mSurfaceControl: SurfaceControl? = null
    /**
     * Set by startLatestSmallAnimation and cleared on its last frame. While it is true,
     * startDragAnimation frames are skipped.
     */
    private var mIsSmallStarted = false

    /**
     * 微返回
     */
    fun startReturnAnimation(
        view: View,
        oriRectF: RectF,
        imageShadowView: View,
        point: PointF,
        event: DragEvent
    ) {
        // Raising the return flag stops frames of startDragAnimation and
        // startLatestSmallAnimation. Clearing the small flag here means the return takes over even
        // if a shrink was still running. The flag is cleared again only on the last frame of
        // startReturn2Animation.
        mIsReturnStarted = true
        mIsSmallStarted = false
        // With a single value, the animator counts progress from 0 to 100. Every update below does
        // a linear interpolation scaled by progress / 100.
        val animation = ValueAnimator.ofInt(100)
        animation.duration = 500L
        animation.interpolator = PathInterpolator(0.1f, 0.1f, 0f, 1f)
        val viewWidth = imageShadowView.width
        val viewHeight = imageShadowView.height
        // Both sizes are twice what ScreenUtils reports for the focused display. They serve as the
        // surface extent when the position is centred on the scale below.
        val screenWidth =
            ScreenUtils.getScreenWidthByDisplayID(ScreenUtils.getFocusedDisplayId(view.context)) * 2
        val screenHeight =
            ScreenUtils.getScreenHeightByDisplayID(ScreenUtils.getFocusedDisplayId(view.context)) * 2
        // A vector of RETURN_OFFSET length pointing from the release point toward the centre of
        // the source rect. Its components are truncated to whole pixels.
        val cPoint = calculateCPoint(
            point.x,
            point.y,
            oriRectF.centerX(),
            oriRectF.centerY(),
            RETURN_OFFSET
        )
        val offsetX = cPoint.x.toInt()
        val offsetY = cPoint.y.toInt()
        Log.d(
            TAG,
            "startReturnAnimation " +
                    "imageShadowView oriRectF= " + oriRectF + " " +
                    "imageShadowView size=$viewWidth,$viewHeight " +
                    "x=" + point.x + " y=" + point.y + " "
        )

        animation.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            // The size grows from the shadow view's size to 1.005 times the source rect. The scale
            // is that size divided by the view size, so a view width of zero gives infinite or NaN
            // scales.
            val targetUpdateWidth = viewWidth + ((oriRectF.width() * 1.005f)
                .toInt() - viewWidth) * progress.toFloat() / 100
            val targetUpdateHeight = viewHeight + ((oriRectF.height() * 1.005f)
                .toInt() - viewHeight) * progress.toFloat() / 100
            val updateScaleX = targetUpdateWidth / viewWidth.toFloat()
            val updateScaleY = targetUpdateHeight / viewHeight.toFloat()
            // The left edge is chosen so that a surface of screenWidth * scale stays centred. Its
            // middle moves from the touch point to the rect centre plus offsetX. The top edge
            // works the same way on the vertical axis.
            val updateLeft =
                point.x - screenWidth * updateScaleX / 2 + ((oriRectF.centerX() + offsetX -
                        screenWidth * updateScaleX / 2 - (point.x - screenWidth * updateScaleX / 2)) *
                        progress / 100)
            val updateTop =
                point.y - screenHeight * updateScaleY / 2 + ((oriRectF.centerY() + offsetY -
                        screenHeight * updateScaleY / 2 - (point.y - screenHeight * updateScaleY / 2)) *
                        progress / 100)
            setShadow(updateScaleX, updateScaleY, updateLeft, updateTop, 0.85f)
            // The second stage starts from the last frame, so its start values match where this
            // stage ends. The screen sizes are passed in the parameters named scaleX and scaleY.
            if (progress == 100) {
                startReturn2Animation(
                    view,
                    oriRectF,
                    imageShadowView,
                    point,
                    offsetX,
                    offsetY,
                    screenWidth,
                    screenHeight
                )
            }
        }
        animation.start()
    }

    /**
     * Reaches the activity manager's service through reflection and calls restoreOrinDrop on it.
     * It returns false if any Throwable occurs along the way and true otherwise.
     */
    fun returnOriginAnim(context: Context): Boolean {
        try {
            val wm = context.getSystemService(Context.ACTIVITY_SERVICE)
            val iAms = ReflectUtils.callObjectMethod(wm, "getService")
            ReflectUtils.callObjectMethod(iAms, "restoreOrinDrop")
        } catch (t: Throwable) {
            Log.e(TAG, "restoreOrinDrop error: $t")
            return false
        }
        return true
    }

    @SuppressLint("BlockedPrivateApi")
    fun startDragAnimation(
        view: View,
        oriRectF: RectF,
        imageShadowView: View,
        offset: PointF,
        event: DragEvent
    ) {
        // Progress runs from 0 to 100 over 333 ms. Each frame resizes and relays out
        // imageShadowView and then rebuilds the drag shadow from the view's parent.
        val animation = ValueAnimator.ofInt(100)
        animation.duration = 333L
        animation.interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        val animWidth: Float = oriRectF.width()
        val animHeight: Float = oriRectF.height()
        val viewWidth = imageShadowView.width
        val viewHeight = imageShadowView.height
        val screenWidth =
            ScreenUtils.getScreenWidthByDisplayID(ScreenUtils.getFocusedDisplayId(view.context)) * 2
        val screenHeight =
            ScreenUtils.getScreenHeightByDisplayID(ScreenUtils.getFocusedDisplayId(view.context)) * 2
        // This is the distance from the source rect centre to the offset point. The start rect is
        // shifted back by it, so the shadow begins where the content sat under the finger.
        val differX = offset.x - oriRectF.centerX()
        val differY = offset.y - oriRectF.centerY()
        val offsetLeft = (animWidth - viewWidth) / 2
        Log.d(
            TAG,
            "startDragAnimation imageShadowView oriRectF= " + oriRectF + " " +
                    " viewWidth=" + viewWidth + "  viewHeight=" + viewHeight
        )
        // The surface is stored for setShadow to use later. A single Transaction is reused for the
        // alpha change on every frame.
        mSurfaceControl = event.getSurfaceControl()
        val setting = SurfaceControl.Transaction()
        val offsetTop = (animHeight - viewHeight) / 2
        animation.addUpdateListener { animation ->
            if (mIsSmallStarted || mIsReturnStarted) return@addUpdateListener
            val progress = animation.animatedValue as Int
            // The start rect has the source size and is centred in the doubled screen extent, less
            // the finger offset. The end rect has the view's size and is centred on the same box
            // without that offset.
            val startLeft = (screenWidth - animWidth) / 2 - differX
            val startRight = (startLeft + animWidth)
            val startTop = (screenHeight - animHeight) / 2 - differY
            val startBottom = (startTop + animHeight)
            val endLeft = (screenWidth - animWidth) / 2 + offsetLeft
            val endRight = (endLeft + viewWidth)
            val endTop = (screenHeight - animHeight) / 2 + offsetTop
            val endBottom = (endTop + viewHeight)
            val updateLeft = startLeft + (endLeft - startLeft) * progress / 100
            val updateRight = startRight + (endRight - startRight) * progress / 100
            val updateTop = startTop + (endTop - startTop) * progress / 100
            val updateBottom = startBottom + (endBottom - startBottom) * progress / 100
            val updateWidth = (animWidth +
                    (viewWidth - animWidth) * progress / 100).toInt()
            val updateHeight = (animHeight +
                    (viewHeight - animHeight) * progress / 100).toInt()
            if (mSurfaceControl != null) {
                // Alpha falls linearly from 1 to 0.85. For example, at progress 50 it is 1 - 0.15
                // * 0.5 = 0.925.
                setting.setAlpha(mSurfaceControl!!, 1f + (0.85f - 1f) * progress / 100)
                setting.apply()
            }
            imageShadowView.measure(View.MeasureSpec.makeMeasureSpec(updateWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(updateHeight, View.MeasureSpec.EXACTLY))
            imageShadowView.layout(
                updateLeft.toInt(),
                updateTop.toInt(),
                updateRight.toInt(),
                updateBottom.toInt()
            )
            imageShadowView.invalidate()
            // The parent must be a View, or this cast throws. Building the new shadow from the
            // parent makes the relaid-out child appear in the drag shadow.
            val rootView = imageShadowView.parent as View
            view.updateDragShadow(View.DragShadowBuilder(rootView))
        }
        animation.start()
    }

    /**
     * 阴影缩放动效
     */
    fun startSmallAnimation(
        view: View,
        imageShadowView: View,
        targetWidth: Int,
        targetHeight: Int
    ) {
        // This animation reads and sets neither flag, so a return animation does not stop it.
        val animation = ValueAnimator.ofInt(100)
        animation.duration = 333L
        val interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        animation.interpolator = interpolator
        val viewWidth = imageShadowView.width
        val viewHeight = imageShadowView.height
        Log.d(TAG, "startSmallAnimation imageShadowView size=$viewWidth,$viewHeight")

        val listener = ValueAnimator.AnimatorUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            // The size changes in integer steps from the current size to the target. The layout
            // keeps it centred in the view's original box. For example, going from 200 to 100, at
            // progress 50 the width is 150 and the left and right edges are 25 and 175.
            val updateWidth = viewWidth + (targetWidth - viewWidth) * progress / 100
            val updateHeight = viewHeight + (targetHeight - viewHeight) * progress / 100
            Log.debug(TAG, "progress:$progress updateWith=$updateWidth updateHeight=$updateHeight")
            imageShadowView.measure(View.MeasureSpec.makeMeasureSpec(updateWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(updateHeight, View.MeasureSpec.EXACTLY))
            imageShadowView.layout(
                (viewWidth - updateWidth) / 2,
                (viewHeight - updateHeight) / 2,
                (viewWidth + updateWidth) / 2,
                (viewHeight + updateHeight) / 2
            )
            imageShadowView.invalidate()
            val rootView = imageShadowView.parent as View
            view.updateDragShadow(View.DragShadowBuilder(rootView))
        }
        animation.addUpdateListener(listener)
        // The update listener is removed when the animation ends, so its layout work does not run
        // again.
        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                Log.d(TAG, "startSmallAnimation onAnimationEnd")
                animation.removeUpdateListener(listener)
            }
        })
        animation.start()
    }

    /**
     * 将阴影缩放到新的目标尺寸
     * @param imageShadowView view
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     */
    fun startLatestSmallAnimation(
        view: View,
        imageShadowView: View,
        targetWidth: Int,
        targetHeight: Int
    ) {
        val animation = ValueAnimator.ofInt(100)
        animation.duration = 333L
        val interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        animation.interpolator = interpolator
        val viewWidth = imageShadowView.width
        val viewHeight = imageShadowView.height
        // Setting this flag stops any running startDragAnimation frames. It is cleared on frame
        // 100 below.
        mIsSmallStarted = true
        Log.d(
            TAG,
            "startLatestSmallAnimation imageShadowView size=$viewWidth,$viewHeight"
        )
        val screenWidth =
            ScreenUtils.getScreenWidthByDisplayID(ScreenUtils.getFocusedDisplayId(view.context)) * 2
        val screenHeight =
            ScreenUtils.getScreenHeightByDisplayID(ScreenUtils.getFocusedDisplayId(view.context)) * 2
        // All of these values are Ints, so every division here truncates.
        val startLeft = (screenWidth - viewWidth) / 2
        val startTop = (screenHeight - viewHeight) / 2
        val endLeft = -(targetWidth - viewWidth) / 2
        val endTop = -(targetHeight - viewHeight) / 2
        animation.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
            if (mIsReturnStarted) {
                return@AnimatorUpdateListener
            }
            val progress = animation.animatedValue as Int
            // Despite its name, this is the starting right edge (startLeft + viewWidth).
            // updateEndLeft is the final left edge. For example, with a doubled width of 2160,
            // view 200 and target 100: startLeft is 980 and the end left is 1030. The right edge
            // moves from 1180 to 1130, so the view shrinks about its centre.
            val updateStartLeft = startLeft + viewWidth
            val updateStartTop = startTop + viewHeight
            val updateEndLeft = startLeft + endLeft
            val updateEndTop = startTop + endTop
            val updateWidth = viewWidth + (targetWidth - viewWidth) * progress / 100
            val updateHeight = viewHeight + (targetHeight - viewHeight) * progress / 100
            imageShadowView.measure(View.MeasureSpec.makeMeasureSpec(updateWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(updateHeight, View.MeasureSpec.EXACTLY))
            val updateLeft = startLeft + (updateEndLeft - startLeft) * progress / 100
            val updateTop = startTop + (updateEndTop - startTop) * progress / 100
            val updateRight = updateStartLeft + (updateEndLeft + targetWidth -
                    updateStartLeft) * progress / 100
            val updateBottom = updateStartTop + (updateEndTop + targetHeight -
                    updateStartTop) * progress / 100
            imageShadowView.layout(
                updateLeft.toInt(),
                updateTop.toInt(),
                updateRight.toInt(),
                updateBottom.toInt()
            )
            imageShadowView.invalidate()
            val rootView = imageShadowView.parent as View
            view.updateDragShadow(View.DragShadowBuilder(rootView))
            if (progress == 100) {
                mIsSmallStarted = false
            }
        })
        animation.start()
    }

    /**
     * x and y are the offset from the first stage. scaleX and scaleY receive the doubled screen
     * width and height and are used as the surface extent for centring.
     */
    private fun startReturn2Animation(
        view: View,
        oriRectF: RectF,
        imageShadowView: View,
        point: PointF,
        x: Int,
        y: Int,
        scaleX: Int,
        scaleY: Int
    ) {
        val animation = ValueAnimator.ofInt(100)
        animation.duration = 500L
        animation.interpolator = PathInterpolator(
            0.36f,
            0f,
            0.31f,
            1f
        )
        val viewWidth = imageShadowView.width
        val viewHeight = imageShadowView.height
        animation.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            // The size shrinks from 1.005 times the source rect back to exactly its size. At the
            // same time, the centre slides from the offset position back to the rect centre.
            val targetUpdateWidth = oriRectF.width() * 1.005f - oriRectF.width() * progress * 0.005f / 100
            val targetUpdateHeight = oriRectF.height() * 1.005f - oriRectF.height() * progress * 0.005f / 100
            val updateScaleX = targetUpdateWidth / viewWidth
            val updateScaleY = targetUpdateHeight / viewHeight
            val updateLeft = oriRectF.centerX() + x - scaleX * updateScaleX / 2 + (oriRectF.centerX() -
                    scaleX * updateScaleX / 2 - (oriRectF.centerX() + x - scaleX * updateScaleX / 2)) * progress / 100
            val updateTop = oriRectF.centerY() + y - scaleY * updateScaleY / 2 + (oriRectF.centerY() -
                    scaleY * updateScaleY / 2 - (oriRectF.centerY() + y - scaleY * updateScaleY / 2)) * progress / 100
            setShadow(
                updateScaleX,
                updateScaleY,
                updateLeft,
                updateTop,
                if (progress == 100) 0f else 0.85f + (1f - 0.85f) * progress / 100f
            )
            if (progress == 100) {
                // Clearing the flag lets later small-animation frames run again.
                mIsReturnStarted = false
            }
        }
        animation.start()
    }

    /**
     * 设置shadow
     */
    private fun setShadow(scaleX: Float, scaleY: Float, x: Float, y: Float, alpha: Float) {
        Log.d(
            "DragDropManager",
            "setShadow scaleX=$scaleX scaleY=$scaleY x=$x y=$y "
        )
        if (mSurfaceControl != null) {
            try {
                val setting = SurfaceControl.Transaction()
                val matrix = Matrix()
                // The scale is applied before the translation, so x and y are in surface pixels
                // and are not scaled.
                matrix.postScale(scaleX, scaleY)
                matrix.postTranslate(x, y)
                // Transaction.setMatrix is invoked by reflection, with the signature
                // (SurfaceControl, Matrix, float[]). A fresh nine-float array is passed as its
                // scratch buffer.
                ReflectUtils.callObjectMethod(
                    setting,
                    "setMatrix", arrayOf<Class<*>>(
                        SurfaceControl::class.java, Matrix::class.java, FloatArray::class.java
                    ), mSurfaceControl, matrix, FloatArray(9)
                )
                setting.setAlpha(mSurfaceControl!!, alpha)
                setting.apply()
            } catch (e: Exception) {
                Log.e("DragDropManager", "setShadow e=$e")
            }
        }
    }

    /**
     * 计算偏差
     */
    fun calculateCPoint(
        xs: Float,
        ys: Float,
        xe: Float,
        ye: Float,
        r: Int
    ): PointF {
        // Returns a vector of length r pointing from (xs, ys) toward (xe, ye). For example, from
        // (0, 0) to (3, 4) with r = 4: r0 = 5, so the result is (2.4, 3.2). Equal points give 0/0
        // = NaN, which becomes 0 after toInt in the callers.
        val diffX = xe - xs
        val diffY = ye - ys
        val r0 = Math.sqrt((diffX * diffX + diffY * diffY).toDouble())
        val sinA = diffX / r0
        val cosA = diffY / r0
        return PointF((sinA * r).toFloat(), (r * cosA).toFloat())
    }
}

/**
 * These names are looked up through SystemUtils.getFiledValueFromView to get the integer flag
 * values at runtime.
 */
private const val DRAG_FLAG_REQUEST_SURFACE_FOR_START_ANIMATION = "DRAG_FLAG_REQUEST_SURFACE_FOR_START_ANIMATION"
private const val DRAG_FLAG_REQUEST_SURFACE_FOR_END_ANIMATION = "DRAG_FLAG_REQUEST_SURFACE_FOR_END_ANIMATION"

/**
 * Reads the event's private mDragSurface field by reflection. It returns the surface only on API
 * 29 or later and only when the value really is a SurfaceControl. Otherwise, or on any exception,
 * it returns null.
 */
@SuppressLint("BlockedPrivateApi")
fun DragEvent.getSurfaceControl(): SurfaceControl? {
    try {
        val fieldSurfaceControl = javaClass.getDeclaredField("mDragSurface")
        fieldSurfaceControl.isAccessible = true
        val surfaceControl = fieldSurfaceControl[this]
        Log.e("DragDropManager", "startDragAnimation surfaceControl: $surfaceControl")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && surfaceControl is SurfaceControl) {
            surfaceControl
        } else {
            null
        }
    } catch (e: java.lang.Exception) {
        Log.e("DragDropManager", "startDragAnimation error: ${e.message}")
    }
    return null
}

fun View.startDragAndDropExt(clipData: ClipData?, shadowBuilder: View.DragShadowBuilder?, localState: Any?, startAnimation: Boolean=false): Boolean{
    val startResult = if (startAnimation) {
        // A missing or null value becomes 0. OR-ing 0 into the flags changes nothing, so the drag
        // still starts with the default flags.
        val startAnimationConstValue: Int = SystemUtils.getFiledValueFromView(DRAG_FLAG_REQUEST_SURFACE_FOR_START_ANIMATION) as Int? ?: 0
        val endAnimationConstValue: Int = SystemUtils.getFiledValueFromView(DRAG_FLAG_REQUEST_SURFACE_FOR_END_ANIMATION) as Int? ?: 0
        Log.e("DragDropManager", "startDragAnimation startDragAndDropExt startAnimationConstValue : $startAnimationConstValue,endAnimationConstValue: $endAnimationConstValue")
        //额外请求开始和结束动画的 surface 标记
        startDragAndDrop(clipData, shadowBuilder, localState, View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_GLOBAL_URI_READ or View.DRAG_FLAG_GLOBAL_URI_WRITE or startAnimationConstValue or endAnimationConstValue)
    } else {
        //默认的拖拽标记
        startDragAndDrop(clipData, shadowBuilder, localState,  View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_GLOBAL_URI_READ or View.DRAG_FLAG_GLOBAL_URI_WRITE)
    }

    // 开始拖拽时取消岛的缩放
    try {
        // This runs after the drag has been started, whether or not starting succeeded. It calls
        // cancelIslandScale through reflection on the activity manager's service, and any failure
        // is only logged.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE)
        val service = ReflectUtils.callObjectMethod(am, "getService")
        ReflectUtils.callObjectMethod(service, "cancelIslandScale")
    } catch (throwable: Throwable) {
        Log.e("DragDropManager", "cancelIslandScale error: $throwable")
    }
    // The result is that of startDragAndDrop and is not affected by the reflective call above.
    return startResult
}
