/*
 * Forwards one named int uniform to a GradientMaskBoard unchanged.
 */
package app.lighteffect2;

public final class GradientMaskIntSetter {
    public static void setIntUniform(GradientMaskBoard board, String name, int value) {
        board.setIntUniform(name, value);
    }
}
