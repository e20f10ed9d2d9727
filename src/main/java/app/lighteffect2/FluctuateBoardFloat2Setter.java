/*
 * Forwards a named two-component float uniform to a FluctuateBoard.
 */
package app.lighteffect2;

public final class FluctuateBoardFloat2Setter {
    public static void setFloat2Uniform(FluctuateBoard board, String name, float v0, float v1) {
        board.setFloatUniform(name, v0, v1);
    }
}
