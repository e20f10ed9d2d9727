/*
 * Forwards a named four-float uniform (x, y, z, w) to a FlowTrialHighlightShader.
 */
package app.lighteffect2;

public final class FlowTrialHighlightVec4Setter {
    public static void setUniform(FlowTrialHighlightShader shader, String uniformName, float x, float y, float z, float w) {
        shader.setFloatUniform(uniformName, x, y, z, w);
    }
}
