/*
 * Forwards one named float uniform to a CircleGradientShader's setFloatUniform.
 */
package app.lighteffect2;

public final class CircleGradientFloatSetter {
    public static void setUniform(CircleGradientShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
