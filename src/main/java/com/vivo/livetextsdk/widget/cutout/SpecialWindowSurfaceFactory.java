/*
 * Creates GLSurfaceView window surfaces with one extra attribute pair in the attribute list. On an
 * IllegalArgumentException it logs the error and returns null instead of throwing.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class SpecialWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory{
    private static final String TAG = "SpecialWindowSurfaceFactory";

    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        // Stays null when surface creation throws, so the caller receives null and must treat it
        // as a failed creation.
        EGLSurface result = null;
        try {
            // colorspace attribute (EGL_GL_COLORSPACE_KHR) and its value, terminated by EGL_NONE
            result = egl.eglCreateWindowSurface(display, config, nativeWindow,
                    new int[]{
                    12445, 13456,
                    EGL10.EGL_NONE});
        } catch (IllegalArgumentException e) {
            android.util.Log.e(TAG, "eglCreateWindowSurface", e);
        }
        return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        // Destroys only the surface. The display and context are left to the caller.
        egl.eglDestroySurface(display, surface);
    }
}
