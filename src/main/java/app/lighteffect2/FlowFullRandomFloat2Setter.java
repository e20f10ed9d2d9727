/*
 * Forwards a named two-component float uniform to a FlowFullRandomShader.
 */
package app.lighteffect2;

public final class FlowFullRandomFloat2Setter {
    public static void setFloat2Uniform(FlowFullRandomShader shader, String name, float v0, float v1) {
        shader.setFloatUniform(name, v0, v1);
    }
}
