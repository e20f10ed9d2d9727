/*
 * Forwards one named float uniform to an AlphaGradientShader unchanged.
 */
package app.lighteffect2;

public final class AlphaShaderFloatSetter {
    public static void setFloatUniform(AlphaGradientShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
