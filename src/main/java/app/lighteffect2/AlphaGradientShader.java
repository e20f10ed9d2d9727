/*
 * Runtime shader that paints white whose strength is fragCoord.y cubed, times 0.25, times the
 * uAlpha uniform.
 */
package app.lighteffect2;

import android.graphics.RuntimeShader;

public class AlphaGradientShader extends RuntimeShader {
    public AlphaGradientShader() {
        super(
                "uniform float uAlpha;\n" +
                "half4 main(float2 fragCoord) {\n" +
                "    return half4(1.) * pow(fragCoord.y, 3.) * 0.25 * uAlpha;\n" +
                "}\n"
        );

    }

    /**
     * Sets uAlpha, which scales the whole output linearly.
     */
    public void setAlpha(float v) {
        AlphaShaderFloatSetter.setFloatUniform(this, "uAlpha", v);
    }
}
