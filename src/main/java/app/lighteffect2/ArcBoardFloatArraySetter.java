/*
 * Forwards a named float array uniform to an ArcTransBoard unchanged.
 */
package app.lighteffect2;

public final class ArcBoardFloatArraySetter {
    public static void setFloatArrayUniform(ArcTransBoard board, String name, float[] values) {
        board.setFloatUniform(name, values);
    }
}
