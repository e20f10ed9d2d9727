/*
 * Renders a snapshot bitmap through an AGSL RuntimeShader with one of two sweep effects, picked by
 * the constructor. The five-argument constructor installs the ring program. It draws a circle
 * centred horizontally over the bitmap that sits tangent to its top edge until uTranslateY pushes
 * it down. The circle's interior is transparent, the snapshot fades out across the outer band of
 * the ring, and outside the circle the snapshot is sampled with vertical sink offsets inside a
 * band of rows. The four-argument constructor installs a horizontal program that shows a column
 * window with a faded left or right edge. Constructors give every declared uniform a value, and
 * the setters then change uniforms between frames.
 */
package app.shader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.RuntimeShader;
import android.graphics.Shader;

import com.torviria.core.utils.TorviRiaLog;

/**
 * <p>
 * 快照选区扫描 shader
 */
@SuppressLint("NewApi")
public class SnapshotScanShader extends RuntimeShader {

    /**
     * Log tag, used only by setSinkValue.
     */
    private static final String TAG = "SnapshotScanShader";

    /**
     * These names must match the uniform declarations in the program strings exactly, since
     * uniforms are looked up by name.
     */
    private static final String UNIFORM_START = "uStart";
    private static final String UNIFORM_INPUT = "uInput";
    private static final String UNIFORM_MARK_PERCENT = "uMarkPercent";
    private static final String UNIFORM_INSIDE_RADIUS = "uInsideRadius";
    private static final String UNIFORM_OUTER_RADIUS = "uOuterRadius";
    private static final String UNIFORM_SIZE = "uSize";

    /**
     * Ring program. WHITE_COLOR has alpha 0, and the final return multiplies rgb by alpha, so
     * "white" pixels come out fully transparent. The circle centre is (uSize.x/2, uTranslateY -
     * uOuterRadius), so at translate 0 the circle touches y = 0 from above. In the ring, the
     * gradient spans the outer halfArcWidth*uMarkPercent. For example, with outer 300 and inner
     * 260, halfArcWidth is 20, the ring is transparent up to distance 282, and at 291 the mix
     * factor is (300-291)/18 = 0.5. Outside the circle, rows before uSnapshotSinkStart sample
     * uSnapshotSinkDefault rows higher and rows up to uSnapshotSinkEnd sample uSnapshotSinkValue
     * rows higher. In the two border strips the choice depends on whether the pixel is
     * transparent.
     */
    private static final String THREAD_SHADER =
            "const vec4 WHITE_COLOR = vec4(1.0, 1.0, 1.0, 0.0);\n" +
                    "// 圆弧外边半径\n" +
                    "uniform float " + UNIFORM_OUTER_RADIUS + ";\n" +
                    "// 圆弧内边半径\n" +
                    "uniform float " + UNIFORM_INSIDE_RADIUS + ";\n" +
                    "// 扫光环形区域可透明渐变的区域占圆环一半宽度的比例\n" +
                    "uniform float " + UNIFORM_MARK_PERCENT + ";\n" +
                    "uniform vec2 " + UNIFORM_SIZE + ";\n" +
                    "uniform vec2 " + UNIFORM_START + ";\n" +
                    "uniform shader " + UNIFORM_INPUT + ";\n" +
                    "uniform float uTranslateX;\n" +
                    "uniform float uTranslateY;\n" +
                    "uniform float uSnapshotSinkValue;\n" +
                    "uniform float uSnapshotSinkStart;\n" +
                    "uniform float uSnapshotSinkEnd;\n" +
                    "uniform float uSnapshotSinkDefault;\n" +
                    "\n" +
                    "vec4 main(in vec2 fragCoord) {\n" +
                    "    // 外圆弧与 Shader 顶端区域相切\n" +
                    "    vec2 originCoord = vec2(fragCoord.x, fragCoord.y);\n" +
                    "    float halfArcWidth = (uOuterRadius - uInsideRadius) / 2;\n" +
                    "    vec2 vecRadiusCenter = vec2(uSize.x / 2, "+"- uOuterRadius + uTranslateY);\n" +
                    "    float coordDist = distance(fragCoord, vecRadiusCenter);\n" +
                    "    vec4 resultColor = vec4(0.0);\n" +
                    // 快照获取的坐标点位置需要重置
                    "    vec2 snapshotCoord = vec2(originCoord.x - uStart.x, originCoord.y - uStart.y);\n" +
                    "    if(coordDist >= uInsideRadius && coordDist <= uOuterRadius){\n" +
                    "        // 圆环范围\n" +
                    "        if(coordDist < (uInsideRadius + halfArcWidth * (2 - uMarkPercent))){\n" +
                    "            resultColor = WHITE_COLOR;\n" +
                    "        }else{\n" +
                    "            half4 color;\n" +
                    "            if(originCoord.y < uSnapshotSinkStart + uSnapshotSinkDefault){\n" +
                    "                snapshotCoord.y = snapshotCoord.y - uSnapshotSinkDefault;\n" +
                    "                color = uInput.eval(snapshotCoord);\n" +
                    "            } else if(originCoord.y <= uSnapshotSinkEnd){\n" +
                    "                snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n" +
                    "                color = uInput.eval(snapshotCoord);\n" +
                    "            } else if(originCoord.y <= uSnapshotSinkEnd + uSnapshotSinkDefault){\n" +
                    "               half4 originPixcelColor = uInput.eval(snapshotCoord);\n" +
                    "               if(originPixcelColor.a == 0){\n" +
                    "                    snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n" +
                    "                    color = uInput.eval(snapshotCoord);\n" +
                    "               }else{\n" +
                    "                    color = originPixcelColor;\n" +
                    "               }\n" +
                    "            }else{\n" +
                    "              color = uInput.eval(snapshotCoord);\n" +
                    "            }\n" +
                    // 指定的边缘区域渐变为白色
                    "            resultColor = mix(color, WHITE_COLOR, (uOuterRadius - coordDist) / (halfArcWidth * uMarkPercent));\n" +
                    "        }\n" +
                    "    } else if(coordDist < uInsideRadius){\n" +
                    "       resultColor = WHITE_COLOR;\n" +
                    "    } else{\n" +
                    "        // 圆环平面内的所有像素下移\n" +
                    "        if(originCoord.y < uSnapshotSinkStart){\n" +
                    "            snapshotCoord.y = snapshotCoord.y - uSnapshotSinkDefault;\n" +
                    "            resultColor = uInput.eval(snapshotCoord);\n" +
                    "        } else if(originCoord.y < uSnapshotSinkStart + uSnapshotSinkDefault){\n" +
                    "             vec4 originPixcelColor = uInput.eval(snapshotCoord);\n" +
                    "             if(originPixcelColor.a == 0){\n" +
                    "                 // 行的上半部分空白，承接上一行文本的过界部分\n" +
                    "                 snapshotCoord.y = snapshotCoord.y - uSnapshotSinkDefault;\n" +
                    "                 resultColor = uInput.eval(snapshotCoord);\n" +
                    "             }else{\n" +
                    "                 // 按照正常像素点处理\n" +
                    "                 snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n" +
                    "                 resultColor = uInput.eval(snapshotCoord);\n" +
                    "             }\n" +
                    "        } else if(originCoord.y <= uSnapshotSinkEnd){\n" +
                    "             snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n" +
                    "             resultColor = uInput.eval(snapshotCoord);\n" +
                    "        } else if(originCoord.y <= uSnapshotSinkEnd + uSnapshotSinkDefault){\n" +
                    "             vec4 originPixcelColor = uInput.eval(snapshotCoord);\n" +
                    "             if(originPixcelColor.a == 0){\n" +
                    "                 snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n" +
                    "                 resultColor = uInput.eval(snapshotCoord);\n" +
                    "             }else{\n" +
                    "                 resultColor = originPixcelColor;\n" +
                    "             }\n" +
                    "        }else{\n" +
                    "            resultColor = uInput.eval(snapshotCoord);\n" +
                    "        }\n" +
                    "    }\n" +
                    "    return vec4(resultColor.r * resultColor.a, resultColor.g * resultColor.a, resultColor.b * resultColor.a, resultColor.a);\n" +
                    "}";

    /**
     * 横向扫描
     */
    private static final String TRANS_SHADER =
            "const vec4 WHITE_COLOR = vec4(1.0, 1.0, 1.0, 0.0);\n" +
                    "uniform vec2 uStart;\n" +
                    "uniform vec2 uSize;\n" +
                    "uniform shader uInput;\n" +
                    "uniform float uGradientStartOffset;\n" +
                    "uniform float uTranslateX;\n" +
                    "uniform float uTranslateY;\n" +
                    "\n" +
                    "vec4 main(in vec2 fragCoord) {\n" +
                    "    vec2 originCoord = vec2(fragCoord.x, fragCoord.y);\n"+
                    "    fragCoord.y = fragCoord.y - uTranslateY;\n" +
                    "    fragCoord.x = fragCoord.x - uTranslateX;\n" +
                    "    vec4 resultColor = vec4(0.0);\n" +
                    "    if(fragCoord.x < uStart.x || fragCoord.x > uSize.x + uStart.x){\n" +
                    "       resultColor = WHITE_COLOR;\n" +
                    "    }else{\n" +
                    "        vec4 color = uInput.eval(vec2(originCoord.x - uStart.x, originCoord.y - uStart.y));\n" +
                    "        $GRADIENT_CODE$\n" +
                    "    }\n" +
                    "    return vec4(resultColor.r * resultColor.a, resultColor.g * resultColor.a, resultColor.b * resultColor.a, resultColor.a);\n" +
                    "}";

    /**
     * Left-edge fade for the horizontal program: over the first uGradientStartOffset pixels after
     * uStart.x the mix goes from transparent to the sample. With an offset of 90, a pixel 45 px in
     * gets factor 0.5.
     */
    private static final String TRANS_SCAN_LEFT_PART_SNIPPET =
            "if(fragCoord.x < uStart.x + uGradientStartOffset){\n" +
            "            resultColor = mix(WHITE_COLOR, color, (fragCoord.x - uStart.x)  / uGradientStartOffset);\n" +
                 "        }else{\n" +
                    "            resultColor = color;\n" +
                    "        }";

    /**
     * Right-edge fade, the mirror of the left one: the factor falls from 1 to 0 over the last
     * uGradientStartOffset pixels before uStart.x + uSize.x.
     */
    private static final String TRANS_SCAN_RIGHT_PART_SNIPPET =
                "if(fragCoord.x > uSize.x + uStart.x  - uGradientStartOffset){\n" +
                "    resultColor = mix(WHITE_COLOR, color, 1 - (fragCoord.x - (uSize.x + uStart.x - uGradientStartOffset))/ uGradientStartOffset);\n" +
                 "}else{\n" +
                 "    resultColor = color;\n" +
                 "}";

    /**
     * 创建扫光动画指定的 shader
     * @param bitmap 快照图像缓存
     * @param startLeft 扫描动画绘制区域的起始位置
     * @param startTop 扫描动画绘制区域的起始位置
     * @param radiusOuter 环形渐变区的外半径
     * @param halfRadiusArc 环形渐变区外半径与内半径之差
     */
    public SnapshotScanShader(Bitmap bitmap, float startLeft, float startTop, float radiusOuter, float halfRadiusArc) {
        // Compiles the ring program; uniforms can only be set after this.
        super(THREAD_SHADER);
        // Both programs subtract uStart from the fragment coordinate before sampling, which places
        // the bitmap's top-left at (startLeft, startTop).
        Vec2Uniforms.set(this, UNIFORM_START, startLeft, startTop);
        // Only the x component is read, to centre the ring; the height is stored but unused by
        // this program.
        Vec2Uniforms.set(this, UNIFORM_SIZE, bitmap.getWidth(), bitmap.getHeight());
        FloatUniforms.set(this, UNIFORM_OUTER_RADIUS, radiusOuter);
        // halfRadiusArc is the full ring width here, so the shader's halfArcWidth ends up as half
        // of it.
        FloatUniforms.set(this, UNIFORM_INSIDE_RADIUS, radiusOuter-halfRadiusArc);
        // 扫光区可渐变透明的区域比例
        FloatUniforms.set(this, UNIFORM_MARK_PERCENT, 0.9f);
        // CLAMP repeats edge pixels, so samples pushed above or beyond the bitmap by the sink
        // offsets take the nearest edge colour instead of wrapping.
        AccessibilityHelper.setShader(
                this,
                UNIFORM_INPUT,
                new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The ring program declares uTranslateX but never reads it; only uTranslateY moves the
        // circle.
        FloatUniforms.set(this, "uTranslateX", 0);
        FloatUniforms.set(this, "uTranslateY", 0);
        // Default sink of 15 px: the shift used above the sink band and the height of the two
        // border strips around it.
        FloatUniforms.set(this, "uSnapshotSinkDefault", 1.5f * 10);
        // Zeroing the band leaves every declared uniform with a value before the first draw.
        setSinkStart(0);
        setSinkEnd(0);
        setSinkValue(0);
    }

    /**
     * 创建横向扫光渐变动画的 shader
     * @param bitmap 快照图像缓存
     * @param reverse 为 true 时渐变位于右侧边缘，否则位于左侧边缘
     */
    public SnapshotScanShader(Bitmap bitmap, float startLeft, float startTop, boolean reverse) {
        // Compiles the horizontal program with the fade snippet for the chosen edge spliced in.
        super(buildShaderSource(reverse));
        Vec2Uniforms.set(this, UNIFORM_START, startLeft, startTop);
        Vec2Uniforms.set(this, UNIFORM_SIZE, bitmap.getWidth(), bitmap.getHeight());
        // Fade width in pixels, used by whichever snippet was spliced in.
        FloatUniforms.set(this, "uGradientStartOffset", 90);
        AccessibilityHelper.setShader(
                this,
                UNIFORM_INPUT,
                new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The horizontal program reads only uTranslateX for its window test; uTranslateY changes
        // fragCoord.y, which is never used afterwards.
        FloatUniforms.set(this, "uTranslateX", 0);
        FloatUniforms.set(this, "uTranslateY", 0);
    }

    /**
     * Replaces the placeholder in TRANS_SHADER with one of the two snippets.
     */
    private static String buildShaderSource(boolean reverse) {
        return TRANS_SHADER.replace("$GRADIENT_CODE$",
                reverse ? TRANS_SCAN_RIGHT_PART_SNIPPET : TRANS_SCAN_LEFT_PART_SNIPPET);
    }

    /**
     * In the horizontal program this slides the visible column window while sampling still uses
     * the untranslated coordinate, so the image stays still and the window moves.
     */
    public void setTranslateX(float tx) {
        FloatUniforms.set(this, "uTranslateX", tx);
    }

    /**
     * In the ring program this moves the circle centre down by ty, which advances the sweep.
     */
    public void setTranslateY(float ty) {
        FloatUniforms.set(this, "uTranslateY", ty);
    }

    /**
     * Resets the height component to 0, but neither program reads uSize.y, so only the width takes
     * effect.
     */
    public void setWidth(float width) {
        Vec2Uniforms.set(this, UNIFORM_SIZE, width, 0);
    }

    /**
     * Vertical shift, in rows, used inside the sink band; the int is stored as a float uniform.
     */
    public void setSinkValue(int sinkValue) {
        TorviRiaLog.logDebug(TAG, "Sink value is " + sinkValue);
        FloatUniforms.set(this, "uSnapshotSinkValue", sinkValue);
    }

    /**
     * First row of the sink band, in fragment coordinates, not bitmap coordinates.
     */
    public void setSinkStart(int sinkStart) {
        FloatUniforms.set(this, "uSnapshotSinkStart", sinkStart);
    }

    /**
     * Last row of the sink band, inclusive; after it comes one strip of uSnapshotSinkDefault rows
     * that checks for transparency.
     */
    public void setSinkEnd(int sinkEnd) {
        FloatUniforms.set(this, "uSnapshotSinkEnd", sinkEnd);
    }

}
