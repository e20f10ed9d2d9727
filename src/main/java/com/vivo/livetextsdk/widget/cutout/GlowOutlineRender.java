/*
 * Draws a full-screen quad that combines two render textures through a glow-and-outline fragment
 * shader read from asset files, and alpha-blends the result over the current framebuffer. The
 * constructor compiles the shaders through OpenglUtils, links one program and records the quad's
 * positions, texture coordinates and indices in a VAO. Each draw binds the outline texture to unit
 * 0 and the glow texture to unit 1, advances a time uniform, sets the two transition values and
 * the resolution, and draws. init resets that time. The constructor and draw need a current GL
 * context.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import com.vivo.livetextsdk.utils.OpenglUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GlowOutlineRender {

    private final String TAG = "ImageWaveRender";
    private Context mContext;
    private FloatBuffer mVertexBuffer, mTexCoordBuffer;
    private IntBuffer mIndicesBuffer;
    private int mFaceCount;
    private final int mProgram; // 用于传递给GPU的程序
    private int mTexHandle;
    protected int[] mTextureIds;

    private float[] mPosition = new float[] { -1.0f, 1.0f, 0.0f, // Top Left
            -1.0f, -1.0f, 0.0f, // Bottom Left
            1.0f, -1.0f, 0.0f, // Bottom Right
            1.0f, 1.0f, 0.0f // Top Right
    };

    private final float[] mTexCoord = new float[] { 0.0f, 1.0f, // Top Left
            0.0f, 0.0f, // Bottom Left
            1.0f, 0.0f, // Bottom Right
            1.0f, 1.0f // Top Right
    };

    private final int[] mIndices = new int[] { 0, 1, 2, /* order to draw vertices 0, 1, 2 */
            0, 2, 3 /* order to draw vertices 0, 2, 3 */
    };

    /**
     * Advanced by 0.005 on each draw, so it counts frames rather than wall-clock time: 200 draws
     * add 1.0.
     */
    private float mTime = 0.0f;
    /**
     * These fixed attribute locations are used without querying the program, so the vertex shader
     * must read position at 0 and texture coordinates at 1.
     */
    private int mPositionHandle = 0, mTexCoordHandle = 1;

    private int mVAO[] = new int[1]; // VAO, 顶点数组对象，相当于VBO的映射集合（按照一定的顶点和图元对应顺序）
    private int mPositionVBO[] = new int[1], mTexcoordVBO[] = new int[1], mIndiecesEBO[] = new int[1];

    {
        mTextureIds = new int[1];
    }

    /**
     * Each buffer is filled and then rewound before genVertexArray runs, because genVertexArray
     * sizes the uploads from limit() and reads them from the start.
     */
    public GlowOutlineRender(Context context) {
        mContext = context;
        int vertexShader = OpenglUtils.Companion.loadShader(mContext, GLES20.GL_VERTEX_SHADER, "image_vert.glsl");
        int fragmentShader = OpenglUtils.Companion.loadShader(mContext, GLES20.GL_FRAGMENT_SHADER, "image_outline_glow_fbo_frag.glsl");
        ByteBuffer vbb = ByteBuffer.allocateDirect(mPosition.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(mPosition);
        mVertexBuffer.position(0);

        vbb = ByteBuffer.allocateDirect(mTexCoord.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mTexCoordBuffer = vbb.asFloatBuffer();
        mTexCoordBuffer.put(mTexCoord);
        mTexCoordBuffer.position(0);

        ByteBuffer ibb = ByteBuffer.allocateDirect(mIndices.length * 4);
        ibb.order(ByteOrder.nativeOrder());
        mIndicesBuffer = ibb.asIntBuffer();
        mIndicesBuffer.put(mIndices);
        mIndicesBuffer.position(0);

        // 6 indices / 3 = 2 triangles.
        mFaceCount = mIndices.length / 3;

        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);

        genVertexArray();
    }

    private IntBuffer getFaceVertexIndices() {
        return mIndicesBuffer;
    }

    private int getNumFaces() {
        return mFaceCount;
    }

    /**
     * The attribute enables, the attribute pointers and the element buffer binding are all made
     * while the VAO is bound, so draw only has to bind the VAO.
     */
    private void genVertexArray() {
        GLES30.glGenVertexArrays(1, mVAO, 0);
        GLES30.glBindVertexArray(mVAO[0]);
        // 启动顶点Buffer
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // 顶点buffer
        GLES20.glGenBuffers(1, mPositionVBO, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mPositionVBO[0]);
        // limit() is 12 floats here, so 48 bytes are uploaded.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getVertices().limit() * 4, getVertices(), GLES20.GL_STATIC_DRAW);
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        // 纹理坐标buffer
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glGenBuffers(1, mTexcoordVBO, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mTexcoordVBO[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, getTexCoords().limit() * 4, getTexCoords(), GLES20.GL_STATIC_DRAW);
        // 根据纹理特性调整buffer布局
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);

        // Unbinding GL_ARRAY_BUFFER does not detach the attributes, since each pointer already
        // captured its buffer. The element buffer, by contrast, stays bound until the VAO is
        // unbound, because that binding is VAO state.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(1, mIndiecesEBO, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndiecesEBO[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, getFaceVertexIndices().limit() * 4, getFaceVertexIndices(), GLES20.GL_STATIC_DRAW);

        GLES30.glBindVertexArray(0);
    }

    private FloatBuffer getTexCoords() {
        return mTexCoordBuffer;
    }

    private FloatBuffer getVertices() {
        return mVertexBuffer;
    }

    /**
     * glUniform1i acts on the current program, so mProgram must already be in use for uTex to be
     * set. Each call generates a new texture into mTextureIds[0], with linear filtering and edge
     * clamping so that samples near the border do not wrap. The bitmap is then uploaded as level 0
     * in its own format.
     */
    private void loadTexture(Bitmap bitmap) { // 将bitmap作为纹理传递给GPU
        mTexHandle = GLES20.glGetUniformLocation(mProgram, "uTex");
        GLES20.glUniform1i(mTexHandle, 0);
        GLES20.glGenTextures(1, mTextureIds, 0);
        // 绑定纹理颜色缓冲区
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[0]);
        // 缩小的情况（纹理像素比较多）
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // 放大的情况（纹理像素 比较少）
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // 纹理边缘裁剪
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 根据以上指定的参数，生成一个2D纹理
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Blending with source alpha is enabled only for this draw and disabled afterwards, so it does
     * not carry over to later draws. Uniform locations are looked up again on every call.
     */
    public void draw(RenderTexture fbo, RenderTexture maskTmp, float transitionGlow, float transitionOutline, float w, float h) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUseProgram(mProgram); // 指定使用哪个OpenGL程序
        // maskTmp goes to unit 0 as outlineFboTex, and fbo goes to unit 1 as glowFboTex.
        maskTmp.activeTexture(0);
        int outlineLoc = GLES20.glGetUniformLocation(mProgram, "outlineFboTex");
        GLES20.glUniform1i(outlineLoc, 0);
        fbo.activeTexture(1);
        int glowLoc = GLES20.glGetUniformLocation(mProgram, "glowFboTex");
        GLES20.glUniform1i(glowLoc, 1);

        mTime += 0.005f;
        int utime = GLES20.glGetUniformLocation(mProgram, "utime");
        GLES20.glUniform1f(utime, mTime);
        int TransitionGlow_handle = GLES20.glGetUniformLocation(mProgram, "TransitionGlow");
        GLES20.glUniform1f(TransitionGlow_handle, transitionGlow);
        int TransitionOutline_handle = GLES20.glGetUniformLocation(mProgram, "TransitionOutline");
        GLES20.glUniform1f(TransitionOutline_handle, transitionOutline);
        int resolutionLoc = GLES20.glGetUniformLocation(mProgram, "resolution");
        // w and h are passed unchanged as the shader's resolution.
        GLES20.glUniform2f(resolutionLoc, w, h);

        GLES30.glBindVertexArray(mVAO[0]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.length, GLES20.GL_UNSIGNED_INT, 0);
        GLES30.glBindVertexArray(0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Restarts the animation time at 0; the next draw sends 0.005.
     */
    public void init() {
        mTime = 0;
    }
}
