/*
 * Renders frames through native OpenGL code for a GLSurfaceView and can throttle drawing to a
 * frame rate clamped between 1 and 25, starting at 5.
 */
package com.youdao.trackrender;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CusRender implements GLSurfaceView.Renderer {
    private static final String TAG = "youdao_CusRender";
    private boolean controlFps = true;
    private static final int MAX_FPS = 25;
    private static final int MIN_FPS = 1;
    private int fps = 5;
    private long lastDrawTime;

    static {
        // A load failure is only logged, so the native methods below would then throw
        // UnsatisfiedLinkError when first called.
        try {
            System.loadLibrary("track");
            Log.d(TAG, "track lib load success!");
        } catch (Error e) {
            e.printStackTrace();
            Log.e(TAG, "load track lib error " + e);
        }
    }

    native int initializeOpenGL();

    native void render();

    native void resize(int width, int height);

    @Override
    public void onDrawFrame(GL10 gl) {
        Log.d(TAG, "onDrawFrame");
        if (controlFps) {
            // With fps 5 the interval is 200 ms; if 80 ms have passed since the last draw, the
            // render thread sleeps the remaining 120 ms.
            long timeInterval = Math.round(1000.0 / fps);
            long deltaTime = System.currentTimeMillis() - lastDrawTime;
            if (deltaTime < timeInterval) {
                try {
                    Thread.sleep(timeInterval - deltaTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The timestamp is taken after the sleep, so the next interval is measured from when
            // this frame actually renders.
            lastDrawTime = System.currentTimeMillis();
        }
        render();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Seeding the timestamp here makes the first frame also wait out one full interval.
        lastDrawTime = System.currentTimeMillis();
        initializeOpenGL();
    }

    public void setControlFps(boolean rcontrolFps) {
        Log.d(TAG, "set controlFps to " + rcontrolFps);
        controlFps = rcontrolFps;
    }

    public void setFps(int rfps) {
        // Out-of-range values are clamped rather than rejected: 0 becomes 1 and 40 becomes 25.
        int nfps = 0;
        if (rfps < MIN_FPS) {
            nfps = MIN_FPS;
        } else {
            nfps = rfps > MAX_FPS ? MAX_FPS : rfps;
        }
        Log.d(TAG, "set fps to " + nfps);
        fps = nfps;
    }
}
