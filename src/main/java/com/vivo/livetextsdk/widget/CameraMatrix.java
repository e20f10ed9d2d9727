/*
 * Holds OpenGL view and projection matrices as 16-float column-major arrays. getVPMatrix
 * multiplies projection by view into one reused array on each call and returns that same array, so
 * the next call overwrites what callers hold.
 */
package com.vivo.livetextsdk.widget;

import android.opengl.Matrix;

public class CameraMatrix {

    private final float[] vPMatrix = new float[16];

    private final float[] projectionMatrix = new float[16];

    private final float[] viewMatrix = new float[16];

    public float[] getVPMatrix() {
        Matrix.multiplyMM(vPMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        return vPMatrix;
    }

    public void setLooAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY,
                         float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public void setPerspectiveProjection(float fovy, float aspect, float zNear, float zFar) {
        Matrix.perspectiveM(projectionMatrix, 0, fovy, aspect, zNear, zFar);
    }
}
