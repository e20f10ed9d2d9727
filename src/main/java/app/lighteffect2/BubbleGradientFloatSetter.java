/*
 * Forwards one named float uniform to a BubbleGradientShader's setFloatUniform.
 */
package app.lighteffect2;

public final class BubbleGradientFloatSetter {
    public static void setUniform(BubbleGradientShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
