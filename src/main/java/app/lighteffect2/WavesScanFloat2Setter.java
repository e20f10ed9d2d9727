/*
 * Forwards a named two-component float uniform to a WavesScanLightBoard.
 */
package app.lighteffect2;

public final class WavesScanFloat2Setter {
    public static void setFloat2Uniform(WavesScanLightBoard board, String name, float v0, float v1) {
        board.setFloatUniform(name, v0, v1);
    }
}
