/*
 * Forwards one named float uniform to a FlowRandomShadowShader's setFloatUniform.
 */
package app.lighteffect2;

public final class FlowRandomShadowFloatSetter {
    public static void setUniform(FlowRandomShadowShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
