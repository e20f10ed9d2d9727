/*
 * Declares the presenter that lays text selection, mantle, guide, section and magnifier views over
 * a picture and drives them from image data placed in a rectangle.
 * LiveTextManager.getPhotoPresenter returns a new instance on every call. The setView overloads
 * bind the views, and setViewStateChangeListener registers the listener for their state changes.
 * setData, processByBitmap and processByByteArray feed data under a tag, which recoverView and
 * cancelRunningTask also take. The clear, save and destroy calls, along with the window, drag and
 * home-key hooks, react to leaving or resizing the screen.
 */
package com.vivo.livetextsdk.manager

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.DragEvent
import android.view.View
import com.vivo.livetextsdk.widget.DrawSectionView
import com.vivo.livetextsdk.widget.GuideView
import com.vivo.livetextsdk.widget.IOriginPictureCallback
import com.vivo.livetextsdk.widget.LiveTextButton
import com.vivo.livetextsdk.widget.LottieAnimationCustomView
import com.vivo.livetextsdk.widget.MagnifierSurfaceView
import com.vivo.livetextsdk.widget.MantleView
import com.vivo.livetextsdk.widget.PhotoSelectTextView

interface IPhotoPresenter {

    fun setView(photoSelectTextView: PhotoSelectTextView)

    /**
     * Only photoSelectTextV is required. The button, mantle, guide, section and magnifier views
     * may be null, and magnifierV defaults to null so callers can leave it out.
     */
    fun setView(
        b: LiveTextButton?,
        mantleV: MantleView?,
        photoSelectTextV: PhotoSelectTextView,
        drawRelocateV: GuideView?,
        rectView: DrawSectionView?,
        magnifierV: MagnifierSurfaceView? = null
    )

    fun setViewStateChangeListener(listener: ViewStateChangeListener)

    /**
     * 设置图片数据
     */
    fun setData(rect: RectF, type: Int, data: Any?, tag: String, isOriginPic: Boolean? = false, key: String? = null, type2: String? = null, landType: Int? = null, callback: IOriginPictureCallback? = null): Boolean

    fun resetRect(rect: RectF)

    /**
     * 通过数据绘制
     */
    fun processByBitmap(bitmap: Bitmap?, rect: RectF, tag: String, type: Int)

    /**
     * 通过数据绘制
     */
    fun processByByteArray(byteArray: ByteArray, rect: RectF, tag: String, type: Int)

    fun recoverView(tag: String)

    /**
     * 清理所有界面
     */
    fun clearView()

    fun clearViewsWithoutSearch()

    fun clearSelectView()

    fun clearMantleView()

    /**
     * 退出的时候保存图片或者数据
     */
    fun onSaveData()

    /**
     * 退出界面的时候销毁数据或者接口
     */
    fun onActivityDestroy()

    fun setGuidenceAnimView(drawRelocateV: LottieAnimationCustomView, rectV: LottieAnimationCustomView)

    fun onMagicMoveChanged()

    fun onDragChanged(port: View, e: DragEvent)

    fun isEnteredCutout(): Boolean

    fun onMultiWinChanged()
    fun onHomeKeyClicked()
    fun showCursorByPos(x: Float, y: Float)
    /**
     * Takes the same tag string used when the data was supplied.
     */
    fun cancelRunningTask(tag: String)
    fun resetLiveTextButton()
}
