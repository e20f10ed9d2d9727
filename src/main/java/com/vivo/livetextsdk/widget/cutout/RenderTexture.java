/*
 * Wraps an offscreen GLES20 framebuffer whose only color attachment is a freshly allocated RGBA
 * texture. The GL objects are created in the constructor, so it must run on a thread with a
 * current GL context. Rendering goes into the texture between bind() and unBind(). bind saves the
 * caller's framebuffer and viewport size, and unBind restores them. Calls must therefore be paired
 * and not nested on one instance, because a second bind overwrites the saved state. The result is
 * then sampled through activeTexture, and releaseGPU frees both objects.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.opengl.GLES20;
import android.util.Log;

public class RenderTexture {
    /**
     * One-element arrays, because the GLES20 gen and query calls write their results into arrays.
     */
    private int[] mFrameBuffer = new int[1];
    private int[] mTexture = new int[1];
    private static final String TAG = "RenderTexture";
    /**
     * Framebuffer that was bound before createCustomFBO or bind ran. It is rebound afterward so
     * the caller's render target is left unchanged.
     */
    private int[] mOldFrameBuffer = new int[1];
    private int mWidth;
    private int mHeight;

    /*
    保存旧的窗口变量，目前不能保证其他地方不给设置
     */
    private int mOldViewportWidth;
    private int mOldViewportHeight;

    /**
     * Static and shared by all instances. It is read only by the four-argument constructor, at
     * construction time. Example: factor 0.5 with 1081x1920 gives (int)540.5 = 540 by 960.
     */
    private static float SCALE_FACTOR = 1.0f;

    public static void setScaleFactor(float factor) {
        SCALE_FACTOR = factor;
    }

    /**
     * Ignores SCALE_FACTOR and always uses linear min and mag filtering.
     */
    public RenderTexture(int width, int height) {
        mWidth = width;
        mHeight = height;
        createCustomFBO(mWidth, mHeight, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
    }

    public RenderTexture(int width, int height, int min, int mag) {
        mWidth = (int) (width * SCALE_FACTOR);
        mHeight = (int) (height * SCALE_FACTOR);
        createCustomFBO(mWidth, mHeight, min, mag);
    }

    /**
     * slot is an offset from GL_TEXTURE0, so slot 2 binds to unit GL_TEXTURE2. That unit stays
     * active afterward.
     */
    public void activeTexture(int slot) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
    }

    public void activeTexture0() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
    }

    public void bind() {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mOldFrameBuffer, 0);
        int[] tempviewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, tempviewport, 0);
        mOldViewportWidth = tempviewport[2];
        mOldViewportHeight = tempviewport[3];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        // The viewport matches the texture size, so drawing covers the whole texture whatever size
        // the window has.
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    /**
     * The texture storage is allocated with null data, so its contents stay undefined until
     * something renders into it. CLAMP_TO_EDGE wrapping keeps edge samples from pulling in texels
     * from the opposite side.
     */
    protected void createCustomFBO(int renderWidth, int renderHeight, int minFilter, int magFilter) {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mOldFrameBuffer, 0);
        GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);

        // generate texture
        GLES20.glGenTextures(1, mTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                renderWidth, renderHeight, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture is unbound before it is attached, which leaves the active unit's 2D binding
        // at 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                mTexture[0], 0);

        // Is FBO status ok?
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("PostProcessing", "error status:"
                    + GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER));
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOldFrameBuffer[0]);
    }

    public void releaseGPU() {
        if (GLES20.glIsTexture(mTexture[0])) {
            GLES20.glDeleteTextures(1, mTexture, 0);
        }
        if (GLES20.glIsFramebuffer(mFrameBuffer[0])) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
        }
    }

    public void unBind() {
        // Only the width and height were saved, so the viewport origin is always reset to 0,0.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOldFrameBuffer[0]);
        GLES20.glViewport(0, 0, mOldViewportWidth, mOldViewportHeight);
    }


}
