/*
 * Forwards a named two-component float uniform to a FlowTrialShader.
 */
package app.lighteffect2;

public final class FlowTrialFloat2Setter {
    public static void setFloat2Uniform(FlowTrialShader shader, String name, float v0, float v1) {
        shader.setFloatUniform(name, v0, v1);
    }
}
