/*
 * Forwards one named float uniform to a BaseColorPlateBoard unchanged.
 */
package app.lighteffect2;

public final class BaseColorPlateFloatSetter {
    public static void setFloatUniform(BaseColorPlateBoard board, String name, float value) {
        board.setFloatUniform(name, value);
    }
}
