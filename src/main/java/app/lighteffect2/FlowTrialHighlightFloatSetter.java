/*
 * Forwards one named float uniform to a FlowTrialHighlightShader's setFloatUniform.
 */
package app.lighteffect2;

public final class FlowTrialHighlightFloatSetter {
    public static void setUniform(FlowTrialHighlightShader shader, String uniformName, float value) {
        shader.setFloatUniform(uniformName, value);
    }
}
