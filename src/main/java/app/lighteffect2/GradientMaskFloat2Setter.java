/*
 * Forwards a named two-component float uniform to a GradientMaskBoard.
 */
package app.lighteffect2;

public final class GradientMaskFloat2Setter {
    public static void setFloat2Uniform(GradientMaskBoard board, String name, float v0, float v1) {
        board.setFloatUniform(name, v0, v1);
    }
}
