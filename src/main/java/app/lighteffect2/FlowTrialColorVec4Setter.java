/*
 * Forwards a named four-float uniform (x, y, z, w) to a FlowTrialColorShader.
 */
package app.lighteffect2;

public final class FlowTrialColorVec4Setter {
    public static void setUniform(FlowTrialColorShader shader, String uniformName, float x, float y, float z, float w) {
        shader.setFloatUniform(uniformName, x, y, z, w);
    }
}
