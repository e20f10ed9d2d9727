/*
 * Starts a system drag-and-drop of a cutout bitmap and runs the shadow view's animations while the
 * drag lasts. startDrag stores the bitmap, rectangles and points, builds a shadow layout, works
 * out the final cutout size, packs the metadata into ClipData extras and hands it all to
 * DragDropManager. Drag events then come in through onDragChanged, which starts the start or
 * return animation. onSmallAnimation, destroy and onHomeKeyClicked shrink the shadow at most once
 * per drag. mIsLatestDrag, fixed at construction, picks the animation family, and startDrag must
 * run before any event because the handlers read the state it sets.
 */
package com.vivo.livetextsdk.dragdrop

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.PersistableBundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.vivo.livetextsdk.R
import com.vivo.livetextsdk.utils.Constants
import com.vivo.livetextsdk.utils.DensityUtils
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.ScreenUtils

class CutoutDragView(context: Context) : View(context) {
    private var dragX = 0f
    private var dragY = 0f
    private var mOriRectFInView: RectF? = null
    private var mOriMaskRectF: RectF? = null
    private var mBitmap: Bitmap? = null
    private var mSelectedPoints: List<List<Point?>>? = null
    private var mImageShadowView: View? = null
    /**
     * Final cutout size in pixels, set by setFinalSize and read by the small animations, the drag
     * offsets and the drag extras.
     */
    private var mFinalWidth = 0
    private var mFinalHeight = 0
    /**
     * Guards onSmallAnimation so it runs at most once; only startDrag clears it.
     */
    private var mIsSmalled = false
    private val CHANGE_RATIO = 0.35
    private val SMALL_RATIO = 0.6
    /**
     * Chosen once from DragDropManager.returnOriginAnim; later calls in destroy do not change it.
     */
    private var mIsLatestDrag: Boolean
    /**
     * Set by destroy so that a later ACTION_DROP skips the return animation; startDrag clears it
     * again.
     */
    private var mIsPublicDrop = false

    init {
        mIsLatestDrag = DragDropManager.instance.returnOriginAnim(this.context)
    }

    /**
     * Create the clip data that holds the drag data
     *
     * @return ClipData
     */
    private fun getDragData(
        imageUri: Uri,
        bitmapMaskRectF: RectF,
        selectedPoints: List<List<Point?>>,
        filePath: String?,
        bitmapId: String,
        orientation: Int
    ): ClipData {
        val item = ClipData.Item(imageUri)
        Log.d(TAG, "getDragData uri=$imageUri")
        val MIME_LIVE_CUTOUT_TYPE = "image/*"
        val mimeTypes = arrayOf<String>(MIME_LIVE_CUTOUT_TYPE)
        val dragData = ClipData(ClipDescription("livecutout", mimeTypes), item)
        // The extras bundle already on the description is reused if there is one, so keys are
        // added to it rather than replacing it.
        val bundle = if (dragData.description.extras != null) dragData.description.extras else PersistableBundle()
        bundle.putString("livecutouta.oriMaskRectF", Gson().toJson(bitmapMaskRectF))
        val startView = if (mImageShadowView != null) mImageShadowView else null
        // With no shadow view, the start size falls back to the final size, which startDrag has
        // already set through setFinalSize.
        bundle.putInt("livecutout.startWidth", if (startView != null) (startView as View).width else mFinalWidth)
        bundle.putInt("livecutout.startHeight", if (startView != null) (startView as View).height else mFinalWidth)
        // Gson serializes the stored mSelectedPoints, not the selectedPoints parameter; both hold
        // the same list when called from startDrag.
        bundle.putString("livecutout.selectedPoints", Gson().toJson(mSelectedPoints))
        bundle.putString("livecutout.bitmapId", bitmapId)
        if (filePath != null) {
            bundle.putString("livecutout.filePath", filePath)
        }
        bundle.putInt("livecutout.orientation", orientation)
        // The bundle must be assigned back so that a newly created bundle reaches the
        // ClipDescription.
        dragData.description.extras = bundle
        return dragData
    }

    /**
     * Scales the longer side so the shorter side matches the base size. For example, with a base
     * of 100 px, a 400x200 bitmap gives 200x100. If the long side goes past the max size, both
     * sides shrink to 80%, so 200x100 becomes 160x80. A square bitmap takes the landscape branch.
     */
    private fun setFinalSize(width: Int, height: Int) {
        // 按长宽比例计算最终尺寸
        var finalWidth = DensityUtils.dip2px(Constants.DRAG_CUTOUT_SIZE)
        var finalHeight = DensityUtils.dip2px(Constants.DRAG_CUTOUT_SIZE)
        if (width >= height) { // 横图
            finalWidth = (width * finalHeight.toFloat() / height).toInt()
            if (finalWidth > DensityUtils.dip2px(Constants.DRAG_CUTOUT_MAX_SIZE)) {
                finalWidth = (finalWidth * 0.8f).toInt()
                finalHeight = (finalHeight * 0.8f).toInt()
            }
        } else {
            finalHeight = (height * finalWidth.toFloat() / width).toInt()
            if (finalHeight > DensityUtils.dip2px(Constants.DRAG_CUTOUT_MAX_SIZE)) {
                finalWidth = (finalWidth * 0.8f).toInt()
                finalHeight = (finalHeight * 0.8f).toInt()
            }
        }
        mFinalHeight = finalHeight
        mFinalWidth = finalWidth
    }

    fun destroy() {
        Log.d(TAG, "destroy")
        // This must run before mImageShadowView is cleared, because the shrink animation needs the
        // view.
        onSmallAnimation()
        //正常释放
        val dragDropManager = DragDropManager.instance
        // The result is discarded, so mIsLatestDrag keeps the mode chosen at construction.
        dragDropManager.returnOriginAnim(this.context)
        mIsPublicDrop = true
        mBitmap = null
        mImageShadowView = null
        mIsSmalled = false
    }

    fun onDragChanged(v: View?, event: DragEvent?) {
        val action = event?.action
        val label = event?.clipDescription?.label
        val content = event?.localState
        // Events whose localState is not the string "livecutout" are ignored. Every matching event
        // updates dragX and dragY, which the animations use as the touch point.
        if (event != null && content == "livecutout") {
            dragX = event.x
            dragY = event.y
            Log.d(
                TAG, "onDrag event v = " + v + " action = " + action
                        + " label=" + label + " mOriRectF=" + mOriMaskRectF
                        + " localState=" + content + "xx=" + dragX + " yy=" + dragY
            )
            // 根据拖拽action做不同操作
            if (action == DragEvent.ACTION_DRAG_STARTED) {
                if (mIsLatestDrag) {
                    val imageShadowView: View? = mImageShadowView
                    if (imageShadowView != null) {
                        // 使用拖拽替身
                        (imageShadowView as ImageShadowView).setImageBitmap(mBitmap)
                        val mOriRectFInView = mOriRectFInView
                        if (mOriRectFInView != null) {
                            DragDropManager.instance.startDragAnimation(this, mOriRectFInView, imageShadowView, PointF(dragX, dragY), event)
                        }
                    }
                }
            } else if (action == DragEvent.ACTION_DRAG_EXITED) {
                onSmallAnimation()
            } else if (action == DragEvent.ACTION_DROP) {
                // The return animation runs only in latest mode and only if destroy has not run
                // since startDrag.
                if (mIsLatestDrag && !mIsPublicDrop) {
                    val imageShadowView: View? = mImageShadowView
                    if (imageShadowView != null) {
                        val mOriRectFInView = mOriRectFInView
                        if (mOriRectFInView != null) {
                            DragDropManager.instance.startReturnAnimation(this, mOriRectFInView, imageShadowView, PointF(dragX, dragY), event)
                        }
                    }
                }
            } else if (action == DragEvent.ACTION_DRAG_ENDED) {
                // Drops the bitmap and view references; later onSmallAnimation calls then animate
                // nothing but still mark the drag as shrunk.
                mBitmap = null
                mImageShadowView = null
            }
        }
    }

    fun onHomeKeyClicked() {
        Log.d(TAG, "onHomeKeyClicked")
        onSmallAnimation()
    }

    fun onMagicMoveChanged() {
        Log.d(TAG, "onMagicMoveChanged")
    }

    /**
     * 执行缩小动画，直到下次拖拽前只执行一次
     */
    fun onSmallAnimation() {
        Log.d(TAG, "onSmallAnimation")
        // mIsSmalled is set even when there is no shadow view, so a call with no view still uses
        // up the one shrink allowed per drag.
        if (!mIsSmalled) {
            val imageShadowView: View? = mImageShadowView
            if (imageShadowView != null) {
                if (mIsLatestDrag) {
                    DragDropManager.instance.startLatestSmallAnimation(this, imageShadowView, mFinalWidth, mFinalHeight)
                } else {
                    DragDropManager.instance.startSmallAnimation(this, imageShadowView, mFinalWidth, mFinalHeight)
                }
            }
            mIsSmalled = true
        }
    }

    /**
     * Start dragging the cutout bitmap
     *
     * @param rectFOfBitmap mask rect of the lifted object in the bitmap
     */
    fun startDrag(
        uri: Uri,
        bitmap: Bitmap,
        rectFOfBitmap: RectF,
        rectFInView: RectF,
        selectedPoints: List<List<Point?>>,
        randomID: String,
        filePath: String?,
        bitmapId: String,
        orientation: Int
    ) {
        Log.d(TAG, "startdrag uri=$uri rectFOfBitmap=$rectFOfBitmap randomId=$randomID")
        // Resets the per-drag flags and stores the data that the event handlers and getDragData
        // read later.
        mIsSmalled = false
        mSelectedPoints = selectedPoints
        mBitmap = bitmap
        mOriMaskRectF = rectFOfBitmap
        mOriRectFInView = rectFInView
        // 拖拽替身布局，承载mImageShadowView
        val parent: ViewGroup = ConstraintLayout(context)
        // Inflating with attachToRoot false gives the layout the parent's layout params without
        // attaching it to that parent.
        val cutoutDrag = LayoutInflater.from(context).inflate(R.layout.live_text_cutout_drag, parent, false)
        if (mIsLatestDrag) {
            mImageShadowView = ShadowViewUtils.getEmptyImageShadowView(context, bitmap, bitmap.width, bitmap.height)
            (cutoutDrag as ConstraintLayout).addView(mImageShadowView)

            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            cutoutDrag.measure(widthMeasureSpec, heightMeasureSpec)
            // In latest mode the layout spans twice the focused display's width and height. The
            // shadow builder draws at this laid-out size, not the measured one.
            cutoutDrag.layout(
                0, 0,
                ScreenUtils.getScreenWidthByDisplayID(
                    ScreenUtils.getFocusedDisplayId(context)
                ) * 2,
                ScreenUtils.getScreenHeightByDisplayID(
                    ScreenUtils.getFocusedDisplayId(context)
                ) * 2
            )
        } else {
            mImageShadowView = ShadowViewUtils.getAlbumsImageShadowView(context, bitmap, bitmap.width, bitmap.height)
            (cutoutDrag as ConstraintLayout).addView(mImageShadowView)

            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            cutoutDrag.measure(widthMeasureSpec, heightMeasureSpec)
            // In album mode the layout keeps its measured size.
            cutoutDrag.layout(0, 0, cutoutDrag.measuredWidth, cutoutDrag.measuredHeight)
        }
        parent.removeView(cutoutDrag)
        Log.d(
            TAG,
            "startDrag bitmap=" + bitmap.width + " X " + bitmap.height + " mImageShadowView size= " + mImageShadowView?.width + "x" + mImageShadowView?.height +
                "shadowLayout size=" + cutoutDrag.width + "x" + cutoutDrag.height
        )
        // DragShadowBuilder takes its size from cutoutDrag's laid-out width and height.
        val dragShadowBuilder: View.DragShadowBuilder = View.DragShadowBuilder(cutoutDrag)
        // This must run before the offsets and getDragData, since both read mFinalWidth and
        // mFinalHeight. For example, a 2160 px wide layout with a 200 px final width gives an
        // xOffset of 1960.
        setFinalSize(bitmap.width, bitmap.height)
        val xOffset = cutoutDrag.width - mFinalWidth.toFloat()
        val yOffset = cutoutDrag.height - mFinalHeight.toFloat()
        val dragData = getDragData(uri, rectFOfBitmap, selectedPoints, filePath, bitmapId, orientation)
        // Cleared just before the drag starts, so that a drop can start the return animation.
        mIsPublicDrop = false
        DragDropManager.instance.startCutoutDrag(this, dragData, dragShadowBuilder, xOffset, yOffset, randomID, mIsLatestDrag)
    }

    companion object {
        private const val TAG = "CutoutDragView"
    }
}
