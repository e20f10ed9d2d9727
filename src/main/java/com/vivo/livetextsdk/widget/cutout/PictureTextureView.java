/*
 * Draws bitmaps onto this view's surface from a background HandlerThread, so decoding and drawing
 * stay off the UI thread. The thread and its handler are created only in
 * onSurfaceTextureAvailable. drawBitmap calls made before then are silently dropped because
 * mHandler is still null. Each posted draw replaces the whole previous frame with the new bitmap.
 * Destroying the surface quits the thread.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

import com.vivo.livetextsdk.utils.Log;

public class PictureTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "PictureTextureView";
    private HandlerThread mHanderThread;
    private Handler mHandler;
    int mWidth;
    int mHeight;

    private Paint mPaint;

    public PictureTextureView(Context context) {
        this(context, null);
    }

    public PictureTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called once per onSurfaceTextureAvailable, and each call starts a fresh thread. The handler
     * is bound to that thread's looper, so every posted draw runs there in posting order.
     */
    private void createThread() {
        mHanderThread = new HandlerThread(TAG);
        mHanderThread.start();
        mHandler = new Handler(mHanderThread.getLooper());
    }

    private void init() {
        setSurfaceTextureListener(this);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Runs on the handler thread. lockCanvas returns null when the surface cannot be drawn, and
     * that frame is then skipped. The CLEAR pass is needed because a bitmap with transparent areas
     * would otherwise blend over the previous frame. The bitmap is drawn unscaled at the top-left
     * corner.
     */
    private void performDrawBitmap(Bitmap bmp) {
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(bmp, 0, 0, mPaint);
            unlockCanvasAndPost(canvas);
        }
    }

    public void drawBitmap(Bitmap bmp) {
        if(mHandler != null) {
            mHandler.post(() -> performDrawBitmap(bmp));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mWidth = width;
        mHeight = height;
        Log.d(TAG, "onSurfaceTextureAvailable");
        createThread();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * HandlerThread.quit discards draw messages that are still queued and have not yet run.
     */
    public void release() {
        mHanderThread.quit();
    }
}
