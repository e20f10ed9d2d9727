package com.vivo.livetextsdk.utils;

import android.graphics.RectF;

/**
 * The four edges of the crop window. Each holds its coordinate (x for LEFT/RIGHT, y for
 * TOP/BOTTOM), shared by every crop view; sMinCropTopPx and sMaxCropBottomPx bound the window
 * vertically when set (0 = no bound).
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /** The smallest size the window keeps along either axis, in px. */
    public static final float MIN_CROP_LENGTH_PX = 40f;

    public static float sMinCropTopPx = 0f;
    public static float sMaxCropBottomPx = 0f;

    private float mCoordinate;

    public void initCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    public float getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    public void offset(float distance) {
        mCoordinate += distance;
    }

    /** True when this edge lies outside the given rect on its own side. */
    public boolean isOutsideMargin(RectF rect) {
        switch (this) {
            case LEFT:
                return mCoordinate < rect.left;
            case TOP:
                return mCoordinate < rect.top;
            case RIGHT:
                return mCoordinate > rect.right;
            default:
                return mCoordinate > rect.bottom;
        }
    }

    public static float getWidth() {
        return RIGHT.mCoordinate - LEFT.mCoordinate;
    }

    public static float getHeight() {
        return BOTTOM.mCoordinate - TOP.mCoordinate;
    }
}
