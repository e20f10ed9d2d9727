/*
 * Forwards a named float array uniform to a WavesScanLightBoard unchanged.
 */
package app.lighteffect2;

public final class WavesScanFloatArraySetter {
    public static void setFloatArrayUniform(WavesScanLightBoard board, String name, float[] values) {
        board.setFloatUniform(name, values);
    }
}
