/*
 * TextureView that draws two bitmaps from its ARManager, background then text, both transformed by
 * the manager's affine matrix, on its own thread at a capped frame rate. A new surface creates a
 * Surface and starts a fresh drawing thread. Destruction clears mRunning, wakes and interrupts
 * that thread, joins it, removes the listener and only then releases the surface. The thread
 * blocks on displayCondition while paused, or until a text-layer-ready event marks the view
 * visible; pause, resume and the event handler change those flags and notify. The first event asks
 * the manager to show its layout at once, while later events make the drawing thread clear the
 * screen and notify the manager itself.
 */
package com.youdao.ar.online.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class ARNewTextureView extends TextureView
        implements TextureView.SurfaceTextureListener, Runnable {

    private static final String CLASS_TAG = ARNewTextureView.class.getSimpleName();
    private static final String TAG = "youdao_" + CLASS_TAG;
    /** 最小fps */
    private static final int MIN_FPS = 1;
    /** 最大fps */
    private static final int MAX_FPS = 25;

    private ARManager mArManager;
    private Paint layerPaint = new Paint();
    private Paint mCanvasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 标记是否已收到第一次AR图层事件 */
    private AtomicBoolean threadStarted = new AtomicBoolean(false);

    /** 线程运行标志，surface创建后置为true，destroy时置为false */
    private volatile boolean mRunning = false;
    /** 用户调用pause置true，resume置false */
    private volatile boolean paused = false;
    /** 收到ar图层事件后为true */
    private volatile boolean visible = false;
    /** 当有新的定位标签图层出现时置为true，子线程显示后重置为false */
    private volatile boolean cleanScreenForNewDisplay = false;

    /** 循环显示线程 */
    private Thread mThread;
    /** 同步变量，线程暂停后进行wait，resume、destroy或者visible时notify */
    private Object displayCondition = new Object();
    /**
     * Volatile so the drawing thread sees the null set after destroy; it is released only once
     * that thread has been joined.
     */
    private volatile Surface mSurface;

    /**
     * Target frames per second, kept within 1..25 by setFps; the default of 5 gives a 200 ms frame
     * interval in run().
     */
    private int fps = 5;
    /** 上次canvas刷新时刻 */
    private long lastDrawTime;

    //  region init

    public ARNewTextureView(Context context) {
        this(context, null);
    }

    public ARNewTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARNewTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        Log.i(TAG, "init");
        //设置SurfaceTextureListener，监听Surface的创建
        setSurfaceTextureListener(this);

        //设置paint，重叠显示
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // The SRC_ATOP paint is used when this view's content is composited over what lies beneath
        // it.
        setLayerPaint(layerPaint);

        // A Thread object is created here. A new one is created and started each time the
        // surface becomes available.
        mThread = new Thread(this, CLASS_TAG);
    }

    private void removeListeners() {
        if (mArManager != null) {
            // Drops the TextLayerReadyEvent listener registered in setArManager, so events stop
            // flipping the flags after the surface is gone.
            mArManager.removeEventListener(ARManager.TextLayerReadyEvent.class);
        }
    }

    /**
     * Android P及以下使用lockHardwareCanvas，更高版本使用lockCanvas
     */
    private boolean useHardwareCanvasLock() {
        // Returns true up to API 28; newer versions lock through lockCanvas instead.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    //  endregion

    //  region SurfaceTextureListener

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.w(TAG, "onSurfaceTextureAvailable " + width + "x" + height);
        mSurface = new Surface(surfaceTexture);
        mRunning = true;
        // A Thread can be started only once, so each new surface gets a new Thread, replacing the
        // one built in init.
        mThread = new Thread(this, CLASS_TAG);
        mThread.start();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // Cleared before the notify so the woken thread's wait condition fails and the loop ends.
        mRunning = false;

        synchronized (displayCondition) {
            // 唤醒等待中的线程以便退出
            displayCondition.notify();
        }

        // 等待绘制线程结束后再释放surface
        mThread.interrupt();
        // The join blocks this callback until run() returns, so the surface is never released
        // while the thread holds a canvas from it.
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //解除监听
        removeListeners();

        //释放surface
        mSurface.release();
        mSurface = null;

        // Returning true lets the framework release the SurfaceTexture now, so no drawing may
        // follow.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged, " + width + "x" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "onSurfaceTextureUpdated");
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        Log.d(TAG, "onVisibilityChanged, new visibility " + visibility);
    }

    //  endregion

    //  region runnable

    @Override
    public void run() {
        Log.d(TAG, "thread started running");

        // Starting from now means the first pass sleeps nearly a full frame interval before
        // drawing.
        lastDrawTime = System.currentTimeMillis();

        while (mRunning) {
            // 帧率限制
            long fpsMills = Math.round(1000 * (1.0 / fps));
            long drawTimeInterval = System.currentTimeMillis() - lastDrawTime;
            if (drawTimeInterval < fpsMills) {
                try {
                    Thread.sleep(fpsMills - drawTimeInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d(TAG, "thread loop");

            synchronized (displayCondition) {
                // Rechecked in a loop so a wakeup while still paused or not visible waits again;
                // an interrupt leaves the loop, and the check below then decides whether to stop.
                while (mRunning && (paused || !visible)) {
                    try {
                        Log.i(TAG, "view paused: " + paused + ", visible " + visible + ", waiting");
                        displayCondition.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            //  可能会从paused状态直接进入
            if (!mRunning || mSurface == null) {
                // Reached when destroy woke or interrupted the wait, so no canvas is locked on a
                // surface that is about to be released.
                Log.d(TAG, "detect destroy after wait");
                break;
            }

            Canvas canvas = null;
            try {
                // If the lock throws, continue skips this frame and retries after the next
                // frame-rate sleep.
                if (useHardwareCanvasLock()) {
                    canvas = mSurface.lockHardwareCanvas();
                } else {
                    canvas = mSurface.lockCanvas(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "lock canvas exception");
                continue;
            }

            Log.d(TAG, "locked mSurface");

            if (canvas == null) {
                //  获取不到canvas时停止线程
                mRunning = false;
                break;
            }

            // 新图层显示前先清屏，并通知显示
            if (cleanScreenForNewDisplay) {
                // Set by the listener for every event after the first, and handled once per flag,
                // so the manager is told to show the new layout only after a clean frame.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Log.d(TAG, "onVisibilityChanged clear");

                cleanScreenForNewDisplay = false;

                if (mArManager != null) {
                    Log.d(TAG, "notifyShowArLayout");
                    mArManager.notifyShowArLayout();
                }
            }

            // Taken after locking and before drawing, so the next frame's wait is measured from
            // this point.
            lastDrawTime = System.currentTimeMillis();

            if (mArManager != null) {
                // Every frame starts from a transparent surface so no earlier bitmaps remain; the
                // text bitmap is drawn over the background with the same matrix.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Log.d(TAG, "clear");

                // When a bitmap or the matrix is missing, the cleared canvas is still posted, so
                // the frame shows nothing.
                if (mArManager.getBackgroundBitmap() == null) {
                    Log.e(TAG, "getBackgroundBitmap null");
                } else if (mArManager.getTextBitmap() == null) {
                    Log.e(TAG, "getTextBitmap null");
                } else {
                    Matrix mat = mArManager.getAffMat();
                    if (mat != null) {
                        canvas.drawBitmap(mArManager.getBackgroundBitmap(), mat, mCanvasPaint);
                        canvas.drawBitmap(mArManager.getTextBitmap(), mat, mCanvasPaint);
                        Log.d(TAG, "draw and transform");
                    } else {
                        Log.e(TAG, "affine matrix is null");
                    }
                }
            } else {
                Log.e(TAG, "mArManager null");
            }

            Log.d(TAG, "unlock mSurface");
            // onSurfaceTextureDestroyed waits for this thread to end before mSurface is released.
            if (mSurface != null) {
                mSurface.unlockCanvasAndPost(canvas);
            }
        }

        Log.d(TAG, "thread stopped");
    }

    //  endregion

    public void pause() {
        Log.d(TAG, "pause called");
        // Only sets the flag; the thread sees it at its next wait check, so a frame already in
        // progress still completes.
        paused = true;
    }

    public void resume() {
        Log.d(TAG, "resume called");
        paused = false;
        synchronized (displayCondition) {
            // Wakes the drawing thread if it is waiting; it draws only if the view is also
            // visible.
            displayCondition.notify();
        }
    }

//  设置ARManager，并监听AR图层事件
    public void setArManager(ARManager arManager) {
        Log.d(TAG, "setArManager, isNull " + (arManager == null));
        this.mArManager = arManager;

        //  监听获取到ar图层开始显示事件
        if (mArManager != null) {
            mArManager.addEventListener(
                ARManager.TextLayerReadyEvent.class,
                new ARManager.ArEventListener<ARManager.TextLayerReadyEvent>() {
                    @Override
                    public void onEvent(ARManager.TextLayerReadyEvent event) {
                        Log.d(TAG, "received PrepareShowAREvent");
                        visible = true;

                        // The get() is a quick check; compareAndSet lets exactly one event take
                        // the first-display branch, even with concurrent events.
                        if (!threadStarted.get()
                            && threadStarted.compareAndSet(false, true)) {
                            // 第一次获得AR图层时直接通知显示
                            if (mArManager != null) {
                                Log.d(TAG, "notifyShowArLayout for init");
                                mArManager.notifyShowArLayout();
                            }

                            synchronized (displayCondition) {
                                displayCondition.notify();
                            }
                        } else {
                            // Later events hand notifyShowArLayout to the drawing thread, which
                            // calls it after clearing the screen.
                            cleanScreenForNewDisplay = true;

                            synchronized (displayCondition) {
                                displayCondition.notify();
                            }
                        }
                    }
                }
            );
        }
    }

    public void setFps(int fps) {
        // Example: setFps(0) stores 1 and setFps(60) stores 25, which keeps the frame interval in
        // run() between 40 ms and 1000 ms.
        if (fps < MIN_FPS) {
            fps = MIN_FPS;
        } else if (fps > MAX_FPS) {
            fps = MAX_FPS;
        }

        Log.d(TAG, "set fps to " + fps);
        this.fps = fps;
    }
}
