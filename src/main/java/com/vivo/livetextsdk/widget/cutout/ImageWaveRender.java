package com.vivo.livetextsdk.widget.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * Draws a cut-out piece (or the main subject) as its mask texture in its rect. A wave runs out from
 * a point of the piece while the time is enabled: its phase follows the time since init and the
 * speed, and it is drawn as the texture scaled a little about that point.
 */
public class ImageWaveRender extends BitmapScaleRender {

    private final RectF mRect = new RectF();
    private int mViewWidth;
    private int mViewHeight;
    private long mStartTime;
    private boolean mTimeEnable = true;
    private float mSpeed = 1f;

    public ImageWaveRender(Context context, Bitmap textureBitmap, RectF bitmapRect, int viewWidth, int viewHeight) {
        super(context, textureBitmap, bitmapRect, viewWidth, viewHeight);
        mRect.set(bitmapRect);
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        init();
    }

    /** Starts the wave again from its beginning. */
    public void init() {
        mStartTime = SystemClock.uptimeMillis();
        mTimeEnable = true;
    }

    /** Lets the wave time run at the given speed. */
    public void setTimeEnable(float speed) {
        mSpeed = speed;
        mTimeEnable = true;
    }

    public void updatePos(RectF bitmapRect, int width, int height) {
        mRect.set(bitmapRect);
        mViewWidth = width;
        mViewHeight = height;
        super.updatePos(bitmapRect, width, height, 1f);
    }

    /** The wave's phase, 0..1, from the time since init and the speed. */
    float phase() {
        if (!mTimeEnable) {
            return 0f;
        }
        float t = (SystemClock.uptimeMillis() - mStartTime) / 1000f * Math.max(mSpeed, 0f);
        return t - (float) Math.floor(t);
    }

    /**
     * @param centerX      where the wave starts, as a fraction of the piece's width
     * @param centerY      the same for the height
     * @param isPiece      a piece (true) or the main subject (false)
     * @param overlayTrans how far the overlay over the main subject has faded (0..1)
     * @param maskLayer    the piece's lift (0..1); a lifted piece is drawn a little larger
     */
    public void draw(float centerX, float centerY, int width, int height, float speed, boolean isPiece,
                     boolean isMain, boolean wave, float overlayTrans, float maskLayer) {
        mSpeed = speed;
        float scale = 1f + (wave ? 0.02f * (float) Math.sin(phase() * 2 * Math.PI) : 0f) + 0.05f * maskLayer;
        if (scale != 1f) {
            float cx = mRect.left + centerX * mRect.width();
            float cy = mRect.top + centerY * mRect.height();
            RectF scaled = new RectF(cx - (cx - mRect.left) * scale, cy - (cy - mRect.top) * scale,
                    cx + (mRect.right - cx) * scale, cy + (mRect.bottom - cy) * scale);
            super.updatePos(scaled, width, height, 1f);
        }
        super.draw();
        if (scale != 1f) {
            super.updatePos(mRect, width, height, 1f);
        }
    }
}
