/*
 * Names each touch region of the crop window and binds it to a helper that moves the matching Edge
 * values. Corners pass a vertical and a horizontal Edge, sides pass one Edge and null, CENTER uses
 * CenterHelper, and NOTCLICK passes two nulls.
 */
package com.vivo.camerascan.ui.widget.croprectangle;

import android.graphics.RectF;

/**
 * 不同的手势区域
 */
public enum CropWindowEdgeSelector {
    TOP_LEFT(new CropWindowHelper(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new CropWindowHelper(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new CropWindowHelper(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new CropWindowHelper(Edge.BOTTOM, Edge.RIGHT)),
    LEFT(new CropWindowHelper(null, Edge.LEFT)),
    TOP(new CropWindowHelper(Edge.TOP, null)),
    RIGHT(new CropWindowHelper(null, Edge.RIGHT)),
    BOTTOM(new CropWindowHelper(Edge.BOTTOM, null)),
    CENTER(new CenterHelper()),
    NOTCLICK(new CropWindowHelper(null, null));
    private CropWindowHelper mHelper;

    CropWindowEdgeSelector(CropWindowHelper helper) {
        mHelper = helper;
    }

    public void moveCropWindow(float x, float y, RectF bounds) {
        mHelper.move(x, y, bounds);
    }

    /**
     * Called by CropImageView on each drag move with the offset-adjusted point and the allowed
     * area.
     */
    public void updateCropWindow(float x, float y, RectF imageRect) {
        mHelper.update(x, y, imageRect);
    }

    public void zoomCropWindow(float x, float y, float vec1, float vec2, RectF bounds){
        mHelper.zoom(x,y,vec1,vec2,bounds);
    }

}
