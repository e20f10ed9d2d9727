/*
 * Forwards a named two-float uniform (x, y) to a BubbleGradientShader.
 */
package app.lighteffect2;

public final class BubbleGradientVec2Setter {
    public static void setUniform(BubbleGradientShader shader, String uniformName, float x, float y) {
        shader.setFloatUniform(uniformName, x, y);
    }
}
