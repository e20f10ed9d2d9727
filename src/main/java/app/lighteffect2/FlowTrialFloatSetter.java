/*
 * Forwards one named float uniform to a FlowTrialShader unchanged.
 */
package app.lighteffect2;

public final class FlowTrialFloatSetter {
    public static void setFloatUniform(FlowTrialShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
