/*
 * Forwards a named float array uniform to a BaseColorPlateBoard unchanged.
 */
package app.lighteffect2;

public final class BaseColorPlateFloatArraySetter {
    public static void setFloatArrayUniform(BaseColorPlateBoard board, String name, float[] values) {
        board.setFloatUniform(name, values);
    }
}
