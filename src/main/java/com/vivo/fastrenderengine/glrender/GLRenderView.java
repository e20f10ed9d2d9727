/*
 * Sets up a GLSurfaceView that acts as its own renderer on an OpenGL ES 3 context and draws only
 * on request. Both constructors end in setupRenderer, which lets EngineUtils prepare the view
 * before configuring the GL thread. The renderer callbacks have empty bodies, so a frame issues no
 * GL calls.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.vivo.fastrenderengine.render.RenderCallback;

import com.vivo.fastrenderengine.engine.EngineUtils;

public class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private boolean initialized = false;

    public GLRenderView(Context context) {
        this(context, null);
    }

    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRenderer();
    }

    private void setupRenderer() {
        if (initialized) {
            EngineUtils.setupSurfaceView(this);
        } else {
            EngineUtils.setupSurfaceView(this);
        }
        // The client version must be set before setRenderer, and setRenderMode only after it,
        // because GLSurfaceView creates its GL thread inside setRenderer.
        setEGLContextClientVersion(3);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(false);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public void setRender(RenderCallback renderCallback) {

    }
}
