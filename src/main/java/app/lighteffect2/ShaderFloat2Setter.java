/*
 * Forwards a named two-component float uniform to a FlowTrialColorShader.
 */
package app.lighteffect2;

public final class ShaderFloat2Setter {
    public static void setFloat2Uniform(FlowTrialColorShader shader, String name, float v0, float v1) {
        shader.setFloatUniform(name, v0, v1);
    }
}
