/*
 * Forwards a named two-component float uniform to a BubbleAmbientShader.
 */
package app.lighteffect2;

public final class BubbleAmbientFloat2Setter {
    public static void setFloat2Uniform(BubbleAmbientShader shader, String name, float v0, float v1) {
        shader.setFloatUniform(name, v0, v1);
    }
}
