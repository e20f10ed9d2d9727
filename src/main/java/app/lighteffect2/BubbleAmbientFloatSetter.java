/*
 * Forwards one named float uniform to a BubbleAmbientShader unchanged.
 */
package app.lighteffect2;

public final class BubbleAmbientFloatSetter {
    public static void setFloatUniform(BubbleAmbientShader shader, String name, float value) {
        shader.setFloatUniform(name, value);
    }
}
