/*
 * Draws one bitmap as a textured quad with OpenGL ES 3.0, placed where a given pixel rectangle
 * sits inside a view. The constructor maps that rectangle to normalized device coordinates and
 * fills direct buffers. It then links a program from two shader assets, records the position,
 * texture-coordinate and index buffers in one vertex array object, and uploads the bitmap as a
 * texture. draw() binds that state and issues one indexed draw of two triangles, while updatePos()
 * recomputes the corners and overwrites the position buffer in place. Every method issues GL
 * calls, so it needs a current GL context on the calling thread, and the constructor must run
 * before the others.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import com.vivo.livetextsdk.utils.CutoutUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.OpenglUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * 图片渲染类
 */
public class BitmapScaleRender {

    private final String TAG = "BitmapScaleRender";

    public static final float REFRESH_MARK = 0.005f;

    /**
     * Texture coordinates paired with the corners of mPosition in its order left-top, left-bottom,
     * right-bottom, right-top, so the top corners get v = 1 and the bottom corners v = 0.
     */
    private final float[] mTexCoord = new float[]{0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f};

    /**
     * Two triangles, (0,1,2) and (0,2,3), share the left-top to right-bottom diagonal and together
     * cover the quad.
     */
    private final int[] mIndices = new int[]{0, 1, 2, 0, 2, 3};

    /**
     * RGBA value uploaded to the uColor uniform on every draw().
     */
    private final float[] color = new float[] {0.5f, 0.0f, 0.5f, 1.0f};

    /**
     * Fixed attribute locations that are not queried from the program, so they must match the
     * locations the vertex shader reads position and texture coordinates from.
     */
    private int mPositionHandle = 0;
    private int mTexCoordHandle = 1;

    /**
     * One-element arrays because the GLES30 gen calls write the new object names into an int
     * array.
     */
    private int[] mVAO = new int[1];

    private int[] mPositionVBO = new int[1];
    private int[] mTexcoordVBO = new int[1];
    private int[] mIndiecesEBO = new int[1];

    protected int[] mTextureIds = new int[1];

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;
    private IntBuffer mIndicesBuffer;

    private final int mProgram;

    protected float mTime = 0;
    private int mColorHandle;
    private float[] mPosition;
    private int mTexHandle;
    private Context mContext;
    private RectF mBitmapRectF;
    /**
     * Number of triangles drawn: 6 indices / 3 = 2.
     */
    private int mFaceCount;

    /**
     *
     * @param context 上下文
     * @param textureBitmap 纹理图片
     * @param bitmapRect 图片所在矩阵位置
     * @param viewWidth view宽度
     * @param viewHeight view高度
     */
    public BitmapScaleRender(Context context, Bitmap textureBitmap, RectF bitmapRect, int viewWidth, int viewHeight) {
        mContext = context;
        mBitmapRectF = new RectF();
        // Must run before the buffers are filled, because it allocates mPosition on its first
        // call; scale 1 means no enlargement.
        calculatePosition(bitmapRect, viewWidth, viewHeight, 1.0f);

        int vertexShader = OpenglUtils.Companion.loadShader(mContext, GLES30.GL_VERTEX_SHADER, "image_vert.glsl");
        int fragmentShader = OpenglUtils.Companion.loadShader(mContext, GLES30.GL_FRAGMENT_SHADER, "image_bitmap_scale_frag.glsl");

        // Four bytes per float, and native byte order is required for GL to read the direct buffer
        // correctly.
        ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(mPosition.length * 4);
        vertexBuffer.order(ByteOrder.nativeOrder());
        mVertexBuffer = vertexBuffer.asFloatBuffer();
        mVertexBuffer.put(mPosition);
        // Rewinds the buffer so that glBufferData reads all 12 floats from the start.
        mVertexBuffer.position(0);

        ByteBuffer texCoordBuffer = ByteBuffer.allocateDirect(mTexCoord.length * 4);
        texCoordBuffer.order(ByteOrder.nativeOrder());
        mTexCoordBuffer = texCoordBuffer.asFloatBuffer();
        mTexCoordBuffer.put(mTexCoord);
        mTexCoordBuffer.position(0);

        ByteBuffer indicesBuffer = ByteBuffer.allocateDirect(mIndices.length * 4);
        indicesBuffer.order(ByteOrder.nativeOrder());
        mIndicesBuffer = indicesBuffer.asIntBuffer();
        mIndicesBuffer.put(mIndices);
        mIndicesBuffer.position(0);

        mFaceCount = mIndices.length / 3;

        mProgram = GLES30.glCreateProgram();
        GLES30.glAttachShader(mProgram, vertexShader);
        GLES30.glAttachShader(mProgram, fragmentShader);
        GLES30.glLinkProgram(mProgram);

        mColorHandle = GLES30.glGetUniformLocation(mProgram, "uColor");

        genVertexArray();

        loadTexture(textureBitmap);
    }

    /**
     * 计算顶点坐标
     * @param bitmapRect 图片所在矩阵位置
     * @param width view宽度
     * @param height view高度
     * @param scale 放大倍数
     */
    private void calculatePosition(RectF bitmapRect, int width, int height, float scale) {
        mBitmapRectF.set(bitmapRect);
        if (scale != 1.0f) {
            CutoutUtils.getScaleRect(mBitmapRectF, scale);
        }
        Log.d(TAG, "calculatePosition rectf = " + bitmapRect);
        // Maps pixels to NDC around the view centre, with y flipped because screen y grows
        // downward. Example: a 1000x2000 view with rect (250, 500, 750, 1500) at scale 1 gives
        // left -0.5, right 0.5, top (1000-500)/1000 = 0.5, bottom -0.5. When scale is not 1, the
        // offset from the centre is multiplied by scale after getScaleRect has adjusted the rect.
        float left = (mBitmapRectF.left-width / 2.0f) * scale / (width / 2.0f);
        float right = (mBitmapRectF.right-width / 2.0f) * scale / (width / 2.0f);
        float bottom = (height / 2.0f - mBitmapRectF.bottom) * scale / (height / 2.0f);
        float top = (height / 2.0f - mBitmapRectF.top) * scale / (height / 2.0f);
        // The array is reused after the first call so that updatePos does not allocate; z is
        // always 0.
        if (mPosition == null) {
            mPosition = new float[]{left, top, 0.0f,
            left, bottom, 0.0f,
            right, bottom, 0.0f,
            right, top, 0.0f};
        } else {
            mPosition[0] = left;
            mPosition[1] = top;
            mPosition[2] = 0.0f;
            mPosition[3] = left;
            mPosition[4] = bottom;
            mPosition[5] = 0.0f;
            mPosition[6] = right;
            mPosition[7] = bottom;
            mPosition[8] = 0.0f;
            mPosition[9] = right;
            mPosition[10] = top;
            mPosition[11] = 0.0f;
        }
    }

    private void genVertexArray() {
        // The VAO records the attribute enables, each attribute's pointer together with the array
        // buffer bound when the pointer was set, and the element buffer binding.
        GLES30.glGenVertexArrays(1, mVAO, 0);
        GLES30.glBindVertexArray(mVAO[0]);

        GLES30.glEnableVertexAttribArray(mPositionHandle);
        GLES30.glGenBuffers(1, mPositionVBO, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mPositionVBO[0]);
        // Size in bytes is 4 * 12 floats = 48.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, 4 * getVertices().limit(), getVertices(), GLES30.GL_STATIC_DRAW);
        GLES30.glVertexAttribPointer(mPositionHandle, 3, GLES30.GL_FLOAT, false, 0, 0);

        GLES30.glEnableVertexAttribArray(mTexCoordHandle);
        GLES30.glGenBuffers(1, mTexcoordVBO, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mTexcoordVBO[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, 4 * getTexCoords().limit(), getTexCoords(), GLES30.GL_STATIC_DRAW);
        GLES30.glVertexAttribPointer(mTexCoordHandle, 2, GLES30.GL_FLOAT, false, 0, 0);

        // The array buffer can be unbound here because each attribute pointer has already captured
        // its buffer.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glGenBuffers(1, mIndiecesEBO, 0);
        // Bound while the VAO is still bound, so the element buffer is stored in the VAO;
        // unbinding the VAO first keeps that binding intact.
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, mIndiecesEBO[0]);
        GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, 4 * getFaceVertexIndices().limit(), getFaceVertexIndices(), GLES30.GL_STATIC_DRAW);

        GLES30.glBindVertexArray(0);
    }

    private IntBuffer getFaceVertexIndices() {
        return mIndicesBuffer;
    }

    private int getNumFaces() {
        return mFaceCount;
    }

    private FloatBuffer getTexCoords() {
        return mTexCoordBuffer;
    }

    private FloatBuffer getVertices() {
        return mVertexBuffer;
    }

    /**
     * 加载纹理对象
     * @param bitmap 纹理
     */
    private void loadTexture(Bitmap bitmap) {
        mTexHandle = GLES30.glGetUniformLocation(mProgram, "uTex");
        GLES30.glUniform1i(mTexHandle, 0);

        // No mipmaps are generated, so the linear min filter below is one that does not need them.
        GLES30.glGenTextures(1, mTextureIds, 0);

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTextureIds[0]);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);

        // Uploads level 0 from the bitmap; the bitmap is not recycled here.
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public void draw() {
        GLES30.glEnable(GLES30.GL_BLEND);
        // Standard alpha blending over what is already drawn.
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        GLES30.glUseProgram(mProgram);

        GLES30.glBindVertexArray(mVAO[0]);

        GLES30.glUniform4fv(mColorHandle, 1, color, 0);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTextureIds[0]);
        // Six indices (2 faces * 3), read as unsigned ints from the element buffer stored in the
        // VAO.
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, getNumFaces() * 3, GLES30.GL_UNSIGNED_INT, 0);

        GLES30.glBindVertexArray(0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        // Unbinding the element buffer after the VAO is unbound does not clear the VAO's own
        // binding.
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * 更新顶点坐标
     * @param bitmapRect 图片所在矩阵位置
     * @param width view宽度
     * @param height view高度
     * @param scale 放大倍数
     */
    public void updatePos(RectF bitmapRect, int width, int height, float scale) {
        calculatePosition(bitmapRect, width, height, scale);

        // glBufferSubData writes to whatever array buffer is bound, so the position VBO is bound
        // first; it stays bound after return.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mPositionVBO[0]);
        // clear() resets the position and the limit to the capacity of 12, so the limit used for
        // the 48-byte size below stays correct.
        mVertexBuffer.clear();
        mVertexBuffer.put(mPosition);
        mVertexBuffer.position(0);
        GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, 4 * getVertices().limit(), mVertexBuffer);
    }
}
