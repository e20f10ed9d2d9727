/*
 * Forwards one named float uniform to a GradientMaskBoard unchanged.
 */
package app.lighteffect2;

public final class GradientMaskFloatSetter {
    public static void setFloatUniform(GradientMaskBoard board, String name, float value) {
        board.setFloatUniform(name, value);
    }
}
