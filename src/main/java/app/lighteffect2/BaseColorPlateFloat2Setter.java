/*
 * Forwards a named two-component float uniform to a BaseColorPlateBoard.
 */
package app.lighteffect2;

public final class BaseColorPlateFloat2Setter {
    public static void setFloat2Uniform(BaseColorPlateBoard board, String name, float v0, float v1) {
        board.setFloatUniform(name, v0, v1);
    }
}
