package com.vivo.fastrenderengine.engine;

import android.opengl.GLSurfaceView;

/**
 * Common set-up of the engine's render views, run before the view's renderer is set.
 */
public final class EngineUtils {
    private EngineUtils() {
    }

    /**
     * RGBA8888 with a 16-bit depth buffer and no stencil.
     */
    public static void setupSurfaceView(GLSurfaceView view) {
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    }
}
