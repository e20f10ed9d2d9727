/*
 * Renders with OpenGL ES on a separate thread while the view's SurfaceTexture is available.
 * onSurfaceTextureAvailable starts a GLThread only if a renderer is already set. Calls from the UI
 * thread (requestRender, queueEvent, resize, quit) change state under the thread's monitor and
 * wake it. The thread sets up EGL, then loops: it runs queued events, reports size changes, draws
 * and swaps. Destroying the texture or detaching the view makes the thread quit and waits for it,
 * so EGL is torn down before the surface goes away.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders with OpenGL ES on a thread of its own, like GLSurfaceView: a Renderer
 * is told when the surface is made and sized and draws each frame, continuously or when
 * requestRender asks; queueEvent runs code on the GL thread.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /** The same callbacks as GLSurfaceView.Renderer. */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    private Renderer mRenderer;
    private int mClientVersion = 2;
    /**
     * Read in order as red, green, blue, alpha, depth, stencil; the default asks for 8 bits per
     * colour channel, a 16-bit depth buffer and no stencil.
     */
    private int[] mConfigSpec = {8, 8, 8, 8, 16, 0};
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;
    private GLThread mThread;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        mClientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        mConfigSpec = new int[]{red, green, blue, alpha, depth, stencil};
    }

    private boolean mPreserveEGLContextOnPause;

    /** Keeps the GL context while paused (the thread here keeps it for as long as the surface lives). */
    public void setPreserveEGLContextOnPause(boolean preserve) {
        mPreserveEGLContextOnPause = preserve;
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        // Wakes the GL thread, so switching to continuous mode starts drawing without waiting for
        // another request.
        mRenderMode = renderMode;
        requestRender();
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public void requestRender() {
        // Reads the field once, because the view's teardown methods can set it to null; with no
        // thread running the request is dropped.
        GLThread t = mThread;
        if (t != null) {
            t.request(null);
        }
    }

    /** Runs r on the GL thread before the next frame; dropped when there is no surface. */
    public void queueEvent(Runnable r) {
        GLThread t = mThread;
        if (t != null) {
            t.request(r);
        }
    }

    public void onResume() {
        requestRender();
    }

    public void onPause() {
    }

    /** The surface is going away: the GL thread ends. */
    public void surfaceDestroyed(android.view.SurfaceHolder holder) {
        GLThread t = mThread;
        // Clears the field before quitting so later requests are not sent to an ending thread;
        // unlike the texture callback, this does not wait for the thread.
        mThread = null;
        if (t != null) {
            t.quit();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // With no renderer no thread starts, and requestRender and queueEvent do nothing until the
        // next surface arrives.
        if (mRenderer == null) {
            return;
        }
        mThread = new GLThread(surface, width, height);
        mThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        GLThread t = mThread;
        if (t != null) {
            t.resize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GLThread t = mThread;
        mThread = null;
        if (t != null) {
            // Waits for the thread's finally block, so the EGL surface is destroyed before true is
            // returned and the framework releases the SurfaceTexture.
            t.quit();
            joinQuietly(t);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        GLThread t = mThread;
        mThread = null;
        if (t != null) {
            t.quit();
            joinQuietly(t);
        }
        super.onDetachedFromWindow();
    }

    /**
     * If interrupted while waiting, restores the interrupt flag instead of swallowing it.
     */
    private static void joinQuietly(Thread t) {
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Holds one EGL context and surface for its whole life. Fields written from the UI thread are
     * guarded by this object's monitor.
     */
    private final class GLThread extends Thread {
        private final SurfaceTexture mSurface;
        private final ArrayList<Runnable> mEvents = new ArrayList<>();
        private int mWidth;
        private int mHeight;
        /**
         * Both start true, so the first pass calls onSurfaceChanged with the initial size and
         * draws one frame even in when-dirty mode.
         */
        private boolean mSizeChanged = true;
        private boolean mDirty = true;
        private boolean mQuit;

        GLThread(SurfaceTexture surface, int width, int height) {
            super("GLTextureView");
            mSurface = surface;
            mWidth = width;
            mHeight = height;
        }

        synchronized void request(Runnable r) {
            // A null runnable only marks the view dirty, which is how requestRender asks for a
            // frame.
            if (r != null) {
                mEvents.add(r);
            }
            mDirty = true;
            notifyAll();
        }

        synchronized void resize(int w, int h) {
            mWidth = w;
            mHeight = h;
            mSizeChanged = true;
            mDirty = true;
            notifyAll();
        }

        synchronized void quit() {
            mQuit = true;
            notifyAll();
        }

        @Override
        public void run() {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // On any EGL setup failure the thread returns before the renderer is called, and
            // nothing is drawn for this surface.
            if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
                return;
            }
            int[] attribs = {EGL10.EGL_RED_SIZE, mConfigSpec[0], EGL10.EGL_GREEN_SIZE, mConfigSpec[1],
                    EGL10.EGL_BLUE_SIZE, mConfigSpec[2], EGL10.EGL_ALPHA_SIZE, mConfigSpec[3],
                    EGL10.EGL_DEPTH_SIZE, mConfigSpec[4], EGL10.EGL_STENCIL_SIZE, mConfigSpec[5],
                    EGL10.EGL_RENDERABLE_TYPE, mClientVersion >= 3 ? 0x40 : 4, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for a single matching config and uses the first one returned.
            if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
                egl.eglTerminate(display);
                return;
            }
            EGLConfig config = configs[0];
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{0x3098, mClientVersion, EGL10.EGL_NONE});
            EGLSurface surface = egl.eglCreateWindowSurface(display, config, mSurface, null);
            if (context == EGL10.EGL_NO_CONTEXT || surface == EGL10.EGL_NO_SURFACE
                    || !egl.eglMakeCurrent(display, surface, surface, context)) {
                egl.eglTerminate(display);
                return;
            }
            GL10 gl = (GL10) context.getGL();
            // Called once per thread, and so once for each surface that becomes available.
            mRenderer.onSurfaceCreated(gl, config);
            try {
                while (true) {
                    ArrayList<Runnable> events;
                    boolean sizeChanged;
                    int w, h;
                    synchronized (this) {
                        // In continuous mode this never waits. In when-dirty mode it sleeps until
                        // an event, a size change, a render request or quit arrives.
                        while (!mQuit && mEvents.isEmpty() && !mDirty && mRenderMode == RENDERMODE_WHEN_DIRTY) {
                            wait();
                        }
                        if (mQuit) {
                            break;
                        }
                        // Takes the queued events and clears the queue under the lock; the events
                        // then run outside it, so they can call request again without blocking.
                        events = new ArrayList<>(mEvents);
                        mEvents.clear();
                        sizeChanged = mSizeChanged;
                        mSizeChanged = false;
                        mDirty = false;
                        w = mWidth;
                        h = mHeight;
                    }
                    // Queued events run before onSurfaceChanged and onDrawFrame, so their effects
                    // show in the same frame.
                    for (Runnable r : events) {
                        r.run();
                    }
                    if (sizeChanged) {
                        mRenderer.onSurfaceChanged(gl, w, h);
                    }
                    mRenderer.onDrawFrame(gl);
                    // Only a lost context ends the loop; other swap failures are ignored and
                    // drawing continues.
                    if (!egl.eglSwapBuffers(display, surface) && egl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
                        break;
                    }
                    if (mRenderMode == RENDERMODE_CONTINUOUSLY) {
                        // Caps continuous drawing at about 60 frames per second; a quit is only
                        // seen after the sleep ends.
                        Thread.sleep(16);
                    }
                }
            } catch (InterruptedException ignored) {
                // An interrupt leaves the loop, restores the flag, and still runs the EGL cleanup
                // below.
                Thread.currentThread().interrupt();
            } finally {
                // Unbinds the context before destroying the surface and context, then terminates
                // the display.
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, surface);
                egl.eglDestroyContext(display, context);
                egl.eglTerminate(display);
            }
        }
    }
}
