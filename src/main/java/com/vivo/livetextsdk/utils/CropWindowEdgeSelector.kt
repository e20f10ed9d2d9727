package com.vivo.livetextsdk.utils

import android.graphics.RectF

/**
 * Indicates the selected edge(s) of the crop window.
 */
enum class CropWindowEdgeSelector(private val mHelper: CropWindowScaleHelper) {
    //左上
    TOP_LEFT(CropWindowScaleHelper(Edge.TOP, Edge.LEFT)),
    //右上
    TOP_RIGHT(CropWindowScaleHelper(Edge.TOP, Edge.RIGHT)),
    //左下
    BOTTOM_LEFT(CropWindowScaleHelper(Edge.BOTTOM, Edge.LEFT)),
    //右下
    BOTTOM_RIGHT(CropWindowScaleHelper(Edge.BOTTOM, Edge.RIGHT)),
    //左边
    LEFT(CropWindowScaleHelper(null, Edge.LEFT)),
    //上边
    TOP(CropWindowScaleHelper(Edge.TOP, null)),
    //右边
    RIGHT(CropWindowScaleHelper(null, Edge.RIGHT)),
    //下边
    BOTTOM(CropWindowScaleHelper(Edge.BOTTOM, null)),
    //中心
    CENTER(CropWindowMoveHelper()),
    /**
     * Each entry passes its vertical edge first and its horizontal edge second, with null where
     * the handle has no edge on that axis. CENTER alone uses CropWindowMoveHelper.
     */
    NOTCLICK(CropWindowScaleHelper(null, null));

    //移动抠图窗口
    fun moveCropWindow(pX: Float, pY: Float, pImageRect: RectF) {
        // All three calls only forward to the helper chosen by the entry, so entries differ in
        // behaviour solely through that helper.
        mHelper.moveCropWindow(pX, pY, pImageRect)
    }

    /**
     * 更新抠图窗口
     *
     * @param x         触摸点X坐标
     * @param y         触摸点Y坐标
     * @param imageRect 图片边框
     */
    fun updateCropWindow(x: Float, y: Float, imageRect: RectF) {
        mHelper.updateCropWindow(x, y, imageRect)
    }

    /**
     * 根据触摸点缩放抠图窗口
     *
     * @param dx        触摸点X坐标
     * @param dy        触摸点Y坐标
     * @param x         缩放X坐标
     * @param y         缩放Y坐标
     * @param imageRect 图片边框
     */
    fun zoomCropWindow(dx: Float, dy: Float, x: Float, y: Float, imageRect: RectF) {
        mHelper.zoomCropWindow(dx, dy, x, y, imageRect)
    }
}
