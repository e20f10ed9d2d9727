/*
 * Forwards one named float uniform to a FlowFullBoard unchanged.
 */
package app.lighteffect2;

public final class FlowFullFloatSetter {
    public static void setFloatUniform(FlowFullBoard board, String name, float value) {
        board.setFloatUniform(name, value);
    }
}
