/*
 * Forwards one named float uniform to a FlowTrialColorShader's setFloatUniform.
 */
package app.lighteffect2;

public final class FlowTrialColorFloatSetter {
    public static void setUniform(FlowTrialColorShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
