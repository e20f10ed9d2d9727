/*
 * Forwards a named two-float uniform (x, y) to a FlowTrialHighlightShader.
 */
package app.lighteffect2;

public final class FlowTrialHighlightVec2Setter {
    public static void setUniform(FlowTrialHighlightShader shader, String uniformName, float x, float y) {
        shader.setFloatUniform(uniformName, x, y);
    }
}
