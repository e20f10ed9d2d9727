/*
 * Builds and draws a glowing band around a closed contour of image points, as a ring of quads
 * between each contour point and a copy pushed DIS pixels along the averaged edge normal. The
 * constructor turns the stride-3 pointCoords into two clip-space vertices per point, gives them
 * texture coordinates running along the contour, joins neighbours with two triangles each, and
 * stores all three arrays in one VAO next to the shader program. drawGlow and drawOutline render
 * that same mesh with max blending and differ only in the uniforms they set. updatePos rewrites
 * just the positions when the contour moves, and every GL call here needs an OpenGL ES 3 context
 * current on the calling thread.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.OpenglUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

public class ImageGlowRender {
    public final String TAG = "ImageOutlineRender";
    private Context mContext;
    private FloatBuffer mVertexBuffer;
    /**
     * Animation clock sent to the shader as utime; it grows by 0.005 on each draw call, so drawing
     * both glow and outline in one frame advances it twice.
     */
    private float mTime = 0f;
    /**
     * Attributes are fed at locations 0 and 1 without glGetAttribLocation, so the vertex shader's
     * position and texcoord inputs must sit at these locations.
     */
    private int mPositionHandle = 0;
    private int mTexCoordHandle = 1;
    private IntBuffer mIndicesBuffer;
    private FloatBuffer mTexCoordBuffer;
    private int[] mVAO = new int[1];
    private int[] mPositionVBO = new int[1];
    private int[] mTexcoordVBO = new int[1];
    private int[] mIndiecesEBO = new int[1];
    private final int mProgram;
    private int mColorHandle;
    /**
     * Two xyz vertices per contour point in clip space: vertex 2i is the offset point and 2i+1 the
     * contour point itself; updatePos reuses this array.
     */
    private float[] mPosition;
    /**
     * One (u, v) pair per vertex, laid out in the same order as mPosition.
     */
    private float[] mTexCoord;
    private int[] mIndices;
    /**
     * Offset of the outer vertices, in the same pixel units as pointCoords, applied before conversion to
     * clip space.
     */
    private final float DIS = 40f;

    // RGBA drawing color
    private final float[] color = {
            1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Order matters: generateGridCoords allocates mTexCoord, which generateTexCoords then fills,
     * and generateIndex reads mPosition's length. Only x and y of each three-float point in
     * pointCoords are read, in image pixels, and lengths needs at least one entry per point.
     */
    public ImageGlowRender(Context context, float[] pointCoords, List<Float> lengths, float lengthSum, int picWidth, int picHeight, RectF rectF) {
        mContext = context;
        generateGridCoords(pointCoords,  picWidth, picHeight, rectF);
        generateTexCoords(pointCoords, lengths, lengthSum);
        generateIndex(pointCoords);

        // GL reads vertex data from direct buffers in native byte order, at 4 bytes per float.
        ByteBuffer bb = ByteBuffer.allocateDirect(mPosition.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mVertexBuffer = bb.asFloatBuffer();
        mVertexBuffer.put(mPosition);
        mVertexBuffer.position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(mTexCoord.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexCoordBuffer = tbb.asFloatBuffer();
        mTexCoordBuffer.put(mTexCoord);
        mTexCoordBuffer.position(0);

        ByteBuffer ibb = ByteBuffer.allocateDirect(mIndices.length * 4);
        ibb.order(ByteOrder.nativeOrder());
        mIndicesBuffer = ibb.asIntBuffer();
        // 把索引们加入IntBuffer中
        mIndicesBuffer.put(mIndices);
        // 设置buffer，从第一个坐标开始读
        mIndicesBuffer.position(0);

        // load the shaders and create the OpenGL ES Program
        int vertexShader = OpenglUtils.Companion.loadShader(mContext,
                GLES20.GL_VERTEX_SHADER, "image_glow_outline_vert.glsl");
        int fragmentShader = OpenglUtils.Companion.loadShader(mContext,
                GLES20.GL_FRAGMENT_SHADER, "image_glow_outline_frag.glsl");
        mProgram = GLES20.glCreateProgram();
        // add the vertex shader to program
        GLES20.glAttachShader(mProgram, vertexShader);
        // add the fragment shader to program
        GLES20.glAttachShader(mProgram, fragmentShader);
        // create OpenGL ES program executables
        GLES20.glLinkProgram(mProgram);

        // Runs after the buffers are rewound to position 0, because glBufferData copies from each
        // buffer's current position.
        genVertexArray();
    }
    // VAO
    // |-mPositionVBO
    // |-mTexcoordVBO
    // |-mIndiecesEBO
    private void genVertexArray() {
        // The VAO records the attribute pointers and the element buffer binding, so the draw
        // methods only need to bind it.
        GLES30.glGenVertexArrays(1, mVAO, 0);
        GLES30.glBindVertexArray(mVAO[0]);

        // vec3 for each position, vec2 for each texcoord
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glGenBuffers(1, mPositionVBO, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mPositionVBO[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                getVertices().limit() * 4,
                getVertices(), GLES20.GL_STATIC_DRAW);
        // Stride 0 means tightly packed xyz triples, and offset 0 points into the bound position
        // VBO rather than a client array.
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false,
                0, 0);

        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glGenBuffers(1, mTexcoordVBO, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mTexcoordVBO[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                mTexCoordBuffer.limit() * 4,
                mTexCoordBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false,
                0, 0);
        // The attribute pointers have already captured their VBOs, so this unbind does not detach
        // them; the element buffer binding, by contrast, is VAO state.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, mIndiecesEBO, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndiecesEBO[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndicesBuffer.limit() * 4,
                mIndicesBuffer, GLES20.GL_STATIC_DRAW);

        // The VAO is unbound before GL_ELEMENT_ARRAY_BUFFER is touched again, so the index buffer
        // stays attached to it.
        GLES30.glBindVertexArray(0);
    }
    /**
     * Scratch points shared with getVector, which writes its offset point into pointFTmp for
     * generateGridCoords to convert and copy.
     */
    PointF pointFTmp = new PointF();
    PointF pointVectorA = new PointF();
    PointF pointVectorB = new PointF();
    private void generateGridCoords(float[] pointCoords,  int picWidth, int picHeight, RectF rectF) {
        Log.d(TAG, "generateGridCoords");
        int posCount = 0;
        // Arrays are sized only on the first call, so updatePos must pass a pointCoords of the same length
        // as the constructor did.
        if (mPosition == null) {
            mPosition = new float[pointCoords.length * 2];
        }
        if (mTexCoord == null) {
            mTexCoord = new float[pointCoords.length / 3 * 4];
        }

        for (int i = 0; i < pointCoords.length/3; i++) {
            int previousIndex, nextIndex;

            // Neighbours wrap around the closed contour. With 5 points (length 15), point 0 looks
            // back to point 3 instead of 4, and point 4 looks ahead to point 1 instead of 0; if
            // the contour repeats its first point at the end, this keeps a zero-length edge out of
            // the normal.
            previousIndex = (i - 1) * 3;
            previousIndex = (previousIndex + pointCoords.length) % pointCoords.length;
            nextIndex = (i + 1) * 3 % pointCoords.length;
            if (i == 0) {
                previousIndex = (i - 2) * 3;
                previousIndex = (previousIndex + pointCoords.length) % pointCoords.length;
            } else if (i == pointCoords.length / 3 - 1) {
                nextIndex = (i + 2) * 3 % pointCoords.length;
            }

            getVector(pointCoords[previousIndex],pointCoords[1 + previousIndex],
                    pointCoords[(i * 3)],pointCoords[1 + (i * 3)],
                    pointCoords[nextIndex],pointCoords[1 + nextIndex], rectF);
            //math convert the image catersian diection to openGL Clip space
            OpenglUtils.Companion.realPointToOpenglCoor(pointFTmp, picWidth, picHeight);

            mPosition[posCount++] = pointFTmp.x;
            mPosition[posCount++] = pointFTmp.y;
            mPosition[posCount++] = 0f;

            // The contour point is mapped by hand: x goes from 0..picWidth to -1..1, and y is
            // flipped because image y grows downward. In a 200 by 200 picture, (150, 50) becomes
            // (0.5, 0.5).
            mPosition[posCount++] = (0 + pointCoords[(i * 3)] - picWidth / 2.f) / (picWidth / 2.f);
            mPosition[posCount++] = (0 + picHeight / 2.f - pointCoords[1 + (i * 3)]) / (picHeight / 2.f);
            mPosition[posCount++] = 0f;
        }
    }

    private void generateIndex(float[] pointCoords) {
        int vertNum = mPosition.length / 3;
        int count = 0;
        // Six indices per point, which equals pointCoords.length * 2.
        mIndices = new int[pointCoords.length * 2];
        // Point i and its successor form a quad of vertices 2i, 2i+1, 2i+2 and 2i+3, split into
        // two triangles. With 4 points vertNum is 8, and i = 3 gives 6,7,1 and 6,1,0, which closes
        // the ring.
        for (int i = 0; i < pointCoords.length / 3; i++) {
            // 0,1,3,0,3,2
            // 2,3,5,2,5,4
            mIndices[count++] = 0 + i * 2;
            mIndices[count++] = 1 + i * 2;
            mIndices[count++] = (0 + i * 2 + 3) % vertNum;
            mIndices[count++] = 0 + i * 2;
            mIndices[count++] = (0 + i * 2 + 3) % vertNum;
            mIndices[count++] = (0 + i * 2 + 2) % vertNum;
        }
        Log.d(TAG, "generateIndex end");
    }

    private void generateTexCoords(float[] pointCoords, List<Float> lengths, float lengthSum) {
        float len = 0;
        int texCoordCount = 0;
        // u is the cumulative length over the total, so the first point gets lengths[0] / lengthSum, not 0.
        // For example, lengths = 10, 30, 60 with a sum of 100 gives u = 0.1, 0.4, 1.0.
        for (int i = 0; i < pointCoords.length / 3; i++) {
            len += lengths.get(i);
            float x = len / lengthSum;
            mTexCoord[texCoordCount++] = x;
            // v is 1 on the offset vertex and 0 on the contour vertex, so v runs across the band
            // and u along it.
            mTexCoord[texCoordCount++] = 1.f;
            mTexCoord[texCoordCount++] = x;
            mTexCoord[texCoordCount++] = 0.f;
        }
        Log.d(TAG, "generateTexCoords end");
    }

    private float getDistance(float cX, float cY, float aX, float aY) {
        return (float) Math.sqrt((cX - aX) * (cX - aX) + (cY - aY) * (cY - aY));
    }

    /**
     * Puts the offset vertex for the current point into pointFTmp; the returned boolean is always
     * false, so only pointFTmp carries the result.
     */
    private boolean getVector(float previousX, float previousY,
                              float currentX, float currentY,
                              float nextX, float nextY, RectF rectF) {

        float dis1 = getDistance(currentX, currentY, previousX, previousY);
        float dis2 = getDistance(currentX, currentY, nextX, nextY);

        // Unit direction of the incoming edge (A) and of the outgoing edge (B).
        pointVectorA.x = (currentX - previousX) / dis1;
        pointVectorA.y = (currentY - previousY) / dis1;

        pointVectorB.x = (nextX - currentX) / dis2;
        pointVectorB.y = (nextY - currentY) / dis2;

        //x,y to y,-x  <=> cos = 0, sin = -1, (A,B) to (B,-A)
        float tempX = pointVectorA.x;
        pointVectorA.x = pointVectorA.y;
        pointVectorA.y = -tempX;

        tempX = pointVectorB.x;
        pointVectorB.x = pointVectorB.y;
        pointVectorB.y = -tempX;

        // Summing the two rotated unit normals points along the corner's bisector. For previous
        // (0,0), current (10,0) and next (10,10), rotated A is (0,-1) and B is (1,0); their sum
        // (1,-1) normalises to (0.707,-0.707), so with DIS 40 the offset point is (38.28,-28.28).
        pointVectorA.x += pointVectorB.x;
        pointVectorA.y += pointVectorB.y;

        float mod_V = (float) Math.sqrt(pointVectorA.x * pointVectorA.x + pointVectorA.y * pointVectorA.y);
        // The sum is zero only when the outgoing edge exactly reverses the incoming one. No
        // bisector exists then, so the point is pushed DIS pixels sideways in x, toward smaller x
        // if a push toward larger x would pass rectF.right.
        if (mod_V != 0) {
            pointVectorA.x /= mod_V;
            pointVectorA.y /= mod_V;
            pointFTmp.x = currentX + pointVectorA.x * DIS;
            pointFTmp.y = currentY + pointVectorA.y * DIS;
            return false;
        } else {
            pointFTmp.x = currentX + DIS;
            if (pointFTmp.x > rectF.right){
                pointFTmp.x = currentX - DIS;
            } else if (pointFTmp.x < rectF.left) {
                pointFTmp.x = pointFTmp.x;
            }
            pointFTmp.y = currentY;
        }
        // Reached only on the fallback path, because the bisector path returns early.
        Log.d(TAG, "getVector" +
                " pointFTmpx = " + pointFTmp.x +
                " pointFTmpx = " + pointFTmp.y +
                " currentx = " + currentX +
                " currenty = " + currentY);
        return false;
    }

    private FloatBuffer getVertices() {
        return mVertexBuffer;
    }


    /**
     * Draws the band with all three transition values and the isGlow flag, which glUniform1f
     * receives as a float.
     */
    public void drawGlow(float transitionGlow, float transitionOutline, int isGlow, float stroke) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // With GL_MAX the blend factors are ignored, and each channel becomes max(source,
        // destination), so overlapping triangles do not accumulate brightness.
        GLES20.glBlendEquation(GLES30.GL_MAX);
        // Add program to OpenGL ES environment
        GLES20.glUseProgram(mProgram);
        mTime += 0.005f;

        // update the time uniform
        int timeHandle = GLES20.glGetUniformLocation(mProgram, "utime");
        GLES20.glUniform1f(timeHandle, mTime);

        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");

        int u_TransitionHanleGlow = GLES20.glGetUniformLocation(mProgram, "TransitionGlow");
        GLES20.glUniform1f(u_TransitionHanleGlow, transitionGlow);
        int u_TransitionHanleOutline = GLES20.glGetUniformLocation(mProgram, "TransitionOutline");
        GLES20.glUniform1f(u_TransitionHanleOutline, transitionOutline);
        int u_TransitionHanleStroke = GLES20.glGetUniformLocation(mProgram, "Transitionstroke");
        GLES20.glUniform1f(u_TransitionHanleStroke, stroke);
        // set the glow flag
        int isGlowHandle = GLES20.glGetUniformLocation(mProgram, "isGlow");
        GLES20.glUniform1f(isGlowHandle, isGlow);

        // Set color for drawing
        GLES20.glUniform4fv(mColorHandle, 1, color, 0);
        // bind mVAO
        GLES30.glBindVertexArray(mVAO[0]);
        // The count is mPosition.length, which matches the index count only because both equal
        // pointCoords.length * 2.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mPosition.length, GLES20.GL_UNSIGNED_INT, 0);
        GLES30.glBindVertexArray(0);
        // restore default blending
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glDisable(GLES20.GL_BLEND);
    }


    /**
     * Draws the same mesh with isGlow forced to 0 and stroke sent to the TransitionOutline
     * uniform. Transitionstroke is not set here, so it keeps the last value drawGlow gave it,
     * because uniform values persist in the program object.
     */
    public void drawOutline(float transitionGlow, float stroke) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendEquation(GLES30.GL_MAX);
        // Add program to OpenGL ES environment
        GLES20.glUseProgram(mProgram);
        mTime += 0.005f;

        // update the time uniform
        int timeHandle = GLES20.glGetUniformLocation(mProgram, "utime");
        GLES20.glUniform1f(timeHandle, mTime);

        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");

        int u_TransitionHanleGlow = GLES20.glGetUniformLocation(mProgram, "TransitionGlow");
        GLES20.glUniform1f(u_TransitionHanleGlow, transitionGlow);

        int u_TransitionHanleOutline = GLES20.glGetUniformLocation(mProgram, "TransitionOutline");
        GLES20.glUniform1f(u_TransitionHanleOutline, stroke);
        // set the glow flag
        int isGlowHandle = GLES20.glGetUniformLocation(mProgram, "isGlow");
        GLES20.glUniform1f(isGlowHandle, 0);

        // Set color for drawing
        GLES20.glUniform4fv(mColorHandle, 1, color, 0);
        // bind mVAO
        GLES30.glBindVertexArray(mVAO[0]);
        // Uses the same mesh and index count as drawGlow.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mPosition.length, GLES20.GL_UNSIGNED_INT, 0);
        GLES30.glBindVertexArray(0);
        // restore default blending
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Regenerates positions only; texture coordinates and indices keep their constructor values,
     * so the new contour must have the same point count and order. It writes the VBO, so the GL
     * context must be current.
     */
    public void updatePos(float[] pointCoords, int picWidth, int picHeight, RectF picRectf) {
        generateGridCoords(pointCoords, picWidth, picHeight, picRectf);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mPositionVBO[0]);
        // clear sets the position to 0 and the limit to the capacity, which equals
        // mPosition.length, so the upload below still covers the whole array.
        mVertexBuffer.clear();
        mVertexBuffer.put(mPosition);
        mVertexBuffer.position(0);
        // glBufferSubData overwrites the existing storage in place, and the size fits because the
        // array length has not changed.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0,
                getVertices().limit() * 4, mVertexBuffer);
    }
}
