/*
 * Forwards one named float uniform to a FlowFullRandomShader unchanged.
 */
package app.lighteffect2;

public final class FlowFullRandomFloatSetter {
    public static void setFloatUniform(FlowFullRandomShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
