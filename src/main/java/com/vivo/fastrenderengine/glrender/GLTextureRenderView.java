/*
 * Configures a GLTextureView subclass to act as its own renderer. The one-argument constructor
 * passes null attributes to the two-argument one, which runs setupRenderer once. That set-up hands
 * the view to EngineUtils, asks for client version 3, registers this object and sets render mode
 * 0. The callbacks have empty bodies, and onDrawFrame always returns true to its caller.
 */
package com.vivo.fastrenderengine.glrender;

import android.content.Context;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.vivo.fastrenderengine.render.RenderCallback;

import com.vivo.fastrenderengine.engine.EngineUtils;

public class GLTextureRenderView extends GLTextureView implements GLTextureView.Renderer {
    private boolean initialized = false;

    public GLTextureRenderView(Context context) {
        this(context, null);
    }

    public GLTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupRenderer();
    }

    private void setupRenderer() {
        EngineUtils.setupTextureView(this);

        setEGLContextClientVersion(3);
        setRenderer(this);
        // render only when requested
        setRenderMode(0);
        setPreserveEGLContextOnPause(false);
    }

    @Override
    public void onSurfaceDestroyed() {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
        return true;
    }

    public void setRender(RenderCallback renderCallback) {

    }
}
