/*
 * Forwards one named int uniform to a BaseColorPlateBoard unchanged.
 */
package app.lighteffect2;

public final class BaseColorPlateIntSetter {
    public static void setIntUniform(BaseColorPlateBoard board, String name, int value) {
        board.setIntUniform(name, value);
    }
}
