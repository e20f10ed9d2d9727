/*
 * Forwards one named float uniform to an ArcTransBoard unchanged.
 */
package app.lighteffect2;

public final class ArcBoardFloatSetter {
    public static void setFloatUniform(ArcTransBoard board, String name, float value) {
        board.setFloatUniform(name, value);
    }
}
