/*
 * Forwards one named int uniform to an ArcTransBoard unchanged.
 */
package app.lighteffect2;

public final class ArcBoardIntSetter {
    public static void setIntUniform(ArcTransBoard board, String name, int value) {
        board.setIntUniform(name, value);
    }
}
