/*
 * Applies a separable Gaussian blur to a RenderTexture on the GPU using OpenGL ES 3.2 shaders. The
 * constructor first computes normalized one-sided kernel weights. It then folds pairs of adjacent
 * taps into single linearly filtered samples. Finally it compiles a horizontal and a vertical
 * program and uploads those weights, offsets and the texture size as uniforms once. draw runs the
 * horizontal program from the input into a scratch texture, then the vertical program back into
 * the input, and each pass draws one full-screen quad from a shared VAO. Construction needs a
 * current GL context, and the uniforms are never re-sent afterwards.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GaussBlurRender {
    protected static final int POSITION_LOCATION = 0;
    protected static final int TEXCOORD_LOCATION = 1;
    /**
     * Read only during construction; the kernel and the uploaded uniforms are derived from it
     * once, so later changes to this field do not reach the shaders.
     */
    public int mBlurRadius; // 高斯模糊半径
    protected int mWidth;
    protected int mHeight;
    protected int mGaussHorizontalProgram, mGaussVerticalProgram;
    /**
     * Sized blurRadius + 5; entries 0..radius first hold the full kernel, then initBlurParams
     * overwrites the front entries in place with the folded taps.
     */
    private float[] mWeightsGauss; // 高斯权重
    private float[] mOffsetsGauss; // 高斯采样偏移
    private int mHRadiusLocation, mVRadiusLocation;
    private int mHWeightLocation, mVWeightLocation;
    private int mHOffsetLocation, mVOffsetLocation;
    private int mHTexSizeLocation, mVTexSizeLocation;
    /**
     * Number of folded taps, sent to the shaders as "radius"; entry 0 is the centre and the shader
     * loop reads entries 1..mRadiusUsedGPU-1 on both sides.
     */
    private int mRadiusUsedGPU;
    /**
     * Passes clip-space xy straight through and drops z, so the quad covers the whole target.
     */
    protected final String vShaderStr = "#version 320 es\n"
            + "layout (location = 0) in vec4 aPosition;\n"
            + "layout (location = 1) in vec2 aTexCoord;\n"
            + "out vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = vec4(aPosition.xy, 0.0, 1.0);\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}";

    /**
     * Samples the centre once with weight[0], then each other entry twice, at +offset and -offset
     * texels, converting texels to uv with 1/texSize.y. The uniform arrays hold 30 entries, so
     * mRadiusUsedGPU must stay at or below 30, which means blurRadius must be 57 or less (57/2 + 2
     * = 30).
     */
    protected final String fGaussVerticalShaderStr = "#version 320 es\n"
            + "precision highp float;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform int radius;\n"
            + "uniform float offset[30];\n"
            + "uniform float weight[30];\n"
            + "uniform vec2 texSize;\n"
            + "in vec2 vTexCoord;\n"
            + "out vec4 fragColor;\n"
            + "void main() {\n"
            + "    float offsetDelta = 1.0 / texSize.y;\n"
            + "    fragColor = texture(uTex, vTexCoord);\n"
            + "    if(radius > 0){\n"
            + "        fragColor.rgba *= weight[0];\n"
            + "    }\n"
            + "    for(int i = 1; i < radius; i++){\n"
            + "        fragColor.rgba += texture(uTex, vTexCoord + vec2(0.0, offset[i] * offsetDelta)).rgba * weight[i];\n"
            + "        fragColor.rgba += texture(uTex, vTexCoord - vec2(0.0, offset[i] * offsetDelta)).rgba * weight[i];\n"
            + "    }\n"
            + "}";

    /**
     * Same kernel as the vertical shader, but it steps along x with 1/texSize.x.
     */
    protected final String fGaussHorizontalShaderStr = "#version 320 es\n"
            + "precision highp float;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform int radius;\n"
            + "uniform float offset[30];\n"
            + "uniform float weight[30];\n"
            + "uniform vec2 texSize;\n"
            + "in vec2 vTexCoord;\n"
            + "out vec4 fragColor;\n"
            + "void main() {\n"
            + "    float offsetDelta = 1.0 / texSize.x;\n"
            + "    fragColor = texture(uTex, vTexCoord);\n"
            + "    if(radius > 0){\n"
            + "        fragColor.rgba *= weight[0];\n"
            + "    }\n"
            + "    for(int i = 1; i < radius; i++){\n"
            + "        fragColor.rgba += texture(uTex, vTexCoord + vec2(offset[i] * offsetDelta, 0.0)).rgba * weight[i];\n"
            + "        fragColor.rgba += texture(uTex, vTexCoord - vec2(offset[i] * offsetDelta, 0.0)).rgba * weight[i];\n"
            + "    }\n"
            + "}";

    private final int[] mVAO = new int[1]; // VAO, 顶点数组对象，相当于VBO的映射集合（按照一定的顶点和图元对应顺序）
    private final int[] mPositionVBO = new int[1], mTexcoordVBO = new int[1], mIndicesEBO = new int[1];
    private final float[] mVertices = new float[] { -1.0f, 1.0f, 0.0f, // Top Left
            -1.0f, -1.0f, 0.0f, // Bottom Left
            1.0f, -1.0f, 0.0f, // Bottom Right
            1.0f, 1.0f, 0.0f // Top Right
    };
    private final float[] mTexCoords = new float[] { 0.0f, 1.0f, // Top Left
            0.0f, 0.0f, // Bottom Left
            1.0f, 0.0f, // Bottom Right
            1.0f, 1.0f // Top Right
    };
    /**
     * Two triangles sharing the 0-2 diagonal; the six indices are drawn as GL_UNSIGNED_INT.
     */
    private final int[] mIndices = new int[] { 0, 1, 2, 0, 2, 3 };

    /**
     * initBlurParams must run before createShader, because createShader uploads mWeightsGauss,
     * mOffsetsGauss and mRadiusUsedGPU.
     */
    public GaussBlurRender(int blurRadius, int width, int height) {
        mBlurRadius = blurRadius;
        mWidth = width;
        mHeight = height;
        mWeightsGauss = new float[mBlurRadius + 5];
        mOffsetsGauss = new float[mBlurRadius + 5];
        initBlurParams();
        createShader();
        createVAO();
    }

    /**
     * A null dst draws into whatever framebuffer is already bound. The sampler uTex is pointed at
     * unit 0 on each call, and src is then activated for that unit.
     */
    protected void blit(RenderTexture src, RenderTexture dst, int program) {
        if (dst != null) {
            dst.bind();
        }
        GLES20.glUseProgram(program);
        // 绑定src对应的tex
        int texLoc = GLES20.glGetUniformLocation(program, "uTex");
        GLES20.glUniform1i(texLoc, 0);
        src.activeTexture0();
        // 绑定VAO，开始draw
        GLES30.glBindVertexArray(mVAO[0]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.length, GLES20.GL_UNSIGNED_INT, 0);
        GLES30.glBindVertexArray(0);
        if (dst != null) {
            dst.unBind();
        }
    }

    /**
     * Link status is not queried here; the handle is returned as is.
     */
    public int createProgram(int vertexShader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        return program;
    }

    /**
     * The shaders are deleted right after linking; GL keeps them until the programs that use them
     * are deleted. glUniform writes to the current program, which is why each group of uploads
     * follows its own glUseProgram. The values persist in each program object, so blit does not
     * resend them. The vertical program is left current.
     */
    protected void createShader() {
        int vShader = loadShader(GLES20.GL_VERTEX_SHADER, vShaderStr);
        int fgvShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fGaussVerticalShaderStr);
        int fghShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fGaussHorizontalShaderStr);
        mGaussVerticalProgram = createProgram(vShader, fgvShader);
        mGaussHorizontalProgram = createProgram(vShader, fghShader);
        GLES20.glDeleteShader(vShader);
        GLES20.glDeleteShader(fgvShader);
        GLES20.glDeleteShader(fghShader);

        mHRadiusLocation = GLES20.glGetUniformLocation(mGaussHorizontalProgram, "radius");
        mHWeightLocation = GLES20.glGetUniformLocation(mGaussHorizontalProgram, "weight");
        mHOffsetLocation = GLES20.glGetUniformLocation(mGaussHorizontalProgram, "offset");
        mHTexSizeLocation = GLES20.glGetUniformLocation(mGaussHorizontalProgram, "texSize");

        mVRadiusLocation = GLES20.glGetUniformLocation(mGaussVerticalProgram, "radius");
        mVWeightLocation = GLES20.glGetUniformLocation(mGaussVerticalProgram, "weight");
        mVOffsetLocation = GLES20.glGetUniformLocation(mGaussVerticalProgram, "offset");
        mVTexSizeLocation = GLES20.glGetUniformLocation(mGaussVerticalProgram, "texSize");

        GLES20.glUseProgram(mGaussHorizontalProgram);
        GLES20.glUniform1i(mHRadiusLocation, mRadiusUsedGPU);
        // The count is mRadiusUsedGPU, so only the folded entries are sent; the rest of the
        // 30-slot arrays is not written.
        GLES20.glUniform1fv(mHWeightLocation, mRadiusUsedGPU, mWeightsGauss, 0);
        GLES20.glUniform1fv(mHOffsetLocation, mRadiusUsedGPU, mOffsetsGauss, 0);
        // texSize is the construction width and height, so an offset of 1 moves the sample by
        // exactly one texel.
        GLES20.glUniform2f(mHTexSizeLocation, mWidth, mHeight);

        GLES20.glUseProgram(mGaussVerticalProgram);
        GLES20.glUniform1i(mVRadiusLocation, mRadiusUsedGPU);
        GLES20.glUniform1fv(mVWeightLocation, mRadiusUsedGPU, mWeightsGauss, 0);
        GLES20.glUniform1fv(mVOffsetLocation, mRadiusUsedGPU, mOffsetsGauss, 0);
        GLES20.glUniform2f(mVTexSizeLocation, mWidth, mHeight);
    }

    /**
     * The attribute locations 0 and 1 match the layout qualifiers in vShaderStr. The element
     * buffer binding is part of VAO state, so it is bound while the VAO is bound and stays
     * recorded after the VAO is unbound.
     */
    protected void createVAO() {
        // Generate VAO Id
        GLES30.glGenVertexArrays(1, mVAO, 0);
        // Bind the VAO and then setup the vertex attributes
        GLES30.glBindVertexArray(mVAO[0]);
        // 设置坐标输入
        GLES20.glGenBuffers(1, mPositionVBO, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mPositionVBO[0]);
        // Byte size is float count times 4: 12 floats give 48 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertices.length * 4, getBuffer(mVertices), GLES20.GL_STATIC_DRAW); // don't forget the 4 bytes
        GLES20.glVertexAttribPointer(POSITION_LOCATION, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(POSITION_LOCATION);

        // 设置纹理坐标输入
        GLES20.glGenBuffers(1, mTexcoordVBO, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mTexcoordVBO[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mTexCoords.length * 4, getBuffer(mTexCoords), GLES20.GL_STATIC_DRAW); // don't forget the 4 bytes
        GLES20.glVertexAttribPointer(TEXCOORD_LOCATION, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(TEXCOORD_LOCATION);

        // 设置顶点索引
        GLES20.glGenBuffers(1, mIndicesEBO, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndicesEBO[0]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, mIndices.length * 4, getBuffer(mIndices), GLES20.GL_STATIC_DRAW); // 4 bytes
        // Reset to the default VAO
        GLES30.glBindVertexArray(0);
    }

    /**
     * The blurred result ends in inputTex; the previous contents of tmpTex are overwritten by the
     * horizontal pass.
     */
    public void draw(RenderTexture inputTex, RenderTexture tmpTex) {
        blit(inputTex, tmpTex, mGaussHorizontalProgram); // 水平滤波
        blit(tmpTex, inputTex, mGaussVerticalProgram); // 竖直滤波
    }

    /**
     * GL reads raw memory, so the data goes into a direct buffer in native byte order. The
     * position is rewound to 0 so glBufferData reads from the first element.
     */
    protected Buffer getBuffer(float[] a) {
        ByteBuffer qbb = ByteBuffer.allocateDirect(a.length * 4);
        qbb.order(java.nio.ByteOrder.nativeOrder());
        FloatBuffer buffer = qbb.asFloatBuffer();
        buffer.put(a);
        buffer.position(0);
        return buffer;
    }

    /**
     * Uses sigma = 0.4 * radius and the normal density 1/(sqrt(2π)σ)·exp(-i²/(2σ²)) for taps
     * 0..radius, then scales all of them so that the centre plus twice every other tap sums to 1.
     * It then folds taps for linear sampling, so the shader does about half as many fetches.
     */
    public void initBlurParams() {
        int radius = mBlurRadius, i;
        float u = 1.0f; // the radius is whole, so the outermost tap keeps its full weight
        float sigma = mBlurRadius * 0.4f;
        float rsigma = 1.f / (2.5066283f * sigma); // 2.5066283 = sqrt(2 * PI)
        float r22s2 = 1.f / (2.f * sigma * sigma);
        float norm = 0.0f;
        for (i = 0; i < radius; i++) {
            mWeightsGauss[i] = rsigma * (float) Math.exp(-(i * i) * r22s2);
            // Every non-centre tap is counted twice because the shader samples it on both sides;
            // the centre is counted once.
            norm += mWeightsGauss[i] + (i == 0 ? 0.0f : mWeightsGauss[i]);
        }
        // The outermost tap at index radius is computed outside the loop and counted twice as
        // well, multiplied by u = 1.
        mWeightsGauss[radius] = rsigma * (float) Math.exp(-(radius * radius) * r22s2) * u;
        norm += mWeightsGauss[radius] + (radius == 0 ? 0.0f : mWeightsGauss[radius]);// weight of w[r] + w[0] + w[1]...+w[r-1]+w[r] = 1
        norm = 1.0f / norm;
        for (i = 0; i <= radius; i++) {
            mWeightsGauss[i] *= norm;
        } // 除以norm,归一化
        // Folding taps a = 2i-1 and b = 2i into one bilinear fetch at offset (a·wa + b·wb)/(wa +
        // wb) with weight wa + wb reproduces both taps. For example, wa = 0.2 and wb = 0.1 give
        // offset (0.2 + 0.2)/0.3 ≈ 1.333 and weight 0.3. Writing entry i in place is safe because
        // it is written only after indices 2i-1 and 2i (both ≥ i) are read, and later iterations
        // read only higher indices.
        int halfRadius = radius / 2;
        mRadiusUsedGPU = halfRadius + 2;
        mOffsetsGauss[0] = 0.0f;
        // With an odd radius, taps 1..radius-1 pair up and tap radius stays single. For radius 5,
        // entries 1 and 2 fold taps (1,2) and (3,4), and entry 3 holds tap 5 at offset 5, giving 4
        // entries = 5/2 + 2.
        if (radius % 2 == 1) { // radius为奇数
            for (i = 1; i <= halfRadius; i++) {
                int i1 = 2 * i, i2 = 2 * i - 1;
                float w1 = mWeightsGauss[i1];
                float w2 = mWeightsGauss[i2];
                float w0 = w1 + w2;
                mWeightsGauss[i] = w0;
                mOffsetsGauss[i] = (i1 * w1 + i2 * w2) / w0;
            }
            mWeightsGauss[i] = mWeightsGauss[radius];
            mOffsetsGauss[i] = radius;
        } else { // radius为偶数
            for (i = 1; i <= halfRadius - 1; i++) {
                int i1 = 2 * i, i2 = 2 * i - 1;
                float w1 = mWeightsGauss[i1];
                float w2 = mWeightsGauss[i2];
                float w0 = w1 + w2;
                mWeightsGauss[i] = w0;
                mOffsetsGauss[i] = (i1 * w1 + i2 * w2) / w0;
            }
            mOffsetsGauss[i] = 2 * i - 1;
            mWeightsGauss[i] = mWeightsGauss[2 * i - 1];
            mOffsetsGauss[i + 1] = radius;
            mWeightsGauss[i + 1] = mWeightsGauss[radius];
        }
    }

    /**
     * A compile failure is only logged, with an empty tag and the info log; the shader handle is
     * returned in either case.
     */
    public int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] statusValues = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, statusValues, 0);
        if (statusValues[0] == 0) {
            String error = GLES20.glGetShaderInfoLog(shader);
            Log.e("", "loadShader error" + error);
        }
        return shader;
    }

    /**
     * Same direct, native-order, rewound layout as the float overload, used for the element
     * indices.
     */
    protected Buffer getBuffer(int[] a) {
        ByteBuffer qbb = ByteBuffer.allocateDirect(a.length * 4);
        qbb.order(java.nio.ByteOrder.nativeOrder());
        IntBuffer buffer = qbb.asIntBuffer();
        buffer.put(a);
        buffer.position(0);
        return buffer;
    }
}
