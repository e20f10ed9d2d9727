/*
 * Forwards one named float uniform to a WavesScanLightBoard unchanged.
 */
package app.lighteffect2;

public final class WavesScanFloatSetter {
    public static void setFloatUniform(WavesScanLightBoard board, String name, float value) {
        board.setFloatUniform(name, value);
    }
}
